/*
 * Builds the modal notifier configuration dialog: one tabbed pane holding three panels for
 * listener targets, listeners and admin listener targets. The listener-targets panel receives the
 * other two panels in its constructor, which is how changes made on its tab can reach them. The
 * dialog itself only lays the panels out, sizes itself to 800 by 400 and centers itself.
 */
package com.eltelor.modules.dts.editor.notifiersconfig;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.frame.CenterableFrame;
import com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.ConfigAdminListenerTargetsJPanel;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.ConfigListenersJPanel;
import com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.ConfigListenerTargetsJPanel;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class ConfigNotifiersJDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ConfigNotifiersJDialog() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif", this));
		setTitle("Configure DTS Notifiers");
		BorderLayout grid = new BorderLayout();
		grid.setHgap(100);
		grid.setVgap(100);
		setLayout(grid);
		JTabbedPane tabs = new JTabbedPane();
		add(tabs, BorderLayout.CENTER);
		ConfigListenersJPanel listenersPanel = new ConfigListenersJPanel();
		ConfigAdminListenerTargetsJPanel adminListenerTargetsPanel = new ConfigAdminListenerTargetsJPanel();
		// Created last because its constructor needs references to both other panels.
		ConfigListenerTargetsJPanel pan = new ConfigListenerTargetsJPanel(listenersPanel, adminListenerTargetsPanel);
		tabs.addTab("Configure Listener Targets", pan);
		tabs.addTab("Configure Listeners", listenersPanel);
		tabs.addTab("Configure Admin Listeners", adminListenerTargetsPanel);
		setModal(true);
		setSize(800, 400);
		CenterableFrame.center(this);
	}
}
