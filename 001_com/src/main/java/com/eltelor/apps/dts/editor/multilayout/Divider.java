package com.eltelor.apps.dts.editor.multilayout;

/**
 * Divider node inside a Split. Its orientation comes from the parent split, not from the divider.
 */
public class Divider extends Node
{
    /**
     * Returns true if this divider is vertical, that is if its parent
     * split is a row layout.
     *
     * @return true if the divider is vertical
     */
    public final boolean isVertical() {
        Split parent = getParent();
        // A divider with no parent reports horizontal.
        return (parent != null) ? parent.isRowLayout() : false;
    }


    public void setWeight(double weight) {
        // Dividers take no weight; calling this always throws.
        throw new UnsupportedOperationException();
    }


    public String toString() {
        StringBuffer sb = new StringBuffer("MultiSplitLayout.Divider ");
        sb.append(isVertical() ? "(V) " : "(H) " );
        sb.append(getBounds());
        return sb.toString();
    }

}
