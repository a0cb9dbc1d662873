/*
 * Modes of an admin form: viewing, adding a new entry, or modifying one.
 */
package com.eltelor.dts.jsf.admin;

public enum EditState {
    VIEW,
    ADD,
    MODIFY
}
