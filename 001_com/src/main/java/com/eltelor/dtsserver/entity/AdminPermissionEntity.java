package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * An admin permission granted to a role (DTS_ADMIN_PERMISSION).
 */
@Entity
@Table(name = "dts_admin_permission")
@IdClass(AdminPermissionEntityPK.class)
public class AdminPermissionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "user_role")
	private String userRole;

	@Id
	@Column(name = "permission")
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
}
