package com.eltelor.beans.dts.plugin.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Base Transferable class that allows the DTS Tree to share ready cut, copy, and paste
 * operations that occur to native and non-native platforms. This class stores and services
 * common Transferable operations used by the classes that implement 
 * the <code>Transferable</code> interface.
 *
 */
public abstract class AbstractTransferable implements Transferable {

    /**
     * Starts empty rather than null, so the getter and isDataFlavorSupported work before any
     * flavors are set.
     */
    private DataFlavor[] transferDataFlavors = new DataFlavor[0];

    /**
     * Any failure while building the flavor yields null instead of an exception, so a static
     * initialiser calling this does not abort class loading.
     */
    protected static DataFlavor createConstant(Class c, String s) {
        try {
            return new DataFlavor(c, s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Set the data flavors that are supported by this Transferable implementation.
     *
     * @param flavor An array of DataFlavor objects.
     */
    public void setTransferDataFlavors(DataFlavor[] flavor) {
        // Null is normalised to an empty array, keeping the field non-null for the loop below.
        if (flavor == null) {
            transferDataFlavors = new DataFlavor[0];
        } else {
            // The array is stored and returned as given, not copied, so later changes made by the
            // caller change the advertised flavors.
            transferDataFlavors = flavor;
        }
    }

    /**
     *<p>Return an array of flavors in which this Transferable can provide the data. Flavors are 
     * ordered according to preference for this Transferable (i.e. first - most preferred, last - 
     * least preferred). It the transferable doesn't support any data flavors, an empty 
     * array is returned.</p>
     */
    public DataFlavor[] getTransferDataFlavors() {
        return transferDataFlavors;
    }

    /**
     * <p>Returns whether the requested flavor is supported by this Transferable. If DataFlavor A 
     * is supported by Transferable and A.equals(B) returns true, which means data represented by 
     * by A and B are identical, the return value of this method is true.
     * 
     * @param flavor the requested flavor for the data.
     * @return true if flavor is supported, false - otherwise.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {

        // A linear scan in preference order using DataFlavor.equals. An empty array answers false.
        for (int i = 0; i < transferDataFlavors.length; i++) {
            if (transferDataFlavors[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

}
