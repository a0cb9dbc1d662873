/*
 * Wraps one Synonym for drag-and-drop or clipboard transfer, seen from its concept side. The
 * constructor registers the synonym, concept and string flavors. getTransferData answers them with
 * the synonym itself, its concept, or text built by ClipboardMgr, and returns null for any other
 * flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.Synonym;

import java.awt.datatransfer.DataFlavor;

/**
 * Purpose: Used for transferring an Inverse Synonym
 * 
 */
public class InverseSynonymTransferable extends AbstractTransferable {

	/** Inverse Synonym being transferred */
	private Synonym fSynonym = null;

	public InverseSynonymTransferable(Synonym synonym) {
		setTransferDataFlavors(
				new DataFlavor[] { DTSDataFlavor.synonymFlavor,
						DTSDataFlavor.conceptFlavor,
						DataFlavor.stringFlavor });
		fSynonym = synonym;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.synonymFlavor;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.synonymFlavor)) {
			return fSynonym;
		} else if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
			// Unlike SynonymTransferable, the concept flavor yields the synonym's concept, not its
			// term; a null synonym fails here.
			return fSynonym.getConcept();
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return ClipboardMgr.makeInverseSynonymString(fSynonym);
		} else {
			return null;
		}

	}
}
