/*
 * Answers a GET $translate request by building a CodeSystemConceptMapDvo from the query parameters
 * and the request URI, asking ConceptMapTranslator for the target concept, and writing its string
 * result with OK status; exceptions are left to the caller.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get;

import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.fhir.conceptmap.translator.ConceptMapTranslator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConceptMapServletGetRequestHandlerForTranslate {
    public void handleRequest(HttpServletRequest req, HttpServletResponse res,
            FhirConceptMapDao fhirConceptMapDao) throws Exception {

        String requestURI = req.getRequestURI();
        Map<String, String[]> params = req.getParameterMap();
        // Unlike the resource-style handler, the URI is given to the dvo along with the
        // parameters.
        CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(params, requestURI);

        ConceptMapTranslator translator = new ConceptMapTranslator();
        String requestStr = translator.getTargetConcept(dvo, fhirConceptMapDao);

        ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
    }
}
