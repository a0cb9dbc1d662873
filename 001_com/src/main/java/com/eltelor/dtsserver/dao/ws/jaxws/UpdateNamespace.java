/*
 * Carries two TNamespace values, an old one and a new one, inside an updateNamespace XML element,
 * with JAXB accessing the fields directly rather than the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * oldNamespace is written before newNamespace. The propOrder entries are Java field names, so a
 * rename that misses them makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "oldNamespace",
    "newNamespace"
})
@XmlRootElement(name = "updateNamespace", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateNamespace {

    @XmlElement(name = "oldNamespace")
    protected TNamespace oldNamespace;
    // No check ties the two values together. Either may be null, and a null one is simply omitted
    // from the XML.
    @XmlElement(name = "newNamespace")
    protected TNamespace newNamespace;

    /**
     * 
     * @return
     *     returns TNamespace
     */
    public TNamespace getOldNamespace() {
        return oldNamespace;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace}
     */
    public void setOldNamespace(TNamespace value) {
        this.oldNamespace = value;
    }

    /**
     * 
     * @return
     *     returns TNamespace
     */
    public TNamespace getNewNamespace() {
        return newNamespace;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TNamespace}
     */
    public void setNewNamespace(TNamespace value) {
        this.newNamespace = value;
    }

}
