/*
 * Standalone program that parses a fixed Bundle holding one ValueSet entry from DSTU3 XML into
 * HAPI FHIR, encodes it as JSON and prints it. It then prints each "id" key with its value, found
 * by plain text search rather than by walking the JSON. main only constructs the object.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import ca.uhn.fhir.context.FhirContext;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.hl7.fhir.instance.model.api.IBaseResource;

public class AJsonIdTest {

	static private String SEARCH = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
			+ "<Bundle xmlns=\"http://hl7.org/fhir\" xmlns:ns2=\"http://www.w3.org/1999/xhtml\">\n"
			+ "    <entry>\n" + "        <fullUrl value=\"http://www.vendor.example/ValueSet/123456\"/>\n"
			+ "        <resource>\n" + "            <ValueSet>\n" + "                <id value=\"simple-2\"/>\n"
			+ "           </ValueSet>\n" + "       </resource>\n" + "   </entry>\n" + "</Bundle>";

	/**
	 * Constructor.
	 */
	private AJsonIdTest() {
		String input = SEARCH;

		String rtn = xmlToJson(input);
		System.out.println("Output from search");
		System.out.println(rtn);
		showId(rtn);

	}

	/**
	 * Show each "id" key with its value.
	 * 
	 * @param jsonText
	 */
	private void showId(String jsonText) {
		int idx = 0;
		String key = "\"id\":";
		while (true) {
			idx = jsonText.indexOf(key, idx);
			if (idx < 0) {
				return;
			}
			// The search starts one character past the key, which skips the value's opening quote.
			// For "id":"simple-2" at index 0 the search starts at 6 and finds the closing quote at
			// 14, so substring(0, 15) prints the whole pair.
			int end = jsonText.indexOf("\"", idx + key.length() + 1);
			System.out.println(jsonText.substring(idx, end + 1));
			// Moving one past the match makes the next indexOf find a later key; indexOf returns
			// -1 once none remain, which ends the loop.
			idx++;
		}

	}

	/**
	 * Translate from xml to json.
	 * 
	 * @param xml
	 * @return
	 */
	static public String xmlToJson(String xml) {
		FhirContext CTX = FhirContext.forDstu3();
		Reader reader = new InputStreamReader(new ByteArrayInputStream(xml.getBytes()));
		IBaseResource resource = CTX.newXmlParser().parseResource(reader);
		String json = CTX.newJsonParser().encodeResourceToString(resource);
		return json;

	}

	public static void main(String[] argv) {

		new AJsonIdTest();

	}

}
