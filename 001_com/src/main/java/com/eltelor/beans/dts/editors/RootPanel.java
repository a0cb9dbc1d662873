/*
 * Makes a dropped concept the new root of a namespace. The text field cannot be typed in, so a
 * concept can only arrive by drag and drop. A drop stores the concept, shows its name and enables
 * OK. OK then either hands the concept to the updater or writes it to the KB and fires a namespace
 * event. The panel closes only when that step reports success.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a concept, dropped on the panel, as a root of a namespace. With an updater (batch edit of
 * the details panel) the concept is handed to it; otherwise it is written to the KB.
 */
@SuppressWarnings("serial")
public class RootPanel extends DTSBasePanel
{
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String DROP_ERROR = resourceBundle.getString("Common.Error.Drop");

    private Namespace namespace;
    private AttributeUpdater updater;
    /**
     * Set only by a successful drop, and OK becomes enabled in the same step, so doOK does not run
     * with this still null.
     */
    private DTSConcept rootConcept = null;
    private JTextField conceptField = new JTextField(30);
    private JButton bOK;

    public RootPanel(Namespace namespace, AttributeUpdater updater)
    {
        super(new BorderLayout());
        this.namespace = namespace;
        this.updater = updater;

        JPanel innerPanel = new JPanel(new BorderLayout(4, 4));
        innerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        innerPanel.add(new JLabel(createPrompt(CONCEPT)), BorderLayout.LINE_START);
        conceptField.setEditable(false);
        innerPanel.add(conceptField, BorderLayout.CENTER);
        add(innerPanel, BorderLayout.CENTER);
        new DropTarget(conceptField, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent dtde) {
                handleDrop(dtde);
            }
        });

        bOK = new JButton(OK);
        bOK.setMargin(new Insets(1, 22, 1, 22));
        // Stays disabled until a drop yields a concept.
        bOK.setEnabled(false);
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        JButton bCancel = new JButton(CANCEL);
        bCancel.setMargin(new Insets(1, 14, 1, 14));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel completes the panel with 1; a successful OK uses 0.
                panelComplete(1);
            }
        });
        JPanel btmPanel = new JPanel(new FlowLayout());
        btmPanel.add(bOK);
        btmPanel.add(bCancel);
        add(btmPanel, BorderLayout.PAGE_END);
        setDefaultButton(bOK);
    }

    private void handleDrop(DropTargetDropEvent dtde)
    {
        // The drop is accepted as a copy before the transferable is read. If it holds no concept,
        // the drop is reported as failed and the previous concept, name and OK state stay as they
        // were.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try
        {
            DTSConcept concept = DtsDnd.getConceptFromTransferable(dtde.getTransferable());
            if (concept != null)
            {
                // A later drop replaces the earlier concept.
                rootConcept = concept;
                conceptField.setText(concept.getName());
                bOK.setEnabled(true);
            }
            dtde.dropComplete(concept != null);
        }
        catch (Exception ex)
        {
            dtde.dropComplete(false);
            BeanContext.handleException(DROP_ERROR, ex);
        }
    }

    private void doOK()
    {
        boolean done;
        if (updater != null)
        {
            // With an updater nothing is written here; the updater's result alone decides whether
            // the panel closes.
            done = updater.addAttribute(rootConcept);
        }
        else
        {
            done = WriteManager.getInstance().addNamespaceRootToKB(namespace, rootConcept);
            // The namespace is shown again with its new root.
            if (done)
                DTSAppManager.getDtsQuery().getNamespaceQuery().fireNamespaceAction(
                    new NamespaceEvent(this, namespace, namespace));
        }
        // When the add fails the panel stays open with the same concept, so the user can retry or
        // cancel.
        if (done)
            panelComplete(0);
    }
}
