/*
 * Serves FHIR REST requests over HTTP. Each verb handler checks the Accept and Content-Type
 * headers, URL-decodes the request URI, reads any body and passes them to an overload of the same
 * name that subclasses can replace. The base overloads throw "Unsupported", so verbs that are not
 * overridden answer with an error. Thrown exceptions are turned into an OperationOutcome and
 * written through writeResponse with a status chosen by exception type. The helper methods split
 * resource ids out of paths and sort paths into validate, search and basic requests.
 */
package com.eltelor.dtsserver.rest;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.util.fhir.search.DtsFhirSearchExpressionException;
import com.eltelor.dtsserver.util.fhir.servlet.FhirServletUtil;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirDeletedResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.expand.DtsFhirToMuchInformationException;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.IssueTypeList;
import org.slf4j.Logger;

@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class DtsRestServletService extends HttpServlet {

	private static final long serialVersionUID = 1L;
	// Shared by all instances; some handlers call LoggerForEjbs.get() again instead of using this
	// field.
	protected static final Logger logger = LoggerForEjbs.get();
	public static int OK_STATUS = 200;
	public static int CREATED_STATUS = 201;
	public static int NO_CONTENT_STATUS = 204;
	public static int FORBIDDEN_STATUS = 403;
	public static int MISSING_STATUS = 404;
	public static int DELETED_STATUS = 410;
	public static int ERROR_STATUS = 500;

	// The parameter names and supported values are matched exactly and case-sensitively, so
	// "charset=utf-8" is rejected.
	private static final String VERSION_PARM = "fhirVersion";
	private static final String CHARSET_PARM = "charset";
	private static final String SUPPORTED_VERSION = "4.0";
	private static final String SUPPORTED_CHARSET = "UTF-8";

	@RolesAllowed({"apelondts", "apelondtsadmin"})
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		LoggerForEjbs.get().info("GOT POST");

		// Catch blocks run most specific first; any exception type not listed falls to the final
		// block and gets status 500.
		try {
			validateHeader(request);
			String path = request.getRequestURI();
			// Decoding here means the subclass overload receives ids and segments with
			// percent-escapes already resolved.
			path = URLDecoder.decode(path, "UTF-8");
			String messageBody = FhirServletUtil.getXMLMessageBody(request);
			doPost(path, messageBody, request, response);
		}
		catch (DtsFhirMissingResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, DELETED_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
	}

	@RolesAllowed({"apelondts", "apelondtsadmin"})
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		LoggerForEjbs.get().info("GOT GET");

		try {
			validateHeader(request);
			// Query parameters go through as the container's map, so a repeated name arrives as
			// one key with several values.
			Map<String, String[]> params = request.getParameterMap();
			String path = request.getRequestURI();
			path = URLDecoder.decode(path, "UTF-8");
			doGet(path, params, request, response);
		}
		catch(DtsFhirSearchExpressionException se) {
			// Search errors keep the issue type carried by the exception but always use status
			// 500, never 400.
			String rtn = FhirXmlUtil.buildErrorOperationOutcome("Search expression error: "+se.getMessage(), se.getType());
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
		catch(DtsFhirToMuchInformationException se) {
			// A too-large expansion is reported with issue type TOO_COSTLY, still under status
			// 500.
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(se.getMessage(), IssueTypeList.TOO_COSTLY);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
		catch (DtsFhirMissingResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, DELETED_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
	}

	@RolesAllowed({"apelondts", "apelondtsadmin"})
	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		logger.info("Got PUT");

		try {
			validateHeader(request);
			String path = request.getRequestURI();
			path = URLDecoder.decode(path, "UTF-8");
			// getResourceName returns null unless overridden, so the id lookup depends on a
			// subclass supplying the resource name.
			String id = getPathId(path, getResourceName());
			// A PUT with no id in the path fails before the body is read and ends in the generic
			// 500 branch.
			if (id == null)
				throw new Exception("Missing id parameter on PUT.");

			String messageBody = FhirServletUtil.getXMLMessageBody(request);
			doPut(path, messageBody, id, request, response);
		}
		catch (DtsFhirMissingResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, MISSING_STATUS);
		}
		catch (DtsFhirDeletedResourceException exp) {
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, DELETED_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			String rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
	}

	@RolesAllowed({"apelondts", "apelondtsadmin"})
	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		LoggerForEjbs.get().debug("GOT DELETE; Accept='"+request.getHeader("Accept")+"'");
		
		System.out.println("GOT DELETE; Accept='"+request.getHeader("Accept")+"'");
		
		// Pre-set so that every catch branch assigns the outcome text before writing it.
		String rtn = "";
		try {
			validateHeader(request);
			
			String path = request.getRequestURI();
			path = URLDecoder.decode(path, "UTF-8");
				
			String id = getPathId(path, getResourceName());
			if (id == null) {
				throw new Exception("Missing id parameter on DELETE.");
			}
				
			// A DELETE that succeeds writes nothing here; any response comes from the subclass
			// overload.
			doDelete(path, id, request, response);
		}
		catch( DtsFhirMissingResourceException exp) {  // Return 500 error.
			logger.error("DtsFhirMissingResourceException thrown");
			exp.printStackTrace();
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
		catch( DtsFhirDeletedResourceException exp) {
			logger.error("DtsFhirDeletedResourceException thrown");
			exp.printStackTrace();
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
		catch (Exception exp) {
			exp.printStackTrace();
			rtn = FhirXmlUtil.buildErrorOperationOutcome(exp);
			writeResponse(request, response, rtn, ERROR_STATUS);
		}
	}
	
	@RolesAllowed({"apelondts", "apelondtsadmin"})
	@Override
	protected void doOptions(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

		LoggerForEjbs.get().debug("GOT OPTIONS; Origin='"+request.getHeader("Origin")+"'");
		
		System.out.println("GOT OPTIONS; Origin='"+request.getHeader("Origin")+"'");
		// OPTIONS skips validateHeader and always answers 200 with an empty message, whatever
		// headers were sent.
		writeResponse(request, response, "", OK_STATUS);
	}
	
	protected String getResourceName() {
		return null;
	}

	// Default for every delegating overload below: throwing makes the public handler answer with
	// an OperationOutcome and status 500.
	protected void doPost(String path, String body, HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Exception("Unsupported POST request");
	}

	protected void doGet(String path, Map<String, String[]> params, HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Exception("Unsupported GET request");
	}

	protected void doPut(String path, String body, String id, HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Exception("Unsupported PUT request");
	}

	protected void doDelete(String path, String id, HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Exception("Unsupported DELETE request");
	}

	protected void validateHeader(HttpServletRequest request) throws Exception {
		// The boolean result of this call is not used here; the checks below go on whatever it
		// returns.
		FhirServletUtil.isJsonRequest(request, true);
		String acceptType = request.getHeader("Accept");
		String contentType = request.getHeader("Content-Type");

		// A missing header or a missing parameter yields null, and a null value passes its check.
		String acceptVersion = getMimeParameter(acceptType, VERSION_PARM);
		String contentVersion = getMimeParameter(contentType, VERSION_PARM);

		if (acceptVersion != null && !acceptVersion.equals(SUPPORTED_VERSION))
			throw new Exception("Accept version '"+acceptVersion+"' is not supported. Version must be '"+SUPPORTED_VERSION+"'.");

		if (contentVersion != null && !contentVersion.equals(SUPPORTED_VERSION))
			throw new Exception("Content-Type version '"+contentVersion+"' is not supported. Version must be '"+SUPPORTED_VERSION+"'.");

		String acceptCharset = getMimeParameter(acceptType, CHARSET_PARM);
		String contentCharset = getMimeParameter(contentType, CHARSET_PARM);

		if (acceptCharset != null && !acceptCharset.equals(SUPPORTED_CHARSET))
			throw new Exception("Accept charset '"+acceptCharset+"' is not supported. Charset must be '"+SUPPORTED_CHARSET+"'.");

		if (contentCharset != null && !contentCharset.equals(SUPPORTED_CHARSET))
			throw new Exception("Content-Type charset '"+contentCharset+"' is not supported. Charset must be '"+SUPPORTED_CHARSET+"'.");
		
		if ( acceptType != null && acceptType.contains("*/*") ) {
			acceptType = null;
		}

		if (acceptType==null && contentType==null)
			return;

		// Substring tests, so a list such as "text/html, application/fhir+json" passes because one
		// accepted type appears.
		if (acceptType!=null && acceptType.indexOf("application/fhir+xml")<0 && acceptType.indexOf("application/fhir+json")<0 && acceptType.indexOf("text/plain")<0) {
			throw new Exception("Accept-Type must be set to application/fhir+xml; charset=UTF-8.  Accept-Type was set to: '"+acceptType+"'.");
		}

		if (contentType!=null && contentType.indexOf("application/fhir+xml")<0 && contentType.indexOf("application/fhir+json")<0 && contentType.indexOf("text/plain")<0) {
			throw new Exception("Content-Type must be set to application/fhir+xml; charset=UTF-8.  Content-Type was set to: '"+contentType+"'.");
		}
	}

	// Returns the trimmed text after the first "name=" up to the next semicolon. With
	// "application/fhir+xml; fhirVersion=4.0; charset=UTF-8" and name fhirVersion, the text after
	// the match is "4.0; charset=UTF-8", which is cut to "4.0".
	private String getMimeParameter(String mimeStr, String name) {
		String value = null;
		if (mimeStr == null)
			return value;

		String match = name+"=";
		int idx = mimeStr.indexOf(match);
		if (idx >= 0) {
			value = mimeStr.substring(idx+match.length());
			if (value.indexOf(";") > 0) {
				value = value.substring(0, value.indexOf(";"));
			}
			value = value.trim();
		}
		return value;
	}

	// Returns null when no id is found, or when the id is not the last path segment. With path
	// "/fhir/ValueSet/abc/" and id "abc", the "abc/" ending matches and "abc" is returned.
	protected String getPathId(String path, String resource) {
		String id = FhirResourceSetUrl.getId(resource, path);
		if (id.equals(""))
			return null;

		if (path.endsWith(id) == false && path.endsWith(id+"/") == false)
			return null;

		return id;
	}

	protected String getRequestLocation(HttpServletRequest request) {
		// Always ends with a slash, so callers can append an id straight after it.
		String loc = request.getRequestURL().toString();
		if (loc.endsWith("/") == false)
			loc = loc+"/";
		return loc;
	}
	
	protected String getFullRequestString(HttpServletRequest request) {
		// A null query string gives the bare URL; otherwise "?" and the raw query are appended.
		StringBuffer requestURL = request.getRequestURL();
		String queryString = request.getQueryString();

		if (queryString == null)
			return requestURL.toString();

		return requestURL.append('?').append(queryString).toString();
	}
	
	protected boolean isValidateRequest(String path) {
		// A null path is treated as not a validate operation rather than an error.
		if ( path == null )
			return false;

		// Only the final segment counts; "/$validate-code" and "/$validate" both match, but a path
		// with a trailing slash does not.
		if ( path.endsWith("/$validate") || path.endsWith("/$validate-code")) {
			return true;			
		}
		
		return false;
	}
	
	protected boolean isSearchRequest(String path, Map<String, String[]> params, String resource) {
		String id = FhirResourceSetUrl.getId(resource, path);
		// First case: the path names the resource or resource/id, with no query parameters or only
		// a single format parameter. For example, "/fhir/ValueSet" with no parameters counts as a
		// search.
		if ((path.endsWith(resource) || path.endsWith(resource+"/"+id) || path.endsWith(resource+"/"+id+"/")) && 
				(params.size() == 0 || FhirServletUtil.isSingleFormatParam(params)))
			return true;
			
		// /LOINC?url=...&version=...&filter=...
		if (id.equals("") && params.size() > 0)
			return true;
			
		return false;
	}

	// True only when the resource is the last segment, with or without one trailing slash;
	// "/fhir/ValueSet/abc" gives false.
	protected boolean isBasicRequest(String path, String resource) {
		if (path.endsWith("/"+resource) == false && path.endsWith("/"+resource+"/") == false)
			return false;

		return true;
	}

	public static void writeResponse(HttpServletRequest request, HttpServletResponse response, String message, int statusCode) {
		try {
			// Headers and status are set before getWriter is called, because the writer takes its
			// encoding from the content type at that point.
			FhirServletUtil.setHeaderType(request, response);
			response.setStatus(statusCode);
			message = FhirXmlUtil.cleanResponse(message);

			// The response is cleaned as XML first and converted only afterwards, so the JSON form
			// is built from the cleaned text.
			message = FhirServletUtil.convertResponseToJsonIfRequested(message, request, response);
			response.getWriter().write(message);
		}
		catch (Exception exp) {
			// Wrapped unchecked, so a failure while writing an error response leaves the catch
			// block of the calling handler.
			throw new RuntimeException(exp);
		}
	}

	private boolean isMinimal(HttpServletRequest request) {
		// Prefer: return=minimal
		// Prefer: return=representation
		Enumeration<String> values = request.getHeaders("prefer");
		while(values.hasMoreElements()) {
			if (values.nextElement().equalsIgnoreCase("representation"))
				return false;
		}
		
		return true;
	}
}
