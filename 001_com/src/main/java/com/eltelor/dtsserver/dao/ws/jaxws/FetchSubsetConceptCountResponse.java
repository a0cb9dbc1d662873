package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fetchSubsetConceptCountResponse complex type.
 * 
 */
@XmlRootElement(name = "fetchSubsetConceptCountResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fetchSubsetConceptCountResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
public class FetchSubsetConceptCountResponse {

    // Being an int, the return element is always sent, and a missing one reads as 0. The field is
    // _retval because return is a keyword.
    @XmlElement(name = "return")
    protected int _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public int getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(int value) {
        this._retval = value;
    }

}
