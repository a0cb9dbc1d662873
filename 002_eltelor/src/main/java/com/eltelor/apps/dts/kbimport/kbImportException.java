/*
 * Checked exception that carries an optional message and adds no state of its own.
 */
package com.eltelor.apps.dts.kbimport;

public class kbImportException extends Exception {
    public kbImportException() {
        super();
    }
    /**
     * @param message java.lang.String
     */
    public kbImportException(String message) {
        super(message);
    }
}
