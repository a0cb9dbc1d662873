/*
 * Keeps a detail tree of one object's attributes in step with pending edits, and in this class the
 * background colour of each ApelTreeNode is the only record of whether it was added, deleted or
 * modified. Edits arrive through newObject, addAttribute, updateAttribute, deleteAttribute and
 * restoreAttribute, which share editNode and editType. Each edit rebuilds or inserts its node
 * through treeBuilder, marks it, re-marks the enclosing containers up to the root, then recomputes
 * the panel's dirty flag from the whole tree before refreshing the model. Role groups under
 * defining roles are rebuilt by regrouping the role nodes by group number. The class also answers
 * drag and selection queries by mapping each node's attribute type to a transferable or plain
 * object, prints the tree, and opens web property values in a browser.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanelListener;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.panels.TreePrintPanel;
import com.eltelor.beans.dts.plugin.transferable.AuthorityTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSPropertyTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSRoleTransferable;
import com.eltelor.beans.dts.plugin.transferable.DefiningConcept;
import com.eltelor.beans.dts.plugin.transferable.DefiningConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.InverseConceptAssociation;
import com.eltelor.beans.dts.plugin.transferable.InverseConceptAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.InverseSynonymTransferable;
import com.eltelor.beans.dts.plugin.transferable.InverseTermAssociation;
import com.eltelor.beans.dts.plugin.transferable.InverseTermAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.NamespaceTransferable;
import com.eltelor.beans.dts.plugin.transferable.SubsetTransferable;
import com.eltelor.beans.dts.plugin.transferable.SynonymTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.plugin.transferable.VersionTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class AbstractDetailTreeMgr implements ApelTreeMgr, ApelPanelListener, AttributeUpdater {

	/**
	 * Every label and message constant below is read from this bundle when the class loads, so a
	 * missing key makes class initialisation fail.
	 */
	protected static ResourceBundle resourceBundle 
					= ResourceBundle.getBundle("dtseditor");

	protected static final String	CONFIG_VIEW = resourceBundle.getString("Detail.Popup.Configure");
	protected static final String	PRINT	= resourceBundle.getString("Detail.Popup.Print");
	protected static final String	RESTORE	= resourceBundle.getString("Common.Button.Restore");

	protected static final String	EDIT_ERROR = resourceBundle.getString("Detail.Error.Editor");
	protected static final String	ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");

	protected static final String	PRINT_TITLE = resourceBundle.getString("Tree.Title.PrintDetailTree");
	
	protected static final String	OPEN_TARGET = resourceBundle.getString("Detail.Popup.OpenTarget");
	protected static final String	OPEN_TARGET_ERROR = resourceBundle.getString("Detail.Error.OpenTarget");
	protected static final String	ACTION_ERROR = resourceBundle.getString("Detail.Error.Action");
	protected static final String	PRINT_HEADER = resourceBundle.getString("Detail.Message.Header");
	protected static final String	DATE_TIME_FORMAT = resourceBundle.getString("Common.DateTimeFormat");
	protected static final String 	DETAIL_ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");

    /** ID of the refresh command */
    public final static int REFRESH_ID = 1;

    /** refresh command */
    public final static String REFRESH_COMMAND = "refresh-tree";
    
    /**
     * These prefixes are lower case because isURLProp lowercases the value before matching them.
     */
    private static final	String  HTTP_PREFIX = "http://";
    private static final String  HTTPS_PREFIX = "https://";
    
	private static final boolean DEBUG = false;
	
	/**
	 * The object whose attributes the tree shows. setRoot also clears the copy, root and kind
	 * flags that newObject sets.
	 */
	private Object				root;
	/**
	 * True while a child panel such as the print panel is open. panelComplete clears it.
	 */
	private boolean				beingEdited;

	/**
	 * reference to the image icons used by the tree
	 */	
	protected ImageIcon[]		nodeImages;
	
	/**
	 * Supplies the tree view, dirty flag, button state and focus that every edit operation
	 * updates.
	 */
	protected AbstractDetailsPanel		parentPanel;
	
	/**
	 * Builds and relabels nodes. The constructor does not assign it, so it must be set before any
	 * attribute edit, because addAttribute and updateAttribute call it directly.
	 */
	protected AbstractTreeBuilder		treeBuilder;
	
	/**
	 * The node the current edit acts on. addAttribute replaces it with the newly built node, so a
	 * following restoreAttribute or updateAttribute acts on that node.
	 */
	protected ApelTreeNode 			editNode;
	/**
	 * Attribute type of the pending add. addAttribute derives it from the association when
	 * editNode is null.
	 */
	protected DTSAttributeType		editType;
	protected boolean				isCopy;
	protected boolean				isRoot;
	protected Kind					rootKind;
	
	private boolean					displayOnly;	
	
	/**
	 * Null when the platform has no desktop or cannot browse. In that case isURLProp reports false
	 * for every property.
	 */
	private static Desktop	desktop;

	static {
	  desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	  if ( desktop != null && !desktop.isSupported( Desktop.Action.BROWSE) )	{
	    desktop = null;
	  }
	}
	
    /**
     * The edit state of a node, stored as its background colour. getNodeAction maps a colour back
     * to a state, so the four colours must stay distinct.
     */
    enum NodeAction	{
        NONE(Color.white),
        ADDED(Color.green),
        DELETED(Color.pink),
        /**
         * The shifts pack the red, green and blue bytes into a single RGB int for the Color
         * constructor.
         */
        MODIFIED(new Color((153 << 16) | (204 << 8) | 255));
        
        Color color;
        
        NodeAction(Color color) {
            this.color = color;
        }
        
        Color getActionColor() {
            return this.color;
        }
    };
    
    /**
     * Loads the shared DTS icon set and starts in the not-editing state.
     */
    public AbstractDetailTreeMgr(AbstractDetailsPanel comp, boolean displayOnly) {
		this.parentPanel = comp;
		this.displayOnly = displayOnly;
		nodeImages = IconProvider.instance().getDTSIcons();
		setBeingEdited(false);
    }

	public Object getRoot() {
		return root;
	}

	public void setRoot(Object root) {
		this.root = root;
		// These flags describe the object passed to newObject, so a new root starts with them
		// cleared.
		isCopy = false;
		isRoot = false;
		rootKind = null;
	}

	/**
	 * Returns the root node of the model assigned to the tree.
	 * 
	 * @return the node to start at
	 */
	public ApelTreeNode getRootNode() {
        // Assumes the panel's tree uses a DefaultTreeModel whose root is an ApelTreeNode. Each
        // call reads the current model, so it follows a model swap.
        return (ApelTreeNode)((DefaultTreeModel)parentPanel.getDTSApelTree().getTreeView().getModel()).getRoot();
	}
	
	
	/**
	 * Reports whether a child panel is open. Unless silent is set, it also shows the action error,
	 * so callers only need to abort.
	 */
	public boolean isBeingEdited(boolean silent) {
		if (beingEdited && !silent) {
			ApelApp.showErrorMsg(ACTION_ERROR, DETAIL_ERROR_TITLE, parentPanel);
		}
		return beingEdited;
	}

	void setBeingEdited(boolean b) {
		beingEdited = b;
	}

	protected boolean isDisplayOnly() {
		return displayOnly;
	}

    protected boolean isBatchMode() {
        return parentPanel.isBatchMode();
    }

	protected void handleConfigView() {
		// The configuration panel opens only when the parent panel reports no unsaved changes.
		if (!parentPanel.isDirty(false)) {
			DetailsConfigPanel.showConfigPanel(parentPanel, 
											   parentPanel.getType());
		}
	}
	
	protected void handleRestore() {
		restoreAttribute();
	}
	
	//---------------- attribute edit operations  -------------------//
	
	public boolean newObject(Object obj, boolean isCopy) {
		// Delegates with isRoot false and no root kind.
		return newObject(obj, isCopy, false, null);
	}
	
	/**
	 * Moves the panel focus to obj, stores the creation flags until the next setRoot clears them,
	 * and refreshes button state. It always returns true.
	 */
	public boolean newObject(Object obj, boolean isCopy, boolean isRoot, Kind rootKind) {
		parentPanel.setFocus(obj);
		this.isCopy = isCopy;
		this.isRoot = isRoot;
		this.rootKind = rootKind;
		parentPanel.enableButtons();
		return true;
	}
	
	public boolean addAttribute(Object obj, DTSAttributeType type) {
		editType = type;
		// Starts from the root, so addAttribute(Object) searches the root's children for the
		// container of this type.
		editNode = getRootNode();
		return addAttribute(obj);
	}
	
	public boolean addAttribute(Object attrObj) {
		ApelTreeNode containerNode = null;
		boolean updateRoot = false;
		
		// With no edit node, the type is inferred from the root. On a concept tree a synonym goes
		// to synonyms; an association whose from item is the root concept is a forward concept
		// association, and any other is inverse. Every other root type is handled as a term with
		// the same split. The casts assume attrObj is an Association and the root is a concept or
		// term.
		if (editNode == null) {
			editNode = getRootNode();
			DTSAttributeType rootType = ((ConceptAttribute)editNode.getUserObject()).getAttributeType();
			DTSObject rootObj = (DTSObject)getRoot();
			Association assn = (Association)attrObj;
			if (rootType == DTSAttributeType.CONCEPT_NAME) {
				if (assn instanceof Synonym) {
					editType = DTSAttributeType.SYNONYMS;
				}
				else {
					// then its a association object
					if (assn.getFromItem().equals((DTSConcept)rootObj)) {
						editType = DTSAttributeType.CONCEPT_ASSOCIATIONS;
					}
					else {
						editType = DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS;
					}
				}
			}
			else {
				if (assn instanceof Synonym) {
					editType = DTSAttributeType.INVERSE_SYNONYMS;
				}
				else {
					if (assn.getFromItem().equals((Term)rootObj)) {
						editType = DTSAttributeType.TERM_ASSOCIATIONS;
					}
					else {
						editType = DTSAttributeType.INVERSE_TERM_ASSOCIATIONS;	
					} 
				}
			}		
		}
		
		// Here editNode is a grouping node of another type, so the container for editType is found
		// or created among its children in the builder's display order. Example: display list [A,
		// B, C], editType B, children A then C. A is passed over, C has index 2 which is greater
		// than 1, so the loop stops at 1 and a new B container goes between them.
		if (((ConceptAttribute)editNode.getUserObject()).getAttributeType() != editType) {
			DTSAttributeType rootType =((ConceptAttribute)editNode.getUserObject()).getAttributeType();
			DTSAttributeType[] displayList = treeBuilder.getAttributeDisplayList(rootType);
			// getDisplayIndex returns -1 when editType is not listed. The loop then stops at the
			// first child whose type is listed.
			int attrIdx = getDisplayIndex(editType, displayList);
			int idx;
			for (idx = 0; idx < editNode.getChildCount(); idx++) {
				ApelTreeNode node = (ApelTreeNode)editNode.getChildAt(idx);
				if (((ConceptAttribute)node.getUserObject()).getAttributeType() == editType) {
					containerNode = node;
					break;
				}
				
				// Children are assumed to be in display order, so the first child listed after
				// editType marks the insertion point.
				int dispIdx = getDisplayIndex(((ConceptAttribute)node.getUserObject()).getAttributeType(), displayList);
				if (dispIdx > attrIdx) {
					break;
				}
			}
			
			if (containerNode == null) {
				// A new container changes the root's child list, so the later refresh starts at
				// the root.
				containerNode = treeBuilder.createContainerNode(editType, 1);
				editNode.insert(containerNode, idx);
				updateRoot = true;
			}
		} 
		else {
			// new object could be null if it is a deleted node
			if (((ConceptAttribute)editNode.getUserObject()).getNewAttributeObject() == null) {
				containerNode = editNode;
			}
			else {
				// Otherwise editNode is an existing item of the same type, and the new item
				// becomes its sibling in the parent container.
				containerNode = (ApelTreeNode)editNode.getParent();
			}
		}
		
		KeyExtractor extractor = null;
		// Each branch picks the key used for sorted insertion and builds the node with the
		// matching builder method. The synonym, role and concept branches cast treeBuilder to the
		// concrete builder they need.
		switch (editType) {
			case CONCEPT_PROPERTIES:
			case TERM_PROPERTIES:
			case SUBSET_PROPERTIES:
			case NAMESPACE_PROPERTIES:
			case AUTHORITY_PROPERTIES:
			case VERSION_PROPERTIES:
			case SUBSET_VERSION_PROPERTIES:
				extractor = new PropertyExtractor();
				editNode = treeBuilder.buildPropertyNode((DTSProperty)attrObj,
														 editType);
				break;
	
			case TERM_ASSOCIATIONS:
			case CONCEPT_ASSOCIATIONS:
				extractor = new AssociationExtractor();
				editNode = treeBuilder.buildAssociationNode((QualifiedAssociation)attrObj,
														 	editType);
				break;
				
			case INVERSE_TERM_ASSOCIATIONS:
			case INVERSE_CONCEPT_ASSOCIATIONS:
				extractor = new InvAssociationExtractor();
				editNode = treeBuilder.buildInverseAssociationNode((QualifiedAssociation)attrObj,
														 			editType);
				break;

			case SYNONYMS:
				extractor = new SynonymExtractor();
				editNode = ((ConceptTreeBuilder)treeBuilder).buildSynonymNode((Synonym)attrObj, editType);
				break;
				
			case INVERSE_SYNONYMS:
				extractor = new InvSynonymExtractor();
				editNode = ((TermTreeBuilder)treeBuilder).buildInverseSynonymNode((Synonym)attrObj, editType);
				break;
								
			case DEFINING_ROLES:
			case ROLES:
				extractor = new RoleExtractor();
				editNode = ((ConceptTreeBuilder)treeBuilder).buildRoleNode((DTSRole)attrObj, editType);
				break;
						
			case SUPERCONCEPTS:
			case SUBCONCEPTS:
			case DEFINING_CONCEPTS: 
				extractor = new DTSObjectExtractor();
				editNode = ((ConceptTreeBuilder)treeBuilder).buildConceptNode((DTSConcept)attrObj, editType);
				break;
				
			case VERSION_ROOTS: 
				extractor = new DTSObjectExtractor();
				editNode = ((NamespaceTreeMgr.NamespaceTreeBuilder)treeBuilder).buildConceptNode((DTSConcept)attrObj, editType);
				break;
				
			default:
				System.out.println("AbstractDetailTreeMgr.addAttribute Unknown add attribute type=" + editType );
				editNode = null;
				break;
		}
		
		((ConceptAttribute)editNode.getUserObject()).setOldAttributeObject(null);
		
		// add the node in sorted position
		String newKey = extractor.getKeyString(attrObj);
		// The old object is cleared before insertion so that restoreAttribute treats the node as
		// new and removes it. The node goes before the first sibling whose key compares
		// case-insensitively greater or equal; for example, new key "beta" among "Alpha" and
		// "Gamma" lands at index 1. If no sibling qualifies, it goes last.
		int idx;
		for (idx = 0; idx < containerNode.getChildCount(); idx++) {
			ApelTreeNode node = (ApelTreeNode)containerNode.getChildAt(idx);
			String key = extractor.getKeyString(((ConceptAttribute)node.getUserObject()).getNewAttributeObject());
			if (newKey.compareToIgnoreCase(key) <= 0) {
				break;
			}
		}
		
		containerNode.insert(editNode, idx);
		
		// Marks the new node as added and re-marks its containers. updateRoot widens the refresh
		// when a container was created.
		updateAttribute(attrObj, NodeAction.ADDED, updateRoot);
		
		return true;
	}
	
	/**
	 * Linear search for the type's position in the builder's display list.
	 */
	private int getDisplayIndex(DTSAttributeType editType, DTSAttributeType[] displayList) {
		
		for (int idx = 0; idx < displayList.length; idx++) {
			if (displayList[idx] == editType) {
				return idx;
			}
		}
		
		// this should never happen
		return -1;
	}

	/**
	 * Records a change to the attribute on editNode, so the caller must have set editNode first. A
	 * node already marked added stays added.
	 */
	public boolean updateAttribute(Object obj) {
		updateAttribute(obj, NodeAction.MODIFIED, false);
		return true;
	}
	
	protected void restoreAttribute() {
		// A null old object means the node was added during this edit, so restore removes it.
		// Otherwise the old value is written back and the node is unmarked.
		Object oldObj = ((ConceptAttribute)editNode.getUserObject()).getOldAttributeObject();
		
		if (oldObj == null) {
			// then delete the node and its parent if the parent has no children
			ApelTreeNode parent =(ApelTreeNode) editNode.getParent();
			// If removing the node leaves its container empty, the container is removed too, and
			// parent moves one level up.
			editNode.removeFromParent();
			if (parent.getChildCount() == 0) {
				editNode = parent;
				parent = (ApelTreeNode) editNode.getParent();
				editNode.removeFromParent();
			}
			
			// validate the container nodes
			while (!parent.equals(getRootNode())) {
				validateContainer(parent, true);
				parent = (ApelTreeNode)parent.getParent();
			}
			
			parentPanel.setDirty(isTreeDirty());
			parentPanel.enableButtons();
			JTree tree = parentPanel.getDTSApelTree().getTreeView();
			((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
			parentPanel.expandTree();
		}
		else {
			// Writes back the value saved when editing began and clears the mark.
			updateAttribute(oldObj, NodeAction.NONE, false);
		}
	}

	public boolean deleteAttribute(ApelTreeNode node) {
		// Sets editNode so that later calls such as restoreAttribute act on the same node.
		editNode = node;
		return deleteAttribute();
	}
	
	public boolean deleteAttribute() {		
		// The node keeps its old value and is only marked deleted. It stays in the tree, and
		// restoreAttribute can unmark it again.
		updateAttribute(((ConceptAttribute)editNode.getUserObject()).getOldAttributeObject(), NodeAction.DELETED, false);
		return true;
	}

	private void updateAttribute(Object attrObj, AbstractDetailTreeMgr.NodeAction action, boolean updateRoot) {
		// Shared tail of add, update, delete and restore: rebuild the node from attrObj, mark it,
		// then carry the marks upward.
		ConceptAttribute attr = (ConceptAttribute)editNode.getUserObject();
		
		treeBuilder.updateNode(editNode, attrObj);
		updateToolTipAndColor(editNode, action);
		
		// update qualifier attributes if necessary
		ApelTreeNode newNode = editNode; 
		// When the node's type is qualified, its child nodes take the same mark as the node.
		if (attr.getAttributeType().isQualified() && newNode.getChildren() != null) {
			for (ApelTreeNode child : newNode.getChildren()) {
				setNodeAction(child, action);
			}
		}
		
		// this is confusing - but the while loop uses bottom up operations and we have to stop at the root
		//                     since that is also a grouping node that we do not want to update 
		if (attr.getAttributeType().isGrouped()) {
			// Each ancestor container below the root is re-marked from its direct children. Labels
			// are refreshed for every type except defining roles. When the loop ends, newNode is
			// the root.
			while (!(newNode = (ApelTreeNode)newNode.getParent()).equals(getRootNode())) {
				// if its a role, we need to update the node display since it could be that the 
				// role group is now empty
				validateContainer(newNode, attr.getAttributeType() != DTSAttributeType.DEFINING_ROLES);
			}
		} 
		
		// For an ungrouped type, newNode is still the edited node, so only its subtree is
		// refreshed unless updateRoot is set.
		updateTree(updateRoot? getRootNode() : newNode);
    }
	
	protected void updateTree(ApelTreeNode node) {
		// The dirty state is recomputed by scanning the whole tree. A restore that clears the last
		// mark therefore also clears the panel's dirty flag.
		parentPanel.setDirty(isTreeDirty());
		parentPanel.enableButtons();
		JTree tree = parentPanel.getDTSApelTree().getTreeView();
		((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
		parentPanel.expandTree();
    }

	private void validateContainer(ApelTreeNode containerNode, boolean updateNode) {
		// determine if any children have been changed
		boolean modified = false;
		
		// Only direct children are inspected, so callers walking bottom-up must settle lower
		// containers first.
		for (ApelTreeNode child : containerNode.getChildren()) {
			if (getNodeAction(child) != NodeAction.NONE) {
				modified = true;
				break;
			}
		}
		
		// make sure that the inserted or deleted state of the node is not changed due to a child change
		NodeAction containerAction = getNodeAction(containerNode);
		// A container marked added or deleted keeps that mark, so a child change cannot hide it.
		if (containerAction != NodeAction.ADDED && containerAction != NodeAction.DELETED) {
			setNodeAction(containerNode, modified?NodeAction.MODIFIED : NodeAction.NONE);
		}
		
		if (updateNode) {
			// update the display text
			treeBuilder.updateContainerNode(containerNode);
		}
	}
	
	private boolean isTreeDirty() {
		// The tree is dirty when any node under the root, the root included, carries a mark other
		// than NONE.
		return isTreeDirty(getRootNode());
	}

	private boolean isTreeDirty(ApelTreeNode node) {
		// Depth-first search that stops at the first marked node.
		if (getNodeAction(node) != NodeAction.NONE) {
			return true;
		}
		if (node.getChildren() != null) {
			for (ApelTreeNode child : node.getChildren()) {
				if (isTreeDirty(child)) {
					return true;
				}
			}
		}
		return false;
	}
	
	protected void updateToolTipAndColor(ApelTreeNode node, NodeAction action) {
		// The new tooltip is the action text followed by any history kept from the old tooltip,
		// wrapped in HTML. An empty result sets the tooltip to null.
		String oldTip = node.getToolTipText();
		if (oldTip == null) {
			oldTip = "";
		}
		String newTip = "";

		switch (action) {
			case MODIFIED:
				// A modify on a node added in this edit keeps it added, so its mark and tip still
				// say Added.
				NodeAction oldAction = getNodeAction(node);
				// retain added state
				if (oldAction == NodeAction.ADDED) {
					action = NodeAction.ADDED;
					newTip = "Added";
				}
				else {
					// display the previous value
					ConceptAttribute attr = (ConceptAttribute)node.getUserObject();
					// The tip shows the value before the change, read from the node's old object.
					newTip = "Modified " + getAttributeDescriptor(attr.getOldAttributeObject(), attr.getAttributeType());
				}
				break;

			case ADDED:
				newTip = "Added";
				break;
				
			case DELETED:
				newTip = "Deleted";
				break;
				
			default:
			case NONE:
			// no update needed here
		}
		
		// retain history information
		oldTip = getHistoryFromTip(oldTip);
		// History is whatever getHistoryFromTip keeps of the previous tip, joined after a break.
		// For example, "Deleted" with history "a - b" becomes "Deleted<br>a - b" before wrapping.
		if (oldTip.length() > 0) {
			newTip = (newTip.length() > 0?newTip + BREAK : "") + oldTip;
		}
		
		if(newTip.length() > 0) {
			newTip = START_HTML + newTip + END_HTML;
		}
			
		// The mark is stored last, after getNodeAction above has read the previous one.
		setNodeAction(node, action);
		
		node.setToolTipText(newTip.equals("")? null : newTip);	
	}
	
	private static final String BREAK = "<br>";
	private static final String START_HTML = "<html>";
	private static final String END_HTML = "</html>";
	
	/**
	 * Expects a tip that starts with START_HTML and ends with END_HTML. Returns the text after its
	 * first break, or the whole inner text when there is no break; a tip without a hyphen yields
	 * nothing. Example: "<html>Added<br>x - y</html>" gives "x - y", and "<html>x - y</html>" also
	 * gives "x - y".
	 */
	private String getHistoryFromTip(String tip) {
		if (tip == null || tip.equals("")) {
			return "";
		}
		else { 
			if (!tip.contains("-")) {
				return "";
			}
		}
		
		int idx = tip.indexOf(BREAK);
		if (idx < 0) {
			return tip.substring(START_HTML.length(), tip.length() - END_HTML.length());
		}
		return tip.substring(idx + BREAK.length(), tip.length() - END_HTML.length());
	}
	
	static String getAttributeDescriptor(Object obj, DTSAttributeType type) {
		// Builds the text describing an attribute value. It is used for Modified tooltips and as
		// the tie-break when sorting roles; unlisted types fall to the default text.
		switch (type) {
			// TODO: For roles groups, decide on appropriate string to return ?????
			case ROLE_GROUP:
				return "?????";
				
			case CONCEPT_NAME:
			case TERM_NAME:
			case VERSION_NAME:
			case NAMESPACE_NAME:
			case SUBSET_NAME:
			case AUTHORITY_NAME:
			case READ_WRITE:
			case PRIMITIVE_DEFINED: 
				return (String)obj;
				
			case AUTHORITY_ATTR:
				return ((Authority)obj).getDescription();
			
			case CONCEPT_STATUS:
				return ((ItemStatus)obj).toString();
			
			case CONCEPT_PROPERTIES:
			case TERM_PROPERTIES:
			case SUBSET_PROPERTIES:
			case NAMESPACE_PROPERTIES:
			case AUTHORITY_PROPERTIES:
			case VERSION_PROPERTIES:
			case SUBSET_VERSION_PROPERTIES: 
				return ((DTSProperty)obj).getPropertyType().getName() + ":" + ((DTSProperty)obj).getValue();
				
			case TERM_ASSOCIATIONS:
			case CONCEPT_ASSOCIATIONS:
				return ((QualifiedAssociation)obj).getAssociationType().getName() + ":" + ((QualifiedAssociation)obj).getToItem().getName();
				
			case INVERSE_TERM_ASSOCIATIONS:
			case INVERSE_CONCEPT_ASSOCIATIONS:
				return ((QualifiedAssociation)obj).getAssociationType().getName() + ":" + ((QualifiedAssociation)obj).getFromItem().getName();
				
			case SYNONYMS: 
				return ((Synonym)obj).getAssociationType().getName() + ": " + ((Synonym)obj).getTerm().getName();
			
			case INVERSE_SYNONYMS: 
				return ((Synonym)obj).getAssociationType().getName() + ": " + ((Synonym)obj).getConcept().getName();

			case DEFINING_ROLES:
				// Defining roles append their group number in brackets only when the concept
				// builder accepts it as a valid group number.
				int group = ((DTSRole)obj).getGroupNum();
				return ((DTSRole)obj).getRoleType().getName() + ": " + ((DTSRole)obj).getValueConcept() + (ConceptTreeBuilder.isValidGroupNumber(group)? " [" + group + "]" : "");
			
			case ROLES:
			case INVERSE_ROLES:
				return ((DTSRole)obj).getRoleType().getName() + ": " + ((DTSRole)obj).getValueConcept();
			
			case SUPERCONCEPTS:
			case SUBCONCEPTS:
			case DEFINING_CONCEPTS:
			case VERSION_ROOTS:
			case INVERSE_DEFINING_CONCEPTS: 
				return ((DTSConcept)obj).getName();
				
			default:
				return "unknown descriptor for " + type;
		}
	}

	protected void updateRoleGroups() {
		// Finds the defining-roles container among the root's direct children and rebuilds all its
		// role groups. The root must have such a child, because the result is used directly.
		ApelTreeNode roleNode = null;
		ApelTreeNode node  = getRootNode();
	
		for (ApelTreeNode attrNode : node.getChildren()) {
			if (((ConceptAttribute)attrNode.getUserObject()).getAttributeType() == DTSAttributeType.DEFINING_ROLES) {
				roleNode = attrNode;
				break;
			}
		}
		
		// An added group of -1 matches no group number, so every group node is recreated and
		// marked added.
		updateAddedRoleGroup(roleNode, -1);
	}
	
	protected void updateAddedRoleGroup(ApelTreeNode rolesNode, int addedGroup) {
		// Collects every role node from rolesNode and its group nodes, sorts them, and adds them
		// back. Group 0 roles go directly under rolesNode and the rest go under one node per group
		// number. Only addedGroup, or every group when it is negative, gets a new node marked
		// added; other groups reuse their previous node, which must exist in groupMap.
		List<ApelTreeNode>			roleList = new ArrayList<ApelTreeNode>();
		HashMap<Integer, ApelTreeNode>	groupMap= getRoleNodes(rolesNode, roleList);

		// sort
		Collections.sort(roleList, new Comparator<ApelTreeNode>(){
			// Orders by group number, then by the role descriptor ignoring case. Each group's
			// roles are therefore contiguous, and the rebuild loop opens a group node only when
			// the number changes.
			public int compare(ApelTreeNode node1, ApelTreeNode node2){
				DTSRole role1 = (DTSRole)((ConceptAttribute)node1.getUserObject()).getNewAttributeObject();
				DTSRole role2 = (DTSRole)((ConceptAttribute)node2.getUserObject()).getNewAttributeObject();
				int result = role1.getGroupNum() - role2.getGroupNum();
				
				if (result == 0) {
					result = getAttributeDescriptor(role1, DTSAttributeType.ROLES).compareToIgnoreCase(getAttributeDescriptor(role2, DTSAttributeType.ROLES));
				}
				return result;
			}});

		// remove all nodes and readd in the correct order
		rolesNode.removeAllChildren();
		
		// Example: roles in groups 0, 2, 2 and 3 with addedGroup 3. The group 0 role goes straight
		// to rolesNode, group 2 reuses its old node for both roles, and group 3 gets a new node
		// marked added.
		int group = 0;
		ApelTreeNode groupNode = null;
	
		for (ApelTreeNode node : roleList) {
			DTSRole role = (DTSRole)((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
			int grp = role.getGroupNum();
			if (grp == 0) {
				rolesNode.add(node);
			}
			else {	
				if (grp != group) {
					group = grp;
					if (addedGroup < 0 || group == addedGroup) {
						groupNode = treeBuilder.createNewNode(new RoleGroup(group, -1),
														DTSAttributeType.ROLE_GROUP);
						((ConceptAttribute)groupNode.getUserObject()).setOldAttributeObject(null);
						if (group == addedGroup || addedGroup < 0) {
							updateToolTipAndColor(groupNode, NodeAction.ADDED);
						}
					}
					else {
						// reuse the existing group node and clear its children
						groupNode = groupMap.get(group);
						groupNode.removeAllChildren();
					}
					
					// Group nodes must accept children before roles are added under them.
					groupNode.setAllowsChildren(true);
					rolesNode.add(groupNode);
				}
				
				groupNode.add(node);
			}
		}
	
		// The container label is not rebuilt; only its mark is recomputed from the regrouped
		// children before the refresh.
		validateContainer(rolesNode, false);
		updateTree(rolesNode);
	}
   
	
	// if we come here, the group has been removed or there are no roles in it
	// either way, we should remove the group from the tree
	void updateDeletedRoleGroup(ApelTreeNode groupNode, NodeAction action) {
		// Marks the group node with the given action rather than removing it, then recomputes the
		// roles container's mark and refreshes it.
		updateToolTipAndColor(groupNode, action);
		ApelTreeNode rolesNode = (ApelTreeNode)groupNode.getParent();
		validateContainer(rolesNode, false);
		updateTree(rolesNode);
	}
	
	private HashMap<Integer, ApelTreeNode> getRoleNodes(ApelTreeNode containerNode, List<ApelTreeNode> roleList) {
		// Fills roleList with every non-group child, descending into role group nodes, and maps
		// each group number to its node. If a group number repeats at any level, the last node
		// seen wins.
		HashMap<Integer, ApelTreeNode> groupMap = new HashMap<Integer, ApelTreeNode>();
		
		for (ApelTreeNode node : containerNode.getChildren()) {
			// TODO: all children need to be this class - this should always be true
			if (((ConceptAttribute)node.getUserObject()).getAttributeType() == DTSAttributeType.ROLE_GROUP) {
				RoleGroup roleGroup = (RoleGroup)((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
				groupMap.put(roleGroup.getGroupNum(), node);
				getRoleNodes(node, roleList);
			}
			else {
				roleList.add(node);
			}
		}
			
		return groupMap;
	}
	
	/**
	 * Supplies the sort key that addAttribute uses to place a new node among its siblings.
	 */
	private interface KeyExtractor {
		String getKeyString(Object obj);
	}
	
	private class DTSObjectExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			return ((DTSObject)obj).getName();
		}
	}
	
	private class PropertyExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			// The key is the property name and value joined by KEY_DELIM.
			return ((DTSProperty)obj).getName() + KEY_DELIM + ((DTSProperty)obj).getValue();
		}
	}
	
	private class AssociationExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			return ((QualifiedAssociation)obj).getName() + KEY_DELIM + ((QualifiedAssociation)obj).getToItem().getName();
		}
	}

	private class InvAssociationExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			// Sorts inverse associations under the inverse name, or under the association's own
			// name when the type has no inverse name.
			String name = ((QualifiedAssociation)obj).getAssociationType().getInverseName();
			if (name.equals("")) {
				name = ((QualifiedAssociation)obj).getName();
			}
			return name + KEY_DELIM + ((QualifiedAssociation)obj).getFromItem().getName();
		}
	}

	private class TermAssociationExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			// Keys a term association by its name and the target term's name.
			return ((TermAssociation)obj).getName() + KEY_DELIM + ((TermAssociation)obj).getToTerm().getName();
		}
	}
	
	private class InvTermAssociationExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			// Uses the same inverse-name fallback as InvAssociationExtractor, keyed by the source
			// term.
			AssociationType type = ((Association)obj).getAssociationType();
			String name = (type.getInverseName().equals(""))? type.getName() : type.getInverseName();
			return name + KEY_DELIM + ((TermAssociation)obj).getFromTerm().getName();
		}
	}

	private class SynonymExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			return ((Synonym)obj).getName() + KEY_DELIM + ((Synonym)obj).getTerm().getName();
		}
	}
	
	private class InvSynonymExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			return ((Synonym)obj).getName() + KEY_DELIM + ((Synonym)obj).getConcept().getName();
		}
	}

	private class RoleExtractor implements KeyExtractor {
		public String getKeyString(Object obj) {
			// '~' has a higher code than letters and digits, so a role whose key starts with one
			// of those compares below a group node and is inserted ahead of the groups.
			if (obj instanceof RoleGroup) {
				return "~";
			}
			
			return ((DTSRole)obj).getName() + KEY_DELIM + ((DTSRole)obj).getValueConcept().getName();
		}
	}

	/**
	 * The NUL character makes the name part decide the sort. "ab" + NUL + value sorts before "abc"
	 * + NUL + value whatever the values are, because NUL is below every printable character.
	 */
	private static final Character   KEY_DELIM = 0;
	//-------------- required methods of ApelTreeMgr  ---------------//
	public ApelTreeNode[] getRoots(){
		// Detail trees build their nodes through treeBuilder, so these root queries return
		// nothing.
		return new ApelTreeNode[0];
	}

	public ApelTreeNode getTreeRoot() {
		return null;
	}
	
	public ApelTreeNode[] getRoots(String concept){
		throw new RuntimeException("This method is not needed and should be removed.");
	}

	public String getToolTipText(ApelTreeNode node) {
		return null;
	}

	public ImageIcon getNodeImage(int index) {
		// Out-of-range indexes give null rather than an exception.
		if (index >= 0 && index < nodeImages.length) {
			return nodeImages[index]; 
		}	
		return null;
	}

	public ImageIcon[] getNodeImages() {
		return nodeImages;
	}

	public ApelTreeNode[] getChildren(ApelTreeNode node) {
		return node.getChildren();
	}
	
	public String getLabel(ApelTreeNode node) {
		throw new RuntimeException("todo: this method is unnecessary and should be removed.");
	}
	
	public String[] getBrowseOptions(){
		return null;
	}
	
	public String getDragDropString(ApelTreeNode node) {
		return null;
	}
	
	public String[] getPopupItems(ApelTreeNode node, ApelTreeNode selNodes[]) {
		return new String[0];
	}
	
	public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes, 
							String popupText){
	}
		
	public Transferable getSelPathTransferable(ApelTreeNode node){
		// Nodes without a current value, such as the container nodes addAttribute recognises by a
		// null new object, give nothing to drag.
		Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
		if (obj==null)
			return null;
		
		DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();

		// Maps each attribute type to a transferable for its value. Name types carry the tree's
		// root object instead of the node value, and simple values travel as plain strings.
		switch (type) {
			case CONCEPT_PROPERTIES:
			case TERM_PROPERTIES:
			case SUBSET_PROPERTIES:
			case NAMESPACE_PROPERTIES:
			case AUTHORITY_PROPERTIES:
			case VERSION_PROPERTIES:
			case SUBSET_VERSION_PROPERTIES: 
				return new DTSPropertyTransferable((DTSProperty)obj);

			case TERM_ASSOCIATIONS:
				return new TermAssociationTransferable((TermAssociation)obj);
   
			case CONCEPT_ASSOCIATIONS:
				return new ConceptAssociationTransferable((ConceptAssociation)obj);
				
			case INVERSE_TERM_ASSOCIATIONS:
				return new InverseTermAssociationTransferable((TermAssociation)obj);
   
			case INVERSE_CONCEPT_ASSOCIATIONS:
				return new InverseConceptAssociationTransferable((ConceptAssociation)obj);

			case SYNONYMS:
				return new SynonymTransferable((Synonym)obj);
				
			case INVERSE_SYNONYMS:
				return new InverseSynonymTransferable((Synonym)obj);
	
			case DEFINING_ROLES:
				return new DTSRoleTransferable((DTSRole)obj);
				
			case ROLES:
				return new DTSRoleTransferable((DTSRole)obj);

			case SUPERCONCEPTS:
				return new ConceptTransferable((DTSConcept)obj);

			case SUBCONCEPTS:
				return new ConceptTransferable((DTSConcept)obj);

			case DEFINING_CONCEPTS:
				return new DefiningConceptTransferable((DTSConcept)obj); 

			case VERSION_ROOTS:
				return new ConceptTransferable((DTSConcept)obj);
				
			case CONCEPT_NAME: 
				// A concept or term whose code is still empty is not offered for dragging.
				DTSConcept con = (DTSConcept)getRoot();
				if (con.getCode().equals("")) {
					return null;
				}
				return new ConceptTransferable((DTSConcept)getRoot());

			case TERM_NAME: 
				Term term = (Term)getRoot();
				if (term.getCode().equals("")) {
					return null;
				}
				return new TermTransferable((Term)getRoot());

			case VERSION_NAME: 
				return new VersionTransferable((ContentVersion)obj);

			case NAMESPACE_NAME: 
				return new NamespaceTransferable((Namespace)getRoot());
			
			case SUBSET_NAME: 
				return new SubsetTransferable((Subset)getRoot());

			case AUTHORITY_NAME: 
				return new AuthorityTransferable((Authority)getRoot());
	
			case AUTHORITY_ATTR:
				return new AuthorityTransferable((Authority)obj);
			
			case CONCEPT_STATUS:
				return new StringSelection(((ItemStatus)obj).toString());
				
			case READ_WRITE:
			case PRIMITIVE_DEFINED: 
			case LOCAL_SUBSCRIPTION:
				return new StringSelection((String)obj);
	
			case INVERSE_DEFINING_CONCEPTS: 
				return new ConceptTransferable((DTSConcept)obj);
				
			case INVERSE_ROLES:
				return new DTSRoleTransferable((DTSRole)obj);
				
			case ROLE_GROUP:
				return null;
				
			case NAMESPACE_ATTR:
				return new NamespaceTransferable((Namespace)obj);
			
			case SUBSET_ATTR:
				return new SubsetTransferable((Subset)obj);
			
			case LINKED_SPACE:
				// todo: is this needed even as an option
				return new NamespaceTransferable((Namespace)obj);
	
			case CONCEPT_CODE:
			case CONCEPT_ID: 
				return new StringSelection((String)obj);
				
			case KIND: 
				return new StringSelection(((Kind)obj).toString());

			default:
				Categories.uiController().debug("ConceptTreeMgr.getDragDropObject(): couldn't find an appropriate object to drag:" +obj);
				return null;
		}
	}
	
	/**
	 * Selections of several nodes give nothing to drag.
	 */
	public Transferable getSelPathTransferable(ApelTreeNode nodes[]) {
		return null;
	}
	
	public Object getSelPathObject(ApelTreeNode node) {
		// Follows the drag mapping but returns the plain object. Inverse associations and defining
		// concepts are wrapped in their inverse and defining types.
		Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
		if (obj == null) {
			return null;
		}
		
		DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();

		switch (type) {
			case CONCEPT_PROPERTIES:
			case TERM_PROPERTIES:
			case NAMESPACE_PROPERTIES:
			case VERSION_PROPERTIES:
				return (DTSProperty)obj;

			case TERM_ASSOCIATIONS:
				return (TermAssociation)obj;
   
			case CONCEPT_ASSOCIATIONS:
				return (ConceptAssociation)obj;
				
			case INVERSE_TERM_ASSOCIATIONS:
				return new InverseTermAssociation((TermAssociation)obj);
   
			case INVERSE_CONCEPT_ASSOCIATIONS:
				return  new InverseConceptAssociation((ConceptAssociation)obj);

			case SYNONYMS:
				return (Synonym)obj;
	
			case DEFINING_ROLES:
				return (DTSRole)obj;
				
			case ROLES:
				return (DTSRole)obj;

			case SUPERCONCEPTS:
				return (DTSConcept)obj;

			case SUBCONCEPTS:
				return (DTSConcept)obj;

			case DEFINING_CONCEPTS:
				return new DefiningConcept((DTSConcept)obj);

			case VERSION_ROOTS:
				return (DTSConcept)obj;
				
			case CONCEPT_NAME: return (DTSConcept)getRoot();
			case TERM_NAME: return (Term)getRoot();
			case VERSION_NAME: return (ContentVersion)obj;
			case NAMESPACE_NAME: return (Namespace)getRoot();
			case SUBSET_NAME: return (Subset)getRoot();
			case AUTHORITY_NAME: return (Authority)getRoot();
			case CONCEPT_STATUS:return ((ItemStatus)obj).toString();
			case READ_WRITE: return (String)obj;
			case PRIMITIVE_DEFINED: return (String)obj;
			case INVERSE_ROLES: return (DTSRole)obj;   
			case ROLE_GROUP: return null; 
			case CONCEPT_ID: return (String)obj;				
			case KIND: return ((Kind)obj).toString();				
			case LOCAL_SUBSCRIPTION: return (String)obj;

			default:
				Categories.uiController().debug("ConceptTreeMgr.getDragDropObject(): couldn't find an appropriate object to drag:" +obj);
				return null;
		}
	}
	
	//------------------------ ApelTreeEvent  ------------------//
	public void treeEventReceived(ApelTreeEvent te) {
	}

	// ------------ support methods ---------------------------//
	protected void addToList(List<String> list, String... items) {
		for (String item : items) {
			list.add(item);
    	}
    }
	
	static NodeAction getNodeAction(ApelTreeNode node) {
		// The background colour is the only stored state. A colour that matches no action,
		// including an unset one, reads as NONE.
		Color color = node.getBackgroundColor();
		for (NodeAction action : NodeAction.values()) {
			if (action.getActionColor().equals(color)) {
				return action;
			}
		}
		
		return NodeAction.NONE;
    }
	
	static void setNodeAction(ApelTreeNode node, NodeAction action) {
		node.setBackgroundColor(action.getActionColor());
    }

	protected void handleTreePrint(String objName) {
        // The header fills the bundle pattern with the object name and the current time in the
        // bundle's date format.
        String header = MessageFormat.format(PRINT_HEADER,
            objName, getDateTimeString(new Date()));

        TreePrintPanel printPanel = new TreePrintPanel(parentPanel.getDTSApelTree(), header, true);
		// Blocks other detail actions until the print panel reports completion through
		// panelComplete on this listener.
		setBeingEdited(true);
        printPanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(printPanel, PRINT_TITLE, 0,0); 
	}
	
	protected boolean isURLProp(DTSProperty prop) {
	if (desktop == null || prop == null) {
		return false;
	  }
	  
	  String  value = prop.getValue().toLowerCase();
	 
	  return value.startsWith(HTTP_PREFIX) || value.startsWith(HTTPS_PREFIX);
	}
	
	
	protected void handleOpenTarget(Object ob) {
	  try	{
		// Uses desktop directly, so this must only be reached for properties that isURLProp
		// accepted. Any failure, including a malformed URL, is reported with the value in the
		// message.
		desktop.browse(new URL(((DTSProperty)ob).getValue()).toURI());
	}	catch (Exception ex) {
		handleException(MessageFormat.format(OPEN_TARGET_ERROR, ((DTSProperty)ob).getValue()), ex);
	  }
	}

    private String getDateTimeString(Date date) {
        if (date == null) {
            return "";
        }
        
        // Creates a new formatter on each call, because SimpleDateFormat keeps mutable state.
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }
	
    protected Namespace assertCurrentLocalNamespace() throws DTSValidationException {
        Namespace ns = NamespaceManager.getCurrentLocalNamespace();
        
        return ns;
    }
	
	protected void showNoTypesError(String pattern, String name, String mod) {
		 
		// The pattern's first placeholder gets name and the second gets mod.
		JOptionPane.showMessageDialog(parentPanel, 
									MessageFormat.format(pattern, 
                                        name,
										mod),
									ERROR_TITLE, JOptionPane.ERROR_MESSAGE); 
	}

    public void panelComplete() {
		// allow ui operations when editor is finished
		setBeingEdited(false);
    }
	

	protected void handleException(String mess, Exception e) {
		// Routes errors through BeanContext with the detail error title and this panel as owner.
		BeanContext.handleException(mess, ERROR_TITLE, e, parentPanel);
	}
}
