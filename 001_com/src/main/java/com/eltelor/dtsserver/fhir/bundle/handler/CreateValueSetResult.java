/*
 * Records the outcome of saving one value set: the value set wrapped in a ValueSetParser, and the
 * exception raised, or null on success.
 */
package com.eltelor.dtsserver.fhir.bundle.handler;

import com.eltelor.dts.fhir.parser.valueset.ValueSetParser;

import org.hl7.fhir.ValueSet;

public class CreateValueSetResult {
    
    private ValueSetParser valueSet;
    private Exception exception;
    
    public CreateValueSetResult(ValueSet valueSet, Exception exception) {
        this.valueSet = new ValueSetParser(valueSet);
        this.exception = exception;
    }

    public ValueSetParser getValueSet() {
        return valueSet;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * A NullPointerException from the parser's lookup yields null, so the summary loops in the
     * bundle handler keep going.
     */
    public String getUrl() {
        try {
            String rtn = valueSet.getUrl();
            return rtn;
        } catch (NullPointerException exp) {
            return null;
        }
    }
    
}
