/*
 * Carries a module iid string for transfer; the module flavor and the plain string flavor both
 * return that same string, and any other flavor returns null.
 */
package com.eltelor.beans.dts.plugin.transferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Purpose: Used for transferring a module iid
 * 
 */
public class ModuleIIDTransferable extends AbstractTransferable {

	/** iid being transferred */
	private String iidValue;

	public ModuleIIDTransferable(String iid) {
		// There is no null check, so a null iid comes back as null for both flavors.
		this.iidValue = iid;
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.moduleFlavor,
				DataFlavor.stringFlavor });
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.moduleFlavor;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.moduleFlavor)) {
			return iidValue;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return iidValue;
		} else {
			return null;
		}

	}
}
