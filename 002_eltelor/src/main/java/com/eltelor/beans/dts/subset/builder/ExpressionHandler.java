/*
 * Converts a subset expression tree between the editor's SETreeNode form and an XML string
 * produced by java.beans XMLEncoder. On the way out, each editor item is replaced by its plain
 * filter object in a detached DefaultMutableTreeNode copy, and that copy is encoded. On the way
 * in, the XML is decoded, each filter is wrapped back in its editor item, and display names are
 * refreshed from the server by ID. Three static fields are shared across the recursion: the two
 * query objects, set at the start of buildTreeNode(String), and the namespace filter last seen in
 * the depth-first walk. Property, association, synonym and exclude nodes read that namespace
 * filter, so it must have been visited before them.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.item.SEAssociationFilter;
import com.eltelor.beans.dts.subset.builder.item.SEConceptNameFilter;
import com.eltelor.beans.dts.subset.builder.item.SEExcludeFilter;
import com.eltelor.beans.dts.subset.builder.item.SENamespaceFilter;
import com.eltelor.beans.dts.subset.builder.item.SEOntylogConceptFilter;
import com.eltelor.beans.dts.subset.builder.item.SEPropertyFilter;
import com.eltelor.beans.dts.subset.builder.item.SESynonymFilter;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.expression.AssociationFilter;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.NamespaceFilter;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;
import com.eltelor.dts.common.subset.expression.PropertyFilter;
import com.eltelor.dts.common.subset.expression.SynonymFilter;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class handles conversion between TreeNode and XML based on XMLENCODER
 * and XMLDECODER
 *
 */
public class ExpressionHandler {
    /** Query object for retrieving information based on ID */
    private static DTSConceptQuery conQuery;
    /** Query object for retrieving information based on ID */
    private static AssociationQuery assocQuery;
    /** Temporarily holds the namespace filter */
    private static NamespaceFilter nsFilter = null;

    /** Converts Tree to XML based on XMLENCODER */
    public static String buildExpression(SETreeNode rootNode) throws Exception {

        // The root's user object is copied unchanged; only the root's descendants go through the
        // editor-item mapping.
        int nodeCount = rootNode.getChildCount();
        DefaultMutableTreeNode node = null;
        //decouple from tree first
        node = new DefaultMutableTreeNode(rootNode.getUserObject());
        // Each child is copied recursively, so the encoder only sees DefaultMutableTreeNode
        // objects and the plain filters, never the editor nodes.
        for (int i = 0; i < nodeCount; i++) {

            buildExpression(node, (SETreeNode) rootNode.getChildAt(i));
        }
        //serialize the tree using XMLEncoder
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The XML is written only when close() flushes the encoder and its buffered stream, so
        // closing must happen before the bytes are read.
        XMLEncoder e = new XMLEncoder(new BufferedOutputStream(out));
        e.writeObject(node);
        e.close();
        out.close();
        // This uses the platform default charset, the same one that expression.getBytes() uses
        // when decoding, so a round trip on one platform matches.
        return (out.toString());
    }

    /** Copies the subtree, replacing each editor item by its plain filter */
    private static void buildExpression(DefaultMutableTreeNode parentNode,
        SETreeNode childNode) {

        int nodeCount = childNode.getChildCount();
        Object obj = childNode.getUserObject();
        Object passObj = null;

        // Strings are passed through unchanged. An exclude item becomes the marker string
        // "EXCLUDE", which buildTreeNode turns back into an SEExcludeFilter. A user object of any
        // other type leaves passObj null, so the copied node carries null.
        if (obj instanceof String) {
            passObj = (String) obj;
        } else if (obj instanceof SENamespaceFilter) {
            passObj = ((SENamespaceFilter) obj).getFilter();
        } else if (obj instanceof SEOntylogConceptFilter) {
            passObj = ((SEOntylogConceptFilter) obj).getFilter();
        } else if (obj instanceof SEPropertyFilter) {
            passObj = ((SEPropertyFilter) obj).getFilter();
        } else if (obj instanceof SEConceptNameFilter) {
            passObj = ((SEConceptNameFilter) obj).getFilter();
        } else if (obj instanceof SEExcludeFilter) {
            passObj = "EXCLUDE";
        } else if (obj instanceof SEAssociationFilter) {
            passObj = ((SEAssociationFilter) obj).getFilter();
        } else if (obj instanceof SESynonymFilter) {
            passObj = ((SESynonymFilter) obj).getFilter();
        }

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(passObj);
        parentNode.add(node);
        // A leaf node is added without recursing further.
        if (!(nodeCount > 0)) {
            return;
        }
        for (int i = 0; i < nodeCount; i++) {
            buildExpression(node, (SETreeNode) childNode.getChildAt(i));
        }
    }

    /**
     * Decodes expression passed in in XML format and converts back to
     * TreeNode, resolving the names of the referenced items
     */
    public static SETreeNode buildTreeNode(String expression) throws Exception {
        // The query objects are fetched again on every decode, and the recursive helper reads them
        // from the static fields.
        conQuery = DTSAppManager.getQuery().getDTSConceptQuery();
        assocQuery = DTSAppManager.getQuery().getAssociationQuery();
        ByteArrayInputStream in = new ByteArrayInputStream(expression.getBytes());
        DefaultMutableTreeNode tempNode = null;
        XMLDecoder d = new XMLDecoder(new BufferedInputStream(in));
        // The cast expects the top-level decoded object to be a DefaultMutableTreeNode, as
        // buildExpression writes it.
        tempNode = (DefaultMutableTreeNode) d.readObject();
        in.close();
        int nodeCount = tempNode.getChildCount();
        SETreeNode rootNode = new SETreeNode(tempNode.getUserObject());
        for (int i = 0; i < nodeCount; i++) {
            buildTreeNode(rootNode, (DefaultMutableTreeNode) tempNode.getChildAt(i));
        }
        return rootNode;
    }

    /**
     * Converts a decoded subtree back to TreeNode, resolving the names of
     * the referenced items and marking items that no longer exist as deleted
     */
    private static void buildTreeNode(SETreeNode parentNode,
        DefaultMutableTreeNode childNode)
        throws DTSException {

        int nodeCount = childNode.getChildCount();
        Object obj = childNode.getUserObject();
        Object passObj = null;

        // The decoded namespace filter is kept in nsFilter for the nodes visited after it. The
        // editor item is marked deleted when either its namespace or its linked namespace no
        // longer exists; otherwise the current names are copied in.
        if (obj instanceof NamespaceFilter) {
            SENamespaceFilter filter = new SENamespaceFilter();
            nsFilter = (NamespaceFilter) obj;
            Namespace ns = NamespaceManager.findNamespaceById(nsFilter.getId());

            if (ns == null) {
                filter.setDeleted(true);
            } else {
                nsFilter.setName(ns.getName());
            }

            // A linked namespace id of -1 means there is no linked namespace, so there is nothing
            // to check.
            if (nsFilter.getLinkedNamespaceId() != -1) {
                ns = NamespaceManager.findNamespaceById(nsFilter.getLinkedNamespaceId());
                if (ns == null) {
                    filter.setDeleted(true);
                } else {
                    nsFilter.setLinkedNamespaceName(ns.getName());
                }
            }
            filter.setFilter(nsFilter);

            passObj = filter;
        } else if (obj instanceof OntylogConceptFilter) {
            SEOntylogConceptFilter concept = new SEOntylogConceptFilter();

            concept.setFilter((OntylogConceptFilter) obj);
            // If the concept is missing, the item is marked deleted and keeps the name it had in
            // the XML. Otherwise its name is replaced with the server's current name.
            // NO_ATTRIBUTES is used because only the name is needed.
            DefinedItem item = (DefinedItem) concept.getFilter().getConcept();
            DTSConcept con = conQuery.findConceptById(item.getId(),
                    item.getNamespaceId(),
                    ConceptAttributeSetDescriptor.NO_ATTRIBUTES);

            if (con == null) {
                concept.setDeleted(true);
            } else {
                item.setName(con.getName());
            }

            passObj = concept;
        } else if (obj instanceof PropertyFilter) {
            SEPropertyFilter property = new SEPropertyFilter();

            property.setFilter((PropertyFilter) obj);

            DefinedItem item = (DefinedItem) property.getFilter().getAttribute();

            DTSPropertyType pt = conQuery.findPropertyTypeById(item.getId(),
                    item.getNamespaceId());

            if (pt == null) {
                property.setDeleted(true);

            } else {
                item.setName(pt.getName());
                // The namespace name is looked up only when the item's namespace differs from the
                // current namespace filter. For example, filter namespace 10 and item namespace 20
                // gives a lookup of namespace 20's name, while an item in 10 gets none.
                if (item.getNamespaceId() != nsFilter.getId()) {
                    item.setNamespaceName(NamespaceManager.findNamespaceById(item.getNamespaceId())
                        .getName());
                }
            }

            passObj = property;
        } else if (obj instanceof AssociationFilter) {
            SEAssociationFilter association = new SEAssociationFilter();

            association.setFilter((AssociationFilter) obj);

            DefinedItem item = (DefinedItem) association.getFilter()
                .getAttribute();

            AssociationType assocType = assocQuery.findAssociationTypeById(item.getId(),
                    item.getNamespaceId());

            if (assocType == null) {
                association.setDeleted(true);
            } else {
                item.setName(assocType.getName());
                if (item.getNamespaceId() != nsFilter.getId()) {
                    item.setNamespaceName(NamespaceManager.findNamespaceById(item.getNamespaceId())
                        .getName());
                }
            }

            passObj = association;
        } else if (obj instanceof SynonymFilter) {
            SESynonymFilter synonym = new SESynonymFilter();

            synonym.setFilter((SynonymFilter) obj);

            DefinedItem item = (DefinedItem) synonym.getFilter().getAttribute();

            // Synonym filters resolve their attribute as an association type, the same lookup that
            // association filters use.
            AssociationType assocType = assocQuery.findAssociationTypeById(item.getId(),
                    item.getNamespaceId());

            if (assocType == null) {
                synonym.setDeleted(true);
            } else {
                item.setName(assocType.getName());
                if (item.getNamespaceId() != nsFilter.getId()) {
                    item.setNamespaceName(NamespaceManager.findNamespaceById(item.getNamespaceId())
                        .getName());
                }
            }

            passObj = synonym;
        } else if (obj instanceof ConceptNameFilter) {
            // Concept name filters refer to no server item, so no lookup or deleted check is done.
            SEConceptNameFilter name = new SEConceptNameFilter();

            name.setFilter((ConceptNameFilter) obj);
            passObj = name;
        } else if (obj instanceof String) {
            //This may be the exclude filter
            passObj = obj;

            // The "EXCLUDE" marker is rebuilt as an exclude item bound to the id of the current
            // namespace filter.
            if (passObj.equals("EXCLUDE")) {
                passObj = new SEExcludeFilter(nsFilter.getId());
            }
        }

        SETreeNode node = new SETreeNode(passObj);
        parentNode.add(node);
        if (!(nodeCount > 0)) {
            // Decoded leaves are marked as not allowing children.
            node.setAllowsChildren(false);

            return;
        }
        for (int i = 0; i < nodeCount; i++) {
            buildTreeNode(node, (DefaultMutableTreeNode) childNode.getChildAt(i));
        }
    }
}
