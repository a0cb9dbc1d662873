/*
 * Module tab: a filter combo above a ModuleListTable, with a Close button below. The combo's
 * choice of All, System or User is handed to the table whenever it changes and again after each
 * load. Close goes through isOkayToProceed before sending CLOSE_ACTION to listeners.
 */
package com.eltelor.beans.dts.configuration;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ModuleListPanel extends AbstractConfigurationPanel {
	static String ALL = resourceBundle.getString("Common.Option.All");
	static String SYSTEM = resourceBundle.getString("Common.System");
	static String USER = resourceBundle.getString("Common.User");
	
	private static String FILTER_BY = resourceBundle.getString("Configuration.FilterBy");
	private static String REMOVE = resourceBundle.getString("Common.Button.Remove");
	private static String TAB_NAME = resourceBundle.getString("Configuration.Name.Modules");
	private static String REMOVE_STRING = resourceBundle.getString("Configuration.Message.RemoveConfirm");

	/**
	 * The order here sets the order of the combo entries; the table receives the selected string
	 * itself, not its index.
	 */
	private static final String[] FILTER_LIST = {ALL, SYSTEM, USER};
	
	private JComboBox<String> filterCbo;
	private ModuleListTable table;
	private JButton closeBtn;
 	private DTSEditorModuleMgr moduleMgr;	

	public ModuleListPanel(DTSEditorModuleMgr mgr) {
		moduleMgr = mgr;
		initialize();
		validateButtons();
	}

	@Override
	protected String getPanelName() {
		return TAB_NAME;
	}
	@Override
	protected  String getConfirmString() {
		return "";
	}
	@Override
	protected void load() {
		table.load();
		// The current combo choice is applied again after loading, so a reload keeps the filter
		// the user picked.
		table.setFilter((String)filterCbo.getSelectedItem());
		setModified(false);
	}
	
	private void initialize() {
 		setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
 		// buildFilterPanel runs before table is created, and its combo listener reads table. No
 		// combo event may fire until the next line has run.
 		add(buildFilterPanel(), BorderLayout.PAGE_START);
		table = new ModuleListTable(moduleMgr);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.PAGE_END);
		setModified(false);
	}
	
	private JComponent buildFilterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		panel.add(Box.createHorizontalGlue());
		panel.add(new JLabel(FILTER_BY));
		panel.add(Box.createHorizontalStrut(5));
		filterCbo = new JComboBox<String>(FILTER_LIST);
		// Both sizes are pinned to 75 pixels wide at the combo's own preferred height, so the
		// BoxLayout neither stretches nor shrinks it past that width.
		filterCbo.setPreferredSize(new Dimension(75, filterCbo.getPreferredSize().height));
		filterCbo.setMaximumSize(new Dimension(75, filterCbo.getPreferredSize().height));
		// This default of User is set before the listener is added, so it triggers no setFilter on
		// the still-null table; load applies it later.
		filterCbo.setSelectedItem(USER);
		filterCbo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				table.setFilter((String)filterCbo.getSelectedItem());
			}			
		});
		panel.add(filterCbo);
		return panel;
	}
	
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		closeBtn = new JButton(CLOSE);
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// When nothing is modified this proceeds without a dialog.
				if (isOkayToProceed()) {
					fireActionEvent(CLOSE_ACTION, getPanelName());
				}
			}
		});
		panel.add(closeBtn);
		return panel;
	}
  	
	private void remove() {
 		int selection = table.getSelectedRow();
		String name = (String)table.getValueAt(selection, 0);
		String mess = MessageFormat.format(REMOVE_STRING, name);
		if (JOptionPane.showConfirmDialog(this, mess, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
			System.out.println("remove '" + name + "'");
		}
	}	
}
