/*
 * Wraps a SynonymFilter expression as a subset-builder item, built from an association type, an
 * optional match value, a target namespace id and the item's own namespace id. The constructor
 * looks up the association's namespace name once and stores it on the DefinedItem attribute.
 * toString and getDisplayText look up the target namespace name on every call while the operator
 * is not NONE. A null value gives the NONE operator, so the value, operator and target namespace
 * are left out of the text.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.SynonymFilter;

import java.awt.Color;

public class SESynonymFilter extends SEAttributeFilter
{
    public SESynonymFilter()
    {
    }

    public SESynonymFilter(AssociationType association, String value,
        int namespaceId)
    {
        // Using -1 as the target namespace means getNamespaceName returns "" for it without any
        // query.
        this(association, value, -1, namespaceId);
    }

    public SESynonymFilter(AssociationType association, String value,
        int toNamespaceId, int namespaceId)
    {
        super();
        // The filter must be installed before the filter.set calls that follow.
        setFilter(new SynonymFilter());
        if (association != null)
        {
            DefinedItem definedItem = new DefinedItem(association.getId(),
                association.getName(), association.getNamespaceId());
                
            try
            {
                Namespace assnNamespace = DTSAppManager.getQuery().getNamespaceQuery()
                    .findNamespaceById(association.getNamespaceId());
                definedItem.setNamespaceName(assnNamespace.getName());
            }
            catch(DTSException e)
            {
                // A failed lookup leaves the namespace name empty, so bracketed forms of it render
                // as " []".
                definedItem.setNamespaceName("");
            }
            
            filter.setAttribute ( definedItem );
        }

        filter.setToNamespaceId(toNamespaceId);
        filter.setValue(value);

        // A value of "abc" gives MATCHING and a null value gives NONE; the NONE check later
        // decides whether the target namespace is shown.
        if (value == null)
            filter.setOperator("NONE");
        else
            filter.setOperator("MATCHING");

        filter.setNamespaceId(namespaceId);
    }

    public String getModifierText()
    {
        // A modifier M becomes "M SYNONYM".
        return (String)filter.getModifier() + " SYNONYM";
    }

    public String getAttributeText()
    {
        DefinedItem definedItem = (DefinedItem)filter.getAttribute();
        
        // Within the item's own namespace only the name is returned; an association from another
        // namespace adds that namespace's name in brackets.
        if (definedItem.getNamespaceId() == getNamespaceId())
        {
            return definedItem.getName();
        }
        else
        {
            return definedItem.getName() + " ["
                + definedItem.getNamespaceName() + "]";
        }
    }

    public int getIconIndex()
    {
        return 23;
    }

    public Color getDisplayTextColor()
    {
        return ColorContents.SYNONYM_COLOR;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(256);
        // The target namespace, in brackets, follows the inherited modifier, attribute, operator
        // and value.
        sb.append(super.toString());

        if (filter != null)
        {
            if ( !filter.getOperator().equals("NONE"))
            {
                sb.append(" [");
                sb.append(getNamespaceName(filter.getToNamespaceId()));
                sb.append("]");
            }
        }
        
        return sb.toString();
    }

    private String getNamespaceName(int namespaceId)
    {
        String name = "";
        // Ids of zero or below return "" without a query, and a failed lookup also returns "".
        if( namespaceId > 0 )
        {
            Namespace ns = null;
            try
            {
                ns = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(filter.getToNamespaceId());
                name = ns.getName();
            } catch(DTSException ex)
            {
            }
        }
        return name;
    }
    
    public String getDisplayText(Color textColor, boolean italic)
    {
        StringBuffer sb = new StringBuffer(256);
        // Custom HTML is built here so that the association's namespace can follow its name when a
        // value is present.
        sb.append(HTMLText.asBold(getModifierText()));
        sb.append(" ");
        
        if (deleted)
            sb.append("[DELETED] ");
        
        DefinedItem definedItem = (DefinedItem) filter.getAttribute();
        sb.append(HTMLText.replaceSpecialChars(definedItem.getName()));

        String value = (String) filter.getValue();

        if (value != null)
        {
            // This always brackets the association's namespace once a value exists, even in the
            // item's own namespace, which getAttributeText does not do.
            sb.append(" [").append(definedItem.getNamespaceName()).append("]");
            sb.append(" ");
            sb.append(HTMLText.asBold(filter.getOperator()));
            sb.append(" ");
            sb.append(HTMLText.replaceSpecialChars( value ));
        }
        
        if (filter != null)
        {
            if ( !filter.getOperator().equals("NONE"))
            {
                sb.append(" [");
                sb.append(getNamespaceName( filter.getToNamespaceId()));
                sb.append("]");
            }
        }
        
        // The color and italics are applied before the html wrapper, so the wrapper stays the
        // outermost markup.
        HTMLText.asColor(sb, textColor);

        if (italic)
            HTMLText.asItalics(sb);

        sb.insert(0, "<html>");
        sb.append("</html>");
        return sb.toString();
    }    
}
