/*
 * Maps a concept's current defining role: the owning concept, the role type, the value concept, a
 * modifier id and a role group, together with an action and revision times. Rows are keyed by iid
 * alone. Two read-only joins resolve the type gid to a RoleTypeEntity and the value concept gid to
 * a ConceptEntity, while the gid fields remain the only way to write those columns.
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
 * Current defining (stated) role of a concept (DTS_DEFINING_ROLE).
 */
@Entity
@Table(name = "dts_defining_role")
public class DefiningRoleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "concept_gid")
	private long conceptGid;

	@Column(name = "type_gid")
	private long typeGid;

	/**
	 * The concept the role points to, distinct from conceptGid, which names the concept that owns
	 * the role.
	 */
	@Column(name = "value_concept_gid")
	private long valueConceptGid;

	@Column(name = "modifier_id")
	private int modifierId;

	@Column(name = "rolegroup")
	private int rolegroup;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Shares type_gid with typeGid; insertable and updatable false stop the provider from writing
	 * the column twice, so type changes go through setTypeGid.
	 */
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private RoleTypeEntity type;

	/**
	 * Resolves valueConceptGid to its concept; like type, it has no setter and never writes its
	 * column.
	 */
	@ManyToOne
	@JoinColumn(name = "value_concept_gid", insertable = false, updatable = false)
	private ConceptEntity valueConcept;

	public long getIid() {
		return iid;
	}

	public void setIid(long iid) {
		this.iid = iid;
	}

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

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public long getValueConceptGid() {
		return valueConceptGid;
	}

	public void setValueConceptGid(long valueConceptGid) {
		this.valueConceptGid = valueConceptGid;
	}

	public int getModifierId() {
		return modifierId;
	}

	public void setModifierId(int modifierId) {
		this.modifierId = modifierId;
	}

	public int getRolegroup() {
		return rolegroup;
	}

	public void setRolegroup(int rolegroup) {
		this.rolegroup = rolegroup;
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

	public RoleTypeEntity getType() {
		return type;
	}

	public ConceptEntity getValueConcept() {
		return valueConcept;
	}
}
