/*
 * Extends TObject with a term's status and an optional snapshot date, bound to XML by JAXB.
 */
package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Brings TTerm, which extends this class, into the JAXBContext, so a TTerm held where TTermItem is
 * declared can still be marshalled with its extra lists.
 */
@XmlSeeAlso(TTerm.class)
@XmlType(name = "TTermItem", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "status",
    "snapshotDate"
})
public class TTermItem extends TObject {

    private TItemStatus _status;
    private Calendar _snapshotDate;

    @XmlElement(name = "status", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TItemStatus getStatus() {
        return _status;
    }

    public void setStatus(TItemStatus _status) {
        this._status = _status;
    }

    // Converted through Adapter1; a null date leaves the element out.
    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }

    public void setSnapshotDate(Calendar _snapshotDate) {
        this._snapshotDate = _snapshotDate;
    }

}
