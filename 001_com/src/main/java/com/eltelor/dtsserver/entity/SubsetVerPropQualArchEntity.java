/*
 * Maps archived qualifiers of subset version properties and declares one query that rebuilds a
 * version's qualifiers at a given time. The query joins three archives: properties of the version
 * valid at that time, their qualifiers matched by property iid, and the qualifier types matched by
 * gid. Each is filtered to rows whose revision_in is at or before the time and whose revision_out
 * is after it, and the query returns qualifier and type pairs ordered by qualifier iid.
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
 * Archived qualifier of a subset version property (DTS_SUBSET_VER_PROP_QUAL_ARCH); one row per revision.
 */
@Entity
@NamedQueries({
	// p appears only in the filter, not in the select list, so each result row is an Object[] of
	// qualifier and type. A qualifier links to p.iid rather than to p's archive key, so it matches
	// whichever archived revision of the property is valid at the same time.
	@NamedQuery(name = "fetchArchiveVersionPropertyQualifiers.subset",
			query = "select q, t from SubsetVerPropQualArchEntity q, SubsetQualifierTypeArchEntity t, SubsetVerPropArchEntity p where p.versionSubsetId = :versionContentId and p.versionId = :versionId and p.revisionIn <= :time and p.revisionOut > :time and q.qualifiedItemIid = p.iid and q.revisionIn <= :time and q.revisionOut > :time and t.gid = q.typeGid and t.revisionIn <= :time and t.revisionOut > :time order by q.iid") })
@Table(name = "dts_subset_ver_prop_qual_arch")
public class SubsetVerPropQualArchEntity implements Serializable, QualifierItem {

	private static final long serialVersionUID = 1L;

	// archiveIid is the key, so iid repeats across the archived revisions of one qualifier; there
	// is no getter for it.
	@Id
	@Column(name = "archive_iid")
	private long archiveIid;

	@Column(name = "iid")
	private long iid;

	@Column(name = "subset_id")
	private int contentId;

	// Holds the iid of the qualified property, which the archive query matches against
	// SubsetVerPropArchEntity.iid.
	@Column(name = "property_iid")
	private long qualifiedItemIid;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value")
	private String value;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public void setArchiveIid(long archiveIid) {
		this.archiveIid = archiveIid;
	}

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
