/*
 * Unchecked exception for FHIR concept map processing. Each of its constructors passes its
 * arguments straight to the RuntimeException constructor with the same signature, so the message,
 * cause, suppression and stack-trace behaviour all come from RuntimeException.
 */
package com.eltelor.dtsserver.util.fhir.conceptmap.exception;

/**
 * 
 * 
 * Runtime exception for FHIR concept map processing.
 *
 */
public class FhirConceptMapException extends RuntimeException {

	/* ****************************************************
	 * Constructors
	 * ****************************************************/
	public FhirConceptMapException() {
		super();
	}
	public FhirConceptMapException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	public FhirConceptMapException(String message, Throwable cause) {
		super(message, cause);
	}
	public FhirConceptMapException(String message) {
		super(message);
	}
	public FhirConceptMapException(Throwable cause) {
		super(cause);
	}
	
}
