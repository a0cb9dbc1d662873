/*
 * Renders list cells with the standard renderer and paints subset entries in the subset color
 * unless the row is selected.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.dts.data.SubsetEntry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the entries of a subset combo box in the subset color.
 */
public class SubsetCellRenderer extends DefaultListCellRenderer
{
	static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// The superclass sets up this same label for the cell, so only the foreground is changed
		// afterwards.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SubsetEntry && !isSelected)
			setForeground(ColorContents.SUBSET_COLOR);
		return this;
	}
}
