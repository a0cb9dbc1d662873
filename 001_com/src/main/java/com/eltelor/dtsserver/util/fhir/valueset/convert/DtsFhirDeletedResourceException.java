package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.ejb.DTSServerException;

/**
 * Version of a resource exists but has been deleted from the subset.
 *
 */
public class DtsFhirDeletedResourceException extends DTSServerException {
	public DtsFhirDeletedResourceException(String message) {
		super(message);
	}
}
