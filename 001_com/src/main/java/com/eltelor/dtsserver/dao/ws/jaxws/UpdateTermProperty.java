package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children go out as term, oldProperty, newProperty. propOrder lists field names, so renaming any
 * field means updating this list too.
 */
@XmlRootElement(name = "updateTermProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateTermProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "term",
    "oldProperty",
    "newProperty"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateTermProperty {

    // Under field access JAXB fills these fields without calling the setters. An element missing
    // from the request leaves its field null, and no check here requires all three.
    @XmlElement(name = "term")
    protected TTerm term;
    @XmlElement(name = "oldProperty")
    protected TProperty oldProperty;
    @XmlElement(name = "newProperty")
    protected TProperty newProperty;

    /**
     * Gets the value of the term property.
     * 
     */
    public TTerm getTerm() {
        return term;
    }

    /**
     * Sets the value of the term property.
     * 
     */
    public void setTerm(TTerm value) {
        this.term = value;
    }

    /**
     * Gets the value of the oldProperty property.
     * 
     */
    public TProperty getOldProperty() {
        return oldProperty;
    }

    /**
     * Sets the value of the oldProperty property.
     * 
     */
    public void setOldProperty(TProperty value) {
        this.oldProperty = value;
    }

    /**
     * Gets the value of the newProperty property.
     * 
     */
    public TProperty getNewProperty() {
        return newProperty;
    }

    /**
     * Sets the value of the newProperty property.
     * 
     */
    public void setNewProperty(TProperty value) {
        this.newProperty = value;
    }

}
