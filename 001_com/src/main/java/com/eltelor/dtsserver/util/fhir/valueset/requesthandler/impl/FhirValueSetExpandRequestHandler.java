/*
 * Decides whether a path has the form "ValueSet/{id}/$expand", where the id is taken from the path
 * by FhirResourceSetUrl.getValueSetId.
 */
package com.eltelor.dtsserver.util.fhir.valueset.requesthandler.impl;

import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;

import java.util.Map;

public class FhirValueSetExpandRequestHandler {

	/**
	 * The path must end with the extracted id followed by "/$expand". If the id cannot be
	 * extracted, the exception is swallowed and the path is treated as not matching.
	 */
	public boolean isExpandRequest(String path, Map<String,String[]> params, FhirValueSetDao dao) {
		try {

			String id = FhirResourceSetUrl.getValueSetId(path);
			if (path.endsWith("ValueSet/" + id + "/$expand")) {
				return true;
			} else if (path.endsWith("ValueSet/" + id + "/$expand")) {
				return true;
			}
		} catch (Exception exp) { }
		return false;
	}



	public String handleRequest(String request, String path, Map<String,String[]> params, FhirValueSetDao dao) {
		FhirResourceSetUrl.getValueSetId(path);

		String rtn = "";
		rtn = rtn.replace("xmlns:ns2=\"http://www.w3.org/1999/xhtml\"", "");
		return rtn;
	}


	private String trimRequestString(String text) {
		return text.substring(0, text.lastIndexOf('/'));
	}

}
