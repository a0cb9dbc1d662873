/*
 * Maps DTS_CON_PROP_QUAL_ARCH a second time, alongside ConPropQualArchEntity, exposing the
 * property iid, type, upper-case value and revision bounds for searches. Hibernate's @Immutable
 * makes the rows read-only, so changes made through its setters are not flushed and value_u is
 * written through the other mapping.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Read-only search mapping of DTS_CON_PROP_QUAL_ARCH.
 */
@Entity
@Immutable
@Table(name = "dts_con_prop_qual_arch")
public class ConPropQualArchSearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "archive_iid")
	private long archiveIid;

	/**
	 * Matches ConceptPropertyArchEntity.iid, not its archive_iid, as in the named query of
	 * ConPropQualArchEntity. Several archived property rows can carry that iid, so a join also
	 * filters them by revision time.
	 */
	@Column(name = "property_iid")
	private long qualifiedItemIid;

	@Column(name = "type_gid")
	private long typeGid;

	@Column(name = "value_u")
	private String valueU;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	public void setArchiveIid(long archiveIid) {
		this.archiveIid = archiveIid;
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
