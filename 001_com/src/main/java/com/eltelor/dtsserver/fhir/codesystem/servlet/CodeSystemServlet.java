/*
 * Routes FHIR REST calls for CodeSystem resources to the injected CodeSystem DAO and writes the
 * string it returns as the response body. POST and GET each test the path against a fixed series
 * of request kinds in order, take the first that matches, and throw when none does. PUT and DELETE
 * pass the id straight to the DAO. Create and update also set a Location header made from the
 * request location plus the returned id, and answer with the created status.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dtsserver.dao.local.FhirCodeSystemDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.valueset.message.success.FhirSuccessMessageFactory;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used to handle the REST calls against a CodeSystem -
 * find, get (load), save (create), delete, and update
 *
 */
public class CodeSystemServlet extends DtsRestServletService {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Injected by the EJB container; every handler hands all parsing, storage and FHIR operation
	 * logic to it.
	 */
	@EJB
    private FhirCodeSystemDaoLocal codeSystemDao;

	@Override
	protected String getResourceName() {
		// Matches the "CodeSystem" literal passed to the inherited path tests in this servlet.
		return "CodeSystem";
	}

	@Override
	protected void doPost(String path, String body, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
        // A basic request creates a CodeSystem from the body; it is tested first, so a plain POST
        // to the resource is never treated as validate, lookup or subsumes.
        if (isBasicRequest(path,"CodeSystem")) {
        	logger.info("CodeSystem basic post");
            // The DAO returns the new FHIR id, which feeds the log, the success body and the
            // Location header.
            String csId = codeSystemDao.saveCodeSystemXml(body);
            LoggerForEjbs.get().info("Created CodeSystem Namespace with id="+csId);
            String rtn = FhirSuccessMessageFactory.createSuccessMessage(csId);
            // No separator is added, so the Location is exactly the request location followed by
            // the id.
            String location = getRequestLocation(request) + csId;
            response.setHeader("Location", location);
            writeResponse(request, response, rtn, CREATED_STATUS);
        } else if (isValidateRequest(path)) {	
        	logger.info("CodeSystem validate post");
        	// Operation POSTs pass the body with null parameters; the matching GET branches below
        	// pass an empty body and the query map instead.
        	String rtn = codeSystemDao.validate(path, body, null);
        	writeResponse(request, response, rtn, OK_STATUS);
        } else if (isLookupRequest(path)) {
        	logger.info("CodeSystem lookup post");
        	String rtn = codeSystemDao.lookup(path,body,null);
        	writeResponse(request, response, rtn, OK_STATUS);
        } else if(isSubsumesRequest(path)) {
        	logger.info("CodeSystem subsume post");
        	String rtn = codeSystemDao.subsumes(path,body,null);
        	writeResponse(request, response, rtn, OK_STATUS);
        }else {
        	// No route matched; this checked exception propagates out of doPost.
        	throw new Exception("Unrecognized POST request");
        }  
	}

	@Override
	protected void doGet(String path, Map<String,String[]> params, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
        // Only the search branch uses the full request string, handing it to the DAO.
        String requestString = getFullRequestString(request);        
        // Operation paths are tested before search, so a lookup, validate or subsumes path is
        // handled as that operation even if it would also pass the search test.
        if (isLookupRequest(path)) {	
           	logger.info("Processing CodeSystem lookup get");
        	 String rtn = codeSystemDao.lookup(path,"",params);
        	 writeResponse(request, response, rtn, OK_STATUS);
        } else if (isValidateRequest(path)) {	
           	logger.info("Processing CodeSystem  validation request");
 		   	String rtn = codeSystemDao.validate(path,"",params);
 		   	writeResponse(request, response, rtn, OK_STATUS);           
        } else if (isSubsumesRequest(path)) {
           	logger.info("Processing CodeSystem subsumes get");
        	String rtn = codeSystemDao.subsumes(path,"",params);
        	writeResponse(request, response, rtn, OK_STATUS);
        } else if (isSearchRequest(path,params,"CodeSystem")) {	
           	logger.info("Processing CodeSystem find get");
        	// The id taken from the path and the query parameters go to the DAO together with the
        	// full request string.
        	String id = FhirResourceSetUrl.getId("CodeSystem",path);
        	String rtn = codeSystemDao.findCodeSystemXml(requestString,id,params);
        	writeResponse(request, response, rtn, OK_STATUS);
        } else {
        	// Unlike doPost, an unmatched GET throws an unchecked exception.
        	throw new RuntimeException("Improper GET request.");
        }  		
	}


	@Override
	protected void doPut(String path, String body, String id, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
        // The DAO returns the id of the updated CodeSystem, used for the log and the Location,
        // while the success message carries the request id.
        String codeSystemId = codeSystemDao.updateCodeSystemXml(id, body);
        LoggerForEjbs.get().info("Updated DTS Namespace for: "+codeSystemId);
        String rtn = FhirSuccessMessageFactory.createSuccessMessage(id);
        String location = getRequestLocation(request) + codeSystemId;
        response.setHeader("Location", location);
        writeResponse(request, response, rtn, CREATED_STATUS);
	}

	@Override
	protected void doDelete(String path, String id, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
        // Whatever string the DAO returns is written unchanged with an OK status.
        String rtn = codeSystemDao.delete(id);
        writeResponse(request, response, rtn, OK_STATUS);
	}
    
    // ------- Private methods ------
    
    private boolean isLookupRequest(String path) {
        // A null path matches no operation, so routing falls through to the next test.
        if (path == null) {
            return false;
        }
        // Both forms, with and without a trailing slash, are accepted; e.g.
        // /fhir/CodeSystem/$lookup/ matches, but /fhir/CodeSystem/123/$lookup does not, since it
        // ends in /123/$lookup.
        return path.endsWith("/CodeSystem/$lookup") || path.endsWith("/CodeSystem/$lookup/"); 
    }    
    private boolean isSubsumesRequest(String path) {
        if (path == null) {
            return false;
        }
        // No resource type or trailing slash form is checked: /CodeSystem/$subsumes matches,
        // /CodeSystem/$subsumes/ does not.
        return path.endsWith("/$subsumes");
    }     
    
}
