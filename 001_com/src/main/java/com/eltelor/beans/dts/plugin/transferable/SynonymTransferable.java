/*
 * Wraps one Synonym for transfer, seen from its term side. The constructor lists the synonym, term
 * and string flavors. getTransferData returns the synonym, its term, or a ClipboardMgr string, and
 * falls through to null otherwise.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.Synonym;

import java.awt.datatransfer.DataFlavor;

/**
 * synonym association object to transfer
 * 
 */
public class SynonymTransferable extends AbstractTransferable {

	/** Synonym being transferred */
	private Synonym fSynonym = null;

	public SynonymTransferable(Synonym synonym) {
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.synonymFlavor,
				DTSDataFlavor.termFlavor, DataFlavor.stringFlavor });
		fSynonym = synonym;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.synonymFlavor;
	}

	/**
	 * Returns data associated with the supported DataFlavors
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.synonymFlavor)) {
			return fSynonym;
		} else if (flavor.equals(DTSDataFlavor.termFlavor)) {
			// The term flavor gives the synonym's term, whereas InverseSynonymTransferable offers
			// the concept instead.
			return fSynonym.getTerm();
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return ClipboardMgr.makeSynonymString(fSynonym);
		}

		return null;
	}
}
