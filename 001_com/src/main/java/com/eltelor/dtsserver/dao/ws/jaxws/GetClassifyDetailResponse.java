package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TClassifyDetail;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getClassifyDetailResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getClassifyDetailResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getClassifyDetailResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetClassifyDetailResponse {

    // A single object, not a list, bound to element "return". When null, JAXB omits the element on
    // output, since it is not declared nillable.
    @XmlElement(name = "return")
    protected TClassifyDetail _retval;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TClassifyDetail }
     *     
     */
    public TClassifyDetail getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TClassifyDetail }
     *     
     */
    public void setReturn(TClassifyDetail value) {
        // Keeps the reference as given, so later changes to that object show in what is
        // marshalled.
        this._retval = value;
    }

}
