package com.eltelor.dts.common.subset.expression;

/**
 * Filters the concepts on their association values.
 */
public class AssociationFilter extends AttributeFilter {

    public static String[] getAllowedOperators() {
        return new String[] {"MATCHING", "NONE"};
    }
}
