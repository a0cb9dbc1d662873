package com.eltelor.dtsserver.fhir.conceptmap.translator;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirCodeSystem;
import com.eltelor.dtsserver.fhir.codesystem.servlet.FhirEdition;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hl7.fhir.Code;
import org.hl7.fhir.Coding;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

public class ConceptMapTranslator {


	/**
	 * Chooses the lookup by whether a concept map is identified. With no name, url or version, it
	 * searches by code, system and version against a target system. Otherwise the map name drives
	 * the search.
	 */
	public String getTargetConcept(CodeSystemConceptMapDvo dvo, FhirConceptMapDao dao) throws Exception {
		String sourceConceptCode = dvo.getCode();
		
		if (dvo.isNameEmpty() && dvo.isUrlEmpty() && dvo.isVersionEmpty()) {
			// search for concept mappings using the legacy method where no conceptMap is provided
			
			// pull the query params out of the object
			String code = dvo.getCode();
			String system = dvo.getSystem();
			String version = dvo.getVersion();
			
			String targetsystem = dvo.getTargetsystem();
			String targetversion = dvo.getTargetversion();

			// fall back to the 'target' param when 'targetsystem' is not given
			if (targetsystem == null) {
				targetsystem = dvo.getTarget();
			}
			
			// run the search
			List<TConcept> conceptCodes = dao.findMappedConcepts(code, system, version, targetsystem, targetversion); 
			
			LoggerForEjbs.get().info("For code " + code + " in system " + system + " to target " + targetsystem + ", found " + conceptCodes.size());
			// Both branches end in getConceptMap, so the result is always a Parameters XML string,
			// even when nothing matched.
			String rtn = getConceptMap(conceptCodes, (FhirNamespaceUtility) dao.getNamespaceUtil());

			return rtn;

		} else {
			// search for mappings using new method with conceptMap param


			List<TConcept> concepts = dao.findMappedConcepts(dvo, dvo.getConceptMapName());
			
			LoggerForEjbs.get().info("For code " + sourceConceptCode + " in map, found " + concepts.size());
			
			
			
			String rtn = getConceptMap(concepts, (FhirNamespaceUtility) dao.getNamespaceUtil());

			return rtn;
		}
	}	
	
	
	
	/**
	 * Like the map branch of getTargetConcept, but returns the raw concepts instead of serialising
	 * them.
	 */
	public List<TConcept> getTargetConceptList(CodeSystemConceptMapDvo dvo, String conceptMapName, FhirConceptMapDao dao) throws Exception {
		
		
		List<TConcept> rtn = dao.findMappedConcepts(dvo, conceptMapName);

		return rtn;

	}
	
	
	
	/**
	 * Takes a list of TConcepts and generates a fhir xml response with those concepts
	 * @param concepts the mapped concepts
	 * @param nsUtil used to resolve namespace urls
	 * @return the Parameters resource as xml
	 * @throws Exception
	 */
	public static String getConceptMap(List<TConcept> concepts, FhirNamespaceUtility nsUtil) throws Exception {
		// Builds a FHIR Parameters resource. With hits it holds result=true and one 'match'
		// parameter whose parts are the concepts. A null or empty list gives only result=false,
		// with no 'match'.
		String rtn = "";

		// parameters
		if (concepts != null && concepts.size() != 0) {
		
			
			Parameters parameters = new Parameters();
			
			
			
			
			
			ParametersParameter param = new ParametersParameter();
			param.setName(FhirXmlUtil.createString("result"));
			param.setValueBoolean(FhirXmlUtil.createBoolean(true));
			parameters.getParameter().add(param);
			

			ParametersParameter matchParam = new ParametersParameter();
			matchParam.setName(FhirXmlUtil.createString("match"));
			parameters.getParameter().add(matchParam);
			

			// A concept is a duplicate only when both code and namespace repeat. The same code in
			// two namespaces yields two parts. Example: code "1234" in namespace 5 has key
			// "1234|5".
			Set<String> alreadyDone = new HashSet<String>();

			
			
				for (TConcept concept : concepts) {
					String conceptCode = concept.getCode();
					String key = conceptCode + "|" + concept.getNamespaceId();
					if (alreadyDone.contains(key)) { 
						continue;
					}
					// The first occurrence wins, so the parts keep the input order minus repeats.
					alreadyDone.add(key);
					ParametersParameter conceptParam = new ParametersParameter();
					conceptParam.setName(FhirXmlUtil.createString("concept"));
				
					Coding coding = new Coding();
					String targetStrings[] = getUriForNamespaceId(concept.getNamespaceId(), nsUtil);
					coding.setSystem(FhirXmlUtil.getUri(targetStrings[0]));
					// The version is set only when getUriForNamespaceId found a usable edition
					// name.
					if (targetStrings.length > 1) {
						coding.setVersion(FhirXmlUtil.createString(targetStrings[1]));
					}

					
					Code code = FhirXmlUtil.getCode("valueCoding");
					code.setValue(conceptCode);
					coding.setCode(code);
					conceptParam.setValueCoding(coding);
					matchParam.getPart().add(conceptParam);
				}
			
			
			
					
			
			rtn = FhirXmlTranslator.getInstance().toXml(parameters, Parameters.class); 
		} else {
			
			
			Parameters parameters = new Parameters();
			ParametersParameter param = new ParametersParameter();
			param.setName(FhirXmlUtil.createString("result"));
			param.setValueBoolean(FhirXmlUtil.createBoolean(false));
			parameters.getParameter().add(param);
			
			rtn = FhirXmlTranslator.getInstance().toXml(parameters, Parameters.class); 
		}
		
		return rtn;
		
	}
	
	
	
	/**
	 * returns the uri and code system edition of the input namespace id
	 * @param id the namespace id
	 * @param nsUtil used when the namespace is not a fhir code system
	 * @return an array with the uri as the first element and, if there is one, the edition as the second
	 * @throws Exception
	 */
	public static String[] getUriForNamespaceId(int id, FhirNamespaceUtility nsUtil) throws Exception {
		// Returns a one-element array {uri}, or a two-element array {uri, edition}. Callers must
		// check the length before reading index 1.
		String uri = FhirPropertyMap.findUriById(id);
		
		if (uri != null) {
			// get edition name if there is one
			FhirCodeSystem cs = FhirPropertyMap.findCodeSystemByUri(uri);
			String editionName = null;
			// Takes the first edition whose namespace id equals the input. If none matches,
			// editionName stays null and no edition is returned.
			for (FhirEdition e : cs.getEditions()) {
				if (e.getNamespaceId() == id) {
					editionName = e.getName();
					break;
				}
			}
			
			// Empty names and the literal text "null" count as no edition.
			if (editionName != null && editionName.length() >= 1 && !editionName.equals("null")) {
				String[] rtn = new String[2];
				rtn[0] = uri;
				rtn[1] = editionName;
				return rtn;
			} else {
				String[] rtn = new String[1];
				rtn[0] = uri;
				return rtn;
			}
			
		} else {
			// not a fhir codesystem, do default
			uri = nsUtil.getNamespaceUrl(id);
			String[] rtn = new String[1];
			rtn[0] = uri;
			return rtn;
		}
	}
	
}
