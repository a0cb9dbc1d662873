/*
 * Maps one archived revision of an inferred direct superconcept link. The concept, superconcept
 * and revision_in together form the key, so one link can have one archived row per revision start.
 * The namespace and revision_out are plain columns outside the key, so, unlike in
 * DefiningConceptArchEntity, the namespace plays no part in identity.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived inferred direct superconcept link (DTS_DIRECT_SUPS_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_direct_sups_arch")
public class DirectSupsArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

	/**
	 * Without this field in the key, a link archived twice would collide on its concept and
	 * superconcept alone.
	 */
	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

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

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
