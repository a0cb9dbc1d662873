package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TClassifyCycleError;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getCycleErrorsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getCycleErrorsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getCycleErrorsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetCycleErrorsResponse {

    // "return" is the XML name, a keyword, so the field is named _retval. propOrder names the
    // field and must follow any rename.
    @XmlElement(name = "return")
    protected List<TClassifyCycleError> _retval;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TClassifyCycleError }
     * 
     */
    public List<TClassifyCycleError> getReturn() {
        // The list itself is returned, not a copy; it is null until set.
        return this._retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(List<TClassifyCycleError> value) {
        _retval = value;
    }

}
