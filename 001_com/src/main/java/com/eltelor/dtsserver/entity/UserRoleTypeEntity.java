/*
 * Maps one row of dts_user_role_type, keyed by the role name, with its description. Four
 * one-to-many relations load the admin, namespace, subset and authority permission rows whose
 * user_role column equals this role's key.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A user role and the permissions granted to it (DTS_USER_ROLE_TYPE). The permission collections
 * never write: permissions are added and removed as rows of their own entities.
 */
@Entity
@Table(name = "dts_user_role_type")
public class UserRoleTypeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each permission relation joins on this value through its table's user_role column, so these
	 * rows decide which permissions are loaded.
	 */
	@Id
	@Column(name = "user_role")
	private String userRole;

	@Column(name = "description")
	private String description;

	/**
	 * Rows come from the admin permission entity's user_role column. Because the join column is
	 * neither inserted nor updated, adding to or removing from this collection stores nothing.
	 */
	@OneToMany
	@JoinColumn(name = "user_role", insertable = false, updatable = false)
	private Collection<AdminPermissionEntity> adminPermissions;

	/**
	 * Same read-only join as the admin permissions, applied to namespace permission rows.
	 */
	@OneToMany
	@JoinColumn(name = "user_role", insertable = false, updatable = false)
	private Collection<NamespacePermissionEntity> namespacePermissions;

	/**
	 * Same read-only join, applied to subset permission rows.
	 */
	@OneToMany
	@JoinColumn(name = "user_role", insertable = false, updatable = false)
	private Collection<SubsetPermissionEntity> subsetPermissions;

	/**
	 * Same read-only join, applied to authority permission rows.
	 */
	@OneToMany
	@JoinColumn(name = "user_role", insertable = false, updatable = false)
	private Collection<AuthorityPermissionEntity> authorityPermissions;

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Collection<AdminPermissionEntity> getAdminPermissions() {
		return adminPermissions;
	}

	public Collection<NamespacePermissionEntity> getNamespacePermissions() {
		return namespacePermissions;
	}

	public Collection<SubsetPermissionEntity> getSubsetPermissions() {
		return subsetPermissions;
	}

	public Collection<AuthorityPermissionEntity> getAuthorityPermissions() {
		return authorityPermissions;
	}
}
