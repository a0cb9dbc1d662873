/*
 * Holds three editor tests. The first builds the start layout without a running editor: it loads
 * the shipped editor settings and installs a module manager that returns them. It then registers
 * four start modules in a ModuleMap and hands the decompressed startup layout to LayoutBuilder.
 * The second starts an editor, opens an ownerless popup, clicks File → Exit and checks that no
 * window stays displayable. The third saves settings into a folder named with capitals and checks
 * that the editor's title comes from them.
 */
package com.eltelor.apps.dts.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.layout.LayoutCodex;
import com.eltelor.beans.dts.layout.LayoutManager;
import com.eltelor.beans.dts.profile.ValueListEditor;
import com.eltelor.modules.dts.editor.DTSAboutModule;
import com.eltelor.modules.dts.editor.DTSConnectModule;
import com.eltelor.modules.dts.editor.DTSExitModule;
import com.eltelor.modules.dts.editor.DTSHelpModule;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The editor's start layout, built from the start-layout modules: File and Help menus and the
 * Connect toolbar button, with no module errors; File → Exit leaves no window that keeps the
 * program running (needs a display, Xvfb in CI).
 */
class StartLayoutTest {

	@Test
	void startLayoutBuildsMenusAndToolbar() throws Exception {
		// The settings the editor reads at start (editor/dtseditor.xml, here from the resource).
		ApelConfig apelConfig = new ApelConfig();
		apelConfig.setAppClass(DTSEditorApp.class);
		apelConfig.setConfigName("editor/dtseditor.xml");
		apelConfig.loadProperties();
		DTSEditorConfig config = new DTSEditorConfigImpl(apelConfig, false);
		// An anonymous subclass replaces the loader's module manager, so the modules read the
		// config built just above.
		DTSEditorModuleLoader.getInstance().setModuleMgr(new DTSEditorModuleMgrImpl(null) {
			public DTSEditorConfig getDTSEditorConfig() {
				return config;
			}
		});
		ModuleMap map = new ModuleMap();
		for (DTSEditorModule module : new DTSEditorModule[] { new DTSConnectModule(), new DTSExitModule(),
				new DTSHelpModule(), new DTSAboutModule() }) {
			map.addModule(new ModuleEntry(module, "test"));
		}
		// LayoutManager gives the startup layout as a compressed string, which LayoutCodex expands
		// into a Layout.
		Layout layout = LayoutCodex.decompressLayout(LayoutManager.getInstance().getStartupLayoutString());
		LayoutBuilder builder = new LayoutBuilder(layout, null);

		// build reports module errors as text; an empty string means none.
		assertEquals("", builder.build(map));
		JMenuBar bar = builder.getMenuBar();
		// Menu 0 is File and menu 1 is Help.
		assertEquals(2, bar.getMenuCount());
		assertEquals(List.of("Connect", "Connection Parameters...", "Disconnect", "Exit"), itemTexts(bar.getMenu(0)));
		List<String> help = itemTexts(bar.getMenu(1));
		assertEquals("Help", help.get(0));
		// Only the prefix is checked; the rest of the About text is not fixed here.
		assertTrue(help.get(1).startsWith("About "), help.get(1));
		// The Connect button is the first component of the toolbar.
		assertEquals("Connect to a DTS server", ((JButton) builder.getToolBar().getComponent(0)).getToolTipText());
		for (String name : new String[] { "DTSConnect", "DTSExit", "DTSHelp", "DTSAbout" }) {
			// Building the layout must have initialized every registered module.
			assertTrue(map.isInitialized(name), name);
		}
	}

	@Test
	void exitDisposesTheWindowsItDoesNotOwn() throws Exception {
		DTSEditorApp app = new DTSEditorApp(new String[] { "-dir:" + Files.createTempDirectory("e9editor") });
		// Tools → Namespace Profile makes the ownerless "Value List" popup of its validator table.
		SwingUtilities.invokeAndWait(() -> new ValueListEditor());
		SwingUtilities.invokeAndWait(() -> {
			JMenu file = app.getMainMenu().getMenu(0);
			for (int i = 0; i < file.getItemCount(); i++)
				if (file.getItem(i) != null && "Exit".equals(file.getItem(i).getText()))
					file.getItem(i).doClick();
		});
		// Runs after the click's task has returned; each window must be undisplayable, the
		// ownerless popup included.
		for (Window window : Window.getWindows())
			assertFalse(window.isDisplayable(), window.toString());
	}

	@Test
	void configDirectoryKeepsItsCase() throws Exception {
		// A -dir with capitals: the editor reads the dtseditor.xml of that very folder.
		File dir = Files.createDirectories(Files.createTempDirectory("e9editor").resolve("MyEditor")).toFile();
		// Starts from the shipped settings, then points the config name at the capitalised folder,
		// so saveProperties writes there with the changed name.
		ApelConfig saved = new ApelConfig();
		saved.setAppClass(DTSEditorApp.class);
		saved.setConfigName("editor/dtseditor.xml");
		saved.loadProperties();
		saved.setConfigName(new File(dir, "dtseditor.xml").getPath());
		saved.storeProperty("name", "My Editor");
		saved.saveProperties();
		DTSEditorApp app = new DTSEditorApp(new String[] { "-dir:" + dir });
		try {
			// The title begins with the saved name followed by a space.
			assertTrue(app.getTitle().startsWith("My Editor "), app.getTitle());
		} finally {
			SwingUtilities.invokeAndWait(app::dispose);
		}
	}

	/**
	 * Lists a menu's item texts in order; getItem gives null for entries that are not menu items,
	 * such as separators, and those are skipped.
	 */
	private static List<String> itemTexts(JMenu menu) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) != null)
				texts.add(menu.getItem(i).getText());
		}
		return texts;
	}
}
