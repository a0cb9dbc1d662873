package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.ConceptAssociation;

import java.awt.datatransfer.DataFlavor;

/**
 * Concept association Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class ConceptAssociationTransferable extends AbstractTransferable {

    private ConceptAssociation fConAssoc = null;

    public ConceptAssociationTransferable(ConceptAssociation conAssoc) {
        super();

        // Order is preference: the association itself, then the concept it points to, then plain
        // text. A drop target that takes only concepts or text can still accept it.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.conceptAssociationFlavor,
            DTSDataFlavor.conceptFlavor,
            DataFlavor.stringFlavor
        });

        fConAssoc = conAssoc;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>ConceptAssociation</code> by doing:</p>
     *
     * <code>
     * JTree tree = new JTree();<br>
     *                          
     * tree.setTransferHandler(new TransferHandler {<br>
     *                                             
     *  public boolean canImport(JComponent comp, DataFlavor flavor[]) {<br>
     *                                                           
     *      if (super.canImport(comp, flavor)) {<br>
     *          return (flavor[0].equals(
     * ConceptAssociationTransferable.getDataFlavor()));<br>
     *      } else {<br>
     *          return false;<br>
     *      }<br>
     *  }<br>
     * );
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // Matches the first flavor the constructor advertises, which is what the flavor[0] check
        // in the example relies on.
        return DTSDataFlavor.conceptAssociationFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // Each flavor gives a different view of the same association: the association itself,
        // getToConcept, or that concept's name. Any other flavor returns null instead of throwing
        // UnsupportedFlavorException.
        if (flavor.equals(
            DTSDataFlavor.conceptAssociationFlavor)) {
            o = fConAssoc;
        } else if (flavor.equals(
            DTSDataFlavor.conceptFlavor)) {
            o = fConAssoc.getToConcept();
        } else if (flavor.equals(
            DataFlavor.stringFlavor)) {
            o = fConAssoc.getToConcept().getName();
        }

        return o;
    }

}
