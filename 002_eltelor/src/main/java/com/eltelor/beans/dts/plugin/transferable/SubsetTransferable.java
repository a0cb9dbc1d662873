/*
 * Carries one Subset for a drag, copy or paste and offers it first as the subset flavor, then as
 * text. The text starts out as the subset's name and can be replaced through setStringValue before
 * the transfer.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.DataFlavor;

/**
 * Subset Transferable derived from the <code>AbstractTransferable</code>
 * class.
 *
 */
public class SubsetTransferable extends AbstractTransferable {

    private Subset subset;
    private String stringValue;

    public SubsetTransferable(Subset subset) {

        super();

        setTransferDataFlavors(new DataFlavor[] {
            DTSDataFlavor.subsetFlavor,
            DataFlavor.stringFlavor
        });

        this.subset = subset;
        // The name is read right away, so a null subset fails here with a NullPointerException
        // rather than later, at transfer time.
        this.stringValue = subset.getName();
    }

    public static DataFlavor getDataFlavor() {
        return DTSDataFlavor.subsetFlavor;
    }

    /**
     * A null argument is ignored and the previous text is kept.
     */
    public void setStringValue(String value) {
        if (value != null) {
            this.stringValue = value;
        }
    }

    public Object getTransferData(DataFlavor flavor) {
        if (flavor.equals(DTSDataFlavor.subsetFlavor)) {
            return subset;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            return stringValue;
        } else {
            return null;
        }
    }

}
