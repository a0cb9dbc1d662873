/*
 * Wraps a NamespaceFilter expression naming the namespace a subset draws FROM, and renders it as
 * plain text and as colored HTML. The wrapper is built either empty or from a Namespace. A deleted
 * flag is kept beside the expression; it adds a [DELETED] marker to both renderings but takes no
 * part in equality. Hashing is by the wrapped filter alone, and clone deep-copies the filter.
 */
package com.eltelor.beans.dts.subset.builder.item;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.subset.expression.NamespaceFilter;

import java.awt.Color;

/**
 * <code>SENamespaceFilter</code> represents a subset namespace filter.
 */

public class SENamespaceFilter implements SEFilter, Cloneable {

    private NamespaceFilter filter;

    /**
     * Changed only through setDeleted or clone. The Namespace constructor leaves it at its default
     * of false.
     */
    private boolean deleted;

    public SENamespaceFilter() {
        this.filter = new NamespaceFilter();
        deleted = false;
    }

    public SENamespaceFilter(Namespace namespace) {
        filter = new NamespaceFilter();
        filter.setId(namespace.getId());
        filter.setName(namespace.getName());
        filter.setLinkedNamespaceId(namespace.getLinkedNamespaceId());
        // A linked namespace id of -1 marks a namespace with no linked namespace. Otherwise the
        // linked namespace's name is looked up and stored, so the renderings can show "Linked /
        // Name".
        if (namespace.getLinkedNamespaceId() != -1) {
            Namespace lnNs = NamespaceManager.findNamespaceById(namespace.getLinkedNamespaceId());
            filter.setLinkedNamespaceName(lnNs.getName());
        }
        // Both Ontylog namespace types are recorded as Ontylog, and every other type becomes
        // Thesaurus.
        if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG) ||
                namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            filter.setType("Ontylog");
        } else {
            filter.setType("Thesaurus");
        }
    }

    public NamespaceFilter getFilter() {
        return filter;
    }

    public void setFilter(NamespaceFilter filter) {
        this.filter = filter;
    }

    public int getNamespaceId() {
        return filter.getId();
    }

    public int getIconIndex() {
        return 16;
    }

    public Color getDisplayTextColor() {
        return ColorContents.NAMESPACE_COLOR;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(256);

        // from namespace
        buf.append("FROM");
        buf.append(" ");
        if (deleted) {
            buf.append("[DELETED] ");
        }
        String name = filter.getName();
        // For example, a namespace Local linked to Base prints as "FROM Base / Local".
        if (filter.getLinkedNamespaceName() != null) {
            name = filter.getLinkedNamespaceName() + " / " + name;
        }
        buf.append(name);
        return buf.toString();
    }

    public String getDisplayText(Color color, boolean italics) {
        StringBuffer buf = new StringBuffer(256);

        // from namespace
        buf.append(HTMLText.asBold("FROM"));
        buf.append(" ");
        // Produces the same text as toString, except that the keyword is bold and the name is
        // escaped for HTML. Color and optional italics wrap the body before the html tags are
        // added.
        if (deleted) {
            buf.append("[DELETED] ");
        }
        String name = filter.getName();
        if (filter.getLinkedNamespaceName() != null) {
            name = filter.getLinkedNamespaceName() + " / " + name;
        }
        buf.append(HTMLText.replaceSpecialChars(name));
        HTMLText.asColor(buf, color);
        if (italics) {
            HTMLText.asItalics(buf);
        }
        buf.insert(0, "<html>");
        buf.append("</html>");
        return buf.toString();
    }

    public  boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SENamespaceFilter)) return false;

        final SENamespaceFilter seNamespaceFilter = (SENamespaceFilter) o;

        // Two wrappers are equal when their filters are equal or both are null. The deleted flag
        // is ignored, which keeps equals consistent with hashCode.
        if (filter != null ? !filter.equals(seNamespaceFilter.filter) : seNamespaceFilter.filter != null) return false;

        return true;
    }

    public int hashCode() {
        return (filter != null ? filter.hashCode() : 0);
    }

    public Object clone() throws CloneNotSupportedException {
        SENamespaceFilter nf = (SENamespaceFilter) super.clone();

        // deep copy
        if (filter != null) {
            // Copies the wrapped filter so that changes to the clone's expression do not reach the
            // original.
            nf.filter = (NamespaceFilter) filter.clone();
        }
        nf.deleted = deleted;

        return nf;
    }
}
