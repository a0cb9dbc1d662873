/*
 * Builder item that selects a single concept, wrapping an OntylogConceptFilter whose modifier
 * chooses both the icon and the text prefix. The concept constructor sets the modifier to ONLY and
 * records the concept as a DefinedItem holding its id, name and namespace. The no-argument
 * constructor leaves these to be set later through setFilter. Rendering hides the ONLY modifier
 * and writes any other modifier before the concept name.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;

import java.awt.Color;

public class SEOntylogConceptFilter  implements SEFilter, Cloneable
{
    private OntylogConceptFilter filter;
    private boolean deleted;

    public SEOntylogConceptFilter()
    {
        filter = new OntylogConceptFilter();
        deleted = false;
    }

    public SEOntylogConceptFilter(DTSConcept concept)
    {
        filter = new OntylogConceptFilter();
        // ONLY is the default modifier; it renders with no prefix text and uses icon 31.
        filter.setModifier("ONLY");
        filter.setConcept(new DefinedItem(concept.getId(), concept.getName(), concept.getNamespaceId()));
        deleted = false;
    }
    
    public OntylogConceptFilter getFilter()
    {
        return filter;
    }

    public void setFilter(OntylogConceptFilter oc)
    {
        this.filter = oc;
    }
    
    public int getNamespaceId()
    {
        return filter.getNamespaceId();
    }    

    public int getIconIndex()
    {
        // ONLY gives icon 31 and any other modifier gives 32.
        if (filter.getModifier().equals("ONLY"))
            return 31;
        else
            return 32;
    }

    public Color getDisplayTextColor()
    {
        return ColorContents.SUBCONCEPT_COLOR;
    }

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
        String modifier = filter.getModifier();
        // ONLY becomes an empty prefix, so a concept C renders as " C" with a leading space, while
        // a modifier M gives "M C".
        sb.append(modifier.equals("ONLY") ? "" : modifier);
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        sb.append( filter.getConcept().getName());
        return sb.toString();
    }

    public String getDisplayText(Color textColor, boolean italic)
    {
        StringBuffer sb = new StringBuffer(256);
        String modifier = filter.getModifier();
        // This applies the same ONLY rule as toString, with the prefix wrapped in bold.
        sb.append(HTMLText.asBold(modifier.equals("ONLY") ? "" : modifier));
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        // The concept name is escaped so that HTML characters in it do not alter the markup.
        sb.append(HTMLText.replaceSpecialChars(filter.getConcept().getName()));
        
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
    
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        
        if (!(o instanceof SEOntylogConceptFilter))
            return false;
            
        SEOntylogConceptFilter that = (SEOntylogConceptFilter) o;
        
        // The deleted flag is left out, so only the wrapped filter decides equality.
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
        // The filter is copied so that changes to the clone's concept or modifier stay separate
        // from the original.
        SEOntylogConceptFilter a = (SEOntylogConceptFilter) super.clone();
        if (filter != null)
            a.filter = (OntylogConceptFilter) filter.clone();
            
        a.deleted = deleted;
        return a;
    }    
}
