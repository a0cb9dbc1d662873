package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dtsserver.ejb.DTSServerException;

import org.hl7.fhir.IssueTypeList;

/**
 * error object that can be returned to the client to give more detail on search syntax errors
 *
 */
public class DtsFhirSearchExpressionException extends DTSServerException {
	IssueTypeList type;

	/**
	 * The type is kept with the message so the caller can report what kind of syntax issue
	 * occurred.
	 */
	public DtsFhirSearchExpressionException( String message, IssueTypeList type ) {
		super(message);
		this.type = type;
	}
	
	public IssueTypeList getType() {
		return type;
	}
}
