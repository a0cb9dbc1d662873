/*
 * Builds a Swing panel with two concept trees in a vertical split pane and a control strip under
 * the top tree. The strip picks the focus concept, namespace, version, view axis and subset. Combo
 * item handlers store these choices in focusConcept, fCurrentNamespace and fAssocType, and
 * initTrees passes them to the WalkerMgr, which fills both trees. Server listeners for concepts,
 * namespaces, subsets, classification and KB types queue their work on the Swing event thread and
 * refresh combos or trees when a change touches what is shown. configureWalker must run while the
 * query connection is open, before any handler that uses fWalkerMgr.
 */
package com.eltelor.beans.dts.walker;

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
import com.eltelor.beans.dts.dtstree.DTSTreeTransferHandler;
import com.eltelor.beans.dts.eert.AdvDTSApelTree;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.ConceptComboBox;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.SubsetCellRenderer;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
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
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Walker panel with a top and a bottom concept tree.
 *
 */
public class WalkerViewer extends DTSBasePanel implements DTSEditorModuleEventListener,
    ModuleTransferSource,
    ClassifyListener,
    NamespaceListener,
    ConceptListener,
    SubsetListener,
    KBTypeListener {

    // attribute constnats
    private static String NAME = resourceBundle.getString("Walker.Name");
    /**
     * Looked up once from resourceBundle when the class loads and shared by every WalkerViewer
     * instance.
     */
    private static String VIEW_AXIS = resourceBundle.getString("Tree.ViewAxis");
    private static String FOCUS_CONCEPT = resourceBundle.getString("Tree.FocusConcept");
    private static String VERSION = resourceBundle.getString("Common.Version");

    // error constants
    private static String LOAD_ERROR = resourceBundle.getString("Walker.Error.Load");
    /**
     * Error texts that the handlers below show through ApelApp.showErrorMsg or pass to
     * BeanContext.handleException.
     */
    private static String PARENT_ERROR = resourceBundle.getString("Walker.Error.Parent");
    private static String CHILD_ERROR = resourceBundle.getString("Walker.Error.Child");
    private static String NAMESPACE_ERROR = resourceBundle.getString("Tree.Error.Namespace");
    private static String VERSION_ERROR = resourceBundle.getString("Tree.Error.Version");
    private static String FOCUS_ERROR = resourceBundle.getString("Tree.Error.Focus");
    private static String TRANSFER_ERROR = resourceBundle.getString("Common.Error.TransferEvent");

    // custom view types for OntylogNamespace
    private static String ONTYLOG_SUPERSUB_VIEW_STR = resourceBundle.getString("Tree.SuperSubView");
    /**
     * These view-axis strings are compared by equals against cboViewBy items. They act as marker
     * entries that sit beside AssociationTypeEntry objects in the same combo model.
     */
    private static String ONTYLOG_DEFINED_VIEW_STR = resourceBundle.getString("Tree.DefinedView");
    private static String SUBSET_HIERARCHY_VIEW_STR = resourceBundle.getString("Tree.SubsetView");

    /**
     * Fonts and border shared by the prompt labels and both trees; every prompt label uses the
     * bold font.
     */
    Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
	Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
	Border myTextAreaBorder = BorderFactory.createBevelBorder(
		BevelBorder.LOWERED, Color.lightGray, Color.darkGray);

    /**
     * Module manager given to the constructor; it supplies this panel's own IID and its target IID
     * for transfer events, and it delivers module events to eventOccurred.
     */
    private DTSEditorModuleMgr moduleMgr;
    /**
     * Created anew by configureWalker and nulled by clearWalker; every handler that calls it
     * expects the walker to be configured.
     */
    private WalkerMgr fWalkerMgr = null;
    /**
     * Last concept chosen in the focus combo, which may be an UndefinedConcept placeholder; it is
     * nulled when that concept is deleted.
     */
    private DTSConcept focusConcept = null;   // curr focus concept
    /**
     * Association type for the view axis. It stays null for the three string views, so
     * WalkerMgr.initTrees receives null for them.
     */
    private AssociationType  fAssocType = null;
    /**
     * Namespaces listed in cboNamespace; refreshNamespaceCbo rebuilds this array from
     * conceptNamespace.
     */
    private Namespace namespaces[] = null;
    /**
     * Namespace whose trees are shown. It can differ from conceptNamespace when a linked namespace
     * is picked, and initTrees does nothing while it is null.
     */
    private Namespace fCurrentNamespace = null;     // curr namespace of concept
    private JPanel topPanel = null;
    private JPanel bottomPanel = null;
    private JPanel controlPanel = null;
    private JSplitPane splitPanel = null;
    private DTSApelTree walkerTopTree = null;
    private DTSApelTree walkerBottomTree = null;
    /**
     * Last divider position in pixels, -1 until the first layout or divider move.
     */
    private int divLoc = -1;

    // control panel widgets
    private JLabel lblFocusConcept;
    private ConceptComboBox cboFocusConcept;
    private JLabel versionLabel;
    private VersionSelectPanel versionPanel;
    private JLabel subsetVersionLabel;
    private VersionSelectPanel subsetVersionPanel;
    private JLabel lblViewBy;
    private JComboBox cboViewBy;
    private JLabel lblNamespace;
    private JComboBox cboNamespace;
    private JLabel lblSubset;
    private JComboBox cboSubset;
    private ModuleTransferButton transferButton;

    /**
     * Set by configureWalker and cleared on connection close, so connectionOpen configures only
     * once per open connection.
     */
    private boolean isWalkerConfigured = false;     // walker configured
    /**
     * Tells the focus combo handler to reconfigure the walker when the combo drops to no selection
     * after the focused concept was deleted.
     */
    private boolean focusConDeleted = false;  // flag if concept deleted
    /**
     * True while handleFocusConceptCboItemEvent updates several combos. During that time the view,
     * namespace, version and subset handlers skip their own rebuilds, and the focus handler
     * rebuilds the trees once at the end.
     */
    private boolean isLoading = false;    // true if loading walker
    /**
     * Single-space entry kept at index 0 of the subset combo to mean no subset; it is matched by
     * equals.
     */
    private final String blankString = " "; // used for combo box interaction

    // preferences properties
    private static final String RATIO_PROP = "tree.ratio";

    /**
     * Per-user preference node for this package. Under RATIO_PROP it stores the top tree's share
     * of the split as a percentage.
     */
    private Preferences pref = Preferences.userNodeForPackage(WalkerViewer.class);
    /**
     * Percentage of the usable split height given to the top tree, not counting the control strip;
     * layoutPanel and the split pane resize weight are derived from it.
     */
    private int ratio;
    /**
     * layoutPanel sets this just before it moves the divider. The divider listener then skips that
     * one move instead of deriving ratio from it.
     */
    private boolean ignoreDividerEvent = false;

	/**
	 * Constructor.
	 */

    public WalkerViewer(DTSEditorModuleMgr mgr) {
        moduleMgr = mgr;
        try {
            initialize();
            // configureWalker throws when the knowledge base is closed, so configuration waits for
            // connectionOpen in that case.
            if (com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().isOpen()) {
                configure();
            }
        } catch (Exception ex)  {
            // A failure in building or configuring is logged and shown as LOAD_ERROR, and the
            // panel is still constructed.
            Categories.uiController().error("Exception in WalkerViewer Constructor", ex);
            ex.printStackTrace();
            ApelApp.showErrorMsg(LOAD_ERROR, this);
        }
    }

    // ModuleTransferSource method implementation
    public boolean hasTransferTarget() {
        // A target exists only when the manager returns a non-empty IID for this component; null
        // and the empty string both mean none.
        String target = moduleMgr.getTargetIID(this);
        return !(target == null || target.equals(""));
    }

    /**
      * Initialize the class.
      */
    private void initialize() throws Exception {

        setName(NAME);
        setLayout(new BorderLayout());
        setPreferredSize (new Dimension(400, 600));
        // A stored value outside 0..100 falls back to 50, so layoutPanel never gives the top tree
        // more than the whole height.
        ratio = getRatioValue();
        if (ratio < 0 || ratio > 100) ratio = 50; // sanity check
        // The controls sit below the top tree inside topPanel, so the divider lies under them and
        // the controls move with it.
        controlPanel = getControlPanel();
        topPanel = new JPanel(new BorderLayout());
        topPanel.add(getTopTree(), BorderLayout.CENTER);
        topPanel.add(controlPanel, BorderLayout.PAGE_END);

        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(getBottomTree(), BorderLayout.CENTER);

        // The bottom tree fills the lower side alone; dragging the divider trades height between
        // the top tree and the bottom tree.
        splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
        splitPanel.setOneTouchExpandable(true);
        splitPanel.setContinuousLayout(true);
        splitPanel.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pce) {
                    // Consumes the single event caused by layoutPanel's own setDividerLocation and
                    // resets the flag.
                    if (ignoreDividerEvent) {
                        ignoreDividerEvent = false;
                        return;
                    }
                    divLoc = ((Integer) pce.getNewValue()).intValue();
                    // The top tree height is the divider position minus the control strip and the
                    // top inset. The listener stops while either tree height is negative, as
                    // happens before the pane has a real size.
                    int controlHt = controlPanel.getPreferredSize().height;
                    int topTreeHt = divLoc - controlHt - splitPanel.getInsets().top;
                    if (topTreeHt < 0) return;
                    int botTreeHt = splitPanel.getSize().height
                        - splitPanel.getInsets().bottom
                        - divLoc
                        - splitPanel.getDividerSize();
                    if (botTreeHt < 0) return;
                    // Rounded percentage. For example, topTreeHt 150 and botTreeHt 250 give (15000
                    // + 50) / 400 = 37.
                    ratio = (topTreeHt * 100 + 50) / (topTreeHt + botTreeHt);
                    // The resize weight follows ratio so space gained on resize is shared in the
                    // same proportion, and the value is saved for the next session.
                    splitPanel.setResizeWeight(new Double(WalkerViewer.this.ratio)/100.0);
                    setRatioValue(ratio);
                }
            });
        add(splitPanel, BorderLayout.CENTER);

        // Each resize recomputes the divider from ratio; invokeLater runs this after the current
        // event, once the new size is in place.
        splitPanel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        layoutPanel();
                    }
                });
            }
        });

        // The subset version row stays hidden until a real subset is selected.
        hideSubsetVersions();

        // Module transfer events reach eventOccurred after this registration.
        moduleMgr.registerModuleEventListener(this);
    }

    /**
     * Returns the default 50 when no value is stored, or when the preference node has been removed
     * and getInt throws IllegalStateException.
     */
    private int getRatioValue() {
        try {
            return pref.getInt(RATIO_PROP, 50);
        } catch (IllegalStateException ise) {
            return 50;
        }
    }

    private void setRatioValue(int value) {
        pref.putInt(RATIO_PROP, value);
    }

    /**
     * Places the divider so the top tree gets ratio percent of the height left after the insets,
     * the control strip and the divider. Example: height 600, insets 0, control strip 150, divider
     * 10 and ratio 50 give topTreeHt (600 - 150 - 10) * 50 / 100 = 220 and divLoc 0 + 220 + 150 =
     * 370.
     */
    private void layoutPanel() {
        int ht = splitPanel.getSize().height;
        // Before the first layout the height is 0, and nothing is done.
        if (ht <= 0) return;
        int controlHt = controlPanel.getPreferredSize().height;
        int topTreeHt = ((ht - splitPanel.getInsets().top
                    - splitPanel.getInsets().bottom - controlHt
                    - splitPanel.getDividerSize()) * ratio) / 100;
        if (topTreeHt < 0) return;
        divLoc = splitPanel.getInsets().top + topTreeHt + controlHt;
        // Must come before setDividerLocation so the listener ignores the property change that
        // call produces.
        ignoreDividerEvent = true;
        splitPanel.setDividerLocation(divLoc);
    }

    /**
     * Builds a GridBag grid. Row 1 holds the transfer button, the focus label and the focus combo.
     * Rows 2 to 6 hold namespace, version, view axis, subset and subset version: each label spans
     * columns 0 and 1, and the widget in column 2 takes all the horizontal weight.
     */
    private JPanel getControlPanel()
    {
        JPanel outerPanel = new JPanel(new BorderLayout());
        Insets gbInsetR2 = new Insets(2, 2, 2, 4);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(getTransferButton(), new GridBagConstraints(0,1,1,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,2,0,0), 0, 0));
        panel.add(getFocusConceptLabel(), new GridBagConstraints(1,1,1,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,2,0,2), 0, 0));
        panel.add(getFocusConceptCbo(), new GridBagConstraints(2,1,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(getNamespaceLabel(), new GridBagConstraints(0,2,2,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,4,0,4), 0, 0));
        panel.add(getNamespaceCbo(), new GridBagConstraints(2,2,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(getVersionLabel(), new GridBagConstraints(0,3,2,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,4,0,4), 0, 0));
        panel.add(getVersionPanel(), new GridBagConstraints(2,3,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(getViewByLabel(), new GridBagConstraints(0,4,2,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,4,0,4), 0, 0));
        panel.add(getViewByCbo(), new GridBagConstraints(2,4,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(getSubsetLabel(), new GridBagConstraints(0,5,2,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,4,0,4), 0, 0));
        panel.add(getSubsetCbo(), new GridBagConstraints(2,5,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(getSubsetVersionLabel(), new GridBagConstraints(0,6,2,1,  0,0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(0,4,0,4), 0, 0));
        panel.add(getSubsetVersionPanel(), new GridBagConstraints(2,6,1,1,  1.0,0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        outerPanel.add(panel, BorderLayout.CENTER);
        // A small minimum size lets the divider shrink the top side below the controls' preferred
        // height.
        outerPanel.setMinimumSize(new Dimension(10,10));
        return outerPanel;
    }

    /**
     * Returns the top walker tree.
     * @return The top walker tree.
     */
    public DTSApelTree getTopTree() {
        // Created lazily on first call. Only the top tree is an AdvDTSApelTree; the bottom one is
        // a plain DTSApelTree.
        if (walkerTopTree == null) {
            try {
                walkerTopTree = new AdvDTSApelTree(TreeSelectionModel.SINGLE_TREE_SELECTION);
                walkerTopTree.setName("topTree");
                walkerTopTree.setShowRootsCombo(false);
                walkerTopTree.setShowConnectingLines(true);
                walkerTopTree.setTreeManager(new DefaultApelTreeMgr());
                walkerTopTree.setTreeViewShowsRootHandles(true);
                walkerTopTree.setHasNodePopups(true);
                walkerTopTree.setBorder(myTextAreaBorder);

                // Dragging from the tree view is enabled here; configureWalker later installs the
                // transfer handler that supplies the data.
                walkerTopTree.getTreeView().setDragEnabled(true);

                // Tree events go to treeEventReceived together with this tree, so a click can
                // transfer the concept or refocus on it.
                walkerTopTree.addApelTreeListener(new ApelTreeListener() {
                    public void treeViewMouse_mouseReleased(EventObject eo) {}
                    public void treeEvent(ApelTreeEvent te) {
                        treeEventReceived(te, walkerTopTree);
                    }
                });
            } catch (Throwable ex) {
                // A failure is logged and reported with PARENT_ERROR instead of propagating to
                // initialize.
                Categories.uiController().error("Exception in  WalkerViewer.gettopTree()", ex);
                ApelApp.showErrorMsg(PARENT_ERROR, this);
            }


        }
        return walkerTopTree;
    }

    /**
     * Returns the bottom walker tree.
     * @return The bottom walker tree.
     */
    public DTSApelTree getBottomTree() {
        // Built lazily in the same way as the top tree, with its own tree manager and listener.
        if (walkerBottomTree == null) {
            try {
                walkerBottomTree = new DTSApelTree(TreeSelectionModel.SINGLE_TREE_SELECTION);
                walkerBottomTree.setName("bottomTree");
                walkerBottomTree.setShowRootsCombo(false);
                walkerBottomTree.setShowConnectingLines(true);
                walkerBottomTree.setTreeManager(new DefaultApelTreeMgr());
                walkerBottomTree.setTreeViewShowsRootHandles(true);
                walkerBottomTree.setHasNodePopups(true);
                walkerBottomTree.setBorder(myTextAreaBorder);

                // Also enables dragging on the top tree, which initialize always creates before
                // this method runs.
                walkerTopTree.getTreeView().setDragEnabled(true);
                walkerBottomTree.getTreeView().setDragEnabled(true);

                walkerBottomTree.addApelTreeListener(new ApelTreeListener() {
                    public void treeViewMouse_mouseReleased(EventObject eo) {}
                    public void treeEvent(ApelTreeEvent te) {
                        treeEventReceived(te, walkerBottomTree);
                    }
                });
            } catch (Throwable ex) {
                // A failure is logged and reported with CHILD_ERROR instead of propagating.
                Categories.uiController().error("Exception in  WalkerViewer.getbottomTree()", ex);
                ApelApp.showErrorMsg(CHILD_ERROR, this);
            }
        }
        return walkerBottomTree;
    }


    /**
     * A single click with click-to-edit on in WalkerMgr sends the selected node's concept to the
     * target module as a TRANSFER_EVENT, but only when a target exists. A double click puts the
     * clicked node's concept into the focus combo.
     */
    private void treeEventReceived(ApelTreeEvent te, DTSApelTree tree) {
        if (te.getMouseEvent().getClickCount() == 1) {
            // A single click works from the tree's selection path, while a double click uses the
            // event's source node.
            TreePath selPath = tree.getJTree().getSelectionPath();
            if (selPath != null) {
                if (getWalkerMgr().isClickToEdit()) {
                    ApelTreeNode node = (ApelTreeNode ) selPath.getLastPathComponent();
                    Object nodeObject = node.getUserObject();
                    // Nodes that hold anything other than a DTSConcept are ignored.
                    if (!(nodeObject instanceof DTSConcept)) {
                        return;
                    }
                    Transferable trans =
                            new ConceptTransferable((DTSConcept) nodeObject);
                    if (hasTransferTarget()) {
                        moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr.getComponentIID(this),
                            moduleMgr.getTargetIID(this),
                            DTSEditorModuleEventType.TRANSFER_EVENT, trans));
                    }
                }
            }
        }
        else if (te.getMouseEvent().getClickCount() == 2) {
            // The source of a double-click event is the clicked ApelTreeNode; the cast depends on
            // that.
            ApelTreeNode node = (ApelTreeNode) te.getSource();
            Object nodeObject = node.getUserObject();
            if (nodeObject instanceof DTSConcept) {
                getFocusConceptCbo().setSelectedConcept((DTSConcept) nodeObject);
            }
        }
    }


    private JButton getTransferButton()
    {
        if (transferButton == null) {
            transferButton = new ModuleTransferButton(moduleMgr, this, 3);
        }
        return transferButton;
    }

    private JLabel getFocusConceptLabel()
    {
        if (lblFocusConcept == null) {
            lblFocusConcept = new JLabel();
            lblFocusConcept.setText(createPrompt(FOCUS_CONCEPT));
            lblFocusConcept.setFont(myBoldFont);
        }
        return lblFocusConcept;
    }

    private ConceptComboBox getFocusConceptCbo()
    {
        if (cboFocusConcept == null) {
            // Each selection change in this combo drives the full refocus in
            // handleFocusConceptCboItemEvent.
            cboFocusConcept = new ConceptComboBox(true, true);
            cboFocusConcept.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e)  {
                    handleFocusConceptCboItemEvent(e);
                }
            });
        }
        return cboFocusConcept;
    }


    private JLabel getVersionLabel()   {
        if (versionLabel == null){
            try {
                versionLabel = new JLabel(createPrompt(VERSION));
                versionLabel.setFont(myBoldFont);
            } catch (Exception e)  {
                Categories.uiController().error("Exception getting VersionLabel ", e);
            }
        }
        return versionLabel;
    }

    /**
     * When a version is chosen, the focus concept is fetched as of that date. If the concept has
     * no snapshot then, an UndefinedConcept placeholder for the same concept and date is selected
     * instead.
     */
    private VersionSelectPanel getVersionPanel() {
        if (versionPanel == null) {
            versionPanel = new VersionSelectPanel(false);
            versionPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Version events that arrive while a focus change is loading do not re-select
                    // the focus concept.
                    if (isLoading) return;
                    try {
                        Date date = getVersionPanel().getSelectedDate();
                        DTSConcept concept = getFocusConcept();
                        // DtsDnd returns null when the concept has no snapshot at that date; that
                        // case is handled by the placeholder branch below.
                        DTSConcept newCon = DtsDnd.getConceptSnapshot(concept, date);
                        if (newCon == null) {
                            getFocusConceptCbo().setSelectedConcept(new UndefinedConcept(concept, date));
                        } else {
                            getFocusConceptCbo().setSelectedConcept(newCon);
                        }
                    } catch (Exception ex) {
                        BeanContext.handleException(VERSION_ERROR, ex);
                    }
                }
            });
        }
        return versionPanel;
    }

    private JLabel getSubsetVersionLabel() {
        if (subsetVersionLabel == null) {
            subsetVersionLabel = new JLabel(createPrompt(VERSION));
            subsetVersionLabel.setFont(myBoldFont);
        }
        return subsetVersionLabel;
    }

    private VersionSelectPanel getSubsetVersionPanel() {
        if (subsetVersionPanel == null) {
            // Changing the subset version passes the new date to WalkerMgr through
            // refreshTreesForSubset.
            subsetVersionPanel = new VersionSelectPanel(false);
            subsetVersionPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // changing the version will change the subset
                    refreshTreesForSubset();
                }
            });
        }
        return subsetVersionPanel;
    }

    /**
     * Hides and disables the subset version row. The divider is recomputed later because the
     * control strip's preferred height has changed.
     */
    private void hideSubsetVersions() {
        getSubsetVersionLabel().setVisible(false);
        getSubsetVersionPanel().setVisible(false);
        getSubsetVersionPanel().enablePanel(false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                layoutPanel();
            }
        });
    }

    /**
     * Shows the subset version row and loads the versions for the subset's id; subset must not be
     * null. A load failure is reported as VERSION_ERROR.
     */
    private void showSubsetVersions(Subset subset) {
        getSubsetVersionLabel().setVisible(true);
        getSubsetVersionPanel().setVisible(true);
        getSubsetVersionPanel().enablePanel(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                layoutPanel();
            }
        });
        try {
            getSubsetVersionPanel().loadSubsetVersions(subset.getId());
        } catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR, ex);
        }

    }

    /**
     * Placeholder for a concept with no snapshot at the chosen date. It copies the name, id and
     * namespace id, leaves the third constructor argument empty and carries the chosen snapshot
     * date.
     */
    private class UndefinedConcept extends DTSConcept {
        UndefinedConcept(DTSConcept con, Date date) {
            super(con.getName(), con.getId(), "", con.getNamespaceId());
            setSnapshotDate(date);
        }
    }

    private boolean isDefined(DTSConcept con) {
        // A concept counts as defined when its code is non-empty, and null counts as undefined;
        // initTrees hands WalkerMgr null in place of an undefined concept.
        return con == null ? false : con.getCode().length() > 0;
    }

    private JLabel getViewByLabel()   {
        if (lblViewBy == null)  {
            lblViewBy = new JLabel();
            lblViewBy.setText(createPrompt(VIEW_AXIS));
            lblViewBy.setFont(myBoldFont);
        }
        return lblViewBy;
    }
    private JComboBox getViewByCbo()   {
        if (cboViewBy == null)  {
            // The model mixes the string views with AssociationTypeEntry items;
            // handleViewByCboItemStateChanged tells them apart.
            cboViewBy = new JComboBox();
            cboViewBy.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e)  {
                    handleViewByCboItemStateChanged(e);
                }
            });
        }
        return cboViewBy;
    }
    private JLabel getNamespaceLabel()   {
        if (lblNamespace == null)   {
            lblNamespace = new JLabel();
            lblNamespace.setText("Namespace:");
            lblNamespace.setFont(myBoldFont);
        }
        return lblNamespace;
    }

    private JComboBox getNamespaceCbo()   {
        if (cboNamespace == null) {
            cboNamespace = new JComboBox();
            cboNamespace.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e)  {
                    handleNmspCboItemStateChanged(e);
                }
            });
            // clearWalker nulls this combo, so rebuilding it here also forgets the namespace that
            // was shown.
            fCurrentNamespace = null;
        }
        return cboNamespace;
    }

    private JLabel getSubsetLabel()   {
        if (lblSubset == null)   {
            lblSubset = new JLabel();
            lblSubset.setText("Subset:");
            lblSubset.setFont(myBoldFont);
        }
        return lblSubset;
    }

    private JComboBox getSubsetCbo()   {
        if (cboSubset == null) {
            cboSubset = new JComboBox();
            cboSubset.setEditable(false);
            cboSubset.setVisible(true);
            // The blank entry means no subset. It is the only item until a namespace becomes
            // current.
            cboSubset.addItem(blankString);
            cboSubset.setRenderer(new SubsetCellRenderer());
            cboSubset.setForeground(ColorContents.SUBSET_COLOR);

            cboSubset.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)  {
                    handleSubsetCboItemStateChanged(e);
                }
            });
        }
        return cboSubset;
    }

    /**
     * Reloads the subsets of fCurrentNamespace into a new model with blankString first. With
     * restore true it keeps the previous selection when an equal SubsetEntry still exists; with
     * restore false it resets to blank. If the old choice has disappeared, blank is selected and
     * the version row hidden. It then adjusts the subset view item for the result.
     */
    private void refreshSubsetCbo(boolean restore) {
        try {
            Object oldSelectedItem = restore ? cboSubset.getSelectedItem() : null;
            Object selectedItem = null;
            Subset[] items = new Subset[0];

            // With no current namespace, the list holds only the blank entry.
            if (fCurrentNamespace != null) {
                SubsetQuery sq = DTSAppManager.getDtsQuery().getSubsetQuery();
                DataTypeFilter filter = new DataTypeFilter();
                filter.setFilterBy("Namespace");
                filter.setNamespaceId(fCurrentNamespace.getId());
                items = sq.find(filter, SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
            }

            SubsetEntry[] myItems = new SubsetEntry[items.length];
            for (int i = 0; i < items.length; i++) {
                myItems[i] = new SubsetEntry(items[i]);
                // Matching by equals lets a fresh entry stand for the old one, so the selection
                // points at an object inside the new model.
                if (selectedItem == null && myItems[i].equals(oldSelectedItem)) {
                    selectedItem = myItems[i];
                }
            }
            if (selectedItem == null) selectedItem = blankString;
            // Sorting after matching reorders the array but keeps the same objects, so
            // selectedItem still refers into it.
            Arrays.sort(myItems);
            DefaultComboBoxModel cboModel = new DefaultComboBoxModel(myItems);
            cboModel.insertElementAt(blankString, 0);
            // When the previous choice survives, it is selected on the model before setModel. When
            // it changed, the combo itself is set afterwards, which can notify
            // handleSubsetCboItemStateChanged.
            if (oldSelectedItem != null && oldSelectedItem.equals(selectedItem)) {
                cboModel.setSelectedItem(selectedItem);
            }
            cboSubset.setModel(cboModel);
            if (oldSelectedItem != null) {
                if (!oldSelectedItem.equals(selectedItem)) {
                    cboSubset.setSelectedItem(selectedItem);
                    if (selectedItem instanceof SubsetEntry) {
                        showSubsetVersions(((SubsetEntry)selectedItem).getSubset());
                    } else {
                        // previously selected subset no longer exists
                        hideSubsetVersions();
                    }
                }
            } else {
                cboSubset.setSelectedItem(blankString);
                hideSubsetVersions();
            }
            updateViewByForSubset();
        } catch (DTSException e) {
            // Only DTSException is caught here; it is logged with the current namespace id.
            Categories.uiView().error("Error finding subsets for namespace " + fCurrentNamespace.getId(), e);
        }

    }

    /**
     * Keeps SUBSET_HIERARCHY_VIEW_STR in the view combo only while a namespace is current and a
     * real subset is selected. When the subset view is dropped, the view falls back to super/sub
     * for string-view combos, or else to the namespace's default association type.
     */
    private void updateViewByForSubset() {
        Object selectedSubset = cboSubset.getSelectedItem();
        if (fCurrentNamespace != null &&
            selectedSubset instanceof SubsetEntry) {
            // add the subset hierarchy view options
            getViewByCbo().removeItem(SUBSET_HIERARCHY_VIEW_STR); // avoid doubling
            // Index 2 places the subset view after super/sub and defined when super/sub is first;
            // otherwise it goes to index 0. The combo must not be empty here, because getItemAt(0)
            // is dereferenced.
            int insertLoc =  getViewByCbo().getItemAt(0).equals(ONTYLOG_SUPERSUB_VIEW_STR) ? 2 : 0;
            getViewByCbo().insertItemAt(SUBSET_HIERARCHY_VIEW_STR, insertLoc);
        } else {
            getViewByCbo().removeItem(SUBSET_HIERARCHY_VIEW_STR);
            //set the view depending on view
            if (ONTYLOG_SUPERSUB_VIEW_STR.equals(getViewByCbo().getItemAt(0))) {
                setDefaultOntylogViewType();
            } else {
                //contept-specific settings
                if (getFocusConcept() != null) {
                    setDefaultAssocType(getFocusConcept().getNamespaceId());
                }
            }
        }
    }

    private void configure()
    {
        configureWalker();
    }

    /**
     * Resets the focus state and creates a WalkerMgr bound to this panel. Each tree gets a
     * transfer handler over its WalkerMgr tree manager, and the view combo is filled from the
     * bottom manager's association types. Throws when the query connection is closed.
     */
    private void configureWalker() {

        DTSQuery queryMgr = com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery();
        if (!queryMgr.isOpen()) {
            throw new RuntimeException("Cannot configure the Walker when the KB is not available.");
        }
        focusConcept = null;
        // Clearing conceptNamespace makes the next defined focus concept count as a namespace
        // change.
        conceptNamespace = null;
        // The version panel stays disabled until refreshVersion loads a namespace's versions.
        getVersionPanel().enablePanel(false);
        setWalkerMgr(new WalkerMgr(this));
        // The handlers are bound to the new WalkerMgr's tree managers, so they are replaced each
        // time the walker is configured.
        getTopTree().getTreeView().setTransferHandler(new DTSTreeTransferHandler(getWalkerMgr().getTopTreeMgr(), null));
        getBottomTree().getTreeView().setTransferHandler(new DTSTreeTransferHandler(getWalkerMgr().getBottomTreeMgr(), null));
        LoggerForListeners.get().debug("Refresh view by cbo");
        refreshViewByCbo();
        LoggerForListeners.get().debug("Done with refresh view by cbo");
        isWalkerConfigured = true;
    }

    /**
     * Drops the trees, the WalkerMgr and most control widgets, removes every child component and
     * runs initialize again, so fresh widgets are built lazily. The subset combo and the transfer
     * button are not nulled, so their getters return the existing objects.
     */
    private void clearWalker() {
        walkerTopTree = null;
        walkerBottomTree = null;
        lblFocusConcept = null;
        cboFocusConcept = null;
        versionLabel = null;
        versionPanel = null;
        lblViewBy = null;
        cboViewBy = null;
        lblNamespace = null;
        cboNamespace = null;
        fWalkerMgr = null;
        namespaces = null;
        subsetVersionLabel = null;
        subsetVersionPanel = null;
        removeAll();
        try {
            initialize();
        } catch (Exception ex)  {
            Categories.uiController().error("Exception in WalkerViewer.clearWalker()", ex);
            ex.printStackTrace();
            ApelApp.showErrorMsg(LOAD_ERROR, this);
        }
    }

    public void setWalkerMgr(WalkerMgr conceptWalkerMgr) {
        fWalkerMgr = conceptWalkerMgr;
    }

    public WalkerMgr getWalkerMgr() {
        return fWalkerMgr;
    }

    /**
     * Rebuilds the view combo from the bottom tree manager's association types, sorted. It keeps
     * the previous choice when that was a string view or an equal AssociationTypeEntry.
     * updateViewByForSubset then adds or removes the subset view.
     */
    private void refreshViewByCbo()   {
        AssociationType[] assocTypes = fWalkerMgr.getBottomTreeMgr().getAllAssociationTypes();
        Object oldSelectedItem = getViewByCbo().getSelectedItem();
        Object selectedItem = null;
        // String views are kept as they are, since they are never among the association types.
        if (oldSelectedItem instanceof String) {
            selectedItem = oldSelectedItem;
        }
        AssociationTypeEntry[] myAssocTypes = new AssociationTypeEntry[assocTypes.length];
        for (int i = 0; i < assocTypes.length; i++) {
            myAssocTypes[i] = new AssociationTypeEntry(assocTypes[i]);
            if (selectedItem == null && myAssocTypes[i].equals(oldSelectedItem)) {
                selectedItem = myAssocTypes[i];
            }
        }
        Arrays.sort(myAssocTypes);

        DefaultComboBoxModel cboModel = new DefaultComboBoxModel(myAssocTypes);

        // The two string views are put back at the front only when the old combo started with the
        // super/sub view.
        if (getViewByCbo().getItemCount() > 0 && getViewByCbo().getItemAt(0).equals(ONTYLOG_SUPERSUB_VIEW_STR))   {
            cboModel.insertElementAt(ONTYLOG_SUPERSUB_VIEW_STR, 0);
            cboModel.insertElementAt(ONTYLOG_DEFINED_VIEW_STR, 1);
        }

        if (oldSelectedItem != null && oldSelectedItem.equals(selectedItem)) {
            cboModel.setSelectedItem(selectedItem);
        }

        getViewByCbo().setModel(cboModel);
        // If the old choice is gone, selectedItem is null and the selection is cleared; if nothing
        // was selected before, the selection is cleared explicitly as well.
        if (oldSelectedItem != null && !oldSelectedItem.equals(selectedItem)) {
            getViewByCbo().setSelectedItem(selectedItem);
        } else if (oldSelectedItem == null) {
            getViewByCbo().setSelectedItem(null);
        }
        updateViewByForSubset();
    }

    /**
     * Re-entry guard: a nested call during a refresh returns at once, and the finally block always
     * clears the flag.
     */
    private boolean refreshingNamespaceCbo = false;

    /**
     * Lists the namespaces viewable from the focus concept's namespace: for ONTYLOG that namespace
     * plus every namespace extending it, for any other type that namespace alone. Each entry's
     * linked namespace is resolved from this list first, otherwise through NamespaceManager. The
     * current namespace, or else the concept's namespace, is selected, and the versions are then
     * reloaded.
     */
    private void refreshNamespaceCbo() {
        // Without a focus concept namespace there is nothing to list, so only the version panel is
        // disabled.
        if (conceptNamespace == null) {
            getVersionPanel().enablePanel(false);
            return;
        }
        if (refreshingNamespaceCbo) {
            return;
        }
        refreshingNamespaceCbo = true;
        try {
            if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)){
                // linked namespaces - load all available to view
                Namespace[] extendingNamespaces =
                        DTSAppManager.getDtsQuery().getNamespaceQuery().getExtendingNamespaces(conceptNamespace.getId());
                // Example: two extending namespaces give an array of three, with conceptNamespace
                // at index 0.
                namespaces = new Namespace[extendingNamespaces.length + 1];
                namespaces[0] = conceptNamespace;
                for (int i = 0; i < extendingNamespaces.length; i++) {
                    namespaces[i+1] = extendingNamespaces[i];
                }
            } else if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                // for the ontylog extension only the current namespace is viewable
                namespaces = new Namespace[] { conceptNamespace };
            } else {
                namespaces = new Namespace[] { conceptNamespace };
            }
            NamespaceEntry oldSelectedItem = (NamespaceEntry) getNamespaceCbo().getSelectedItem();
            NamespaceEntry selectedItem = null;
            // fCurrentNamespace takes precedence over the concept's namespace, so a linked
            // namespace that was picked stays selected.
            if (fCurrentNamespace == null) {
                selectedItem = new NamespaceEntry(conceptNamespace);
            } else {
                selectedItem = new NamespaceEntry(fCurrentNamespace);
            }

            HashMap<Integer, Namespace> nsMap = new HashMap<Integer, Namespace>();
            NamespaceEntry[] nes = new NamespaceEntry[namespaces.length];
            for (int i = 0; i < namespaces.length; i++) {
                Namespace ns = namespaces[i];
                nsMap.put(new Integer(ns.getId()), ns);
                nes[i] = new NamespaceEntry(ns);
                // Swapping in the array's own entry lets the selection match an element of the
                // model.
                if (nes[i].equals(selectedItem)) {
                    selectedItem = nes[i];
                }
            }
            // set up the linked namespaces
            for (int i = 0; i < nes.length; i++) {
                NamespaceEntry ne = nes[i];
                int lnId = ne.getNamespace().getLinkedNamespaceId();
                // A linked namespace id of -1 means no linked namespace.
                if (lnId != -1) {
                    Namespace lnNs = nsMap.get(new Integer(lnId));
                    if (lnNs == null) {
                        lnNs = NamespaceManager.findNamespaceById(lnId);
                    }
                    ne.setLinkedNamespace(lnNs);
                }
            }

            Arrays.sort(nes);
            DefaultComboBoxModel cboModel = new DefaultComboBoxModel(nes);

            // Selecting on the model before setModel covers both the first fill and an unchanged
            // choice; a changed choice is set on the combo afterwards.
            if (oldSelectedItem == null || oldSelectedItem.equals(selectedItem)) {
                cboModel.setSelectedItem(selectedItem);
            }

            getNamespaceCbo().setModel(cboModel);

            if (oldSelectedItem != null && !oldSelectedItem.equals(selectedItem)) {
                getNamespaceCbo().setSelectedItem(selectedItem);
            }
            refreshVersion();
        } catch (DTSException ex) {
            BeanContext.handleException(NAMESPACE_ERROR, ex);
        } finally {
            refreshingNamespaceCbo = false;
        }
    }

    /**
     * Loads the versions of fCurrentNamespace, which must be non-null, and selects the version for
     * a snapshot date. The date is the focus concept's own when it lives in that namespace,
     * otherwise the date already in the version panel.
     */
    private void refreshVersion() {
        try  {
            Date snapshotDate;
            if (focusConcept != null && focusConcept.getNamespaceId() == fCurrentNamespace.getId()) {
                snapshotDate = focusConcept.getSnapshotDate();
            } else { // otherwise use the version from the version panel
                snapshotDate = getVersionPanel().getVersionDate();
            }
            // When neither source gives a date, the present time is used.
            if (snapshotDate == null) snapshotDate = new Date();
            getVersionPanel().loadNamespaceVersions(fCurrentNamespace.getId());
            getVersionPanel().setVersionForDate(snapshotDate);
            getVersionPanel().enablePanel(true);
        } catch (com.eltelor.dts.client.DTSException ex) {
            BeanContext.handleException(NAMESPACE_ERROR, ex);
        }
    }

    /**
     * Clears the namespace combo box.
     */
    public void clearNamespaceCombo()
    {
        // Removing the items leaves fCurrentNamespace unchanged.
        getNamespaceCbo().removeAllItems();
    }


    /**
     * Reacts only to TRANSFER_EVENTs addressed to this panel's IID. A concept in the transferable
     * becomes the focus concept and other flavors are ignored; read failures are logged and shown
     * as TRANSFER_ERROR.
     */
    public void eventOccurred(DTSEditorModuleEvent evt) {

        if (evt.getEventType() == DTSEditorModuleEventType.TRANSFER_EVENT) {
            String targetIID = evt.getTargetIID();
            if (targetIID != null && targetIID.equals(moduleMgr.getComponentIID(this))) {
                Transferable trans = (Transferable) evt.getValue();
                try {
                    if (trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
                        getFocusConceptCbo().setSelectedConcept(
                            (DTSConcept)trans.getTransferData(DTSDataFlavor.conceptFlavor));
                    }

                } catch (Exception e) {
                    Categories.uiController().error(
                        "TreeViewer.eventOccurred(): Transferable error on ModuleEvent", e);
                    ApelApp.showErrorMsg(TRANSFER_ERROR, this);
                }
            }
        }
    }

    /**
     * Cleared while a drop is handled, so isDragAcceptable rejects any drag during that time; the
     * finally block in drop restores it.
     */
    private boolean acceptDrop = true;
    /**
     * Result of the last dragEnter; drop checks it again before accepting.
     */
    private boolean dragAcceptable = false;

    private boolean isDragAcceptable(DropTargetDragEvent dtde) {
        if (acceptDrop) {
            return (dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor));
        } else {
            return false;
        }
    }

    public void dragEnter(DropTargetDragEvent dtde)   {

        // Only drags that offer the concept flavor are accepted, and only while no drop is in
        // progress.
        if (!isDragAcceptable(dtde)) {
            dtde.rejectDrag();
            dragAcceptable = false;
            return;
        }
        dragAcceptable = true;
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    public void dragExit(DropTargetEvent dte)   {
    }

    public void drop(DropTargetDropEvent dtde)   {
        if (!dragAcceptable) {
            dtde.rejectDrop();
            return;
        }
        // The drop is accepted as copy or move before the concept is read. The focus changes only
        // when DtsDnd returns a non-null concept.
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        acceptDrop = false;
        try {
            DTSConcept concept = DtsDnd.getDtsConceptFromDropEvent(dtde);
            if (concept != null) {
                getFocusConceptCbo().setSelectedConcept(concept);
            }
        } finally {
            acceptDrop = true;
        }
    }

    /**
     * Namespace of the last defined focus concept; compared with the new concept's namespace to
     * detect a change.
     */
    private Namespace conceptNamespace = null;

    /**
     * Refocuses the walker on the combo's concept. A null selection reconfigures the walker only
     * right after the focus concept was deleted. An undefined concept is stored and the trees are
     * rebuilt without it. For a defined concept, a namespace change resets the shown namespace,
     * the default view, the namespace list and the subset; otherwise only the version is
     * refreshed.
     */
    private void handleFocusConceptCboItemEvent(ItemEvent e)  {
        // DESELECTED events are ignored so each change is handled once.
        if (e.getStateChange() != ItemEvent.SELECTED) return;

        try {

            DTSConcept focusCon = getFocusConceptCbo().getSelectedConcept();

            if (focusCon == null) {
                if (focusConDeleted) {
                    focusConDeleted = false;
                    configureWalker();
                }
                return;
            } else if (!isDefined(focusCon)) {
                focusConcept = focusCon;
                initTrees();
                return;
            }

            focusConcept = focusCon;
            // With isLoading set, the nested combo handlers skip their own tree rebuilds.
            isLoading = true;

            Namespace lastConNamespace = conceptNamespace;
            conceptNamespace = DTSAppManager.getDtsQuery().getNamespaceQuery().
                findNamespaceById(focusCon.getNamespaceId());

            boolean namespaceChanged = false;
            // A null previous namespace, on the first focus or after configureWalker, counts as a
            // change.
            if (lastConNamespace == null || lastConNamespace.getId() != conceptNamespace.getId()) {
                updateHierarchyViewByItem(conceptNamespace);
                namespaceChanged = true;
            }

            if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG)) {
                // in the ontylog namespace only switch namespaces if the current
                // namespace is not the same or linked to the focus concept
                if (fCurrentNamespace == null ||
                    (fCurrentNamespace.getId() != conceptNamespace.getId() &&
                    (fCurrentNamespace.getLinkedNamespaceId() != conceptNamespace.getId()))) {

                    // Example: with namespace 7 shown and linked to 5, a focus concept in 5 leaves
                    // 7 shown, while a concept in 9 switches the view to 9.
                    fCurrentNamespace = conceptNamespace;
                    namespaceChanged = true;
                }
                if (namespaceChanged) {
                    // set the default view type
                    setDefaultOntylogViewType();
                    // refreshNamespaceCbo also reloads the versions for the new current namespace.
                    refreshNamespaceCbo();
                }

            } else if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                // treat ONTYLOG_EXTENSION namespaces in the property namespace style
                if (namespaceChanged) {
                    fCurrentNamespace = conceptNamespace;
                    // ONTYLOG_EXTENSION namespaces switch only on a namespace change, like
                    // property namespaces, but they default to the super/sub view.
                    setDefaultOntylogViewType();
                    refreshNamespaceCbo();
                }
            } else {
                // property namespace
                if (namespaceChanged) { // only switch namespaces if the current
                    fCurrentNamespace = conceptNamespace;
                    // set the default view type
                    setDefaultAssocType(conceptNamespace.getId());
                    refreshNamespaceCbo();
                }
            }
            if (namespaceChanged) {
                // refreshSubsetCbo(false) drops any subset choice when the namespace changed.
                refreshSubsetCbo(false);
            } else {
                // only need to refresh the version if the namespace was not changed (that would
                // regreshed the version as well
                refreshVersion();
            }
            isLoading = false;
            initTrees();

        } catch (Exception ex)   {
            // isLoading is cleared on failure too; otherwise the later combo handlers would keep
            // skipping rebuilds.
            isLoading = false;
            BeanContext.handleException(FOCUS_ERROR, ex);
        }
    }

    /**
     * Maps the chosen view to fAssocType, which is null for the three string views and the entry's
     * association type otherwise. It tells WalkerMgr whether the subset or defined view is active
     * and rebuilds the trees unless a focus change is loading.
     */
    private void handleViewByCboItemStateChanged(ItemEvent e)  {

        if (e.getStateChange() != ItemEvent.SELECTED) return;

        Object viewByOb = getViewByCbo().getSelectedItem();
        AssociationType assocType = null;
        // A null selection, as left by refreshViewByCbo when the old choice vanished, changes
        // nothing.
        if (viewByOb == null) return;
        if (viewByOb instanceof AssociationTypeEntry) {
            assocType = ((AssociationTypeEntry)viewByOb).getAssociationType();
        }
        fAssocType = null;
        if (viewByOb.equals(ONTYLOG_SUPERSUB_VIEW_STR)
                || viewByOb.equals(ONTYLOG_DEFINED_VIEW_STR)) {
            fAssocType  = null;
        } else if (viewByOb.equals(SUBSET_HIERARCHY_VIEW_STR)) {
            fAssocType = null;
        } else {
            // property namespace
            if (assocType != null) {
                fAssocType = assocType;
            } else {
                // An item that is neither a string view nor an association entry leaves fAssocType
                // null and is logged.
                Categories.uiView().error("Unexpected view axis option : " + viewByOb);
            }
        }

        // Both flags are set on every selection, so choosing an association view clears them.
        fWalkerMgr.setSubsetHierarchyView(viewByOb.equals(SUBSET_HIERARCHY_VIEW_STR));
        fWalkerMgr.setDefinedHierarchyView(viewByOb.equals(ONTYLOG_DEFINED_VIEW_STR));

        if (!isLoading) {
            initTrees();
        }
     }

    /**
     * A picked namespace becomes fCurrentNamespace; the string views are adjusted for its type,
     * the subset list is reset and, outside loading, the versions and trees are reloaded. A null
     * selection clears the version panel.
     */
    private void handleNmspCboItemStateChanged(ItemEvent e)  {
        if (e.getStateChange() != ItemEvent.SELECTED) return;

        NamespaceEntry selectedItem = ((NamespaceEntry) getNamespaceCbo().getSelectedItem());
        if (selectedItem == null) {
            getVersionPanel().clear();
        } else {
            Namespace ns = selectedItem.getNamespace();
            fCurrentNamespace = ns;
            updateHierarchyViewByItem(ns);
            refreshSubsetCbo(false);
            if (!isLoading) {
                refreshVersion();
                initTrees();
            }
        }
     }

    /**
     * Shows the subset version row for a real subset or hides it for the blank entry, then passes
     * the choice on to WalkerMgr.
     */
    private void handleSubsetCboItemStateChanged(ItemEvent e)  {
        if (e.getStateChange() != ItemEvent.SELECTED) return;

        Subset subset = null;
        Object obj = getSubsetCbo().getSelectedItem();
        if (obj instanceof SubsetEntry) {
            subset = ((SubsetEntry) obj).getSubset();
            showSubsetVersions(subset);
        } else {
             hideSubsetVersions();
        }

        refreshTreesForSubset();
    }


    /**
     * Passes the selected subset and its version date to WalkerMgr, or null and null for the blank
     * entry. The trees are rebuilt here only while the subset hierarchy view is shown; afterwards
     * the subset view item is added or removed to match the selection.
     */
    private void refreshTreesForSubset() {
            Subset subset = null;
            Date date = null;
            Object obj = getSubsetCbo().getSelectedItem();
            if (obj instanceof SubsetEntry) {
                subset = ((SubsetEntry) obj).getSubset();
                date = getSubsetVersionPanel().getSelectedDate();
            }
            fWalkerMgr.setSubset(subset, date, true);

            if (SUBSET_HIERARCHY_VIEW_STR.equals(getViewByCbo().getSelectedItem())) {
                if (!isLoading) {
                    initTrees();
                }
        }
        updateViewByForSubset();

    }

    /**
     * For ONTYLOG and ONTYLOG_EXTENSION namespaces it ensures the super/sub, defined and subset
     * views are in the combo, with the first two at indexes 0 and 1. For other namespace types it
     * removes all three. A null namespace is ignored.
     */
    private void updateHierarchyViewByItem(Namespace ns) {
        if (ns == null) return;
        // insert a subset-hierarchy item into the view cbo
        DefaultComboBoxModel cboModel = (DefaultComboBoxModel) getViewByCbo().getModel();
        if (ns.getNamespaceType().equals(NamespaceType.ONTYLOG) ||
            ns.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            // Example: a model with only super/sub and defined has size 2, so the subset view is
            // appended at index 2. With association entries after them, it is inserted at index 2,
            // ahead of those entries.
            if (cboModel.getIndexOf(SUBSET_HIERARCHY_VIEW_STR) == -1) {
                if(cboModel.getIndexOf(ONTYLOG_SUPERSUB_VIEW_STR) == -1){
                    // add and the expected view items
                    cboModel.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 0);
                    cboModel.insertElementAt(ONTYLOG_SUPERSUB_VIEW_STR, 0);
                    cboModel.insertElementAt(ONTYLOG_DEFINED_VIEW_STR, 1);
                } else if (cboModel.getSize() == 2){ // 0: SuperSub, 1: Defined
                    // append to the end
                    cboModel.addElement(SUBSET_HIERARCHY_VIEW_STR);
                } else {
                    // insert in slot 2 (slot 2 is below Super/Sub and Defined)
                    cboModel.insertElementAt(SUBSET_HIERARCHY_VIEW_STR, 2);
                }
            }

            // Covers the case where the subset view was already present but super/sub and defined
            // were not.
            if(cboModel.getIndexOf(ONTYLOG_SUPERSUB_VIEW_STR) == -1){
                // make sure Super/Sub & Defined are present
                cboModel.insertElementAt(ONTYLOG_SUPERSUB_VIEW_STR, 0);
                cboModel.insertElementAt(ONTYLOG_DEFINED_VIEW_STR, 1);
            }
        } else  {
            // remove  views for other type of namespaces
            cboModel.removeElement(SUBSET_HIERARCHY_VIEW_STR);
            cboModel.removeElement(ONTYLOG_SUPERSUB_VIEW_STR);
            cboModel.removeElement(ONTYLOG_DEFINED_VIEW_STR);
        }

        // This removes the subset view again unless a real subset is currently selected.
        updateViewByForSubset();
    }

    /**
     * Methods to provide the current concept
     */
    private DTSConcept getFocusConcept() {
        return focusConcept;
    }

    /**
     * Rebuilds both trees through WalkerMgr for fCurrentNamespace and fAssocType, then re-applies
     * any selected subset with its version date. Does nothing without a current namespace, and
     * shows the wait cursor while it runs.
     */
    private void initTrees() {

        if (fCurrentNamespace == null) {
            return;
        }

        ApelApp.setCursor(this, Cursor.WAIT_CURSOR);

        // only a defined focus concept is passed on
        DTSConcept con = getFocusConcept();
        // An undefined focus concept, such as an UndefinedConcept placeholder, is passed as null.
        fWalkerMgr.initTrees(isDefined(con) ? con : null, fCurrentNamespace, fAssocType);
        // set the subset
        Object obj = getSubsetCbo().getSelectedItem();
        if (obj instanceof SubsetEntry) {
            Subset subset = ((SubsetEntry) obj).getSubset();
            Date date = getSubsetVersionPanel().getSelectedDate();
            // The subset is applied after initTrees so the freshly built trees receive it.
            fWalkerMgr.setSubset(subset, date, true);
        }
        ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);
    }

    private void setDefaultOntylogViewType() {
        getViewByCbo().setSelectedItem(ONTYLOG_SUPERSUB_VIEW_STR);
    }

    /**
     * Selects the view combo entry for the namespace's 'Parent Of' association type, or else the
     * first association entry in the combo. If the combo holds no association entry, an entry for
     * the looked-up type is added and selected. fAssocType is set to the chosen entry's type.
     */
    private void setDefaultAssocType(int namespaceId) {
        // prefer the "Parent Of" association type, otherwise the first association type in the combo
        AssociationType assocType = fWalkerMgr.getBottomTreeMgr().getAssociationType("Parent Of", namespaceId);
        AssociationTypeEntry defAssnTypeEntry = null;
        AssociationTypeEntry assnTypeEntry = null;
        int count = getViewByCbo().getItemCount();
        for (int i = 0; i < count; i++) {
            Object o = getViewByCbo().getItemAt(i);
            if (o instanceof AssociationTypeEntry) {
                assnTypeEntry = (AssociationTypeEntry) o;
                if (defAssnTypeEntry == null) defAssnTypeEntry = assnTypeEntry;
                // When there is no 'Parent Of' type, the first association entry found is kept.
                if (assocType == null) break;
                if (assnTypeEntry.getAssociationType().equals(assocType)) {
                    defAssnTypeEntry = assnTypeEntry;
                    break;
                }
            }
        }
        if (defAssnTypeEntry != null) {
            getViewByCbo().setSelectedItem(defAssnTypeEntry);
        } else {
            defAssnTypeEntry = new  AssociationTypeEntry(assocType);
            getViewByCbo().addItem(defAssnTypeEntry);
            getViewByCbo().setSelectedItem(defAssnTypeEntry);
        }
        fAssocType = defAssnTypeEntry.getAssociationType();
    }


    // Walker only interested when connection opens or closes
    public void connectionOpen(DtsConnectionEvent event) {
        // Configures once per open connection; connectionClose clears the flag.
        if (!isWalkerConfigured) {
           configure();
        }
    }

    public void connectionClose(DtsConnectionEvent event) {
        // Closing discards the walker and its widgets through clearWalker, and the next open
        // configures from scratch.
        if (isWalkerConfigured) {
            clearWalker();
            isWalkerConfigured = false;
        }
    }

    /**
     * Code for listener implementation
     */

    public void classifyActionOccurred(final ClassifyEvent event)  {
        // Every server event handler in this class hands its work to the Swing event thread with
        // invokeLater before touching widgets, and logs failures as warnings.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try   {
                    // The trees are rebuilt only for classify event type CLASSIFY_SUCCESS on the
                    // namespace currently displayed.
                    if (event.getClassifyEventType() == ClassifyEvent.CLASSIFY_SUCCESS &&
                                   fCurrentNamespace != null &&
                                   fCurrentNamespace.getId() == event.getNamespaceId()) {
                        initTrees();
                    }
                    Categories.ui().debug("Completed ClassifyListener.classifyActionOccurred()");
                } catch (Exception e)   {
                    Categories.ui().warn("Error while processing classify action", e);
                }
            }
        });
    }

    public void namespaceActionOccurred(final NamespaceEvent event)  {

        LoggerForListeners.get().debug("Creating thread for namespace event");

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try   {
                    // Any namespace event rebuilds the namespace list and reloads the versions.
                    refreshNamespaceCbo();
                    // reload the trees when no event is given
                    if (event == null)  initTrees();
                    Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
                } catch (Exception e)   {
                    Categories.ui().warn("Error while processing namespace action", e);
                }
            }
        });
    }

    public void subsetActionOccurred(final SubsetEvent se) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try   {
                    LoggerForListeners.get().debug("Processing subset action");
                    handleSubsetAction(se);
                    revalidate();
                    Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
                } catch (Exception e)   {
                    Categories.ui().warn("Error while processing subset action", e);
                }
            }
        });
    }

    private void handleSubsetAction(SubsetEvent se) {

        int action = se.getAction();
        // Actions ACTION_ADD and ACTION_DELETE only rebuild the subset list and keep the current
        // selection where possible.
        if (action == SubsetEvent.ACTION_ADD || action == SubsetEvent.ACTION_DELETE) {
             refreshSubsetCbo(true);
        } else if (action == SubsetEvent.ACTION_MODIFY) {

            // refresh the cbo. if the subset being altered is the subset being
            // displayed in the tree, this will cause the descriptor for it to be refreshed
            Subset oldSubset = null;
            Object obj = getSubsetCbo().getSelectedItem();
            if (obj instanceof SubsetEntry) {
                 oldSubset  = ((SubsetEntry) obj).getSubset();
            }
            // Refreshing with restore replaces the selected entry with one built from fresh subset
            // data, which the checks below compare with the old subset.
            refreshSubsetCbo(true);

            // only the displayed subset is of interest
            if (oldSubset == null || oldSubset.getId() != se.getSubsetId()) {
                return;
            }
            Subset subset = null;
            obj = getSubsetCbo().getSelectedItem();
            if (obj instanceof SubsetEntry) {
               subset = ((SubsetEntry) obj).getSubset();
                // The version row is reloaded for the refreshed subset.
                showSubsetVersions(subset);

                // refresh the trees only if the subset data was recreated
                if (subset.getDataCreatedTime() != oldSubset.getDataCreatedTime()) {
                    refreshTreesForSubset();
                }
            }
        }
    }

    public void kbtypeActionOccurred(final KBTypeEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try   {
                    // Only KB type ASSOCIATION changes the set of association types offered in the
                    // view-by combo.
                    if (event.getKBType() == KBTypeEvent.ASSOCIATION) {
                        // refreshViewByCbo rebuilds the combo from the bottom manager's current
                        // association types and keeps the choice when possible.
                        refreshViewByCbo();
                    }
                    Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
                } catch (Exception e)   {
                    Categories.ui().warn("Error while processing kbtype action", e);
                }
            }
        });
    }

    public void conceptActionOccurred(final ConceptEvent event) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try   {
                    handleConceptAction(event);
                    Categories.ui().debug("Completed ConceptListener.conceptActionOccurred()");
                } catch (Exception e)   {
                    Categories.ui().warn("Error while processing concept action", e);
                }
            }
        });

    }

    /**
     * On DELETE of the focus concept, it clears the concept and sets focusConDeleted, so the
     * walker is reconfigured when the combo drops to no selection. On MODIFY of a concept in the
     * shown namespace while a focus concept exists, a defining-concept change rebuilds the trees
     * only in the defined view. An association change rebuilds only for the bottom tree's current
     * association type, and a name change of the focus concept replaces it in the combo.
     */
    private void handleConceptAction(ConceptEvent event) {

        if (event.getEventType() == ConceptEvent.DELETE) {
            // Checks and modifies the Focus Concept combo box.
            DTSConcept deletedConcept = event.getConcept();
            if (deletedConcept != null && deletedConcept.equals(getFocusConcept())) {
                focusConcept = null;
                focusConDeleted = true;
                getFocusConceptCbo().removeConcept(deletedConcept);
            }
        }

        if (event.getEventType() == ConceptEvent.MODIFY
                && getFocusConcept() != null && fCurrentNamespace != null &&
                fCurrentNamespace.getId() == event.getConcept().getNamespaceId()) {
            // DEFININGCONCEPT requires a rebuild only while the Defined view is shown.
            if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.DEFININGCONCEPT)
            {
                // for the OntylogNamespace, create a new defined view if needed

                 if (getViewByCbo().getSelectedItem().equals(ONTYLOG_DEFINED_VIEW_STR)) {
                     initTrees();
                 }

            } else if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.ASSOCIATION)
            {
                  AssociationType assocType = null;
                // The changed association's type is read only while an association view is active;
                // in the string views fAssocType is null and nothing is rebuilt.
                if (fAssocType != null){
                    assocType =
                         ((ConceptAssociation)event.getAttributeChange().getNewAttribute()).getAssociationType();
                }

                // only need to initialize trees if updating current association type
                 if (assocType != null &&
                     assocType.equals(fWalkerMgr.getBottomTreeMgr().getAssociationType())) {
                     initTrees();

                }
            } else  if (event.getAttributeChange().getAttributeType() == ConceptAttributeChange.NAME &&
                        event.getConcept().getId() == getFocusConcept().getId()) {
                // The concept is removed and re-selected so the combo shows the new name.
                getFocusConceptCbo().removeConcept(getFocusConcept());
                event.getConcept();
                getFocusConceptCbo().setSelectedConcept(event.getConcept());
            }
        }
    }

    /**
     * Subscribes to six sources: concept and KB type events from the association query, classify
     * events, namespace events, subset events, and concept events from getOntylogExtConceptQuery.
     */
    @Override
    protected void addListeners()
    {
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getAssociationQuery().addConceptListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);

        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getClassifyQuery().addClassifyListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addConceptListener(this);

        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    }

    /**
     * Removes the same six subscriptions that addListeners adds.
     */
    @Override
    protected void removeListeners()
    {
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getAssociationQuery().removeConceptListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);

        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getClassifyQuery().removeClassifyListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().removeConceptListener(this);

        com.eltelor.beans.dts.plugin.DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
    }

}
