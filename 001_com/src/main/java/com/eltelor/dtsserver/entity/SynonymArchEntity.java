/*
 * Maps archived links between a concept, a term and a synonym type, keyed by those three gids plus
 * revision_in so each revision of a link keeps its own row. Two lazy many-to-one links resolve the
 * namespace revisions that opened and closed the row. Each pairs namespace_id with revision_in or
 * with revision_out, matched against RevisionEntity's namespace_id and revision_date.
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
 * Archived synonym link (DTS_SYNONYM_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_synonym_arch")
public class SynonymArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "term_gid")
	private long termGid;

	@Id
	@Column(name = "type_gid")
	private long typeGid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Integer rather than int, so the column may hold null; when it does, neither revision link
	 * can resolve.
	 */
	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "preferred_term_flag")
	private String preferredTermFlag;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Shares namespace_id and revision_in with the plain fields and is marked non-insertable and
	 * non-updatable, so only those plain fields write the columns. Being lazy, the revision row is
	 * fetched only when the link is first read. Neither link has a getter in this class, so both
	 * are reached through queries.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_in", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionIn;

	/**
	 * Same pairing as the link above, but on revision_out, so it resolves the namespace revision
	 * that closed this row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_out", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionOut;

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
	}

	public long getTermGid() {
		return termGid;
	}

	public void setTermGid(long termGid) {
		this.termGid = termGid;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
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

	public String getPreferredTermFlag() {
		return preferredTermFlag;
	}

	public void setPreferredTermFlag(String preferredTermFlag) {
		this.preferredTermFlag = preferredTermFlag;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
