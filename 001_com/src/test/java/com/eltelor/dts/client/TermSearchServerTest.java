/*
 * Adds a term with two values of one property that both match a wildcard pattern, and checks that
 * the count and the search each report the term once. The server probe runs inside the test, so
 * outside CI a closed port skips it.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.client.term.TermSearchOptions;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * Term search by property value on the deployed server (port from dts.port). Skipped only outside
 * CI when no server answers.
 */
class TermSearchServerTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	// A term with two matching values of the searched property is found once, as it is counted.
	@Test
	void findsATermOnceWhenSeveralOfItsPropertiesMatch() throws Exception {
		// The probe waits up to 2000 ms; without CI set, a failure skips the test.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery q = new DTSQuery(conn);
			// The namespace is created under the first authority the server lists.
			Namespace ns = new Namespace("Terms " + System.currentTimeMillis(), 0, null,
					q.getNamespaceQuery().getAuthorities()[0], NamespaceType.THESAURUS, true, true);
			q.getNamespaceQuery().addNamespace(ns);
			DTSPropertyType note = q.getThesaurusQuery().addPropertyType(
					new DTSPropertyType("Note", ns.getId(), PropertyValueSize.INDEXABLE, ModifiesItemType.TERM, false));
			Term term = q.getTermQuery().addTerm(new Term("Apple", ns.getId()));
			q.getTermQuery().addProperty(term, new DTSProperty(note, "red fruit"));
			// A second value of the same property type on the same term gives it two matching rows
			// for "red*".
			q.getTermQuery().addProperty(term, new DTSProperty(note, "red skin"));

			TermSearchOptions options = new TermSearchOptions(100, ns.getId(), TermAttributeSetDescriptor.NO_ATTRIBUTES);
			// "red*" matches both "red fruit" and "red skin", yet the count must be 1, not 2.
			assertEquals(1, q.getTermSearchQuery().countTermsWithPropertyMatching(note, "red*", options));
			// The search must return as many terms as the count gave, so it does not list the term
			// twice either.
			assertEquals(1, q.getTermSearchQuery().findTermsWithPropertyMatching(note, "red*", options).length);
		} finally {
			conn.close();
		}
	}
}
