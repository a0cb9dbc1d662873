/*
 * Carries the two inputs of an add-namespace-property request, a TNamespace and a TProperty, which
 * JAXB binds to the namespace and property children of the addNamespaceProperty root element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Here namespace is both a child element name and the annotation attribute that gives the XML
 * namespace URI; the two are unrelated. propOrder puts the namespace element first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespace",
    "property"
})
@XmlRootElement(name = "addNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddNamespaceProperty {

    @XmlElement(name = "namespace")
    protected TNamespace namespace;
    @XmlElement(name = "property")
    protected TProperty property;

    public TNamespace getNamespace() {
        return namespace;
    }

    public void setNamespace(TNamespace value) {
        this.namespace = value;
    }

    public TProperty getProperty() {
        return property;
    }

    public void setProperty(TProperty value) {
        this.property = value;
    }

}
