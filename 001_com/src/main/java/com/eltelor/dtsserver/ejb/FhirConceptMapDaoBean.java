/*
 * Answers FHIR ConceptMap queries and deletions against the "FHIR Concept Maps" namespace. A map
 * is a concept there carrying FHIR_Id, FHIR_Url and FHIR_Version properties, paired with an
 * association type of the same name. Its entries are associations of that type from source
 * concepts to target concepts. Each entry is qualified by FHIR_FromSystem and FHIR_ToSystem values
 * of the form "system|version". Translation resolves the source system URI to a namespace, loads
 * the source concept with the map's association types, and keeps the targets whose qualifiers
 * match the requested systems. Deletion removes the associations first, then the association type,
 * then the map concept.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.common.DtsDataUtil;
import com.eltelor.dtsserver.dao.local.FhirConceptMapDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.CommonDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.NamespaceVersion;
import com.eltelor.dtsserver.fhir.conceptmap.closure.FhirClosureProcessor;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptMapElement;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.util.DtsDataModelFactory;
import com.eltelor.dtsserver.util.fhir.valueset.FhirSystemNotFoundException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;

@Stateless(name="FhirConceptMapDaoEJB")
@Remote(FhirConceptMapDao.class)
@Local(FhirConceptMapDaoLocal.class)
@DeclareRoles( {"apelondts", "apelondtsadmin"} )
@RolesAllowed( {"apelondts", "apelondtsadmin"} )
public class FhirConceptMapDaoBean implements FhirConceptMapDaoLocal {
	private static final Logger logger = LoggerForEjbs.get();
	private static boolean DEBUG = true;
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@EJB
	private AuthorityDao authorityDao;
	@EJB
	private NamespaceDaoLocal namespaceDao;
	@EJB
	private SearchDao searchDao;
	@EJB
	private ConceptDao conceptDao;
	@EJB
	private SubsetDao subsetDao;
	@EJB
	private ConceptNavDao conceptNavDao;
	@EJB
	private OntylogDao ontylogDao;
	@EJB
	private CommonDao commonDao;

	// Created on first use by getNamespaceUtil and then reused by this bean instance; every
	// URI-to-namespace and value-set-to-code-system lookup here goes through it.
	private FhirNamespaceUtility nsUtil;

 	/**
 	 * Find Top Level Concept Map Namespace
 	 * @return
 	 */
	public TNamespace findConceptMapNamespace(){
		// The map lookups below scope their property, association type and search calls to this
		// namespace's id.
		String namespaceName = "FHIR Concept Maps";
		TNamespace rtn = namespaceDao.findNamespaceByName(namespaceName, new TContentAttributeSetDescriptor());
		return rtn;
	}
 	
	@Override
	public List<TConcept> findMappedConcepts(
			CodeSystemConceptMapDvo dvo, String name) throws Exception {
		List<TAssociationType> associationTypes = null;
		boolean isFhirMap = true;
		// Searches by URL when one is given; with no URL, it searches by version alone only when
		// the name is also empty. For example, URL empty, name "m1", version "2" skips this and
		// falls through to the FHIR id lookup.
		if (!dvo.isUrlEmpty() || (dvo.isNameEmpty() && !dvo.isVersionEmpty())) {
	    	associationTypes = findAssociationTypeByUrlAndVersion(dvo.getConceptMapUrl(), dvo.getConceptMapVersion());
	    	isFhirMap = true;
		}
	    // Falls back to the FHIR id when the URL/version search was not run or found nothing; the
	    // version, if any, still narrows the match.
	    if (name!=null && name.length()>0 && 
	    	(associationTypes==null || associationTypes.size()<1)) {
	    	associationTypes = new ArrayList<TAssociationType>();
	    	TAssociationType byId = findAssociationTypeByFhirId(name, dvo.getConceptMapVersion());
	    	if (byId!=null)
	    		associationTypes.add(byId);
	    	isFhirMap = true;
	    }
	    // An unresolvable map yields an empty list rather than null or an exception.
	    if(associationTypes!=null && associationTypes.size()>=1)
	    	return findMappedConcept(dvo, associationTypes, isFhirMap);
	    else
	    	return new ArrayList<TConcept>();
	}
	
	
	@Override
	public List<TConcept> findMappedConcepts(String code, String sourceSystem, String sourceVersion,
			String target, String targetVersion) throws Exception {
		// Throws FhirSystemNotFoundException when the source URI does not resolve to a code system
		// namespace.
		int srcNsid = getNsidForSystemUri(sourceSystem, sourceVersion);
		int cmns = findConceptMapNamespace().getId();

		if (srcNsid<0) 
			throw new FhirSystemNotFoundException("Unable to find code system URI: "+sourceSystem);
		
	    //Check for ValueSet
	    String targetSystem = getNamespaceUtil().findCodeSystemForValueSet(target);
	    if (targetSystem==null)
	    	targetSystem = target;
		// With target "sysB" and version "3" this gives "sysB|3", so a qualifier "sysB|3" or
		// "sysB|3.1" matches; with no version it is "sysB|", which matches any version of sysB.
		String targetqv = targetSystem+"|";
	    if (targetVersion!=null && targetVersion.length()>0 && !targetVersion.equals("null")) {
	    	targetqv+=targetVersion;
		}
	    TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
	    // Loads every association type, up to 999 attributes, so the map associations come back
	    // with the concept and can be filtered below.
	    casd.setAllAssociationTypes(true);
	    casd.setAttributesLimit(999);
	    TConcept con = getConceptForCode(code, srcNsid, casd);
	    if (con==null)
	    	throw new Exception("Unable to find code '" + code + "' in source system URI: " + sourceSystem);
	    
	    List<TConcept> rtn = new ArrayList<TConcept>();
	    boolean matched;
	    for(TConceptAssociation a: con.getAssociations()) {
	    	// Only associations whose type belongs to the concept-map namespace count as map
	    	// entries.
	    	if (a.getAssociationType().getNamespaceId()==cmns) {
		    	matched = false;
		    	for(TQualifier q: a.getQualifiers()) {
		    		if (q.getQualifierType().getName().equals("FHIR_ToSystem")) {
		    			// A bare system value matches exactly; a "system|version" value matches by
		    			// prefix. The first matching FHIR_ToSystem qualifier is enough.
		    			if (q.getValue().equals(targetSystem) || q.getValue().startsWith(targetqv)) {
		    				matched = true;
		    				break;
		    			}
		    		}
		    	}
		    	if (matched)
		    		rtn.add(DtsDataModelFactory.toConcept(a.getToConcept()));
	    	}
	    }
	    // When nothing matched and the target was not resolved through a value set, the target
	    // must at least exist as a code system. That lookup throws FhirSystemNotFoundException if
	    // it does not.
	    if (rtn.size()<1 && targetSystem.equals(target)) {
	    	if (getNsidForSystemUri(target, targetVersion)<0)
	    		throw new FhirSystemNotFoundException("Unable to find value set or code system URI: "+target);
	    }
	    return rtn;
	}
	
	
	@Override
	public TConcept findConcept(String sourceSystemName, String sourceVersionName, String sourceConceptCode)
			throws Exception {
		// The concept is fetched with an empty attribute set, so no associations are loaded.
		int srcNsid = getNsidForSystemUri(sourceSystemName, sourceVersionName);
		return getConceptForCode(sourceConceptCode, srcNsid, null);
	}
	

	// Passing -1 for offset and page size turns paging off, so every entry is returned.
	public List<TConceptMapElement> getConceptMapElements(int namespaceId, String fhirId) {
		return getConceptMapElements(namespaceId, fhirId, -1, -1);
	}
	
	/**
	 * This returns a list of TConceptMapElements.
	 */
	@Override
	public List<TConceptMapElement> getConceptMapElements(int namespaceId, String fhirId, int offset, int pageSize) {
		List<TConceptMapElement> rtn = new ArrayList<TConceptMapElement>();
		logger.info("Getting ConceptMap Elements...");
		
		// The map is found by FHIR id with any version; the first match wins. Without it the
		// result is an empty list.
		TAssociationType atype = findAssociationTypeByFhirId(fhirId, null);
		if(atype==null)
			return rtn;
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		casd.getAssociationTypes().add(atype);
        TConceptSearchOptions opts =
                new TConceptSearchOptions();
        opts.setAttributeSetDescriptor(casd);
		opts.setContentId(-1);
		opts.setLimit(Integer.MAX_VALUE);
	    // Paging applies only for positive values; a positive page size replaces the
	    // Integer.MAX_VALUE limit.
	    if (offset>0) 
	    	opts.setFirstResult(offset);
	    if (pageSize>0)
	    	opts.setLimit(pageSize);
		List<TOntylogConcept> srcConcepts = searchDao.findConceptsWithConceptAssociationMatching(
				atype, "*", opts);

		// Each association of each returned source concept becomes one element, so a concept with
		// two map associations yields two elements.
		for (TOntylogConcept srcConcept: srcConcepts) {
			for(TConceptAssociation a : srcConcept.getAssociations()) {
				TConceptMapElement map = new TConceptMapElement();
				// The element is keyed by an iid combined from the association's namespace id and
				// id.
				map.setAssociationIid(DtsDataUtil.toIid(a.getNamespaceId(), a.getId()));
				map.setFhirId(fhirId);
				map.setSourceNamespaceId(srcConcept.getNamespaceId());
				map.setSourceCode(srcConcept.getCode());
				map.setTargetNamespaceId(a.getToConcept().getNamespaceId());
				map.setTargetCode(a.getToConcept().getCode());
				String[] v;
				for(TQualifier q : a.getQualifiers()) {
					if (q.getQualifierType().getName().equals("FHIR_Comments")) {
						map.setComments(q.getValue());
					}
					if (q.getQualifierType().getName().equals("FHIR_MappingCategory")) {
						map.setMappingCategory(q.getValue());
					}
					if (q.getQualifierType().getName().equals("FHIR_FromSystem")) {
						// A value "sysA|1.0" sets system sysA and version 1.0. "sysA", "sysA|" and
						// "sysA|null" set only the system.
						v = q.getValue().split("\\|");
						map.setSourceSystem(v[0]);
						if (v.length>1 && v[1].length()>0 && !v[1].equals("null"))
						map.setSourceVersion(v[1]);
					}
					if (q.getQualifierType().getName().equals("FHIR_ToSystem")) {
						v = q.getValue().split("\\|");
						map.setTargetSystem(v[0]);
						if (v.length>1 && v[1].length()>0 && !v[1].equals("null"))
							map.setTargetVersion(v[1]);
					}
				}
				rtn.add(map);
			}
		}
	    
		return rtn;
	}
    
	@Override
	public boolean conceptMapExists(String fhirId) {
		// True exactly when some association type is found for this FHIR id, in any version.
		TAssociationType atype = findAssociationTypeByFhirId(fhirId, null);
		if(atype==null)
			return false;
		return true;
	}
	
	@Override
	public String doClosure(String name, Map<String, String[]>params, String version) {
		
	    try {	
	    	// A new processor is built for each call from this bean's injected DAOs.
	    	FhirClosureProcessor processor = new FhirClosureProcessor(namespaceDao, searchDao, authorityDao, subsetDao, ontylogDao);
			String rtn = processor.doClosure(name, params, version);
			return rtn;
		} catch (Exception exp) {
			// Any exception becomes an OperationOutcome error document, so callers get a string
			// back instead of a thrown exception.
			return FhirXmlUtil.buildErrorOperationOutcome(exp);
		}			
	}

	@Override
	public boolean deleteConceptMap(String fhirId) {
		TNamespace namespace = findConceptMapNamespace();
		// Elements go first because their type lookup goes through the map concept's FHIR_Id
		// property, and that concept is removed in the next step. True if either step found
		// something to delete.
		boolean foundElements = deleteConceptMapElements(fhirId, namespace);
		boolean foundConcept = deleteConceptMapConcept(fhirId, namespace);
		return foundElements||foundConcept;
	}
	
	/**
	 * Find ConceptAssociationTypes for this ConceptMap, using FhirId
	 * @param fhirId
	 * @return
	 */
	private TAssociationType findAssociationTypeByFhirId(String fhirId, String cmVersion) {
		TNamespace mapNamespace=findConceptMapNamespace();
		// The FHIR_Id property finds the map concept; only the FHIR_Version property is loaded
		// onto the results, so the version loop below sees version values.
		TPropertyType urlPropType=namespaceDao.findPropertyTypeByName("FHIR_Id", mapNamespace.getId());
		TPropertyType verPropType=namespaceDao.findPropertyTypeByName("FHIR_Version", mapNamespace.getId());
		
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		casd.getPropertyTypes().add(verPropType);
		TConceptSearchOptions opts = new TConceptSearchOptions();
		opts.setContentId(mapNamespace.getId());
		opts.setAttributeSetDescriptor(casd);
		List<TOntylogConcept> types = searchDao.findConceptsWithPropertyMatching(urlPropType, fhirId, opts);
		logger.info("Map concepts for id "+fhirId+" = "+types.size());
		if (types!=null && types.size()>0) {
	    	// With no version, the first concept found supplies the association type name,
	    	// whatever its version.
	    	if (cmVersion==null || cmVersion.length()<=0)
	    		return namespaceDao.findAssociationTypeByName(types.get(0).getName(),mapNamespace.getId());
	    	else {
	    		// With a version, the first concept whose FHIR_Version equals it exactly is
	    		// chosen; if none does, null is returned.
	    		for (TOntylogConcept type: types) {
	    			for (TProperty ver: type.getProperties()) {
	    				if (cmVersion.equals(ver.getValue())) {
				    		return namespaceDao.findAssociationTypeByName(type.getName(),mapNamespace.getId());
	    				}
	    			}
	    		}
	    	}
		}
		logger.info("No assoc found for id "+fhirId+" version "+cmVersion);
		return null;
	}
	
	/**
	 * Find ConceptAssociationType for this ConceptMap, using its name
	 * @param associationTypeName
	 * @return
	 */
	private TAssociationType findAssociationTypeByName(String associationTypeName) {
		TNamespace mapNamespace = findConceptMapNamespace();
		return namespaceDao.findAssociationTypeByName(associationTypeName, mapNamespace.getId());
	}

	/**
	 * Find ConceptAssociationType for this ConceptMap, using the namespace name that shares the association name
	 * @param namespaceName
	 * @return
	 */
	private TAssociationType findAssociationTypeByNamespaceName(String namespaceName) {
		TNamespace namespace = namespaceDao.findNamespaceByName(namespaceName, new TContentAttributeSetDescriptor());
		if(namespace!=null) {
			List<TAssociationType> types = namespaceDao.getAssociationTypes(namespace.getId());
			if (types!=null && types.size()>0)
				return types.get(0);
		}
		return null;
	}
	
	/**
	 * Find ConceptAssociationType for this ConceptMap, by FHIR url and optional version
	 * @param cmUrl
	 * @param cmVersion
	 * @return
	 */
	private List<TAssociationType> findAssociationTypeByUrlAndVersion(String cmUrl, String cmVersion) {
		List<TAssociationType> ats = new ArrayList<TAssociationType>();
		TNamespace mapNamespace=findConceptMapNamespace();
		TPropertyType urlPropType=namespaceDao.findPropertyTypeByName("FHIR_Url", mapNamespace.getId());
		TPropertyType verPropType=namespaceDao.findPropertyTypeByName("FHIR_Version", mapNamespace.getId());
		
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		casd.getPropertyTypes().add(verPropType);
		TConceptSearchOptions opts = new TConceptSearchOptions();
		opts.setContentId(mapNamespace.getId());
		opts.setAttributeSetDescriptor(casd);
		List<TOntylogConcept> types = null;
		// URL takes precedence; the version is searched alone only when no URL is given. With
		// neither, nothing is searched and null is returned.
		if (cmUrl!=null && cmUrl.length()>0) {
			types = searchDao.findConceptsWithPropertyMatching(urlPropType, cmUrl, opts);
			logger.info("Maps for url "+cmUrl+" = "+types.size());
		}
		else if (cmVersion!=null && cmVersion.length()>0) {
			types = searchDao.findConceptsWithPropertyMatching(verPropType, cmVersion, opts);
			logger.info("Maps for version "+cmVersion+" = "+types.size());
		}
		
		// When a version is given, it also filters the URL matches, so the result can be an empty
		// list. Null is returned only when the search found no concepts at all.
		if (types!=null && types.size()>0) {
	    	if (cmVersion!=null && cmVersion.length()>0) {
	    		for (TOntylogConcept type: types) {
	    			for (TProperty ver: type.getProperties()) {
	    				if (cmVersion.equals(ver.getValue())) {
	    					// Each concept's name is looked up as an association type in that
	    					// concept's own namespace.
	    					ats.add(namespaceDao.findAssociationTypeByName(type.getName(),type.getNamespaceId()));
	    				}
	    			}
	    		}

	    	}
	    	else {
	    		for (TOntylogConcept type: types) {
	    			ats.add(namespaceDao.findAssociationTypeByName(type.getName(),type.getNamespaceId()));
	    		}
	    	}
	    	return ats;
    	}
		logger.info("No assoc found for url "+cmUrl+" version "+cmVersion);
		return null;
	}
	
	
	private List<TConcept> findMappedConcept(
			CodeSystemConceptMapDvo dvo, List<TAssociationType> associationTypes, boolean isFhirMap) throws Exception {
		int sourceNsid = getNsidForSystemUri(dvo.getSystem(), dvo.getVersion());
		String sourceVersion = dvo.getVersion();
		// A missing version, or the literal "null", becomes empty, so the prefix "sysA|" matches
		// any version of sysA.
		if (sourceVersion==null || sourceVersion.equals("null"))
			sourceVersion="";
		String sourceqv = dvo.getSystem()+"|"+sourceVersion;
		String targetSystem = dvo.getTargetsystem();
	    // An explicit target system wins; otherwise the target value set is resolved to its code
	    // system, or, failing that, the target is used as is.
	    if (targetSystem==null && dvo.getTarget()!=null)
	    	targetSystem = getNamespaceUtil().findCodeSystemForValueSet(dvo.getTarget());
	    if (targetSystem==null)
	    	targetSystem = dvo.getTarget();
	    String targetVersion = dvo.getTargetversion();
	    if (targetVersion==null||targetVersion.equals("null"))
	    	targetVersion="";
		String targetqv = targetSystem+"|"+targetVersion;
		
	    TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		// Only the chosen map association types are loaded onto the source concept.
		if(associationTypes!=null&&associationTypes.size()>0)
			casd.getAssociationTypes().addAll(associationTypes);
		
		TConcept srcConcept = getConceptForCode(dvo.getCode(), sourceNsid, casd);
		if (srcConcept==null)
			throw new Exception("Unable to find code '" + dvo.getCode() + "' in source system URI: " + dvo.getSystem());
		logger.info(  "got concept ["+srcConcept.getName()+"], assoc count "+srcConcept.getAssociations().size());
		
		List<TConcept> rtn = new ArrayList<TConcept>();
		TConcept toConcept;
		boolean srcMatched, tgtMatched;
		for(TConceptAssociation a : srcConcept.getAssociations()) {
			toConcept = DtsDataModelFactory.toConcept(a.getToConcept());
			logger.info("Association ["+a.getAssociationType().getName()+"] to ["+toConcept.getName()+"]");
			
			// Every caller in this class passes true, so qualifier filtering always runs here.
			if (isFhirMap) {
				srcMatched = false;
				tgtMatched = false;
				for(TQualifier qual : a.getQualifiers()) {
					
		    		if (qual.getQualifierType().getName().equals("FHIR_FromSystem")) {
		    			if (qual.getValue().equals(dvo.getSystem()) || qual.getValue().startsWith(sourceqv)) {
		    				srcMatched = true;
		    			}
		    		}
		    		if (qual.getQualifierType().getName().equals("FHIR_ToSystem")) {
		    			if (qual.getValue().equals(targetSystem) || qual.getValue().startsWith(targetqv)) {
		    				tgtMatched = true;
		    			}
		    		}
		    		if (srcMatched && tgtMatched)
		    			break;
		    	}
				// An association is kept when either side matches. For example, a FHIR_FromSystem
				// of "sysA|2" with requested sysA and no version matches the source, and that
				// alone keeps it even if the target system differs.
				if (!srcMatched && !tgtMatched) 
		    		continue;
			}
			// Duplicates are detected by namespace id plus concept id, so a target reached through
			// several map associations appears once, in first-seen order.
			boolean already = false;
    		for(TConcept existing: rtn) {
    			already = (existing.getNamespaceId()==toConcept.getNamespaceId() && existing.getId()==toConcept.getId());
    			if (already)
    				break;
    		}
    		if (!already)
        		rtn.add(toConcept);
		}
		return rtn;
	}
	
	// Collects every association of the map's type across all namespaces, without paging, for
	// deletion.
	private List<TConceptAssociation> getAssociations(int namespaceId, String fhirId){
		List<TConceptAssociation> rtn = new ArrayList<TConceptAssociation>();
		TAssociationType atype = findAssociationTypeByFhirId(fhirId, null);
		if(atype==null)
			return rtn;
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
		casd.getAssociationTypes().add(atype);
        TConceptSearchOptions opts =
                new TConceptSearchOptions();
        opts.setAttributeSetDescriptor(casd);
        opts.setContentId(-1);
		opts.setLimit(Integer.MAX_VALUE);
		List<TOntylogConcept> srcConcepts = searchDao.findConceptsWithConceptAssociationMatching(
				atype, "*", opts);
		for (TOntylogConcept srcConcept: srcConcepts) {
			for(TConceptAssociation a : srcConcept.getAssociations()) {
				rtn.add(a);
			}
		}
	    
		return rtn;
		
	}

	
	private boolean deleteConceptMapElements(String fhirId, TNamespace namespace) {
		logger.info("Deleting concept map associations.");
		boolean deletedAssociations=false;
		if(namespace==null) {
			return false;
		}
		int namespaceId=namespace.getId();
		List<TConceptAssociation> list = getAssociations(namespaceId, fhirId);
		for(TConceptAssociation ass:list) {
			conceptDao.deleteAssociation(ass);
			// Flushing after each delete writes it to the database right away, before the next
			// association is processed.
			entityManager.flush();
			deletedAssociations=true;

		}
		// The association type is removed only after its associations are deleted.
		deleteConceptAssociationTypes(fhirId);
		logger.info("Done deleting concept map associations");
		return deletedAssociations;
	}
	
	private boolean deleteConceptMapConcept(String fhirId, TNamespace namespace) {
		if(namespace==null) {
			return false;
		}
		
		int namespaceId=namespace.getId();
		// The map concept is looked up by a name equal to the FHIR id.
		TConcept concept=conceptDao.findConceptByName(fhirId, namespaceId, new TConceptAttributeSetDescriptor());
		if(concept!=null) {
			conceptDao.deleteConcept(concept);
			return true;
		}
		return false;
	}
	
	/**
	 * Delete ConceptAssociation Type for this ConceptMap by FhirId
	 * @param fhirId
	 */
	private void deleteConceptAssociationTypes(String fhirId) {
		// A type found through the FHIR id is deleted alone; the name-prefix sweep below runs only
		// when that lookup fails.
		TAssociationType atype = findAssociationTypeByFhirId(fhirId, null);
		if(atype!=null) {
			namespaceDao.deleteAssociationType(atype);
		}
		else {
			// no type found by FHIR id; remove any types whose name starts with "<fhirId>:"
			TNamespace namespace  = findConceptMapNamespace();
			int namespaceId = namespace.getId();
			List<TAssociationType> types = namespaceDao.getAssociationTypes(namespaceId);
			if (types==null)
				return;
			for (TAssociationType atype2: types) {
				// With fhirId "m1", types named "m1:a" and "m1:b" are deleted, but "m10:a" is not,
				// because the prefix includes the colon.
				if(atype2.getName().startsWith(fhirId+":")) {
					namespaceDao.deleteAssociationType(atype2);
				}
			}
		}
	}

	/* 
	 * NamespaceVersion utility calls
	 */

	public String getCodeSystemForNsid(int nsid) {
		// Any failure in the lookup is printed, and null is returned instead.
		try{
			return getNamespaceUtil().getNamespaceUrl(nsid);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private int getNsidForSystemUri (String uri, String ver) throws Exception {
		NamespaceVersion nsv = 
	    		getNamespaceUtil().getNamespaceVersion(uri, ver, null, true, FhirContentUtility.ResourceType.CODE_SYSTEM);
	    if (nsv!=null)
	    	return nsv.getNamespace().getId();
	    throw new FhirSystemNotFoundException("No CodeSystem found for '"+uri+"'");
	}

	
	/**
	 * Find TConcept by Code
	 * @param code
	 * @param nsid
	 * @return
	 */
	private TConcept getConceptForCode(String code, int nsid, TConceptAttributeSetDescriptor casd) {
		// When the namespace defines a "Code in Source" property, codes are matched against that
		// property's values rather than the concept code.
		TPropertyType cis = namespaceDao.findPropertyTypeByName("Code in Source", nsid);
		if (cis!=null) {
			TConceptSearchOptions opts =
	                new TConceptSearchOptions();
			opts.setContentId(nsid);
			if (casd==null)
	            opts.setAttributeSetDescriptor(new TConceptAttributeSetDescriptor());
			else
	            opts.setAttributeSetDescriptor(casd);
			List<TOntylogConcept> cons =
	                searchDao.findConceptsWithPropertyMatching(cis, code, opts);
			// Only the first match is used; no match yields null.
			if (cons==null || cons.size()<1)
				return null;
			return cons.get(0);
		}
		// A null attribute set is replaced by an empty one, so only the bare concept is loaded.
		if (casd==null)
			return conceptDao.findConceptByCode(code, nsid, new TConceptAttributeSetDescriptor());
		return conceptDao.findConceptByCode(code, nsid, casd);
	}
	
	@Override
	public FhirNamespaceUtility getNamespaceUtil() {
		if (nsUtil==null)
			nsUtil = new FhirNamespaceUtility(namespaceDao, searchDao, conceptNavDao, conceptDao, null);
		return nsUtil;
	}
	
}
