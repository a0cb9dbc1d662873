package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.beans.dts.layout.LayoutManager;

/**
 * LayoutBean defines a user or system defined layout.
 *
 */
public class LayoutBean
{
	/**
	 * Type represents the two ways a layout can be defined: created by
	 * the user or read in from a system definition file.
	 */
	public enum Type {User, System}

	private String name;
	private Type type;
	private Layout layout;

	/**
	 * Constructor uses the layout ID to construct the Layout name and type.
	 * 
	 * @param layoutId the layout ID to set from
	 */
	public LayoutBean(String layoutId)
	{
		// The type is decided from the full ID, and the name is the ID minus its first character.
		// For example, an ID of length 5 gives a 4-character name. An empty ID makes substring
		// throw.
		this(layoutId.substring(1), LayoutManager.isSystemType(layoutId) ? Type.System : Type.User);
	}

	/**
	 * Constructor sets the Layout name and type.
	 * 
	 * @param name the name of this Layout
	 * @param typ the type of this Layout
	 */
	public LayoutBean(String name, Type typ)
	{
		this.name = name;
		type = typ;
		// Every bean starts with a new Layout, so isEmpty stays true until a panel is set on it.
		layout = new Layout();
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * @param typ the type to set
	 */
	public void setType(Type typ)
	{
		type = typ;
	}

	/**
	 * Returns true if the layout is defined by the system, false otherwise.
	 * 
	 * @return true if the layout is defined by the system, false otherwise
	 */
	public boolean isSystem()
	{
		return type == Type.System;
	}

	/**
	 * @param b true if this layout is a system-defined layout, false otherwise
	 */
	public void setIsSystem(boolean b)
	{
		type = b ? Type.System : Type.User;
	}

	/**
	 * @return the layout
	 */
	public Layout getLayout()
	{
		return layout;
	}

	/**
	 * @param layout the layout to set
	 */
	public void setLayout(Layout layout)
	{
		this.layout = layout;
	}

	/**
	 * Returns true if the layout is empty, false otherwise.
	 * 
	 * @return true if the layout is empty, false otherwise
	 */
	public boolean isEmpty()
	{
		// A bean with an empty name counts as empty whatever its layout holds.
		if (name.equals(""))
		{
			return true;
		}
		// The layout is empty when none of the three root element kinds (Panel, TabPanel,
		// MultiPanel) is set.
		if (layout.getPanelLayout().getPanel() == null &&
			layout.getPanelLayout().getTabPanel() == null &&
			layout.getPanelLayout().getMultiPanel() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Overrides Object.equals to compare the name and type.
	 * 
	 * @return true if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LayoutBean))
		{
			return false;
		}
		// Equality uses only the name and the System/User type, never the Layout contents. A user
		// and a system layout with the same name are different beans.
		return (((LayoutBean)obj).getName().equals(name) &&
				((LayoutBean)obj).isSystem() == isSystem());
	}

	/**
	 * Overrides Object.toString to provide the name.
	 * 
	 * @return the name of the layout
	 */
	@Override
	public String toString()
	{
		if (name == null || name.equals(""))
		{
			return "";
		}
		// For example, a system layout named "Default" displays as "Default (S)".
		return name + (isSystem() ? " (S)" : " (U)");
	}
}
