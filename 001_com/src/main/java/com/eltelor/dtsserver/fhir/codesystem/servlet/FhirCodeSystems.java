/*
 * Root element codesystems that wraps a list of code systems, each written as a codesystem element
 * through the setter mapping. The list starts empty and mutable, and toString prints a header
 * followed by each system on the lines after it.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class holds a list of FhirCodeSystem objects meant to show all the CodeSystem 
 * resources available. 
 */
@XmlRootElement(name="codesystems")
public class FhirCodeSystems {
	/**
	 * The getter returns this live list and the setter replaces it.
	 */
	private List<FhirCodeSystem> systems;
	
	public FhirCodeSystems() {
		systems = new ArrayList<>();
	}

	public List<FhirCodeSystem> getCodeSystems() {
		return systems;
	}
	@XmlElement(name = "codesystem")
	public void setCodeSystems(List<FhirCodeSystem> list) {
		this.systems = list;
	}
	public void addCodeSystem(FhirCodeSystem system) {
		systems.add(system);
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("CodeSystems:");
		for (FhirCodeSystem system:systems) {
			sb.append("\n");
			sb.append(system.toString());
		}
		return sb.toString();
	}
}
