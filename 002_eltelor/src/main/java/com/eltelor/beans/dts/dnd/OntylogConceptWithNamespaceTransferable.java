package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;

import java.awt.datatransfer.DataFlavor;

/**
 * This class furnish data flavors and transfer data for the
 * <code>OntylogConceptWithNamespace</code> class to be used in the drag and drop
 * system.
 */

public class OntylogConceptWithNamespaceTransferable extends AbstractTransferable {
    //------------------------------------------------------------------------
    //      constants
    //------------------------------------------------------------------------
    protected static final DataFlavor ontylogConceptWithNamespaceDataFlavor =
        createConstant(
            OntylogConceptWithNamespace.class,
            "OntylogConceptWithNamespace");

    //------------------------------------------------------------------------
    //      member data
    //------------------------------------------------------------------------
    private OntylogConceptWithNamespace fConcept;

    //------------------------------------------------------------------------
    //      methods
    //------------------------------------------------------------------------

    /**
     * Constructor which creates a transferable with the given
     * <code>OntylogConceptWithNamespace</code>.
     * @param concept the concept that should be transferred
     */
    public OntylogConceptWithNamespaceTransferable(OntylogConceptWithNamespace concept) {
        // Flavors are listed from most to least descriptive, following the Transferable
        // convention. Targets that only know plain concepts or text can still accept the drop.
        DataFlavor[] flavors = { ontylogConceptWithNamespaceDataFlavor,
            DTSDataFlavor.conceptFlavor,
            DataFlavor.stringFlavor};
        setTransferDataFlavors(flavors);
        fConcept = concept;
    }

    /**
     * Return the transferable's data flavor.
     */
    public static DataFlavor getDataFlavor() {
        return ontylogConceptWithNamespaceDataFlavor;
    }

    /**
     * Return the transferable data.
     */
    public Object getTransferData(DataFlavor flavor) {
        // Both the namespace-aware flavor and the plain concept flavor return the same object, so
        // a target asking for a plain concept receives this subclass instance.
        if (flavor.equals(ontylogConceptWithNamespaceDataFlavor) ||
                flavor.equals(DTSDataFlavor.conceptFlavor))
            return fConcept;
        if (flavor.equals(DataFlavor.stringFlavor))
            return fConcept.getName();
        // A flavor not listed above yields null rather than UnsupportedFlavorException.
        return null;
    }
}
