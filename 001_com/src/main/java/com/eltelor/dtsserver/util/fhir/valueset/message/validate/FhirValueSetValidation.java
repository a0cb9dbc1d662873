/*
 * Holds the outcome of checking one code against a value set: whether the code and system were
 * found, whether the display matched, and the expected and found display texts.
 */
package com.eltelor.dtsserver.util.fhir.valueset.message.validate;

public class FhirValueSetValidation {

	/**
	 * Both flags start false, so a check that stops early reports the code and display as invalid.
	 */
	private boolean isValid = false;
	private boolean displayIsValid = false;
	private String displayExpected;
	private String displayFound;



	public boolean isValid() {
		return isValid;
	}



	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}



	public boolean isDisplayIsValid() {
		return displayIsValid;
	}



	public void setDisplayIsValid(boolean displayIsValid) {
		this.displayIsValid = displayIsValid;
	}



	public String getDisplayExpected() {
		return displayExpected;
	}



	public void setDisplayExpected(String displayExpected) {
		this.displayExpected = displayExpected;
	}



	public String getDisplayFound() {
		return displayFound;
	}



	public void setDisplayFound(String displayFound) {
		this.displayFound = displayFound;
	}

}
