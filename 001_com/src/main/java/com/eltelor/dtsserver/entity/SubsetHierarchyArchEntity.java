/*
 * Maps an archived parent link to a JPA entity keyed by subset, concept, parent concept and
 * revision_in together. Because the parent is part of the key, one concept can have several parent
 * rows in a subset, and each link can recur once per revision_in. revision_out is the only column
 * outside the key, so it can be set without changing a row's identity.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived parent link of a concept within a subset (DTS_SUBSET_HIERARCHY_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_subset_hierarchy_arch")
public class SubsetHierarchyArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	/**
	 * Gid of the parent concept. As part of the key, a different parent means a different row,
	 * since JPA does not allow changing the key of a managed entity.
	 */
	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public int getSubsetId() {
		return subsetId;
	}

	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
	}

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
	}

	public long getSuperconceptGid() {
		return superconceptGid;
	}

	public void setSuperconceptGid(long superconceptGid) {
		this.superconceptGid = superconceptGid;
	}

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
