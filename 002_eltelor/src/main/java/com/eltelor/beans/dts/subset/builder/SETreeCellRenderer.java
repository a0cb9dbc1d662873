/*
 * Renders subset-editor tree cells by letting the default renderer set up the label, then
 * overriding it for nodes whose user object is an SEFilter. The text comes from the filter's own
 * display text, drawn in the filter's color or, when selected, the selection color, with italics
 * taken from the node. The icon is replaced by the provider's icon at the filter's index when that
 * index is in range. Other values keep the default rendering.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.subset.builder.item.SEFilter;
import com.eltelor.beans.dts.uielements.IconProvider;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *    A cellRenderer for the Tree used in the Subset editor. This cell
 *    renderer renders different as appopate depending of the type of
 *    SETreeNode you have.
 *
 */
public class SETreeCellRenderer extends DefaultTreeCellRenderer {
  protected final IconProvider iconProvider = IconProvider.instance();
  /**
   * This is computed once per renderer from the icon array length. An empty array gives -1, so
   * every index is rejected.
   */
  protected final int MAX_ICON_INDEX = iconProvider.getTDEIcons().length - 1;

  public SETreeCellRenderer() {
    super();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,         boolean selected, boolean expanded, boolean leaf, int row,
         boolean hasFocus) {

     // The default text, icon and colors are set first, and only then are the filter-specific
     // values written over them.
     super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

     if (value instanceof SETreeNode){
       SETreeNode  node = (SETreeNode)value;
       boolean italics = node.isItalics();
       Object userObj = node.getUserObject();
       if (userObj instanceof SEFilter){
         SEFilter filter = (SEFilter)userObj;
         if (!selected)
            setText(filter.getDisplayText(filter.getDisplayTextColor(), italics));
         else
            setText(filter.getDisplayText(getTextSelectionColor(), italics));
         Icon icon = getDefinedIcon(filter.getIconIndex());
         // A missing icon leaves the default icon chosen by the superclass.
         if (icon != null){
           setIcon(icon);
          }
      }
    }
    return this;
  }

    private Icon getDefinedIcon(int idx){
     // For example, with 5 icons only indexes 0 to 4 are looked up; anything else returns null.
     if (idx < 0 || idx > MAX_ICON_INDEX) return null;
         return iconProvider.getTDEIcon(idx);
    }
}
