package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.awt.Color;

/**
 *  This class represents a subset expression
 */
public class ExpressionNode extends AbstractFilterNode {

	private String name;
	
    /**
     * The name is the only thing displayed. The expression itself is kept only as the node's
     * filter.
     */
    public ExpressionNode(String name, TSubsetExpression filter) {
        super(filter);
        this.name = name;
    }



    /**
     *  Gets the JTree icon index for the expression this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        return 33;
    }


    /**
     *  Gets the color  to display for this type of filter or exclusion
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return ColorContents.SUBSET_COLOR;
    }


    /**
     *  Calculates the display text for this node given a filter
     *@return    the display string
     *@param  filter
     *@param  html
     */
    public String getDisplayString(Object filter, boolean html) {
        // Returns the name as given: not escaped, and unchanged by html or filter.
        return name;
    }


}
