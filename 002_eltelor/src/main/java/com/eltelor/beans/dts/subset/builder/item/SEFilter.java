/*
 * Contract shared by the subset-builder items: a namespace id, an icon index, a default text
 * color, and HTML display text in a given color, optionally in italics.
 */
package com.eltelor.beans.dts.subset.builder.item;

import java.awt.Color;

public interface SEFilter
{
    public int getNamespaceId();
    public int getIconIndex();   
    public Color getDisplayTextColor();
    public String getDisplayText(Color textColor, boolean italic);
}
