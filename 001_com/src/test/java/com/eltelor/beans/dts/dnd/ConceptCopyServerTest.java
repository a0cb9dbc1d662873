/*
 * Creates a new thesaurus namespace and a concept in it on a local server. It then sets the
 * concept clipboard format in a fresh configuration and checks that the concept's string flavor
 * follows that format. The connection is placed on the query that the app manager hands out. The
 * namespace manager is opened only after the namespace has been added. The query is closed in
 * finally whether the test passes or fails.
 */
package com.eltelor.beans.dts.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * A concept copied to the clipboard (Ctrl+C in the editor's lists) carries the text that the
 * Clipboard Settings format gives, here name and namespace, against the server of DeployedServerTest
 * (port from the system property dts.port).
 */
class ConceptCopyServerTest {

	/**
	 * The port comes from the system property dts.port and falls back to 8080 when the property is
	 * not set.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void copiesAConceptAsTheClipboardSettingsFormatIt() throws Exception {
		// Two-second probe. When nothing answers, the test is skipped, unless the CI variable is
		// set; in that case the assumption holds and the test carries on to fail when it connects.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSQuery query = DTSAppManager.getDtsQuery();
		query.setConnection(conn);
		try {
			// The millisecond suffix keeps each run's namespace name distinct on a server that is
			// shared between runs.
			String name = "Clip " + System.currentTimeMillis();
			Namespace ns = new Namespace(name, -1, null, new Authority("Local", 1), NamespaceType.THESAURUS, true, true);
			query.getNamespaceQuery().addNamespace(ns);
			DTSConcept blue = query.getThesaurusQuery().addConcept(new DTSConcept("Blue", ns.getId()));
			NamespaceManager.getInstance().open();
			ApelConfig config = new ApelConfig();
			// With "{0} ({1})", the concept Blue in a namespace named "Clip 42" is expected to
			// copy as "Blue (Clip 42)".
			config.storeProperty(ClipboardMgr.CONCEPT_FORMAT_PROP, "{0} ({1})");
			BeanContext.getInstance().setApelConfig(config);

			assertEquals("Blue (" + name + ")", new ConceptTransferable(blue).getTransferData(DataFlavor.stringFlavor));
		} finally {
			DTSAppManager.closeQuery();
		}
	}
}
