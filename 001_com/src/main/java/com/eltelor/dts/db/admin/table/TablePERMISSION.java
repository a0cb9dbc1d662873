package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.SQLException;

/**
 * A Module for copying the PERMISSION table.
 */
public class TablePERMISSION extends DTSBaseTable {
	
	
	/**
	 * Adds nothing to the inherited copy behavior and only passes on base-constructor failures.
	 */
	public TablePERMISSION() throws SQLException{
		super();
	}

}//End of the class TablePERMISSION
