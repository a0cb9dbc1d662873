/*
 * Holds a source code with its system and version, target values, and a concept map's name, url
 * and version. Constructors fill it from a map of request parameters (first value per key), from a
 * FHIR Parameters resource, or from a request URI whose path supplies the name. The is*Empty
 * checks let callers tell which concept map identifiers were supplied, treating null and
 * zero-length strings alike.
 */
package com.eltelor.dtsserver.fhir.conceptmap.dvo;

import com.eltelor.dtsserver.fhir.parameters.parser.ParametersParser;

import java.net.URLDecoder;
import java.util.Map;

import org.hl7.fhir.Parameters;

public class CodeSystemConceptMapDvo
{
	private String code;
	private String system;
	private String version;
	private String conceptMapName;
	private String conceptMapUrl;
	private String conceptMapVersion;
	private String target;
	private String targetsystem;
	private String targetversion;
	
	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public String getSystem()
	{
		return system;
	}
	public void setSystem(String system)
	{
		this.system = system;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
	public String getConceptMapName()
	{
		return conceptMapName;
	}
	public void setConceptMapName(String conceptMapName)
	{
		this.conceptMapName = conceptMapName;
	}
	public boolean isNameEmpty()
	{
		if (conceptMapName == null || conceptMapName.length() < 1)
		{
			return true;
		}
		return false;
	}
	public String getConceptMapUrl()
	{
		return conceptMapUrl;
	}
	public void setConceptMapUrl(String conceptMapUrl)
	{
		this.conceptMapUrl = conceptMapUrl;
	}
	public boolean isUrlEmpty()
	{
		if (conceptMapUrl == null || conceptMapUrl.length() < 1)
		{
			return true;
		}
		return false;
	}
	public String getConceptMapVersion()
	{
		return conceptMapVersion;
	}
	public void setConceptMapVersion(String conceptMapVersion)
	{
		this.conceptMapVersion = conceptMapVersion;
	}
	public boolean isVersionEmpty()
	{
		if (conceptMapVersion == null || conceptMapVersion.length() < 1)
		{
			return true;
		}
		return false;
	}
	public String getTarget()
	{
		return target;
	}
	public void setTarget(String target)
	{
		this.target = target;
	}
	public String getTargetsystem()
	{
		return targetsystem;
	}
	public void setTargetsystem(String targetsystem)
	{
		this.targetsystem = targetsystem;
	}
	public String getTargetversion()
	{
		return targetversion;
	}
	public void setTargetversion(String targetversion)
	{
		this.targetversion = targetversion;
	}
	public CodeSystemConceptMapDvo()
	{
	}
	public CodeSystemConceptMapDvo(String code, String system, String version, String conceptMapUrl)
	{
		super();
		this.code = code;
		this.system = system;
		this.version = version;
		this.conceptMapUrl = conceptMapUrl;
	}
	/**
	 * Each field reads its own key through getParam; the concept map url comes from the "url" key,
	 * and the name stays null because no URI is given.
	 */
	public CodeSystemConceptMapDvo(Map<String, String[]> params)
	{
		this.code = getParam(params, "code");
		this.system = getParam(params, "system");
		this.version = getParam(params, "version");
		this.target = getParam(params, "target");
		this.targetsystem = getParam(params, "targetsystem");
		this.targetversion = getParam(params, "targetversion");
		this.conceptMapUrl = getParam(params, "url");
		this.conceptMapVersion = getParam(params, "conceptMapVersion");
	}
	/**
	 * Same keys as the map-only constructor, but the name comes from getConceptMapName, which uses
	 * the segment before the last one, unlike the single-URI constructor.
	 */
	public CodeSystemConceptMapDvo(Map<String, String[]> params, String uri)
	{
		this.code = getParam(params, "code");
		this.system = getParam(params, "system");
		this.version = getParam(params, "version");
		this.target = getParam(params, "target");
		this.targetsystem = getParam(params, "targetsystem");
		this.targetversion = getParam(params, "targetversion");
		this.conceptMapUrl = getParam(params, "url");
		this.conceptMapVersion = getParam(params, "conceptMapVersion");
		this.conceptMapName = getConceptMapName(uri);
	}
	// The name is taken from the last path segment of the uri.
	public CodeSystemConceptMapDvo(String uri)
	{
		this.conceptMapName = getConceptMapNameForGetRequest(uri);
	}
	public CodeSystemConceptMapDvo(Parameters parameters, String uri)
	{
		ParametersParser parser = new ParametersParser(parameters);
		
		this.code = parser.getCode();
		this.system = parser.getSystem();
		this.version = parser.getVersion();
		// Fallback order: plain code parameters first, then the valueCoding form, then the
		// valueCodeable form. Each later stage runs only while code is still null and also
		// replaces system and version, so a system given without a code is overwritten.
		if (this.code == null) {
			this.code = parser.getValueCodingCode();
			this.system = parser.getValueCodingSystem();
			this.version = parser.getValueCodingVersion();
		}
		if (this.code == null) {
			this.code = parser.getValueCodeableCode();
			this.system = parser.getValueCodeableSystem();
			this.version = parser.getValueCodeableVersion();
		}

		this.target = parser.getTarget();
		// targetsystem and url are read as uri values, while conceptMapVersion is read as a string
		// value.
		this.targetsystem = parser.getParameterParser("targetsystem").getUri();
		this.targetversion = parser.getTargetVersion();

		this.conceptMapUrl = parser.getParameterParser("url").getUri();
		this.conceptMapVersion = parser.getParameterParser("conceptMapVersion").getValueString();
		this.conceptMapName = getConceptMapNameForGetRequest(uri);
	}
	/**
	 * Returns the first value for the key; a null map, a missing key or an empty array each give
	 * null, and any extra values are ignored.
	 */
	private String getParam(Map<String, String[]> params, String key)
	{
		if (params == null)
		{
			return null;
		}
		if (params.get(key) == null)
		{
			return null;
		}
		if (params.get(key).length == 0)
		{
			return null;
		}
		return params.get(key)[0];
	}
	/**
	 * The uri needs at least one '/'. Example: "/fhir/ConceptMap/abc/$translate" makes end point
	 * at the last '/', and name becomes "abc". For "/fhir/ConceptMap/$translate" the segment
	 * before the last is "ConceptMap", so the last segment "$translate" is returned instead.
	 */
	private String getConceptMapName(String uri)
	{
		if (uri == null)
		{
			return null;
		}
		else
		{
			try
			{
			    // Decoding turns percent escapes back into characters and '+' into a space before
			    // the path is split.
			    uri = URLDecoder.decode(uri, "UTF-8"); 
			}
			catch (Exception e)
			{
				throw new Error("UTF-8 not supported?  How does that even happen?", e);
			}
		}
		int end = uri.lastIndexOf("/");
		String name = uri.substring(0, end);
		int start = name.lastIndexOf("/") + 1;
		name = name.substring(start);
		if (name.equals("ConceptMap"))
		{
			if (uri.length() > end)
			{
				name = uri.substring(end + 1);
			}
		}
		return name;
	}
	private String getConceptMapNameForGetRequest(String uri)
	{
		if (uri == null)
		{
			return null;
		}
		else
		{
			try
			{
			    uri = URLDecoder.decode(uri, "UTF-8"); 
			}
			catch (Exception e)
			{
				throw new Error("UTF-8 not supported?  How does that even happen?", e);
			}
		}
		// Dropping one trailing slash makes "/fhir/ConceptMap/abc/" yield "abc". A uri with no '/'
		// is returned whole, because lastIndexOf gives -1 and start becomes 0.
		if (uri.endsWith("/"))
		{
			uri = uri.substring(0, uri.length() - 1);
		}
		int start = uri.lastIndexOf("/") + 1;
		int end = uri.length();
		String name = uri.substring(start, end);
		return name;
	}
}
