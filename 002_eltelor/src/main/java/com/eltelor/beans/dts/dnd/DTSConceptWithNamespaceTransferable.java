/*
 * Wraps one DTSConceptWithNamespace for AWT data transfer and offers it under its own flavor,
 * under the general concept flavor and as plain text. Both object flavors hand back the same
 * wrapped instance, while the string flavor hands back only the concept's name.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DTSConceptWithNamespaceTransferable extends AbstractTransferable {
    public static final DataFlavor dtsConceptWithNamespaceDataFlavor = createConstant(DTSConceptWithNamespace.class, "DTSConceptWithNamespace");
    
    private DTSConceptWithNamespace fConcept;
    
    public DTSConceptWithNamespaceTransferable(DTSConceptWithNamespace concept) {
        // Listed from the most specific flavor to the least, ending with plain text.
        DataFlavor[] supportedFlavors = new DataFlavor[3];
        supportedFlavors[0] = dtsConceptWithNamespaceDataFlavor;
        supportedFlavors[1] = DTSDataFlavor.conceptFlavor;
        supportedFlavors[2] = DataFlavor.stringFlavor;
        setTransferDataFlavors(supportedFlavors);
        fConcept = concept;
    }
    
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // A receiver asking for the general concept flavor still gets the subclass instance, with
        // its namespace and write flag.
        if (flavor.equals(dtsConceptWithNamespaceDataFlavor) || flavor.equals(DTSDataFlavor.conceptFlavor)) {
            return fConcept;
        }
        else if (flavor.equals(DataFlavor.stringFlavor)) {
            return fConcept.getName();
        }
        
        // Any other flavor yields null.
        return null;
    }
    
    public static DataFlavor getDataFlavor() {
        return dtsConceptWithNamespaceDataFlavor;
    }
}
