package com.eltelor.beans.apeltable;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/*
 * Renders cells in choose columns dialog.
 */
public class ApelChooseColumnsCellRenderer extends JCheckBox implements ListCellRenderer {

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 */
public ApelChooseColumnsCellRenderer() {
	super();
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param text
 */
public ApelChooseColumnsCellRenderer(String text) {
	super(text);
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param icon
 */
public ApelChooseColumnsCellRenderer(Icon icon) {
	super(icon);
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param text
 * @param selected
 */
public ApelChooseColumnsCellRenderer(String text, boolean selected) {
	super(text, selected);
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param icon
 * @param selected
 */
public ApelChooseColumnsCellRenderer(Icon icon, boolean selected) {
	super(icon, selected);
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param text
 * @param icon
 */
public ApelChooseColumnsCellRenderer(String text, Icon icon) {
	super(text, icon);
}

/**
 * Constructor for ApelChooseColumnsCellRenderer.
 * @param text
 * @param icon
 * @param selected
 */
public ApelChooseColumnsCellRenderer(
	String text,
	Icon icon,
	boolean selected) {
	super(text, icon, selected);
}

/**
 * Renders cells in choose columns dialog.
 */
public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	
	// Don't paint the content area.
	setContentAreaFilled(false);

	// Set text.
	JCheckBox item = (JCheckBox)value;
	// The list reuses this one component for every row, so text, state and margin are set again on
	// each call.
	setText(item.getText());
	
	// Set selected status.
	setSelected(item.isSelected());
	
	// Remove the margin.
	setMargin(new Insets(0, 0, 0, 0));	
	
	// isSelected and cellHasFocus are ignored, so list selection does not change the look. Only
	// the item's own checked state shows.
	return this;
}

}
