/*
 * Computes sizes bottom-up through nodeSize and places nodes top-down through layoutNode and
 * layoutSplit, storing every node's bounds in the model, which dividerAt and moveDivider later
 * read and change. The floatingDividers flag is the state these paths share: while it is set a
 * split measures its children from their preferred sizes, and once a real layout or a divider move
 * clears it the stored bounds are the starting sizes.
 */
package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the components of a container by a tree of Split, Leaf and Divider nodes. A component
 * is matched to its Leaf by the name given as its constraint. The first layout sizes the nodes
 * from their preferred sizes; after that the current sizes are kept (a moved divider stays where
 * it was put) and any change of the container size is shared out by the node weights, or, with
 * proportional growth, by the node sizes.
 */
public class MultiSplitLayout implements LayoutManager
{
    /**
     * Components by leaf name; a name added twice keeps only the last component.
     */
    private Map<String, Component> childMap = new HashMap<String, Component>();
    private Node model;
    private int dividerSize = 5;
    /**
     * Starts true so the first layout measures preferred sizes; setModel sets it again for a new
     * tree.
     */
    private boolean floatingDividers = true;
    private boolean proportionalGrowth = false;

    public MultiSplitLayout() {
    }

    public MultiSplitLayout(Node model) {
        setModel(model);
    }

    public Node getModel() {
        return model;
    }

    public void setModel(Node model) {
        this.model = model;
        floatingDividers = true;
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public boolean isProportionalGrowth() {
        return proportionalGrowth;
    }

    public void setProportionalGrowth(boolean proportionalGrowth) {
        this.proportionalGrowth = proportionalGrowth;
    }

    /** Lay the nodes out again from their preferred sizes at the next layout. */
    public void setFloatingDividers(boolean floatingDividers) {
        this.floatingDividers = floatingDividers;
    }

    public void addLayoutComponent(String name, Component child) {
        if (name == null)
            throw new IllegalArgumentException("name not specified");
        childMap.put(name, child);
    }

    public void removeLayoutComponent(Component child) {
        childMap.values().remove(child);
    }

    public Component getComponentForNode(Node node) {
        return (node instanceof Leaf) ? childMap.get(((Leaf) node).getName()) : null;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    /**
     * With no model only the insets count.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        Dimension size = (model == null) ? new Dimension() : nodeSize(model, preferred);
        Insets insets = parent.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    /**
     * A split adds its children's sizes along its axis and takes the largest across it; a divider
     * counts dividerSize both ways and a leaf with no visible component counts zero. Example: a
     * row of leaves 60 and 40 wide with a divider between gives width 105.
     */
    private Dimension nodeSize(Node node, boolean preferred) {
        if (node instanceof Divider) {
            return new Dimension(dividerSize, dividerSize);
        }
        if (node instanceof Leaf) {
            Component child = getComponentForNode(node);
            if (child == null || !child.isVisible())
                return new Dimension();
            return preferred ? child.getPreferredSize() : child.getMinimumSize();
        }
        Split split = (Split) node;
        int width = 0, height = 0;
        for (Node child : split.getChildren()) {
            Dimension d = nodeSize(child, preferred);
            if (split.isRowLayout()) {
                width += d.width;
                height = Math.max(height, d.height);
            } else {
                width = Math.max(width, d.width);
                height += d.height;
            }
        }
        return new Dimension(width, height);
    }

    public void layoutContainer(Container parent) {
        if (model == null)
            return;
        Insets insets = parent.getInsets();
        Rectangle bounds = new Rectangle(insets.left, insets.top,
                parent.getWidth() - insets.left - insets.right,
                parent.getHeight() - insets.top - insets.bottom);
        // The model's own bounds become the container's inner area.
        layoutNode(model, bounds);
        // Sizes from a layout into an empty container are not kept
        if (bounds.width > 0 && bounds.height > 0)
            floatingDividers = false;
    }

    private void layoutNode(Node node, Rectangle bounds) {
        node.setBounds(bounds);
        if (node instanceof Leaf) {
            Component child = getComponentForNode(node);
            if (child != null)
                child.setBounds(bounds);
        } else if (node instanceof Split) {
            layoutSplit((Split) node, bounds);
        }
    }

    /**
     * Example: a row 205 wide holding leaves measured 60 and 40 and one 5 pixel divider has extra
     * = 205 - 5 - 100 = 100; with no weights each leaf gets half, giving 110 and 90 with the
     * divider at x 110 to 115, while weights 0.75 and 0.25 would add 75 and 25 instead.
     */
    private void layoutSplit(Split split, Rectangle bounds) {
        List<Node> children = split.getChildren();
        boolean row = split.isRowLayout();
        int n = children.size();
        int[] sizes = new int[n];
        int dividers = 0, total = 0;
        double weights = 0.0;
        for (int i = 0; i < n; i++) {
            Node child = children.get(i);
            if (child instanceof Divider) {
                dividers += dividerSize;
                continue;
            }
            Rectangle r = child.getBounds();
            int size = row ? r.width : r.height;
            // While floating, the stored bounds are ignored and the child is measured afresh.
            if (floatingDividers) {
                Dimension d = nodeSize(child, true);
                size = row ? d.width : d.height;
            }
            sizes[i] = size;
            total += size;
            weights += child.getWeight();
        }
        // Share the difference between the available and the current space
        int extra = (row ? bounds.width : bounds.height) - dividers - total;
        // last is the index of the last non-divider child, -1 when the split holds only dividers.
        int given = 0, last = -1;
        for (int i = 0; i < n; i++) {
            Node child = children.get(i);
            if (child instanceof Divider)
                continue;
            last = i;
            double share;
            // Weights take precedence over proportional growth: while the weights sum above zero,
            // a child of weight zero gets nothing. A negative extra shrinks the children by the
            // same shares.
            if (weights > 0.0)
                share = child.getWeight() / weights;
            else if (proportionalGrowth && total > 0)
                share = (double) sizes[i] / total;
            else
                share = 1.0 / countNodes(children);
            // The cast truncates toward zero, so the shares may add up to less than extra.
            int add = (int) (extra * share);
            sizes[i] += add;
            given += add;
        }
        // The rounding remainder goes to the last non-divider child; for example extra 101 shared
        // equally between two gives 50 and 50, and the last child gets one more.
        if (last >= 0)
            sizes[last] += extra - given;
        // Place the children one after the other
        int pos = row ? bounds.x : bounds.y;
        for (int i = 0; i < n; i++) {
            Node child = children.get(i);
            // A child shrunk below zero is placed with zero size, so the children can then run
            // past the bounds.
            int size = (child instanceof Divider) ? dividerSize : Math.max(0, sizes[i]);
            Rectangle r = row ? new Rectangle(pos, bounds.y, size, bounds.height)
                    : new Rectangle(bounds.x, pos, bounds.width, size);
            // Recursing lays out a nested split inside the rectangle just given.
            layoutNode(child, r);
            pos += size;
        }
    }

    /**
     * Counts the children that share the extra space, used only for equal shares.
     */
    private int countNodes(List<Node> children) {
        int count = 0;
        for (Node child : children) {
            if (!(child instanceof Divider))
                count++;
        }
        return count;
    }

    /**
     * Returns the divider at the given point, or null.
     */
    public Divider dividerAt(int x, int y) {
        return dividerAt(model, x, y);
    }

    /**
     * Searches depth-first and returns the first divider whose bounds contain the point; with no
     * model it returns null.
     */
    private Divider dividerAt(Node node, int x, int y) {
        if (node instanceof Divider)
            return node.getBounds().contains(x, y) ? (Divider) node : null;
        if (node instanceof Split) {
            for (Node child : ((Split) node).getChildren()) {
                Divider d = dividerAt(child, x, y);
                if (d != null)
                    return d;
            }
        }
        return null;
    }

    /**
     * Moves a divider so that its leading edge is at pos (x for a vertical divider, y otherwise):
     * the node before it grows and the node after it shrinks, neither below zero.
     */
    public void moveDivider(Divider divider, int pos) {
        Split split = divider.getParent();
        List<Node> children = split.getChildren();
        int idx = children.indexOf(divider);
        // A divider at either end of a split has no node on one side and is left where it is.
        if (idx <= 0 || idx >= children.size() - 1)
            return;
        Node before = children.get(idx - 1), after = children.get(idx + 1);
        Rectangle b = before.getBounds(), a = after.getBounds(), d = divider.getBounds();
        boolean row = split.isRowLayout();
        int start = row ? b.x : b.y;
        // end is the trailing edge of the node after the divider; the moved pair still spans from
        // start to end.
        int end = row ? a.x + a.width : a.y + a.height;
        // Example: in a row with the node before at x 0, the node after ending at 205 and a 5
        // pixel divider, pos 300 is clamped to 200 (after width 0) and pos -10 to 0 (before width
        // 0).
        pos = Math.max(start, Math.min(pos, end - dividerSize));
        if (row) {
            b.width = pos - b.x;
            d.x = pos;
            a.x = pos + dividerSize;
            a.width = end - a.x;
        } else {
            b.height = pos - b.y;
            d.y = pos;
            a.y = pos + dividerSize;
            a.height = end - a.y;
        }
        // Only these three nodes get new bounds; nodes nested inside them follow at the next
        // layoutContainer, which keeps these bounds since floating is now off.
        before.setBounds(b);
        divider.setBounds(d);
        after.setBounds(a);
        // Otherwise the next layout would remeasure preferred sizes and undo the move.
        floatingDividers = false;
    }
}
