/*
 * Runs against a live server through ServerConnectionEJB. It adds a uniquely named thesaurus
 * namespace, a property type and a list validator in that namespace. It then checks that assigning
 * and unassigning the validator shows in getValidatorForItem, and that a second property type with
 * the same name and namespace fails with the server's duplicate message.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A property type saved as the type editor (Tools, Types) saves it on the deployed server (port from
 * dts.port): added to a namespace, given a validator and cleared of it again, and a second type with
 * its name refused with the server's message. Skipped only outside CI when no server answers.
 */
class TypeEditingTest {

	/**
	 * Integer.getInteger reads the system property dts.port and falls back to 8080 when it is
	 * absent or not a number.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			// Outside CI the failed assumption aborts every test of the class; in CI the
			// assumption holds, so the tests run and fail on the missing server instead of being
			// skipped.
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
	}

	@Test
	void savesAPropertyTypeWithAndWithoutValidatorAndRefusesItsName() throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			NamespaceQuery nq = q.getNamespaceQuery();
			// The time in the name keeps each run's namespace distinct, so repeated runs against
			// one server do not collide.
			Namespace ns = new Namespace("Types " + System.currentTimeMillis(), 0, null, nq.getAuthorities()[0],
					NamespaceType.THESAURUS, true, true);
			nq.addNamespace(ns);
			DTSPropertyType pt = q.getDTSConceptQuery().addPropertyType(
					new DTSPropertyType("Definition", ns.getId(), null, ModifiesItemType.CONCEPT, false));
			Validator codes = new Validator("Codes", -1, ns.getId());
			codes.setValidatorMethod(Validator.ValidatorMethod.LIST);
			codes.addPermittedValue("A1");
			// addValidator's result replaces codes, so the assign and lookup calls below work on
			// the validator as the server returned it.
			codes = nq.addValidator(codes);

			assertTrue(nq.assignValidator(pt, codes));
			assertEquals("Codes", nq.getValidatorForItem(pt).getName());
			assertTrue(nq.unassignValidator(pt));
			assertNull(nq.getValidatorForItem(pt));

			DTSException refused = assertThrows(DTSException.class, () -> q.getDTSConceptQuery().addPropertyType(
					new DTSPropertyType("Definition", ns.getId(), null, ModifiesItemType.CONCEPT, false)));
			String messages = "";
			// The whole cause chain is searched for the duplicate message, so the check holds
			// whether the text sits on the thrown exception or on one of its causes.
			for (Throwable t = refused; t != null; t = t.getCause()) {
				messages += t.getMessage() + "; ";
			}
			assertTrue(messages.contains("A Property Type already exists for the given NAMESPACE and NAME."), messages);
		} finally {
			conn.close();
		}
	}
}
