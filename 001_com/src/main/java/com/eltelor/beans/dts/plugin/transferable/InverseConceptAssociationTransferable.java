/*
 * Offers a ConceptAssociation for transfer under the inverse flavor. The receiver gets the
 * association itself, its from-concept under the plain concept flavor, or ClipboardMgr's inverse
 * text.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.ConceptAssociation;

import java.awt.datatransfer.DataFlavor;

public class InverseConceptAssociationTransferable extends AbstractTransferable {

	private ConceptAssociation fConAssoc = null;

    public InverseConceptAssociationTransferable(ConceptAssociation conAssoc) {
        setTransferDataFlavors( new DataFlavor[] { DTSDataFlavor.inverseConceptAssociationFlavor, DTSDataFlavor.conceptFlavor,DataFlavor.stringFlavor });
        fConAssoc = conAssoc;
    }

    public static DataFlavor getDataFlavor() {
        return DTSDataFlavor.inverseConceptAssociationFlavor;
    }

    public Object getTransferData(DataFlavor dataflavor) {
        if (dataflavor.equals(DTSDataFlavor.inverseConceptAssociationFlavor))
            return fConAssoc;

        // ConceptAssociationTransferable hands out the to-concept, but this class gives the
        // from-concept, so a concept-only receiver gets the source end of the association.
        if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
            return fConAssoc.getFromConcept();

        if (dataflavor.equals(DataFlavor.stringFlavor))
            return ClipboardMgr.makeInverseConceptAssociationString(fConAssoc);

        else {
            return null;
        }

    }

}
