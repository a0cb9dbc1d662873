/*
 * Sets up one namespace with three concepts once, in content, and keeps the query handle, the
 * namespace and the server's Lung concept in static fields that every test reads, so content must
 * run before any test. Most tests make their own subsets through build, which saves a builder
 * expression and has the server build it. They then check the members, a comparison, an export
 * file or a closed dialog. Swing work runs on the event thread through invokeAndWait, so the
 * assertions after it see finished results.
 */
package com.eltelor.beans.dts.subset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.subset.export.FileSubsetDataExporter;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.SETreeEditorModel;
import com.eltelor.beans.dts.subset.builder.node.NamespaceFilterNode;
import com.eltelor.beans.dts.subset.export.SubsetExportModel;
import com.eltelor.beans.dts.subset.export.SubsetExportWizard;
import com.eltelor.common.modules.ModuleFinder;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor's subset jobs on the deployed server (port from dts.port), through the editor's own
 * connection (DTSAppManager): an expression built with the builder's model is saved and built, two
 * subsets are compared, a subset is exported through the export wizard's file plug-in, and the
 * subset action dialog is confirmed or cancelled. Skipped only outside CI when no server answers.
 */
class SubsetJobsTest {

	/**
	 * Read from the dts.port system property, falling back to 8080 when it is unset or not a
	 * number.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);
	/**
	 * Filled by content and used by build and by the tests for every server call they make
	 * directly.
	 */
	private static DTSQuery q;
	private static Namespace ns;
	/**
	 * The Lung concept as returned by addConcept, whose server id and name build puts into the
	 * exclusion filter.
	 */
	private static DTSConcept lung;

	@BeforeAll
	static void content() throws Exception {
		// Probes the port with a two-second timeout. When nothing answers, the assumption aborts
		// the whole class outside CI. In CI (CI set in the environment) the assumption passes and
		// the server calls below fail the run instead.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		// Must come before getDtsQuery, so the query handle it returns points at this server.
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		q = DTSAppManager.getDtsQuery();
		// The millisecond suffix gives each run a namespace name of its own, so runs against the
		// same server don't meet earlier namespaces or the subsets named after them; the first
		// authority the server lists owns it.
		ns = new Namespace("Organs " + System.currentTimeMillis(), 0, null, q.getNamespaceQuery().getAuthorities()[0],
				NamespaceType.THESAURUS, true, true);
		q.getNamespaceQuery().addNamespace(ns);
		// Keeps the concept object the server returns for Lung, since the exclusion needs its
		// server id.
		for (String name : new String[] { "Heart", "Lung", "Liver" }) {
			DTSConcept c = q.getThesaurusQuery().addConcept(new DTSConcept(name, ns.getId()));
			if (name.equals("Lung")) lung = c;
		}
		NamespaceManager.getInstance().open();
	}

	/** A subset of the namespace built from the builder's model, with Lung excluded when asked. */
	private static Subset build(String name, boolean withoutLung) throws Exception {
		// The subset name starts with the namespace name, which keeps it unique per run and lets
		// the wizard test find its dialog by title.
		Subset subset = new Subset(0, ns.getName() + " " + name, ns.getAuthority());
		subset.setWritable(true);
		// Reassigned to the server's copy, so the id used for the Working version and for build is
		// the stored one.
		subset = q.getSubsetQuery().add(subset);
		SETreeEditorModel model = new SETreeEditorModel(subset, q.getSubsetQuery().findVersionByName("Working",
				subset.getId(), new VersionAttributeSetDescriptor("subset")), true);
		SENamespaceFilter filter = new SENamespaceFilter();
		filter.setNamespaceId(ns.getId());
		filter.setNamespaceName(ns.getName());
		// The returned node is the parent the exclusion hangs under.
		NamespaceFilterNode node = model.addNamespaceFilter(filter);
		// With withoutLung false only the namespace filter is saved, and the subset takes all
		// three concepts.
		if (withoutLung) {
			SEExcludeFilter exclude = new SEExcludeFilter();
			exclude.setNamespaceId(ns.getId());
			SEConcept excluded = new SEConcept();
			excluded.setNamespaceId(ns.getId());
			excluded.setId(lung.getId());
			excluded.setName(lung.getName());
			// The exclusion is an exclude filter under the namespace node holding a concept filter
			// for Lung.
			model.addConceptFilter(model.addExcludeFilter(node, exclude), excluded);
		}
		// Saved before build, because build receives only the subset id and so can use only what
		// is stored.
		model.saveExpression(null);
		// A false from build fails the calling test here rather than at its later member checks.
		assertTrue(q.getSubsetQuery().build(subset.getId()));
		return subset;
	}

	/**
	 * Sorted so the checks don't depend on the order in which the server returns members.
	 */
	private static List<String> names(List<DTSConcept> concepts) {
		return concepts.stream().map(DTSConcept::getName).sorted().collect(Collectors.toList());
	}

	/** The exclusion holds in the built members; a filter over all namespaces with no condition is refused. */
	@Test
	void buildsTheBuildersExpression() throws Exception {
		Subset subset = build("without lung", true);
		// Heart, Lung and Liver minus the excluded Lung leaves Heart and Liver.
		assertEquals(Arrays.asList("Heart", "Liver"), names(Arrays.asList(q.getSubsetQuery().fetchConcepts(subset.getId()))));

		Subset empty = new Subset(0, ns.getName() + " all namespaces", ns.getAuthority());
		empty.setWritable(true);
		int id = q.getSubsetQuery().add(empty).getId();
		SETreeEditorModel model = new SETreeEditorModel(q.getSubsetQuery().fetch(id),
				q.getSubsetQuery().findVersionByName("Working", id, new VersionAttributeSetDescriptor("subset")), true);
		SENamespaceFilter all = new SENamespaceFilter();
		// An id of -1 makes this the filter over all namespaces; nothing is added under it, and
		// saving such an expression still succeeds while build refuses it.
		all.setNamespaceId(-1);
		model.addNamespaceFilter(all);
		model.saveExpression(null);
		Exception refused = assertThrows(Exception.class, () -> q.getSubsetQuery().build(id));
		// String.valueOf turns a null message into the text null, so the check fails with a
		// message instead of a NullPointerException.
		assertTrue(String.valueOf(refused.getMessage()).contains("No filter is found under ALL Namespace"), refused.getMessage());
	}

	/** The expression of a subset the server no longer holds (deleted since it was read) is refused, not opened without its tree. */
	@Test
	void expressionOfASubsetNoLongerOnTheServerIsRefused() throws Exception {
		// The test relies on no subset with id Integer.MAX_VALUE existing on the server; an empty
		// expression and a Working version dated now give the model every input it takes.
		Subset gone = new Subset(Integer.MAX_VALUE, ns.getName() + " gone", ns.getAuthority());
		gone.setExpressionObject(new TSubsetExpression());
		ContentVersion working = new ContentVersion("Working", 1, gone.getId(), ContentType.SUBSET, new Date());
		assertThrows(RuntimeException.class, () -> new SETreeEditorModel(gone, working, true));
	}

	@Test
	void comparesTwoSubsets() throws Exception {
		// Worked: Heart, Lung and Liver against Heart and Liver gives Lung in the first list and
		// nothing in the second.
		List<List<DTSConcept>> diff = new SubsetCompare().compare(build("all", false), null, build("but lung", true), null);
		assertEquals(Arrays.asList("Lung"), names(diff.get(0)));
		assertEquals(Arrays.asList(), names(diff.get(1)));
	}

	/** The wizard's format list finds the file plug-in, which writes one line per member. */
	@Test
	void exportsToAFile(@TempDir Path dir) throws Exception {
		// Exactly one exporter module must be found under this package name, and it must be the
		// file exporter, or the cast fails.
		List<?> plugins = new ModuleFinder().find(new String[] { "com.eltelor.modules.dts.subset.export" }, SubsetDataExporter.class);
		assertEquals(1, plugins.size());
		FileSubsetDataExporter exporter = (FileSubsetDataExporter) plugins.get(0);
		Path file = dir.resolve("subset.txt");
		exporter.setFilePath(file.toString());
		// The exported subset excludes Lung, so two members are written.
		exporter.export(new SubsetExportModel(build("to export", true)).getConcepts());
		List<String> lines = Files.readAllLines(file);
		// Three lines: the first is left unchecked, and each of the other two holds one member,
		// with its name in the second tab-separated field.
		assertEquals(3, lines.size());
		assertEquals(Arrays.asList("Heart", "Liver"),
				lines.subList(1, 3).stream().map(l -> l.split("\t")[1]).sorted().collect(Collectors.toList()));
	}

	/** The open export wizard hears the connection closing and closes its dialog. */
	@Test
	void exportWizardClosesWithTheConnection() throws Exception {
		Subset subset = build("wizard", false);
		// invokeAndWait waits until the wizard is shown on the event thread, so the dialog exists
		// before the connection listener is fetched and fired.
		SwingUtilities.invokeAndWait(() -> new SubsetExportWizard(new SubsetExportModel(subset)).show());
		// The test expects the connection manager to hold a listener by now, and fires it as a
		// closing connection would.
		DtsConnectionListener listener = ConnectMgr.getInstance().getConnectionListener();
		assertNotNull(listener);
		SwingUtilities.invokeAndWait(() -> listener.connectionClosing(null));
		// A disposed dialog is no longer displayable, while a merely hidden one still is, so the
		// check shows that the one dialog with this subset's title was closed.
		List<Window> dialogs = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog
				&& ("Export Subset: " + subset.getName()).equals(((JDialog) w).getTitle())).collect(Collectors.toList());
		assertEquals(1, dialogs.size());
		assertFalse(dialogs.get(0).isDisplayable());
	}

	/** The subset action dialog completes with 0 on OK and with 1 on Cancel. */
	@Test
	void actionDialogTellsOkFromCancel() throws Exception {
		// Filled on the event thread and read only after invokeAndWait returns, so all clicks have
		// finished by then.
		List<Integer> results = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			SubsetActionPanel panel = new SubsetActionPanel(new Subset(0, "Actions", null));
			// Records the panel's result each time the listener fires, giving one entry per click.
			panel.addApelPanelListener(() -> results.add(panel.getResult()));
			// OK is clicked before Cancel, so the expected list is 0 then 1.
			for (String text : new String[] { "OK", "Cancel" })
				buttons(panel).filter(b -> b.getText().equals(text)).forEach(JButton::doClick);
		});
		assertEquals(Arrays.asList(0, 1), results);
	}

	private static Stream<JButton> buttons(Container c) {
		// The JButton check comes first because a JButton is itself a Container; other containers
		// are searched recursively, so buttons inside nested panels are found too.
		return Arrays.stream(c.getComponents()).flatMap(x -> x instanceof JButton ? Stream.of((JButton) x)
				: x instanceof Container ? buttons((Container) x) : Stream.empty());
	}
}
