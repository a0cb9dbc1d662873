/*
 * Serves FHIR ExpansionProfile REST calls. POST stores a new profile from the XML body, GET looks
 * one up by path id or by query parameters, PUT replaces the profile named in the path, and DELETE
 * removes the one named by the _id parameter. Each handler passes its work to the injected DAO.
 * The DAO's missing and deleted exceptions map to their own statuses, and any other exception
 * becomes an error response. All four handlers end by setting the FHIR XML content type and
 * writing the cleaned text, so a body is written on success and on failure.
 */
package com.eltelor.dtsserver.fhir.expansionprofile.servlet;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.FhirExpansionProfileDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.servlet.FhirServletUtil;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirDeletedResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.message.success.FhirFailMessageFactory;
import com.eltelor.dtsserver.util.fhir.valueset.message.success.FhirSuccessMessageFactory;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

/**
 * Only the two declared roles may call this servlet, and each handler repeats the same
 * restriction.
 */
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class ExpansionProfileServlet extends DtsRestServletService {

	private static final Logger logger = LoggerForEjbs.get();
	private static final long serialVersionUID = 1L;

	// Injected by the container and shared by all four handlers, which keep no other state between
	// requests.
	@EJB
	private FhirExpansionProfileDaoLocal expansionDao;

	// Every handler sends this value as the Content-Type header.
	public static final String CONTENT_TYPE = "application/fhir+xml;charset=UTF-8";


	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LoggerForEjbs.get().debug("ExpansionProfile POST");
		String path = request.getRequestURI();
		// The request URI is decoded so that percent-encoded ids compare correctly in the endsWith
		// path checks; the one-argument form decodes with the platform default charset.
		path = URLDecoder.decode(path);
		String rtn = "";
		String xml = FhirServletUtil.getMessageBody(request);
		isMinimal(request);
		try {
			// A create is accepted only on the collection path, such as "/fhir/ExpansionProfile/";
			// a path that carries an id throws and is answered with ERROR_STATUS.
			if (isBasicPostRequest(path)) {
				String csId = expansionDao.saveExpansionProfileXml(xml);
				rtn = FhirSuccessMessageFactory.createSuccessMessage(csId);
				// The Location header is the request URL plus the new id: ".../ExpansionProfile"
				// with id "42" becomes ".../ExpansionProfile/42", and the slash is added only when
				// missing, so a trailing slash does not double.
				String location = request.getRequestURL().toString();
				if (!location.endsWith("/"))
					location = location + "/";
				location = location + csId;
				response.setHeader("Location", location);
				response.setStatus(CREATED_STATUS);
				LoggerForEjbs.get().info("Created ExpansionProfile Namespace with id=" + csId);
			} else
				throw new Exception("Unrecognized ExpansionProfile POST request");
		}
		catch (DtsFhirMissingResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(DELETED_STATUS);
		}
		catch (Exception exp) {
			// This branch also catches the unrecognized-path exception above, and it answers with
			// a fail message instead of an OperationOutcome.
			exp.printStackTrace();
			rtn = FhirFailMessageFactory.createFailMessage(exp);
			response.setStatus(ERROR_STATUS);
		}
		response.setHeader("Content-Type", CONTENT_TYPE);
		response.getWriter().write(FhirXmlUtil.cleanResponse(rtn));
	}


	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LoggerForEjbs.get().debug("ExpansionProfile GET");
		Map<String, String[]> params = request.getParameterMap();
		String path = request.getRequestURI();
		path = URLDecoder.decode(path);
		// The DAO receives the full URL with its query string, rebuilt by getRequestString.
		String requestString = getRequestString(request);
		String rtn;
		try {
			// Two forms are accepted: an id at the end of the path with no parameters, or no id
			// with at least one parameter; an id plus parameters is rejected.
			if (isFindForIdRequest(path, params)) {
				System.out.println("find get");
				String id = FhirResourceSetUrl.getId("ExpansionProfile", path);
				rtn = expansionDao.findExpansionProfileXml(requestString, id, params);
			}
			else {
				throw new RuntimeException("Unrecognized ExpansionProfile GET request.");
			}
		}
		catch (DtsFhirMissingResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(DELETED_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			rtn = FhirFailMessageFactory.createFailMessage(exp);
			response.setStatus(ERROR_STATUS);
		}
		response.setHeader("Content-Type", CONTENT_TYPE);
		response.getWriter().write(FhirXmlUtil.cleanResponse(rtn));
	}


	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doPut(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException,
			IOException {
		LoggerForEjbs.get().debug("ExpansionProfile PUT");
		String rtn = "";
		isMinimal(httpServletRequest);
		try {
			// because we're a rest service, if there's no status code, a 200 response is defaulted
			// lets update the database and send a response with the specified id
			String path = httpServletRequest.getRequestURI();
			path = URLDecoder.decode(path);
			// This is null when the path has no id, which leads to the missing-id exception below.
			String id = getPutId(path);
			if (id != null) {
				String xml = FhirServletUtil.getMessageBody(httpServletRequest);
				String codeSystemId = expansionDao.updateExpansionProfileXml(id, xml);
				// The success message echoes the id from the path; the value the DAO returns is
				// only logged.
				rtn = FhirSuccessMessageFactory.createSuccessMessage(id);
				LoggerForEjbs.get().info("Updated ExpansionProfile Namespace for: " + codeSystemId);
			}
			else
				throw new Exception("Missing id parameter on ExpansionProfile PUT.");
		}
		catch (DtsFhirMissingResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			httpServletResponse.setStatus(MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			httpServletResponse.setStatus(DELETED_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			// Unlike POST and GET, a general failure here is reported as an OperationOutcome with
			// a literal 500 status.
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			httpServletResponse.setStatus(500);
		}
		httpServletResponse.setHeader("Content-Type", CONTENT_TYPE);
		httpServletResponse.getWriter().write(FhirXmlUtil.cleanResponse(rtn));
	}


	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String rtn = "";
		try {
			Map<String, String[]> params = request.getParameterMap();
			// The id comes only from the first _id query value, and the path is not read. If _id
			// is absent, the lookup yields null, the indexing throws, and the general catch
			// answers with ERROR_STATUS.
			String id = params.get("_id")[0];
			rtn = expansionDao.delete(id);
		}
		catch (DtsFhirMissingResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			// Deleting a resource that is already deleted is answered with OK_STATUS, with the
			// OperationOutcome as the body.
			response.setStatus(OK_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			response.setStatus(ERROR_STATUS);
		}
		response.setHeader("Content-Type", CONTENT_TYPE);
		response.getWriter().write(FhirXmlUtil.cleanResponse(rtn));
	}


	// Returns false as soon as any Prefer header value equals "representation", ignoring case, so
	// a value of "Representation" also gives false. It returns true when no value matches or the
	// header is absent.
	private boolean isMinimal(HttpServletRequest request) {
		Enumeration<String> values = request.getHeaders("prefer");
		while (values.hasMoreElements()) {
			if (values.nextElement().equalsIgnoreCase("representation"))
				return false;
		}
		return true;

	}


	// For example, "/fhir/ExpansionProfile/abc" with no parameters gives true. Any exception from
	// extracting the id is swallowed, and the result is then false.
	public boolean isFindForIdRequest(String path, Map<String, String[]> params) {
		try {
			String id = FhirResourceSetUrl.getId("ExpansionProfile", path);
			if ((path.endsWith("ExpansionProfile/" + id) || path.endsWith("ExpansionProfile/" + id + "/")) && params.size() == 0)
				return true;
			else if (id.equals("") && params.size() > 0)
				return true;
		}
		catch (Exception exp) {}
		return false;
	}


	private boolean isBasicPostRequest(String path) {
		// The check is made on the decoded path, with or without a trailing slash.
		return path.endsWith("/ExpansionProfile") || path.endsWith("/ExpansionProfile/");
	}


	// Returns the id only when it is non-empty and ends the path, with or without a trailing
	// slash; for example, ".../ExpansionProfile/7/" gives "7".
	private String getPutId(String path) {
		String id = FhirResourceSetUrl.getId("ExpansionProfile", path);
		if (id.equals(""))
			return null;
		else if (path.endsWith(id) || path.endsWith(id + "/"))
			return id;
		return null;
	}


	// getRequestURL excludes the query, so it is appended after '?' when present, as in
	// ".../ExpansionProfile?name=x".
	private String getRequestString(HttpServletRequest request) {
		StringBuffer requestURL = request.getRequestURL();
		String queryString = request.getQueryString();
		if (queryString == null)
			return requestURL.toString();
		else
			return requestURL.append('?').append(queryString).toString();
	}

}
