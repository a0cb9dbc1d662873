/*
 * Maps one archived revision of a concept property and declares two point-in-time queries over it.
 * Each query takes a concept gid and a time and returns the archived properties of that concept
 * paired with their archived property types, both valid at that time; the second query also
 * restricts the type gid. Before every insert or update fillValueU derives value_u and its
 * 255-character indexable prefix from value. Lazy composite links reach the RevisionEntity rows of
 * the namespace at revision_in and revision_out.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * Archived property of a concept (DTS_CONCEPT_PROPERTY_ARCH); one row per revision.
 */
@Entity
@NamedQueries({
	// Validity is half-open on both the property and its type, revisionIn <= :time < revisionOut:
	// a row whose revision_out equals :time is excluded, and the row starting at that instant is
	// taken. Each result is an Object[] of property then type, ordered by the property's iid.
	@NamedQuery(name = "fetchArchiveProperties.concept",
			query = "select p, t from ConceptPropertyArchEntity p, PropertyTypeArchEntity t where p.conceptGid = :poGid and p.revisionIn <= :time and p.revisionOut > :time and t.gid = p.typeGid and t.revisionIn <= :time and t.revisionOut > :time order by p.iid"),
	@NamedQuery(name = "fetchArchivePropertiesByType.concept",
			query = "select p, t from ConceptPropertyArchEntity p, PropertyTypeArchEntity t where p.conceptGid = :poGid and p.revisionIn <= :time and p.revisionOut > :time and t.gid = p.typeGid and t.revisionIn <= :time and t.revisionOut > :time and p.typeGid = :typeGid order by p.iid") })
@Table(name = "dts_concept_property_arch")
public class ConceptPropertyArchEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	/** Length of the indexed prefix of the upper-case search value. */
	private static final int INDEXABLE_LENGTH = 255;

	@Id
	@Column(name = "archive_iid")
	private long archiveIid;

	// Not the key (archive_iid is), so one iid can repeat over archived revisions;
	// ConPropQualArchEntity's query joins qualifiers to this column.
	@Column(name = "iid")
	private long iid;

	@Column(name = "namespace_id")
	private int contentId;

	@Column(name = "concept_gid")
	private long conceptGid;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value")
	private String value;

	@Column(name = "value_u")
	private String valueU;

	@Column(name = "value_u_indexable")
	private String valueUIndexable;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	// Read-only composite joins: namespace_id, revision_in and revision_out are written by the
	// scalar fields above, and the links load only on first access.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_in", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionIn;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name = "namespace_id", referencedColumnName = "namespace_id", insertable = false, updatable = false),
		@JoinColumn(name = "revision_out", referencedColumnName = "revision_date", insertable = false, updatable = false) })
	private RevisionEntity namespaceRevisionOut;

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

	public long getConceptGid() {
		return conceptGid;
	}

	public void setConceptGid(long conceptGid) {
		this.conceptGid = conceptGid;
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

	/**
	 * Keeps the upper-case search copies of the value in step with it.
	 */
	@PrePersist
	@PreUpdate
	private void fillValueU() {
		valueU = (value == null) ? null : value.toUpperCase(Locale.ROOT);
		// A 255-character valueU is kept whole and a 256-character one loses its last character; a
		// null value leaves both columns null.
		valueUIndexable = (valueU == null) ? null : valueU.substring(0, Math.min(valueU.length(), INDEXABLE_LENGTH));
	}
}
