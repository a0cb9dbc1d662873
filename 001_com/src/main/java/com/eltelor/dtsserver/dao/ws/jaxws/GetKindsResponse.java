package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TKind;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lookup the valid <code>Kind</code>s values.
 * 
 * @return A vector of <code>TKind</code> objects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getKindsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getKindsResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetKindsResponse {

    // The XML element is "return", a Java keyword, hence the field name. propOrder names the
    // field, not the element, so renaming the field alone stops JAXB from binding this class.
    @XmlElement(name = "return")
    protected List<TKind> _retval;

    /**
     * Gets the value of the retval property.
     * 
     */
    public List<TKind> getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setReturn(List<TKind> value) {
        this._retval = value;
    }

}
