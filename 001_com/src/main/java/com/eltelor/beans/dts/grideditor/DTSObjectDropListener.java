package com.eltelor.beans.dts.grideditor;

import com.eltelor.dts.client.common.DTSObject;

import java.util.List;

import javax.swing.JComponent;

/**
 * Provides a listener for a drop of DTS objects on a component.
*/
public interface DTSObjectDropListener {

	/**
	 * Returns whether or not importing objects via a dragdrop action is
	 * allowed.
	 */
	public boolean canImport();

	/**
	 * During a dragdrop, this method will be invoked to drop the DTS objects on
	 * the given component.
	 * 
	 * @param component
	 *            the component that objects are being dropped to.
	 * @param dtsObjects
	 *            the DTS objects to be dropped.
	 */
	public void objectsDropped(JComponent component, List<DTSObject> dtsObjects);
}
