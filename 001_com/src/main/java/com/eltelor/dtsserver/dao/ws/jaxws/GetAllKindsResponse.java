package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TKind;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllKindsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getAllKindsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetAllKindsResponse { 
    // Each item becomes a repeated "return" element. Null and empty lists both marshal to nothing,
    // which unmarshals as null.
    @XmlElement(name = "return")
    protected List<TKind> _retval;

    /**
     * Gets the value of the _return property.
     * 
     * @return
     *     possible object is
     *     {@link TKind }
     *     
     */
    public List<TKind> getReturn() {
        // This returns the stored list itself, so changes made through it alter this object.
        return _retval;
    }

    /**
     * Sets the value of the _return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TKind }
     *     
     */
    public void setReturn(List<TKind> value) {
        this._retval = value;
    }
}
