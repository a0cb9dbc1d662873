package com.eltelor.beans.dts.layout.beans;

import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * TabTransferable encapsulates a TabBean so it can be transferred
 * between the Module Panel and the Layout Panel.
 *
 */
public class TabTransferable extends AbstractTransferable
{
	public static DataFlavor TabFlavor = new DataFlavor(TabBean.class, "TabFlavor");

	private TabBean tabBean;

	/**
	 * Constructor, initializes the dataflavors and cached values.
	 * 
	 * @param tab the tab
	 * @param index the index
	 */
	public TabTransferable(Tab tab, int index)
	{
		// The tab and its index are wrapped in one TabBean, so a receiver gets the tab together
		// with its position in a single object.
		tabBean = new TabBean(tab, index);
		// Text-only targets receive the tab's module name.
		setTransferDataFlavors(new DataFlavor[]{TabFlavor, DataFlavor.stringFlavor});
	}

	/**
	 * Returns the cached TabBean when the flavor is TabFlavor and
	 * the module name of the tab when the flavor is stringFlavor.
	 */
	public Object getTransferData(DataFlavor flavor)
	{
		if (flavor.equals(TabFlavor))
		{
			return tabBean;
		}
		else if (flavor.equals(DataFlavor.stringFlavor))
		{
			return tabBean.getTab().getModuleName();
		}
		// Any other flavor returns null rather than throwing.
		return null;
	}
}
