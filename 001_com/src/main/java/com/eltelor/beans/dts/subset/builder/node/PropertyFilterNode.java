package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;

import java.awt.Color;

/**
 * PropertyFilterNode represents an SEAttributeFilter OR SEAttributeExcludeFilter
 * of the property attribute type.
 */
public class PropertyFilterNode extends AttributeFilterNode {
    
    /**
     * Construct a PropertyFilterNode.
     *
     * @param filter SEAttributeFilter of the property attribute type.
     */
    public PropertyFilterNode(SEAttributeFilter filter) {
        // Both constructors tag the node with AttributeType.PROPERTY, so include and exclude
        // filters share this class and differ only in the filter object held.
        super(filter, AttributeType.PROPERTY);
    }
    
    /**
     * Construct a PropertyFilterNode.
     *
     * @param filter SEAttributeExcludeFilter of the property attribute type.
     */
    public PropertyFilterNode(SEAttributeExcludeFilter filter) {
        super(filter, AttributeType.PROPERTY);
    }
    
/**
 * Get an index of the icon.  This is an int index.
 *
 * @return int index of the icon to display.
 */
public int getIconIndex() {
    // The icon index is fixed per node class. Synonym nodes return 23 and subset nodes 33, so
    // reusing one of those values makes two filter types share an icon.
    return 3;
}
  
/**
 * Get the color to display for the filter text.  This is for coloring filter text
 * differently so users can tell between filter types.
 *
 * @return  the color to display for the filter text.
 */
public java.awt.Color getDisplayColor() {
    return ColorContents.PROPERTIES_COLOR;
}
}
