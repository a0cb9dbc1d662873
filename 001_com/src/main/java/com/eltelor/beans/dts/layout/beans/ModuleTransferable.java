package com.eltelor.beans.dts.layout.beans;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * ModuleTransferable encapsulates a ModuleBean so it can be transferred
 * between the Module Panel and the Layout Panel.
 *
 */
public class ModuleTransferable extends AbstractTransferable
{
	/**
	 * Receivers test for this shared flavor instance with equals. The stringFlavor alternative
	 * carries only the module name, not the bean's flags.
	 */
	public static DataFlavor ModuleFlavor = new DataFlavor(ModuleBean.class, "ModuleFlavor");

	private ModuleBean moduleBean;

	/**
	 * Constructor, initializes the dataflavors and cached values.
	 * 
	 * @param bean the module bean
	 */
	public ModuleTransferable(ModuleBean bean)
	{
		moduleBean = bean;
		// The bean flavor is listed before the plain-text flavor.
		setTransferDataFlavors(new DataFlavor[]{ModuleFlavor, DataFlavor.stringFlavor});
	}

	/**
	 * Returns the cached bean when the flavor is ModuleFlavor and the
	 * module name when the flavor is stringFlavor.
	 */
	public Object getTransferData(DataFlavor flavor)
	{
		if (flavor.equals(ModuleFlavor))
		{
			return moduleBean;
		}
		else if (flavor.equals(DataFlavor.stringFlavor))
		{
			return moduleBean.getModuleName();
		}
		// Any other flavor returns null rather than throwing.
		return null;
	}
}
