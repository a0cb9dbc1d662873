package com.eltelor.beans.dts.subset.builder.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eltelor.dtsserver.types.SEConceptFilterModifier;

import org.junit.jupiter.api.Test;

/**
 * The concept filter editor offers the names getModifierNames lists and reads the choice back with
 * getModifier: each name must give its modifier (the first, ONLY, gives none: a bare concept).
 */
class ConceptFilterNodeTest {

	@Test
	void everyOfferedModifierNameIsReadBack() {
		String[] names = ConceptFilterNode.getModifierNames();
		assertNull(ConceptFilterNode.getModifier(names[0]));
		for (int i = 1; i < names.length; i++) {
			assertEquals(SEConceptFilterModifier.values()[i - 1], ConceptFilterNode.getModifier(names[i]), names[i]);
		}
	}
}
