/*
 * Creates a namespace, a property type, a concept and a property on the server through a direct
 * ServerConnectionEJB. It then asks the common DAO for the last hour's audit history for that
 * namespace, and checks that the concept's creation and the property value both appear. The
 * connection is closed in finally whatever the outcome.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dtsserver.types.TAuditHistoryAttributeType;
import com.eltelor.dtsserver.types.TAuditHistoryChangeType;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The audit report of the day's changes, asked for as the editor's Audit Report window asks for it,
 * against the server of DeployedServerTest (port from the system property dts.port).
 */
class AuditHistoryServerTest {

	/**
	 * Read from dts.port, falling back to 8080 when it is unset or not a number.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void reportsTheConceptAndPropertyAddedToday() throws Exception {
		// A two-second probe. Outside CI, no answer skips the test; in CI the test goes on and
		// fails at the connection.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery query = new DTSQuery(conn);
			// The timestamp keeps this namespace, and so its audit rows, apart from those of
			// earlier runs; later calls use ns.getId() after addNamespace.
			Namespace ns = new Namespace("Audited " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
					NamespaceType.THESAURUS, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			// The property type is indexable, belongs to this namespace and modifies concepts, so
			// a value can be put on Red.
			DTSPropertyType note = query.getThesaurusQuery().addPropertyType(
					new DTSPropertyType("Note", ns.getId(), PropertyValueSize.INDEXABLE, ModifiesItemType.CONCEPT, true));
			DTSConcept red = query.getThesaurusQuery().addConcept(new DTSConcept("Red", ns.getId()));
			query.getThesaurusQuery().addProperty(red, new DTSProperty(note, "warm"));

			TAuditHistoryRequest request = new TAuditHistoryRequest();
			// The window starts an hour back and ends at a Calendar taken after the changes, so
			// all the additions fall inside it.
			Calendar start = Calendar.getInstance();
			start.add(Calendar.HOUR, -1);
			request.setStartDate(start);
			request.setEndDate(Calendar.getInstance());
			// Every concept and every user are asked for, but only in this namespace and only for
			// base and property changes.
			request.setConceptId(TAuditHistoryRequest.ALL_CONCEPTS);
			request.setNamespaceId(ns.getId());
			request.setUser(TAuditHistoryRequest.ALL_USERS);
			request.getAttributeTypes().add(TAuditHistoryAttributeType.BASE);
			request.getAttributeTypes().add(TAuditHistoryAttributeType.PROPERTY);
			// The request goes straight to the DAO over the same connection, not through DTSQuery.
			List<TAuditHistoryResult> results = conn.getClient().createCommonDao().getAuditHistory(request);

			// The results are printed as the failure message, which shows what came back when a
			// row is missing.
			assertTrue(results.stream().anyMatch(r -> "Red".equals(r.getObjectName())
					&& r.getAttributeType() == TAuditHistoryAttributeType.BASE
					&& r.getChangeType() == TAuditHistoryChangeType.CREATED), results.toString());
			assertTrue(results.stream().anyMatch(r -> r.getAttributeType() == TAuditHistoryAttributeType.PROPERTY
					&& "warm".equals(r.getNewValue())), results.toString());
		} finally {
			conn.close();
		}
	}
}
