package com.eltelor.apps.dts.editor.multilayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model node whose children are laid out in a row (type 1) or in a column (type 2).
 */
public class Split extends Node
{
    /** Children side by side, left to right */
    public static final int ROW = 1;
    /** Children one above the other, top to bottom */
    public static final int COLUMN = 2;

    private List<Node> children = new ArrayList<Node>();
    private boolean rowLayout;

    public Split(int type) {
        rowLayout = (type == ROW);
    }

    public final boolean isRowLayout() {
        return rowLayout;
    }

    public List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(Node child) {
        child.setParent(this);
        children.add(child);
    }

    public String toString() {
        return "MultiSplitLayout.Split " + (rowLayout ? "ROW " : "COLUMN ") + children.size() + " children " + getBounds();
    }
}
