package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;

import java.awt.Color;

/**
 *  This class represents a concept name filter or exclusion
 */
public class ConceptNameFilterNode extends AttributeFilterNode {

    /**
     *  Constructor for the ConceptNameFilterNode object
     *
     *@param  filter  attribute filter to wrap
     */
    public ConceptNameFilterNode(SEAttributeFilter filter) {
        // Fixed to CONCEPT_NAME, so the display omits the type word and the value status.
        super(filter, AttributeFilterNode.AttributeType.CONCEPT_NAME);
    }

    /**
     *  Constructor for the ConceptNameFilterNode object
     *
     *@param  filter  attribute exclude filter to wrap
     */
    public ConceptNameFilterNode(SEAttributeExcludeFilter filter) {
        super(filter, AttributeFilterNode.AttributeType.CONCEPT_NAME);
    }


    /**
     *  Gets the JTree icon index for the concept name this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        // Same icon index as a namespace node.
        return 16;
    }


    /**
     *  Gets the color  to display for this type of attribute
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return ColorContents.ROOTCONCEPT_COLOR;
    }


}
