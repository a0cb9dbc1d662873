/*
 * Builder item for a FROM namespace clause. It wraps a NamespaceFilter filled from a Namespace,
 * including the name of any linked namespace and a type label of Ontylog or Thesaurus, and renders
 * it as "FROM linked / name". Unlike the attribute items, it keeps its filter private and
 * implements Cloneable itself. Equality, hashing and cloning follow the wrapped filter, and the
 * deleted flag only affects rendering.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.subset.expression.NamespaceFilter;

import java.awt.Color;

public class SENamespaceFilter  implements SEFilter, Cloneable
{
    private NamespaceFilter filter;
    private boolean deleted;

    /**
     * An empty filter is created so getNamespaceId and rendering have an object to read; setFilter
     * can replace it.
     */
    public SENamespaceFilter()
    {
        filter = new NamespaceFilter();
        deleted = false;
    }

    public SENamespaceFilter(Namespace namespace)
    {   
        filter = new NamespaceFilter();
        filter.setId ( namespace.getId() );
        filter.setName( namespace.getName());
        filter.setLinkedNamespaceId(namespace.getLinkedNamespaceId());
        // -1 means there is no link. Only when a link exists is the linked namespace fetched,
        // through NamespaceManager rather than the DTS query service.
        if ( namespace.getLinkedNamespaceId() != -1 )
        {
            Namespace linkedNS = NamespaceManager.findNamespaceById( namespace.getLinkedNamespaceId() );
            filter.setLinkedNamespaceName( linkedNS.getName() );
        }

        // Both Ontylog types share the "Ontylog" label, and every other namespace type is labelled
        // "Thesaurus".
        if (   namespace.getNamespaceType().equals(NamespaceType.ONTYLOG )
            || namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION) )
            filter.setType( "Ontylog");
        else
            filter.setType( "Thesaurus");
        deleted = false;
    }
    
    public NamespaceFilter getFilter()
    {
        return filter;
    }

    public void setFilter(NamespaceFilter filter)
    {
        this.filter = filter;
    }

    /**
     * The namespace id is the filter's own id, which is the namespace the clause selects.
     */
    public int getNamespaceId()
    {
        return filter.getId();
    }

    public int getIconIndex()
    {
        return 16;
    }

    public Color getDisplayTextColor()
    {
        return ColorContents.NAMESPACE_COLOR;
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
        sb.append("FROM");
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        String name = filter.getName();
        // Namespace B linked to A renders as "FROM A / B"; with no linked name it renders as "FROM
        // B".
        if ( filter.getLinkedNamespaceName() != null )
            name = filter.getLinkedNamespaceName() + " / " + name; 
        sb.append(name);
        return sb.toString();
    }

    public String getDisplayText(Color textColor, boolean italic)
    {
        StringBuffer sb = new StringBuffer(256);
        sb.append(HTMLText.asBold("FROM"));
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        String name = filter.getName();
        if ( filter.getLinkedNamespaceName() != null )
            name = filter.getLinkedNamespaceName() + " / " + name; 
        // The combined "linked / name" string is escaped as one piece.
        sb.append(HTMLText.replaceSpecialChars(name));
        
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
        
        if (!(o instanceof SENamespaceFilter))
            return false;
            
        SENamespaceFilter that = (SENamespaceFilter) o;
        
        // The deleted flag is not compared, so a deleted item equals a live one that has the same
        // filter.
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
        // Because the class is Cloneable, Object.clone copies the fields; the filter is then
        // replaced with its own copy so the two items can be edited separately.
        SENamespaceFilter a = (SENamespaceFilter) super.clone();
        if (filter != null)
            a.filter = (NamespaceFilter) filter.clone();
        a.deleted = deleted;
        return a;
    }
}
