package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TTerm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchTermPropertiesResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchTermPropertiesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchTermPropertiesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchTermPropertiesResponse {

    // return is a Java keyword, so the field is _retval and XmlElement supplies the wire name. A
    // null value sends no element.
    @XmlElement(name = "return")
    protected TTerm _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TTerm }
     *     
     */
    public TTerm getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TTerm }
     *     
     */
    public void setReturn(TTerm value) {
        // Stores the given TTerm itself, not a copy.
        this._retval = value;
    }

}
