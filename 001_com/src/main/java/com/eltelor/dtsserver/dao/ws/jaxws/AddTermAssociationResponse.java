package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTermAssociation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists returnValue, the field name, because the element name return is a Java keyword
 * and cannot name a field.
 */
@XmlRootElement(name = "addTermAssociationResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery" )
@XmlType(name = "addTermAssociationResponse", namespace= "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
 "returnValue"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class AddTermAssociationResponse {

    // A null returnValue is omitted on marshalling, leaving an empty response element.
    @XmlElement(name = "return")
    protected TTermAssociation returnValue;

    /**
     * Gets the value of the returnValue property.
     * 
     * @return
     *     possible object is
     *     {@link TTermAssociation }
     *     
     */
    public TTermAssociation getReturn() {
        return returnValue;
    }

    /**
     * Sets the value of the returnValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTermAssociation }
     *     
     */
    public void setReturn(TTermAssociation value) {
        this.returnValue = value;
    }

}
