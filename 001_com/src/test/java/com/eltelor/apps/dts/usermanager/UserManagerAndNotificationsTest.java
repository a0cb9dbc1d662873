/*
 * Exercises user and role administration through UserManagementQuery on a running server, and then
 * the notifications dialog and the admin-only menu items of two editor modules. Names of roles,
 * namespaces and receivers carry a millisecond stamp, so reruns against the same server do not
 * collide, and finally blocks remove the users, roles and listener targets that were added. The
 * last two tests go through DTSAppManager's shared static connection, so each one closes that
 * query and clears its parameters before it returns. Private helpers walk Swing component trees to
 * find fields, buttons and combo items, and to click a button and read the message it shows.
 */
package com.eltelor.apps.dts.usermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.DTSEditorModuleMgrImpl;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule.UsageType;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.common.UserManagementQuery;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespacePermissionItem;
import com.eltelor.dtsserver.types.TUserRole;
import com.eltelor.modules.dts.editor.DTSNotificationsConfigModule;
import com.eltelor.modules.dts.editor.DTSUserManagerModule;
import com.eltelor.modules.dts.editor.notifiersconfig.ConfigNotifiersJDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user manager's calls to the server, the notifications window and the admin-only menu items,
 * against the server of DeployedServerTest (port from the system property dts.port). The second
 * application-server login e8user (role apelondts only) is added by .ci/run.
 */
class UserManagerAndNotificationsTest {

	private static final String HOST = "127.0.0.1";
	/**
	 * Integer.getInteger reads the system property and falls back to 8080 when the property is
	 * unset or not an integer.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);
	/**
	 * Serves both as the user name passed to addUser and grantRole and as the login of the second
	 * connection.
	 */
	private static final String USER = "e8user";
	private static final String PASSWORD = "e8user-pass1";

	@BeforeAll
	static void serverIsUp() {
		// Probes the port with a two-second connect. If that fails, the whole class is skipped
		// locally, but when the CI variable is set the assumption holds and the tests go on to
		// fail against the absent server.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + HOST + ":" + PORT);
		}
	}

	/**
	 * Each call opens its own connection under the given login, and the callers close it in their
	 * finally blocks.
	 */
	private static ServerConnectionEJB connect(String user, String password) {
		return new ServerConnectionEJB(HOST, PORT, "dtsjboss", user, password);
	}

	private static Namespace addNamespace(DTSQuery query, String name) throws Exception {
		// The namespace is created with id -1, and the tests then use the returned object's
		// getId() for permissions and concepts.
		Namespace ns = new Namespace(name, -1, null, new Authority("Local", 1), NamespaceType.THESAURUS, true, true);
		query.getNamespaceQuery().addNamespace(ns);
		return ns;
	}

	/**
	 * Pairs one namespace id with one permission level, which is the unit that a TUserRole lists
	 * in getNamespacePermissions.
	 */
	private static TNamespacePermissionItem permission(Namespace ns, TNamespacePermission permission) {
		TNamespacePermissionItem item = new TNamespacePermissionItem();
		item.setNamespaceId(ns.getId());
		item.setPermission(permission);
		return item;
	}

	/** A user added and given a role logs on with the role's rights: a write where it has none is refused. */
	@Test
	void aUserGivenARoleWritesOnlyWhereTheRoleLetsIt() throws Exception {
		ServerConnectionEJB admin = connect("dts", "dts-pass1");
		ServerConnectionEJB login = null;
		// The stamp keeps the role and namespace names apart from those left by earlier runs.
		String stamp = "" + System.currentTimeMillis();
		String role = "E8_WRITER_" + stamp;
		// All administration goes through the admin connection, which has to stay open until the
		// finally block has removed the role and the user.
		UserManagementQuery users = new DTSQuery(admin).getUserManagementQuery();
		try {
			Namespace granted = addNamespace(new DTSQuery(admin), "Granted " + stamp);
			Namespace withheld = addNamespace(new DTSQuery(admin), "Withheld " + stamp);
			users.addUser(USER);
			TUserRole writer = new TUserRole();
			writer.setName(role);
			writer.setDescription("writes one namespace");
			// The role may write in one namespace and only read the other, so the concept add
			// below succeeds in the first namespace and is refused in the second.
			writer.getNamespacePermissions().add(permission(granted, TNamespacePermission.NAMESPACE_WRITE));
			writer.getNamespacePermissions().add(permission(withheld, TNamespacePermission.NAMESPACE_READ));
			users.saveUserRoleObject(writer);
			users.grantRole(USER, role);
			// Checks that the grant is the user's only role, so any rights seen after logging on
			// come from this role alone.
			assertEquals(List.of(role), users.findAssignedUserRoles(USER));

			// A second connection logs on as the new user, so the server judges the user's rights
			// and not the admin's.
			login = connect(USER, PASSWORD);
			DTSQuery asUser = new DTSQuery(login);
			assertFalse(asUser.getUserManagementQuery().isCallerAdmin());
			assertNotNull(asUser.getThesaurusQuery().addConcept(new DTSConcept("Apple", granted.getId())));
			// Adding a concept to the read-only namespace must be refused with a DTSException.
			assertThrows(DTSException.class,
					() -> asUser.getThesaurusQuery().addConcept(new DTSConcept("Pear", withheld.getId())));
		} finally {
			// Runs even after a failed assertion: the role is removed before the user, and login
			// is still null if the failure came before logging on.
			users.removeUserRole(role);
			users.removeUser(USER);
			if (login != null) login.close();
			admin.close();
		}
	}

	/** A role's description and permissions are changed (a write raised to manage), then the role is deleted. */
	@Test
	void aRoleIsEditedAndDeleted() throws Exception {
		ServerConnectionEJB admin = connect("dts", "dts-pass1");
		String stamp = "" + System.currentTimeMillis();
		String role = "E8_EDITED_" + stamp;
		UserManagementQuery users = new DTSQuery(admin).getUserManagementQuery();
		try {
			Namespace ns = addNamespace(new DTSQuery(admin), "Edited " + stamp);
			TUserRole first = new TUserRole();
			first.setName(role);
			first.setDescription("first");
			first.getNamespacePermissions().add(permission(ns, TNamespacePermission.NAMESPACE_WRITE));
			users.saveUserRoleObject(first);
			users.addUser(USER);
			users.grantRole(USER, role);

			// Reads the saved role back and edits that copy, so the checks below cover a full
			// round trip through the server.
			TUserRole edited = users.findUserRoleObject(role);
			edited.setDescription("second");
			edited.getAdminPermissions().add(TAdminPermission.SUBSET_ADMIN);
			// Finds the namespace's permission item by id and raises it from write to manage;
			// get() throws if the item is absent.
			edited.getNamespacePermissions().stream().filter(i -> i.getNamespaceId() == ns.getId()).findFirst().get()
					.setPermission(TNamespacePermission.NAMESPACE_MANAGE);
			users.saveUserRoleObject(edited);
			TUserRole saved = users.findUserRoleObject(role);
			assertEquals("second", saved.getDescription());
			// The role had no admin permissions before this edit, so exactly the one just added is
			// expected.
			assertEquals(List.of(TAdminPermission.SUBSET_ADMIN), saved.getAdminPermissions());
			assertEquals(TNamespacePermission.NAMESPACE_MANAGE, saved.getNamespacePermissions().stream()
					.filter(i -> i.getNamespaceId() == ns.getId()).findFirst().get().getPermission());

			// After deletion the role must be gone by name, gone from the wildcard listing, and
			// gone from the user it was granted to.
			users.removeUserRole(role);
			assertNull(users.findUserRoleObject(role));
			assertFalse(users.findUserRoles("*").contains(role));
			assertEquals(List.of(), users.findAssignedUserRoles(USER));
		} finally {
			// Removing the role a second time covers the case where the test failed before it
			// reached the deletion.
			users.removeUserRole(role);
			users.removeUser(USER);
			admin.close();
		}
	}

	/**
	 * In the notifications window a receiver on 127.0.0.1 is added as a target and subscribed to
	 * NAMESPACE_CREATE; its subscription, which has no namespace, takes a new retry count; a new
	 * namespace is posted to it.
	 */
	@Test
	void theNotificationsWindowSubscribesAReceiverToNewNamespaces() throws Exception {
		// A real display is needed because the dialog is built and its buttons are clicked.
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		// A thread-safe list, because the HTTP server's handler threads add to it while the test
		// thread reads it.
		List<String> received = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer receiver = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
		receiver.createContext("/", ex -> {
			// Stores each request body as UTF-8 text and answers 200; the length -1 means the
			// response has no body.
			received.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		receiver.start();
		String url = "http://" + HOST + ":" + receiver.getAddress().getPort() + "/e8";
		// Sets the shared connection that DTSAppManager.getDtsQuery uses, which both the dialog
		// and the namespace add below go through.
		DTSAppManager.setConnectionParameters(HOST, PORT, "dtsjboss", "dts", "dts-pass1");
		// The DAO reads and changes the saved subscriptions directly, apart from the dialog, so
		// the test can check and edit what the dialog stored.
		DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
		try {
			// The dialog's first tabbed pane holds the targets tab at index 0 and the listeners
			// tab at index 1.
			JTabbedPane tabs = find(new ConfigNotifiersJDialog(), JTabbedPane.class).get(0);
			Container targets = (Container) tabs.getComponentAt(0);
			// The first two editable fields of the targets tab take the receiver's URL and its
			// display name.
			List<JTextField> targetFields = editableFields(targets);
			targetFields.get(0).setText(url);
			targetFields.get(1).setText("E8 receiver");
			assertEquals("Listener target successfully created for: " + url, answer(button(targets, "Add New Listener Target")));

			Container listeners = (Container) tabs.getComponentAt(1);
			// The first combo picks the event type and the second picks the target; select matches
			// an item by the end of its text.
			List<JComboBox> combos = find(listeners, JComboBox.class);
			select(combos.get(0), "NAMESPACE_CREATE");
			select(combos.get(1), url);
			// The second editable field of the listeners tab takes the retry count 2, which the
			// DAO raises to 3 below.
			editableFields(listeners).get(1).setText("2");
			assertEquals("Listener successfully created.", answer(button(listeners, "Add New Listener")));

			// Finds the saved subscription by its URL; get() throws if the dialog saved none.
			TDtsListener subscription = dao.findAllListeners().stream().filter(l -> url.equals(l.getListenerUrl()))
					.findFirst().get();
			subscription.setRetryCount(3);
			dao.updateListener(subscription);
			assertEquals(3, dao.findAllListeners().stream().filter(l -> url.equals(l.getListenerUrl()))
					.findFirst().get().getRetryCount());

			String name = "Heard " + System.currentTimeMillis();
			// Creating a namespace must post exactly one message to the receiver. The received
			// list is read right after the add, and it is printed if the count differs.
			addNamespace(DTSAppManager.getDtsQuery(), name);
			assertEquals(1, received.size(), received.toString());
			assertTrue(received.get(0).startsWith("<DtsNamespaceCreatedMessage>") && received.get(0).contains(name));
		} finally {
			receiver.stop(0);
			// Deletes every listener target whose URL is this receiver's, so the server keeps none
			// from this run.
			dao.findAllListenerTargets().stream().filter(t -> url.equals(t.getListenerUrl()))
					.forEach(t -> dao.deleteListenerTarget(t.getListenerId()));
			// Closes the shared query on the event thread and then on this thread, and clears the
			// parameters so later tests start without a connection.
			SwingUtilities.invokeAndWait(DTSAppManager::closeQuery);
			DTSAppManager.closeQuery();
			DTSAppManager.setConnectionParameters(null, -1, null, null, null);
		}
	}

	/** The notifications and user manager menu items are enabled for the admin login only. */
	@Test
	void onlyAnAdministratorIsOfferedTheNotificationsAndTheUserManager() throws Exception {
		// A manager built with null is enough to initialise both modules in LAYOUT usage and to
		// get their menu items.
		DTSEditorModuleMgrImpl manager = new DTSEditorModuleMgrImpl(null);
		DTSNotificationsConfigModule notifications = new DTSNotificationsConfigModule();
		DTSUserManagerModule userManager = new DTSUserManagerModule();
		notifications.initModule(manager, UsageType.LAYOUT);
		userManager.initModule(manager, UsageType.LAYOUT);
		// Keeps the first menu item of each module, whose enabled state is what the loop checks.
		JMenuItem notificationsItem = notifications.getModuleMenuItems(notifications.getModuleName())[0];
		JMenuItem userManagerItem = userManager.getModuleMenuItems(userManager.getModuleName())[0];
		try {
			// Logs in as the non-admin user first and then as the admin; only the dts login
			// expects both items to be enabled.
			for (String[] login : new String[][] { { USER, PASSWORD }, { "dts", "dts-pass1" } }) {
				DTSAppManager.setConnectionParameters(HOST, PORT, "dtsjboss", login[0], login[1]);
				// The same connection-opened event is passed to both modules, as if the connection
				// had just opened under this login.
				DtsConnectionEvent opened = new DtsConnectionEvent(this, 3000);
				notifications.connectionOpened(opened);
				userManager.connectionOpened(opened);
				assertEquals(login[0].equals("dts"), notificationsItem.isEnabled(), login[0]);
				assertEquals(login[0].equals("dts"), userManagerItem.isEnabled(), login[0]);
				// Closes the query before the next login's parameters are set.
				DTSAppManager.closeQuery();
			}
		} finally {
			DTSAppManager.closeQuery();
			DTSAppManager.setConnectionParameters(null, -1, null, null, null);
		}
	}

	/**
	 * Searches depth-first in component order. A match that is itself a container is searched as
	 * well, so nested matches are included, and callers that pick by index depend on this order.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	private static List<JTextField> editableFields(Container root) {
		List<JTextField> fields = find(root, JTextField.class);
		// Drops read-only fields and any field whose parent is a combo box, which is where an
		// editable JComboBox keeps its editor. Indices then count only the dialog's own input
		// fields.
		fields.removeIf(f -> !f.isEditable() || f.getParent() instanceof JComboBox);
		return fields;
	}

	private static AbstractButton button(Container root, String text) {
		// Returns the first button in the tree whose text matches exactly; get() throws if there
		// is none.
		return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Matches on the end of each item's toString, so an item that shows a prefix before the event
	 * name or URL still matches. If several items match, the last one stays selected.
	 */
	private static void select(JComboBox<?> combo, String shown) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).toString().endsWith(shown)) combo.setSelectedIndex(i);
		}
	}

	/** Clicks the button on the event thread and closes the message it shows; returns that message. */
	private static String answer(AbstractButton button) throws Exception {
		// The click is queued and not waited on, because the click opens a modal message that
		// would block the waiting call until the message is closed.
		SwingUtilities.invokeLater(button::doClick);
		// Polls every 100 ms for up to 300 rounds, about 30 seconds. In the first showing window
		// that holds a JOptionPane, it disposes the window on the event thread and returns the
		// pane's message.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> panes = w.isShowing() ? find(w, JOptionPane.class) : List.of();
				if (!panes.isEmpty()) {
					SwingUtilities.invokeAndWait(w::dispose);
					return String.valueOf(panes.get(0).getMessage());
				}
			}
			Thread.sleep(100);
		}
		// fail always throws; returning its result only lets the method end without a value of its
		// own.
		return fail("no message shown");
	}
}
