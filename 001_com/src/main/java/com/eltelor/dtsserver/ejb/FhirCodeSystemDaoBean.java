/*
 * Serves FHIR CodeSystem operations as XML strings. Each call builds a converter or processor from
 * the injected DAOs and turns its result into XML with FhirXmlTranslator. Save and update turn the
 * posted CodeSystem into a namespace, then pass that namespace's "Parent Of" associations to
 * ClassifierDataWriterBean.writeSupsPlus. Read, validate, lookup and subsumes return translated
 * resources, and delete returns an informational OperationOutcome. navDao and conceptNavDao are
 * two injections of the same ConceptNavDao type: the first goes to the save and update converter,
 * the second to read and subsumes.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.FhirCodeSystemDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.FhirCodeSystemDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystemToNamespace;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirLookup;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirNamespaceToCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirSubsumes;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirValidate;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.sql.Timestamp;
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

import org.hl7.fhir.Bundle;
import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.Parameters;
import org.slf4j.Logger;

/**
 * Implementation of the FhirCodeSystemDao interface. This is a stateless session bean.
 */
@Stateless(name="FhirCodeSystemDaoEJB")
@Remote({FhirCodeSystemDao.class})
@Local({FhirCodeSystemDaoLocal.class})
@DeclareRoles(value = {"apelondts", "apelondtsadmin"})
@RolesAllowed(value = {"apelondts", "apelondtsadmin"})
public class FhirCodeSystemDaoBean implements FhirCodeSystemDaoLocal {
	private final static Logger logger = LoggerForEjbs.get();
   	@PersistenceContext
    private EntityManager entityManager;
    @EJB
    private AuthorityDao authorityDao;
    @EJB
    private NamespaceDaoLocal namespaceDao;
    @EJB
    private ConceptNavDao navDao;
    @EJB
    private ConceptDao conceptDao;
    @EJB
    private ConceptNavDao conceptNavDao;
    @EJB
    private SearchDao searchDao;
    @EJB
    private SearchCountDao searchCountDao;
    @EJB
    private OntylogDao ontylogDao;
    // Used only by writeSupsPlus, to write closure rows for a namespace.
    @EJB
    private ClassifierDataWriterBean dataWriter;

	// Create namespace and concepts from code system
	@Override
	public String saveCodeSystemXml(String xml) throws Exception {
		logger.info("---------------------------------------------------------------");
		logger.info("Saving fhir code system");
		FhirCodeSystemToNamespace converter = new FhirCodeSystemToNamespace(authorityDao, namespaceDao, navDao, conceptDao, searchDao);
		// The converter returns the FHIR id of the stored code system. writeSupsPlus uses it to
		// find the namespace and then returns it unchanged.
		return writeSupsPlus(converter.convertCodeSystemToNamespace(xml));
	}

	// Modify namespace and concepts from code system
	@Override
	public String updateCodeSystemXml(String id, String xml) throws Exception {
		logger.info("Saving fhir code system");
		FhirCodeSystemToNamespace converter = new FhirCodeSystemToNamespace(authorityDao, namespaceDao, navDao, conceptDao, searchDao);
		return writeSupsPlus(converter.updateNamespaceWithCodeSystem(id, xml));
	}

	// The posted hierarchy, its Parent Of links, in dts_direct_sups_plus ($closure, is-a filters).
	private String writeSupsPlus(String fhirId) throws Exception {
		// Finds the namespace through the namespace version whose FHIR id matches, and takes its
		// numeric id.
		int namespaceId = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null).getNamespaceVersionByFhirId(fhirId).getNamespace().getId();
		// Native SQL selects each "Parent Of" association in the namespace with to_concept_gid
		// first, reversing the stored direction. The rows are stamped with the current time.
		dataWriter.writeSupsPlus(namespaceId, entityManager.createNativeQuery("select a.to_concept_gid, a.from_concept_gid"
				+ " from dts_concept_association a, dts_association_type t where a.type_gid = t.gid and t.name = :parentOf"
				+ " and a.namespace_id = :namespaceId").setParameter("parentOf", "Parent Of").setParameter("namespaceId", namespaceId)
				.getResultList(), new Timestamp(System.currentTimeMillis()));
		return fhirId;
	}

	// Get code system
	@Override
	public String findCodeSystemXml(String request, String id, Map<String,String[]> params) throws Exception {
		String rtn = null;
		FhirNamespaceToCodeSystem converter = new FhirNamespaceToCodeSystem(namespaceDao, searchDao, conceptDao, conceptNavDao, searchCountDao);
		// An empty id means a search, so a Bundle is built from the request and the query
		// parameters. For a non-empty id with no matching code system, the method returns null.
		if (!id.equals("")) {
			CodeSystem codeSystem = converter.convertNamespaceToCodeSystem(id);
			if (codeSystem != null)
				rtn = FhirXmlTranslator.getInstance().toXml(codeSystem, CodeSystem.class);
		} else {
			Bundle bundle = converter.convertNamespacesToCodeSystems(request, params);
			rtn = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);
		}
		return rtn;
	}

	// Builds minimal CodeSystem entries carrying only name, id and url, and skips namespaces that
	// have no url. The 50 is only the list's starting capacity.
	public List<CodeSystem> getFhirCodeSystems() throws Exception {
		FhirNamespaceUtility namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null);
		TContentAttributeSetDescriptor asd = new TContentAttributeSetDescriptor();
		asd.setAllPropertyTypes(true);
		List<CodeSystem> systems = new ArrayList<CodeSystem>(50);
		List<TNamespace> spaces = namespaceDao.getNamespaces();
		for(TNamespace space: spaces) {	
			String idString = "0";
			String name = space.getName();
			String urlString = namespaceUtility.getNamespaceUrl(space.getId());
			if (urlString == null) {
				continue;
			}
			idString = getIdString(namespaceUtility, space);
			CodeSystem system = new CodeSystem();
			system.setName(FhirXmlUtil.createString(name));
			system.setId(FhirXmlUtil.createId(idString));
			system.setUrl(FhirXmlUtil.getUri(urlString));
			systems.add(system);
		}
		return systems;
	}

	// Returns the value of the first "FHIR_Id" property on the namespace's version, or "0" when
	// there is none.
	private String getIdString(FhirNamespaceUtility namespaceUtility, TNamespace space) {
		TContentVersion version = namespaceUtility.getVersion(space);
		for(TProperty prop: version.getProperties()) {
			if (prop.getPropertyType().getName().equals("FHIR_Id")) {
				return prop.getValue();
			}
		}
		return "0";
	}

	@Override
	public String validate(String request, String xml, Map<String, String[]> params) throws Exception {
		FhirValidate validator = new FhirValidate(namespaceDao, searchDao, conceptDao, null);
		Parameters result = validator.validate(request, xml, params, null);
		return FhirXmlTranslator.getInstance().toXml(result, Parameters.class);
	}

	@Override
	public String lookup(String request, String xml, Map<String, String[]> params) throws Exception {
		FhirLookup processor = new FhirLookup(namespaceDao, searchDao, conceptDao);
		Parameters result = processor.lookup(request, xml, params);
		return FhirXmlTranslator.getInstance().toXml(result, Parameters.class);
	}

	@Override
	public String subsumes(String request, String xml, Map<String, String[]> params) throws Exception {
		FhirSubsumes processor = new FhirSubsumes(namespaceDao, searchDao, conceptDao, conceptNavDao, ontylogDao);
		Parameters result = processor.subsumes(request, xml, params);
		return FhirXmlTranslator.getInstance().toXml(result, Parameters.class);
	}

	@Override
	public String delete(String id) throws Exception {
		FhirNamespaceToCodeSystem converter = new FhirNamespaceToCodeSystem(namespaceDao, searchDao, null, null, searchCountDao);
		converter.delete(id);
		// The message repeats the id exactly as it was passed in.
		return FhirXmlUtil.buildInformationalOperationOutcome("CodeSystem with id '" + id + "' deleted.");
	}
}
