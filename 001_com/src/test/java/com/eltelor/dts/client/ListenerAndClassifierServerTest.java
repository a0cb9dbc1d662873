/*
 * Tests three parts of the deployed server through ServerConnectionEJB: classifier status and
 * history over the REST instance, listener notifications, and Ontylog edits over the EJB instance.
 * The listener test registers a receiver, starts an in-process HttpServer as that receiver, and
 * subscribes it to every listener type the server lists. It then creates and versions a namespace
 * and checks the two messages that arrive, and finally stops the receiver and checks the retry
 * count of a failed send. The Ontylog tests build small namespaces of one kind, then classify a
 * chain of concepts or add a defining role.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.OntylogExtConceptQuery;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageParameters;
import com.eltelor.dtsserver.common.pubsub.params.DtsListenerSendMessageResult;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The classifier's status and history over REST, listener notifications sent to a receiver on
 * 127.0.0.1, and a defining role on a concept just added, against the server of DeployedServerTest
 * (port from the system property dts.port).
 */
class ListenerAndClassifierServerTest {

	private static final String HOST = "127.0.0.1";
	/**
	 * The port defaults to 8080 when dts.port is unset or not an integer.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	/**
	 * Runs once before all tests; outside CI a closed port skips the whole class.
	 */
	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + HOST + ":" + PORT);
		}
	}

	/**
	 * Every test connects as the same user; the constructor tests the connection before returning.
	 */
	private static ServerConnectionEJB connect(String instance) {
		return new ServerConnectionEJB(HOST, PORT, instance, "dts", "dts-pass1");
	}

	@Test
	void answersTheClassifierStatusAndHistoryOverRest() {
		ServerConnectionEJB conn = connect("dtsserverws");
		try {
			// Only an answer is required: any queue size of zero or more passes.
			assertTrue(new DTSQuery(conn).getClassifyDetailsQuery().getClassifierStatus().getQueueSize() >= 0);
			// The classifier DAO is reached directly from the connection's client, past DTSQuery.
			assertNotNull(conn.getClient().createClassifierDao().getClassifierHistory().getClassifierResults());
		} finally {
			conn.close();
		}
	}

	/**
	 * A receiver subscribed to both seeded listener types gets the namespace-created and the
	 * version-published messages; once it is down, each message is tried the subscription's retry
	 * count of times.
	 */
	@Test
	void notifiesASubscribedReceiverAndRetriesWhenItIsDown() throws Exception {
		// The handler runs on the HTTP server's threads while the test thread reads the list,
		// hence a concurrent list.
		List<String> received = new CopyOnWriteArrayList<>();
		// Port 0 binds any free port; the real port is read back for the url.
		HttpServer receiver = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		receiver.createContext("/", ex -> {
			received.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// A length of -1 sends the 200 status with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		receiver.start();
		String url = "http://" + HOST + ":" + receiver.getAddress().getPort() + "/dts";
		ServerConnectionEJB conn = connect("dtsjboss");
		DtsListenerDao dao = conn.getClient().createDtsListenerDao();
		// The target is registered before the try block, so finally only deletes a target that
		// exists.
		TDtsListener target = dao.addNewListenerTarget(url, "test receiver");
		try {
			// Each listener type the server lists gets one subscription for this target, with a
			// retry count of 2.
			for (TDtsListener type : dao.findAllListenerTypes()) {
				TDtsListener sub = new TDtsListener();
				sub.setListenerId(target.getListenerId());
				sub.setListenerTypeId(type.getListenerTypeId());
				sub.setRetryCount(2);
				sub.setRetryWait(1000);
				dao.addNewListener(sub);
				// The type code is the failure message, so a failed subscription names its type.
				assertTrue(dao.listenerExists(sub), type.getListenerTypeCode());
			}
			DTSQuery query = new DTSQuery(conn);
			String name = "Listened " + System.currentTimeMillis();
			Namespace ns = new Namespace(name, -1, null, new Authority("Local", 1), NamespaceType.THESAURUS, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			query.getNamespaceQuery().addVersion(new ContentVersion("1", -1, "", ns.getId(), new Date()));
			// The count is checked straight after addVersion with no wait, so both deliveries must
			// have finished by the time that call returns.
			assertEquals(2, received.size(), received.toString());
			// Order matters: the namespace-created message comes first and the version message
			// second, and both carry the namespace name.
			assertTrue(received.get(0).startsWith("<DtsNamespaceCreatedMessage>") && received.get(0).contains(name));
			assertTrue(received.get(1).startsWith("<DtsNamespaceVersionCreatedMessage>") && received.get(1).contains(name));

			// With the receiver stopped, every send to its url fails, which is what drives the
			// retries.
			receiver.stop(0);
			DtsListenerSendMessageParameters params = new DtsListenerSendMessageParameters();
			params.setListenerType("NAMESPACE_CREATE");
			params.setMessage("<test/>");
			// sendMessage answers one result per target; this keeps the one for this test's url,
			// and get() throws if it is missing.
			DtsListenerSendMessageResult result = dao.sendMessage(params, null).stream()
					.filter(r -> url.equals(r.getUrl())).findFirst().get();
			assertFalse(result.isSuccess());
			// The attempts made equal the retry count of 2 set on the subscriptions.
			assertEquals(2, result.getAttemptsMade());
		} finally {
			receiver.stop(0);
			// Deleting the target runs in finally, so a failed assertion still removes it from the
			// server.
			dao.deleteListenerTarget(target.getListenerId());
			conn.close();
		}
	}

	/** After a classification through the server a concept is a subconcept of its grandparent, not the reverse. */
	@Test
	void classifiesANamespaceAndAnswersSubsumption() throws Exception {
		ServerConnectionEJB conn = connect("dtsjboss");
		try {
			DTSQuery query = new DTSQuery(conn);
			Namespace ns = new Namespace("Classified " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
					NamespaceType.ONTYLOG, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			Kind kind = query.getOntylogConceptQuery().addKind(new Kind("Shape", -1, null, ns.getId(), false));
			OntylogExtConceptQuery concepts = query.getOntylogExtConceptQuery();
			OntylogConcept parent = null;
			// Builds the chain Shape, Polygon, Square: the first concept becomes a root, and each
			// later one gets the previous concept as its defining concept.
			for (String name : new String[] { "Shape", "Polygon", "Square" }) {
				OntylogConcept concept = new OntylogConcept(name, -1, null, ns.getId());
				concept.setFetchedKind(kind);
				concept.setFetchedPrimitive(true);
				// The concept the server returns replaces the local one, so parent holds the
				// stored concept.
				concept = (OntylogConcept) concepts.addConcept(concept);
				if (parent == null) {
					query.getNamespaceQuery().addRootConcept(null, concept);
				} else {
					concepts.addDefiningConcept(concept, parent);
				}
				parent = concept;
			}
			// classify must report success before any subsumption is asked.
			assertTrue(query.getClassifyQuery().classify(ns.getId()));
			// Square reaches Shape only through Polygon, so this checks that subsumption is
			// transitive after classification.
			assertTrue(conn.getClient().createOntylogDao().isSubConceptByName("Square", "Shape", ns.getId()));
			assertFalse(conn.getClient().createOntylogDao().isSubConceptByName("Shape", "Square", ns.getId()));
		} finally {
			conn.close();
		}
	}

	/** The concept that addConcept hands back carries its kind, so a defining role can be added to it. */
	@Test
	void addsADefiningRoleToAConceptJustAdded() throws Exception {
		ServerConnectionEJB conn = connect("dtsjboss");
		try {
			DTSQuery query = new DTSQuery(conn);
			Namespace ns = new Namespace("Shapes " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
					NamespaceType.ONTYLOG, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			Kind kind = query.getOntylogConceptQuery().addKind(new Kind("Shape", -1, null, ns.getId(), false));
			// The role type uses the Shape kind in both of its kind positions, so both Ball and
			// Round Object fit it.
			DTSRoleType hasForm = new DTSRoleType("has form", -1, null, ns.getId(), kind, kind);
			query.getOntylogConceptQuery().addRoleType(hasForm);
			OntylogExtConceptQuery concepts = query.getOntylogExtConceptQuery();
			OntylogConcept round = new OntylogConcept("Round Object", -1, null, ns.getId());
			round.setFetchedKind(kind);
			// The returned concept replaces the local one because, as the test's comment says,
			// that returned copy carries the kind that addDefiningRole needs.
			round = (OntylogConcept) concepts.addConcept(round);
			OntylogConcept ball = new OntylogConcept("Ball", -1, null, ns.getId());
			ball.setFetchedKind(kind);
			ball = (OntylogConcept) concepts.addConcept(ball);
			assertTrue(concepts.addDefiningRole(ball, new DTSRole(hasForm, round, RoleModifier.SOME, 0)));
		} finally {
			conn.close();
		}
	}
}
