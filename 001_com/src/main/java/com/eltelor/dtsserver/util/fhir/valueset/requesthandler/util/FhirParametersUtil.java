/*
 * Turns a FHIR Parameters resource, or its XML form, into a map from "system", "code" and
 * "display" to string arrays. getParams tries three request shapes in a fixed order and keeps the
 * first that yields a non-empty map: "coding"/"concept" parameters holding a Coding, then separate
 * inline "system"/"code"/"display" parameters, then "codeableConcept" parameters. In the two
 * list-based shapes the three arrays stay index-aligned, with one entry per matching parameter and
 * "" filling any missing part.
 */
package com.eltelor.dtsserver.util.fhir.valueset.requesthandler.util;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

public class FhirParametersUtil {

	public static Map<String,String[]> getParams(String xml) {
		FhirXmlTranslator translator = FhirXmlTranslator.getInstance();

		// The translator returns a general resource type, so the cast assumes the XML root is a
		// Parameters resource.
		Parameters parameters = (Parameters)translator.getResourceFromXml(xml,Parameters.class) ;

		return getParams(parameters) ;
	}
	public static Map<String,String[]> getParams(Parameters parameters) {
		Map<String,String[]> rtn = getCodingOrConceptParams(parameters) ;

		// Falls back only when no coding or concept parameter matched, so a request that mixes
		// shapes is read using the earliest shape that matches.
		if(rtn.size()==0) {
			rtn = getInLineParams(parameters) ;
		}

		if(rtn.size()==0) {
			rtn = getCodableConceptParams(parameters) ;
		}

		return rtn ;
	}
	private static Map<String,String[]> getCodingOrConceptParams(Parameters parameters) {
		List<ParametersParameter> list = parameters.getParameter() ;
		List<String> systemList = new ArrayList<String>() ;
		List<String> codeList = new ArrayList<String>() ;
		List<String> displayList = new ArrayList<String>() ;

		for(ParametersParameter param : list) {

			if(param != null && param.getName() != null && param.getName().getValue() != null &&
				(param.getName().getValue().equals("coding") ||
				 param.getName().getValue().equals("concept") ) 	) {

				// A coding or concept parameter without a valueCoding still adds an empty entry to
				// each list, so it counts as a match and stops the fallback to the other shapes.
				Coding coding = param.getValueCoding() ;
				if(coding != null && coding.getSystem() != null) {
					systemList.add(coding.getSystem().getValue()) ;
				} else {
					systemList.add("") ;
				}
				if(coding != null && coding.getCode() != null) {
					codeList.add(coding.getCode().getValue()) ;
				} else {
					codeList.add("") ;
				}			
				if(coding != null && coding.getDisplay() != null) {
					displayList.add(coding.getDisplay().getValue()) ;
				} else {
					displayList.add("") ;
				}			
			}
		}


		Map<String,String[]> rtn = new HashMap<String, String[]>() ;
		// Checking systemList alone is enough because all three lists grow together; two coding
		// parameters, the second lacking a display, give display = {"x", ""}.
		if(systemList.size()>0) {
			rtn.put("system",systemList.toArray(new String[0])) ;
			rtn.put("code",codeList.toArray(new String[0])) ;
			rtn.put("display",displayList.toArray(new String[0])) ;
		}

		return rtn ;
	}
	private static Map<String,String[]> getInLineParams(Parameters parameters) {
		List<ParametersParameter> list = parameters.getParameter() ;

		Map<String,String[]> rtn = new HashMap<String, String[]>() ;

		// Each key gets an array of length one, and a repeated name overwrites the earlier value.
		// Keys are added independently, so the map can hold, for example, only "code".
		for(ParametersParameter param : list) {
			if(param != null && param.getName() != null && param.getName().getValue() != null &&
				param.getName().getValue().equals("system")
					) {
				// Each inline part is read from its own typed value: system from valueUri, code
				// from valueCode and display from valueString.
				String[] system = {param.getValueUri().getValue()}  ;
				rtn.put("system", system) ;
			}
			if(param != null && param.getName() != null && param.getName().getValue() != null &&
				param.getName().getValue().equals("code")
					) {
				String[] code = {param.getValueCode().getValue()}  ;
				rtn.put("code", code) ;
			}
			if(param != null && param.getName() != null && param.getName().getValue() != null &&
				param.getName().getValue().equals("display")
					) {
				String[] display = {param.getValueString().getValue()}  ;
				rtn.put("display", display) ;
			}
		}
		return rtn ;
	}

	private static Map<String,String[]> getCodableConceptParams(Parameters parameters) {
		List<ParametersParameter> list = parameters.getParameter() ;

		List<String> systemList = new ArrayList<String>() ;
		List<String> codeList = new ArrayList<String>() ;
		List<String> displayList = new ArrayList<String>() ;

		for(ParametersParameter param : list) {
			if(param != null && param.getName() != null && param.getName().getValue() != null &&
				param.getName().getValue().equals("codeableConcept")) {

				CodeableConcept con = param.getValueCodeableConcept() ;
				List<Coding> codingList = con.getCoding() ;
				// Only the first Coding of each concept is used; an empty coding list yields one
				// all-empty row.
				Coding coding = codingList.isEmpty() ? null : codingList.get(0) ;

				if(coding != null && coding.getSystem() != null) {
					systemList.add(coding.getSystem().getValue()) ;
				} else {
					systemList.add("") ;
				}
				if(coding != null && coding.getCode() != null) {
					codeList.add(coding.getCode().getValue()) ;
				} else {
					codeList.add("") ;
				}			
				if(coding != null && coding.getDisplay() != null) {
					displayList.add(coding.getDisplay().getValue()) ;
				} else {
					displayList.add("") ;
				}			
			}
		}

		Map<String,String[]> rtn = new HashMap<String, String[]>() ;
		if(systemList.size()>0) {
			rtn.put("system",systemList.toArray(new String[0])) ;
			rtn.put("code",codeList.toArray(new String[0])) ;
			rtn.put("display",displayList.toArray(new String[0])) ;
		}

		return rtn ;
	}
}
