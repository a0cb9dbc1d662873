/*
 * Maps the current expression row of a subset to a JPA entity keyed by subset_id alone, so each
 * subset has at most one current expression; SubsetEntity reaches this row through that same
 * column. Besides the raw expression bytes, it keeps the build date, an action and revision_in. It
 * also links read-only to the revision record that revision_in names.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Current expression (XML) of a subset and its last build (DTS_SUBSET_EXPRESSION).
 */
@Entity
@Table(name = "dts_subset_expression")
public class SubsetExpressionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private Integer subsetId;

	@Lob
	@Column(name = "subset_expression")
	private byte[] subsetExpression;

	@Column(name = "build_date")
	private Timestamp buildDate;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Matches the subset revision whose subset_id equals this row's and whose revision_date equals
	 * revision_in. Both columns are written only through subsetId and revisionIn, so setRevisionIn
	 * leaves an already loaded revision object unchanged.
	 */
	@ManyToOne
	@JoinColumns({
		@JoinColumn(name = "subset_id", referencedColumnName = "subset_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_in", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private SubsetRevisionEntity subsetRevisionIn;

	public Integer getSubsetId() {
		return subsetId;
	}

	public void setSubsetId(Integer subsetId) {
		this.subsetId = subsetId;
	}

	public byte[] getSubsetExpression() {
		return subsetExpression;
	}

	public void setSubsetExpression(byte[] subsetExpression) {
		this.subsetExpression = subsetExpression;
	}

	public Timestamp getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(Timestamp buildDate) {
		this.buildDate = buildDate;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}

	public SubsetRevisionEntity getSubsetRevisionIn() {
		return subsetRevisionIn;
	}
}
