/*
 * Request wrapper for getAllSubsetQualifierTypes that sends a single int, subsetId, as its only
 * child element, bound directly from the field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllSubsetQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "getAllSubsetQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllSubsetQualifierTypes {

 
  // Unset or missing, this primitive reads as 0, and that 0 is what gets marshalled, since an int
  // cannot be left out as null.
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
