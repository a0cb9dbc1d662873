/*
 * Builds FHIR ValueSet resources from stored subset versions, and for an $expand by url that
 * matches no subset, from a namespace treated as an implicit code system. Each public entry point
 * first finds the target and stores it in the ssv field, or sets ssv to null and stores nsv, then
 * calls the private convertSubsetToValueSet. That method fills the valueSet field from version
 * properties, turns the stored subset expression into compose include and exclude elements, and
 * adds an expansion when one is requested. The ssv, nsv and valueSet fields are overwritten by
 * each conversion, so they describe only the latest request. spaceMap, uriMap and versionMap keep
 * cached namespace names, system URIs and version names for the whole life of the instance. The
 * class also serves search results: a bundle is built with this object as the
 * SearchResultResource, and its addResourceToContainer converts one hit at a time.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dts.fhir.parser.valueset.ValueSetParser;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil.ParameterType;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.fhir.config.FhirConfig;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.SubsetVersion;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPreviewOptions;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.util.fhir.search.FhirSearcher;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.search.SearchResultBuilder;
import com.eltelor.dtsserver.util.fhir.search.SearchResultResource;
import com.eltelor.dtsserver.util.fhir.valueset.expand.DtsFhirToMuchInformationException;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.Canonical;
import org.hl7.fhir.Code;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.FilterOperator;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.Uri;
import org.hl7.fhir.UsageContext;
import org.hl7.fhir.ValueSet;
import org.hl7.fhir.ValueSetCompose;
import org.hl7.fhir.ValueSetConcept;
import org.hl7.fhir.ValueSetContains;
import org.hl7.fhir.ValueSetExpansion;
import org.hl7.fhir.ValueSetFilter;
import org.hl7.fhir.ValueSetInclude;
import org.hl7.fhir.ValueSetParameter;
import org.slf4j.Logger;

/**
 * public class FhirSubsetToValueSet.
 */
public class FhirSubsetToValueSet implements SearchResultResource {

	private static final Logger logger = LoggerForEjbs.get();

	/**
	 * An empty descriptor, used in getNamespaceName, where only the namespace's name is read.
	 */
	private static final TContentAttributeSetDescriptor NO_NAMESPACE_ASD = new TContentAttributeSetDescriptor();

	/**
	 * Set in the static block to fetch every property type and the subset expression.
	 */
	private static final TSubsetAttributeSetDescriptor ALL_SUBSET_ASD = new TSubsetAttributeSetDescriptor();

	/**
	 * A default descriptor for concept lookups that read only the id, code, name or namespace of a
	 * concept. Expansion entries instead get a per-namespace descriptor from FhirExpandProfile.
	 */
	private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();

	/**
	 * Package-visible and set in the static block to fetch all synonym and property types.
	 */
	static final TConceptAttributeSetDescriptor EXPAND_ASD = new TConceptAttributeSetDescriptor();

	private static final boolean DEBUG = false;

	private NamespaceDao namespaceDao;

	private ConceptDao conceptDao;

	private SubsetDao subsetDao;

	private SearchDao searchDao;

	private SearchCountDao countDao;

	private FhirNamespaceUtility namespaceUtility;

	private FhirSubsetUtility subsetUtility;

	/**
	 * The subset version being converted. When it is null, the conversion is a code-system
	 * expansion and works from nsv instead.
	 */
	private SubsetVersion ssv;

	/**
	 * Set only on the $expand url path when no subset matches the url. It is read only while ssv
	 * is null.
	 */
	private NamespaceVersion nsv;

	/**
	 * The resource under construction. The private conversion replaces it each time, and every
	 * helper writes its compose, expansion and attributes into it.
	 */
	private ValueSet valueSet;

	/**
	 * Cache of namespace id to namespace name. processExpression also seeds it from namespace
	 * filters, and getNamespaceName fills it from the DAO on a miss.
	 */
	private HashMap<Integer, String> spaceMap;

	/**
	 * Cache of namespace id to system Uri. The same Uri object is reused by every include and
	 * contains entry for that namespace.
	 */
	private HashMap<Integer, Uri> uriMap;

	/**
	 * Two-level cache: namespace id, then snapshot date, then FHIR version name. A null name is
	 * cached for working versions, so they are not looked up again.
	 */
	private HashMap<Integer, HashMap<Calendar, String>> versionMap;

	static {
		// The descriptors are shared static objects. Configuring them once here means every
		// instance sees the same fetch options.
		ALL_SUBSET_ASD.setAllPropertyTypes(true);
		ALL_SUBSET_ASD.setFetchExpression(true);
		EXPAND_ASD.setAllSynonymTypes(true);
		EXPAND_ASD.setAllPropertyTypes(true);
	}

	/**
	 * constructor.
	 *
	 * @param namespaceDao NamespaceDao
	 * @param navDao ConceptNavDao
	 * @param conceptDao ConceptDao
	 * @param searchDao SearchDao
	 * @param countDao SearchCountDao
	 * @param subsetDao SubsetDao
	 * @throws Exception Exception
	 */
	public FhirSubsetToValueSet(NamespaceDao namespaceDao,
			ConceptNavDao navDao, ConceptDao conceptDao, SearchDao searchDao,
			SearchCountDao countDao, SubsetDao subsetDao) throws Exception {
		// navDao is passed only to the namespace utility and is not kept. The caches start empty
		// for each new instance.
		this.namespaceDao = namespaceDao;
		this.conceptDao = conceptDao;
		this.searchDao = searchDao;
		this.countDao = countDao;
		this.subsetDao = subsetDao;
		namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao,
				navDao, conceptDao, null);
		subsetUtility = new FhirSubsetUtility(subsetDao, namespaceDao,
				searchDao, null);
		spaceMap = new HashMap<Integer, String>();
		uriMap = new HashMap<Integer, Uri>();
		versionMap = new HashMap<Integer, HashMap<Calendar, String>>();
	}

	/**
	 * deleteValueSet.
	 *
	 * @param fhirId String
	 * @param dao FhirValueSetDao
	 * @throws Exception Exception
	 */
	public void deleteValueSet(String fhirId, FhirValueSetDao dao)
			throws Exception {
		// The id arrives URL-encoded. For example, "a%20b" becomes "a b" before the FHIR_Id
		// lookup.
		fhirId = URLDecoder.decode(fhirId, "UTF-8");

		// lookup by FHIR Id property value
		ssv = subsetUtility.getVersionByFhirId(fhirId);
		// An id that matches no subset version is reported as a missing resource, not as a general
		// error.
		if (ssv == null) {
			throw new DtsFhirMissingResourceException(
					"Unknown ValueSet with id '" + fhirId + "'");
		}
		// If the version is already marked deleted, nothing happens. A repeated delete therefore
		// succeeds quietly.
		if (!FhirContentUtility.isDeletedResource(ssv.getVersion())) {
			// A version that is neither deleted nor a working version cannot be deleted, and the
			// request fails.
			if (!FhirContentUtility.isWorkingVersion(ssv.getVersion())) {
				throw new Exception(
						"Delete failed. Only Working Version can be deleted.");
			}
			FhirAttributeUtility fau = new FhirAttributeUtility(
					ssv.getSubset(), ssv.getVersion(),
					subsetDao);
			// The version is marked deleted through its attributes rather than removed. The read
			// paths check this mark with isDeletedResource.
			fau.markDeleted();
		}
	}

	/**
	 * convertSubsetToValueSet.
	 *
	 * @param fhirId String
	 * @param dao FhirValueSetDao
	 * @return ValueSet
	 * @throws Exception Exception
	 */
	public ValueSet convertSubsetToValueSet(String fhirId, FhirValueSetDao dao)
			throws Exception {
		// Decodes the id the same way as deleteValueSet, then looks up the version by its FHIR_Id
		// property.
		fhirId = URLDecoder.decode(fhirId, "UTF-8");

		// lookup by FHIR Id property value
		ssv = subsetUtility.getVersionByFhirId(fhirId);
		if (ssv == null) {
			throw new DtsFhirMissingResourceException(
					"Unknown ValueSet with id '" + fhirId + "'");
		}
		// A deleted version is reported with its own exception type, which keeps it apart from an
		// unknown id.
		if (FhirContentUtility.isDeletedResource(ssv.getVersion())) {
			throw new DtsFhirDeletedResourceException("ValueSet with id '"
					+ fhirId + "' has been deleted.");
		}
		// expand is false, so urlObj is never read and passing null is allowed. The compose is
		// built in full because summary is false.
		return convertSubsetToValueSet(false, null, false);
	}

	/**
	 * convertSubsetToValueSetWithExpansion.
	 *
	 * @param request String
	 * @param xml String
	 * @param params Map<String, String[]>
	 * @param dao FhirValueSetDao
	 * @return - ValueSet
	 * @throws Exception Exception
	 */
	public ValueSet convertSubsetToValueSetWithExpansion(String request,
			String xml, Map<String, String[]> params, FhirValueSetDao dao)
			throws Exception {

		// Parses the target and the expansion options from the request path, the optional XML body
		// and the query parameters.
		FhirResourceSetUrl urlObj = new FhirResourceSetUrl("ValueSet", request,
				xml, params);

		// Exactly one of id and url must be present. Both or neither is rejected before any
		// lookup.
		if (urlObj.getUrl() != null && urlObj.getResourceId() != null) {
			throw new Exception("Both id and url cannot be specified.");
		}
		if (urlObj.getUrl() == null && urlObj.getResourceId() == null) {
			throw new Exception("Either id or url must be specified.");
		}
		String id = urlObj.getResourceId();
		if (id != null) {
			// The id path matches the subset-version lookup used by the plain read, including the
			// deleted check.
			id = URLDecoder.decode(id, "UTF-8");
			ssv = subsetUtility.getVersionByFhirId(id);
			if (ssv == null) {
				throw new DtsFhirMissingResourceException(
						"Unknown ValueSet with id '" + id + "'");
			}

			if (FhirContentUtility.isDeletedResource(ssv.getVersion())) {
				throw new DtsFhirDeletedResourceException("ValueSet with id '"
						+ id + "' has been deleted.");
			}
		} else {
			String urlStr = URLDecoder.decode(urlObj.getUrl(), "UTF-8");
			// A missing version becomes "". The error message further down uses this to tell a
			// date-based lookup from a version-based one.
			String verString = urlObj.getVersion() == null ? ""
					: URLDecoder.decode(urlObj.getVersion(), "UTF-8");

			// The url is tried as a subset first. Only when no subset matches is it treated as a
			// code-system url.
			TSubset subset = subsetUtility.getSubset(urlStr, false);
			if (subset == null) {
				// The namespace version is chosen by url, version and date. The returned holder
				// has a null namespace when nothing matches.
				nsv = namespaceUtility
						.getImplicitNamespaceVersion(urlStr, verString,
								urlObj.getDate(), false,
								FhirContentUtility.ResourceType.CODE_SYSTEM);
				if (nsv.getNamespace() == null) {
					throw new DtsFhirMissingResourceException(
							"Unknown ValueSet with url '" + urlStr + "'");
				}

				// A code-system expansion searches names with a wildcard pattern built from the
				// filter, so an empty or absent filter is rejected here.
				if (urlObj.getFilter() == null || urlObj.getFilter().equals("")) {
					throw new Exception(
							"Filter must be present on a CodeSystem expand.");
				}

				// Clearing ssv sends the private conversion and addExpansion down their
				// code-system branches, which read nsv.
				ssv = null;
			} else {
				ssv = new SubsetVersion();
				ssv.setSubset(subset);
				// With a blank verString the version is chosen by the request date. Otherwise it
				// is chosen by the version name.
				ssv.setVersion(subsetUtility.getVersion(subset, verString,
						urlObj.getDate()));
				if (ssv.getVersion() == null) {
					// The message names the date when no version was given, and the version string
					// otherwise.
					if (verString.equals(""))
						throw new DtsFhirMissingResourceException(
								"Unknown ValueSet version with url '"
										+ urlStr
										+ "' and date '"
										+ FhirTimeUtil
												.getDateAsFhirTimeStamp(urlObj
														.getDate()) + "'");
					else
						throw new DtsFhirMissingResourceException(
								"Unknown ValueSet version with url '"
										+ urlStr
										+ "' and version '"
										+ verString
										+ "'");
				}
				if (FhirContentUtility.isDeletedResource(ssv.getVersion())) {
					throw new DtsFhirDeletedResourceException(
							"ValueSet with url '" + urlStr
									+ "' has been deleted.");
				}
			}
		}
		logger.info("converting ValueSet with expansion filter="
				+ urlObj.getFilter() + " offset=" + urlObj.getOffset()
				+ " count=" + urlObj.getCount());
		// Always expands. The compose is added only when the request sets includeDefinition.
		return convertSubsetToValueSet(true, urlObj, false);
	}

	/**
	 * convertSubsetToValueSet.
	 *
	 * @param expand boolean
	 * @param urlObj FhirResourceSetUrl
	 * @param summary boolean
	 * @return - ValueSet
	 * @throws Exception Exception
	 */
	private ValueSet convertSubsetToValueSet(boolean expand,
			FhirResourceSetUrl urlObj, boolean summary) throws Exception {
		// Each call starts a fresh resource. Helper methods write into this field rather than
		// taking it as a parameter.
		valueSet = new ValueSet();
		Calendar cal = null;
		TSubsetExpression expr = null;
		// ssv is null only on the code-system path of the expansion entry point, so urlObj is
		// non-null here.
		if (ssv == null) {
			logger.info("converting implicit ValueSet (CodeSystem) '"
					+ urlObj.getUrl() + "' expand=" + expand);
			// The meta last-updated date comes from the namespace version, while the subset branch
			// uses the subset version.
			cal = FhirNamespaceUtility.getModifiedDate(nsv);
			Uri url = new Uri();
			// The implicit ValueSet's url is the requested code-system url, decoded.
			url.setValue(URLDecoder.decode(urlObj.getUrl(), "UTF-8"));
			valueSet.setUrl(url);
		} else {

			logger.info("converting ValueSet '" + ssv.getSubset().getName()
					+ "' Version '" + ssv.getVersion().getName() + "' expand="
					+ expand);
			cal = FhirSubsetUtility.getModifiedDate(ssv);

			// The url comes from the subset's FHIR_Url property. If there are several, the last
			// one seen is kept.
			for (TProperty prop : ssv.getSubset().getProperties()) {
				if (prop.getPropertyType().getName().equals("FHIR_Url")) {
					valueSet.setUrl(FhirAttributeUtility.urlToAttribute(prop));
				}
			}

			// set attributes from content version properties
			addValueSetAttributes(ssv.getVersion(), summary);

			// if no version, set version name
			if (valueSet.getVersion() == null) {
				// The stored version name is used only when no FHIR_Version property set one.
				valueSet.setVersion(FhirXmlUtil
						.createString(ssv.getVersion().getName()));
			}

			// lookup expression
			TSubsetAttributeSetDescriptor tasd = new TSubsetAttributeSetDescriptor();
			tasd.setFetchExpression(true);
			// The expression is fetched as of the version's release date, so an older version
			// shows the expression it had then.
			tasd.setSnapshotDate(ssv.getVersion().getReleaseDate());
			expr = subsetDao.findSubsetById(ssv.getSubset().getId(), tasd)
					.getExpression();

			// The expression is walked even when the compose is not wanted, because the walk seeds
			// the namespace name and URI caches. The compose is written for a plain read, or for
			// an expand that asks for includeDefinition.
			if (expr != null)
				processExpression(expr, ssv.getVersion(), summary, !expand
						|| urlObj.getIncludeDefinition());
		}

		if (cal != null) {
			valueSet.setMeta(FhirAttributeUtility.metaToAttribute(cal));
		}

		// if expand, add an Expansion
		if (expand)
			addExpansion(expr, urlObj);

		ValueSetParser parser = new ValueSetParser(valueSet);
		// The status is read back through the parser, so any value set from FHIR_Status is kept.
		PublicationStatusList status = parser.getStatus();

		// make sure status isn't null
		if (status == null) {
			// Without a FHIR_Status property the resource would have no status, so it defaults to
			// UNKNOWN.
			parser.setStatus(PublicationStatusList.UNKNOWN);
		}

		return valueSet;
	}

	/**
	 * convertSubsetsToValueSets.
	 *
	 * @param request String
	 * @param params Map<String, String[]>
	 * @return Bundle
	 * @throws Exception Exception
	 */
	public Bundle convertSubsetsToValueSets(String request,
			Map<String, String[]> params) throws Exception {

		// The handler matches search parameters against subsets. Each hit then comes back through
		// addResourceToContainer.
		SearchHandler handler = new ValueSetSearchHandler(subsetDao, searchDao,
				namespaceDao);

		FhirSearcher.FhirSearchResult result = FhirSearcher.searchResources(
				handler, params);

		// This object is passed as the SearchResultResource that turns each hit into a ValueSet
		// entry.
		Bundle bundle = SearchResultBuilder.buildResult(result, request, this);

		return bundle;
	}

	@Override
	public Uri addResourceToContainer(ResourceContainer cont,
			SearchResource resource, boolean isSummary) throws Exception {
		// The hit is expected to be a ValueSetResource, and any other type fails the cast. A hit
		// with no subset version adds nothing and yields a null url.
		ssv = ((ValueSetResource) resource).getSubsetVersion();
		if (ssv == null) {
			return null;
		}
		ValueSet vs = convertSubsetToValueSet(false, null, isSummary);
		cont.setValueSet(vs);
		return vs.getUrl();
	}

	/**
	 * getFhirValueSets for subsetVersions.
	 *
	 * @param subsetVersions List<SubsetVersion>
	 * @return List<ValueSet>
	 */
	public List<ValueSet> getFhirValueSets(List<SubsetVersion> subsetVersions) {
		try {
			ArrayList<ValueSet> rtn = new ArrayList<ValueSet>();
			for (SubsetVersion subsetVersion : subsetVersions) {
				// ssv is reassigned for each element. After the loop it holds the last version in
				// the list.
				ssv = subsetVersion;
				ValueSet valueSet = convertSubsetToValueSet(false, null, false);
				rtn.add(valueSet);
			}
			return rtn;
		} catch (Exception exp) {
			// Checked exceptions are wrapped, so one failing version aborts the whole list and no
			// partial result is returned.
			throw new RuntimeException(exp);
		}
	}

	/**
	 * printMap.
	 *
	 * @param params Map<String, String[]>
	 */
	public static void printMap(Map<String, String[]> params) {
		// Logs every parameter name followed by each of its values, one log line per value.
		logger.info("find parms:");
		for (String key : params.keySet()) {
			logger.info("   " + key + ":");
			for (String str : params.get(key)) {
				logger.info("    '" + str + "'");
			}
		}
	}

	/**
	 * Pairs a subset with a sort value, which starts out null.
	 */
	class SearchSubset {

		Object sortValue;
		TSubset subset;

		/**
		 * SearchSubset.
		 *
		 * @param subset TSubset
		 */
		SearchSubset(TSubset subset) {
			this.subset = subset;
			sortValue = null;
		}
	}

	private void addExpansion(TSubsetExpression expression,
			FhirResourceSetUrl urlObj) throws Exception {
		// maxCount caps both fetch sizes and the number of contains entries. defCount replaces an
		// absent count.
		int maxCount = FhirConfig.getMaximumExpansionCount();
		int defCount = FhirConfig.getDefaultExpansionCount();

		List<TConcept> cons = null;

		// Only stored subsets or code systems can be expanded. A ValueSet supplied inline in the
		// request is rejected.
		if (urlObj.getValueSet() != null) {
			throw new Exception(
					"Explicit ValueSet in $expand is not supported.");
		}

		String filter = urlObj.getFilter();
		// An empty filter is treated the same as no filter.
		if (filter != null && filter.equals(""))
			filter = null;

		int offset = urlObj.getOffset();
		// A negative offset, meaning none was given, is treated as 0.
		if (offset < 0)
			offset = 0;

		int count = urlObj.getCount();
		// A count of 0 asks only for the total. Combining it with an offset has no meaning, so
		// that mix is rejected before defaults are applied.
		if (count == 0 && offset != 0) {
			throw new Exception(
					"Offset cannot be specified with zero count parameter.");
		}

		// A negative count, meaning none was given, becomes the configured default.
		if (count < 0)
			count = defCount;

		ValueSetExpansion expansion = new ValueSetExpansion();
		Date date = urlObj.getDate();
		if (date == null)
			date = new Date();
		// The timestamp is the requested date, or the current time when no date was given.
		expansion.setTimestamp(FhirXmlUtil.getDateAsDateTime(date));
		// The expansion is attached before it is filled, so a failure further down leaves it
		// attached but incomplete on the discarded resource.
		valueSet.setExpansion(expansion);

		if (ssv != null) {
			// A current subset has stored members, which are fetched as of the version's release
			// date. No fetch limit is applied there.
			boolean isCurrent = FhirSubsetUtility.isCurrent(ssv.getSubset());
			logger.info("Expanding ValueSet '" + ssv.getSubset().getName()
					+ ":" + ssv.getVersion().getName() + "' current="
					+ isCurrent + " with filter '" + filter + "' count=" + count
					+ " offset=" + offset);
			if (isCurrent) {
				cons = subsetDao.fetchSubsetConcepts(ssv.getSubset().getId(),
						ssv.getVersion().getReleaseDate(), NO_CONCEPT_ASD);
			} else if (expression == null) {
				// A non-current subset without an expression has no members, and the expansion
				// stays empty.
				cons = new ArrayList<TConcept>();
			} else {
				TPreviewOptions options = new TPreviewOptions();
				// When a filter is given, up to maxCount candidates are fetched so later filtering
				// has enough to work with. Otherwise only as many as the page needs are fetched:
				// count 10 and offset 20 give a limit of 30, and count 0 gives maxCount.
				options.setLimit(filter != null ? maxCount : count == 0 ? maxCount : count + offset);
				options.setPreviewType(3);
				options.setSubsetId(ssv.getSubset().getId());
				options.setSubsetExpression(expression);

				cons = subsetDao.fetchSubsetPreview(options);
			}
		} else {

			// CodeSystem expansion
			logger.info("Expanding CodeSystem "
					+ nsv.getNamespace().getName()
					+ "' with filter '"
					+ filter
					+ "' count="
					+ count
					+ " offset=" + offset);
			TConceptSearchOptions sopts = new TConceptSearchOptions();
			// Only active concepts in this namespace are searched. Each search starts at the first
			// hit, and paging is done in the loop further down.
			sopts.setContentId(nsv.getNamespace().getId());
			sopts.setFirstResult(0);
			// The limit covers skipped and returned entries together: count 5 and offset 10 give
			// 15, and count 0 gives maxCount.
			sopts.setLimit(count == 0 ? maxCount : count + offset);
			sopts.setStatus(TItemStatus.ACTIVE);
			sopts.setAttributeSetDescriptor(NO_CONCEPT_ASD);
			// The filter is non-null here because the code-system path requires one. For example,
			// "heart" becomes "*heart*".
			String pattern = "*" + filter + "*";
			List<TOntylogConcept> conList = searchDao
					.findConceptsWithNameMatching(pattern, sopts);
			// When name matches alone give fewer than offset plus count hits, synonym matches fill
			// the rest. idMap holds the ids already found, so a concept matching by both name and
			// synonym is listed once, and filling stops at exactly offset plus count. The merged
			// list is re-sorted so both sources share one name order. With count 0 the condition
			// is never true, so only name matches are used.
			if (conList.size() < count + offset) {
				// The map is used only as a set of ids. Its values stay null.
				HashMap<Integer, String> idMap = new HashMap<Integer, String>(
						conList.size());
				for (TOntylogConcept con : conList) {
					idMap.put(con.getId(), null);
				}
				List<TOntylogConcept> synCons = searchDao
						.findConceptsWithSynonymMatching(pattern, sopts);
				for (TOntylogConcept synCon : synCons) {
					if (idMap.containsKey(synCon.getId()))
						continue;
					conList.add(synCon);
					if (conList.size() == count + offset) {
						break;
					}
				}
				// Sorting by concept name puts name and synonym matches into one order before
				// paging.
				cons = new ArrayList<TConcept>(conList);
				Collections.sort(cons, new Comparator<TConcept>() {
					@Override
					public int compare(TConcept con1, TConcept con2) {
						return con1.getName().compareTo(con2.getName());
					}
				});
			} else {
				cons = new ArrayList<TConcept>(conList);
			}
		}
		logger.info("Expansion with filter '" + filter + "' returned to "
				+ cons.size() + " concepts");
		org.hl7.fhir.Integer offsetObj = new org.hl7.fhir.Integer();
		// The offset recorded is the clamped value, so a negative request shows as 0.
		offsetObj.setValue(new Integer(offset));
		expansion.setOffset(offsetObj);

		// add expansion parameters
		addExpansionParameters(expansion, urlObj);

		List<ValueSetContains> contains = expansion.getContains();
		// The profile reads the request's display, designation and activeOnly options. It chooses
		// the per-namespace fetch descriptor and fills each entry.
		FhirExpandProfile profile = new FhirExpandProfile(urlObj,
				namespaceUtility);
		// Counts concepts that pass the profile, including ones skipped by the offset. Paging is
		// applied to this count rather than to the raw list.
		int conCount = 0;
		for (TConcept c : cons) {
			TConceptAttributeSetDescriptor asd = profile.getCASDForNamespace(c);
			// Each candidate is fetched again with the profile's descriptor so the entry gets its
			// synonyms and properties. A concept that no longer exists is skipped without being
			// counted.
			TConcept con = conceptDao.findConceptById(c.getId(),
					c.getNamespaceId(), asd);
			if (con == null)
				continue;
			// Looks up or caches the namespace name. The profile uses it to choose displays and
			// apply parameters.
			String spaceName = getNamespaceName(con.getNamespaceId());
			// check for display, active or other parms
			if (!profile.satisfiesParameters(con, ssv == null ? null : ssv
					.getVersion(), spaceName))
				continue;
			ValueSetContains contain = new ValueSetContains();
			// The counter moves only after the profile accepts the concept. Example with offset 2
			// and count 3: matches 1 and 2 are skipped, 3 to 5 are added, and the sixth ends the
			// loop.
			conCount++;
			// a zero count only counts matches; skip entries before the offset
			if (count == 0 || conCount <= offset) {
				continue;
			}
			if (conCount > offset + count) {
				break;
			}
			contains.add(contain);

			// This guard is reached only when count itself is larger than maxCount. The expansion
			// then fails rather than returning a truncated page.
			if (contains.size() > maxCount) {
				throw new DtsFhirToMuchInformationException(
						"Expansion resource limit (" + maxCount
								+ ") exceeded.");
			}

			Code code = new Code();
			code.setValue(con.getCode());
			contain.setCode(code);

			// The system Uri is shared from the cache, so every entry from one namespace refers to
			// the same Uri object.
			Uri systemUri = getUri(con.getNamespaceId());
			contain.setSystem(systemUri);

			String vname = getVersionName(con.getNamespaceId(),
					con.getSnapshotDate());
			// Working versions map to a null name, so their entries carry no version.
			if (vname != null) {
				contain.setVersion(FhirXmlUtil.createString(vname));
			}
			profile.fillConcept(contain, con,
					ssv == null ? null : ssv.getVersion(), spaceName);
		}
		org.hl7.fhir.Integer total = new org.hl7.fhir.Integer();
		// With count 0 the total is the number of matches, and contains stays empty. Otherwise it
		// is the size of the page: 3 in the example above.
		total.setValue(new Integer(count == 0 ? conCount : contains.size()));
		expansion.setTotal(total);
	}

	/**
	 * addExpansionParameters.
	 *
	 * @param expansion ValueSetExpansion
	 * @param urlObj FhirResourceSetUrl
	 * @throws Exception Exception
	 */
	private void addExpansionParameters(ValueSetExpansion expansion,
			FhirResourceSetUrl urlObj) throws Exception {
		// Only options the request actually supplied are echoed, and the date keeps the request's
		// original text.
		if (urlObj.getDate() != null) {
			addExpansionParameter(expansion, "date", urlObj.getDateString(),
					ParameterType.DATETIME);
		}
		// The raw offset and count are echoed, not the clamped or defaulted values. A negative
		// value means the request did not supply one, so nothing is echoed.
		if (urlObj.getOffset() >= 0) {
			addExpansionParameter(expansion, "offset", urlObj.getOffset(),
					ParameterType.INTEGER);
		}
		if (urlObj.getCount() >= 0) {
			addExpansionParameter(expansion, "count", urlObj.getCount(),
					ParameterType.INTEGER);
		}
		if (urlObj.getFilter() != null) {
			addExpansionParameter(expansion, "filter", urlObj.getFilter(),
					ParameterType.STRING);
		}
		// Boolean options are echoed only when true. A false value and an absent one both leave no
		// parameter.
		if (urlObj.getIncludeDesignations()) {
			addExpansionParameter(expansion, "includeDesignations",
					urlObj.getIncludeDesignations(), ParameterType.BOOLEAN);
		}
		if (urlObj.getIncludeDefinition()) {
			addExpansionParameter(expansion, "includeDefinition",
					urlObj.getIncludeDefinition(), ParameterType.BOOLEAN);
		}
		// Each array option is echoed as one parameter per value, all with the same name. A null
		// or empty array adds nothing.
		if (urlObj.getDesignations() != null
				&& urlObj.getDesignations().length != 0) {
			addExpansionParameters(expansion, "designation",
					urlObj.getDesignations(), ParameterType.STRING);
		}
		if (urlObj.getActiveOnly()) {
			addExpansionParameter(expansion, "activeOnly",
					urlObj.getActiveOnly(), ParameterType.BOOLEAN);
		}
		if (urlObj.getExcludeNested()) {
			addExpansionParameter(expansion, "excludeNested",
					urlObj.getExcludeNested(), ParameterType.BOOLEAN);
		}
		if (urlObj.getExcludeNotForUI()) {
			addExpansionParameter(expansion, "excludeNotForUI",
					urlObj.getExcludeNotForUI(), ParameterType.BOOLEAN);
		}
		if (urlObj.getExcludePostCoordinated()) {
			addExpansionParameter(expansion, "excludePostCoordinated",
					urlObj.getExcludePostCoordinated(), ParameterType.BOOLEAN);
		}
		if (urlObj.getDisplayLanguage() != null) {
			addExpansionParameter(expansion, "displayLanguage",
					urlObj.getDisplayLanguage(), ParameterType.CODE);
		}
		if (urlObj.getExcludeSystems() != null
				&& urlObj.getExcludeSystems().length != 0) {
			addExpansionParameters(expansion, "exclude-system",
					urlObj.getExcludeSystems(), ParameterType.URI);
		}
		if (urlObj.getSystemVersions() != null
				&& urlObj.getSystemVersions().length != 0) {
			addExpansionParameters(expansion, "system-version",
					urlObj.getSystemVersions(), ParameterType.URI);
		}
		if (urlObj.getCheckVersions() != null
				&& urlObj.getCheckVersions().length != 0) {
			addExpansionParameters(expansion, "check-system-version",
					urlObj.getCheckVersions(), ParameterType.URI);
		}
		if (urlObj.getForceVersions() != null
				&& urlObj.getForceVersions().length != 0) {
			addExpansionParameters(expansion, "force-system-version",
					urlObj.getForceVersions(), ParameterType.URI);
		}

	}

	/**
	 * addExpansionParameters.
	 *
	 * @param expansion ValueSetExpansion
	 * @param name String
	 * @param values Object
	 * @param type ParameterType
	 * @throws Exception Exception
	 */
	private void addExpansionParameters(ValueSetExpansion expansion,
			String name, Object[] values, ParameterType type) throws Exception {
		// Each element gets its own parameter. The element must match what the type needs in
		// addExpansionParameter.
		for (Object obj : values) {
			addExpansionParameter(expansion, name, obj, type);
		}
	}

	/**
	 * addExpansionParameter.
	 *
	 * @param expansion ValueSetExpansion
	 * @param name String
	 * @param value Object
	 * @param type ParameterType
	 * @throws Exception Exception
	 */
	private void addExpansionParameter(ValueSetExpansion expansion,
			String name, Object value, ParameterType type) throws Exception {
		// The value is cast according to type, so a mismatch such as a String passed as INTEGER
		// fails with a ClassCastException.
		ValueSetParameter param = new ValueSetParameter();
		param.setName(FhirXmlUtil.createString(name));

		switch (type) {
		case BOOLEAN:
			param.setValueBoolean(FhirXmlUtil.createBoolean((Boolean) value));
			break;
		case CODE:
			param.setValueCode(FhirXmlUtil.getCode((String) value));
			break;
		case DECIMAL:
			// Decimal values are not supported, and the whole expansion fails if one is requested.
			throw new Exception("Type '" + type
					+ "' is not supported in Expansion parameters.");
		case INTEGER:
			param.setValueInteger(FhirXmlUtil.createInteger((Integer) value));
			break;
		case STRING:
			param.setValueString(FhirXmlUtil.createString((String) value));
			break;
		case URI:
			param.setValueUri(FhirXmlUtil.getUri((String) value));
			break;
		case DATETIME:
			DateTime dt = new DateTime();
			// The date string is stored as given, without being reformatted.
			dt.setValue((String) value);
			param.setValueDateTime(dt);
			break;
		default:
			// Any other type adds a parameter that has a name but no value.
			break;
		}
		// Parameters appear in the order they are added, which follows the checks in
		// addExpansionParameters.
		expansion.getParameter().add(param);
	}

	/**
	 * processExpression.
	 *
	 * @param expression TSubsetExpression
	 * @param ssversion TContentVersion
	 * @param summary boolean
	 * @param doAdd boolean
	 * @throws Exception Exception
	 */
	private void processExpression(TSubsetExpression expression,
			TContentVersion ssversion, boolean summary, boolean doAdd)
			throws Exception {
		try {
			// Subset references are written first, so their includes come before those of any
			// namespace filter.
			if (doAdd && expression.getSubsetFilters().size() != 0) {
				initCompose();
				for (SESubsetFilter ssfilter : expression.getSubsetFilters()) {
					addSubsetToValueSet(ssfilter);
				}
			}
			for (SENamespaceFilter nsfilter : expression.getNamespaceFilters()) {
				// The name cache is seeded even when doAdd is false, so getNamespaceName needs no
				// DAO call for these namespaces during expansion.
				spaceMap.put(nsfilter.getNamespaceId(),
						nsfilter.getNamespaceName());
				// getUri is called before the doAdd check so the URI cache is filled for expansion
				// entries as well.
				Uri uri = getUri(nsfilter.getNamespaceId());
				if (!doAdd)
					continue;
				initCompose();
				Calendar date = nsfilter.getSnapshotDate();
				String versionName = null;
				// A version name is attached only when the filter has a snapshot date. Otherwise
				// the include names the system alone.
				if (date != null) {
					versionName = getVersionName(nsfilter.getNamespaceId(),
							nsfilter.getSnapshotDate());
				}

				ValueSetInclude include = createInclude(uri, versionName);
				// Plain concepts are listed explicitly, except in summary mode, where the include
				// is left without concepts.
				for (SEConcept seconcept : nsfilter.getConcepts()) {
					if (!summary)
						addConceptToValueSet(seconcept, include);
				}
				for (SEConceptFilter sefilter : nsfilter.getConceptFilters()) {
					// A concept filter without a modifier stands for one concept and is listed
					// like a plain concept. One with a modifier becomes a hierarchy filter further
					// down.
					if (!summary && sefilter.getModifier() == null) {
						addConceptToValueSet(sefilter.getConcept(), include);
					}
				}
				// An include is added for explicit concepts only if it has any, so no empty
				// include is written.
				if (include.getConcept().size() > 0)
					valueSet.getCompose().getInclude().add(include);

				// The list works as a stack holding the path from the top filter to the current
				// nested filter.
				List<SESearchFilter> filterList = new ArrayList<SESearchFilter>();
				for (SEAttributeFilter sefilter : nsfilter.getAttributeFilters()) {
					addAttributeOrConceptFilter(uri, versionName, filterList,
							sefilter);
				}
				for (SEConceptFilter sefilter : nsfilter.getConceptFilters()) {
					addAttributeOrConceptFilter(uri, versionName, filterList,
							sefilter);
				}
				if (nsfilter.getSubsetFilters().size() != 0) {
					// A subset nested inside a namespace filter cannot be expressed in the
					// compose, so the conversion fails.
					throw new InvalidExpressionException("Embedded Subset Filter");
				}
				// This checks all includes so far, not only this namespace's. When nothing was
				// added, a bare include for the system stands for the whole code system.
				if (valueSet.getCompose().getInclude().size() == 0) {
					valueSet.getCompose().getInclude()
							.add(createInclude(uri, versionName));
				}
				// if there's an exclude filter element, translate to an each
				// ValueSet exclude element
				if (nsfilter.getExcludeFilter() != null) {
					// Excluded concepts and filters use the same structure as includes, but go
					// into the compose's exclude list.
					ValueSetInclude exclude = createInclude(uri, versionName);
					for (SEConcept seconcept : nsfilter.getExcludeFilter()
							.getConcepts()) {
						if (!summary)
							addConceptToValueSet(seconcept, exclude);
					}
					for (SEConceptExcludeFilter sefilter : nsfilter
							.getExcludeFilter().getConceptFilters()) {
						if (!summary && sefilter.getModifier() == null) {
							addConceptToValueSet(sefilter.getConcept(), exclude);
						}
					}
					if (exclude.getConcept().size() > 0)
						valueSet.getCompose().getExclude().add(exclude);

					List<SEExcludeFilter> excludeList = new ArrayList<SEExcludeFilter>();
					for (SEAttributeExcludeFilter sefilter : nsfilter
							.getExcludeFilter().getAttributeFilters()) {
						addExcludeAttributeOrConceptFilter(uri, versionName, excludeList,
								sefilter);
					}
					for (SEConceptExcludeFilter sefilter : nsfilter
							.getExcludeFilter().getConceptFilters()) {
						addExcludeAttributeOrConceptFilter(uri, versionName,
								excludeList, sefilter);
					}
					// A subset nested in an exclude is rejected in the same way as one nested in
					// an include.
					if (nsfilter.getExcludeFilter().getSubsetFilters().size() != 0) {
						throw new InvalidExpressionException("Embedded Exclude Subset Filter");
					}
				}
			}
			// Compose-level flags come from version properties and are applied only when a compose
			// exists.
			if (valueSet.getCompose() != null) {
				for (TProperty prop : ssversion.getProperties()) {
					String name = prop.getPropertyType().getName();
					if (name.equals("FHIR_Inactive")) {
						valueSet.getCompose().setInactive(
								FhirAttributeUtility.inactiveToAttribute(prop));
					} else if (name.equals("FHIR_Locked_Date")) {
						valueSet.getCompose().setLockedDate(
								FhirAttributeUtility
										.lockedDateToAttribute(prop));
					}
				}
			}
		} catch (InvalidExpressionException iee) {
			// Invalid expressions are logged before the exception is rethrown unchanged to the
			// caller.
			logger.info("FHIR: Found invalid expression element: "
					+ iee.getMessage());
			throw iee;
		}
	}

	/**
	 * createInclude.
	 *
	 * @param uri Uri
	 * @param versionName String
	 * @return ValueSetInclude
	 */
	private ValueSetInclude createInclude(Uri uri, String versionName) {
		// The system Uri is shared, not copied. The version is set only when a name is given.
		ValueSetInclude include = new ValueSetInclude();
		include.setSystem(uri);
		if (versionName != null) {
			include.setVersion(FhirXmlUtil.createString(versionName));
		}
		return include;
	}

	/**
	 * initCompose.
	 */
	private void initCompose() {
		// Creates the compose only once, so later calls add to the same include and exclude lists.
		if (valueSet.getCompose() == null) {
			valueSet.setCompose(new ValueSetCompose());
		}
	}

	/**
	 * getUri.
	 *
	 * @param nsid int
	 * @return Uri
	 * @throws Exception Exception
	 */
	private Uri getUri(int nsid) throws Exception {
		// On a miss the namespace URL is resolved and cached, and later calls return the same Uri
		// object.
		if (!uriMap.containsKey(nsid)) {
			Uri uri = new Uri();
			uri.setValue(namespaceUtility.getNamespaceUrl(nsid));

			uriMap.put(nsid, uri);
		}
		return uriMap.get(nsid);
	}

	/**
	 * getNamespaceName.
	 *
	 * @param nsid int
	 * @return String
	 */
	private String getNamespaceName(int nsid) {
		if (!spaceMap.containsKey(nsid)) {
			// On a miss the namespace is fetched with the empty descriptor only to read its name.
			TNamespace space = namespaceDao.findNamespaceById(nsid,
					NO_NAMESPACE_ASD);

			spaceMap.put(nsid, space.getName());
		}
		return spaceMap.get(nsid);
	}

	/**
	 * getVersionName.
	 *
	 * @param nsid int
	 * @param date Calendar
	 * @return String
	 * @throws Exception Exception
	 */
	private String getVersionName(int nsid, Calendar date) throws Exception {
		// The inner map is keyed by Calendar, whose equals compares time and settings. A null date
		// is an allowed key.
		if (!versionMap.containsKey(nsid)) {
			versionMap.put(nsid, new HashMap<Calendar, String>());
		}
		HashMap<Calendar, String> nameMap = versionMap.get(nsid);
		if (!nameMap.containsKey(date)) {
			String vname = null;
			TContentVersion version = namespaceUtility.getVersionForDate(
					getNamespaceName(nsid), date);
			// A working version caches a null name, so includes and entries carry no version.
			if (!FhirNamespaceUtility.isWorkingVersion(version)) {
				vname = FhirPropertyMap.getFhirVersionName(nsid, version);
			}
			nameMap.put(date, vname);
		}
		return nameMap.get(date);
	}

	/**
	 * addConceptToValueSet.
	 *
	 * @param seconcept SEConcept
	 * @param include ValueSetInclude
	 */
	private void addConceptToValueSet(SEConcept seconcept,
			ValueSetInclude include) {
		// Only the code and namespace are needed, so the minimal descriptor is used. An unknown
		// concept makes the whole expression invalid.
		TConcept con = conceptDao.findConceptById(seconcept.getId(),
				seconcept.getNamespaceId(), NO_CONCEPT_ASD);
		if (con == null) {
			throw new InvalidExpressionException("unknown concept '"
					+ seconcept.getId());
		}
		ValueSetConcept concept = new ValueSetConcept();
		Code code = new Code();
		code.setValue(con.getCode());
		concept.setCode(code);
		// Needs ssv to be set. This holds because this method is reached only through
		// processExpression, which runs only for a subset version.
		String display = FhirExpandProfile.getExplicitValueSetDisplayName(ssv
				.getVersion(), con, getNamespaceName(con.getNamespaceId()));
		if (display != null) {
			concept.setDisplay(FhirXmlUtil.createString(display));
		}
		include.getConcept().add(concept);
	}

	/**
	 * addAttributeOrConceptFilter.
	 *
	 * @param uri Uri
	 * @param versionName String
	 * @param filterList List<SESearchFilter>
	 * @param sefilter SESearchFilter
	 */
	private void addAttributeOrConceptFilter(Uri uri, String versionName,
			List<SESearchFilter> filterList, SESearchFilter sefilter) {
		// Walks depth-first, pushing each filter onto the path and popping it at the end so
		// sibling branches start from the same path.
		filterList.add(sefilter);
		// Each leaf turns its full path into one include, and FHIR treats the filters of one
		// include as combined with AND. For example, attribute filter A with a nested concept
		// filter C gives one include with filters A and C.
		if (sefilter.getAttributeFilters().size() == 0
				&& sefilter.getConceptFilters().size() == 0) {
			ValueSetInclude include = buildInclude(uri, versionName, filterList);
			// Concept filters without a modifier produce no ValueSet filter. A path made only of
			// those adds no include.
			if (include.getFilter().size() != 0) {
				valueSet.getCompose().getInclude().add(include);
			}
		}
		for (SEAttributeFilter attrFilter : sefilter.getAttributeFilters()) {
			addAttributeOrConceptFilter(uri, versionName, filterList,
					attrFilter);
		}
		for (SEConceptFilter conFilter : sefilter.getConceptFilters()) {
			addAttributeOrConceptFilter(uri, versionName, filterList, conFilter);
		}
		if (sefilter.getSubsetFilters().size() != 0) {
			// These checks run after the children are walked, so includes from the children may
			// already be added when the exception is thrown.
			throw new InvalidExpressionException("Embedded Subset Filter");
		}
		if (sefilter.getExcludeFilter() != null) {
			throw new InvalidExpressionException("Embedded Exclude Filter");
		}
		// Pops this filter so the caller's path is the same as before the call.
		filterList.remove(filterList.size() - 1);
	}

	/**
	 * addExcludeAttributeOrConceptFilter.
	 *
	 * @param uri Uri
	 * @param versionName String
	 * @param filterList List<SEExcludeFilter>
	 * @param sefilter SEExcludeFilter
	 */
	private void addExcludeAttributeOrConceptFilter(Uri uri, String versionName,
			List<SEExcludeFilter> filterList, SEExcludeFilter sefilter) {
		// Same path walk as the include version, except that each leaf path becomes an exclude
		// entry.
		filterList.add(sefilter);
		if (sefilter.getAttributeFilters().size() == 0
				&& sefilter.getConceptFilters().size() == 0) {
			ValueSetInclude exclude = buildExclude(uri, versionName, filterList);
			if (exclude.getFilter().size() != 0) {
				valueSet.getCompose().getExclude().add(exclude);
			}
		}
		for (SEAttributeExcludeFilter attrFilter : sefilter.getAttributeFilters()) {
			addExcludeAttributeOrConceptFilter(uri, versionName, filterList,
					attrFilter);
		}
		for (SEConceptExcludeFilter conFilter : sefilter.getConceptFilters()) {
			addExcludeAttributeOrConceptFilter(uri, versionName, filterList, conFilter);
		}
		if (sefilter.getSubsetFilters().size() != 0) {
			// Only nested subsets are rejected here. An exclude filter has no further exclude to
			// check.
			throw new InvalidExpressionException("Embedded Subset Filter");
		}
		filterList.remove(filterList.size() - 1);
	}

	/**
	 * buildInclude.
	 *
	 * @param uri Uri
	 * @param versionName String
	 * @param filterList List<SESearchFilter>
	 * @return ValueSetInclude
	 */
	private ValueSetInclude buildInclude(Uri uri, String versionName,
			List<SESearchFilter> filterList) {
		// Filters that convert to null are skipped, so the result can have fewer filters than the
		// path.
		ValueSetInclude include = createInclude(uri, versionName);
		for (SESearchFilter filter : filterList) {
			ValueSetFilter vsfilter = buildValueSetFilter(filter);
			if (vsfilter != null)
				include.getFilter().add(vsfilter);
		}
		return include;
	}

	/**
	 * buildExclude.
	 *
	 * @param uri Uri
	 * @param versionName String
	 * @param filterList List<SEExcludeFilter>
	 * @return ValueSetInclude
	 */
	private ValueSetInclude buildExclude(Uri uri, String versionName,
			List<SEExcludeFilter> filterList) {
		ValueSetInclude include = createInclude(uri, versionName);
		for (SEExcludeFilter filter : filterList) {
			ValueSetFilter vsfilter = buildValueSetFilter(filter);
			if (vsfilter != null)
				include.getFilter().add(vsfilter);
		}
		return include;
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SESearchFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SESearchFilter sefilter) {
		// Casting to the concrete type picks the matching overload. Any other filter type is
		// rejected.
		if (sefilter instanceof SEAttributeFilter)
			return buildValueSetFilter((SEAttributeFilter) sefilter);
		if (sefilter instanceof SEConceptFilter)
			return buildValueSetFilter((SEConceptFilter) sefilter);
		throw new InvalidExpressionException("unknown include filter '"
				+ sefilter.getClass().getName() + "'");
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SEExcludeFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SEExcludeFilter sefilter) {
		// Casting to the concrete exclude type picks the matching overload. Any other filter type
		// is rejected.
		if (sefilter instanceof SEAttributeExcludeFilter)
			return buildValueSetFilter((SEAttributeExcludeFilter) sefilter);
		if (sefilter instanceof SEConceptExcludeFilter)
			return buildValueSetFilter((SEConceptExcludeFilter) sefilter);
		throw new InvalidExpressionException("unknown include filter '"
				+ sefilter.getClass().getName() + "'");
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SEAttributeFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SEAttributeFilter sefilter) {
		ValueSetFilter filter = new ValueSetFilter();
		filter.setValue(FhirXmlUtil.createString(sefilter.getValue()));
		// Only the MATCHES operator can be expressed, and it is written as the FHIR "=" operator.
		if (sefilter.getOperator() != SEFilterOperator.MATCHES) {
			throw new InvalidExpressionException("invalid filter operator '"
					+ sefilter.getOperator() + "'");
		}
		FilterOperator op = new FilterOperator();
		op.setValue("=");
		filter.setOp(op);

		Code code = new Code();
		SEKbType type = sefilter.getType();
		// A concept-name attribute maps to the "concept" property. Other attributes are mapped
		// through FhirPropertyMap using the attribute and its knowledge-base type.
		String name = sefilter.getAttribute() == SESearchAttribute.CONCEPT_NAME ? "concept"
				: FhirPropertyMap.getPropertyName(sefilter.getAttribute(),
						type, namespaceDao);
		// An attribute with no FHIR property name cannot be written as a filter, so the whole
		// expression is rejected.
		if (name == null) {
			throw new InvalidExpressionException("unknown property name '"
					+ type.getName() + "'");
		}
		code.setValue(name);
		filter.setProperty(code);
		return filter;
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SEAttributeExcludeFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SEAttributeExcludeFilter sefilter) {
		ValueSetFilter filter = new ValueSetFilter();
		filter.setValue(FhirXmlUtil.createString(sefilter.getValue()));
		// Only the MATCHES operator can be expressed, and it is written as the FHIR "=" operator.
		if (sefilter.getOperator() != SEFilterOperator.MATCHES) {
			throw new InvalidExpressionException("invalid filter operator '"
					+ sefilter.getOperator() + "'");
		}
		FilterOperator op = new FilterOperator();
		op.setValue("=");
		filter.setOp(op);

		Code code = new Code();
		SEKbType type = sefilter.getType();
		// Uses the same property naming as the include version: "concept" for concept names,
		// otherwise the FhirPropertyMap name.
		String name = sefilter.getAttribute() == SESearchAttribute.CONCEPT_NAME ? "concept"
				: FhirPropertyMap.getPropertyName(sefilter.getAttribute(),
						type, namespaceDao);
		if (name == null) {
			throw new InvalidExpressionException("unknown property name '"
					+ type.getName() + "'");
		}
		code.setValue(name);
		filter.setProperty(code);
		return filter;
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SEConceptFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SEConceptFilter sefilter) {
		SEConceptFilterModifier mod = sefilter.getModifier();
		// With no modifier the concept is listed explicitly by processExpression instead, so no
		// filter is built.
		if (mod == null)
			return null;

		// The stored concept is fetched so the filter value is its code rather than its name or
		// id.
		TConcept con = conceptDao.findConceptById(sefilter.getConcept()
				.getId(), sefilter.getConcept().getNamespaceId(), NO_CONCEPT_ASD);
		if (con == null) {
			throw new InvalidExpressionException("unknown concept '"
					+ sefilter.getConcept().getName() + "' in namespace '"
					+ sefilter.getConcept().getNamespaceName() + "'");
		}
		ValueSetFilter filter = new ValueSetFilter();
		filter.setValue(FhirXmlUtil.createString(con.getCode()));
		FilterOperator op = new FilterOperator();
		switch (mod) {
		case ALL:
			// ALL is written as is-a, which in FHIR matches the concept itself and its
			// descendants.
			op.setValue("is-a");
			filter.setOp(op);

			Code code = new Code();
			code.setValue("concept");
			filter.setProperty(code);
			return filter;

		case ONLY_DESCENDANTS_OF:
			// Descendants only is written as descendent-of, which leaves out the concept itself.
			op.setValue("descendent-of");
			filter.setOp(op);

			code = new Code();
			code.setValue("concept");
			filter.setProperty(code);
			return filter;
		case ONLY_CHILD_OF:
			// Immediate children have no matching filter operator here, so they are rejected.
			throw new InvalidExpressionException("invalid concept modifier '"
					+ mod + "'");
		default:
			throw new InvalidExpressionException("invalid concept modifier '"
					+ mod + "'");
		}
	}

	/**
	 * buildValueSetFilter.
	 *
	 * @param sefilter SEConceptExcludeFilter
	 * @return ValueSetFilter
	 */
	private ValueSetFilter buildValueSetFilter(SEConceptExcludeFilter sefilter) {
		SEConceptFilterModifier mod = sefilter.getModifier();
		// Matches the include version: with no modifier, the concept is listed explicitly in the
		// exclude instead.
		if (mod == null)
			return null;

		TConcept con = conceptDao.findConceptById(sefilter.getConcept()
				.getId(), sefilter.getConcept().getNamespaceId(), NO_CONCEPT_ASD);
		if (con == null) {
			throw new InvalidExpressionException("unknown concept '"
					+ sefilter.getConcept().getName() + "' in namespace '"
					+ sefilter.getConcept().getNamespaceName() + "'");
		}
		ValueSetFilter filter = new ValueSetFilter();
		filter.setValue(FhirXmlUtil.createString(con.getCode()));
		FilterOperator op = new FilterOperator();
		switch (mod) {
		case ALL:
			// ALL is written as is-a, so the concept and its descendants are excluded.
			op.setValue("is-a");
			filter.setOp(op);

			Code code = new Code();
			code.setValue("concept");
			filter.setProperty(code);
			return filter;

		case ONLY_DESCENDANTS_OF:
			// Descendants only is written as descendent-of, which excludes the descendants but not
			// the concept itself.
			op.setValue("descendent-of");
			filter.setOp(op);

			code = new Code();
			code.setValue("concept");
			filter.setProperty(code);
			return filter;
		case ONLY_CHILD_OF:
			throw new InvalidExpressionException("invalid concept modifier '"
					+ mod + "'");
		default:
			throw new InvalidExpressionException("invalid concept modifier '"
					+ mod + "'");
		}
	}

	/**
	 * addExcludeFilterToConceptFilter.
	 *
	 * @param filter SEConceptFilter
	 * @param con TConcept
	 */
	@SuppressWarnings("unused")
	private void addExcludeFilterToConceptFilter(SEConceptFilter filter,
			TConcept con) {
		// Copies the concept's id, name and namespace into a new SEConcept for the exclusion
		// entry.
		SEConcept seConcept = new SEConcept();
		seConcept.setId(con.getId());
		seConcept.setName(con.getName());
		seConcept.setNamespaceId(con.getNamespaceId());
		int namespaceId = filter.getNamespaceId();
		String namespaceName = filter.getNamespaceName();

		SEExcludeFilter exFilter = filter.getExcludeFilter();
		if (exFilter == null) {
			exFilter = new SEExcludeFilter();
			exFilter.setNamespaceId(namespaceId);
			exFilter.setNamespaceName(namespaceName);
		}
		// The new concept exclude filter carries the outer filter's namespace, not the concept's
		// own namespace.
		SEConceptExcludeFilter conFilter = new SEConceptExcludeFilter();
		conFilter.setNamespaceId(namespaceId);
		conFilter.setNamespaceName(namespaceName);
		conFilter.setConcept(seConcept);
		exFilter.getConceptFilters().add(conFilter);
	}

	/**
	 * addSubsetToValueSet.
	 *
	 * @param ssfilter SESubsetFilter
	 * @throws Exception Exception
	 */
	private void addSubsetToValueSet(SESubsetFilter ssfilter) throws Exception {
		String ssname = ssfilter.getSubsetName();

		// Only a bare subset reference can be written as a ValueSet include. Any nested concepts,
		// filters, excludes or subsets make the expression invalid.
		if (ssfilter.getAttributeFilters().size() <= 0
				&& ssfilter.getConceptFilters().size() <= 0
				&& ssfilter.getConcepts().size() <= 0
				&& ssfilter.getExcludeFilter() == null
				&& ssfilter.getSubsetFilters().size() <= 0) {
			Canonical uri = getCanonicalUri(ssname, ssfilter.getSnapshotDate());
			ValueSetInclude include = new ValueSetInclude();
			// The include points at the other ValueSet by canonical url instead of listing its
			// concepts.
			include.getValueSet().add(uri);
			valueSet.getCompose().getInclude().add(include);
		} else {
			throw new InvalidExpressionException("invalid elements nested in subset '"
					+ ssname + "'");
		}
	}

	/**
	 * getCanonicalUri.
	 *
	 * @param ssname String
	 * @param snapshotDate Calendar
	 * @return Canonical
	 * @throws Exception Exception
	 */
	private Canonical getCanonicalUri(String ssname, Calendar snapshotDate)
			throws Exception {
		// The referenced subset is found by name and must exist.
		TSubset subset = subsetUtility.getSubset(ssname);
		if (subset == null) {
			throw new InvalidExpressionException("unknown subset "
					+ ssname + "'");
		}
		// The base url is the subset's FHIR_Url property.
		String url = FhirAttributeUtility.getProperty("FHIR_Url", subset)
				.getValue();
		TContentVersion version = subsetUtility
				.getFhirVersionByDate(subset, snapshotDate == null ? null
						: snapshotDate.getTime());

		// A version suffix is added only for a dated, non-working version. For url U and version
		// name V, the canonical becomes "U:V". With no date, the bare url is used.
		if (!FhirContentUtility.isWorkingVersion(version)
				&& snapshotDate != null) {
			url += ":" + version.getName();
		}

		Canonical uri = new Canonical();
		uri.setValue(url);
		return uri;
	}

	/**
	 * addValueSetAttributes.
	 *
	 * @param version TContentVersion
	 * @param summary boolean
	 * @throws Exception Exception
	 */
	private void addValueSetAttributes(TContentVersion version, boolean summary)
			throws Exception {
		HashMap<String, List<String>> extMap = new HashMap<String, List<String>>();

		// Each property is matched by type name. Repeating types such as contact, identifier,
		// jurisdiction and use context add entries, while others are overwritten by later
		// properties.
		for (TProperty prop : version.getProperties()) {
			String name = prop.getPropertyType().getName();
			if (name.equals("FHIR_Contact")) {
				valueSet.getContact().add(
						FhirAttributeUtility.cscontactToAttribute(prop));
			} else if (name.equals("FHIR_Copyright")) {
				if (!summary)
					valueSet.setCopyright(FhirAttributeUtility
							.copyrightToAttribute(prop));
			} else if (name.equals("FHIR_Date")) {
				valueSet.setDate(FhirAttributeUtility.dateToAttribute(prop));
			} else if (name.equals("FHIR_Description")) {
				valueSet.setDescription(FhirAttributeUtility
						.descriptionToAttribute(prop));
			} else if (name.equals("FHIR_Display")) {
			} else if (name.equals("FHIR_Experimental")) {
				valueSet.setExperimental(FhirAttributeUtility
						.experimentalToAttribute(prop));
			} else if (name.equals("FHIR_Id")) {
				valueSet.setId(FhirAttributeUtility.idToAttribute(prop));
			} else if (name.equals("FHIR_Identifier")) {
				valueSet.getIdentifier().add(
						FhirAttributeUtility.identifierToAttribute(prop));
			} else if (name.equals("FHIR_Immutable")) {
				valueSet.setImmutable(FhirAttributeUtility
						.immutableToAttribute(prop));
			} else if (name.equals("FHIR_Jurisdiction")) {
				valueSet.getJurisdiction().add(
						FhirAttributeUtility.jurisdictionToAttribute(prop));
			} else if (name.equals("FHIR_Name")) {
				valueSet.setName(FhirAttributeUtility.nameToAttribute(prop));
			} else if (name.equals("FHIR_Publisher")) {
				valueSet.setPublisher(FhirAttributeUtility
						.publisherToAttribute(prop));
			} else if (name.equals("FHIR_Purpose")) {
				if (!summary)
					valueSet.setPurpose(FhirAttributeUtility
							.purposeToAttribute(prop));
			} else if (name.equals("FHIR_Requirements")) {
			} else if (name.equals("FHIR_Status")) {
				valueSet.setStatus(FhirAttributeUtility
						.dtsPropertyToPublicationStatus(prop));
			} else if (name.equals("FHIR_Text")) {
				valueSet.setText(FhirAttributeUtility.textToAttribute(prop));
			} else if (name.equals("FHIR_Title")) {
				valueSet.setTitle(FhirAttributeUtility.titleToAttribute(prop));
			} else if (name.equals("FHIR_Use_Context")) {
				for (UsageContext cc : FhirAttributeUtility
						.usesToAttribute(prop))
					valueSet.getUseContext().add(cc);
			} else if (name.equals("FHIR_Version")) {
				valueSet.setVersion(FhirAttributeUtility.versionToAttribute(prop));
			} else if (name.equals("FHIR_Ext")) {
				// The text before the first "|" is the extension url, and all values with the same
				// url are grouped. For example, "U|a" and "U|b" both go under U. A value without
				// "|" makes substring fail.
				String url = prop.getValue().substring(0,
						prop.getValue().indexOf("|"));
				if (!extMap.containsKey(url))
					extMap.put(url, new ArrayList<String>());
				extMap.get(url).add(prop.getValue());
			}
		}
		// Grouped extensions are written all at once after the loop, so each url's values are
		// handled together.
		if (extMap.size() > 0)
			FhirAttributeUtility
					.extensionsToAttributes(valueSet, extMap);
	}

	/**
	 * getUrlAsString.
	 *
	 * @param urlStr String
	 * @return String
	 * @throws Exception Exception
	 */
	public static String getUrlAsString(String urlStr) throws Exception {
		URL url = new URL(urlStr);
		URLConnection connection = url.openConnection();
		// The reader uses the platform default charset because none is given.
		InputStreamReader reader = new InputStreamReader(connection
				.getInputStream());
		BufferedReader br = new BufferedReader(reader);
		StringBuffer xml = new StringBuffer(1024);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				// Each line gets "\n" added, so the result always ends with a newline when there
				// is any content, and original CRLF endings become LF.
				xml.append(line + "\n");
			}
		} finally {
			if (br != null) {
				// Closing the buffered reader also closes the underlying stream, even when reading
				// fails partway.
				br.close();
			}
		}
		return xml.toString();
	}

}
