package com.eltelor.apps.dts.mcdeployment;

import javax.swing.JTable;

/**
 * 
 * TableRadioButtonListener listens for RadioButtonEditor to be clicked. Used in conjunction
 * with RadioButtonEditor
 * 
 */


class TableRadioButtonListener {

	public void cellClicked(String btnText, JTable table, int row, int col) {

			// Button text is matched against "File" ignoring case. Any other text is stored as
			// "1", meaning database.
			if(btnText.equalsIgnoreCase(WarMetaData.DESERIALIZE_FILE)) {
				table.getModel().setValueAt("2", row,col);
			}
			else {
				table.getModel().setValueAt("1", row, col);
			}
		
	}
}
