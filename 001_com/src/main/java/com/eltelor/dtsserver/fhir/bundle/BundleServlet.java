/*
 * Serves FHIR requests for users in the two DTS roles. A GET returns the capability text that the
 * conformance DAO builds for the request URL. A POST whose path ends in /$validate passes its body
 * to the coding validation DAO and writes the result back. Any other POST hands the body to a
 * BundleRequestHandler together with the value set and code system DAOs.
 */
package com.eltelor.dtsserver.fhir.bundle;

import com.eltelor.dtsserver.dao.local.FhirCodeSystemDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirCodingValidationDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.ejb.UserRoles;
import com.eltelor.dtsserver.fhir.bundle.handler.BundleRequestHandler;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.servlet.FhirServletUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.IOException;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

@DeclareRoles({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
@RolesAllowed({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
public class BundleServlet extends DtsRestServletService {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerForEjbs.get();
	
	// Injected by the container; these DAOs are the servlet's only instance state apart from the
	// logger.
	@EJB
	private FhirConformanceStatementDaoLocal conformanceDao;
	
	@EJB
	private FhirCodingValidationDaoLocal validationDao;

	@EJB
	private FhirValueSetDaoLocal valueSetDao;

	@EJB
	private FhirCodeSystemDaoLocal codeSystemDao;

	// Answers every GET with the same capability text, whatever the path.
	@RolesAllowed({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
	@Override
	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	throws ServletException, IOException
	{

		LoggerForEjbs.get().debug("GOT GET");
		FhirServletUtil.setHeaderType(httpServletRequest, httpServletResponse);
		// getRequestURL includes scheme, host, port and path but not the query string.
		String uriString = httpServletRequest.getRequestURL().toString();
		String rtn = conformanceDao.getCapabilityString(uriString);
		FhirServletUtil.setHeaderType(httpServletRequest, httpServletResponse);
		httpServletResponse.getWriter().write(rtn);
	}
	
	// Reads the whole body once, then routes on the request path.
	@RolesAllowed({ UserRoles.ROLE_ELTELOR_DTS, UserRoles.ROLE_ELTELOR_DTS_ADMIN })
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.info("Got POST request");
		String path = request.getRequestURI();
		String messageBody = FhirServletUtil.getMessageBody(request);
		// getRequestURI excludes the query string, so request parameters do not affect this match.
		if(path.endsWith("/$validate")) {
			String validationResult = validationDao.validateAllCodings(messageBody);
			response.getWriter().write(validationResult);
		}
		else
		{
			logger.info("Handling request");
			// A new handler is made for each request, so concurrent posts share no handler state.
			BundleRequestHandler handler = new BundleRequestHandler();
			handler.handleRequest(messageBody, valueSetDao, codeSystemDao);
			logger.info("Done processing request");
			response.getWriter().write("foo");
			logger.info("Done.");
		} 
	}
}
