package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a single key/value pair. Both elements are required in the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSystemContextDvo", propOrder = {
    "contextKey",
    "contextValue"
})
public class TSystemContextDvo implements Serializable
{

    // Java serialization compares this value on read. Changing it breaks previously serialized
    // instances.
    private final static long serialVersionUID = 1L;
    @XmlElement(required = true)
    protected String contextKey;
    @XmlElement(required = true)
    protected String contextValue;

    /**
     * Gets the value of the contextKey property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContextKey() {
        return contextKey;
    }

    /**
     * Sets the value of the contextKey property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContextKey(String value) {
        // null and duplicate keys are not rejected here. Uniqueness is not enforced across
        // instances.
        this.contextKey = value;
    }

    /**
     * Gets the value of the contextValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContextValue() {
        return contextValue;
    }

    /**
     * Sets the value of the contextValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContextValue(String value) {
        this.contextValue = value;
    }

}
