package com.eltelor.dts.client.association;

import java.io.Serializable;

/**
* Represents types of items an Association can join.
*
*/
public enum ItemsConnected implements Serializable {

	/** Denotes an Association joins two Concept objects. */
	CONCEPTS("Two Concepts"),

	/** Denotes an Association joins a Concept object and a Term object in the same namespace. */
	CONCEPT_WITH_SYNONYMOUS_TERM("Concept With Synonymous Term"),

	/** Denotes an Association joins two Term objects. */
	TERMS("Two Terms");

	/**
	 * Display text returned by toString. It is not the symbol getForSymbol accepts.
	 */
	private String name;

	private ItemsConnected (String name) { this.name = name; }

	public String toString() { return name; }

	/**
	 * Returns an ItemsConnected matching the specified symbol.
	 *
	 * @param symbol a symbol representing an ItemsConnected (C for CONCEPTS, S for CONCEPT_WITH_SYNONYMOUS_TERM, T for
	 *            TERMS)
	 * @return the matching ItemsConnected or null if there is no match.
	 */
	public static ItemsConnected getForSymbol(String symbol) {
		// Exact, case-sensitive match on one letter. Null, lowercase or any other string returns
		// null, so callers must handle a null result.
		if ("S".equals(symbol))
			return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
		else if ("T".equals(symbol))
			return ItemsConnected.TERMS;
		else if ("C".equals(symbol))
			return ItemsConnected.CONCEPTS;
		else
			return null;
	} // end of getForSymbol()

} // end of enum ItemsConnected
