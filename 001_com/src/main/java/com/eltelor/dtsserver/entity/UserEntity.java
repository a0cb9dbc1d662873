/*
 * Maps one row of dts_user, keyed by username, with its password column. Both fields have setters
 * only, so this class writes users but cannot read their fields back.
 */
package com.eltelor.dtsserver.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A DTS user (DTS_USER).
 */
@Entity
@Table(name = "dts_user")
public class UserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "username")
	private String username;

	@Column(name = "passwd")
	private String passwd;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
