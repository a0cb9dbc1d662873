/*
 * Holds the configuration parameters that JAXB reads from a FhirConfiguration root element, one
 * entry per parameter element, and prints them one per line under a "Parameters:" heading.
 */
package com.eltelor.dtsserver.fhir.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class that gets populated with the JAXB Unmarshalling of FhirConfiguration.xml
 */
@XmlRootElement(name="FhirConfiguration")
public class FhirConfiguration {
	/**
	 * Starts as an empty list, so getParameters and addParameter work before any XML is read, and
	 * setParameters swaps in the caller's list.
	 */
	private List<FhirConfigParameter> parameters = new ArrayList<FhirConfigParameter>();
	
	public List<FhirConfigParameter> getParameters() {
		return parameters;
	}
	@XmlElement(name="parameter")
	public void setParameters(List<FhirConfigParameter> list) {
		this.parameters = list;
	}
	public void addParameter(FhirConfigParameter param) {
		parameters.add(param);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("Parameters:");
		for (FhirConfigParameter param : parameters) {
			sb.append("\n");
			sb.append(param.toString());
		}
		return sb.toString();
	}


}
