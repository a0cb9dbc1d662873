package com.eltelor.dts.common.subset.expression;

/**
 * Filters the concepts on their property values.
 */
public class PropertyFilter extends AttributeFilter {

    public static String[] getAllowedOperators() {
        return new String[] {"MATCHING", "NONE"};
    }
}
