/*
 * Turns an exception raised during ConceptMap POST handling into an error OperationOutcome and
 * writes it with ERROR_STATUS.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConceptMapServletPostRequestHandlerForException {
    public void handleRequest(Exception exp, HttpServletRequest req, HttpServletResponse res) {
        String operationOutcome = FhirXmlUtil.buildErrorOperationOutcome(exp);
        ConceptMapServlet.writeResponse(req, res, operationOutcome, ConceptMapServlet.ERROR_STATUS);
    }
}
