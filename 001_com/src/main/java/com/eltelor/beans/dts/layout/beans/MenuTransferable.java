package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * MenuTransferable encapsulates a Menu so it can be transferred
 * between the Module Panel and the Menu editor.
 *
 */
public class MenuTransferable extends AbstractTransferable
{
	/**
	 * Receivers test for this shared flavor instance with equals, so it must not be replaced while
	 * transfers are in progress.
	 */
	public static DataFlavor MenuFlavor = new DataFlavor(Menu.class, "MenuFlavor");

	private Menu menu;

	/**
	 * Constructor, initializes the dataflavors and cached value.
	 * 
	 * @param menu the menu
	 */
	public MenuTransferable(Menu menu)
	{
		this.menu = menu;
		// The Menu flavor is listed before the plain-text flavor; text-only targets receive the
		// menu name.
		setTransferDataFlavors(new DataFlavor[]{MenuFlavor, DataFlavor.stringFlavor});
	}

	/**
	 * Returns the cached Menu when the flavor is MenuFlavor and
	 * the Menu name when the flavor is stringFlavor.
	 */
	public Object getTransferData(DataFlavor flavor)
	{
		if (flavor.equals(MenuFlavor))
		{
			return menu;
		}
		else if (flavor.equals(DataFlavor.stringFlavor))
		{
			return menu.getName();
		}
		// Any other flavor returns null rather than throwing.
		return null;
	}
}
