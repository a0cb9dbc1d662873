/*
 * Gives each kind of concept attribute a distinct int constant, numbered one after another from 0
 * to 24 in the order declared, so attributes can be named and compared by value.
 */
package com.eltelor.beans.dts.dnd;

/**
 * Unique identifiers for each type of concept attribute.
 */
public class ConceptAttributeType {
    
    /**
     * The values have no gaps or repeats; changing an existing number changes which attribute any
     * stored or compared int stands for, so new kinds should take the next free value, 25.
     */
    public static final int CONCEPT_NAME = 0;
    public static final int CONCEPT_ID = 1;
    public static final int CONCEPT_CODE = 2;
    public static final int NAMESPACE_NAME = 3;
    public static final int NAMESPACE_ATTRIBUTES = 4;
    public static final int ROLES = 5;
    public static final int ROLE_QUALIFIERS = 6;
    public static final int INVERSE_ROLES = 7;
    public static final int SUPER_CONCEPTS = 8;
    public static final int SUB_CONCEPTS = 9;
    public static final int SYNONYMS = 10;
    public static final int PREFERRED_TERM = 11;
    public static final int ASSOCIATIONS = 12;
    public static final int ASSOCIATION_QUALIFIERS = 13;
    public static final int INVERSE_ASSOCIATIONS = 14;
    public static final int PROPERTIES = 15;
    public static final int PROPERTY_QUALIFIERS = 16;
    public static final int PRIMITIVE = 17;
    public static final int DEFINED = 18;
    public static final int KIND = 19;
    public static final int DEFINING_CONCEPTS = 20;
    public static final int DEFINING_ROLES = 21;
    public static final int ROLE_GROUP = 22;
    public static final int CONCEPT_STATUS = 23;
    public static final int SUBSET = 24;
}
