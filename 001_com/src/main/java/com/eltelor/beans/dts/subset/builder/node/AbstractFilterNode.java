package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Color;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  This abstract class represents a standard Subset filter or expression
 */
public abstract class AbstractFilterNode extends DefaultMutableTreeNode {
    /**
     *  Bundle of resources - should be left at class level for subclasses
     */
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    /**
     * Package-private so subclasses in this package can reuse these labels. Each is read once,
     * when the class loads, and a missing bundle key makes class initialization fail.
     */
    static final String CONCEPTS = resourceBundle.getString("Common.Concepts");
    static final String FROM = resourceBundle.getString("Subset.From");
    private static final String INVALID = resourceBundle.getString("Subset.Invalid");
    private static final String INCONSISTENT = resourceBundle.getString("Subset.Inconsistent");
    private static final String ADD_TIP = resourceBundle.getString("Subset.Add.Tip");
    private static final String MODIFY_TIP = resourceBundle.getString("Subset.Modify.Tip");
    private static final String WORKING = resourceBundle.getString("Common.Working");
    private static final String CURRENT = resourceBundle.getString("Subset.Current");
    /**
     * Both filters start as the same object. Displays use newFilter. Only the MODIFY and
     * REMOVE_MODIFY tool tips read oldFilter, to show the text before the change.
     */
    private Object oldFilter;
    private Object newFilter;
    private State state;

    private boolean valid;
    private boolean consistent;
    private int remId;
    private boolean dependent;

    /**
     * The REMOVE_ADD and REMOVE_MODIFY states mark a removed node that had also been added or
     * modified. They render with both italics and strikethrough, and their tool tips keep the add
     * or modify text.
     */
    public enum State {
        ORIG, ADD, MODIFY, REMOVE, REMOVE_ADD, REMOVE_MODIFY
    };

    /**
     * Construct
     * @param filter underlying DTS filter or expression this node represents
     */
    public AbstractFilterNode(Object filter) {
        super();
        oldFilter = filter;
        newFilter = filter;
        state = State.ORIG;
        valid = true;
        consistent = true;
        remId = 0;
        dependent = false;

    }

    /**
     * returns the underlying DTS filter
     * @return old version of the filter this node represents
     */
    public Object getOldFilter() {
        return oldFilter;
    }

    /**
     * Sets the underlying DTS filter
     * @param filter - old version of the filter this node represents
     */
    public void setOldFilter(Object filter) {

        this.oldFilter = filter;
    }

    /**
     * Gets the newest version of the DTS filter this node represents
     * @return New version of the filter this node represents
     */
    public Object getNewFilter() {
        return newFilter;
    }

    /**
     * Set the underlying DTS filter
     * @param filter - new version of the filter this node represents
     */
    public void setNewFilter(Object filter) {
        this.newFilter = filter;
    }

    /**
     * Gets state of nodes in heirarchy - i.e. to indicate how they have been modified
     * @return State enum type - State.ORIG, State.ADD, State.MODIFY, State.REMOVE,
     * 	State.REMOVE_ADD, State.REMOVE_MODIFY
     */
    public State getState() {
        return state;
    }

    /**
     * Sets the status of nodes to indicate how they have been modified
     * @param state
     */
    public void setState(State state) {
        this.state = state;
    }

    /**
     * Returns true if this node's state is State.REMOVE, State.REMOVE_ADD,
     * or State.REMOVE_MODIFY.
     * @return true if state is removed somehow
     */
    public boolean isRemoved() {
         // True only for the three REMOVE states. ADD and MODIFY alone do not count as removed.
         if (this.state == State.REMOVE 
        		 || this.state == State.REMOVE_ADD
        		 || this.state == State.REMOVE_MODIFY){
         	return true;
         }
         return false;
    }

    /**
     * Determines whether this node needs to be highlighted as validation errors were found
     * @return true if valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Determines whether this node needs to be highlighted as validation errors were found
     * @param b
     */
    public void setValid(boolean b) {
        valid = b;
    }

    /**
     * Determines whether this node needs to be highlighted as an inconsistency error was found
     * @return true if node errored during consistency check
     */
    public boolean isConsistent() {
        return consistent;
    }

    /**
     * Determines whether this node needs to be highlighted as an inconsistency error was found
     * @param consistent
     */
    public void setConsistent(boolean consistent) {
        this.consistent = consistent;
    }

    /**
     * Gets the remove ID
     * @return remove identifier
     */
    public int getRemoveId() {
        return remId;
    }

    /**
     * Sets the remove ID
     * @param i
     */
    public void setRemoveId(int i) {
        remId = i;
    }

    /**
     *  Used to indicate that this expression is part of an expression
     *@return    true if dependent
     */
    public boolean isDependent() {
        return dependent;
    }

    /**
     *  Sets whether this node represents a dependent expression
     *@param  b
     */
    public void setDependent(boolean b) {
        dependent = b;
    }

    /**
     *  Gets the JTree icon index for the filter or expression this represents
     *@return    icon index
     */
    public abstract int getIconIndex();

    /**
     *  Gets the color  to display for this type of filter or expression
     *@return    color
     */
    public abstract Color getDisplayColor();

    /**
     * returns the string to be displayed in this node for the latest/current version of the filter
     * @param html - true if mark-up should be added
     * @return display string
     */
    public String getDisplayString(boolean html) {
        return getDisplayString(getNewFilter(), html);
    }

    /**
     *  Calculates the display text for this node given a filter
     *@param  filter
     *@param  html
     *@return  the display string
     */
    public abstract String getDisplayString(Object filter, boolean html);

    /**
     *  Returns the html version of the string to be displayed in this node
     *@param  display
     *@return  html node text
     */
    public String toHTMLString(Color display) {
        StringBuffer buf = new StringBuffer();
        buf.append(getDisplayString(true));
        // The invalid and inconsistent markers go inside the colour markup, so they take the
        // node's colour.
        if (!isValid()) {
            buf.append(" ");
            buf.append(INVALID);
        }
        if (!isConsistent()) {
            buf.append(" ");
            buf.append(INCONSISTENT);
        }
        HTMLText.asColor(buf, display);
        switch (state) {
            case MODIFY:
            	case ADD:
                HTMLText.asItalics(buf);
                break;
            // These two cases deliberately fall through into REMOVE. They get italics and then
            // strikethrough, while plain REMOVE gets only strikethrough. A break here would drop
            // the strikethrough.
            case REMOVE_ADD:
            case REMOVE_MODIFY:
            	HTMLText.asItalics(buf);
            case REMOVE:
            	HTMLText.asStrikethrough(buf);
                   break;
            default:
                break;
            }

        // The html wrapper goes on last, around all other markup, so Swing renders the whole text
        // as HTML.
        buf.insert(0, "<html>");
        buf.append("</html>");
        return buf.toString();
    }

    /**
     *  Returns a tool tip for a filter or expression if it has been modified or added
     *@return    tip string
     */
    public String getToolTipText() {
        // ORIG and REMOVE return null, and Swing then shows no tool tip. The modified states give
        // the tip label, a colon and the old filter as plain text, for example "<tip>:<old text>".
        switch (state) {
            case ORIG:
                return null;
            case MODIFY:
            case REMOVE_MODIFY:
                return MODIFY_TIP + ":" + getDisplayString(getOldFilter(), false);
            case ADD:
            case REMOVE_ADD:
                return ADD_TIP;

            case REMOVE:
                return null;
        }
        return null;
    }
    
    /**
     * Gets the status string and concepts string for this attribute
     */
    protected String getStatusString(TItemStatus status, boolean html) {
    	// Builds "<status> CONCEPTS ", with a trailing space so callers can append the next word
    	// directly.
    	String statusStr = Status.getStatus(status).toString();
        StringBuffer buf = new StringBuffer("");
        
    	if (html){
    		buf.append(HTMLText.asBold(statusStr));
    	}
    	else{
    		buf.append(statusStr);
    	}
        buf.append(" ");
        
        if (html) {
            buf.append(HTMLText.asBold(CONCEPTS.toUpperCase()));
        }
        else{
            buf.append(CONCEPTS.toUpperCase());
        }
        buf.append(" ");
        return buf.toString();
        
    }
    
    /**
     * Retrieves the SnaphotVersionName, if there is one
     * @param versions all versions available for a namespace
     * @param cal calendar for the version entered
     */
    protected String getSnapshotVersionName(ContentVersion[] versions, Calendar cal){
        // A null calendar or a working date gives CURRENT. A date that matches no version gives
        // null, and callers then show no version at all.
        if(cal != null && !ContentVersion.isWorkingDate(cal.getTime())){
        	ContentVersion version = VersionSelectPanel.getVersionForDate(versions, cal.getTime());
        	if(version == null){
        		return null;
        	}
        	else if(version.isWorkingVersion())
        		return CURRENT;
        	else 
        		return version.getName();
        }
        else{
        	return CURRENT;
        }
    }

}
