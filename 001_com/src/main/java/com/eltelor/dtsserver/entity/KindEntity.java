/*
 * Maps the current row of a concept kind, keyed by gid alone, and implements KindItem so callers
 * can treat it like an archived kind. Beyond the shared fields, it carries an action and the
 * revision times of the current row.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Current row of a concept kind (DTS_KIND).
 */
@Entity
@Table(name = "dts_kind")
public class KindEntity implements Serializable, KindItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	/**
	 * An Integer, to match KindItem.getNamespaceId, so a null namespace can be represented.
	 */
	@Column(name = "namespace_id")
	private Integer namespaceId;

	/**
	 * Maps the id column to typeId, which is what KindItem.getTypeId returns; it is separate from
	 * gid, the key.
	 */
	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "reference")
	private String reference;

	/**
	 * Free text, with no check here on which values are valid.
	 */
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

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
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

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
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
