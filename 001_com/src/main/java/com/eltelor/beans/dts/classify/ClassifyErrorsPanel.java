package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.events.ClassifyEvent;
import com.eltelor.dts.client.events.ClassifyListener;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 *
 * Panel that contains the classifier errors tabbed pane. Listens for classifier events.
 *
 */
public class ClassifyErrorsPanel extends ApelPanel implements ClassifyListener {

	private static final long serialVersionUID = 4701099590929276485L;
	private JTabbedPane tabPane;
    private CycleErrorsPanel cycleErrorsPanel;
    private EquivErrorsPanel equivErrorsPanel;
    private KindErrorsPanel kindErrorsPanel;
    /**
     * This is fixed at construction. The label and tabs never follow a later change of the current
     * local namespace.
     */
    private final Namespace namespace;

    /**
     *
     * Constructor.
     *
     */

    public ClassifyErrorsPanel() {

        namespace = NamespaceManager.getCurrentLocalNamespace();

        // Failures during layout are only printed. A null current namespace leaves the label
        // without a name; the tabs and the listener are still set up.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Initialization.
     *
     */

    private void initialize() {

        // The View

        setLayout(new GridBagLayout());

        JLabel namespLbl = new JLabel("Namespace: " + (namespace == null ? "" : namespace.getName()));

        add(namespLbl,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));

        // Tab order is kind, cycle, equivalence. The setXTabOnTop methods select by component, not
        // by index.
        getTabPane().add("Superconcept Errors", getKindErrorsPanel());
        getTabPane().add("Cycle Errors", getCycleErrorsPanel());
        getTabPane().add("Equivalency Errors", getEquivErrorsPanel());

        // Only this row takes vertical weight (1.0), so the tab pane absorbs all extra height.
        add(getTabPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 12, 12, 12), 0, 0));

        // Setup listener for classify successful/unsuccessful
        DTSAppManager.getDtsQuery().getClassifyQuery().addClassifyListener(this);
    }

    /**
     *
     * Get the tab pane.
     *
     */

    private JTabbedPane getTabPane() {
        // Lazily created once. Later calls return the same instance that was added in
        // initialize().
        if (tabPane == null) {
            tabPane = new JTabbedPane();
            // A 1x1 minimum lets GridBagLayout shrink the pane instead of collapsing it when space
            // is short.
            tabPane.setMinimumSize(new Dimension(1, 1));
        }
        return tabPane;
    }

    /**
     *
     * Get the kind errors panel.
     *
     */

    private KindErrorsPanel getKindErrorsPanel() {
        // Lazily created. setKindTabOnTop() relies on getting the same instance that sits in the
        // tab pane.
        if (kindErrorsPanel == null) {
            kindErrorsPanel = new KindErrorsPanel();
            kindErrorsPanel.setMinimumSize(new Dimension(350, 500));
        }
        return kindErrorsPanel;
    }

    /**
     *
     * Get the cycle errors panel.
     *
     */

    private CycleErrorsPanel getCycleErrorsPanel() {
        if (cycleErrorsPanel == null) {
            cycleErrorsPanel = new CycleErrorsPanel();
            cycleErrorsPanel.setMinimumSize(new Dimension(350, 500));
        }
        return cycleErrorsPanel;
    }

    /**
     *
     * Get the equiv errors panel.
     *
     */

    private EquivErrorsPanel getEquivErrorsPanel() {
        if (equivErrorsPanel == null) {
            equivErrorsPanel = new EquivErrorsPanel();
            equivErrorsPanel.setMinimumSize(new Dimension(350, 500));
        }
        return equivErrorsPanel;
    }

    /**
     *
     * Set kind tab on top.
     *
     */

    public void setKindTabOnTop() {
        getTabPane().setSelectedComponent(getKindErrorsPanel());
    }

    /**
     *
     * Set cycle tab on top.
     *
     */

    public void setCycleTabOnTop() {
        getTabPane().setSelectedComponent(getCycleErrorsPanel());
    }

    /**
     *
     * Set equiv tab on top.
     *
     */

    public void setEquivTabOnTop() {
        getTabPane().setSelectedComponent(getEquivErrorsPanel());
    }

    /**
     *
     * Called when a classify event occurs; reacts to event type CLASSIFY_ERRORS.
     *
     */

    public void classifyActionOccurred(ClassifyEvent event) {
        // Only the failure event (CLASSIFY_ERRORS) is handled. A success is ignored.
        if (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_ERRORS) {
            updateTables();
        }
    }

    /**
     *
     * Currently does nothing.
     *
     */

    public void updateTables() {
    }

}
