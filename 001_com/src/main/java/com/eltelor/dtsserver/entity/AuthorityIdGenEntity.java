/*
 * Maps one counter row keyed by authority id and id key, holding a high value. Both key fields
 * have only setters and no generator, so callers set them before persisting; highValue can be read
 * and written.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The highest id handed out for one id key of a authority (DTS_AUTHORITY_ID_GEN).
 */
@Entity
@Table(name = "dts_authority_id_gen")
public class AuthorityIdGenEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "authority_id")
	private int authorityId;

	@Id
	@Column(name = "id_key")
	private String idKey;

	@Column(name = "high_value")
	private long highValue;

	public void setAuthorityId(int authorityId) {
		this.authorityId = authorityId;
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}

	public long getHighValue() {
		return highValue;
	}

	public void setHighValue(long highValue) {
		this.highValue = highValue;
	}
}
