package com.eltelor.beans.dts.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.DTSQuery;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The editor's connection (the initial query, as Connect registers it) keeps working while a
 * background task uses a query of its own, on the deployed server (port from dts.port). Skipped
 * only outside CI when no server answers.
 */
class DTSAppManagerTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void anotherThreadsQueryLeavesTheInitialQueryOpen() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		DTSAppManager.closeQuery();
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery query = DTSAppManager.getDtsQuery();
		DTSAppManager.setInitQuery(query);
		try {
			assertTrue(query.getNamespaceQuery().getAuthorities().length > 0);

			Thread task = new Thread(() -> {
				DTSAppManager.getDtsQuery();
				DTSAppManager.closeQuery();
			});
			task.start();
			task.join();

			assertTrue(query.getDTSCommonQuery().getServerVersion() != null);
		} finally {
			DTSAppManager.setInitQuery(null);
			DTSAppManager.closeQuery();
		}
	}
}
