package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element addNamespace in the dtsquery namespace, with a single child, namespace. JAXB fills
 * the field directly, not through the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespace"
})
@XmlRootElement(name = "addNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class AddNamespace {

    // This field is unrelated to the XML namespace URI in the annotations above.
    @XmlElement(name = "namespace")
    protected TNamespace namespace;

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

}
