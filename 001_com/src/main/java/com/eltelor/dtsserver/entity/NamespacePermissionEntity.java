/*
 * Maps one grant of a permission on a namespace to a user role. The role, namespace and permission
 * together form the key, declared through NamespacePermissionEntityPK, so the same grant can be
 * stored only once.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A permission on a namespace granted to a role (DTS_NAMESPACE_PERMISSION).
 */
@Entity
@Table(name = "dts_namespace_permission")
@IdClass(NamespacePermissionEntityPK.class)
public class NamespacePermissionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Has a setter but no getter, so the role is written through this class but not read back from
	 * it.
	 */
	@Id
	@Column(name = "user_role")
	private String userRole;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	@Id
	@Column(name = "permission")
	private String permission;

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
}
