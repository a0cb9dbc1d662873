/*
 * Base class for the attribute-style builder items. It holds an AttributeFilter that subclasses
 * fill in, plus a deleted flag. Plain and HTML rendering are built from getModifierText, the
 * abstract getAttributeText and the filter's operator and value. Subclasses must call setFilter
 * before any method that reads the field. Equality and hashing look only at the wrapped filter,
 * and clone gives the copy its own filter.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.dts.common.subset.expression.AttributeFilter;

import java.awt.Color;

public abstract class SEAttributeFilter implements SEFilter
{
    /**
     * This is set by subclass constructors through setFilter; the no-argument subclass
     * constructors leave it null.
     */
    protected AttributeFilter filter;
    /**
     * The flag only changes rendering, where it adds "[DELETED]". It is not part of equals or
     * hashCode.
     */
    protected boolean deleted = false;

    public AttributeFilter getFilter()
    {
        return filter;
    }
    
    public int getNamespaceId()
    {
        return filter.getNamespaceId();
    }    

    public void setFilter(AttributeFilter filter)
    {
        this.filter = filter;
    }

    public String getModifierText()
    {
        return filter.getModifier();
    }

    public abstract String getAttributeText();

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean b)
    {
        deleted = b;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(256);
        sb.append(getModifierText());
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        sb.append(getAttributeText());
        // The operator and value appear only when a value is present, giving for example "M X
        // MATCHING abc"; with a null value the text ends at the attribute.
        String value = filter.getValue();

        if (value != null)
        {
            sb.append(" ");
            sb.append(filter.getOperator());
            sb.append(" ");
            sb.append(value);
        }
        
        return sb.toString();
    }

    public String getDisplayText(Color textColor, boolean italic)
    {
        StringBuffer sb = new StringBuffer(256);
        sb.append(HTMLText.asBold(getModifierText()));
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        // The attribute text and the value are escaped, while the modifier and operator are
        // written as they are inside bold tags.
        sb.append(HTMLText.replaceSpecialChars(getAttributeText()));
        String value = filter.getValue();

        if (value != null)
        {
            sb.append(" ");
            sb.append(HTMLText.asBold(filter.getOperator()));
            sb.append(" ");
            sb.append(HTMLText.replaceSpecialChars( value ));
        }
        
        HTMLText.asColor(sb, textColor);
        
        if (italic)
            HTMLText.asItalics(sb);
            
        sb.insert(0, "<html>");
        sb.append("</html>");
        return sb.toString();
    }
    
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
            
        if (!(o instanceof SEAttributeFilter))
            return false;
            
        SEAttributeFilter that = (SEAttributeFilter) o;
        
        // Items that differ only in their deleted flag compare as equal here.
        if (filter != null ? !filter.equals(that.filter) : that.filter != null)
            return false;
        
        return true;
    }
    
    public int hashCode()
    {
        return filter != null ? filter.hashCode() : 0;
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        // The filter reference is replaced with a separate copy, so editing the clone's filter
        // does not change the original.
        SEAttributeFilter a = (SEAttributeFilter) super.clone();
        if (filter != null)
            a.filter = (AttributeFilter) filter.clone();
        a.deleted = deleted;
        return a;
    }
}
