/*
 * Tab that lets the user pick an initializer for each writable namespace, with buttons to save the
 * choices, restore them from the configuration, or close. Any change to the table model marks the
 * panel modified, which enables Save and Restore. Loading and a successful save reset the flag.
 * Restore and Close both go through isOkayToProceed, so unsaved edits prompt before they are
 * dropped.
 */
package com.eltelor.beans.dts.configuration;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ConceptTermInitializerPanel extends AbstractConfigurationPanel {
	private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
	private static String TAB_NAME = resourceBundle.getString("Configuration.Name.Initializers");
	private static String CONFIRM_STRING = resourceBundle.getString("Configuration.Message.InitializerConfirm");

	private ConceptTermInitializerTable table;
	private JButton saveBtn;
	private JButton reloadBtn;
	private JButton closeBtn;
    DTSEditorModuleMgr moduleMgr;

	ConceptTermInitializerPanel(DTSEditorModuleMgr mgr) {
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
		return CONFIRM_STRING;
	}
	@Override
	protected void load() {
		table.load();
		setModified(false);
	}
	
	private void initialize() {
		table = new ConceptTermInitializerTable();
		// This fires for every model change, including the rows that load inserts, which is why
		// load clears the flag afterwards.
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent te) {
				setModified(true);
			}
		});
		
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.PAGE_END);
		// This must come after getButtonPanel, because setModified calls validateButtons, which
		// reads the buttons. No listener is registered yet, so the MODIFY_ACTION it fires reaches
		// nobody.
		setModified(false);
	}
	
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		saveBtn = new JButton(SAVE);
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The flag stays set when unload reports a failure, so Save remains enabled for
				// another try.
				if (table.unload()) {
					setModified(false);
				}
 			}
		});
		panel.add(saveBtn);
		reloadBtn = new JButton(RESTORE);
		reloadBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (isOkayToProceed()) {
					load();
				}
			}
		});
		panel.add(reloadBtn);

		closeBtn = new JButton(CLOSE);
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (isOkayToProceed()) {
					fireActionEvent(CLOSE_ACTION, getPanelName());
				}
			}
		});
		panel.add(closeBtn);
		return panel;
	}
	
	@Override
	protected void validateButtons() {
		saveBtn.setEnabled(isModified());
		reloadBtn.setEnabled(isModified());
		closeBtn.setEnabled(true);
	}
}
