package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.datatransfer.DataFlavor;

/**
 * Specialized transferable that can be used to generically transfer data
 * specific to the Terminology Server viewer.
 * 
 */
public class NamespaceTransferable extends AbstractTransferable {

	/** Namespace being transferred */
	private Namespace namespace;

	/** Optional, alternate String representation */
	private String stringValue;

	public NamespaceTransferable(Namespace namespace) {
		// Without an alternate string, text transfers fall back to ClipboardMgr's namespace
		// format.
		this(namespace, null);
	}

	public NamespaceTransferable(Namespace namespace, String stringValueParameter) {
		stringValue = stringValueParameter;
		setTransferDataFlavors(new DataFlavor[] {
				DTSDataFlavor.namespaceFlavor, DataFlavor.stringFlavor });
		this.namespace = namespace;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.namespaceFlavor;
	}

	/**
	 * Returns data associated with the supported DataFlavors.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {

		if (flavor.equals(DTSDataFlavor.namespaceFlavor)) {
			return namespace;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			// Any non-null alternate string, even an empty one, wins over the generated text; only
			// null makes ClipboardMgr build it on each request.
			if (stringValue != null) {
				return stringValue;
			} else {
				return ClipboardMgr.makeNamespaceString(namespace);
			}
		} else {
			return null;
		}

	}
}
