/*
 * Builds the detail tree of attribute nodes for one concept: buildRoot makes the top node and
 * buildTree makes the top-level attribute nodes that go under it. buildTree walks
 * CONCEPT_DISPLAY_LIST in order and hands a shared Vector to one builder per attribute type, which
 * appends at most one node, often a container with children. Whether an attribute appears depends
 * on the DetailsTreeState (defined or inferred view) and on DetailsConfigMgr switches. buildTree
 * also stores the concept's namespace in contentId, which buildSubsetNodes reads later in the same
 * pass, so subsets must be built after that assignment.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.common.subset.Subset;

import java.util.Iterator;
import java.util.Vector;

public class ConceptTreeBuilder extends AbstractTreeBuilder
{

    /**
     * The order of this array is the order of the top-level nodes that buildTree returns. The
     * CONCEPT_NAME entry adds nothing there, because the name is the root node from buildRoot. The
     * field is protected and not static, so a subclass can supply its own list per instance.
     */
    protected DTSAttributeType[] CONCEPT_DISPLAY_LIST = {
            DTSAttributeType.CONCEPT_NAME,
            DTSAttributeType.CONCEPT_CODE,
            DTSAttributeType.CONCEPT_ID,
            DTSAttributeType.CONCEPT_STATUS,
            DTSAttributeType.NAMESPACE_ATTR,
            DTSAttributeType.VERSION_ATTR,
            DTSAttributeType.PRIMITIVE_DEFINED,
            DTSAttributeType.KIND,
            DTSAttributeType.SYNONYMS,
            DTSAttributeType.CONCEPT_PROPERTIES,
            DTSAttributeType.DEFINING_CONCEPTS,
            DTSAttributeType.INVERSE_DEFINING_CONCEPTS,
            DTSAttributeType.DEFINING_ROLES,
            DTSAttributeType.SUPERCONCEPTS,
            DTSAttributeType.SUBCONCEPTS,
            DTSAttributeType.ROLES,
            DTSAttributeType.INVERSE_ROLES,
            DTSAttributeType.CONCEPT_ASSOCIATIONS,
            DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS,
            DTSAttributeType.SUBSET_ATTR
    };

    ConceptTreeBuilder(ApelTreeMgr manager, boolean displayOnly)
    {
        super(manager, displayOnly);
    }

    /**
     * Only CONCEPT_NAME has a display list; for every other type this returns null, so callers
     * must handle null.
     */
    DTSAttributeType[] getAttributeDisplayList(DTSAttributeType type)
    {
        if(type == DTSAttributeType.CONCEPT_NAME) return CONCEPT_DISPLAY_LIST;
            else return null;
    }


    /**
     * A defined concept becomes the node's user object and the node may have children. An
     * undefined concept gets a null user object, no children, and is shown in UNDEFINED_COLOR
     * italics.
     */
    public ApelTreeNode buildRoot(DTSConcept concept)
    {
        boolean isDefined = !ConceptDetailsPanel.isUndefinedConcept(concept);
        ApelTreeNode node = createNewNode(concept.getName(), DTSAttributeType.CONCEPT_NAME,
                                          isDefined ? concept : null );
        node.setAllowsChildren(isDefined);
        if (!isDefined)
        {
            node.setForegroundColor(UNDEFINED_COLOR);
            node.setItalics(true);
        }
        return node;
    }

    public ApelTreeNode[] buildTree(DTSConcept concept, DetailsTreeState state)
    {
        // An undefined concept yields an empty array, which matches the childless root that
        // buildRoot gives it.
        if(ConceptDetailsPanel.isUndefinedConcept(concept)) return new ApelTreeNode[]{};
        Vector<ApelTreeNode> nodes = new Vector<ApelTreeNode>();
        // contentId must be set before the SUBSET_ATTR entry runs, because buildSubsetNodes passes
        // it to the subset query as the namespace.
        contentId = concept.getNamespaceId();
        for (DTSAttributeType type : CONCEPT_DISPLAY_LIST)
        {
            switch (type)
            {
                // Nothing is added here; the name is already the root node.
                case CONCEPT_NAME:
                {
                    break;
                }
                case CONCEPT_CODE:
                {
                    buildCodeNode(concept.getCode(),nodes);
                    break;
                }
                case CONCEPT_ID:
                {
                    buildIdNode(concept.getId(),nodes);
                    break;
                }
                case CONCEPT_STATUS:
                {
                    buildStatusNode(concept,nodes);
                    break;
                }
                case NAMESPACE_ATTR:
                {
                    buildNamespaceNode(concept,nodes);
                    break;
                }
                case VERSION_ATTR:
                {
                    buildVersionNode(concept,nodes);
                    break;
                }
                case PRIMITIVE_DEFINED:
                {
                    // The OntylogConcept cast is only reached in DEFINED_VIEW. In any other state
                    // this entry adds no node.
                    if (state.equals(DetailsTreeState.DEFINED_VIEW)) buildPrimitiveDefinedNode((OntylogConcept) concept,nodes);
                    break;
                }
                case KIND:
                {
                    if (state.equals(DetailsTreeState.DEFINED_VIEW)) buildKindNode((OntylogConcept) concept,nodes);
                    break;
                }
                case SYNONYMS:
                {
                    buildSynonymNodes(nodes, concept.getFetchedSynonyms());
                    break;
                }
                case CONCEPT_PROPERTIES:
                {
                    buildPropertyNodes(concept,nodes, DTSAttributeType.CONCEPT_PROPERTIES);
                    break;
                }
                case DEFINING_CONCEPTS:
                {
                    if (state.equals(DetailsTreeState.DEFINED_VIEW))
                    {
                        OntylogConcept[] ontylogConcepts = ((OntylogConcept) concept).getFetchedDefiningConcepts();
                        buildConceptNodes(nodes, ontylogConcepts, DTSAttributeType.DEFINING_CONCEPTS);
                    }
                    break;
                }
                case INVERSE_DEFINING_CONCEPTS:
                {
                    if (state.equals(DetailsTreeState.DEFINED_VIEW))
                    {
                        OntylogConcept[] ontylogConcepts = ((OntylogConcept) concept).getFetchedInverseDefiningConcepts();
                        buildConceptNodes(nodes, ontylogConcepts, DTSAttributeType.INVERSE_DEFINING_CONCEPTS);
                    }
                    break;
                }
                case SUPERCONCEPTS:
                {
                    // Superconcepts, subconcepts, roles and inverse roles appear only in
                    // INFERRED_VIEW, each behind its own config switch. Defining concepts and
                    // defining roles appear only in DEFINED_VIEW, so no state shows both groups.
                    if (DetailsConfigMgr.showSups() && state.equals(DetailsTreeState.INFERRED_VIEW))
                    {
                        OntylogConcept[] ontylogConcepts = ((OntylogConcept) concept).getFetchedSuperconcepts();
                        buildConceptNodes(nodes, ontylogConcepts, DTSAttributeType.SUPERCONCEPTS );
                    }
                    break;
                }
                case SUBCONCEPTS:
                {
                    if (DetailsConfigMgr.showSubs() && state.equals(DetailsTreeState.INFERRED_VIEW))
                    {
                        OntylogConcept[] ontylogConcepts = ((OntylogConcept) concept).getFetchedSubconcepts();
                        buildConceptNodes(nodes, ontylogConcepts, DTSAttributeType.SUBCONCEPTS);
                    }
                    break;
                }
                case DEFINING_ROLES:
                {
                    if (state.equals(DetailsTreeState.DEFINED_VIEW))
                    {
                        // buildRolesNodes also checks showRoles, so turning roles off hides
                        // defining roles in the defined view as well.
                        RoleGroup[] modelDefiningRoleGroups = ((OntylogConcept) concept).getDefiningRoleGroups();
                        buildRolesNodes(nodes, modelDefiningRoleGroups, DTSAttributeType.DEFINING_ROLES);
                    }
                    break;
                }
                case ROLES:
                {
                    if (DetailsConfigMgr.showRoles() && state.equals(DetailsTreeState.INFERRED_VIEW))
                    {
                        RoleGroup[] modelRoleGroups = ((OntylogConcept) concept).getRoleGroups();
                        buildRolesNodes(nodes, modelRoleGroups, DTSAttributeType.ROLES);
                    }
                    break;
                }
                case INVERSE_ROLES:
                {
                    if (DetailsConfigMgr.showInverseRoles() && state.equals(DetailsTreeState.INFERRED_VIEW))
                    {
                        DTSRole[] invRoles = ((OntylogConcept) concept).getFetchedInverseRoles();
                        buildInvRolesNodes(nodes, invRoles);
                    }
                    break;
                }
                case CONCEPT_ASSOCIATIONS:
                {
                    // Associations, inverse associations, synonyms, properties and subsets are
                    // built in every state.
                    QualifiedAssociation[] associations = concept.getFetchedConceptAssociations();
                    buildAssociationNodes(nodes, associations, DetailsPanel.Type.CONCEPT);
                    break;
                }
                case INVERSE_CONCEPT_ASSOCIATIONS:
                {
                    QualifiedAssociation[] inverseAssociations = concept.getFetchedInverseConceptAssociations();
                    buildInverseAssociationNodes(nodes, inverseAssociations, DetailsPanel.Type.CONCEPT);
                    break;
                }
                case SUBSET_ATTR:
                {
                    buildSubsetNodes(nodes, concept.getId());
                    break;
                }
                default:
                {
                    // Each type in CONCEPT_DISPLAY_LIST has a case, so this runs only if a
                    // subclass changes the list. It prints the type and adds no node.
                    System.out.println("Unknown Concept AttributeType=" + type);
                }

            }
        }


        // The array keeps the Vector's order, which is the display-list order.
        ApelTreeNode[] roots = new ApelTreeNode[nodes.size()];
        nodes.copyInto(roots);
        return roots;

    }

    protected void buildPrimitiveDefinedNode(OntylogConcept con, Vector<ApelTreeNode> nodes)
    {
        // There is one node either way, labelled PRIMITIVE when getFetchedPrimitive is true and
        // DEFINED otherwise.
        if(con.getFetchedPrimitive()) addNewNode(nodes,PRIMITIVE, DTSAttributeType.PRIMITIVE_DEFINED);
            else addNewNode(nodes,DEFINED, DTSAttributeType.PRIMITIVE_DEFINED);
    }
    protected void buildKindNode(OntylogConcept con, Vector<ApelTreeNode> nodes)
    {
        Kind fetchedKind = con.getFetchedKind();
        // A null kind is replaced by Kind.NO_KIND, so the defined view always shows a KIND node.
        if(fetchedKind == null) fetchedKind = Kind.NO_KIND;
        addNewNode(nodes,fetchedKind, DTSAttributeType.KIND);
    }


    protected void buildSynonymNodes(Vector<ApelTreeNode> nodes,Synonym[] synonyms)
    {
        // With the switch off, or with a null or empty array, no SYNONYMS container is added at
        // all. An empty container is never added.
        if(!DetailsConfigMgr.showSynonyms()) return;
        if(synonyms != null && synonyms.length > 0)
        {
            // Sorting comes before the children are added, so they appear in sorted order. The
            // container's count is the number of synonyms.
            Sorter.sort(synonyms);
            ApelTreeNode synonymsNode = createContainerNode(DTSAttributeType.SYNONYMS,synonyms.length);
            for (int i = 0; i < synonyms.length; i++)
            {
                Synonym synonym = synonyms[i];
                synonymsNode.add(buildSynonymNode(synonym,DTSAttributeType.SYNONYMS));
            }
            nodes.add(synonymsNode);
        }
    }

    protected ApelTreeNode buildSynonymNode(Synonym syn, DTSAttributeType attributeTypeFlag)
    {
        // Each node is tagged SYNONYMS whatever flag the caller passes.
        ApelTreeNode node = createNewNode(syn, DTSAttributeType.SYNONYMS);
        return node;
    }
    protected void buildSubsetNodes(Vector<ApelTreeNode> nodes, int conceptId)
    {
        if(!DetailsConfigMgr.showSubsets()) return;
        // Starting from an empty array means a DTSException leaves nothing to show. The error is
        // logged rather than thrown, so the rest of the tree still builds without a subset node.
        Subset[] subsets= new Subset[]{};
        try
        {
            subsets = DTSAppManager.getDtsQuery().getSubsetQuery().fetchConceptSubsets(conceptId, contentId);
        }
        catch (DTSException e)
        {
            Categories.ui().error("Error fetching subsets for concept.", e);
        }
        // A null result from the query is treated like an empty one: no container is added.
        if(subsets != null && subsets.length > 0)
        {
            Sorter.sort(subsets);
            ApelTreeNode subsetsNode = createContainerNode(DTSAttributeType.SUBSET_ATTR,subsets.length);
            for (int i = 0; i < subsets.length; i++)
            {
                Subset subset = subsets[i];
                ApelTreeNode node = createNewNode(subset, DTSAttributeType.SUBSET_ATTR);
                subsetsNode.add(node);
            }
            nodes.add(subsetsNode);
        }

    }

    protected void buildRolesNodes(Vector<ApelTreeNode> nodes, RoleGroup[] roleGroups, DTSAttributeType attributeTypeFlag)
    {
        if(!DetailsConfigMgr.showRoles()) return;
        if(roleGroups != null && roleGroups.length > 0)
        {
            // The count starts at 0 because it is known only after every group is walked;
            // updateContainerNode sets it from nRoles. Example: group 0 with 2 roles and group 1
            // with 3 roles gives count 5. The container then holds 2 role nodes and 1 group node,
            // and the group node holds the other 3 roles.
            ApelTreeNode rolesNode = createContainerNode(attributeTypeFlag,0);
            // Roles are added to whichever node this holds; each non-zero group sets it to that
            // group's node and group 0 sets it back to the container, so group-0 roles always sit
            // directly under the container.
            ApelTreeNode roleContainingNode = rolesNode;
            int nRoles = 0;
            for (int i = 0; i < roleGroups.length; i++)
            {
                RoleGroup roleGroup = roleGroups[i];
                // Groups are taken in the order given, unlike inverse roles, which are sorted.
                // Each non-zero group gets its own child node under the container.
                if(roleGroup.getGroupNum() != 0)
                {

                    ApelTreeNode roleGroupNode = createNewNode(roleGroup, DTSAttributeType.ROLE_GROUP);
                    roleGroupNode.setAllowsChildren(true);
                    rolesNode.add(roleGroupNode);
                    roleContainingNode = roleGroupNode;
                }
                else roleContainingNode = rolesNode;
                Iterator<DTSRole> roleIter = roleGroup.iterator();
                while (roleIter.hasNext())
                {
                    DTSRole role = roleIter.next();
                    roleContainingNode.add(buildRoleNode(role, attributeTypeFlag));
                    // nRoles counts roles only; group nodes do not add to the container count.
                    nRoles++;
                }
            }
            updateContainerNode(rolesNode,nRoles);
            nodes.add(rolesNode);
            
        }
    }
    protected void buildInvRolesNodes(Vector<ApelTreeNode> nodes, DTSRole[] invRoles)
    {
        if(!DetailsConfigMgr.showInverseRoles()) return;
        if(invRoles != null && invRoles.length > 0)
        {
            // The count is taken before sorting, which is fine because sorting does not change the
            // array's length.
            ApelTreeNode invRolesNode = createContainerNode(DTSAttributeType.INVERSE_ROLES,invRoles.length);
            Sorter.sort(invRoles);
            for (int i = 0; i < invRoles.length; i++)
            {
                DTSRole invRole = invRoles[i];
                invRolesNode.add(buildRoleNode(invRole, DTSAttributeType.INVERSE_ROLES));
            }
            nodes.add(invRolesNode);
        }

    }


    /**
     * The node is tagged with the type passed in, so the same method serves ROLES, DEFINING_ROLES
     * and INVERSE_ROLES nodes.
     */
    protected ApelTreeNode buildRoleNode(DTSRole role, DTSAttributeType attributeTypeFlag)
    {
        ApelTreeNode node = createNewNode(role, attributeTypeFlag);
        return node;
    }


    /**
     * This is true only for 1 through 99. For example, 0 (the ungrouped case in buildRolesNodes)
     * is false, 99 is true and 100 is false.
     */
    static boolean isValidGroupNumber(int n)
    {
        return n> 0 && n < MAX_GROUP_NUMBER;
    }

    /**
     * This is the exclusive upper bound used by isValidGroupNumber.
     */
    static final int MAX_GROUP_NUMBER = 100;



}
