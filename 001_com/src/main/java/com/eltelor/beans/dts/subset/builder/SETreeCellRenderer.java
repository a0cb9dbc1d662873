package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.uielements.IconProvider;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer that can be used to render tree nodes that are defined
 * by <code>AbstractFilterNode</code>s.
 */
public class SETreeCellRenderer extends DefaultTreeCellRenderer {

    /** The icon provider that provides default icons for the renderer. */
    protected final IconProvider iconProvider = IconProvider.instance();

    /** The maximum index possible in array of DTS icons. */
    protected final int MAX_ICON_INDEX = iconProvider.getDTSIcons().length - 1;

    /**
     * Creates a tree cell renderer for <code>AbstractFilterNode</code>s.
     */
    public SETreeCellRenderer() {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        // render default elements
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof AbstractFilterNode) {
            AbstractFilterNode node = (AbstractFilterNode) value;

            // set text color based on selection
            if (!selected) {
                setText(node.toHTMLString(node.getDisplayColor()));
            } else {
                setText(node.toHTMLString(getTextSelectionColor()));
            }

            // defined icon in node
            Icon icon = getDefinedIcon(node.getIconIndex());
            // A node whose index is outside the icon array keeps the default icon chosen by the
            // superclass.
            if (icon != null) {
                setIcon(icon);
            }

            // set the defined tool tip
            setToolTipText(node.getToolTipText());
        }
        return this;
    }

    /**
     * Gets a defined DTS icon based on an index.
     * @param index the index of the icon, between 0 and MAX_ICON_INDEX.
     * @return the defined icon if available; <code>null</code> otherwise.
     */
    private Icon getDefinedIcon(int index) {
        // Negative and too-large indexes give null. For example, with 30 icons MAX_ICON_INDEX is
        // 29, so index 30 gives null.
        if (index >= 0 && index <= MAX_ICON_INDEX) {
            return iconProvider.getDTSIcon(index);
        } else {
            return null;
        }
    }
}
