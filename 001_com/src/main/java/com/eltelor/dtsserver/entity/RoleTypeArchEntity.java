/*
 * Maps an archived revision of a role type, keyed by gid together with revisionIn. It links to
 * other rows only by gid: a domain kind, a range kind, a parent role type and a right identity
 * role type. Each is a nullable Long with no association loaded, so readers must resolve the gids
 * themselves.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived row of a role type (DTS_ROLE_TYPE_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_role_type_arch")
public class RoleTypeArchEntity implements Serializable, RoleTypeItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Boxed so that a null namespace_id column can be read; a primitive int field cannot hold
	 * null.
	 */
	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	/**
	 * Gid links are boxed Longs and are null when their column is null, which a primitive long
	 * could not express.
	 */
	@Column(name = "domain_kind_gid")
	private Long domainKindGid;

	@Column(name = "range_kind_gid")
	private Long rangeKindGid;

	@Column(name = "parent_role_type_gid")
	private Long parentRoleTypeGid;

	@Column(name = "right_identity_role_type_gid")
	private Long rightIdentityRoleTypeGid;

	/**
	 * Exclusive end of this revision's window; its start, revisionIn, is part of the key.
	 */
	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getDomainKindGid() {
		return domainKindGid;
	}

	public void setDomainKindGid(Long domainKindGid) {
		this.domainKindGid = domainKindGid;
	}

	public Long getRangeKindGid() {
		return rangeKindGid;
	}

	public void setRangeKindGid(Long rangeKindGid) {
		this.rangeKindGid = rangeKindGid;
	}

	public Long getParentRoleTypeGid() {
		return parentRoleTypeGid;
	}

	public void setParentRoleTypeGid(Long parentRoleTypeGid) {
		this.parentRoleTypeGid = parentRoleTypeGid;
	}

	public Long getRightIdentityRoleTypeGid() {
		return rightIdentityRoleTypeGid;
	}

	public void setRightIdentityRoleTypeGid(Long rightIdentityRoleTypeGid) {
		this.rightIdentityRoleTypeGid = rightIdentityRoleTypeGid;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
