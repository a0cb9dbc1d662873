/*
 * Maps an archived subset-membership row to a JPA entity keyed by subset, concept and revision_in
 * together. A concept can therefore appear in the archive of the same subset once per revision_in.
 * The snapshot date and revision_out are plain columns outside the key and can change on an
 * existing row without altering its identity.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived membership of a concept in a subset (DTS_SUBSET_CONCEPT_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_subset_concept_arch")
public class SubsetConceptArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Stored beside revisionIn but not part of the key, so rows of one subset and concept with
	 * different revisionIn values may carry the same snapshot date.
	 */
	@Column(name = "snapshot_date")
	private Timestamp snapshotDate;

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

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}

	public Timestamp getSnapshotDate() {
		return snapshotDate;
	}

	public void setSnapshotDate(Timestamp snapshotDate) {
		this.snapshotDate = snapshotDate;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
