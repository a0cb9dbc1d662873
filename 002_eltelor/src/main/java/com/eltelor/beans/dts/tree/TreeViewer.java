package com.eltelor.beans.dts.tree;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.apeltree.DefaultApelTreeMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dtstree.AssociationTreeMgr;
import com.eltelor.beans.dts.dtstree.DTSApelTree;
import com.eltelor.beans.dts.dtstree.DtsOntylogTreeMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.SubsetCellRenderer;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.events.ClassifyEvent;
import com.eltelor.dts.client.events.ClassifyListener;
import com.eltelor.dts.client.events.ConceptAttributeChange;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
*  TreeViewer is extension/encapsulation of the Tree Panel used to navigate
*  DTS Ontylog and Non-Ontylog namespaces. It handles combo box operations
*  and the focus concept functionality of the Tree Panel, and also handles
*  namespace, kb types, subsets, and concept related events (they can influence
*  combo box operations.) <p>
*  <br> <b>Object Dependencies</b>:<p>
*
* <pre>
* <b>DTSBasePanel</b>                 (extension/encapsulation)
* fOntylogTreeMgr              &DtsOntylogTreeMgr;
* fNamespaceMgr                &NamespaceManager;
* fAssocTreeMgr                &AssociationTreeMgr;
* fQueryMgr                    &DTSQuery;
* fCurrentNamespace            &Namespace;
* focusConcept                 &DTSConcept;
* conceptTree                  &DTSApelTree;
* lblNamesp                    &JLabel;
* lblViewBy                    &JLabel;
* lblFocusConcept              &JLabel;
* cboFocusConcept              &JCombobox;   (Concept posting/binding point)
* cboViewBy                    &JCombobox;
* cboNamesp                    &JCombobox;
* subsetLbl                    &JLabel;
* subsetCbo                     &JComboBox;      (holds subset entries)
* </pre>
*/
public class TreeViewer extends DTSBasePanel implements TreeSelectionListener, ClassifyListener, ConceptListener, NamespaceListener, KBTypeListener, SubsetListener {
    Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
    Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
    Insets gbInsetL1 = new Insets(0, 6, 0, 0);    // for left pad
    Insets gbInsetL2 = new Insets(2, 4, 0, 2);    // for left pad tight
    Insets gbInsetR1 = new Insets(4, 2, 2, 4);    // for right pad
    Insets gbInsetR2 = new Insets(2, 2, 2, 4);    // for right pad tight
    Insets gbInsetR3 = new Insets(2, 2, 4, 4);    // for right pad
    Insets gbInsetB1 = new Insets(2, 4, 4, 4);    // for bottom pad
    Border myTreeBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);


    // = = = = = = = constants = = = = = = = = = =
    // concept tree view type
    private static final int ONTYLOG_TREE_VIEW = 0;
    private static final int ASSOC_TREE_VIEW = 1;

    // defines concept tree views for Ontylog namespaces
    private static final String ONTYLOG_TREE_VIEW_STR = "Superconcepts / Subconcepts";
    private static final String SUBSET_HIERARCHY_VIEW_STR = "Subset Hierarchy";


    // = = = = = = = members = = = = = = = = = =

    private DTSQuery fQueryMgr = DTSAppManager.getQuery();

    private NamespaceManager fNamespaceMgr = null;

    private DtsOntylogTreeMgr fOntylogTreeMgr = null;

    private AssociationTreeMgr fAssocTreeMgr = null;

    private Namespace fCurrentNamespace = null;

    private DTSConcept fLastConcept = null;

    private DTSConcept focusConcept = null;

    // Widgets.
    private DTSApelTree conceptTree = null;

    private javax.swing.JLabel lblNamesp;

    private javax.swing.JComboBox cboNamesp;

    private javax.swing.JLabel lblViewBy;

    private javax.swing.JComboBox cboViewBy;

    private javax.swing.JLabel lblFocusConcept;

    private javax.swing.JComboBox cboFocusConcept;

    // holds current concept tree view type
    private int fTreeViewType = ONTYLOG_TREE_VIEW;

    /**
     * True between a handled connection open and the matching close.
     */
    private boolean isTreeConfigurated = false;

    private boolean fSortByCode = false;

    private boolean fClickToEdit = false;

    /**
     * Set when the focus concept is deleted; the next blank selection in the focus combo rebuilds
     * the whole tree.
     */
    private boolean focusConDeleted = false;

    /**
     * Track whether the two fixed Ontylog views are currently in the View Axis combo; non-Ontylog
     * namespaces remove them.
     */
    private boolean ontylogViewExist = true;
    private boolean subsetHierarchyViewExist = true;

    /**
     * True while the blank placeholder should be removed on the next drop.
     */
    private boolean removeBlankFocusCon = true;
    private String blankString = " ";

    // controls display of subset combo box
    private javax.swing.JLabel subsetLbl;
    private javax.swing.JComboBox subsetCbo;

    /**
     * Scratch flag set by the setUI methods and read by handleNamespaceChange to show or hide the
     * focus concept row.
     */
    private boolean showFocusConcept = false;

    // = = = = = = = = = Constructors = = = = = = = = = = = =

    /**
    *  Instantiates a TreeViewer.
    */
    public TreeViewer() {
        // Construct the components.
        super();
        try {
            initialize();
        }
        catch(Exception e) {
            // A failed build is logged and reported rather than thrown, so the panel may be left
            // only partly built.
            Categories.ui().error("Exception in TreeViewer Constructor.", e);
            ApelApp.showErrorMsg("Error: Cannot load Tree Panel.", this);
        }
    }

    // = = = = = = = = = UI Methods = = = = = = = = =

    // initialize UI for the TreeViewer
    void initialize() throws Exception {
        setName("Concept Tree");
        setPreferredSize(new Dimension(360, 600));
        setLayout(new GridBagLayout());

        // Rows 0 to 3 hold the label/combo pairs; only the tree in row 4 spans both columns and
        // takes the extra vertical space.
        add(getNamespaceLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        add(getNamespaceCbo(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR1, 0, 0));
        add(getViewByLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, gbInsetL1, 4, 2));
        add(getViewByCbo(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        add(getFocusConceptLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        add(getFocusConceptCbo(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        add(getSubsetLbl(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        add(getSubsetCbo(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        add(getConceptTree(), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, gbInsetB1, 4, 4));

        // register the JTree for dragging operations
        getConceptTree().registerForDrag();
        // register only the FocusConcept JComboBox for dropping
        registerDropComponent(getFocusConceptCbo(), this);
        // register the FocusConcept JComboBox for dragging
        registerDragComponent(getFocusConceptCbo(), this, this);
    }  // end method

    private javax.swing.JLabel getNamespaceLabel() {
        if(lblNamesp == null) {
            lblNamesp = new javax.swing.JLabel();
            lblNamesp.setText("Namespace:");
            lblNamesp.setFont(myBoldFont);
            lblNamesp.setLabelFor(getNamespaceCbo());
        }
        return lblNamesp;
    }  // end method

    private javax.swing.JComboBox getNamespaceCbo() {
        if(cboNamesp == null) {
            cboNamesp = new javax.swing.JComboBox();
            cboNamesp.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    handleNmspCboItemStateChanged(evt);
                }
            });
        }
        return cboNamesp;
    }  // end method

    private javax.swing.JLabel getViewByLabel() {
        if(lblViewBy == null) {
            lblViewBy = new javax.swing.JLabel();
            lblViewBy.setText("View Axis:");
            lblViewBy.setFont(myBoldFont);
            lblViewBy.setLabelFor(getViewByCbo());
        }
        return lblViewBy;
    }  // end method

    private javax.swing.JComboBox getViewByCbo() {
        if(cboViewBy == null) {
            cboViewBy = new javax.swing.JComboBox();

            cboViewBy.addItem(ONTYLOG_TREE_VIEW_STR);
            cboViewBy.addItem(SUBSET_HIERARCHY_VIEW_STR);
            cboViewBy.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    handleViewByCboItemStateChanged(evt);
                }
            });
        }
        return cboViewBy;
    }  // end method

    private javax.swing.JLabel getFocusConceptLabel() {
        if(lblFocusConcept == null) {
            lblFocusConcept = new javax.swing.JLabel();
            lblFocusConcept.setText("Focus Concept:");
            lblFocusConcept.setFont(myBoldFont);
            lblFocusConcept.setVisible(false);
            // false = initialized with superconcept tree view
        }
        return lblFocusConcept;
    }  // end method

    private javax.swing.JComboBox getFocusConceptCbo() {
        if(cboFocusConcept == null) {
            cboFocusConcept = new javax.swing.JComboBox();
            cboFocusConcept.setEditable(false);
            cboFocusConcept.setVisible(false);
            // false = initialized with superconcept tree view
            cboFocusConcept.addItem(blankString);
            cboFocusConcept.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    handleFocusConCboItemsStateChanged(evt);
                }
            });
        }
        return cboFocusConcept;
    }  // end method

    private javax.swing.JLabel getSubsetLbl() {
        if(subsetLbl == null) {
            subsetLbl = new javax.swing.JLabel("Subset:");
            subsetLbl.setFont(myBoldFont);
            subsetLbl.setVisible(true);
        }
        return subsetLbl;
    }  // end method

    private javax.swing.JComboBox getSubsetCbo() {
        if(subsetCbo == null) {
            subsetCbo = new javax.swing.JComboBox();
            subsetCbo.setEditable(false);
            subsetCbo.setVisible(true);
            subsetCbo.addItem(blankString);
            subsetCbo.setRenderer(new SubsetCellRenderer());
            subsetCbo.setForeground(ColorContents.SUBSET_COLOR);
            subsetCbo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    subsetCbo_itemStateChanged(evt);
                }
            });
        }
        return subsetCbo;
    }  // end method

    private void subsetCbo_itemStateChanged(ItemEvent evt) {
        // A selection change also fires a DESELECTED event for the old item; acting only on
        // SELECTED refreshes the tree once.
        if(evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        // loads concept tree using new selected subset
        // null value in subset is OK; tree methods take this as signal
        // to get non-subset tree nodes
        Subset subset = null;
        Object so = getSubsetCbo().getSelectedItem();
        // The blank entry is a String, so it leaves subset null and the tree shows nodes without a
        // subset filter.
        if(so instanceof SubsetEntry) {
            subset = ((SubsetEntry)so).getSubset();
        }
        refreshTreeForSubset(subset);
    }  // end method

    // returns tree to non-subset state if subSet input == null
    private void refreshTreeForSubset(Subset subset) {
        // Precondition: a current namespace is set. For Ontylog namespaces the tree is rebuilt
        // only when the Subset Hierarchy view is showing. For other namespaces only the
        // association manager's subset is changed and the tree is not reset here.
        if(fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)
           ||
           fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            fOntylogTreeMgr.setSubsetItem(subset);

            Object treeViewType = getViewByCbo().getSelectedItem();
            if(SUBSET_HIERARCHY_VIEW_STR.equals(treeViewType)) {
                getConceptTree().setTreeManager(fOntylogTreeMgr);
            }
        }
        else {
            // set subset name on AssociationTreeMgr
            fAssocTreeMgr.setSubsetItem(subset);
        }
    }  // end method

    /**
    *  Return the conceptTree property value.
    *
    *@return DTSApelTree
    */
    public DTSApelTree getConceptTree() {

        if(conceptTree == null) {
            try {
                conceptTree = new DTSApelTree(1);
                conceptTree.setName("ConceptTreeTabPanel");
                conceptTree.setShowRootsCombo(false);
                conceptTree.setToolTipText("Concept tree navigator");
                conceptTree.setShowConnectingLines(true);
                conceptTree.setPreferredSize(new Dimension(350, 480));
                conceptTree.setTreeManager(new DefaultApelTreeMgr());
                conceptTree.setTreeViewShowsRootHandles(true);
                conceptTree.setBorder(myTreeBorder);
                conceptTree.addTreeSelectionListener(this);
            }
            catch(Throwable t) {
                Categories.uiController().error("Exception calling getConceptTree()", t);
            }
        }
        return conceptTree;
    }  // end method

    // = = = = = = = = = Public Methods = = = = = = = = = = = =

    /**
    *  Configures the tree viewer data.
    */
    public void configure() {
        configureTree();
    }  // end method

    public void configureTree() {
        // Configuration needs an open knowledge base; without it this throws instead of building
        // empty managers.
        if(fQueryMgr.isOpen() == false) {
            throw new RuntimeException("Cannot configure the tree when the KB is not available.");
        }

        NamespaceManager ns = NamespaceManager.getInstance();

        // create an ONTYLOG tree
        DtsOntylogTreeMgr otn = new DtsOntylogTreeMgr(fQueryMgr.getNavQuery(),
                fQueryMgr.getAssociationQuery()
                );
        otn.setNamespaceMgr(ns);
        otn.setTreeViewer(this);
        setOntylogTreeManager(otn);

        AssociationTreeMgr asnTreeMgr = new AssociationTreeMgr(fQueryMgr.getAssociationQuery(),
                fQueryMgr.getNavQuery()
                );
        asnTreeMgr.setNamespaceMgr(ns);
        asnTreeMgr.setTreeViewer(this);
        setAssocTreeManager(asnTreeMgr);


        // Both tree managers must exist first: loadViewByContent reads the association manager's
        // types. setNamespaceManager loads namespaces and can trigger handleNamespaceChange, which
        // uses both managers.
        loadViewByContent();

        setNamespaceManager(ns);

        // Check the Apel configuration for the desired tree/folder structure
        ApelConfig config = BeanContext.getInstance().getApelConfig();
        String treeViewDesc = config.getProperty("treeView");
        String clickToEditAsString = config.getProperty("clickToEdit");

        // Without a "treeView" property the Ontylog tree uses "classic" mode.
        if((treeViewDesc != null)) {
            getOntylogTreeManager().setTreeViewMode(treeViewDesc);
        }
        else {
            getOntylogTreeManager().setTreeViewMode("classic");
        }

        if(clickToEditAsString != null) {
            // Only the exact value "true" turns click-to-edit on; any other value or a missing
            // property leaves it off.
            setClickToEdit(clickToEditAsString.equals("true") ? true : false);
        }
        else {
            setClickToEdit(false);
        }
    }  // end method

    /**
    *  Set Every JComboBoxes and the Tree to its initial state for Connection
    *  Close notification or to populate the combo box with new Namespace Data.
    */
    public void clearTree() {
        // set all combos to initial state
        conceptTree = null;
        // Nulling the fields makes the lazy getters build fresh widgets and managers in
        // initialize. The subset label and combo are not nulled, so the same instances are added
        // again.
        lblNamesp = null;
        cboNamesp = null;
        lblViewBy = null;
        cboViewBy = null;
        lblFocusConcept = null;
        cboFocusConcept = null;
        fNamespaceMgr = null;
        fOntylogTreeMgr = null;
        fAssocTreeMgr = null;

        removeAll();
        // Both fixed views are marked present so the next loadViewByContent inserts them again.
        ontylogViewExist = true;
        subsetHierarchyViewExist = true;

        try {
            initialize();
        }
        catch(Exception t) {
            Categories.uiController().error("Exception calling clearTree()", t);
            ApelApp.showErrorMsg("Exception during cleaning Tree Panel.", this);
        }
    }  // end method

    // = = = = = = = = =  setter and getter methods  = = = = = = = = = = =

    public void setNamespaceManager(NamespaceManager nsMgr) {
        fNamespaceMgr = nsMgr;
        loadNamespaces();
    }  // end method

    public void setOntylogTreeManager(DtsOntylogTreeMgr theOntTreeMgr) {
        fOntylogTreeMgr = theOntTreeMgr;
    }  // end method

    public DtsOntylogTreeMgr getOntylogTreeManager() {
        return fOntylogTreeMgr;
    }  // end method

    public void setAssocTreeManager(AssociationTreeMgr theAssocTreeMgr) {
        fAssocTreeMgr = theAssocTreeMgr;
    }  // end method

    public AssociationTreeMgr getAssocTreeManager() {
        return fAssocTreeMgr;
    }  // end method

    // = = = = = = = =  combo box methods  = = = = = = = = = =

    private void loadNamespaces() {
        try {
            if(fNamespaceMgr == null) {
                return;
            }

            // gets current namespaces
            Namespace[] namespaces = fNamespaceMgr.getNamespaces();

            Object current = getNamespaceCbo().getSelectedItem();
            NamespaceEntry currentSelected = null;
            HashMap namespaceMap = new HashMap();
            NamespaceEntry[] entries = new NamespaceEntry[namespaces.length];

            for(int i = 0; i < namespaces.length; i++) {
                Namespace namespace = namespaces[i];
                namespaceMap.put(new Integer(namespace.getId()), namespace);
                entries[i] = new NamespaceEntry(namespace);

                /*
                * If not already found - check if we should be selected value
                */
                if((currentSelected == null) && (entries[i].equals(current))) {
                    currentSelected = entries[i];
                }
            }

            // Links are resolved in a second pass because a linked namespace can appear later in
            // the array than the namespace pointing to it. A nsid of -1 means there is no link.
            for(int i = 0; i < entries.length; i++) {
                NamespaceEntry entry = entries[i];
                int nsid = entry.getNamespace().getLinkedNamespaceId();

                if(nsid != -1) {
                    entry.setLinkedNamespace((Namespace)namespaceMap.get(new Integer(nsid)));
                }
            }

            Arrays.sort(entries);
            DefaultComboBoxModel model = new DefaultComboBoxModel(entries);

            // Preselecting on the model before setModel keeps the previous namespace selected
            // without an item event, so reloading the list does not rebuild the tree.
            if((current != null) && (current.equals(currentSelected))) {
                model.setSelectedItem(currentSelected);
            }
            getNamespaceCbo().setModel(model);
            if(current != null) {
                // The previous namespace is gone from the list; the new model selects its first
                // entry without an item event, so the namespace change is applied here directly.
                if(!current.equals(currentSelected)) {
                    handleNamespaceChange();
                }
            }
            else {
                // Installing a new model does not go through the item listener, so on the first
                // load nothing selected the default first entry. The namespace change is applied
                // here directly.
                handleNamespaceChange();
            }
        }
        catch(DTSException e) {
            BeanContext.handleException("Exception in TreeViewer.loadNamespaces()", e);
        }
    }  // end method

    /**
    *  Empty Namespace combo box and sets Current Namespace to null.
    */
    public void clearNamespaceCombo() {
        getNamespaceCbo().removeAllItems();
        fCurrentNamespace = null;
    }  // end method

    private void loadViewByContent() {

        // gets current association types
        AssociationType[] types = getAssocTreeManager().getAllAssociationTypes();
        Object current = getViewByCbo().getSelectedItem();
        Object currentSelected = null;

        // A fixed String view stays selected as is, since the fixed entries are re-inserted below.
        if(current instanceof String) {
            currentSelected = current;
        }

        AssociationTypeEntry[] entries = new AssociationTypeEntry[types.length];
        for(int i = 0; i < types.length; i++) {
            entries[i] = new AssociationTypeEntry(types[i]);

            /*
            * If not already found - check if we should be selected value
            */
            if((currentSelected == null) && (entries[i].equals(current))) {
                currentSelected = entries[i];
            }
        }

        Arrays.sort(entries);
        DefaultComboBoxModel model = new DefaultComboBoxModel(entries);

        // add entry for SUBSET_HIERARCHY only if exists
        if(subsetHierarchyViewExist == true) {
            // Insertion order matters: Subset Hierarchy goes in at index 0 first, then Ontylog at
            // index 0 pushes it to 1. setUIForOntylogTree relies on this layout (Ontylog at 0,
            // Subset Hierarchy at 1, sorted association types after) when it re-inserts the
            // entries.
            model.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 0); // above assoc types
        }

        // add entry for ONTYLOG only if exists
        if(ontylogViewExist == true) {
            model.insertElementAt(ONTYLOG_TREE_VIEW_STR, 0); // above all other entries
        }

        // Same reselect pattern as loadNamespaces: preselect on the model when the previous entry
        // still exists, otherwise select through the combo.
        if((current != null) && (current.equals(currentSelected))) {
            model.setSelectedItem(currentSelected);
        }

        getViewByCbo().setModel(model);

        if((current != null) && (!current.equals(currentSelected))) {
            getViewByCbo().setSelectedItem(null);
            if(getViewByCbo().getItemCount() > 0) {
                getViewByCbo().setSelectedIndex(0);
            }
        }
    }  // end method

    // = = = = = = = =  listener methods  = = = = = = = = = =

    // stateChanged handler for namespace comboBox
    private void handleNmspCboItemStateChanged(ItemEvent evt) {
        if(evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        handleNamespaceChange();
    }  // end method

    private void handleNamespaceChange() {
        NamespaceEntry newNS = (NamespaceEntry)getNamespaceCbo().getSelectedItem();
        if(newNS == null) {
            return;
        }

        // reset focus concept
        getFocusConceptCbo().removeAllItems();

        fCurrentNamespace = (Namespace)newNS.getNamespace();
        fNamespaceMgr.setCurrentNamespace(fCurrentNamespace);
        if(fCurrentNamespace != null) {
            // Default is hidden; setUIForOntylogTree and setUIForAssocTree set showFocusConcept to
            // true when the association view is shown.
            showFocusConcept = false;

            if(fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)
               ||
               fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                setUIForOntylogTree();
            }
            else {
                // sets tree to superconcept-view; sets root conceptname to current namespace root
                setUIForAssocTree(fCurrentNamespace.getId());
            }
        }

        getFocusConceptLabel().setVisible(showFocusConcept);
        getFocusConceptCbo().setVisible(showFocusConcept);

        // clears subset from tree manager
        fOntylogTreeMgr.setSubsetItem(null);
        fAssocTreeMgr.setSubsetItem(null);

        loadSubsetCbo();
    }  // end method

    // loads all subsets for current namespace
    private void loadSubsetCbo() {
        try {
            // The subset combo field is read directly; initialize must have created it through
            // getSubsetCbo.
            Object current = subsetCbo.getSelectedItem();
            Object currentSelected = null;
            Subset[] subsets = new Subset[0];

            // gets current subsets
            if(fCurrentNamespace != null) {
                SubsetQuery sQuery = DTSAppManager.getQuery().getSubsetQuery();

                // tell query searching in this namespace
                DataTypeFilter filter = new DataTypeFilter();
                filter.setFilterBy("Namespace");
                filter.setNamespaceId(fCurrentNamespace.getId());

                subsets = sQuery.find(filter, SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
            }

            SubsetEntry[] subsetEntries = new SubsetEntry[subsets.length];
            for(int i = 0; i < subsets.length; i++) {
                subsetEntries[i] = new SubsetEntry(subsets[i]);

                /*
                * If not already found - check if we should be selected value
                */
                if((currentSelected == null) && (subsetEntries[i].equals(current))) {
                    currentSelected = subsetEntries[i];
                }
            }

            // if the previous selection was not found - set current selection to blank
            if(currentSelected == null) {
                // A previous subset that no longer exists falls back to the blank entry.
                currentSelected = blankString;
            }

            Arrays.sort(subsetEntries);
            DefaultComboBoxModel model = new DefaultComboBoxModel(subsetEntries);

            // adds blank entry for null selection
            model.insertElementAt(blankString, 0);

            if((current != null) && (current.equals(currentSelected))) {
                model.setSelectedItem(currentSelected);
            }
            subsetCbo.setModel(model);

            // handler for subset Cbo .  If current value == null, set its value to Blank.
            if(current != null) {
                if(!current.equals(currentSelected)) {
                    subsetCbo.setSelectedItem(currentSelected);
                }
            }
            else {
                // Selecting blank fires the subset listener, which clears the subset on the tree
                // managers.
                subsetCbo.setSelectedItem(blankString);
            }
        }
        catch(DTSException e) {
            Categories.uiView().error("Error finding subsets for namespace " + fCurrentNamespace.getId(), e);
        }
    }  // end method

    // sets/initializes the UIs/trees for ontylog namespaces
    private void setUIForOntylogTree() {
        // first add ontylog combo box entries if they were removed by setUIForAssocTree()
        if(ontylogViewExist == false) {
            // Selecting index 0 fires the View Axis listener, which switches the tree to the
            // Ontylog manager. fCurrentNamespace is already set by the caller, so the listener
            // does not return early.
            getViewByCbo().insertItemAt(ONTYLOG_TREE_VIEW_STR, 0);
            getViewByCbo().setSelectedIndex(0);

            ontylogViewExist = true;
        }

        if(subsetHierarchyViewExist == false) {
            // Index 1 assumes the Ontylog view sits at index 0, which the block above guarantees.
            getViewByCbo().insertItemAt(SUBSET_HIERARCHY_VIEW_STR, 1);
            subsetHierarchyViewExist = true;
        }

        // gets the currently selected view
        Object curOntViewType = getViewByCbo().getSelectedItem();

        // set tree view mode
        if(curOntViewType.equals(ONTYLOG_TREE_VIEW_STR)
           ||
           curOntViewType.equals(SUBSET_HIERARCHY_VIEW_STR)) {
            setTreeViewType(ONTYLOG_TREE_VIEW);
            getOntylogTreeManager().setCurrentNmsp(fCurrentNamespace);
            if(curOntViewType.equals(SUBSET_HIERARCHY_VIEW_STR)) {
                fOntylogTreeMgr.setSubsetHierarchyView(true);
            }
            else {
                fOntylogTreeMgr.setSubsetHierarchyView(false);
            }

            getConceptTree().setTreeManager(fOntylogTreeMgr);

        }
        else {
            setTreeViewType(ASSOC_TREE_VIEW);
            getAssocTreeManager().setTreeRootConceptName(null);
            getAssocTreeManager().setCurrentNmsp(fCurrentNamespace);

            showFocusConcept = true;

            getConceptTree().setTreeManager(fAssocTreeMgr);
        }
    }  // end method

    // sets/initializes the UIs/trees for non-ontylog namespaces
    private void setUIForAssocTree(int namespaceId) {

        Object curOntViewType = getViewByCbo().getSelectedItem();

        // remove both ontylog combo box view selection choices from combo box
        if(ontylogViewExist == true) {

            // Clear the selection before removing the selected fixed view. Otherwise removeItem
            // would move the selection to a neighbouring entry and fire the View Axis listener. If
            // that entry were the other fixed Ontylog view, the listener would throw, because the
            // current namespace is no longer Ontylog.
            if((curOntViewType != null) && (curOntViewType.equals(ONTYLOG_TREE_VIEW_STR))) {
                getViewByCbo().setSelectedItem(null);
            }

            getViewByCbo().removeItem(ONTYLOG_TREE_VIEW_STR);
            ontylogViewExist = false;
        }

        if(subsetHierarchyViewExist == true) {
            if((curOntViewType != null) && (curOntViewType.equals(SUBSET_HIERARCHY_VIEW_STR))) {
                getViewByCbo().setSelectedItem(null);
            }

            getViewByCbo().removeItem(SUBSET_HIERARCHY_VIEW_STR);
            subsetHierarchyViewExist = false;
        }

        setTreeViewType(ASSOC_TREE_VIEW);
        getAssocTreeManager().setCurrentNmsp(fCurrentNamespace);

        // display focus concept label and combo box
        showFocusConcept = true;

        // set association type
        // sets namespace specific parent-of association types
        AssociationType assocType = getAssocTreeManager().getAssociationType("Parent Of", namespaceId);

        getAssocTreeManager().setAssociationType(assocType);

        // Look for the namespace's "Parent Of" type among the View Axis entries. If it is absent,
        // the first entry is selected and the tree shows no focus root.
        int indexToSet = -1;
        int j = getViewByCbo().getItemCount();

        for(int i = 0; i < j; i++) {
            Object o = getViewByCbo().getItemAt(i);

            if(o instanceof AssociationTypeEntry) {
                AssociationType aType = ((AssociationTypeEntry)o).getAssociationType();

                if(aType.equals(assocType)) {
                    indexToSet = i;
                    break;
                }
            }
        }

        if(indexToSet < 0) {
            if(getViewByCbo().getItemCount() > 0) {
                getViewByCbo().setSelectedIndex(0);
            }
            getAssocTreeManager().setTreeRootConceptName(null);
        }
        else {
            // Selecting the entry fires the View Axis listener, which sets the association view
            // and type for that entry.
            getViewByCbo().setSelectedIndex(indexToSet);

            try {
                // creates root concept
                ConceptChild[] roots = fQueryMgr.getNavQuery().getConceptChildRoots(ConceptAttributeSetDescriptor.NO_ATTRIBUTES, namespaceId);

                // else sets treeManager root concept name to null - this would list all namespace concepts in Tree Panel
                if((roots == null) || (roots.length == 0)) {
                    getAssocTreeManager().setTreeRootConceptName(null);
                }
                else {
                    // The first root becomes the focus concept. The focus combo was emptied by
                    // handleNamespaceChange, so this selection always fires its listener.
                    DTSConcept rootCon = roots[0];
                    setFocusConceptCbo(rootCon);
                }
            }
            catch(DTSException e) {
                BeanContext.handleException("Exception in TreeViewer setting UI for Thesaurus NS.", e);
            }
        }
        getConceptTree().setTreeManager(getAssocTreeManager());
    }  // end method

    // stateChanged processing for view by int combo box
    private void handleViewByCboItemStateChanged(ItemEvent evt) {
        if(evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        if(fCurrentNamespace == null) {
            return;
        }

        Object newSel = getViewByCbo().getSelectedItem();

        String newSTxt = null;
        AssociationType newAsnType = null;

        if(newSel == null) {
            return;
        }

        if(newSel instanceof String) {
            newSTxt = (String)newSel;
        }

        if(newSel instanceof AssociationTypeEntry) {
            newAsnType = ((AssociationTypeEntry)newSel).getAssociationType();
            newSTxt = newAsnType.getName();
        }

        boolean focusConVisibility = false;
        int parentId = 0;

        if(newSTxt.equals(ONTYLOG_TREE_VIEW_STR)
           ||
           newSTxt.equals(SUBSET_HIERARCHY_VIEW_STR)) {
            setTreeViewType(ONTYLOG_TREE_VIEW);
            if(fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)
               ||
               fCurrentNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                // tree manager sets all relational nodes or subset nodes properly
                // do nothing but display Superconcept tree

                if(newSTxt.equals(SUBSET_HIERARCHY_VIEW_STR)) {
                    fOntylogTreeMgr.setSubsetHierarchyView(true);
                }
                else {
                    fOntylogTreeMgr.setSubsetHierarchyView(false);
                }

                getOntylogTreeManager().setCurrentNmsp(fCurrentNamespace);
                getConceptTree().setTreeManager(fOntylogTreeMgr);
            }
            else {
                // The fixed Ontylog views are valid only for Ontylog and Ontylog extension
                // namespaces.
                throw new RuntimeException("TreeViewer.handleViewByCboItemStateChanged():" +
                                           "currentNamespace is of invalid Type.");
            }
        }
        else {
            setTreeViewType(ASSOC_TREE_VIEW);
            getConceptTree().setTreeManager(fAssocTreeMgr);

            // A root left over from another namespace would show concepts outside the current one,
            // so it is cleared.
            ApelTreeNode root = getAssocTreeManager().getTreeRoot();

            if(root != null) {
                DTSConcept concept = (DTSConcept)root.getUserObject();

                // if the tree root belongs to a previous namespace, reset the root concept to null
                if(concept.getNamespaceId() != fCurrentNamespace.getId()) {
                    getAssocTreeManager().setTreeRootConceptName(null);
                }
            }

            focusConVisibility = true;
            getAssocTreeManager().setAssociationType(newAsnType);

        }
        // set visibility for focus concept label and Cbo
        getFocusConceptLabel().setVisible(focusConVisibility);
        getFocusConceptCbo().setVisible(focusConVisibility);
    }  // end method

    // stateChanged processing for Focus Concept Cbo
    private void handleFocusConCboItemsStateChanged(ItemEvent evt) {
        if(evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        try {
            Object focusConcept = getFocusConceptCbo().getSelectedItem();

            if(focusConcept == null) {
                return;
            }

            // If user selects blank and the entire namespace is removed from the tree,
            // we must 1) clear the tree; 2) reconfigure the tree in order to display all the top roots.
            if(focusConcept.equals(blankString) && focusConDeleted) {
                focusConDeleted = false;
                clearTree();
                configureTree();
                return;
            }
            // A blank selection in any other case leaves the tree as it is.
            if(focusConcept instanceof DTSConcept == false) {
                return;
            }

            DTSConcept selConcept = (DTSConcept)focusConcept;

            setFocusConcept(selConcept);

        }
        catch(Exception t) {
            BeanContext.handleException("Exception during setting focus concept in Tree.", t);
        }
    }  // end method

    /**
    *  This method displays a Details view of the selected concept in the ConceptTree
    */
    public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
        // Selecting a node opens it for editing only while click-to-edit is on.
        if(isClickToEdit()) {
            javax.swing.tree.TreePath path = getConceptTree().getJTree().getSelectionPath();
            if(path != null) {
                ApelTreeNode node = (ApelTreeNode)path.getLastPathComponent();
                Object o = node.getUserObject();
                try {
                    // displays Details view
                    DtsEditable dts = DtsDnd.getDtsEditableFromDropObject(o, isDetailsPanelInDefinedView());

                    if(dts != null) {
                        BeanContext.getInstance().getAppContext().editDtsEditable(dts);
                    }
                }
                catch(DTSException t) {
                    BeanContext.handleException("Exception in TreeViewer.valueChanged()", t);
                }
            }
        }
    }  // end method

    // if Details Panel is in Definitional View, return true; else false.
    private static boolean isDetailsPanelInDefinedView() {

        return BeanContext.getInstance().getAppContext().isEditingDefinedView();
    }  // end method

    /**
    *  Sets clickToEdit (displays selected concept info in edit-mode) = true (on)
    *  or false(off).
    */
    public void toggleClickToEdit() {
        // The new setting is stored in the configuration so configureTree restores it after a new
        // connection.
        ApelConfig config = (ApelConfig)BeanContext.getInstance().getApelConfig();

        if(isClickToEdit()) {
            fClickToEdit = false;
            config.storeProperty("clickToEdit", "false");
        }
        else {
            fClickToEdit = true;
            config.storeProperty("clickToEdit", "true");
        }
    }  // end method

    protected void setClickToEdit(boolean flag) {
        fClickToEdit = flag;
    }  // end method

    public boolean isClickToEdit() {
        return fClickToEdit;
    }  // end method

    public boolean isSortByCode() {
        return fSortByCode;
    }  // end method

    // sets ONTYLOG_TREE_VIEW or ASSOC_TREE_VIEW
    public void setTreeViewType(int type) {
        fTreeViewType = type;
    }  // end method

    // returns ONTYLOG_TREE_VIEW or ASSOC_TREE_VIEW
    public int getTreeViewType() {
        return fTreeViewType;
    }  // end method

    // displays custom tree view dlg
    public boolean doCustomView() {
        final CustomTreeViewPanel customTreeViewPanel = new CustomTreeViewPanel();
        final ApelDlg ctvd = new ApelDlg(customTreeViewPanel, this, ApelApp.fAppJFrame);
        ctvd.setTitle("Custom Tree View");
        ctvd.setResizable(true);
        ctvd.setSize(500, 350);
        ctvd.setModal(false);
        ctvd.centerInWindow(this);

        // show dialog
        int code = ctvd.showApelDlg();

        // The dialog result is true only when showApelDlg returns 0.
        if(0 == code) {
            return true;
        }

        return false;
    }  // end method

    // = = = = = = = = = dnd (Drag and Drop) methods = = = = = = = = = =

    // = = = = = = = = =   DragSource Implementation = = = = = = = = = =

    // this method is performed when a user starts a drag operation
    // (e.g., dragging a selection from the UI.)
    public void dragGestureRecognized(DragGestureEvent dge) {

        // check what component initiated the drag operation
        if(dge.getComponent() == getFocusConceptCbo()) {
            // retrieve the selected concept
            DTSConcept focusConcept;

            focusConcept = (DTSConcept)getFocusConceptCbo().getSelectedItem();

            // if no concept returned (e.g., nothing is selected in FocusConcept Cbo),
            // do nothing
            if(focusConcept == null) {
                return;
            }

            //begin drag
            Transferable transferable = new ConceptTransferable(focusConcept);

            dge.startDrag(null, transferable);
        }
    }  // end method

    // = = = = = = = = = =   DropTarget Implementation = = = = = = = = = =

    private boolean isDragAcceptable(DropTargetDragEvent evt) {
        // If the flavor is acceptable then allow the drag
        if(evt.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
            return true;
        }
        return false;
    }  // end method

    // set on drag enter; checked when the drop happens
    private boolean dragAcceptable = false;

    // Called when a drag operation begins and the cursor enters the bounds
    // of this component
    public void dragEnter(DropTargetDragEvent evt) {

        if(isDragAcceptable(evt) == false) {
            evt.rejectDrag();
            dragAcceptable = false;
        }
        else {
            dragAcceptable = true;
            // Yellow marks the focus combo as a valid drop target; dragExit and drop restore
            // white.
            getFocusConceptCbo().setBackground(Color.yellow);
            evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
    }  // end method

    // Called when the drag operation leaves the bounds of this component
    public void dragExit(DropTargetEvent evt) {
        getFocusConceptCbo().setBackground(Color.white);
    }  // end method

    // Called when the user lets go of the mouse over this component during a drag
    // operation.
    public void drop(DropTargetDropEvent evt) {
        // dragAcceptable was decided in dragEnter for this drag; a drop of an unsupported flavor
        // is refused here.
        if(!dragAcceptable) {
            evt.rejectDrop();
            return;
        }

        // If we get here, we've got a good flavor
        getFocusConceptCbo().setBackground(Color.white);
        DTSConcept concept = DtsDnd.getDtsConceptFromDropEvent(evt);

        if(concept == null) {
            ApelApp.showWarningMsg("Cannot set the Focus Concept. \nThe item dragged onto the Focus Concept field \nmust be a Concept, Role or Concept Association.",
                                   BeanContext.getInstance().getMainAppFrame()
                                   );
        }
        else {
            setFocusConceptCbo(concept);
        }

        // removes blankString from JComboBox cboFocusCon
        if(removeBlankFocusCon) {
            getFocusConceptCbo().removeItem(blankString);
            removeBlankFocusCon = false;
        }
    }  // end method

    // = = = = = = = = =  dnd (Drag and Drop) utility methods  = = = = = = = = =

    /**
    *  For the given concept, checks that it belongs to the namespace selected
    *  in the namespace Cbo. If it does, adds it to the CboFocusCon and sets
    *  it as the selected item; otherwise displays an error msg dlg.
    *
    *@param concept
    */
    public void setFocusConceptCbo(DTSConcept concept) {
        if(concept == null) {
            return;
        }
        NamespaceEntry ns = (NamespaceEntry)getNamespaceCbo().getSelectedItem();
        // Only concepts from the namespace selected in the namespace combo can become the focus
        // concept.
        if(ns.getNamespace().getId() != concept.getNamespaceId()) {
            ApelApp.showErrorMsg("Can't set Focus Concept; Concept is not in Namespace \n" +
                                 ns.getNamespace().getName() + ".", this);
            return;
        }
        // Re-selecting the current item would fire no item event, so there is nothing to do.
        if(concept.equals(getFocusConceptCbo().getSelectedItem())) {
            return;
        }

        // removes the focus concept, if already in the Focus Concept Combobox
        getFocusConceptCbo().removeItem(concept);
        getFocusConceptCbo().addItem(concept);

        // sets as the selected item
        getFocusConceptCbo().setSelectedItem(concept);
    }  // end method

    /**
    *  For the given DTSConcept, removes it from the CboFocusCon.
    *
    *@param concept
    */
    protected void unsetFocusConceptCbo(DTSConcept concept) {
        getFocusConceptCbo().removeItem(concept);

        // if no more item in the combo box, then add blank entry to it.
        if(getFocusConceptCbo().getItemCount() == 0) {
            // The blank entry is restored so the combo is never empty, and the flag lets the next
            // successful drop remove it again.
            cboFocusConcept.addItem(blankString);
            removeBlankFocusCon = true;
        }
    }  // end method

    /**
    *  Sets the 'selected' DTSConcept as the focus concept.
    *
    *@param concept
    */
    public void setFocusConcept(DTSConcept concept) {
        focusConcept = concept;

        // sets cursor
        ApelApp.setCursor(getConceptTree(), Cursor.WAIT_CURSOR);

        fAssocTreeMgr.setTreeType(0);
        fAssocTreeMgr.setTreeRootConceptName(concept);

        Object newSel = getViewByCbo().getSelectedItem();

        AssociationType newAsnType = null;

        // The association type is applied only when an association entry is selected in View Axis;
        // otherwise the manager keeps its previous type.
        if(newSel instanceof AssociationTypeEntry) {
            newAsnType = ((AssociationTypeEntry)newSel).getAssociationType();
            fAssocTreeMgr.setAssociationType(newAsnType);
        }

        getConceptTree().setTreeManager(fAssocTreeMgr);
        ApelApp.setCursor(getConceptTree(), Cursor.DEFAULT_CURSOR);
    }  // end method

    /**
    *  returns the current focus concept.
    *
    *@return DTSConcept
    */
    public DTSConcept getFocusConcept() {
        return focusConcept;
    }  // end method

    // = = = = = = = =  event handling methods = = = = = = = = = =

    /**
    *  Connection open notification.
    *
    *@param evt
    */
    @Override
    public void connectionOpen(DtsConnectionEvent evt) {
        // The flag keeps repeated open notifications from configuring the tree twice;
        // connectionClose resets it.
        if(isTreeConfigurated == false) {
            configure();
            isTreeConfigurated = true;
        }
    }  // end method

    /**
    *  Connection close notification.
    *
    *@param evt
    */
    @Override
    public void connectionClose(DtsConnectionEvent evt) {
        if(isTreeConfigurated == true) {
            // The combos are emptied before clearTree replaces the widgets.
            clearNamespaceCombo();
            getViewByCbo().removeAllItems();
            subsetCbo.removeAllItems();
            clearTree();
            isTreeConfigurated = false;
        }
    }  // end method

    /**
    *  NamespaceListener methods.<p>
    *
    *@param se
    */
    public void namespaceActionOccurred(final NamespaceEvent se) {
        // Namespace, classify, concept, KB type and subset events are handled later on the Swing
        // event thread. Exceptions there are logged as warnings so one failed event does not stop
        // later ones.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    loadNamespaces();
                    Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
                }
                catch(Exception t) {
                    Categories.ui().warn("Error while processing namespace action", t);
                }
            }
        });
    }  // end method

    /**
    *  ClassifyListener methods.<p>
    *
    *@param evt
    */

    // if a classify event occurs for the current namespace,
    // process the Tree.
    public void classifyActionOccurred(final ClassifyEvent evt) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Only this classify event type for the namespace currently shown rebuilds the
                    // Ontylog tree.
                    if((evt.getClassifyEventType() == ClassifyEvent.CLASSIFY_SUCCESS)
                       &&
                       (fCurrentNamespace != null)
                       &&
                       (fCurrentNamespace.getId() == evt.getNamespaceId())) {
                        setUIForOntylogTree();
                    }
                    Categories.ui().debug("Completed ClassifyListener.classifyActionOccurred()");
                }
                catch(Exception t) {
                    Categories.ui().warn("Error while processing classify action", t);
                }
            }
        });
    }  // end method

    /**
    *  ConceptListener methods.<p>
    *
    *@param evt
    */
    public void conceptNew(ConceptEvent evt) {
        // needed for concept listener API
    }  // end method

    public void conceptModify(ConceptEvent evt) {
        // if ASSOC view selected and a concept modify event
        // involves a concept association between 2 concepts,
        // update that association in the tree
        if(getTreeViewType() == ASSOC_TREE_VIEW) {
            // Process the event to update the navigation tree accordingly
            if(evt.getAttributeChange() == null) {
                return;
            }

            if(evt.getAttributeChange().getAttributeType() != ConceptAttributeChange.ASSOCIATION) {
                return;
            }

            int changeType = evt.getAttributeChange().getChangeType();

            // Change type MODIFY is handled as remove-then-add: the old association is taken out
            // using the old attribute and the new one inserted using the new attribute.
            if(changeType == ConceptAttributeChange.NEW) {
                addAssociationToTree(evt);
            }
            else if(changeType == ConceptAttributeChange.MODIFY) {
                deleteAssociationFromTree(evt);
                addAssociationToTree(evt);
            }
            else if(changeType == ConceptAttributeChange.DELETE) {
                deleteAssociationFromTree(evt);
            }
        }
    }  // end method

    public void conceptDelete(ConceptEvent evt) {
        DTSConcept delConcept = evt.getConcept();

        // if the deleted concept is the Focus Concept, remove it from the FocusCon Cbo
        if(delConcept.equals(focusConcept)) {
            focusConcept = null;

            // removed the focusCon from FocusCon Cbo
            // this case is for ASSOC tree - a root focus concept is used to display this tree
            focusConDeleted = true;
            unsetFocusConceptCbo(delConcept);
            return;
        }

        // if ASSOC view selected and the remaining concept deleted,
        // remove it from the ASSOC tree
        if(getTreeViewType() == ASSOC_TREE_VIEW) {
            DefaultTreeModel model = (DefaultTreeModel)conceptTree.getTreeView().getModel();

            Enumeration trav = ((ApelTreeNode)model.getRoot()).depthFirstEnumeration();

            // gets id of deleted concept
            int id = evt.getConcept().getId();

            ArrayList toRemove = new ArrayList();

            while(trav.hasMoreElements()) {
                ApelTreeNode nextNode = (ApelTreeNode)trav.nextElement();

                DTSConcept tNodeCon = null;

                // gets tNode id
                Object tNodeObj = nextNode.getUserObject();
                if(tNodeObj instanceof DTSConcept) {
                    tNodeCon = (DTSConcept)tNodeObj;
                }

                if(tNodeCon == null) {
                    continue;
                }

                int tNodeID = tNodeCon.getId();

                // Nodes are matched by concept id, not equals. The root node is never removed
                // because it anchors the tree model.
                if(id == tNodeID) {
                    if(nextNode == null) {
                        continue;
                    }

                    if(nextNode.isRoot()) {
                        continue;
                    }

                    // collects the deleted concept TreeNode for removal from the TreeView
                    toRemove.add(nextNode);
                }
            }

            for(int i = 0; i < toRemove.size(); i++) {
                model.removeNodeFromParent((ApelTreeNode)toRemove.get(i));
            }
        }
    }  // end method

    public void conceptActionOccurred(final ConceptEvent evt) {

        // run gui updates in standard swing thread
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    handleConceptAction(evt);
                    Categories.ui().debug("Completed ConceptListener.conceptActionOccurred()");
                }
                catch(Exception t) {
                    Categories.ui().warn("Error while processing concept action", t);
                }
            }
        });
    }  // end method

    // dispatches the concept event by its type
    private void handleConceptAction(ConceptEvent evt) {

        if(evt.getEventType() == ConceptEvent.NEW) {
            conceptNew(evt);
            return;
        }

        else if(evt.getEventType() == ConceptEvent.DELETE) {
            conceptDelete(evt);
            return;
        }
        else if(evt.getEventType() == ConceptEvent.MODIFY) {
            conceptModify(evt);
        }
    }  // end method

    private void addAssociationToTree(ConceptEvent evt) {
        // Process the event to update the navigation tree accordingly
        ConceptAssociation ca = (ConceptAssociation)evt.getAttributeChange().getNewAttribute();
        DefaultTreeModel model = (DefaultTreeModel)conceptTree.getTreeView().getModel();

        // If the association type of the concept association is the
        // association type shown by the tree, add the "to" concept
        // under every non-root node holding the "from" concept.
        if(ca.getAssociationType().equals(getAssocTreeManager().getAssociationType())) {
            // get the concepts involved
            DTSConcept fromCon = ca.getFromConcept();
            DTSConcept toCon = ca.getToConcept();

            Enumeration trav = ((ApelTreeNode)model.getRoot()).depthFirstEnumeration();

            while(trav.hasMoreElements()) {
                ApelTreeNode nextNode = (ApelTreeNode)trav.nextElement();

                // A concept can appear under several parents in the tree, so every non-root
                // occurrence of the "from" concept gets the new child.
                if(nextNode.getUserObject().equals(fromCon)) {
                    // check for the ROOT
                    ApelTreeNode root2Check = (ApelTreeNode)model.getRoot();

                    if(root2Check == nextNode) {
                        continue;
                    }

                    // creates a new tree node with the "toCon"
                    // NavChildContext gets the relational children of the toCon node
                    NavChildContext navCon = null;

                    try {
                        navCon = fQueryMgr.getNavQuery().getNavChildContext(toCon,
                                ConceptAttributeSetDescriptor.NO_ATTRIBUTES,
                                getAssocTreeManager().getAssociationType()
                                );
                    }
                    catch(DTSException e) {
                        Categories.uiView().error("Error while fetching NavChildContext for " + toCon, e);
                    }
                    // If the child context could not be fetched, this occurrence is skipped and
                    // the walk continues.
                    if(navCon == null) {
                        continue;
                    }

                    // creates a ConceptChild object; hasChild is true when toCon has children
                    ConceptChild conChild = new ConceptChild(navCon.getFocus(),
                            (navCon.getChildren().length > 0) ? true : false
                                         );

                    ApelTreeNode newTN = new ApelTreeNode(conChild,
                                                          fAssocTreeMgr,
                                                          (navCon.getChildren().length == 0) ? true : false
                                         );

                    newTN.setAllowsChildren(newTN.isLeaf());
                    newTN.setImageIndex(14);

                    // add the node to the tree
                    nextNode.setAllowsChildren(true);
                    // Allowing children on the parent is required before inserting, or the model
                    // would refuse the new node.
                    addNodeInSortedOrder(model, nextNode, newTN);

                    TreePath tpNewNodeParent = new TreePath(nextNode.getPath());
                    // Expand the parent so the newly added association is visible.
                    conceptTree.getTreeView().expandPath(tpNewNodeParent);
                }
            }
        }
    }  // end method

    private void deleteAssociationFromTree(ConceptEvent evt) {
        // Process the event to update the navigation tree accordingly
        ConceptAssociation ca = (ConceptAssociation)evt.getAttributeChange().getOldAttribute();
        DefaultTreeModel model = (DefaultTreeModel)conceptTree.getTreeView().getModel();

        // get the concepts involved
        if(ca.getAssociationType().equals(getAssocTreeManager().getAssociationType())) {
            DTSConcept fromCon = ca.getFromConcept();
            DTSConcept toCon = ca.getToConcept();

            Enumeration trav = ((ApelTreeNode)model.getRoot()).depthFirstEnumeration();

            while(trav.hasMoreElements()) {

                ApelTreeNode nextNode = (ApelTreeNode)trav.nextElement();

                // find the tnode that holds the "from" concept
                if(nextNode.getUserObject().equals(fromCon)) {
                    // check for the ROOT
                    ApelTreeNode root2Check = (ApelTreeNode)model.getRoot();

                    if(root2Check == nextNode) {
                        continue;
                    }

                    // remove the child nodes associated with the toCon node
                    int childcount = nextNode.getChildCount();
                    // The children are captured before any removal, so indexes into this array
                    // stay valid while nodes are taken out of the model.
                    ApelTreeNode[] childrenNodes = (ApelTreeNode[])nextNode.getChildren();

                    for(int i = 0; i < childcount; i++) {
                        if(childrenNodes[i].getUserObject().equals(toCon)) {
                            model.removeNodeFromParent(childrenNodes[i]);
                        }
                    }
                }
            }
        }
    }  // end method

    // TreeNode added to this method is sorted based on the case-insensitive
    // toString value of the node.
    private void addNodeInSortedOrder(DefaultTreeModel model, ApelTreeNode parent, ApelTreeNode nodeToAdd) {
        // Example: children "alpha", "Delta" and new node "beta". "alpha" sorts before it and
        // "Delta" after, so it goes in at index 1. Equal names go after the existing ones because
        // only a strictly greater child stops the scan.
        int count = model.getChildCount(parent);
        if(count == 0) {
            model.insertNodeInto(nodeToAdd, parent, 0);
            return;
        }

        Object childNode = null;
        String childNodeStr = null;
        int i = 0;

        for(; i < count; i++) {
            childNode = parent.getChildAt(i);
            childNodeStr = ((DefaultMutableTreeNode)childNode).toString();

            String nodeToAddStr = nodeToAdd.toString();

            // insert before the first child that sorts after the new node
            if(childNodeStr.compareToIgnoreCase(nodeToAddStr) > 0) {
                model.insertNodeInto(nodeToAdd, parent, i);
                return;
            }
        }
        // No child sorted after the new node, so i == count and it is appended at the end.
        model.insertNodeInto(nodeToAdd, parent, i);
    }  // end method


    /**
    *   KBType Listener methods.<p>
    *   Controls combo box processing on KBType events.
    *
    *@param evt
    */
    public void kbtypeActionOccurred(final KBTypeEvent evt) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Only these three KB type event types reload the View Axis entries.
                    if((evt.getEventType() == KBTypeEvent.NEW) || (evt.getEventType() == KBTypeEvent.MODIFY) || (evt.getEventType() == KBTypeEvent.DELETE)) {
                        loadViewByContent();
                    }
                    Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
                }
                catch(Exception t) {
                    Categories.ui().warn("Error while processing kbtype action", t);
                }
            }
        });
    }  // end method


    /**
    *   Subset Listener methods.<p>
    *   Controls subset loading on subset event
    *
    *@param se SubsetEvent
    */
    public void subsetActionOccurred(final SubsetEvent se) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    handleSubsetAction(se);
                    revalidate();
                    Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
                }
                catch(Exception t) {
                    Categories.ui().warn("Error while processing subset action", t);
                }
            }
        });
    }  // end method

    // common handler for subset actions sent from events
    private void handleSubsetAction(SubsetEvent evt) {
        // event fired for add and delete subset
        int action = evt.getAction();

        // Actions ACTION_ADD and ACTION_DELETE only reload the subset list; ACTION_MODIFY (edit)
        // may also refresh the tree.
        if((action == SubsetEvent.ACTION_ADD)
           ||
           (action == SubsetEvent.ACTION_DELETE)) {
            loadSubsetCbo();
        }

        // event fired for edited subset
        else if(action == SubsetEvent.ACTION_MODIFY) {
            // get current subset associated with Combo Box item
            Object subItem = getSubsetCbo().getSelectedItem();
            Subset currentSubset = null;

            if(subItem instanceof SubsetEntry) {
                currentSubset = (Subset)((SubsetEntry)subItem).getSubset();
            }

            // reload subsetCombo
            loadSubsetCbo();

            // if event subset is not the same the current selected subset
            // (i.e., Combo box item), don't refresh tree
            if(currentSubset == null
               ||
               currentSubset.getId() != evt.getSubsetId()) {
                return;
            }

            // check if user selected subset has been modified
            subItem = getSubsetCbo().getSelectedItem();
            Subset newSubset = null;

            if(subItem instanceof SubsetEntry) {
                newSubset = (Subset)((SubsetEntry)subItem).getSubset();
            }

            // if same subset, time subsetCreated must be different
            if(newSubset.getDataCreatedTime() != currentSubset.getDataCreatedTime()) {
                // refresh tree for new subset
                refreshTreeForSubset(newSubset);
            }
        }
    }  // end method

    @Override
    protected void addListeners() {
        // Concept events come from both the association and thesaurus queries; removeListeners
        // must unregister the same set.
        DTSAppManager.getQuery().getAssociationQuery().addConceptListener(this);
        DTSAppManager.getQuery().getAssociationQuery().addKBTypeListener(this);
        DTSAppManager.getQuery().getClassifyQuery().addClassifyListener(this);
        DTSAppManager.getQuery().getNamespaceQuery().addNamespaceListener(this);
        DTSAppManager.getQuery().getThesaurusQuery().addConceptListener(this);
        DTSAppManager.getQuery().getSubsetQuery().addSubsetListener(this);
        super.addListeners();
    }  // end method

    @Override
    protected void removeListeners() {
        DTSAppManager.getQuery().getAssociationQuery().removeConceptListener(this);
        DTSAppManager.getQuery().getAssociationQuery().removeKBTypeListener(this);
        DTSAppManager.getQuery().getClassifyQuery().removeClassifyListener(this);
        DTSAppManager.getQuery().getNamespaceQuery().removeNamespaceListener(this);
        DTSAppManager.getQuery().getThesaurusQuery().removeConceptListener(this);
        DTSAppManager.getQuery().getSubsetQuery().removeSubsetListener(this);
        super.removeListeners();
    }  // end method

}  // end class
