/*
 * Maps the current qualifier of a concept property, keyed by iid, with an action column and
 * revision_in and revision_out bounds. The type_gid column is read both as the scalar typeGid and
 * through a read-only link to QualifierTypeEntity. Unlike the archive mapping it keeps no
 * upper-case copy of value.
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
 * Current qualifier of a concept property (DTS_CON_PROP_QUALIFIER).
 */
@Entity
@Table(name = "dts_con_prop_qualifier")
public class ConPropQualifierEntity implements Serializable, QualifierItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "namespace_id")
	private int contentId;

	/**
	 * Holds property_iid, the iid of the property this qualifier belongs to; contentId above holds
	 * the namespace_id column.
	 */
	@Column(name = "property_iid")
	private long qualifiedItemIid;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value")
	private String value;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private QualifierTypeEntity type;

	public long getIid() {
		return iid;
	}

	public void setIid(long iid) {
		this.iid = iid;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public long getQualifiedItemIid() {
		return qualifiedItemIid;
	}

	public void setQualifiedItemIid(long qualifiedItemIid) {
		this.qualifiedItemIid = qualifiedItemIid;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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

	public QualifierTypeEntity getType() {
		return type;
	}
}
