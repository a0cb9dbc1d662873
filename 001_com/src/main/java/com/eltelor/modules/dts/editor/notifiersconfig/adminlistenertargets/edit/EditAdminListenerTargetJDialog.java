/*
 * Builds the modal dialog for editing one admin listener target: it places the edit panel, filled
 * with the given id, URL and description, at the top of a 600 by 150 window and centers it.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.edit;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.frame.CenterableFrame;
import com.eltelor.modules.dts.editor.notifiersconfig.adminlistenertargets.ConfigAdminListenerTargetsJPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;

public class EditAdminListenerTargetJDialog
	extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	public EditAdminListenerTargetJDialog(ConfigAdminListenerTargetsJPanel configAdminListenerTargetsJPanel, Component parent, String id, String url, String desc)
	{
		super();
		// Closing the window disposes the dialog, so each edit needs a new dialog instance.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		EditAdminListenerTargetJPanel pan = new EditAdminListenerTargetJPanel(configAdminListenerTargetsJPanel, id, url, desc);
		this.setLayout(new BorderLayout());
		this.add(pan, BorderLayout.NORTH);
		this.setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif", this));
		this.setSize(600, 150);
		CenterableFrame.center(this);
		// Modality only takes effect once the dialog is shown, and nothing here shows it, so the
		// caller must call setVisible.
		this.setModal(true);
	}

}
