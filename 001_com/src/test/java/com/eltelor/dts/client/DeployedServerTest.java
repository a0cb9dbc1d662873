/*
 * Runs against the deployed server over both transports, which the instance name selects. Each
 * connection test reads the server version, which must equal this build's number, and the
 * namespace list; a wrong password must be refused with a RuntimeException. The FHIR test posts
 * one CodeSystem url twice over REST with Basic authentication, then searches by that url.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.common.version.build.BuildNumber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Connects to the EAR dtsjboss deployed in WildFly on 127.0.0.1:8080 (as .ci/run starts it, with the
 * application user dts) over EJB (instance dtsjboss) and over REST (instance dtsserverws).
 * Skipped only outside CI when no server answers. The system property dts.port names another port.
 */
class DeployedServerTest {

	private static final String HOST = "127.0.0.1";
	/**
	 * The port defaults to 8080 when dts.port is unset or not an integer.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);
	private static final String USER = "dts";
	private static final String PASSWORD = "dts-pass1";

	/**
	 * Runs once before all tests; a failed assumption here skips every test in the class.
	 */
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
		// The constructor already opens and tests the connection, so a failure there ends the test
		// before any query runs.
		ServerConnectionEJB conn = new ServerConnectionEJB(HOST, PORT, instance, USER, PASSWORD);
		try {
			DTSQuery query = new DTSQuery(conn);
			// Equality ties the client's build number to the server's.
			assertEquals(BuildNumber.getBuildNumber(), query.getDTSCommonQuery().getServerVersion());
			assertNotNull(query.getNamespaceQuery().getNamespaces());
		} finally {
			conn.close();
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "dtsjboss", "dtsserverws" })
	void refusesAWrongPassword(String instance) {
		// The check fails inside the constructor, so no connection is left open to close.
		assertThrows(RuntimeException.class, () -> new ServerConnectionEJB(HOST, PORT, instance, USER, "wrong"));
	}

	/**
	 * A CodeSystem posted twice (versions 1 and 2) becomes a namespace whose 'Working' version is
	 * published as 1 by the second post; the search by its URL, answered in JSON, finds both.
	 */
	@Test
	void createsAndVersionsAFhirCodeSystemAndFindsItByUrl() throws Exception {
		// The url is unique per run, so the search below counts only this run's two posts.
		String url = "http://example.org/cs/colors-" + System.currentTimeMillis();
		for (String version : new String[] { "1", "2" }) {
			HttpResponse<String> posted = fhir(HttpRequest.newBuilder(URI.create(FHIR + "CodeSystem"))
					.header("Content-Type", "application/fhir+xml")
					.POST(HttpRequest.BodyPublishers.ofString("<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\""
							+ url + "\"/><version value=\"" + version + "\"/><name value=\"Colors\"/><status value=\"active\"/>"
							+ "<content value=\"complete\"/><concept><code value=\"R\"/><display value=\"Red\"/></concept>"
							+ "<concept><code value=\"G\"/><display value=\"Green\"/></concept></CodeSystem>")));
			// Each post must answer 201, with the response body as the failure message.
			assertEquals(201, posted.statusCode(), posted.body());
		}
		HttpResponse<String> found = fhir(HttpRequest.newBuilder(URI.create(FHIR + "CodeSystem?url=" + url))
				.header("Accept", "application/fhir+json").GET());
		assertEquals(200, found.statusCode(), found.body());
		// The match is on the literal text "total":2 with no space, so it depends on the server
		// writing compact JSON.
		assertTrue(found.body().contains("\"total\":2"), found.body());
	}

	/**
	 * The trailing slash lets resource names such as "CodeSystem" be appended directly.
	 */
	private static final String FHIR = "http://" + HOST + ":" + PORT + "/dtsserverws/fhir/";

	private static HttpResponse<String> fhir(HttpRequest.Builder request) throws Exception {
		// The Basic credential is USER:PASSWORD in UTF-8, Base64-encoded. Each request gets a new
		// HttpClient.
		String auth = Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes("UTF-8"));
		return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + auth).build(),
				HttpResponse.BodyHandlers.ofString());
	}
}
