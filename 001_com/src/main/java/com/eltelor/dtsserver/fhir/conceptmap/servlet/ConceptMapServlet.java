/*
 * Serves the FHIR ConceptMap REST resource by routing each HTTP method to a request handler class.
 * The servlet passes along the DAOs that the EJB container injects. POST and PUT share one route,
 * which chooses between creating a map, rejecting the URI and translating. GET chooses between a
 * resource-style translate, a plain get and a parameter-based translate. Exceptions from the POST
 * and GET handlers go to one exception handler, which writes the response. DELETE needs a FHIR id
 * and reports its outcome as an OperationOutcome.
 */
package com.eltelor.dtsserver.fhir.conceptmap.servlet;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirConceptMapDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get.ConceptMapServletGetRequestHandlerForGetRequest;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get.ConceptMapServletGetRequestHandlerForResourceStyleRequest;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.get.ConceptMapServletGetRequestHandlerForTranslate;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post.ConceptMapServletPostRequestHandlerForCreateNewConceptMap;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post.ConceptMapServletPostRequestHandlerForException;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post.ConceptMapServletPostRequestHandlerForInvalidPostUri;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.requesthandler.post.ConceptMapServletPostRequestHandlerForTranslate;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Access is limited to the two roles named here, which are both declared and allowed.
 */
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class ConceptMapServlet extends DtsRestServletService {
	private static final long serialVersionUID = 1L;
	// The container injects these DAOs, and each request passes them into the handler it chooses.
	@EJB
	private AuthorityDaoLocal authorityDao;
	@EJB
	private ConceptDaoLocal conceptDao;
	@EJB
	private NamespaceDaoLocal namespaceDao;
	@EJB
	private SearchDaoLocal searchDao;
	@EJB
	private FhirConceptMapDaoLocal fhirConceptMapDao;
	
	@Override
	protected String getResourceName() {
		return "ConceptMap";
	}
	// The order of checks matters. A creation request is recognised first, then invalid URIs are
	// rejected, and any other POST is treated as a translate request.
	@Override
	protected void doPost(String path, String body, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		
		// All three handlers are created anew for each request, so no handler state carries over
		// between requests.
		ConceptMapServletPostRequestHandlerForCreateNewConceptMap createNewConceptMapHandler = new ConceptMapServletPostRequestHandlerForCreateNewConceptMap ();
		ConceptMapServletPostRequestHandlerForInvalidPostUri invalidPostUriHandler = new ConceptMapServletPostRequestHandlerForInvalidPostUri();
		ConceptMapServletPostRequestHandlerForTranslate translateHandler = new ConceptMapServletPostRequestHandlerForTranslate ();
		try {
			if (createNewConceptMapHandler.isCreateNewConceptMapRequest(path,body)) {
				logger.info("Processing POST new concept map creation");
				createNewConceptMapHandler.handleRequest(body, authorityDao, namespaceDao, searchDao, conceptDao, fhirConceptMapDao, request, response);
			}
			else if (!invalidPostUriHandler.isValidPostUrl(path, body)) {
				logger.info("Processing POST with invalid URI");
				invalidPostUriHandler.handleRequest(path, request, response);
			}
			else {
				logger.info("Processing POST translate request");
				translateHandler.handleRequest(path, body, fhirConceptMapDao, request, response);
			}
		}
		catch (Exception exp) {
			// Any failure in routing or handling becomes an error response from the exception
			// handler instead of propagating to the base servlet.
			ConceptMapServletPostRequestHandlerForException exceptionHandler = new ConceptMapServletPostRequestHandlerForException();
			exceptionHandler.handleRequest(exp, request, response);
		}
	}

	// A resource-style translate is checked first, then a plain get request. Anything matching
	// neither check is handled as a translate driven by request parameters.
	@Override
	protected void doGet(String path, Map<String, String[]> params, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ConceptMapServletGetRequestHandlerForResourceStyleRequest resourceStyleRequestHandler = new ConceptMapServletGetRequestHandlerForResourceStyleRequest ();
		ConceptMapServletGetRequestHandlerForGetRequest getRequestHandler = new ConceptMapServletGetRequestHandlerForGetRequest ();
		ConceptMapServletGetRequestHandlerForTranslate translateRequestHandler = new ConceptMapServletGetRequestHandlerForTranslate ();
		try {
			if (resourceStyleRequestHandler.isResouceStyleTranslateRequest(request)) {
				logger.info("Processing GET request for resource");
				resourceStyleRequestHandler.handleRequest(request, response, fhirConceptMapDao);
			}
			else if (getRequestHandler.isGetRequest(request)) {
				logger.info("Processing GET request.");
				getRequestHandler.handleRequest(request, response, namespaceDao ,conceptDao ,searchDao ,fhirConceptMapDao);
			} else {
				logger.info("Processing translate for parameters.");
				translateRequestHandler.handleRequest(request, response, fhirConceptMapDao);
			}
		}
		catch (Exception exp) {
			// GET failures use the same exception handler as POST.
			ConceptMapServletPostRequestHandlerForException exceptionHandler = new ConceptMapServletPostRequestHandlerForException();
			exceptionHandler.handleRequest(exp, request, response);
		}
	}
	// PUT ignores the id argument and follows the POST routing, which looks only at path and body.
	@Override
	protected void doPut(String path, String body, String id, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		doPost(path, body, request, response);
	}

	@Override
	protected void doDelete(String path, String fhirId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A null or empty id would mean deleting every map, so it is refused with an error outcome
		// and the FORBIDDEN status, and nothing is deleted.
		if ((fhirId == null) || (fhirId.length() < 1)) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome("Deleting all ConceptMap entities is not allowed.");
			writeResponse(request, response, rtn, FORBIDDEN_STATUS);
			return;
		}
		LoggerForEjbs.get().info("Deleting concept map for: " + fhirId);
		try {
			// The DAO reports whether anything was deleted. False gives an informational outcome
			// with the NO_CONTENT status, and true gives a success message with OK.
			boolean deletedAnything = fhirConceptMapDao.deleteConceptMap(fhirId);

			if (!deletedAnything) {
				String msg = "Found no ConceptMaps for id: " + fhirId;
				String rtn = FhirXmlUtil.buildInformationalOperationOutcome(msg);
				writeResponse(request, response, rtn, NO_CONTENT_STATUS);
			}
			else {
				String msg = "Concept map " + fhirId + " successfully deleted.";
				String rtn = FhirXmlUtil.buildInformationalOperationOutcome(msg);
				writeResponse(request, response, rtn, OK_STATUS);
			}
		}
		catch (Exception e) {
			// DAO failures are turned into an error outcome with ERROR_STATUS rather than thrown
			// to the caller.
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(e);
			writeResponse(request, response, rtn, ConceptMapServlet.ERROR_STATUS);
		}
	}
}
