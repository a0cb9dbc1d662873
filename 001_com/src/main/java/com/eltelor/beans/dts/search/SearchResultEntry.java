/*
 * Pairs a found DTS object with the text and tooltip shown for it in a results list. toString
 * supplies the list text. Equality and hashing follow only the wrapped object, so two entries for
 * the same object with different labels are equal.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.dts.client.common.DTSObject;

/**
   Entry shown in Search Results Listbox.
*/
public class SearchResultEntry {

    DTSObject dtsobj;
    String    display;
    String    tooltip;

    SearchResultEntry(DTSObject obj, String disp, String tip)
    {
        dtsobj  = obj;
        display = disp;
        tooltip = tip;
    }

    public DTSObject getDTSObject() {
        return dtsobj;
    }

    public String getToolTip() {
        return tooltip;
    }

    public String toString() {
        return display;
    }

    /**
     * Both equals and hashCode dereference dtsobj, so an entry built with a null object throws
     * NullPointerException when compared or hashed.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof SearchResultEntry)) {
            return false;
        }
        return dtsobj.equals(((SearchResultEntry)obj).dtsobj);
    }

    public int hashCode() {
        return (dtsobj.hashCode());
    }
}
