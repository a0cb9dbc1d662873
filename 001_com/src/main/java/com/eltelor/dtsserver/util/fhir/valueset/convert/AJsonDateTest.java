/*
 * Standalone program that parses a fixed DSTU3 ValueSet in XML, whose date carries a time-zone
 * offset, through HAPI FHIR and prints the JSON encoding, so the way the dateTime is written can
 * be seen. main only constructs the object; the private constructor does the work.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import ca.uhn.fhir.context.FhirContext;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.hl7.fhir.instance.model.api.IBaseResource;

public class AJsonDateTest {

	static private String SEARCH = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
			+ "            <ValueSet xmlns=\"http://hl7.org/fhir\" xmlns:ns2=\"http://www.w3.org/1999/xhtml\">\n"
			+ "                <id value=\"test-date\"/>\n"
			+ "                <date value=\"2019-03-02T17:38:00-05:00\"/>\n"
			+ "           </ValueSet>\n";

	/**
	 * Constructor.
	 */
	private  AJsonDateTest() {
		String input = SEARCH;
		

		
		
		String rtn = xmlToJson(input);
		System.out.println("Output from search");
		System.out.println(rtn);

	}

	/**
	 * Translate from xml to json.
	 * 
	 * @param xml
	 * @return
	 */
	static public String xmlToJson(String xml) {
		// A new DSTU3 context is built on every call, with nothing cached between calls.
		FhirContext CTX = FhirContext.forDstu3();
		// getBytes and InputStreamReader both use the platform default charset, so the bytes are
		// decoded with the same charset that encoded them.
		Reader reader = new InputStreamReader(new ByteArrayInputStream(xml.getBytes()));
		IBaseResource resource = CTX.newXmlParser().parseResource(reader);
		String json = CTX.newJsonParser().encodeResourceToString(resource);
		return json;

	}

	public static void main(String[] argv) {

		new AJsonDateTest();

	}

}
