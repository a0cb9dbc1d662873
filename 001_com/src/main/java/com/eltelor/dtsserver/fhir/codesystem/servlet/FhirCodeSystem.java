/*
 * Describes one code system for JAXB: name, URI, value set and compositional flag are written as
 * XML attributes, and each edition as a repeated edition element. Every field starts non-null,
 * with empty strings and an empty mutable list, so toString and addEdition work on a fresh
 * instance.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class describes a single FHIR CodeSystem and holds its list of editions.
 */
@XmlType(name="codesystem")
public class FhirCodeSystem {
    private String name;
    private String uri;
    private String valueSet;
    private boolean isCompositional;
    /**
     * getEditions returns this live list, setEditions replaces it outright, and addEdition appends
     * to whichever list is current.
     */
    private List<FhirEdition> editions;
    
    public FhirCodeSystem() {
    	name = "";
    	uri = "";
    	valueSet = "";
    	isCompositional = false;
    	editions = new ArrayList<>();
    }
    
	@XmlAttribute
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@XmlAttribute
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	@XmlAttribute
	public String getValueSet() {
		return valueSet;
	}
	public void setValueSet(String vsuri) {
		this.valueSet = vsuri;
	}
	@XmlAttribute
	public boolean isCompositional() {
		return isCompositional;
	}
	public void setCompositional(boolean b) {
		this.isCompositional = b;
	}
	public List<FhirEdition> getEditions() {
		return editions;
	}
	/**
	 * The element mapping sits on the setter, so each edition element in the XML becomes one entry
	 * of this list.
	 */
	@XmlElement(name = "edition")	
	public void setEditions(List<FhirEdition> list) {
		this.editions = list;
	}
	public void addEdition(FhirEdition edition) {
		editions.add(edition);
	}
	@Override
	public String toString() {
		// Prints the header line and then one indented line per edition; each edition adds its own
		// nested lines below that.
		StringBuffer sb = new StringBuffer("CodeSystem: '"+name+"' uri="+"'"+uri+"'");
		for (FhirEdition edition: editions) {
			sb.append("\n   ");
			sb.append(edition.toString());
		}
		return sb.toString();
	}
    
    
    
}
