/*
 * Maps one record for each subset and revision date, holding the user name and description of the
 * change. The key pairs the subset id with the revision date, so two revisions of one subset with
 * an identical timestamp cannot both be stored.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A revision of a subset (DTS_SUBSET_REVISION): when, by whom and why it was changed.
 */
@Entity
@Table(name = "dts_subset_revision")
public class SubsetRevisionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named contentId but stored in subset_id.
	 */
	@Id
	@Column(name = "subset_id")
	private int contentId;

	@Id
	@Column(name = "revision_date")
	private Timestamp revisionDate;

	@Column(name = "username")
	private String username;

	@Column(name = "description")
	private String description;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public Timestamp getRevisionDate() {
		return revisionDate;
	}

	public void setRevisionDate(Timestamp revisionDate) {
		this.revisionDate = revisionDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
