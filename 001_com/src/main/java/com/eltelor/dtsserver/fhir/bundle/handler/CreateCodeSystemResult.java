/*
 * Records the outcome of saving one code system: the code system wrapped in a CodeSystemParser,
 * and the exception raised, or null when the save succeeded. getName delegates to the wrapper so
 * the bundle summary can print a readable name.
 */
package com.eltelor.dtsserver.fhir.bundle.handler;

import com.eltelor.dts.fhir.parser.codesysetm.CodeSystemParser;

import org.hl7.fhir.CodeSystem;

public class CreateCodeSystemResult {
    
    private CodeSystemParser codeSystem;
    private Exception exception;
    
    public CreateCodeSystemResult(CodeSystem codeSystem, Exception exception) {
        // The raw code system is wrapped at construction, so later lookups go through the parser.
        this.codeSystem = new CodeSystemParser(codeSystem);
        this.exception = exception;
    }

    public CodeSystemParser getCodeSystem() {
        return codeSystem;
    }

    public void setCodeSystem(CodeSystemParser codeSystem) {
        this.codeSystem = codeSystem;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
    
    public String getName() {
        return codeSystem.getName();
    }
}
