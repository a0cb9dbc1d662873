/*
 * Maps archived association type rows to a JPA entity holding the same descriptive columns as the
 * current type row, plus revision timestamps. It implements AssociationTypeItem, so code reading
 * through that interface can handle archived and current rows alike. Unlike the current row, it
 * has no action column.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived row of an association type (DTS_ASSOCIATION_TYPE_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_association_type_arch")
public class AssociationTypeArchEntity implements Serializable, AssociationTypeItem {

	private static final long serialVersionUID = 1L;

	/**
	 * gid alone repeats across the archived rows of one type, so it forms the key together with
	 * revisionIn. Neither is generated, so both must be set before persisting.
	 */
	@Id
	@Column(name = "gid")
	private long gid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	/**
	 * typeId is stored in the id column and is a separate number from the gid key.
	 */
	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "inverse_name")
	private String inverseName;

	@Column(name = "purpose")
	private String purpose;

	@Column(name = "connects")
	private String connects;

	/**
	 * revisionOut is a nullable Timestamp and, unlike revisionIn, is not part of the key.
	 */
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

	public String getInverseName() {
		return inverseName;
	}

	public void setInverseName(String inverseName) {
		this.inverseName = inverseName;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getConnects() {
		return connects;
	}

	public void setConnects(String connects) {
		this.connects = connects;
	}

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
