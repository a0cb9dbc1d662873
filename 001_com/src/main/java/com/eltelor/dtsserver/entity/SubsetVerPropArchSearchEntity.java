/*
 * Maps the same archive table as SubsetVerPropArchEntity, limited to the columns used for
 * searching. It is marked Immutable, so Hibernate does not write changes made to loaded instances
 * back to the table. The upper-case value columns it reads are filled by the writable mapping's
 * persist and update callback; this class has no value or iid field of its own.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Read-only search mapping of DTS_SUBSET_VER_PROP_ARCH.
 */
@Entity
@Immutable
@Table(name = "dts_subset_ver_prop_arch")
public class SubsetVerPropArchSearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "archive_iid")
	private long archiveIid;

	@Column(name = "subset_id")
	private int versionSubsetId;

	@Column(name = "version_id")
	private int versionId;

	@Column(name = "type_gid")
	private long typeGid;

	/**
	 * Populated only through the writable mapping's callback. With no getter here, the field is
	 * reached through queries rather than through the object.
	 */
	@Column(name = "value_u")
	private String valueU;

	@Column(name = "value_u_indexable")
	private String valueUIndexable;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public void setArchiveIid(long archiveIid) {
		this.archiveIid = archiveIid;
	}

	public void setVersionSubsetId(int versionSubsetId) {
		this.versionSubsetId = versionSubsetId;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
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
