/*
 * Bundles term search parameters for JAXB binding: an optional attribute set descriptor, a
 * required snapshot date and status, firstResult and limit, and a namespace id.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "TTermSearchOptions", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "attributeSetDescriptor",
    "snapshotDate",
    "firstResult",
    "limit",
    "namespaceId",
    "status"
})
public class TTermSearchOptions implements Serializable {

    // Optional; when null the element is omitted.
    private TTermAttributeSetDescriptor _attributeSetDescriptor;
    private Calendar _snapshotDate;
    // Primitive ints default to 0, so an unset firstResult, limit or namespace id is sent as 0
    // rather than left out.
    private int _firstResult;
    private int _limit;
    private int _namespaceId;
    private TItemStatus _status;

    @XmlElement(name = "attributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types")
    public TTermAttributeSetDescriptor getAttributeSetDescriptor() {
        return _attributeSetDescriptor;
    }

    public void setAttributeSetDescriptor(TTermAttributeSetDescriptor _attributeSetDescriptor) {
        this._attributeSetDescriptor = _attributeSetDescriptor;
    }

    // Required in the schema and converted through Adapter1; the setter keeps the caller's
    // Calendar itself, not a copy.
    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types", required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }

    public void setSnapshotDate(Calendar _snapshotDate) {
        this._snapshotDate = _snapshotDate;
    }

    @XmlElement(name = "firstResult", namespace = "http://eltelor.com/dtsserver/types")
    public int getFirstResult() {
        return _firstResult;
    }

    // No range check: negative values for firstResult or limit are stored and sent as given.
    public void setFirstResult(int _firstResult) {
        this._firstResult = _firstResult;
    }

    @XmlElement(name = "limit", namespace = "http://eltelor.com/dtsserver/types")
    public int getLimit() {
        return _limit;
    }

    public void setLimit(int _limit) {
        this._limit = _limit;
    }

    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }

    public void setNamespaceId(int _namespaceId) {
        this._namespaceId = _namespaceId;
    }

    // Required like snapshotDate, but a null status is still marshalled by leaving the element
    // out, since nothing here validates.
    @XmlElement(name = "status", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TItemStatus getStatus() {
        return _status;
    }

    public void setStatus(TItemStatus _status) {
        this._status = _status;
    }

}
