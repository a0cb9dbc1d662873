/*
 * Key class for UserRoleEntity, whose field names must stay equal to the entity's @Id fields for
 * JPA to match them. Only the implicit no-argument constructor exists, so a key is built first and
 * then filled through the setters.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of UserRoleEntity: a user and one role assigned to it.
 */
public class UserRoleEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String userRole;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserRoleEntityPK)) {
			return false;
		}
		UserRoleEntityPK other = (UserRoleEntityPK) o;
		// A null part equals only null, and hashCode hashes the same pair, so equal keys hash
		// alike.
		return Objects.equals(username, other.username) && Objects.equals(userRole, other.userRole);
	}

	@Override
	public int hashCode() {
		return Objects.hash(username, userRole);
	}
}
