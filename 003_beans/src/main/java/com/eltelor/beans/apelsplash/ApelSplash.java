package com.eltelor.beans.apelsplash;

import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

/**
 * A Splash screen.
 */
public class ApelSplash extends JWindow {
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JLabel ivjJLabel1 = null;
	private JPanel ivjJWindowContentPane = null;

/**
 * Disposes the splash window when it is closing.
 */
class IvjEventHandler implements java.awt.event.WindowListener {
		public void windowActivated(java.awt.event.WindowEvent e) {}
		public void windowClosed(java.awt.event.WindowEvent e) {}
		public void windowClosing(java.awt.event.WindowEvent e) {
			// Reacts only to events from this window.
			if (e.getSource() == ApelSplash.this) 
				connEtoC1(e);
		}
		public void windowDeactivated(java.awt.event.WindowEvent e) {}
		public void windowDeiconified(java.awt.event.WindowEvent e) {}
		public void windowIconified(java.awt.event.WindowEvent e) {}
		public void windowOpened(java.awt.event.WindowEvent e) {}
	};
/**
 * Only this constructor runs initialize(), which builds the content pane and adds the close
 * listener.
 */
public ApelSplash() {
	super();
	initialize();
}
/**
 * @param owner java.awt.Frame
 */
public ApelSplash(Frame owner) {
	super(owner);
}
/**
 * @param owner java.awt.Window
 */
public ApelSplash(Window owner) {
	super(owner);
}
/**
 * Disposes the window.
 */
private void connEtoC1(WindowEvent e) {
	// Any failure while disposing is logged, not passed to the caller.
	try {
		dispose();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Shows the splash centered on the screen for three seconds,
 * then disposes it.
 */
public void displaySplash() {
	// pack() sizes the window to its content before that size is used for centering.
	pack();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension splashScreenSize = getSize();

	// The clamp affects only this local copy of the size, so the offsets below never go negative.
	// The window's own size is unchanged.
	if (splashScreenSize.height > screenSize.height) {
		splashScreenSize.height = screenSize.height;
	}
	if (splashScreenSize.width > screenSize.width) {
		splashScreenSize.width = screenSize.width;
	}
	// For example, a 1024x768 screen and a 454x252 splash give a location of (285, 258).
	setLocation((screenSize.width - splashScreenSize.width) / 2,
		(screenSize.height - splashScreenSize.height) / 2);
	setVisible(true);

	// Blocks the calling thread for three seconds. An interrupt is ignored and only ends the wait
	// early, so dispose() still runs.
	try {
		Thread.sleep(3000);
	} catch (InterruptedException ie) {}

	dispose();
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		try {
			ivjJLabel1 = new javax.swing.JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1.setText("");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel1;
}
/**
 * Return the JWindowContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJWindowContentPane() {
	if (ivjJWindowContentPane == null) {
		try {
			ivjJWindowContentPane = new javax.swing.JPanel();
			ivjJWindowContentPane.setName("JWindowContentPane");
			ivjJWindowContentPane.setBorder(new EtchedBorder());
			ivjJWindowContentPane.setLayout(new BorderLayout());
			// The field is already assigned at this point, so this call returns the new panel
			// rather than recursing.
			getJWindowContentPane().add(getJLabel1(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJWindowContentPane;
}
/**
 * Handles the specified exception
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	Categories.uiView().error("Caught Exception", exception);
}
/**
 * Connects the event handler
 */
private void initConnections() throws Exception {
	this.addWindowListener(ivjEventHandler);
}
/**
 * Initializes the ApelSplash
 */
private void initialize() {
	try {
		setName("ApelSplash");
		setSize(454, 252);
		setContentPane(getJWindowContentPane());
		initConnections();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Sets the splash image, loaded as a resource from this package's path.
 */
public void setImageFile(String filename) {

	// The name is taken as relative to this package's folder on the classpath. For example,
	// "splash.gif" becomes "/com/eltelor/beans/apelsplash/splash.gif".
	filename = "/com/eltelor/beans/apelsplash/" + filename;
	getJLabel1().setIcon(new javax.swing.ImageIcon(
		getClass().getResource(filename)));
}
}
