package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;

import java.awt.Color;

/**
 * SynonymFilterNode represents an SEAttributeFilter OR SEAttributeExcludeFilter
 * of the synonym attribute type.
 */
public class SynonymFilterNode  extends AttributeFilterNode {
    
    /**
     * Construct a SynonymFilterNode.
     *
     * @param filter SEAttributeFilter of the synonym attribute type.
     */
    public SynonymFilterNode(SEAttributeFilter filter) {
        // Both constructors tag the node with AttributeType.SYNONYM, so include and exclude
        // filters share this class.
        super(filter, AttributeType.SYNONYM);
    }
    
    /**
     * Construct a SynonymFilterNode.
     *
     * @param filter SEAttributeExcludeFilter of the synonym attribute type.
     */
    public SynonymFilterNode(SEAttributeExcludeFilter filter) {
        super(filter, AttributeType.SYNONYM);
    }
    
/**
 * Get an index of the icon.  This is an int index.
 *
 * @return int index of the icon to display.
 */
public int getIconIndex() {
    // The icon index is fixed per node class. Property nodes return 3 and subset nodes 33, so
    // reusing those values merges icons.
    return 23;
}
  
/**
 * Get the color to display for the filter text.  This is for coloring filter text
 * differently so users can tell between filter types.
 *
 * @return  the color to display for the filter text.
 */
public java.awt.Color getDisplayColor() {
    return ColorContents.SYNONYM_COLOR;
}   
}
