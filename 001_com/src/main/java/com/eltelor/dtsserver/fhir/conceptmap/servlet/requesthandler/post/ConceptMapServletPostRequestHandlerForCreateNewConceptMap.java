/*
 * Handles POST requests that create a ConceptMap. FhirConceptMapFactory stores the XML body
 * through the given DAOs and returns a namespace name. That name is then read back through
 * FhirConceptMapGetRequestProcessor, so the response carries the stored map. Success is written
 * with OK status. A FhirConceptMapException becomes an error OperationOutcome, while other
 * exceptions are not caught here.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.conceptmap.get.FhirConceptMapGetRequestProcessor;
import com.eltelor.dtsserver.fhir.conceptmap.post.create.FhirConceptMapFactory;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConceptMapServletPostRequestHandlerForCreateNewConceptMap {
    /**
     * Case-insensitive suffix match, so "/fhir/CONCEPTMAP/" qualifies while "/ConceptMap/x" does
     * not.
     */
    public boolean isCreateNewConceptMapRequest(String uri, String req) {
        if (uri.toLowerCase().endsWith("conceptmap") ||
                uri.toLowerCase().endsWith("conceptmap/")) {
            return true;
        }

        return false;
    }

    public void handleRequest(String requestBody, AuthorityDao authorityDao,
            NamespaceDao namespaceDao, SearchDao searchDao,
            ConceptDao conceptDao, FhirConceptMapDao fhirConceptMapDao, HttpServletRequest req,
            HttpServletResponse res) {
        try {
            LoggerForEjbs.get().debug("GOT NEW CONCEPT MAP REQUEST");
            FhirConceptMapFactory conceptMapFactory = new FhirConceptMapFactory();
            // Creation must finish first because the namespace name it returns is what the
            // read-back looks up.
            String namespaceName = conceptMapFactory.addFhirConceptMapToDts(requestBody, authorityDao, namespaceDao,
                    searchDao, conceptDao, fhirConceptMapDao);
            String requestStr = getConceptMap(namespaceName, namespaceDao, conceptDao, fhirConceptMapDao);
            ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
        }
        catch (FhirConceptMapException exp) {
            String operationOutcome = FhirXmlUtil.buildErrorOperationOutcome(exp);
            ConceptMapServlet.writeResponse(req, res, operationOutcome, ConceptMapServlet.ERROR_STATUS);
        }
    }

    /**
     * Uses the namespace-name form of processRequest, whereas the GET handler passes a dvo.
     */
    private String getConceptMap(String namespaceName, NamespaceDao namespaceDao, ConceptDao conceptDao,
            FhirConceptMapDao fhirConceptMapDao) {
        FhirConceptMapGetRequestProcessor getProcessor = new FhirConceptMapGetRequestProcessor();
        String requestStr = getProcessor.processRequest(namespaceName, namespaceDao, conceptDao, fhirConceptMapDao);
        return requestStr;
    }
}
