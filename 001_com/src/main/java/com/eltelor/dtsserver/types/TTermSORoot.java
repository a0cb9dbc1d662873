/*
 * Wraps one TTermSearchOptions as the TTermSORoot root element, with an anonymous XML type.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "item"
})
@XmlRootElement(name = "TTermSORoot", namespace = "http://eltelor.com/dtsserver/types")
public class TTermSORoot implements Serializable
{

    private TTermSearchOptions _item;

    // Marked required in the schema, yet the getter returns null until setItem is called, and a
    // null item is simply not written.
    @XmlElement(name = "item", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTermSearchOptions getItem() {
        return _item;
    }

    public void setItem(TTermSearchOptions _item) {
        this._item = _item;
    }

}
