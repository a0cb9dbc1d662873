package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermPropertyRequest</code>: Class to represent the parameters for
 * finding a property on a term in a namespace.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"term", "property"})
@XmlRootElement(name = "TermPropertyRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermPropertyRequest implements Serializable {

    // Both elements are required only in the generated schema, so without validation an absent
    // term or property unmarshals as null. term is written before property.
    private TTerm _term;
    private TProperty _property;


    /**
     * Get the term to find the property.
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
     * Get the property to search for. It could not be <code>null</code> for
     * property search on a term.
     *
     * @return The property.
     */
    @XmlElement(name = "property", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TProperty getProperty() {
        return _property;
    }


    public void setProperty(TProperty property) {
        _property = property;
    }


}
