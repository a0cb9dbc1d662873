/*
 * Exercises subsets and uniqueness rules on the deployed server through DTSQuery. The subset tests
 * make a namespace and concepts, attach a namespace-filter expression to a new writable subset,
 * build it and read back its members. The other tests add a duplicate namespace name, version name
 * and concept code, check the refusal messages, and check that a refused concept still uses up an
 * id. addNamespace is the shared helper, and the server probe runs once before all tests.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUtil;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Through the client API on the deployed server (port from dts.port): a subset built from a namespace
 * filter lists its members (the build writes dts_subset_concept as SubsetDaoBean's SQL names it), and
 * a second namespace with an existing name is refused while the first is still found by name, and so
 * are a second version name and a second concept code in one namespace (the schema's unique keys, with
 * the messages DTSServerExceptionInterceptor gives them). An expression imported from a reader is
 * saved, the subset keeps its name and writability, and the expression exports as it came in.
 * Skipped only outside CI when no server answers.
 */
class SubsetBuildAndNamesTest {

	/**
	 * The port defaults to 8080 when dts.port is unset or not an integer.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@BeforeAll
	static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
	}

	/**
	 * Creates a thesaurus namespace under the first authority the server lists; an empty list
	 * makes the index throw. Callers then read the id from the namespace object they passed.
	 */
	private static Namespace addNamespace(DTSQuery q, String name) throws Exception {
		Namespace ns = new Namespace(name, 0, null, q.getNamespaceQuery().getAuthorities()[0], NamespaceType.THESAURUS, true, true);
		q.getNamespaceQuery().addNamespace(ns);
		return ns;
	}

	@ParameterizedTest
	@ValueSource(strings = { "dtsjboss", "dtsserverws" })
	void buildsASubsetAndListsItsMembers(String instance) throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, instance, "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			// The instance name in the namespace name keeps the two parameter runs apart even
			// within one millisecond.
			Namespace ns = addNamespace(q, "Organs " + instance + " " + System.currentTimeMillis());
			SENamespaceFilter filter = new SENamespaceFilter();
			filter.setNamespaceId(ns.getId());
			// Liver is added to the namespace but left out of the filter, so only Heart and Lung
			// should be members.
			for (String name : new String[] { "Heart", "Lung", "Liver" }) {
				DTSConcept c = q.getThesaurusQuery().addConcept(new DTSConcept(name, ns.getId()));
				if (!name.equals("Liver")) {
					SEConcept member = new SEConcept();
					member.setNamespaceId(ns.getId());
					member.setId(c.getId());
					filter.getConcepts().add(member);
				}
			}
			Subset subset = new Subset(0, ns.getName() + " subset", ns.getAuthority());
			subset.setWritable(true);
			// The subset is created with id 0, and the id used from here on is the one in the
			// subset that add returns.
			int id = q.getSubsetQuery().add(subset).getId();
			TSubsetExpression expression = new TSubsetExpression();
			expression.getNamespaceFilters().add(filter);
			// The expression is saved before build, which fills the subset from it.
			q.getSubsetQuery().saveSubsetExpression(id, expression);

			assertTrue(q.getSubsetQuery().build(id));
			// Sorting by name makes the comparison independent of the order the server returns.
			String[] members = Arrays.stream(q.getSubsetQuery().fetchConcepts(id)).map(DTSConcept::getName).sorted().toArray(String[]::new);
			assertEquals(Arrays.asList("Heart", "Lung"), Arrays.asList(members));
		} finally {
			conn.close();
		}
	}

	@Test
	void importsAnExpressionFromAReaderKeepingTheSubsetsNameAndExportsIt() throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			Namespace ns = addNamespace(q, "Imported " + System.currentTimeMillis());
			SENamespaceFilter filter = new SENamespaceFilter();
			filter.setNamespaceId(ns.getId());
			SEConcept member = new SEConcept();
			member.setNamespaceId(ns.getId());
			member.setId(q.getThesaurusQuery().addConcept(new DTSConcept("Heart", ns.getId())).getId());
			filter.getConcepts().add(member);
			q.getThesaurusQuery().addConcept(new DTSConcept("Lung", ns.getId()));
			Subset subset = new Subset(0, ns.getName() + " subset", ns.getAuthority());
			subset.setWritable(true);
			int id = q.getSubsetQuery().add(subset).getId();
			TSubsetExpression expression = new TSubsetExpression();
			expression.getNamespaceFilters().add(filter);
			// This exact XML string is compared with the export at the end, so the import and
			// export round trip must be character-identical.
			String xml = SubsetUtil.toExpressionXML(expression);
			q.getSubsetQuery().importSubsetExpression(id, new StringReader(xml));

			assertTrue(q.getSubsetQuery().build(id));
			// Lung exists in the namespace but is not in the filter, so Heart alone is expected.
			assertEquals(Arrays.asList("Heart"), Arrays.stream(q.getSubsetQuery().fetchConcepts(id)).map(DTSConcept::getName).collect(Collectors.toList()));
			// Reading the subset back checks that the import kept its name and writability.
			Subset read = q.getSubsetQuery().fetch(id);
			assertEquals(subset.getName(), read.getName());
			assertTrue(read.isWritable());
			StringWriter out = new StringWriter();
			q.getSubsetQuery().exportSubsetExpression(id, out);
			assertEquals(xml, out.toString());
		} finally {
			conn.close();
		}
	}

	@Test
	void refusesWhatTheUniqueKeysTheServerNamesForbid() throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			NamespaceQuery nq = q.getNamespaceQuery();
			Namespace first = addNamespace(q, "Twice " + System.currentTimeMillis());
			// The refusal is a DTSException whose own message names the broken unique key.
			DTSException refused = assertThrows(DTSException.class, () -> addNamespace(q, first.getName()));
			assertTrue(refused.getMessage().contains("A Namespace already exists for the given NAME."), refused.getMessage());
			// The refused add must leave the first namespace findable under the shared name.
			assertEquals(first.getId(), nq.findNamespaceByName(first.getName()).getId());

			// a second version with a taken name, and a second concept with a taken code
			nq.addVersion(new ContentVersion("1", -1, "", first.getId(), new Date()));
			// A duplicate version name is caught as any Exception, and its message is read from
			// that exception itself.
			Exception version = assertThrows(Exception.class,
					() -> nq.addVersion(new ContentVersion("1", -1, "", first.getId(), new Date())));
			assertTrue(version.getMessage().contains("The specified Version already exists within this NAMESPACE."), version.getMessage());
			assertEquals("1", nq.findVersionByName("1", first.getId(), VersionAttributeSetDescriptor.NO_ATTRIBUTES).getName());

			// H1 is the concept code that the next add tries to reuse.
			q.getThesaurusQuery().addConcept(new DTSConcept("Heart", "H1", first.getId()));
			DTSException code = assertThrows(DTSException.class,
					() -> q.getThesaurusQuery().addConcept(new DTSConcept("Lung", "H1", first.getId())));
			// For the duplicate code, the server's message is on the cause, not on the
			// DTSException.
			assertTrue(code.getCause().getMessage().contains("A Concept already exists for the given NAMESPACE and CODE."), code.getCause().getMessage());
		} finally {
			conn.close();
		}
	}

	/** The concept id a refused add took stays taken: the namespace's id sequence commits in a transaction of its own. */
	@Test
	void aRefusedConceptKeepsTheIdItTook() throws Exception {
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			Namespace ns = addNamespace(q, "Ids " + System.currentTimeMillis());
			int first = q.getThesaurusQuery().addConcept(new DTSConcept("Heart", "H1", ns.getId())).getId();
			assertThrows(DTSException.class, () -> q.getThesaurusQuery().addConcept(new DTSConcept("Lung", "H1", ns.getId())));
			// Worked example: if Heart gets id 40, the refused Lung took 41, so Liver gets 42,
			// which is first + 2.
			assertEquals(first + 2, q.getThesaurusQuery().addConcept(new DTSConcept("Liver", "L1", ns.getId())).getId());
		} finally {
			conn.close();
		}
	}
}
