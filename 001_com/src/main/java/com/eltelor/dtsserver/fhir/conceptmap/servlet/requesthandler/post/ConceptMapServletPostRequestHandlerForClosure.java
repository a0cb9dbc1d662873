/*
 * Handles POST ConceptMap/$closure. The XML body is parsed as a FHIR Parameters resource, from
 * which a required non-empty name and an optional non-empty version are read. Concept parameters
 * are extracted separately from the same raw body. The name, concepts and version are passed to
 * FhirConceptMapDao.doClosure, and its result is written with OK status. Validation failures are
 * thrown as FhirConceptMapException to the caller.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.util.FhirParametersUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.Parameters;

/**
 * <p/>
 * A class that handles the logic for handling ConceptMap $closure requests
 */
public class ConceptMapServletPostRequestHandlerForClosure {
    /**
     * Case-sensitive suffix test, so "conceptmap/$closure" or a trailing slash does not match.
     */
    public boolean isClosureRequest(String uri) {
        if (uri.endsWith("ConceptMap/$closure")) {
            return true;
        }

        return false;
    }

    public void handleRequest(String requestBody, FhirConceptMapDao fhirConceptMapDao,
            HttpServletRequest req, HttpServletResponse res) {
        LoggerForEjbs.get().debug("GOT CLOSURE REQUEST");

        Parameters params = (Parameters)FhirXmlTranslator.getInstance().getResourceFromXml(requestBody, Parameters.class);
        System.out.println(FhirXmlTranslator.getInstance().toXml(params, Parameters.class));

        org.hl7.fhir.String fhirStr = (org.hl7.fhir.String)FhirXmlUtil.getParameter("name", FhirXmlUtil.ParameterType.STRING, params);
        if (fhirStr == null) {
            throw new FhirConceptMapException("No name parameter in $closure request.");
        }

        String name = fhirStr.getValue();
        // An empty name is rejected with its own message, separate from a missing one.
        if (name.equals("")) {
            throw new FhirConceptMapException("Empty name in $closure request.");
        }

        // Stays null when no version parameter is present, and doClosure receives that null.
        String version = null;
        fhirStr = (org.hl7.fhir.String)FhirXmlUtil.getParameter("version", FhirXmlUtil.ParameterType.STRING, params);
        if (fhirStr != null) {
            version = fhirStr.getValue();
            if (version.equals("")) {
                throw new FhirConceptMapException("Empty version name in $closure request.");
            }
        }

        Map<String, String[]> parms = FhirParametersUtil.getParams(requestBody);
        // Version and concepts are mutually exclusive: version "2" plus one concept throws, while
        // either one alone passes.
        if (version != null && parms.size() > 0) {
            throw new FhirConceptMapException("Both version and concepts cannot be present in a $closure request.");
        }

        String requestStr = fhirConceptMapDao.doClosure(name, parms, version);


        ConceptMapServlet.writeResponse(req, res, requestStr, ConceptMapServlet.OK_STATUS);
    }
}
