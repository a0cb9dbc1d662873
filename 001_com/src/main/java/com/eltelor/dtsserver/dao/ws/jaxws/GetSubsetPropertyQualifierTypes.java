/*
 * Request payload for the getSubsetPropertyQualifierTypes operation in the dtsquery namespace,
 * holding a single subset id. With field access, JAXB binds the field directly instead of going
 * through the getter and setter.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "getSubsetPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetPropertyQualifierTypes {

    // Primitive int, so it is always written, even as 0. It defaults to 0 when an incoming message
    // lacks the element.
    @XmlElement(name = "subsetId")
    protected int subsetId;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    public int getSubsetId() {
        return subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        this.subsetId = value;
    }

}
