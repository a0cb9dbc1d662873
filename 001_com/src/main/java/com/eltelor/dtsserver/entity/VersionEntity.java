/*
 * Maps one row of dts_version: a named version of a namespace with a release date and a revision
 * date, keyed by namespace id and version id. The named queries select a namespace's versions by
 * name, by id or by revision date.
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
 * A version of a namespace (DTS_VERSION). The version named 'Working' has the working revision
 * date; a version holds the content as of its revision date, so the version in force at a time
 * is the first one whose revision date is at or after it.
 */
@Entity
@Table(name = "dts_version")
@NamedQueries({
	// getVersion leaves out the version named 'Working'; getVersions keeps it. With revision dates
	// 10, 20 and 30 and a :time of 15, getVersionsAt keeps those at or before the time, giving 10
	// in ascending order. getVersionByTime keeps those at or after it, newest first, so it returns
	// 30 and then 20.
	@NamedQuery(name = "getVersion.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId and t.name <> 'Working' order by t.revisionDate"),
	@NamedQuery(name = "getVersions.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId order by t.revisionDate"),
	@NamedQuery(name = "getVersionsAt.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId and t.revisionDate <= :time order by t.revisionDate"),
	@NamedQuery(name = "getVersionByTime.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId and t.revisionDate >= :time order by t.revisionDate desc"),
	@NamedQuery(name = "findVersionById.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId and t.id = :id"),
	@NamedQuery(name = "findVersionByName.namespace",
		query = "select t from VersionEntity t where t.contentId = :contentId and t.name = :name")
})
public class VersionEntity implements Serializable, VersionItem {

	private static final long serialVersionUID = 1L;

	// contentId and id are both @Id, so id needs to be unique only within its namespace for the
	// key to hold.
	@Id
	@Column(name = "namespace_id")
	private int contentId;

	@Id
	@Column(name = "id")
	private int id;

	// findVersionByName matches this field exactly, and the literal 'Working' in getVersion is
	// compared against it.
	@Column(name = "name")
	private String name;

	@Column(name = "release_date")
	private Timestamp releaseDate;

	// Every listing query sorts and filters on this column, so versions without it fall outside
	// the time comparisons.
	@Column(name = "revision_date")
	private Timestamp revisionDate;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Timestamp releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Timestamp getRevisionDate() {
		return revisionDate;
	}

	public void setRevisionDate(Timestamp revisionDate) {
		this.revisionDate = revisionDate;
	}
}
