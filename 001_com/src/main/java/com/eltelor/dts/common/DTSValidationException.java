/*
 * A checked exception type that adds nothing to Exception except four constructors that pass a
 * message and a cause straight through.
 */
package com.eltelor.dts.common;

public class DTSValidationException extends Exception {

    public DTSValidationException() {
        super();
    }

    public DTSValidationException(String message) {
        super(message);
    }

    public DTSValidationException(Throwable cause) {
        super(cause);
    }

    public DTSValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
