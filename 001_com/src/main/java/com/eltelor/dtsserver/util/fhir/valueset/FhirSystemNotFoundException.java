/*
 * Checked exception whose five constructors pass their arguments straight to Exception, so callers
 * must catch or declare it.
 */
package com.eltelor.dtsserver.util.fhir.valueset;

public class FhirSystemNotFoundException extends Exception {

	public FhirSystemNotFoundException() {
		super();
	}

	/**
	 * Passing false for enableSuppression or writableStackTrace turns off suppressed-exception
	 * recording or stack-trace capture.
	 */
	public FhirSystemNotFoundException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FhirSystemNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public FhirSystemNotFoundException(String message) {
		super(message);
	}

	public FhirSystemNotFoundException(Throwable cause) {
		super(cause);
	}

}
