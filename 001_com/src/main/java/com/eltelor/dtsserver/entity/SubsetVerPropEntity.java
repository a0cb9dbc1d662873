/*
 * Maps the current properties of subset versions and declares two named queries that list a
 * version's properties ordered by iid, either all of them or only those whose type gid is in a
 * given list. Each property reaches its type through a many-to-one on type_gid, and its qualifiers
 * through a one-to-many on the qualifier table's property_iid. Both links are read-only, so the
 * stored references come from the plain typeGid field and from each qualifier row's own property
 * iid.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Current property of a subset version (DTS_SUBSET_VER_PROP).
 */
@Entity
@NamedQueries({
	// These queries bind the version's subset under :contentId, compared with versionContentId;
	// the archive queries name the same parameter :versionContentId. Ordering by iid gives a
	// stable listing order.
	@NamedQuery(name = "fetchVersionProperties.subset",
			query = "select p from SubsetVerPropEntity p where p.versionContentId = :contentId and p.versionId = :versionId order by p.iid"),
	@NamedQuery(name = "fetchVersionPropertiesByTypes.subset",
			query = "select p from SubsetVerPropEntity p where p.versionContentId = :contentId and p.versionId = :versionId and p.typeGid in (:typeGids) order by p.iid") })
@Table(name = "dts_subset_ver_prop")
public class SubsetVerPropEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	// Both contentId and versionContentId map subset_id, and only versionContentId is written, so
	// setContentId never reaches the column.
	@Column(name = "subset_id", insertable = false, updatable = false)
	private int contentId;

	@Column(name = "subset_id")
	private int versionContentId;

	@Column(name = "version_id")
	private int versionId;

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

	// Read-only join over type_gid. After typeGid changes on a managed instance, this reference
	// still points at the old type until the entity is reloaded.
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private SubsetPropertyTypeEntity type;

	// The join column lives in the qualifier table and holds this property's iid. Being
	// non-insertable and non-updatable, the collection never sets a qualifier's property_iid, and
	// as a one-to-many it is loaded lazily by default.
	@OneToMany
	@JoinColumn(name = "property_iid", insertable = false, updatable = false)
	private Collection<SubsetVerPropQualEntity> qualifiers;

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

	public int getVersionContentId() {
		return versionContentId;
	}

	public void setVersionContentId(int versionContentId) {
		this.versionContentId = versionContentId;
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

	public SubsetPropertyTypeEntity getType() {
		return type;
	}

	public Collection<SubsetVerPropQualEntity> getQualifiers() {
		return qualifiers;
	}
}
