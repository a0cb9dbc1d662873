/*
 * Holds a text colour and an icon index for showing a node; the constructor stores both through
 * package-private setters, so only code in this package can change them afterwards.
 */
package com.eltelor.beans.dts.detailspanel;

import java.awt.Color;

public class NodeDisplayConfiguration
{

    public NodeDisplayConfiguration(Color textColor, int iconIndex)
    {
        setTextColor(textColor);
        setIconIndex(iconIndex);
    }

    void setIconIndex(int iconIndex)
    {
        fIconIndex = iconIndex;
    }

    public int getIconIndex()
    {
        return fIconIndex;
    }

    void setTextColor(Color textColor)
    {
        fTextColor = textColor;
    }

    public Color getTextColor()
    {
        return fTextColor;
    }

    private int fIconIndex;
    /**
     * Stored as given, with no null check.
     */
    private Color fTextColor;
}
