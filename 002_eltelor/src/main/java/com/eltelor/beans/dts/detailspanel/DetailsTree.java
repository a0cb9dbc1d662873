/*
 * Shows one DTS concept or term as an expandable tree, keeps a back/forward history of the items
 * shown, and lets the user create, delete and drop items. An item arrives from a drop, from a
 * new-concept/term event, or from history navigation. It then goes through setDtsEditable, which
 * records it in navModel, and updateDetailsTree, which hands it to DetailsTreeMgr; expandTree then
 * opens or closes nodes according to expandTable, which configure loads from ApelConfig. Callbacks
 * from the DTS query objects fetch the shown item again through conceptModify or termModify, but
 * addListeners registers them only while updateChanges is true. Copy drops onto a shown item write
 * associations, synonyms or properties through WriteManager or open editor dialogs.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespace;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespace;
import com.eltelor.beans.dts.dnd.TermWithNamespace;
import com.eltelor.beans.dts.dtstree.DTSApelTree;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.SynonymEditor;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigEvent;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigListener;
import com.eltelor.beans.dts.panels.NewConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  This is a tree view component capable to display DTS concept (including ontylog concept), 
 *  DTS term, synonym, qualifiers, properties and associations.
 * <p>
 *  DetailsTree provides two types views of a concept: "defined view" 
 *  (i.e concept definitions), and the normal view.  Defined view displays
 *  the definitions of a concept, i.e. superconcepts and roles.
 * 
 * <br>
 * The end user can perform a variety of operations on the DetailsTree.
 * <p>
 * <ul>
 * <li> Add a concept/term, delete a concept/term.
 * <li> Drag and Drop concept/term, associations, synonyms and properties from other view components into DetailsTree.
 * </ul>
 */

public class DetailsTree extends DTSBasePanel
		implements DetailConfigListener,
				ConceptListener,
				KBTypeListener,
				TermListener,
				NamespaceListener,
				SubsetListener,
				javax.swing.event.TreeExpansionListener  {

	// the root app frame for this bean.
	private javax.swing.JFrame 			fAppFrame = BeanContext.getInstance().getMainAppFrame();

	// the dts query object
	private DTSQuery manager = DTSAppManager.getQuery();

	// the Tree component that displays the detail tree
	private DTSApelTree fDTSApelTree = null;

	// tree manager for the Apel Tree component above
	protected DetailsTreeMgr fDetailsTreeMgr = null;

	// new action instances and objects
	private OntylogConcept 		theNewConcept = null;
	/**
	 * Set from a NEW term event by termNew while addingNew is true.
	 */
	private Term 				theNewTerm = null;

	// panels and buttons
	private JPanel		detailsTopPanel;		
	/**
	 * Wraps detailsTopPanel with the view label beneath it; getDetailsTopPanel uses this field as
	 * its built-once marker.
	 */
	private JPanel		detailsTopPanelWithTitle;		
	private JPanel		detailsBotmPanel;	
	private JButton		bDetailsNew;	
	private JButton		bDetailsDel;	
	private JButton		bDetailsSave;	
	private JButton		bDetailsCancel;	

	/**
	 * Enabled and disabled only by LocalNavigator as the history changes; navigateForward and
	 * navigateBack loop while their own button stays enabled.
	 */
	private JButton		bDetailsForward;	
	private JButton		bDetailsBack;
		
	private JLabel		fDetailsViewLabel;
	private JButton 	fSwitchViewButton;

	// view state (normal, defined)
	private DetailsTreeState fDetailsTreeState;

	/**
	 * Title text for the defined view state.
	 */
	public static String  	DEFINED_VIEW_TITLE   = "Defined View";
	/**
	 * Initial text of the view label, shown before the first view state is set.
	 */
	public static String  	INFERRED_VIEW_TITLE =  "";

	// line separator used in messages
	private static String LS = System.getProperty("line.separator");

	// The properties used by ApelConfig to determine which details tree objects should be expanded.
	public static final String AUTOEXPAND_DEF_CONCEPTS = "autoExpandDefConcepts";
	/**
	 * Each AUTOEXPAND key is a configuration property paired with one tree node label.
	 * initExpandTable reads it into expandTable, and setState writes "e" or "c" back to it when
	 * the user expands or collapses that node.
	 */
	public static final String AUTOEXPAND_DEF_ROLES = "autoExpandDefRoles";
	public static final String AUTOEXPAND_SYNONYMS = "autoExpandSynonyms";
	public static final String AUTOEXPAND_PROPERTIES= "autoExpandProperties";
	public static final String AUTOEXPAND_SUPS = "autoExpandSups";
	public static final String AUTOEXPAND_SUBS = "autoExpandSubs";
	public static final String AUTOEXPAND_ROLES = "autoExpandRoles";
	public static final String AUTOEXPAND_INVERSE_ROLES = "autoExpandInverseRoles";
	public static final String AUTOEXPAND_ASSOCIATIONS = "autoExpandAssociations";
	public static final String AUTOEXPAND_INVERSE_ASSOCS = "autoExpandInverseAssociations";
	public static final String AUTOEXPAND_QUALIFIERS = "autoExpandQualifiers";
	public static final String AUTOEXPAND_SUBSETS = "autoExpandSubsets";

	// the newconcept panel for the newconcept dialog
	protected NewConceptPanel 	newConceptPanel = null;

	/**
	 * Maps node labels such as "Synonyms" to "e" (expand) or any other value (collapse).
	 * initExpandTable fills it on configure, setNodeExpandState updates it on user
	 * expand/collapse, and expandAll reads it. Before the first configure it is empty, so only the
	 * node whose label matches the item's name is expanded.
	 */
	private Hashtable expandTable = new Hashtable();

	// concept listener
	protected transient ConceptListener 	conceptListener = null; 

	// new item control/saved objects
	private transient boolean addingNew = false;	
	/**
	 * When null, getNewConceptPanel uses the namespace named by the "currentLocalNamespace"
	 * configuration property. Otherwise it asks NamespaceManager for the current local namespace;
	 * the string's own value is not read.
	 */
	public String newConceptPanelSelectedNamespace = null;	

	// holds the log of the navigation objects.
	private NavigationModel<DtsEditable> navModel = new NavigationModel<DtsEditable>(new LocalNavigator());

	/**
	 * holds the result of the last isDragAcceptable check
	 */
	private boolean dragAcceptable = false;
	
	/**
	 * This is to turn on and off view refreshing in response to detected changes.
	 */
	private boolean updateChanges = true;
	
	/**
	 * Whether the tree is display only (no top and bottom button panels).
	 */
	private boolean fDisplayOnlyMode = false;

/**
 * DetailsTree constructor comment.
 */
public DetailsTree()
{
	// The no-argument form builds the editable variant with the button panels.
	this(false);
}

/**
	 * Creates a new DetailsTree in the mode specified by <code>isDisplayOnlyMode</code>.
	 *
	 * @param isDisplayOnlyMode Is this display only?
	 */
	public DetailsTree(boolean isDisplayOnlyMode)
	{
		// Must be set before initialize, which reads it to decide whether to add the button panels
		// and whether to switch off change updates.
		fDisplayOnlyMode = isDisplayOnlyMode;
		initialize();
	}	

/**
 * Initialize the DetailsTree. 
 */
protected void initialize()
{
	javax.swing.JPanel containerPanel = new javax.swing.JPanel();
	
	this.setTitle ("Tree Editor");
	this.setName("DetailsTree");
	setLayout ( new java.awt.BorderLayout() );
	
	// Display-only mode skips both button panels. Their getters still build them lazily if called
	// later; setDetailsTreeState, for example, reaches getDetailsViewLabel.
	if (!fDisplayOnlyMode)
	{
		add (getDetailsTopPanel(), BorderLayout.NORTH);
		add (getDetailsBotmPanel(), BorderLayout.SOUTH);
	}
		
	add (containerPanel,  java.awt.BorderLayout.CENTER);
	containerPanel.setLayout ( new  java.awt.GridBagLayout() );
	
	// The manager must exist before setDetailsTreeState, which forwards the state to it; reversing
	// these two lines would dereference a null manager.
	setDetailsTreeMgr (new DetailsTreeMgr(this));
	setDetailsTreeState  (DetailsTreeState.NORMAL_VIEW);

	getDTSApelTree().setShowConnectingLines(true);
	getDTSApelTree().registerForDrag();
	// Makes drops onto the inner tree view arrive at this panel's dragEnter and drop handlers.
	registerDropComponent(getDTSApelTree().getTreeView(), this);
	getDTSApelTree().setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.lightGray, Color.darkGray));
	// The expansion listener records expand/collapse into expandTable and the configuration
	// through setState. Programmatic expandPath/collapsePath calls in expandAll fire it as well.
	getDTSApelTree().getTreeView().addTreeExpansionListener(this);

		// A resize runs reDisplayTree, which reapplies updateDetailsTree to the current model and
		// so expands the nodes again.
		this.addComponentListener( new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				Categories.app().debug("DetailsTree resized");
				reDisplayTree();
			}
		});
		// Weights of 1.0 and BOTH fill let the tree take all free space in the centre panel, with
		// a 4-pixel inset on each side.
		containerPanel.add (getDTSApelTree(), new  java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, 
					new java.awt.Insets(4, 4, 4, 4), 0, 0));
	// if display only mode is on, then automatically turn off updates to changes.
	if (fDisplayOnlyMode)
		updateChanges = false;
}

public DetailsTreeState getDetailsTreeState()
{
	return fDetailsTreeState;
}

/**
 * Updates the title label and the manager's state but does not fetch the item again;
 * actionPerformed_SwitchView follows it with conceptModify for that purpose.
 */
public void setDetailsTreeState(DetailsTreeState detailsTreeState)
{
		this.fDetailsTreeState = detailsTreeState;
		getDetailsViewLabel().setText(detailsTreeState.getViewTitle());
		getDetailsTreeMgr().setDetailsTreeState(detailsTreeState);
}

/**
 * Built lazily on first use; initialize and every tree operation go through this getter, so the
 * component exists before the first access.
 */
public DTSApelTree getDTSApelTree()
{
	if (fDTSApelTree == null)
	{
		fDTSApelTree = new DTSApelTree(1);
		fDTSApelTree.setShowRootsCombo(false);
		fDTSApelTree.setShowConnectingLines(true);
		fDTSApelTree.setTreeViewShowsRootHandles(true);
		fDTSApelTree.setName("dtsApelTree");
		fDTSApelTree.setSize(360, 240);
	}
	return fDTSApelTree;
}

/**
 * Only the field is replaced; the container, drag registration and expansion listener set up in
 * initialize stay on the component they were given.
 */
public void setDTSApelTree(DTSApelTree newDTSApelTree)
{
		this.fDTSApelTree = newDTSApelTree;
}

protected boolean isDisplayOnlyMode()
{
	return fDisplayOnlyMode;
}

	/**
	 * Loads stored values for configurable options and initializes the expandTable hash. 
	 */
	private void initExpandTable() 
	{
		// "Concept" is forced to expand and has no property key, so the root concept node opens
		// regardless of configuration, and setState never records a change to it.
		ApelConfig acfg = BeanContext.getInstance().getApelConfig();

		expandTable.put("Concept", "e");

		updateExpandTable(acfg, AUTOEXPAND_DEF_CONCEPTS, "Defining Concepts");
		updateExpandTable(acfg, AUTOEXPAND_DEF_ROLES, "Defining Roles");
		updateExpandTable(acfg, AUTOEXPAND_SYNONYMS, "Synonyms");
		updateExpandTable(acfg, AUTOEXPAND_PROPERTIES, "Properties");
		updateExpandTable(acfg, AUTOEXPAND_SUPS, "Superconcepts");
		updateExpandTable(acfg, AUTOEXPAND_SUBS, "Subconcepts");
		updateExpandTable(acfg, AUTOEXPAND_ROLES, "Roles");
		updateExpandTable(acfg, AUTOEXPAND_INVERSE_ROLES, "Inverse Roles");
		updateExpandTable(acfg, AUTOEXPAND_ASSOCIATIONS, "Associations");
		updateExpandTable(acfg, AUTOEXPAND_INVERSE_ASSOCS, "Inverse Associations");
		updateExpandTable(acfg, AUTOEXPAND_QUALIFIERS, "Qualifiers");
		updateExpandTable(acfg, AUTOEXPAND_SUBSETS, "Subsets");
	}

	/**
	 * An absent or empty property becomes "c". Any other text is stored as is, but expandAll
	 * expands only on exactly "e", so a stored "E" or "true" behaves as collapse.
	 */
	private void updateExpandTable(ApelConfig acfg, String propKey, String hashKey) {
		String expStr = acfg.getProperty(propKey);
		if (expStr == null || expStr.equals("")) {
			expandTable.put(hashKey, "c");			
		} else {
			expandTable.put(hashKey, expStr);			
		}	
	}

/**
	 * Returns the top panel.
	 *
	 * @return the top panel.
	 */
	protected JPanel getDetailsTopPanel()
	{
		// Built once, using the outer panel as the marker; the inner detailsTopPanel is created in
		// the same pass.
		if (detailsTopPanelWithTitle == null)
		{
			detailsTopPanel = new JPanel();
			detailsTopPanel.setName("topPanel");
			detailsTopPanel.setLayout ( new javax.swing.BoxLayout(detailsTopPanel, javax.swing.BoxLayout.LINE_AXIS) );
	
			detailsTopPanel.add(getBackBtn());
			detailsTopPanel.add(getForwardBtn());
	
			// The two glues centre New and Delete between the navigation buttons on the left and a
			// fixed 40-pixel filler on the right.
			detailsTopPanel.add(Box.createHorizontalGlue());
			detailsTopPanel.add(getNewButton());
			detailsTopPanel.add(getDeleteButton());
			detailsTopPanel.add(Box.createHorizontalGlue());
			Dimension spacer = new Dimension(40, 0);
			detailsTopPanel.add(new Box.Filler(spacer, spacer, spacer));
	
			detailsTopPanelWithTitle = new JPanel (new BorderLayout());
			detailsTopPanelWithTitle.add (detailsTopPanel, BorderLayout.CENTER);
			detailsTopPanelWithTitle.add (getDetailsViewLabel(), BorderLayout.SOUTH);
		}
		return detailsTopPanelWithTitle;
	}

/**
	 * Returns the New button.
	 *
	 * @return the new button.
	 */
	public JButton getNewButton()
	{
		// Created disabled; configure enables it once a connection exists, and clear disables it
		// again.
		if (bDetailsNew == null)
		{
			bDetailsNew = new JButton ("New");
			bDetailsNew.setMargin (new java.awt.Insets(1, 20, 1, 20));
			bDetailsNew.setEnabled (false);
			bDetailsNew.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					actionPerformed_bDetailsNew(evt);
				}
			});
		}
		return bDetailsNew;
	}

/**
	 * Returns the Delete button.
	 *
	 * @return the delete button.
	 */
	public JButton getDeleteButton()
	{
		if (bDetailsDel == null)
		{
			bDetailsDel = new JButton ("Delete");
			bDetailsDel.setMargin (new java.awt.Insets(1, 14, 1, 14));
			// Created disabled; updateDetailsTree enables it only for items in a writable
			// namespace, and successful deletes or delete events disable it.
			bDetailsDel.setEnabled (false);
			bDetailsDel.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					actionPerformed_bDetailsDelete(evt);
				}
			});
		}
		return bDetailsDel;
	}

	/**
	 * Returns the Label that shows if the concept is being viewed in "Inferred" or "Defined" view.
	 *
	 * @return the label that shows if the concept is being viewed in "Inferred" or "Defined" view.
	 */
	protected JLabel getDetailsViewLabel()
	{
		if (fDetailsViewLabel == null)
		{
			fDetailsViewLabel = new JLabel (INFERRED_VIEW_TITLE, JLabel.CENTER);
		}
		return fDetailsViewLabel;
	}

/**
	 * Returns the bottom panel.
	 *
	 * @return the bottom panel.
	 */
	protected JPanel getDetailsBotmPanel()
	{
		if (detailsBotmPanel == null)
		{
			detailsBotmPanel = new JPanel();
			detailsBotmPanel.setName("bottomPanel");
			detailsBotmPanel.setLayout (new java.awt.FlowLayout ());
			// Holds only the Switch View button.
			detailsBotmPanel.add(getSwitchViewButton());
		}
		return detailsBotmPanel;
	}

/**
	 * Returns the Save button.
	 *
	 * @return the save button.
	 */
	protected JButton getSaveButton()
	{
		if (bDetailsSave == null)
		{
			bDetailsSave = new JButton ("Save");
			bDetailsSave.setMargin (new java.awt.Insets(1, 20, 1, 20));
			bDetailsSave.setEnabled (false);
		}
		return bDetailsSave;
	}

/**
	 * Returns the Cancel button.
	 *
	 * @return the cancel button.
	 */
	protected JButton getCancelButton()
	{
		if (bDetailsCancel == null)
		{
			bDetailsCancel = new JButton ("Cancel");
			bDetailsCancel.setMargin (new java.awt.Insets(1, 14, 1, 14));
			bDetailsCancel.setEnabled (false);
		}
		return bDetailsCancel;
	}

/**
	 * Returns the the "Switch View" button.
	 *
	 * @return the the "Switch View" button.
	 */
	public JButton getSwitchViewButton()
	{
		if (fSwitchViewButton == null)
		{
			fSwitchViewButton = new JButton ("Switch View");
			fSwitchViewButton.setMargin (new java.awt.Insets(1, 14, 1, 14));
			// Created disabled; updateDetailsTree enables it only for concepts in ONTYLOG or
			// ONTYLOG_EXTENSION namespaces.
			fSwitchViewButton.setEnabled (false);
			fSwitchViewButton.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					actionPerformed_SwitchView();
				}
			});
		}
		return fSwitchViewButton;
	}

/**
	 * Returns the forward button.
	 *
	 * @return the forward button.
	 */
	protected JButton getForwardBtn()
	{
		javax.swing.ImageIcon 	aIcon;
		if (bDetailsForward == null)
		{
			bDetailsForward = new JButton();
			bDetailsForward.setName("ForwardBtn");
			bDetailsForward.setEnabled(false);
			
			// Keeps the look-and-feel's top and bottom margins but narrows the side margins to 1
			// pixel so the icon button stays compact.
			int top = bDetailsForward.getMargin().top;
			int bottom = bDetailsForward.getMargin().bottom;
			bDetailsForward.setMargin (new java.awt.Insets(top, 1, bottom, 1));	
			// When the image resource is missing, the button falls back to ">" text with a
			// tooltip.
			if ((aIcon = ApelResourceMgr.getImageIcon ("forward.gif")) != null)
				bDetailsForward.setIcon(aIcon);
			else
			{
				bDetailsForward.setText(">");
				bDetailsForward.setToolTipText("Forward");
			}
			bDetailsForward.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					navigateForward();
				}
			});
		}
		return bDetailsForward;
	}

/**
	 * Returns the back button.
	 *
	 * @return the back button.
	 */
	protected JButton getBackBtn()
	{
		javax.swing.ImageIcon 	aIcon;
		if (bDetailsBack == null)
		{
			bDetailsBack = new JButton();
			bDetailsBack.setName("BackBtn");
			bDetailsBack.setEnabled(false);

			int top = bDetailsBack.getMargin().top;
			int bottom = bDetailsBack.getMargin().bottom;
			bDetailsBack.setMargin (new java.awt.Insets(top, 1, bottom, 1));	
			// Same icon-or-text fallback as the forward button, with "<".
			if ((aIcon = ApelResourceMgr.getImageIcon ("back.gif")) != null)
				bDetailsBack.setIcon(aIcon);
			else
			{
				bDetailsBack.setText("<");
				bDetailsBack.setToolTipText("Back");
			}
			bDetailsBack.addActionListener( new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					navigateBack();
				}
			});
		}
		return bDetailsBack;
	}

	/**
	 * Navigates forward through the nav items.
	 */
	private void navigateForward() 
	{
		// Steps forward until an item that still exists in the database is found. Example: forward
		// stack holds D under C. Stepping to C finds it deleted, so C is dropped with a warning;
		// forward is still enabled, so the loop moves to D, which is fetched and shown. If every
		// remaining item is deleted, dtsObj ends null and the tree is left as it was.
		String deletedMessage = "";
		boolean termFlag = false;
		DtsEditable dtsObj = null;
		while(getForwardBtn().isEnabled()) {
			navModel.forward();
			dtsObj = navModel.current();
			// True when the item is a DTSConcept, which selects the "Concept" wording for the
			// warning.
			termFlag = dtsObj instanceof DTSConcept;
			String objName = dtsObj.getName();
			try {
				// A DTSException is reported but leaves dtsObj holding the stale object, which is
				// non-null, so the loop stops and that old copy is displayed.
				dtsObj = resetDtsEditableObj(dtsObj);
			} catch (DTSException exc) {
				BeanContext.handleException("Exception while navigating the Forward button.", exc);
			}
			if (dtsObj != null) {
				break;
			} else {
				// Pops the entry just moved onto the back stack; updateNavigator runs inside, so
				// the button test below reflects what is left.
				navModel.removeCurrent();
				String advanceStr = "";
				if (termFlag) {
					deletedMessage = "Concept " + objName + " has been deleted.";
				} else {
					deletedMessage = "Term " + objName + " has been deleted.";
				}
				if (getForwardBtn().isEnabled()) {
					advanceStr = " Proceeding to the next item.";
				} else {
					advanceStr = " This is the last item.";
				}
				deletedMessage += advanceStr;
				ApelApp.showWarningMsg(deletedMessage, this);
			}
		}
		if (dtsObj != null) {
			// The item is displayed without being added to the history, since navigation has
			// already placed it there.
			updateDetailsTree(dtsObj, false);
		}
	}

	/**
	 * Navigates backward through the nav items.
	 */
	private void navigateBack() 
	{
		String deletedMessage = "";
		boolean termFlag = false;
		DtsEditable dtsObj = null;
		// Going back requires a shown item.
		DtsEditable objModel = getDetailsTreeMgr().getModel();
		if (objModel == null)
			return;
		// Back is enabled only while two or more entries sit on the back stack, so this loop never
		// empties it. Example: back stack A, B, C with C shown. back() moves C forward and makes B
		// current. If B is deleted, it is removed, leaving only A, so back is disabled and the
		// warning says "This is the last item". The loop then ends with dtsObj null, and the tree
		// still shows C.
		while(getBackBtn().isEnabled()) {
			navModel.back();
			dtsObj = navModel.current();
			termFlag = dtsObj instanceof DTSConcept;
			String objName = dtsObj.getName();
			try {
				dtsObj = resetDtsEditableObj(dtsObj);
			} catch (DTSException exc) {
				BeanContext.handleException("Exception while navigating the Back button.", exc);
			}
			if (dtsObj != null) {
				break;
			} else {
				navModel.removeCurrent();
				String backStr = "";
				if (termFlag) {
					deletedMessage = "Concept " + objName + " has been deleted.";
				} else {
					deletedMessage = "Term " + objName + " has been deleted.";
				}
				if (getBackBtn().isEnabled()) {
					backStr = " Proceeding to the next item.";
				} else {
					backStr = " This is the last item.";
				}
				deletedMessage += backStr;
				ApelApp.showWarningMsg(deletedMessage, this);
			}
		}
		if (dtsObj != null) {
			updateDetailsTree(dtsObj, false);
		}
	}

	/**
	 * Resets item in the navigation list. This occurs when the contents of
	 * the object may have changed during an edit operation.
	 * @param dtsObj The object that may have changed.
	 * @return The reset object. Null if the object no longer exists.
	 * @throws DTSException in case there's a DTS exception with stored procedures.
	 */
	private DtsEditable resetDtsEditableObj(DtsEditable dtsObj) 
		throws DTSException 
	{
		// Fetches the item again by id and namespace id. For concepts, the attribute set depends
		// on whether the item is an Ontylog wrapper and on the current view state. A null result,
		// including for objects that are neither DTSConcept nor Term, is what the navigation loops
		// treat as deleted.
		DtsEditable newObj = null;
		if (dtsObj instanceof DTSConcept) {
			boolean ontylogConcept = (dtsObj instanceof OntylogConceptWithNamespace);
			boolean definedView = getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW);
			ConceptAttributeSetDescriptor attrSet = DtsDnd.makeConceptAttributeSetDescriptor("dtseditor", ontylogConcept, definedView);
			DTSConcept oldConcept = (DTSConcept) dtsObj;
			// findConceptById returning null means the concept no longer exists, so newObj stays
			// null.
			DTSConcept newConcept = manager.getDTSConceptQuery().findConceptById(oldConcept.getId(), oldConcept.getNamespaceId(), attrSet);
			if (newConcept != null) {
				newObj = DtsDnd.makeConceptWithNamespace(newConcept, definedView);
			}
		} else if ((dtsObj instanceof Term)) {
			TermAttributeSetDescriptor attrSet = DtsDnd.makeTermAttributeSetDescirptor("dtseditor");
			Term oldTerm = (Term) dtsObj;
			Term newTerm = manager.getTermQuery().findTermById(oldTerm.getId(), oldTerm.getNamespaceId(), attrSet);
			if (newTerm != null) {
				newObj = DtsDnd.makeTermWithNamespace(newTerm);
			}
		}
		return newObj;
	}

	/**
	 * Toggles between the two view states and then fetches the concept again, since the attribute
	 * set for defined view differs from the normal one.
	 */
	private void actionPerformed_SwitchView()
	{
		if (getDetailsTreeState().equals(DetailsTreeState.NORMAL_VIEW))
		{
			setDetailsTreeState (DetailsTreeState.DEFINED_VIEW);
		}
		else
		{
			setDetailsTreeState (DetailsTreeState.NORMAL_VIEW);
		}
		conceptModify();
	}

/**
 * Place this component in the proper state after a connection to the database is established. 
 */
public void configure()
{
	// Called by connectionOpen. It enables New, makes it the default button, and reloads
	// expandTable from the configuration, overwriting the entries kept from a previous connection.
	getNewButton().setEnabled (true);
	setDefaultButton(getNewButton());
	initExpandTable();
}

/**
 * Place this component in the proper state after a connection to the database is cleared.
 *
 */
public void clear()
{
	// Called by connectionClose. It drops the new-concept panel, blanks the tree view, and clears
	// the history; clearing the history disables both navigation buttons through updateNavigator.
	if (newConceptPanel != null)
	{
		newConceptPanel.clear();
		newConceptPanel = null;
	}
	getNewButton().setEnabled (false);
	getDTSApelTree().getTreeView().setModel(null);
	getDTSApelTree().setRootVisible(true);
	navModel.clear();
}

	protected void setDetailsTreeMgr(DetailsTreeMgr detailsTreeMgr)
	{
		this.fDetailsTreeMgr = detailsTreeMgr;
	}

	public DetailsTreeMgr getDetailsTreeMgr()
	{
		return fDetailsTreeMgr;
	}

	/**
	 *  Return true if valid dnd object is being dragged 
	 */
	private boolean isDragAcceptable(DropTargetDragEvent e) {
		// Accepts any of the six flavors. The result is checked once in dragEnter and cached in
		// dragAcceptable for drop to use.
		if (e.isDataFlavorSupported(DTSDataFlavor.conceptFlavor) ||
			e.isDataFlavorSupported(DTSDataFlavor.termFlavor) ||
			e.isDataFlavorSupported(DTSDataFlavor.conceptAssociationFlavor) ||
			e.isDataFlavorSupported(DTSDataFlavor.synonymFlavor) ||
			e.isDataFlavorSupported(DTSDataFlavor.termAssociationFlavor) ||
			e.isDataFlavorSupported(DTSDataFlavor.propertyFlavor) ) 
			return true;
		
		Categories.ui().debug("Drag is not acceptable for event " + e);
		return false;
	}
	
	/**
	 * Assumes acceptable, then rejects and clears the flag if no supported flavor is offered.
	 */
	public void dragEnter(DropTargetDragEvent e) {
		dragAcceptable = true;
		if (! isDragAcceptable(e)) {
			e.rejectDrag();
			dragAcceptable = false;
		}
		Categories.ui().debug("Drag for event " + e + " dragAcceptable=" + dragAcceptable);
	}

	public void dragExit(DropTargetEvent e) {
	}

public void drop(DropTargetDropEvent dtde)
{
	// Uses the result cached by the last dragEnter rather than checking the drop event's flavors
	// again.
	if (! dragAcceptable) {
		dtde.rejectDrop();
		dtde.dropComplete(false);
		return;
	}

	Categories.ui().debug("Start drop for event " + dtde);
	// The wait cursor is reset in the finally block, so an exception from a handler cannot leave
	// it set.
	ApelApp.setCursor(this, Cursor.WAIT_CURSOR);
	try
	{
		int dropAction = dtde.getDropAction();
		// In display-only mode, copy, move and copy-or-move all just show the dropped item lazily.
		// In edit mode, a move shows the item, while a copy attaches the dropped object to the
		// item already shown.
		if (isDisplayOnlyMode()) {
			if (dropAction == DnDConstants.ACTION_COPY ||
				dropAction == DnDConstants.ACTION_COPY_OR_MOVE ||
				dropAction == DnDConstants.ACTION_MOVE) 
			{
				dtde.acceptDrop(dropAction);
				handleLazyMoveDrop ( dtde ) ;
			} else {
				dtde.rejectDrop();
				dtde.dropComplete(false);
				Categories.ui().debug("dropAction=" + dropAction + " not a move or copy; drop rejected.");
				return;
			}
		} else {
			if (dropAction == DnDConstants.ACTION_MOVE ||
				dropAction == DnDConstants.ACTION_COPY_OR_MOVE ) 
			{
				dtde.acceptDrop(dropAction);
				handleMoveDrop(dtde);
			} else if (dropAction == DnDConstants.ACTION_COPY)
			{
				dtde.acceptDrop(dropAction);
				handleCopyDrop(dtde);
			} else {
				dtde.rejectDrop();
				dtde.dropComplete(false);
				Categories.ui().debug("dropAction=" + dropAction + " not a move or copy; drop rejected.");
				return;
			}
		}
		// Reached only when the handler returns normally; handlers catch DTSException themselves
		// and return. Any other exception skips this line and is only logged below.
		dtde.dropComplete(true);
		
	} catch (Exception e) {
		Categories.ui().error("Error while handling drop for event " + dtde, e);

	} finally {
		Categories.ui().debug("End drop for event " + dtde);
		ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);

	}
}

protected void handleMoveDrop (DropTargetDropEvent dtde) {
	DtsEditable dtsEditable = null;
	DTSProperty prop = null;
	boolean definedView = false;
	// For a multi-item drop only the first element is used. definedView is computed only on the
	// single-drop path, so a multi-drop never takes the re-resolve branch below.
	Vector multiDragVector = DtsDnd.checkForMultiDrop(dtde);
	try {
		if (multiDragVector != null) {
			prop = DtsDnd.getPropertyFromDropObject(multiDragVector.elementAt(0));
			if (prop != null) {
				ApelApp.showWarningMsg("Warning: Cannot display a dropped Property." + LS + "Please select another object to drag", this);
				return;
			}
			dtsEditable = DtsDnd.getDtsEditableFromDropObject(multiDragVector.elementAt(0));
		} else {
			prop = DtsDnd.getPropertyFromDropEvent(dtde);
			if (prop != null) {
				ApelApp.showWarningMsg("Warning: Cannot display a dropped Property." + LS + "Please select another object to drag", this);
				return;
			}
			definedView = getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW);
			dtsEditable = DtsDnd.getDtsEditableFromDropEvent(dtde, definedView);
		}
	} catch (DTSException dtsex) {
		Categories.ui().error("Exception extracting object from drop event.", dtsex);
		BeanContext.handleException("Exception extracting object from drop event.", dtsex);

		return;
	}	
	
	Categories.ui().debug("Dropped dtsEd = " + dtsEditable);
	
	if (dtsEditable == null) {
		ApelApp.showErrorMsg("Could not retrieve Concept on Drop.", this);
		return;
	}
	// In defined view, an ontylog concept that was not fetched in defined view
	// has to be re-resolved as an Ontylog Concept with Namespace to display properly.
	boolean resolveFlag = false;
	if (definedView) {
		// Re-resolving is needed only when the tree is in defined view and the dropped Ontylog
		// wrapper was built for the normal view.
		if ((dtsEditable instanceof OntylogConceptWithNamespace) && (!((OntylogConceptWithNamespace) dtsEditable).isDefinedView())) {
			resolveFlag = true;
		}
	}
	if (resolveFlag) {
		OntylogConcept oConcept = null;
		Namespace nSpace = null;
		try {
		// need to re-resolve the dtsEditable to an Ontylog Concept with Namespace to display properly.
			ConceptAttributeSetDescriptor attrSet = DtsDnd.makeConceptAttributeSetDescriptor("dtseditor", true, definedView);
			// Looks the concept up by name within the dropped item's namespace, asking for Ontylog
			// attributes in the current view.
			oConcept = (OntylogConcept) manager.getDTSConceptQuery().findConceptByName (dtsEditable.getName(), dtsEditable.getNamespace().getId(), attrSet);
			nSpace = manager.getNamespaceQuery().findNamespaceById(oConcept.getNamespaceId());
			OntylogConceptWithNamespace temp = new OntylogConceptWithNamespace(oConcept, nSpace, true, definedView);
			// Adds the re-resolved wrapper to the history and displays it, in place of the dropped
			// object.
			setDtsEditable(temp, false);
		} catch (DTSException dtsex) {
			handleDtsException("DTSException in DetailsTree.handleMoveDrop (DropTargetDropEvent dtde).", dtsex);
		}

	} else {
		setDtsEditable(dtsEditable, false);
	}
}

	protected void handleCopyDrop(DropTargetDropEvent dtde) {
		try {
			DtsEditable dtsEd = null;
			DtsEditable dropEd = null;
			Association assoc = null;
			DTSProperty prop = null;
			boolean isMultiDrag = false;

			// As in handleMoveDrop, only the first element of a multi-item drop is considered.
			Vector multiDragVector = DtsDnd.checkForMultiDrop(dtde);
			Object dropObj = null;
			if (multiDragVector != null) {
				dropObj = (Object) multiDragVector.elementAt(0);
				isMultiDrag = true;
			}
			// A copy attaches the dropped object to the item already shown. For a concept or term,
			// the checks run in a fixed order—association, then property, then a whole item—and
			// the first match ends the drop.
			dtsEd = getDetailsTreeMgr().getModel();

			if (dtsEd == null) {
				// No model is shown yet, so handle the drop as a move.
				handleMoveDrop(dtde);
				return;
			}

			// *************************************
			// Concept is current object
			// *************************************
			if ((dtsEd instanceof OntylogConceptWithNamespace) || (dtsEd instanceof DTSConceptWithNamespace)) {

				if (isMultiDrag) {
					assoc = DtsDnd.getAssocationFromDropObject(dropObj);
				} else {
					assoc = DtsDnd.getAssocationFromDropEvent(dtde);
				}
				if (assoc != null) {
					// Only concept-to-concept associations and synonyms are written; other
					// association kinds are dropped silently. The boolean results of the create
					// methods are not checked here.
					if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS) {
						createConceptAssocInline(dtsEd, (ConceptAssociation) assoc);
						return;
					} else if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
						// A Synonym is reached here by casting the association through Object.
						createSynonymInline(dtsEd, (Synonym) (Object) assoc);
					}
					return;
				}
				
				if (isMultiDrag) {
					prop = DtsDnd.getPropertyFromDropObject(dropObj);
				} else {
					prop = DtsDnd.getPropertyFromDropEvent(dtde);
				}
				if (prop != null) {
					// A property whose type attaches to something other than a concept is ignored
					// but still ends the drop.
					if (prop.getPropertyType().getAttachesTo() == ModifiesItemType.CONCEPT) {
						createPropertyInline(dtsEd, prop);
					}
					return;
				}

				if (isMultiDrag) {
					dropEd = DtsDnd.getDtsEditableFromDropObject(dropObj);
				} else {
					dropEd = DtsDnd.getDtsEditableFromDropEvent(dtde, getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW));
				}
				if (dropEd == null) {
					ApelApp.showErrorMsg("Could not retrieve Concept on Drop.", this);
					return;
				}
				// A dropped concept opens the association editor from the shown concept; a dropped
				// term opens the synonym editor. Any other type does nothing.
				if (dropEd instanceof OntylogConceptWithNamespace || dropEd instanceof DTSConceptWithNamespace) {
					openAssocEd(dtsEd, dropEd);
				} else if (dropEd instanceof TermWithNamespace) {
					openSyonymEd(dtsEd, dropEd);				
				}
				return;
			}

			// *************************************
			// Term is current object
			// *************************************
			else if (dtsEd instanceof TermWithNamespace) {

				// For a shown term, only term-to-term associations, term properties and dropped
				// terms are acted on. A dropped term opens the association editor.
				if (isMultiDrag) {
					assoc = DtsDnd.getAssocationFromDropObject(dropObj);
				} else {
					assoc = DtsDnd.getAssocationFromDropEvent(dtde);
				}
				if (assoc != null) {
					if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS) {
						createTermAssocInline(dtsEd, (TermAssociation) assoc);
					}
					return;
				}

				if (isMultiDrag) {
					prop = DtsDnd.getPropertyFromDropObject(dropObj);
				} else {
					prop = DtsDnd.getPropertyFromDropEvent(dtde);
				}
				if (prop != null) {
					if (prop.getPropertyType().getAttachesTo() == ModifiesItemType.TERM) {
						createPropertyInline(dtsEd, prop);
					}
					return;
				}

				if (isMultiDrag) {
					dropEd = DtsDnd.getDtsEditableFromDropObject(dropObj);
				} else {
					dropEd = DtsDnd.getDtsEditableFromDropEvent(dtde, getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW));
				}
				if (dropEd == null) {
					ApelApp.showErrorMsg("Could not retrieve Concept on Drop.", this);
					return;
				}
				if (dropEd instanceof TermWithNamespace) {
					openAssocEd(dtsEd, dropEd);
				}
				return;
			}
		} catch (DTSException dtsex) {
			handleDtsException("DTS Exception in DetailsTree.handleCopyDrop(). ", dtsex);
			return;
		}
	}

	/**
	 *	Creates a concept association in the database from the editable object to the 
	 *		dropObj concept.
	 *
	 *	@return false if there was an exception or if the database did not allow the association.
	 */
	private boolean createConceptAssocInline(DtsEditable dtsEd, ConceptAssociation dropEdObject) {
		// Copies the type, target concept and fetched qualifiers from the dropped association and
		// adds them with the shown concept as the source. A model that is neither concept wrapper
		// returns false without writing.
		AssociationType aType;
		DTSConcept toConcept;
		boolean okay = false;
		DTSQualifier[] dtsQuals;

		aType = dropEdObject.getAssociationType();
		toConcept = dropEdObject.getToConcept();
		dtsQuals = dropEdObject.getFetchedQualifiers();

		WriteManager wm = WriteManager.getInstance();
		if (dtsEd instanceof OntylogConceptWithNamespace) {
			okay = wm.addConceptAssociationToKB((OntylogConceptWithNamespace) dtsEd, toConcept, aType, dtsQuals);
		} else if (dtsEd instanceof DTSConceptWithNamespace) {
			okay = wm.addConceptAssociationToKB((DTSConceptWithNamespace) dtsEd, toConcept, aType, dtsQuals);
		}

		return okay;
	}

	/**
	 * Adds a synonym in the database.
	 * Returns false if there was an exception or if the database didn't allow the synonym add.
	 */
	private boolean createSynonymInline(DtsEditable dtsEd, Synonym dropEdObject) {
		AssociationType aType = null;
		Term toTerm = null;
		boolean isPrefered = false;
		boolean okay = false;
		// The dropped synonym supplies the type, the term and the preferred flag; the shown
		// concept becomes the synonym's owner.
		aType = dropEdObject.getAssociationType();
		toTerm = dropEdObject.getTerm();
		isPrefered = dropEdObject.isPreferred();

		WriteManager wm = WriteManager.getInstance();

		if (dtsEd instanceof OntylogConceptWithNamespace) {
			okay = wm.addSynonymToKB((OntylogConceptWithNamespace) dtsEd, toTerm, aType, isPrefered);
		} else if (dtsEd instanceof DTSConceptWithNamespace) {
			okay = wm.addSynonymToKB((DTSConceptWithNamespace) dtsEd, toTerm, aType, isPrefered);
		}
		return okay;
	}

	/**
	 *	Creates a term association in the database from the editable object to the 
	 *		dropObj term.
	 *
	 *	@return false if there was an exception or if the database did not allow the association.
	 */
	private boolean createTermAssocInline(DtsEditable dtsEd, TermAssociation dropEdObject) {
		Term term;
		AssociationType aType;
		Term toTerm;
		DTSQualifier[] dtsQuals;
		boolean okay = false;

		// The cast relies on the caller, which passes only TermWithNamespace items here.
		term = (Term) dtsEd;
		aType = dropEdObject.getAssociationType();
		toTerm = dropEdObject.getToTerm();
		dtsQuals = dropEdObject.getFetchedQualifiers();

		WriteManager wm = WriteManager.getInstance();
		okay = wm.addTermAssociationToKB(term, toTerm, aType, dtsQuals);

		return okay;
	}

/**
	 *	Creates a property association in the database for either a concept or term depending on the object 
	 *		that is retrieved from the dtsEd.
	 *
	 *	@return false if there was an exception or if the database did not allow the property creation.
	 */
	private boolean createPropertyInline(DtsEditable dtsEd, DTSProperty dropEdObject) {
		DTSPropertyType aType;
		String value;
		DTSQualifier[] dtsQuals;
		boolean okay = false;
		// Copies the type, value and qualifiers of the dropped property onto the shown concept or
		// term. Any other model returns false without writing.
		aType = dropEdObject.getPropertyType();
		value = dropEdObject.getValue();
		dtsQuals = dropEdObject.getFetchedQualifiers();

		WriteManager wm = WriteManager.getInstance();
		if (dtsEd instanceof OntylogConceptWithNamespace) {
			okay = wm.addConceptPropertyToKB((OntylogConceptWithNamespace) dtsEd, aType, value, dtsQuals);
		} else if (dtsEd instanceof DTSConceptWithNamespace) {
			okay = wm.addConceptPropertyToKB((DTSConceptWithNamespace) dtsEd, aType, value, dtsQuals);
		} else if (dtsEd instanceof TermWithNamespace) {
			okay = wm.addTermPropertyToKB((TermWithNamespace) dtsEd, aType, value, dtsQuals);
		} else {
			return false;
		}
		return okay;
	}

	private void openAssocEd(DtsEditable fromItem, DtsEditable toItem) {
		try {
			// Stops quietly if configure reports failure. Only the from-item result gates the
			// dialog; the result of setting the to-item is not checked.
			AssociationEditor asEd = new AssociationEditor(true);
			boolean okay = asEd.configure();
			if (!okay) {
				return;
			}
			okay = asEd.setFromItemCbo(fromItem, false);
			asEd.setToItemCbo(toItem, false);

			// if our fromItem was not valid do not open the Association Editor.
			if (okay) {

				BeanContext.getInstance().showPanel(asEd, "Add Association", 500, 350);
			}

		} catch (Exception e) {
			Categories.uiController().error("Exception getting Association Editor", e);
			ApelApp.showErrorMsg("Error getting Association Editor Panel. See log for details.", fAppFrame);
		}

	}

	private void openSyonymEd(DtsEditable fromItem, DtsEditable toItem) {
		// okay is set only in the two concept branches, so a from-item that is neither concept
		// wrapper never opens the dialog. The synonym type is chosen from the concept's namespace.
		boolean okay = false;
		try {
			SynonymEditor synEd = new SynonymEditor();
			synEd.setIsModify(false);
			if (!synEd.configure()) {
				return;
			}
			if (fromItem instanceof OntylogConceptWithNamespace) {
				OntylogConceptWithNamespace concept  = (OntylogConceptWithNamespace) fromItem;
				synEd.setFromConcept(concept);
				Namespace space = NamespaceManager.findNamespaceById(concept.getNamespaceId());
				okay = synEd.setSynonymType(space);
			} else if (fromItem instanceof DTSConceptWithNamespace) {
				DTSConcept concept = (DTSConcept) fromItem;
				synEd.setFromConcept(concept);
				Namespace space = NamespaceManager.findNamespaceById(concept.getNamespaceId());
				okay = synEd.setSynonymType(space);
			} 
			// The cast relies on handleCopyDrop passing only TermWithNamespace here.
			synEd.setToTerm((Term) toItem);				
			

			// if our fromItem was not valid do not open the Synonym Editor.
			if (okay) {

				BeanContext.getInstance().showPanel(synEd, "New Synonym", 500, 225);
			}

		} catch (Exception e) {
			Categories.uiController().error("Exception getting Synonym Editor", e);
			ApelApp.showErrorMsg("Error getting Synonym Editor Panel. See log for details.", fAppFrame);
		}

	}

	protected void handleLazyMoveDrop(DropTargetDropEvent dtde) {
		try {
			// The display-only drop path. The item is taken lazily from the event and then added
			// to the history and shown like any other drop.
			DtsEditable dtsEditable = DtsDnd.getLazyDtsEditableFromDropEvent(dtde);
			if (dtsEditable == null) {
				ApelApp.showErrorMsg("Could not retrieve Concept on Drop.", this);
				return;
			}
			Categories.ui().debug("Dropped dtsEd = " + dtsEditable);
			setDtsEditable(dtsEditable, false);
		} catch (DTSException dtsEx) {
			ApelApp.showErrorMsg("unable to update tree", this);
		}
	}

/**
 * DtsConnectionListener method.  Place this component in the proper state when a connection is established.
 *
 */
public void connectionOpen (DtsConnectionEvent e)
{
	// Establishing a connection runs the same setup as configure.
	configure();
	
}

/**
 * DtsConnectionListener method.  Place this component in the proper state when a connection is cleared.
 *
 */
public void connectionClose (DtsConnectionEvent e)
{
	clear();
}

/* ********************************************** START DetailConfigListener methods ********************/
	public void detailConfigActionOccurred(DetailConfigEvent event) {
		// Only event type DETAILCONFIG_MODIFY triggers a refresh, and only for concepts and terms.
		if (event.getDetailConfigEventType() == DetailConfigEvent.DETAILCONFIG_MODIFY) {
			// Unlike the KB type, namespace and subset handlers, this one runs on the caller's
			// thread.
			DtsEditable m = getDetailsTreeMgr().getModel();
			if (m instanceof DTSConcept)
				conceptModify();
			else if (m instanceof Term)
				termModify();
		}
	}

/* ********************************************* END DetailConfigListener methods *****************/

/* ********************************************* START KBTypeListener methods *********************/

	public void kbtypeActionOccurred(final KBTypeEvent event) {
	// The work is moved to the Swing event thread; any exception is logged as a warning so that it
	// does not reach the event source.
	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					handleKBTypeAction(event);
					Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
				} catch (Exception e) {
					Categories.ui().warn("Error while processing kbtype action", e);
				}
			}
		});
	}

	/**
	 * NEW, MODIFY and DELETE of a KB type all fetch the shown item again; other event types and an
	 * empty tree are ignored.
	 */
	private void handleKBTypeAction(KBTypeEvent event) {
		DtsEditable m = getDetailsTreeMgr().getModel();
		if (event.getEventType() == KBTypeEvent.NEW ||
			event.getEventType() == KBTypeEvent.MODIFY ||
			event.getEventType() == KBTypeEvent.DELETE) {
			if (m instanceof DTSConcept)
				conceptModify();
			else if (m instanceof Term)
				termModify();
		}
	}

	/* ********************************************* END KBTypeListener methods ***********************/
	/* 	********************************************* START NamespaceListener methods **************/
	public void namespaceActionOccurred(final NamespaceEvent event) {
		// Deferred to the Swing event thread the same way as the KB type handler.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					handleNamespaceAction(event);
					Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
				} catch (Exception e) {
					Categories.ui().warn("Error while processing namespace action", e);
				}
			}
		});
	}

	private void handleNamespaceAction(NamespaceEvent event) {

		DtsEditable m = getDetailsTreeMgr().getModel();
		if (m == null)
			return;
		// Type MODIFY refreshes the item when either the old or the new namespace id matches its
		// namespace.
		if (event.getEventType() == NamespaceEvent.MODIFY) {
			int newNsId = event.getNewNamespace().getId();
			int oldNsId = event.getOldNamespace().getId();
			if (newNsId == m.getNamespace().getId() || oldNsId == m.getNamespace().getId()) {
				if (m instanceof DTSConcept)
					conceptModify();
				else if (m instanceof Term)
					termModify();
			}
		}
		else if (event.getEventType() == NamespaceEvent.DELETE) {
			// Type DELETE blanks the tree and disables Delete only when the old namespace is the
			// displayed item's.
			int oldNsId = event.getOldNamespace().getId();
			if (oldNsId == m.getNamespace().getId()) {
				// Only the view's model is cleared. DetailsTreeMgr and the history still hold the
				// item, so a later reDisplayTree, for example on resize, shows it again.
				getDTSApelTree().getTreeView().setModel(null);
				getDeleteButton().setEnabled(false);
			}
		}
	}

	/* ********************************************* END NamespaceListener methods *********************/
	/* ********************************************* START ConceptListener methods **********************/

	public void conceptActionOccurred(final ConceptEvent event) {

			// Concept and term events are handled at once on the caller's thread. Type NEW goes
			// to conceptNew, MODIFY to conceptModify and DELETE to conceptDelete, and other types
			// are ignored.
			try {
				if (event.getEventType() == ConceptEvent.NEW)
					conceptNew(event);
				else if (event.getEventType() == ConceptEvent.MODIFY)
					conceptModify();
				else if (event.getEventType() == ConceptEvent.DELETE)
					conceptDelete(event);
				Categories.ui().debug("Completed ConceptListener.conceptActionOccurred()");
				
			} catch (Exception e) {
				Categories.ui().warn("Error while processing concept action", e);
			}
	}

	private void conceptNew(ConceptEvent event) {
		// Reacts only while addingNew is set by doNewConceptDlog. The first NEW event after the
		// dialog opens consumes the flag, and concepts created elsewhere are ignored.
		if (addingNew) {
			DTSConcept newConcept = event.getConcept();
			// Holds only Ontylog concepts; any other concept type leaves the field null.
			theNewConcept = (newConcept instanceof OntylogConcept) ? (OntylogConcept) newConcept : null;
			try {
				DtsEditable newEd = DtsDnd.dtsConceptToDTSEditable(newConcept);
				// A concept created in an ONTYLOG_EXTENSION namespace is wrapped for defined view
				// and the tree switches to that state.
				if (newEd.getNamespace().getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
					newEd = DtsDnd.makeConceptWithNamespace(newConcept, true);
					// switch to the defined view.
					setDetailsTreeState(DetailsTreeState.DEFINED_VIEW);
				}
				navModel.add(newEd);
				updateDetailsTree(newEd, false);
			} catch (DTSException dtsEx) {
				handleDtsException("DTSException in DetailsTree.conceptNew (ConceptEvent event).", dtsEx);
			}
			// Cleared even after an exception, so a failed display does not leave later NEW events
			// being handled as this panel's own.
			addingNew = false;
		}
	}

	protected void conceptModify() {
		// Does not go through updateDetailsTree, so the being-edited check and the Delete and
		// Switch View button updates are skipped. Only the manager's model is replaced.
		DtsEditable dtsEd = getDetailsTreeMgr().getModel();
		if (dtsEd == null)
			return;
		OntylogConceptWithNamespace oConcept;
		DTSConceptWithNamespace dConcept;

		// The wrapper type chosen when the item was displayed decides both the attribute set and
		// the rebuild path below.
		boolean isOntylogConcept = (dtsEd instanceof OntylogConceptWithNamespace);

		boolean definedView = getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW);

		DTSConcept thisConcept;
		int id;
		int nspaceId;
		//Get default attribute set.
		ConceptAttributeSetDescriptor attrSet = DtsDnd.makeConceptAttributeSetDescriptor("dtseditor", isOntylogConcept, definedView);
		try {
			// Concepts are looked up again by id within their namespace. If nothing is found, the
			// old model stays on screen.
			if (isOntylogConcept) {
				thisConcept = manager.getDTSConceptQuery().findConceptById(((DTSConcept) dtsEd).getId(), ((DTSConcept) dtsEd).getNamespaceId(), attrSet);
				if (thisConcept == null) {
					return;
				}
				Namespace nSpace = manager.getNamespaceQuery().findNamespaceById(thisConcept.getNamespaceId());
				oConcept = new OntylogConceptWithNamespace((OntylogConcept) thisConcept, nSpace, true, definedView);
				// The Ontylog branch builds its wrapper directly from a freshly fetched namespace;
				// the plain concept branch uses DtsDnd to wrap.
				getDetailsTreeMgr().setModel((DtsEditable) oConcept);
			}

			else if (dtsEd instanceof DTSConceptWithNamespace) {
				dConcept = (DTSConceptWithNamespace)dtsEd;
				id = dConcept.getId();
				nspaceId = dConcept.getNamespaceId();
				thisConcept = manager.getDTSConceptQuery().findConceptById(id, nspaceId, attrSet);
				if (thisConcept == null) {
					return;
				}
				getDetailsTreeMgr().setModel((DtsEditable) DtsDnd.makeConceptWithNamespace(thisConcept, definedView));
			}
			else {
				Categories.uiView().error("DetailsTree.conceptModify(): model type unknown: " + dtsEd);
				return;
			}
			// Expansion is given dtsEd, the object from before the refresh, so label matching uses
			// the name it had then.
			expandTree(getDTSApelTree().getTreeView(), dtsEd, false);
		} catch (DTSException dtsEx) {
			handleDtsException("DTSException in DetailsTree.conceptModify (ConceptEvent event).", dtsEx);
		} catch (Exception ex) {
			BeanContext.handleException("Error while refreshing the concept.", ex);
		}
	}

	private void conceptDelete(ConceptEvent event) {
		DtsEditable m = getDetailsTreeMgr().getModel();
		DTSConcept c = event.getConcept();
		// Only disables Delete when the deleted concept equals the shown one; the tree and the
		// history are left unchanged.
		if (m != null && m instanceof DTSConcept) {
			DTSConcept mc = (DTSConcept) m;
			if (c != null && c.equals(mc)) {
				getDeleteButton().setEnabled(false);
			}
		}
	}

	/* ********************************************* END ConceptListener methods *********************/
	/* ********************************************* START TermListener methods **********************/
	public void termActionOccurred(final TermEvent event) {

			// Term events are dispatched on the caller's thread in the same way as concept events.
			try {
				if (event.getEventType() == TermEvent.NEW)
					termNew(event);
				else if (event.getEventType() == TermEvent.MODIFY)
					termModify();
				else if (event.getEventType() == TermEvent.DELETE)
					termDelete(event);
				Categories.ui().debug("Completed TermListener.termActionOccurred()");
			} catch (Exception e) {
				Categories.ui().warn("Error while processing term action", e);
			}
	}

	private void termNew(TermEvent event) {
		if (addingNew) {
			theNewTerm = event.getTerm();
			try {

				// The term is converted twice, once for the history entry and once for display.
				DtsEditable newEd = DtsDnd.termToDTSEditable(theNewTerm);
				navModel.add(newEd);
				updateDetailsTree(DtsDnd.termToDTSEditable(theNewTerm), false);
			} catch (DTSException dtsEx) {
				handleDtsException("DTSException in DetailsTree.termNew (TermEvent event).", dtsEx);
			}
			addingNew = false;
		}
	}

	protected void termModify() {
		DtsEditable m = getDetailsTreeMgr().getModel();
		TermWithNamespace t;
		int id;
		int nspaceId;

		// Only TermWithNamespace models are refreshed. A term no longer found, or any other model
		// type, leaves the view as it is.
		TermAttributeSetDescriptor attrSet = DtsDnd.makeTermAttributeSetDescirptor("dtsEditor");
		try {

			if (m instanceof TermWithNamespace) {
				t = (TermWithNamespace) m;
				id = t.getId();
				nspaceId = t.getNamespaceId();
				Term term = manager.getTermQuery().findTermById(id, nspaceId, attrSet);
				if (term != null) {
					getDetailsTreeMgr().setModel(DtsDnd.makeTermWithNamespace(term));
					expandTree(getDTSApelTree().getTreeView(), m, false);
					return;
				}
			}
		} catch (DTSException dtsEx) {
			handleDtsException("DTSException in DetailsTree.termModify (TermEvent event).", dtsEx);
		}
	}

	private void termDelete(TermEvent event) {
		DtsEditable m = getDetailsTreeMgr().getModel();
		Term t = event.getTerm();
		// Mirrors conceptDelete: only Delete is disabled, and only when the deleted term is the
		// one shown.
		if (m != null && m instanceof Term) {
			Term mt = (Term) m;
			if (t != null && t.equals(mt)) {
				getDeleteButton().setEnabled(false);
			}
		}
	}

	/* ********************************************* END TermListener methods *********************/

	public void actionPerformed_bDetailsNew(java.awt.event.ActionEvent e) {

		//check for active db connection
		doNewConceptDlog();

	}

	public void doNewConceptDlog() {
		ApelApp apelApp = BeanContext.getInstance().getApelApp();
		ApelConfig cfg = BeanContext.getInstance().getApelConfig();
		// A null ping while the connection type is 1 is reported as a lost connection, and no
		// dialog opens.
		String ping = apelApp.getServerConn().ping();
		if ((ping == null) && (cfg.getConnectionType() ==  1))
		{
			ApelApp.showErrorMsg("Server Connection lost. Please check if the DTS Server is still running.", this);
			return;
		}

		// A null panel means no panel has been built yet and building one failed.
		NewConceptPanel newPane = getNewConceptPanel();
		if (newPane == null)
			return;
		newPane.configure();
		javax.swing.JFrame appBaseFrame = BeanContext.getInstance().getMainAppFrame();
		com.eltelor.beans.apeldlg.ApelDlg dlg = new com.eltelor.beans.apeldlg.ApelDlg(newPane, appBaseFrame, appBaseFrame);
		dlg.setTitle("Create New Concept / Term");
		dlg.setSize(400, 200);
		dlg.centerInWindow(appBaseFrame);
		dlg.pack();
		// Set before the dialog is shown so that conceptNew and termNew accept the NEW event that
		// the dialog's creation fires. A result other than 0 clears it again.
		addingNew = true;
		if (dlg.showApelDlg() == 0)
			dlg.dispose();
		else
			addingNew = false;
	}

	private NewConceptPanel getNewConceptPanel() {
		Namespace currentLocalNamespace = null;
		try {
			// A new panel is built on every call. If building throws, the field keeps whatever
			// panel it held before, and that panel (possibly null) is returned.
			if (newConceptPanelSelectedNamespace == null) {
				String currentLocalNamespaceName = BeanContext.getInstance().getApelConfig().getProperty("currentLocalNamespace");
				currentLocalNamespace = NamespaceManager.findNamespaceByName(currentLocalNamespaceName);
				newConceptPanel = new NewConceptPanel(this, currentLocalNamespace);
			} else {
				currentLocalNamespace = NamespaceManager.getCurrentLocalNamespace();
				newConceptPanel = new NewConceptPanel(this, currentLocalNamespace);
			}
		} catch (java.lang.Throwable thrown) {
			// Any Throwable, not just DTS errors, is shown to the user as a warning and logged.
			String errMsg = thrown.getMessage();
			ApelApp.showWarningMsg(errMsg + LS + "Please see the log file for error message.", fAppFrame);
			Categories.data().error(errMsg, thrown);
		}
		return newConceptPanel;
	}

	/* ********************************************* end of actionPerformed_bDetailsNew ***************************************/

	public void actionPerformed_bDetailsDelete(java.awt.event.ActionEvent e) {
			// Deletion runs later on the Swing event thread; its log lines reuse the
			// concept-listener wording.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						handleDeleteConcept();
						Categories.ui().debug("Completed ConceptListener.conceptActionOccurred()");
					} catch (Exception ex) {
						Categories.ui().warn("Error while processing concept action", ex);
					}
				}
			});
	}

	/* ********************************************* start handleDeleteConcept ***************************************/
	protected void handleDeleteConcept() {
		DTSConcept concept;
		Term term;

		// Deletes through WriteManager: a concept is deleted together with its namespace, a term
		// on its own. A refused delete returns with nothing changed.
		DetailsTreeMgr tMgr = fDetailsTreeMgr;
		DtsEditable m = tMgr.getModel();
		if (m == null)
			return;

		if (m instanceof DTSConcept) {
			concept = (DTSConcept) m;
			if (WriteManager.getInstance().deleteConceptFromKB(concept, m.getNamespace())) {
				getDeleteButton().setEnabled(false);
			} else {
				return;
			}
		} else if (m instanceof Term) {
			term = (Term) m;
			if (WriteManager.getInstance().deleteTermFromKB(term)) {
				getDeleteButton().setEnabled(false);
			} else {
				return;
			}
		}

		// The navigation entry is removed only after a successful delete. If the history is
		// left empty, the tree is blanked; otherwise the previous item is shown.
		navModel.removeCurrent();
		// Example: history A, B with B shown. Deleting B pops it, and A is shown. If the history
		// is now empty, the tree view is blanked instead.
		DtsEditable newModel = navModel.current();
		if (newModel == null) {
			getDTSApelTree().getTreeView().setModel(null);
		} else {
			updateDetailsTree(newModel, false);
		}
	}

	/* ********************************************* end of handleDeleteConcept ****************************************/

	public void setDtsEditable(DtsEditable dtsEditable, boolean lazyLoad) {
		// The item enters the history even when updateDetailsTree refuses to display it because
		// the tree is being edited.
		navModel.add(dtsEditable);
		updateDetailsTree(dtsEditable, lazyLoad);
	}

	public boolean updateDetailsTree(DtsEditable dtsEd, boolean lazyLoad) 
	{
		// While the manager reports an edit in progress, neither the model nor the buttons change,
		// and the method returns false.
		if (getDetailsTreeMgr().isBeingEdited()) {
			Categories.ui().debug("Details Tree is not updated. It is being edited.");
			return false;
		}

		// *****************************************
		// ***  Disable references to Definitions
		// *****************************************
		// Only ontylog concepts have definitions, which =
		//		Concept, namespace type = (ontylog, ontylog extension), NOT a termwithnamespace.

		if (((dtsEd.getNamespace().getNamespaceType() == NamespaceType.ONTYLOG) || (dtsEd.getNamespace().getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION)) &&  !(dtsEd instanceof TermWithNamespace)) 
		{
			getSwitchViewButton().setEnabled(true);
		} 
		else 
		{
			getSwitchViewButton().setEnabled(false);
			// if we move to a new Term or to a concept that has no defs we
			// must turn off the definitions btn and reset the detailstree
			// view state
			setDetailsTreeState(DetailsTreeState.NORMAL_VIEW);
		}
		
		// Sets the model after the view state is settled, so the manager builds the tree for the
		// correct view; expansion then runs over the new nodes.
		getDetailsTreeMgr().setModel(dtsEd);
		expandTree(getDTSApelTree().getTreeView(), dtsEd, false);

		// Delete is enabled only when the shown item's namespace is writable.
		getDeleteButton().setEnabled(getDetailsTreeMgr().getModel().getNamespace().isWritable());
		Categories.ui().debug("Details Tree is updated with dtsEditable=" + dtsEd.getName());

		return true;
	}

	/**
	 * Sets the tree back to showing its root and to using this view's DetailsTreeMgr.
	 */
	void removeConceptFromTree() {
		getDTSApelTree().setRootVisible(true);
		getDTSApelTree().setTreeManager(getDetailsTreeMgr());

	}

	public void reDisplayTree() {
		// Do not do anything if we don't have a reference to the model.
		if (getDetailsTreeMgr() == null)
			return;

		// Displays the model the manager already holds again, without touching the history.
		DtsEditable model = getDetailsTreeMgr().getModel();
		if (model != null) {
			updateDetailsTree(model, false);
		} 
	}

	public void expandTree(JTree tree, DtsEditable mNode, boolean lazyLoad) {

		// fetching model's root node 
		Object obj = tree.getModel().getRoot();
		// The model's root must be a TreeNode, and every node must be an ApelTreeNode for
		// expandAll.
		TreeNode root = (TreeNode) obj;
		TreePath path = new TreePath(root);

		// traverse all node
		expandAll(tree, path, mNode, lazyLoad);
	}

	// A node is expanded if its label matches the name of the model object, if its label is set
	// to expand in the expandTable, or if lazyLoad is set by an ancestor that expands its qualifiers.
	private void expandAll(JTree tree, TreePath parent, DtsEditable mNode, boolean lazyLoad) {
		// first get current node
		Object obj = parent.getLastPathComponent();
		// Children are processed before their parent, so each child's own state is set even if the
		// parent ends up collapsed; JTree keeps that state for when the parent is opened later.
		ApelTreeNode node = (ApelTreeNode) obj;

		boolean expand = false;

		// check if it is selected concept node in model node
		if (node.getLabel().equals(mNode.getName())) {
			// The node carrying the shown item's own name is expanded.
			expand = true;
		}
		// check if it is one of the items in the AutoExpand popup
		String value = (String) expandTable.get(node.getLabel());
		// Example: expandTable maps "Properties" and "Qualifiers" to "e". The Properties node
		// opens and passes lazyLoad down, so every property and qualifier node beneath it opens
		// too. With "Qualifiers" set to "c", only Properties itself opens.
		if (value != null && value.equals("e")) {
			expand = true;
			// these nodes also expand everything below them when qualifiers are set to expand.
			if ( (node.getLabel().equals("Properties"))
				|| (node.getLabel().equals("Defining Roles"))
				|| (node.getLabel().equals("Roles"))
				|| (node.getLabel().equals("Associations"))
				|| (node.getLabel().equals("Inverse Associations")) ) {
					String value2 = (String) expandTable.get("Qualifiers");
					if (value2 != null && value2.equals("e")) {
						lazyLoad = true;
					}
			}

		}

		// if node has children
		if (node.getChildCount() >= 0) {
			// getChildCount is never negative, so this test holds for every node; a leaf just
			// yields an empty enumeration.
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, mNode, lazyLoad);
			}
		}
		//Based on the configuration by user, expand concept's fields.
		if (expand || lazyLoad ) 	{
			// Nodes neither matched nor opened by lazyLoad are collapsed explicitly, which closes
			// nodes left open by a previous item.
			tree.expandPath(parent);
		} 
		else {
			tree.collapsePath(parent);
		}

	}

	public void treeCollapsed(TreeExpansionEvent event) {
		// Fires for user actions and for expandAll's own collapsePath calls alike.
		setState(event.getPath(), "c");
	}

	public void treeExpanded(TreeExpansionEvent event) {
			setState(event.getPath(), "e");
	}

	/**
	 * Only the last node of the path counts. Labels without an AUTOEXPAND key, such as "Concept"
	 * or item names, are not recorded.
	 */
	private void setState(javax.swing.tree.TreePath tpath, String state) {
		Object[] path = tpath.getPath();
		ApelTreeNode node = (ApelTreeNode) path[path.length-1];
		String nodeLabel = node.getLabel();
		ApelConfig acfg = BeanContext.getInstance().getApelConfig();
		if (nodeLabel.equals("Synonyms")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_SYNONYMS);
		} else if (nodeLabel.equals("Properties")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_PROPERTIES);
		} else if (nodeLabel.equals("Superconcepts")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_SUPS);
		} else if (nodeLabel.equals("Subconcepts")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_SUBS);
		} else if (nodeLabel.equals("Roles")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_ROLES);
		} else if (nodeLabel.equals("Inverse Roles")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_INVERSE_ROLES);
		} else if (nodeLabel.equals("Associations")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_ASSOCIATIONS);
		} else if (nodeLabel.equals("Inverse Associations")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_INVERSE_ASSOCS);
		} else if (nodeLabel.equals("Defining Concepts")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_DEF_CONCEPTS);
		} else if (nodeLabel.equals("Defining Roles")) {
			setNodeExpandState(nodeLabel, state, acfg, AUTOEXPAND_DEF_ROLES);
		} else if (nodeLabel.equals("Qualifiers")) {
			setNodeExpandState("Qualifiers", state, acfg, AUTOEXPAND_QUALIFIERS);
		} else if (nodeLabel.equals("Subsets")) {
			setNodeExpandState("Subsets", state, acfg, AUTOEXPAND_SUBSETS);
		}
	}

	private void setNodeExpandState(String node, String state, ApelConfig acfg, String stateLabel) { 
		// The table and the configuration are updated together, so the next initExpandTable reads
		// back the same choice.
		expandTable.put(node, state);
		acfg.storeProperty(stateLabel, state);
	}

	private void handleDtsException(String method, DTSException dtsEx) {
		// Uses the same lost-connection test as doNewConceptDlog: a null ping with connection type
		// 1 gives an error, anything else a warning. Either way the exception is logged.
		ApelConfig cfg = BeanContext.getInstance().getApelConfig();
		String ping = BeanContext.getInstance().getApelApp().getServerConn().ping();
		if ((ping == null) && (cfg.getConnectionType() ==  1))
		{
			ApelApp.showErrorMsg(method + "\nServer Connection lost. " + "Please check if the DTS Server is still running.", fAppFrame);
		} else {
			ApelApp.showWarningMsg(method + "\n " + "Please see the log file for error message.", fAppFrame);
			}
		Categories.data().error(method, dtsEx);
	}

	/*
	 * @return  Gets the updateChanges.
	 */
	public boolean isUpdateChanges() {
		return updateChanges;
	}
	/*
	 * @param updateChanges  Sets the updateChanges.
	 */
	public void setUpdateChanges(boolean updateChange) {
		// The order matters. removeListeners must run while updateChanges is still true, and
		// addListeners only after it becomes true, because both return early when the flag is
		// false.
		if (updateChanges != updateChange) {
			if (updateChanges) {
				removeListeners();
				updateChanges = updateChange;
			} else {
				updateChanges = updateChange;
				addListeners();
			}
		}
	}
	
	@Override
	protected void addListeners() 
	{
		if (!updateChanges)
			return;
		// The same panel is registered on several query objects; removeListeners must undo each
		// registration in turn.
		manager.getAssociationQuery().addConceptListener(this);
		manager.getAssociationQuery().addTermListener(this);
		manager.getAssociationQuery().addKBTypeListener(this);
		manager.getDTSConceptQuery().addKBTypeListener(this);
		manager.getDTSConceptQuery().addConceptListener(this);
		manager.getThesaurusQuery().addConceptListener(this);
		manager.getOntylogExtConceptQuery().addConceptListener(this);
		manager.getTermQuery().addTermListener(this);
		manager.getTermQuery().addKBTypeListener(this);
		manager.getNamespaceQuery().addNamespaceListener(this);
		manager.getSubsetQuery().addSubsetListener(this);
	}	

	@Override
	protected void removeListeners() 
	{
		if (!updateChanges)
			return;
		// Mirrors addListeners registration for registration.
		manager.getAssociationQuery().removeConceptListener(this);
		manager.getAssociationQuery().removeTermListener(this);
		manager.getAssociationQuery().removeKBTypeListener(this);
		manager.getDTSConceptQuery().removeConceptListener(this);
		manager.getDTSConceptQuery().removeKBTypeListener(this);
		manager.getThesaurusQuery().removeConceptListener(this);
		manager.getOntylogExtConceptQuery().removeConceptListener(this);
		manager.getTermQuery().removeTermListener(this);
		manager.getTermQuery().removeKBTypeListener(this);
		manager.getNamespaceQuery().removeNamespaceListener(this);
		manager.getSubsetQuery().removeSubsetListener(this);
	}
	
	/* ********************************************* START SubsetListener methods **********************/
	public void subsetActionOccurred(final SubsetEvent event) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// Refreshes only when the "showSubsets" property is "true", ignoring case;
					// without it, subset events change nothing.
					ApelConfig cfg = BeanContext.getInstance().getApelConfig();
					// conceptModify is called whatever the shown item's type; for a term it ends
					// in its final else branch, logging an error.
					if (cfg.getProperty("showSubsets", "false").equalsIgnoreCase("true") ) {
						conceptModify();
					}
					Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
				} catch (Exception e) {
					Categories.ui().warn("Error while processing subset action", e);
				}
			}
		});
	}
	/* ********************************************* END subsetListener methods ***/

	public static class NavigationModel<T> 
	{
		/**
		 * The top of backStack is the current item. forwardStack holds the items stepped back
		 * over, the most recent on top.
		 */
		private Navigator navigator;
		private Stack<T> forwardStack = new Stack<T>();
		private Stack<T> backStack = new Stack<T>();

		public NavigationModel(Navigator navigator) 
		{
			this.navigator = navigator;
		}

		public void add(T item) 
		{
			// Re-adding the current item replaces it with the new instance and returns early,
			// keeping the forward stack and skipping the button update. Example: back stack A, B,
			// C; add(B) gives A, C, B and clears the forward stack.
			if (!backStack.isEmpty()) 
			{
				if (backStack.peek().equals(item)) 
				{
					backStack.pop();
					backStack.push(item);
					return;
				} 
				else if (backStack.contains(item)) 
{
					// Removes the first equal entry; since add keeps the back stack free of
					// duplicates, there is at most one.
					backStack.remove(item);
				}
			}
			// Any new item makes the forward history invalid, so it is cleared.
			backStack.push(item);
			forwardStack.clear();
			updateNavigator();
		}

		public void removeCurrent() 
		{
			// Removes only the current entry and keeps the forward stack. On an empty back stack,
			// Stack.pop throws EmptyStackException.
			backStack.pop();
			updateNavigator();
		}

		public void back() 
		{
			// Callers step back only while the back button is enabled, meaning two or more
			// entries, so a current item remains afterwards.
			forwardStack.push(backStack.pop());
			updateNavigator();
		}

		public void forward() 
		{
			// Callers step forward only while the forward button is enabled, so forwardStack is
			// non-empty here.
			backStack.push(forwardStack.pop());
			updateNavigator();
		}

		public T current() 
{
			// Returns null once the history is empty, which handleDeleteConcept uses to decide to
			// blank the tree.
			if (backStack.size() == 0) 
			{
				return null;
			} 
			else 
			{
				return backStack.peek();
			}
		}

		public void clear() 
		{
			forwardStack.clear();
			backStack.clear();
			updateNavigator();
		}

		public void updateNavigator() 
		{
			// Back needs two entries because the top one is the current item; forward needs just
			// one.
			navigator.setBackEnabled(backStack.size() > 1);
			navigator.setForwardEnabled(forwardStack.size() > 0);
		}
	}

	/**
	 * Receives the enabled state for each direction after every history change.
	 */
	public interface Navigator 
	{
		void setForwardEnabled(boolean forwardEnabled);
		void setBackEnabled(boolean backEnabled);
	}
	/**
	 * Maps the history state onto this panel's Back and Forward buttons; navigateForward and
	 * navigateBack read that button state back to decide whether to keep looping.
	 */
	protected class LocalNavigator implements Navigator 
	{
		public void setForwardEnabled(boolean forwardEnabled) 
		{
			getForwardBtn().setEnabled(forwardEnabled);
		}

		public void setBackEnabled(boolean backEnabled) 
		{
			getBackBtn().setEnabled(backEnabled);
		}
	}
}
