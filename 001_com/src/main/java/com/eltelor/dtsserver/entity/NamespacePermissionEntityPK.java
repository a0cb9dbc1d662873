/*
 * Composite key for a namespace permission: a role, a namespace id and one permission on that
 * namespace. Equality and hashing both use all three fields, so two keys built from the same
 * values match in hash-based collections and in key lookups.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of NamespacePermissionEntity: a role, a namespace and one permission on it.
 */
public class NamespacePermissionEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userRole;
	private int namespaceId;
	private String permission;

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public int getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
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
		if (!(o instanceof NamespacePermissionEntityPK)) {
			return false;
		}
		NamespacePermissionEntityPK other = (NamespacePermissionEntityPK) o;
		// Objects.equals lets a null role or permission on both sides count as equal instead of
		// throwing. The primitive namespaceId is compared with ==.
		return Objects.equals(userRole, other.userRole) && namespaceId == other.namespaceId && Objects.equals(permission, other.permission);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal keys produce equal hash codes.
		// namespaceId is boxed for Objects.hash.
		return Objects.hash(userRole, namespaceId, permission);
	}
}
