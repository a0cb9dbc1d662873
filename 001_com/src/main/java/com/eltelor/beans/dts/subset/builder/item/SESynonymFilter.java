/*
 * Wraps a SynonymFilter expression for the subset builder and renders it as plain text and as
 * colored HTML. The filter is built from a synonym association type, an optional value, and source
 * and target namespace ids. The association type's namespace name is resolved once, at
 * construction. The target namespace name is looked up on every toString and getDisplayText call
 * whenever the operator is not NONE. Lookup failures yield empty names rather than exceptions.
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

/**
 * <code>SESynonymFilter</code> represents a filter on a synonym.
 */

public class SESynonymFilter extends SEAttributeFilter {

    public SESynonymFilter() {
    }

    public SESynonymFilter(AssociationType associationType, String value, int toNamespaceId) {
        // The three-argument form passes -1 as the source namespace id.
        this(associationType, value, -1, toNamespaceId);
    }

    public SESynonymFilter(AssociationType associationType, String value, int namespaceId, int toNamespaceId) {
        setFilter(new SynonymFilter());
        // Without an association type no attribute is set, yet getAttributeText and getDisplayText
        // cast and dereference it. An attribute must therefore be in place before rendering.
        if (associationType != null) {
            DefinedItem attr = new DefinedItem(associationType.getId(), associationType.getName(),
                    associationType.getNamespaceId());

            // also set namespace name
            try {
                Namespace ns = DTSAppManager.getDtsQuery().getNamespaceQuery().
                        findNamespaceById(associationType.getNamespaceId());
                attr.setNamespaceName(ns.getName());
            } catch (DTSException dte) {
                // Falls back to an empty namespace name so the attribute is still attached.
                attr.setNamespaceName("");
            }
            filter.setAttribute(attr);
        }
        filter.setToNamespaceId(toNamespaceId);
        // The value is stored as given. A null value then selects NONE as the operator, and any
        // other value, even an empty string, selects MATCHING.
        filter.setValue(value);
        // set default operator
        if (value == null) {
            filter.setOperator("NONE");
        } else {
            filter.setOperator("MATCHING");
        }

        filter.setNamespaceId(namespaceId);
    }

    public String getModifierText() {
        return filter.getModifier() + " SYNONYM";
    }

    public String getAttributeText() {
        DefinedItem attribute = (DefinedItem) filter.getAttribute();
        // Adds the bracketed namespace name only when the attribute comes from a namespace other
        // than the filter's own.
        if (attribute.getNamespaceId() == getNamespaceId()) {
            return attribute.getName();
        } else {
            return attribute.getName() + " [" + attribute.getNamespaceName() + "]";
        }
    }

    public int getIconIndex() {
        return 23;
    }

    public Color getDisplayTextColor() {
        return ColorContents.SYNONYM_COLOR;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(256);
        buf.append(super.toString());
        // Appends the target namespace in brackets unless the operator is NONE. For a target id of
        // zero or less, the brackets are empty.
        if (filter != null && !filter.getOperator().equals("NONE")) {
            buf.append(" [").append(getNamespaceName(filter.getToNamespaceId())).append("]");
        }
        return buf.toString();
    }

    private String getNamespaceName(int nspId) {
        String nspName = "";
        // Positive ids are looked up through the DTS namespace query. A DTSException is swallowed
        // and the empty default is returned.
        if (nspId > 0) {
            Namespace ns = null;
            try {
                ns = DTSAppManager.getDtsQuery().getNamespaceQuery().
                        findNamespaceById(filter.getToNamespaceId());
                nspName = ns.getName();
            } catch (DTSException e) {
                // do nothing
            }
        }
        return nspName;
    }

    public String getDisplayText(Color color, boolean italics) {
        StringBuffer buf = new StringBuffer(256);
        buf.append(HTMLText.asBold(getModifierText()));
        buf.append(" ");
        if (deleted) {
            buf.append("[DELETED] ");
        }
        DefinedItem attribute = (DefinedItem) filter.getAttribute();
        buf.append(HTMLText.replaceSpecialChars(attribute.getName()));
        String value = filter.getValue();
        // For example, the value "heart" with MATCHING renders as the bold modifier, the name,
        // "[Ns]", a bold MATCHING, then "heart", followed by the target namespace suffix.
        if (value != null) {
            //Show the namespace of the attribute Parent Stuff, Stuff [Namespace]
            buf.append(" [").append(attribute.getNamespaceName()).append("]");
            buf.append(" ");
            buf.append(HTMLText.asBold(filter.getOperator()));
            buf.append(" ");
            buf.append(HTMLText.replaceSpecialChars(value));
        }
        if (filter != null && !filter.getOperator().equals("NONE")) {
            buf.append(" [").append(getNamespaceName(filter.getToNamespaceId())).append("]");
        }
        HTMLText.asColor(buf, color);
        if (italics) {
            HTMLText.asItalics(buf);
        }
        buf.insert(0, "<html>");
        buf.append("</html>");
        return buf.toString();
    }
}
