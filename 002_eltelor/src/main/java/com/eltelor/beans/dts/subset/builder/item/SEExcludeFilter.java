/*
 * Builder item that carries only a namespace id and renders as the word EXCLUDE, either as plain
 * text or as bold HTML in the given color. It has no expression filter and no deleted flag.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.subset.HTMLText;

import java.awt.Color;

public class SEExcludeFilter  implements SEFilter
{
    /**
     * Stays -1 until the constructor sets it; setNamespaceId can change it later.
     */
    private int namespaceId = -1;

    public SEExcludeFilter( int namespaceId )
    {
        this.namespaceId = namespaceId;
    }
    
    public void setNamespaceId(int namespaceId)
    {
        this.namespaceId = namespaceId;
    }
    
    public int getNamespaceId() 
    {
        return namespaceId;
    }

    public int getIconIndex()
    {
        return 30;
    }

    public Color getDisplayTextColor()
    {
        // A darkened red is built on each call instead of using a ColorContents constant.
        return Color.red.darker();
    }

    public String toString()
    {
        return "EXCLUDE";
    }
    
    public String getDisplayText(Color textColor, boolean italic)
    {
        StringBuffer sb = new StringBuffer(32);
        // Append the text
        sb.append(HTMLText.asBold("EXCLUDE"));
        // Apply the color
        HTMLText.asColor(sb, textColor);
        // Italicize if necessary
        if (italic)
            HTMLText.asItalics(sb);
        // Apply the html start and end tags
        sb.insert(0, "<html>");
        sb.append("</html>");
        return sb.toString();
    }
}
