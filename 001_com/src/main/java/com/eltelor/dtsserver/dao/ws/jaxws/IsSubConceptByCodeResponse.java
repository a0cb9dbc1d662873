package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for isSubConceptByCodeResponse complex type.
 * 
 * <p>The following schema
 * fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="isSubConceptByCodeResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "isSubConceptByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "isSubConceptByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class IsSubConceptByCodeResponse {

    // The field is named _retval because "return" is a keyword. Keep it in step with the "_retval"
    // entry in propOrder.
    @XmlElement(name = "return")
    protected boolean _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public boolean getReturn() {
        // A primitive default of false covers both a false answer and a missing return element.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(boolean value) {
        this._retval = value;
    }

}
