/*
 * Maps one archived revision of an association between two concepts: its type, source and target
 * concept gids, namespace, and the interval from revision_in to revision_out. The key is iid
 * together with revision_in, so one association may have many archived rows as long as their start
 * times differ. Lazy links reach the RevisionEntity rows of the namespace at both ends of the
 * interval.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Archived concept association (DTS_CONCEPT_ASSN_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_concept_assn_arch")
public class ConceptAssnArchEntity implements Serializable, AssociationItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	/**
	 * Second part of the key with iid, so one iid cannot have two rows with the same revision_in.
	 */
	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "type_gid")
	private long typeGid;

	/**
	 * Holds from_concept_gid; targetGid below holds to_concept_gid.
	 */
	@Column(name = "from_concept_gid")
	private long sourceGid;

	@Column(name = "to_concept_gid")
	private long targetGid;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Read-only composite join of namespace_id and revision_in to RevisionEntity's namespace_id
	 * and revision_date; revision_in is written through the revisionIn key field, not through this
	 * link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_in", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionIn;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_out", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionOut;

	public long getIid() {
		return iid;
	}

	public void setIid(long iid) {
		this.iid = iid;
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

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public long getSourceGid() {
		return sourceGid;
	}

	public void setSourceGid(long sourceGid) {
		this.sourceGid = sourceGid;
	}

	public long getTargetGid() {
		return targetGid;
	}

	public void setTargetGid(long targetGid) {
		this.targetGid = targetGid;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
