package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;

import java.awt.Color;

/**
 *  This class represents the Kind filter or exclusion
 */
public class KindFilterNode extends AttributeFilterNode {

    /**
     *  Constructor for the KindFilterNode object
     *
     *@param  filter  attribute filter to wrap
     */
    public KindFilterNode(SEAttributeFilter filter) {
        // Fixed to KIND, so the display reads "... HAVING KIND <name> ...", including the value
        // status.
        super(filter, AttributeType.KIND);
    }


    /**
     *  Constructor for the KindFilterNode object
     *
     *@param  filter  exclude filter to wrap
     */
    public KindFilterNode(SEAttributeExcludeFilter filter) {
        super(filter, AttributeType.KIND);
    }


    /**
     *  Gets the JTree icon index for the kind this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        // Fixed index into the tree's icon list.
        return 1;
    }


    /**
     *  Gets the color  to display for this type of kind property
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return ColorContents.KIND_COLOR;
    }


}
