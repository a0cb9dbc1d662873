/*
 * Checks that a concept whose property value changed between versions comes back in both states,
 * first through the client query API and then through the editor's Concept History panel, fed by
 * the transfers that a drop would hand it. The two server tests call serverIsUp first, so a closed
 * port skips them outside CI rather than failing them. The panel checks walk the Swing component
 * tree with find and read the history tree's cells through assertHeld. A third test only builds
 * the panel under Nimbus, with a module manager that fails on any call.
 */
package com.eltelor.dts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.DTSEditorModuleMgrImpl;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.modules.version.VersionHistoryPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * The history that the editor's Concept History window shows: a concept whose property changed
 * between two published versions comes back in both states, against the server of DeployedServerTest
 * (port from the system property dts.port).
 */
class ConceptHistoryServerTest {

	/**
	 * Integer.getInteger gives 8080 when dts.port is unset or does not parse as an integer.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void returnsAConceptAsItWasInEachVersion() throws Exception {
		// Probing comes before the connection is built, so a missing server skips the test instead
		// of erroring inside the constructor.
		serverIsUp();
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		try {
			DTSQuery query = new DTSQuery(conn);
			// The millisecond suffix gives each run a fresh namespace name on a server that keeps
			// earlier runs; the later calls read the id through ns.getId() after addNamespace.
			Namespace ns = new Namespace("History " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
					NamespaceType.THESAURUS, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			DTSPropertyType note = query.getThesaurusQuery().addPropertyType(
					new DTSPropertyType("Note", ns.getId(), PropertyValueSize.INDEXABLE, ModifiesItemType.CONCEPT, true));
			DTSConcept red = query.getThesaurusQuery().addConcept(new DTSConcept("Red", ns.getId()));
			DTSProperty warm = new DTSProperty(note, "warm");
			query.getThesaurusQuery().addProperty(red, warm);
			// The start date for findConceptHistory is taken just before version 1 is published,
			// so the history covers both version 1 and version 2.
			Date first = new Date();
			query.getNamespaceQuery().addVersion(new ContentVersion("1", -1, "", ns.getId(), first));
			// The pause puts the update and version 2 at a later time than version 1.
			Thread.sleep(50);
			query.getDTSConceptQuery().updateProperty(red, warm, new DTSProperty(note, "cool"));
			query.getNamespaceQuery().addVersion(new ContentVersion("2", -1, "", ns.getId(), new Date()));

			// The call gets a copy of the shared ALL_ATTRIBUTES descriptor, not the constant
			// itself.
			ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor) ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
			OntylogConcept[] history = query.getDTSConceptQuery().findConceptHistory(red.getId(), ns.getId(), first, casd);
			// Every returned concept's properties are flattened into one comma-joined string, such
			// as "warm,cool"; only the presence of each value is checked, not its order or which
			// concept holds it.
			String values = Arrays.stream(history).flatMap(c -> Arrays.stream(c.getFetchedProperties()))
					.map(DTSProperty::getValue).collect(Collectors.joining(","));
			assertTrue(values.contains("warm") && values.contains("cool"), values);
		} finally {
			// Closing in finally also runs when an assertion fails.
			conn.close();
		}
	}

	/**
	 * The Concept History window (columns newest first: Working, then "1") shows a property value written
	 * in Working after version 1 was published in Working alone, and the value it replaced in version 1,
	 * and shows them again when the concept is dropped a second time, with the concept dropped before
	 * it still listed.
	 */
	@Test
	void historyWindowShowsEachValueInTheVersionsThatHoldIt() throws Exception {
		serverIsUp();
		// The connection settings are set on DTSAppManager itself, and getDtsQuery then uses them,
		// so this state outlives the test.
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery query = DTSAppManager.getDtsQuery();
		Namespace ns = new Namespace("Tastes " + System.currentTimeMillis(), -1, null, new Authority("Local", 1),
				NamespaceType.THESAURUS, true, true);
		query.getNamespaceQuery().addNamespace(ns);
		// The manager opens only after addNamespace, so the new namespace already exists when it
		// opens.
		NamespaceManager.getInstance().open(); // as the connection does
		DTSPropertyType taste = query.getThesaurusQuery().addPropertyType(
				new DTSPropertyType("Taste", ns.getId(), PropertyValueSize.INDEXABLE, ModifiesItemType.CONCEPT, true));
		DTSConcept honey = query.getThesaurusQuery().addConcept(new DTSConcept("Honey", ns.getId()));
		DTSProperty sweet = new DTSProperty(taste, "sweet");
		query.getThesaurusQuery().addProperty(honey, sweet);
		// Version 1 is published while the value is "sweet"; the update below happens after it, so
		// "honeyed" exists only in Working.
		query.getNamespaceQuery().addVersion(new ContentVersion("1", -1, "", ns.getId(), new Date()));
		Thread.sleep(50);
		query.getDTSConceptQuery().updateProperty(honey, sweet, new DTSProperty(taste, "honeyed"));

		// Lemon is added after the update and dropped before Honey, which gives the expected list
		// order "Lemon;Honey;".
		DTSConcept lemon = query.getThesaurusQuery().addConcept(new DTSConcept("Lemon", ns.getId()));

		VersionHistoryPanel panel = new VersionHistoryPanel(new DTSEditorModuleMgrImpl(null));
		// importData is called directly, as a drop onto the panel would call it.
		panel.getTransferHandler().importData(panel, new ConceptTransferable(lemon));
		panel.getTransferHandler().importData(panel, new ConceptTransferable(honey));
		// After Honey is dropped, "honeyed" must be marked only in the first (Working) column and
		// "sweet" only in the second (version 1).
		assertHeld(panel);

		// dropped again, as a fresh copy of the concept shown: the window shows its history again
		DTSConcept again = query.getDTSConceptQuery().findConceptById(honey.getId(), ns.getId(),
				ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
		// The re-fetched copy carries no attributes; the import must still return true and rebuild
		// the same history.
		assertTrue(panel.getTransferHandler().importData(panel, new ConceptTransferable(again)));
		assertHeld(panel);
		ConceptComboBox combo = find(panel, ConceptComboBox.class);
		String listed = "";
		for (int i = 0; i < combo.getItemCount(); i++)
			listed += combo.getItemAt(i) + ";";
		// The expected string shows that the second Honey drop added no second entry, and that
		// Lemon is still listed first.
		assertEquals("Lemon;Honey;", listed);
	}

	/**
	 * On a GNOME desktop the editor takes the GTK look, a Synth look like Nimbus, whose panels listen to
	 * themselves from their first moment: the Concept History window still opens with its history table.
	 */
	@Test
	void historyWindowOpensUnderASynthLook() throws Exception {
		// The look and feel is global to UIManager, so the current one is saved here and put back
		// in finally for the tests that follow.
		LookAndFeel look = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new NimbusLookAndFeel());
		try {
			// Every call on this proxy throws an AssertionError naming the method and its first
			// argument, with the last argument as the cause; any use of the manager while the
			// panel is built therefore fails the test.
			DTSEditorModuleMgr mgr = (DTSEditorModuleMgr) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DTSEditorModuleMgr.class }, (proxy, method, args) -> {
						throw new AssertionError(method.getName() + ": " + args[0], (Throwable) args[args.length - 1]);
					});
			// Building the panel under Nimbus must succeed, and the panel must contain a history
			// tree.
			assertNotNull(find(new VersionHistoryPanel(mgr), JTree.class));
		} finally {
			UIManager.setLookAndFeel(look);
		}
	}

	/**
	 * Each tree row is turned into a string of one mark per column: "-" when the cell's value
	 * equals Color.white and "x" otherwise, keyed by the row's node text. For example, "Taste:
	 * honeyed" mapped to "x-" means the value is held in the first column but not the second. The
	 * tree's model is read as a TableModel.
	 */
	private static void assertHeld(VersionHistoryPanel panel) {
		JTree tree = find(panel, JTree.class);
		Map<String, String> held = new HashMap<>();
		// getRowCount is read again on each pass, so rows that appear when a row is expanded are
		// visited too.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
			TableModel columns = (TableModel) tree.getModel();
			String cells = "";
			for (int col = 0; col < columns.getColumnCount(); col++)
				cells += Color.white.equals(columns.getValueAt(row, col)) ? "-" : "x";
			// Two rows with the same node text share one key, and the later row's marks win.
			held.put(tree.getPathForRow(row).getLastPathComponent().toString(), cells);
		}
		// The whole map is the failure message, so a miss shows every row that was read.
		assertEquals("x-", held.get("Taste: honeyed"), held.toString());
		assertEquals("-x", held.get("Taste: sweet"), held.toString());
	}

	/**
	 * The probe waits up to 2000 ms. When it fails, the test is skipped unless the CI variable is
	 * set; with CI set the test runs on and fails at its first server call.
	 */
	private static void serverIsUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
	}

	/**
	 * Searches depth-first in component order and returns the first component of the given type,
	 * or null when there is none. A matching component is returned without looking inside it.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
