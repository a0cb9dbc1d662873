/*
 * Request wrapper for getAllNamespaceQualifierTypes carrying one int, namespaceId, which JAXB
 * binds straight from the field under field access rather than through the accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllNamespaceQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId"
})
@XmlRootElement(name = "getAllNamespaceQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllNamespaceQualifierTypes {

  // A primitive int, so a request missing this element unmarshals with 0 rather than null, and an
  // absent value cannot be told apart from an explicit zero.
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
