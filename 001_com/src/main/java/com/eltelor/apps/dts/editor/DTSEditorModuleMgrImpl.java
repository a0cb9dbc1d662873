/*
 * Implements the module manager that editor modules call into, forwarding most requests to the
 * editor application frame, the connection manager, the module event manager, and the BeanContext
 * dialog and error helpers. Every dialog path follows one order: register the component with the
 * frame, wrap it in an ApelPanel if needed, build the dialog, then attach a listener that
 * unregisters the component when the dialog is disposed. The frame passed to the constructor is
 * the state all instance methods share.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelhelp.ApelHelp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DTSEditorModuleMgrImpl implements DTSEditorModuleMgr {

	/**
	 * Frame that owns component registration and IIDs, the tab panes, the server connection, and
	 * serves as parent for error messages.
	 */
	private DTSEditorApp appFrame;

	public DTSEditorModuleMgrImpl(DTSEditorApp appFrame) {
		this.appFrame = appFrame;
	}

	public JFrame getDTSEditorFrame() {
		return appFrame;
	}

	public DTSEditorConfig getDTSEditorConfig() {
		return appFrame.getEditorConfig();
	}

	public String getDTSName() {
		return DTSEditorApp.getDTSName();
	}

	public String getDTSVersion() {
		return DTSEditorApp.getDTSVersion();
	}

	public Namespace getCurrentLocalNamespace() {
		return NamespaceManager.getCurrentLocalNamespace();
	}

	/**
	 * True when the component's nearest window ancestor is a JDialog; false for components inside
	 * the main frame, and for components not yet in any window, since getWindowAncestor then
	 * returns null.
	 */
	public boolean isFloatingPanel(JComponent comp) {
      Window win = SwingUtilities.getWindowAncestor(comp);
      return (win instanceof JDialog);
	}

	public JTabbedPane getLeftTabbedPane() {
		return appFrame.getTabPaneViews();
	}

	public JTabbedPane getRightTabbedPane() {
		return appFrame.getTabPaneEditors();
	}

	public void registerConnectionListener(DtsConnectionListener listener) {
		ConnectMgr.getInstance().addConnectionListener(listener);
	}

	public void unregisterConnectionListener(DtsConnectionListener listener) {
		ConnectMgr.getInstance().removeConnectionListener(listener);
	}

	public void registerModuleEventListener(DTSEditorModuleEventListener listener) {
		DTSEditorModuleEventManager.getInstance().addEventListener(listener);
	}

	public void unregisterModuleEventListener(DTSEditorModuleEventListener listener) {
		DTSEditorModuleEventManager.getInstance().removeEventListener(listener);
	}

	public void fireModuleEvent(DTSEditorModuleEvent me) {
		DTSEditorModuleEventManager.getInstance().fireModuleEvent(me);
	}

	public String getComponentIID(JComponent comp) {
		return appFrame.getComponentIID(comp);
	}

	public String getTargetIID(JComponent comp) {
		return appFrame.getTargetIID(comp);
	}

	public void setTargetIID(JComponent comp, String targetIID) {
		appFrame.setTargetIID(comp, targetIID);
	}

	public ServerConnection getServerConnection() {
		return appFrame.getServerConn();
	}

	/**
	 * Negative width, height, x and y tell the full overload to keep the default size and
	 * location.
	 */
	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target) {
		return showModuleComponent(compName, options, modal, panelName, target, -1, -1, -1, -1);
	}

	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target, int width, int height) {
		return showModuleComponent(compName, options, modal, panelName, target, width, height, -1, -1);
	}

	/**
	 * The frame builds the component by name from the options, and null is returned when it yields
	 * none. The size is applied only when both width and height are non-negative, and the location
	 * only when both x and y are. With modal true, setVisible does not return until the dialog is
	 * hidden. The result is the IID the frame holds for the component.
	 */
	public String showModuleComponent(String compName, HashMap<String, String> options, boolean modal, String panelName, String target, int width, int height, int x, int y) {
		JComponent comp = appFrame.getModuleComponent(compName, options);
		if (comp == null)
			return null;
		appFrame.setTargetIID(comp, target);
		ApelPanel ap = buildApelPanel(comp);
		JDialog dialog;
		if ((width >= 0) && (height >= 0)) {
			dialog = BeanContext.getInstance().createDialog(ap, panelName, width, height);
		} else {
			dialog = BeanContext.getInstance().createDialog(ap, panelName);
		}
		// The close listener is attached before the dialog is shown, so closing a modal dialog
		// also unregisters the component.
		unregisterComponent(comp, dialog);
		if ((x >= 0) && (y >= 0)) {
			dialog.setLocation(x, y);
		}
		dialog.setModal(modal);
		dialog.setVisible(true);
		return getComponentIID(comp);
	}

	/**
	 * Registers the panel under the given short name and uses the sized dialog variant with width
	 * and height of 0.
	 */
	public JDialog createModuleDialog(JComponent panel, String panelName, String shortName) {
		appFrame.registerComponent(panel, shortName);
		JDialog dialog = BeanContext.getInstance().createDialog(buildApelPanel(panel), panelName, 0, 0);
		unregisterComponent(panel, dialog);
		return dialog;
	}

	/**
	 * These overloads return the dialog without showing it; the caller decides when to make it
	 * visible.
	 */
	public JDialog createDialog(JPanel panel, String panelName) {
		appFrame.registerComponent(panel);
		JDialog dialog = BeanContext.getInstance().createDialog(buildApelPanel(panel), panelName);
		unregisterComponent(panel, dialog);
		return dialog;
	}

	public JDialog createDialog(JPanel panel, String panelName, int width, int height) {
		appFrame.registerComponent(panel);
		JDialog dialog = BeanContext.getInstance().createDialog(buildApelPanel(panel), panelName, width, height);
		unregisterComponent(panel, dialog);
		return dialog;
	}

	public JDialog createDialog(JPanel panel, String panelName, int width, int height, boolean cascade) {
		appFrame.registerComponent(panel);
		JDialog dialog = BeanContext.getInstance().createDialog(buildApelPanel(panel), panelName, width, height, cascade);
		unregisterComponent(panel, dialog);
		return dialog;
	}

	public JDialog createDialog(JPanel panel, String panelName, int width, int height, boolean cascade, Preferences preference) {
		appFrame.registerComponent(panel);
		JDialog dialog = BeanContext.getInstance().createDialog(buildApelPanel(panel), panelName, width, height, cascade, preference);
		unregisterComponent(panel, dialog);
		return dialog;
	}

	/**
	 * An existing ApelPanel is used as is; any other component is wrapped, centred, in a new
	 * BorderLayout ApelPanel, so the frame keeps the inner component registered, not the wrapper.
	 */
	private ApelPanel buildApelPanel(JComponent comp) {
		ApelPanel ap;
		if (comp instanceof ApelPanel) {
			ap = (ApelPanel) comp;
		} else {
			ap = new ApelPanel(new BorderLayout());
			ap.add(comp, BorderLayout.CENTER);
		}
		return ap;
	}

	/**
	 * windowClosed fires only once the dialog is disposed, so a dialog that is merely hidden keeps
	 * its component registered.
	 */
	private void unregisterComponent(final JComponent comp, JDialog dialog) {
		dialog.addWindowListener(new WindowAdapter() {
         public void windowClosed(WindowEvent we) {
				appFrame.unregisterComponent(comp);
			}
		});
	}

	public void showHelpPanel(URL url) {
      ApelHelp.showHelpURL(url);
	}

	/**
	 * Messages without an explicit parent are centred on the main frame.
	 */
	public void showErrorMessage(String message) {
		ApelApp.showErrorMsg(message, appFrame);
	}

	public void showErrorMessage(String message, String title) {
		ApelApp.showErrorMsg(message, title, appFrame);
	}

	public void showErrorMessage(String message, String title, Component comp) {
		ApelApp.showErrorMsg(message, title, comp);
	}

	public void handleException(String message, Exception ex) {
		BeanContext.handleException(message, ex);
	}

	public void handleException(String message, String title, Exception ex) {
		BeanContext.handleException(message, title, ex);
	}

	public void handleException(String message, String title, Exception ex, Component comp) {
		BeanContext.handleException(message, title, ex);
	}
}
