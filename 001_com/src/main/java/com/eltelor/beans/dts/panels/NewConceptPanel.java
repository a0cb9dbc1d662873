/*
 * Collects the name, and for an Ontylog concept its kind, of a new concept or term, then closes
 * the dialog with a result code: 0 for OK and 1 for cancel or a missing namespace. The constructor
 * only stores its arguments, so configure must run before the panel is shown; it builds the rows
 * and buttons and loads the kinds only when hasKind holds. doOK turns the trimmed name and the
 * namespace id into an OntylogConcept or a Term, checks it with WriteManager, and then either
 * passes it to the updater or closes the dialog and queues the KB write on the event dispatch
 * thread.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.detailspanel.DetailsPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog panel for a new concept or term in a namespace: the name and, for a concept of an Ontylog
 * namespace, its kind. With an updater the new object is handed to it (batch edit of the details
 * panel); otherwise it is written to the KB once the dialog has closed.
 */
@SuppressWarnings("serial")
public class NewConceptPanel extends DTSBasePanel
{
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String KIND = resourceBundle.getString("Common.Kind");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String KIND_ERROR = resourceBundle.getString("Detail.Error.NoKind");
    private static String NO_CLN_MESS = resourceBundle.getString("Common.Error.NoNamespace");

    /**
     * Any value other than CONCEPT takes the term branch of doOK and never shows the kind row.
     */
    private DetailsPanel.Type type;
    /**
     * May be null; configure then shows a blank namespace label and doOK refuses to create
     * anything.
     */
    private Namespace namespace;
    /**
     * When set, the dialog closes only if updater.newObject accepts the object.
     */
    private AttributeUpdater updater;

    private JTextField nameField = new JTextField(25);
    private JComboBox<Kind> kindCombo = new JComboBox<Kind>();
    private JButton bOK;

    public NewConceptPanel(DetailsPanel.Type type, Namespace namespace, AttributeUpdater updater)
    {
        super(new BorderLayout());
        this.type = type;
        this.namespace = namespace;
        this.updater = updater;
    }

    /**
     * The null check comes before getNamespaceType, so a missing namespace gives false rather than
     * an exception; a term in an Ontylog namespace also gives false.
     */
    private boolean hasKind()
    {
        return type == DetailsPanel.Type.CONCEPT && namespace != null &&
               (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG) ||
                namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION));
    }

    /**
     * Builds the panel; the kinds are loaded for a concept of an Ontylog namespace.
     */
    public void configure()
    {
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        addRow(innerPanel, 0, NAMESPACE, new JLabel(namespace == null ? "" : namespace.getName()));
        addRow(innerPanel, 1, NAME, nameField);
        if (hasKind())
        {
            try
            {
                // If this load fails, the error is reported but the Kind row is still added, with
                // only the kinds added before the failure; with an empty combo, getSelectedItem in
                // doOK yields null.
                Kind[] kinds = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getAllKinds();
                // Sorted before being added, so the combo lists the kinds in Sorter order, and the
                // first one added becomes the initial selection.
                Sorter.sort(kinds);
                for (Kind kind : kinds)
                    kindCombo.addItem(kind);
            }
            catch (Exception ex)
            {
                BeanContext.handleException(KIND_ERROR, ex);
            }
            addRow(innerPanel, 2, KIND, kindCombo);
        }
        add(innerPanel, BorderLayout.CENTER);

        bOK = new JButton(OK);
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        JButton bCancel = new JButton(CANCEL);
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panelComplete(1);
            }
        });
        JPanel btmPanel = new JPanel(new FlowLayout());
        btmPanel.add(bOK);
        btmPanel.add(bCancel);
        add(btmPanel, BorderLayout.PAGE_END);
        setDefaultButton(bOK);
    }

    /**
     * The label goes in column 0, aligned to its end with no extra width. The component goes in
     * column 1 with weightx 1.0, so it takes all extra width and stretches horizontally. Callers
     * pick the row: 0 for the namespace, 1 for the name and 2 for the kind.
     */
    private void addRow(JPanel panel, int row, String label, java.awt.Component comp)
    {
        panel.add(new JLabel(createPrompt(label)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
        panel.add(comp, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 10), 0, 0));
    }

    /**
     * Without an updater the object is written to the KB after the dialog has closed, so the
     * caller, which marks itself as adding once the dialog returns OK, takes the new-object event.
     * With no namespace (no current local namespace set) the user is told so and the dialog closes.
     */
    private void doOK()
    {
        if (namespace == null)
        {
            ApelApp.showWarningMsg(NO_CLN_MESS, this);
            panelComplete(1);
            return;
        }
        // An empty name is not rejected here; isValidConcept or isValidTerm decides whether it is
        // acceptable.
        String name = nameField.getText().trim();
        final WriteManager writeMgr = WriteManager.getInstance();
        if (type == DetailsPanel.Type.CONCEPT)
        {
            final OntylogConcept concept = new OntylogConcept(name, -1, "", namespace.getId());
            if (hasKind())
            {
                // The kind and primitive flag are set only when the kind row was built, so a
                // concept in any other namespace type carries neither.
                concept.setFetchedKind((Kind) kindCombo.getSelectedItem());
                concept.setFetchedPrimitive(true);
            }
            // On an invalid object the method returns without panelComplete, so the dialog stays
            // open for the user to correct the name.
            if (!writeMgr.isValidConcept(concept))
                return;
            if (updater != null)
            {
                // If the updater rejects the object, the dialog stays open.
                if (updater.newObject(concept, false))
                    panelComplete(0);
                return;
            }
            // The dialog is closed first; the Runnable captures the final concept and writeMgr and
            // reads the namespace field when it runs.
            panelComplete(0);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    writeMgr.addNewConceptToKB(concept, namespace);
                }
            });
        }
        else
        {
            // Terms have no kind, so only the name and namespace id go into the new object.
            final Term term = new Term(name, -1, "", namespace.getId());
            if (!writeMgr.isValidTerm(term))
                return;
            if (updater != null)
            {
                if (updater.newObject(term, false))
                    panelComplete(0);
                return;
            }
            panelComplete(0);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    writeMgr.addNewTermToKB(term, namespace);
                }
            });
        }
    }
}
