package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubset;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root name and namespace identify this reply on the wire and must match what callers of
 * addSubset expect.
 */
@XmlRootElement(name = "addSubsetResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSubsetResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSubsetResponse {

    // return is a Java keyword, hence the returnValue field. Under field access, getReturn and
    // setReturn play no part in binding.
    @XmlElement(name = "return")
    protected TSubset returnValue;

    /**
     * Gets the value of the returnValue property.
     * 
     * @return
     *     possible object is
     *     {@link TSubset }
     *     
     */
    public TSubset getReturn() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubset }
     *     
     */
    public void setReturn(TSubset value) {
        this.returnValue = value;
    }

}
