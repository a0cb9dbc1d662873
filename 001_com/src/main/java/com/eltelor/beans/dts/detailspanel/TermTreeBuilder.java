/*
 * Builds the detail tree for a term as one root node for its name and a flat array of top-level
 * attribute nodes. Those nodes are the code, id, status, namespace and version, then containers
 * for inverse synonyms, properties, associations and inverse associations, in the order of
 * TERM_DISPLAY_LIST. An undefined term gets a root with no children that is drawn in italics in
 * UNDEFINED_COLOR, and buildTree returns an empty array for it. Synonyms and associations come
 * from what the Term has already fetched, so nothing is queried here.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.term.Term;

import java.util.Vector;

public class TermTreeBuilder extends AbstractTreeBuilder {

    /**
     * Child order under a TERM_NAME node; buildTree calls its builders in the same order.
     */
    private DTSAttributeType[] TERM_DISPLAY_LIST = {
        DTSAttributeType.TERM_NAME,
        DTSAttributeType.CONCEPT_CODE,
        DTSAttributeType.CONCEPT_ID,
        DTSAttributeType.CONCEPT_STATUS,
        DTSAttributeType.NAMESPACE_ATTR,
        DTSAttributeType.VERSION_ATTR,
        DTSAttributeType.INVERSE_SYNONYMS,
        DTSAttributeType.TERM_PROPERTIES,
        DTSAttributeType.TERM_ASSOCIATIONS,
        DTSAttributeType.INVERSE_TERM_ASSOCIATIONS,
    };

    TermTreeBuilder(ApelTreeMgr manager, boolean displayOnly) {
        super(manager, displayOnly);
    }

    /**
     * Only TERM_NAME has a child list; every other type gets null.
     */
    DTSAttributeType[] getAttributeDisplayList(DTSAttributeType type) {
        if (type == DTSAttributeType.TERM_NAME)
            return TERM_DISPLAY_LIST;
        
        return null;
    }

    public ApelTreeNode buildRoot(Term term) {
        boolean isDefined = !TermDetailsPanel.isUndefinedTerm(term);
            
        ApelTreeNode node = createNewNode(
            term.getName(), DTSAttributeType.TERM_NAME, isDefined ? term : null);
        node.setAllowsChildren(isDefined);
                
        if (!isDefined) {
            node.setForegroundColor(UNDEFINED_COLOR);
            node.setItalics(true);
        }
        
        return node;
    }
    
    public ApelTreeNode[] buildTree(Term term) {
        // Returns an empty array rather than null, so callers can iterate the result without a
        // check.
        if (TermDetailsPanel.isUndefinedTerm(term))
            return new ApelTreeNode[0];

        Vector<ApelTreeNode> nodes = new Vector<ApelTreeNode>();
                
        // The inherited contentId takes the term's namespace id before any node is built.
        contentId = term.getNamespaceId();
        buildCodeNode(term.getCode(), nodes);
        buildIdNode(term.getId(), nodes);
        buildStatusNode(term, nodes);
        buildNamespaceNode(term, nodes);
        buildVersionNode(term, nodes);
        // Fetched synonyms may be null; buildInverseSynonymNodes handles that.
        Synonym[] synonyms = term.getFetchedSynonyms();
        buildInverseSynonymNodes(nodes, synonyms);
        
        buildPropertyNodes(term, nodes, DTSAttributeType.TERM_PROPERTIES);
        
        QualifiedAssociation[] associations = term.getFetchedTermAssociations();
        QualifiedAssociation[] inverseAssociations = term.getFetchedInverseTermAssociations();

        buildAssociationNodes(nodes, associations, DetailsPanel.Type.TERM);
        buildInverseAssociationNodes(nodes, inverseAssociations, DetailsPanel.Type.TERM);
        
        ApelTreeNode[] roots = new ApelTreeNode[nodes.size()];
        // Copies the collected nodes into an array sized to the node count.
        nodes.copyInto(roots);
        
        return roots;
    }
    
    private void buildInverseSynonymNodes(Vector<ApelTreeNode> nodes, Synonym[] synonyms) {
        // When the configuration hides inverse synonyms, no container is added at all.
        if (!DetailsConfigMgr.showInvSynonyms())
            return;
        
        // A null or empty synonym array adds no container, so the tree never shows an empty
        // synonym group.
        if (synonyms != null && synonyms.length > 0) {
            // Sorted before the container is filled, so child nodes follow the sorted order.
            Sorter.sortInverse(synonyms);
            // The container is labeled with the synonym count, for example 4 for four synonyms.
            ApelTreeNode synonymsNode = createContainerNode(DTSAttributeType.INVERSE_SYNONYMS, synonyms.length);
            for (int i = 0; i < synonyms.length; i++) {
                Synonym synonym = synonyms[i];
                synonymsNode.add(buildInverseSynonymNode(synonym, DTSAttributeType.INVERSE_SYNONYMS));
            }
            nodes.add(synonymsNode);
        }
    }

    /**
     * attributeTypeFlag is ignored; the node is always typed INVERSE_SYNONYMS and built with the
     * base class's two-argument createNewNode.
     */
    protected ApelTreeNode buildInverseSynonymNode(Synonym syn, DTSAttributeType attributeTypeFlag) {
        ApelTreeNode node = createNewNode(syn, DTSAttributeType.INVERSE_SYNONYMS);
        return node;
    }
    
}
