/*
 * Maps a property value attached to an authority, linking its type through typeGid and its
 * qualifiers through property_iid. The named queries select properties by the authority they
 * target, optionally narrowed to one type gid or a set of them, and always ordered by iid. The
 * three archive-named variants add a revisionIn at-or-before filter and return Object array pairs
 * of property and type instead of bare entities.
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
 * Current property of a authority (DTS_AUTHORITY_PROPERTY).
 */
@Entity
@NamedQueries({
	// All six queries filter on targetAuthorityId, not on contentId. The archive variants bind it
	// as targetContentId and the others as contentId. The archive variants join the type by t.gid
	// = p.typeGid, so a property whose type row is missing drops out of their results.
	@NamedQuery(name = "fetchProperties.authority",
			query = "select p from AuthorityPropertyEntity p where p.targetAuthorityId = :contentId order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByType.authority",
			query = "select p from AuthorityPropertyEntity p where p.targetAuthorityId = :contentId and p.typeGid = :typeGid order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByTypes.authority",
			query = "select p from AuthorityPropertyEntity p where p.targetAuthorityId = :contentId and p.typeGid in (:typeGids) order by p.iid"),
	@NamedQuery(name = "fetchArchiveContentProperties.authority",
			query = "select p, t from AuthorityPropertyEntity p, AuthPropertyTypeEntity t where p.targetAuthorityId = :targetContentId and p.revisionIn <= :time and t.gid = p.typeGid order by p.iid"),
	@NamedQuery(name = "fetchArchiveContentPropertiesByType.authority",
			query = "select p, t from AuthorityPropertyEntity p, AuthPropertyTypeEntity t where p.targetAuthorityId = :targetContentId and p.revisionIn <= :time and t.gid = p.typeGid and p.typeGid = :typeGid order by p.iid"),
	@NamedQuery(name = "fetchArchiveContentPropertiesByTypes.authority",
			query = "select p, t from AuthorityPropertyEntity p, AuthPropertyTypeEntity t where p.targetAuthorityId = :targetContentId and p.revisionIn <= :time and t.gid = p.typeGid and p.typeGid in (:typeGids) order by p.iid") })
@Table(name = "dts_authority_property")
public class AuthorityPropertyEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "authority_id")
	private int contentId;

	// targetAuthorityId is the column that every named query matches; it can be set but has no
	// getter in this class.
	@Column(name = "target_authority_id")
	private int targetAuthorityId;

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

	// type and qualifiers are read-only views. Their join columns are not insertable or updatable,
	// so typeGid, and each qualifier's own property_iid, decide what is stored.
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private AuthPropertyTypeEntity type;

	// qualifiers holds every AuthPropQualifierEntity whose property_iid equals this iid. A
	// OneToMany loads lazily by default, so reading it after the session has closed can throw.
	@OneToMany
	@JoinColumn(name = "property_iid", insertable = false, updatable = false)
	private Collection<AuthPropQualifierEntity> qualifiers;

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

	public void setTargetAuthorityId(int targetAuthorityId) {
		this.targetAuthorityId = targetAuthorityId;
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

	public AuthPropertyTypeEntity getType() {
		return type;
	}

	public Collection<AuthPropQualifierEntity> getQualifiers() {
		return qualifiers;
	}
}
