/*
 * Maps the current root-concept row of a namespace and type to a JPA entity. Its composite key is
 * the three @Id fields, matched by name and type against RootConceptEntityPK. Unlike the archive
 * entity, revision_in is an ordinary column here, so a namespace, type and concept triple has at
 * most one current row.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Current root concept of a namespace hierarchy (DTS_ROOT_CONCEPT).
 */
@Entity
@IdClass(RootConceptEntityPK.class)
@Table(name = "dts_root_concept")
public class RootConceptEntity implements Serializable {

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

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Read-only view of the concept whose gid is in concept_gid. The column is written only
	 * through conceptGid, so calling setConceptGid does not replace a concept object that is
	 * already loaded.
	 */
	@ManyToOne
	@JoinColumn(name = "concept_gid", insertable = false, updatable = false)
	private ConceptEntity concept;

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

	public ConceptEntity getConcept() {
		return concept;
	}
}
