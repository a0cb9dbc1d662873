/*
 * Serves GET requests on ConceptMap that are not $translate calls. If the URI carries no resource
 * id, the query parameters run a search through ConceptMapSearchHandler and the matches come back
 * as an XML Bundle. If it carries an id, the parameters and URI go to
 * FhirConceptMapGetRequestProcessor. Either result is written with OK status. Any exception from
 * either branch becomes an error OperationOutcome. The class implements SearchResultResource so
 * that SearchResultBuilder can call addResourceToContainer for each search hit.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.fhir.conceptmap.dvo.CodeSystemConceptMapDvo;
import com.eltelor.dtsserver.fhir.conceptmap.get.FhirConceptMapGetRequestProcessor;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapSearchHandler;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.util.fhir.search.FhirSearcher;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.search.SearchResultBuilder;
import com.eltelor.dtsserver.util.fhir.search.SearchResultResource;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.ConceptMap;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.Uri;
import org.slf4j.Logger;

/**
 * <p/>
 * A class that handles the logic for handling ConceptMap GET requests
 */
public class ConceptMapServletGetRequestHandlerForGetRequest implements SearchResultResource {
    private static final Logger logger = LoggerForEjbs.get();

    /**
     * True only when the URI is non-null and does not contain "$translate" in any letter case; for
     * example "/fhir/ConceptMap/$Translate" and a null URI both give false.
     */
    public boolean isGetRequest(HttpServletRequest req) {
        String uri = req.getRequestURI();
        if (uri != null) {
            boolean toRtn = !uri.toLowerCase().contains("$translate");
            if (toRtn) {
                return true;
            }
        }

        return false;
    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse res,
            NamespaceDao namespaceDao, ConceptDao conceptDao,
            SearchDao searchDao, FhirConceptMapDao fhirConceptMapDao) {
        try {
            // An empty id selects the search branch; equals is called on the result, so getId must
            // return a non-null string.
            String resourceId = FhirResourceSetUrl.getId("ConceptMap", req.getRequestURI());
            Map<String, String[]> params = req.getParameterMap();
            String requestStr = null;
            if (resourceId.equals("")) {
                SearchHandler handler = new ConceptMapSearchHandler(namespaceDao, conceptDao, searchDao, fhirConceptMapDao);
                FhirSearcher.FhirSearchResult result = FhirSearcher.searchResources(handler, params);
                // Passing this makes the builder place each hit via addResourceToContainer; the
                // full request URL, query included, is recorded in the bundle.
                Bundle bundle = SearchResultBuilder.buildResult(result, getRequestString(req), this);
                requestStr = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);


            }
            else {
                CodeSystemConceptMapDvo dvo = new CodeSystemConceptMapDvo(params, req.getRequestURI());
                FhirConceptMapGetRequestProcessor getProcessor = new FhirConceptMapGetRequestProcessor();
                requestStr = getProcessor.processRequest(dvo, namespaceDao, conceptDao, fhirConceptMapDao);
            }

            ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            String operationOutcome = FhirXmlUtil.buildErrorOperationOutcome(exp.getMessage());
            ConceptMapServlet.writeResponse(req, res, operationOutcome, ConceptMapServlet.ERROR_STATUS);
        }
    }

    @Override
    public Uri addResourceToContainer(ResourceContainer cont, SearchResource resource, boolean isSummary) throws Exception {
        // The cast only succeeds for resources produced by ConceptMapSearchHandler; a null
        // ConceptMap returns null and leaves the container untouched.
        ConceptMap conceptMap = ((ConceptMapSearchHandler.ConceptMapResource)resource).getConceptMap();
        if (conceptMap == null) return null;

        cont.setConceptMap(conceptMap);

        return conceptMap.getUrl();

    }

    /**
     * Rebuilds the client's URL: a URL ending in /ConceptMap with query name=x gives that URL
     * followed by ?name=x, and with no query the URL is returned alone.
     */
    private String getRequestString(HttpServletRequest req) {
        StringBuffer url = req.getRequestURL();
        String queryString = req.getQueryString();
        if (queryString == null) return url.toString();

        return url.append('?').append(queryString).toString();
    }
}
