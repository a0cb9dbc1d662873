/*
 * Holds one property mapping entry, pairing a FHIR name and type with a DTS name and type plus an
 * explicit flag, each written as an XML attribute. name and fhirname read and write the same
 * field, as do type and dtstype, so either spelling sets the value. Every field starts as an empty
 * string, except explicit, which starts as "false".
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A property entry pairing a Fhir name and type with a DTS name and type.
 */
@XmlType(name = "property")
public class FhirProperty {
	private String fhirname      = "";
	private String fhirtype      = "";
	private String dtsname     = "";
	private String dtstype     = "";
	private String explicit    = "false";
	
	/**
	 * getName is an alias of getFhirname; the two return the same value.
	 */
	@XmlAttribute
	public String getName() {return fhirname;}
	public void setName(String name) {fhirname = name;}
	@XmlAttribute
	public String getFhirname() {return fhirname;}
	public void setFhirname(String name) {fhirname = name;}
	@XmlAttribute
	public String getFhirtype() {return fhirtype;}
	public void setFhirtype(String type) {fhirtype = type;}
	@XmlAttribute
	public String getDtsname() {return dtsname;}
	public void setDtsname(String name) {dtsname = name;}
	@XmlAttribute
	public String getType() {return dtstype;}
	public void setType(String type) {dtstype = type;}
	@XmlAttribute
	public String getDtstype() {return dtstype;}
	public void setDtstype(String type) {dtstype = type;}
	@XmlAttribute
	public String getExplicit() {return explicit;}
	public void setExplicit(String explicit) {this.explicit = explicit;}

	@Override
	public String toString() {
		return "Property: fhirname='" + fhirname + "' fhirtype='" + fhirtype + "' dtsname='" + dtsname + "' dtstype='" + dtstype + "' explicit='" + explicit + "'"; 
	}
}
