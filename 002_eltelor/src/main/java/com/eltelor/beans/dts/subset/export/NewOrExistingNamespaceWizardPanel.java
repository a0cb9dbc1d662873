/*
 * Lets the user choose whether subset concepts go to a new namespace or an existing one, and
 * routes the wizard accordingly. getContentPanel creates two grouped radio buttons with New
 * Namespace preselected. validateNext makes sure one is chosen, and next builds the panel for that
 * choice.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NewOrExistingNamespaceWizardPanel extends SubsetExportStandardWizardPanel {
    /**
     * Created in getContentPanel and read by validateNext and next, so both of those must run only
     * after the content panel has been built.
     */
    private JRadioButton existingNsRB, newNsRB;

    public NewOrExistingNamespaceWizardPanel() {
        super();

        try {
            displayPanels();
        } catch (Exception e) {
            Categories.uiView().error("Error initializing NewOrExistingNamespaceWizardPanel", e);
        }
    }

    public String getContextImageResource() {
        return "/com/eltelor/beans/apelres/dts/subsetexport/target_namespace.gif";
    }

    public JPanel getContentPanel() {

        String html1 = "<html><font size=4 face=arial>";

        String selectNs = html1 + "Select target namespace:</font></html>";
        String newNs = html1 + "New Namespace</font></html>";
        String existingNs = html1 + "Existing Namespace</font></html>";


        // The ButtonGroup keeps the two choices exclusive, and preselecting New Namespace means
        // the panel opens with a valid choice already made.
        ButtonGroup group = new ButtonGroup();
        newNsRB = new JRadioButton(newNs);
        group.add(newNsRB);
        existingNsRB = new JRadioButton(existingNs);
        group.add(existingNsRB);
        newNsRB.setSelected(true); 

        JPanel cPanel = new JPanel(new GridBagLayout());

        cPanel.add(new JLabel(selectNs),
                new GridBagConstraints(0, 0, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4),
                        0, 0));
        cPanel.add(newNsRB,
                new GridBagConstraints(0, 1, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4),
                        0, 0));
        cPanel.add(existingNsRB,
                new GridBagConstraints(0, 2, 1, 1, 1, 0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4),
                        0, 0));

        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BorderLayout());
        summaryPanel.add(cPanel, BorderLayout.NORTH);

        return summaryPanel;
    }

    public boolean hasNext() {
        return true;
    }

    public boolean validateNext(List list) {
        // Rejects the state where neither button is selected, adding one message and returning
        // false.
        if (!newNsRB.isSelected() && !existingNsRB.isSelected()) {
            list.add("Please select a namespace");
            return false;
        }
        return true;
    }

    public WizardPanel next() {
        // A new panel is built on every call. New Namespace leads to NewNamespaceWizardPanel, and
        // any other selection leads to SelectNamespaceWizardPanel.
        if (newNsRB.isSelected()) {
            return new NewNamespaceWizardPanel();
        } else {
            return new SelectNamespaceWizardPanel();
        }
    }

    public boolean hasHelp() {
        return true;
    }

    /**
     * Errors from showing help are logged rather than thrown.
     */
    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        } catch (Exception e) {
            Categories.uiView().error("Error showing help for NewOrExistingNamespaceWizardPanel", e);
        }
    }
}
