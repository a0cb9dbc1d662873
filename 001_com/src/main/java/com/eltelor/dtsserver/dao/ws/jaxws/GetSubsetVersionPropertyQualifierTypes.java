/*
 * Wraps one int, subsetId, as the JAXB root element getSubsetVersionPropertyQualifierTypes, mapped
 * field by field.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSubsetVersionPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId"
})
@XmlRootElement(name = "getSubsetVersionPropertyQualifierTypes", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSubsetVersionPropertyQualifierTypes {

    // The explicit name pins the XML element, so renaming the Java field leaves the wire format
    // unchanged. An absent element reads as 0.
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
        // Stores any int unchecked, including negatives and 0.
        this.subsetId = value;
    }

}
