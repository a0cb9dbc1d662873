package com.eltelor.beans.dts.classify;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.ServerConnectionEJB;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The Classify window builds its three error tabs, once connected, before a namespace is chosen;
 * with no current local namespace set they must still be built (the window then preselects the
 * first Ontylog one). Against the server of DeployedServerTest (port from the system property dts.port).
 */
class ClassifyErrorPanelsTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void errorTabsAreBuiltWithNoCurrentLocalNamespace() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSAppManager.getQuery().setConnection(conn);
		try {
			assertNull(NamespaceManager.getCurrentLocalNamespace());
			assertDoesNotThrow(KindErrorsPanel::new);
			assertDoesNotThrow(CycleErrorsPanel::new);
			assertDoesNotThrow(EquivErrorsPanel::new);
		} finally {
			DTSAppManager.closeQuery();
		}
	}
}
