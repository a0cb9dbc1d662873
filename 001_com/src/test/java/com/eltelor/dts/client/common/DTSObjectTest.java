package com.eltelor.dts.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.dts.client.term.Term;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Trees and lists find items again by DTSObject equality: same id in the same namespace.
 */
class DTSObjectTest {

	@Test
	void equalityRestsOnIdAndNamespaceOnly() {
		DTSObject a = new DTSObject("heart", 7, "C7", 10);
		DTSObject renamed = new DTSObject("Heart (organ)", 7, "X1", 10);

		assertEquals(a, renamed);
		assertEquals(a.hashCode(), renamed.hashCode());
		assertNotEquals(a, new DTSObject("heart", 7, "C7", 11));
		assertNotEquals(a, new DTSObject("heart", 8, "C7", 10));

		// Term inherits hashCode, so a refetched term is found in a set of shown ones.
		Set<Term> shown = new HashSet<Term>();
		shown.add(new Term("heart", 7, "C7", 10));
		assertTrue(shown.contains(new Term("Heart (organ)", 7, "X1", 10)));
	}
}
