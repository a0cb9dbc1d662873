/*
 * Wraps one Authority for drag-and-drop or clipboard transfer. The receiver gets either the
 * Authority object under the authority flavor or text built by ClipboardMgr under the string
 * flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.namespace.Authority;

import java.awt.datatransfer.DataFlavor;

public class AuthorityTransferable extends AbstractTransferable {
	private Authority authority;

	public AuthorityTransferable(Authority authority) {
		setTransferDataFlavors(new DataFlavor[] {
				DTSDataFlavor.authorityFlavor, DataFlavor.stringFlavor });
		this.authority = authority;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.authorityFlavor;
	}

	/**
	 * Any flavor other than the two advertised ones yields null rather than an exception.
	 */
	public Object getTransferData(DataFlavor flavor) {
		if (flavor.equals(DTSDataFlavor.authorityFlavor))
			return authority;
		else if (flavor.equals(DataFlavor.stringFlavor))
			return ClipboardMgr.makeAuthorityString(authority);
		else
			return null;
	}

}
