/*
 * Maps an archived root-concept row to a JPA entity through field annotations, so the provider
 * reads and writes the private fields directly. Four fields carry @Id and together identify a row.
 * revisionOut is the one column outside that set.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived root concept (DTS_ROOT_CONCEPT_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_root_concept_arch")
public class RootConceptArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Id
	@Column(name = "type_gid")
	private long typeGid;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	/**
	 * Because revision_in is part of the identity, the same namespace, type and concept can be
	 * stored once for each distinct revision_in value.
	 */
	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Lies outside the key, so it can be set on an existing row without changing which row it is.
	 */
	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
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
