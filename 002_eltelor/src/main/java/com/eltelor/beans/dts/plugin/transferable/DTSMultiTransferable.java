package com.eltelor.beans.dts.plugin.transferable;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * Transferable class that allows the DTS Tree to drag and drop any combination of
 * DTS Objects across platforms.
 *
 */
public class DTSMultiTransferable extends AbstractTransferable {

    private DTSMultiData dtsMultiData = null;

    public DTSMultiTransferable(Vector data) {

        super();

        dtsMultiData = new DTSMultiData(data);

        // The advertised set depends on the item kinds present, so it varies per transfer, with
        // multiFlavor always first.
        setTransferDataFlavors(dtsMultiData.getDataFlavors());
    }

    public static DataFlavor getDataFlavor() {
        return DTSDataFlavor.multiFlavor;
    }

    public Object getTransferData(DataFlavor flavor) {

        // The multi flavor yields the whole item vector. Any other flavor yields only the first
        // matching item, or null.
        if (flavor.equals(DTSDataFlavor.multiFlavor)) {
            return dtsMultiData.getItems();
        } else {
            return dtsMultiData.getMatchItem(flavor);
        }
    }

}
