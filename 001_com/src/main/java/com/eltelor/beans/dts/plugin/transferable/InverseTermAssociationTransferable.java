/*
 * Wraps one TermAssociation for transfer as an inverse. The constructor registers the
 * inverse-association, term and string flavors. getTransferData answers each with the association,
 * its from-term, or text from ClipboardMgr, and returns null for any other flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.TermAssociation;

import java.awt.datatransfer.DataFlavor;

/**
 * Purpose: Used for transferring an Inverse Term Association
 * 
 */
public class InverseTermAssociationTransferable extends AbstractTransferable {

	/** Inverse Term Association being transferred */
	private TermAssociation fTermAssoc = null;

	public InverseTermAssociationTransferable(TermAssociation termAssoc) {
		setTransferDataFlavors(
				new DataFlavor[] {
						DTSDataFlavor.inverseTermAssociationFlavor,
						DTSDataFlavor.termFlavor, DataFlavor.stringFlavor });
		fTermAssoc = termAssoc;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.inverseTermAssociationFlavor;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.inverseTermAssociationFlavor)) {
			return fTermAssoc;
		} else if (flavor.equals(DTSDataFlavor.termFlavor)) {
			// The inverse view hands out the from-term, where TermAssociationTransferable hands
			// out the to-term for the same term flavor.
			return fTermAssoc.getFromTerm();
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return ClipboardMgr.makeInverseTermAssociationString(fTermAssoc);
		} else {
			return null;
		}

	}
}
