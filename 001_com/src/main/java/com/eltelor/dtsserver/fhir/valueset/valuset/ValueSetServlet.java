/*
 * Routes FHIR ValueSet REST calls to the ValueSet DAO. POST creates, validates or expands
 * depending on the path, GET validates, expands or searches, PUT updates by id and DELETE removes
 * by id. Each branch hands the DAO's XML string to writeResponse with a status, and a path that
 * matches no branch ends in an exception thrown to the caller.
 */
package com.eltelor.dtsserver.fhir.valueset.valuset;

import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.valueset.message.success.FhirSuccessMessageFactory;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ValueSetServlet extends DtsRestServletService {

    private static final long serialVersionUID = 1L;
    
    @EJB
    private FhirValueSetDaoLocal valueSetDao;
    
    @Override
    protected String getResourceName() {
        return "ValueSet";
    }
    
    @Override
    protected void doPost(
        String path, 
        String body, 
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {

        // The plain create check comes first, so a path it accepts is never treated as validate or
        // expand. The new id from the save is appended to the request location, with no separator
        // added here, to form the Location header, which is set before the body is written.
        if (isBasicRequest(path, "ValueSet")) {
            logger.info("ValueSet basic post");
            System.out.println("ValueSet POST");
            String vsId = valueSetDao.saveValueSetXml(body);
            logger.info("Created DTS Subset for: "+vsId);
            System.out.println("Completed POST for '"+vsId+"'");
            String location = getRequestLocation(request) + vsId;
            response.setHeader("Location", location);
            String rtn = FhirSuccessMessageFactory.createSuccessMessage(vsId);
            writeResponse(request, response, rtn, CREATED_STATUS);
        } else if (isValidateRequest(path)) {
            logger.info("ValueSet validate post");
            // POST operations pass the body and null parameters, while the GET branches below pass
            // an empty body and the query parameters, so the DAO takes its input from whichever
            // one is given.
            String rtn = valueSetDao.validate(path, body, null);
            writeResponse(request, response, rtn, OK_STATUS);
        } else if (isExpandRequest(path)) {
            logger.info("ValueSet expand post");
            String rtn = valueSetDao.findValueSetWithExpansionXml(path, body, null);
            writeResponse(request, response, rtn, OK_STATUS);
        } else {
            throw new Exception("Unrecognized POST request");
        }
    }
    
    @Override
    protected void doGet(
        String path, 
        Map<String, String[]> params, 
        HttpServletRequest request,
        HttpServletResponse response) throws Exception { 
           
        if (isValidateRequest(path)) {
            logger.info("Processing ValueSet validation request");
            String rtn = valueSetDao.validate(path, "", params);
            writeResponse(request, response, rtn, OK_STATUS);
        } else if (isExpandRequest(path)) {
            logger.info("Processing ValueSet expand request");
            String rtn = valueSetDao.findValueSetWithExpansionXml(path, "", params);
            writeResponse(request, response, rtn, OK_STATUS);
        } else if (isSearchRequest(path, params, "ValueSet")) {
            logger.info("Processing ValueSet search request");
            String id = FhirResourceSetUrl.getValueSetId(path);
            String requestString = getFullRequestString(request);
            String rtn = valueSetDao.findValueSetXml(requestString, id, params);
            writeResponse(request, response, rtn, OK_STATUS);
        } else {
            throw new RuntimeException("Improper GET request.");
        }
    }
    
    @Override
    protected void doPut(
        String path, 
        String body, 
        String id,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // PUT answers with the created status, as a new save does, and reports the id the DAO
        // returns rather than the one taken from the path.
        String valueSetId = valueSetDao.updateValueSetXml(id, body);
        LoggerForEjbs.get().info("Updated DTS Subset for: "+valueSetId);
        String rtn = FhirSuccessMessageFactory.createSuccessMessage(valueSetId);
        String location = getRequestLocation(request) + valueSetId;
        response.setHeader("Location", location);
        writeResponse(request, response, rtn, CREATED_STATUS);
    }
    
    @Override
    protected void doDelete(
        String path, 
        String id,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        String rtn = valueSetDao.delete(id);
        writeResponse(request, response, rtn, OK_STATUS);
    }
    
    /**
     * Matches by suffix only, so for example "ValueSet/abc/$expand" and "ValueSet/$expand" both
     * count as expand requests.
     */
    private boolean isExpandRequest(String path) {
        return path.endsWith("/$expand");
    }
}
