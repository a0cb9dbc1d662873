/*
 * Request payload for the getNoParentConcepts operation in the dtsquery namespace, carrying one
 * namespace id. Field access means JAXB reads and writes the field directly, so the getter and
 * setter serve only Java callers.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNoParentConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getNoParentConcepts", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNoParentConcepts {

    // This is a primitive int, so it is always marshalled, even when it is 0. It stays 0 when an
    // incoming message omits the element.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the namespaceId property.
     * 
     */
    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     * 
     */
    public void setNamespaceId(int value) {
        this.namespaceId = value;
    }

}
