/*
 * Swing tree node that adds two flags, expanded and italics, to DefaultMutableTreeNode; the editor
 * model's actions set italics on nodes they touch and clear it in finish.
 */
package com.eltelor.beans.dts.subset.builder;

import javax.swing.tree.DefaultMutableTreeNode;

public class SETreeNode extends DefaultMutableTreeNode {

    private boolean expanded;
    private boolean italics;

    public SETreeNode() {
        super();
    }

    public SETreeNode(Object userObject) {
        super(userObject);
    }

    public SETreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isItalics() {
        return italics;
    }

    public void setItalics(boolean italics) {
        this.italics = italics;
    }
}
