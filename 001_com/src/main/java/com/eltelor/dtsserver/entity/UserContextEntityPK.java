/*
 * Key class for UserContextEntity. JPA matches its fields to the entity's @Id fields by name, so
 * renaming a field on either side breaks the mapping.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of UserContextEntity: a user and the key of one of its context properties.
 */
public class UserContextEntityPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String contextKey;

	/**
	 * JPA needs this constructor to build keys reflectively before it fills their fields.
	 */
	public UserContextEntityPK() {
	}

	public UserContextEntityPK(String username, String contextKey) {
		this.username = username;
		this.contextKey = contextKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserContextEntityPK)) {
			return false;
		}
		UserContextEntityPK other = (UserContextEntityPK) o;
		// Objects.equals makes a null part equal only to null.
		return Objects.equals(username, other.username) && Objects.equals(contextKey, other.contextKey);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys get equal hashes.
		return Objects.hash(username, contextKey);
	}
}
