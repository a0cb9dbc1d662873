/*
 * Maps one row of dts_user_role, which grants a named role to a user. The row is nothing but its
 * composite key, matched by UserRoleEntityPK, and it offers setters only, so instances are built
 * to be written.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * The assignment of a role to a user (DTS_USER_ROLE).
 */
@Entity
@Table(name = "dts_user_role")
@IdClass(UserRoleEntityPK.class)
public class UserRoleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "username")
	private String username;

	@Id
	@Column(name = "user_role")
	private String userRole;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
}
