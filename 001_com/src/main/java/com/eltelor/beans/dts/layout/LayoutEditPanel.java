/*
 * Shows four editing tabs for a layout bean (options, menu, tool bar, layout) and applies each
 * operation to all of them in tab order. Every loop casts the first NUM_TABS tabs to
 * AbstractLayoutPanel, so the tab positions must match the index constants. The panel listens to
 * each tab; on any tab event it marks modified tabs with '*' in their titles and passes an event
 * on to its own listeners.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.beans.dts.layout.beans.LayoutBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

public class LayoutEditPanel extends JTabbedPane implements ActionListener {
	static final long serialVersionUID = 1L;
	
	/**
	 * Tab positions: the constructor inserts each panel at its constant, and the loops walk
	 * indices 0 to NUM_TABS-1.
	 */
	private static final int OPTIONS_TAB = 0;
	private static final int MENU_TAB = 1;
	private static final int ICONS_TAB = 2;
	private static final int LAYOUT_TAB = 3;
	private static final int NUM_TABS = 4;
	
	private OptionsPanel optionsPanel;
	private MenuPanel menuPanel;
	private ToolPanel iconsPanel;
	private LayoutPanel layoutPanel;
	
	LayoutEditPanel(LayoutBuilderPanel parent) {
		
		optionsPanel = new OptionsPanel();
		optionsPanel.addActionListener(this);
		add(optionsPanel, optionsPanel.getPanelName(), OPTIONS_TAB);
		menuPanel = new MenuPanel();
		menuPanel.addActionListener(this);
		add(menuPanel, menuPanel.getPanelName(), MENU_TAB);
		iconsPanel = new ToolPanel();
		iconsPanel.addActionListener(this);
		add(iconsPanel, iconsPanel.getPanelName(), ICONS_TAB);
		layoutPanel = new LayoutPanel();
		layoutPanel.addActionListener(this);
		add(layoutPanel, layoutPanel.getPanelName(), LAYOUT_TAB);
	}
	
	
	void enableModule(boolean b) {
		for (int tab = 0; tab < NUM_TABS; tab++)
			((AbstractLayoutPanel)getComponentAt(tab)).enablePanel(b);
	}
	
	boolean isModified() {
		for (int tab = 0; tab < NUM_TABS; tab++) {
			if (((AbstractLayoutPanel)getComponentAt(tab)).isModified())
				return true;
		}
		return false;
	}

	void clearModified() {
		for (int tab = 0; tab < NUM_TABS; tab++)
			((AbstractLayoutPanel)getComponentAt(tab)).clearModified();
	}

	/**
	 * Loads the bean into every tab, passing rw through, then selects the options tab.
	 */
	void loadLayout(LayoutBean layout, boolean rw) {
		for (int tab = 0; tab < NUM_TABS; tab++)
			((AbstractLayoutPanel)getComponentAt(tab)).load(layout, rw);
		setSelectedIndex(0);
	}

	/**
	 * Joins each tab's unload result into one string, in tab order.
	 */
	String unloadLayout(LayoutBean layout) {
		String err = "";
		for (int tab = 0; tab < NUM_TABS; tab++)
			err += ((AbstractLayoutPanel)getComponentAt(tab)).unload(layout);
		return err;
	}

	void clear() {
		for (int tab = 0; tab < NUM_TABS; tab++)
			((AbstractLayoutPanel)getComponentAt(tab)).clear();
	}

	/**
	 * Runs when any tab fires; rebuilds all four titles from each tab's modified state, then fires
	 * an event with id 1 and an empty command.
	 */
	public void actionPerformed(ActionEvent ae) {
		AbstractLayoutPanel panel;
		for (int tab = 0; tab < NUM_TABS; tab++) {
			panel = (AbstractLayoutPanel)getComponentAt(tab);
			setTitleAt(tab, makeModified(panel.getPanelName(), panel.isModified()));
		}
		fireActionEvent(1, "");
	}

	private String makeModified(String name, boolean mod) {
		return name + (mod? "*":"");
	}

	/**
	 * Listeners run in the order added, and one added twice is called twice.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	/**
	 * Add an action listener to the LayoutEditPanel.
	 * Multiple listeners are permitted.
	 */
	void addActionListener(ActionListener listener) { listeners.add(listener); }

	/**
	 * Remove an action listener from the LayoutEditPanel.
	 */
	void removeActionListener(ActionListener listener) { listeners.remove(listener); }
	
	/**
	 * Send an action event notification to all listeners.
	 */
	void fireActionEvent(int id, String cmd) {
		for (ActionListener listener: listeners) listener.actionPerformed(new ActionEvent(this, id, cmd));
	}
}
