/*
 * Maps one row of dts_user_context: a string value stored under a key for one user. Its identity
 * is the pair of username and contextKey, which UserContextEntityPK mirrors field by field.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A context property stored for one user (DTS_USER_CONTEXT).
 */
@Entity
@Table(name = "dts_user_context")
@IdClass(UserContextEntityPK.class)
public class UserContextEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with contextKey, this forms the key, so a user holds at most one value per key. It
	 * has only a setter, so the user is written but never read back here.
	 */
	@Id
	@Column(name = "username")
	private String username;

	@Id
	@Column(name = "context_key")
	private String contextKey;

	@Column(name = "context_value")
	private String contextValue;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public String getContextValue() {
		return contextValue;
	}

	public void setContextValue(String contextValue) {
		this.contextValue = contextValue;
	}
}
