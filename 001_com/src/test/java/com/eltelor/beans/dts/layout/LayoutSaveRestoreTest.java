package com.eltelor.beans.dts.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.ServerConnectionEJB;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A layout edited from the default one (a module added to a tab, the divider moved) is saved as a
 * user layout in the server's context properties, chosen as the user's default, exported to XML
 * and imported back, and the default restored. Needs the server on 127.0.0.1 (port dts.port,
 * 8080 by default); skipped outside CI when none answers.
 */
class LayoutSaveRestoreTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@Test
	void editedLayoutIsSavedChosenExportedImportedAndTheDefaultRestored(@TempDir Path dir) throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		ServerConnectionEJB conn = new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1");
		DTSAppManager.getDtsQuery().setConnection(conn);
		LayoutManager manager = LayoutManager.getInstance();
		LayoutBean bean = new LayoutBean("E7 layout " + System.currentTimeMillis(), LayoutBean.Type.User);
		try {
			// The default layout: Mv[Mh[Tree tabs, Divider, Details tabs], Status]
			Layout layout = LayoutCodex.decompressLayout(manager.getDefaultLayoutString());
			List<Object> outer = layout.getPanelLayout().getMultiPanel().getMultiPanelOrTabPanelOrPanel();
			List<Object> row = ((MultiPanel) outer.get(0)).getMultiPanelOrTabPanelOrPanel();
			outer.add(1, row.remove(1));
			Panel synonym = new Panel();
			synonym.setModuleName("DTSSynonym");
			Tab tab = new Tab();
			tab.setPanel(synonym);
			((TabPanel) row.get(1)).getTab().add(tab);
			bean.setLayout(layout);
			String codex = LayoutCodex.compressLayout(layout);

			assertNull(manager.saveLayout(bean));
			assertTrue(manager.getLayouts(false).contains(bean));
			LayoutBean saved = manager.fetchLayout(bean);
			assertEquals(codex, LayoutCodex.compressLayout(saved.getLayout()));
			assertTrue(codex.endsWith("<<P*T>>><D><P*R>>"), codex);

			manager.saveDefaultLayout(saved, false);
			assertEquals(LayoutManager.getLayoutId(saved), manager.getDefaultLayoutName(false));

			File file = dir.resolve("layout.xml").toFile();
			LayoutIO.writeLayout(file, saved);
			assertEquals(codex, LayoutCodex.compressLayout(LayoutIO.readLayout(file).getLayout()));

			manager.saveDefaultLayout(null, false);
			assertNull(manager.getDefaultLayoutName(false));
		} finally {
			manager.deleteLayout(bean);
			DTSAppManager.closeQuery();
		}
	}
}
