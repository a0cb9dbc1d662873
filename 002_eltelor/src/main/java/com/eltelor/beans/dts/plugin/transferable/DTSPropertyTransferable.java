package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.attribute.DTSProperty;

import java.awt.datatransfer.DataFlavor;

/**
 * DTSProperty Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class DTSPropertyTransferable extends AbstractTransferable {

    private DTSProperty fProperty = null;

    public DTSPropertyTransferable(DTSProperty property) {
        super();

        // Property first, then text. Unlike roles, no concept flavor is offered.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.propertyFlavor,
            DataFlavor.stringFlavor
        });

        fProperty = property;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>DTSProperty</code> by doing:</p>
     *
     * <code>
     * JComponent bean = ???;<br>
     *                          
     *  bean.setTransferHandler(new TransferHandler {<br>
     *                                             
     *   public boolean canImport(JComponent comp, DataFlavor flavor[]) {<br>
     *          <br>
     *       if (super.canImport(comp, flavor)) {<br>
     *           return (flavor[0].equals(<br>
     *               DTSPropertyTransferable.getDataFlavor()));<br>
     *       } else {<br>
     *           return false;<br>
     *       }<br>
     *   }<br>
     * );
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // The same constant the constructor lists first, which is what the flavor[0] check in the
        // example relies on.
        return DTSDataFlavor.propertyFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // The text form is the property's getValue, not a name. Unsupported flavors return null
        // instead of throwing.
        if (flavor.equals(DTSDataFlavor.propertyFlavor)) {
            o = fProperty;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            o = fProperty.getValue();
        }

        return o;
    }

}
