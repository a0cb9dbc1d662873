/*
 * Maps archived copies of a subset's content references, keyed by subset id, content id, content
 * type and revision_in, so the same reference can appear once for each revision. It carries the
 * snapshot date and both revision bounds, like the current reference mapping.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived subset content reference (DTS_SUBSET_REF_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_subset_ref_arch")
public class SubsetRefArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "content_id")
	private int contentId;

	@Id
	@Column(name = "content_type")
	private String contentType;

	/**
	 * revision_in joins the three columns that form the key in the current table, which lets one
	 * reference keep many rows of history here.
	 */
	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Not part of the key, so two archived revisions of one reference may differ in snapshot date.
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

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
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
