/*
 * Maps one current row of dts_term_property: a typed value attached to a term, with its action and
 * revision window. The scalar fields write every stored column. The type, term and qualifier
 * relations only read rows joined on those same columns. Before each insert or update, the JPA
 * callback derives the upper-case search columns from value.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * Current property of a term (DTS_TERM_PROPERTY).
 */
@Entity
@NamedQueries({
	// Both queries bind the term gid as :poGid and return rows in iid order. The second query also
	// narrows the rows to one property type gid.
	@NamedQuery(name = "fetchProperties.term",
			query = "select p from TermPropertyEntity p where p.termGid = :poGid order by p.iid"),
	@NamedQuery(name = "fetchPropertiesByType.term",
			query = "select p from TermPropertyEntity p where p.termGid = :poGid and p.typeGid = :typeGid order by p.iid") })
@Table(name = "dts_term_property")
public class TermPropertyEntity implements Serializable, PropertyItem {

	private static final long serialVersionUID = 1L;

	/** Length of the indexed prefix of the upper-case search value. */
	private static final int INDEXABLE_LENGTH = 255;

	@Id
	@Column(name = "iid")
	private long iid;

	// The attribute is named contentId while the column is namespace_id, so JPQL must use
	// contentId.
	@Column(name = "namespace_id")
	private int contentId;

	@Column(name = "term_gid")
	private long termGid;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value")
	private String value;

	// This field has no getter or setter; its only writer is fillValueU, so it lags behind
	// setValue until the next persist or update.
	@Column(name = "value_u")
	private String valueU;

	// Holds at most INDEXABLE_LENGTH characters of valueU. A 300-character value keeps its first
	// 255 characters here, while a 10-character value keeps all 10.
	@Column(name = "value_u_indexable")
	private String valueUIndexable;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	// The join column is neither inserted nor updated, so the stored type comes from setTypeGid.
	// This reference shows the type as loaded, not a pending change.
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private PropertyTypeEntity type;

	// This relation is read-only over term_gid; setTermGid alone decides the stored value.
	@ManyToOne
	@JoinColumn(name = "term_gid", insertable = false, updatable = false)
	private TermEntity term;

	// Loads the qualifier rows whose property_iid equals this row's iid. The collection is not
	// written back.
	@OneToMany
	@JoinColumn(name = "property_iid", insertable = false, updatable = false)
	private Collection<TermPropQualifierEntity> qualifiers;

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

	public long getTermGid() {
		return termGid;
	}

	public void setTermGid(long termGid) {
		this.termGid = termGid;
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

	public PropertyTypeEntity getType() {
		return type;
	}

	public TermEntity getTerm() {
		return term;
	}

	public Collection<TermPropQualifierEntity> getQualifiers() {
		return qualifiers;
	}

	/**
	 * Keeps the upper-case search copies of the value in step with it.
	 */
	@PrePersist
	@PreUpdate
	private void fillValueU() {
		// Locale.ROOT keeps upper-casing the same on every server locale, so an 'i' never becomes
		// a dotted capital under a Turkish default. A null value leaves both copies null.
		valueU = (value == null) ? null : value.toUpperCase(Locale.ROOT);
		// Math.min keeps substring within bounds, so short values are copied whole instead of
		// throwing. The cut counts UTF-16 chars.
		valueUIndexable = (valueU == null) ? null : valueU.substring(0, Math.min(valueU.length(), INDEXABLE_LENGTH));
	}
}
