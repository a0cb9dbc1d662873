package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.dtsserver.types.SEExcludeFilter;

import java.awt.Color;

/**
 *  This class represents the Exclude object
 */
public class ExcludeFilterNode extends AbstractFilterNode {

	/**
	 * Uses the inherited bundle field.
	 */
	private static final String EXCLUDE = resourceBundle.getString("Subset.Exclude");

    /**
     *  Constructor for the ExcludeFilterNode object
     *
     *@param  filter  exclude filter to wrap
     */
    public ExcludeFilterNode(SEExcludeFilter filter) {
        super(filter);
    }



    /**
     *  Gets the JTree icon index for the exclusion this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        return 30;
    }


    /**
     *  Gets the color  to display for this type of filter or exclusion
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return Color.red.darker();
    }



    /**
     * Always false, whatever state the node is in.
     */
    public boolean isModified() {
        return false;
    }



    /**
     *  Gets the display text of the ExcludeFilterNode object
     *
     * @param  filter filter to display
     * @param  html should include a bolded string
     * @return  the display string
     */
    public String getDisplayString(Object filter, boolean html) {
        // The filter is ignored, so old and new versions display identically, and the modify tool
        // tip shows the same label.
        StringBuffer buf = new StringBuffer();
        if(html){
        	buf.append(HTMLText.asBold(EXCLUDE.toUpperCase()));
        }
        else{
        	buf.append(EXCLUDE.toUpperCase());
        }
        return buf.toString();
    }


}
