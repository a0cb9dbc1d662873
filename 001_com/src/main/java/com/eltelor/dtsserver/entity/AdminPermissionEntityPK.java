/*
 * Composite key of a role and a permission name, both plain strings set through setters. Equality
 * and hash code are built from the same two fields, so two key objects naming the same role and
 * permission match each other, and a null field compares equal to null.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of AdminPermissionEntity: a role and one admin permission granted to it.
 */
public class AdminPermissionEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userRole;
	private String permission;

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdminPermissionEntityPK)) {
			return false;
		}
		AdminPermissionEntityPK other = (AdminPermissionEntityPK) o;
		return Objects.equals(userRole, other.userRole) && Objects.equals(permission, other.permission);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userRole, permission);
	}
}
