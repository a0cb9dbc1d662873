/*
 * Maps one current association between two terms in dts_term_association, keyed by iid, with the
 * from and to term gids exposed as sourceGid and targetGid. The gid columns are the writable ones,
 * and the type, fromTerm and toTerm references reuse them read-only. The qualifiers collection
 * gathers every TermAssnQualifierEntity row whose association_iid equals this iid.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Current association between two terms (DTS_TERM_ASSOCIATION).
 */
@Entity
@Table(name = "dts_term_association")
public class TermAssociationEntity implements Serializable, AssociationItem {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "iid")
	private long iid;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "from_term_gid")
	private long sourceGid;

	@Column(name = "to_term_gid")
	private long targetGid;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	/**
	 * Read-only references. Setting typeGid, sourceGid or targetGid is what gets stored, and these
	 * references show the new rows only after the entity is reloaded.
	 */
	@ManyToOne
	@JoinColumn(name = "type_gid", insertable = false, updatable = false)
	private AssociationTypeEntity type;

	@ManyToOne
	@JoinColumn(name = "from_term_gid", insertable = false, updatable = false)
	private TermEntity fromTerm;

	@ManyToOne
	@JoinColumn(name = "to_term_gid", insertable = false, updatable = false)
	private TermEntity toTerm;

	/**
	 * A one-to-many is loaded lazily by default, so the first access needs an open persistence
	 * context. With insertable and updatable false, adding or removing items writes nothing, and
	 * qualifiers are attached by setting their qualifiedItemIid. No revision filter is applied, so
	 * every row with this association_iid is included.
	 */
	@OneToMany
	@JoinColumn(name = "association_iid", insertable = false, updatable = false)
	private Collection<TermAssnQualifierEntity> qualifiers;

	public long getIid() {
		return iid;
	}

	public void setIid(long iid) {
		this.iid = iid;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public long getTypeGid() {
		return typeGid;
	}

	public void setTypeGid(long typeGid) {
		this.typeGid = typeGid;
	}

	public long getSourceGid() {
		return sourceGid;
	}

	public void setSourceGid(long sourceGid) {
		this.sourceGid = sourceGid;
	}

	public long getTargetGid() {
		return targetGid;
	}

	public void setTargetGid(long targetGid) {
		this.targetGid = targetGid;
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

	public AssociationTypeEntity getType() {
		return type;
	}

	public TermEntity getFromTerm() {
		return fromTerm;
	}

	public TermEntity getToTerm() {
		return toTerm;
	}

	public Collection<TermAssnQualifierEntity> getQualifiers() {
		return qualifiers;
	}
}
