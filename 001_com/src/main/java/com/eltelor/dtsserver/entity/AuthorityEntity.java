/*
 * Maps an authority row with an integer id and a description. The id has no generator, so it must
 * be set before persisting, and a primitive int left unset is stored as 0.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An authority, the owner of namespaces and subsets (DTS_AUTHORITY).
 */
@Entity
@Table(name = "dts_authority")
public class AuthorityEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "authority_desc")
	private String authorityDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthorityDesc() {
		return authorityDesc;
	}

	public void setAuthorityDesc(String authorityDesc) {
		this.authorityDesc = authorityDesc;
	}
}
