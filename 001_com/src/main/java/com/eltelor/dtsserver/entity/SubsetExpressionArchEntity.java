/*
 * Maps an archived expression row to a JPA entity keyed by subset_id and revision_in together. The
 * expression is kept as a large binary object next to its build date and revision_out.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Archived subset expression (DTS_SUBSET_EXPRESSION_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_subset_expression_arch")
public class SubsetExpressionArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private Integer subsetId;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Lob
	@Column(name = "subset_expression")
	private byte[] subsetExpression;

	@Column(name = "build_date")
	private Timestamp buildDate;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public Integer getSubsetId() {
		return subsetId;
	}

	public void setSubsetId(Integer subsetId) {
		this.subsetId = subsetId;
	}

	public Timestamp getRevisionIn() {
		return revisionIn;
	}

	public void setRevisionIn(Timestamp revisionIn) {
		this.revisionIn = revisionIn;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its bytes changes this entity's
	 * expression.
	 */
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

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
