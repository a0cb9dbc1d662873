package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Returns a license String for the given resource.
 * 
 * @return License String
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLicenseResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getLicenseResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetLicenseResponse {

    // Named _retval because the element "return" is a Java keyword. propOrder refers to this field
    // name, not to the element name, so both must be renamed together.
    @XmlElement(name = "return")
    protected String _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public String getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(String value) {
        this._retval = value;
    }

}
