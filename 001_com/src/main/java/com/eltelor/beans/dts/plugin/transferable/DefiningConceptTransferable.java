/*
 * Wraps a concept for transfer as a defining concept. The same DTSConcept is returned for both the
 * defining-concept and plain concept flavors, and ClipboardMgr's defining-concept text for the
 * string flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.concept.DTSConcept;

import java.awt.datatransfer.DataFlavor;

public class DefiningConceptTransferable extends AbstractTransferable {
	private DTSConcept fConcept = null;

	public DefiningConceptTransferable(DTSConcept con) {
		setTransferDataFlavors(new DataFlavor[] {
				DTSDataFlavor.definingConceptFlavor, DTSDataFlavor.conceptFlavor,
				DataFlavor.stringFlavor });
		fConcept = con;
	}

	public static DataFlavor getDataFlavor() {
		return DTSDataFlavor.definingConceptFlavor;
	}

	public Object getTransferData(DataFlavor dataflavor) {
		if (dataflavor.equals(DTSDataFlavor.definingConceptFlavor))
			return fConcept;

		if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
			return fConcept;

		// The text is built on each request, so it reflects the concept's state at transfer time.
		if (dataflavor.equals(DataFlavor.stringFlavor))
			return ClipboardMgr.makeDefiningConceptString(fConcept);

		else {
			return null;
		}

	}
}
