/*
 * Turns a FHIR CodeSystem parsed from XML into DTS namespace content: a new namespace, a new
 * published version of an existing one, or a rewrite of the working version. Both public entry
 * points parse the XML and call the private convertCodeSystemToNamespace. That method checks id,
 * URL and version conflicts, collects every existing concept by code, creates or reuses the
 * namespace version, deletes its root concepts, and adds the submitted concept tree. Concepts
 * still in the collected map afterwards are set inactive, and the number added is stored as the
 * version's count property. oldConceptMap is only added to and never cleared, so reusing an
 * instance carries codes from earlier conversions into later ones.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirSubsetUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.CodeSystemConcept;
import org.hl7.fhir.UnsignedInt;
import org.slf4j.Logger;

/**
 * This class converts FHIR CodeSystem XML into a DTS namespace, creating a new
 * namespace, a new namespace version, or updating a working version.
 *
 */
public class FhirCodeSystemToNamespace {

	private static final TContentAttributeSetDescriptor ALL_CONTENT_ASD = new TContentAttributeSetDescriptor();
    private static final TConceptAttributeSetDescriptor NO_CONCEPT_ASD = new TConceptAttributeSetDescriptor();
   
	static {
		ALL_CONTENT_ASD.setAllPropertyTypes(true);
	}
	
    private static final boolean DEBUG = true;
	private final Logger logger = LoggerForEjbs.get();
    /**
     * Maps each code to its existing concept and is passed to addFhirConceptToNamespace for each
     * submitted concept; every entry still present afterwards is set inactive.
     */
    private HashMap<String, TOntylogConcept> oldConceptMap = new HashMap<String, TOntylogConcept>();
	private NamespaceDao namespaceDao;
    private ConceptDao conceptDao;
    private SearchDao searchDao;
    private FhirNamespaceUtility namespaceUtility;
    private TAuthority fhirAuthority;
    /**
     * Counts submitted concepts at all depths added in the last run; e.g. two top-level concepts
     * with three children between them give 5.
     */
    private int count;
    
	public FhirCodeSystemToNamespace(AuthorityDao authorityDao, NamespaceDao namespaceDao, ConceptNavDao navDao, ConceptDao conceptDao, SearchDao searchDao) 
			throws Exception {
		this.namespaceDao = namespaceDao;
		this.conceptDao = conceptDao;
		this.searchDao = searchDao;
		// Resolved once here and shared with the namespace utility built on the next line.
		fhirAuthority = FhirSubsetUtility.getFHIRAuthority(authorityDao);
        namespaceUtility = new FhirNamespaceUtility(namespaceDao,searchDao,navDao,conceptDao,fhirAuthority);

	}

	/**
	 * Add a CodeSystem from XML to a namespace
	 * @param id the fhir id of the namespace
	 * @param xml the fhir xml of the namespace
	 * @return the fhir id of the namespace
	 * @throws Exception
	 */
	public String updateNamespaceWithCodeSystem(String id, String xml) throws Exception {
		CodeSystem codeSystem;
		logger.info("update, reading codesystem xml ...");
		codeSystem = (CodeSystem) FhirXmlTranslator.getInstance().getResourceFromXml(xml, CodeSystem.class);
		// An id in the body must equal the request id; a body with no id is accepted, and the
		// request id governs.
		if (codeSystem.getId() != null && !codeSystem.getId().getValue().equals(id)) {
			throw new Exception("Request id does not equal CodeSystem id. ("+codeSystem.getId().getValue()+", "+id+")");
		}
		// If no namespace version has this id, the update acts as a create; an existing one must
		// be the working version.
		NamespaceVersion nsv = namespaceUtility.getNamespaceVersionByFhirId(id);
		if (nsv == null) {
			return convertCodeSystemToNamespace(codeSystem,null);
		} else {
			if (!FhirNamespaceUtility.isWorkingVersion(nsv.getVersion())) {
				throw new Exception("Only latest version of a Namespace can be updated.");
			}
			return convertCodeSystemToNamespace(codeSystem,nsv);
		}
	}

	/**
	 * Save a CodeSystem from XML to a namespace.
	 * @param xml the fhir xml for a codesystem
	 * @return the fhir id of the created namespace
	 * @throws Exception
	 */
	public String convertCodeSystemToNamespace(String xml) throws Exception {
		CodeSystem codeSystem;
		logger.info("save, reading namespace xml ...");
		codeSystem = (CodeSystem) FhirXmlTranslator.getInstance().getResourceFromXml(xml, CodeSystem.class);
		return convertCodeSystemToNamespace(codeSystem,null);
	}
	
	/**
	 * With nsv null, this makes a new namespace or a new version of the namespace at the
	 * CodeSystem URL; otherwise nsv's namespace is rewritten in place. Any failure, including the
	 * conflict checks, is printed and rethrown as a RuntimeException with the original as cause.
	 */
	private String convertCodeSystemToNamespace(CodeSystem codeSystem, NamespaceVersion nsv) throws Exception {
		TNamespace namespace = null;
		TNamespace oldNamespace = null;
		// Set when a deleted version carrying the submitted id is itself the working version, so
		// that version is reused instead of publishing another.
		boolean noPublish = false;
		
		try {
			logger.info("converting codesystem='"+(codeSystem.getName()==null?"":codeSystem.getName().getValue())+"' with"+(nsv == null?"out":"")+" update");
			if (nsv == null) {
				namespace = null;
				// Looks up by URL only; onsv is used without a null check, and a null namespace
				// inside it means no code system exists at that URL.
				NamespaceVersion onsv = namespaceUtility.getNamespaceVersion(codeSystem.getUrl(),null,null,false,FhirContentUtility.ResourceType.CODE_SYSTEM);
				oldNamespace = onsv.getNamespace();
				if (oldNamespace == null) {
					logger.info("converting to new namespace");
				} else {
					logger.info("converting to new namespace version");
					// A version name may be reused only if the version that holds it was deleted.
					if (codeSystem.getVersion() != null) {
						TContentVersion version = namespaceUtility.getVersionByFhirName(oldNamespace,codeSystem.getVersion().getValue());
						if (version != null && !FhirNamespaceUtility.isDeletedResource(version)) {
							throw new Exception("Submitted version '"+codeSystem.getVersion().getValue()+"' already exists on CodeSystem.");
						}
					}
				}
			} else {
				oldNamespace = namespace = nsv.getNamespace();
				// A URL in the body must match the namespace's URL; leaving it out skips the
				// check.
				if (codeSystem.getUrl() != null
						&& !codeSystem.getUrl().getValue().equals(namespaceUtility.getURLString(namespace))) {
					throw new Exception("Update URL does not match requested CodeSystem URL.");
				}
				if (codeSystem.getVersion() != null) {
					TContentVersion version = namespaceUtility.getVersionByFhirName(namespace,codeSystem.getVersion().getValue());
					// On update, the submitted version name may match only a deleted version or
					// the working version.
					if (version != null 
							&& !FhirNamespaceUtility.isDeletedResource(version) 
							&& !FhirNamespaceUtility.isWorkingVersion(version)) {
						throw new Exception("Submitted version '"+codeSystem.getVersion().getValue()+"' already exists on CodeSystem in non-Working Namespace Version.");
					}
				}
	
			}
			// Runs for both new versions and updates: it checks the id, then gathers the old
			// concepts so they can be retired.
			if (oldNamespace != null) {
				if (codeSystem.getId() != null && !codeSystem.getId().getValue().equals("")) {
					String idName = codeSystem.getId().getValue();
					TContentVersion ver = namespaceUtility.getVersionByFhirId(oldNamespace,idName);
					if (ver != null) {
						// namespace is still null only on the new-version path, where a live
						// version with this id is a conflict; on update, the id must belong to the
						// working version.
						if (namespace==null) {
							if (!FhirNamespaceUtility.isDeletedResource(ver)) {
								throw new Exception("Submitted id '"+idName+"' already exists on CodeSystem.");
							} else {								
								noPublish = FhirNamespaceUtility.isWorkingVersion(ver);
							}
						} else {
							if (!FhirNamespaceUtility.isWorkingVersion(ver)) {
								throw new Exception("Cannot write to non-Working Namespace Version.");
							}
						}
					}
				}
				TConceptSearchOptions sopts = new TConceptSearchOptions();
				sopts.setAttributeSetDescriptor(NO_CONCEPT_ASD);
				sopts.setContentId(oldNamespace.getId());
				sopts.setStatus(null);
				logger.info("gathering concepts for namespace '"+oldNamespace.getName()+"' ...");
				// A wildcard name match over the old namespace collects its concepts; a later
				// concept with the same code overwrites an earlier one in the map.
				List<TOntylogConcept> conList = searchDao.findConceptsWithNameMatching("*", sopts);
				for (TOntylogConcept con:conList) {
					oldConceptMap.put(con.getCode(), con);
				}	
			}
					
			logger.info("found "+oldConceptMap.size()+" old concepts");
			// For a new version of an existing namespace, publish first unless the deleted working
			// version is being reused; for a new namespace, namespace stays null and
			// createNamespace makes one.
			if (namespace==null && oldNamespace != null) {
				if (!noPublish) {
					namespace = namespaceUtility.publishVersion(oldNamespace);
				} else {
					namespace = oldNamespace;
				}
			}
			nsv = namespaceUtility.createNamespace(codeSystem,namespace);
			logger.info("NamespaceVersion "+nsv+" returned from create");
			// Existing roots are deleted before the new tree is added, so the tree is built afresh
			// rather than merged at the root level.
			List<TOntylogConcept> roots = namespaceUtility.getNamespaceRoots(nsv.getNamespace());
			for (TOntylogConcept root:roots) {
				namespaceUtility.deleteRootConcept(root);
			}
			// Flushes the pending deletes and clears the session before concepts are added.
			namespaceDao.flushAndClear();
			addConceptsToNamespace(codeSystem,nsv.getNamespace());	
			logger.info("new concept count="+count);
	        //reset version's count property
			//
			FhirAttributeUtility converter = new FhirAttributeUtility(nsv.getNamespace(),nsv.getVersion(),namespaceDao);
			// The count becomes a FHIR unsignedInt through its decimal string, e.g. 5 becomes
			// BigInteger 5, and is written to the version's count property.
			UnsignedInt ucount = new UnsignedInt();
			ucount.setValue(new BigInteger(count+""));
			converter.countToProperty(ucount);
			logger.info("NamespaceVersion "+nsv+" updated");
			// The returned FHIR id comes from the content version, not from the request.
			return FhirNamespaceUtility.getIdForContentVersion(nsv.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}	
	
	/**
	 * Walks the concept tree depth first and fails on the first code already in oldConceptMap; a
	 * null child list ends that branch.
	 */
	private void validateConcepts(List<CodeSystemConcept> conList) throws Exception {
		if (conList == null) {
			return;
		}
		for (CodeSystemConcept concept:conList) {
			String code = concept.getCode().getValue();
			if (oldConceptMap.containsKey(code)) {
				throw new Exception("Duplicate code '"+code+"' in CodeSystem.");
			}
			validateConcepts(concept.getConcept());
		}
	}

	private void addConceptsToNamespace(CodeSystem codeSystem, TNamespace ns) throws Exception {
		String nsname = ns.getName();
		logger.info("adding concepts to namespace '"+nsname+"'");
		logger.info("creating "+codeSystem.getConcept().size()+" top level concepts");
		// Reset on each call, so the count covers only this conversion.
		count = 0;
		for (CodeSystemConcept concept:codeSystem.getConcept()) {
			addConceptToCodeSystemNamespace(concept,ns,null,oldConceptMap);	
		}
		// inactivate any concepts leftover in oldConceptMap
		// 
		for (String code:oldConceptMap.keySet()) {
			TOntylogConcept con = oldConceptMap.get(code);
			if (con != null && con.getStatus() != TItemStatus.INACTIVE) {
				con.setStatus(TItemStatus.INACTIVE);
				conceptDao.updateConcept(con,con);
			}
		}

	}

	private TOntylogConcept addConceptToCodeSystemNamespace(CodeSystemConcept concept, 
			TNamespace ns, 
			TOntylogConcept parent,
			HashMap<String,TOntylogConcept> conceptMap) throws Exception {	
		// The concept made for this node becomes the parent of its children, so the build is depth
		// first and each parent exists before its children.
		parent = namespaceUtility.addFhirConceptToNamespace(concept, ns, parent, conceptMap);
		count++;
		for (CodeSystemConcept child:concept.getConcept()) {
			addConceptToCodeSystemNamespace(child,ns,parent,conceptMap);
		}
		return parent;
	}

}
