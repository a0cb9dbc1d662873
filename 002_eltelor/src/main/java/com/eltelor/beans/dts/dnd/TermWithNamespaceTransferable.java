package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * This class furnish data flavors and transfer data for the
 * <code>TermWithNamespace</code> class to be used in the drag and drop
 * system.
 */

public class TermWithNamespaceTransferable extends AbstractTransferable {
    //------------------------------------------------------------------------
    //      constants
    //------------------------------------------------------------------------
    public static final DataFlavor termWithNamespaceDataFlavor =
        createConstant(
            TermWithNamespace.class,
            "TermWithNamespace");

    //------------------------------------------------------------------------
    //      member data
    //------------------------------------------------------------------------
    private TermWithNamespace fTerm;

    //------------------------------------------------------------------------
    //      methods
    //------------------------------------------------------------------------

    /**
     * Constructor which creates a transferable with the given
     * <code>TermWithNamespace</code>.
     * @param term the term that should be transferred
     */
    public TermWithNamespaceTransferable(TermWithNamespace term) {
        // Flavors are ordered from the namespace-aware one down to plain text, so targets that
        // only accept terms or strings can still take the drop.
        DataFlavor[] flavors = { termWithNamespaceDataFlavor,
                                DTSDataFlavor.termFlavor,
                                DataFlavor.stringFlavor};
        setTransferDataFlavors(flavors);
        fTerm = term;
    }

    /**
     * Return the transferable's data flavor.
     */
    public static DataFlavor getDataFlavor() {
        return termWithNamespaceDataFlavor;
    }

    /**
     * Return the transferable data.
     */
    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
        // The namespace-aware and plain term flavors return the same TermWithNamespace instance.
        if (flavor.equals(termWithNamespaceDataFlavor) ||
                flavor.equals(DTSDataFlavor.termFlavor))
            return fTerm;
        if (flavor.equals(DataFlavor.stringFlavor))
            return fTerm.getName();
        // An unlisted flavor returns null instead of throwing the declared
        // UnsupportedFlavorException.
        return null;
    }
}
