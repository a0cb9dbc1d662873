/*
 * Adds two namespaces on a local server and opens the namespace manager after both exist. It then
 * asks a drop handler built with two null arguments whether each of three drops can be imported.
 * The drops are two concepts of one namespace, a concept with a term of that same namespace, and
 * concepts from the two different namespaces. Only the first is expected to be accepted. The drop
 * helper wraps the objects as one vector behind the multi-object flavor. The query is closed in
 * finally.
 */
package com.eltelor.beans.dts.grideditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.jupiter.api.Test;

/**
 * A first drop into an empty grid takes one kind and one namespace: a drop that mixes them is
 * refused as a whole. Namespaces come from the server of DeployedServerTest (port from dts.port).
 */
class ObjectDropHandlerTest {

	/**
	 * The port is read from dts.port, with 8080 as the default.
	 */
	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void firstDropIntoAnEmptyGridTakesOneKindAndNamespace() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		DTSQuery query = DTSAppManager.getDtsQuery();
		query.setConnection(new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1"));
		try {
			// The ids are collected after each add, so the drops below can put objects in one
			// namespace or the other.
			int[] ids = new int[2];
			for (int i = 0; i < 2; i++) {
				Namespace ns = new Namespace("Drop " + i + " " + System.currentTimeMillis(), -1, null,
						new Authority("Local", 1), NamespaceType.THESAURUS, true, true);
				query.getNamespaceQuery().addNamespace(ns);
				ids[i] = ns.getId();
			}
			// Opened only after both namespaces have been added.
			NamespaceManager.getInstance().open();
			int a = ids[0], b = ids[1];
			ObjectDropHandler handler = new ObjectDropHandler(null, null);
			assertTrue(handler.canImport(drop(new DTSConcept("Red", a), new DTSConcept("Green", a))));
			// Both objects are in namespace a, but one is a concept and the other a term. Mixing
			// kinds makes the whole drop refused.
			assertFalse(handler.canImport(drop(new DTSConcept("Red", a), new Term("red", a))));
			// Both objects are concepts, but they come from namespaces a and b, so the drop is
			// refused.
			assertFalse(handler.canImport(drop(new DTSConcept("Red", a), new DTSConcept("Green", b))));
		} finally {
			DTSAppManager.closeQuery();
		}
	}

	/**
	 * Builds the TransferSupport the handler receives. A JList serves as the target component, and
	 * the transferable hands out one shared vector.
	 */
	private static TransferSupport drop(Object... objs) {
		Vector<Object> data = new Vector<>(Arrays.asList(objs));
		return new TransferSupport(new JList<Object>(), new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				// Only the multi-object flavor is offered. A check for any other flavor finds
				// nothing.
				return new DataFlavor[] { DTSDataFlavor.multiFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DTSDataFlavor.multiFlavor.equals(flavor);
			}

			// Returns the same vector whatever flavor is asked for. isDataFlavorSupported answers
			// true only for the multi-object flavor.
			public Object getTransferData(DataFlavor flavor) {
				return data;
			}
		});
	}
}
