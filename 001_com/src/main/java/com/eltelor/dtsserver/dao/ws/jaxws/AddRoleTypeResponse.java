/*
 * Binds the addRoleTypeResponse element of the dtsquery namespace to one boolean sent as a child
 * element named return. With field access, JAXB reads and sets the field directly, not through the
 * accessors.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "addRoleTypeResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addRoleTypeResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddRoleTypeResponse {

    // return is a Java keyword, so the XML name is set here. Being a primitive, the field stays
    // false when the element is absent.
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
