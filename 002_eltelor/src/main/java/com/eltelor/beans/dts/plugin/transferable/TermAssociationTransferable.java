package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.TermAssociation;

import java.awt.datatransfer.DataFlavor;

/**
 * Term association Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class TermAssociationTransferable extends AbstractTransferable {

    private TermAssociation fTermAssoc = null;

    public TermAssociationTransferable(TermAssociation termAssoc) {
        super();

        // The association first, then the term returned by getToTerm, then text, so targets that
        // take only terms can accept it.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.termAssociationFlavor,
            DTSDataFlavor.termFlavor,
            DataFlavor.stringFlavor
        });

        fTermAssoc = termAssoc;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>TermAssociation</code> by doing:</p>
     *
     * <code>
     * JTree tree = new JTree();<br>
     *                          
     * tree.setTransferHandler(new TransferHandler {<br>
     *                                             
     *  public boolean canImport(JComponent comp, DataFlavor flavor[]) {<br>
     *                                                           
     *      if (super.canImport(comp, flavor)) {<br>
     *          return (flavor[0].equals(<br>
     * TermAssociationTransferable.getDataFlavor()));<br>
     *      } else {<br>
     *          return false;<br>
     *      }<br>
     *  }<br>
     * );
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // The same constant the constructor lists first, matching the flavor[0] check in the
        // example.
        return DTSDataFlavor.termAssociationFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // Term and text both come from getToTerm, and text is that term's name. Any other flavor
        // returns null rather than throwing UnsupportedFlavorException.
        if (flavor.equals(
            DTSDataFlavor.termAssociationFlavor)) {
            o = fTermAssoc;
        } else if (flavor.equals(
            DTSDataFlavor.termFlavor)) {
            o = fTermAssoc.getToTerm();
        } else if (flavor.equals(
            DataFlavor.stringFlavor)) {
            o = fTermAssoc.getToTerm().getName();
        }

        return o;
    }

}
