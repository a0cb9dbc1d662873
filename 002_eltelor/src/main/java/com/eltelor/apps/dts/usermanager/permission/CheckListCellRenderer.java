/*
 * Draws each list entry as a check box whose text is the entry's name and whose tick follows its
 * selected flag. It reuses this single component for every row.
 */
package com.eltelor.apps.dts.usermanager.permission;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer
{   
    public CheckListCellRenderer()
    {
        setOpaque(true);
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setText(value.toString());
        // Every list value must be an InstallData, or this cast fails.
        setSelected(((InstallData)value).isSelected());
        setFont(list.getFont());
        return this;
    }
}
