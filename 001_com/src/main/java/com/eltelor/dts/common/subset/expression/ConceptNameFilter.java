package com.eltelor.dts.common.subset.expression;

/**
 * Filters the concepts on their name, or on their name or a synonym; the attribute is one of
 * the allowed attribute strings.
 */
public class ConceptNameFilter extends AttributeFilter {

    public static Object[] getAllowedAttributes() {
        return new Object[] {"CONCEPT NAME", "CONCEPT NAME OR SYNONYM"};
    }

    public static String[] getAllowedOperators() {
        return new String[] {"MATCHING"};
    }
}
