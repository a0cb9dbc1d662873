/*
 * Maps one current subset member to a JPA entity keyed by subset_id and concept_gid together. A
 * concept appears at most once in each subset, and the class carries no revision columns.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Current member concept of a built subset (DTS_SUBSET_CONCEPT).
 */
@Entity
@Table(name = "dts_subset_concept")
public class SubsetConceptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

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
}
