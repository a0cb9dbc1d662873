/*
 * Maps one key and value pair of dts_system_context as plain strings. The key is the primary key,
 * so each key holds at most one value, and callers do any parsing of the value.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A server setting (DTS_SYSTEM_CONTEXT), such as db.type and schema.version.
 */
@Entity
@Table(name = "dts_system_context")
public class SystemContextEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "context_key")
	private String contextKey;

	@Column(name = "context_value")
	private String contextValue;

	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public String getContextValue() {
		return contextValue;
	}

	public void setContextValue(String contextValue) {
		this.contextValue = contextValue;
	}
}
