package com.eltelor.apps.dts.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.beans.apeltree.ApelTree;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.VersionEntry;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.detailspanel.DetailsPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.tree.TreeViewer;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.Component;
import java.awt.Container;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The editor connected to the deployed server (see DeployedServerTest; the system property dts.port
 * names another port) opens the standard layout, whose Tree is linked to the Details pane: the
 * concept the Tree sends to its target, as it does for a clicked node, shows on the Concept tab;
 * a namespace added while connected shows in the Tree's list; a CodeSystem posted again as a new version
 * while connected shows its new hierarchy in the Tree, and with a focus concept each version's.
 * Opens the editor's frame: needs a display (Xvfb in CI).
 */
class StandardLayoutSelectionTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void aTreeSelectionReachesDetails() throws Exception {
		// A namespace with the root concept ORG.
		String name = "organs" + System.currentTimeMillis();
		postCodeSystem(name, 1, "<concept><code value=\"HRT\"/><display value=\"Heart\"/></concept>");
		DTSEditorApp app = openEditor();
		try {
			List<Object> found = new ArrayList<Object>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					TreeViewer tree = find(app.getContentPane(), TreeViewer.class);
					DetailsPanel details = find(app.getContentPane(), DetailsPanel.class);
					assertNotNull(tree);
					assertNotNull(details);
					DTSQuery query = DTSAppManager.getDtsQuery();
					DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES,
							query.getNamespaceQuery().findNamespaceByName(name).getId())[0];
					// What TreeViewer sends for a clicked concept node.
					DTSEditorModuleEventManager.getInstance().fireModuleEvent(new DTSEditorModuleEvent(app.getComponentIID(tree), app.getTargetIID(tree),
							DTSEditorModuleEventType.TRANSFER_EVENT, new ConceptTransferable(org)));
					found.add(org);
					for (AbstractDetailsPanel tab : findAll(details, AbstractDetailsPanel.class))
						if (tab.getType() == DetailsPanel.Type.CONCEPT)
							found.add(tab.getFocus());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(found.get(0), found.get(1));

			// A namespace added in the editor shows in the Tree's namespace list without reconnecting.
			String added = "tissues" + System.currentTimeMillis();
			SwingUtilities.invokeAndWait(() -> {
				try {
					NamespaceQuery nq = DTSAppManager.getDtsQuery().getNamespaceQuery();
					int id = 32768;
					for (Namespace ns : nq.getNamespaces())
						id = Math.max(id, ns.getId() + 1);
					nq.addNamespace(new Namespace(added, id, "", nq.getAuthorities()[0], NamespaceType.THESAURUS, true, true));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			SwingUtilities.invokeAndWait(() -> { }); // the Tree reloads its namespaces on the event thread
			List<String> listed = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				for (JComboBox<?> combo : findAll(find(app.getContentPane(), TreeViewer.class), JComboBox.class))
					for (int i = 0; i < combo.getItemCount(); i++)
						listed.add(String.valueOf(combo.getItemAt(i)));
			});
			assertTrue(listed.contains(added), listed.toString());
		} finally {
			DTSAppManager.getDtsQuery().close();
			SwingUtilities.invokeAndWait(() -> DTSAppManager.getDtsQuery().close());
			app.dispose();
		}
	}

	/**
	 * A CodeSystem posted again as a new version while the editor is open: the Tree (all namespaces, no
	 * version) lists the root's children, the new one among them.
	 */
	@Test
	void theTreeShowsTheHierarchyOfANewVersion() throws Exception {
		String name = "shapes" + System.currentTimeMillis();
		postCodeSystem(name, 1, "<concept><code value=\"SQR\"/></concept>");
		DTSEditorApp app = openEditor();
		try {
			// The Tree opens on the first entry of its sorted list: choose All, as a user does.
			SwingUtilities.invokeAndWait(() -> {
				for (JComboBox<?> combo : findAll(find(app.getContentPane(), TreeViewer.class), JComboBox.class))
					for (int i = 0; i < combo.getItemCount(); i++)
						if (combo.getItemAt(i) == NamespaceEntry.ALL_ENTRY)
							combo.setSelectedIndex(i);
			});
			postCodeSystem(name, 2, "<concept><code value=\"SQR\"/></concept><concept><code value=\"TRI\"/></concept>");
			List<String> children = new ArrayList<String>();
			SwingUtilities.invokeAndWait(() -> {
				ApelTreeNode root = (ApelTreeNode) find(app.getContentPane(), ApelTree.class).getJTree().getModel().getRoot();
				for (ApelTreeNode namespace : root.getChildren())
					if (name.equals(((Namespace) namespace.getUserObject()).getName())) {
						namespace.buildChildren(); // what expanding a node does
						namespace.getChildren()[0].buildChildren();
						for (ApelTreeNode child : namespace.getChildren()[0].getChildren())
							children.add(((DTSConcept) child.getUserObject()).getCode());
					}
			});
			assertEquals(Arrays.asList("SQR", "TRI"), children);

			// ORG dropped in as the focus concept: choosing version 1, then Working, redraws the Tree.
			SwingUtilities.invokeAndWait(() -> {
				try {
					DTSQuery query = DTSAppManager.getDtsQuery();
					find(find(app.getContentPane(), TreeViewer.class), ConceptComboBox.class).setSelectedConcept(query.getNavQuery()
							.getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, query.getNamespaceQuery().findNamespaceByName(name).getId())[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals(Arrays.asList("SQR"), focusChildrenAtVersion(app, "1"));
			assertEquals(Arrays.asList("SQR", "TRI"), focusChildrenAtVersion(app, "Working"));
		} finally {
			DTSAppManager.getDtsQuery().close();
			SwingUtilities.invokeAndWait(() -> DTSAppManager.getDtsQuery().close());
			app.dispose();
		}
	}

	/** Chooses the version named in the Tree's version list, and gives the codes under the focus concept. */
	private static List<String> focusChildrenAtVersion(DTSEditorApp app, String version) throws Exception {
		List<String> children = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			TreeViewer tree = find(app.getContentPane(), TreeViewer.class);
			for (JComboBox<?> combo : findAll(tree, JComboBox.class))
				for (int i = 0; i < combo.getItemCount(); i++)
					if (combo.getItemAt(i) instanceof VersionEntry && ((VersionEntry) combo.getItemAt(i)).getVersion().getName().equals(version))
						combo.setSelectedIndex(i);
			ApelTreeNode root = (ApelTreeNode) find(tree, ApelTree.class).getJTree().getModel().getRoot();
			root.buildChildren();
			for (ApelTreeNode child : root.getChildren())
				children.add(((DTSConcept) child.getUserObject()).getCode());
		});
		return children;
	}

	/** Posts version v of the CodeSystem name, whose root ORG has the given concepts under it. */
	private static void postCodeSystem(String name, int v, String concepts) throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		HttpResponse<String> posted = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create("http://127.0.0.1:" + PORT + "/dtsserverws/fhir/CodeSystem"))
				.header("Content-Type", "application/fhir+xml")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("dts:dts-pass1".getBytes("UTF-8")))
				.POST(HttpRequest.BodyPublishers.ofString("<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/"
						+ name + "\"/><version value=\"" + v + "\"/><name value=\"" + name + "\"/><status value=\"active\"/>"
						+ "<content value=\"complete\"/><concept><code value=\"ORG\"/><display value=\"Organ\"/>"
						+ concepts + "</concept></CodeSystem>"))
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(201, posted.statusCode(), posted.body());
	}

	/** The editor, started with its settings in a folder of its own (-dir), connected. */
	private static DTSEditorApp openEditor() throws Exception {
		Path dir = Files.createTempDirectory("e2editor");
		Properties settings = new Properties();
		settings.setProperty("connecttype", "3");
		settings.setProperty("ejbHost", "127.0.0.1");
		settings.setProperty("ejbPort", Integer.toString(PORT));
		settings.setProperty("ejbInstance", "dtsjboss");
		settings.setProperty("ejbUser", "dts");
		settings.setProperty("ejbPwd", "dts-pass1");
		try (OutputStream out = new FileOutputStream(dir.resolve("dtseditor.xml").toFile())) {
			settings.storeToXML(out, null);
		}
		DTSEditorApp app = new DTSEditorApp(new String[] { "-dir:" + dir });
		SwingUtilities.invokeAndWait(() -> assertTrue(ConnectMgr.getInstance().doConnect(true)));
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { }); // the layout loads, then its components configure
		return app;
	}

	private static <T> T find(Container container, Class<T> type) {
		List<T> all = findAll(container, type);
		return all.isEmpty() ? null : all.get(0);
	}

	private static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> all = new ArrayList<T>();
		for (Component comp : container.getComponents()) {
			if (type.isInstance(comp))
				all.add(type.cast(comp));
			if (comp instanceof Container)
				all.addAll(findAll((Container) comp, type));
		}
		return all;
	}
}
