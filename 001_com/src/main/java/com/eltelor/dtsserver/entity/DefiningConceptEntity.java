/*
 * Maps a concept's current defining superconcept link. Its key is the namespace, concept and
 * superconcept triple, declared through DefiningConceptEntityPK, whose fields must keep the same
 * names and types as the three @Id fields here. The revision times and the action are plain data,
 * so a given link can exist only once as a current row.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * Current defining (stated) superconcept of a concept (DTS_DEFINING_CONCEPT).
 */
@Entity
@IdClass(DefiningConceptEntityPK.class)
@Table(name = "dts_defining_concept")
public class DefiningConceptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, matching DefiningConceptEntityPK.namespaceId, whose equals treats two null
	 * namespace ids as equal.
	 */
	@Id
	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

	/**
	 * Free text, with no check here on which values are allowed.
	 */
	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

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
}
