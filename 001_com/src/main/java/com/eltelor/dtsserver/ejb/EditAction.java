/*
 * Enum of four edit kinds, each tied to a one-letter code; fromValue maps a code back to its
 * constant and throws IllegalArgumentException for any other string, including null.
 */
package com.eltelor.dtsserver.ejb;

public enum EditAction {

    ADD("A"),
    MODIFY("M"),
    DELETE("D"),
    SUBSCRIPTION("S");
    private final String value;

    EditAction(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static EditAction fromValue(String v) {
        for (EditAction c: EditAction.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
