/*
 * Extends TAssociation with the two term items at its ends, written after the inherited elements.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TTermAssociation", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "fromTerm",
    "toTerm"
})
public class TTermAssociation extends TAssociation {

    // Both ends are optional and unchecked: either may be null, and fromTerm and toTerm may be the
    // same object.
    private TTermItem _fromTerm;
    private TTermItem _toTerm;

    @XmlElement(name = "fromTerm", namespace = "http://eltelor.com/dtsserver/types")
    public TTermItem getFromTerm() {
        return _fromTerm;
    }

    public void setFromTerm(TTermItem _fromTerm) {
        this._fromTerm = _fromTerm;
    }

    @XmlElement(name = "toTerm", namespace = "http://eltelor.com/dtsserver/types")
    public TTermItem getToTerm() {
        return _toTerm;
    }

    public void setToTerm(TTermItem _toTerm) {
        this._toTerm = _toTerm;
    }

}
