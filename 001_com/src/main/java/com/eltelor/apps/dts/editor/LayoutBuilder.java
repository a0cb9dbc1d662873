/*
 * Turns a Layout description into Swing components: a menu bar, a toolbar and an etched content
 * panel holding a tree of plain panels, tabbed panes and multi-split panes. build() resets
 * per-build state, builds the menu bar, then the toolbar, then the panel tree, and finally loads
 * plugins if the layout enables them. Each module is looked up through the ModuleMap and
 * initialized on first use, with the current usage type. Module problems are logged and collected
 * into a returned error string, while structural problems throw. Plugin loading relies on the
 * standard menus and help button recorded during the menu and toolbar build.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.layout.Divider;
import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.apps.dts.editor.layout.MenuBar;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.PanelLayout;
import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Separator;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.apps.dts.editor.layout.ToolBar;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.multilayout.Leaf;
import com.eltelor.apps.dts.editor.multilayout.MultiSplitLayout;
import com.eltelor.apps.dts.editor.multilayout.MultiSplitPane;
import com.eltelor.apps.dts.editor.multilayout.Node;
import com.eltelor.apps.dts.editor.multilayout.Split;
import com.eltelor.beans.dts.layout.LayoutCodex;
import com.eltelor.beans.dts.layout.module.ModuleTabPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class LayoutBuilder {
	/**
	 * The bundle and every message below are loaded once when the class initializes; a missing
	 * bundle or key throws then, so the class cannot be used at all.
	 */
	private static ResourceBundle resourceBundle =
		java.util.ResourceBundle.getBundle("dtseditor");
	private static String FILE_MENU_NAME =
		resourceBundle.getString("DTSEditor.Menu.File");
	private static String VIEW_MENU_NAME =
		resourceBundle.getString("DTSEditor.Menu.View");
	private static String TOOLS_MENU_NAME =
		resourceBundle.getString("DTSEditor.Menu.Tools");
	private static String OPTIONS_MENU_NAME =
		resourceBundle.getString("DTSEditor.Menu.Options");
	private static String HELP_MENU_NAME =
		resourceBundle.getString("DTSEditor.Menu.Help");

	private static String INITIALIZING_MODULE =
		resourceBundle.getString("DTSEditor.Splash.InitializingModule");

	/**
	 * Messages that name a module are filled with MessageFormat ({0} is the module name) and
	 * appended to errString; UNKNOWN_MENU, UNKNOWN_TOOLBAR, UNKNOWN_MULTI and NO_LAYOUT are used
	 * as messages of thrown exceptions.
	 */
	private static String UNKNOWN_MENU =
		resourceBundle.getString("Layout.Error.UnknownMenu");
	private static String UNKNOWN_TOOLBAR =
		resourceBundle.getString("Layout.Error.UnknownToolbar");
	private static String UNKNOWN_MULTI =
		resourceBundle.getString("Layout.Error.UnknownMulti");
	private static String NO_LAYOUT =
		resourceBundle.getString("Layout.Error.NoLayout");
	private static String UNKNOWN_MENU_MODULE =
		resourceBundle.getString("Layout.Error.UnknownMenuModule");
	private static String NO_MENU_ITEMS =
		resourceBundle.getString("Layout.Error.NoMenuItems");
	private static String UNKNOWN_TOOLBAR_MODULE =
		resourceBundle.getString("Layout.Error.UnknownToolbarModule");
	private static String NO_TOOLBAR_ITEMS =
		resourceBundle.getString("Layout.Error.NoToolbarItems");
	private static String NO_LAYOUT_COMPONENT =
		resourceBundle.getString("Layout.Error.NoLayoutComponent");
	private static String UNKNOWN_LAYOUT_MODULE =
		resourceBundle.getString("Layout.Error.UnknownLayoutModule");

	public static final String SEPARATOR = "separator";
	/**
	 * Slot 0 is empty so that slots 1 to 5 line up with the menu group numbers loadPlugin passes
	 * in; loadPlugin never asks for slot 0.
	 */
	private static final String[] MENU_NAMES =
		{
			"",
			FILE_MENU_NAME,
			VIEW_MENU_NAME,
			TOOLS_MENU_NAME,
			OPTIONS_MENU_NAME,
			HELP_MENU_NAME };
	private static final boolean debug = false;

	private Layout layout;
	private DTSEditorSplash splash;
	private JMenuBar menubar;
	/**
	 * Slot n holds the built JMenu whose name matched MENU_NAMES[n], or null; filled by
	 * buildMenuBar and read when plugin menu items are inserted.
	 */
	private JMenu[] standardMenus = new JMenu[MENU_NAMES.length];
	private JToolBar toolbar;
	private JPanel contentPanel;
	/**
	 * Toolbar item supplied by the DTSHelp module; plugin toolbar items are inserted in front of
	 * it.
	 */
	private JComponent helpButton;

	/**
	 * The first two tabbed panes created while building, in depth-first order; build replaces a
	 * null with an empty pane, so after build neither getter returns null.
	 */
	private JTabbedPane lefttab = null, righttab = null;
	private ModuleMap moduleMap;
	private ComponentMap componentMap;
	/**
	 * Passed to the module loader when a module is first initialized; LAYOUT while the layout is
	 * built, PLUGIN while plugins are loaded.
	 */
	private DTSEditorModule.UsageType usage;

	/**
	 * Copied from the panel layout and applied to every multi-split pane of the build.
	 */
	private boolean continuous;
	// Errors and warnings collected while the layout is built, one per line
	private String errString;

	/**
	 * Nothing is built here; the getters return null until build has run.
	 */
	LayoutBuilder(Layout layout, DTSEditorSplash splash) {
		this.layout = layout;
		this.splash = splash;
		this.componentMap = new ComponentMap();

	}

	ComponentMap getComponentMap() {
		return componentMap;
	}

	JMenuBar getMenuBar() {
		return menubar;
	}

	JToolBar getToolBar() {
		return toolbar;
	}

	JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Resets the tab panes, menu bar, toolbar and error text so a repeated call carries nothing
	 * over. Plugins load last because they insert into the menu bar, standard menus and toolbar
	 * built before. Unknown layout elements throw and abort; module problems only add lines to the
	 * returned string, which is empty when all went well.
	 */
	String build(ModuleMap moduleMap) throws Exception {
		this.moduleMap = moduleMap;
		moduleMap.releaseAll();
		errString = "";
		// Modules initialized from here on get LAYOUT usage; loadPlugins switches to PLUGIN, which
		// stays set until the next build.
		usage = DTSEditorModule.UsageType.LAYOUT;
		lefttab = null;
		righttab = null;
		menubar = null;
		if (layout.getMenuBar() != null) {
			menubar = buildMenuBar(layout.getMenuBar());
		}
		toolbar = null;
		if (layout.getToolBar() != null) {
			toolbar = buildToolBar(layout.getToolBar());
		}
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		contentPanel.add(
			buildPanelLayout(layout.getPanelLayout()),
			BorderLayout.CENTER);
		// Layouts with fewer than two tab panels still get empty panes here.
		if (lefttab == null)
			lefttab = new JTabbedPane();
		if (righttab == null)
			righttab = new JTabbedPane();
		if (layout.getEnablePlugins()) {
			loadPlugins();
		}
		return errString;
	}

	public JTabbedPane getLeftTabPane() {
		return lefttab;
	}

	public JTabbedPane getRightTabPane() {
		return righttab;
	}

	private JMenuBar buildMenuBar(MenuBar menulayout) throws Exception {

		/* Build the menu bar. */
		for (int n = 0; n < standardMenus.length; n++) {
			standardMenus[n] = null;
		}

		JMenuBar menubar = new JMenuBar();

		for (Menu menu : menulayout.getMenu()) {
			String menuName = menu.getName();
			JMenu jmenu = new JMenu(menuName);
			for (int n = 0; n < standardMenus.length; n++) {
				// Matching is case-insensitive against the localized names; if two layout menus
				// match the same name, the later one takes the slot.
				if (menuName.equalsIgnoreCase(MENU_NAMES[n])) {
					standardMenus[n] = jmenu;
				}
			}
			menubar.add(jmenu);
			// Only the first character is used; unlike name and tip, mnemonic and command are not
			// null-checked, so a null here throws.
			if (!menu.getMnemonic().equals("")) {
				jmenu.setMnemonic(menu.getMnemonic().charAt(0));
			}
			if (!menu.getCommand().equals("")) {
				jmenu.setActionCommand(menu.getCommand());
			}

			for (Object obj : menu.getSelectItemOrSeparator()) {
				if (obj instanceof Separator) {
					jmenu.addSeparator();
					continue;
				}
				if (obj instanceof SelectItem) {
					String moduleName = ((SelectItem) obj).getModuleName();
					String name = ((SelectItem) obj).getName();
					if (name == null)
						name = "";
					String tip = ((SelectItem) obj).getTip();
					if (tip == null)
						tip = "";
					JMenuItem[] jmenuitem = new JMenuItem[0];
					// Also initializes the module on first use. For an unknown module this call
					// has already added an unknown-module line, so the error text gets two lines
					// for it.
					DTSEditorModule module = getModuleForName(moduleName);
					String options = ((SelectItem) obj).getOptions();
					if (module == null) {
						errString =
							errString
								+ MessageFormat.format(
									UNKNOWN_MENU_MODULE,
									new Object[] { moduleName })
								+ "\n";
						Categories.uiController().error(
							"Unknown Menu Module '" + moduleName + "'.");
						continue;
					} else if (isModuleComponent(moduleName)) {
						jmenuitem =
							module.getModuleMenuItems(
								menuName,
								moduleName,
								convertOptions(options));
					} else {
						jmenuitem =
							module.getModuleMenuItems(
								menuName,
								convertOptions(options));
					}
					if (jmenuitem == null || jmenuitem.length == 0) {
						errString =
							errString
								+ MessageFormat.format(
									NO_MENU_ITEMS,
									new Object[] { moduleName })
								+ "\n";
						Categories.uiController().error(
							"No Menu items found for Module '"
								+ moduleName
								+ "'.");
						continue;
					}
					// The layout's name and tip go to the first item only, as both are cleared
					// after it; e.g. three items with name "Open" give only the first the text
					// "Open".
					for (JMenuItem item : jmenuitem) {
						if (!name.equals(""))
							item.setText(name);
						if (!tip.equals(""))
							item.setToolTipText(tip);
						jmenu.add(item);
						tip = "";
						name = "";
					}
				} else {
					// Anything other than a separator or select item aborts the whole build.
					throw new Exception(UNKNOWN_MENU);
				}
			}
		}
		return menubar;
	}

	private JToolBar buildToolBar(ToolBar toollayout) throws Exception {
		// Reset so a help button from an earlier build is not reused.
		helpButton = null;
		JToolBar toolbar = new JToolBar();

		for (Object obj : toollayout.getSelectItemOrSeparator()) {
			if (obj instanceof Separator) {
				toolbar.addSeparator();
				continue;
			}
			if (obj instanceof SelectItem) {
				String moduleName = ((SelectItem) obj).getModuleName();
				String tip = ((SelectItem) obj).getTip();
				if (tip == null)
					tip = "";
				DTSEditorModule module = getModuleForName(moduleName);
				JComponent[] jcomponentitem = new JComponent[0];
				String options = ((SelectItem) obj).getOptions();
				if (module == null) {
					errString =
						errString
							+ MessageFormat.format(
								UNKNOWN_TOOLBAR_MODULE,
								new Object[] { moduleName })
							+ "\n";
					Categories.uiController().error(
						"Unknown Toolbar Module '" + moduleName + "'.");
					continue;
				} else if (isModuleComponent(moduleName)) {
					jcomponentitem =
						module.getModuleToolbarItems(
							moduleName,
							convertOptions(options));
				} else {
					jcomponentitem =
						module.getModuleToolbarItems(convertOptions(options));
				}
				if (jcomponentitem == null || jcomponentitem.length == 0) {
					errString =
						errString
							+ MessageFormat.format(
								NO_TOOLBAR_ITEMS,
								new Object[] { moduleName })
							+ "\n";
					Categories.uiController().error(
						"No toolbar items found for Module '"
							+ moduleName
							+ "'.");
					continue;
				}
				for (JComponent item : jcomponentitem) {
					// Only the exact name DTSHelp matches, not "DTSHelp.x"; if it supplies several
					// items, the last one becomes the help button.
					if (moduleName.equalsIgnoreCase("DTSHelp")) {
						helpButton = item;
					}
					if (!tip.equals(""))
						item.setToolTipText(tip);
					toolbar.add(item);
					tip = "";
				}
			} else {
				throw new Exception(UNKNOWN_TOOLBAR);
			}
		}
		return toolbar;
	}

	/**
	 * Uses the first non-null of panel, tab panel and multi panel, in that order. Resetting the
	 * layout code makes leaf names start from 0 in each build.
	 */
	private JComponent buildPanelLayout(PanelLayout panellayout)
		throws Exception {
		JComponent layoutPanel;
		continuous = panellayout.getContinuousLayout();
		initLayoutCode();
		if (panellayout.getPanel() != null) {
			layoutPanel = buildPanel(panellayout.getPanel());
		} else if (panellayout.getTabPanel() != null) {
			layoutPanel = buildTabbedPane(panellayout.getTabPanel());
		} else if (panellayout.getMultiPanel() != null) {
			layoutPanel = buildMultiPane(panellayout.getMultiPanel());
		} else {
			throw new Exception(NO_LAYOUT);
		}
		return layoutPanel;
	}

	private JComponent buildPanel(Panel panel) throws Exception {
		JComponent layoutPanel;
		String options = panel.getOptions();
		// An empty module name gives a plain empty panel that is not registered in the component
		// map.
		if (panel.getModuleName().equals("")) {
			layoutPanel = new JPanel();
		} else {
			// Never null: an unknown module or missing component yields an empty JPanel. For an
			// unknown module, this lookup and the next one each add an error line.
			layoutPanel =
				getComponentForName(panel.getModuleName(), convertOptions(options));
			DTSEditorModule module = getModuleForName(panel.getModuleName());
			String name =
				module == null ? "" : module.getComponentShortName(panel.getModuleName());
			// Registered even when it is the placeholder panel, then with an empty short name if
			// the module is unknown.
			componentMap.registerComponent(
				layoutPanel,
				name,
				panel.getIID(),
				panel.getTargetIID());
		}
		return layoutPanel;
	}

	/**
	 * The pane claims lefttab or righttab before its tabs are built, so an outer pane ranks ahead
	 * of panes nested in it; e.g. a tab panel holding another one yields outer as left, inner as
	 * right.
	 */
	private JTabbedPane buildTabbedPane(TabPanel paneltabs) throws Exception {
		JComponent layoutPanel = null;
		JTabbedPane tabbedPane = new JTabbedPane();
		if (lefttab == null) {
			lefttab = tabbedPane;
		} else if (righttab == null) {
			righttab = tabbedPane;
		}

		for (int idx = 0; idx < paneltabs.getTab().size(); idx++) {
			Tab currentTab = paneltabs.getTab().get(idx);
			String tabName = ModuleTabPanel.getTabLabel(currentTab, idx);

			switch (LayoutCodex.getTabType(currentTab)) {
				case PANEL_TYPE :
					layoutPanel = buildPanel(currentTab.getPanel());
					break;
				case TAB_TYPE :
					layoutPanel = buildTabbedPane(currentTab.getTabPanel());
					break;
				case MULTI_TYPE :
					layoutPanel = buildMultiPane(currentTab.getMultiPanel());
					break;
			}
			tabbedPane.add(tabName, layoutPanel);
		}

		// Placement is applied after all tabs are added; see convertPlacement for the letter
		// codes.
		int placement = convertPlacement(paneltabs.getPlacement());
		tabbedPane.setTabPlacement(placement);
		return tabbedPane;
	}

	/**
	 * The split model and the components share leaf names: buildMultiSplitNode adds each component
	 * under its leaf's name, and the root model is set once the whole tree is built.
	 */
	private JComponent buildMultiPane(MultiPanel multipanel) throws Exception {
		MultiSplitLayout multilayout = new MultiSplitLayout();
		
		MultiSplitPane multiPane = new MultiSplitPane();
		multiPane.setMultiSplitLayout(multilayout);
		multiPane.setContinuousLayout(continuous);
		Node root = buildMultiSplitNode(multiPane,multipanel);
		multilayout.setModel(root);
		return (JComponent) multiPane;
	}

	private Node buildMultiSplitNode(MultiSplitPane multiPane, MultiPanel multipanel) throws Exception {
		
		// "h" lays the children out in a row, anything else in a column
		int rowsAndColumns = multipanel.getType().equalsIgnoreCase("h") ? 1 : 2;
		Split split = new Split(rowsAndColumns);
		// Nested MultiPanels become Split nodes of the same pane rather than separate panes, so
		// all their components are added to this one multiPane. A weight is set only when the
		// layout gives one.
		for (Object obj : multipanel.getMultiPanelOrTabPanelOrPanel()) {
			if (obj instanceof Divider) {
				split.addChild(new com.eltelor.apps.dts.editor.multilayout.Divider());
				continue;
			}
			else if (obj instanceof Panel) {
				// Module name plus the shared counter keeps leaf names unique within one build;
				// e.g. two panels of module "Edit" become "Edit0" and "Edit1", and a tab panel
				// after them "Tab Panel2".
				String name = ((Panel)obj).getModuleName() + getNextLayoutCode();
				Node multiComponent = new Leaf(name);
				if (((Panel)obj).getWeight() != null) {
					multiComponent.setWeight(((Panel)obj).getWeight().doubleValue());
				}
				split.addChild(multiComponent);                                     
				multiPane.add(buildPanel((Panel) obj), name);
			}
			else if (obj instanceof TabPanel) {
				String name = "Tab Panel" + getNextLayoutCode();
				Node multiComponent = new Leaf(name);
				if (((TabPanel)obj).getWeight() != null) {
					multiComponent.setWeight(((TabPanel)obj).getWeight().doubleValue());
				}
				split.addChild(multiComponent);
				multiPane.add(buildTabbedPane((TabPanel) obj), name);
			}
			else if (obj instanceof MultiPanel) {
				Node multiComponent = buildMultiSplitNode(multiPane, (MultiPanel) obj);
				if (((MultiPanel)obj).getWeight() != null) {
					multiComponent.setWeight(((MultiPanel)obj).getWeight().doubleValue());
				}
				split.addChild(multiComponent);				
			}
			else {
				throw new Exception(UNKNOWN_MULTI);
			}
		}
		return split;
	}
	/**
	 * Loads every non-system module that is not yet initialized as a plugin
	 */
	private void loadPlugins() {
		// Only modules the layout did not already initialize and that are not system modules are
		// loaded, each initialized with PLUGIN usage.
		usage = DTSEditorModule.UsageType.PLUGIN;
		for (String moduleName : moduleMap.nameSet()) {
			if (moduleMap.getModuleEntry(moduleName).isSystem()
				|| moduleMap.isInitialized(moduleName))
				continue;
			loadPlugin(moduleName);
		}
	}

	/**
	 * Loads a single plugin module
	 */
	private void loadPlugin(String moduleName) {
		// Whole menus go in first, then items for menu groups 1 to 5 into the matching standard
		// menus, then toolbar items.
		DTSEditorModule module = getModuleForName(moduleName);
		JMenu[] jmenu = module.getModuleMenus();
		loadModuleMenus(jmenu);
		for (int index=1;index<MENU_NAMES.length;index++) {
			JMenuItem[] jmenuItem = module.getModuleMenuItems(index);
			loadModuleMenuItems(jmenuItem, index);
		}
		JComponent[] jcomponent = module.getModuleToolbarItems();
		loadModuleToolbarItems(jcomponent);
	}

	/**
	 * Returns the menu bar position whose text matches MENU_NAMES[index], ignoring case, or -1 if
	 * none; callers check that the menu bar exists first.
	 */
	private int getMenuForIndex(int index) {
		for (int n = 0; n < menubar.getMenuCount(); n++) {
			if (MENU_NAMES[index].equalsIgnoreCase(menubar.getMenu(n).getText())){
				return n;
			}
		}
		return -1;
	}
	/**
	 * This method is invoked when a plugin is to be loaded. This particular
	 * method loads the Menu for the module into the menu bar.
	 * @see DTSEditorModule
	 */
	private void loadModuleMenus(JMenu[] jmenu) {
		if (jmenu == null || menubar == null)
			return;

		// HELP_MENU_ITEMS is Help, so plugin menus go just before the Help menu, or at the front of
		// the bar when there is none.
		int index = getMenuForIndex(DTSEditorModule.HELP_MENU_ITEMS);
		if (index < 0)
			index = 0;
		
		// Inserting at index+i keeps the plugin menus in their given order ahead of Help; e.g.
		// Help at 3 and two menus puts them at 3 and 4, and Help moves to 5.
		for (int i = 0; i < jmenu.length; i++) {
			menubar.add(jmenu[i], index+i);
		}
	}

	/**
	 * This method is invoked when a plugin is to be loaded. This particular
	 * method inserts the MenuItems for the module into the standard menu
	 * of the given group, or logs a warning if that menu does not exist.
	 * @see DTSEditorModule
	 */
	protected void loadModuleMenuItems(JMenuItem[] jmenuItem, int menuIndex) {
		if (jmenuItem == null || jmenuItem.length == 0)
			return;
		// Null when no layout menu matched that group's name; the items are then dropped with a
		// warning.
		JMenu m = this.standardMenus[menuIndex];
		if (m == null) {
			Categories.ui().warn("Unknown or non-existent menu group " + menuIndex);
		}
		else {
		  insertModuleMenuItems(menuIndex, m, jmenuItem);
		}
	}

	/**
	 * Items go at the end of the menu, except File and Help, which keep their last two entries
	 * below. Example: a File menu with 6 entries gives index 4, a separator at 4, the items from
	 * 5, and the old last two after them. A separator is added only if something precedes the
	 * items.
	 */
	private void insertModuleMenuItems(int group, JMenu jmenu, JMenuItem[] jmenuItem) {
		int index = jmenu.getItemCount();
		// File and Help menus keep their last two entries at the bottom
		if (group == DTSEditorModule.FILE_MENU_ITEMS) {
		  index = (index < 2) ? index : index - 2;
		}
		if (group == DTSEditorModule.HELP_MENU_ITEMS) {
		  index = (index < 2) ? index : index - 2;
		}
		if (index > 0) {
			jmenu.insertSeparator(index++);
		}
		for (int i = 0; i < jmenuItem.length; i++) {
			jmenu.insert(jmenuItem[i], index++);
		}
	}
	/**
	 * This method is invoked when a plugin is to be loaded. This particular
	 * method loads the toolbar items for the module into the toolbar, in
	 * front of the help button if there is one. A JToolBar.Separator is
	 * placed before the new items unless one is already there, and another
	 * one after them when they are placed in front of the help button.
	 * @see DTSEditorModule
	 */
	protected void loadModuleToolbarItems(JComponent[] component) {
		if (component == null || component.length == 0 || toolbar == null)
			return;

		// Items are appended at the end unless there is a help button, in which case they go in
		// front of it.
		int index = toolbar.getComponentCount();
		if (helpButton != null) {
			index = toolbar.getComponentIndex(helpButton);
		}
		// Example: toolbar [A, B, Help] gives index 2; B is not a separator, so the result is [A,
		// B, Sep, items, Sep, Help].
		if (index > 0) {
			Component c = toolbar.getComponentAtIndex(index-1);
			if (!(c instanceof JToolBar.Separator)) {
				toolbar.add(new JToolBar.Separator(), index++);
			}
		}

		for (int i = 0; i < component.length; i++) {
			toolbar.add(component[i], index++);
		}     
		if (helpButton != null) {
			toolbar.add(new JToolBar.Separator(), index++);
		}
	}

	/**
	 * Counter for unique leaf names in multi-split panes; reset at the start of each panel layout
	 * build.
	 */
	int layoutCode;

	private void initLayoutCode() {
		layoutCode = 0;
	}

	private String getNextLayoutCode() {
		// Post-increment: the first call after a reset returns "0".
		return "" + layoutCode++;
	}

	private JComponent getComponentForName(String name, HashMap<String,String> options) {
		DTSEditorModule module = getModuleForName(name);
		// A null component from the module is handled the same as an unknown module.
		JComponent jcomp = (module == null) ? null : module.getModuleComponent(name, options);
		if (jcomp == null) {
			errString =
				errString
					+ MessageFormat.format(
						NO_LAYOUT_COMPONENT,
						new Object[] { name })
					+ "\n";
			Categories.uiController().error(
				"No Layout component found for Module '" + name + "'.");
			return new JPanel();
		}
		return jcomp;
	}

	/**
	 * Resolves a module name, or the module part of a "module.component"
	 * name, and initializes the module on first use.
	 */
	private DTSEditorModule getModuleForName(String name) {

		String moduleName, componentName;
		
		// The split is at the first dot: "Edit.Tree" gives module "Edit". A name starting with "."
		// does not count as a module component, since the dot must come after the first character.
		if (isModuleComponent(name)) {
			int i = name.indexOf(".");
			moduleName = name.substring(0, i);
			componentName = name.substring(i + 1);
		}
		else {
			moduleName = name;
			componentName = name;
		}
		
		// Unknown modules are logged and return null; every caller checks for null except
		// loadPlugin, whose names come from the module map itself.
		DTSEditorModule module = moduleMap.getModuleForName(moduleName);
		if (module == null) {
			errString =
				errString
					+ MessageFormat.format(
						UNKNOWN_LAYOUT_MODULE,
						new Object[] { moduleName })
					+ "\n";
			Categories.uiController().error(
				"Unknown Layout Module '" + name + "'.");
			return null;
		} else {
			initializeModule(moduleName);
		}
		return module;
	}

	private boolean isModuleComponent(String name) {
		return name.indexOf(".") > 0;
	}
	/**
	 * initialize module
	 */
	private void initializeModule(String moduleName) {
		// Each module is initialized once per module map; the flag is set only after the loader
		// returns, so an exception from the loader propagates and leaves the module uninitialized.
		if (moduleMap.isInitialized(moduleName))
			return;
		DTSEditorModuleLoader.getInstance().initializeModule(
			moduleMap.getModuleForName(moduleName), usage);
		Categories.app().info("Initializing Module '" + moduleName + "'.");
		if (splash != null) {
		  splash.setMessage(
			  MessageFormat.format(
			  INITIALIZING_MODULE,
			  new Object[] { moduleName }));
		}
		moduleMap.setInitialized(moduleName, true);
		
	}

	// Parses "key:value;key;..." into lower-cased keys and values; an empty value becomes null
	private static HashMap<String, String> convertOptions(String s) {
		HashMap<String, String> options = new HashMap<String, String>();
		if (s==null || s.equals("")) return options;
        // split drops trailing empty strings, so a final ";" adds no token. Example " : ; bAr  :
        // TeSt ;  FEE: ;  ;" gives bar=test and fee=null; the " : " and "  " tokens give empty
        // keys and are skipped.
        String[] tokens = s.split(";");
		for (String param : tokens) {
			// Only exactly empty tokens stop here; whitespace-only ones reach the empty-key check
			// below.
			if (param.equals("")) continue;
			String key, value;
			int idx = param.indexOf(":");
			if (idx < 0) {
				key = param.trim().toLowerCase();
				value = null;
			}
			else {
				key = param.substring(0,idx).trim().toLowerCase();
				value = param.substring(idx+1).trim().toLowerCase();
				if (value.equals("")) value = null;
			}
			if (!key.equals("")) {
			  // A repeated key keeps the value of its last occurrence.
			  options.put(key, value);
			}
		}
		
		return options;
	}
	
	/**
	 * Letters are matched ignoring case; a null argument would throw.
	 */
	private int convertPlacement(String s){
		// TOP is used for any value other than "b", "r" or "l".
		int placement = SwingConstants.TOP;
		if (s.equalsIgnoreCase("b"))
			placement = SwingConstants.BOTTOM;
		else if (s.equalsIgnoreCase("r"))
			placement = SwingConstants.RIGHT;
		else if (s.equalsIgnoreCase("l"))
			placement = SwingConstants.LEFT;
		return placement;
	}   
	/**
	 * Prints the parsed options of a sample string; HashMap iteration order is not defined, so the
	 * line order may vary.
	 */
	public static void main(String[] args) {
		String s = " : ; bAr  : TeSt ;  FEE: ;  ;";
		HashMap<String,String> map = convertOptions(s);
		for (String key : map.keySet()) {
			System.out.println(key + "=" + map.get(key));
		}
		
	}

}
