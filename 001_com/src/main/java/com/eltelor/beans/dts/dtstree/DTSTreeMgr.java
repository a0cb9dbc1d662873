package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.panels.TreeConfigPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.tree.TreeConfigOption;
import com.eltelor.beans.dts.tree.TreeViewer;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.ConceptParent;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavParentContext;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * A subclass of BaseTreeMgr that is set up to display
 * and work with DTS data in an ApelTree.
 */
public class DTSTreeMgr
        extends BaseTreeMgr {

    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String CLICK_TO_EDIT = resourceBundle.getString("Common.Message.ClickToEdit");
    private static String CONFIG_NAME = resourceBundle.getString("Common.Message.SetConfig");
    private static String RELOAD = resourceBundle.getString("Tree.Menu.Reload");

    private static String CONCEPT_ERROR = resourceBundle.getString("Tree.Error.Concept");
    private static String CONFIG_ERROR = resourceBundle.getString("Tree.Error.Config");
    private static String CONFIG_SPACE_ERROR = resourceBundle.getString("Tree.Error.ConfigSpace");
    private static String ERROR_TITLE = resourceBundle.getString("Tree.Title.Error");

    private static final String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");
    public static final int REFRESH_ID = 1;
    public static final String REFRESH_COMMAND = "refresh-tree";
    public static final int RELOAD_ID = 2;
    public static final String RELOAD_COMMAND = "reload-tree";
    public static final DTSConcept NAMESPACE_ROOT = new DTSConcept("Namespace Root",
                                                                   0);
    private AssociationType fAssociationType = null;
    public static final String DEFAULT_ASSOC_TYPE = "Parent Of";
    public static final String DEFAULT_ASSOC_PROP = "parentAssocName";
    private boolean subsetHierarchyView = false;
    private Date snapshotDate = new Date();
    private ConceptAttributeSetDescriptor baseCASD;
    private HashMap<Integer, Map<String, AssociationType>> assocMap;
    private String parentAssn = null;
    private JComponent parent;

    /**
     * Create a new instance
     * @param comp a related component
     */
    public DTSTreeMgr(JComponent comp) {
        super();
        parent = comp;
        fNodeImages = IconProvider.instance().getDTSIcons();
        baseCASD = new ConceptAttributeSetDescriptor("baseCASD");
        assocMap = new HashMap<Integer, Map<String, AssociationType>>();
        // baseCASD must exist before this call because setSnapshotDate forwards the date to it.
        // The null replaces the field's initial current date.
        setSnapshotDate(null);
        // Read once here; later changes to the property are not seen by this instance.
        parentAssn = getParentAssociation();
        // Runs last, after baseCASD and parentAssn are set.
        buildNodeConfigMap();
    }

    /**
     * Obtain the JComponent associated with this instance
     * @return the parent tree panel
     */
    public JComponent getTreePanel() {
        return parent;
    }

    /**
     * Obtain the snapshot date
     * @return the snapshot date
     */
    public Date getSnapshotDate() {
        return snapshotDate;
    }

    /**
     * Set the snapshot date
     * @param date the new value
     */
    public void setSnapshotDate(Date date) {
        this.snapshotDate = date;
        baseCASD.setSnapshotDate(snapshotDate);
    }

    /**
     * Set the association type to be used in the tree traversal
     * @param assocType the new value
     */
    public void setAssociationType(AssociationType assocType) {
        this.fAssociationType = assocType;
    }

    /**
     * Is the hierarchical view a subset hierarchy
     * @return true if it is; false if it is not
     */
    public boolean isSubsetHierarchyView() {
        return subsetHierarchyView;
    }

    /**
     * Set the hierarchical view to be a subset view
     * @param isSubsetView true to set as a subset view; false to 
     * show the hierarchy view,
     */
    public void setSubsetHierarchyView(boolean isSubsetView) {
        this.subsetHierarchyView = isSubsetView;
    }

    /**
     * Is the view a defined hierarchy view
     * @return true if it is; false if it is not
     */
    public boolean isDefinedHierarchyView() {   
        return baseCASD.isDefinedViewAttributes();
    }
    
    public void setDefinedHierarchyView(boolean isDefinedHierarchy) { 
        baseCASD.setDefinedViewAttributes(isDefinedHierarchy);
        
    }

    /**
     * Set a new concept to be the root of the tree, and set the
     * snapshot date as appropriate.
     * @param concept the new value
     */
    @Override
    public void setTreeRootConcept(DTSConcept concept) {
        super.setTreeRootConcept(concept);
        // A null root clears the snapshot date, so queries run without one.
        if (concept == null) {
            setSnapshotDate(null);
        } else {
            setSnapshotDate(concept.getSnapshotDate());
        }
    }

    /**
     * get the root nodes for the tree. These will be:
     *  the set of namespaces, if tree root represents the namespace root;
     *  the set of concepts immediately under the namespace, if
     *    the tree root represents a namespace;
     *  the set of children (or parents) of the root concept,
     *    if the tree root represents a concept.
     * @return the list of top level tree nodes
     */
    public ApelTreeNode[] getRoots() {
        DTSConcept con = null;
        ApelTreeNode[] nodes = new ApelTreeNode[0];
        Namespace nmsp;
        ApelTreeNode root = getTreeRoot();
        try {
            if (root != null &&
                root.getUserObject() == NAMESPACE_ROOT) {
                nmsp = getCurrentNmsp();
                if (nmsp != null) {
                    // ALL_NAMESPACES lists one node per namespace; any other namespace lists its
                    // root concepts directly.
                    if (nmsp.equals(TreeViewer.ALL_NAMESPACES)) {
                        nodes = getNamespaceNodes();
                    } else {
                        nodes = buildNodes(getNamespaceRoots(nmsp),
                                           nmsp,
                                           SUBCONCEPT_COLOR,
                                           BaseTreeMgr.ROOT_IDX);
                    }
                }
            } else if (root != null) {
                Object nodeObject = root.getUserObject();
                Namespace namespace = getNamespaceForNode(root);
                con = (DTSConcept)nodeObject;
                // Tree type TREE_TYPE_CHILD shows children. Every other type shows parents, with
                // image SUP_IDX for TREE_TYPE_PARENT and REV_SUP_IDX otherwise.
                if (getTreeType() == BaseTreeMgr.TREE_TYPE_CHILD) {
                    nodes = buildNodes(getConceptChildren(con,namespace),
                                    namespace,
                                    SUBCONCEPT_COLOR,
                                    BaseTreeMgr.SUB_IDX);
                } else {
                    nodes = buildNodes(getConceptParents(con,namespace),
                                       namespace,
                                       SUPERCONCEPT_COLOR,
                                       getTreeType() == BaseTreeMgr.TREE_TYPE_PARENT ? BaseTreeMgr.SUP_IDX : BaseTreeMgr.REV_SUP_IDX);
                }
            }
        } catch (DTSException ex) {
            // On a query failure the error is reported and the empty array is returned.
            BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
        }
        return nodes;
    }

    /**
     * get the list of root concepts for the namespace
     * @param nspace the selected namespace
     * @return the root concepts for the namespace
     */
    private ConceptChild[] getNamespaceRoots(Namespace nspace) {
        ConceptChild[] children = new ConceptChild[0];
        try {
            // In subset view with no subset selected, no query is made and the result is empty.
            if (subsetHierarchyView) {
                if (getSubset() != null) {
                    LoggerForListeners.get().debug("Getting ns roots from the database (subset) for: " + nspace.getName());
                    Date subsetVersion = getSubsetDate();
                    // The subset date is set on the shared baseCASD and stays there. Later queries
                    // use it until setSnapshotDate is called again.
                    baseCASD.setSnapshotDate(subsetVersion);
                    LoggerForListeners.get().debug("SUBSET VERSION: " + subsetVersion);
                    children = DTSAppManager.getDtsQuery().getNavQuery().getSubsetConceptChildRoots(baseCASD, nspace, getSubset().getId());
                    LoggerForListeners.get().debug("Done with database query");
                }
            } else {
                // Both branches issue the same query; only the log text differs.
                if (isOntylogNamespace(nspace)) {
                    LoggerForListeners.get().debug("Getting ns roots from the database (ontylog for: " + nspace.getName());
                    children = DTSAppManager.getDtsQuery().getNavQuery().getConceptChildRoots(baseCASD, nspace.getId());
                    LoggerForListeners.get().debug("Done with database query");
                } else { //if it's a thesaurus
                    LoggerForListeners.get().debug("Getting ns roots from the database (thesaurus) for: " + nspace.getName());
                    children = DTSAppManager.getDtsQuery().getNavQuery().getConceptChildRoots(baseCASD, nspace.getId());
                    LoggerForListeners.get().debug("Done with database query");
                }
            }
        } catch (Exception ex) {
            // Any failure is reported and the empty array is returned.
            BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
        }
        return children;
    }

    /**
     * Construct and return the list of namespace nodes
     * @return the list of namespace nodes
     */
    private ApelTreeNode[] getNamespaceNodes()  throws DTSException {
        LoggerForListeners.get().debug("* * * DOING INIT NAMESPACE NODES * * *");
        Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
        LoggerForListeners.get().debug("Finishing getNamespaceNodes");
        int[] nids = new int[0];
        if (getSubset() != null && subsetHierarchyView)
        {
            LoggerForListeners.get().debug("* * * GETTING SUBSETS * * *");
            nids = DTSAppManager.getDtsQuery().getSubsetQuery().fetchNamespaces(getSubset().getId());
        } else {
            LoggerForListeners.get().debug("No subsets found");
        }
        LoggerForListeners.get().debug("Creating array list");
        ArrayList<NamespaceEntry> entryList = new ArrayList<NamespaceEntry>();
        for (int i = 0; i < namespaces.length; i++) {
            Namespace ns = namespaces[i];
            // Outside subset view every namespace is kept. In subset view only ids in nids pass,
            // so with no subset selected nids stays empty and no namespace node is built.
            if (!subsetHierarchyView || isNamespaceInSubsetList(ns.getId(),nids)){
                NamespaceEntry entry = new NamespaceEntry(ns);
                int linkId = ns.getLinkedNamespaceId();
                // -1 marks a namespace with no linked namespace.
                if (linkId != -1) {
                    entry.setLinkedNamespace(NamespaceManager.findNamespaceById(linkId));
                }
                entryList.add(entry);
            }

        }
        LoggerForListeners.get().debug("Creating entries[]");
        NamespaceEntry[] entries = entryList.toArray(new NamespaceEntry[]{});
        LoggerForListeners.get().debug("Sorting entries[]");
        // Uses NamespaceEntry's natural order.
        Arrays.sort(entries);
        LoggerForListeners.get().debug("-------------------------------------------------------------------------------");
        LoggerForListeners.get().debug("Creating nodes");
        ApelTreeNode[] nodes = new ApelTreeNode[entries.length];
        for (int i = 0; i < entries.length; i++) {
            NamespaceEntry currentNamespaceEntry = entries[i];
            Namespace space = currentNamespaceEntry.getNamespace();
            Color color;

            // Outside subset view nids is empty, so namespaces always get NAMESPACE_COLOR.
            if (isNamespaceInSubsetList(space.getId(), nids)) {
                color = SUBSETCONCEPT_COLOR;
            } else {
                color = NAMESPACE_COLOR;
            }

            // This label replaces the one buildNamespaceNode sets, so the entry text is shown
            // rather than the bare name.
            String label = "[" + currentNamespaceEntry.toString() + "]";
            nodes[i] = buildNode(space,
                                 null,
                                 color,
                                 -1);
            nodes[i].setLabel(label);
        }
        LoggerForListeners.get().debug("Done with getNamespaceNodes");
        return nodes;
    }

    private boolean isNamespaceInSubsetList(int nsid, int[] ids) {
        for (int idx = 0; idx < ids.length; idx++) {
            // A negative id in the list matches every namespace. An empty list matches none.
            if ( ids[idx] < 0 || nsid == ids[idx]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is the concept from an ontylog or ontylog extension namespace
     * @param concept the concept to test
     * @return true if it is; false if it is not
     * @see #isOntylogNamespace
     */
    private boolean isOntylogConcept(DTSConcept concept) {
        Namespace space = NamespaceManager.findNamespaceById(concept.getNamespaceId());
        return isOntylogNamespace(space);
    }

    /**
     * Is the namespace an ontylog or ontylog extension namespace
     * @param space the space to test
     * @return true if it is; false if it is not
     */
    private boolean isOntylogNamespace(Namespace space) {
        return space.getNamespaceType().equals(NamespaceType.ONTYLOG) || 
                space.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION);
    }

    /**
     * Construct and return the list of children nodes
     * @return the list of children nodes
     */
    public ApelTreeNode[] getChildren(ApelTreeNode node) {
        Object obj = node.getUserObject();
        // TREE_TYPE_CHILD expands children. Any other type delegates to getParents, so those trees
        // expand upward.
        if (getTreeType() == BaseTreeMgr.TREE_TYPE_CHILD) {
            Namespace space = getNamespaceForNode(node);
            // A namespace node expands to that namespace's root concepts.
            if (obj instanceof Namespace) {
                return buildNodes(getNamespaceRoots((Namespace)obj),
                                  (Namespace)obj,
                                  SUBCONCEPT_COLOR,
                                  BaseTreeMgr.ROOT_IDX);
            } else {
                DTSConcept con = (DTSConcept)obj;

                try {
                    DTSConcept[] children = getConceptChildren(con,space);
                    return buildNodes(children,
                                      space,
                                      SUBCONCEPT_COLOR,
                                      BaseTreeMgr.SUB_IDX);
                } catch (Exception ex) {
                    BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
                }
            }
        } else {
            return getParents(node);
        }
        return new ApelTreeNode[0];
    }

    /**
     * Construct and return the list of parents nodes
     * @return the list of parent nodes nodes
     */
    public ApelTreeNode[] getParents(ApelTreeNode node) {
        Namespace space = getNamespaceForNode(node);
        Object obj = node.getUserObject();
        // Namespace nodes and other non-concept objects have no parents and give an empty array.
        if (obj instanceof DTSConcept) {
            try {
                DTSConcept con = (DTSConcept)obj;
                DTSConcept[] parents = getConceptParents(con,space);
                return buildNodes(parents,
                                  space,
                                  SUPERCONCEPT_COLOR,
                                  getTreeType() == BaseTreeMgr.TREE_TYPE_PARENT ? BaseTreeMgr.SUP_IDX : BaseTreeMgr.REV_SUP_IDX);
            } catch (Exception ex) {
                BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
            }
        }
        return new ApelTreeNode[0];
    }

    /**
     * Get thae children of the concept
     * @param concept the concept in question
     * @param space the namespace of the concept
     * @return the list of child concepts
     * @throws DTSException
     */
    private ConceptChild[] getConceptChildren(DTSConcept concept, Namespace space)
            throws DTSException {
        NavChildContext context = null;
        ConceptChild[] noKids = new ConceptChild[0];

        // Ontylog navigation is used only when no association type has been chosen. An explicit
        // type always navigates by association.
        if ((getAssociationType() == null) && isOntylogConcept(concept)) {
            if (subsetHierarchyView && getSubset() != null) {
                Date subsetVersion = getSubsetDate();
                // As in getNamespaceRoots, this leaves the subset date on the shared baseCASD.
                baseCASD.setSnapshotDate(subsetVersion);
                LoggerForListeners.get().debug("SUBSET VERSION: " + subsetVersion);
                context = DTSAppManager.getDtsQuery().getNavQuery().
                          getSubsetNavChildContext((OntylogConcept)concept,
                                                   getSubset().getId(),
                                                   space,
                                                   baseCASD);
                System.out.println("DTSTreeMgr.returned " + context.getChildren().length
                        + " " + getSubset().getName() + " children of " + concept.getName() + " in space "
                        + space.getName());
            } else {
                if (isDefinedHierarchyView()) {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                            getDefiningNavChildContext((OntylogConcept)concept,
                                                baseCASD,
                                                space);}

                else {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                            getNavChildContext((OntylogConcept)concept,
                                                baseCASD,
                                                space);}
                }
            } else {
                if (subsetHierarchyView && getSubset() != null && concept instanceof OntylogConcept) {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                              getSubsetNavChildContext((OntylogConcept)concept,
                                                       getSubset().getId(),
                                                       space,
                                                       baseCASD);
                } else {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                              getNavChildContext(concept,
                                                 baseCASD,
                                                 getResolvedAssociationType(concept));
                }
            }
        

        // A null context yields an empty array.
        return context == null ? noKids : context.getChildren();
    }

    /**
     * Get the parents of the concept
     * @param concept the concept in question
     * @param space the namespace containing the concept
     * @return the list of parents
     * @throws DTSException
     */
    private ConceptParent[] getConceptParents(DTSConcept concept, Namespace space)
            throws DTSException {
        NavParentContext context = null;

        ConceptParent[] noParents = new ConceptParent[0];
        if ((getAssociationType() == null) && isOntylogConcept(concept)) {
            if (subsetHierarchyView && getSubset() != null) {
                context = DTSAppManager.getDtsQuery().getNavQuery().
                          getSubsetNavParentContext((OntylogConcept)concept,
                                                    getSubset().getId(),
                                                    space,
                                                    baseCASD);
            } else {
                if (isDefinedHierarchyView()) {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                                              getDefiningNavParentContext((OntylogConcept)concept,
                                                     baseCASD,
                                                     space);
                }
                else {
                    context = DTSAppManager.getDtsQuery().getNavQuery().
                        getNavParentContext((OntylogConcept)concept,
                                                     baseCASD,
                                                     space);
                }
            }
            return context == null ? noParents : context.getParents();
        } else {
            context = DTSAppManager.getDtsQuery().getNavQuery().
                      getNavParentContext(concept,
                                          baseCASD,
                                          getResolvedAssociationType(concept));
            return context == null ? noParents : context.getParents();
        }
    }

    /**
     * Built a list of nodes from the provided list of conceapts
     * @param concepts the concepts from which to build the node list
     * @param space the namespace containing the concepts
     * @param textColor the display color for the nodes
     * @param imageIdx the image index to display for the nodes
     * @return the list of nodes
     */
    private ApelTreeNode[] buildNodes(DTSConcept[] concepts,
                                      Namespace space,
                                      Color textColor,
                                      int imageIdx) {

        // A null input gives a null result, not an empty array, and callers pass it on unchanged.
        if (concepts == null) {
            return null;
        }
        LoggerForListeners.get().debug("called buildNodes with "+concepts.length+" concepts");
        ApelTreeNode[] nodes;

        NamespaceType namespaceType = space.getNamespaceType();
        // Except in ontylog extension namespaces, concepts whose namespace id differs from the
        // given namespace are dropped before any node is built.
        if(!namespaceType.equals(NamespaceType.ONTYLOG_EXTENSION ) ) {
           //create filtered list of concepts
            ArrayList<DTSConcept> conceptArrayList = new ArrayList<DTSConcept>();
            for (DTSConcept concept : concepts) {
                if (concept.getNamespaceId() == space.getId()) {
                    conceptArrayList.add(concept);
                }
            }   concepts = new DTSConcept[conceptArrayList.size()];
            for (int j = 0; j < conceptArrayList.size(); j++) {
                concepts[j] = conceptArrayList.get(j);
            }
        }

        List<DTSConcept> subsetConList = filterSubsetConcepts(concepts);
        DTSConcept[] filledCons = concepts;
        ConfigObj config = getConfigObject(space);

        if (config.casd != null) { // need to query for display name and/or sort order
            int[] conceptId = new int[concepts.length];
            int[] namespaceId = new int[concepts.length];
            for (int i=0; i<concepts.length; i++) {
                conceptId[i] = concepts[i].getId();
                namespaceId[i] = concepts[i].getNamespaceId();
            }
            try {
                LoggerForListeners.get().debug("calling findConceptsById for display name and/or sort order");
                // The refetched array is read by index alongside concepts, so it must come back in
                // the same order and length as the ids sent. If the fetch fails, filledCons stays
                // the unfetched concepts and names fall back to getName.
                filledCons = DTSAppManager.getDtsQuery().getSearchQuery().
                             findConceptsById(conceptId,namespaceId,
                                              config.casd);
            } catch (DTSException ex) {
                BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
            }
        }

        // put nodes in order per sort
        nodes = new ApelTreeNode[concepts.length];
        for (int i=0; i<concepts.length; i++) {
            String name = getDisplayName(filledCons[i],config);
            if (subsetConList.contains(concepts[i])) {
                nodes[i] = buildNode(concepts[i],
                                     name,
                                     SUBSETCONCEPT_COLOR,
                                     imageIdx);
            }
            else {
               nodes[i] = buildNode(concepts[i],
                                     name,
                                     textColor,
                                     imageIdx);
            }
            // The comparator reads this key. It must be a String when config.alpha is true and a
            // Double otherwise; both settings come from the same TreeConfigOption, so they agree.
            nodes[i].setUserObject2(getSortObject(filledCons[i],config,name));
        }
        // Nodes are ordered here by the namespace's comparator; the order the server returned is
        // not kept.
        Arrays.sort(nodes,config.comparator);
        LoggerForListeners.get().debug("built "+nodes.length+" nodes, exiting");
        return nodes;
    }

    /**
     * Get the display name for the specified concept (using the
     * fetched attributes of the concept)
     * @param con the concept in question
     * @param config the ConfigObj associated with the concept
     * @return the display name
     */
    private String getDisplayName (DTSConcept con, ConfigObj config) {
        String name = null;
        // DISPLAY_PREFERRED, DISPLAY_SYNONYM and DISPLAY_PROPERTY read the preferred term, the
        // first fetched synonym, and the first property of displayProp. DISPLAY_NAME, any other
        // value, or a missing or empty result falls back to the concept name.
        switch (config.displayType) {
            case TreeConfigOption.DISPLAY_PREFERRED: {
                Synonym syn = con.getFetchedPreferredTerm();
                if (syn != null) {
                    name = syn.getTerm().getName();
                }
                break;
            }
            case TreeConfigOption.DISPLAY_SYNONYM: {
                Synonym[] syns = con.getFetchedSynonyms();
                if (syns.length > 0) {
                    name = syns[0].getTerm().getName();
                }
                break;
            }
            case TreeConfigOption.DISPLAY_PROPERTY: {
                DTSProperty[] props = con.getFetchedProperties();
                for (int i=0; i<props.length; i++) {
                    if (props[i].getPropertyType().equals(config.displayProp)) {
                        name = props[i].getValue();
                        break;
                    }
                }
                break;
            }
        }
        if (name == null || name.equals("")) {
            name = con.getName();
        }

        return name;
    }

    /**
     * Get the sort object for the specified concept (using the
     * fetched attributes of the concept)
     * @param con the concept in question
     * @param config the ConfigObj associated with the concept
     * @param displayName the diaplyed text of the concept's node
     * @return the sort object
     */
    private Object getSortObject (DTSConcept con, ConfigObj config,
                                   String displayName) {
        String name = null;
        // Sort type SORT_NAME uses the display name and SORT_PROPERTY the first property of
        // sortProp. Any other value, or an empty result, also uses the display name.
        switch (config.sortType) {
            case TreeConfigOption.SORT_NAME: {
                name = displayName;
                break;
            }
            case TreeConfigOption.SORT_PROPERTY: {
                DTSProperty[] props = con.getFetchedProperties();
                for (int i=0; i<props.length; i++) {
                    if (props[i].getPropertyType().equals(config.sortProp)) {
                        name = props[i].getValue();
                        break;
                    }
                }
                break;
            }
        }
        if (name == null || name.equals("")) {
            name = displayName;
        }

        if (config.alpha) {
            return name;
        } else {
            double number = getNumericHead(name);
            return new Double(number);
        }
    }

    /**
     * Extract the numeric leading part of a string. This method
     * is used to support sorting in a numeric order.
     * @param text the string from which to obtain the numeric value
     * @return the value of the leading numeric portion
     */
    private double getNumericHead(String text) {
        int sign = 1;
        double val = 0f;
        int dp = -1;
        double divisor = 1;
        // Worked example: "-12.5kg" gives -12.5, "+7" gives 7, and "abc" or "" gives 0. A sign
        // counts only at index 0. A second '.' only moves the marker, so "1.2.3" gives 1.23.
        for (int i=0; i<text.length(); i++) {
            char ch = text.charAt(i);
            if (i==0) {
                if (ch == '+') {
                    continue;
                } else if (ch == '-') {
                    sign = -1;
                    continue;
                }
            }

            if (ch == '.') {
                dp = i;
            } else if (Character.isDigit(ch)) {
                if (dp < 0) { // whole part
                    val = (val * 10) + ch - '0';
                } else {
                    // decimal part
                    divisor *= 10;
                    val = val + ((ch - '0') / divisor);
                }
            } else {
                break;
            }
        }

        // A lone "-" returns -0.0, which Double.compareTo orders before 0.0.
        return sign * val;
    }

    /**
     * Obtain a transferable list for the selected nodes
     * @param node the initial node to be selected
     * @return the transferable list
     */
    @Override public Transferable getSelPathTransferable(ApelTreeNode node) {
        return super.getSelPathTransferable(node);
    }

    /**
     * Instance initializers run before the constructor body, so this map exists when the
     * constructor calls buildNodeConfigMap.
     */
    HashMap<Integer, ConfigObj> configMap = new HashMap<Integer, ConfigObj>();

    /**
     * Build a map of ConfigObjs for all namespaces known
     * to the system
     */
    private void buildNodeConfigMap() {
        try {
            LoggerForListeners.get().debug("Doing buildNodeConfigMap");
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            LoggerForListeners.get().debug("Finishing buildNodeConfigMap");

            for(Namespace namespace : namespaces){
                int id = namespace.getId() ;
                TreeConfigOption treeOpt ;
                // A namespace whose options fail to load is reported and gets default options, so
                // one namespace's failure does not stop the rest.
                try {
                  treeOpt = TreeConfigOption.getOptionForNamespace(id);
                } catch (Exception e) {
                    e.printStackTrace();
                    BeanContext.handleException(MessageFormat.format(CONFIG_SPACE_ERROR,
                            new Object[] {namespace.getName()}), ERROR_TITLE, e, parent);
                    treeOpt = new TreeConfigOption();
                }
                ConfigObj obj = getConfigObject(treeOpt);
                configMap.put(new Integer(id),obj);
            }
        } catch (Exception e) {
            BeanContext.handleException(CONFIG_ERROR, ERROR_TITLE, e, parent);
        }
        LoggerForListeners.get().debug("Done with buildNodeConfigMap");
    }

    /**
     * Per-namespace display and sort settings. casd is null when nothing beyond the concept name
     * has to be fetched.
     */
    private class ConfigObj {
        ConceptAttributeSetDescriptor casd;
        int displayType;
        int sortType;
        boolean alpha;
        DTSPropertyType displayProp;
        DTSPropertyType sortProp;
        Comparator comparator;

        ConfigObj() {
            super();
        }

        @Override
        public String toString() {
            return "displayType=" +displayType +
                   " sortType=" +sortType +
                   " alpha=" +alpha +
                   " displayProp='" +displayProp +
                   "' sortProp='" +sortProp +
                   "' comparator=" +comparator;
        }
    }

    private ConfigObj getConfigObject (Namespace space) {
        ConfigObj obj = new ConfigObj();
        // A null namespace gets a default ConfigObj that is not cached and has no casd and no
        // comparator.
        if (space != null) {
            Integer key = new Integer(space.getId());
            // A namespace not seen when the map was built gets its config built and cached on
            // first use.
            if (!configMap.containsKey(key)) {
                TreeConfigOption treeOpt;
                try {
                    treeOpt = TreeConfigOption.getOptionForNamespace(key);
                } catch (Exception e) {
                    e.printStackTrace();
                    BeanContext.handleException(MessageFormat.format(CONFIG_SPACE_ERROR,
                            new Object[] {space.getName()}), ERROR_TITLE, e, parent);
                    treeOpt = new TreeConfigOption();
                }
                configMap.put(key,getConfigObject(treeOpt));
            }
            obj = configMap.get(key);
            // The cached ConfigObj is shared across calls, so its casd date is reset to this
            // namespace's date each time it is fetched.
            if (obj.casd != null)
                obj.casd.setSnapshotDate(getConfigDate(space));
        }
        return obj;
    }

    private Date getConfigDate(Namespace space) {
        Date date = getSnapshotDate();
        // A local namespace whose version at the snapshot date is the working version is queried
        // without a date, as is every namespace when the tree has none. Every other namespace uses
        // the tree's snapshot date unchanged.
        if (date != null && space.isLocal()) {
            ContentVersion version = VersionSelectPanel.getNamespaceVersionForDate(
                    space.getId(), date);
            if (version.isWorkingVersion()) {
                date = null;// for working version, don't snapshot date
            }
        }
        return date;
    }

    /**
     * Turns a namespace's tree options into a ConfigObj: which attributes to fetch, the display
     * and sort rules, and the comparator.
     */
    private ConfigObj getConfigObject(TreeConfigOption treeOpt) {
        boolean defaultDisplay = false;
        boolean defaultSort = false;
        ConfigObj config = new ConfigObj();
        ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor("config");
        casd.setSnapshotDate(null);

        config.displayType = treeOpt.getDisplayType();
        switch (config.displayType) {
            case TreeConfigOption.DISPLAY_NAME: {
                defaultDisplay = true;
                break;
            }
            case TreeConfigOption.DISPLAY_PREFERRED: {
                casd.setAllSynonymTypes(true);
                break;
            }
            case TreeConfigOption.DISPLAY_SYNONYM: {
                AssociationType atype = treeOpt.getDisplaySynonymType();
                if (atype != null) {
                    casd.addSynonymType(atype);
                }
                break;
            }
            case TreeConfigOption.DISPLAY_PROPERTY: {
                DTSPropertyType ptype = treeOpt.getDisplayPropertyType();
                if (ptype != null) {
                    casd.addPropertyType(ptype);
                    config.displayProp = ptype;
                }
                break;
            }
        }

        config.sortType = treeOpt.getSortType();
        switch (config.sortType) {
            case TreeConfigOption.SORT_NAME: {
                defaultSort = true;
                break;
            }
            case TreeConfigOption.SORT_PROPERTY: {
                DTSPropertyType ptype = treeOpt.getSortPropertyType();
                if (ptype != null) {
                    casd.addPropertyType(ptype);
                    config.sortProp = ptype;
                }
                break;
            }
        }

        // With both default display and default sort the concept name is enough, so casd is
        // dropped and buildNodes skips the extra fetch. Any other combination keeps casd, even
        // when the requested synonym or property type was null and nothing was added.
        if (defaultDisplay && defaultSort) { // no need for atypes
            casd = null;
        }
        config.casd = casd;

        config.alpha = treeOpt.getIsAlphaOrder();
        if (treeOpt.getIsAlphaOrder()) {
            config.comparator = new ConceptAlphaComparator(treeOpt.getIsAscending());
        } else {
            config.comparator = new ConceptNumericComparator(treeOpt.getIsAscending());
        }

        return config;
    }

    /**
     * Orders nodes by their String sort key, ignoring case.
     */
    private class ConceptAlphaComparator implements Comparator<ApelTreeNode> {
        boolean isAscending;
        public ConceptAlphaComparator(boolean isAscending) {
            this.isAscending = isAscending;
        }
        @Override
        public int compare(ApelTreeNode nodeA, ApelTreeNode nodeB) {
            int comp;
            if (isAscending) {
                comp = ((String)nodeA.getUserObject2()).compareToIgnoreCase((String)nodeB.getUserObject2());
                if (comp == 0) {
                    // Equal keys fall back to the label, ignoring case. Descending order swaps
                    // both comparisons.
                    comp = nodeA.getLabel().compareToIgnoreCase(nodeB.getLabel());
                }
            } else {
                comp = ((String)nodeB.getUserObject2()).compareToIgnoreCase((String)nodeA.getUserObject2());
                if (comp == 0) {
                    comp = nodeB.getLabel().compareToIgnoreCase(nodeA.getLabel());
                }
            }
            return comp;
        }
    }

    private class ConceptNumericComparator implements Comparator<ApelTreeNode> {
        boolean isAscending;
        public ConceptNumericComparator(boolean isAscending) {
            this.isAscending = isAscending;
        }
        @Override
        public int compare(ApelTreeNode nodeA, ApelTreeNode nodeB) {
            int comp;
            if (isAscending) {
                // Equal numbers fall back to the label. Text with no leading number scores 0, so
                // such nodes sort among themselves by label.
                comp = ((Double)nodeA.getUserObject2()).compareTo((Double)nodeB.getUserObject2());
                if (comp == 0) {
                    comp = nodeA.getLabel().compareToIgnoreCase(nodeB.getLabel());
                }
            } else {
                comp = ((Double)nodeB.getUserObject2()).compareTo((Double)nodeA.getUserObject2());
                if (comp == 0) {
                    comp = nodeB.getLabel().compareToIgnoreCase(nodeA.getLabel());
                }
            }
            return comp;
        }
    }

    private ApelTreeNode buildNode(Object nodeObject,
            String label,
            Color foreColor,
            int nodeImageIdx) {
            return buildNode(nodeObject, label, foreColor, nodeImageIdx, -1);
        }

    
    private ApelTreeNode buildNode(Object nodeObject,
                                   String label,
                                   Color foreColor,
                                   int nodeImageIdx,
                                   int conceptNamespaceId) {
        // A null object, or one that is not a Namespace, ConceptChild or ConceptParent, yields
        // null.
        if (nodeObject == null) {
           return null;
       }
        ApelTreeNode node = null;
        if (nodeObject instanceof Namespace) {
            node = buildNamespaceNode((Namespace)nodeObject);
        } else if (nodeObject instanceof ConceptChild) {
            node = buildChildConceptNode((ConceptChild)nodeObject,
                                         label);
        } else if (nodeObject instanceof ConceptParent) {
            node = buildParentConceptNode((ConceptParent)nodeObject,
                                          label);
        }

        if (node != null) {
            if (nodeObject instanceof DTSConcept) {
                // Inactive concepts always get the inactive color, overriding the requested one.
                if (((DTSConcept)nodeObject).getStatus() !=
                    ItemStatus.ACTIVE) {
                    foreColor = ColorContents.INACTIVE_COLOR;
                }
            }

            node.setForegroundColor(foreColor);
            // Any negative index is stored as -1.
            if (nodeImageIdx >= 0) {
                node.setImageIndex(nodeImageIdx);
            } else {
                node.setImageIndex(-1);
            }
        }

        return node;
    }

    private ApelTreeNode buildNamespaceNode(Namespace space) {
        ApelTreeNode node = new ApelTreeNode(space, this);
        node.setLabel("[" + space.getName() + "]");

        try {
            LoggerForListeners.get().debug("---");
            LoggerForListeners.get().debug("Getting concept child roots from the database for: " +  space.getName());
            // A full root query runs per namespace only to set the leaf flag. If it fails, the
            // flag keeps the node's default.
            DTSConcept[] children = DTSAppManager.getDtsQuery().getNavQuery().getConceptChildRoots(baseCASD, space.getId());
            LoggerForListeners.get().debug("Done getting data from the database");
            node.setIsLeaf(children.length == 0);
        } catch (Exception ex) {
            BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
        }
        return node;
    }

    private ApelTreeNode buildChildConceptNode(ConceptChild child, String label) {
        ApelTreeNode node = new ApelTreeNode(child, this);
        if (child.getHasChildren()) {
            node.setIsLeaf(false);
        } else {
            node.setIsLeaf(true);
        }
        node.setLabel(label);
        node.setItalics(isConceptNodeItalics(child));
        return node;
    }

    private ApelTreeNode buildParentConceptNode(ConceptParent parent, String label) {
        ApelTreeNode node = new ApelTreeNode(parent, this);
        if (parent.getHasParents()) {
            node.setIsLeaf(false);
        } else {
            node.setIsLeaf(true);
        }
        node.setLabel(label);

        node.setItalics(isConceptNodeItalics(parent));
        return node;
    }

    private boolean isConceptNodeItalics(DTSConcept con) {
        Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
        // Concepts from a namespace linked to another are shown in italics.
        return space.getLinkedNamespaceId() > 0;
    }

    private Namespace getNamespaceForNode(ApelTreeNode node) {
        Namespace space = getCurrentNmsp();
        // Identity test. Only the ALL_NAMESPACES instance itself makes the namespace come from the
        // node path; any other current namespace applies to every node.
        if (space != TreeViewer.ALL_NAMESPACES) {
            return space;
        }

        TreeNode[] nodes = node.getPath();
        // When all namespaces are shown, path element 0 is the tree root and element 1 is the
        // namespace node above this node. The node must therefore sit at least one level below the
        // root.
        ApelTreeNode root = (ApelTreeNode)nodes[1];
        Object obj = root.getUserObject();
        return (Namespace)obj;
    }

    public String getParentAssociation() {
        String assnName = BeanContext.getInstance().
                          getApelConfig().getProperty(DEFAULT_ASSOC_PROP);
        // An unset or empty property falls back to DEFAULT_ASSOC_TYPE.
        if( (assnName == null) || (assnName.equals("")))
             {
                 assnName = DEFAULT_ASSOC_TYPE;
             }
        return assnName;
    }

    /**
     * Obtain the list of associataion types for the namespace.
     * @param namespaceId the id of the namespace in question
     * @return the list of associationtypes
     */
    public AssociationType[] getAssociationTypes(int namespaceId) {
        AssociationType[] assocTypes = null;
        try {
            assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().
                    getConceptAssociationTypes(namespaceId);
        } catch (DTSException ex) {
            BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
        }
        return assocTypes;
    }

    /**
     * Obtain the list of associataion types for all namespaces
     * @return the list of associationtypes
     */
    public AssociationType[] getAllAssociationTypes() {
        AssociationType[] assocTypes = null;
        try {
            assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().
                    getAllConceptAssociationTypes();
        } catch (DTSException ex) {
            BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
        }
        return assocTypes;
    }

    /**
     * Lookup and return the specified association type
     * @param assocName the name of the desired association type
     * @param namespaceId the id of the namespace containing the association type
     * @return the associationtype;
     */
    public AssociationType getAssociationType(String assocName,
                                         int namespaceId) {
        if (!assocMap.containsKey(namespaceId)) {
            assocMap.put(namespaceId,new HashMap<String, AssociationType>());
        }
        Map<String, AssociationType> map = assocMap.get(namespaceId);
        if (!map.containsKey(assocName)) {
           try {
               AssociationType assocType = DTSAppManager.getDtsQuery().getAssociationQuery().
                                           findAssociationTypeByName(assocName,
                                                                     namespaceId);
               // A null lookup result is stored too, so containsKey stops further lookups for that
               // name. A failed lookup stores nothing and is retried on the next call.
               map.put(assocName,assocType);
           } catch (DTSException ex) {
               BeanContext.handleException(CONCEPT_ERROR, ERROR_TITLE, ex, parent);
           }
        }
        return map.get(assocName);
    }

    /**
     * The association type to be used in obtaining parents and children
     * @return the currently selected association type
     */
    public AssociationType getAssociationType () {
        return fAssociationType;
    }

    private AssociationType getResolvedAssociationType (DTSConcept con) {
        AssociationType assocType = getAssociationType();
        if (assocType == null) {
            // With no explicit type, the configured parent association is looked up in the
            // concept's own namespace.
            assocType = getAssociationType(parentAssn,con.getNamespaceId());
        }
        return assocType;
    }

    /**
     * Handle any menu selection
     * @param node the node associated with the menu selection
     * @param selNodes a list of  selected nodes
     * @param popupText the text of the selected menu item
     */
    public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes, String popupText) {
        if (popupText.equals(CLICK_TO_EDIT)) {
            toggleClickToEdit();
        } else if (popupText.equals(CONFIG_NAME)){
            // Requires a current namespace; the dialog edits that namespace's options.
            int nsid = getCurrentNmsp().getId();
            TreeConfigPanel configPanel = new TreeConfigPanel(nsid);
            configPanel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // The map is rebuilt first so the refresh that follows sees the new settings.
                    // put replaces entries; it never removes them.
                    buildNodeConfigMap(); //rebuild configMap
                    fireActionEvent(REFRESH_ID,REFRESH_COMMAND);
                 }});
            ApelDlg dlg =
                    BeanContext.getInstance().createDialog(configPanel,
                            TreeConfigPanel.TITLE, 0, 0);
            // Modal, so this call blocks until the dialog closes. The listener above refreshes the
            // tree when the panel fires.
            dlg.setModal(true);
            dlg.showApelDlg();
        } else if (popupText.equals(RELOAD)){
            fireActionEvent(RELOAD_ID,RELOAD_COMMAND);
        }
    }

    private void toggleClickToEdit() {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        // Stores the inverse of the current value. An unset property reads as false, so the first
        // toggle turns it on.
        apelConfig.storeProperty("treeClickToEdit",
                                 new Boolean(!isClickToEdit()).toString());
    }

    public boolean isClickToEdit() {
        ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
        return apelConfig.getBooleanProperty("treeClickToEdit", false);
     }

    /**
     * Get the menu items
     * @param node the node associated with the menu
     * @param selNodes the selected list of nodes
     * @return the list of menu item names
     */
    public String[] getPopupItems(ApelTreeNode node,
                                  ApelTreeNode[] selNodes) {
        Vector<String> v = new Vector<String>();
        // The prefix changes with the current click-to-edit state, so the menu item follows it.
        v.addElement((isClickToEdit() ? "CS&&" : "C&&") + CLICK_TO_EDIT);
        v.addElement(CONFIG_NAME);
        v.addElement(RELOAD);
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    private String[] displayNode(DTSConcept concept) {
        return new String[] {"Name: " + concept.getName(), "Code: " + concept.getCode(), "Id: " + concept.getId()};
    }

    /**
     * Get the tooltip text for the selected node
     * @param node the selected node
     * @return the tool tip text
     */
    @Override
    public String getToolTipText(ApelTreeNode node) {
        String tooltiptext = null;
        if (node != null) {
            Object ob = node.getUserObject();
            if (ob instanceof DTSConcept) {
                DTSConcept concept = (DTSConcept)ob;
                int namespaceId = concept.getNamespaceId();
                Namespace namespace = NamespaceManager.findNamespaceById(namespaceId);
                tooltiptext = "Namespace Name: " + namespace.getName() + " code: " +
                              namespace.getCode() + " id: " + namespace.getId();
            } else if (ob instanceof Namespace) {
                tooltiptext = "Code: " + ((Namespace)ob).getCode() + " id: " +
                              ((Namespace)ob).getId();
            }
        }
        return tooltiptext;
    }

    private static String getDateString(Date date) {
        if (date == null) {
            return "";
        } else {
            return (new SimpleDateFormat(DATE_FORMAT)).format(date);
        }
    }


    EventListenerList listenerList = new EventListenerList();

    public void addActionListener(ActionListener al) {
        listenerList.add(ActionListener.class, al);
    }
    public void removeActionListener(ActionListener al) {
        listenerList.remove(ActionListener.class, al);
    }

    protected void fireActionEvent(int id, String cmd) {
        ActionEvent ae = new ActionEvent(this,id,cmd);
        ActionListener[] listeners =
                listenerList.getListeners(ActionListener.class);

        // Walking backwards notifies the most recently added listener first. The array is a copy,
        // so a listener may remove itself during dispatch.
        for (int i=listeners.length-1; i>=0; i--) {
            listeners[i].actionPerformed(ae);
        }
    }

}
