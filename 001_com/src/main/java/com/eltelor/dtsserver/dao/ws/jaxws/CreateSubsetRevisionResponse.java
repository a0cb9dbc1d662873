package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TSubsetRevision;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB binds _return directly, not through getReturn or setReturn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createSubsetRevisionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "createSubsetRevisionResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class CreateSubsetRevisionResponse {

    // The name _return avoids the Java keyword; the annotation maps it to the "return" element.
    // Null when the element is missing.
    @XmlElement(name = "return")
    protected TSubsetRevision _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link TSubsetRevision }
     *     
     */
    public TSubsetRevision getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubsetRevision }
     *     
     */
    public void setReturn(TSubsetRevision value) {
        this._return = value;
    }

}
