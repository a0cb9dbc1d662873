package com.eltelor.dtsserver.fhir.conceptmap.closure;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirSubsetUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.Code;
import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ConceptMapElement;
import org.hl7.fhir.ConceptMapEquivalence;
import org.hl7.fhir.ConceptMapEquivalenceList;
import org.hl7.fhir.ConceptMapGroup;
import org.hl7.fhir.ConceptMapTarget;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.slf4j.Logger;

/**
 * Utility class to build closures for subsets.
 * <p>
 * A closure is kept as a subset whose name carries the closure prefix.
 * An initial call without parameters creates the subset.
 * <p>
 * Following calls either pass codes, which are merged into the subset
 * and returned as a ConceptMap of new subsumption relationships, or
 * pass a version, in which case the ConceptMap holds the updates made
 * since that version.
 * 
 */
public class FhirClosureProcessor {
    private final Logger logger = LoggerForEjbs.get();

    // prefix for any subset names used as closures
	public static final String CLOSURE_NAME_PREFIX = "FHIR_Closure_";

	/**
	 * The empty descriptors ask for no extra namespace or concept attributes.
	 */
	private static final TContentAttributeSetDescriptor NO_NAMESPACE_ASD = new TContentAttributeSetDescriptor(); 
	private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();
	private static final TSubsetAttributeSetDescriptor ALL_SUBSET_ASD = new TSubsetAttributeSetDescriptor();
	static {
	    // The expression is fetched because getSubsetNamespaceFilter reads its namespace filter.
	    ALL_SUBSET_ASD.setVersions(true);
	    ALL_SUBSET_ASD.setFetchExpression(true);
	    ALL_SUBSET_ASD.setVersionAttributeSetDescriptor(new TAttributeSetDescriptor());
	}

	private static final boolean DEBUG = true;

	private NamespaceDao namespaceDao;
	private SubsetDao subsetDao;
	private OntylogDao ontylogDao;
    private TAuthority fhirAuthority;
    private FhirNamespaceUtility namespaceUtil;
    /**
     * These fields hold state for the current doClosure call. They are reset near its start and
     * read by the helper methods.
     */
    private String closureUri;
    private int closureId;
    private TContentVersion closureVersion;

    /**
     * Constructor.
     * 
	 * @param namespaceDao the namespace Dao
	 * @param searchDao the search Dao
	 * @param authorityDao the authority Dao
	 * @param subsetDao the subset Dao
	 * @param ontylogDao the ontylog Dao
	 */
	public FhirClosureProcessor(NamespaceDao namespaceDao, SearchDao searchDao, AuthorityDao authorityDao,
			SubsetDao subsetDao, OntylogDao ontylogDao) throws Exception {
		this.namespaceDao = namespaceDao;
		this.subsetDao = subsetDao;
		this.ontylogDao = ontylogDao;
		fhirAuthority = FhirSubsetUtility.getFHIRAuthority(authorityDao);
		namespaceUtil = new FhirNamespaceUtility(namespaceDao, searchDao, null, ontylogDao, fhirAuthority);
	}

	/**
	 * Do a closure on the given subset.
     * 
     * @param name the name of the subset
	 * @param params the call parameters
	 * @param versionName the version name (optional)
	 * @return the updates
     * @throws Exception if there is an error
	 */
	public String doClosure(String name, Map<String,String[]> params, String versionName) throws Exception {
    	// Prepend the closure prefix to the name.
    	String closureName = CLOSURE_NAME_PREFIX + name;
    	System.out.println("processing closure request for '" + closureName + "'");
    	// Can be null when no "code" parameter was sent. The count below then prints 0.
    	String vals[] = params.get("code");
    	System.out.println((vals == null ? 0 : vals.length) + " concept parameters");

    	// Lookup the subset.
    	TSubset subset = subsetDao.findSubsetByName(closureName, ALL_SUBSET_ASD);
    	
		// Check to see if this is an init call.
    	if (versionName == null && params.size() == 0) {
			// If so, check to ensure that the subset does not exist.
			if (subset != null) {
				throw new Exception("Closure '" + name + "' already exists.");
			}
			
			// Create the subset.
			subset = new TSubset();
			subset.setName(closureName);
			subset.setAuthority(fhirAuthority);
			subset.setWritable(true);
	    	System.out.println("adding subset '" + closureName + "'");
	    	logger.info("Closure: adding subset '" + closureName + "'");
			subset = subsetDao.addSubset(subset);
		
			// Build the result.
			Parameters resParams = new Parameters();
			ParametersParameter resParam = new ParametersParameter();
			resParam.setName(FhirXmlUtil.createString("outcome"));
			resParam.setValueBoolean(FhirXmlUtil.createBoolean(true));
			resParams.getParameter().add(resParam);
			// The init result is a Parameters resource whose "outcome" is true.
			return FhirXmlTranslator.getInstance().toXml(resParams, Parameters.class);
    	}
		// Every call other than init needs the closure to exist already.
		if (subset == null) {
			throw new Exception("Unknown closure name '" + name + "'.");
		}
		
		// Create the result map.
		ConceptMap map = new ConceptMap();
		// Every response map gets a fresh id.
		map.setId(FhirXmlUtil.createNewId());
		map.setName(FhirXmlUtil.createString("Updates for Closure '" + name + "'."));
		PublicationStatus status = new PublicationStatus();
		status.setValue(PublicationStatusList.ACTIVE);
	    map.setStatus(status);
		map.setDate(FhirXmlUtil.getNowAsDateTime());
    	System.out.println("conceptmap initialized");

	    // Calculate the base namespace id and version date.
	    SENamespaceFilter filter = getSubsetNamespaceFilter(subset);
		// -1 marks a closure without a namespace filter, meaning nothing has been added yet. The
		// snapshot date stored with the filter is mapped back to a namespace version.
		closureId = (filter == null ? -1 : filter.getNamespaceId());
		closureVersion = null;
		Calendar cal = (filter == null ? null : filter.getSnapshotDate());
		if (cal != null) {
			closureVersion = namespaceUtil.getVersionForDate(closureId, cal);
		}
		System.out.println("closureId=" + closureId);
		closureUri = FhirPropertyMap.findUriById(closureId);
	
	    // Determine the current version.
		int closureVer = getVersionNumber(subset);
		System.out.println("Current version='" + closureVer + "'");

    	// Set the closure version.
	    map.setVersion(FhirXmlUtil.createString("" + closureVer));

	    // Asking for a version only reports differences between memberships. It never changes the
	    // subset and never publishes a version.
	    if (versionName != null) {
	    	// Someone would like to compare with an old version.
	    	List<TConcept> oldList;
	    	Calendar versionDate = null;
	    	// Version "0" compares against an empty list, so every current member is reported. Any
	    	// other name must match a published version, whose release date selects the old
	    	// membership.
	    	if (!versionName.equals("0")) {
		    	List<TContentVersion> versions = subsetDao.getSubsetVersions(subset.getId());
		    	for (TContentVersion ver : versions) {
		    		if (ver.getName().equals(versionName)) {
		    			versionDate = ver.getReleaseDate();
		    			break;
		    		}
		    	}
		    	if (versionDate == null) {
					throw new Exception("Unknown version '" + versionName + "' on closure '" + name + "'.");
		    	}
	    		oldList = subsetDao.fetchSubsetConcepts(subset.getId(), versionDate, NO_CONCEPT_ASD);
	    	} else {
	    		oldList = new ArrayList<TConcept>();
	    	}
			// Current members are compared to the old ones, and only those absent from the old
			// list are reported.
			List<TConcept> newList = subsetDao.fetchSubsetConcepts(subset.getId(), Calendar.getInstance(), NO_CONCEPT_ASD);
			createClosureUpdate(map, oldList, newList);
			return FhirXmlTranslator.getInstance().toXml(map);
	    }
	    
		// Merge in any new concepts.
	    List<TConcept> newList = getConceptsFromParameters(params);
		List<TConcept> oldList = subsetDao.fetchSubsetConcepts(subset.getId(), Calendar.getInstance(), NO_CONCEPT_ASD);
		if (createClosureUpdate(map, oldList, newList)) {
			// The current version plus one, e.g. "3" becomes "4".
			String newVersion = "" + (closureVer + 1);
			System.out.println("creating new version '" + newVersion + "'");
			map.setVersion(FhirXmlUtil.createString(newVersion));
			System.out.println("updating '" + name + "' with " + newList.size() + " concepts, oldSize=" + oldList.size());
			logger.info("Closure: updating subset '" + closureName + "' with " + newList.size() + " concepts");

			// oldList is never empty here: createClosureUpdate appends every new concept to it and
			// returned true, so it holds at least one. Its first concept fixes the namespace of
			// the filter.
			System.out.println("creating nsfilter for " + oldList.get(0).getNamespaceId());
			SENamespaceFilter nsfilter = buildNamespaceFilter(oldList.get(0).getNamespaceId());
			// The filter gets every concept in oldList, which now holds the old members plus the
			// ones just added, so the saved expression describes the whole closure.
			for (int idx = 0; idx < oldList.size(); ++idx) {
				addConceptToNamespaceFilter(nsfilter, oldList.get(idx));
			}

			// Now update the subset.
			TSubsetExpression expr = new TSubsetExpression();			
			expr.getNamespaceFilters().add(nsfilter);
			System.out.println("saving subset expression, id=" + subset.getId());
			logger.info("Closure: saving subset '" + closureName + "'");
			// Save, then build, then publish. The version's release date is what a later compare
			// uses to fetch this membership.
			subsetDao.saveSubsetExpression(subset.getId(), expr);
			System.out.println("building subset");
			logger.info("Closure: building subset '" + closureName + "'");
			subsetDao.buildSubset(subset.getId());
			System.out.println("publishing subset");
	    	logger.info("Closure: publishing subset '" + closureName+ "' version=" + newVersion);
			TContentVersion versionObj = new TContentVersion();
			versionObj.setName(newVersion);
			versionObj.setId(-1);
			versionObj.setContentId(subset.getId());
			versionObj.setAttachesTo(TContentType.SUBSET);
			versionObj.setReleaseDate(Calendar.getInstance());
			subsetDao.addSubsetVersion(versionObj);

		}

		// Format and return the current closure map.
	    return FhirXmlTranslator.getInstance().toXml(map);
	}

	/**
	 * Get the namespace filter for the given subset.  Only the first
	 * filter is used.
	 * 
	 * @param subset the subset
	 * @return the namespace filter, or null if none
	 */
	private SENamespaceFilter getSubsetNamespaceFilter(TSubset subset) {
		TSubsetExpression expr = subset.getExpression();
		if (expr == null) {
			return null;
		}
		List<SENamespaceFilter> nsfilters = expr.getNamespaceFilters();
		if (nsfilters.size() == 0) {
			return null;
		}
		// Any filters after the first are ignored.
		return nsfilters.get(0);
	}

	/**
	 * Parse the code parameters into a list of TConcepts.
	 * 
	 * @param params the call parameters
	 * @return the list of TConcepts
	 * @throws Exception if there is an error
	 */
	private List<TConcept> getConceptsFromParameters(Map<String,String[]> params) throws Exception {
    	List<TConcept> list = new ArrayList<TConcept>();
    	
        // Extract the list of concepts from the parameters.
		for (int idx = 0; params.get("code") != null && idx < params.get("code").length; ++idx) {
			System.out.println("extracting parameter concept " + idx);
			String code = params.get("code")[idx];
			String system = params.get("system")[idx];
	    	// Without "version", an empty string is passed as the version.
	    	String version = (params.get("version") == null ? "" : params.get("version")[idx]);
	    	System.out.println("validating '" + code + "' in system '" + system + "' version '" + version + "' id=" + closureId);
			
			// Validate the namespace.
			NamespaceVersion nsv = namespaceUtil.getNamespaceVersion(system, version, null, true, FhirContentUtility.ResourceType.CODE_SYSTEM);
			if (nsv.getNamespace() == null) {
				throw new Exception("Unknown CodeSystem '" + system + "'.");
			}
			// Check that the system id and version date are the same as the closure.
			int id = nsv.getNamespace().getId();
			Calendar date = nsv.getVersion().getReleaseDate();
			// A closure with no namespace yet (closureId of -1) adopts the CodeSystem, URI and
			// version of the first code. Every later code must match that namespace id and release
			// date.
			if (closureId < 0) {
				closureId = id;
				closureUri = system;
				closureVersion = nsv.getVersion();
			}
			if (closureId != id) {
				throw new Exception("CodeSystem '" + system + "' is not compatible with Closure.");
			}
			System.out.println("date=" + date.getTime() + " closureDate=" + closureVersion.getReleaseDate().getTime());
			// The release dates must be equal under Calendar.equals, not merely fall on the same
			// day.
			if (!closureVersion.getReleaseDate().equals(date)) {			
				throw new Exception("CodeSystem '" + system + "' version is not compatible with Closure.");
			}
		
	    	// Validate the code.
			System.out.println("searching for code '" + code + "' in system '" + system + "' id=" + closureId);
			TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
			// The code is looked up as of the closure's version date, not the current one.
			casd.setSnapshotDate(closureVersion.getReleaseDate());
			TConcept con = ontylogDao.findConceptByCode(code, id, casd);
			if (con == null) {
				throw new Exception("Unknown code '" + code + "' in CodeSystem '" + system + "'");
			}
			list.add(con);
		}

		return list;
	}

	/**
	 * Create a closure update using the old list of concepts and the new
	 * list of concepts.  A new group is created if needed and added
	 * to the map.
	 * 
	 * @param map the FHIR ConceptMap
	 * @param oldList the previous list of concepts in the closure
	 * @param newList the new list of concepts validated by the client
	 * @return true if the update contained any new concepts
	 */
	private boolean createClosureUpdate(ConceptMap map, List<TConcept> oldList, List<TConcept> newList) {
		System.out.println("creating closure map, oldSize=" + oldList.size() + " newSize=" + newList.size());
		boolean nonDups = false;
		ConceptMapGroup group = null;
		for (TConcept sourceCon : newList) {
			System.out.println("testing source=" + sourceCon.getCode());
			// Check to see if the source is a duplicate.  If so, do not add to closure.
			if (listContainsConcept(oldList, sourceCon)) {
				System.out.println("     already present");
				continue;
			}
			// Set for any concept not already present, even one with no relationships. A new
			// version is then published even when the map carries no group.
			nonDups |= true;
			// We have at least one element.  Create the group.
			if (group == null) {
				group = new ConceptMapGroup();
				group.setSource(FhirXmlUtil.getUri(closureUri));
				group.setTarget(FhirXmlUtil.getUri(closureUri));
				// closureVersion must be set by now, either from the stored filter or from the
				// first code.
				group.setTargetVersion(FhirXmlUtil.createString(closureVersion.getName()));
				group.setSourceVersion(FhirXmlUtil.createString(closureVersion.getName()));
			}
			ConceptMapElement elem = new ConceptMapElement();
			Code code = new Code();
			code.setValue(sourceCon.getCode());
			elem.setCode(code);
			// Check all of the target concepts.
			for (TConcept targetCon : oldList) {
				System.out.println("   testing target=" + targetCon.getCode());
				// See if the source subsumes the target.
				if (ontylogDao.isSubConcept((TOntylogConcept) sourceCon, (TOntylogConcept) targetCon)) {
					elem.getTarget().add(createTarget(targetCon, ConceptMapEquivalenceList.SUBSUMES));					
					System.out.println("    subsumes");
				}
				// See if the source is subsumed by the target.
				if (ontylogDao.isSubConcept((TOntylogConcept) targetCon, (TOntylogConcept) sourceCon)) {
					elem.getTarget().add(createTarget(targetCon, ConceptMapEquivalenceList.SPECIALIZES));					
					System.out.println("    specializes");
				}
			}
			// Add the element to the group (if we found anything).
			if (elem.getTarget().size() > 0) {
				group.getElement().add(elem);
			}
			// Save the concept so we can avoid duplicates in the new list.
			oldList.add(sourceCon);
		}
		// Add the group to the map (if we found anything).
		if (group != null && group.getElement().size() > 0) {
			map.getGroup().add(group);
		}
		return nonDups;
	}
	
	/**
	 * Check to see if the given list of concepts contains the given concept.
	 * 
	 * @param list the list of concepts
	 * @param con the concept to check
	 * @return true if the list contains the concept.
	 */
	private boolean listContainsConcept(List<TConcept> list, TConcept con) {
		for (int idx = 0; idx < list.size(); ++idx) {
			// Matching is by code alone. All members share one namespace, checked when the
			// parameters are read.
			if (con.getCode().equals(list.get(idx).getCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create a ConceptMap target for the given arguments.
	 * 
	 * @param con the target concept
	 * @param rel the relationship
	 * @return the ConceptMap target
	 */
	private ConceptMapTarget createTarget(TConcept con, ConceptMapEquivalenceList rel) {
		ConceptMapTarget target = new ConceptMapTarget();
		Code code = new Code();
		code.setValue(con.getCode());
		target.setCode(code);
		ConceptMapEquivalence equi = new ConceptMapEquivalence();
		equi.setValue(rel);
		target.setEquivalence(equi);
		return target;
	}

	/**
	 * Get the version of the given closure subset.
	 * <p>
	 * If no version is found in the DTS server, we will assume '0'.
	 * <p>
	 * The 'working' version is excluded when looking for the latest one.
	 * 
	 * @param subset the subset handle
	 * @return the closure version
	 */
	private int getVersionNumber(TSubset subset) {
    	List<TContentVersion> versions = subsetDao.getSubsetVersions(subset.getId());
    	String name = "0";
    	for (TContentVersion version : versions) {
    		// The first version in the DAO's list that is not "working" counts as current. Its
    		// name must parse as an integer, or parseInt throws.
    		if (!version.getName().equalsIgnoreCase("working")) {
    			name = version.getName();
    			break;
    		}
    	}
    	// With no published version this returns 0.
    	return Integer.parseInt(name);
	}

	/**
     * Build a namespace filter using the given namespace id.
     * 
     * @param nsid the namespace id
     * @return the namespace filter
     * @throws Exception if there is an error
     */
    private SENamespaceFilter buildNamespaceFilter(int nsid) throws Exception {
    	// Find the namespace and create a filter.
        TNamespace space = namespaceDao.findNamespaceById(nsid, NO_NAMESPACE_ASD);
        System.out.println("building namespace filter for '" + space.getName() + "'");
        SENamespaceFilter spaceFilter = new SENamespaceFilter();
        spaceFilter.setNamespaceId(space.getId());
        spaceFilter.setNamespaceName(space.getName());
        spaceFilter.setStatus(TItemStatus.ACTIVE);
        // The snapshot date is the closure version's release date, or now if there is none. A
        // later call reads it back through getSubsetNamespaceFilter to find the closure's namespace version.
        Calendar date = (closureVersion == null ? Calendar.getInstance() : closureVersion.getReleaseDate());
        spaceFilter.setSnapshotDate(date);
        return spaceFilter;
    }

    /**
     * Add the given concept to the namespace filter.
     * 
     * @param nsfilter the namespace filter to update
     * @param concept the concept to add
     */
    void addConceptToNamespaceFilter(SENamespaceFilter nsfilter, TConcept concept) {
        System.out.println("adding concept '" + concept.getName() + "' to namespace filter for '" + nsfilter.getNamespaceName() + "'");
        SEConcept seconcept = getConceptForFilter(concept, nsfilter.getNamespaceId(), nsfilter.getNamespaceName());
        nsfilter.getConcepts().add(seconcept);
    }

    /**
     * Create a namespace filter concept for the given arguments.
     * 
     * @param concept the concept to filter
     * @param nsid the namespace id
     * @param nsname the namespace name
     * @return the filter concept
     */
    private SEConcept getConceptForFilter(TConcept concept, int nsid, String nsname) {
        SEConcept seconcept = new SEConcept();
        seconcept.setName(concept.getName());
        // The concept id comes from the concept. The namespace id and name come from the filter.
        seconcept.setId(concept.getId());
        seconcept.setNamespaceId(nsid);
        seconcept.setNamespaceName(nsname);
        return seconcept;
    }
}
