package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Rectangle;

/**
 * Base of the MultiSplitLayout model tree: a Split, a Leaf or a Divider. Each node holds its
 * parent split, its bounds from the last layout and the weight that decides its share of extra
 * space.
 */
public abstract class Node
{
    private Split parent = null;
    private Rectangle bounds = new Rectangle();
    private double weight = 0.0;

    public Split getParent() {
        return parent;
    }

    void setParent(Split parent) {
        this.parent = parent;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    public double getWeight() {
        return weight;
    }

    /**
     * @param weight share of extra space, from 0.0 to 1.0
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }
}
