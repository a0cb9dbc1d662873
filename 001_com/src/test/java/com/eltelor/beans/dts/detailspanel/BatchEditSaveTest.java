/*
 * Drives the Details panels' tree managers and the association and property editors against a live
 * server. A code system posted once through the server's FHIR endpoint serves as a new namespace.
 * Some tests stage edits in a panel's tree as batch mode does, save them with ConceptUpdater or
 * TermUpdater, and read the result back through DTSQuery. Others build editors directly and
 * inspect the dialogs they open, the items their combos select and their buttons. Every test
 * shares the static query and namespace id that connect sets up, and most work on the first
 * concept root of that namespace.
 */
package com.eltelor.beans.dts.detailspanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.DTSEditorModuleMgrImpl;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Purpose;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Edits made in the Details tree in batch (Edit) mode, saved as Save saves them: through the
 * concept and term updaters, against the deployed server (see DeployedServerTest; the system
 * property dts.port names another port).
 */
class BatchEditSaveTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);
	/**
	 * Both are set once in connect and shared by every test; namespaceId is the id of the
	 * namespace made from the posted code system.
	 */
	private static DTSQuery query;
	private static int namespaceId;

	@BeforeAll
	static void connect() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			// Locally a closed port skips the whole class; with CI set the tests go on and then
			// fail against the absent server.
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		// The per-run name serves as the code system's name and as its URL suffix, and it is used
		// below to find the namespace.
		String name = "organs" + System.currentTimeMillis();
		// Posts a code system with one concept (code ORG, display Organ, with a definition), using
		// basic authentication as the dts admin. Status 201 is required, and the response body is
		// shown if the status differs.
		HttpResponse<String> posted = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create("http://127.0.0.1:" + PORT + "/dtsserverws/fhir/CodeSystem"))
				.header("Content-Type", "application/fhir+xml")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("dts:dts-pass1".getBytes("UTF-8")))
				.POST(HttpRequest.BodyPublishers.ofString("<CodeSystem xmlns=\"http://hl7.org/fhir\"><url value=\"http://example.org/"
						+ name + "\"/><version value=\"1\"/><name value=\"" + name + "\"/><status value=\"active\"/>"
						+ "<content value=\"complete\"/><concept><code value=\"ORG\"/><display value=\"Organ\"/>"
						+ "<definition value=\"A part\"/></concept></CodeSystem>")) // FHIR_Definition, the type added below
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(201, posted.statusCode(), posted.body());
		// Sets the shared connection and keeps its query for the direct reads and checks in the
		// tests.
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		query = DTSAppManager.getDtsQuery();
		NamespaceManager.getInstance().open(); // as the connection does
		namespaceId = query.getNamespaceQuery().findNamespaceByName(name).getId();
		// Loads the editor configuration from editor/dtseditor.xml and registers it in BeanContext
		// before any test builds a panel.
		ApelConfig config = new ApelConfig();
		config.setAppClass(DTSEditorApp.class);
		config.setConfigName("editor/dtseditor.xml");
		config.loadProperties();
		BeanContext.getInstance().setApelConfig(config);
	}

	@Test
	void aConceptRenamedAndGivenAPropertyIsSaved() throws Exception {
		// The namespace's first concept root, fetched without attributes.
		DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId)[0];
		// Counts the concept's properties before the edit, so the check below can expect exactly
		// one more.
		int properties = query.getDTSConceptQuery().findConceptById(org.getId(), namespaceId,
				ConceptAttributeSetDescriptor.ALL_ATTRIBUTES).getFetchedProperties().length;
		ConceptDetailsPanel panel = new ConceptDetailsPanel(new DTSEditorModuleMgrImpl(null), false, null, false);
		panel.setFocus(org);
		AbstractDetailTreeMgr mgr = panel.getTreeMgr();
		// Points editNode at the root node before updateAttribute stages the new name.
		mgr.editNode = mgr.getRootNode();
		mgr.updateAttribute("Organum");
		// Stages a property of type FHIR_Definition under the concept-properties group of the
		// tree.
		mgr.addAttribute(new DTSProperty(query.getDTSConceptQuery().findPropertyTypeByName("FHIR_Definition", namespaceId),
				"A body part"), DTSAttributeType.CONCEPT_PROPERTIES);

		// Saves the staged tree; the updater gets the original concept, the panel's focus and the
		// edited root node.
		new ConceptUpdater(org, false, null).update(query, panel.getFocus(), mgr.getRootNode());

		DTSConcept saved = query.getDTSConceptQuery().findConceptById(org.getId(), namespaceId,
				ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
		// Reads the concept again with all attributes and expects both the new name and one added
		// property.
		assertEquals("Organum", saved.getName());
		assertEquals(properties + 1, saved.getFetchedProperties().length);
	}

	@Test
	void aRenamedTermIsSaved() throws Exception {
		// A new term with a stamped name; the other constructor arguments are passed as shown.
		Term term = query.getTermQuery().addTerm(new Term("Cor" + System.currentTimeMillis(), -1, "", namespaceId));
		TermDetailsPanel panel = new TermDetailsPanel(new DTSEditorModuleMgrImpl(null), false, false);
		panel.setFocus(term);
		AbstractDetailTreeMgr mgr = panel.getTreeMgr();
		mgr.editNode = mgr.getRootNode();
		// The new name contains the old one, so the expected value below is built from
		// term.getName() as well.
		mgr.updateAttribute("Cordis " + term.getName());

		new TermUpdater(term).update(query, panel.getFocus(), mgr.getRootNode());

		assertEquals("Cordis " + term.getName(),
				query.getTermQuery().findTermById(term.getId(), namespaceId, TermAttributeSetDescriptor.NO_ATTRIBUTES).getName());
	}

	@Test
	void aTermsSavedSynonymShowsInItsDetails() throws Exception {
		Term term = query.getTermQuery().addTerm(new Term("Pulmo" + System.currentTimeMillis(), -1, "", namespaceId));
		DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId)[0];
		// Putting the term id in the type name keeps the name unique per run.
		// CONCEPT_WITH_SYNONYMOUS_TERM lets the type link the concept to the term as a synonym.
		AssociationType type = query.getAssociationQuery().addAssociationType(new AssociationType("Also Known As" + term.getId(),
				namespaceId, ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM, Purpose.ARBITRARY, "Also Known As"));
		TermDetailsPanel panel = new TermDetailsPanel(new DTSEditorModuleMgrImpl(null), false, false);
		panel.setFocus(term);
		AbstractDetailTreeMgr mgr = panel.getTreeMgr();
		// Stages the synonym under the term's inverse synonyms, without setting editNode.
		mgr.addAttribute(new Synonym(org, type, term, false), DTSAttributeType.INVERSE_SYNONYMS);

		new TermUpdater(term).update(query, panel.getFocus(), mgr.getRootNode());

		// Focusing the term again and reading the panel's focus checks that exactly one synonym is
		// now fetched with the term.
		panel.setFocus(term);
		assertEquals(1, ((Term) panel.getFocus()).getFetchedSynonyms().length);
	}

	/** An inverse association being modified whose editable end took a term, then its concept again, asks before closing. */
	@Test
	void aModifiedAssociationWithoutItsOtherEndAsksBeforeClosing() throws Exception {
		DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId)[0];
		DTSConcept part = new DTSConcept("Pars", namespaceId);
		Term term = new Term("Membrum", -1, "", namespaceId);
		AssociationEditor editor = new AssociationEditor(new DTSEditorModuleMgrImpl(null), true, null);
		// An association of type Parent Of from the namespace's root concept to an unsaved
		// concept, opened in the editor for modification.
		editor.setAssociation(new ConceptAssociation(org,
				query.getAssociationQuery().findAssociationTypeByName("Parent Of", namespaceId), part), true);
		editor.setFromItemCbo(term, true); // as drops on the from end do; the term clears the concept at the to end
		// Puts the root concept back at the from end, while the to end stays cleared by the term
		// set above.
		editor.setFromItemCbo(org, true);
		List<String> asked = new ArrayList<String>();
		// The Swing timer fires on the event thread every 100 ms while onCancel waits there. It
		// records the title of each showing dialog and disposes the dialog.
		Timer answer = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					asked.add(((JDialog) w).getTitle());
					w.dispose(); // no answer: the editor stays open
				}
		});
		answer.start();
		try {
			// onCancel runs on the event thread, and the question it asks is closed by the timer.
			SwingUtilities.invokeAndWait(editor::onCancel);
		} finally {
			// The timer is stopped even if onCancel throws, so it does not go on closing dialogs
			// in later tests.
			answer.stop();
		}
		// Exactly one dialog must have shown, and that dialog is the question asked before
		// closing.
		assertEquals(1, asked.size());
	}

	/** A change of the current local namespace leaves the property and association editors on their concept. */
	@Test
	void editorsKeepTheirConceptWhenTheLocalNamespaceChanges() throws Exception {
		DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId)[0];
		PropertyEditor properties = new PropertyEditor(new DTSEditorModuleMgrImpl(null), PropertyEditor.CONCEPT_TYPES, null);
		properties.setPropObject(org, false);
		AssociationEditor associations = new AssociationEditor(new DTSEditorModuleMgrImpl(null), true, null);
		associations.setFromItemCbo(org, false);
		// The event is built with only its type set to a change of the current local namespace.
		DTSEditorModuleEvent changed = new DTSEditorModuleEvent(null, null, DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT, null);
		properties.eventOccurred(changed);
		associations.eventOccurred(changed);
		// Each editor must still have a combo anywhere in its component tree that selects the
		// concept.
		assertTrue(selects(properties, org));
		assertTrue(selects(associations, org));
	}

	/** Restore after the editable end of an association being modified took a term puts back its type, not the first one listed. */
	@Test
	void restoreAfterATermWasDroppedPutsBackTheType() throws Exception {
		DTSConcept org = query.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId)[0];
		// The test uses a type other than the first one listed, so the check below can tell a
		// restored type from the first entry.
		AssociationType zone = query.getAssociationQuery().addAssociationType(new AssociationType("Zone Of", namespaceId,
				ItemsConnected.CONCEPTS, Purpose.ARBITRARY, "In Zone")); // listed after Parent Of
		AssociationEditor editor = new AssociationEditor(new DTSEditorModuleMgrImpl(null), true, null);
		editor.setAssociation(new ConceptAssociation(org, zone, new DTSConcept("Pars", namespaceId)), true);
		editor.setFromItemCbo(new Term("Membrum", -1, "", namespaceId), true);
		// Clicks every button labelled Restore in the editor.
		for (JButton restore : buttons(editor, "Restore"))
			restore.doClick();
		// The editor's type combo is expected to select an entry equal to one that wraps zone.
		assertTrue(selects(editor, new AssociationTypeEntry(zone)));
	}

	/**
	 * Searches depth-first and collects each button whose text matches. A matching button is not
	 * searched inside, but every other container is.
	 */
	private static List<JButton> buttons(Container container, String text) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component c : container.getComponents())
			if (c instanceof JButton && text.equals(((JButton) c).getText()))
				found.add((JButton) c);
			else if (c instanceof Container)
				found.addAll(buttons((Container) c, text));
		return found;
	}

	/**
	 * Returns true at the first combo anywhere below container whose selected item equals item.
	 * Because && binds tighter than ||, a combo that does not match is still searched as a
	 * container.
	 */
	private static boolean selects(Container container, Object item) {
		for (Component c : container.getComponents())
			if (c instanceof JComboBox && item.equals(((JComboBox<?>) c).getSelectedItem())
					|| c instanceof Container && selects((Container) c, item))
				return true;
		return false;
	}
}
