/*
 * Maps one subscription that joins a listener type to a listener target, with both links writable
 * through their foreign key columns. A namespace id limits the subscription to one namespace, and
 * a retry count and retry wait are stored per subscription. All three of these are Integer, so
 * each may be null.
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
 * The subscription of a listener target to a listener type (DTS_LISTENER_TYPE_LISTENER), for one
 * namespace or, with a null namespace id, for all.
 */
@Entity
@Table(name = "dts_listener_type_listener")
public class DtsListenerTypeListenerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;

	/**
	 * Owns dts_listener_type_id, so setting this link writes that column, unlike the read-only
	 * joins elsewhere in the package.
	 */
	@ManyToOne
	@JoinColumn(name = "dts_listener_type_id")
	private DtsListenerTypeEntity dtsListenerType;

	@ManyToOne
	@JoinColumn(name = "dts_listener_id")
	private DtsListenerEntity dtsListener;

	@Column(name = "namespace_id")
	private Integer namespaceId;

	/**
	 * Boxed, so a null here is distinct from zero retries; nothing in this class fixes the unit of
	 * the wait.
	 */
	@Column(name = "retry_count")
	private Integer retryCount;

	@Column(name = "retry_wait")
	private Integer retryWait;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DtsListenerTypeEntity getDtsListenerType() {
		return dtsListenerType;
	}

	public void setDtsListenerType(DtsListenerTypeEntity dtsListenerType) {
		this.dtsListenerType = dtsListenerType;
	}

	public DtsListenerEntity getDtsListener() {
		return dtsListener;
	}

	public void setDtsListener(DtsListenerEntity dtsListener) {
		this.dtsListener = dtsListener;
	}

	public Integer getNamespaceId() {
		return namespaceId;
	}

	public void setNamespaceId(Integer namespaceId) {
		this.namespaceId = namespaceId;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public Integer getRetryWait() {
		return retryWait;
	}

	public void setRetryWait(Integer retryWait) {
		this.retryWait = retryWait;
	}
}
