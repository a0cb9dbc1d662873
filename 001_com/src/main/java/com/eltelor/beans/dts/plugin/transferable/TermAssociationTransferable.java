/*
 * Wraps one TermAssociation for transfer in its forward direction. The constructor lists the
 * association, term and string flavors. getTransferData returns the association, its to-term, or a
 * ClipboardMgr string, and returns null for other flavors.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.TermAssociation;

import java.awt.datatransfer.DataFlavor;

/**
 * Purpose: Used for transferring an Term Association
 * 
 */
public class TermAssociationTransferable extends AbstractTransferable {

	/** Term Association being transferred */
	private TermAssociation fTermAssoc = null;

	public TermAssociationTransferable(TermAssociation termAssoc) {
		setTransferDataFlavors(new DataFlavor[] {
				DTSDataFlavor.termAssociationFlavor,
				DTSDataFlavor.termFlavor, DataFlavor.stringFlavor });
		fTermAssoc = termAssoc;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.termAssociationFlavor;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.termAssociationFlavor)) {
			return fTermAssoc;
		} else if (flavor.equals(DTSDataFlavor.termFlavor)) {
			// The forward direction gives the to-term, while InverseTermAssociationTransferable
			// returns the from-term for this same flavor.
			return fTermAssoc.getToTerm();
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return ClipboardMgr.makeTermAssociationString(fTermAssoc);
		} else {
			return null;
		}

	}
}
