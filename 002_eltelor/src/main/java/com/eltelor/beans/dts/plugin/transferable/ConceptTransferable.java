package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.concept.DTSConcept;

import java.awt.datatransfer.DataFlavor;

/**
 * Concept Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class ConceptTransferable extends AbstractTransferable {

    private DTSConcept fConcept = null;

    public ConceptTransferable(DTSConcept concept) {

        super();

        // The concept is the preferred flavor, with plain text as the fallback for targets that
        // accept only strings.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.conceptFlavor,
            DataFlavor.stringFlavor
        });

        fConcept = concept;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>DTS Concept</code> by doing:</p>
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
     * ConceptTransferable.getDataFlavor()));<br>
     *      } else {<br>
     *          return false;<br>
     *      }<br>
     *  }<br>
     * );
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // The same shared constant the constructor lists first, so the flavor[0] check in the
        // example matches it.
        return DTSDataFlavor.conceptFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // The text form comes from the concept's toString, whereas the association and role
        // transferables use getName. Unsupported flavors return null instead of throwing.
        if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
            o = fConcept;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            o = fConcept.toString();
        }

        return o;
    }

}
