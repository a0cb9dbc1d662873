package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespaceRevision;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes _return directly, bypassing getReturn and setReturn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createNamespaceRevisionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "createNamespaceRevisionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class CreateNamespaceRevisionResponse {

    // The field is _return because "return" is a Java keyword; the annotation keeps the element
    // name "return". Null when absent.
    @XmlElement(name = "return")
    protected TNamespaceRevision _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TNamespaceRevision }
     *     
     */
    public TNamespaceRevision getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespaceRevision }
     *     
     */
    public void setReturn(TNamespaceRevision value) {
        this._return = value;
    }

}
