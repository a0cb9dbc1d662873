/*
 * Returns a single TProperty inside an updateNamespacePropertyResponse element, under the child
 * name return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateNamespacePropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "updateNamespacePropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class UpdateNamespacePropertyResponse {

    // The Java name _retval differs from the XML name return, and propOrder uses the Java name.
    // When the field is null, the return element is left out of the marshalled output, and
    // unmarshalling that XML yields null again.
    @XmlElement(name = "return")
    protected TProperty _retval;

    /**
     * 
     * @return
     *     returns TProperty
     */
    public TProperty getReturn() {
        return _retval;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link TProperty}
     */
    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
