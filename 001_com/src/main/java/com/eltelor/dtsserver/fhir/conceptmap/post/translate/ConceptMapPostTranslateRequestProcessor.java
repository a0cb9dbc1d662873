/*
 * Answers a POSTed ConceptMap translate request sent as XML, either as a Bundle of Parameters
 * entries or as a single Parameters resource. The body is parsed as a Bundle first, then as
 * Parameters, and an IllegalArgumentException is thrown if both fail. For a Bundle, each entry's
 * code, system, version and target are looked up through ConceptMapTranslator and the DAO, and one
 * entry per request entry is appended to a batch-typed response Bundle, which is returned as XML.
 * A Parameters request returns whatever ConceptMapTranslator.getConceptMap builds from the DAO's
 * matches.
 */
package com.eltelor.dtsserver.fhir.conceptmap.post.translate;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.translator.ConceptMapTranslator;
import com.eltelor.dtsserver.fhir.parameters.parser.ParametersParser;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.List;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.BundleEntry;
import org.hl7.fhir.BundleType;
import org.hl7.fhir.BundleTypeList;
import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;
import org.hl7.fhir.ResourceContainer;
import org.slf4j.Logger;

public class ConceptMapPostTranslateRequestProcessor {
	public static final Logger logger = LoggerForEjbs.get();

	//----------------------------------------------------------------------------------------
	//if request contain bundle create response bundle and process
	public String processPost(String request, String conceptMapName, FhirConceptMapDao dao) throws Exception {

		// The response bundle is built before the request type is known; only the Bundle path
		// writes to it.
		Bundle responseBundle = createResponseBundle();
		logger.info("Processing request.");
		Bundle requestBundle = getRequestBundle(request);
		if (requestBundle != null){
			String rtn = processBundle(conceptMapName, dao, responseBundle, requestBundle);
			logger.info("Done processing bundle.");
			return rtn;
		} 
		Parameters params = getRequestParameters(request);
		if (params == null){
			throw new IllegalArgumentException("Request body is neither a Bundle nor a Parameters resource.");
		}
		String rtn = processParameters(dao, conceptMapName, params, responseBundle);
		logger.info("Done processing parameters.");
		return rtn;
	}
	
	
	//--------------------------------------------------------------------------------------------

	private Bundle getRequestBundle(String request) {
		try {
			FhirXmlTranslator translator = FhirXmlTranslator.getInstance();
			Bundle requestBundle = (Bundle) translator.getResourceFromXml(request, Bundle.class);
			return requestBundle;
		} catch (Exception exp){
		}
		return null;
	}

 	//--------------------------------------------------------------------------------------------

	private String processBundle(String conceptMapName, FhirConceptMapDao dao, Bundle responseBundle, Bundle requestBundle) throws Exception {
		List<BundleEntry> enteries = requestBundle.getEntry();
		// Each entry is expected to hold a Parameters resource, read as an array of code, system,
		// version and target in positions 0 to 3.
		for (BundleEntry entry : enteries){
			ResourceContainer resourceContainer = entry.getResource();
			Parameters parameters = resourceContainer.getParameters();
			ParametersParser parser = new ParametersParser(parameters);
			String[] strings = parser.getCodeSystemTarget();
			CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo();
			dvo.setCode(strings[0]);
			dvo.setSystem(strings[1]);
			dvo.setVersion(strings[2]);
			dvo.setTarget(strings[3]);
			dvo.setConceptMapName(conceptMapName);
			// Each call appends exactly one response entry, so response entry i answers request
			// entry i in the same order.
			addResponse(dvo, conceptMapName, responseBundle, dao);
		}
		String rtn = FhirXmlTranslator.getInstance().toXml(responseBundle, Bundle.class);
		return rtn;
	}
	
	private Parameters getRequestParameters(String request){
		try {
			FhirXmlTranslator translator = FhirXmlTranslator.getInstance();
			Parameters rtn = (Parameters) translator.getResourceFromXml(request, Parameters.class);
			return rtn;
		} catch (Exception exp){
		}
		return null;
	}

	//--------------------------------------------------------------------------------------------
	
	private String processParameters(FhirConceptMapDao dao, String conceptMapName, Parameters parameters, 
			Bundle responseBundle) throws Exception {
		
		CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(parameters, null);
		dvo.setConceptMapName(conceptMapName);
		
		List<TConcept> list;
		// When the request names no map by name, URL or version, the lookup uses only the code,
		// system, version, target and target version. Otherwise the whole request object and the
		// map name from the path are passed to the DAO.
		if (dvo.isNameEmpty() && dvo.isUrlEmpty() && dvo.isVersionEmpty()){
			list = dao.findMappedConcepts(dvo.getCode(), dvo.getSystem(), 
				dvo.getVersion(), dvo.getTarget(), dvo.getTargetversion());
		} else {
			list = dao.findMappedConcepts(dvo, conceptMapName);
		}
		String rtn = ConceptMapTranslator.getConceptMap(list, (FhirNamespaceUtility) dao.getNamespaceUtil());
		return rtn;
	}

	
	//--------------------------------------------------------------------------------------------
	//add to the response bundle the responses from the process request

	private Bundle createResponseBundle(){
		logger.info("Creating response bundle...");
		Bundle bundle = new Bundle();
		BundleType bundleType = new BundleType();
		// The response is typed as a batch, holding one entry for each request entry.
		bundleType.setValue(BundleTypeList.BATCH);
		bundle.setType(bundleType);
		return bundle;
	}

	
	private void addResponse(CodeSystemConceptMapDvo dvo, String conceptMapName, Bundle responseBundle, FhirConceptMapDao dao) throws Exception {
		ConceptMapTranslator translator = new ConceptMapTranslator();

		List<TConcept> concepts = translator.getTargetConceptList(dvo, conceptMapName, dao);
		logger.info("Using map " + conceptMapName + ", found " + concepts.size());
		// An empty result gets an entry that reports failure instead of listing concepts.
		if (concepts == null || concepts.size() == 0){
			addMappingNotFoundResponse(responseBundle);
		} else {
			addMappingsResponses(concepts, responseBundle, (FhirNamespaceUtility) dao.getNamespaceUtil());
		}
	}

	/**
	 * Every matched concept goes into a single entry as a repeated "concept" parameter, each a
	 * CodeableConcept holding one Coding.
	 */
	private void addMappingsResponses(List<TConcept> concepts, Bundle responseBundle, FhirNamespaceUtility nsUtil) throws Exception { 
		BundleEntry entry = createBundleEntry();
		responseBundle.getEntry().add(entry);
		for (TConcept current : concepts){
			String code = current.getCode();
			ParametersParameter param = new ParametersParameter();
			param.setName(FhirXmlUtil.createString("concept"));
			CodeableConcept concept = new CodeableConcept();
			param.setValueCodeableConcept(concept);
			Coding coding = new Coding();
			coding.setCode(FhirXmlUtil.getCode(code));

			int targetNamespaceId = current.getNamespaceId();
			// Element 0 is the target system URI. A second element, when present, becomes the
			// coding's version, so a one-element array gives a coding with no version.
			String[] targetStrings = ConceptMapTranslator.getUriForNamespaceId(targetNamespaceId, nsUtil);
			coding.setSystem(FhirXmlUtil.getUri(targetStrings[0]));
			if (targetStrings.length > 1){
				coding.setVersion(FhirXmlUtil.createString(targetStrings[1]));			
			}
			concept.getCoding().add(coding);
			entry.getResource().getParameters().getParameter().add(param);
		}
	}

	
	/**
	 * The entry carries "result" set to false and a "message" parameter, in that order.
	 */
	private void addMappingNotFoundResponse(Bundle responseBundle) { 
		BundleEntry entry = createBundleEntry();
		responseBundle.getEntry().add(entry);
		ParametersParameter resultParam = new ParametersParameter();
		resultParam.setName(FhirXmlUtil.createString("result"));
		resultParam.setValueBoolean(FhirXmlUtil.createBoolean(false));
		entry.getResource().getParameters().getParameter().add(resultParam);
		ParametersParameter messageParam = new ParametersParameter();
		messageParam.setName(FhirXmlUtil.createString("message"));
		messageParam.setValueString(FhirXmlUtil.createString("No mapping found for given parameters"));
		entry.getResource().getParameters().getParameter().add(messageParam);
	}
	
	/**
	 * Each entry starts with an empty Parameters resource, so callers can append to
	 * entry.getResource().getParameters() straight away.
	 */
	private BundleEntry createBundleEntry(){
		BundleEntry entry = new BundleEntry();
		ResourceContainer resource = new ResourceContainer();
		entry.setResource(resource);
		resource.setParameters(new Parameters());
		return entry;
	}

}
