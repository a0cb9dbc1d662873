package com.eltelor.apps.dts.mcdeployment;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * This table cell renderer is used to show two radio buttons.
 * One button indicates Database while the other indicates 
 * File deployment type.
 *
 */
class RadioButtonRenderer implements TableCellRenderer {
	
	/**
	 * Holding panel
	 */
  public JPanel pnl = new JPanel();
  
  /**
   * Radio buttons
   */
  public ButtonGroup group1 = new ButtonGroup();
  public JRadioButton btnDB = new JRadioButton("Database");
  public JRadioButton btnFile = new JRadioButton("File System");
  
  /**
   * Constructor
   */
  public RadioButtonRenderer() {
  }
  
  /**
   * Return the table panel which acts as a
   * cell renderer
   */
  public Component getTableCellRendererComponent(
                          JTable table, Object value,
                          boolean isSelected, boolean hasFocus,
                          int row, int column) {      
      // One shared panel is returned for every cell, so its buttons are set again from each cell's
      // value. A null value renders nothing.
      if (value == null) {
          return null;
      }
      group1.add(btnDB);
      group1.add(btnFile);
      pnl.setBackground(table.getBackground());
      btnDB.setBackground(table.getBackground());
      btnFile.setBackground(table.getBackground());      
      pnl.add(btnDB);
      pnl.add(btnFile);
      group1.clearSelection();
      
      // "1" shows Database, "2" shows File System, and anything else shows neither. Non-numeric
      // text throws NumberFormatException.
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
}
