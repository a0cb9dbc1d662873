/*
 * Maps a notification kind with an id, a code and a description; it offers no setters, so these
 * rows are read from the table rather than built in code.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A kind of notification that listeners subscribe to (DTS_LISTENER_TYPE).
 */
@Entity
@Table(name = "dts_listener_type")
public class DtsListenerTypeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "code")
	private String code;

	@Column(name = "description")
	private String description;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
