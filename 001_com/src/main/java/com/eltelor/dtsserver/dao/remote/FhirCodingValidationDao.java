package com.eltelor.dtsserver.dao.remote;

/**
 * The request is passed as JSON text, and the result is returned as a string.
 */
public interface FhirCodingValidationDao {
	/**
	 * Function validate code(s) and/or also check display label value matches
	 * 
	 * @param codingRequestJsonStr
	 *            the coding validation request
	 * @return the validation response
	 **/
	String validateAllCodings(String codingRequestJsonStr);
}
