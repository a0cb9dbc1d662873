/*
 * Recognises GET translate calls made on the ConceptMap type itself and answers them: the query
 * parameters alone become a CodeSystemConceptMapDvo, ConceptMapTranslator produces the result, and
 * it is written with OK status; exceptions reach the caller.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get;

import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.fhir.conceptmap.translator.ConceptMapTranslator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConceptMapServletGetRequestHandlerForResourceStyleRequest {
    /**
     * Case-insensitive substring test, so "/ConceptMap/$TRANSLATE" matches but
     * "ConceptMap/abc/$translate" does not; a null URI gives false.
     */
    public boolean isResouceStyleTranslateRequest(HttpServletRequest req) {
        String uri = req.getRequestURI();
        if (uri != null) {
            boolean toRtn = uri.toLowerCase().contains("conceptmap/$translate");
            if (toRtn) {
                return true;
            }
        }

        return false;
    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse res,
            FhirConceptMapDao dao) throws Exception {
        Map<String, String[]> params = req.getParameterMap();
        // Only the parameters are used here, unlike the instance-level translate handler, which
        // also passes the URI.
        CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(params);

        ConceptMapTranslator conceptMapTranslator = new ConceptMapTranslator();
        String requestStr = conceptMapTranslator.getTargetConcept(dvo, dao);

        ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
    }
}
