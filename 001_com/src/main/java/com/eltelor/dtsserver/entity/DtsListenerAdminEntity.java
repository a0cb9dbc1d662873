/*
 * Maps one admin address attached to a listener target, keyed by a string id, with the target held
 * as a writable many-to-one link through dts_listener_id. Several admin rows can point to the same
 * listener.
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
 * An admin url told when messages to a listener target fail (DTS_LISTENER_ADMIN).
 */
@Entity
@Table(name = "dts_listener_admin")
public class DtsListenerAdminEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;

	/**
	 * Unlike the read-only joins in other entities, this link owns dts_listener_id, so
	 * setDtsListener is how that column gets written.
	 */
	@ManyToOne
	@JoinColumn(name = "dts_listener_id")
	private DtsListenerEntity dtsListener;

	@Column(name = "admin_url")
	private String adminUrl;

	@Column(name = "admin_description")
	private String adminDescription;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DtsListenerEntity getDtsListener() {
		return dtsListener;
	}

	public void setDtsListener(DtsListenerEntity dtsListener) {
		this.dtsListener = dtsListener;
	}

	public String getAdminUrl() {
		return adminUrl;
	}

	public void setAdminUrl(String adminUrl) {
		this.adminUrl = adminUrl;
	}

	public String getAdminDescription() {
		return adminDescription;
	}

	public void setAdminDescription(String adminDescription) {
		this.adminDescription = adminDescription;
	}
}
