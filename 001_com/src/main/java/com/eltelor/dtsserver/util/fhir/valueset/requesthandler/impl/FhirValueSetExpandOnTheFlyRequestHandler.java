/*
 * Detects expand requests by their path suffix and hands the request and value set definition to
 * FhirValueSetExpander, passing null as the final argument.
 */
package com.eltelor.dtsserver.util.fhir.valueset.requesthandler.impl;

import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.util.fhir.valueset.expand.FhirValueSetExpander;

import java.util.Map;

public class FhirValueSetExpandOnTheFlyRequestHandler {



	public boolean isExpandRequest(String path, Map<String,String[]> params, FhirValueSetDao dao) {
		// Any path ending in "$expand" matches, whatever comes before it.
		boolean rtn = path.endsWith("$expand");
		return rtn;
	}



	public String handleRequest(String request, String valueSetDef, FhirValueSetDao dao) {
		String rtn = new FhirValueSetExpander().expand(request, valueSetDef, dao, null);
		return rtn;
	}

}
