package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.term.Term;

import java.awt.datatransfer.DataFlavor;

/**
 * Term Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class TermTransferable extends AbstractTransferable {

    private Term fTerm = null;

    /**
     * <p>List available DataFlavors in the constructor</p>
     */
    public TermTransferable(Term term) {

        super();

        // Term is the preferred flavor, with plain text as the fallback for targets that accept
        // only strings.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.termFlavor,
            DataFlavor.stringFlavor
        });

        fTerm = term;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>DTS Term</code> by doing:</p>
     *
     * <code>
     * JTree tree = new JTree();<br>
     *                          
     * tree.setTransferHandler(new TransferHandler {<br>
     *                                             
     *  public boolean canImport(JComponent comp, DataFlavor flavor[]) {<br>
     *                                                           
     *      if (super.canImport(comp, flavor)) {<br>
     *          return (flavor[0].equals(TermTransferable.getDataFlavor()));<br>
     *      } else {<br>
     *          return false;<br>
     *      }<br>
     *  }<br>
     * );
     *
     * </code>
     *
     * @return The DataFlavor used by this class to transport instances of the DTS 
     *   <code>Term</code> interface.
     */
    public static DataFlavor getDataFlavor() {
        // The same shared constant the constructor lists first, so the flavor[0] check in the
        // example matches a drag from this class.
        return DTSDataFlavor.termFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // The text form uses the term's toString, not getName. Unsupported flavors return null
        // instead of throwing UnsupportedFlavorException.
        if (flavor.equals(DTSDataFlavor.termFlavor)) {
            o = fTerm;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            o = fTerm.toString();
        }

        return o;
    }

}
