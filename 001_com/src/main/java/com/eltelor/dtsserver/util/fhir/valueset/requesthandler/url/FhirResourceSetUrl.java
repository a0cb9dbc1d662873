/*
 * Turns a terminology operation request (URL path, query parameters and an optional XML Parameters
 * body) into plain fields that request handlers read through getters. The constructor takes the
 * operation name from the last path segment and the resource id from the segment after the
 * resource name. It then fills only the fields for that operation, using private lookups that
 * check the query map first and the parsed body second. Coding and CodeableConcept lookups also
 * write systemUri and systemVersion, so the order of calls in the subsumes branch matters.
 */
package com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dts.fhir.util.xml.FhirXmlUtil.ParameterType;
import com.eltelor.dtsserver.fhir.parameters.parser.ParametersParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.Coding;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

/**
 * This class populates the structures from the query portion of the URL. This may include parameters or the entire content for a put/post.
 * All parameters should be implemented here.
 * It is not necessary to directly wrap the parameters. GetStringParameters, GetIntegerParameter, GetBooleanParamter and GetDateParameter
 * can be used.
 *
 */
public class FhirResourceSetUrl {

	// Really each implementation should only react to its set of parameters. But just to make the code simple, I'm storing all here. could be memory intensive for a big value set. 
	private String path = null;
	/**
	 * Query parameters keyed by name, each holding every value given; the constructor stores null
	 * instead of an empty map, so every lookup goes straight to the body.
	 */
	private Map<String, String[]> params;
	private String resourceId = null;
	private String requestType = null;

	/**
	 * Built only when the body is non-blank; null means every lookup relies on the query
	 * parameters alone.
	 */
	private ParametersParser parser = null;

	private Date date = null;
	private String dateStr = null;
	private String identifier = null;
	private String url = null;
	private String version = null;
	
	/**
	 * The "" defaults hold only until an operation branch reads the parameter, because
	 * getStringParameter returns null rather than "" when a value is absent.
	 */
	private String code = ""; //represents regular "code" for $validate, $lookup and $closure
	private String display = "";
	private String systemUri = "";
	private String systemVersion = "";
	private boolean abstrct = false;
	private String filter = null;
	/**
	 * Stays -1 when not given or not a non-negative integer; offset and count share this sentinel,
	 * so handlers must treat negative as unset.
	 */
	private int offset = -1;
	private int count = -1;
	private String valueSet = null;
	
	private boolean includeDesigs = false;
	private String[] designations = null;
	private boolean includeDef = false;
	private boolean activeOnly = false;
	private boolean excludeNested = false;
	private boolean excludeNotForUI = false;
	private boolean excludePost = false;
	private String displayLanguage = null;
	private String[] excludeSystems = null;
	private String[] systemVersions = null;
	private String[] checkVersions = null;
	private String[] forceVersions = null;
	private String expandDisplay = null;
	
	//for subsumes
	private String codeA = "";
	private String codeB = "";
	private String systemA = "";
	private String versionA = "";
	private String systemB = "";
	private String versionB = "";
	//for lookup
	private String[] properties = null;

	/**
	 * @param resourceName - resource name, e.g. "ValueSet"
	 * @param path - path portion of URL where the id, name, etc., are defined.
	 * @param xml - the body of xml as a string
	 * @param params params in query portion of url
	 * @throws Exception - parse errors or unsupported parameters
	 */
	public FhirResourceSetUrl(String resourceName, String path, String xml, Map<String, String[]> params) throws Exception{

		// Order matters here: params is set to null and parser is built before any lookup method
		// runs, since those methods read both.
		parser = null;
		
		// protect against empty params and/or xml
		if (xml != null && xml.trim().length() != 0)
			parser = new ParametersParser(xml);
		if (params != null && params.size() == 0)
			params = null;

		try { 
			this.path = path;
			this.params = params;
			// Think they should have a resource name in the path
			this.requestType = this.path.substring(path.lastIndexOf('/') + 1, path.length());
			
			String id = getId(resourceName, this.path); 
			// getId returns "" both when the resource name is missing and when the segment after
			// it is an operation such as "$expand", so resourceId stays null in those cases.
			if (id != null && !id.equals(""))
				this.resourceId = id;
		} 
		catch (Exception ex) { 
			// empty
		}	
		
		// The branches are tested in order with contains, so the first matching word picks the
		// branch and the rest are ignored.
		if (requestType.contains("validate")) {

			// lots of complicated "or" scenarios. try to get them sorted out.
			url = getStringParameter("url", ParameterType.URI);
			
	 		date = getDateTimeParameter("date");
	 		dateStr = getDateTimeParameterString("date");

			display = getStringParameter("display", ParameterType.STRING);
			displayLanguage = getStringParameter("displayLanguage", ParameterType.CODE);
			abstrct = getBooleanParameter("abstract");
			
			// Returns null when neither the query nor the body has a non-empty code, which enables
			// the Coding and CodeableConcept fallbacks below.
			code = getStringParameter("code", ParameterType.CODE);

			//valueSet only
			if (resourceName.equals("ValueSet")) {
				// An inline valueSet resource or a context parameter is rejected outright, so only
				// valueSets referenced by url are handled.
				if (getObjectParameter("valueSet") != null)
					throw new Exception("Explicit ValueSet is not supported.");
				
				if (getStringParameter("context", ParameterType.URI) != null)
					throw new Exception("Context is not supported.");

				version = getStringParameter("valueSetVersion", ParameterType.STRING);
				systemUri = getStringParameter("system", ParameterType.URI);
				systemVersion = getStringParameter("systemVersion", ParameterType.STRING);
			}
			else {
				if (getObjectParameter("codeSystem") != null)
					throw new Exception("Explicit CodeSystem is not supported.");
					
				// must be CodeSystem
				version = getStringParameter("version", ParameterType.STRING);
			}
			
			// Falls back to a body Coding; this overwrites systemUri, display and systemVersion
			// with whatever the Coding holds, even if null.
			if (code == null && parser != null) {
				code = parser.getValueCodingCode();
				systemUri = parser.getValueCodingSystem();
				display = parser.getValueCodingDisplay();
				systemVersion = parser.getValueCodingVersion();
			}					
			
			// Runs only when the Coding fallback also found no code, so a CodeableConcept is the
			// last source tried.
			if (code == null && parser != null) {
				code = parser.getValueCodeableCode();
				systemUri = parser.getValueCodeableSystem();
				display = parser.getValueCodeableDisplay();
				systemVersion = parser.getValueCodeableVersion();
			}						
		}
		else if (requestType.contains("expand")) {
			if (getObjectParameter("valueSet") != null)
				throw new Exception("Explicit ValueSet is not supported.");
			url = getStringParameter("url", ParameterType.URI);
			version = getStringParameter("valueSetVersion", ParameterType.STRING);
	 		date = getDateTimeParameter("date");
	 		dateStr = getDateTimeParameterString("date");
	 		filter = getStringParameter("filter", ParameterType.STRING);
	 		// Both stay -1 when absent, letting the expansion handler tell "not given" apart from
	 		// an explicit 0.
	 		offset = getIntegerParameter("offset");
	 		count = getIntegerParameter("count");
			includeDesigs = getBooleanParameter("includeDesignations");
			designations = getStringParameters("designation", ParameterType.STRING);
			includeDef = getBooleanParameter("includeDefinition");
			activeOnly = getBooleanParameter("activeOnly");
			excludeNested = getBooleanParameter("excludeNested");
			excludeNotForUI = getBooleanParameter("excludeNotForUI");
			excludePost = getBooleanParameter("excludePostCoordinated");
			// Unlike the validate branch, displayLanguage is read from the body as a plain string
			// here rather than as a code.
			displayLanguage = getStringParameter("displayLanguage", ParameterType.STRING);
			excludeSystems = getStringParameters("exclude-system", ParameterType.URI);
			systemVersions = getStringParameters("system-version", ParameterType.URI);
			checkVersions = getStringParameters("check-system-version", ParameterType.URI);
			forceVersions = getStringParameters("force-system-version", ParameterType.URI);
			expandDisplay = getStringParameter("display", ParameterType.STRING);				
		}
		else if (requestType.contains("lookup")) {
			code = getStringParameter("code", ParameterType.CODE);
			systemUri = getStringParameter("system", ParameterType.URI);
			systemVersion = getStringParameter("version", ParameterType.STRING);
			if (code == null && parser != null) {
				code = parser.getValueCodingCode();
				systemUri = parser.getValueCodingSystem();
				systemVersion = parser.getValueCodingVersion();
			}
			date = getDateTimeParameter("date");
	 		dateStr = getDateTimeParameterString("date");
	 		displayLanguage = getStringParameter("displayLanguage", ParameterType.STRING);
	 		// Properties come only from the query string; body parameters named property are not
	 		// consulted.
	 		properties = getStringsFromParams("property", params);
		}
		else if (requestType.contains("subsumes")) {
			
			codeA = getStringParameter("codeA", ParameterType.CODE);
			codeB = getStringParameter("codeB", ParameterType.CODE);
			// The plain system and version are saved in locals because the coding lookups below
			// overwrite systemUri and systemVersion; they are restored at the end of this branch.
			String sys = getStringParameter("system", ParameterType.URI);
			String ver = getStringParameter("version", ParameterType.STRING);
			// Reset so that a codingA without a version leaves versionA as "" instead of a value
			// from an earlier lookup.
			systemVersion = "";
			systemUri="";
			
			// CODING lookups set systemUri/systemVersion as a side effect
			String[] codes = getStringParameters("codingA", ParameterType.CODING);
			if (codes != null && codes.length > 0) {
				// A code given both as codeA and as codingA counts as a conflict, as does more
				// than one codingA.
				if (codeA != null || codes.length > 1) {
					throw new Exception("Multiple A Codes are present.");
				}
				// Example: no codeA, one body codingA with system S and version V gives codeA =
				// its code, systemA = S, versionA = V.
				codeA = codes[0];
				systemA = systemUri;
				versionA = systemVersion;
			}
			if (codeA == null)
				throw new Exception("No A Code present.");

			// Cleared again so that codingB cannot inherit the system or version left by codingA.
			systemVersion = "";
			systemUri="";

			codes = getStringParameters("codingB", ParameterType.CODING);
			if (codes != null && codes.length > 0) {
				if (codeB != null || codes.length > 1)
					throw new Exception("Multiple B Codes are present.");
				codeB = codes[0];
				systemB = systemUri;
				versionB = systemVersion;
			}
			if (codeB == null)
				throw new Exception("No B Code present.");

			// Puts back the plain system and version parameters, which may be null, now that the
			// coding lookups are done.
			systemUri = sys;
			systemVersion = ver;
		}
		else if (requestType.contains("closure")) {
			// The closure name goes into url, and the first coding, if any, goes into code.
			url = getStringParameter("name", ParameterType.STRING);
			version = getStringParameter("version", ParameterType.STRING);
			String[] codings = getStringParameters("coding", ParameterType.CODING);
			// getStringParameters never returns null, so only an empty array or an empty first
			// code leads to null here.
			code = (codings.length > 0 && codings[0].length() > 0) ? codings[0] : null;
		}
	}
	public Parameters getParameters() {
		// Null when the request had no non-blank body.
		return parser == null ? null : parser.getParameters();
	}
	
	/**
	 * This method searches for parameters from the query string (url) first and, if not found, next looks in the xml body
	 * @param name - parameter name
	 * @param type - parameter type: CODEABLE, CODING, URI, etc
	 * @return - data value of parameter
	 */
	private String[] getStringParameters(String name, ParameterType type) {
		// Starts empty so that a missing query map, or a key absent from it, falls through to the
		// body scan.
		String[] values=new String[]{};		
		// if not param, go to xml parser
		if (params != null) {
			values = getStringsFromParams(name, params);
		}
		
		// Body values are used only when the query gave none; the two sources are never merged.
		if (values.length == 0 && parser != null) {
			List<String> valueList = new ArrayList<>();
			for (ParametersParameter param : parser.getParametersList()) {
				// Every body parameter with a matching name is collected; entries whose value is
				// not of the requested type yield null and are skipped.
				if (param.getName().getValue().equals(name)) {
					String value = null;
					switch (type) {
						case INTEGER:
							if (param.getValueInteger() != null)
								value = param.getValueInteger().getValue().toString();
							break;
						case STRING:
							if (param.getValueString() != null)
								value = param.getValueString().getValue();
							break;
						case BOOLEAN:
							if (param.getValueBoolean() != null)
								value = param.getValueBoolean().toString();
							break;
						case URI:
							if (param.getValueUri() != null)
								value = param.getValueUri().getValue();
							break;
						case CODE:
							if (param.getValueCode() != null)
								value = param.getValueCode().getValue();
							break;
						case CODING:
							{
								Coding coding = param.getValueCoding();
								if (coding == null)
									break;
								// Writes the shared fields; with several matching codings the last
								// one's system wins, and a Coding without a version leaves
								// systemVersion unchanged.
								systemUri = coding.getSystem().getValue();
								if (coding.getVersion() != null)
									systemVersion = coding.getVersion().getValue();
								value = coding.getCode().getValue();
								break;
							}
						case CODEABLE:
							{
								CodeableConcept cconcept = param.getValueCodeableConcept();
								if (cconcept != null && cconcept.getCoding().size() > 0) {
									// Only the first Coding of the concept is used; a concept with
									// no codings contributes nothing.
									Coding coding = cconcept.getCoding().get(0);
									systemUri = coding.getSystem().getValue();
									if (coding.getVersion() != null)
										systemVersion = coding.getVersion().getValue();
									value = coding.getCode().getValue();
									break;		
								}
								break;
							}
						case DATETIME:
							if (param.getValueDateTime() != null)
								value = param.getValueDateTime().getValue();
							break;
						default:
							break;
					}
					if (value != null) {
						valueList.add(value);
					}
				}
			} 
			values = valueList.toArray(new String[0]);
		}
		return values;
	}
	
	//assumes only one right now
	private Object getObjectParameter(String name) {
		Object obj = null;
		if (parser != null)
			obj = parser.getParameter(name);
		return obj;
	}
	
	private String getStringParameter(String name, ParameterType type){
		
		// A query value of "" counts as absent, so the body is checked next.
		String value = "";
		
		if (params != null) {
			value = getStringFromParams(name, params);
		}
		
		if (value == null || value.length() == 0) {
			if (parser != null)
				value = parser.getStringParameter(name, type);
		}
		
		// Returns null for both missing and empty values, which the constructor's null checks
		// depend on.
		if (value != null && value.length() < 1)
			value = null;
		
		return value;
	}
	
	/**
	 * all booleans are false unless input has "true"
	 */
	private boolean getBooleanParameter(String name) {
		// A query value other than "true" (ignoring case) reads as false and does not block the
		// body, so "true" from either source gives true.
		boolean value=false;

		if (params != null) {
			value = getBooleanFromParams(name, params);
		}
		if (!value){
			if (parser != null)
				value = parser.getBooleanParameter(name);
		}
		
		return value;
	}
	
	private int getIntegerParameter(String name) {
		int value = -1;
		
		if (params != null) {
			value = getIntegerFromParams(name, params);
		}		
		// A negative or unparseable query value comes back as -1 and lets the body value take
		// over, e.g. "count=abc" gives the body's count or -1.
		if (value < 0) {
			if (parser != null)
				value=parser.getIntegerParameter(name);
		}
		return value;
	}
	
	private Date getDateTimeParameter(String name)throws Exception{
		// if not param, go to xml parser
		Date value = null;

		if (params != null) {
			value = getDateFromParams(name, params);
		}
		if (value == null) {
			if (parser != null) {
				// Sets dateStr as a side effect when the date comes from the body; the constructor
				// then sets dateStr again from getDateTimeParameterString.
				dateStr = parser.getDateTimeParameterString(name);
				value = parser.getDateTimeParameter(name);
			}
		}

		return value;
	}
	
	private String getDateTimeParameterString(String name) throws Exception{
		// if not param, go to xml parser
		String value = null;
		if (params != null) {
			// Returns the raw query text without parsing, so it can differ in form from the parsed
			// Date.
			value = getDateStringFromParams(name, params);
		}
		if (value == null) {
			if (parser != null) {
				value = parser.getDateTimeParameterString(name);
			}
		}

		return value;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, String[]> getParams() {
		return params;
	}

	public void setParams(Map<String, String[]> params) {
		this.params = params;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String id) {
		this.resourceId = id;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Returns the subsumes codeA field; getSupCode returns codeB.
	 */
	public String getSubCode() {
		return codeA;
	}

	public void setSubCode(String code) {
		this.codeA = code;
	}
	
	public String getSupCode() {
		return codeB;
	}

	public void setSupCode(String code) {
		this.codeB = code;
	}
	
	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getSystemUri() {
		return systemUri;
	}

	public void setSystemUri(String systemUri) {
		this.systemUri = systemUri;
	}
	
	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String version) {
		this.systemVersion = version;
	}
	
	public String getSystemA() {
		return systemA;
	}

	public void setSystemA(String system) {
		this.systemA = system;
	}
	
	public String getVersionA() {
		return versionA;
	}

	public void setVersionA(String version) {
		this.versionA = version;
	}
	
	public String getSystemB() {
		return systemB;
	}

	public void setSystemB(String system) {
		this.systemB = system;
	}
	
	public String getVersionB() {
		return versionB;
	}

	public void setVersionB(String version) {
		this.versionB = version;
	}

	public Date getDate() {
		return date;
	}
	
	public String getDateString() {
		return dateStr;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	public String getValueSet() {
		return valueSet;
	}
	public void setValueSet(String vs) {
		this.valueSet = vs;
	}

	public boolean getAbstract() {
		return abstrct;
	}

	public void setAbstract(boolean abstrct) {
		this.abstrct = abstrct;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public boolean getIncludeDesignations() {
		return includeDesigs;
	}

	public void setIncludeDesignations(boolean b) {
		this.includeDesigs = b;
	}
	
	public String[] getDesignations() {
		return designations;
	}

	public void setDesignations(String[] desigs) {
		this.designations = desigs;
	}
	
	public boolean getIncludeDefinition() {
		return includeDef;
	}

	public void setIncludeDefinition(boolean b) {
		this.includeDef = b;
	}

	public boolean getActiveOnly() {
		return activeOnly;
	}

	public void setActiveOnly(boolean b) {
		this.activeOnly = b;
	}
	
	public boolean getExcludeNested() {
		return excludeNested;
	}

	public void setExcludeNested(boolean b) {
		this.excludeNested = b;
	}
	
	public boolean getExcludeNotForUI() {
		return excludeNotForUI;
	}

	public void setExcludeNotForUI(boolean b) {
		this.excludeNotForUI = b;
	}
	
	public boolean getExcludePostCoordinated() {
		return excludePost;
	}

	public void setExcludePostCoordinated(boolean b) {
		this.excludePost = b;
	}
	public String getDisplayLanguage() {
		return displayLanguage;
	}

	public void setDisplayLanguage(String str) {
		this.displayLanguage = str;
	}
	
	public String[] getExcludeSystems() {
		return excludeSystems;
	}

	public void setExcludeSystems(String[] strs) {
		this.excludeSystems = strs;
	}
	
	public String[] getSystemVersions() {
		return systemVersions;
	}

	public void setSystemVersions(String[] strs) {
		this.systemVersions = strs;
	}
	
	public String[] getCheckVersions() {
		return checkVersions;
	}

	public void setCheckVersions(String[] strs) {
		this.checkVersions = strs;
	}
	
	public String[] getForceVersions() {
		return forceVersions;
	}

	public void setForceVersions(String[] strs) {
		this.forceVersions = strs;
	}
	public String[] getProperties() {
		return properties;
	}
	public void setProperties(String[] props) {
		this.properties = props;
	}
	public String getExpansionDisplay() {
		return expandDisplay;
	}
	public void setExpansionDisplay(String str) {
		this.expandDisplay = str;
	}
	/**
	 * Helpers that extract the id that follows the named resource in a path.
	 */
	public static String getValueSetId(String path) {
		return getId("ValueSet", path);
	}
	public static String getConceptMapId(String path) {
		return getId("ConceptMap", path);
	}
	
	/**
	 * currenly hack. Should split to tokens using slash as delimiters. This is just required after "ValueSet/". 
	 * @param path - path portion of URL
	 * @return - id portion of path
	 */
	public static String getId(String resourceName, String path) {
		// Uses the last occurrence, e.g. "/ValueSet/abc/$expand" finds "ValueSet/" and keeps
		// "abc/$expand".
		int idx = path.lastIndexOf(resourceName+ "/");
		if (idx < 0)
			return "";
		String str = path.substring(idx + ((resourceName + "/").length()));
		if (str.indexOf('/') > 0)
			str = str.substring(0, str.indexOf('/'));
		String rtn = str.substring(str.lastIndexOf('/') + 1, str.length());
		// An operation segment such as "$expand" right after the resource name is not an id, so ""
		// is returned.
		return rtn.startsWith("$") ? "" : rtn;
	}
    
    /**
     * Only the first value is used; a missing key or empty array gives null.
     */
    private static String getStringFromParams(String key, Map<String, String[]> params) {
    	if (params == null || params.get(key)== null || params.get(key).length == 0)
    		return null;
    	return params.get(key)[0];
    }
    
    private static String[] getStringsFromParams(String key, Map<String, String[]> params) {
    	if (params == null || params.get(key)== null || params.get(key).length == 0)
    		return new String[]{};
    	// Returns every value given for the key; missing keys give an empty array rather than
    	// null.
    	return params.get(key);
    }
    
    private static int getIntegerFromParams(String key, Map<String, String[]>params) {
    	if (params == null || params.get(key) == null || params.get(key).length == 0)
    		return -1;
    	try {
    		// A value that is not an integer, e.g. "ten", gives -1, the same as a missing key.
    		return Integer.parseInt(params.get(key)[0]) ;
    	}catch (NumberFormatException nfe) {
    		return -1;
    	}
    }
    private static boolean getBooleanFromParams(String key, Map<String, String[]>params) {
    	if (params == null || params.get(key) == null || params.get(key).length == 0)
    		return false;
    	else
    		return Boolean.valueOf(params.get(key)[0]);
    }
    private static Date getDateFromParams(String key, Map<String, String[]>params) throws Exception {
    	if (params == null || params.get(key) == null || params.get(key).length == 0)
    		return null;
    	else
    		return FhirTimeUtil.getFhirTimeStampAsDate(params.get(key)[0]);
    }
    private static String getDateStringFromParams(String key, Map<String, String[]> params) throws Exception {
    	if (params == null || params.get(key) == null || params.get(key).length == 0)
    		return null;
    	else
    		return params.get(key)[0];
    }
}
