/*
 * Declares the services the editor gives its modules: the frame, configuration, tabbed panes and
 * server connection, listener registration, dialogs for module components, and error reporting.
 * DTSEditorModule.initModule registers each module as a connection listener here, and
 * releaseModule unregisters it, so those two calls bracket a module's use.
 */
package com.eltelor.apps.dts.editor.modules;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *	Manager interface provided to DTSEditor modules.
 *
 *	@see DTSEditorModule
 */

public interface DTSEditorModuleMgr {

	public JFrame getDTSEditorFrame();

	public DTSEditorConfig getDTSEditorConfig();

	public String getDTSName();

	public String getDTSVersion();

	public Namespace getCurrentLocalNamespace();

	/** True if the component sits in a dialog rather than in the editor frame. */
	public boolean isFloatingPanel(JComponent comp);

	public JTabbedPane getLeftTabbedPane();

	public JTabbedPane getRightTabbedPane();

	/**
	 * DTSEditorModule.initModule passes the module itself, whose connectionOpened and
	 * connectionClosed callbacks turn its select items on and off.
	 */
	public void registerConnectionListener(DtsConnectionListener listener);

	public void unregisterConnectionListener(DtsConnectionListener listener);

	public void registerModuleEventListener(DTSEditorModuleEventListener listener);

	public void unregisterModuleEventListener(DTSEditorModuleEventListener listener);

	public void fireModuleEvent(DTSEditorModuleEvent event);

	/**
	 * getComponentIID, getTargetIID and setTargetIID are all keyed by the component instance.
	 */
	public String getComponentIID(JComponent comp);

	public String getTargetIID(JComponent comp);

	public void setTargetIID(JComponent comp, String targetIID);

	public ServerConnection getServerConnection();

	/**
	 * Shows a module component in a dialog and returns its IID.
	 */
	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target);

	/**
	 * Adds a dialog width and height; the next overload also adds an x, y position.
	 */
	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target, int width, int height);

	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target, int width, int height, int x, int y);

	/**
	 * Takes a panel name and a short name, unlike createDialog, which takes a title.
	 */
	public JDialog createModuleDialog(JComponent panel, String panelName, String shortName);

	/**
	 * Each overload adds one more setting in turn: size, then cascading, then a Preferences node.
	 */
	public JDialog createDialog(JPanel panel, String title);

	public JDialog createDialog(JPanel panel, String title, int width, int height);

	public JDialog createDialog(JPanel panel, String title, int width, int height, boolean cascade);

	public JDialog createDialog(JPanel panel, String title, int width, int height, boolean cascade, Preferences preferences);

	public void showHelpPanel(URL url);

	public void showErrorMessage(String message);

	public void showErrorMessage(String message, String title);

	public void showErrorMessage(String message, String title, Component comp);

	/**
	 * Each later overload adds one argument: a title, then a parent component; showErrorMessage
	 * follows the same pattern.
	 */
	public void handleException(String message, Exception e);

	public void handleException(String message, String title, Exception e);

	public void handleException(String message, String title, Exception e, Component comp);
}
