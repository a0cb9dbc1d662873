/*
 * Answers a FHIR search request. searchResources parses the request parameters into SearchSelector
 * objects through the handler and picks out the _sort, _count, _page and _summary control values.
 * It then orders a list of SearchResource, cuts out the requested page and wraps it with the
 * paging flags in a FhirSearchResult. The isSelectedResource pair tests one resource against every
 * non-INFO selector, and isSelectedValue compares one resource value with one selector value by
 * its type (String, Date or Uri) under the selector's modifier and prefix.
 */
package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dtsserver.util.fhir.search.SearchHandler.ParameterType;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.CommonParameter;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.FhirModifier;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.FhirPrefix;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.Uri;
import org.slf4j.Logger;

/**
 * Handles parsing and execution of FHIR searches.
 *
 */
@Deprecated
public class FhirSearch {

	/**
	 * Result object for FHIR searches - includes the results and paging/other information necessary to fill out the bundle object
	 */
	public static class FhirSearchResult {
		/**
		 * Set from _summary: summary is true only for the value "true", and countOnly only for the
		 * value "count".
		 */
		boolean summary;
		boolean countOnly;
		
		/**
		 * One-based page number, as read from _page.
		 */
		int page;
		boolean hasMore;
		
		List<Object> results;
		
		/**
		 * The argument order differs from the field order, so callers must pass the two booleans
		 * before page and hasMore.
		 */
		FhirSearchResult( List<Object> results, boolean summary, boolean countOnly, int page, boolean hasMore ) {
			this.results = results;
			this.summary = summary;
			this.page = page;
			this.hasMore = hasMore;
			this.countOnly = countOnly;
		}

		public List<Object> getResults() { return results; }
		
		public boolean isSummary() { return summary; }
		public boolean isCountOnly() { return countOnly; }
		public boolean hasMore() { return hasMore; }
		public int getPage() { return page;	}
	}
	
	private static final Logger logger = LoggerForEjbs.get();
	/**
	 * When true, every parsed selector is logged at debug level before the search starts.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Comparator for ascending-ordered search results (no ordering applied)
	 */
	private static Comparator<SearchResource> ascComparator = new Comparator<SearchResource>() {
		@Override
		public int compare(SearchResource ss1, SearchResource ss2) {
			return 0;
		}
	};

	/**
	 * Comparator for descending-ordered search results (no ordering applied)
	 */
	private static Comparator<SearchResource> descComparator = new Comparator<SearchResource>() {
		@Override
		public int compare(SearchResource ss1, SearchResource ss2) {
			return 0;
		}
	};

	/**
	 * Search for Resources based on the parameters given in a FHIR search
	 * 
	 * @param handler the search handler used to parse the selectors
	 * @param params 
	 * @return
	 * @throws Exception
	 */
	public static FhirSearchResult searchResources(SearchHandler handler, Map<String, String[]> params) throws Exception {
		
		logger.info( "parsing selectors");
		List<SearchSelector> selectors = SearchSelector.parseSelectors(handler, params );
		if( DEBUG ) {
			logger.debug( "Selectors:");
			for( SearchSelector sel : selectors ) {
				logger.debug( "  " + sel );
			}
		}
		List<SearchSelector> selsToTest = new ArrayList<>();
		String sortParm = null;
		FhirModifier sortMod = null;
		// Integer.MAX_VALUE stands for no page-size limit when _count is absent.
		int resCount = Integer.MAX_VALUE;
		int page = 1;
		boolean doSummary = false;
		boolean countOnly = false;
		for( SearchSelector sel : selectors ) {
			// Names are matched without regard to case against the CommonParameter constant names;
			// a repeated parameter overwrites the value taken from an earlier one.
			if( sel.getName().equalsIgnoreCase( CommonParameter._sort.name() ))
			{
				// Only the first value is used, and the cast requires the parser to have produced
				// a String.
				sortParm = (String)sel.getValues().get(0);
				sortMod = sel.getModifier()==null ? FhirModifier.asc : sel.getModifier();
			} else if( sel.getName().equalsIgnoreCase(CommonParameter._count.name()))
			{
				// The value must already be an Integer object for this cast and unboxing; any
				// other type throws ClassCastException.
				resCount = (int)sel.getValues().get(0);
			} else if( sel.getName().equalsIgnoreCase(CommonParameter._page.name()))
			{
				page = (int) sel.getValues().get(0);
			} else if( sel.getName().equalsIgnoreCase(CommonParameter._summary.name()))
			{
				// Any other _summary value leaves both flags false.
				doSummary = sel.getValues().get(0).equals("true"); 
				countOnly = sel.getValues().get(0).equals("count");
			}
		}
		List<SearchResource> searchList = new ArrayList<>();
		logger.info( "starting search");
		long start = new Date().getTime();
		// This loop only logs each selector.
		for( SearchSelector selector : selectors  ) {
 			logger.debug( "processing selector :" + selector );
		}
		if( sortParm != null ) {
			// An absent sort modifier was turned into asc above; Collections.sort is stable, so
			// with these comparators the list keeps its order.
			Collections.sort( searchList, sortMod == FhirModifier.asc ? ascComparator : descComparator );
		}
		List<Object> resourceList = new ArrayList<>();
			// Example: page 3 with _count 10 gives startIdx 20, and hasMore is true only if more
			// than 30 resources exist; the long cast keeps page * resCount from overflowing.
			int startIdx = (page-1) * resCount;
			boolean hasMore = searchList.size() > (long) page * resCount;
			for( SearchResource sres : searchList ) {
				// Post-decrement skips exactly startIdx leading entries.
				if( startIdx-- > 0 ) continue;
				// resCount acts as the remaining quota, so a _count of 0 stops at the first
				// unskipped entry and returns an empty page.
				if( resCount-- == 0 ) break;
				resourceList.add( sres );
			}
		// Elapsed time in milliseconds since the search started.
		System.out.println( resourceList.size() + " results found in " + (new Date().getTime() - start ));
		System.out.println( resourceList.size() + " Resources returned");
		return new FhirSearchResult(resourceList, doSummary, countOnly, page, hasMore );
	}


	private List<Object> getSelectedResources( SearchSelector selector, 
			SearchHandler handler, List<Object> allResources ) throws Exception {
		List<Object> values = null;
		String selectionName = selector.getName();
		SearchSelector.FhirModifier mod = selector.getModifier();
		if( mod == FhirModifier.missing && !(Boolean)selector.getValues().get(0)) {
		}
		return null;
	}

	private static void addResources( List<Object> resources, List<Object> newResources ) {
		
	}
	
	
	/**
	 * @param handler
	 * @param sres
	 * @param selectors
	 * @param sortParm
	 * @return true if the given resource passes all the selectors
	 * @throws Exception
	 */
	private static boolean isSelectedResource(SearchHandler handler, SearchResource sres , 
			List<SearchSelector> selectors, String sortParm) throws Exception {
		System.out.println( "testing resource '" + handler.getResourceName(sres) + "'");
		// Selectors of type INFO are skipped, and the first failing selector stops the loop; with
		// no testable selectors the result is true.
		for (SearchSelector selector : selectors) {

			if( selector.getType() != ParameterType.INFO && !isSelectedResource(handler, sres, selector, sortParm )) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param handler
	 * @param sres
	 * @param selector
	 * @param sortParm
	 * @return true if the given resource matches the given selector
	 * @throws Exception
	 */
	private static boolean isSelectedResource(SearchHandler handler, SearchResource sres , SearchSelector selector, String sortParm) throws Exception {
		System.out.println( "  testing selector: " + selector );
		// A resource can report several values for one parameter; the selector matches if any of
		// them matches.
		List<Object> values = handler.getParameterValues(sres, selector.getName() );
		boolean result = false; 
		
		if( SearchSelector.FhirModifier.missing != selector.getModifier()) {
			for( Object value : values ) {
				// Empty strings count as absent, so they never match a value.
				if( value != null && value instanceof String && value.equals("")) value = null;
				System.out.println( "  parameter value='" + value + "'");
				if( selector.getName().equals( sortParm )) {  
				}
				// the value matches if any of the selector values matches it
				if( value != null )
				{
					// Values and prefixes are parallel lists, so the prefix list must be at least
					// as long as the value list.
					for( int idx = 0; idx < selector.getValues().size(); idx++ ) {
						result |= isSelectedValue( value, selector.getModifier(), 
								selector.getPrefixes().get(idx), selector.getValues().get(idx) );
						if( result ) {
							break;
						}
					}
				}
				if( result ) break;
			}
		} else {
			// ^ binds looser than >, so this is (has values) XOR the :missing flag. Example:
			// :missing=true on a resource with no values gives false ^ true = true.
			result = values.size() > 0 ^(boolean)selector.getValues().get(0);
			if( selector.getName().equals(sortParm)
					&& values.size() > 0) {
			}
		}
		// :not inverts the final outcome, including the default starts-with match.
		return FhirModifier.not == selector.getModifier() ? !result : result; 
	}

	/**
	 * @param obj
	 * @param mod
	 * @param prefix
	 * @param value
	 * @return true if the first argument matches the second argument
	 */
	private static boolean isSelectedValue( Object obj, FhirModifier mod, FhirPrefix prefix, Object value ) {
		System.out.println( "testing '" + obj + "' against '" + value + "'");
		if(obj instanceof String) 
		{
			// Case-insensitive prefix match, so the value "Jo" matches "john".
			if( mod == null || mod == FhirModifier.not ) {
				// implied ^, like "starts with" application
				return ((String)obj).toLowerCase().startsWith(((String)value).toLowerCase());
			} else {
				switch( mod ) {
				case exact:
					// exact is case-sensitive and needs the whole string to match.
					return ((String)obj).equals((String)value);
				case contains:
					return ((String)obj).toLowerCase().contains(((String)value).toLowerCase());
				default:
					// do nothing
				}
			}
		}

		// A String that has an unhandled modifier falls through to the final false.
		if(obj instanceof Date) 
		{
			//use default equal prefix as if equal
			if( prefix == null ) {
				prefix = FhirPrefix.eq;
			}
			switch( prefix ) {
			// Dates are compared to the millisecond, and the value must be a Date or the cast
			// throws.
			case eq: return ((Date)obj).equals((Date)value);
			case ne: return !((Date)obj).equals((Date)value);
			case lt: return ((Date)obj).before((Date)value);
			case gt: return ((Date)obj).after((Date)value);
			// le and ge include equality; any prefix outside these six leaves the switch and the
			// method returns false.
			case le: return ((Date)obj).before((Date)value) || 
					((Date)obj).equals((Date)value);
			case ge: return ((Date)obj).after((Date)value) || 
					((Date)obj).equals((Date)value);
			
			}
		}
		else if(obj instanceof Uri )
		{
			String uriStr = ((Uri)obj).getValue();
			if( mod == null || mod == FhirModifier.not ) {
				// Plain case-sensitive equality of the full URI string.
				return uriStr.equals((String)value);
			} else {
				switch( mod ) {
				case above:
					return ((String)value).startsWith(uriStr);
				case below:
					return (uriStr).startsWith((String)value);
				}
			
			}
		} 
		// Reached for unhandled types and unhandled modifiers or prefixes.
		return false;
	}

	
	private List<SearchResource> getAllResources(SearchHandler handler) throws Exception {
		long start = new Date().getTime();
		// The elapsed time in milliseconds of this call is logged with the count.
		List<SearchResource> resources = handler.getAllResources();
		logger.info( "Found " + resources.size() + " FHIR resources in " + (new Date().getTime() - start ));
		return resources;
	} 
	
}
