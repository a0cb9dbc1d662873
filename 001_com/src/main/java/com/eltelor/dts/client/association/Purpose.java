package com.eltelor.dts.client.association;

import java.io.Serializable;

/**
* Represents types of directed Associations.
*
*/
public enum Purpose implements Serializable {

	/** Denotes a type of Association that is arbitrary. */
	ARBITRARY("Arbitrary"),

	/** Denotes a type of Association that is a mapping. */
	MAPPING("Mapping"),

	/** Denotes a type of Association that is a history. */
	HISTORY("History");


	/**
	 * Display text for toString. name() still returns the constant name, e.g. MAPPING rather than
	 * "Mapping".
	 */
	private String name;

	private Purpose (String name) { this.name = name; }

	public String toString() { return name; }

} // end of enum Purpose
