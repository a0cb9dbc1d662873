package com.eltelor.apps.dts.editor.multilayout;

/**
 * Model node that holds one component; the component is added to the MultiSplitPane with the
 * leaf's name as its constraint.
 */
public class Leaf extends Node
{
    private String name;

    public Leaf(String name) {
        if (name == null)
            throw new IllegalArgumentException("name is null");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "MultiSplitLayout.Leaf \"" + name + "\" weight=" + getWeight() + " " + getBounds();
    }
}
