package com.eltelor.apps.dts.editor.modules;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;

import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *	Manager interface provided to DTSEditor modules.
 *
 *	@see DTSEditorModule
 */

public interface DTSEditorModuleMgr {

	public DTSEditorConfig getDTSEditorConfig();

	public JTabbedPane getLeftTabbedPane();

	public JTabbedPane getRightTabbedPane();

	/**
	 * Pairs with unregisterConnectionListener, which takes the same listener instance.
	 */
	public void registerConnectionListener(DtsConnectionListener listener);

	public void unregisterConnectionListener(DtsConnectionListener listener);

	public ServerConnection getServerConnection();

	/**
	 * Each overload adds one more setting in turn: size, then modality, then a Preferences node.
	 */
	public JDialog createDialog(JPanel panel, String title);

	public JDialog createDialog(JPanel panel, String title, int width, int height);

	public JDialog createDialog(JPanel panel, String title, int width, int height, boolean isModal);

	public JDialog createDialog(JPanel panel, String title, int width, int height, boolean isModal, Preferences preferences);

	public void showHelpPanel(URL url);

	public void showErrorMessage(String message);

	public void handleException(String message, Exception e);
}
