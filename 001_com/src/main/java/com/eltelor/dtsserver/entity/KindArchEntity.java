/*
 * Maps one archived revision of a concept kind and exposes it through KindItem, so code written
 * against that interface reads current and archived kinds alike. Its identity is gid together with
 * revision_in, giving one row per revision start. The kind's own id column is mapped to typeId,
 * and there is no action column.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived row of a concept kind (DTS_KIND_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_kind_arch")
public class KindArchEntity implements Serializable, KindItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	/**
	 * Lets the same gid appear once for each archived revision.
	 */
	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	/**
	 * The column is named id but the field is typeId, and it is not the key, which is gid together
	 * with revision_in.
	 */
	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "reference")
	private String reference;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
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

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
