/*
 * Maps a current parent link to a JPA entity whose identity is subset, concept and parent concept
 * together. A concept may have several parents in one subset, but each concept-parent pair appears
 * only once. With no revision columns, a link is either present or absent.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Current parent link of a concept within a built subset (DTS_SUBSET_HIERARCHY).
 */
@Entity
@Table(name = "dts_subset_hierarchy")
public class SubsetHierarchyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

	public int getSubsetId() {
		return subsetId;
	}

	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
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
}
