/*
 * Carries one subset's id and name together with the permission granted on it, as a JAXB-bound
 * serializable bean whose elements appear in propOrder order.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TSubsetPermissionItem", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "subsetId",
    "subsetName",
    "permission"
})
public class TSubsetPermissionItem implements Serializable
{

    // A primitive int, so an unset id reads as 0 and is always written to XML.
    private int _subsetId;
    private String _subsetName;
    private TSubsetPermission _permission;

    @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
    public int getSubsetId() {
        return _subsetId;
    }

    public void setSubsetId(int _subsetId) {
        this._subsetId = _subsetId;
    }

    // required only marks the element mandatory in a generated schema; a null name is simply
    // omitted when marshalling.
    @XmlElement(name = "subsetName", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getSubsetName() {
        return _subsetName;
    }

    public void setSubsetName(String _subsetName) {
        this._subsetName = _subsetName;
    }

    // Marshalled as the enum's one-letter code, R, W or M.
    @XmlElement(name = "permission", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TSubsetPermission getPermission() {
        return _permission;
    }

    public void setPermission(TSubsetPermission _permission) {
        this._permission = _permission;
    }

}
