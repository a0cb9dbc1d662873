/*
 * Adds a namespace with a Note property type on a local server. For each of two concepts, it
 * stores one property and then sends two grid edits through the attribute processor: an update
 * that replaces that value and an add of a second value. It then fetches the concept again and
 * compares its set of property values. A null result from the processor is what the test accepts
 * as success. The setup calls and the processor both go through the app manager's query, and that
 * query is closed in finally.
 */
package com.eltelor.beans.dts.grideditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The grid editor's save: a replaced property value and a batch-added property on each of two
 * concepts reach the server, against the server of DeployedServerTest (port from dts.port).
 */
class GridEditorSaveServerTest {

	/**
	 * The port is read from dts.port, with 8080 as the default.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void savesAReplaceAndABatchAddOnTwoConcepts() throws Exception {
		// When no server answers within two seconds, the test is skipped, except under CI, where
		// it goes on and fails.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery query = DTSAppManager.getDtsQuery();
		query.setConnection(conn);
		try {
			Namespace ns = new Namespace("Grid " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
					NamespaceType.THESAURUS, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			DTSPropertyType note = query.getThesaurusQuery().addPropertyType(
					new DTSPropertyType("Note", ns.getId(), PropertyValueSize.INDEXABLE, ModifiesItemType.CONCEPT, true));
			for (String name : new String[] { "Red", "Green" }) {
				DTSConcept con = query.getThesaurusQuery().addConcept(new DTSConcept(name, ns.getId()));
				DTSProperty warm = new DTSProperty(note, "warm " + name);
				// "warm Red" or "warm Green" is stored first, so the update below has an existing
				// property to replace.
				query.getThesaurusQuery().addProperty(con, warm);

				// The UPDATE action carries the old property, and setNewObject supplies its
				// replacement. For Red, the stored "warm Red" should become "cool Red".
				AttributeObject replaced = new AttributeObject(DTSAttributeType.CONCEPT_PROPERTIES, warm,
						AttributeObject.Action.UPDATE, ns.getId());
				replaced.setNewObject(new DTSProperty(note, "cool " + name));
				assertNull(AttributeProcessor.processAttribute(con, replaced));
				// An ADD carries only the new property. No old object is set on it.
				assertNull(AttributeProcessor.processAttribute(con, new AttributeObject(
						DTSAttributeType.CONCEPT_PROPERTIES, new DTSProperty(note, "primary"), AttributeObject.Action.ADD,
						ns.getId())));

				// The concept is fetched with all attributes, so getFetchedProperties holds every
				// property it now has.
				DTSConcept saved = query.getDTSConceptQuery().findConceptByName(name, ns.getId(),
						ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
				// A sorted set compares the values without regard to order. For Green, the
				// expected set is "cool Green" and "primary". A remaining "warm Green" or a
				// missing "primary" would make the sets differ.
				TreeSet<String> values = new TreeSet<>();
				Arrays.stream(saved.getFetchedProperties()).forEach(p -> values.add(p.getValue()));
				assertEquals(new TreeSet<>(Arrays.asList("cool " + name, "primary")), values);
			}
		} finally {
			DTSAppManager.closeQuery();
		}
	}
}
