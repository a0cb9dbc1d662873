/*
 * Creates a namespace with one concept on the server, plus a subset whose Working version already
 * holds a filter on that namespace. It then drops the concept on the expression root through the
 * model's addConceptFilter and reads back the filter the new node holds. The connection setup and
 * the skip check run inside the test itself, so it shares no state with other tests.
 */
package com.eltelor.beans.dts.subset.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExpressionNode;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * A concept dropped on the expression root of the subset builder, on the deployed server (port
 * from dts.port), through the editor's own connection. Skipped only outside CI when no server
 * answers.
 */
class ConceptDropTest {

	/**
	 * Read from dts.port, falling back to 8080 when it is unset or not a number.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	/** The root already holds a filter on the concept's namespace at the current version (no snapshot date). */
	@Test
	void dropsAConceptOnTheRootBesideACurrentNamespaceFilter() throws Exception {
		// A two-second probe. Outside CI, an unanswered port aborts the test as skipped; in CI the
		// test goes on and fails at the first server call.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery q = DTSAppManager.getDtsQuery();
		// The timestamp keeps the namespace name, and the subset name built from it, apart from
		// those of earlier runs.
		Namespace ns = new Namespace("Drops " + System.currentTimeMillis(), 0, null, q.getNamespaceQuery().getAuthorities()[0],
				NamespaceType.THESAURUS, true, true);
		q.getNamespaceQuery().addNamespace(ns);
		DTSConcept heart = q.getThesaurusQuery().addConcept(new DTSConcept("Heart", ns.getId()));
		NamespaceManager.getInstance().open();

		Subset subset = new Subset(0, ns.getName() + " dropped", ns.getAuthority());
		subset.setWritable(true);
		subset = q.getSubsetQuery().add(subset);
		SETreeEditorModel model = new SETreeEditorModel(subset, q.getSubsetQuery().findVersionByName("Working",
				subset.getId(), new VersionAttributeSetDescriptor("subset")), true);
		// No snapshot date is set, so this filter is on the namespace's current version, the case
		// the drop has to sit beside.
		SENamespaceFilter current = new SENamespaceFilter();
		current.setNamespaceId(ns.getId());
		current.setNamespaceName(ns.getName());
		model.addNamespaceFilter(current);

		ExpressionNode root = (ExpressionNode) model.getRootNode();
		// The drop goes onto the root itself, not under the namespace node, with default editor
		// settings.
		model.addConceptFilter(root, heart, new EditorSettings());
		// The test expects the new concept filter node to be the root's last leaf; any other node
		// type there fails at the cast.
		ConceptFilterNode dropped = (ConceptFilterNode) root.getLastLeaf();
		assertEquals("Heart", ((SEConceptFilter) dropped.getNewFilter()).getConcept().getName());
	}
}
