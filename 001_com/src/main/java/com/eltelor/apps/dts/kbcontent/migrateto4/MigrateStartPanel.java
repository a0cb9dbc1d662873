/*
 * First wizard page: a static welcome text with a prerequisite warning and no input. Next is
 * always enabled and leads to SourceDBTypePanel, and Finish ends the JVM from this page.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MigrateStartPanel extends MigrateBasePanel {
    /** The component containing the panel content. */
    private JPanel contentPanel = null;
    /**
     * The welcome line and the three warning lines are stacked in this order, separated by blank
     * labels.
     */
    private static final String WELCOME = "<html><b>Welcome to the DTS V3.5.2 to V4 Migration Utility</b></html>";
    private static final String WARNING1 = "All required Subscription Namespaces";
    private static final String WARNING2 = "must have already been loaded.";
    private static final String WARNING3 = "Click Next only if these Namespaces have been loaded.";
	/**
	 * Constructor.
	 */
	public MigrateStartPanel() {
		super();
		System.out.println("migrate start");
		displayPanels();
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#getContentPanel()
	 */
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			// PAGE_AXIS stacks the labels vertically. The glue added before the first label and
			// after the last one centres the block vertically.
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
			contentPanel.setBorder(
				BorderFactory.createEmptyBorder(5, 15, 5, 5));

			// create display area
			contentPanel.add(Box.createVerticalGlue());
			contentPanel.add(createCenteredLabel(WELCOME));
			// A label holding one space acts as a spacer one text line high.
			contentPanel.add(new JLabel(" "));
			contentPanel.add(createCenteredLabel(WARNING1));
            contentPanel.add(new JLabel(" "));
            contentPanel.add(createCenteredLabel(WARNING2));
            contentPanel.add(new JLabel(" "));
            contentPanel.add(createCenteredLabel(WARNING3));
            contentPanel.add(Box.createVerticalGlue());
		}
		return contentPanel;
	}

    /**
     * Create JLabel centered horizontally.
     * @param text text of label
     * @return label
     */
    private JLabel createCenteredLabel(String text) {
        JLabel label = new JLabel(text);
        // BoxLayout uses each child's alignmentX, so this centres the label horizontally within
        // the column.
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        return label;
    }

	/**
	 * @see com.eltelor.wizard.WizardPanel#display()
	 */
	public void display() {}

	/**
	 * @see com.eltelor.wizard.WizardPanel#hasBack()
	 */
	public boolean hasBack() {
		return false;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#isBackAllowed()
	 */
	public boolean isBackAllowed() {
		return false;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#hasNext()
	 */
	public boolean hasNext() {
		// Next is always enabled, since there is nothing to validate on this page.
		return true;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#validateNext(List)
	 */
	public boolean validateNext(List list) {
		return true;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#next()
	 */
	public WizardPanel next() {
	    LoggerForListeners.get().debug("Creating SourceDBTypePanel");
		// A fresh source database type panel is built on each call.
		WizardPanel nextPanel = new SourceDBTypePanel();
		return nextPanel;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#canFinish()
	 */
	public boolean canFinish() {
		return true;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#validateFinish(List)
	 */
	public boolean validateFinish(List list) {
		return true;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#finish()
	 */
	public void finish() {
		// Finishing from the first page exits the whole JVM with status 0.
		System.exit(0);
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#hasHelp()
	 */
	public boolean hasHelp() {
		return false;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#help()
	 */
	public void help() {}
}
