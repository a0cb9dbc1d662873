package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * SelectTransferable encapsulates a SelectItem so it can be transferred
 * between list box panels.
 *
 */
public class SelectTransferable extends AbstractTransferable
{
	/**
	 * Receivers compare against this shared instance. The text form of a SelectItem is its module
	 * name.
	 */
	public static DataFlavor SelectFlavor = new DataFlavor(SelectItem.class, "SelectFlavor");

	private SelectItem selectItem;

	/**
	 * Constructor, initializes the dataflavors and cached values.
	 * 
	 * @param item the select item
	 */
	public SelectTransferable(SelectItem item)
	{
		selectItem = item;
		// The item flavor is listed before the plain-text flavor, so list panels can accept the
		// item itself.
		setTransferDataFlavors(new DataFlavor[]{SelectFlavor, DataFlavor.stringFlavor});
	}

	/**
	 * Returns the cached SelectItem when the flavor is SelectFlavor and
	 * the Module name when the flavor is stringFlavor.
	 */
	public Object getTransferData(DataFlavor flavor)
	{
		if (flavor.equals(SelectFlavor))
		{
			return selectItem;
		}
		else if (flavor.equals(DataFlavor.stringFlavor))
		{
			return selectItem.getModuleName();
		}
		// Any other flavor returns null rather than throwing.
		return null;
	}
}
