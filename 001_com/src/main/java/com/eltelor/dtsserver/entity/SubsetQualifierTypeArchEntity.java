/*
 * Maps an archive row of a subset qualifier type, keyed by gid plus revision_in so each revision
 * of a type keeps its own row. The archive qualifier query in SubsetVerPropQualArchEntity joins it
 * on gid and keeps the row valid at a given time, meaning revision_in is at or before that time
 * and revision_out is after it.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Archived qualifier type of a subset (DTS_SUBSET_QUALIFIER_TYPE_ARCH); one row per revision.
 */
@Entity
@Table(name = "dts_subset_qualifier_type_arch")
public class SubsetQualifierTypeArchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "gid")
	private long gid;

	@Id
	@Column(name = "revision_in")
	private Timestamp revisionIn;

	/**
	 * Named contentId but stored in subset_id; JPQL against this entity must use contentId.
	 */
	@Column(name = "subset_id")
	private int contentId;

	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "qualifies")
	private String qualifies;

	/**
	 * Upper bound of the row's validity, exclusive: the archive query requires revisionOut > time.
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

	public Timestamp getRevisionOut() {
		return revisionOut;
	}

	public void setRevisionOut(Timestamp revisionOut) {
		this.revisionOut = revisionOut;
	}
}
