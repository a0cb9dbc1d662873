package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.attribute.DTSRole;

import java.awt.datatransfer.DataFlavor;

/**
 * DTSRole Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class DTSRoleTransferable extends AbstractTransferable {

    private DTSRole fRole = null;

    public DTSRoleTransferable(DTSRole role) {
        super();

        // Role first. The concept and text flavors both describe the role's value concept, so a
        // concept drop target receives the concept the role points to.
        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.roleFlavor,
            DTSDataFlavor.conceptFlavor,
            DataFlavor.stringFlavor
        });

        fRole = role;
    }

    /**
     * <p>This method is used to store and provide access to the <code>DataFlavor</code>
     * that is used for this class. It is intended to be used to add <code>DataFlavor</code>
     * support to instances of the <code>DTSRole</code> by doing:</p>
     *
     * <code>
     * JComponent bean = ???;<br>
     *                          
     *  bean.setTransferHandler(new TransferHandler {<br>
     *                                             
     *   public boolean canImport(JComponent comp, DataFlavor flavor[]) {<br>
     *                                                                
     *       if (super.canImport(comp, flavor)) {<br>
     *           return (flavor[0].equals(DTSRoleTransferable.getDataFlavor()));<br>
     *       } else {<br>
     *           return false;<br>
     *       }<br>
     *   }<br>
     * };
     *
     * </code>
     */
    public static DataFlavor getDataFlavor() {
        // The same constant the constructor lists first, matching the flavor[0] check in the
        // example.
        return DTSDataFlavor.roleFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        Object o = null;

        // The concept and string flavors both go through getValueConcept, and text is that
        // concept's name. Unsupported flavors return null.
        if (flavor.equals(DTSDataFlavor.roleFlavor)) {
            o = fRole;
        } else if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
            o = fRole.getValueConcept();
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            o = fRole.getValueConcept().getName();
        }

        return o;
    }

}
