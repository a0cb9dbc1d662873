/*
 * Paints each divider as a filled bar in the split pane background colour, with a brighter line on
 * its left or top edge and a darker line on its right or bottom edge.
 */
package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.UIManager;

/**
 * Paints a divider as a flat bar with a light and a dark edge.
 */
public class DefaultDividerPainter implements DividerPainter
{
    /**
     * MultiSplitPane hands this size to its layout, so the space reserved for a divider matches
     * the bar painted here.
     */
    private static final int DIVIDER_SIZE = 5;

    public int getDividerSize() {
        return DIVIDER_SIZE;
    }

    public void paint(Graphics g, Divider divider) {
        Rectangle r = divider.getBounds();
        Color bg = UIManager.getColor("SplitPane.background");
        // Used when the look and feel defines no split pane background.
        if (bg == null)
            bg = Color.lightGray;
        g.setColor(bg);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(bg.brighter());
        if (divider.isVertical())
            g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
        else
            g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        g.setColor(bg.darker());
        if (divider.isVertical())
            g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
        else
            g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    }
}
