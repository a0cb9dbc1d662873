package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper pairing a TNamespace with a TProperty. propOrder writes namespace before
 * property. With FIELD access, the getters and setters play no part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespace",
    "property"
})
@XmlRootElement(name = "deleteNamespaceProperty", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class DeleteNamespaceProperty {

    // This field is only an element named namespace and is unrelated to the namespace attribute in
    // the annotations. It is null when absent.
    @XmlElement(name = "namespace")
    protected TNamespace namespace;
    // Null when the property element is absent. Renaming this field also requires updating
    // propOrder.
    @XmlElement(name = "property")
    protected TProperty property;

    /**
     * Gets the value of the namespace property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespace }
     *     
     */
    public TNamespace getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace }
     *     
     */
    public void setNamespace(TNamespace value) {
        this.namespace = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * @return
     *     possible object is
     *     {@link TProperty }
     *     
     */
    public TProperty getProperty() {
        return property;
    }

    /**
     * Sets the value of the property property.
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty }
     *     
     */
    public void setProperty(TProperty value) {
        this.property = value;
    }

}
