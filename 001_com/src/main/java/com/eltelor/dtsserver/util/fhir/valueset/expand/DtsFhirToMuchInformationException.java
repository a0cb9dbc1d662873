/*
 * Exception whose message FhirValueSetExpander turns into a "too-costly" OperationOutcome instead
 * of a "server-error" one.
 */
package com.eltelor.dtsserver.util.fhir.valueset.expand;

import com.eltelor.dtsserver.ejb.DTSServerException;

public class DtsFhirToMuchInformationException  extends DTSServerException {
    public DtsFhirToMuchInformationException(String msg) {
        super(msg);
    }
}
