package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.common.version.build.BuildNumber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Connects to the EAR dtsjboss deployed in WildFly on 127.0.0.1:8080 (as .ci/run starts it, with the
 * application user dts) over EJB (instance dtsjboss) and over REST (instance dtsserverws).
 * Skipped only outside CI when no server answers.
 */
class DeployedServerTest {

	private static final String HOST = "127.0.0.1";
	private static final int PORT = 8080;
	private static final String USER = "dts";
	private static final String PASSWORD = "dts-pass1";

	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + HOST + ":" + PORT);
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "dtsjboss", "dtsserverws" })
	void readsTheServerVersionAndTheNamespaces(String instance) throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB(HOST, PORT, instance, USER, PASSWORD);
		try {
			DTSQuery query = new DTSQuery(conn);
			assertEquals(BuildNumber.getBuildNumber(), query.getDTSCommonQuery().getServerVersion());
			assertNotNull(query.getNamespaceQuery().getNamespaces());
		} finally {
			conn.close();
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "dtsjboss", "dtsserverws" })
	void refusesAWrongPassword(String instance) {
		assertThrows(RuntimeException.class, () -> new ServerConnectionEJB(HOST, PORT, instance, USER, "wrong"));
	}
}
