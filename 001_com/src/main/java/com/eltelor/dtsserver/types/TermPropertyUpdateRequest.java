package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermPropertyUpdateRequest</code>: Class to represent the parameters
 * for updating a property in a term.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"term", "oldProperty", "newProperty"})
@XmlRootElement(name = "TermPropertyUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermPropertyUpdateRequest implements Serializable {

    // Elements are written as term, oldProperty, newProperty. required only shapes the generated
    // schema, so any of the three reaches the server as null when its element is left out.
    private TTerm _term;
    private TProperty _oldProperty;
    private TProperty _newProperty;


    /**
     * Get the term to update the property.
     *
     * @return The term.
     */
    @XmlElement(name = "term", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTerm getTerm() {
        return _term;
    }


    public void setTerm(TTerm term) {
        _term = term;
    }


    /**
     * Get the old property. It can not be <code>null</code> for term property
     * update.
     *
     * @return The old property.
     */
    @XmlElement(name = "oldProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getOldProperty() {
        return _oldProperty;
    }


    public void setOldProperty(TProperty oldProperty) {
        _oldProperty = oldProperty;
    }


    /**
     * Get the new property. It can not be <code>null</code> for term property
     * update.
     *
     * @return The new property.
     */
    @XmlElement(name = "newProperty", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getNewProperty() {
        return _newProperty;
    }


    public void setNewProperty(TProperty newProperty) {
        _newProperty = newProperty;
    }


}
