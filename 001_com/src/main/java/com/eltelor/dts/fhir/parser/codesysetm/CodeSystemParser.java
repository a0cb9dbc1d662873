package com.eltelor.dts.fhir.parser.codesysetm;

import org.hl7.fhir.CodeSystem;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;

/**
 * Reads and sets values of a FHIR CodeSystem; a getter gives null for a missing value.
 */
public class CodeSystemParser {

	private final CodeSystem codeSystem;

	public CodeSystemParser(CodeSystem codeSystem) {
		this.codeSystem = codeSystem;
	}

	public String getName() {
		return codeSystem.getName() == null ? null : codeSystem.getName().getValue();
	}

	public PublicationStatusList getStatus() {
		return codeSystem.getStatus() == null ? null : codeSystem.getStatus().getValue();
	}

	public void setStatus(PublicationStatusList status) {
		PublicationStatus value = new PublicationStatus();
		value.setValue(status);
		codeSystem.setStatus(value);
	}
}
