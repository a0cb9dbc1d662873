/*
 * A DTSServerException subtype whose only constructor takes a message string.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.ejb.DTSServerException;

public class InvalidExpressionException extends DTSServerException
{
    public InvalidExpressionException(String message) { super(message); }
}
