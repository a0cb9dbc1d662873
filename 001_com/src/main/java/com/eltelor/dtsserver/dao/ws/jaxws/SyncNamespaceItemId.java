/*
 * Carries a namespace id, a string key and an int value between Java and the syncNamespaceItemId
 * XML element through JAXB, with plain accessors over the three fields.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB reads and writes the fields themselves under FIELD access, so logic added to the accessors
 * would not run during binding; children appear in the order namespaceId, idKey, idValue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncNamespaceItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "namespaceId",
    "idKey",
    "idValue"
})
@XmlRootElement(name = "syncNamespaceItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SyncNamespaceItemId {

    // Both int fields are primitives, so a missing namespaceId or idValue element leaves 0 rather
    // than null.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;
    @XmlElement(name = "idKey")
    protected String idKey;
    @XmlElement(name = "idValue")
    protected int idValue;

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int value) {
        this.namespaceId = value;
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
