package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;

import java.awt.Color;

/**
 *  This class represents a single Association filter or exclusion
 */
public class AssociationFilterNode extends AttributeFilterNode {

    /**
     *  Constructor for the AssociationFilterNode object
     *
     *@param  filter  attribute filter to wrap
     */
    public AssociationFilterNode(SEAttributeFilter filter) {
        // Both constructors fix the type to ASSOCIATION, so the display reads "... HAVING
        // ASSOCIATION <name> ...".
        super(filter, AttributeFilterNode.AttributeType.ASSOCIATION);
    }

    /**
     *  Constructor for the AssociationFilterNode object
     *
     *@param  filter  attribute exclude filter to wrap
     */
    public AssociationFilterNode(SEAttributeExcludeFilter filter) {
        super(filter, AttributeFilterNode.AttributeType.ASSOCIATION);
    }


    /**
     *  Gets the JTree icon index for the association this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        // Fixed index into the tree's icon list. Changing it changes the icon drawn for every
        // association node.
        return 21;
    }


    /**
     *  Gets the color  to display for this type of attribute
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return ColorContents.ASSOCIATION_COLOR;
    }


}
