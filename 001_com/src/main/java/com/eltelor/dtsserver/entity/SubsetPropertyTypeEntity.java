/*
 * Maps the current property types of a subset and declares the named queries that look them up and
 * remove them. A type is found by subset and name. Removal is either a direct delete selected by
 * typeId or by name, or an update that writes an action and a new revision_in on the rows the same
 * keys select. Version property rows reach this entity through their type_gid join, and the class
 * is handled elsewhere through the PropertyTypeItem interface.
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
 * Current property type of a subset (DTS_SUBSET_PROPERTY_TYPE).
 */
@Entity
@NamedQueries({
	// Named query names share one namespace across the persistence unit, so callers must use these
	// exact strings. The select binds :contentId, but the update and delete queries bind the same
	// field as :namespaceId, so parameters must be set under those names.
	@NamedQuery(name = "propertyTypeByName.subset",
			query = "select t from SubsetPropertyTypeEntity t where t.contentId = :contentId and t.name = :name"),
	@NamedQuery(name = "updatePropertyTypeForDeleteById.subset",
			query = "update SubsetPropertyTypeEntity t set t.action = :action, t.revisionIn = :revision where t.contentId = :namespaceId and t.typeId = :id"),
	@NamedQuery(name = "updatePropertyTypeForDeleteByName.subset",
			query = "update SubsetPropertyTypeEntity t set t.action = :action, t.revisionIn = :revision where t.contentId = :namespaceId and t.name = :name"),
	@NamedQuery(name = "deletePropertyTypeById.subset",
			query = "delete from SubsetPropertyTypeEntity t where t.contentId = :namespaceId and t.typeId = :id"),
	@NamedQuery(name = "deletePropertyTypeByName.subset",
			query = "delete from SubsetPropertyTypeEntity t where t.contentId = :namespaceId and t.name = :name") })
@Table(name = "dts_subset_property_type")
public class SubsetPropertyTypeEntity implements Serializable, PropertyTypeItem {

	private static final long serialVersionUID = 1L;

	// Here gid alone is the key, unlike the archive table, where gid repeats once per revision and
	// revision_in is added to the key.
	@Id
	@Column(name = "gid")
	private long gid;

	@Column(name = "subset_id")
	private int contentId;

	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "attaches_to")
	private String attachesTo;

	// Written by the two delete-marking update queries together with revisionIn; the action value
	// itself comes from the caller's parameter.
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

	public String getAttachesTo() {
		return attachesTo;
	}

	public void setAttachesTo(String attachesTo) {
		this.attachesTo = attachesTo;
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
