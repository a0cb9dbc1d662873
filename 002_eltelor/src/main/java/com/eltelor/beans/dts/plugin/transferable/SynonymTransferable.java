package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.Synonym;

import java.awt.datatransfer.DataFlavor;

/**
 * Synonym Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class SynonymTransferable extends AbstractTransferable {

    private Synonym fSynonym = null;

    public SynonymTransferable(Synonym synonym) {
        super();

        // Synonym first, then its term, then text, so a target that accepts only terms can take a
        // synonym.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.synonymFlavor,
            DTSDataFlavor.termFlavor,
            DataFlavor.stringFlavor
        });

        fSynonym = synonym;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>Synonym</code> by doing:</p>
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
     *SynonymTransferable.getDataFlavor()));<br>
     *      } else {<br>
     *          return false;<br>
     *      }<br>
     *  }<br>
     * );
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // The same constant the constructor lists first, which the flavor[0] check in the example
        // relies on.
        return DTSDataFlavor.synonymFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // The term and string flavors both resolve through getTerm, and text is that term's name.
        // Unsupported flavors return null instead of throwing.
        if (flavor.equals(
            DTSDataFlavor.synonymFlavor)) {
            o = fSynonym;
        } else if (flavor.equals(
            DTSDataFlavor.termFlavor)) {
            o = fSynonym.getTerm();
        } else if (flavor.equals(
            DataFlavor.stringFlavor)) {
            o = fSynonym.getTerm().getName();
        }

        return o;
    }

}
