/*
 * Holds the three key values of SubsetPermissionEntity. Its field names and types must match that
 * entity's @Id fields for the @IdClass mapping.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of SubsetPermissionEntity: a role, a subset and one permission on it.
 */
public class SubsetPermissionEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userRole;
	private int subsetId;
	private String permission;

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public int getSubsetId() {
		return subsetId;
	}

	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * Compares both strings with Objects.equals, so nulls match each other; for example (null, 3,
	 * "p") equals (null, 3, "p") but not ("a", 3, "p").
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SubsetPermissionEntityPK)) {
			return false;
		}
		SubsetPermissionEntityPK other = (SubsetPermissionEntityPK) o;
		return Objects.equals(userRole, other.userRole) && subsetId == other.subsetId && Objects.equals(permission, other.permission);
	}

	/**
	 * Uses the same three fields as equals, keeping equal keys at equal hash codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(userRole, subsetId, permission);
	}
}
