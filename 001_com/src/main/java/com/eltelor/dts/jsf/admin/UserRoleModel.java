/*
 * Wraps a TUserRole so a form can edit its admin permissions as three boolean properties. Each
 * getter checks, and each setter adds to or removes from, the collection returned by the role's
 * getAdminPermissions.
 */
package com.eltelor.dts.jsf.admin;

import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TUserRole;

import java.io.Serializable;

public class UserRoleModel  implements Serializable {
    private TUserRole role;

    /**
     * Leaves role null; a role must be set before any permission getter or setter, because they
     * all dereference it.
     */
    public UserRoleModel() {
    }

    public UserRoleModel(TUserRole role) {
        setRole(role);
    }

    public TUserRole getRole() {
        return role;
    }

    public void setRole(TUserRole role) {
        this.role = role;
    }

    private boolean containsAdminPermission(TAdminPermission permission) {
        return role.getAdminPermissions().contains(permission);
    }
    /**
     * Adds only when absent, so setting true twice still leaves one entry; setting false removes
     * one occurrence and does nothing when the permission is absent.
     */
    private void setAdminPermission(TAdminPermission permission, boolean value) {
        if (value) {
            if (!role.getAdminPermissions().contains(permission)) {
                role.getAdminPermissions().add(permission);
            }
        } else {
            role.getAdminPermissions().remove(permission);
        }
    }

    public boolean isNamespaceAdmin() {
        return containsAdminPermission(TAdminPermission.NAMESPACE_ADMIN);
    }

    public void setNamespaceAdmin(boolean value) {
        setAdminPermission(TAdminPermission.NAMESPACE_ADMIN, value);
    }

    public boolean isSubsetAdmin() {
        return containsAdminPermission(TAdminPermission.SUBSET_ADMIN);
    }

    public void setSubsetAdmin(boolean value) {
        setAdminPermission(TAdminPermission.SUBSET_ADMIN, value);
    }

    public boolean isAuthorityAdmin() {
        return containsAdminPermission(TAdminPermission.AUTHORITY_ADMIN);
    }

    public void setAuthorityAdmin(boolean value) {
        setAdminPermission(TAdminPermission.AUTHORITY_ADMIN, value);
    }
}
