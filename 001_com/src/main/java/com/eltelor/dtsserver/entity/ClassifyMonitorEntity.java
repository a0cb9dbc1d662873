/*
 * Maps one row per namespace, keyed by namespace id, holding two timestamps that can be read and
 * written. The key has only a setter and no generator, so it must be set before persisting. Either
 * timestamp may be null because both are object types.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * When a namespace was last classified and last modified (DTS_CLASSIFY_MONITOR).
 */
@Entity
@Table(name = "dts_classify_monitor")
public class ClassifyMonitorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "namespace_id")
	private int namespaceId;

	@Column(name = "last_classified")
	private Timestamp lastClassified;

	@Column(name = "last_modified")
	private Timestamp lastModified;

	public void setNamespaceId(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public Timestamp getLastClassified() {
		return lastClassified;
	}

	public void setLastClassified(Timestamp lastClassified) {
		this.lastClassified = lastClassified;
	}

	public Timestamp getLastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}
}
