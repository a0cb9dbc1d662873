package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dtsserver.types.SENamespaceFilter;

import java.awt.Color;
import java.util.Calendar;

/**
 *  This class represents a namespace filter
 */
public class NamespaceFilterNode extends AbstractFilterNode {
    private static final String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static final String ALL_NAMESPACES = resourceBundle.getString("Subset.AllNamespaces");
    private static final String VERSION_ERROR = resourceBundle.getString("Version.Error.Load");
    /**
     * Hides the inherited FROM and reads the same bundle key.
     */
    private static final String FROM = resourceBundle.getString("Subset.From");
    private String linkedName;

    /**
     * Constructor
     * @param nsfilter namespace filter this node represents
     */
    public NamespaceFilterNode(SENamespaceFilter nsfilter) {
        super(nsfilter);
        linkedName = null;
        // This is the same object as the old filter, so setting the name below changes both. An
        // unknown namespace id leaves the name and linkedName untouched.
        SENamespaceFilter filter = ((SENamespaceFilter) getNewFilter());
        Namespace space = NamespaceManager.findNamespaceById(filter.getNamespaceId());
        if (space == null) {
            return;
        }
        // store the namespace name on the filter for display
        filter.setNamespaceName(space.getName());
        /* if the namespace is a linked child namespace,
         * keep the linked name as well.
         */
        if (space.getLinkedNamespaceId() > 0) {
            Namespace linked = NamespaceManager.findNamespaceById(space.getLinkedNamespaceId());
            if (linked != null) {
                linkedName = linked.getName();
            }
        }
    }

    /**
     * Gets the JTree icon index for the namespace this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        return 16;
    }

    /**
     * Gets the color  to display for this type of namespace filter
     * @return color - color for this node
     */
    public Color getDisplayColor() {
        return ColorContents.NAMESPACE_COLOR;
    }

    /**
     * Calculates the display text for this node
     * @param filter filter to be shown in string
     * @param html if html mark-up should be added
     * @return  the display string
     */
    public String getDisplayString(Object filter, boolean html) {
        String versionName = null;
        SENamespaceFilter nsfilter = (SENamespaceFilter) filter;
        StringBuffer buf = new StringBuffer();
        buf.append(getStatusString(nsfilter.getStatus(), html));
        if (html) {
            buf.append(HTMLText.asBold(FROM.toUpperCase()));
        } else {
            buf.append(FROM.toUpperCase());
        }
        buf.append(" ");

        // A negative id means every namespace. No namespace name or version is shown.
        if (nsfilter.getNamespaceId() < 0) {
            if (html) {
                buf.append(HTMLText.asBold(ALL_NAMESPACES.toUpperCase()));
            } else {
                buf.append(ALL_NAMESPACES.toUpperCase());
            }
        } else {
            if (html) {
                buf.append(HTMLText.asBold(NAMESPACE.toUpperCase()));
            } else {
                buf.append(NAMESPACE.toUpperCase());
            }
            buf.append(" ");
            if (html) {
                // A linked namespace shows as "<linked> / <name>".
                buf.append(HTMLText.replaceSpecialChars((linkedName != null ? (linkedName + " / ") : "") 
                        + nsfilter.getNamespaceName()));
            } else {
                buf.append((linkedName != null ? (linkedName + " / ") : "") + nsfilter.getNamespaceName());
            }
            
            Calendar cal = nsfilter.getSnapshotDate();
            // A failed version lookup is reported, and the text is still returned without a
            // version.
            try {
            	ContentVersion[] vers = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(nsfilter.getNamespaceId());
            	versionName = getSnapshotVersionName(vers, cal);
            } catch (Exception ex) {
                BeanContext.handleException(VERSION_ERROR, ex);
            }
            // A null version name adds nothing. Otherwise the result looks like "NAMESPACE
            // <name>:<version>" or "...:<current label>".
            if (versionName != null) {
                buf.append(":");
                buf.append(versionName);
            }
        }
        return buf.toString();
    }

}
