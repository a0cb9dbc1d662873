/*
 * Drives the deployed web module over HTTP with one java.net.http client. The client keeps
 * cookies, follows redirects and answers authentication challenges as user dts, so the JSF session
 * carries from request to request. Test data goes in first, through the FHIR CodeSystem endpoint
 * or ServerConnectionEJB, with the current time in names so runs do not clash. Each post copies
 * the view state of the page it is given, so every step passes the page from the step before and
 * finds generated ids in it with regular expressions.
 */
package com.eltelor.dts.jsf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JSF pages of the web module dtsserverws as a browser uses them (with the application user
 * dts, on the server of DeployedServerTest): a namespace of the concept tree expanded, a concept
 * searched for and opened, a mistake that the namespace admin page's bean checks for answered
 * with its message, and the types of an Ontylog namespace with its kinds and role types.
 */
class JsfPagesTest {

	private static final String HOST = "127.0.0.1";
	private static final int PORT = Integer.getInteger("dts.port", 8080);
	private static final String BASE = "http://" + HOST + ":" + PORT + "/dtsserverws/";

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).authenticator(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication("dts", "dts-pass1".toCharArray());
				}
			}).build();

	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 2000);
		} catch (IOException e) {
			// Outside CI the failed assumption skips every test; in CI the tests run and fail on
			// the missing server.
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + HOST + ":" + PORT);
		}
	}

	@Test
	void expandsTheTreeSearchesAConceptOpensItAndShowsABeanMessage() throws Exception {
		String code = "Sq" + System.currentTimeMillis();
		HttpResponse<String> posted = send(HttpRequest.newBuilder(URI.create(BASE + "fhir/CodeSystem"))
				.header("Content-Type", "application/fhir+xml")
				.POST(HttpRequest.BodyPublishers.ofString("<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/cs/"
						+ code + "\"/><version value=\"1\"/><name value=\"Shapes\"/><status value=\"active\"/><content value=\"complete\"/>"
						+ "<concept><code value=\"" + code + "\"/><display value=\"Square\"/></concept></CodeSystem>")));
		// 201 means the CodeSystem and its one concept were created; otherwise the body becomes
		// the failure message.
		assertEquals(201, posted.statusCode(), posted.body());

		// the tree: the namespace (named after the URL) expanded as the tree's script does shows the concept
		String page = get("browser.xhtml");
		// The tempered group stops at the first </a>, so the match is the tree node whose own link
		// text is the code, and group 1 is that node's client id.
		Matcher node = Pattern.compile("id=\"(tree:nav:[^\"]+)\"><div class=\"rf-trn\">(?:(?!</a>).)*>" + code + "</a>").matcher(page);
		Matcher version = Pattern.compile("<option value=\"(\\d+)\" selected").matcher(page);
		assertTrue(node.find() && version.find(), page);
		String id = node.group(1);
		// A LinkedHashMap is needed because the two toggle-state entries bring the fields to
		// eleven, beyond what Map.of takes, and Map.of's result cannot be added to.
		Map<String, String> toggle = new LinkedHashMap<>(Map.of("tree:namespace", "-1", "tree:version", version.group(1), "tree:sort", "3",
				"javax.faces.source", id, "javax.faces.partial.execute", id + " @component", "javax.faces.partial.render", "@component",
				"javax.faces.partial.ajax", "true", "org.richfaces.ajax.component", id, id, id));
		toggle.put(id + "__NEW_NODE_TOGGLE_STATE", "true");
		toggle.put(id + "__TRIGGER_NODE_AJAX_UPDATE", "true");
		// expanded, a partial response, is kept apart from page, so the next submit still takes
		// its view state from the full browser page.
		String expanded = post("browser.xhtml", page, "tree", toggle);
		assertTrue(expanded.contains("show=concept") && expanded.contains(">" + code + "</a>"), expanded);

		page = post("browser.xhtml", page, "content", Map.of("content:search", "Search"));
		page = post("browser.xhtml", page, "search", Map.of("search:for", "0", "search:in", "0", "search:content", "-1",
				"search:pattern", code, "search:go", "Search"));
		Matcher link = Pattern.compile("href=\"[^\"]*(browser\\.xhtml\\?show=concept[^\"]*)\">" + code + "<").matcher(page);
		// 1 concepts is the page's own wording for the result count, and the link found is the one
		// whose text is the code.
		assertTrue(page.contains("1 concepts") && link.find(), page);
		// The href is HTML-escaped, so &amp; is turned back into & before the page is requested.
		page = get(link.group(1).replace("&amp;", "&"));
		assertTrue(page.contains("Concept: " + code) && page.contains("Square"), page);

		page = get("admin.xhtml");
		// The menu's script object names the panel item that opens NamespacePanel; its id is
		// generated, so it is read from the page.
		Matcher panel = Pattern.compile("\\{'(menu:[^']*:panel)':'[^']*','detail':'NamespacePanel'\\}").matcher(page);
		assertTrue(panel.find(), page);
		page = post("admin.xhtml", page, "menu", Map.of(panel.group(1), panel.group(1), "detail", "NamespacePanel"));
		page = post("admin.xhtml", page, "namespace", Map.of("namespace:new", "New"));
		// Saving a namespace with id 5 must be stopped by the bean's own check, whose message the
		// page shows.
		page = post("admin.xhtml", page, "namespace", Map.of("namespace:name", code, "namespace:id", "5", "namespace:save", "Save"));
		assertTrue(page.contains("Local Namespace ID must be between"), page);
	}

	@Test
	void opensAConceptOrTermThatIsNotThereAsNotChosen() throws Exception {
		// get already asserts status 200, so an unknown id must give a normal page saying nothing
		// is chosen, not an error.
		String page = get("browser.xhtml?show=concept&id=999999&nid=1");
		assertTrue(page.contains("No concept chosen"), page);
		page = get("browser.xhtml?show=term&id=999999&nid=1");
		assertTrue(page.contains("No term chosen"), page);
	}

	@Test
	void offersTheKindsAndRoleTypesOfAnOntylogNamespace() throws Exception {
		Namespace ns = new Namespace("Forms " + System.currentTimeMillis(), -1, null, new Authority("Local", 1), NamespaceType.ONTYLOG, true, true);
		ServerConnectionEJB conn = new ServerConnectionEJB(HOST, PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery query = new DTSQuery(conn);
			query.getNamespaceQuery().addNamespace(ns);
			// The role type takes the new kind for both of its kind arguments, so the namespace
			// ends up with one kind and one role type.
			Kind kind = query.getOntylogConceptQuery().addKind(new Kind("Form", -1, null, ns.getId(), false));
			query.getOntylogConceptQuery().addRoleType(new DTSRoleType("has part", -1, null, ns.getId(), kind, kind));
		} finally {
			conn.close();
		}
		String page = get("browser.xhtml?show=namespace&id=" + ns.getId());
		// The Types checkbox has a generated name, read from the page; posting it as on with the
		// apply button selects that tab.
		Matcher types = Pattern.compile("name=\"(namespaceTabs:[^\"]+)\" />Types").matcher(page);
		assertTrue(types.find(), page);
		page = post("browser.xhtml", page, "namespaceTabs", Map.of(types.group(1), "on", "namespaceTabs:apply", "Show"));
		assertTrue(page.contains("value=\"Role types (1)\"") && page.contains("value=\"Kinds (1)\""), page);
	}

	/** A term search in a subset finds the matching terms of both namespaces, not only those of a namespace that shares the subset's id. */
	@Test
	void searchesTermsInASubset() throws Exception {
		String name = "Pear" + System.currentTimeMillis();
		int subsetId;
		ServerConnectionEJB conn = new ServerConnectionEJB(HOST, PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery query = new DTSQuery(conn);
			Authority authority = query.getNamespaceQuery().getAuthorities()[0];
			subsetId = query.getSubsetQuery().add(new Subset(0, name, authority)).getId();
			for (int i = 0; i < 2; i++) {
				Namespace ns = new Namespace(name + " " + i, 0, null, authority, NamespaceType.THESAURUS, true, true);
				query.getNamespaceQuery().addNamespace(ns);
				query.getTermQuery().addTerm(new Term(name, ns.getId()));
			}
		} finally {
			conn.close();
		}
		String page = get("browser.xhtml");
		page = post("browser.xhtml", page, "content", Map.of("content:search", "Search"));
		// Terms in subsets first, so that the menu offers the subsets
		page = post("browser.xhtml", page, "search", Map.of("search:for", "1", "search:in", "1", "search:content", "-1", "search:pattern", name));
		// The second post picks the subset by the id that add returned; a count of two terms means
		// both namespaces were searched.
		page = post("browser.xhtml", page, "search", Map.of("search:for", "1", "search:in", "1", "search:content", Integer.toString(subsetId),
				"search:pattern", name, "search:go", "Search"));
		assertTrue(page.contains("<caption>2 terms</caption>"), page);
	}

	private String get(String path) throws Exception {
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(BASE + path)).GET());
		// Any other status fails the test with the response body as the message.
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	/** Submits the form formId of the page with the given fields (a select or radio left out reads as empty). */
	private String post(String path, String page, String formId, Map<String, String> fields) throws Exception {
		Matcher state = Pattern.compile("name=\"javax.faces.ViewState\"[^>]* value=\"([^\"]*)\"").matcher(page);
		assertTrue(state.find(), page);
		Map<String, String> form = new LinkedHashMap<>(fields);
		// JSF recognises a submitted form by a parameter named after its id, so the form id is
		// sent as both name and value.
		form.put(formId, formId);
		form.put("javax.faces.ViewState", state.group(1));
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			// Keys and values are URL-encoded as UTF-8 and joined with &, in the insertion order
			// of the LinkedHashMap.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
		}
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body();
	}

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		// The response body is read whole as a String, and no status is checked here.
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
