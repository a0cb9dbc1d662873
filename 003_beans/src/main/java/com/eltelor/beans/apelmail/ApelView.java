package com.eltelor.beans.apelmail;

import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * ApelView is the view component for an application.
 * Specific views should subclass ApelView.
 * ApelViews display the data that the user wants to view 
 * and manipulate in a program.  A View does not contain 
 * any business code.  Business code may be in the model 
 * or controller.  A view can only have one model but 
 * there may be many views for each model.
 * @see com.eltelor.beans.apelmail.ApelModel
 * @see com.eltelor.beans.apelmail.ApelMailView
 */

public abstract class ApelView extends JPanel {
	/**
	 * One model per view; several views may share the same model.
	 */
	private ApelModel model;
	
	// Log4j Category.  Protected so subclasses can use it.
	protected Category cat = Category.getInstance(this.getClass());
	private ActionListener actionListener;
	private ApelStatusBar statusBar;
public ApelView() {
	super();
}
/**
 * @param layout java.awt.LayoutManager
 */
public ApelView(LayoutManager layout) {
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public ApelView(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public ApelView(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
}
public ActionListener getActionListener() {
	return actionListener;
}
public ApelModel getModel() {
	return model;
}
public ApelStatusBar getStatusBar() {
	return statusBar;
}
/**
 * Verify the model has the correct properties
 *   and set the values in the view.
 */
public abstract void populate();
/**
 * Read model properties from the view.
 */
public abstract void save();
public void setActionListener(ActionListener newActionListener) {
	// Only stores the listener. Subclasses must attach it to their own components.
	actionListener = newActionListener;
}
/**
 * Set the model for the view.
 * populate() is called to set the model in the view.
 */
public void setModel(ApelModel newModel) {
	model = newModel;
	
	// populate() runs right after every model change, so the subclass must accept whatever model
	// is passed, including null.
	populate();
}
public void setStatusBar(ApelStatusBar newStatusBar) {
	statusBar = newStatusBar;
}
/**
 * Signal status to the user via the status bar.
 */
public void writeStatus(String msg) {
	// A status bar must be set first; otherwise this throws NullPointerException.
	getStatusBar().setMessage(msg);
}
}
