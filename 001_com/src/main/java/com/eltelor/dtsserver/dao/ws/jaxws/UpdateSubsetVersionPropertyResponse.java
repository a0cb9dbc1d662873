/*
 * Binds the updateSubsetVersionPropertyResponse element in the dtsquery namespace to a Java object
 * whose only content is one TProperty under the child element return.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateSubsetVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
@XmlType(name = "updateSubsetVersionPropertyResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateSubsetVersionPropertyResponse {

    // Renaming this field needs the same change in propOrder, which names _retval. The XML name
    // stays return whatever the field is called.
    @XmlElement(name = "return")
    protected TProperty _retval;

    /**
     * Gets the value of the return property.
     * 
     */
    public TProperty getReturn() {
        return _retval;
    }

    /**
     * Sets the value of the return property.
     * 
     */
    public void setReturn(TProperty value) {
        this._retval = value;
    }

}
