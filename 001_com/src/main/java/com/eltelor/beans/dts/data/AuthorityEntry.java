package com.eltelor.beans.dts.data;

import com.eltelor.dts.client.namespace.Authority;

/**
 * Authority Entry provides a wrapper for a DTS Authority object in combo boxes and tables.
 */
public class AuthorityEntry implements Comparable<AuthorityEntry> {

	private Authority authority;

	/**
	 * Constructor.
	 */
	public AuthorityEntry(Authority authority) {
		this.authority = authority;
	}

	/**
	 * Returns the associated authority.
	 */
	public Authority getAuthority() {
		return authority;
	}

	/**
	 * Orders the entries by their displayed text, ignoring case.
	 */
	public int compareTo(AuthorityEntry other) {
		return toString().compareToIgnoreCase(other.toString());
	}

	/**
	 * Returns the description of the authority.
	 */
	public String toString() {
		return (authority == null) ? "" : authority.getDescription();
	}
}
