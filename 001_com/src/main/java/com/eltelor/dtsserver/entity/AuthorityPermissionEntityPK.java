/*
 * Key class for authority permission rows, holding a role, an authority id and a permission. Its
 * fields mirror the Id fields of AuthorityPermissionEntity, and equals and hashCode both use all
 * three, so a lookup key built from the same values matches the stored row.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of AuthorityPermissionEntity: a role, an authority and one permission on it.
 */
public class AuthorityPermissionEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userRole;
	private int authorityId;
	private String permission;

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public int getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(int authorityId) {
		this.authorityId = authorityId;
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
		if (!(o instanceof AuthorityPermissionEntityPK)) {
			return false;
		}
		AuthorityPermissionEntityPK other = (AuthorityPermissionEntityPK) o;
		// The strings are compared null-safely and the int by value. For example, a key with role
		// R, authority 5 and permission P equals any other key holding those three values.
		return Objects.equals(userRole, other.userRole) && authorityId == other.authorityId && Objects.equals(permission, other.permission);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userRole, authorityId, permission);
	}
}
