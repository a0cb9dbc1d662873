package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.ModuleEntry;
import com.eltelor.apps.dts.editor.layout.Divider;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

/**
 * ModuleBean defines the DTS Editor module and associated layout type
 * (i.e. Panel, TabPanel, MultiPanel, Divider, or Separator) information.
 * 
 */
public class ModuleBean implements Serializable
{
	static final long serialVersionUID = 1L;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	/**
	 * The placeholder name is the bundle text in parentheses, so a value "Empty" gives "(Empty)".
	 * createModuleObject gives this name to new placeholder panels.
	 */
	private static String EMPTY = "(" + resourceBundle.getString("Layout.Empty") + ")";
	private static String UNKNOWN = "(" + resourceBundle.getString("Layout.Unknown") + ")";

	/**
	 * The is* tests compare moduleName against these localized strings. A module whose name equals
	 * one of them is treated as that layout element.
	 */
	private static String TAB_PANEL_NAME = resourceBundle.getString("Layout.TabPanel");
	private static String HORIZ_MULTI_PANEL_NAME = resourceBundle.getString("Layout.HorizMultiPanel");
	private static String VERT_MULTI_PANEL_NAME = resourceBundle.getString("Layout.VertMultiPanel");
	private static String DIVIDER_NAME = resourceBundle.getString("Layout.Divider");
	private static String SEPARATOR_NAME = resourceBundle.getString("Layout.Separator");

	/**
	 * These fields must stay below the name strings. Static initializers run in text order, so
	 * moving them up would build these beans with null names.
	 */
	public static ModuleBean TAB_PANEL_MODULE = new ModuleBean(TAB_PANEL_NAME);
	public static ModuleBean HORIZ_MULTI_PANEL_MODULE = new ModuleBean(HORIZ_MULTI_PANEL_NAME);
	public static ModuleBean VERT_MULTI_PANEL_MODULE = new ModuleBean(VERT_MULTI_PANEL_NAME);
	public static ModuleBean DIVIDER_MODULE = new ModuleBean(DIVIDER_NAME);
	public static ModuleBean SEPARATOR_MODULE = new ModuleBean(SEPARATOR_NAME);

	/**
	 * The full module name including any component names,
	 * i.e. "modname[.comp]".
	 */
	private String moduleName;

	/**
	 * The short name, as defined by the Editor Module, associated with
	 * the module component, i.e. the name that appears when the module
	 * needs to be identified to a user.
	 */
	private String shortName;

	/**
	 * True if the module or the specified component can be added to a layout,
	 * false otherwise.
	 */
	private boolean isLayout;

	/**
	 * True if the module or the specified component can be used in the menubar,
	 * false otherwise.
	 */
	private boolean isMenu;

	/**
	 * True if the module or the specified component can be added to a toolbar,
	 * false otherwise.
	 */
	private boolean isToolbar;

	/**
	 * True if the module or the specified component has properties that can
	 * be editted, false otherwise.
	 */
	private boolean hasOptions;

	/**
	 * True if the module has multiple components, false otherwise.
	 */
	private boolean hasComponents;

	/**
	 * Constructor constructs the ModuleBean from the module (or component) name only,
	 * assuming a default module short name (which is used for displaying to a user)
	 * and flags.
	 * 
	 * @param name the module name of this configuration
	 */
	public ModuleBean(String name)
	{
		// Defaults: an empty short name, usable in layouts, menus and toolbars, with no options
		// and no components.
		this(name, "", true, true, true, false, false);
	}

	/**
	 * Constructor gets and sets all the settings from the DTS Editor module.
	 * 
	 * @param entry the ModuleEntry of this module bean
	 * @param name the selected component (or top-level module name)
	 */
	public ModuleBean(ModuleEntry entry, String name)
	{
		// Every flag comes from the module, which must be a DTSEditorModule or the cast throws.
		// hasComponents is true only when the module reports more than one component name, so a
		// single-component module reports false.
		this(name, ((DTSEditorModule)entry.getModule()).getComponentShortName(name),
			((DTSEditorModule)entry.getModule()).isLayoutComponent(name),
			((DTSEditorModule)entry.getModule()).isMenuComponent(name),
			((DTSEditorModule)entry.getModule()).isToolbarComponent(name),
			((DTSEditorModule)entry.getModule()).hasOptions(name),
			((DTSEditorModule)entry.getModule()).getComponentNames().length > 1);
	}

	/**
	 * Constructor sets all the values.
	 * 
	 * @param moduleName the module name of this configuration
	 * @param shortName the short name, as defined by the Editor Module,
	 *		associated with the module name, i.e. the name that appears when
	 *		the module needs to be identified to a user
	 * @param isLayout true if module can be added to a layout bar, false otherwise
	 * @param isMenu true if the module can be used in a menubar, false otherwise
	 * @param isToolbar true if the module can be added to a toolbar, false otherwise
	 * @param hasOptions true if the module has options to be set, false otherwise
	 * @param hasComponents true if the module has components, false otherwise
	 */
	private ModuleBean(String moduleName, String shortName,
		boolean isLayout, boolean isMenu, boolean isToolbar,
		boolean hasOptions, boolean hasComponents)
	{
		this.moduleName = moduleName;
		this.shortName = shortName;
		this.isLayout = isLayout;
		this.isMenu = isMenu;
		this.isToolbar = isToolbar;
		this.hasOptions = hasOptions;
		this.hasComponents = hasComponents;
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName()
	{
		return moduleName;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName()
	{
		return shortName;
	}

	/**
	 * Returns true if this module bean represents a sub-component of a module with
	 * multiple submodules, false otherwise.
	 * 
	 * @return true if submodule, false otherwise
	 */
	public boolean isSubComponent()
	{
		// Any dot counts: "modname.comp" is a sub-component, "modname" is not.
		return moduleName.contains(".");
	}

	/**
	 * @return the isLayout
	 */
	public boolean isLayout()
	{
		return isLayout;
	}

	/**
	 * @return the isMenu
	 */
	public boolean isMenu()
	{
		return isMenu;
	}

	/**
	 * @return the isToolbar
	 */
	public boolean isToolbar()
	{
		return isToolbar;
	}

	/**
	 * @return the hasOptions
	 */
	public boolean hasOptions()
	{
		return hasOptions;
	}

	/**
	 * @return the hasComponents
	 */
	public boolean hasComponents()
	{
		return hasComponents;
	}

	/**
	 * Returns true if if this ModuleBean represents a TabPanel, false otherwise.
	 * 
	 * @return true if this ModuleBean represents a TabPanel, false otherwise
	 */
	public boolean isTabPanel()
	{
		return moduleName.equals(TAB_PANEL_NAME);
	}

	/**
	 * Returns true if if this ModuleBean represents a MultiPanel (either horizontal
	 * or vertical), false otherwise.
	 * 
	 * @return true if this ModuleBean represents a MultiPanel, false otherwise
	 */
	public boolean isMultiPanel()
	{
		return isHorizontalMultiPanel() || isVerticalMultiPanel();
	}

	/**
	 * Returns true if if this ModuleBean represents a horizontal MultiPanel, false
	 * otherwise.
	 * 
	 * @return true if this ModuleBean represents a horizontal MultiPanel, false otherwise
	 */
	public boolean isHorizontalMultiPanel()
	{
		return moduleName.equals(HORIZ_MULTI_PANEL_NAME);
	}

	/**
	 * Returns true if if this ModuleBean represents a vertical MultiPanel, false otherwise.
	 * 
	 * @return true if this ModuleBean represents a vertical MultiPanel, false otherwise
	 */
	public boolean isVerticalMultiPanel()
	{
		return moduleName.equals(VERT_MULTI_PANEL_NAME);
	}

	/**
	 * Returns true if if this ModuleBean represents a Divider, false otherwise.
	 * 
	 * @return true if this ModuleBean represents a Divider, false otherwise
	 */
	public boolean isDivider()
	{
		return moduleName.equals(DIVIDER_NAME);
	}

	/**
	 * Returns true if if this ModuleBean represents a Separator, false otherwise.
	 * 
	 * @return true if this ModuleBean represents a Separator, false otherwise
	 */
	public boolean isSeparator()
	{
		return moduleName.equals(SEPARATOR_NAME);
	}

	/**
	 * Creates the layout panel based on the type.
	 * 
	 * @return the object
	 */
	public Object createModuleObject()
	{
		// Each container type is created holding one placeholder panel named EMPTY. A separator
		// yields null, so callers must handle a null result. Every other name becomes a Panel for
		// that module.
		Object o = null;
		if (isTabPanel())
		{
			o = new TabPanel();
			List<Tab> tabs = ((TabPanel)o).getTab();
			Panel panel = new Panel();
			panel.setModuleName(EMPTY);
			Tab tab = new Tab();
			tab.setPanel(panel);
			tabs.add(tab);
		}
		else if (isMultiPanel())
		{
			o = new MultiPanel();
			((MultiPanel)o).setType(isHorizontalMultiPanel() ? "h" : "v");
			List<Object> panels = ((MultiPanel)o).getMultiPanelOrTabPanelOrPanel();
			Panel panel = new Panel();
			panel.setModuleName(EMPTY);
			panels.add(panel);
		}
		else if (isDivider())
		{
			o = new Divider();
		}
		else if (isSeparator())
		{
			o = null;
		}
		else
		{
			o = new Panel();
			((Panel)o).setModuleName(getModuleName());
		}
		return o;
	}

	/**
	 * Overrides Object.equals to compare the module name string.
	 * 
	 * @return true if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ModuleBean))
		{
			return false;
		}
		// Only the module name is compared; the short name and the flags are ignored. A null
		// argument fails the instanceof test and gives false.
		return (((ModuleBean)obj).getModuleName().equals(moduleName));
	}

	/**
	 * Overrides Object.toString to provide the module name.
	 * 
	 * @return the full module name, which may be name[.component]
	 */
	@Override
	public String toString()
	{
		return moduleName;
	}
}
