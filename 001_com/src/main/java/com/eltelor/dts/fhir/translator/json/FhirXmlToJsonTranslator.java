/*
 * Converts a FHIR resource between XML and JSON text: it parses with one format's HAPI parser and
 * encodes with the other's.
 */
package com.eltelor.dts.fhir.translator.json;

import ca.uhn.fhir.context.FhirContext;

import org.hl7.fhir.instance.model.api.IBaseResource;

/**
 * Translates FHIR R4 resources between their XML and JSON forms.
 */
public class FhirXmlToJsonTranslator {

	/**
	 * One R4 context is built when the class loads and shared. Each call creates its own parser
	 * from it.
	 */
	private static final FhirContext CTX = FhirContext.forR4();

	static public String xmlToJson(String xml) {
		IBaseResource resource = CTX.newXmlParser().parseResource(xml);
		return CTX.newJsonParser().encodeResourceToString(resource);
	}

	static public String jsonToXml(String json) {
		IBaseResource resource = CTX.newJsonParser().parseResource(json);
		return CTX.newXmlParser().encodeResourceToString(resource);
	}
}
