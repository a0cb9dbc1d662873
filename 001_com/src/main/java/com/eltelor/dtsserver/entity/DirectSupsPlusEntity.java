/*
 * Maps one concept and superconcept pair in the combined stated-and-inferred link table; the pair
 * is the whole row and also its identity, so each pair occurs at most once here.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Current direct superconcept link, stated and inferred together (DTS_DIRECT_SUPS_PLUS).
 */
@Entity
@Table(name = "dts_direct_sups_plus")
public class DirectSupsPlusEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "concept_gid")
	private long conceptGid;

	@Id
	@Column(name = "superconcept_gid")
	private long superconceptGid;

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
