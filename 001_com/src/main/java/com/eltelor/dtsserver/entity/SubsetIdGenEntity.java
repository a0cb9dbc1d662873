/*
 * Maps an id-generator row to a JPA entity keyed by subset_id and an id_key string, so each subset
 * keeps a separate high value per key.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The highest id handed out for one id key of a subset (DTS_SUBSET_ID_GEN).
 */
@Entity
@Table(name = "dts_subset_id_gen")
public class SubsetIdGenEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "subset_id")
	private int subsetId;

	@Id
	@Column(name = "id_key")
	private String idKey;

	@Column(name = "high_value")
	private long highValue;

	/**
	 * The key fields have setters but no getters; only highValue can be read back from a loaded
	 * row.
	 */
	public void setSubsetId(int subsetId) {
		this.subsetId = subsetId;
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
