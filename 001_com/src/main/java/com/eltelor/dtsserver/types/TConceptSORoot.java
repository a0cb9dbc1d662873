/*
 * Wraps one concept search options object in a root element, so JAXB can marshal or unmarshal the
 * options as a document of their own.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "item"
})
@XmlRootElement(name="TConceptSORoot", namespace="http://eltelor.com/dtsserver/types")
public class TConceptSORoot implements Serializable {

    private TConceptSearchOptions _item;

    // Required in the schema, but null until setItem is called.
    @XmlElement(name="item", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TConceptSearchOptions getItem() {
        return _item;
    }

    public void setItem(TConceptSearchOptions _item) {
        this._item = _item;
    }

}
