package com.eltelor.dtsserver.fhir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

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

/**
 * The FHIR servlets of the EAR dtsjboss deployed in WildFly on 127.0.0.1 (port from the system property
 * dts.port, 8080 by default), called over HTTP with the application user dts. Skipped only outside CI
 * when no server answers.
 */
class FhirServerTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);
	private static final String FHIR = "http://127.0.0.1:" + PORT + "/dtsserverws/fhir/";
	private static final String RUN = Long.toString(System.currentTimeMillis());

	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
	}

	@Test
	void answersTheCapabilityStatementInJsonWithAValidDate() throws Exception {
		HttpResponse<String> rsp = send(get("metadata").header("Accept", "application/fhir+json"));
		assertEquals(200, rsp.statusCode(), rsp.body());
		assertTrue(rsp.body().matches("(?s).*\"resourceType\":\"CapabilityStatement\".*\"date\":\"\\d{4}-\\d\\d-\\d\\d.*"), rsp.body());
	}

	/** A ConceptMap with an equivalent and a wider mapping is answered back on create and found by its url. */
	@Test
	void createsAConceptMapAndFindsItByUrl() throws Exception {
		String url = createMap("cm");
		HttpResponse<String> found = send(get("ConceptMap?url=" + url));
		assertEquals(200, found.statusCode(), found.body());
		assertTrue(found.body().contains("<total value=\"1\"/>"), found.body());
		assertTrue(found.body().contains("<equivalence value=\"wider\"/>"), found.body());
	}

	/** $translate by the map's url, GET and POST: a mapped code gives its target, an unmapped one result=false. */
	@Test
	void translatesByMapUrl() throws Exception {
		String url = createMap("tr");
		String source = "http://example.org/cs/src-tr-" + RUN;
		HttpResponse<String> mapped = send(get("ConceptMap/$translate?url=" + url + "&system=" + source + "&code=G"));
		assertTrue(mapped.body().contains("<valueBoolean value=\"true\"/>") && mapped.body().contains("<code value=\"WARM\"/>"), mapped.body());
		HttpResponse<String> posted = send(post("ConceptMap/$translate", "<Parameters xmlns=\"http://hl7.org/fhir\">"
				+ "<parameter><name value=\"url\"/><valueUri value=\"" + url + "\"/></parameter>"
				+ "<parameter><name value=\"system\"/><valueUri value=\"" + source + "\"/></parameter>"
				+ "<parameter><name value=\"code\"/><valueCode value=\"U\"/></parameter></Parameters>"));
		assertEquals(200, posted.statusCode(), posted.body());
		assertTrue(posted.body().contains("<valueBoolean value=\"false\"/>"), posted.body());
	}

	/** A second version posted to a url gets its own id, and the first keeps its id and version. */
	@Test
	void publishesTheFirstVersionWhenASecondIsPosted() throws Exception {
		String system = createCodeSystem("vsrc", "A");
		for (String type : new String[] { "CodeSystem", "ValueSet" }) {
			String[] locations = new String[2];
			for (int v = 1; v <= 2; v++) {
				HttpResponse<String> created = send(post(type, "<" + type + " xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/"
						+ type + "/versions-" + RUN + "\"/><version value=\"" + v + "\"/><name value=\"Versions\"/><status value=\"active\"/>"
						+ (type.equals("ValueSet") ? "<compose><include><system value=\"" + system + "\"/></include></compose>"
								: "<content value=\"complete\"/><concept><code value=\"A\"/></concept>") + "</" + type + ">"));
				assertEquals(201, created.statusCode(), created.body());
				locations[v - 1] = created.headers().firstValue("Location").orElse("");
			}
			assertNotEquals(locations[0], locations[1]);
			HttpResponse<String> first = send(HttpRequest.newBuilder(URI.create(locations[0])).GET());
			assertTrue(first.body().contains("<version value=\"1\"/>"), first.body());
		}
	}

	/** $closure answers the subsumption pairs of a posted hierarchy, also those through an intermediate concept. */
	@Test
	void closureAnswersTheSubsumptionPairsOfAPostedHierarchy() throws Exception {
		String system = "http://example.org/cs/closure-" + RUN;
		assertEquals(201, send(post("CodeSystem", "<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"" + system
				+ "\"/><version value=\"1\"/><name value=\"Shapes\"/><status value=\"active\"/><content value=\"complete\"/>"
				+ "<concept><code value=\"SHP\"/><concept><code value=\"POL\"/><concept><code value=\"SQR\"/></concept>"
				+ "<concept><code value=\"TRI\"/></concept></concept></concept></CodeSystem>")).statusCode());
		String parameters = "<Parameters xmlns=\"http://hl7.org/fhir\"><parameter><name value=\"name\"/><valueString value=\"shapes-" + RUN
				+ "\"/></parameter>";
		assertEquals(200, send(post("$closure", parameters + "</Parameters>")).statusCode());
		for (String code : new String[] { "SHP", "SQR", "TRI" }) {
			parameters += "<parameter><name value=\"concept\"/><valueCoding><system value=\"" + system + "\"/><code value=\"" + code
					+ "\"/></valueCoding></parameter>";
		}
		HttpResponse<String> map = send(post("$closure", parameters + "</Parameters>"));
		for (String code : new String[] { "SQR", "TRI" }) {
			assertTrue(map.body().matches("(?s).*<code value=\"" + code + "\"/>\\s*<target>\\s*<code value=\"SHP\"/>\\s*"
					+ "<equivalence value=\"subsumes\"/>.*"), map.body());
		}
	}

	/** A posted CodeSystem with a quantity use context reads back with its content mode and with values holding "|" whole. */
	@Test
	void readsBackAPostedCodeSystemWithItsContentModeAndValues() throws Exception {
		HttpResponse<String> created = send(post("CodeSystem", "<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/cs/values-"
				+ RUN + "\"/><version value=\"1\"/><name value=\"Values\"/><status value=\"active\"/><useContext><code><code value=\"age\"/></code>"
				+ "<valueQuantity><value value=\"18\"/></valueQuantity></useContext><content value=\"not-present\"/><concept><code value=\"A\"/>"
				+ "<designation><value value=\"p|q\"/></designation><property><code value=\"note\"/><valueString value=\"x|y\"/></property>"
				+ "</concept></CodeSystem>"));
		assertEquals(201, created.statusCode(), created.body());
		HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(created.headers().firstValue("Location").orElse(""))).GET());
		for (String element : new String[] { "<content value=\"not-present\"/>", "<value value=\"p|q\"/>", "<valueString value=\"x|y\"/>" }) {
			assertTrue(read.body().contains(element), read.body());
		}
	}

	/** $expand of a CodeSystem's implicit ValueSet with a filter answers the page that offset and count ask for. */
	@Test
	void expandsTheRequestedPageOfAFilteredCodeSystem() throws Exception {
		String system = createCodeSystem("page", "CA", "CB", "CC");
		HttpResponse<String> page = send(get("ValueSet/$expand?url=" + system + "&filter=C&offset=1&count=1"));
		assertTrue(page.body().contains("<total value=\"1\"/>") && page.body().contains("<code value=\"CB\"/>"), page.body());
	}

	/** publisher:missing=true finds a CodeSystem posted without a publisher. */
	@Test
	void searchesForAMissingPublisher() throws Exception {
		String url = createCodeSystem("nopub", "A");
		HttpResponse<String> found = send(get("CodeSystem?url=" + url + "&publisher:missing=true"));
		assertEquals(200, found.statusCode(), found.body());
		assertTrue(found.body().contains("<total value=\"1\"/>"), found.body());
	}

	/** An XML CodeSystem posted by a client that asks for JSON is created and answered in JSON. */
	@Test
	void createsACodeSystemFromXmlAndAnswersInJson() throws Exception {
		HttpResponse<String> created = send(post("CodeSystem", "<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/cs/json-"
				+ RUN + "\"/><version value=\"1\"/><name value=\"Json\"/><status value=\"active\"/><content value=\"complete\"/>"
				+ "<concept><code value=\"J\"/></concept></CodeSystem>").header("Accept", "application/fhir+json"));
		assertEquals(201, created.statusCode(), created.body());
		assertTrue(created.body().contains("\"resourceType\":\"Parameters\""), created.body());
	}

	/** $lookup with a version that the CodeSystem does not have answers 404, not the concept of its latest version. */
	@Test
	void looksUpAnUnknownVersionAsNotFound() throws Exception {
		String system = createCodeSystem("lookup", "A");
		assertEquals(200, send(get("CodeSystem/$lookup?system=" + system + "&code=A&version=1")).statusCode());
		HttpResponse<String> unknown = send(get("CodeSystem/$lookup?system=" + system + "&code=A&version=99"));
		assertEquals(404, unknown.statusCode(), unknown.body());
	}

	/** A ValueSet whose exclude lists only another ValueSet leaves that ValueSet's codes out of its expansion. */
	@Test
	void expandsWithoutTheCodesOfAnExcludedValueSet() throws Exception {
		String system = createCodeSystem("exvs", "A", "B", "C");
		String vs = "<ValueSet xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/vs/";
		assertEquals(201, send(post("ValueSet", vs + "a-" + RUN + "\"/><version value=\"1\"/><name value=\"ExA\"/><status value=\"active\"/>"
				+ "<compose><include><system value=\"" + system + "\"/><concept><code value=\"A\"/></concept></include></compose></ValueSet>")).statusCode());
		assertEquals(201, send(post("ValueSet", vs + "but-a-" + RUN + "\"/><version value=\"1\"/><name value=\"ExButA\"/><status value=\"active\"/>"
				+ "<compose><include><system value=\"" + system + "\"/></include><exclude><valueSet value=\"http://example.org/vs/a-" + RUN
				+ "\"/></exclude></compose></ValueSet>")).statusCode());
		HttpResponse<String> expanded = send(get("ValueSet/$expand?url=http://example.org/vs/but-a-" + RUN));
		assertTrue(expanded.body().contains("<total value=\"2\"/>") && !expanded.body().contains("<code value=\"A\"/>"), expanded.body());
	}

	/** The pre-flight of a page on another site is answered for any origin, not for that site with its credentials. */
	@Test
	void answersACorsPreflightForAnyOrigin() throws Exception {
		HttpResponse<String> rsp = send(HttpRequest.newBuilder(URI.create(FHIR + "CodeSystem"))
				.method("OPTIONS", HttpRequest.BodyPublishers.noBody()).header("Origin", "http://app.example.org")
				.header("Access-Control-Request-Method", "PUT"));
		assertEquals(200, rsp.statusCode(), rsp.body());
		assertEquals("*", rsp.headers().firstValue("Access-Control-Allow-Origin").orElse(""));
	}

	/** Creates a source and a target CodeSystem and a ConceptMap R->RED (equivalent), G->WARM (wider); U stays unmapped. */
	private static String createMap(String name) throws Exception {
		String source = createCodeSystem("src-" + name, "R", "G", "U");
		String target = createCodeSystem("tgt-" + name, "RED", "WARM");
		String url = "http://example.org/cm/" + name + "-" + RUN;
		HttpResponse<String> created = send(post("ConceptMap", "<ConceptMap xmlns=\"http://hl7.org/fhir\"><url value=\"" + url
				+ "\"/><version value=\"1\"/><name value=\"Map\"/><status value=\"active\"/><group><source value=\"" + source
				+ "\"/><target value=\"" + target + "\"/>"
				+ "<element><code value=\"R\"/><target><code value=\"RED\"/><equivalence value=\"equivalent\"/></target></element>"
				+ "<element><code value=\"G\"/><target><code value=\"WARM\"/><equivalence value=\"wider\"/></target></element>"
				+ "</group></ConceptMap>"));
		assertEquals(200, created.statusCode(), created.body());
		assertTrue(created.body().contains("<ConceptMap") && created.body().contains("<equivalence value=\"wider\"/>"), created.body());
		return url;
	}

	/** Posts a CodeSystem; its Location names the new id, which a GET then reads. */
	private static String createCodeSystem(String name, String... codes) throws Exception {
		String url = "http://example.org/cs/" + name + "-" + RUN;
		StringBuilder xml = new StringBuilder("<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"" + url
				+ "\"/><version value=\"1\"/><name value=\"" + name + "\"/><status value=\"active\"/><content value=\"complete\"/>");
		for (String code : codes) {
			xml.append("<concept><code value=\"").append(code).append("\"/></concept>");
		}
		HttpResponse<String> created = send(post("CodeSystem", xml.append("</CodeSystem>").toString()));
		assertEquals(201, created.statusCode(), created.body());
		String location = created.headers().firstValue("Location").orElse("");
		assertTrue(location.matches(".*/CodeSystem/\\d+\\.\\d+"), location);
		HttpResponse<String> read = send(HttpRequest.newBuilder(URI.create(location)).GET());
		assertTrue(read.body().contains("<url value=\"" + url + "\"/>"), read.body());
		return url;
	}

	private static HttpRequest.Builder get(String path) {
		return HttpRequest.newBuilder(URI.create(FHIR + path)).GET();
	}

	private static HttpRequest.Builder post(String path, String xml) {
		return HttpRequest.newBuilder(URI.create(FHIR + path)).header("Content-Type", "application/fhir+xml")
				.POST(HttpRequest.BodyPublishers.ofString(xml));
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		String auth = Base64.getEncoder().encodeToString("dts:dts-pass1".getBytes("UTF-8"));
		return HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + auth).build(),
				HttpResponse.BodyHandlers.ofString());
	}
}
