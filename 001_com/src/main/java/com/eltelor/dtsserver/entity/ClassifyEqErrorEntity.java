/*
 * Maps one equivalence error row, keyed by namespace id and error id together, naming two concepts
 * by gid. It has setters only and no generator, so the caller assigns every field, both key parts
 * included; primitives left unset are stored as 0.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A pair of concepts the classifier found equivalent (DTS_CLASSIFY_EQ_ERROR).
 */
@Entity
@Table(name = "dts_classify_eq_error")
public class ClassifyEqErrorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	@Id
	@Column(name = "error_id")
	private int errorId;

	@Column(name = "concept1_gid")
	private long concept1Gid;

	@Column(name = "concept2_gid")
	private long concept2Gid;

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void setConcept1Gid(long concept1Gid) {
		this.concept1Gid = concept1Gid;
	}

	public void setConcept2Gid(long concept2Gid) {
		this.concept2Gid = concept2Gid;
	}
}
