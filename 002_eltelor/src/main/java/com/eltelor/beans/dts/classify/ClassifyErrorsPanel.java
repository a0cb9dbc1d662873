/*
 * Shows the classification errors of one namespace as three tabs (superconcept, cycle and
 * equivalency) under a label that names the namespace. The getters build the tab pane and child
 * panels lazily, so every caller shares one instance of each. ClassifyMgr builds the panel, picks
 * a tab with a set...TabOnTop method and hands it to BeanContext; once the panel is displayable,
 * CLASSIFY_ERRORS events make updateTables reload all three tables.
 */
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
 * Tabbed view of classification errors for the namespace that was current when the panel was
 * built. It refreshes all three tables when the classify query reports event type CLASSIFY_ERRORS.
 */
public class ClassifyErrorsPanel extends ApelPanel implements ClassifyListener {

	private JTabbedPane tabPane;
	private CycleErrorsPanel cycleErrorsPanel;
	private EquivErrorsPanel equivErrorsPanel;
	private KindErrorsPanel kindErrorsPanel;
	/**
	 * Read once when the panel is created and used only for the label; a null namespace shows the
	 * label with an empty name.
	 */
	private final Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
	
	// ----------------------
	// Constructors
	// ----------------------
	public ClassifyErrorsPanel() {
		// Errors during construction are printed and swallowed, so a failed initialize leaves a
		// partly built panel instead of throwing to the caller.
		try {
			initialize();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initialize() {
		setLayout(new GridBagLayout());
		JLabel namespLbl = new JLabel("Namespace: " + (namespace == null ? "" : namespace.getName()));
		add(namespLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
										GridBagConstraints.EAST, 
										GridBagConstraints.HORIZONTAL, 
										new Insets(12, 12, 12, 12), 0, 0));
		// These adds fix the tab order: index 0 is superconcept, 1 is cycle and 2 is equivalency.
		getTabPane().add("Superconcept Errors", getKindErrorsPanel());
		getTabPane().add("Cycle Errors", getCycleErrorsPanel());
		getTabPane().add("Equivalency Errors",getEquivErrorsPanel());
		// Weighty 1.0 here, against 0.0 on the label row, gives all extra height to the tabs; the
		// top inset is 0 because the label row already has a 12-pixel bottom inset.
		add(getTabPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
							GridBagConstraints.EAST, 
							GridBagConstraints.BOTH, 
							new Insets(0, 12, 12, 12), 0, 0));
	}

	// The panel listens for classify events only while it is displayable.
	public void addNotify() {
		super.addNotify();
		DTSAppManager.getQuery().getClassifyQuery().addClassifyListener(this);
	}

	public void removeNotify() {
		DTSAppManager.getQuery().getClassifyQuery().removeClassifyListener(this);
		super.removeNotify();
	}

	// ----------------------
	// Getters
	// ----------------------
	private JTabbedPane getTabPane() {
		if (tabPane == null) {
			tabPane = new JTabbedPane();
			// Without this, the tab pane's minimum would follow its tabs' 350x500 minimums; 1x1
			// lets GridBagLayout shrink it when the window is small.
			tabPane.setMinimumSize(new Dimension(1,1));
		}
		return tabPane;
	}
	
	private KindErrorsPanel getKindErrorsPanel() {
		if (kindErrorsPanel == null) {
			kindErrorsPanel = new KindErrorsPanel();
			kindErrorsPanel.setMinimumSize(new Dimension(350, 500));
		}
		return kindErrorsPanel;
	}

	private CycleErrorsPanel getCycleErrorsPanel() {
		if (cycleErrorsPanel == null) {
			cycleErrorsPanel = new CycleErrorsPanel();
			cycleErrorsPanel.setMinimumSize(new Dimension(350, 500));
		}
		return cycleErrorsPanel;
	}
	
	private EquivErrorsPanel getEquivErrorsPanel() {
		if (equivErrorsPanel == null) {
			equivErrorsPanel = new EquivErrorsPanel();
			equivErrorsPanel.setMinimumSize(new Dimension(350, 500));
		}
		return equivErrorsPanel;
	}

	// ----------------------
	// Setters
	// ----------------------
	public void setKindTabOnTop() {
		getTabPane().setSelectedComponent(getKindErrorsPanel());
	}
	
	public void setCycleTabOnTop() {
		getTabPane().setSelectedComponent(getCycleErrorsPanel());
	}
	
	public void setEquivTabOnTop() {
		getTabPane().setSelectedComponent(getEquivErrorsPanel());
	}	
	
	// ----------------------
	// ClassifyListener 
	// ----------------------
	public void classifyActionOccurred(ClassifyEvent event) {
		// Only event type CLASSIFY_ERRORS refreshes the tables; other classify events are ignored.
		if (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_ERRORS) {
			updateTables();
		}
	}
	
	// ----------------------
	// Implementation 
	// ----------------------
	public void updateTables() {
		// Each child rebuilds its own table; for the cycle panel this means a fresh server query
		// and a new sorted model.
		getKindErrorsPanel().setupKindErrorsTable();
		getCycleErrorsPanel().setupCycleErrorsTable();
		getEquivErrorsPanel().setupEquivErrorsTable();
	}
}
