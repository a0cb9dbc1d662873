/*
 * Bundles a vector of selected DTS objects for a single multi-item transfer. At construction it
 * scans the items once and records the flavors they can offer: the multi flavor and text always,
 * plus one flavor per recognised item type present. getMatchItem then answers a flavor request
 * with the first item of the matching type, or with all items rendered as newline-joined text.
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

public class DTSMultiData
{
    /**
     * The caller's vector is kept, not copied, so later changes to it show up in getItems and
     * getMatchItem but not in the flavor list computed at construction.
     */
    private Vector items = new Vector();
    /**
     * Empty until the constructor calls determineDataFlavors.
     */
    private DataFlavor[] dataFlavors = new DataFlavor[0];

    public DTSMultiData(Vector selectedItems)
    {
        // A null vector leaves the empty default in place, so only the fixed flavors are recorded.
        if(selectedItems!=null)
            items = selectedItems;
        determineDataFlavors();
    }

    public Vector getItems()
    {
        return items;
    }

    public DataFlavor[] getDataFlavors()
    {
        return dataFlavors;
    }


    /**
     * Each type's flavor is added once, on the first item of that type, so the order follows first
     * appearance. For example, items concept, term, concept give multi, string, concept, term,
     * string.
     */
    private void determineDataFlavors()
    {
        Vector flavorVec = new Vector();
        boolean conceptFlavor = false;
        boolean conceptAssocFlavor = false;
        boolean propertyFlavor = false;
        boolean roleFlavor = false;
        boolean synonymFlavor = false;
        boolean termAssocFlavor = false;
        boolean termFlavor = false;
        flavorVec.add(DTSDataFlavor.multiFlavor);
        flavorVec.add(DataFlavor.stringFlavor);
        for(int i=0;i<items.size();i++)
        {
            Object o = items.elementAt(i);
            // The else-if chain counts an item under the first type it matches. The order is
            // DTSConcept, DTSProperty, DTSRole, ConceptAssociation, Synonym, TermAssociation,
            // Term.
            if(o instanceof DTSConcept && !conceptFlavor)
            {
                flavorVec.add( DTSDataFlavor.conceptFlavor );
                conceptFlavor=true;
            }
            else if(o instanceof DTSProperty && !propertyFlavor)
            {
                flavorVec.add( DTSDataFlavor.propertyFlavor );
                propertyFlavor=true;
            }
            else if(o instanceof DTSRole && !roleFlavor)
            {
                flavorVec.add( DTSDataFlavor.roleFlavor );
                roleFlavor=true;
            }
            else if(o instanceof ConceptAssociation && !conceptAssocFlavor)
            {
                flavorVec.add( DTSDataFlavor.conceptAssociationFlavor );
                conceptAssocFlavor = true;
            }
            else if(o instanceof Synonym && !synonymFlavor)
            {
                flavorVec.add( DTSDataFlavor.synonymFlavor);
                synonymFlavor = true;
            }
            else if(o instanceof TermAssociation && !termAssocFlavor)
            {
                flavorVec.add( DTSDataFlavor.termAssociationFlavor);
                termAssocFlavor = true;
            }
            else if(o instanceof Term && !termFlavor)
            {
                flavorVec.add( DTSDataFlavor.termFlavor);
                termFlavor = true;
            }
        }
        flavorVec.add(DataFlavor.stringFlavor);
        dataFlavors = new DataFlavor[flavorVec.size()];
        flavorVec.copyInto(dataFlavors);
    }


    /**
     * Returns the first item in vector order whose type matches the requested flavor. It returns
     * null when no item matches, and also for any flavor not tested here, including the multi
     * flavor itself. The string flavor instead renders every item.
     */
    public Object getMatchItem(DataFlavor dataflavor)
    {
        if(dataflavor.equals(DataFlavor.stringFlavor))
        {
            return getStringData();
        }
        else if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof DTSConcept)
                {
                    return items.elementAt(i);
                }
            }
        }
        else if (dataflavor.equals(DTSDataFlavor.propertyFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof DTSProperty)
                {
                    return items.elementAt(i);
                }
            }
        }
        else if (dataflavor.equals(DTSDataFlavor.roleFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof DTSRole)
                {
                    return items.elementAt(i);
                }
            }
        }    else if (dataflavor.equals(DTSDataFlavor.conceptAssociationFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof ConceptAssociation)
                {
                    return items.elementAt(i);
                }
            }
        }
        else if (dataflavor.equals(DTSDataFlavor.synonymFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof Synonym)
                {
                    return items.elementAt(i);
                }
            }
        }
        else if (dataflavor.equals(DTSDataFlavor.termAssociationFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof TermAssociation)
                {
                    return items.elementAt(i);
                }
            }
        }
        else if (dataflavor.equals(DTSDataFlavor.termFlavor))
        {
            for(int i=0;i<items.size();i++)
            {
                if(items.elementAt(i) instanceof Term)
                {
                    return items.elementAt(i);
                }
            }
        }
        return null;
    }


    /**
     * Joins each item's ClipboardMgr text with a newline between items and none after the last, so
     * three items give "a\nb\nc" and an empty vector gives an empty string. Each item and the
     * result are also printed to standard output.
     */
    private String getStringData()
    {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<items.size();i++)
        {
            if(i>0)
                sb.append("\n");
            System.out.println("Object " +i+":"+items.elementAt(i));
            sb.append(ClipboardMgr.makeObjectString(items.elementAt(i)));
        }
        System.out.println("DTSMultiData:"+sb.toString());
        return sb.toString();
    }
}
