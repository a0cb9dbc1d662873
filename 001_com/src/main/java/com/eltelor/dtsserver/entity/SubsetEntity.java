/*
 * Maps a subset row to a JPA entity keyed by subset_id. Two associations reuse columns the entity
 * already owns: authority on authority_id and expression on subset_id. Both are marked insertable
 * and updatable false, so only the plain fields decide what is written, and the associated objects
 * are only read.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * A subset (DTS_SUBSET) with its current expression. Writable is a "T"/"F" flag.
 */
@Entity
@Table(name = "dts_subset")
public class SubsetEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	/**
	 * setAuthorityId changes only this stored column. An authority object already loaded into this
	 * instance keeps pointing at the previous authority until the row is read again.
	 */
	@Column(name = "authority_id")
	private int authorityId;

	@ManyToOne
	@JoinColumn(name = "authority_id", insertable = false, updatable = false)
	private AuthorityEntity authority;

	/**
	 * Kept as a string rather than a boolean, so callers compare it against the flag letters
	 * themselves.
	 */
	@Column(name = "is_writable")
	private String writable;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_date")
	private Timestamp createdDate;

	@Column(name = "action")
	private String action;

	/**
	 * Joins on the shared subset_id key, so each subset matches at most the one expression row
	 * with its id. There is no setter, and the expression row is not written through this entity.
	 */
	@OneToOne
	@JoinColumn(name = "subset_id", referencedColumnName = "subset_id", insertable = false, updatable = false)
	private SubsetExpressionEntity expression;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(int authorityId) {
		this.authorityId = authorityId;
	}

	public AuthorityEntity getAuthority() {
		return authority;
	}

	public String getWritable() {
		return writable;
	}

	public void setWritable(String writable) {
		this.writable = writable;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Timestamp getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Timestamp createdDate) {
		this.createdDate = createdDate;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public SubsetExpressionEntity getExpression() {
		return expression;
	}
}
