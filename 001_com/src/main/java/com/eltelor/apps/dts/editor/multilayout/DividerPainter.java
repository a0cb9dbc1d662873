package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Graphics;

/**
 * Draws the dividers of a MultiSplitPane and reports their thickness in pixels.
 */
public interface DividerPainter {

    /**
     * Return the divider size, measured in pixels.
     *
     * @return size of the divider, measured in pixels.
     */
    int getDividerSize();

    /**
     * Paints <code>divider</code>.
     *
     * @param g graphics used to paint the divider
     * @param divider the divider to paint
     * @see #getDividerSize
     */
    void paint(Graphics g, Divider divider);
}
