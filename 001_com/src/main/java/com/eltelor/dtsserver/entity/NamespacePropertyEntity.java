/*
 * Maps a current namespace property row, keyed by iid, with an edit action and two read-only
 * associations. One is its property type through type_gid, and the other is its qualifiers, the
 * NamespacePropQualifierEntity rows whose property_iid equals this iid. Three named queries list
 * the properties of a target namespace: all of them, one type gid, or several, ordered by iid.
 * Unlike the archive queries, they take no time and return entities alone.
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
 * Current property of a namespace (DTS_NAMESPACE_PROPERTY).
 */
@Entity
@NamedQueries({
	// :contentId is bound against targetNamespaceId, not against the namespace_id column held in
	// contentId.
	@NamedQuery(name = "fetchProperties.namespace",
			query = "select p from NamespacePropertyEntity p where p.targetNamespaceId = :contentId order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByType.namespace",
			query = "select p from NamespacePropertyEntity p where p.targetNamespaceId = :contentId and p.typeGid = :typeGid order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByTypes.namespace",
			query = "select p from NamespacePropertyEntity p where p.targetNamespaceId = :contentId and p.typeGid in (:typeGids) order by p.iid") })
@Table(name = "dts_namespace_property")
public class NamespacePropertyEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "namespace_id")
	private int contentId;

	@Column(name = "target_namespace_id")
	private int targetNamespaceId;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value")
	private String value;

	// Edit action of the current row; its setter overrides the PropertyItem default that throws.
	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	// typeGid stays the only writer of type_gid; this association reads the stored value.
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private PropertyTypeEntity type;

	// The join column lives on the qualifier table, so the collection holds every qualifier whose
	// property_iid equals this iid. Because it is not insertable or updatable, changing the
	// collection writes nothing.
	@OneToMany
	@JoinColumn(name = "property_iid", insertable = false, updatable = false)
	private Collection<NamespacePropQualifierEntity> qualifiers;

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

	public void setTargetNamespaceId(int targetNamespaceId) {
		this.targetNamespaceId = targetNamespaceId;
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

	// Returns the loaded type and qualifiers instead of the null that the PropertyItem defaults
	// give.
	public PropertyTypeEntity getType() {
		return type;
	}

	public Collection<NamespacePropQualifierEntity> getQualifiers() {
		return qualifiers;
	}
}
