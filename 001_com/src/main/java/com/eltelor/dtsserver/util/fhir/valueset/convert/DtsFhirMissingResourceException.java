package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.ejb.DTSServerException;

/**
 * No version of a resource exists in the database
 *
 */
public class DtsFhirMissingResourceException extends DTSServerException {
	public DtsFhirMissingResourceException(String message) {
		super(message);
	}
}
