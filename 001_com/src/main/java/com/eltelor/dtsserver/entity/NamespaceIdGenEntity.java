/*
 * Each pair of namespace and id key identifies one counter row, and callers read highValue and
 * write back the advanced value. There are no getters for the two key parts.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The highest id handed out for one id key of a namespace (DTS_NAMESPACE_ID_GEN).
 */
@Entity
@Table(name = "dts_namespace_id_gen")
public class NamespaceIdGenEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	@Id
	@Column(name = "id_key")
	private String idKey;

	/**
	 * An int, so it can hold ids only up to Integer.MAX_VALUE.
	 */
	@Column(name = "high_value")
	private int highValue;

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}

	public int getHighValue() {
		return highValue;
	}

	public void setHighValue(int highValue) {
		this.highValue = highValue;
	}
}
