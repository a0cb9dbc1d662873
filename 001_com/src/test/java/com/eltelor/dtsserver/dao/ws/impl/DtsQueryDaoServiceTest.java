/*
 * Runs the SOAP query client against a live server. One test creates a namespace with a unique
 * name through the EJB connection, then reads through SOAP the server version, the namespace list
 * and an unknown namespace id. The other test checks that a wrong password is refused.
 * Reachability is probed once before any test.
 */
package com.eltelor.dtsserver.dao.ws.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.common.version.build.BuildNumber;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SOAP service DtsQueryDaoService (web context full, path soap/DtsQueryDaoService) through its
 * client DtsQueryDaoWSImpl, against the server of DeployedServerTest (port from the system property
 * dts.port), with the login set on the client's binding provider.
 */
class DtsQueryDaoServiceTest {

	private static final String HOST = "127.0.0.1";
	/**
	 * The port comes from the dts.port system property and is 8080 when that property is unset.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@BeforeAll
	static void serverIsUp() {
		// A two-second connect probe. On failure the tests are skipped outside CI; with CI set the
		// assumption holds, so the tests run and fail.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + HOST + ":" + PORT);
		}
	}

	/**
	 * Each call builds a new client whose request context carries the fixed user name and the
	 * given password as credentials.
	 */
	private static DtsQueryDaoWSImpl client(String password) {
		DtsQueryDaoWSImpl client = new DtsQueryDaoWSImpl(HOST, PORT);
		Map<String, Object> context = client._getBindingProvider().getRequestContext();
		context.put(BindingProvider.USERNAME_PROPERTY, "dts");
		context.put(BindingProvider.PASSWORD_PROPERTY, password);
		return client;
	}

	@Test
	void readsTheServerVersionAndTheNamespaces() throws Exception {
		// The time suffix makes the name unique per run, so the anyMatch can only be satisfied by
		// the namespace added here.
		String name = "Soap " + System.currentTimeMillis();
		ServerConnectionEJB conn = new ServerConnectionEJB(HOST, PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			new DTSQuery(conn).getNamespaceQuery().addNamespace(
					new Namespace(name, -1, null, new Authority("Local", 1), NamespaceType.THESAURUS, true, true));
		} finally {
			// Closed in finally, so a failed add still releases the connection.
			conn.close();
		}
		DtsQueryDaoWSImpl client = client("dts-pass1");
		// The server must report the same build number as the test's classpath.
		assertEquals(BuildNumber.getBuildNumber(), client.getServerVersion());
		assertTrue(client.getNamespaces().stream().anyMatch(ns -> name.equals(ns.getName())));
		// An id with no namespace yields null rather than an exception.
		assertNull(client.findNamespaceById(65000, new TContentAttributeSetDescriptor()));
	}

	@Test
	void refusesAWrongPassword() {
		// Both building the client and the call sit inside the lambda, so the WebServiceException
		// may come from either.
		assertThrows(WebServiceException.class, () -> client("wrong").getServerVersion());
	}
}
