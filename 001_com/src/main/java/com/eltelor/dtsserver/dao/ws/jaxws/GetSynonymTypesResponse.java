/*
 * Holds a list of TAssociationType values as the root element getSynonymTypesResponse, one return
 * element per list entry.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TAssociationType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSynonymTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_return"
})
@XmlRootElement(name = "getSynonymTypesResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetSynonymTypesResponse {

    // The field is named _return since return is reserved; the annotation supplies the real
    // element name.
    @XmlElement(name = "return")
    protected List<TAssociationType> _return;

    /**
     * Gets the value of the return property.
     */
    public List<TAssociationType> getReturn() {
        // Returns the stored reference, or null if no list was set, and edits through it change
        // this object.
        return _return;
    }

    /**
     * Sets the value of the return property.
     */
    public void setReturn(List<TAssociationType> value) {
        // The list is kept as passed, not copied.
        this._return = value;
    }

}
