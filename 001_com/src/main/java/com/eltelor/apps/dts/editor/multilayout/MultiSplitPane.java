/*
 * Keeps the drag state the mouse handler shares: the divider grabbed in mousePressed, the grab
 * point's offset within it, and in non-continuous mode the bounds of the preview bar. Each move
 * goes through MultiSplitLayout.moveDivider followed by revalidate and repaint, so the layout then
 * places the components at the new sizes.
 */
package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * A panel laid out by a MultiSplitLayout whose dividers can be dragged with the mouse. With
 * continuous layout the components follow the drag; otherwise only the divider is drawn at the
 * drag position and the components are laid out when the mouse is released.
 */
public class MultiSplitPane extends JPanel
{
    private DividerPainter dividerPainter = new DefaultDividerPainter();
    private boolean continuousLayout = true;
    private Divider dragDivider = null;
    private Rectangle dragBounds = null;
    private int dragOffset;

    public MultiSplitPane() {
        super(new MultiSplitLayout());
        // The layout reserves exactly as many pixels per divider as the painter draws.
        getMultiSplitLayout().setDividerSize(dividerPainter.getDividerSize());
        MouseAdapter mouse = new DividerMouseHandler();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public MultiSplitPane(Split model) {
        this();
        getMultiSplitLayout().setModel(model);
    }

    public final MultiSplitLayout getMultiSplitLayout() {
        return (MultiSplitLayout) getLayout();
    }

    public final void setMultiSplitLayout(MultiSplitLayout layout) {
        // A replacement layout is given the painter's divider size too.
        layout.setDividerSize(dividerPainter.getDividerSize());
        setLayout(layout);
        revalidate();
    }

    public boolean isContinuousLayout() {
        return continuousLayout;
    }

    public void setContinuousLayout(boolean continuousLayout) {
        this.continuousLayout = continuousLayout;
    }

    public void setProportionalGrowth(boolean proportionalGrowth) {
        getMultiSplitLayout().setProportionalGrowth(proportionalGrowth);
    }

    public DividerPainter getDividerPainter() {
        return dividerPainter;
    }

    public void setDividerPainter(DividerPainter dividerPainter) {
        this.dividerPainter = dividerPainter;
        getMultiSplitLayout().setDividerSize(dividerPainter.getDividerSize());
        revalidate();
        repaint();
    }

    protected void paintChildren(Graphics g) {
        // Dividers are painted after the children so they lie on top, and the preview bar comes
        // last, in the foreground colour.
        super.paintChildren(g);
        if (dividerPainter == null)
            return;
        paintDividers(g, getMultiSplitLayout().getModel());
        if (dragBounds != null) {
            g.setColor(getForeground());
            g.fillRect(dragBounds.x, dragBounds.y, dragBounds.width, dragBounds.height);
        }
    }

    private void paintDividers(Graphics g, Node node) {
        if (node instanceof Divider) {
            dividerPainter.paint(g, (Divider) node);
        } else if (node instanceof Split) {
            for (Node child : ((Split) node).getChildren())
                paintDividers(g, child);
        }
    }

    private void moveDivider(int pos) {
        getMultiSplitLayout().moveDivider(dragDivider, pos);
        revalidate();
        repaint();
    }

    private class DividerMouseHandler extends MouseAdapter
    {
        public void mouseMoved(MouseEvent e) {
            // A vertical divider gets the east-west resize cursor, a horizontal one the
            // north-south cursor.
            Divider divider = getMultiSplitLayout().dividerAt(e.getX(), e.getY());
            if (divider == null)
                setCursor(Cursor.getDefaultCursor());
            else
                setCursor(Cursor.getPredefinedCursor(divider.isVertical()
                        ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
        }

        public void mousePressed(MouseEvent e) {
            dragDivider = getMultiSplitLayout().dividerAt(e.getX(), e.getY());
            if (dragDivider == null)
                return;
            Rectangle r = dragDivider.getBounds();
            // Distance from the divider's leading edge to the grab point, so dragging keeps the
            // divider under the same spot of the cursor rather than snapping its edge to the
            // pointer.
            dragOffset = dragDivider.isVertical() ? e.getX() - r.x : e.getY() - r.y;
        }

        public void mouseDragged(MouseEvent e) {
            if (dragDivider == null)
                return;
            // Example: grabbing a divider that starts at x 110 at x 112 gives offset 2, and
            // dragging to x 150 puts its leading edge at 148.
            int pos = (dragDivider.isVertical() ? e.getX() : e.getY()) - dragOffset;
            if (continuousLayout) {
                moveDivider(pos);
            } else {
                // A copy of the divider's bounds moved to the unclamped drag position; the layout
                // model is not changed until release.
                dragBounds = dragDivider.getBounds();
                if (dragDivider.isVertical())
                    dragBounds.x = pos;
                else
                    dragBounds.y = pos;
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (dragDivider == null)
                return;
            // In continuous mode the divider is already in place; a press and release with no drag
            // leaves dragBounds null and moves nothing.
            if (!continuousLayout && dragBounds != null) {
                dragBounds = null;
                moveDivider(dragDivider.isVertical() ? e.getX() - dragOffset : e.getY() - dragOffset);
            }
            // Later drags are ignored until a divider is pressed again.
            dragDivider = null;
        }
    }
}
