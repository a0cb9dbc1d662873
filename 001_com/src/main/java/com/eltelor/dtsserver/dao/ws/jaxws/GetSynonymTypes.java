/*
 * Wraps one int, namespaceId, as the JAXB root element getSynonymTypes in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSynonymTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getSynonymTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSynonymTypes {

    // The explicit element name keeps the XML stable if the field is renamed. A missing element
    // leaves the value at 0.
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
        // Accepts any int without a range check.
        this.namespaceId = value;
    }

}
