/*
 * Carries one TPropertyType back as the return child of an updatePropertyTypeResponse element.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TPropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updatePropertyTypeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdatePropertyTypeResponse {

    // Bound by field access under the XML name return, while propOrder refers to the Java name
    // _retval. A null value leaves the return element out of the marshalled XML, and a missing
    // element unmarshals to null.
    @XmlElement(name = "return")
    protected TPropertyType _retval;

    /**
     * 
     * @return
     *     returns TPropertyType
     */
    public TPropertyType getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TPropertyType}
     */
    public void setReturn(TPropertyType value) {
        this._retval = value;
    }

}
