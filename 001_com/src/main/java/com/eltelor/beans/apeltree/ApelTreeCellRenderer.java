package com.eltelor.beans.apeltree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *	Renders an ApelTreeNode with the label, image, font, colors and tool tip the node
 *	(or its ApelTreeMgr) gives.
 */
public class ApelTreeCellRenderer extends DefaultTreeCellRenderer
{
	protected ApelTreeMgr fTreeMgr = null;
	private Color fDefaultBackground = null;

	/* Constructor. */
	public ApelTreeCellRenderer(ApelTreeMgr mgr)
	{
		super();
		fTreeMgr = mgr;
		fDefaultBackground = getBackgroundNonSelectionColor();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setBackgroundNonSelectionColor(fDefaultBackground);
		if (!(value instanceof ApelTreeNode))
			return this;

		ApelTreeNode node = (ApelTreeNode)value;
		setText(node.getLabel());
		setToolTipText(node.getToolTipText());

		//	Image index -1 means no image; a missing image falls back to the default icon.
		int idx = node.getImageIndex();
		if (idx == -1)
			setIcon(null);
		else
		{
			Icon icon = fTreeMgr.getNodeImage(idx);
			if (icon != null)
				setIcon(icon);
		}

		//	Font from the node, else from the tree, styled bold and/or italic.
		Font font = node.getFont();
		if (font == null)
			font = tree.getFont();
		int style = (node.isBold() ? Font.BOLD : 0) | (node.isItalics() ? Font.ITALIC : 0);
		if (font != null && style != 0)
			font = font.deriveFont(style);
		setFont(font);

		if (!sel)
		{
			setForeground(node.getForegroundColor());
			if (node.getBackgroundColor() != null)
				setBackgroundNonSelectionColor(node.getBackgroundColor());
		}
		return this;
	}
}
