package com.eltelor.dts.client.attribute;

/**
 * An attribute of a DTS item, shown as a name and a value (a property or a role).
 */
public interface DTSAttribute {

    /**
     * @return the name of the attribute's type
     */
    String getName();

    /**
     * @return the value of the attribute
     */
    String getValue();
}
