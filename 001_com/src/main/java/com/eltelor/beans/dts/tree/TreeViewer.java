package com.eltelor.beans.dts.tree;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.editor.modules.ModuleTransferButton;
import com.eltelor.apps.dts.editor.modules.ModuleTransferSource;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeListener;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.apeltree.DefaultApelTreeMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dtstree.DTSApelTree;
import com.eltelor.beans.dts.dtstree.DTSConceptDropListener;
import com.eltelor.beans.dts.dtstree.DTSTreeMgr;
import com.eltelor.beans.dts.dtstree.DTSTreeTransferHandler;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptWithContext;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.NamespaceTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.SubsetCellRenderer;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.OntylogConcept;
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
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * DTS Beans TreeViewer.
 * Shows a concept tree with namespace, version, view axis, focus concept
 * and subset selectors.
 */

public class TreeViewer extends DTSBasePanel
	implements TreeSelectionListener, ModuleTransferSource,
		ClassifyListener,
		ConceptListener,
		NamespaceListener,
		KBTypeListener,
		SubsetListener,
		DTSEditorModuleEventListener,
		DTSConceptDropListener {

    /**
     * The resource strings are read once, when the class loads.
     */
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String SUBSET = resourceBundle.getString("Common.Subset");
    private static String VIEW_AXIS = resourceBundle.getString("Tree.ViewAxis");
    private static String FOCUS_CONCEPT = resourceBundle.getString("Tree.FocusConcept");
    private static String VERSION = resourceBundle.getString("Common.Version");
    private static String ERROR_TITLE = resourceBundle.getString("Tree.Title.Error");

    private static String ONTYLOG_SUPERSUB_VIEW_STR = resourceBundle.getString("Tree.SuperSubView");
    private static String ONTYLOG_DEFINED_VIEW_STR = resourceBundle.getString("Tree.DefinedView");
    private static String SUBSET_HIERARCHY_VIEW_STR = resourceBundle.getString("Tree.SubsetView");
    private static String DEFAULT_TREE_VIEW_STR = resourceBundle.getString("Tree.DefaultView");

    private static String OPEN_ERROR = resourceBundle.getString("Tree.Error.Open");
    private static String LOAD_ERROR = resourceBundle.getString("Tree.Error.Load");
    private static String NAMESPACE_ERROR = resourceBundle.getString("Tree.Error.Namespace");
    private static String VERSION_ERROR = resourceBundle.getString("Tree.Error.Version");
    private static String FOCUS_ERROR = resourceBundle.getString("Tree.Error.Focus");
    private static String FOCUS_DROP_ERROR = resourceBundle.getString("Tree.Error.FocusDrop");
    private static String TRANSFER_ERROR = resourceBundle.getString("Common.Error.TransferEvent");
    private static String NO_PATH_ERROR = resourceBundle.getString("Tree.Error.NoPath");

    public static final String CLICK_TO_EDIT_PROP = "treeClickToEdit";
    private static final String BLANK_STRING = " ";
    /**
     * Placeholder for the "no focus concept" entry. Code compares it by identity, so it must stay
     * a single shared instance.
     */
    private static final DTSConcept NO_CONCEPT = new DTSConcept("", -1, "C", -1);
    public static final Namespace ALL_NAMESPACES = NamespaceEntry.ALL_ENTRY.getNamespace();

    // bold lable font.
    private Font myBoldFont = new Font("Dialog", Font.BOLD, 12);


    // Tree Border.
    private Border myTreeBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);

    // module manager used for transfer actions.
    private DTSEditorModuleMgr moduleMgr;

    private DTSTreeMgr treeManager = null;
    private Namespace fCurrentNamespace = null;
    private DTSConcept focusConcept = null;
    private DTSApelTree conceptTree = null;

    private JLabel lblNamesp;
    private JComboBox cboNamesp;
    private JLabel lblVersion;
    private JLabel lblSubsetVersion;
    private VersionSelectPanel versionPanel;
    private VersionSelectPanel subsetVersionPanel;
    private JLabel lblViewBy;
    private JComboBox cboViewBy;
    private JLabel lblFocusConcept;
    private JButton btnView;
    private ConceptComboBox cboFocusConcept;
    private ModuleTransferButton transferButton;

    // indicates if the set up (common environment setup) required 
    // for this class is done.. 
    private boolean isTreeConfigured = false;

    private boolean defaultViewExist = false;
    private boolean ontylogViewExist = false;
    private boolean subsetHierarchyViewExist = false;
    private boolean assnViewExist = false;
    private boolean setDefinedViewAxis = false;

    private AssociationTypeEntry[] assnEntries = null;


    // subset selection for the tree
    private JLabel subsetLbl;
    private JComboBox subsetCbo;
    
    /**
     * Constructor for the TreeViewer. Configures the tree if the
     * connection to DTS is already open.
     * @param mgr the module manager to be used for transfer actions.
     */
    public TreeViewer(DTSEditorModuleMgr mgr) {

        this.moduleMgr = mgr;

        try {
            initialize();
            // When no connection is open yet, connectionOpen performs the configuration later.
            if (DTSAppManager.getDtsQuery().isOpen()){
                configure();
            }
        } catch (Exception ex) {
            Categories.ui().error("Exception in TreeViewer Constructor.", ex);
            ApelApp.showErrorMsg(OPEN_ERROR, this);
        }
    }

    /*
     * @see ModuleTransferSource#hasTransferTarget()
     */
    @Override
    public boolean hasTransferTarget() {
        // A null or empty target id means no module is linked to receive transfers.
        String target = moduleMgr.getTargetIID(this);
        return (target != null && !target.equals(""));
    }

    private void initialize() throws Exception {
        setPreferredSize(new Dimension(500, 600));
        setLayout(new GridBagLayout());

        // Set insets to layout.
        final Insets gbInsetL1 = new Insets(2, 4, 2, 4);
        final Insets gbInsetR1 = new Insets(2, 2, 2, 4);
        final Insets gbInsetR2 = new Insets(2, 2, 2, 4);
        final Insets gbInsetB1 = new Insets(2, 4, 4, 4);

        // Top of screen gridbag row 0

        add(getTransferButton(), new GridBagConstraints(  // leftmost
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                new Insets(2, 4, 0, 0), 0, 0));

        // Rows 0 to 5 hold the selectors. Labels span columns 0 and 1, except on row 0, where the
        // transfer button takes column 0. The tree below spans all three columns and takes all the
        // extra space.
        add(getNamespaceLabel(), new GridBagConstraints(
                1, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                gbInsetL1, 0, 0));
        add(getNamespaceCbo(), new GridBagConstraints(
                2, 0, 1, 1,
                1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                gbInsetR1, 0, 0));

        add(getVersionLabel(), new GridBagConstraints(
                0, 1, 2, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                gbInsetL1, 0, 0));
        add(getVersionPanel(), new GridBagConstraints(
                2, 1, 1, 1,
                1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                gbInsetR1, 0, 0));

        add(getViewByLabel(), new GridBagConstraints(
                0, 2, 2, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                gbInsetL1, 0, 0));
        add(getViewByCbo(), new GridBagConstraints(
                2, 2, 1, 1,
                1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                gbInsetR2, 0, 0));

        add(getFocusConceptLabel(), new GridBagConstraints(
                0, 3, 2, 1,
                0.0, 0.0,
                GridBagConstraints.LINE_END,
                GridBagConstraints.NONE,
                gbInsetL1, 0, 0));
        add(getFocusConceptCbo(), new GridBagConstraints(
                2, 3, 1, 1,
                1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        
        add(getSubsetLbl(), new GridBagConstraints(
				0, 4, 2, 1,
				0.0, 0.0,
				GridBagConstraints.LINE_END,
				GridBagConstraints.NONE,
				gbInsetL1, 0, 0));
		add(getSubsetCbo(), new GridBagConstraints(
				2, 4, 1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				gbInsetR2, 0, 0));

		add(getSubsetVersionLabel(), new GridBagConstraints(
				0, 5, 2, 1,
				0.0, 0.0,
				GridBagConstraints.LINE_END,
				GridBagConstraints.NONE,
				gbInsetL1, 0, 0));

		add(getSubsetVersionPanel(), new GridBagConstraints(
				2, 5, 1, 1,
				1.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				gbInsetR1, 0, 0));

        // Middle of Screen gridbag row 6
        add(getConceptTree(), new GridBagConstraints(
                0, 6, 3, 1,
                1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                gbInsetB1, 0, 0));

        // Reset panel to correct orientation.
        this.hideSubsetVersions();
        applyComponentOrientation(
                ComponentOrientation.getOrientation(resourceBundle.getLocale()));

        // Registers for module transfer events addressed to this viewer.
        moduleMgr.registerModuleEventListener(this);
    }

    /**
     * @return the transfer button.
     */
    private JButton getTransferButton() {
        if (transferButton == null) {
            transferButton = new ModuleTransferButton(moduleMgr, this, 3);
        }
        return transferButton;
    }

    /**
     * @return a GUI label with the namespace shown.
     */
    private JLabel getNamespaceLabel() {
        if (lblNamesp == null) {
            lblNamesp = new JLabel();
            lblNamesp.setText(createPrompt(NAMESPACE));
            lblNamesp.setFont(myBoldFont);
            lblNamesp.setLabelFor(getNamespaceCbo());
        }
        return lblNamesp;
    }

    /**
     * @return a combo box with namespaces
     */
    private JComboBox getNamespaceCbo() {
        if (cboNamesp == null) {
            cboNamesp = new JComboBox();
            cboNamesp.setRenderer(new DefaultListCellRenderer());
            cboNamesp.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    handleNmspCboItemStateChanged(e);
                }
            });
        }
        return cboNamesp;
    }

    /**
     * Creates the the view by label gui component.
     */
    private JLabel getViewByLabel() {
        //Create the label	   
        if (lblViewBy == null) {
            lblViewBy = new JLabel();
            lblViewBy.setText(createPrompt(VIEW_AXIS));
            lblViewBy.setFont(myBoldFont);
            lblViewBy.setLabelFor(getViewByCbo());
        }
        return lblViewBy;
    }

    /**
     * Creates the view by combobox gui component.
     */
    private JComboBox getViewByCbo() {
        // Create the combo box.
        if (cboViewBy == null) {
            cboViewBy = new JComboBox();
            cboViewBy.setRenderer(new DefaultListCellRenderer());
            // add these string representations of view by categories.
            // add them in this order.
            cboViewBy.addItem(ONTYLOG_SUPERSUB_VIEW_STR);
            cboViewBy.addItem(ONTYLOG_DEFINED_VIEW_STR);
            cboViewBy.addItem(SUBSET_HIERARCHY_VIEW_STR);
            cboViewBy.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    handleViewByCboItemStateChanged(e);
                }
            });
        }
        return cboViewBy;
    }

    /**
     * Creates the focus concept label gui component.
     */
    private JLabel getFocusConceptLabel() {
        //Create the label	   
        if (lblFocusConcept == null) {
            lblFocusConcept = new JLabel();
            lblFocusConcept.setText(createPrompt(FOCUS_CONCEPT));
            lblFocusConcept.setFont(myBoldFont);
            lblFocusConcept.setVisible(true);
        }
        return lblFocusConcept;
    }

    /**
     * @return the concept combobox that handles special drag and drop for concepts
     */
    private ConceptComboBox getFocusConceptCbo() {
        if (cboFocusConcept == null) {
            // use DTS Common ConceptComboBox.
            cboFocusConcept = new ConceptComboBox(true, true);
            cboFocusConcept.addItem(NO_CONCEPT);
            cboFocusConcept.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    handleFocusConCboItemsStateChanged(e);
                }
            });
        }
        return cboFocusConcept;
    }


    /**
     * Creates the subset label gui component.
     */
    private JLabel getSubsetLbl() {
        //Create the label	   
        if (subsetLbl == null) {
            subsetLbl = new JLabel(createPrompt(SUBSET));
            subsetLbl.setFont(myBoldFont);
            subsetLbl.setVisible(true);
        }
        return subsetLbl;
    }



    private JComboBox getSubsetCbo() {
    if (subsetCbo == null) {
        subsetCbo = new JComboBox();
        subsetCbo.setEditable(false);
        subsetCbo.setVisible(true);
        subsetCbo.addItem(BLANK_STRING);
        // re-use the subset cell renderer from the other parts of common.
        subsetCbo.setRenderer(new SubsetCellRenderer());
        subsetCbo.setForeground(ColorContents.SUBSET_COLOR);
        subsetCbo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                subsetCbo_itemStateChanged(e);
            }
        });
    }
    return subsetCbo;
}

    /**
     * @return the version label
     */
    private JLabel getVersionLabel() {
        if (lblVersion == null) {
            lblVersion = new JLabel();
            lblVersion.setText(createPrompt(VERSION));
            lblVersion.setFont(myBoldFont);
        }
        return lblVersion;
    }

    /**
     * @return the version panel that is created and disabled in this Panel.
     */
    private VersionSelectPanel getVersionPanel() {
        if (versionPanel == null) {
            versionPanel = new VersionSelectPanel(false);
            // versionPanel is already assigned at this point, so this getter call returns it
            // instead of creating another panel.
            getVersionPanel().addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // With a focus concept, the concept is re-selected as of the chosen date,
                        // and the focus combo handler rebuilds the tree. Without one, the tree is
                        // rebuilt directly at that date.
                        Date date = getVersionPanel().getSelectedDate();
                        DTSConcept focusCon = getFocusConcept();
                        if (focusCon != null) {
                            // get the focus concept as of the selected date.
                            DTSConcept newCon = DtsDnd.getConceptSnapshot(focusCon, date);
                            // The concept has no snapshot at that date. UndefinedConcept keeps its
                            // name and id, so the combo still shows it.
                            if (newCon == null) {
                                getFocusConceptCbo().setSelectedConcept(new UndefinedConcept(focusCon, date));
                            } else {
                                getFocusConceptCbo().setSelectedConcept(newCon);
                            }
                        } else {
                            ApelApp.setCursor(getConceptTree(), Cursor.WAIT_CURSOR);
                            getTreeManager().setSnapshotDate(date);
                            getConceptTree().setTreeManager(getTreeManager());
                        }
                        ApelApp.setCursor(getConceptTree(), Cursor.DEFAULT_CURSOR);
                    } catch (Exception ex) {
                        BeanContext.handleException(VERSION_ERROR, ex);
                    }
                }
            });
        }
        return versionPanel;
    }

    
    private JLabel getSubsetVersionLabel() {
        if (lblSubsetVersion == null) {
            lblSubsetVersion = new JLabel();
            lblSubsetVersion.setText(createPrompt(VERSION));
            lblSubsetVersion.setFont(myBoldFont);
        }
        return lblSubsetVersion;
    }

    /**
     * @return the subsetversion panel that is created, but disabled in this Panel.
     */
    private VersionSelectPanel getSubsetVersionPanel() {
        if (subsetVersionPanel == null) {
            subsetVersionPanel = new VersionSelectPanel(false);
            subsetVersionPanel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    
                	// refresh the tree for the selected subset version
                	LoggerForListeners.get().debug("Refreshing: ");
           		refreshTreeForSubsetChange();
                }
            });
        }
        return subsetVersionPanel;
    }

    private void hideSubsetVersions() {
    	getSubsetVersionLabel().setVisible(false);
    	getSubsetVersionPanel().setVisible(false);
    	getSubsetVersionPanel().enablePanel(false);
    }

    private void showSubsetVersions(Subset subset) {
    	getSubsetVersionLabel().setVisible(true);
        getSubsetVersionPanel().setVisible(true);
        getSubsetVersionPanel().enablePanel(true);
    	// Fills the version panel with the versions of the given subset. A failure is reported but
    	// leaves the panel visible.
    	try {
		getSubsetVersionPanel().loadSubsetVersions(subset.getId());
    } catch (Exception ex) {
    	BeanContext.handleException(VERSION_ERROR, ex);
    }
}   

    /**
     * Dummy concept for showing undefined versions.
     */
    private class UndefinedConcept extends DTSConcept {
        /**
         * Built with a zero-length code, which isDefined reads as not defined. The name, id and
         * namespace are kept, so the entry still matches the concept it stands for.
         */
        UndefinedConcept(DTSConcept con, Date date) {
            super(con.getName(), con.getId(),
                    "", // no code. So we know its undefined
                    con.getNamespaceId());
            setSnapshotDate(date);
        }
    }

    // return if concept is defined for that date.
    private boolean isDefined(DTSConcept con) {
        // A null concept, or one with a zero-length code, is treated as having no definition at
        // the selected date.
        return (con == null) ? false : con.getCode().length() > 0;
    }



    /**
     * Handler for item state changed in subset combo box.
     */
    private void subsetCbo_itemStateChanged(ItemEvent e) {

        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        LoggerForListeners.get().debug("Subset selected from combo box");	 

        Subset subset = null;
        Object obj = getSubsetCbo().getSelectedItem();
        if (obj instanceof SubsetEntry) {
            LoggerForListeners.get().debug("Subset object selected");
            subset = ((SubsetEntry) obj).getSubset();
            // populate subset versions and show it.
            showSubsetVersions(subset);
        } else {
        	LoggerForListeners.get().debug("Selection is not a SubsetEntry");
            // disable subset versions combo box.
            hideSubsetVersions();
        }

        // Read before the combo is changed below, because removing the subset view item changes
        // the view selection.
        boolean ssViewSelected = SUBSET_HIERARCHY_VIEW_STR.equals(getViewByCbo().getSelectedItem());

        if (subset != null) {  

            // subset hierarchy view should exist. 
            if (!this.subsetHierarchyViewExist) {

                // add subset hierarchy view after the fixed views.
                Object viewObj = getViewByCbo().getModel().getElementAt(0);

                // The subset view is re-inserted at the slot loadViewByCbo would give it. With the
                // default view first it goes to 1 ([Default, Subset]). With any other string first
                // it goes to 2, after the two Ontylog views. With an association entry first it
                // goes to 0.
                int idx;
                // if the first object contents is the same as DEFAULT_TREE_VIEW_STR
                // then add after default tree string.
                if (viewObj instanceof String) {
                    idx = ((String) viewObj).equals(DEFAULT_TREE_VIEW_STR) ? 1 : 2;
                } else {
                    idx = 0;
                }
                getViewByCbo().insertItemAt(SUBSET_HIERARCHY_VIEW_STR, idx);
                this.subsetHierarchyViewExist = true;
            }

        }
        else {
            // no subset chosen.
            // subset hierarchy exists, so remove it.
            if (this.subsetHierarchyViewExist) {

                // remove the subset hierarchy view object.
                getViewByCbo().removeItem(SUBSET_HIERARCHY_VIEW_STR);
                this.subsetHierarchyViewExist = false;

                // if the subset view is selected.
                // switch to default view. 
                if (ssViewSelected) {

                    // if ontylog, then 
                    if (isOntylogNamespace(fCurrentNamespace)) {
                        getViewByCbo().setSelectedItem(ONTYLOG_SUPERSUB_VIEW_STR);
                        getTreeManager().setAssociationType(null);
                    }
                    // otherwise select the Parent Of association view.
                    else {
                        AssociationType atype = getTreeManager().getAssociationType("Parent Of", fCurrentNamespace.getId());
                        AssociationTypeEntry entry = getAssociationEntry(atype);
                        getViewByCbo().setSelectedItem(entry);
                        getTreeManager().setAssociationType(atype);
                    }
                }
            }
        }

        refreshTreeForSubsetChange();

    }

    /**
     * Pushes the selected subset and subset version into the tree manager. The tree is rebuilt
     * here only while the subset hierarchy view is showing. In every other view the last argument
     * is true, which asks the manager not to refresh.
     */
    private void refreshTreeForSubsetChange() {

        // if no namespace selected, then do nothing.
        if (fCurrentNamespace == null) {
            return;
        }

        Object obj = getSubsetCbo().getSelectedItem();
        boolean isSubsetViewSelected = SUBSET_HIERARCHY_VIEW_STR.equals(getViewByCbo().getSelectedItem());
 
        // reset the subset, only if a valid item is there.
        if (obj instanceof SubsetEntry) {
            Subset subset = ((SubsetEntry) obj).getSubset(); 
            Date date = getSubsetVersionPanel().getSelectedDate();
            // The subset date is set before the subset item, so the item is applied at the chosen
            // version.
            getTreeManager().setSubsetDate(date);
            getTreeManager().setSubsetItem(subset,
                    date,
                    !isSubsetViewSelected // noRefresh if subset hierarchy function is needed
                    );
        }
        else {
            getTreeManager().setSubsetItem(null,
                    null,
                    !isSubsetViewSelected // noRefresh if subset hierarchy function is needed
                    );            
        }

        // subset hierarchy shown.
		// populate the tree.
        if (isSubsetViewSelected) {
            getConceptTree().setTreeManager(getTreeManager());
         }
    }

    /**
     * @return the tree widget.
     */
    public DTSApelTree getConceptTree() {
        //Create the tree	   
        if (conceptTree == null) {
            try {
                conceptTree = new DTSApelTree(1);

                conceptTree.setName("ConceptTreeTabPanel");
                conceptTree.setShowRootsCombo(false); // don't show roots for that.
                conceptTree.setShowConnectingLines(true);

                conceptTree.setPreferredSize(new Dimension(350, 480));

                conceptTree.setTreeManager(new DefaultApelTreeMgr());
                conceptTree.setTreeViewShowsRootHandles(true);
                conceptTree.setBorder(myTreeBorder);
                conceptTree.addTreeSelectionListener(this);
                // dnd
                conceptTree.getTreeView().setDragEnabled(true);
                conceptTree.getTreeView().setDropMode(DropMode.ON);

                conceptTree.addApelTreeListener(new ApelTreeListener() {
 
                    public void treeViewMouse_mouseReleased(EventObject eo) {}

                    public void treeEvent(ApelTreeEvent te) {
                        treeEventReceived(te);
                    }

                });

            } catch (Throwable ex) {
                Categories.uiController().error("Exception calling getConceptTree()", ex);
            }
        }
        return conceptTree;
    }

    /*
     * The only time that this class creates a tree manager. The tree manager
     * depends on the source to implement the interface methods.
     */
    private void configure() {
        // The tree manager needs an open knowledge base. Calling this while disconnected is
        // treated as a programming error rather than shown to the user.
        if (!DTSAppManager.getDtsQuery().isOpen()) {
            throw new RuntimeException("Cannot configure the tree when the KB is not available.");
        }
    	LoggerForListeners.get().debug("Creating tree manager");
        
        	treeManager = new DTSTreeMgr(this);
        
        // DRAG AND DROP IMPLEMENTATION
        getConceptTree().getTreeView().setTransferHandler(
        		new DTSTreeTransferHandler(treeManager, this));
        
        LoggerForListeners.get().debug("Got tree manager");
        treeManager.setApelTree(getConceptTree());
        treeManager.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The tree manager signals through action ids. REFRESH_ID re-applies the manager
                // to the tree, and RELOAD_ID reloads the namespaces as if a namespace event had
                // arrived with no details.
                if (ae.getID() == DTSTreeMgr.REFRESH_ID) {
                    getConceptTree().setTreeManager(treeManager);
                }
                if (ae.getID() == DTSTreeMgr.RELOAD_ID) {
                    // reload the namespaces
                    namespaceActionOccurred(new NamespaceEvent(TreeViewer.this, null, null));
                }
            }
        });

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // invoke later in order to allow the cursor to be set
        SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {

                        // enable the versions and load the view by and namespace combos.
                        getVersionPanel().enablePanel(true);
                        // Must run before loadNamespaces. Loading namespaces leads to displayTree
                        // and getAssociationEntry, which iterate assnEntries.
                        loadViewByContent();
                        LoggerForListeners.get().debug("Loading namespaces");
                        loadNamespaces();
                        LoggerForListeners.get().debug("Namespaces Loaded");

                        // set the bool flag when everything is initialized.
                        // indicates that our common envt. for the tree viewer is set up.
                        isTreeConfigured = true;

                        setCursor(Cursor.getDefaultCursor());
                    }
                });

    }

    private void clearTree() {
        // Dropping these references makes the lazy getters in initialize build fresh components.
        // Fields not cleared here, such as subsetCbo and the transfer button, are reused.
        conceptTree = null;
        focusConcept = null;
        lblNamesp = null;
        cboNamesp = null;
        lblViewBy = null;
        cboViewBy = null;
        lblFocusConcept = null;
        cboFocusConcept = null;
        versionPanel = null;
        lblSubsetVersion = null;
        subsetVersionPanel = null;
        removeAll();
        // Restores the initial view flags for the rebuilt combo.
        ontylogViewExist = true;
        subsetHierarchyViewExist = true;
        try {
            initialize();
        } catch (Exception ex) {
            Categories.uiController().error("Exception calling clearTree()", ex);
            ApelApp.showErrorMsg(LOAD_ERROR, this);
        }
    }


    private DTSTreeMgr getTreeManager() {
        return treeManager;
    }

    /**
     * Load the namespace combo box.
     */
    private void loadNamespaces() {
        loadNamespaces(null);
    }

    /**
     * Load the namespace combo box with optional namespace event
     * @param event the namespace event, may be null
     */
    private void loadNamespaces(NamespaceEvent event) {
        try {
            LoggerForListeners.get().debug("Loading namespaces, event=" + event);
            Namespace[] nss = NamespaceManager.getInstance().getNamespaces(event);
            LoggerForListeners.get().debug("Finishing getNamespaces method");
            Object oldSelectedItem = getNamespaceCbo().getSelectedItem();
            Object selectedItem = null;
            // be efficient for searching for linkedNamespaces
            HashMap<Integer, Namespace> nsMap = new HashMap<>();
            // One slot more than the fetched namespaces, for the all-namespaces entry. For
            // example, 3 namespaces give 4 entries.
            NamespaceEntry[] nes = new NamespaceEntry[nss.length + 1];
            nes[0] = NamespaceEntry.ALL_ENTRY;
            // The all-namespaces entry is matched by identity, the same way fCurrentNamespace is
            // compared with ALL_NAMESPACES elsewhere.
            if (oldSelectedItem == nes[0]) {
                selectedItem = nes[0];
            }
            for (int i = 0; i < nss.length; i++) {
                Namespace ns = nss[i];
                nsMap.put(new Integer(ns.getId()), ns);
                nes[i + 1] = new NamespaceEntry(ns);
                if (selectedItem == null && nes[i + 1].equals(oldSelectedItem)) {
                    selectedItem = nes[i + 1];
                }
            }
            // find linked namespace. loop thru again.
            for (int i = 0; i < nes.length; i++) {
                NamespaceEntry ne = nes[i];
                // Every entry is checked, including the all-namespaces one. An id of -1 means no
                // linked namespace. A linked id that is not among the fetched namespaces sets a
                // null link.
                int lnId = ne.getNamespace().getLinkedNamespaceId();
                if (lnId != -1) {
                    ne.setLinkedNamespace(nsMap.get(new Integer(lnId)));
                }

            }
            // namespaces are sorted
            Arrays.sort(nes);
            // now set to combo box.
            DefaultComboBoxModel cboModel = new DefaultComboBoxModel(nes);
            // Applied to the model before setModel, so keeping the same namespace raises no item
            // event. handleNamespaceChange is therefore called explicitly below.
            if (oldSelectedItem != null && oldSelectedItem.equals(selectedItem)) {
                cboModel.setSelectedItem(selectedItem);
            }
            getNamespaceCbo().setModel(cboModel);
            // A previous namespace that is gone leaves the model's first entry selected, which
            // handleNamespaceChange applies.
            if (oldSelectedItem != null) {
                handleNamespaceChange(event);
            } else {
                handleNamespaceChange();
            }
        } catch (DTSException ex) {
            BeanContext.handleException(NAMESPACE_ERROR, ex);
        }
        LoggerForListeners.get().debug("Done with loadNamespaces method");
    }

    public void clearNamespaceCombo(){
        getNamespaceCbo().removeAllItems();
        fCurrentNamespace = null;
    }
    /**
     * Loads the association type used in the tree.
     * This also includes the DEFAULT_TREE_VIEW_STR if appropriate.
     */
    private void loadViewByContent() {
        // Rebuilds the association entries, keeping the old selection if it still exists. A string
        // view selection is kept as it is.
        AssociationType[] assocTypes = getTreeManager().getAllAssociationTypes();

        Object oldSelectedItem = getViewByCbo().getSelectedItem();
        Object selectedItem = null;

        // if selected item is the string, then select that.
        // recall that string have dependencies on viewAxis group.
        if (oldSelectedItem instanceof String) {
            selectedItem = oldSelectedItem;
        }
        // assoc types only if assocViewExists is true.
        assnEntries = new AssociationTypeEntry[assocTypes.length];
        for (int i = 0; i < assocTypes.length; i++) {
            // create entry
            assnEntries[i] = new AssociationTypeEntry(assocTypes[i]);
            // select item, similar to list
            if (selectedItem == null && assnEntries[i].equals(oldSelectedItem)) {
                selectedItem = assnEntries[i];
            }
        }
        Arrays.sort(assnEntries);
        loadViewByCbo(selectedItem);
        // A previous view that is gone selects the first entry, so its listener rebuilds the tree.
        if (oldSelectedItem != null && selectedItem == null && getViewByCbo().getItemCount() > 0) {
            getViewByCbo().setSelectedIndex(0);
        }
    }

    private void loadViewByCbo(Object selectedItem) {
        DefaultComboBoxModel cboModel;
        // overwrite whatever currnently in the cbo model
        // with the objects if assocViewExist is true.
        if (assnViewExist) {
            cboModel = new DefaultComboBoxModel(assnEntries);
        } else {
            cboModel = new DefaultComboBoxModel();
        }
        if (subsetHierarchyViewExist) {
            // Insertion order fixes the final positions. The subset view goes in at 0, then the
            // two Ontylog views are put in front of it. An Ontylog namespace yields [SuperSub,
            // Defined, Subset, associations...], and the all-namespaces tree yields [Default,
            // Subset]. subsetCbo_itemStateChanged relies on these positions.
            cboModel.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 0);
        }
        if (ontylogViewExist) {
            cboModel.insertElementAt(ONTYLOG_SUPERSUB_VIEW_STR, 0);
            cboModel.insertElementAt(ONTYLOG_DEFINED_VIEW_STR, 1);
        } else if (defaultViewExist) {
            cboModel.insertElementAt(DEFAULT_TREE_VIEW_STR, 0);
        }
        // setModel raises no item event. Only the setSelectedItem below can raise one, and only
        // when the selection actually changes.
        getViewByCbo().setModel(cboModel);
        getViewByCbo().setSelectedItem(selectedItem);
    }

    /*
     * Handles item state changed in the namespace selection.
     */
    private void handleNmspCboItemStateChanged(ItemEvent e) {

        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        handleNamespaceChange();
    }

    /*
     * Handles tree generation when the namespace changed.
     */
    private void handleNamespaceChange() {
        handleNamespaceChange(null);
    }

    // true while a namespace change is being handled.
    private boolean isNamespaceChange = false;

    /*
     * Handles tree generation when the namespace changed. 
     * Optional Namespace event provided if namespace change due to a namespace event.
     */
    private void handleNamespaceChange(NamespaceEvent event) {

        NamespaceEntry selNamesp = (NamespaceEntry) getNamespaceCbo().getSelectedItem();
        if (selNamesp == null) {
            return;
        }
        // only use this when the nmsp changes is called.
        isNamespaceChange = true;

        Object view = getViewByCbo().getSelectedItem();
        // Remembers whether the defined view was showing, so setUIForOntylogTree can keep it
        // selected after the combo is reloaded. The flag is cleared again once the change is done.
        this.setDefinedViewAxis = view != null && view.equals(ONTYLOG_DEFINED_VIEW_STR);

        fCurrentNamespace = selNamesp.getNamespace();
        getTreeManager().setCurrentNmsp(fCurrentNamespace);

        // Versions must be loaded before displayTree, which reads the selected date from the
        // version panel.
        loadNamespaceVersions();

        // Focus concepts are only allowed within a single namespace.
        getFocusConceptCbo().setEnabled(fCurrentNamespace != ALL_NAMESPACES);

        // reset the roots and focus concept.
        getTreeManager().setTreeRootConcept(DTSTreeMgr.NAMESPACE_ROOT);
        getTreeManager().setSubsetItem(null, null,
                false // do the refresh.
                );
        // Any previous focus concept belonged to the old namespace. The combo is reset to the
        // placeholder entry only.
        getFocusConceptCbo().removeAllItems();
        getFocusConceptCbo().addItem(NO_CONCEPT);
        // builds the roots and the view by combo contents.
        LoggerForListeners.get().debug("displayTree()");
        displayTree();

        // done with this modal flag.
        isNamespaceChange = false;
        this.setDefinedViewAxis = false;

        // special - load the subset information for new namespace.
        loadSubsetCbo(false);

    }

    /**
     * A failure here is reported, and the tree is then built with whatever date the panel still
     * holds.
     */
    private void loadNamespaceVersions() {
        try {
            // reset the date for the current namespace version.
            // must be done before it goes to the subset.
            getVersionPanel().loadNamespaceVersions(fCurrentNamespace.getId());

        } catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR, ex);
        }
    }

    /**
     * Populates the subset combo box
     */
    private void loadSubsetCbo(boolean restore) { 
        loadSubsetCbo(restore, null);
    }


    private void loadSubsetCbo(boolean restore, SubsetEvent event) { 
        try {

            // With restore false, nothing is carried over and the blank entry is selected.
            Object oldSelectedItem = null;
            if (restore) {
                oldSelectedItem = subsetCbo.getSelectedItem();
            }
            Subset[] subsetItems = new Subset[0];
            if ( fCurrentNamespace != null) {
                SubsetQuery sq = DTSAppManager.getDtsQuery().getSubsetQuery();
                Integer namespaceId = null;
                // A null namespace id is passed to fetch subsets across all namespaces.
                if(fCurrentNamespace == ALL_NAMESPACES) {
                    namespaceId = null;
                } else {
                    namespaceId = fCurrentNamespace.getId();
                }
                // Marks the event as handled before querying, since the combo is rebuilt here.
                if(event!=null) event.setRefreshSubsets(false);
                LoggerForListeners.get().debug("Loading Subset Combo box: Calling subset query (this will get the subsets from the database)");
                subsetItems = sq.findSimpleList(namespaceId);
                LoggerForListeners.get().debug("Got the data from the database");
            }

            Object selectedItem = null;
            SubsetEntry[] subsetEntryItems = new SubsetEntry[subsetItems.length];
            for (int i = 0; i < subsetItems.length; i++) {
                subsetEntryItems[i] = new SubsetEntry(subsetItems[i]);
                if (selectedItem == null && subsetEntryItems[i].equals(oldSelectedItem)) {
                    selectedItem = subsetEntryItems[i];
                }
            }

            // No match, or a subset that no longer exists, falls back to the blank entry.
            if (selectedItem == null) {
                selectedItem = BLANK_STRING;
            }

            // subsets are sorted
            Arrays.sort(subsetEntryItems);
            // now set to combo box.
            DefaultComboBoxModel cboModel = new DefaultComboBoxModel(subsetEntryItems);
            // Inserted after sorting, so the blank entry always stays first.
            cboModel.insertElementAt(BLANK_STRING, 0);

            if (oldSelectedItem != null && oldSelectedItem.equals(selectedItem)) {
                cboModel.setSelectedItem(selectedItem);
            }
            subsetCbo.setModel(cboModel);
            // fire the itemStateChanged event for new item listener.
            if (oldSelectedItem != null) {
                if (!oldSelectedItem.equals(selectedItem)) {
                    subsetCbo.setSelectedItem(selectedItem);
                    // populate subset versions and show it.
                    if (selectedItem instanceof SubsetEntry) {
                        showSubsetVersions(((SubsetEntry) selectedItem).getSubset());
                    } else {
                        hideSubsetVersions();
                    }
                }
            } else {
                // this will clean up the tree, since empty string is selected.
                subsetCbo.setSelectedItem(BLANK_STRING);
                hideSubsetVersions();
            }
        } catch (DTSException e) {
            Categories.uiView().error("Error finding subsets for namespace " + fCurrentNamespace.getId(), e);

        }
    }


    // builds a snapshot tree of the current namespace.
    // This method is to be called for the proper builds.
    private void displayTree() {
    	LoggerForListeners.get().debug("displayTree");

        // The shown namespace picks one of three view layouts: all namespaces, Ontylog, or
        // thesaurus.
        if (fCurrentNamespace == ALL_NAMESPACES) {
            setUIForNamespaceTree();
        } else if (isOntylogNamespace(fCurrentNamespace)) {
            setUIForOntylogTree();
        } else {
            setUIForThesaurusTree(fCurrentNamespace.getId());
        }
        LoggerForListeners.get().debug("getTreeManager");
        // The snapshot is the chosen version's release date. The Working version, or none, reads
        // the current content: publishing a version moves its edits to the release date, so a
        // date taken while it was the Working version shows none of them after a new version.
        getTreeManager().setSnapshotDate(versionPanel.getVersionDate());
        LoggerForListeners.get().debug("getConceptTree");
        getConceptTree().setTreeManager(getTreeManager());
    }

    /**
     * The all-namespaces entry is answered without consulting its namespace type.
     */
    private boolean isOntylogNamespace(Namespace space) {
        if (space == ALL_NAMESPACES) {
            return false;
        } else {
            return space.getNamespaceType().equals(NamespaceType.ONTYLOG) ||
                    space.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION);
        }
    }

    /* UI implementation. */
    private void setUIForNamespaceTree() {

        getTreeManager().setAssociationType(null);
        getTreeManager().setSubsetHierarchyView(false);
        // set combo box for the namespace tree.
        defaultViewExist = true;
        ontylogViewExist = false;
        assnViewExist = false;
        subsetHierarchyViewExist = true;
        loadViewByCbo(DEFAULT_TREE_VIEW_STR);
    }

    /* UI implementation. */
    private void setUIForOntylogTree() {

        getTreeManager().setAssociationType(null);
        getTreeManager().setSubsetHierarchyView(false);
        defaultViewExist = false;
        ontylogViewExist = true;
        assnViewExist = true;
        subsetHierarchyViewExist = true;
        loadViewByCbo(setDefinedViewAxis ? ONTYLOG_DEFINED_VIEW_STR : ONTYLOG_SUPERSUB_VIEW_STR);
    }

    /*
     * Load up the combo box for the specified namespace ID.
     */
    private void setUIForThesaurusTree(int namespaceId) {

        getTreeManager().setAssociationType(null);
        getTreeManager().setSubsetHierarchyView(false);
        defaultViewExist = false;
        ontylogViewExist = false;
        assnViewExist = true;
        subsetHierarchyViewExist = true;
        // The thesaurus tree is keyed on the association type named "Parent Of" in this namespace.
        AssociationType assocType = getTreeManager().getAssociationType("Parent Of", namespaceId);
        getTreeManager().setAssociationType(assocType); // reset since this view is not shown, but assume selected.

        AssociationTypeEntry selectedEntry = getAssociationEntry(assocType);

        // load up the contents with the selected entry.
        loadViewByCbo(selectedEntry);
    }

    /**
     * Requires loadViewByContent to have filled assnEntries. Returns null when no entry wraps the
     * given type, and the view combo then gets a null selection.
     */
    private AssociationTypeEntry getAssociationEntry(AssociationType assocType) {
        // finds entry from assnEntries with same assoctype
        for (AssociationTypeEntry entry: assnEntries) {
            if (entry.getAssociationType().equals(assocType)) {
                return entry;
            }

        }
        return null;
    }


    /*
     * Handles item state changed in the view by selection (for tree).
     */
    private void handleViewByCboItemStateChanged(ItemEvent e) {

        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        if (fCurrentNamespace == null) {
            return;
        }

        Object viewByOb = getViewByCbo().getSelectedItem();
        String viewByStr = null;
        AssociationType assocType = null;

        if (viewByOb == null) {
            return;
        }
        if (viewByOb instanceof String) {
            viewByStr = (String) viewByOb;
        }
        if (viewByOb instanceof AssociationTypeEntry) {
            assocType = ((AssociationTypeEntry) viewByOb).getAssociationType();
            viewByStr = assocType.getName();
        }

        boolean showFocusConcept = false;

        // if it is one of the synchronized views
        if (viewByStr.equals(ONTYLOG_SUPERSUB_VIEW_STR) ||
                viewByStr.equals(ONTYLOG_DEFINED_VIEW_STR) ||
                viewByStr.equals(DEFAULT_TREE_VIEW_STR) ||
                viewByStr.equals(SUBSET_HIERARCHY_VIEW_STR)) {
            showFocusConcept = true;
            // set to tree manager accordingly.
            getTreeManager().setSubsetHierarchyView(viewByStr.equals(SUBSET_HIERARCHY_VIEW_STR));
            getTreeManager().setDefinedHierarchyView(viewByStr.equals(ONTYLOG_DEFINED_VIEW_STR));
            // in case the namespace changed.
            getTreeManager().setCurrentNmsp(fCurrentNamespace);
            getTreeManager().setAssociationType(null);
        }
        // it must be then an assocation type
        // get concept from tree manager
        else {
            ApelTreeNode treeRootOb = getTreeManager().getTreeRoot();

            if (treeRootOb != null) {

                DTSConcept treeRoot = (DTSConcept) treeRootOb.getUserObject();
            }
            showFocusConcept = true;

            // An association view turns off the subset and defined flags, so only the association
            // shapes the tree.
            getTreeManager().setSubsetHierarchyView(false);
            getTreeManager().setDefinedHierarchyView(false);
            getTreeManager().setAssociationType(assocType);
        }

        // change in selection if the focus concept can be selected
        getFocusConceptCbo().setEnabled(showFocusConcept);

        // During a namespace change, displayTree applies the tree manager once afterwards.
        if (!isNamespaceChange) {
            getConceptTree().setTreeManager(getTreeManager());
        }
    }

    /*
     * Handles item state changed in the concept selection (for tree).
     */
    private void handleFocusConCboItemsStateChanged(ItemEvent e) {

        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        try {

            DTSConcept focusCon = getFocusConceptCbo().getSelectedConcept();
            // no focus concept selected.
            if (focusCon == null || focusCon == NO_CONCEPT) {
                setFocusConcept(null);
                return;

            } // no focus concept if not defined.
            else if (!isDefined(focusCon)) {
                setFocusConcept(focusCon);
                // continue to make tree base on temporal component of it.
            }

            // proceed if the concept's namespace is active in the tree.
            // otherwise select its namespace and reselect the concept.
            NamespaceEntry selNamesp = (NamespaceEntry) getNamespaceCbo().getSelectedItem();
            int nsId = focusCon.getNamespaceId();
            if (selNamesp.getNamespace().getId() != nsId) {

                // select the namespace.
                DefaultComboBoxModel model = (DefaultComboBoxModel) getNamespaceCbo().getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    if (((NamespaceEntry) model.getElementAt(i)).getNamespace().getId() == nsId) {
                        getNamespaceCbo().setSelectedIndex(i);
                        break;
                    }

                }
                // Selecting a different namespace runs handleNamespaceChange, which empties the
                // focus combo. Re-selecting the concept re-enters this handler, and this time its
                // namespace matches the one selected.
                getFocusConceptCbo().setSelectedConcept(focusCon);
                return;
            } else {
                setFocusConcept(focusCon);
            }

        } catch (Exception ex) {
            BeanContext.handleException(FOCUS_ERROR, ex);
        }
    }

    ////// From DTSEditorModuleEventListener /////
    @Override
    public void eventOccurred(DTSEditorModuleEvent evt) {
        if (evt.getEventType() == DTSEditorModuleEventType.TRANSFER_EVENT) {
            String targetIID = evt.getTargetIID();
            // Only transfers addressed to this component are taken. The concept-with-context
            // flavor is checked first, so its namespace is used in preference to the concept's
            // own.
            if (targetIID != null && targetIID.equals(moduleMgr.getComponentIID(this))) {

                Transferable trans = (Transferable) evt.getValue();

                try {
                    if (trans.isDataFlavorSupported(DTSDataFlavor.conceptWithContextFlavor)) {
                        ConceptWithContext context = (ConceptWithContext)
                                trans.getTransferData(DTSDataFlavor.conceptWithContextFlavor);
                        loadTree(context.getConcept(), context.getNamespace().getId());

                    } else if (trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
                        DTSConcept con = (DTSConcept)
                                trans.getTransferData(DTSDataFlavor.conceptFlavor);
                        loadTree(con, con.getNamespaceId());
                    }
                } catch (Exception e) {
                    Categories.uiController().error("TreeViewer.eventOccurred(): Transferable error on ModuleEvent", e);
                    ApelApp.showErrorMsg(TRANSFER_ERROR, this);
                }
            }
        }
    }

    /////// From TreeSelectionListener /////
    @Override
    public void valueChanged(TreeSelectionEvent event) {
    }

    /**
     * Handles the fired event from an ApelTree.
     */
    private void treeEventReceived(ApelTreeEvent te) {

        // With click-to-edit on, a single click sends the selected node to the target module. Only
        // concept and namespace nodes are sent.
        if (te.getMouseEvent().getClickCount() == 1 && getTreeManager().isClickToEdit()) {
            // if in single selection mode this implementation is fine
            // reset the property. Handle Multiple selections in the future if needed.
            // get for the current selection path. need to get the tree.
            TreePath selPath = getConceptTree().getJTree().getSelectionPath();
            if (selPath != null) {
                ApelTreeNode node = (ApelTreeNode) selPath.getLastPathComponent();

                // create teansferable based on the object that is store at the node.
                Object nodeObject = node.getUserObject();
                Transferable trans;
                if (nodeObject instanceof DTSConcept) {
                    trans = new ConceptTransferable((DTSConcept) nodeObject);
                } else if (nodeObject instanceof Namespace) {
                    trans = new NamespaceTransferable((Namespace) nodeObject);
                } else {
                    return; // do nothing
                }
                if (hasTransferTarget()) {
                    moduleMgr.fireModuleEvent(
                            new DTSEditorModuleEvent(
                                    moduleMgr.getComponentIID(this),
                                    moduleMgr.getTargetIID(this),
                                    DTSEditorModuleEventType.TRANSFER_EVENT,
                                    trans));
                }
            }
        }
    }

    ////// From DTSConceptDropListener /////
    @Override
    public boolean doDrop(DTSConcept concept) {
        return loadTree(concept, concept.getNamespaceId());
    }

    @Override
    public boolean doDrop(ConceptWithContext context) {
        return loadTree(context.getConcept(), context.getNamespace().getId());
    }

    //////////////////////////////////
    //////////////////////////////////

    /**
     * Set the current concept to all user interfaces
     */
    public void setFocusConcept(DTSConcept concept) {

        // sync on the version AXIS.
        focusConcept = concept;

        try {
            // The version panel follows the focus concept's snapshot date. With no focus concept
            // it moves to the current date.
            getVersionPanel().setVersionForDate(concept == null ? new Date() : concept.getSnapshotDate());
        } catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR, ex);
        }

        // set the root for the focus concept
        getTreeManager().setTreeType(DTSTreeMgr.TREE_TYPE_CHILD);
        // No concept means the namespace roots. An undefined concept gets a null root.
        getTreeManager().setTreeRootConcept(concept == null ? DTSTreeMgr.NAMESPACE_ROOT :
                (isDefined(concept) ? concept : null));

        getTreeManager().setSnapshotDate(versionPanel.getVersionDate());
        getConceptTree().setRootVisible(false);
        Object viewByOb = getViewByCbo().getSelectedItem();
        AssociationType assocType = null;
        // An association view must be re-applied, since setTreeType and the new root are set
        // first.
        if (viewByOb instanceof AssociationTypeEntry) {
            assocType = ((AssociationTypeEntry) viewByOb).getAssociationType();
            getTreeManager().setAssociationType(assocType);
        }

        ApelApp.setCursor(getConceptTree(), Cursor.WAIT_CURSOR);
        if (!isNamespaceChange) {
            getConceptTree().setTreeManager(getTreeManager());
        }
        LoggerForListeners.get().debug("Getting concept tree");
        ApelApp.setCursor(getConceptTree(), Cursor.DEFAULT_CURSOR);
    }

    /**
     * Gets the current focus concept used for the tree roots.
     */
    public DTSConcept getFocusConcept() {
        return focusConcept;
    }

    /**
     * Build the tree to show and highlight this concept.
     */
    public boolean loadTree(DTSConcept concept, int nsid) {
        ArrayList<ApelTreeNode> nodes = new ArrayList<ApelTreeNode>();
        int idx = getNamespaceEntryForId(nsid);
        if (idx < 0) {
            ApelApp.showErrorMsg(LOAD_ERROR, this);
            return false;
        } else {
            // Reselecting the same index fires no item event, so the namespace reset is run
            // directly. A different index resets through handleNmspCboItemStateChanged. Either way
            // the tree starts from the namespace roots before the path is built.
            if (getNamespaceCbo().getSelectedIndex() == idx) {
                handleNamespaceChange();
            } else {
                getNamespaceCbo().setSelectedIndex(idx);
            }
        }

        try {
            getTreeManager().setSnapshotDate(concept.getSnapshotDate());
            getVersionPanel().loadVersion(concept);

            // let's make the nodes bottom up,
            // then unite the paths from top to bottom
            ApelTreeNode node = null;
            ApelTreeNode parent = buildNodeFromConcept(concept);

            // Walk upward from the concept, always following only the first parent returned. With
            // several parents, only one route to a root is ever shown and selected. The loop stops
            // when the tree manager reports no parents, or a null result.
            while (true) {
                nodes.add(parent);
                ApelTreeNode[] parents = getTreeManager().getParents(parent);
                if (parents == null || parents.length == 0) {
                    break;
                }
                parent = parents[0];
            }

            // build the tree path
            JTree tree = getConceptTree().getTreeView();
            int len = nodes.size();
            // Worked example: for concept C with first-parent chain C, B, A, nodes is [C, B, A]
            // and len is 3. The path then gets four slots: path[0] is the model root, path[1] is
            // A, path[2] is B and path[3] is C, filled as idx counts down from 2 to 0.
            ApelTreeNode[] path = new ApelTreeNode[len + 1];
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            parent = path[0] = (ApelTreeNode) model.getRoot();

            // handle all nodes on tree path
            for (idx = len - 1; idx >= 0; idx--) {
                node = nodes.get(idx);

                // build the node on parent tree node in path
                if (idx < len - 1) {
                    parent.buildChildren();
                    // expand tree
                    int row = tree.getRowForPath(new PathExt(path, len - idx));
                    tree.expandRow(row);
                }

                ApelTreeNode[] kids = parent.getChildren();
                // find node with specified concept
                int childIdx;
                for (childIdx = 0; childIdx < kids.length; childIdx++) {
                    if (((DTSConcept) kids[childIdx].getUserObject()).
                            equals((DTSConcept) node.getUserObject())) {
                        break;
                    }
                }
                // The node's concept was not found among the built children, so the chain from the
                // parents lookup does not match what the tree shows. The user is told, and no
                // partial selection is made.
                if (childIdx == kids.length) {
                    ApelApp.showErrorMsg(NO_PATH_ERROR, ERROR_TITLE, this);
                    return false;
                }

                ApelTreeNode childAt = (ApelTreeNode) parent.getChildAt(childIdx);

                path[len - idx] = childAt;
                parent = childAt;
            }

            // select tree path
            TreePath finalPath = new TreePath(path);
            tree.setSelectionPath(finalPath);
            tree.scrollPathToVisible(finalPath);
        } catch (Exception e) {
            Categories.uiController().error("TreeViewer.loadTree(): Error building tree path", e);
            ApelApp.showErrorMsg(LOAD_ERROR, this);
            return false;
        }
        return true;
    }

    // exposes the protected TreePath constructor for a partial path
    private class PathExt extends TreePath {
        /**
         * Builds a path from the first n elements of the array.
         */
        PathExt(ApelTreeNode[] path, int n) {
            super(path, n);

        }

    }

    public void collapseAll() {
        JTree tree = getConceptTree().getTreeView();
        // Rows are visited from the bottom up. Collapsing a row removes only rows below it, so
        // rows not yet visited keep their numbers.
        int row = tree.getRowCount() - 1;
        while (row >= 0) {
            if (tree.isExpanded(row)) {
                tree.collapseRow(row);
            }
            row--;
        }
    }

    // get the index in namespace combo box for specified NamespaceEntry
    // return -1 if there isn't such entry
    private int getNamespaceEntryForId(int id) {
        // The combo index for the namespace id, or -1 if no entry has it. The all-namespaces entry
        // is included in the search.
        for (int idx = 0; idx < getNamespaceCbo().getItemCount(); idx++) {
            if (((NamespaceEntry) getNamespaceCbo().getItemAt(idx)).getNamespace().getId() == id) {
                return idx;
            }

        }
        return -1;
    }


    private ApelTreeNode buildNodeFromConcept(DTSConcept concept) throws Exception {
        // The concept is refetched with all attributes at the selected version date; the Ontylog
        // cast assumes the result is an Ontylog concept. The colour below comes from the concept
        // passed in, not from the refetched one.
        OntylogConcept con = (OntylogConcept) DTSAppManager.getDtsQuery().getNavQuery().findConceptById(
                concept.getId(), concept.getNamespaceId(), getAllCASDForDate());

        ApelTreeNode node = new ApelTreeNode(con, getTreeManager());

        node.setIsLeaf(!con.getFetchedHasSubs());
        node.setLabel(con.getName());
        node.setItalics(isExtensionConcept(con));
        if (!concept.getStatus().equals(ItemStatus.ACTIVE)) {
            node.setForegroundColor(ColorContents.INACTIVE_COLOR);
        } else {
            node.setForegroundColor(ColorContents.SUBCONCEPT_COLOR);
        }

        node.setImageIndex(6);
        return node;
    }

    /*
     * Indicates if the concept should be set with italic font for current concept
     * mainly used for Ontylog concepts.
     */
    protected boolean isExtensionConcept(DTSConcept con) {
        // Italics mark concepts that live in an Ontylog extension namespace.
        return NamespaceManager.findNamespaceById(con.getNamespaceId()).getNamespaceType()
                .equals(NamespaceType.ONTYLOG_EXTENSION);
    }

    /** ========== DTSBeanContext Overrides  ============ */
    /**
     * Configures the tree when the connection is opened, if not yet configured.
     * @param event connection open event.
     */
    @Override
    public void connectionOpen(DtsConnectionEvent event) {
        LoggerForListeners.get().debug("* * * PROCESSING CONNECTION OPENED EVENT * * *");
        // The constructor configures only when already connected. Otherwise this event does it,
        // once.
        if (!isTreeConfigured) {
            configure();
        }
    }

    /**
     * If the tree is configured, then clear it.
     * @param event connection close event.
     */
    @Override
    public void connectionClose(DtsConnectionEvent event) {
        if (isTreeConfigured) {
            // The combos are emptied while their fields still point at the old components.
            // clearTree then discards and rebuilds them, and the flag lets connectionOpen
            // configure again.
            clearNamespaceCombo();
            getViewByCbo().removeAllItems();
            subsetCbo.removeAllItems();
            hideSubsetVersions();
            clearTree();
            isTreeConfigured = false;
        }
    }
    /** ========== ========================= ============ */
    /**
     * Handler for handling namespace events.
     */
    public void namespaceActionOccurred(final NamespaceEvent event) {
        LoggerForListeners.get().debug("Reloading namespaces from namespace event");
        //Make updates in the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNamespaces(event);
                    Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing namespace action", e);
                }
            }
        });
    }

    public void classifyActionOccurred(final ClassifyEvent event) {
        //Make updates in the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Namespaces are reloaded only when the event's namespace is the one shown, or
                    // when all namespaces are shown.
                    if (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_SUCCESS) {
                        if (fCurrentNamespace != null && (
                                (fCurrentNamespace.getId() == ALL_NAMESPACES.getId()) ||
                                        (fCurrentNamespace.getId() == event.getNamespaceId()))) {

                            loadNamespaces();
                        }
                    }
                    Categories.ui().debug("Completed ClassifyListener.classifyActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing classify action", e);
                }
            }
        });
    }

    public void conceptNew(ConceptEvent event) {

    }

    /**
     * A change with no attribute change carries nothing to apply. Only the shown namespace, or all
     * namespaces, is affected.
     */
    public void conceptModify(ConceptEvent event) {
        // check if attribute change is null i.e. nothing has changed
        if (event.getAttributeChange() == null) {
            return;
        }

        // check if current namespace is null
        if (fCurrentNamespace != null &&
                (fCurrentNamespace.getId() == ALL_NAMESPACES.getId() ||
                        fCurrentNamespace.getId() == event.getConcept().getNamespaceId())) {

            // check for the change type
            int changeType = event.getAttributeChange().getChangeType();

            // check for the attribute type
            if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.DEFININGCONCEPT) {
                // check for Ontylog Defined and SuperSub view
                if (getViewByCbo().getSelectedItem().equals(ONTYLOG_DEFINED_VIEW_STR) ||
                        getViewByCbo().getSelectedItem().equals(ONTYLOG_SUPERSUB_VIEW_STR)) {
                    loadNamespaces();
                }
            } else if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.ASSOCIATION) {
                // association added, modified or deleted
                if (changeType == ConceptAttributeChange.NEW) {
                    addAssociationToTree(event);
                } else if (changeType == ConceptAttributeChange.MODIFY) {
                    deleteAssociationFromTree(event);
                    addAssociationToTree(event);
                } else if (changeType == ConceptAttributeChange.DELETE) {
                    deleteAssociationFromTree(event);
                }
            }
        }
    }

    public void conceptDelete(ConceptEvent event) {
        // remove deleted concept from focus combo and tree

        DTSConcept deletedConcept = event.getConcept();

        // A deleted focus concept is only dropped from the focus combo. The tree it rooted is left
        // as it is, and the node removal below is skipped.
        if (deletedConcept != null &&
                deletedConcept.equals(getFocusConcept())) {

            // remove focus concept and set to null
            focusConcept = null;
            this.getFocusConceptCbo().removeConcept(deletedConcept);
            return;
        }

        // get the tree model using the root node
        DefaultTreeModel model = ((DefaultTreeModel) conceptTree.getTreeView().
                getModel());

        // get the source source id of the concept being deleted
        Enumeration<?> enume = ((ApelTreeNode) model.getRoot()).
                depthFirstEnumeration();

        int sourceConceptId = deletedConcept.getId();
        ArrayList<ApelTreeNode> toRemove = new ArrayList<>();

        while (enume.hasMoreElements()) {
            ApelTreeNode node = (ApelTreeNode) enume.nextElement();

            DTSConcept concept = null;
            Object obj = node.getUserObject();
            if (obj instanceof DTSConcept) {
                concept = (DTSConcept) obj;
            }

            if (concept == null) {
                continue;
            }

            // get the concept id of the concept
            int nodeConceptId = concept.getId();

            // Removes every non-root node showing a concept with the same id, at any depth. Root
            // nodes are always kept.
            if (sourceConceptId == nodeConceptId &&
                    node != null && !node.isRoot()) {

                // collect the node, removed from the tree after the walk
                toRemove.add(node);
            }
        }
        for (ApelTreeNode node : toRemove) {
            model.removeNodeFromParent(node);
        }
    }

    public void conceptActionOccurred(final ConceptEvent event) {
        //Make updates in the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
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

    /**
     * The event type picks the handler: new, delete or modify. Any other type is ignored.
     */
    private void handleConceptAction(ConceptEvent event) {
        // new, delete or modify concept
        if (event.getEventType() == ConceptEvent.NEW) {
            conceptNew(event);
        } else if (event.getEventType() == ConceptEvent.DELETE) {
            conceptDelete(event);
        } else if (event.getEventType() == ConceptEvent.MODIFY) {
            conceptModify(event);
        }
    }

    private void addAssociationToTree(ConceptEvent event) {

        // get new concept association
        ConceptAssociation newAssoc = (ConceptAssociation)
                event.getAttributeChange().getNewAttribute();

        // get the tree model using the root node
        DefaultTreeModel model = ((DefaultTreeModel) conceptTree.getTreeView().
                getModel());

        // check if new association type is not current association type
        if (!newAssoc.getAssociationType().equals(getTreeManager().getAssociationType())) {
            return;
        }

        // get the from concept
        DTSConcept newFromCon = newAssoc.getFromConcept();
        // get the to concept
        DTSConcept newToCon = newAssoc.getToConcept();
        // get the enumeration for traversing the tree
        Enumeration<?> enume = ((ApelTreeNode) model.getRoot()).
                depthFirstEnumeration();

        nodeLoop:
        while (enume.hasMoreElements()) {

            // get the current node
            ApelTreeNode node = (ApelTreeNode) enume.nextElement();

            // match current node with source node and
            // skip the node if it is a root node
            if (!node.getUserObject().equals(newFromCon) || node.isRoot()) {
                continue;
            }

            // get all the children of the current node
            ApelTreeNode childNodes[] = node.getChildren();

            // check if the node to be added is not already existing
            for (int i = 0; i < node.getChildCount(); i++) {
                // check for target node
                if (childNodes[i].getUserObject().equals(newToCon)) {
                    // skip the node as it is already existing
                    continue nodeLoop;
                }

            }

            // get the concept children for new target concept
            NavChildContext navChild = null;
            try {
                // The children are fetched with no attributes, at the date selected in the version
                // panel. A failed fetch is logged and that node is skipped.
                navChild = DTSAppManager.getDtsQuery().getNavQuery().getNavChildContext(
                        newToCon, getNoCASDForDate(), getTreeManager().getAssociationType());
            } catch (DTSException e) {
                Categories.uiView().error("Error while fetching NavChildContext for " + newToCon, e);
            }

            // check for the null concept children
            if (navChild == null) {
                continue;
            }

            // get the concept child of the target node
            ConceptChild cc = new ConceptChild(navChild.getFocus(),
                    (navChild.getChildren().length > 0));

            //Creating ApelTree Node for the new NavChild Object
            ApelTreeNode childNode = new ApelTreeNode(cc, getTreeManager(),
                    navChild.getChildren().length == 0);

            childNode.setAllowsChildren(childNode.isLeaf());
            childNode.setImageIndex(14);

            node.setAllowsChildren(true);

            // call the addNodeInSortedOrder Function
            addNodeInSortedOrder(model, node, childNode);

            //Set the old path of the node
            TreePath treePath = new TreePath(node.getPath());

            //Expanding the current node path to show the child node
            conceptTree.getTreeView().expandPath(treePath);

        }
    }

    /**
     * Removes every child showing the old "to" concept under each non-root node for the old "from"
     * concept.
     */
    private void deleteAssociationFromTree(ConceptEvent event) {

        // get the old concept association
        ConceptAssociation oldAssoc = (ConceptAssociation)
                event.getAttributeChange().getOldAttribute();

        // get the tree model using the root node
        DefaultTreeModel model = ((DefaultTreeModel) conceptTree.getTreeView().
                getModel());

        // check if old association type is not current association type
        if (!oldAssoc.getAssociationType().equals(getTreeManager().getAssociationType())) {
            return;
        }

        // get the from concept
        DTSConcept oldFromCon = oldAssoc.getFromConcept();
        // get the to concept
        DTSConcept oldToCon = oldAssoc.getToConcept();

        // get the enumeration for traversing the tree
        Enumeration<?> enume = ((ApelTreeNode) model.getRoot()).
                depthFirstEnumeration();

        while (enume.hasMoreElements()) {

            // get the current node
            ApelTreeNode node = (ApelTreeNode) enume.nextElement();

            // match current node with source node and
            // skip the node if it is a root node
            if (!node.getUserObject().equals(oldFromCon) || node.isRoot()) {
                continue;
            }

            // get the count of the current node
            int n = node.getChildCount();
            // get all the children of the current node
            ApelTreeNode childNodes[] = node.getChildren();

            // remove the children showing the old target concept
            for (int i = 0; i < n; i++) {
                // check for target node
                if (childNodes[i].getUserObject().equals(oldToCon)) {
                    // remove the current node from the parent and
                    // tree
                    model.removeNodeFromParent(childNodes[i]);
                }

            }
        }
    }

    /**
     * Inserts before the first child whose label sorts after the new one, ignoring case. Equal
     * labels go after the existing ones. Example: with children "alpha" and "Gamma", adding "beta"
     * gives index 1.
     */
    private void addNodeInSortedOrder(DefaultTreeModel model, ApelTreeNode parent,
                                      ApelTreeNode child) {

        //Getting the count of the children of current node
        int n = model.getChildCount(parent);

        // if parent has no of children make the child node as parent children
        if (n == 0) {
            model.insertNodeInto(child, parent, 0);
            return;
        }

        DefaultMutableTreeNode node = null;
        int i = 0;

        // loop through all the child nodes of the current node
        // till a greater entry is obtained in the existing
        // list of the child nodes.
        for (i = 0; i < n; i++) {
            // get the child node at n-th pos
            node = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (node.toString().compareToIgnoreCase(child.toString()) > 0) {
                // insert the node in the tree model
                model.insertNodeInto(child, parent, i);
                // return after adding the node
                return;
            }

        }
        // insert the node in the tree model
        model.insertNodeInto(child, parent, i);
    }

    /**
     * A descriptor that fetches no attributes, set to the selected version date.
     */
    private ConceptAttributeSetDescriptor getNoCASDForDate() {
        ConceptAttributeSetDescriptor casd =
                new ConceptAttributeSetDescriptor("noCASD");
        casd.setSnapshotDate(versionPanel.getSelectedDate());
        return casd;
    }

    private ConceptAttributeSetDescriptor getAllCASDForDate() {
        try {
            // A clone is made so that setting the snapshot date leaves the shared ALL_ATTRIBUTES
            // descriptor untouched. If cloning fails, the shared descriptor is returned without
            // any date.
            ConceptAttributeSetDescriptor casd =
                    (ConceptAttributeSetDescriptor)
                    ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
            casd.setSnapshotDate(versionPanel.getSelectedDate());
            return casd;
        } catch (Exception ex) {
            String s = "Exception getting CASD in TreeViewer.getAllCASDForDate()";
            BeanContext.handleException(s, ex);
        }

        return ConceptAttributeSetDescriptor.ALL_ATTRIBUTES;
    }

    /**
     * Any of these three knowledge base type events rebuilds the view-by combo content.
     */
    public void kbtypeActionOccurred(final KBTypeEvent event) {
        //Make updates in the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if (event.getEventType() == KBTypeEvent.NEW ||
                            event.getEventType() == KBTypeEvent.MODIFY ||
                            event.getEventType() == KBTypeEvent.DELETE) {
                        loadViewByContent();
                    }
                    Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing kbtype action", e);
                }
            }
        });
    }

    /**
     * Handler for the SubsetListener.
     */
    public void subsetActionOccurred(final SubsetEvent se) {
        //Make updates in the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                	LoggerForListeners.get().debug("Processing subset action");
                    handleSubsetAction(se);
                    revalidate();
                    Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing subset action", e);
                }
            }
        });
    }

    /**
     * Handle subset event, refresh subset combo and tree view if necessary.
     * @param se Subset event
     */
    private void handleSubsetAction(SubsetEvent se) {

    	LoggerForListeners.get().debug("--------------------------------");
    	LoggerForListeners.get().debug("Calling handleSubsetActionMethod");

        int action = se.getAction();
        // subset created or deleted
        boolean refreshSubsetCbo =
                action == SubsetEvent.ACTION_ADD ||
                        action == SubsetEvent.ACTION_DELETE;

        // subset modified
        if (action == SubsetEvent.ACTION_MODIFY) {

            // modification can affect more than membership changes.
            // even though the tree view is showing no subset entries.
            // it is possible that a defined subset above or below membership
            // of displayed entries. this should be the case if a subset entire
            // is changed, but may also be the case if a concept is made as a 
            // subset member.

            Subset oldSubset = null;
            Object obj = getSubsetCbo().getSelectedItem();

            // get the subset based on the item.
            if (obj instanceof SubsetEntry) {
                oldSubset = ((SubsetEntry) obj).getSubset();
            }

            // load up the subset cbo from scratch.
            loadSubsetCbo(true, se);

            // if subset not found/not displayed or different from one that
            // has changed, then nothing to do.
            if (oldSubset == null || oldSubset.getId() != se.getSubsetId()) {
                return;
            }

            // check to see that the subset item has changed.
            Subset subset = null;
            obj = getSubsetCbo().getSelectedItem();

            // a subset is found in the cbo item.
            if (obj instanceof SubsetEntry) {

                subset = ((SubsetEntry) obj).getSubset();

                // the subset should bring up new versions if the subset entry is the
                // same. Assume updated subset for selected item.
                showSubsetVersions(subset);

                // if the times are not the same, then refresh the tree.
                if (subset.getDataCreatedTime() != oldSubset.getDataCreatedTime()) {

                    refreshTreeForSubsetChange();
                }

            }
        } else if (refreshSubsetCbo) {
            se.setRefreshSubsets(false);
            loadSubsetCbo(true, se);
        }
    }


    @Override
    protected void addListeners() {
    	// Each registration here has a matching removal in removeListeners. The two must be kept
    	// in step.
    	DTSAppManager.getDtsQuery().getAssociationQuery().addConceptListener(this);
    	DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);
    	DTSAppManager.getDtsQuery().getClassifyQuery().addClassifyListener(this);
    	DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    	DTSAppManager.getDtsQuery().getThesaurusQuery().addConceptListener(this);
    	DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addConceptListener(this);
    	DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    }

    @Override
    protected void removeListeners() {
    	DTSAppManager.getDtsQuery().getAssociationQuery().removeConceptListener(this);
    	DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);
    	DTSAppManager.getDtsQuery().getClassifyQuery().removeClassifyListener(this);
    	DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    	DTSAppManager.getDtsQuery().getThesaurusQuery().removeConceptListener(this);
    	DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().removeConceptListener(this);
    	DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
    }
}
