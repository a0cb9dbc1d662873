/*
 * Checks how NamespaceEvent derives its event type from which of its old and new data are null,
 * and when a TermEvent reports a term as affected.
 */
package com.eltelor.dts.client.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import org.junit.jupiter.api.Test;

class DataChangeEventTest {

	@Test
	void eventTypeFollowsOldAndNewData() {
		Namespace before = new Namespace("a", 1, "A", null, null, true, false);
		Namespace after = new Namespace("b", 1, "A", null, null, true, false);

		// With only new data the type is 1000; with only old data it is 1001 and the old object is
		// the changed data; with both it is 1002.
		assertEquals(1000, new NamespaceEvent(this, null, after).getEventType());
		NamespaceEvent deleted = new NamespaceEvent(this, before, null);
		assertEquals(1001, deleted.getEventType());
		assertSame(before, deleted.getChangedData());
		assertEquals(1002, new NamespaceEvent(this, before, after).getEventType());
	}

	@Test
	void termIsAffectedAsItselfOrAsAssociationTarget() {
		Term from = new Term("a", 1, "A", 10);
		Term to = new Term("b", 2, "B", 10);
		TermAssociation assoc = new TermAssociation(from, new AssociationType("see", 5, "S", 10, null, null, null), to);
		TermEvent change = new TermEvent(this, from, 1002, new TermAttributeChange(null, assoc));

		// Fresh Term objects with the same id and namespace count as affected. With type 1002 the
		// association's target counts as well as the event's own term, but with 1000 the target
		// does not.
		assertTrue(change.isTermAffected(new Term("a", 1, "A", 10)));
		assertTrue(change.isTermAffected(new Term("b", 2, "B", 10)));
		assertFalse(new TermEvent(this, from, 1000, new TermAttributeChange(null, assoc)).isTermAffected(to));
	}
}
