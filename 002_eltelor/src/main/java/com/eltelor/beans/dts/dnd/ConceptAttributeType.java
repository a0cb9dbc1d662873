/*
 * Integer codes, 0 through 23, that name the attributes of a concept so that callers can ask about
 * each attribute separately. DTSConceptWithNamespace.isEditable switches on these codes: for a
 * writable concept it answers true or false for thirteen of them and throws
 * IllegalArgumentException for the rest, such as ROLES or SUPER_CONCEPTS.
 */
package com.eltelor.beans.dts.dnd;

public class ConceptAttributeType  {

    /**
     * The codes run consecutively from 0 with no gaps or repeats, so each value identifies exactly
     * one attribute, but any int can still be passed where a code is expected.
     */
    public static final int CONCEPT_NAME                 = 0;
    public static final int CONCEPT_ID                   = 1;
    public static final int CONCEPT_CODE                 = 2;
    public static final int NAMESPACE_NAME               = 3;
    public static final int NAMESPACE_ATTRIBUTES         = 4;
    public static final int ROLES                        = 5;
    public static final int ROLE_QUALIFIERS              = 6;
    public static final int INVERSE_ROLES                = 7;
    public static final int SUPER_CONCEPTS               = 8;
    public static final int SUB_CONCEPTS                 = 9;
    public static final int SYNONYMS                     = 10;
    public static final int PREFERRED_TERM               = 11;
    public static final int ASSOCIATIONS                 = 12;
    public static final int ASSOCIATION_QUALIFIERS       = 13;
    public static final int INVERSE_ASSOCIATIONS         = 14;
    public static final int PROPERTIES                   = 15;
    public static final int PROPERTY_QUALIFIERS          = 16;
    public static final int PRIMITIVE                    = 17;
    public static final int DEFINED                      = 18;
    public static final int KIND                         = 19;
    public static final int DEFINING_CONCEPTS            = 20;
    public static final int DEFINING_ROLES               = 21;
    public static final int ROLE_GROUP                   = 22;
    public static final int SUBSET                       = 23;

}
