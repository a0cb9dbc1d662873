package com.eltelor.beans.dts.walker;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.apeltree.DefaultApelTreeMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dtstree.DTSApelTree;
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
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.concept.DTSConcept;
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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.tree.TreeSelectionModel;

/**
 * UI for WALKER.
 */
public class WalkerViewer extends DTSBasePanel implements ClassifyListener, NamespaceListener, ConceptListener, SubsetListener, KBTypeListener
{
    /**
     * Values stored in fTreeViewType; initTrees treats anything other than ONTYLOG_TREE_VIEW as
     * the association view.
     */
    private static final int ONTYLOG_TREE_VIEW = 0;
    private static final int ASSOC_TREE_VIEW = 1;
    /**
     * The view axis strings are matched by equals against combo items throughout, so the exact
     * text, including the trailing space, has to stay identical everywhere.
     */
    private static final String ONTYLOG_TREE_VIEW_STR = "Superconcepts / Subconcepts ";
    private static final String SUBSET_HIERARCHY_VIEW_STR = "Subset Hierarchy";
    
    Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
    Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
    Insets gbInsetR2 = new Insets(2,2,2,4);
    Border myTextAreaBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);

    private NamespaceManager fNamespaceMgr = null;
    private WalkerMgr fWalkerMgr = null;
    
    private DTSConcept focusConcept = null;
    private DTSConcept fLastConcept = null;

    private AssociationType fAssocType = null;
    private Namespace[] namespaces = null;
    private Namespace fCurrentNamespace = null;
    
    private DTSApelTree walkerTopTree = null;
    private DTSApelTree walkerBottomTree = null;
    
    private JLabel lblFocusConcept;
    private JComboBox cboFocusConcept;
    
    private JLabel lblViewBy;
    private JComboBox cboViewBy;
    
    private JLabel lblNamespace;
    private JComboBox cboNamespace;
    
    private JLabel lblSubset;
    private JComboBox cboSubset;

    private boolean isWalkerConfigurated = false;
    private boolean focusConDeleted = false;
    /**
     * True while the blank placeholder is in the focus concept box; drop removes it once, and
     * unsetFocusConceptCbo puts it back when the box empties.
     */
    private boolean removeBlankFocusCon = true;
    private String blankString = " ";
    
    // Indicates if Ontylog or association tree view is the current view.
    private int fTreeViewType = ONTYLOG_TREE_VIEW;
    
    /** flag indicating doing refreshNamespacesCbo() */
    private boolean refreshingNamespaceCbo = false;

    /*
      Flag to halt receiving concept objects thru drag and drop, 
	 until previous drop is handled properly
    */
    private boolean acceptDrop = true;

    /*
      Used to detect if the drag returns a valid object of correct transferable
	 DataFlavor
    */
    private boolean dragAcceptable = false;
    

    /*
      Used to hold the namespace of the current focus concept.
      A major decision as to refreshing trees, combobox must be based on this namespace.
    */
    private Namespace conceptNamespace;

    /**
     * WalkerViewer constructor
     */
    public WalkerViewer()
	{
		// A failure in initialize is logged and shown to the user, and the panel is left as far as
		// it got.
		super();
		try
		{
		initialize();
		}
		catch (Exception ex)
		{
			Categories.uiController().error("Exception in WalkerViewer Constructor", ex);
			ApelApp.showErrorMsg("Cannot load Concept Walker Panel.", this);
		}
	}

    /**
     * Initialization of UI components
     */
	void initialize() throws Exception
	{
	// Rows 0 to 5: top tree, focus concept, view axis, namespace, subset, bottom tree. Only the
	// two trees have vertical weight, so they share extra height; column 1 takes the extra width.
	setName("Concept Walker");
	setLayout(new GridBagLayout());
	setPreferredSize(new Dimension(360,600));
		
	add(getTopTree(), 
	    new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0	//weight
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.BOTH
				   , new Insets(4, 4, 2, 4),4,4));
    
	add(getFocusConceptLabel(),
	    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				   , GridBagConstraints.EAST
				   , GridBagConstraints.NONE
				   , new Insets(0, 4, 0, 4), 0, 4));
    
	add(getFocusConceptCbo(),
	    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.HORIZONTAL
				   , gbInsetR2, 0, 0));
    
	add(getViewByLabel(),
	    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				   , GridBagConstraints.EAST
				   , GridBagConstraints.NONE
				   , new Insets(0, 4, 0, 4), 0, 0));
    
	add(getViewByCbo(),
	    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.HORIZONTAL
				   , gbInsetR2, 0, 0));
	
	add(getNamespaceLabel(),
	    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				   , GridBagConstraints.EAST
				   , GridBagConstraints.NONE
				   , new Insets(0, 4, 0, 4), 0, 0));
	
	add(getNamespaceCbo(),
	    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.HORIZONTAL
				   , gbInsetR2, 0, 0));

	add(getSubsetLabel(),
	    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				   , GridBagConstraints.EAST
				   , GridBagConstraints.NONE
				   , new Insets(0, 4, 0, 4), 0, 0));
	
	add(getSubsetCbo(),
	    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.HORIZONTAL
				   , gbInsetR2, 0, 0));

	
	add(getBottomTree(), 
	    new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
				   , GridBagConstraints.CENTER
				   , GridBagConstraints.BOTH
				   , new Insets(2, 6, 4, 4),4,4));
	
	// allow trees to initiate drag
	getTopTree().registerForDrag();
	getBottomTree().registerForDrag();
				   
	// Both trees and the focus concept box are drop targets. Any drop sets the focus concept; it
	// does not add to a tree.
	registerDropComponent(getTopTree().getJTree(), this);
	registerDropComponent(getBottomTree().getJTree(), this);
	registerDropComponent(getFocusConceptCbo(), this);
	// The focus concept box is a drag source here; the trees handle their own drags through
	// registerForDrag.
	registerDragComponent(getFocusConceptCbo(), this, this);
    }


    /**
     * Return the top tree
     */
    public DTSApelTree getTopTree()
	{ 
	// Built on first use. If construction throws, the error is shown and the field stays null, so
	// the next call tries again.
	if (walkerTopTree == null)
	    {
		try
		    {
			walkerTopTree= new DTSApelTree(1);
			walkerTopTree.setName("topTree");
			walkerTopTree.setShowRootsCombo(false);
			walkerTopTree.setShowConnectingLines(true);
			walkerTopTree.setTreeManager(new DefaultApelTreeMgr());
			walkerTopTree.setTreeViewShowsRootHandles(true);
			walkerTopTree.setBorder(myTextAreaBorder);
			walkerTopTree.getJTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    }
		catch(Throwable t)
		    {
		    	Categories.uiController().error("Exception in  WalkerViewer.gettopTree()", t);
			ApelApp.showErrorMsg("Cannot load Parent Tree.", this);
		    }
	    }
	return walkerTopTree; 
    }
	
    /**
     * Return the bottom tree
     */
    public DTSApelTree getBottomTree()
	{ 
	if (walkerBottomTree == null)
	    {
		try
		    {
			walkerBottomTree= new DTSApelTree(1);
			walkerBottomTree.setName("bottomTree");
			walkerBottomTree.setShowRootsCombo(false);
			walkerBottomTree.setShowConnectingLines(true);
			walkerBottomTree.setTreeManager(new DefaultApelTreeMgr());
			walkerBottomTree.setTreeViewShowsRootHandles(true);
			walkerBottomTree.setBorder(myTextAreaBorder);
			walkerBottomTree.getJTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    }		
		catch(Throwable t)
		    {
		    	Categories.uiController().error("Exception in  WalkerViewer.getbottomTree()", t);
			ApelApp.showErrorMsg("Cannot load Child Tree in Walker.", this);
		    }
	    }
	return walkerBottomTree; 
    }
	
    /**
     * Return the FocusConceptLabel label
     */
    private javax.swing.JLabel getFocusConceptLabel() {
	if(lblFocusConcept == null) {
	    lblFocusConcept = new javax.swing.JLabel();
	    lblFocusConcept.setText("Focus Concept:");
	    lblFocusConcept.setFont(myBoldFont);
	}
	return lblFocusConcept;
    }

    /**
     *	Return the FocusConceptCbo combo box
     */
    private javax.swing.JComboBox getFocusConceptCbo() {
	if(cboFocusConcept == null) {
	    cboFocusConcept = new javax.swing.JComboBox();
	    cboFocusConcept.setName("focusConceptBox");
	    cboFocusConcept.setEditable(false);		
	    cboFocusConcept.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			handleFocusConceptCboItemStateChanged(e);
		    }
		});
	    // Placeholder so the box is not empty before the first concept arrives.
	    cboFocusConcept.addItem(blankString);

	}
	return cboFocusConcept;
    }

    /**
     * Return the ViewByLabel label
     */
    private javax.swing.JLabel getViewByLabel() {
	if(lblViewBy == null) {
	    lblViewBy = new javax.swing.JLabel();
	    lblViewBy.setText("View Axis:");
	    lblViewBy.setFont(myBoldFont);

	}
	return lblViewBy;
    }

    /**
     *	Return the ViewByCbo combo box
     */
    private javax.swing.JComboBox getViewByCbo() {
	if(cboViewBy == null) {
	    cboViewBy = new javax.swing.JComboBox();
	    // Only the superconcept view is present before configuration; refreshViewByCbo adds the
	    // association types later.
	    cboViewBy.addItem(ONTYLOG_TREE_VIEW_STR);
	    cboViewBy.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			handleViewByCboItemStateChanged(e);
		    }
		});
	}
	return cboViewBy;
    }

    /**
     * Return the NamespaceLabel JLabel 
     */
    private javax.swing.JLabel getNamespaceLabel() {
	if(lblNamespace == null) {
	    lblNamespace = new javax.swing.JLabel();
	    lblNamespace.setText("Namespace:");
	    lblNamespace.setFont(myBoldFont);

	}
	return lblNamespace;
    }

    /**
     * Return the NamespaceCbo JComboBox 
     */
    private javax.swing.JComboBox getNamespaceCbo() {
	if(cboNamespace == null) {
	    cboNamespace = new javax.swing.JComboBox();
	    cboNamespace.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			handleNmspCboItemStateChanged(e);
		    }
		});
	}
	return cboNamespace;
    }
    
    /**
     * Return the SubsetLabel JLabel
     */
    private JLabel getSubsetLabel() {
        if (lblSubset == null) {
            lblSubset = new JLabel();
            lblSubset.setText("Subset:");
            lblSubset.setFont(myBoldFont);
        }
        return lblSubset;
    }
    
    /**
     * Return the SubsetCbo JComboBox
     */
    private JComboBox getSubsetCbo() {
        if (cboSubset == null) {
            cboSubset = new javax.swing.JComboBox();
            cboSubset.setEditable(false);
            cboSubset.setVisible(true);
            // The blank entry means no subset; handleSubsetCboItemStateChanged maps it to a null
            // subset.
            cboSubset.addItem(blankString);
            cboSubset.setRenderer(new SubsetCellRenderer());
            cboSubset.setForeground(ColorContents.SUBSET_COLOR);
            cboSubset.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        handleSubsetCboItemStateChanged(e);
                    }
                });
        }
        return cboSubset;
    }
    
    /**
     * Rebuilds the subset list for fCurrentNamespace and keeps the current selection if an equal
     * entry still exists; otherwise it falls back to blank. With no current namespace, only the
     * blank entry is listed. This reads cboSubset directly, so getSubsetCbo must already have run.
     */
    private void refreshSubsetCbo() {
        try {
            Object currentItem = cboSubset.getSelectedItem();
            Object selectedItem = null;
            
            Subset[] allSubsets = new Subset[0];
            if (fCurrentNamespace != null) {
                SubsetQuery subsetQuery = DTSAppManager.getQuery().getSubsetQuery(); 
                DataTypeFilter filter = new DataTypeFilter();
                filter.setFilterBy("Namespace");
                filter.setNamespaceId(fCurrentNamespace.getId());
                allSubsets = subsetQuery.find(filter, SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
            }
            
            SubsetEntry[] subsetEntries = new SubsetEntry[allSubsets.length];
            for (int i=0; i<allSubsets.length; i++) {
                subsetEntries[i] = new SubsetEntry(allSubsets[i]);
                // Matching uses equals, so a fresh SubsetEntry for the same subset counts as the
                // old selection.
                if (selectedItem == null && subsetEntries[i].equals(currentItem)) {
                    selectedItem = subsetEntries[i];
                }
            }
            if (selectedItem == null) {
                selectedItem = blankString;
            }
            
            // Sorting after matching is harmless, because selectedItem refers to the object and
            // not to its position.
            Arrays.sort(subsetEntries);
            DefaultComboBoxModel dcbm = new DefaultComboBoxModel(subsetEntries);
            // The blank entry always stays first, ahead of the sorted subsets.
            dcbm.insertElementAt(blankString, 0);
            
            // Selecting in the model before setModel installs it fires no item event, so an
            // unchanged selection does not reload the trees.
            if (currentItem != null && currentItem.equals(selectedItem)) {
                dcbm.setSelectedItem(selectedItem);
            }
            cboSubset.setModel(dcbm);
            // setSelectedItem after setModel does fire the listener, so the trees follow a
            // selection that fell back to blank. Without it, the model's default first element
            // would be shown.
            if (currentItem != null) {
                if (!currentItem.equals(selectedItem)) {
                    cboSubset.setSelectedItem(selectedItem);
                }
            } else {
                cboSubset.setSelectedItem(blankString);
            }
        } catch (DTSException e) {
            Categories.uiView().error("Error finding subsets for namespace " + fCurrentNamespace.getId(), e);
        }
    }
    
    public void configure()
	{
	    configureWalker();
	}

    /**
     * Configures the walker manager, fills the view axis combo box with the
     * association types and sets the namespace manager.
     */
    public void configureWalker()
	{
	    // Make sure there is a database connection.
	    DTSQuery dtsQuery = DTSAppManager.getQuery();
	    // Fails with a RuntimeException when the query is not open; callers get no partial
	    // configuration.
	    if( !dtsQuery.isOpen() )
		{
		   throw new RuntimeException("Cannot configure the Walker when the KB is not available.");
		}
		
	    NamespaceManager namespaceMgr = NamespaceManager.getInstance();
		
	    // The walker manager must be set before refreshViewByCbo, which reads association types
	    // from it.
	    setWalkerMgr(new WalkerMgr(this, dtsQuery));
	    // populate viewBy combo, with idx 0 having ONTYLOG_TREE_VIEW
	    refreshViewByCbo();
		
	    setNamespaceMgr( namespaceMgr );
	}

    /**
	 * Removes old data from the walker.
	 */
    public void clearWalker()
	{
		// Drops the component references so initialize rebuilds them through the lazy getters.
		// fWalkerMgr stays null until configureWalker runs again.
		walkerTopTree = null;
		walkerBottomTree = null;
		lblFocusConcept = null;
		cboFocusConcept = null;
		lblViewBy = null;
		cboViewBy = null;
		lblNamespace = null;
                cboNamespace = null;
		fWalkerMgr = null;
		conceptNamespace = null;
		namespaces = null;
		removeAll();
		try
		{
		initialize();
		}
		catch (Exception ex)
		{
			Categories.uiController().error("Exception in WalkerViewer.clearWalker()", ex);
			ApelApp.showErrorMsg("Exception  clearing Concept Walker Panel.", this);
		}
	}


    /**
     * Sets the walker manager
     * @param newMgr	walkerMgr
     */
    public void setWalkerMgr(WalkerMgr newMgr)
	{
	fWalkerMgr = newMgr;
	}

    /**
     * Returns the walker manager
     * @return 			walkerMgr
     */
    public WalkerMgr getWalkerMgr()	{ return fWalkerMgr; }

    /**
     * Sets the namespace manager to be used
     */
    public void setNamespaceMgr(NamespaceManager newMgr)
	{
	fNamespaceMgr = newMgr;
	}
		
    /**
     * Loads association types for ViewByCbo box
     */
    private void refreshViewByCbo()
	{
		// Requires fWalkerMgr to be set.
		AssociationType[] allAssociationTypes = fWalkerMgr.getBottomAssocTreeMgr().getAllAssociationTypes();
                Object currentItem = getViewByCbo().getSelectedItem();
                Object finalSelectedItem = null;
                // A selected view axis string is kept as the selection, since such strings are
                // never association entries.
                if (currentItem instanceof String) {
                    finalSelectedItem = (String)currentItem;
                }
                AssociationTypeEntry[] assocTypesEntries = new AssociationTypeEntry[allAssociationTypes.length];
                for (int i=0; i<allAssociationTypes.length; i++) {
                    assocTypesEntries[i] = new AssociationTypeEntry(allAssociationTypes[i]);
                    if (finalSelectedItem == null && assocTypesEntries[i].equals(currentItem)) {
                        finalSelectedItem = assocTypesEntries[i];
                    }
                }
                Arrays.sort(assocTypesEntries);
                DefaultComboBoxModel dcbm = new DefaultComboBoxModel(assocTypesEntries);
                // The subset string is inserted before the superconcept string. With both at index
                // 0, the order ends up as superconcept view, subset hierarchy, then the sorted
                // association types. Each string is carried over only if it was already in its
                // usual position.
                if (getViewByCbo().getItemCount() > 1 && getViewByCbo().getItemAt(1).equals(SUBSET_HIERARCHY_VIEW_STR)) {
                    // Put the subset hierarchy in second place
                    dcbm.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 0);
                }
                if (getViewByCbo().getItemCount() > 0 && getViewByCbo().getItemAt(0).equals(ONTYLOG_TREE_VIEW_STR)) {
                    // Put the superconcept tree view in first place
                    dcbm.insertElementAt(ONTYLOG_TREE_VIEW_STR, 0);
                }
                // Same pattern as refreshSubsetCbo: preselect in the model to stay silent when
                // nothing changed, and select afterwards so the listener fires when the selection
                // moved.
                if (currentItem != null && currentItem.equals(finalSelectedItem)) {
                    dcbm.setSelectedItem(finalSelectedItem);
                }
                getViewByCbo().setModel(dcbm);
                if (currentItem != null && !currentItem.equals(finalSelectedItem)) {
                    getViewByCbo().setSelectedItem(finalSelectedItem);
                }

	}
    
    
    /**
     * This method loads a list of namespaces in the NamespaceCbo, given the 
     * namespace of the focus concept. These namespaces are used for view by purposes.
     */
    private void refreshNamespaceCbo()
	{
	    // Lists the namespaces that can be viewed for the focus concept's namespace and keeps the
	    // selection on fCurrentNamespace, or on the concept's namespace when no current namespace
	    // is set yet.
	    if (conceptNamespace == null)
		{
		    return; // No namespace namespaces to load yet.
		}
	
	    if (refreshingNamespaceCbo)
		{
		    return; // prevent re-entrant refresh
		}
		
	    // Set only after the early returns, so the finally block is reached on every path that set
	    // it.
	    refreshingNamespaceCbo = true;
	    try
		{
		    if (fNamespaceMgr != null) 
			{
			    // Check Namespace type.
			    // If NamespaceType is an extension, there is no ontylog as the current namespace.
			    if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG))
				{
				    // This returns the extending namespaces
			    	namespaces = DTSAppManager.getQuery().getNamespaceQuery().getExtendingNamespaces(conceptNamespace.getId());
				    // Now we add the primary namespace
				    Namespace[] namespacesWithPrimary = new Namespace[namespaces.length+1];

				    // Index 0 holds the ONTYLOG namespace itself; its extending namespaces follow
				    // from index 1.
				    namespacesWithPrimary[0] = conceptNamespace; // ONTYLOG namespace goes first.
				    for (int i=0; i<namespaces.length; i++)
					{
					    namespacesWithPrimary[i+1] = namespaces[i];
					}
				    namespaces = namespacesWithPrimary;
				}
			    else if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION))
				{
				    namespaces = new Namespace[] { conceptNamespace };
				}
			    else
				{
				    // Other namespace types leave the combo untouched; the finally block still
				    // clears the re-entrancy flag.
				    Categories.ui().error("WalkerViewer.loadNamespaces(): fCurrentNamespace.NamespaceType is not valid.");
				    return;
				}
		
			    Object currentItem = getNamespaceCbo().getSelectedItem();
                            Object selectedItem = null;
                            NamespaceEntry selectedNsEntry;
                            if (fCurrentNamespace == null) {
                                selectedNsEntry = new NamespaceEntry(conceptNamespace);
                            } else {
                                selectedNsEntry = new NamespaceEntry(fCurrentNamespace);
                            }
                            HashMap namespacesHash = new HashMap(); // We need these shortly to associate Linked Ontylog namespaces
                            NamespaceEntry[] allNsEntries = new NamespaceEntry[namespaces.length];
                                
                            for (int i=0; i<namespaces.length; i++)
                            {   
                                Namespace ns = (Namespace)namespaces[i];
                                namespacesHash.put(new Integer(ns.getId()), ns);
                                allNsEntries[i] = new NamespaceEntry(ns);
                                // Swaps in the list's own instance so the later setSelectedItem
                                // picks an element that is in the model.
                                if (allNsEntries[i].equals(selectedNsEntry)) {
                                    selectedNsEntry = allNsEntries[i];
                                }
                            }
                            for (int i=0; i<allNsEntries.length; i++) {
                               int linkedNsId = allNsEntries[i].getNamespace().getLinkedNamespaceId();
                               // -1 means no linked namespace. A linked namespace is taken from
                               // the list when it is there; otherwise it is fetched by id.
                               if ( linkedNsId != -1 )
                                    {
                                       // Let's make an Integer lookup key for the hash map.
                                       Integer linkedNamespaceKey = new Integer(linkedNsId);
                              
                                       // Is the linked namespace part of our namespace list?
                                       Namespace primNamespace = (Namespace)namespacesHash.get(linkedNamespaceKey);
                                       if (primNamespace == null)
					    {
								// If the linked namespace isn't a part of the namespaces list
								// Let's go get it.
								
								primNamespace = NamespaceManager.findNamespaceById(linkedNsId);
					    }
				    
					    allNsEntries[i].setLinkedNamespace(primNamespace);
					}
												
                            }
                            
                            // Linked namespaces are attached before sorting, so every entry is
                            // complete when it is sorted and displayed.
                            Arrays.sort(allNsEntries);
                            DefaultComboBoxModel dcbm = new DefaultComboBoxModel(allNsEntries);
                            
							if (currentItem == null || currentItem.equals(selectedNsEntry)) {
								dcbm.setSelectedItem(selectedNsEntry);
							}
							getNamespaceCbo().setModel(dcbm);
							if (currentItem != null && !currentItem.equals(selectedNsEntry)) {
								getNamespaceCbo().setSelectedItem(selectedNsEntry);
							}
	    
			} // if
		}
	    catch (DTSException ex)
		{
                    BeanContext.handleException("Exception in WalkerViewer.loadExtendingNamespaces()", ex);
		} finally {
                    refreshingNamespaceCbo = false;
                }
	}

	public void clearNamespaceCombo() {
		getNamespaceCbo().removeAllItems();
	}

    /** 
     * Returns whether a drag is acceptable or not 
     */
    private boolean isDragAcceptable(DropTargetDragEvent e)
	{
	    // While a previous drop is still being handled, every drag is refused.
	    if (acceptDrop)
		return e.isDataFlavorSupported(DTSDataFlavor.conceptFlavor);
	    else return false;
	}

    /** Drag support Code here. */
    public void dragGestureRecognized(DragGestureEvent event)
	{
	    // allow objects to be dragged out of the focus concept combobox
	    // note: the drop of this is handled by everyone which is why we do not
	    //   manually remove the drag concept from the grab.
	    if (event.getComponent() == getFocusConceptCbo())
		{
		    // Only a DTSConcept is draggable; the blank placeholder is not.
		    Object selected = getFocusConceptCbo().getSelectedItem();
		    if (selected instanceof DTSConcept)
		    	{
			    DTSConcept concept = (DTSConcept)selected;
			    ApelDND.initiateDrag(getFocusConceptCbo(), event, new ConceptTransferable(concept));
		    	}
		}
	}

    /*
      Does nothing more than allow the drag if the flavor of the object is correct.
    */
    public void dragEnter(DropTargetDragEvent e) 	
	{
	    // dragAcceptable records this result for drop, which gets no flavor check of its own.
	    if (!isDragAcceptable(e))
		{
		    e.rejectDrag();
		    dragAcceptable = false;
		    return;
		}
	    else
		{
		    dragAcceptable = true;
		}
	    // only allow dnd in focus concept
	    getFocusConceptCbo().setBackground(Color.yellow);
	    // The focus box is highlighted even when the drag is over one of the trees, because every
	    // drop ends up there.
	    e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);			
	}
    
    /**
     *put item back to original color
     */
    public void dragExit(DropTargetEvent e)		
	{
	    getFocusConceptCbo().setBackground(Color.white);		
	}
    
    /**
     * this method gets called when something is dropped onto this view
     * The Object is a DTSConcept.
     * @param e	Object dropped event
     */
    public void drop(DropTargetDropEvent e)
	{ 		
	    // Rejects drops whose drag was refused in dragEnter.
	    if (!dragAcceptable) 

		{	
		    e.rejectDrop();
		    return;
		}
	    e.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);			
		
	    // Blocks new drags until this drop is finished; the finally block restores it even if
	    // loading the concept throws.
	    acceptDrop = false;
	    try {
		getFocusConceptCbo().setBackground(Color.white);

		DTSConcept newConcept = DtsDnd.getDtsConceptFromDropEvent(e);
		if (newConcept != null)
		{
			// The blank placeholder is removed on the first concept that arrives.
			if (removeBlankFocusCon) {
				getFocusConceptCbo().removeItem(blankString);
				removeBlankFocusCon = false;
			}
			// A DtsEditable concept is used as it is. Other concepts are first rebuilt through
			// makeConceptWithNamespace.
			if (newConcept instanceof DtsEditable)
			{
				// We can deal with our internalized DTSConcept
				setFocusConceptCbo(newConcept);
			}
			else
			{
				try
				{
					DTSConcept simpleConcept = (DTSConcept)DtsDnd.makeConceptWithNamespace(newConcept, false);
					setFocusConceptCbo(simpleConcept);
				}
				catch (DTSException dex)
				{
					BeanContext.handleException("Exception in WalkerViewer.drop()", dex);
				}
			}
		}
            }
	    finally {
		acceptDrop = true;
	    }		
       }
	
    /**
     * Adds the given concept to the focus concept combo box and selects it.
     */
    public void setFocusConceptCbo(DTSConcept newFocusConcept)
	{
		if (newFocusConcept == null) {
			return;
		}
	
		// Re-add the concept so it is not listed twice.
		getFocusConceptCbo().removeItem(newFocusConcept);
		getFocusConceptCbo().addItem(newFocusConcept);
		getFocusConceptCbo().setSelectedItem(newFocusConcept);
	}

    protected void unsetFocusConceptCbo(DTSConcept oldConcept) {
        getFocusConceptCbo().removeItem(oldConcept);

        // When the last concept is removed, the blank is re-added. Adding to an empty model
        // selects it, and that fires the focus concept handler.
        if (getFocusConceptCbo().getItemCount() == 0) {
            cboFocusConcept.addItem(blankString);
            removeBlankFocusCon = true;
        }
    }
	
    /**
     * Handles a new selection in the focus concept combo box.
     */
    private void handleFocusConceptCboItemStateChanged(ItemEvent event)
	{
	    // Each change fires DESELECTED for the old item and SELECTED for the new one; only the
	    // latter is handled.
	    if (event.getStateChange() != ItemEvent.SELECTED)
		{	
		    return;
		}

	    try
	    	{
			// Set the focus concept to corresponding bean class.
			Object obj = getFocusConceptCbo().getSelectedItem();
			if (obj == null)
				{
				// No concept selected in FocusConceptCbo so do nothing.
				return;
				}
			else if (obj.equals(blankString) && focusConDeleted) {
				// The focus concept was deleted, rebuild the walker.
				focusConDeleted = false;
				// Blank selected after the focus concept was deleted: the whole walker is rebuilt.
				// The flag is cleared first so the rebuild's own events do not repeat this.
				clearWalker();
				configureWalker();
				return;
			}
		    else
		    {
		    	if (!(obj instanceof DTSConcept)) {
					return;
		    	}

                        // Reselecting the identical object (==, not equals) is ignored, so no
                        // reload happens.
                        DTSConcept newFocusCon = (DTSConcept)obj;
                        // Same concept as last time, nothing to do.
                        if (fLastConcept != null && newFocusCon == fLastConcept) {
                            return;
                        }
                        Namespace lastNamespace = conceptNamespace;
                        // The concept's namespace drives the view axis items, the namespace combo
                        // and the subset list below.
                        conceptNamespace = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(newFocusCon.getNamespaceId());
                        
                        /*
                         * This next set of if/elses makes sure to correctly switch the treeview 
                         * and namespace combo before loading the data to both trees.
                         */
                        
			// Check Namespace to see if we need to load names spaces into fViewByCbo for Viewing option.
                        boolean loadTreeAfterNmsp = false;
                        // The view axis items and the subset list are rebuilt only when the
                        // namespace differs from the previous concept's.
                        if (lastNamespace == null || lastNamespace.getId() != conceptNamespace.getId()) {
                            updateHierarchyViewByItem(conceptNamespace);
                            loadTreeAfterNmsp = true;
                        }
                        
                        // The condition groups as null || (different id && not linked to it). The
                        // current namespace is kept when it is the concept's namespace or a
                        // namespace linked to it.
                        if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)) {
                            // Tree loading done last so we don't load twice.
                            if (fCurrentNamespace == null || fCurrentNamespace.getId() != conceptNamespace.getId()
                                    && fCurrentNamespace.getLinkedNamespaceId() != conceptNamespace.getId()) {
                                fCurrentNamespace = conceptNamespace;
                            }
                            if (loadTreeAfterNmsp) {
                                // Selecting the superconcept view only fires the view-by handler
                                // if the selection actually changes. The final load happens in
                                // setFocusConcept below.
                                setDefaultOntylogViewType();
                                refreshNamespaceCbo();
                            }
                        }// end if(NamespaceType.ONTYLOG)
	      
                        else if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                            if (loadTreeAfterNmsp) {
                                // For an extension, the current namespace follows the concept only
                                // when the namespace changed.
                                fCurrentNamespace = conceptNamespace;
                                setDefaultOntylogViewType();
       				refreshNamespaceCbo();
                            }
                        } 
                        else 
                        {
                            if (loadTreeAfterNmsp) {
                                fCurrentNamespace = conceptNamespace;
				// Other namespace types have no superconcept view, so an association type is
				// chosen for them.
				setDefaultAssocType(conceptNamespace.getId());
                            }
                        }
                        
                        if (loadTreeAfterNmsp) {
                            // Runs after fCurrentNamespace is settled, because the subset query is
                            // filtered by it.
                            refreshSubsetCbo();
                        }
                        
                        // Recorded before loading, so a reselection during loading hits the early
                        // return above.
                        fLastConcept = newFocusCon;
                        setFocusConcept(newFocusCon);
		    }	
	    	}
	    catch (Exception e)
	    	{
		    	BeanContext.handleException("Exception setting FocusConcept in Walker.", e);
	    	}
									
	}

    /** 
     * handle the change view that is done in the Viewby combo box
     * @param event	ItemEvent
     */
    private void handleViewByCboItemStateChanged(ItemEvent event)
	{
	    if (event.getStateChange() != ItemEvent.SELECTED)
		{	
		    return;	
		}

	    Object obj = getViewByCbo().getSelectedItem();
	    
	    if (obj == null)
		{
                return;
		}
	    boolean drawNamespaceCbo = false;
            boolean isSubsetHierarchyView = false;
            AssociationType assocType = null;
            if (obj instanceof AssociationTypeEntry) {
                assocType = ((AssociationTypeEntry)obj).getAssociationType();
            }
            // Cleared first, so views that are not association views leave it null.
            fAssocType = null;
	    if (obj.equals(ONTYLOG_TREE_VIEW_STR))
		{
		    setTreeViewType(ONTYLOG_TREE_VIEW);
                    drawNamespaceCbo = true;
		}
            else if (obj.equals(SUBSET_HIERARCHY_VIEW_STR)) {
                // The subset hierarchy is an Ontylog tree view that fWalkerMgr filters by the
                // subset; the namespace combo stays hidden for it.
                setTreeViewType(ONTYLOG_TREE_VIEW);
                isSubsetHierarchyView = true;
            }
	    else if (assocType != null)
		{
		    setTreeViewType(ASSOC_TREE_VIEW);
	    	fAssocType = assocType;
		}
	    else 
		{
		    // An unknown item is logged, and the trees are still reloaded in the previous tree
		    // view type.
		    Categories.uiView().error("Unexpected view axis option : " + obj);
		}

	    // Show namespace label/cbo only for ontylog view.
	    getNamespaceLabel().setVisible(drawNamespaceCbo);
	    getNamespaceCbo().setVisible(drawNamespaceCbo);
            // Told on every change, so leaving the subset hierarchy view turns the filtering off
            // again.
            fWalkerMgr.setSubsetHierarchyView(isSubsetHierarchyView);
	    initTrees();
	}

    /**
     * handle when an item within the List of Namespace gets changed.
     * @param event	ItemEvent
     */
    private void handleNmspCboItemStateChanged(ItemEvent event)
	{
	    if (event.getStateChange() != ItemEvent.SELECTED)
		{	
		    return;
		}

	    // The cast relies on refreshNamespaceCbo putting only NamespaceEntry objects in this
	    // combo.
	    NamespaceEntry nsEntry = (NamespaceEntry) getNamespaceCbo().getSelectedItem();
	    if (nsEntry != null)
			{
                            Namespace ns = nsEntry.getNamespace();
		    // Set first, because the view axis update, the subset query and initTrees all read the
		    // new namespace.
		    setCurrentNamespace(ns);

		    // Update Viewby cbo by adding superconcepts view if its an ontylog namespace
		    // Otherwise, get rid of it.
		    updateHierarchyViewByItem(ns);
                    refreshSubsetCbo();
		    initTrees();
			}
	} // end NmspCbo
    
    /**
     * handle change in Subset Combo
     */
    private void handleSubsetCboItemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED)
        {   
            return;
        }
        Subset selectedSubset = null;
        Object obj = getSubsetCbo().getSelectedItem();
        if (obj instanceof SubsetEntry) {
            SubsetEntry subsetEntry = (SubsetEntry)obj;
            selectedSubset = subsetEntry.getSubset();
        } 
        // A null subset, from the blank entry, clears the subset in fWalkerMgr.
        refreshTreesForSubset(selectedSubset);
    }
    
    private void refreshTreesForSubset(Subset selectedSubset) {
        fWalkerMgr.setSubset(selectedSubset);
        // The manager always gets the subset, but the trees reload only in the subset hierarchy
        // view. Other views pick it up when that view is chosen.
        if (SUBSET_HIERARCHY_VIEW_STR.equals(getViewByCbo().getSelectedItem())) {
            initTrees();
        }
    }
    
    /**
     * Updates the tree hierarchy viewby combo box based on the namespace type.
     * For an ontylog namespace, ONTYLOG_TREE_VIEW_STR and SUBSET_HIERARCHY_VIEW_STR
     * are put in the first positions. For an ontylog extension only
     * ONTYLOG_TREE_VIEW_STR is kept. Otherwise both are removed.
     */
    private void updateHierarchyViewByItem(Namespace nsp) {
        if (nsp == null) {
            return;
        }
        // The cast holds because every model this class installs is a DefaultComboBoxModel, as is
        // the default one of JComboBox.
        DefaultComboBoxModel dcbm = (DefaultComboBoxModel) getViewByCbo().getModel();
        if (nsp.getNamespaceType().equals(NamespaceType.ONTYLOG)) {
            // Target order for ONTYLOG: superconcept view at index 0, subset hierarchy at index 1,
            // association types after them.
            if (dcbm.getIndexOf(SUBSET_HIERARCHY_VIEW_STR) == -1) {
                if (dcbm.getIndexOf(ONTYLOG_TREE_VIEW_STR) == -1) {
                    dcbm.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 0);
                    dcbm.insertElementAt(ONTYLOG_TREE_VIEW_STR, 0);
                } else {
                    if (dcbm.getSize() == 1) {
                        dcbm.addElement(SUBSET_HIERARCHY_VIEW_STR);
                    } else {
                        dcbm.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 1);
                    }
                }
            }
            if (dcbm.getIndexOf(ONTYLOG_TREE_VIEW_STR) == -1) {
                dcbm.insertElementAt(ONTYLOG_TREE_VIEW_STR, 0);
            }
        } else if (nsp.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            // Removing the selected string moves the selection to a neighbouring item, which fires
            // the view-by handler.
            dcbm.removeElement(SUBSET_HIERARCHY_VIEW_STR);
            if (dcbm.getIndexOf(ONTYLOG_TREE_VIEW_STR) == -1) {
                dcbm.insertElementAt(ONTYLOG_TREE_VIEW_STR, 0);
            }
        } else {
            dcbm.removeElement(SUBSET_HIERARCHY_VIEW_STR);
            dcbm.removeElement(ONTYLOG_TREE_VIEW_STR);
        }
    }

    /**
     * Sets the focus concept and reloads the trees.
     */
    protected void setFocusConcept(DTSConcept focusConcept)
	{
	    this.focusConcept = focusConcept;
	    initTrees();
	}

    /** 
     * Returns the focus concept.
     */
    public DTSConcept getFocusConcept() { return focusConcept; }

    /**
     * Loads the trees for the focus concept in the current view.
     */
    private void initTrees()
	{
	    // Check if we are viewing ONTYLOG or ASSOC view.
	    if (fCurrentNamespace == null || focusConcept == null)
		{
		    return;
		}

	    // Does nothing until both a focus concept and a current namespace are known.
	    if (getTreeViewType() == ONTYLOG_TREE_VIEW)
		{
		    fWalkerMgr.initOntylogTrees(focusConcept, fCurrentNamespace, this);
		}
	    else
		{
		    fWalkerMgr.initAssocTrees(focusConcept, fAssocType, fCurrentNamespace, this);
		}
	}
	
    /** 
     * Selects the superconcept / subconcept view.
     */
    private void setDefaultOntylogViewType()
    {
		getViewByCbo().setSelectedItem(ONTYLOG_TREE_VIEW_STR);
    }
	
    /*
      Sets the Default association type for Treeviewing in Walker UI.

      Looks for "Parent Of" AssociationType equivalent found in the given namespace.

      If not, then just takes the first AssociationType found.
    */

    private void setDefaultAssocType(int nsId)
	{
	    // Prefers the "Parent Of" type of this namespace, then the first association entry in the
	    // box. If the box has none, an entry for the "Parent Of" type is added.
	    AssociationType parentAssocType = fWalkerMgr.getBottomAssocTreeMgr().getAssociationType("Parent Of", nsId);
		
	    AssociationTypeEntry selectedEntry = null;
	    AssociationTypeEntry firstEntry = null;
	    int numItems = getViewByCbo().getItemCount();
	    for (int i = 0; i < numItems; i++) {
		Object o = getViewByCbo().getItemAt(i);
		if (o instanceof AssociationTypeEntry) {
		    AssociationTypeEntry cbEntry = (AssociationTypeEntry)o;
		    if (firstEntry == null) {
                        firstEntry = cbEntry;
                    }
                    // No "Parent Of" type exists, so the first entry found is all that is needed.
                    if (parentAssocType == null) {
                        break;
                    }
                    if (cbEntry.getAssociationType().equals(parentAssocType)) {
                        selectedEntry = cbEntry;
                        break;
                    }
		}
	    }
	    if (selectedEntry == null) {
		selectedEntry = firstEntry;
	    }
		
    if (selectedEntry != null) {
        getViewByCbo().setSelectedItem(selectedEntry);
    } else {
        // Reached only when the view axis box holds no association entries at all.
        selectedEntry = new AssociationTypeEntry(parentAssocType);
        getViewByCbo().addItem(selectedEntry);
        getViewByCbo().setSelectedItem(selectedEntry);
    }
    // Set explicitly because setSelectedItem fires no event, and so does not set fAssocType, when
    // the entry was already selected.
    fAssocType = selectedEntry.getAssociationType();
    }
	
	
    /**
     * Sets the current namespace.
     * @param ns	 
     */
    protected void setCurrentNamespace(Namespace ns)
	{
	    fCurrentNamespace = ns;
	}	
				
    /** 
     * Returns the namespace related to the current focus concept.
     */
    public Namespace getCurrentNamespace() { return fCurrentNamespace; }
	
    protected void setTreeViewType(int newView)
	{
	    fTreeViewType = newView;
	}
	
    /**
     * Returns the treeView type (ONTYLOG_TREE_VIEW or ASSOC_TREE_VIEW)
     * @return	treeView type
     */
    public int getTreeViewType() { return fTreeViewType; }


	/** 
	 * Configures the walker when a connection is opened.
	 */
	@Override
	public void connectionOpen(DtsConnectionEvent event)
	{
		// The flag makes repeated open and close notifications do nothing after the first one.
		if (!isWalkerConfigurated) {
			configure();
			isWalkerConfigurated = true;
		}
	}

    /**
     * Clears the walker when the connection is closed.
     */
	@Override
	public void connectionClose(DtsConnectionEvent event)
	{
		if (isWalkerConfigurated) {
			clearWalker();
			isWalkerConfigurated = false;
		}
	}

	/**
	 * From the ClassifyListener interface.
	 */
	public void classifyActionOccurred(final ClassifyEvent event)
	{
		// Listener calls are moved onto the Swing event thread before they touch components.
		// Exceptions are logged as warnings instead of propagating.
		SwingUtilities.invokeLater(
			new Runnable()	{
				public void run() {
					try {
                        // Reloads only for classify event type CLASSIFY_SUCCESS, and only when it
                        // concerns the namespace being shown.
                        if ( (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_SUCCESS) &&
                             (fCurrentNamespace != null) && (fCurrentNamespace.getId() == event.getNamespaceId()) ) {
                                initTrees();
                        }
                        Categories.ui().debug("Completed ClassifyListener.classifyActionOccurred()");
                    } catch (Exception e) {
                        Categories.ui().warn("Error while processing classify action", e);
                    }
				}
			});
	}

	/**
	 * From the NamespaceListener interface.
	 */
	public void namespaceActionOccurred(NamespaceEvent event)
	{
		SwingUtilities.invokeLater(
			new Runnable()	{
				public void run() {
					try {
                        refreshNamespaceCbo();
                        Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
                    } catch (Exception e) {
                        Categories.ui().warn("Error while processing namespace action", e);
                    }
				}
			});
	}
        
	/**
	 * From the SubsetListener interface.
	 */
        public void subsetActionOccurred(SubsetEvent se) {
            SwingUtilities.invokeLater(
                    new Runnable()	{
                            public void run() {
                                try {
                                    handleSubsetAction(se);
                                    revalidate();
                    Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing subset action", e);
                }
                                    
                            }
                    });
        }
        
        private void handleSubsetAction(SubsetEvent event) {
            int changeType = event.getAction();
            // Actions ACTION_ADD and ACTION_DELETE only rebuild the list. ACTION_MODIFY also
            // reloads the trees when it hit the selected subset.
            if (changeType == SubsetEvent.ACTION_ADD || changeType == SubsetEvent.ACTION_DELETE) {
                refreshSubsetCbo();
            } else if (changeType == SubsetEvent.ACTION_MODIFY) {
                Subset selectedSubset = null;
                Object obj = getSubsetCbo().getSelectedItem();
                if (obj instanceof SubsetEntry) {
                    SubsetEntry subEntry = (SubsetEntry)obj;
                    selectedSubset = subEntry.getSubset();
                }
                refreshSubsetCbo();
                // The selection is read before the refresh so it can be compared with the event's
                // subset id.
                if (selectedSubset == null || selectedSubset.getId() != event.getSubsetId()) {
                    return;
                }
                Subset selectedSubset2 = null;
                Object obj2 = getSubsetCbo().getSelectedItem();
                if (obj2 instanceof SubsetEntry) {
                    SubsetEntry subEntry2 = (SubsetEntry)obj2;
                    selectedSubset2 = subEntry2.getSubset();
                }
                // Trees reload only when the refreshed entry carries a different data created time
                // than before.
                if (selectedSubset2.getDataCreatedTime() != selectedSubset.getDataCreatedTime()) {
                    refreshTreesForSubset(selectedSubset2);
                }
            }
        }

	/**
	 * From the KBTypeListener interface.
	 */
	public void kbtypeActionOccurred(KBTypeEvent event)
	{
		SwingUtilities.invokeLater(
			new Runnable()	{
				public void run() {
					try {
                        // Only KB type ASSOCIATION changes the association types listed on the
                        // view axis.
                        if (event.getKBType() == KBTypeEvent.ASSOCIATION) {
                                refreshViewByCbo();
                        }
                        Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
                    } catch (Exception e) {
                        Categories.ui().warn("Error while processing kbtype action", e);
                    }
				}
			});
	}

	/**
	 * From the ConceptListener interface.
	 */
	public void conceptActionOccurred(ConceptEvent dce)
	{
		final ConceptEvent event = dce;
		SwingUtilities.invokeLater(
			new Runnable()	{
				public void run() {
					try {
                        handleConceptAction(event);
                        Categories.ui().debug("Completed ConceptListener.conceptActionOccurred()");
                    } catch (Exception e) {
                        Categories.ui().warn("Error while processing concept action", e);
                    }
				}
			});
	}
	
	private void handleConceptAction(ConceptEvent event) {
		// For event type DELETE on the focus concept, the walker is reset.
		if (event.getEventType() == ConceptEvent.DELETE)
		{
			DTSConcept con = event.getConcept();
			if (con != null && con.equals(this.focusConcept))
			{
				// The focus concept was deleted. We need to reset walker.
				this.focusConcept = null;
				// Must be set before unsetFocusConceptCbo. Removing the concept can select the
				// blank entry, and the handler rebuilds the walker only when this flag is already
				// true.
				focusConDeleted = true;
                                unsetFocusConceptCbo(con);
			}
		}

		// Only refresh the tree if the change affects the association
		//  type shown in the association view.
		AssociationType associationType = null;
		if (getTreeViewType() == ASSOC_TREE_VIEW && focusConcept != null && 
			event.getEventType() == ConceptEvent.MODIFY)
		{
			// The casts depend on attribute type ASSOCIATION carrying a ConceptAssociation and
			// SYNONYM a Synonym.
			if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.ASSOCIATION)
			{
					associationType = ((ConceptAssociation)event.getAttributeChange().getNewAttribute()).getAssociationType();			  
			}
			else if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.SYNONYM)
			{
					associationType = ((Synonym)event.getAttributeChange().getNewAttribute()).getAssociationType();			  
			}
		
			// Reloads only when the changed association has the type shown in the bottom
			// association tree.
			if (associationType != null && associationType.equals(fWalkerMgr.getBottomAssocTreeMgr().getAssociationType())) {
				setFocusConcept(this.focusConcept);
			}
		}
	}

    /**
     * Registers this viewer as listener at the query objects.
     */
    @Override
    protected void addListeners()
	{
		DTSAppManager.getQuery().getAssociationQuery().addConceptListener(this);
		DTSAppManager.getQuery().getAssociationQuery().addKBTypeListener(this);
		DTSAppManager.getQuery().getClassifyQuery().addClassifyListener(this);
		DTSAppManager.getQuery().getNamespaceQuery().addNamespaceListener(this);
                DTSAppManager.getQuery().getSubsetQuery().addSubsetListener(this);
	}

    /**
     * Unregisters this viewer as listener at the query objects.
     */
    @Override
    protected void removeListeners()
	{
		DTSAppManager.getQuery().getAssociationQuery().removeConceptListener(this);
		DTSAppManager.getQuery().getAssociationQuery().removeKBTypeListener(this);
		DTSAppManager.getQuery().getClassifyQuery().removeClassifyListener(this);
		DTSAppManager.getQuery().getNamespaceQuery().removeNamespaceListener(this);
                DTSAppManager.getQuery().getSubsetQuery().removeSubsetListener(this);
	}
        
}
