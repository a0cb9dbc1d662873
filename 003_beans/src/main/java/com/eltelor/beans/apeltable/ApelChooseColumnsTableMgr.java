package com.eltelor.beans.apeltable;

/**
 This class is an extension of the ApelTableMgr class.
 It exists because there really are two different types of column data:
 the columns currently shown, returned by getColumnNames, and all
 columns that may be chosen, returned by getChooseColumnNames.
 <br><br>
 It allows an ApelTable to have a list of columns presented to
 a user for selection, for example by an ApelChooseColumnsPanel.
 */
public abstract class ApelChooseColumnsTableMgr extends ApelTableMgr {
	/**
		Get a list of the names of all the columns that may be
		chosen for display. The application can present
		the user with this list of column names and ask them to choose
		which columns should be shown.
		@return	String[] representing all possible column names.
	 */
	public abstract String[] getChooseColumnNames();
}
