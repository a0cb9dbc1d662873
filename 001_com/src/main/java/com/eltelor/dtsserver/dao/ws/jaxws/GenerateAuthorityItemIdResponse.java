/*
 * Wraps the long result of the generateAuthorityItemId operation so JAXB can marshal it as a
 * single "return" element in the dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "generateAuthorityItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "generateAuthorityItemIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GenerateAuthorityItemIdResponse {

    // Being a primitive, it stays 0 when the "return" element is absent, so a missing result reads
    // the same as zero.
    @XmlElement(name = "return")
    protected long _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public long getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(long value) {
        this._retval = value;
    }

}
