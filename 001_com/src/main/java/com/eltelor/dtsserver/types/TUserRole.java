/*
 * Describes a named role and the permissions it grants, in four lists: admin permissions,
 * namespace permission items, subset permission items and authority permission items. Each list
 * getter creates an empty list on first use and returns the live list, so permissions are added in
 * place, and JAXB fills the lists the same way when unmarshalling.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TUserRole", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "name",
    "description",
    "adminPermissions",
    "namespacePermissions",
    "subsetPermissions",
    "authorityPermissions"
})
public class TUserRole implements Serializable
{

    // Name and description are required in the schema but never checked here; either may be null
    // or empty.
    private String _name;
    private String _description;
    private List<TAdminPermission> _adminPermissions;
    private List<TNamespacePermissionItem> _namespacePermissions;
    private List<TSubsetPermissionItem> _subsetPermissions;
    private List<TAuthorityPermissionItem> _authorityPermissions;

    @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    @XmlElement(name = "description", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getDescription() {
        return _description;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    // Admin permissions are TAdminPermission values listed directly; subset entries are
    // TSubsetPermissionItem objects, each naming a subset and an R, W or M code.
    @XmlElement(name = "adminPermissions", namespace = "http://eltelor.com/dtsserver/types")
    public List<TAdminPermission> getAdminPermissions() {
        if (_adminPermissions == null) {
            _adminPermissions = new ArrayList<TAdminPermission>();
        }
        return _adminPermissions;
    }

    public void setAdminPermissions(List<TAdminPermission> _adminPermissions) {
        this._adminPermissions = _adminPermissions;
    }

    @XmlElement(name = "namespacePermissions", namespace = "http://eltelor.com/dtsserver/types")
    public List<TNamespacePermissionItem> getNamespacePermissions() {
        if (_namespacePermissions == null) {
            _namespacePermissions = new ArrayList<TNamespacePermissionItem>();
        }
        return _namespacePermissions;
    }

    public void setNamespacePermissions(List<TNamespacePermissionItem> _namespacePermissions) {
        this._namespacePermissions = _namespacePermissions;
    }

    // Duplicates are not merged: adding items {subsetId 5, R} and {subsetId 5, W} keeps both, and
    // both are marshalled in insertion order.
    @XmlElement(name = "subsetPermissions", namespace = "http://eltelor.com/dtsserver/types")
    public List<TSubsetPermissionItem> getSubsetPermissions() {
        if (_subsetPermissions == null) {
            _subsetPermissions = new ArrayList<TSubsetPermissionItem>();
        }
        return _subsetPermissions;
    }

    // Stores the caller's list itself; passing null makes the next getSubsetPermissions call
    // create a fresh empty list.
    public void setSubsetPermissions(List<TSubsetPermissionItem> _subsetPermissions) {
        this._subsetPermissions = _subsetPermissions;
    }

    // Last in propOrder, so authority permissions are written after all the others.
    @XmlElement(name = "authorityPermissions", namespace = "http://eltelor.com/dtsserver/types")
    public List<TAuthorityPermissionItem> getAuthorityPermissions() {
        if (_authorityPermissions == null) {
            _authorityPermissions = new ArrayList<TAuthorityPermissionItem>();
        }
        return _authorityPermissions;
    }

    public void setAuthorityPermissions(List<TAuthorityPermissionItem> _authorityPermissions) {
        this._authorityPermissions = _authorityPermissions;
    }

}
