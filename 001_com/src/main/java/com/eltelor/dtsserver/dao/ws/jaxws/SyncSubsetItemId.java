/*
 * Carries a subset id, a string key and an int value between Java and the syncSubsetItemId XML
 * element through JAXB, with plain accessors over the three fields.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Under FIELD access JAXB binds the protected fields, not the accessors; propOrder writes the
 * children as subsetId, idKey, idValue, and each name must match a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncSubsetItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "subsetId",
    "idKey",
    "idValue"
})
@XmlRootElement(name = "syncSubsetItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SyncSubsetItemId {

    // As primitives, subsetId and idValue become 0 when their elements are absent, while idKey is
    // left null.
    @XmlElement(name = "subsetId")
    protected int subsetId;
    @XmlElement(name = "idKey")
    protected String idKey;
    @XmlElement(name = "idValue")
    protected int idValue;

    public int getSubsetId() {
        return subsetId;
    }

    public void setSubsetId(int value) {
        this.subsetId = value;
    }

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String value) {
        this.idKey = value;
    }

    public int getIdValue() {
        return idValue;
    }

    public void setIdValue(int value) {
        this.idValue = value;
    }

}
