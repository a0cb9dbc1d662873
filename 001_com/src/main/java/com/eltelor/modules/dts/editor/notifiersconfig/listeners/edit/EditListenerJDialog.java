/*
 * Builds a modal dialog around an EditListenerJPanel that is filled with the given listener's
 * values, and disposes the dialog when it is closed.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listeners.edit;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.frame.CenterableFrame;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.ConfigListenersJPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;

public class EditListenerJDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The parent argument is accepted but not used; all the listener values go unchanged to the
	 * panel, which also keeps configListenersJPanel so it can refresh that list after a save.
	 */
	public EditListenerJDialog(ConfigListenersJPanel configListenersJPanel,
							   Component parent,
							   String listenerType,
							   int listenerTypeId,
							   String listenerTarget,
							   String namespaceId,
							   int retryCount,
							   int retryWait
							   ) {
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		EditListenerJPanel pan = new EditListenerJPanel(configListenersJPanel,
		                                                listenerType,
													    listenerTypeId,
													    listenerTarget,
													    namespaceId,
													    retryCount,
													    retryWait);
		setLayout(new BorderLayout());
		// Only the panel is added, at NORTH, so it keeps its preferred height inside the fixed
		// 600x250 window.
		add(pan,BorderLayout.NORTH);
		setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif",this));
		setSize(600,250);
		CenterableFrame.center(this);
		// Modality is set here, before the caller shows the dialog, so setVisible(true) blocks
		// until the dialog is closed.
		setModal(true);
	}
	
}
