/*
 * Carries an authority id, a string key and an int value between Java and the syncAuthorityItemId
 * XML element through JAXB, with plain accessors over the three fields.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the protected fields directly rather than through the getters and
 * setters, and propOrder fixes the child order as authorityId, idKey, idValue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncAuthorityItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "authorityId",
    "idKey",
    "idValue"
})
@XmlRootElement(name = "syncAuthorityItemId", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class SyncAuthorityItemId {

    @XmlElement(name = "authorityId")
    protected int authorityId;
    @XmlElement(name = "idKey")
    protected String idKey;
    // Being a primitive, idValue reads back as 0 when its element is missing, which looks the same
    // as a sent 0; idKey stays null in that case.
    @XmlElement(name = "idValue")
    protected int idValue;

    public int getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(int value) {
        this.authorityId = value;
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
