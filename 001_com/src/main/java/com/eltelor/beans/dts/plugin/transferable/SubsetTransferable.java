package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.DataFlavor;

/**
 * Specialized transferable that can be used to generically transfer data
 * specific to the Terminology Server viewer.
 * 
 */
public class SubsetTransferable extends AbstractTransferable {

	/** Subset being transferred */
	private Subset subset;

	/** Optional, alternate String representation */
	private String stringValue;

	public SubsetTransferable(Subset subset) {
		// Passing null leaves the text flavor to be built from the subset each time it is
		// requested.
		this(subset, null);
	}

	public SubsetTransferable(Subset subset, String stringValueParameter) {
		stringValue = stringValueParameter;
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.subsetFlavor,
				DataFlavor.stringFlavor });
		this.subset = subset;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.subsetFlavor;
	}

	/**
	 * Returns data associated with the supported DataFlavors.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.subsetFlavor)) {
			return subset;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			// A non-null alternate string, including an empty one, takes precedence over
			// ClipboardMgr's subset format.
			if (stringValue != null) {
				return stringValue;
			} else {
				return ClipboardMgr.makeSubsetString(subset);
			}
		} else {
			return null;
		}
	}

}
