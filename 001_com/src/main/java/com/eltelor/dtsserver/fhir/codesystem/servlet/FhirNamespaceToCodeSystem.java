/*
 * Builds a FHIR CodeSystem from a DTS namespace version, for a single lookup by id or for each hit
 * of a search. Version properties whose type names start with FHIR_ fill the CodeSystem fields.
 * Concepts are then either nested by walking the namespace's parent association type, or, in
 * summary mode, only counted. The fields nsv, codeSystem and parentType hold the current
 * conversion and are overwritten by each one, so a conversion must set them before the attribute
 * and concept steps read them. delete marks a working version as deleted instead of building
 * anything.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dts.fhir.parser.codesysetm.CodeSystemParser;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.util.fhir.search.FhirSearcher;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.search.SearchResultBuilder;
import com.eltelor.dtsserver.util.fhir.search.SearchResultResource;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirDeletedResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.CodeSystemConcept;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.UnsignedInt;
import org.hl7.fhir.Uri;
import org.hl7.fhir.UsageContext;
import org.hl7.fhir.ValueSetConcept;
import org.hl7.fhir.ValueSetInclude;
import org.slf4j.Logger;

/**
 * This class converts a DTS Namespace to a Fhir CodeSystem.
 * The CodeSystem attributes are read from DTS properties whose names start with FHIR_.
 */
public class FhirNamespaceToCodeSystem implements SearchResultResource {
	private static final Logger          logger       = LoggerForEjbs.get();
	private final static TContentAttributeSetDescriptor     NO_NAMESPACE_ASD     = new TContentAttributeSetDescriptor();
    private final static TSubsetAttributeSetDescriptor      ALL_SUBSET_ASD       = new TSubsetAttributeSetDescriptor();
    private final static TConceptAttributeSetDescriptor     NO_CONCEPT_ASD       = new TConceptAttributeSetDescriptor();
    private final static TConceptAttributeSetDescriptor     ALL_CONCEPT_ASD        = new TConceptAttributeSetDescriptor();
    private final static TConceptAttributeSetDescriptor     SYNONYM_ASD        = new TConceptAttributeSetDescriptor();
	
	static {
        ALL_SUBSET_ASD.setAllPropertyTypes(true);
        ALL_SUBSET_ASD.setFetchExpression(true);
        ALL_CONCEPT_ASD.setAllPropertyTypes(true);
        ALL_CONCEPT_ASD.setAllAssociationTypes(true);
    }
	private static final boolean  DEBUG = false;
    /**
     * DAOs and the utility are set once by the constructor, while the fields from nsv down to
     * versionMap change as conversions run.
     */
    private NamespaceDao	namespaceDao;
    private SearchDao 		searchDao;
    private SearchCountDao	searchCountDao;
    private ConceptDao		conceptDao;
    private ConceptNavDao	navDao;
    private FhirNamespaceUtility namespaceUtility;
    private NamespaceVersion nsv;
    private CodeSystem codeSystem;
    private TAssociationType parentType;
    private HashMap<Integer, String> spaceMap;
    private HashMap<Integer, String> versionMap;


	/**
	 * Both lookup maps start empty, and the utility is built from the same namespace and search
	 * DAOs this class keeps.
	 */
	public FhirNamespaceToCodeSystem(NamespaceDao namespaceDao, SearchDao searchDao, ConceptDao conceptDao, ConceptNavDao navDao, SearchCountDao searchCountDao) throws Exception {
		this.namespaceDao   = namespaceDao;
		this.searchDao      = searchDao;
		this.searchCountDao = searchCountDao;
		this.conceptDao     = conceptDao;
		this.navDao         = navDao;
		namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null);
        spaceMap = new HashMap<Integer, String>();
        versionMap = new HashMap<Integer, String>();
	}
	
	public CodeSystem convertNamespaceToCodeSystem(String id) throws Exception {
        // The id arrives URL-encoded, so a value such as a%20b becomes "a b" before the lookup,
        // and a plus sign also decodes to a space.
        id = URLDecoder.decode(id, "UTF-8");
		nsv = namespaceUtility.getNamespaceVersionByFhirId(id);
		if (nsv == null)
			throw new DtsFhirMissingResourceException("Unknown CodeSystem with id '" + id + "'");
		// A deleted version gets its own exception, separate from the missing case above, so
		// callers can tell the two apart.
		if (FhirContentUtility.isDeletedResource(nsv.getVersion()))
			throw new DtsFhirDeletedResourceException("CodeSystem with id '" + id + "' has been deleted.");
		// Full conversion, which can still return null when the namespace has no parent
		// association type.
		return convertNamespaceToCodeSystem(nsv, false);
	}
	
	private CodeSystem convertNamespaceToCodeSystem(NamespaceVersion nsv, boolean summary) throws Exception {
        logger.info("converting Namespace '" + nsv.getNamespace().getName() + "' Version '" + nsv.getVersion().getName() + "'");
		// parentType drives the child navigation in addCodeSystemConcept; without it the namespace
		// is skipped by returning null, and addResourceToContainer then adds nothing.
		parentType = namespaceUtility.getNamespaceParentAssociationType(nsv.getNamespace().getId());
        if (parentType == null) {
            return null;
        }
        // The search path reaches this method without setting nsv, and addCodeSystemAttributes and
        // addCodeSystemConcepts read the field, so it must be assigned before they run.
        this.nsv = nsv;
		codeSystem = new CodeSystem();
		// Meta is set only when a modified date is known.
		Calendar cal = FhirNamespaceUtility.getModifiedDate(nsv);
		if (cal != null)
			codeSystem.setMeta(FhirAttributeUtility.metaToAttribute(cal));
		// The URL comes from the namespace's properties, not the version's; with several FHIR_Url
		// entries the last one wins.
		for (TProperty prop : nsv.getNamespace().getProperties()) {
			if (prop.getPropertyType().getName().equals("FHIR_Url"))
				codeSystem.setUrl(FhirAttributeUtility.urlToAttribute(prop));
		}
		
		// Attributes go first, and addCodeSystemConcepts then always sets count, replacing any
		// value taken from a FHIR_Count property.
		addCodeSystemAttributes(nsv.getVersion(), summary);
		logger.info("Retrieving concepts for codesystem "+codeSystem.getName());
		addCodeSystemConcepts(summary);
		// getCount is not null here, because addCodeSystemConcepts sets it in both modes.
		logger.info("Done retrieving concepts for codesystem "+codeSystem.getName()+" (total: "+codeSystem.getCount().getValue()+")");
		//
		//  Default the status when none was set: unknown for local namespaces, active otherwise
		//
		CodeSystemParser parser = new CodeSystemParser(codeSystem);
		// An explicit FHIR_Status property takes precedence; the default applies only when no
		// status was read.
		if (parser.getStatus() == null)
			parser.setStatus(nsv.getNamespace().isLocal() ? PublicationStatusList.UNKNOWN : PublicationStatusList.ACTIVE);
		return codeSystem;
	}

    public Bundle convertNamespacesToCodeSystems(String request, Map<String, String[]> params) throws Exception{
		logger.info("Searching for CodeSystems");
        // The handler chooses the matching namespace versions from the request parameters.
        SearchHandler handler = new CodeSystemSearchHandler(namespaceDao, conceptDao, searchDao);
		FhirSearcher.FhirSearchResult result = FhirSearcher.searchResources(handler, params);
		logger.info(result.getResults().size() + " CodeSystems returned");
		// Passing this converter lets the result builder turn each search hit into a CodeSystem
		// through addResourceToContainer.
		Bundle bundle = SearchResultBuilder.buildResult(result, request, this);
		return bundle;
    }
	
	@Override
	public Uri addResourceToContainer(ResourceContainer cont, SearchResource resource, boolean isSummary) throws Exception {
        // The resource must be a CodeSystemResource, or the cast fails.
        CodeSystem codeSystem =	convertNamespaceToCodeSystem(((CodeSystemResource)resource).getNamespaceVersion(), isSummary);
        if (codeSystem == null) {
            return null;
        }
        cont.setCodeSystem(codeSystem);
        // The returned URL is null when the namespace has no FHIR_Url property.
        return codeSystem.getUrl();
	}
	
	public void delete(String fhirId) throws Exception {
        fhirId = URLDecoder.decode(fhirId, "UTF-8");
		NamespaceVersion nsv = namespaceUtility.getNamespaceVersionByFhirId(fhirId);
		if (nsv == null)
			throw new DtsFhirMissingResourceException("Unknown CodeSystem with id '" + fhirId + "'");
		TContentVersion ver = nsv.getVersion();
		// Deleting an already deleted version is a no-op, so repeated deletes succeed.
		if (FhirContentUtility.isDeletedResource(ver)) {
			// An already deleted resource is accepted without exception.
		}
		else if (!FhirContentUtility.isWorkingVersion(ver))
			throw new Exception("Delete failed. Only Working Version can be deleted.");
		else {
			// Only a working version reaches this point, and markDeleted records the deletion
			// through the namespace DAO.
			FhirAttributeUtility util = new FhirAttributeUtility(nsv.getNamespace(), nsv.getVersion(), namespaceDao);
			util.markDeleted();
		}
	}
    
    /**
     * Logs each parameter name followed by each of its values, one per line; every key must map to
     * a non-null array.
     */
    public static void printMap(Map<String, String[]> params) {
    	logger.info("find parms:");
    	for (String key : params.keySet()) {
    		logger.info("   " + key + ":");
    		for(String str : params.get(key))
    			logger.info("    '" + str + "'");
    	}
    }

    /**
     * Pairs a namespace with a sort value, which starts as null.
     */
    class SearchNamespace {
    	Object sortValue;
    	TNamespace space;
    	SearchNamespace(TNamespace ns) {
    		space = ns;
    		sortValue = null;
    	}
    }

    private void addCodeSystemConcepts(boolean summary) {
        int nsid = nsv.getNamespace().getId();
        TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
        // Snapshotting at the version's release date makes concept reads reflect that release.
        casd.setSnapshotDate(nsv.getVersion().getReleaseDate());
        int conCnt = 0;
        if (!summary) {
            // Only FHIR_ property types that exist in this namespace are requested, so
            // addConceptAttributes sees just those four kinds.
            addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Display", nsid);
            addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Definition", nsid);
            addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Designation", nsid);
            addPropertyTypeIfExists(casd.getPropertyTypes(), "FHIR_Property", nsid);
            // Child roots are the top of the hierarchy; each one is expanded recursively, and its
            // subtree size is added to conCnt.
            List<TConceptNode> nodes = navDao.getConceptChildRoots(casd, nsid);
            for (TConceptNode node : nodes) {
                conCnt += addCodeSystemConcept(node.getConcept(), codeSystem.getConcept(), casd, summary);
            }
        }
        else {
            TConceptSearchOptions copt = new TConceptSearchOptions();
            copt.setContentId(nsid);
            copt.setAttributeSetDescriptor(casd);
            // Summary mode builds no concept list and counts every concept whose name matches the
            // wildcard; the long count is narrowed to int.
            conCnt = (int)searchCountDao.countConceptsWithNameMatching("*", copt);
        }
        UnsignedInt count = new UnsignedInt();
        count.setValue(BigInteger.valueOf(conCnt));
        codeSystem.setCount(count);
    }
	
	/**
	 * A property type missing from the namespace is left out, not treated as an error.
	 */
	private void addPropertyTypeIfExists(List<TPropertyType> ptypes, String name, int nsid) {
        TPropertyType ptype = namespaceDao.findPropertyTypeByName(name, nsid);
        if (ptype != null) {
            ptypes.add(ptype);
        }
	}
	
	/**
	 * Returns the size of the subtree rooted at con; for example, a root with two leaf children
	 * returns 1 + 1 + 1 = 3. Children are added to this concept's own list, which nests the output
	 * to match the hierarchy.
	 */
	private int addCodeSystemConcept(TOntylogConcept con, List<CodeSystemConcept> conList, TConceptAttributeSetDescriptor casd, boolean summary) {
		CodeSystemConcept concept = new CodeSystemConcept();
		if (!summary) {
			// The node's concept is fetched again with casd so that its FHIR_ properties are
			// loaded before they are mapped.
			con = conceptDao.findConceptById(con.getId(), con.getNamespaceId(), casd);
			concept.setCode(FhirXmlUtil.getCode(con.getCode()));
			addConceptAttributes(con, concept);
			conList.add(concept);
		}
		int cnt = 1;
		logger.info("- retrieving children for concept "+con.getName());
		List<CodeSystemConcept> list = concept.getConcept();
		// Children are found through the parent association type set for the current conversion.
		TNavChildContext ctx = navDao.getAssociationNavChildContext(con, casd, parentType);
		for (TConceptNode node : ctx.getChildrens()) {
			cnt += addCodeSystemConcept(node.getConcept(), list, casd, summary);
		}
		return cnt;
	}
	
	/**
	 * Display and definition keep the last matching property, while designations and properties
	 * build up across all matches.
	 */
	private void addConceptAttributes(TOntylogConcept con, CodeSystemConcept concept) {
		for (TProperty prop : con.getProperties()) {
			String name = prop.getPropertyType().getName();
			if (name.equals("FHIR_Display"))
				concept.setDisplay(FhirXmlUtil.createString(prop.getValue()));
			else if (name.equals("FHIR_Definition"))
				concept.setDefinition(FhirXmlUtil.createString(prop.getValue()));
			else if (name.equals("FHIR_Designation"))
				concept.getDesignation().add(FhirAttributeUtility.csdesignationToAttribute(prop.getValue()));
			else if (name.equals("FHIR_Property"))
				concept.getProperty().add(FhirNamespaceUtility.getPropertyAttribute(prop.getValue()));			
		}
	}

	/**
	 * Adds the concept with its display name, if any, to the include.
	 */
	private void addConceptToCodeSystem(TConcept con, ValueSetInclude include) {
		// The code is always set, and the display only when getDisplayName finds a matching entry.
		ValueSetConcept concept = new ValueSetConcept();
		concept.setCode(FhirXmlUtil.getCode(con.getCode()));
		String display = getDisplayName(con);
		if (display != null)
			concept.setDisplay(FhirXmlUtil.createString(display));
		include.getConcept().add(concept);
	}

	/**
	 * The display comes from the concept's own FHIR_Display properties, with the last one winning.
	 */
	private void addConceptToCodeSystem(TOntylogConcept con, List<ValueSetConcept> conList) {
		ValueSetConcept vsconcept = new ValueSetConcept();
		vsconcept.setCode(FhirXmlUtil.getCode(con.getCode()));
		for (TProperty prop : con.getProperties())
			if (prop.getPropertyType().getName().equals("FHIR_Display"))
				vsconcept.setDisplay(FhirXmlUtil.createString(prop.getValue()));
		conList.add(vsconcept);
	}

	private String getDisplayName(TConcept concept) {
		// The key is the concept name followed by its namespace name in brackets, for example
		// Heart[Local]; when spaceMap has no entry for the id, the bracket holds the text null.
		String key = concept.getName() + "[" + spaceMap.get(concept.getNamespaceId()) + "]";
		// Version-level FHIR_Display properties are matched on their whole value, and the first
		// match returns the value of its first qualifier.
		for (TProperty prop : nsv.getVersion().getProperties()) {
			if (prop.getPropertyType().getName().equals("FHIR_Display"))
				if (prop.getValue().equals(key))
					return prop.getQualifiers().get(0).getValue();
		}
		return null;
	}
	
	/**
	 * Each FHIR_ property fills its matching field. Single-valued fields keep the last property
	 * seen, list fields such as contact, identifier and filter build up, and property types not
	 * listed here are ignored.
	 */
	private void addCodeSystemAttributes(TContentVersion version, boolean summary) throws Exception {
		HashMap<String, List<String>> extMap = new HashMap<String, List<String>>();
		for (TProperty prop : version.getProperties()) {
			String name = prop.getPropertyType().getName();
			if (name.equals("FHIR_CaseSensitive"))
				codeSystem.setCaseSensitive(FhirAttributeUtility.caseSensitiveToAttribute(prop));
			else if (name.equals("FHIR_Compositional")) {
				codeSystem.setCompositional(FhirAttributeUtility.compositionalToAttribute(prop));
			}
			else if (name.equals("FHIR_Contact"))
				codeSystem.getContact().add(FhirAttributeUtility.cscontactToAttribute(prop));
			else if (name.equals("FHIR_Content"))
				codeSystem.setContent(FhirAttributeUtility.contentToAttribute(prop));
			else if (name.equals("FHIR_Copyright")) {
				if (!summary) codeSystem.setCopyright(FhirAttributeUtility.copyrightToAttribute(prop));				
			}
			else if (name.equals("FHIR_Count"))
				codeSystem.setCount(FhirAttributeUtility.countToAttribute(prop));
			else if (name.equals("FHIR_Date"))
				codeSystem.setDate(FhirAttributeUtility.dateToAttribute(prop));
			else if (name.equals("FHIR_Description"))
				codeSystem.setDescription(FhirAttributeUtility.descriptionToAttribute(prop));
			else if (name.equals("FHIR_Experimental"))
				codeSystem.setExperimental(FhirAttributeUtility.experimentalToAttribute(prop));
			else if (name.equals("FHIR_Filter"))
				codeSystem.getFilter().add(FhirAttributeUtility.filterToAttribute(prop));
			else if (name.equals("FHIR_HierarchyMeaning"))
				codeSystem.setHierarchyMeaning(FhirAttributeUtility.hierarchyToAttribute(prop));
			else if (name.equals("FHIR_Id"))
				codeSystem.setId(FhirAttributeUtility.idToAttribute(prop));
			else if (name.equals("FHIR_Identifier"))
				codeSystem.getIdentifier().add(FhirAttributeUtility.identifierToAttribute(prop));
			else if (name.equals("FHIR_Jurisdiction"))
				codeSystem.getJurisdiction().add(FhirAttributeUtility.jurisdictionToAttribute(prop));
			else if (name.equals("FHIR_Name"))
				codeSystem.setName(FhirAttributeUtility.nameToAttribute(prop));
			else if (name.equals("FHIR_PropertyDef"))
				codeSystem.getProperty().add(FhirAttributeUtility.propertyDefToAttribute(prop));
			else if (name.equals("FHIR_Publisher"))
				codeSystem.setPublisher(FhirAttributeUtility.publisherToAttribute(prop));
			else if (name.equals("FHIR_Purpose")) {
				// Purpose is also left out of summaries.
				if (!summary) codeSystem.setPurpose(FhirAttributeUtility.purposeToAttribute(prop));				
			}
			else if (name.equals("FHIR_Status")) {
				codeSystem.setStatus(FhirAttributeUtility.dtsPropertyToPublicationStatus(prop));
			}
			else if (name.equals("FHIR_Supplements"))
				codeSystem.setSupplements(FhirAttributeUtility.supplementsToAttribute(prop));				
			else if (name.equals("FHIR_Title"))
				codeSystem.setTitle(FhirAttributeUtility.titleToAttribute(prop));
			else if (name.equals("FHIR_Use_Context")) {
				FhirAttributeUtility.usesToAttribute(prop);
				for (UsageContext cc : FhirAttributeUtility.usesToAttribute(prop)) {
					codeSystem.getUseContext().add(cc);
				}
			}
			else if (name.equals("FHIR_ValueSet"))
				codeSystem.setValueSet(FhirAttributeUtility.valueSetToAttribute(prop));
			else if (name.equals("FHIR_Version")) {
				codeSystem.setVersion(FhirAttributeUtility.versionToAttribute(prop));
			}
			else if (name.equals("FHIR_VersionNeeded"))
				codeSystem.setVersionNeeded(FhirAttributeUtility.versionNeededToAttribute(prop));
			else if (name.equals("FHIR_Ext")) {
				// extension values are grouped by the url before the first '|'
				String url = prop.getValue().substring(0, prop.getValue().indexOf("|"));
				if (!extMap.containsKey(url))
					extMap.put(url, new ArrayList<String>());
				extMap.get(url).add(prop.getValue());
			}
		}
		// Extensions are converted only when at least one FHIR_Ext property was found.
		if (extMap.size() > 0)
			FhirAttributeUtility.extensionsToAttributes(codeSystem, extMap);
	}
}
