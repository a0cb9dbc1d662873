/*
 * Exposes subsets and their content versions to a FHIR ValueSet search, turning each subset
 * version not flagged as deleted into a ValueSetResource. getResourcesForValue and getAllResources
 * gather candidate resources through the DAOs. getParameterType and getParameterValues then let
 * the generic search code read typed values from each resource. The Parameter enum ties each
 * search parameter name to a DTS property type name and a value type. Namespace and subset URLs
 * looked up for the reference parameter are cached in two maps that last as long as the handler
 * instance.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TDataTypeFilter;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hl7.fhir.Uri;

public class ValueSetSearchHandler implements SearchHandler {

	/**
	 * Requests every property type, so versions found by property search carry the properties that
	 * getDTSPropertyValues later reads.
	 */
	private static final TContentAttributeSetDescriptor ALL_CONTENT_ASD = new TContentAttributeSetDescriptor();
	private static final TContentAttributeSetDescriptor NO_CONTENT_ASD = new TContentAttributeSetDescriptor();
	static {
		ALL_CONTENT_ASD.setAllPropertyTypes(true);
	}

	/**
	 * A non-null dtsName means values come from properties of that type name; the empty string
	 * marks __name, which reads the subset name instead. A null dtsName is handled by the switch
	 * in getParameterValues or yields no values, and getResourcesForValue returns null for it. A
	 * null type makes getParameterType return null.
	 */
	private enum Parameter {
		__name("", ParameterType.STRING),
		_id("FHIR_Id", ParameterType.STRING),
		_content(null, null),
		_lastUpdated(null, ParameterType.DATE),
		_profile(null, null),
		_query(null, null),
		_security(null, null),
		_tag(null, null),
		_text(null, null),
		_sort(null, ParameterType.INFO),
		_count(null, ParameterType.INFO),
		_page(null, ParameterType.INFO),
		_summary(null, ParameterType.INFO),
		code(null, ParameterType.TOKEN),
		date("FHIR_Date", ParameterType.DATE),
		description("FHIR_Description", ParameterType.STRING),
		experimental("FHIR_Experimental", ParameterType.STRING),
		expansion(null, null),
		identifier("FHIR_Identifier", ParameterType.TOKEN),
		jurisdiction("FHIR_Jurisdiction", ParameterType.TOKEN),
		name("FHIR_Name", ParameterType.STRING),
		publisher("FHIR_Publisher", ParameterType.STRING),
		reference(null, ParameterType.URI),
		status("FHIR_Status", ParameterType.SIMPLE_TOKEN),
		title("FHIR_Title", ParameterType.STRING),
		url("FHIR_Url", ParameterType.URI),
		version("FHIR_Version", ParameterType.STRING);

		String dtsName;
		ParameterType type;

		Parameter(String dtsName, ParameterType type) {
			this.dtsName = dtsName;
			this.type = type;
		}

		/**
		 * Prints the constant name with its type and dtsName in parentheses, with a null field
		 * printed as null, e.g. _count(INFO:null).
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer(name());
			sb.append("(");
			sb.append(type);
			sb.append(":");
			sb.append(dtsName);
			sb.append(")");
			return sb.toString();
		}
	}

	/**
	 * Linear, case-insensitive scan, so "URL" resolves to url; returns null when nothing matches.
	 */
	static Parameter getParameter(String name) {
		for (Parameter param : Parameter.values()) {
			if (param.name().equalsIgnoreCase(name))
				return param;
		}
		return null;
	}

	SubsetDao subsetDao;
	SearchDao searchDao;
	FhirSubsetUtility subsetUtility;
	FhirNamespaceUtility namespaceUtility;
	/**
	 * Maps a namespace id to its URL. A null URL is stored too and found by containsKey, so a
	 * namespace without a URL is not looked up again.
	 */
	HashMap<Integer, String> nsMap;
	HashMap<Integer, String> ssMap;

	ValueSetSearchHandler(SubsetDao subsetDao, SearchDao searchDao, NamespaceDao spaceDao) {
		this.subsetDao = subsetDao;
		this.searchDao = searchDao;
		subsetUtility = new FhirSubsetUtility(subsetDao, null, searchDao, null);
		namespaceUtility = new FhirNamespaceUtility(spaceDao, searchDao, null, null, null);
		nsMap = new HashMap<Integer, String>();
		ssMap = new HashMap<Integer, String>();
	}

	@Override
	public boolean canOptimize()
	{
		return true;
	}

	/**
	 * Look for subsets or subset versions with matching property values.
	 * Subsets that are not valid FHIR content and deleted versions are ignored.
	 */
	@Override
	public List<SearchResource> getResourcesForValue(String name, String value) throws Exception
	{
		List<SearchResource> resources = new ArrayList<SearchResource>();
		// Both an unknown name and a parameter without a DTS property end here with null rather
		// than an empty list.
		Parameter param = getParameter(name);
		String propName = param == null ? null : param.dtsName;
		if (propName == null) {
			System.out.println("unknown property for '"+name+"'");
			return null;
		}
		// __name matches on the subset name pattern rather than on a property, and every
		// non-deleted version of a valid matching subset is returned.
		if (name.equalsIgnoreCase(Parameter.__name.name())) {
			TDataTypeFilter filter = new TDataTypeFilter();
			filter.setFilterBy("Name Matching");
			filter.setNamePattern(value);
			List<TSubset> subsets = subsetDao.findSubset(filter, FhirSubsetUtility.ALL_SUBSET_ASD);
			resources = buildSubsetResources(subsets);
		}
		else if (name.equalsIgnoreCase(Parameter.url.name())) {
			TSubsetSearchOptions sopts = new TSubsetSearchOptions();
			sopts.setLimit(10000);
			sopts.setAttributeSetDescriptor(FhirSubsetUtility.ALL_SUBSET_ASD);
			List<TSubset> subsets = searchDao.findSubsetsWithPropertyMatching(propName, value, sopts);
			resources = buildSubsetResources(subsets);
		}
		else {
			// Other properties are held on versions. subsetMap keeps each owning subset fetched
			// during this call, so a subset with several matching versions is loaded only once.
			HashMap<Integer, TSubset> subsetMap = new HashMap<Integer, TSubset>();
			TVersionSearchOptions vopts = new TVersionSearchOptions();
			vopts.setLimit(10000);
			vopts.setAttributeSetDescriptor(ALL_CONTENT_ASD);
			List<TContentVersion> versions = searchDao.findSubsetVersionsWithPropertyMatching(propName, value, vopts);
			for (TContentVersion version : versions) {
				if (FhirSubsetUtility.isDeletedResource(version))
					continue;
				TSubset subset = subsetMap.get(version.getContentId());
				if (subset == null) {
					subset = subsetDao.findSubsetById(version.getContentId(), FhirSubsetUtility.SUBSET_NO_VERSION_ASD);
					// Keyed by the subset's own id, which has to equal version.getContentId() for
					// later versions to find it in the map.
					subsetMap.put(subset.getId(), subset);
				}
				// The subset check runs per version, so each version of a subset that is not valid
				// FHIR content is skipped separately.
				if (FhirSubsetUtility.isValidFhirContent(null, subset)) {
					SubsetVersion ssv = new SubsetVersion();
					ssv.setSubset(subset);
					ssv.setVersion(version);
					resources.add(new ValueSetResource(ssv));
				}
			}
		}
		return resources;
	}

	/**
	 * Convert matching subsets to list of resources.
	 */
	private List<SearchResource> buildSubsetResources(List<TSubset> subsets)
	{
		List<SearchResource> resources = new ArrayList<SearchResource>();
		for (TSubset subset : subsets) {
			if (!FhirSubsetUtility.isValidFhirContent(null, subset))
				continue;
			List<TContentVersion> versions = subset.getContentVersions();
			for (TContentVersion version : versions) {
				if (FhirSubsetUtility.isDeletedResource(version))
					continue;
				// All non-deleted versions of a matching subset are included.
				SubsetVersion ssv = new SubsetVersion();
				ssv.setSubset(subset);
				ssv.setVersion(version);
				resources.add(new ValueSetResource(ssv));
			}
		}
		return resources;
	}

	/**
	 * Return all SubsetVersions that represent FHIR ValueSet resources.
	 */
	@Override
	public List<SearchResource> getAllResources()
	{
		long start = new Date().getTime();
		TSubsetSearchOptions sopts = new TSubsetSearchOptions();
		sopts.setLimit(10000);
		sopts.setAttributeSetDescriptor(FhirSubsetUtility.ALL_SUBSET_ASD);
		// The "*" pattern on the URL property selects every subset that has a FHIR URL. Unlike
		// buildSubsetResources, this path does not check isValidFhirContent.
		List<TSubset> subsets = searchDao.findSubsetsWithPropertyMatching(Parameter.url.dtsName, "*", sopts);
		System.out.println("ValueSetSearchHandler.found " + subsets.size() + " subsets in " + (new Date().getTime() - start));
		// Logs whether the first returned subset came with its versions, which the loop below
		// needs to produce any resources.
		System.out.println("ValueSetSearchHandler.with " + (subsets.isEmpty() || subsets.get(0).getContentVersions().size() == 0 ? "no " : "") + "versions");
		List<SearchResource> resources = new ArrayList<SearchResource>();
		for (TSubset subset : subsets) {
			List<TContentVersion> versions = subset.getContentVersions();
			for (TContentVersion version : versions) {
				if (FhirNamespaceUtility.isDeletedResource(version))
					continue;
				SubsetVersion subsetVersion = new SubsetVersion();
				subsetVersion.setSubset(subset);
				subsetVersion.setVersion(version);
				resources.add(new ValueSetResource(subsetVersion));
			}
		}
		System.out.println("ValueSetSearchHandler.built " + resources.size() + " versions at " + (new Date().getTime() - start));
		return resources;
	}

	@Override
	public String getResourceName(SearchResource resource)
	{
		return resource.toString();
	}

	@Override
	public ParameterType getParameterType(String name)
	{
		Parameter parm = getParameter(name);
		return parm == null ? null : parm.type;
	}

	@Override
	public List<Object> getParameterValues(SearchResource resource, String name) throws Exception
	{
		List<Object> results = new ArrayList<Object>();
		// The resource must be a ValueSetResource, as the methods above build; any other type
		// fails on this cast.
		SubsetVersion ssv = ((ValueSetResource)resource).getSubsetVersion();

		Parameter param = getParameter(name);
		if (param == null)
			throw new Exception("Unknown selector '" + name + "'.");

		// Parameters backed by a DTS property are read from properties. The rest are computed
		// below, and parameters with no case return an empty list.
		if (param.dtsName != null) {
			results = getDTSPropertyValues(ssv, param);
		}
		else
		switch (param) {
			case _lastUpdated:
				// The list stays empty when no modified date can be found.
				Calendar cal = FhirSubsetUtility.getModifiedDate(ssv);
				if (cal != null)
					results.add(cal.getTime());
				break;
			case code:
				TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
				// Codes come from the subset, not from the chosen version. A current subset has
				// its stored concepts fetched, while any other subset is previewed from its
				// expression. Concepts without a code are skipped in both branches.
				if (FhirSubsetUtility.isCurrent(ssv.getSubset())) {
					for (TConcept c : subsetDao.fetchSubsetConcepts(ssv.getSubset().getId(), null, casd)) {
						if (c.getCode() != null)
							results.add(c.getCode());
					}
				}
				else {
					// not current version, do a preview
					TPreviewOptions options = new TPreviewOptions();
					options.setPreviewType(3);
					options.setSubsetId(ssv.getSubset().getId());
					options.setSubsetExpression(ssv.getSubset().getExpression());
					List<TConcept> conList = subsetDao.fetchSubsetPreview(options);
					for (TConcept c : conList) {
						if (c.getCode() != null)
							results.add(c.getCode());
					}
				}
				break;
			case reference:
				TSubsetExpression expr = ssv.getSubset().getExpression();
				if (expr != null) {
					// Each namespace filter in the expression yields the namespace's URL and each
					// subset filter the referenced subset's URL, both as Uri values. Ids without a
					// URL add nothing.
					for (SENamespaceFilter filter : expr.getNamespaceFilters()) {
						int nsid = filter.getNamespaceId();
						if (!nsMap.containsKey(nsid))
							nsMap.put(nsid, namespaceUtility.getNamespaceUrl(nsid));
						if (nsMap.get(nsid) != null) {
							Uri uri = new Uri();
							uri.setValue(nsMap.get(nsid));
							results.add(uri);
						}
					}
					for (SESubsetFilter filter : expr.getSubsetFilters()) {
						int ssid = filter.getSubsetId();
						// ssMap caches null results in the same way as nsMap, so each subset id is
						// resolved at most once per handler.
						if (!ssMap.containsKey(ssid))
							ssMap.put(ssid, subsetUtility.getSubsetUrl(ssid));
						if (ssMap.get(ssid) != null) {
							Uri uri = new Uri();
							uri.setValue(ssMap.get(ssid));
							results.add(uri);
						}
					}
				}
				break;
			default:
				break;
		}

		return results;
	}

	/**
	 * Collects the values of every property whose type name equals the parameter's dtsName,
	 * converting each to the form the parameter's type expects.
	 */
	private static List<Object> getDTSPropertyValues(SubsetVersion ssv, Parameter param) throws Exception
	{
		List<Object> valueList = new ArrayList<Object>();
		String dtsName = param.dtsName;

		// The empty dtsName belongs only to __name, which reads the subset name instead of any
		// property.
		if (dtsName.equals("")) {
			if (param.equals(Parameter.__name)) {
				valueList.add(ssv.getSubset().getName());
			}
			return valueList;
		}

		List<TProperty> props;
		// The URL is read from subset properties and everything else from version properties,
		// matching where getResourcesForValue searched for them.
		if (dtsName.equals("FHIR_Url"))
			props = ssv.getSubset().getProperties();
		else
			props = ssv.getVersion().getProperties();

		for (TProperty prop : props) {
			// look for matching property types, ignore any other
			if (prop.getPropertyType().getName().equals(dtsName)) {
				if (dtsName.equals("FHIR_Id")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Date")) {
					// FHIR timestamps are turned into Date objects so date parameters can be
					// compared as dates.
					valueList.add(FhirTimeUtil.getFhirTimeStampAsDate(prop.getValue()));
				}
				else
				if (dtsName.equals("FHIR_Description")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Experimental")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Identifier")) {
					// Only the text before the first "&&" is kept: "abc&&xyz" gives "abc". A value
					// that begins with "&&" leaves an empty prefix and adds nothing.
					int idx = prop.getValue().indexOf("&&");
					String val = idx < 0 ? prop.getValue() : prop.getValue().substring(0, idx);
					if (val.length() > 0)
						valueList.add(val);
				}
				else
				if (dtsName.equals("FHIR_Jurisdiction")) {
					// Only the text before the first "|" is kept: "a|b" gives "a", and a value
					// starting with "|" adds nothing.
					int idx = prop.getValue().indexOf("|");
					String val = idx < 0 ? prop.getValue() : prop.getValue().substring(0, idx);
					if (val.length() > 0)
						valueList.add(val);
				}
				else
				if (dtsName.equals("FHIR_Name")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Publisher")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Status")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Title")) {
					valueList.add(prop.getValue());
				}
				else
				if (dtsName.equals("FHIR_Url")) {
					// Wrapped in a Uri so that URI-typed parameters get the same kind of value as
					// the reference case.
					Uri uri = new Uri();
					uri.setValue(prop.getValue());
					valueList.add(uri);
				}
				else
				if (dtsName.equals("FHIR_Version")) {
					valueList.add(prop.getValue());
				}
			}
		}
		return valueList;
	}
}
