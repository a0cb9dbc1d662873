package com.eltelor.dts.common.subset.expression;

/**
 * Filters the concepts on their synonym values.
 */
public class SynonymFilter extends AttributeFilter {

    public static String[] getAllowedOperators() {
        return new String[] {"MATCHING", "NONE"};
    }
}
