package com.eltelor.beans.apelmail;

import com.eltelor.beans.apelstatus.StatusBorder;
import com.eltelor.common.log4j.Categories;

import javax.swing.JFrame;

/**
 * ApelStatusBar is for showing user messages, progress, and
 * other runtime information.
 * This class contains no business code.
 */
public class ApelStatusBar extends javax.swing.JPanel {
	private javax.swing.JProgressBar ivjProgressBar = null;
	/**
	 * This field is set only when getProgressBar() first runs. setMinimum, setMaximum and setValue
	 * use it directly, so they depend on initialize() having run.
	 */
	private javax.swing.BoundedRangeModel model;
	private javax.swing.JTextField ivjMessageTextField = null;
	private javax.swing.JTextField ivjUserInfoTextField = null;
	private boolean userInfoVisible;
public ApelStatusBar() {
	super();
	initialize();
}
/**
 * Clear the contents.
 */
public void clearStatus() {
	getMessageTextField().setText("");
	// Resets the bar to its minimum and hides it. If the user-info flag is set, the user-info
	// field shows again.
	getProgressBar().setValue(getProgressBar().getMinimum());
	showProgressBar(false);
}
private static void getBuilderData() {
}
/**
 * Return the MessageTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getMessageTextField() {
	if (ivjMessageTextField == null) {
		try {
			ivjMessageTextField = new javax.swing.JTextField();
			ivjMessageTextField.setName("MessageTextField");
			// A shared status border is used, and the background matches the panel, so the
			// read-only field looks like part of the bar.
			ivjMessageTextField.setBorder( new StatusBorder() );
			ivjMessageTextField.setEditable(false);
			ivjMessageTextField.setBackground( this.getBackground() );
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageTextField;
}
/**
 * Return the ProgressBar property value.
 * @return javax.swing.JProgressBar
 */
private javax.swing.JProgressBar getProgressBar() {
	if (ivjProgressBar == null) {
		try {
			ivjProgressBar = new javax.swing.JProgressBar();
			ivjProgressBar.setName("ProgressBar");
			ivjProgressBar.setBorder( new StatusBorder() );
			// Width is effectively unbounded but height is capped at 20, so the bar never grows
			// taller than the status line.
			ivjProgressBar.setMaximumSize(new java.awt.Dimension(32767, 20));
			ivjProgressBar.setPreferredSize(new java.awt.Dimension(100, 16));
			ivjProgressBar.setStringPainted(true);
			ivjProgressBar.setMinimumSize(new java.awt.Dimension(10, 16));
			model = ivjProgressBar.getModel();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjProgressBar;
}
/**
 * Return the UserInfoTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getUserInfoTextField() {
	if (ivjUserInfoTextField == null) {
		try {
			ivjUserInfoTextField = new javax.swing.JTextField();
			ivjUserInfoTextField.setName("UserInfoTextField");
			ivjUserInfoTextField.setBorder( new StatusBorder() );
			ivjUserInfoTextField.setBackground( this.getBackground() );
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjUserInfoTextField;
}
/**
 * The exception listener method.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {

	Categories.uiView().error("Caught Exception", exception);
}
/**
 * Initializes the layout and components.
 */
private void initialize() {
	try {
		setName("WFStatusBar");
		setLayout(new java.awt.GridBagLayout());
		setSize(619, 43);
		java.awt.GridBagConstraints constraintsProgressBar;
		constraintsProgressBar = new java.awt.GridBagConstraints();
		// The progress bar and the user-info field share cell (1,0). showProgressBar shows only
		// one of them at a time when user info is enabled.
		constraintsProgressBar.gridx = 1;
		constraintsProgressBar.gridy = 0;
		constraintsProgressBar.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// Extra width is split by weight between columns, 1.0 for the message and 0.2 for column
		// 1. For example, 120 spare pixels give 100 to the message and 20 to column 1.
		constraintsProgressBar.weightx = 0.2;
		add(getProgressBar(), constraintsProgressBar);
		java.awt.GridBagConstraints constraintsMessageTextField;
		constraintsMessageTextField = new java.awt.GridBagConstraints();
		constraintsMessageTextField.gridx = 0;
		constraintsMessageTextField.gridy = 0;
		constraintsMessageTextField.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsMessageTextField.anchor = java.awt.GridBagConstraints.WEST;
		constraintsMessageTextField.weightx = 1.0;
		constraintsMessageTextField.insets = new java.awt.Insets(0, 0, 0, 2);
		add(getMessageTextField(), constraintsMessageTextField);
		java.awt.GridBagConstraints constraintsUserInfoTextField;
		constraintsUserInfoTextField = new java.awt.GridBagConstraints();
		constraintsUserInfoTextField.gridx = 1;
		constraintsUserInfoTextField.gridy = 0;
		constraintsUserInfoTextField.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsUserInfoTextField.weightx = 0.2;
		add(getUserInfoTextField(), constraintsUserInfoTextField);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	
	// Both optional parts start hidden, so only the message field shows until a caller enables
	// them.
	setUserInfoVisible(false);
	showProgressBar(false);
}
public boolean isUserInfoVisible() {
	return userInfoVisible;
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		JFrame frame = new JFrame();
		ApelStatusBar aApelStatusBar;
		aApelStatusBar = new ApelStatusBar();
		frame.setContentPane(aApelStatusBar);
		frame.setSize(aApelStatusBar.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) { 
				System.exit(0); 
			}
		});
		frame.show();
		java.awt.Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		frame.setVisible(true);
	} catch (Throwable exception) {
		Categories.uiView().error("Caught Exception", exception);
	}
}
/**
 * Set the maximumn value of the progress bar.
 * The progress bar will represent the range of values
 *  between the minimum and maximum.
 */
public void setMaximum(int max) {
	model.setMaximum(max);
}
/**
 * Set the message text.
 */
public void setMessage(String msg) {
	if (msg == null) {
		// A null message becomes a fixed error text, so the field is never left unchanged.
		msg = "INTERNAL ERROR. Check log file for details";
	}
	// The leading space keeps the text off the border; the tooltip gets the unpadded text.
	getMessageTextField().setText(" " + msg.trim() );
	getMessageTextField().setToolTipText(msg.trim());
}
/**
 * Set the minimum value of the progress bar.
 * The progress bar will represent the range of values 
 *  between the minimum and maximum.
 */
public void setMinimum(int min) {
	model.setMinimum(min);
}
/**
 * Set the user information text.
 */
public void setUserInfo(String info) {
	// Null info is ignored and the previous text stays.
	if (info == null) {
		return;
	}
	getUserInfoTextField().setText(" " + info.trim() );
	getUserInfoTextField().setToolTipText(info.trim());
}
public void setUserInfoVisible(boolean newUserInfoVisible) {
	userInfoVisible = newUserInfoVisible;
	getUserInfoTextField().setVisible(userInfoVisible);
}
/**
 * Set the progress bar's value.
 */
public void setValue(int value) {
	model.setValue(value);
}
/**
 * Show or hide the progress bar.  
 * If setUserInfoVisible==true then showing it will also hide the
 *  userInfoTextField.
 */
public void showProgressBar(boolean b) {
	getProgressBar().setVisible(b);
	// The user-info field is touched only when its flag is set, so a hidden user-info field stays
	// hidden.
	if ( isUserInfoVisible() ) {
		getUserInfoTextField().setVisible(!b);
	}
}
}
