package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Color;
import java.util.Calendar;

/**
 * Node type for displaying DTS server filters of type SESubsetFilter.  
 */

public class SubsetFilterNode extends AbstractFilterNode {

    private static final String SUBSET = resourceBundle.getString("Common.Subset");
    private static final String VERSION_ERROR = resourceBundle.getString("Version.Error.Load");
    
    /**
     * Construct a SubsetFilterNode for the given SESubsetFilter.
     *
     * @param ssfilter The filter to use.
     */
     public SubsetFilterNode(SESubsetFilter ssfilter) {
    	 super(ssfilter);

    	 // Get the current subset name
    	 SESubsetFilter filter = (SESubsetFilter) getNewFilter();
    	 // If the id is found, the stored filter's id and name are overwritten with the subset
    	 // manager's values, so a renamed subset shows its current name.
    	 Subset subset = SubsetManager.findSubsetById(filter.getSubsetId());
    	// An id with no matching subset leaves the saved id and name untouched, and the node is
    	// still built.
    	if (subset == null) return;
    	filter.setSubsetId(subset.getId());
    	 filter.setSubsetName(subset.getName());
     }

    /**
     * Construct a SubsetFilterNode for the given SESubsetExcludeFilter.
     *
     * @param sefilter The filter to use.
     */
     public SubsetFilterNode(SESubsetExcludeFilter  sefilter) {
    	 super(sefilter);

    	 // Get the current subset name
    	 SESubsetExcludeFilter filter = (SESubsetExcludeFilter) getNewFilter();
    	  Subset subset = SubsetManager.findSubsetById(filter.getSubsetId());
    	if (subset == null) return;
    	 filter.setSubsetId(subset.getId());
    	 filter.setSubsetName(subset.getName());
     }

/**
 * Get an index of the icon.  This is an int index.
 *
 * @return int index of the icon to display.
 */
public int getIconIndex() {
	return 33;
}

/**
 * Get the color to display for the filter text.  This is for coloring filter text
 * differently so users can tell between filter types.
 *
 * @return  the color to display for the filter text.
 */
public java.awt.Color getDisplayColor() {
    return ColorContents.SUBSET_COLOR;
}

/**
 * Get the filter name as presented to the user within the Tree.
 *
 * @return the string that represents the filter name.
 * @param filter The filter "leaf"
 * @param html If true, return text formatted with html tags.
 */
public String getDisplayString(Object filter, boolean html) {
    // The argument must be an SESubsetFilter or an SESubsetExcludeFilter. Any other type fails the
    // cast in the else branch with a ClassCastException.
    int id = 0;
    String name = null;
    Calendar cal = null;
    TItemStatus status;
    String versionName = null;
    if (filter instanceof SESubsetFilter) {
    	id = ((SESubsetFilter) filter).getSubsetId();
    	name = ((SESubsetFilter) filter).getSubsetName();
    	cal = ((SESubsetFilter) filter).getSnapshotDate();
    	status = ((SESubsetFilter) filter).getStatus();
    } else {
    	id = ((SESubsetExcludeFilter) filter).getSubsetId();
    	name = ((SESubsetExcludeFilter) filter).getSubsetName();
       	cal = ((SESubsetExcludeFilter) filter).getSnapshotDate();
    	status = ((SESubsetExcludeFilter) filter).getStatus();
    }

    // The text is built as: status, FROM, SUBSET, the name, then an optional ':' and the snapshot
    // version name.
    StringBuffer buf = new StringBuffer(256);
    buf.append(getStatusString(status, html));
    
     if (html) {
      buf.append(HTMLText.asBold(FROM.toUpperCase()));
    } else {
    	buf.append(FROM.toUpperCase());
    }
    
    buf.append(" ");
    
    if (html) {
      buf.append(HTMLText.asBold(SUBSET.toUpperCase()));
    } else {
    	buf.append(SUBSET.toUpperCase());
    }
    
    buf.append(" ");


    if (html) {
        // In HTML mode the name goes through replaceSpecialChars before being placed among the
        // HTML tags; plain mode appends it as is.
        buf.append(HTMLText.replaceSpecialChars(name));
    } else {
    	buf.append(name);
    }
		
    
    
        // Each call queries the server for the subset's versions. A failure is reported through
        // BeanContext but does not stop rendering; the text then ends after the name, with no
        // version suffix.
        try {
    	ContentVersion[] vers = DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(id);
    	versionName = getSnapshotVersionName(vers, cal);
        } 
        catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR,ex);
         }
    
    if (versionName != null) {
    	buf.append(":");
    	buf.append(versionName);
    }
    
    return buf.toString();
}

}
