/*
 * Asks whether the subset should be exported to a file or to a namespace, and picks the next
 * wizard panel from that choice and the current connection settings. The two radio buttons share
 * one ButtonGroup with Export to File preselected, so a choice is always present and validateNext
 * accepts without checking.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class SelectExportTypeWizardPanel extends SubsetExportStandardWizardPanel {
    private JLabel actionLbl;
    /**
     * Declared as JToggleButton but created as JRadioButton in getContentPanel. next reads them,
     * so the content panel must be built before next is called.
     */
    private JToggleButton expPluginRB, expToNamespaceRB;

    public SelectExportTypeWizardPanel() {
        super();

        try {
            displayPanels();
        } catch (Exception e) {
            Categories.uiView().error("Error initializing SelectExportTypeWizardPanel", e);
        }
    }

    public String getContextImageResource() {
        return "/com/eltelor/beans/apelres/dts/subsetexport/type.gif";
    }

    public JPanel getContentPanel() {
        String html1 = "<html><font size=4 face=arial>";

        String selectExportType1 = html1 + "Select export type:</font></html>";
        String expToPluginType = html1 + "Export to File</font></html>";
        String expToNSType = html1 + "Export to Namespace</font></html>";

        JPanel actionPanel = new JPanel(new GridBagLayout());
        actionLbl = new JLabel(selectExportType1);
        ButtonGroup bg = new ButtonGroup();
        expPluginRB = new JRadioButton(expToPluginType, true);
        bg.add(expPluginRB);
        expToNamespaceRB = new JRadioButton(expToNSType, false);
        bg.add(expToNamespaceRB);
        actionPanel.add(actionLbl, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 2), 0, 0));
        actionPanel.add(expPluginRB, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        actionPanel.add(expToNamespaceRB, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JPanel tp = new JPanel();
        tp.setLayout(new GridBagLayout());
        // The option panel is added with no fill and no weight, so it keeps its preferred size and
        // sits centred in the available space.
        tp.add(actionPanel,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                        0, 0));

        return tp;
    }

    public boolean hasNext() {
        return true;
    }

    public boolean validateNext(List list) {
        return true;
    }

    public WizardPanel next() {
        // Namespace export has two routes. When the configuration reports connection type 1 and
        // its auth flag is true, the new-or-existing choice is skipped and the user goes straight
        // to SelectNamespaceWizardPanel. Any other configuration offers that choice first.
        if (expToNamespaceRB.isSelected()) {
            ApelConfig apelcfg = BeanContext.getInstance().getApelConfig();
            if ((apelcfg.getConnectionType() == 1) && (apelcfg.getAuthBoolean())) {
                return new SelectNamespaceWizardPanel();
            } else {
                return new NewOrExistingNamespaceWizardPanel();
            }
        } else {
            // File export, the default choice, continues to the panel for choosing an exporter
            // module.
            return new SelectExportPluginWizardPanel();
        }
    }

    public boolean hasHelp() {
        return true;
    }

    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        } catch (Exception e) {
        }
    }
}
