/*
 * Holds one name and value pair, which JAXB fills from the name and value attributes of one
 * parameter element.
 */
package com.eltelor.dtsserver.fhir.config;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One &lt;parameter name="…" value="…"/&gt; of FhirConfiguration.xml.
 */
public class FhirConfigParameter {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	/**
	 * JAXB binds through the annotated setters, so the fields themselves carry no annotations.
	 */
	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	@XmlAttribute(name = "value")
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// A null name or value prints as the text null.
		return name + "=" + value;
	}
}
