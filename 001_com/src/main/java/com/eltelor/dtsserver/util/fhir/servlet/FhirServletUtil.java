/*
 * Static helpers that let servlets take FHIR in XML or JSON while working on XML inside.
 * getXMLMessageBody reads the request body and turns a JSON body into XML. On the way out,
 * convertResponseToJsonIfRequested turns the XML result into JSON when the client asked for JSON,
 * and setHeaderType sets the Content-Type and CORS headers. The class keeps no state beyond its
 * constants. Because setHeader replaces any earlier Content-Type, whichever of setHeaderType and
 * convertResponseToJsonIfRequested runs last decides the response type.
 */
package com.eltelor.dtsserver.util.fhir.servlet;

import com.eltelor.dts.fhir.translator.json.FhirXmlToJsonTranslator;
import com.eltelor.dtsserver.util.fhir.search.DtsFhirSearchExpressionException;

import java.io.BufferedReader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hl7.fhir.IssueTypeList;

/**
 * Static utility class to assist in processing of HttpServletRequest and HttpServletResponse
 * objects.
 *
 */
public class FhirServletUtil {
	/**
	 * These are sent as response Content-Type values; the JSON one is set only after a response
	 * body has been converted.
	 */
	private static final String FHIR_JSON_CONTENT_TYPE = "application/fhir+json;charset=UTF-8";
	private static final String FHIR_CONTENT_TYPE = "application/fhir+xml;charset=UTF-8";
	private static final String XML_CONTENT_TYPE = "text/plain";
	
	 /**
	  * readLine strips line endings, so each line is rejoined with "\n" and the result is then
	  * trimmed. An empty body gives "". Any read failure comes back unchecked as a
	  * RuntimeException.
	  */
	 public static String getMessageBody(HttpServletRequest request) {
	        try {
	        	BufferedReader reader = request.getReader();
	        	StringBuffer sb = new StringBuffer();
	        	for (String line = reader.readLine(); line != null; line = reader.readLine()) {
	        		sb.append(line);
	        		sb.append("\n");
	        	}
	        	String rtn = sb.toString();
	        	rtn = rtn.trim();
	        	return rtn;
	        } catch (Exception exp) {
	            throw new RuntimeException(exp);
	        }

	    }

	
	public static String getXMLMessageBody(HttpServletRequest request) throws Exception {
		String res = getMessageBody(request);
		return convertRequestBodyToXmlIfRequestIsJson(res, request);
	}
	
	/**
	 * The match is case-sensitive and checks Content-Type before Accept, so either header alone
	 * can make the request count as XML.
	 */
	public static boolean isXmlRequest(HttpServletRequest request) {
		String contentType = request.getHeader("Content-Type");
		String accept = request.getHeader("Accept");
		if (contentType != null && contentType.contains("application/fhir+xml")) {
			return true;
		}
		if (accept != null && accept.contains("application/fhir+xml")) {
			return true;
		}
		return false;
	}
	
	
	public static String convertRequestBodyToXmlIfRequestIsJson(String requestBody, HttpServletRequest request) throws Exception {
		String rtn = requestBody;
		String contentType = request.getHeader("Content-Type");
		// A non-empty Content-Type decides the body format by itself, compared without case; for
		// example "application/fhir+json" is converted. Only when that header is missing or empty
		// do the Accept header and _format decide, with no validation.
		boolean jsonBody = (contentType != null && contentType.length() > 0) ? contentType.toLowerCase().contains("json") : isJsonRequest(request);
		if (jsonBody) {
			rtn = FhirXmlToJsonTranslator.jsonToXml(rtn);
		}

		return rtn;
		
		
	}
	
	public static String convertResponseToJsonIfRequested(String responseBody, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String rtn = responseBody;
		// Accept, or Content-Type when Accept is absent, is checked before _format, so "Accept:
		// application/fhir+json" converts the response even with _format=xml.
		if (isJsonRequest(request)) {
			rtn = FhirXmlToJsonTranslator.xmlToJson(rtn);
			response.setHeader("Content-Type", FHIR_JSON_CONTENT_TYPE);
		}
		return rtn;		
	}
	
	private static boolean isJsonRequest(HttpServletRequest request) throws Exception {
		return isJsonRequest(request, false);
	}

	/**
	 * Return true if the request should be formatted as JSON.
	 * 
	 * The Accept (or, if absent, Content-Type) header is checked first, then the _format parameter.
	 * 
	 * @param request
	 * @param doValidate throw on an unrecognized _format value
	 * @return
	 */
	public static boolean isJsonRequest(HttpServletRequest request, boolean doValidate) throws Exception {
		String accept = request.getHeader("Accept");
		// An empty Accept is treated the same as a missing one.
		if (accept == null || accept.length() < 1) {
			accept = request.getHeader("Content-Type");
		}
		if (accept != null && accept.toLowerCase().contains("json")) {
			String out = "Detected 'json' in header: [" + accept + "]";
			System.out.println(out);
			return true;
		}
		Map<String, String[]> params = request.getParameterMap();
		if (params != null && params.size() >= 1 && params.containsKey("_format")) {
			// Only the first _format value is read. The comparisons are exact and case-sensitive,
			// so "JSON" matches neither list.
			String format = params.get("_format")[0];
			if ("json".equals(format) || "application/json".equals(format) || "application/fhir+json".equals(format)) {
				System.out.println("Detected 'json' in _format: [" + format + "]");
				return true;
			} else if ("xml".equals(format) || "text/xml".equals(format) || "application/xml".equals(format) || "application/fhir+xml".equals(format)) {
				return false;
			}
			// An unknown _format such as "JSON" throws only when validation is asked for;
			// otherwise the request falls back to XML.
			if (doValidate) {
				String msg = "Invalid value for _format parameter: '" + format + "'.";
				throw new DtsFhirSearchExpressionException(msg, IssueTypeList.INVALID);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Return True if this is a simple format=json or format=xml test to see whether the endpoint is up.
	 * @param params
	 * @return
	 */
	public static boolean isSingleFormatParam(Map<String, String[]> params) {
		// This holds only when _format is the sole parameter; "_format=json&url=x" gives false.
		if (params != null && params.size() == 1 && params.containsKey("_format")) {
			return true;
		}
		return false;
	}
	
    public static boolean isCORSRequest(HttpServletRequest request) {
        // Any Origin header counts, even an empty one.
        String origin = request.getHeader("Origin");
        boolean hasOrigin = true;
        if (origin == null){
            hasOrigin=false;
        }
        return hasOrigin;
    }


    public static void setHeaderType(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
      
    	if (isXmlRequest(httpServletRequest)) {
    		httpServletResponse.setHeader("Content-Type", FHIR_CONTENT_TYPE);
    	} else {
    		// Any request not recognized as XML gets the plain-text type here.
    		httpServletResponse.setHeader("Content-Type", XML_CONTENT_TYPE);
    	}

        if (isCORSRequest(httpServletRequest)) {
            httpServletResponse.setHeader("Access-Control-Allow-Origin", "*");
            //allow pre-flight to be carried out for CORS when it is not a GET; a request with credentials fails CORS for the wildcard origin
            if (httpServletRequest.getMethod().equalsIgnoreCase("OPTIONS")) {
                httpServletResponse.setHeader("Access-Control-Allow-Credentials", "true");
                httpServletResponse.setHeader("Access-Control-Allow-Methods", "GET, PUT, POST, DELETE");
            }
        }
    }
    
}
