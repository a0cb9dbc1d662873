package com.eltelor.dts.util.http;

import java.util.HashMap;

/**
 * Makes request clients set up for the FHIR services.
 */
public class DtsHttpRequestClientFactory {

	/**
	 * A client that sends and asks for FHIR XML.
	 */
	public static DtsHttpRequestClient getDefaultFhirXmlHttpRequestClient(String url, String uid, String pwd) {
		DtsHttpRequestClient client = new DtsHttpRequestClient(url, uid, pwd);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/fhir+xml; charset=UTF-8");
		headers.put("Accept", "application/fhir+xml; charset=UTF-8");
		client.setHeaders(headers);
		return client;
	}
}
