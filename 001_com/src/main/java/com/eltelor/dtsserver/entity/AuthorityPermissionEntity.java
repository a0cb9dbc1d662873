/*
 * Maps one grant row whose key spans three columns: role, authority id and permission. IdClass
 * points at AuthorityPermissionEntityPK, whose fields match these three Id fields by name and type
 * as JPA requires, so renaming or retyping one side breaks the mapping. userRole can be set but
 * has no getter here.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A permission on a authority granted to a role (DTS_AUTHORITY_PERMISSION).
 */
@Entity
@Table(name = "dts_authority_permission")
@IdClass(AuthorityPermissionEntityPK.class)
public class AuthorityPermissionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "user_role")
	private String userRole;

	@Id
	@Column(name = "authority_id")
	private int authorityId;

	@Id
	@Column(name = "permission")
	private String permission;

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
}
