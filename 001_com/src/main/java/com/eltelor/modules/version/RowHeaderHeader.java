/*
 * Puts a one-column table header above a JTree that sits in a scroll pane viewport. Without a
 * split pane, the header uses the row-header viewport and listens to its own mouse, so dragging
 * within six pixels of its right edge resizes the tree. With a split pane, it uses the main
 * viewport, registers no mouse listeners, and only prints widths when the viewport is shown or
 * resized. Hovering saves the cursor in oldCursor, a press starts a drag only while that is set,
 * dragging resizes, and release ends the drag.
 */
package com.eltelor.modules.version;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
    * RowHeaderHeader implements a header for the row header tree of a JScrollPane
    * and allows the row headers to be resized.
    *
    */
public class RowHeaderHeader extends JTableHeader implements MouseMotionListener,
                                                             MouseListener, ComponentListener {

    private static final int HEADER_WIDTH = 200;

    private JSplitPane splitPane;
    private JScrollPane scrollPane;
    private JTree rowHeader;
    private JViewport viewport;

    RowHeaderHeader(String label, JScrollPane pane, JSplitPane split) {
        super();

        scrollPane = pane;
        splitPane = split;

        // The viewport must already hold its view, because the next line reads that view.
        if (split == null)
            viewport = pane.getRowHeader();
        else
            viewport = pane.getViewport();

        // The cast throws ClassCastException if the view is not a JTree.
        rowHeader = (JTree)viewport.getView();

        TableColumn col = new TableColumn(0);
        col.setHeaderValue(label);
        TableColumnModel  model = new DefaultTableColumnModel();
        model.addColumn(col);
        setColumnModel(model);
        // The header's own column resizing is turned off, so the mouse handling below is the only
        // way to resize.
        setResizingAllowed(false);

        // With a split pane no drag handling is installed here.
        if (split == null) {
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        viewport.addComponentListener(this);
        viewport.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                System.out.println("viewportPosition=" + viewport.getViewPosition());
                viewport.getViewPosition();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }

    //-----------------------------------------------------------------
    //  ComponentListener implementation.  Reports the label widths
    //  when the label viewport is shown or resized.
    //-----------------------------------------------------------------

    public void componentHidden(ComponentEvent ce) {
    }

    public void componentShown(ComponentEvent ce) {
        resetSize("shown");
    }

    public void componentResized(ComponentEvent ce) {
        resetSize("resized");
    }

    public void componentMoved(ComponentEvent ce) {
    }

    private void resetSize(String label) {
        System.out.println("RowHeaderHeader.viewport " + label + " old width="
                           + getWidth() + " new width=" + rowHeader.getWidth());
    }

    //-----------------------------------------------------------------------------
    //
    //   Process events. Show cursor to indicate resize is allow, then change column
    //  width as required.
    //
    //-----------------------------------------------------------------------------
    private final static int MARGIN = 6;
    private final static Cursor RESIZE_CURSOR =
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    private int startX, startWidth;
    private Cursor oldCursor = null;
    private boolean moving;

    public void mouseEntered(MouseEvent me) {
        mouseMoved(me);
    }

    public void mouseExited(MouseEvent me) {
        resetCursor();
    }

    public void mousePressed(MouseEvent me) {
        startX = me.getX();
        startWidth = rowHeader.getWidth();

        // A drag starts only if the pointer was at the edge, shown by the saved cursor.
        if (oldCursor != null) moving = true;
    }

    public void mouseReleased(MouseEvent me) {
        moving = false;
    }

    public void mouseClicked(MouseEvent me) {}

    public void mouseMoved(MouseEvent me) {
        // With a width of 200, x = 195 gives 5 < 6 and shows the resize cursor, while x = 194
        // gives 6 and restores it. The old cursor is saved only once, so repeated moves never
        // store the resize cursor itself.
        if ((getWidth() - me.getX()) < MARGIN) {

            if (oldCursor == null) {
                oldCursor = getCursor();
                setCursor(RESIZE_CURSOR);
            }
        } else {
            resetCursor();
        }
    }

    /**
     * Required MouseMotionListener method.
     * @param me a mouse event object
     */
    public void mouseDragged(MouseEvent me) {

        if (!moving) return;
        Dimension size = viewport.getSize();

        // New width is the start width plus the drag distance, but never below the tree's minimum.
        // For example, start width 150 with the press at x = 197 and the drag at 227 gives 180.
        int width = Math.max(startWidth + me.getX() - startX,
                             rowHeader.getMinimumSize().width);

        System.out.println("Header Drag.current width=" + getWidth() + " changing width to " + width);
        // Both widths are set so the header column matches the tree immediately.
        getColumnModel().getColumn(0).setPreferredWidth(width);
        getColumnModel().getColumn(0).setWidth(width);

        size.width = width;
        // Only the width changes; the viewport keeps its current height.
        viewport.setViewSize(size);
        viewport.setPreferredSize(size);
        if (splitPane != null) {
            splitPane.setDividerLocation(width);
        }

        rowHeader.updateUI();
        // The scroll pane is revalidated after the current event finishes, so its layout picks up
        // the new preferred size.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollPane.revalidate();
            }
            });
    }

    private void resetCursor() {

        // Clearing oldCursor lets the next approach to the edge save the cursor again. With
        // nothing saved, this does nothing.
        if (oldCursor != null) {
            setCursor(oldCursor);
            oldCursor = null;
        }
    }
}
