/*
 * Builds the modal window for editing one existing listener target by wrapping an
 * EditListenerTargetJPanel that is preloaded with the target's id, URL and description; the parent
 * list panel is passed through so the edit panel can refresh it after a save.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.edit;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.frame.CenterableFrame;
import com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.ConfigListenerTargetsJPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;

/**
 * UI dialog for editing a listener target.
 *
 */
public class EditListenerTargetJDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;
    
    public EditListenerTargetJDialog(ConfigListenerTargetsJPanel configListenerTargetsJPanel, Component parent, String id, String url, String desc) {
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The parent argument is not used here; the dialog is positioned by CenterableFrame.center
        // on the next lines instead.
        EditListenerTargetJPanel pan = new EditListenerTargetJPanel(configListenerTargetsJPanel, id, url, desc);
        this.setLayout(new BorderLayout());
        this.add(pan, BorderLayout.NORTH);
        this.setIconImage(ApelResourceMgr.getImage("ontylogtermeditor.gif", this));
        this.setSize(600, 150);
        CenterableFrame.center(this);
        // Modality is set last, after layout, size and centering, and the dialog is not made
        // visible here, so the caller has to call setVisible(true), which then blocks until the
        // dialog is closed.
        this.setModal(true);
    }
    
}
