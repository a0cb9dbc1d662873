/*
 * Checks that DTSException keeps the wrapped EltelorException as its cause, also returns it from
 * the class's getNestedException, and reports the server unavailable for a ConnectException cause
 * but available for another cause.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;

import org.junit.jupiter.api.Test;

import com.eltelor.apelonserver.client.EltelorException;

class DTSExceptionTest {

	@Test
	void nestedCauseIsStoredThroughSetCause() {
		EltelorException down = new EltelorException("no server", new ConnectException("refused"));
		DTSException de = new DTSException("Classify Error.", down);
		assertSame(down, de.cause());
		// getNestedException is called on the class, not on this exception.
		assertSame(down, DTSException.getNestedException());
		assertFalse(de.isServerAvailable());
		assertTrue(new DTSException(new EltelorException("bad query", new Exception("x"))).isServerAvailable());
	}
}
