/*
 * Decides whether a POST URI is acceptable and, when it is not, answers with an error
 * OperationOutcome that describes the accepted ConceptMap URL form.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.Bundle;

public class ConceptMapServletPostRequestHandlerForInvalidPostUri {
    public boolean isValidPostUrl(String uri, String requestBody) {
        boolean canAddResource = false;

        // Case-sensitive: "/fhir/ConceptMap/" passes, while "/ConceptMap/x/ConceptMap" fails
        // because the first and last positions of "ConceptMap" differ.
        if ((uri.endsWith("ConceptMap") ||
                uri.endsWith("ConceptMap/")) &&
                uri.indexOf("ConceptMap") == uri.lastIndexOf("ConceptMap")) {
            canAddResource = true;
        }

        if (canAddResource) return canAddResource;

        // Any URI ending in "$translate" or "$translate/" is accepted.
        if ((uri.endsWith("$translate") ||
                uri.endsWith("$translate/"))) {
            canAddResource = true;
        }

        if (canAddResource) return canAddResource;

        //any other url is accepted only if the request body
        //can be read as a Bundle resource.
        try {
            // The parsed Bundle is discarded, and a parse failure is swallowed so the method
            // returns false instead of throwing.
            FhirXmlTranslator.getInstance().getResourceFromXml(requestBody, Bundle.class);
            canAddResource = true;
        }
        catch (Exception exp) {
        }

        return canAddResource;
    }

    public void handleRequest(String uri, HttpServletRequest req, HttpServletResponse res) {
        String msg = "Can not post a ConceptMap to the given url: " + uri + ".  POST ConceptMap url must end with ConceptMap or ConceptMap/ and ConceptMap must only appear once in the url.";
        String operationOutcome = FhirXmlUtil.buildErrorOperationOutcome(msg);
        ConceptMapServlet.writeResponse(req, res, operationOutcome, ConceptMapServlet.ERROR_STATUS);
    }
}
