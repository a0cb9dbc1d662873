/*
 * Maps one classifier cycle error row, keyed by namespace id and error id together, storing the
 * concept gid, the role gid and the cycle id. The class exposes setters only, and no key part is
 * generated.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One element of a definition cycle the classifier found (DTS_CLASSIFY_CYCLE_ERROR); the elements
 * of one cycle share its cycle id.
 */
@Entity
@Table(name = "dts_classify_cycle_error")
public class ClassifyCycleErrorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	@Id
	@Column(name = "error_id")
	private int errorId;

	@Column(name = "concept_gid")
	private long conceptGid;

	@Column(name = "role_gid")
	private long roleGid;

	@Column(name = "cycle_id")
	private int cycleId;

	/**
	 * roleType is a lazily loaded, read-only view of role_gid. It has no accessor, and roleGid
	 * alone decides the stored column value.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "role_gid", insertable = false, updatable = false)
	private RoleTypeEntity roleType;

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
	}

	public void setRoleGid(long roleGid) {
		this.roleGid = roleGid;
	}

	public void setCycleId(int cycleId) {
		this.cycleId = cycleId;
	}
}
