/*
 * Edits a table cell holding "1" or "2" as a grouped pair of radio buttons, one for Database and
 * one for File System. getTableCellEditorComponent records the table, puts both buttons into the
 * shared panel and group, and selects the button matching the cell value. getCellEditorValue turns
 * the selection back into "1", "2" or an empty string. Each button click reports "Database" or
 * "File", with the table's selected row and column, to the first registered
 * TableRadioButtonListener.
 */
package com.eltelor.apps.dts.mcdeployment;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * 
 * This class acts as a cell editor 
 * 
 *
 */
class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
	
	/**
	 * Listeners array
	 */
	public ArrayList btnListeners = new ArrayList();	
	
	/**
	 * Holding panel
	 */
    public JPanel pnl = new JPanel();
    
    /**
     * Radio button group
     */
    public ButtonGroup group1 = new ButtonGroup();
    
    /**
     * Button info 
     */
    public JRadioButton btnDB = new JRadioButton("Database");
    /**
     * Set on each edit and read by both click handlers.
     */
    public JTable fTable;
    public JRadioButton btnFile = new JRadioButton("File System");

    /**
     * Constructor
     */
	public RadioButtonEditor(JCheckBox checkBox) {
		super(checkBox);			
        btnFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {		
				// Row and column come from the table's current selection, not from the cell being
				// edited.
				int row = fTable.getSelectedRow();
				int col = fTable.getSelectedColumn();
				((TableRadioButtonListener)btnListeners.get(0)).cellClicked("File", fTable, row, col);
			}        	
        });
        btnDB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {		
				int row = fTable.getSelectedRow();
				int col = fTable.getSelectedColumn();
				((TableRadioButtonListener)btnListeners.get(0)).cellClicked("Database", fTable, row, col);
			}        		
        });
	}	
	
	/**
	 * Add a button listener
	 * @param listener
	 */
	public void addButtonListener (TableRadioButtonListener listener) {
		btnListeners.add(listener);
	}
	
	/**
	 * Return the table panel
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param row
	 * @param column
	 * @return
	 */
    public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
      fTable = table;
      // A null cell value gives no editor component.
      if (value == null) {
          return null;
      }
      group1.add(btnDB);
      group1.add(btnFile);
      pnl.setBackground(table.getBackground());
      pnl.add(btnDB);
      pnl.add(btnFile);
      btnDB.setBackground(table.getBackground());
      btnFile.setBackground(table.getBackground());      
      // Both buttons are cleared first, so any number other than 1 or 2 leaves neither selected.
      // For example, "0" selects nothing, while a non-numeric value throws NumberFormatException.
      btnDB.setSelected(false);
      btnFile.setSelected(false);
      
      int col= Integer.parseInt((String) value);
	  switch (col) {
	  	case 1: btnDB.setSelected(true);
	  	        break;
	  	case 2: btnFile.setSelected(true);
	  	        break;	
	  	default: break;    
      }
      return pnl;
     }

    /**
     * Assemble string value from buttons
     */
    public Object getCellEditorValue() {
    	if (btnDB.isSelected()) {
    		return "1";
    	} else if (btnFile.isSelected()) {
    		return "2";
    	}
		// Returned when neither button is selected.
		return "";
	}	
    
    /**
     * Stop editing
     */
    public void itemStateChanged(ItemEvent e) {
        // Any item change stops editing, after which the table reads getCellEditorValue.
        super.fireEditingStopped();
    }
    
  }
