/*
 * Wraps one Coding and converts its typed FHIR fields to plain strings and back. The setters build
 * the typed elements through FhirXmlUtil.
 */
package com.eltelor.dts.fhir.parser.coding;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;

import org.hl7.fhir.Coding;

/**
 * Reads and sets the text values of a FHIR Coding; a getter gives null for a missing value.
 */
public class CodingParser {

	/**
	 * The setters change this object in place, and getCoding returns the same object, so callers
	 * see every change.
	 */
	private final Coding coding;

	public CodingParser(Coding coding) {
		this.coding = coding;
	}

	public Coding getCoding() {
		return coding;
	}

	public String getSystem() {
		return coding.getSystem() == null ? null : coding.getSystem().getValue();
	}

	/**
	 * A null system still sets a Uri element, only with a null value, so getSystem gives null
	 * again afterwards.
	 */
	public void setSystem(String system) {
		coding.setSystem(FhirXmlUtil.getUri(system));
	}

	public String getVersion() {
		return coding.getVersion() == null ? null : coding.getVersion().getValue();
	}

	public void setVersion(String version) {
		coding.setVersion(FhirXmlUtil.createString(version));
	}

	public String getCode() {
		return coding.getCode() == null ? null : coding.getCode().getValue();
	}

	public void setCode(String code) {
		coding.setCode(FhirXmlUtil.getCode(code));
	}

	public String getDisplay() {
		return coding.getDisplay() == null ? null : coding.getDisplay().getValue();
	}

	public void setDisplay(String display) {
		coding.setDisplay(FhirXmlUtil.createString(display));
	}
}
