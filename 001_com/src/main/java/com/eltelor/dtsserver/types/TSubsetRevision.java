/*
 * Extends TContentRevision with an optional subset id; in the XML the inherited elements come
 * first, then subsetId.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TSubsetRevision", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "subsetId"
})
public class TSubsetRevision extends TContentRevision {

    // Boxed Integer rather than int, so null means no subset and the element is left out.
    private Integer _subsetId;

    @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
    public Integer getSubsetId() {
        return _subsetId;
    }

    public void setSubsetId(Integer _subsetId) {
        this._subsetId = _subsetId;
    }

}
