/*
 * Maps one granted permission to a JPA entity keyed by role, subset and permission through
 * SubsetPermissionEntityPK. A role holds several permissions on a subset as separate rows, and
 * each triple appears at most once.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A permission on a subset granted to a role (DTS_SUBSET_PERMISSION).
 */
@Entity
@Table(name = "dts_subset_permission")
@IdClass(SubsetPermissionEntityPK.class)
public class SubsetPermissionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "user_role")
	private String userRole;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "permission")
	private String permission;

	/**
	 * The role has a setter but no getter here, so code reading loaded grants sees only subset and
	 * permission.
	 */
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
}
