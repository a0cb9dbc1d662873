/*
 * Handles POST $translate. The ConceptMap name is taken from the URI and passed, with the body, to
 * ConceptMapPostTranslateRequestProcessor. Its result is written with OK status, and exceptions go
 * to the caller.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post;

import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.post.translate.ConceptMapPostTranslateRequestProcessor;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConceptMapServletPostRequestHandlerForTranslate {
    public void handleRequest(String uri, String body, FhirConceptMapDao fhirConceptMapDao,
            HttpServletRequest req, HttpServletResponse res) throws Exception {

        // An empty map is given because here the name comes from the URI alone; request parameters
        // play no part.
        Map<String, String[]> empty = new HashMap<String, String[]>();
        CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(empty, uri);
        String conceptMap = dvo.getConceptMapName();

        ConceptMapPostTranslateRequestProcessor processor = new ConceptMapPostTranslateRequestProcessor();
        String requestStr = processor.processPost(body, conceptMap, fhirConceptMapDao);
        ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
    }
}
