/*
 * Wraps one ConceptAssociation for transfer. A receiver can take the association itself, the
 * concept at its target end, or a text form from ClipboardMgr. Flavors are tested in that order.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.ConceptAssociation;

import java.awt.datatransfer.DataFlavor;

public class ConceptAssociationTransferable extends AbstractTransferable {

	private ConceptAssociation fConAssoc = null;

    public ConceptAssociationTransferable(ConceptAssociation conAssoc) {
        setTransferDataFlavors( new DataFlavor[] { DTSDataFlavor.conceptAssociationFlavor, DTSDataFlavor.conceptFlavor,DataFlavor.stringFlavor });
        fConAssoc = conAssoc;
    }

    public static DataFlavor getDataFlavor() {
        return DTSDataFlavor.conceptAssociationFlavor;
    }

    public Object getTransferData(DataFlavor dataflavor) {
        if (dataflavor.equals(DTSDataFlavor.conceptAssociationFlavor))
            return fConAssoc;

        // Under the plain concept flavor the receiver gets the association's to-concept, so a drop
        // target that asks only for concepts receives the target end.
        if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
            return fConAssoc.getToConcept();

        if (dataflavor.equals(DataFlavor.stringFlavor))
            return ClipboardMgr.makeConceptAssociationString(fConAssoc);

        else {
            return null;
        }

    }

}
