package com.eltelor.beans.dts.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.apps.dts.editor.layout.MenuBar;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.PanelLayout;
import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.apps.dts.editor.layout.ToolBar;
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

			assertTrue(manager.renameLayout(saved, saved.getName()));
			assertTrue(manager.getLayouts(false).contains(bean), "renamed to its own name");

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

	/**
	 * A layout whose description has an ampersand and non-ASCII letters, with a menu that has an
	 * item but no command and a tab panel with no tabs yet, is stored and exported unchanged.
	 */
	@Test
	void layoutWithEmptyMenuCommandAndTabPanelSurvivesCodexAndFile(@TempDir Path dir) throws Exception {
		Layout layout = new Layout();
		layout.setDescription("Gr\u00f6\u00dfe & Ma\u00dfe");
		MenuBar bar = new MenuBar();
		Menu menu = new Menu();
		menu.setName("Find");
		SelectItem item = new SelectItem();
		item.setModuleName("DTSSearch");
		menu.getSelectItemOrSeparator().add(item);
		bar.getMenu().add(menu);
		layout.setMenuBar(bar);
		layout.setToolBar(new ToolBar());
		PanelLayout panels = new PanelLayout();
		panels.setContinuousLayout(true);
		TabPanel tabs = new TabPanel();
		tabs.setPlacement("t");
		panels.setTabPanel(tabs);
		layout.setPanelLayout(panels);
		String codex = LayoutCodex.compressLayout(layout);

		Layout back = LayoutCodex.decompressLayout(codex);
		assertEquals(layout.getDescription(), back.getDescription());
		assertEquals("", back.getMenuBar().getMenu().get(0).getCommand());
		assertEquals(1, back.getMenuBar().getMenu().get(0).getSelectItemOrSeparator().size());
		assertTrue(back.getPanelLayout().getTabPanel().getTab().isEmpty());

		LayoutBean bean = new LayoutBean("E7 file", LayoutBean.Type.User);
		bean.setLayout(layout);
		File file = dir.resolve("layout.xml").toFile();
		LayoutIO.writeLayout(file, bean);
		assertEquals(codex, LayoutCodex.compressLayout(LayoutIO.readLayout(file).getLayout()));
	}
}
