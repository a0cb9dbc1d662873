/*
 * Wraps one Term for transfer. The term flavor returns the Term itself, the string flavor returns
 * text from ClipboardMgr.makeTermString, and any other flavor gets null.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.term.Term;

import java.awt.datatransfer.DataFlavor;

/**
 * Term object to transfer Term
 * 
 */
public class TermTransferable extends AbstractTransferable {

	/** Term being transferred */
	private Term fTerm = null;

	public TermTransferable(Term term) {
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.termFlavor,
				DataFlavor.stringFlavor });
		fTerm = term;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.termFlavor;
	}

	/**
	 * Returns data associated with the supported DataFlavors
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {
		if (flavor.equals(DTSDataFlavor.termFlavor)) {
			return fTerm;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			// The string form is built anew on each call, not stored in a field.
			return ClipboardMgr.makeTermString(fTerm);
		} else {
			return null;
		}
	}
}
