package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;

/**
 * A tree node that can be used with a CheckboxTree.
 * <p>
 * This node contains an enumeration constant for 
 * representing the state of the node. Getting or 
 * Setting the User Object2 attribute should only
 * be done using a State constant.
 * After setting this attribute, please call the Swing 
 * method DefaultTreeModel.nodeChanged to cause
 * the tree to refresh itself with the newly set checkbox
 * enumerations
 * 
 *
 */
public class CheckboxTreeNode extends ApelTreeNode {

	/** An enumeration to describe the state of a 
	 * CheckboxTreeNode. The state describes whether or
	 * not the checkbox is on and whether or not it
	 * is enabled. 
	 * <p>
	 * Examples: On/Enabled, Off/Enabled, On/NotEnabled, Off/NotEnabled  
	 *
	 */
	public enum State {
		/** Denotes a checkbox that is on and enabled */
		ENABLED_ON,
		
		/** Denotes a checkbox that is off and enabled */
		ENABLED_OFF,
		
		/** Denotes a checkbox that is on and disabled */
		DISABLED_ON,
		
		/** Denotes a checkbox that is off and disabled */
		DISABLED_OFF
	}
	
	
	/**
	 * Create a new CheckboxTreeNode using the argument ApelTreeMgr.
	 * The state of the node is initially set to be ENABLED_OFF
	 * @param userObject The user object associated with this node
	 * @param mgr The ApelTreeMgr this node uses
	 */
	public CheckboxTreeNode(Object userObject, ApelTreeMgr mgr) {
		this(userObject, mgr, State.ENABLED_OFF);
	}

	/**
	 * Create a new CheckboxTreeNode using the argument ApelTreeMgr
	 * and a given initial node State
	 * @param userObject The user object associated with this node
	 * @param mgr The ApelTreeMgr this node uses
	 * @param state The State of the node
	 */
	public CheckboxTreeNode(Object userObject, ApelTreeMgr mgr, State state) {
		super(userObject, mgr);
		// The state is stored in user object 2, so getUserObject2 must always hold a State. Any
		// other value causes a ClassCastException, and null causes a NullPointerException, in the
		// switches below.
		setUserObject2(state);
	}

	/** Returns whether or not the checkbox is on */
	public boolean isSelected() {
		switch ((State) getUserObject2()) {
			case ENABLED_ON:
			case DISABLED_ON:
				return true;
			default:
				return false;
		}
	}

	/** Toggles the current state of the check box */
	public void toggleSelected() {
		// Flips the checked state whether or not the node is enabled. The enabled flag is kept.
		switch ((State) getUserObject2()) {
		case ENABLED_ON:
    		setUserObject2(State.ENABLED_OFF);
			break;
		case DISABLED_ON:
    		setUserObject2(State.DISABLED_OFF);
			break;
		case ENABLED_OFF:
    		setUserObject2(State.ENABLED_ON);
			break;
		case DISABLED_OFF:
    		setUserObject2(State.DISABLED_ON);
		}
	}
	/** Sets the checkbox on or off.
	 * @param selected Use true to set the checkbox on, 
	 * and use false to set the checkbox off
	 */
	public void setSelected(boolean selected) {
		// Only the checked part of the state changes. Setting a value it already has leaves the
		// state as it was.
		if (selected) {
			switch ((State) getUserObject2()) {
			case ENABLED_OFF:
	    		setUserObject2(State.ENABLED_ON);
				break;
			case DISABLED_OFF:
	    		setUserObject2(State.DISABLED_ON);
			}
		} else {
			switch ((State) getUserObject2()) {
			case ENABLED_ON:
	    		setUserObject2(State.ENABLED_OFF);
				break;
			case DISABLED_ON:
	    		setUserObject2(State.DISABLED_OFF);
			}
		}
	}

	/** Returns whether or not the checkbox is enabled */
	public boolean isEnabled() {

		switch ((State) getUserObject2()) {
			case ENABLED_ON:
			case ENABLED_OFF:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Enables or disables a checkbox
	 * @param enabled Sets the enabled state of the checkbox to 
	 * enabled if the value is true, and sets the state to 
	 * disabled if false
	 */
	public void setEnabled(boolean enabled) {
		// Only the enabled part of the state changes; the checked state is kept.
		if (enabled) {
			switch ((State) getUserObject2()) {
			case DISABLED_ON:
	    		setUserObject2(State.ENABLED_ON);
				break;
			case DISABLED_OFF:
	    		setUserObject2(State.ENABLED_OFF);
			}
		} else {
			switch ((State) getUserObject2()) {
			case ENABLED_ON:
	    		setUserObject2(State.DISABLED_ON);
				break;
			case ENABLED_OFF:
	    		setUserObject2(State.DISABLED_OFF);
			}
		}
	}
}
