/*
 * Maps a current subset property to a JPA entity keyed by iid. It has read-only links to its
 * property type and to the qualifiers that point back at it. Its named queries list the properties
 * whose target subset matches a given id, optionally narrowed to one type or a set of types, in
 * iid order.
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
 * Current property of a subset (DTS_SUBSET_PROPERTY).
 */
@Entity
@NamedQueries({
	// The queries filter on targetContentId, which maps target_subset_id, not on contentId, which
	// maps subset_id. The JPQL uses these field names, so renaming a field breaks the queries.
	@NamedQuery(name = "fetchProperties.subset",
			query = "select p from SubsetPropertyEntity p where p.targetContentId = :contentId order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByType.subset",
			query = "select p from SubsetPropertyEntity p where p.targetContentId = :contentId and p.typeGid = :typeGid order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByTypes.subset",
			query = "select p from SubsetPropertyEntity p where p.targetContentId = :contentId and p.typeGid in (:typeGids) order by p.iid") })
@Table(name = "dts_subset_property")
public class SubsetPropertyEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "subset_id")
	private int contentId;

	@Column(name = "target_subset_id")
	private int targetContentId;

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

	// Read-only because type_gid is written through typeGid. After setTypeGid, a loaded type
	// object still shows the previous type until the row is read again.
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private SubsetPropertyTypeEntity type;

	// The join column lives in the qualifier table: every SubsetPropQualifierEntity whose
	// property_iid equals this iid belongs here. @OneToMany fetches lazily by default, so the
	// collection may be loaded on first access.
	@OneToMany
	@JoinColumn(name = "property_iid", insertable = false, updatable = false)
	private Collection<SubsetPropQualifierEntity> qualifiers;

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

	public void setTargetContentId(int targetContentId) {
		this.targetContentId = targetContentId;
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

	public Collection<SubsetPropQualifierEntity> getQualifiers() {
		return qualifiers;
	}
}
