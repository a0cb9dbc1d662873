/*
 * Wraps a Vector of mixed DTS objects for a multi-item drag, copy or paste. The constructor works
 * out the flavor list once from the items it holds, and DTSMultiTransferable publishes that list
 * and sends every request except the multi flavor to getMatchItem. The vector is kept by reference
 * and is not copied, so items added to it later do not change dataFlavors.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

public class DTSMultiData {

    /**
     * The empty default means a null constructor argument still gives a flavor list of just multi
     * and string, and empty results.
     */
    private Vector items = new Vector();
    private DataFlavor[] dataFlavors = new DataFlavor[0];

    public DTSMultiData(Vector items) {
        if (items != null) {
            this.items = items;
        }
        determineDataFlavors();
    }

    public Vector getItems() {
        return items;
    }

    public DataFlavor[] getDataFlavors() {
        return dataFlavors;
    }

    /**
     * Builds the flavor list with the multi flavor first, then one flavor per item kind in order
     * of first appearance, then the string flavor. Example: items [Term, DTSConcept, Term] give
     * [multi, term, concept, string].
     */
    private void determineDataFlavors() {
    
        Vector v = new Vector();
        // These 0/1 flags make sure each kind's flavor is added once, however many items share
        // that kind.
        int conceptFound = 0;
        int cAssociationFound = 0;
        int propertyFound = 0;
        int roleFound = 0;
        int synonymFound = 0;
        int tAssociationFound = 0;
        int termFound = 0;
        Object o;
    
        v.add(DTSDataFlavor.multiFlavor);
    
        for (int index=0; index < items.size(); index++) {
    
            o = items.elementAt(index);
            // Each test also needs its flag to be clear, so an item of a kind already seen falls
            // through to the later tests. It can then add the flavor of another type it also
            // implements.
            if (o instanceof DTSConcept && conceptFound == 0) {
                v.add(DTSDataFlavor.conceptFlavor);
                conceptFound = 1;
            } else if (o instanceof DTSProperty && propertyFound == 0) {
                v.add(DTSDataFlavor.propertyFlavor);
                propertyFound = 1;
            } else if (o instanceof DTSRole && roleFound == 0) {
                v.add(DTSDataFlavor.roleFlavor);
                roleFound = 1;
            } else if (o instanceof ConceptAssociation && cAssociationFound == 0) {
                v.add(DTSDataFlavor.conceptAssociationFlavor);
                cAssociationFound = 1;
            } else if (o instanceof Synonym && synonymFound == 0) {
                v.add(DTSDataFlavor.synonymFlavor);
                synonymFound = 1;
            } else if (o instanceof TermAssociation && tAssociationFound == 0) {
                v.add(DTSDataFlavor.termAssociationFlavor);
                tAssociationFound = 1;
            } else if (o instanceof Term && termFound == 0) {
                v.add(DTSDataFlavor.termFlavor);
                termFound = 1;
            }
        }

        // Added last, so plain text is always offered and is the least preferred flavor.
        v.add(DataFlavor.stringFlavor);
    
        dataFlavors = new DataFlavor[v.size()];
        v.copyInto(dataFlavors);
    }

    /**
     * Returns the first item in list order that is an instance of the flavor's class, or for the
     * string flavor the text of all items, one a line. Returns null when none matches or the
     * flavor has no branch here. The multi flavor is handled by DTSMultiTransferable.
     */
    public Object getMatchItem(DataFlavor flavor) {

        Object o = null;

        // Example: items [A, B] give makeObjectString(A) + "\n" + makeObjectString(B). An empty
        // list gives an empty string, not null.
        if (flavor.equals(DataFlavor.stringFlavor)) {
            StringBuffer sb = new StringBuffer();
            for (int i=0; i < items.size(); i++) {
                if (i > 0)
                    sb.append("\n");
                sb.append(ClipboardMgr.makeObjectString(items.elementAt(i)));
            }
            o = sb.toString();
        } else if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
            // This branch and the ones after it are the same kind of scan. Each one stops at the
            // first item of the requested type, so any later items of that type are never
            // returned.
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof DTSConcept) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.propertyFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof DTSProperty) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.roleFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof DTSRole) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.conceptAssociationFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof ConceptAssociation) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.synonymFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof Synonym) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.termAssociationFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof TermAssociation) {
                    o = items.elementAt(i);
                    break;
                }
            }
        } else if (flavor.equals(DTSDataFlavor.termFlavor)) {
            for (int i=0; i < items.size(); i++) {
                if (items.elementAt(i) instanceof Term) {
                    o = items.elementAt(i);
                    break;
                }
            }
        }

        return o;
    }

}
