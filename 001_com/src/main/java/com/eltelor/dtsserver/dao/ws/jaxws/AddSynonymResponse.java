/*
 * Maps the addSynonymResponse element of the dtsquery namespace to a single boolean child element
 * named return. JAXB accesses the field directly, not through getReturn or setReturn.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "addSynonymResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addSynonymResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddSynonymResponse {

    // A Java field can't be named return, so the element name is given here. As a primitive it
    // can't be null, so a missing element leaves it false.
    @XmlElement(name = "return")
    protected boolean returnValue;

    /**
     * Gets the value of the returnValue property.
     * 
     */
    public boolean getReturn() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     */
    public void setReturn(boolean value) {
        this.returnValue = value;
    }

}
