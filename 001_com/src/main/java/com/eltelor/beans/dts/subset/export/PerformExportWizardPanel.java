package com.eltelor.beans.dts.subset.export;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Shows the export summary that the previous panel stored in the wizard context, so the user can
 * confirm before Next starts the export.
 */
public class PerformExportWizardPanel extends SubsetExportStandardWizardPanel {

    /** Text panel showing the export summary */
    private JEditorPane textPane;

    public PerformExportWizardPanel() {
	try {
	    displayPanels();
	} catch (Exception e) {
	    Categories.uiView().error("Error initializing PerformExportWizardPanel", e);
	}
    }

    public String getContextImageResource() {
	return "/com/eltelor/beans/apelres/dts/subsetexport/export.gif";
    }

    public JPanel getContentPanel() {
	textPane = new JEditorPane("text/html", "");
	textPane.setEditable(false);
	textPane.setOpaque(false);

	JPanel contentPanel = new JPanel(new BorderLayout());
	contentPanel.add(textPane, BorderLayout.PAGE_START);
	return contentPanel;
    }

    public void display() {
	Object summary = getWizardContext().getAttribute(SubsetExportModel.ATTRIB_EXPORT_SUMMARY);
	textPane.setText(summary == null ? "" : summary.toString());
    }

    public boolean hasNext() {
	return true;
    }

    public boolean validateNext(List list) {
	return true;
    }

    /**
     * The next panel performs the export.
     */
    public WizardPanel next() {
	return new FinishExportWizardPanel();
    }

    public void finish() {
    }
}
