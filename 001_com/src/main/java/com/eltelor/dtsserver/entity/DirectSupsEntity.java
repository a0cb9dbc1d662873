/*
 * Maps a concept's current inferred direct superconcept link. The concept and superconcept pair is
 * the identity, so a link appears at most once as a current row. The namespace and revision times
 * are plain data, and a read-only join exposes the subconcept as a ConceptEntity.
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
 * Current inferred direct superconcept of a concept (DTS_DIRECT_SUPS).
 */
@Entity
@Table(name = "dts_direct_sups")
public class DirectSupsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

	/**
	 * This is not in the key, so the same pair cannot be current in two namespaces at once.
	 */
	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Shares concept_gid with the key field but, being read-only, never writes the column, so the
	 * concept is changed only through setConceptGid.
	 */
	@ManyToOne
	@JoinColumn(name = "concept_gid", insertable = false, updatable = false)
	private ConceptEntity concept;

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

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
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
}
