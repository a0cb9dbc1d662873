package com.eltelor.beans.dts.uielements;

import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Label beside a type list that reads "Filtered" while the list shows only some of the types.
 */
public class FilteredLabel extends JLabel
{
	static final long serialVersionUID = 1L;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String FILTERED = resourceBundle.getString("Association.Filtered");

	public FilteredLabel()
	{
		super("");
	}

	public void setFiltered(boolean filtered)
	{
		setText(filtered ? FILTERED : "");
	}
}
