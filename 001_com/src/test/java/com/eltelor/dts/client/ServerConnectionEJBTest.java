/*
 * Checks how the ServerConnectionEJB constructor reacts to instance names. Most cases use port 1
 * on loopback, so every construction is expected to throw, and each test reads the exception.
 * Retired and unknown names fail with their own messages, the JBoss name fails in a JNDI lookup,
 * and the REST name sends one POST to a local stub that answers 500.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

/**
 * ServerConnectionEJB picks its transport from the suffix of the instance name.
 */
class ServerConnectionEJBTest {

	/**
	 * Returns the exception the constructor throws; assertThrows fails the test if nothing is
	 * thrown.
	 */
	private static RuntimeException connect(String instance) {
		return assertThrows(RuntimeException.class,
				() -> new ServerConnectionEJB("127.0.0.1", 1, instance, "user", "pwd"));
	}

	@Test
	void retiredAndUnknownInstancesAreRefusedBeforeAnyTransport() {
		// Three spellings of a retired or unknown suffix each give a distinct message.
		assertTrue(connect("dtsgf").getMessage().contains("GlassFish"));
		assertTrue(connect("DTSWebSphere").getMessage().contains("WebSphere"));
		assertTrue(connect("dtswildfly").getMessage().contains("obsolete"));
		assertTrue(connect("dtsother").getMessage().startsWith("Unable to create a connection"));
		// A blank name counts as no instance name.
		assertTrue(connect(" ").getMessage().startsWith("Please provide an instance name"));
	}

	@Test
	void jbossInstanceTestsTheConnectionOverEjbLookup() {
		// Nothing listens on port 1, so the JNDI lookup of the first DAO fails.
		Throwable cause = connect("DtsJBoss").getCause();
		// The NamingException sits two levels down, as the cause of the cause of the thrown
		// exception.
		assertInstanceOf(NamingException.class, cause.getCause());
	}

	@Test
	void constructorWithoutInstanceUsesTheJBossInstance() {
		// As for "DtsJBoss": the JNDI lookup on port 1 fails, not the check for an instance name.
		Throwable cause = assertThrows(RuntimeException.class,
				() -> new ServerConnectionEJB("127.0.0.1", 1, "user", "pwd")).getCause();
		assertInstanceOf(NamingException.class, cause.getCause());
	}

	@Test
	void serverwsInstanceTestsTheConnectionOverRest() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Port 0 on the loopback address binds any free port; the test reads the real port back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			// Every request gets a 500, so the connection test fails after its first request.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			RuntimeException e = assertThrows(RuntimeException.class,
					() -> new ServerConnectionEJB("127.0.0.1", port, "dtsserverws", "user", "pwd"));
			assertTrue(e.getMessage().startsWith("Unable to create a connection"));
			// Exactly one request reaches the stub: a POST to the rest path under the instance
			// name.
			assertEquals(List.of("POST /dtsserverws/rest"), calls);
		} finally {
			server.stop(0);
		}
	}
}
