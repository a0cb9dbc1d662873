/*
 * Gives loaded editor modules access to the main frame and its application. Modules reach the left
 * and right tab panes, the ApelApp config and server connection, the shared ConnectMgr listener
 * list, dialog creation, help and error reporting. Only the frame and a lazily built config
 * wrapper are kept. Everything else is fetched again on each call, so it reflects the frame's
 * current state. Every createDialog overload wraps the panel in an ApelPanel and passes the same
 * extra arguments on to BeanContext.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelhelp.ApelHelp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * An implementation of the <code>DTSEditorModuleMgr</code> interface backed by the editor frame.
 */
public class DTSEditorModuleMgrImpl implements DTSEditorModuleMgr {

    /**
     * Set once in the constructor; every other method reads the frame through this field.
     */
    private DTSEditor_AppFrame appFrame;
    /**
     * Wraps the ApelConfig found on the first getDTSEditorConfig call. Later calls return this
     * same wrapper.
     */
    private DTSEditorConfig editorConfig;

    public DTSEditorModuleMgrImpl(DTSEditor_AppFrame editorFrame) {
        setAppFrame(editorFrame);
    }

    private void setAppFrame(DTSEditor_AppFrame editorFrame) {
        this.appFrame = editorFrame;
    }

    public DTSEditorConfig getDTSEditorConfig() {
        if (editorConfig == null) {
            // Create a new DTSEditorConfig for this DTSEditorModuleMgr the first time getDTSEditorConfig is called.
            editorConfig = new DTSEditorConfigImpl(appFrame.getApelApp().getApelConfig());
        }

        return editorConfig;
    }

    /**
     * The left pane is the frame's views tab pane.
     */
    public JTabbedPane getLeftTabbedPane() {
        return appFrame.getTabPaneViews();
    }

    /**
     * The right pane is the frame's editors tab pane.
     */
    public JTabbedPane getRightTabbedPane() {
        return appFrame.getTabPaneEditors();
    }

    public void registerConnectionListener(DtsConnectionListener dtsConnectionListener) {
        // Listeners go into the ConnectMgr singleton and stay there until
        // unregisterConnectionListener removes them.
        ConnectMgr.getInstance().addConnectionListener(dtsConnectionListener);
    }

    public void unregisterConnectionListener(DtsConnectionListener dtsConnectionListener) {
        ConnectMgr.getInstance().removeConnectionListener(dtsConnectionListener);
    }

    public ServerConnection getServerConnection() {
        return appFrame.getApelApp().getServerConn();
    }

    public JDialog createDialog(JPanel panel, String title){
        // The caller's panel fills the centre of a BorderLayout ApelPanel, and BeanContext builds
        // the dialog around that wrapper.
        ApelPanel contentPanel = new ApelPanel(new BorderLayout());
        contentPanel.add(panel, BorderLayout.CENTER);
        return BeanContext.getInstance().createDialog(contentPanel, title);
    }

    public JDialog createDialog(JPanel panel, String title, int width, int height){
        ApelPanel contentPanel = new ApelPanel(new BorderLayout());
        contentPanel.add(panel, BorderLayout.CENTER);
        return BeanContext.getInstance().createDialog(contentPanel, title, width, height);
    }

    public JDialog createDialog(JPanel panel, String title, int width, int height, boolean modal){
        ApelPanel contentPanel = new ApelPanel(new BorderLayout());
        contentPanel.add(panel, BorderLayout.CENTER);
        return BeanContext.getInstance().createDialog(contentPanel, title, width, height, modal);
    }

    public JDialog createDialog(JPanel panel, String title, int width, int height, boolean modal, Preferences pref){
        ApelPanel contentPanel = new ApelPanel(new BorderLayout());
        contentPanel.add(panel, BorderLayout.CENTER);
        return BeanContext.getInstance().createDialog(contentPanel, title, width, height, modal, pref);
    }

    public void showHelpPanel(URL topicUrl) {
        ApelHelp.showHelpURL(topicUrl);
    }

    public void showErrorMessage(String errorMsg) {
        appFrame.getApelApp();
        // The error dialog is parented on the main frame.
        ApelApp.showErrorMsg(errorMsg, appFrame);
    }

    public void handleException(String message, Exception e) {
        // Exceptions go to BeanContext's shared handler.
        BeanContext.handleException(message, e);
    }

}
