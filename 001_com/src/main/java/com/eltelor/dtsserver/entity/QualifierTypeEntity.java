/*
 * Maps a current qualifier type of a namespace, keyed by gid and carrying typeId, name, qualifies
 * and an edit action. Current qualifiers reach it through their read-only type association on
 * type_gid. One named query finds a type by namespace and name.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Current qualifier type of a namespace (DTS_QUALIFIER_TYPE).
 */
@Entity
@NamedQueries({
	// Filters on contentId and name together, so the same name in another namespace does not
	// match.
	@NamedQuery(name = "qualifierTypeByNamenamespace",
			query = "select t from QualifierTypeEntity t where t.contentId = :contentId and t.name = :name") })
@Table(name = "dts_qualifier_type")
public class QualifierTypeEntity implements Serializable, QualifierTypeItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	@Column(name = "namespace_id")
	private int contentId;

	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "qualifies")
	private String qualifies;

	// Edit action of the current row; its setter overrides the QualifierTypeItem default that
	// throws.
	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQualifies() {
		return qualifies;
	}

	public void setQualifies(String qualifies) {
		this.qualifies = qualifies;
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
