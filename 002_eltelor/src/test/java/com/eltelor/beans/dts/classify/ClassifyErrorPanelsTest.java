package com.eltelor.beans.dts.classify;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Classify window builds its three error tabs, once connected, before a namespace is chosen;
 * with no current local namespace set they must still be built (the window then preselects the
 * first Ontylog one). Against the server of DeployedServerTest (port from the system property dts.port).
 */
class ClassifyErrorPanelsTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@BeforeEach
	void connect() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		DTSAppManager.getQuery().setConnection(new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1"));
	}

	@AfterEach
	void close() {
		DTSAppManager.closeQuery();
	}

	@Test
	void errorTabsAreBuiltWithNoCurrentLocalNamespace() {
		assertNull(NamespaceManager.getCurrentLocalNamespace());
		assertDoesNotThrow(KindErrorsPanel::new);
		assertDoesNotThrow(CycleErrorsPanel::new);
		assertDoesNotThrow(EquivErrorsPanel::new);
	}

	/** The Kind Superconcept Errors tab lists a concept with no kind as well as one with no superconcept. */
	@Test
	void kindErrorsTabListsConceptsWithNoKindAndWithNoSuperconcept() throws Exception {
		DTSQuery query = DTSAppManager.getQuery();
		Namespace ns = new Namespace("Kinds " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
				NamespaceType.ONTYLOG, true, true);
		query.getNamespaceQuery().addNamespace(ns);
		OntylogConcept orphan = new OntylogConcept("Orphan", -1, null, ns.getId());
		orphan.setFetchedKind(query.getOntylogConceptQuery().addKind(new Kind("Shape", -1, null, ns.getId(), false)));
		query.getOntylogExtConceptQuery().addConcept(orphan);
		query.getOntylogExtConceptQuery().addConcept(new OntylogConcept("Kindless", -1, null, ns.getId()));

		KindErrorsPanel panel = new KindErrorsPanel();
		panel.load(ns.getId());
		assertEquals(2, panel.getKindErrorsTable().getRowCount());
	}
}
