package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type with no root-element annotation, so it appears only nested inside other elements.
 * Elements are written as key, value, type.
 */
@XmlType(name = "ContextItem", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "key",
    "value",
    "type"
})

/**
 * This class contains one name-value pair of context information.
 */
public class ContextItem implements Serializable {
    
    private String _key;
    private String _value;
    private String _type;
    
    public ContextItem() {
    }
    
    /**
     * Returns the key portion of the key-value pair
     */
    @XmlElement(name = "key", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getKey() {
        return this._key;
    }
    
    /**
     * Sets the key portion of the key-value pair
     */
    public void setKey(String _key) {
        this._key = _key;
    }
    
    /**
     * Returns the value portion of the key-value pair
     */
    @XmlElement(name = "value", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getValue() {
        return this._value;
    }
    
    /**
     * Sets the value portion of the key-value pair
     */
    public void setValue(String _value) {
        this._value = _value;
    }
    
    /**
     * Returns the type of the context item.
     */
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types")
    public String getType() {
        return this._type;
    }
    
    /**
     * Sets the type of the context item.
     */
    public void setType(String _type) {
        this._type = _type;
    }
    
}
