/*
 * Maps a namespace row: its id, name, code, type code, owning authority, an optional base
 * namespace, and several flag and text columns. authorityId is the writable form of authority_id,
 * and the authority link reads the same column without writing it. hasSemanticTypes and
 * referencedBy have setters but no getters, so the code can store them through this class but
 * cannot read them back through it.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A namespace (DTS_NAMESPACE). Writable and local are "T"/"F" flags; the namespace type is its code.
 */
@Entity
@Table(name = "dts_namespace")
public class NamespaceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "name")
	private String name;

	@Column(name = "code")
	private String code;

	/**
	 * Stored as a code string rather than an enum, so no value is checked on write.
	 */
	@Column(name = "namespace_type")
	private String namespaceType;

	@Column(name = "authority_id")
	private int authorityId;

	/**
	 * A read-only view of authority_id; the authority is changed through setAuthorityId, not
	 * through this link.
	 */
	@ManyToOne
	@JoinColumn(name = "authority_id", insertable = false, updatable = false)
	private AuthorityEntity authority;

	/**
	 * An Integer, so a namespace can have no base namespace.
	 */
	@Column(name = "base_namespace_id")
	private Integer baseNamespaceId;

	/**
	 * Kept as the raw flag string, with no conversion to boolean here, so callers compare it
	 * themselves.
	 */
	@Column(name = "is_writable")
	private String writable;

	@Column(name = "is_local")
	private String local;

	@Column(name = "has_semantic_types")
	private String hasSemanticTypes;

	@Column(name = "referenced_by")
	private String referencedBy;

	@Column(name = "action")
	private String action;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNamespaceType() {
		return namespaceType;
	}

	public void setNamespaceType(String namespaceType) {
		this.namespaceType = namespaceType;
	}

	public int getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(int authorityId) {
		this.authorityId = authorityId;
	}

	public AuthorityEntity getAuthority() {
		return authority;
	}

	public Integer getBaseNamespaceId() {
		return baseNamespaceId;
	}

	public void setBaseNamespaceId(Integer baseNamespaceId) {
		this.baseNamespaceId = baseNamespaceId;
	}

	public String getWritable() {
		return writable;
	}

	public void setWritable(String writable) {
		this.writable = writable;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public void setHasSemanticTypes(String hasSemanticTypes) {
		this.hasSemanticTypes = hasSemanticTypes;
	}

	public void setReferencedBy(String referencedBy) {
		this.referencedBy = referencedBy;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
