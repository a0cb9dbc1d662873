/*
 * Maps a listener target: a string id, the url that notifications go to, and a description. Admin
 * rows and subscriptions refer to it through their dts_listener_id columns, but it holds no link
 * back to them.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A listener target, the url notifications are sent to (DTS_LISTENER).
 */
@Entity
@Table(name = "dts_listener")
public class DtsListenerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generation strategy is declared, so callers must set the id before saving.
	 */
	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "url")
	private String url;

	@Column(name = "description")
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
