/*
 * Maps the current row of a concept, keyed by gid, with its name, code, kind, status, action and
 * revision bounds. Before every insert and update fillValueU derives value_u, the upper-cased
 * name, and value_u_indexable, at most its first 255 characters. Callers set name and never the
 * search columns. The kind is also reachable through a read-only KindEntity link.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * Current row of a concept (DTS_CONCEPT).
 */
@Entity
@Table(name = "dts_concept")
public class ConceptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Length of the indexed prefix of the upper-case search value. */
	private static final int INDEXABLE_LENGTH = 255;

	@Id
	@Column(name = "gid")
	private long gid;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	@Column(name = "id")
	private int typeId;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	/**
	 * Nullable Long; when it is null the kind link below is null too.
	 */
	@Column(name = "kind_gid")
	private Long kindGid;

	@Column(name = "primitive")
	private String primitive;

	@Column(name = "status")
	private String status;

	@Column(name = "action")
	private String action;

	@Column(name = "revision_in")
	private Timestamp revisionIn;

	@Column(name = "revision_out")
	private Timestamp revisionOut;

	@Column(name = "value_u")
	private String valueU;

	@Column(name = "value_u_indexable")
	private String valueUIndexable;

	/**
	 * Shares kind_gid with kindGid, which alone writes it; this link, eager by default, only reads
	 * the stored value.
	 */
	@ManyToOne
	@JoinColumn(name = "kind_gid", insertable = false, updatable = false)
	private KindEntity kind;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getKindGid() {
		return kindGid;
	}

	public void setKindGid(Long kindGid) {
		this.kindGid = kindGid;
	}

	public String getPrimitive() {
		return primitive;
	}

	public void setPrimitive(String primitive) {
		this.primitive = primitive;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public KindEntity getKind() {
		return kind;
	}

	/**
	 * Keeps the upper-case search copies of the name in step with it.
	 */
	@PrePersist
	@PreUpdate
	private void fillValueU() {
		// Locale.ROOT makes the result independent of the server's default locale; a null name
		// leaves both search columns null.
		valueU = (name == null) ? null : name.toUpperCase(Locale.ROOT);
		// Cut from the upper-cased text, whose length can differ from name's ("ß" becomes "SS"). A
		// 400-character valueU keeps its first 255 characters; a 12-character one is stored whole.
		valueUIndexable = (valueU == null) ? null : valueU.substring(0, Math.min(valueU.length(), INDEXABLE_LENGTH));
	}
}
