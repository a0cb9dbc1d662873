/*
 * Holds a TNamespace and two TProperty values, old and new, as children of an
 * updateNamespaceProperty XML element. JAXB fills and reads the protected fields directly,
 * bypassing the accessors. Code added to a setter therefore has no effect on objects built by
 * unmarshalling.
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
 * Child order on the wire is namespace, oldProp, newProp, matching the field names listed here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespace",
    "oldProp",
    "newProp"
})
@XmlRootElement(name = "updateNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateNamespaceProperty {

    @XmlElement(name = "namespace")
    protected TNamespace namespace;
    // oldProp and newProp share the TProperty type and are told apart only by element name.
    // Swapping the two setter calls swaps their roles without raising any error.
    @XmlElement(name = "oldProp")
    protected TProperty oldProp;
    @XmlElement(name = "newProp")
    protected TProperty newProp;

    /**
     * 
     * @return
     *     returns TNamespace
     */
    public TNamespace getNamespace() {
        return namespace;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace}
     */
    public void setNamespace(TNamespace value) {
        this.namespace = value;
    }

    /**
     * 
     * @return
     *     returns TProperty
     */
    public TProperty getOldProp() {
        return oldProp;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty}
     */
    public void setOldProp(TProperty value) {
        this.oldProp = value;
    }

    /**
     * 
     * @return
     *     returns TProperty
     */
    public TProperty getNewProp() {
        return newProp;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty}
     */
    public void setNewProp(TProperty value) {
        this.newProp = value;
    }

}
