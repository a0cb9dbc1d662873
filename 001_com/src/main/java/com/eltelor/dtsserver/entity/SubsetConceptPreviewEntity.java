/*
 * Maps a preview row to a JPA entity whose identity is four @Id fields together: preview key,
 * subset, concept and snapshot date. One preview key can therefore hold the same concept for
 * several subsets or snapshot dates.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Concept of a subset build preview, kept under its preview key (DTS_SUBSET_CONCEPT_PREVIEW).
 */
@Entity
@Table(name = "dts_subset_concept_preview")
public class SubsetConceptPreviewEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "preview_key")
	private String previewKey;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "snapshot_date")
	private Timestamp snapshotDate;

	/**
	 * The preview key has a getter but no setter in this class; with field access the provider
	 * fills it when rows are loaded.
	 */
	public String getPreviewKey() {
		return previewKey;
	}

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

	public Timestamp getSnapshotDate() {
		return snapshotDate;
	}

	public void setSnapshotDate(Timestamp snapshotDate) {
		this.snapshotDate = snapshotDate;
	}
}
