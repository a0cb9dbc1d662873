/*
 * Creates a writable namespace and adds a Note property type to it. It then updates the namespace
 * to a copy whose first flag is false, which the test treats as not writable. It loads the
 * editor's configuration, opens the namespace's first type in the property type panel, and expects
 * edit mode 0. The type has to be added while the namespace is still writable. The namespace
 * manager is opened after the update, and the configuration is set before the panel is created.
 */
package com.eltelor.beans.dts.kb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * A property type of a namespace that is not writable, opened in the type editor (Tools, Types) on
 * the deployed server (port from dts.port), loads view only. Skipped only outside CI when no server
 * answers.
 */
class ReadOnlyTypeTest {

	/**
	 * The port is read from dts.port, with 8080 as the default.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void aTypeOfANonWritableNamespaceLoadsViewOnly() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		// Here the connection is set through app manager parameters, and the query is taken from
		// the app manager afterwards.
		DTSAppManager.setConnectionParameters("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery q = DTSAppManager.getDtsQuery();
		NamespaceQuery nq = q.getNamespaceQuery();
		// The namespace is passed id 0 and the first authority the server lists.
		Namespace ns = new Namespace("Read only " + System.currentTimeMillis(), 0, null, nq.getAuthorities()[0],
				NamespaceType.THESAURUS, true, true);
		nq.addNamespace(ns);
		q.getDTSConceptQuery().addPropertyType(new DTSPropertyType("Note", ns.getId(), null, ModifiesItemType.CONCEPT, false));
		// The copy keeps the name, id, code and authority of the namespace. Only the first boolean
		// changes, from true to false.
		Namespace locked = new Namespace(ns.getName(), ns.getId(), ns.getCode(), ns.getAuthority(),
				NamespaceType.THESAURUS, false, true);
		// updateNamespace takes the old and the new namespace and reports success as true.
		assertTrue(nq.updateNamespace(ns, locked));
		NamespaceManager.getInstance().open(); // as the connection does
		ApelConfig config = new ApelConfig();
		config.setAppClass(DTSEditorApp.class);
		config.setConfigName("editor/dtseditor.xml");
		// The editor's properties are loaded and placed on the shared context before the panel
		// below is built.
		config.loadProperties();
		BeanContext.getInstance().setApelConfig(config);

		PropTypePanel panel = new PropTypePanel(BaseTypeEditor.ContentType.Namespace);
		panel.configure(ns.getId());
		// The first type of the namespace has to be selected successfully before the edit mode is
		// read.
		assertTrue(panel.doSelect((DTSObject) panel.getTypes(ns.getId())[0]));
		assertEquals(0, panel.getEditMode(), "a type of a namespace that is not writable must load view only");
	}
}
