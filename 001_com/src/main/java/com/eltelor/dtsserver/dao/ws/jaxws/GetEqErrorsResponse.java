package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TClassifyEquivError;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getEqErrorsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEqErrorsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getEqErrorsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetEqErrorsResponse {

    // Element "return" cannot be a Java field name, so _retval stands in. propOrder refers to
    // _retval and must change with it.
    @XmlElement(name = "return")
    protected List<TClassifyEquivError> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TClassifyEquivError }
     * 
     */
    public List<TClassifyEquivError> getReturn() {
        // Returns the stored list by reference; null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TClassifyEquivError> value) {
        _retval = value;
    }

}
