/*
 * Runs a FHIR-style search over resources supplied by a SearchHandler and returns one page of
 * matches. The public searchResources turns request parameters into selectors and pulls the
 * paging, sort and summary settings out of them. It then either asks the handler for a narrowed
 * candidate list, when canOptimize finds a single simple selector, or scans every resource.
 * Candidates are filtered by the isSelectedResource overloads, which need every non-INFO selector
 * to match and hand single comparisons to isSelectedValue. The survivors are size-checked, sorted,
 * cut to the requested page and wrapped in FhirSearchResult together with a flag telling whether
 * later pages exist.
 */
package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.CommonParameter;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.FhirModifier;
import com.eltelor.dtsserver.util.fhir.search.SearchSelector.FhirPrefix;
import com.eltelor.dtsserver.util.fhir.valueset.expand.DtsFhirToMuchInformationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.hl7.fhir.Uri;

public class OldFhirSearcher {

	private static final Logger logger = LoggerForListeners.get();

	/**
	 * Only gates the returned-count debug line at the end of searchResources; the other debug
	 * lines are logged regardless.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Used when the _sort selector has the asc modifier or none; descComparator below serves every
	 * other modifier.
	 */
	private static Comparator<SearchResource> ascComparator = new Comparator<SearchResource>() {
		public int compare(SearchResource ss1, SearchResource ss2) {
			return 0;
		}
	};

	private static Comparator<SearchResource> descComparator = new Comparator<SearchResource>() {
		public int compare(SearchResource ss1, SearchResource ss2) {
			return 0;
		}
	};

	/**
	 * Carries one page of matches plus the rendering flags: summary and countOnly come from
	 * _summary, page from _page, and hasMore tells whether matches exist past this page.
	 */
	public static class FhirSearchResult {
		boolean summary;
		boolean countOnly;
		int page;
		boolean hasMore;
		List<Object> results;

		FhirSearchResult(List<Object> results, boolean summary, boolean countOnly, int page, boolean hasMore) {
			this.results = results;
			this.summary = summary;
			this.page = page;
			this.hasMore = hasMore;
			this.countOnly = countOnly;
		}

		public List<Object> getResults() {
			return results;
		}

		public boolean isSummary() {
			return summary;
		}

		public boolean isCountOnly() {
			return countOnly;
		}

		public boolean hasMore() {
			return hasMore;
		}
		
		public int getPage() {
			return page;
		}
	}

	/**
	 * The values of _count and _page are cast to Integer and the _sort value to String, so
	 * parseSelectors must already have converted them. Throws DtsFhirToMuchInformationException
	 * when more than 50 resources match and no _count was given.
	 */
	@Deprecated
	public static FhirSearchResult searchResources(SearchHandler handler, Map<String, String[]> params) throws Exception {

		List<SearchSelector> selectors = SearchSelector.parseSelectors(handler, params);

		logger.debug("Selectors:");
		for (SearchSelector sel : selectors) {
			logger.debug("  " + sel);
		}

		// set the result counts and sort parameters
		String sortParm = null;
		FhirModifier sortMod = null;
		// Integer.MAX_VALUE marks that no _count was given; the 50-result cap below tests for
		// exactly this value.
		int resCount = Integer.MAX_VALUE;
		int page = 1;
		// Without _summary, summaries are on; _summary=false gives doSummary and countOnly both
		// false, and _summary=count gives doSummary false and countOnly true.
		boolean doSummary = true;
		boolean countOnly = false;
		for (SearchSelector sel : selectors) {
			if (sel.getName().equalsIgnoreCase(CommonParameter._sort.name())) {
				sortParm = (String)sel.getValues().get(0);
				sortMod = sel.getModifier() == null ? FhirModifier.asc : sel.getModifier();
			}
			else if (sel.getName().equalsIgnoreCase(CommonParameter._count.name())) {
				resCount = (Integer)sel.getValues().get(0);
			}
			else if (sel.getName().equalsIgnoreCase(CommonParameter._page.name())) {
				page = (Integer)sel.getValues().get(0);
			}
			else if (sel.getName().equalsIgnoreCase(CommonParameter._summary.name())) {
				doSummary = sel.getValues().get(0).equals("true");
				countOnly = sel.getValues().get(0).equals("count");
			}
		}

		// get a list of all FHIR artifacts that could meet the selection criteria
		List<SearchResource> searchList = new ArrayList<SearchResource>();

		boolean optimized;

		long start = (new Date()).getTime();
		logger.info("starting search");

		// see if we optimize the search
		optimized = handler.canOptimize();
		// canOptimize is consulted only when the handler supports narrowed lookups; a null return
		// leads to the full scan below.
		SimpleSelector optSelector = optimized ? canOptimize(selectors) : null;

		if (optSelector == null) {
			logger.info("unable to optimize search");
			optimized = false;
		}
		else {
			String key = optSelector.key;
			String pattern = optSelector.pattern;
			logger.info("can optimize key '" + key + "' using pattern '" + pattern + "'");
			List<SearchResource> partialResources = handler.getResourcesForValue(key, pattern);
			// An empty narrowed list is also treated as failure, so a query that truly matches
			// nothing still pays for a full scan.
			if (partialResources == null || partialResources.size() == 0) {
				// something went wrong - drop down to a full search
				logger.info("actually, no we can't - falling back to full scan");
				optimized = false;
			}
			else {
				logger.info("found " + partialResources.size() + " prospective resources in " + ((new Date()).getTime() - start));
				// only do the additional processing if we have to
				if (optSelector.partialEval) {
					searchList = searchResources(handler, partialResources, selectors, sortParm);
					logger.info("accepted " + searchList.size() + " resources in " + ((new Date()).getTime() - start));
				}
				else {
					// Without partialEval the handler's pattern match is taken as the whole answer
					// and no selector is re-checked; canOptimize permits only non-_sort INFO
					// selectors beside the chosen one.
					logger.info("all prospective resources are accepted");
					for (SearchResource resource : partialResources) {
						searchList.add(resource);
					}
				}
			}
		}

		if (!optimized) {
			List<SearchResource> resources = handler.getAllResources();
			logger.info("found " + resources.size() + " FHIR resources in " + ((new Date()).getTime() - start));
			searchList = searchResources(handler, resources, selectors, sortParm);
		}

		// here is where we throw an error if there were too many results
		if (searchList.size() > 50 && resCount == Integer.MAX_VALUE) {
			// Example: 51 matches with no _count throws, while the same query with _count=51
			// passes, because only the untouched MAX_VALUE sentinel triggers the cap.
			throw new DtsFhirToMuchInformationException("Query result set too large ("
					+ searchList.size() + ") for default cap of 50 results. "
					+ "To narrow down results, use a more specific query or use the _count (and optionally _page) parameter(s).");
		}

		if (sortParm != null) {
			Collections.sort(searchList, sortMod == FhirModifier.asc ? ascComparator : descComparator);
		}

		List<Object> resourceList = new ArrayList<Object>();
		// Long arithmetic keeps both products from overflowing while resCount is still
		// Integer.MAX_VALUE. Example: page 2, _count 10 and 25 matches give startIdx 10, and
		// hasMore is true because 25 > 20.
		long startIdx = (long) (page - 1) * resCount;
		boolean hasMore = searchList.size() > (long) page * resCount;
		for (SearchResource sres : searchList) {
			// Skips startIdx entries, then adds at most resCount; in the example above, items 11
			// to 20 are returned and the loop breaks at the 21st, when resCount has reached 0.
			if(startIdx-- > 0) continue;
			if(resCount-- == 0) break;
			resourceList.add(sres);
		}

		logger.info(resourceList.size() + " results found in " + ((new Date()).getTime() - start));

		if (DEBUG) logger.debug(resourceList.size() + " Resources returned");

		return new FhirSearchResult(resourceList, doSummary, countOnly, page, hasMore);
	}

	/**
	 * Keeps the input order of resources; sortValue is only passed through to the per-selector
	 * test.
	 */
	private static List<SearchResource> searchResources(SearchHandler handler, List<SearchResource> resources, List<SearchSelector> selectors, String sortValue) throws Exception {
		List<SearchResource> resultList = new ArrayList<SearchResource>();

		for (SearchResource resource : resources) {
			if(isSelectedResource(handler, resource, selectors, sortValue)) {
				logger.info("resource '" + handler.getResourceName(resource) + " selected");
				resultList.add(resource);
			}
		}

		return resultList;
	}

	/**
	 * A resource passes only if every non-INFO selector matches, so this is an AND over selectors;
	 * INFO selectors are skipped, and an empty selector list accepts everything.
	 */
	private static boolean isSelectedResource(SearchHandler handler, SearchResource resource, List<SearchSelector> selectors, String sortParm) throws Exception {
		logger.info("testing resource '" + handler.getResourceName(resource) + "'");
		for (SearchSelector selector : selectors) {
			if (selector.getType() != SearchHandler.ParameterType.INFO) {
				if(!isSelectedResource(handler, resource, selector, sortParm)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Within one selector the test is an OR: the first handler value that matches any selector
	 * value wins, and empty strings count as absent values. For :missing the answer is whether
	 * values exist XOR the requested boolean, e.g. _id:missing=true on a resource with no _id
	 * values gives false ^ true = true. The :not modifier inverts whatever was found.
	 */
	private static boolean isSelectedResource(SearchHandler handler, SearchResource resource, SearchSelector selector, String sortParm) throws Exception {
		logger.info("  testing selector: " + selector);
		List<Object> values = handler.getParameterValues(resource, selector.getName());
		boolean result = false;
		if (!FhirModifier.missing.equals(selector.getModifier())) {
			for (Object value : values) {
				if (value != null && value instanceof String && value.equals("")) {
					value = null;
				}
				logger.info("  parameter value='" + value + "'");

				// This next section represents the part that needs work to deal with sorting by contained object
				if (selector.getName().equals(sortParm)) {
				}

				if (value != null) {
					// Prefixes are read at the same index as values, so getPrefixes() must be at
					// least as long as getValues().
					for (int idx = 0; idx < selector.getValues().size(); idx++) {
						result |= isSelectedValue(value,
								selector.getModifier(),
								selector.getPrefixes().get(idx),
								selector.getValues().get(idx));
						if (result) {
							break;
						}
					}
				}
				if (result) {
					break;
				}
			}
		}
		else {
			result = (values.size() > 0) ^ (Boolean) selector.getValues().get(0);
			if (selector.getName().equals(sortParm)) {
				if (values.size() > 0) {
				}
			}
		}
		return (FhirModifier.not == selector.getModifier()) ? !result : result;
	}

	/**
	 * Compares one resource value obj with one search value according to obj's runtime type; any
	 * type, modifier or prefix not handled here ends at the final false. :not compares like no
	 * modifier because the caller inverts the result.
	 */
	private static boolean isSelectedValue(Object obj, FhirModifier mod, FhirPrefix prefix, Object value) throws Exception {
		logger.info("testing '" + obj + "' against '" + value + "'");
		if (obj instanceof String) {
			if (mod == null || mod == FhirModifier.not) {
				// The default string match is a case-insensitive prefix, so 'Hepatitis' matches
				// 'hep'; exact is case-sensitive equality and contains is a case-insensitive
				// substring test.
				return ((String)obj).toLowerCase().startsWith(((String) value).toLowerCase());
			}
			switch(mod) {
				case exact: return ((String)obj).equals((String)value);
				case contains: return ((String)obj).toLowerCase().contains(((String) value).toLowerCase());
				default:
			}
		}
		else if (obj instanceof DateInterval) {
			// A date with no prefix is compared for equality.
			if (prefix == null) {
				prefix = FhirPrefix.eq;
			}
			switch(prefix) {
				case eq: return ((DateInterval) obj).eq((DateInterval) value);
				case ne: return ((DateInterval) obj).ne((DateInterval) value);
				case lt: return ((DateInterval) obj).lt((DateInterval) value);
				case gt: return ((DateInterval) obj).gt((DateInterval) value);
				case le: return ((DateInterval) obj).le((DateInterval) value);
				case ge: return ((DateInterval) obj).ge((DateInterval) value);
				case sa: return ((DateInterval) obj).sa((DateInterval) value);
				case eb: return ((DateInterval) obj).eb((DateInterval) value);
				case ap: return ((DateInterval) obj).ap((DateInterval) value);
				default:
			}
		}
		else if (obj instanceof Uri) {
			String uriStr = ((Uri) obj).getValue();
			if (mod == null || mod == FhirModifier.not) {
				return uriStr.equals((String)value);
			}
			switch(mod) {
				// above matches when the search URI extends the resource URI, below when the
				// resource URI extends the search URI; with no modifier the two must be equal.
				case above: return ((String)value).startsWith(uriStr);
				case below: return uriStr.startsWith((String)value);
				default:
			}
		}

		// keep from falling through, just in case
		return false;
	}

	// The selectors that may be optimized are things like name-start with no in's,
	// or probably other patterns like that.  That's what we'll go with here
	static class SimpleSelector {
		/**
		 * key is the parameter name passed to getResourcesForValue and pattern uses * as a
		 * wildcard; partialEval true means the narrowed list is only a superset and must be
		 * filtered again.
		 */
		String key;
		String pattern;
		boolean partialEval;
		SimpleSelector(String key, String pattern, boolean partialEval) {
			this.key = key;
			this.pattern = pattern;
			this.partialEval = partialEval;
		}
	}
	/**
	 * Returns a SimpleSelector only when at most one selector is of type STRING, DATE, TOKEN or
	 * URI and it can become a wildcard pattern. It returns null for more than one value on any
	 * selector, a :not modifier, a _sort, any other type, or a second such selector. Every
	 * selector must carry at least one value, since get(0) is read first, and with only INFO
	 * selectors key and pattern stay null.
	 */
	private static SimpleSelector canOptimize(List<SearchSelector> selectors) {
		String key = null;
		String pattern = null;
		boolean partialEval = false;
		boolean haveSelector = false;

		for (SearchSelector selector : selectors) {
			if (selector.getValues().size() > 1) {
				return null;
			}
			Object value = selector.getValues().get(0);
			FhirModifier mod = selector.getModifier();
			if (mod != null && mod == FhirModifier.not) {
				return null;
			}
			boolean valid = false;

			switch (selector.getType()) {
				case STRING: {
					if (isMissingFalse(selector)) {
						pattern = "*";
					}
					else if (mod == null) {
						// name=abc becomes abc* and name:contains=abc becomes *abc*, and both are
						// accepted without re-evaluation; other modifiers such as exact fetch
						// everything with a value and set partialEval.
						pattern = ((String)value) + "*";
					}
					else if (mod == FhirModifier.contains) {
						pattern = "*" + ((String)value) + "*";
					}
					else if (mod == FhirModifier.missing) {
						return null;
					}
					else {
						pattern = "*";
						partialEval = true;
					}
					valid = true;
					break;
				}
				case DATE: {
					// the only thing we're going to do for now is check to see that there is a value
					if (mod != null && !isMissingFalse(selector)) {
						return null;
					}
					pattern = "*";
					partialEval = true;
					valid = true;
					break;
				}
				case TOKEN: {
					if (isMissingFalse(selector)) {
						pattern = "*";
					}
					else if (mod != null) {
						return null;
					}
					else {
						// A token with no modifier becomes a prefix pattern, just as a string
						// does.
						pattern = ((String) value) + "*";
					}
					valid = true;
					break;
				}
				case URI: {
					if (isMissingFalse(selector)) {
						pattern = "*";
					}
					else if (mod == null) {
						// An unmodified URI is looked up by its exact value, matching the equality
						// test in isSelectedValue.
						pattern = (String)value;
					}
					else if (mod == FhirModifier.missing) {
						return null;
					}
					else {
						pattern = "*";
						partialEval = true;
					}
					valid = true;
					break;
				}
				case INFO: {
					if (selector.getName().equalsIgnoreCase(CommonParameter._sort.name())) {
						return null;
					}
					break;
				}
				default: return null;
			}
			if (valid) {
				// only one choice for now
				if (haveSelector) {
					return null;
				}
				haveSelector = true;
				key = selector.getName();
			}
		}
		return new SimpleSelector(key, pattern, partialEval);
	}

	/**
	 * True only for :missing=false, meaning the search wants resources that do have a value, which
	 * the optimizer expresses as pattern *.
	 */
	private static boolean isMissingFalse(SearchSelector selector) {
		FhirModifier mod = selector.getModifier();
		if (mod != null && mod == FhirModifier.missing) {
			// is missing == true, then we are dead
			if ((Boolean)selector.getValues().get(0)) {
				return false;
			}
			// there is a value
			return true;
		}
		return false;
	}
}
