package com.eltelor.dts.fhir.validation.patient.impl.code;

import com.eltelor.dts.fhir.parser.coding.CodingParser;

/**
 * The result of validating one coding: its system, code, display and version, whether the code
 * system exists and whether the code is valid in it.
 */
public class CodeValidationResult {

	private final String system;
	private final String code;
	private final String display;
	private final String version;
	private boolean codeSystemExists;
	private boolean valid;

	public CodeValidationResult(CodingParser coding) {
		this.system = coding.getSystem();
		this.code = coding.getCode();
		this.display = coding.getDisplay();
		this.version = coding.getVersion();
	}

	public String getSystem() {
		return system;
	}

	public String getCode() {
		return code;
	}

	public String getDisplay() {
		return display;
	}

	public String getVersion() {
		return version;
	}

	public boolean isCodeSystemExists() {
		return codeSystemExists;
	}

	public void setCodeSystemExists(boolean codeSystemExists) {
		this.codeSystemExists = codeSystemExists;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
