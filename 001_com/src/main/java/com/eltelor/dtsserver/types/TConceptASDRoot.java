/*
 * Wraps one concept attribute set descriptor in a root element, so JAXB can marshal or unmarshal
 * the descriptor as a document of its own, with the descriptor under the item element.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "item"
})
@XmlRootElement(name="TConceptASDRoot", namespace="http://eltelor.com/dtsserver/types")
public class TConceptASDRoot implements Serializable {

    private TConceptAttributeSetDescriptor _item;

    // Marked required for the schema, yet this stays null until setItem is called.
    @XmlElement(name="item", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TConceptAttributeSetDescriptor getItem() {
        return _item;
    }

    public void setItem(TConceptAttributeSetDescriptor _item) {
        this._item = _item;
    }

}
