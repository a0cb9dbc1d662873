/*
 * Maps one row of dts_synonym, which links a concept gid to a term gid under an association type
 * gid. The three gid fields are the writable columns and together form the key. The concept, term
 * and type references reuse those same columns read-only and are filled by the persistence
 * provider when the row is loaded, so callers change a link by setting the gid fields, not the
 * references.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Current synonym link of a concept to a term (DTS_SYNONYM).
 */
@Entity
@Table(name = "dts_synonym")
public class SynonymEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * First of three key parts. Because all three columns form the identity, a concept may link to
	 * the same term once for each type, and two rows with all three values equal are the same
	 * entity.
	 */
	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "term_gid")
	private long termGid;

	@Id
	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "preferred_term_flag")
	private String preferredTermFlag;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Read-only view of concept_gid. With insertable and updatable false, the stored value is
	 * always conceptGid, and this reference reflects a new value only after the row is reloaded;
	 * the term and type references below work the same way.
	 */
	@ManyToOne
	@JoinColumn(name = "concept_gid", insertable = false, updatable = false)
	private ConceptEntity concept;

	@ManyToOne
	@JoinColumn(name = "term_gid", insertable = false, updatable = false)
	private TermEntity term;

	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private AssociationTypeEntity type;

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

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}

	public ConceptEntity getConcept() {
		return concept;
	}

	public TermEntity getTerm() {
		return term;
	}

	public AssociationTypeEntity getType() {
		return type;
	}
}
