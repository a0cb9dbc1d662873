/*
 * Serves FHIR conformance reads over GET. A /metadata request picks the full capability statement
 * or the terminology capabilities from its mode parameter. The /CapabilityStatement and
 * /TerminologyCapabilities paths either return the one fixed statement by id or, when query
 * parameters are present, run them through FhirSearcher with a search handler for that type and
 * serialize the resulting Bundle to XML. While the Bundle is built, SearchResultBuilder calls back
 * into this servlet as the SearchResultResource to place each match in a container. Every branch
 * that sets a result ends in one writeResponse call with OK status, while unknown paths, modes or
 * ids throw.
 */
package com.eltelor.dtsserver.fhir.conformancestatement;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.search.FhirSearcher;
import com.eltelor.dtsserver.util.fhir.search.SearchHandler;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;
import com.eltelor.dtsserver.util.fhir.search.SearchResultBuilder;
import com.eltelor.dtsserver.util.fhir.search.SearchResultResource;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;

import java.util.Map;

import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.CapabilityStatement;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.TerminologyCapabilities;
import org.hl7.fhir.Uri;

/**
 * Servlet class for FHIR capability statements.
 *
 */
public class FhirConformanceStatementServlet extends DtsRestServletService 
implements SearchResultResource {
	private static final long serialVersionUID = 1L;

	/** DAO for capability statements */
	@EJB
	private FhirConformanceStatementDaoLocal conformanceDao;
	
	@Override
	protected void doGet(final String path, Map<String, String[]> params, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The plain request URL goes to the DAO and the search handlers, while the full request
		// string is passed only to SearchResultBuilder.buildResult.
		String uriString =  request.getRequestURL().toString();
		String requestString = getFullRequestString(request);
		
		String rtn;
		// The path tests use contains and run in this order, so a path holding "/metadata" is
		// served as metadata even if it also names a resource type.
		if (path.contains("/metadata")) {
			String[] modes = params.get("mode");
			String mode;
			
			// A missing mode defaults to full, and two or more mode values are rejected. "full"
			// and "normative" match in any case, but "terminology" must be lowercase, so
			// "Terminology" reaches the unknown-mode exception.
			if (modes == null) {
				mode = "full";
			} else if (modes.length > 1) {
				throw new Exception("Multiple mode parameters present.");
			}else {
				mode = modes[0];
			}
			if (mode.equalsIgnoreCase("full") ||
				mode.equalsIgnoreCase("normative")) {
				rtn = conformanceDao.getCapabilityString(uriString);
			} else if (mode.equals("terminology")) {
				rtn = conformanceDao.getTerminologyCapabilitiesString(uriString);
			} else {
				throw new Exception("Unknown metadata mode.");
			}
		} else if (path.contains("/CapabilityStatement")) {
			String id = getPathId(path, "CapabilityStatement");
			// A type-level request with any query parameter becomes a search returning a Bundle.
			// With no parameters it returns the bare statement rather than a Bundle.
			if (isBasicRequest(path, "CapabilityStatement")) {
				if (params.size() > 0) {
					SearchHandler handler = new CapabilitySearchHandler(uriString, conformanceDao);
					FhirSearcher.FhirSearchResult result = FhirSearcher.searchResources(handler, params);
					Bundle bundle = SearchResultBuilder.buildResult(result, requestString, this);
					rtn = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);
				} else {
					rtn = conformanceDao.getCapabilityString(uriString);
				}
			} else if (id == null){
				throw new Exception("Unknown CapabilityStatement request.");
			} else if (id.equals("eltelor-capability-statement")) {
				rtn = conformanceDao.getCapabilityString(uriString);
			} else {
				throw new DtsFhirMissingResourceException("Invalid CapabilityStatement Id.");
			}
		} else if (path.contains("/TerminologyCapabilities")) {
			String id = getPathId(path, "TerminologyCapabilities");
			if (isBasicRequest(path, "TerminologyCapabilities")) {
				if (params.size() > 0) {
					SearchHandler handler = new TerminologySearchHandler(uriString, conformanceDao);
					FhirSearcher.FhirSearchResult result = FhirSearcher.searchResources(handler, params);
					Bundle bundle = SearchResultBuilder.buildResult(result, requestString, this);
					rtn = FhirXmlTranslator.getInstance().toXml(bundle, Bundle.class);
				} else {
					rtn = conformanceDao.getTerminologyCapabilitiesString(uriString);
				}
			} else if (id == null){
				throw new Exception("Unknown TerminologyCapabilities request.");
			} else if (id.equals("eltelor-terminology-capabilities")) {
				rtn = conformanceDao.getTerminologyCapabilitiesString(uriString);
			} else {
				throw new DtsFhirMissingResourceException("Invalid TerminologyCapabilities Id.");
			}
		} else {
			throw new Exception("Unknown Conformance Statement.");
		}
		writeResponse(request, response, rtn, OK_STATUS);
	}

	/**
	 * Returns the statement's URL for the bundle entry. It returns null for a null resource or one
	 * that neither handler produced.
	 */
	@Override
	public Uri addResourceToContainer(ResourceContainer container, SearchResource resource, boolean summary)
			throws Exception {
		if (resource == null) {
			return null;
		}
		if (resource instanceof CapabilitySearchHandler.CapabilityResource) {
			CapabilityStatement stmt = ((CapabilitySearchHandler.CapabilityResource) resource).getCapabilityStatement();
			container.setCapabilityStatement(stmt);
			return stmt.getUrl();
		} else if (resource instanceof TerminologySearchHandler.TerminologyResource) {
			TerminologyCapabilities stmt = ((TerminologySearchHandler.TerminologyResource) resource).getTerminologyCapabilities();
			container.setTerminologyCapabilities(stmt);
			return stmt.getUrl();
		}
		return null;
	}

}
