/*
 * Builder item that matches concept name or synonym text. The constructor fixes the attribute
 * label and the MATCHING operator and stores the given value and namespace, so the inherited
 * toString ends with "CONCEPT NAME OR SYNONYM MATCHING abc".
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;

import java.awt.Color;

public class SEConceptNameFilter extends SEAttributeFilter
{
    public SEConceptNameFilter()
    {
    }

    public SEConceptNameFilter(String value, int namespaceId)
    {
        super();
        setFilter(new ConceptNameFilter());
        filter.setAttribute("CONCEPT NAME OR SYNONYM");
        filter.setValue(value);
        // The operator is MATCHING even when the value is null; rendering then leaves off the
        // operator and value.
        filter.setOperator("MATCHING");
        filter.setNamespaceId(namespaceId);
    }

    public boolean isValueRequired()
    {
        return true;
    }
    
    public String getAttributeText()
    {
        // Here the attribute is the fixed label string, not a DefinedItem as in the association
        // and synonym items.
        return (String)filter.getAttribute();
    }

    public int getIconIndex()
    {
        return 16;
    }

    public Color getDisplayTextColor()
    {
        return ColorContents.ROOTCONCEPT_COLOR;
    }
}
