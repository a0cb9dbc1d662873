/*
 * Class limited to the three shared constants by its private constructor. equals is not
 * overridden, so instances compare by identity. toString returns the label given at construction.
 */
package com.eltelor.dts.client.attribute;

import java.io.Serializable;

/**
 * Enum-like class for different property values.
 *
 *
 */

public class PropertyValueSize implements Serializable {

    public static final PropertyValueSize INDEXABLE = new PropertyValueSize("Indexable Property");
    public static final PropertyValueSize SEARCHABLE = new PropertyValueSize("Searchable Property");
    public static final PropertyValueSize BIG = new PropertyValueSize("Big Property");

    private final String name;

    private PropertyValueSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
 

}
