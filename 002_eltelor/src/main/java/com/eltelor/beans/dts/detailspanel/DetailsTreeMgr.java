/*
 * Drives a Swing details tree that shows one concept or term. It builds the root node and then the
 * child nodes through a TreeBuilder. It turns each node's user object into a drag-and-drop
 * transferable or a selection-path object. It chooses context-menu items from the node's type, its
 * label text, the view state and whether the relevant namespace is writable. A chosen item comes
 * back through handlePopup, which either groups several selected roles or dispatches to a handler.
 * Each handler either opens an editor panel with this object as its listener, or writes directly
 * through WriteManager. The beingEdited flag is raised before each editor panel opens and cleared
 * again in panelComplete.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.beans.apelpanel.ApelPanelListener;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespace;
import com.eltelor.beans.dts.dnd.DTSConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespace;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespaceTransferable;
import com.eltelor.beans.dts.dnd.TermWithNamespace;
import com.eltelor.beans.dts.dnd.TermWithNamespaceTransferable;
import com.eltelor.beans.dts.dtstree.DTSApelTreeMgr;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.DefiningConceptEditor;
import com.eltelor.beans.dts.editors.DefiningRoleEditor;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.editors.RoleTypeWithNamespace;
import com.eltelor.beans.dts.editors.SynonymEditor;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSPropertyTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSRoleTransferable;
import com.eltelor.beans.dts.plugin.transferable.SubsetTransferable;
import com.eltelor.beans.dts.plugin.transferable.SynonymTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermAssociationTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogClassQuery;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.OntylogExtConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The TreeManager for the DetailsTree, which displays details about a Concept in a Terminology Developer's Environment (TDE).
 * @see DetailsTree
 */
public class DetailsTreeMgr implements DTSApelTreeMgr, ApelPanelListener {

	/**
	 * Main application frame, read once from BeanContext when the manager is created. The handlers
	 * that open editors use it as the parent of the error dialog they show when building or
	 * configuring the editor fails.
	 */
	private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();
	/**
	 * Element whose details the tree shows. It is assigned only through setModel, which rejects
	 * null, and getRoots, getTreeRoot and nearly every popup handler read it.
	 */
	protected DtsEditable fModel;
	/**
	 * Icon table taken from IconProvider in the constructor. Image indices set on nodes, for
	 * example 15 and 20 in getTreeRoot, are positions in this array and are resolved by
	 * getNodeImage.
	 */
	protected ImageIcon[] fNodeImages = null;
	protected DetailsTree fEditorTree = null;
	/**
	 * Root node from the most recent getTreeRoot call. It stays null until that method first runs,
	 * which is why getTreeRootNoCreate can report that no root exists yet.
	 */
	protected ApelTreeNode fTreeRoot = null;

	// State
	private DetailsTreeState fDetailsTreeState;
	/**
	 * Builder made by the latest getRoots call. It is kept so that a later setDetailsTreeState
	 * call can push the new view state into it.
	 */
	private TreeBuilder fTreeBuilder;
	/**
	 * True from the moment a handler is about to show an editor panel until that panel calls
	 * panelComplete. Handlers that return early, because configure failed or nothing was
	 * available, leave it unchanged.
	 */
	private boolean fBeingEdited;

	// Popup constants
	protected static final String CONFIG_VIEW = "Configure View ... ";
	/**
	 * Each label serves twice: getPopupItems returns it as menu text, and handlePopup matches it
	 * with equals to choose a handler. Editing a label's text therefore changes both the menu and
	 * the dispatch key together.
	 */
	protected static final String RENAME = "Rename ... ";
	protected static final String CHANGE_TO_DEFINED = "Change to Defined";
	protected static final String CHANGE_TO_PRIMITIVE = "Change to Primitive";

	/**
	 * The replace, remove, modify and delete forms for defining concepts and roles are offered by
	 * getPopupItems only when the model's namespace is writable and the view is DEFINED_VIEW. The
	 * add forms on the container nodes need only the writable namespace.
	 */
	protected static final String ADD_DEF_CONCEPT = "Add Defining Concept ... ";
	protected static final String MODIFY_DEF_CONCEPT = "Replace Defining Concept ... ";
	protected static final String DELETE_DEF_CONCEPT = "Remove Defining Concept ... ";
	protected static final String ADD_DEF_ROLE = "Add Defining Role ... ";
	protected static final String MODIFY_DEF_ROLE = "Modify Defining Role ... ";
	protected static final String DELETE_DEF_ROLE = "Delete Defining Role ... ";
	/**
	 * GROUP_ROLES is produced only by getMultipleSelectPopups. UNGROUP_ROLES is offered only on a
	 * RoleGroup node, in a writable namespace and the defined view.
	 */
	protected static final String GROUP_ROLES = "Group Roles";
	protected static final String UNGROUP_ROLES = "Ungroup Roles";
	/**
	 * For synonyms, properties and associations, the add item is offered even when the namespace
	 * is read-only. The modify and delete items depend on the namespace of the item's own type,
	 * or, for properties, on the model's namespace and on whether the property is a local
	 * addition.
	 */
	protected static final String ADD_SYNONYM = "Add Synonym ... ";
	protected static final String MODIFY_SYNONYM = "Modify Synonym ... ";
	protected static final String DELETE_SYNONYM = "Delete Synonym ... ";
	protected static final String ADD_PROPERTY = "Add Property ... ";
	protected static final String MODIFY_PROPERTY = "Modify Property ... ";
	protected static final String DELETE_PROPERTY = "Delete Property ... ";
	protected static final String ADD_ASSOC = "Add Association ... ";
	protected static final String MODIFY_ASSOC = "Modify Association ... ";
	protected static final String DELETE_ASSOC = "Delete Association ... ";
	/**
	 * ADD_INV_ASSOC appears on the "Inverse Associations" container and on nodes of attribute type
	 * 14. DELETE_INV_ASSOC reaches the same handler as DELETE_ASSOC.
	 */
	protected static final String ADD_INV_ASSOC = "Add Inverse Association ... ";
	protected static final String MODIFY_INV_ASSOC = "Modify Inverse Association ... ";
	protected static final String DELETE_INV_ASSOC = "Delete Inverse Association ... ";

	/**
	 * Only the icon table and the tree are set here. The model, the view state and the builder
	 * stay unset until setModel, setDetailsTreeState and getRoots are called, in that order,
	 * before any menu or build is requested.
	 */
	public DetailsTreeMgr(DetailsTree editorTree) {
		fNodeImages = IconProvider.instance().getTDEIcons();
		fEditorTree = editorTree;
	}

	public DetailsTree getDetailsTree() {
		return fEditorTree;
	}

	public DetailsTreeState getDetailsTreeState() {
		return fDetailsTreeState;
	}

	/**
	 * Sets the details tree state and updates the Tree Builder's state.
	 */
	public void setDetailsTreeState(DetailsTreeState state) {
		// The state is stored even when no builder exists yet. getRoots hands the stored state to
		// each new TreeBuilder, and the check below updates a builder that was already made.
		fDetailsTreeState = state;
		if (getTreeBuilder() != null)
			getTreeBuilder().setDetailsTreeState(state);
	}

	public TreeBuilder getTreeBuilder() {
		return fTreeBuilder;
	}

	public void setTreeBuilder(TreeBuilder tb) {
		fTreeBuilder = tb;
	}

	/**
	 * Returns true if the tree is in the process of being edited.
	 */
	public boolean isBeingEdited() {
		return fBeingEdited;
	}

	/**
	 * Sets the state flag to beingEdited == <code>begin</code>.
	 */
	public void setBeingEdited(boolean begin) {
		// Each change of the flag is also written to the UI debug log, which makes the set and
		// clear pairs around editor panels traceable.
		fBeingEdited = begin;
		Categories.ui().debug("beingEdited=" + fBeingEdited);
	}

	public String[] getBrowseOptions() {
		// Returning null means this tree offers no browse options.
		return null;
	}

	public String getDragDropString(ApelTreeNode node) {
		// No string form is produced here; getDragDropObject supplies the transferable instead.
		return null;
	}

	/**
	 * Returns a single item that represents the node and its corresponding user object.
	 * For example, if the node is a Synonym, SynonymTransferable will be returned.  Null is returned
	 * if no suitable transferable exists for the node's user object.
	 */
	public java.awt.datatransfer.Transferable getDragDropObject(ApelTreeNode aNode) {
		// The instanceof tests run in a fixed order and the first match wins. A user object that
		// satisfies more than one test is therefore dragged as the type listed first.
		Object o = aNode.getUserObject();
		if (o instanceof OntylogConceptWithNamespace) {
			OntylogConceptWithNamespace node = (OntylogConceptWithNamespace) o;
			return new OntylogConceptWithNamespaceTransferable(node);
		} else
			if (o instanceof TermWithNamespace) {
				TermWithNamespace node = (TermWithNamespace) o;
				return new TermWithNamespaceTransferable(node);
			} else
				if (o instanceof DTSConceptWithNamespace) {
					DTSConceptWithNamespace node = (DTSConceptWithNamespace) o;
					return new DTSConceptWithNamespaceTransferable(node);
				} else
					if (o instanceof OntylogConcept) {
						OntylogConcept node = (OntylogConcept) o;
						return new ConceptTransferable(node);
					} else
						if (o instanceof DTSRole) {
							DTSRole node = (DTSRole) o;
							return new DTSRoleTransferable(node);
						} else
							if (o instanceof ConceptAssociation) {
								ConceptAssociation node = (ConceptAssociation) o;
								DTSConcept     aConcept = null;
								// aConcept stays null when the model is not a DTSConcept. The
								// equality test below is then false, and the whole association is
								// dragged.
								if (getModel() instanceof DTSConcept)
									aConcept = (DTSConcept) getModel();
								DTSConcept fromConcept = node.getFromConcept();
								// Example: the model is concept B and the node holds an
								// association from A to B. The to-concept equals the model, so
								// only concept A is dragged. For an association from B to C, the
								// association itself is dragged.
								if (node.getToConcept().equals(aConcept)) {
									return new ConceptTransferable(fromConcept);
								} else
									return new ConceptAssociationTransferable(node);
							} else
								if (o instanceof TermAssociation) {
									TermAssociation node = (TermAssociation) o;
									TermWithNamespace aTerm = null; 
									// The term case follows the same rule. If the model is a
									// TermWithNamespace equal to the association's to-term, only
									// the from-term is dragged; otherwise the whole
									// TermAssociation is dragged.
									if (getModel() instanceof TermWithNamespace)
										aTerm = (TermWithNamespace) getModel();
									Term fromTerm = node.getFromTerm();
									if (node.getToTerm().equals(aTerm)) {
										return new TermTransferable(fromTerm);
									} else
										return new TermAssociationTransferable(node);
								} else
									if (o instanceof Synonym) {
										Synonym node = (Synonym) o;
										return new SynonymTransferable(node);
									} else
										if (o instanceof DTSProperty) {
											DTSProperty node = (DTSProperty) o;
											return new DTSPropertyTransferable(node);
										} else
											if (o instanceof Subset) {
												Subset node = (Subset) o;
												return new SubsetTransferable(node);
											} else
												if (o instanceof String) {
													// A node carrying only label text is dragged as
													// plain text through StringSelection.
													String leaf = (String) o;
													return new StringSelection(leaf);
												} else {
													// Any other user object is logged at debug level,
													// and null is returned, so the drag does not start.
													Categories
														.uiController()
														.debug("DetailsTreeMgr.getDragDropObject(): couldn't find an appropriate object to drag.");
													return null;
												}
	}

	/**
	 * Returns a single item that represents the selected nodes.  Multiple selection is not
	 * supported, so null is always returned.
	 */

	public java.awt.datatransfer.Transferable getDragDropObject(ApelTreeNode[] anArray) {
		// Don't handle multiple selection for now
		return null;
	}

	/**
	 * Returns the object used to represent the node in the selection event path for ApelTree.
	 * Null is returned if no suitable object is found for the node's user object.
	 */

	public Object getSelPathObject(ApelTreeNode aNode) {
		// Follows the same type order as getDragDropObject but returns the user object itself
		// rather than a transferable. String user objects are not matched here, so a plain label
		// node yields null.
		Object aDetail = aNode.getUserObject();
		Object retObject = null;
		if (aDetail instanceof OntylogConceptWithNamespace)
			retObject = (OntylogConceptWithNamespace) aDetail;
		else
			if (aDetail instanceof TermWithNamespace)
				retObject = (TermWithNamespace) aDetail;
			else
				if (aDetail instanceof DTSConceptWithNamespace)
					retObject = (DTSConceptWithNamespace) aDetail;
				else
					if (aDetail instanceof OntylogConcept)
						retObject = (OntylogConcept) aDetail;
					else
						if (aDetail instanceof DTSRole)
							retObject = (DTSRole) aDetail;
						else
							if (aDetail instanceof ConceptAssociation) {
								ConceptAssociation node = (ConceptAssociation) aDetail;
								DTSConcept     aConcept = null;
								if (getModel() instanceof DTSConcept)
									aConcept = (DTSConcept) getModel();
								DTSConcept fromConcept = node.getFromConcept();
								// This is the same reduction used for dragging. When the
								// association's to-concept is the model, the selection path
								// carries the concept at the other end instead of the association.
								if (node.getToConcept().equals(aConcept)) {
									retObject = fromConcept;
								} else
									retObject = (ConceptAssociation) node;
							} else
								if (aDetail instanceof TermAssociation)
									retObject = (TermAssociation) aDetail;
								else
									if (aDetail instanceof Synonym)
										retObject = (Synonym) aDetail;
									else
										if (aDetail instanceof DTSProperty)
											retObject = (DTSProperty) aDetail;
										else
											if (aDetail instanceof Subset)
												retObject = (Subset) aDetail;
											else {
												Categories.uiController().debug(
													"DetailsTreeMgr.getDragDropObject(): couldn't find an appropriate object to drag.");
												retObject = null;
											}
		return retObject;
	}

	/**
	 * Returns the popup menu items for the selected node.  If null is returned, no popup is shown.
	 *
	 * @param aNode  the given tree node to browse child nodes
	 * @param aSelNodes  an array of selected nodes (in case of multiple selection on tree).
	 */

	public String[] getPopupItems(ApelTreeNode aNode, ApelTreeNode[] aSelNodes) {
		// Display-only mode disables every popup before any node is inspected.
		if (getDetailsTree().isDisplayOnlyMode())
			return null;

		if (aNode == null)
			return null;

		// More than one selected node switches to the multi-select logic, which can only offer
		// GROUP_ROLES or nothing.
		if ((aSelNodes != null) && (aSelNodes.length > 1)) { // special case: multiple selections
			return getMultipleSelectPopups(aNode, aSelNodes);
		} else { // normal case: single selection
			String[] popupItems = null;
			Object   userObject = aNode.getUserObject();
			// The attribute type is computed before the editability check. getAttributeType throws
			// IllegalArgumentException for a node it cannot classify, and that exception
			// propagates out of this method.
			int      attrType = getAttributeType(aNode);
			DtsEditable aModel = getModel();

			// The model decides, per attribute type, whether that kind of detail can be edited. A
			// false answer suppresses the menu for this node.
			if (aModel.isEditable(attrType) == false) {
				Categories.uiController().debug("DetailsTreeMgr.getPopupItems():  The selected item is not editable");
				return null;
			}
			// The writability of the model's own namespace gates rename, the primitive/defined
			// switches and the defining concept and role items. Synonym, property and association
			// items use other namespaces further down.
			boolean currentNamespaceWritable = aModel.getNamespace().isWritable();
			boolean definedView = getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW);

			// Concept root example. A writable namespace in the defined view gives seven items; in
			// another view it gives five, without the defining items. A read-only namespace gives
			// four items: rename is dropped, but synonyms, properties and associations can still
			// be added.
			if (userObject instanceof OntylogConceptWithNamespace) { // Concept Node
				if (currentNamespaceWritable) {
					if (definedView)
						popupItems =
							new String[] {
								CONFIG_VIEW,
								RENAME,
								ADD_DEF_CONCEPT,
								ADD_DEF_ROLE,
								ADD_SYNONYM,
								ADD_PROPERTY,
								ADD_ASSOC };
					else
						popupItems = new String[] { CONFIG_VIEW, RENAME, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC };
				} else
					popupItems = new String[] { CONFIG_VIEW, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC };
			} else {
				// Superconcept and subconcept entries get the concept menu without the defining
				// items, whatever the view.
				if (userObject instanceof DTSConceptWithNamespace) { // Subconcept/superconcept figleaf Node
					if (currentNamespaceWritable)
						popupItems = new String[] { CONFIG_VIEW, RENAME, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC };
					else
						popupItems = new String[] { CONFIG_VIEW, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC };
				} else {
					// Term nodes never offer a synonym item; only rename, property and association
					// items apply.
					if (userObject instanceof TermWithNamespace) { // Term Node
						if (currentNamespaceWritable)
							popupItems = new String[] { CONFIG_VIEW, RENAME, ADD_PROPERTY, ADD_ASSOC };
						else
							popupItems = new String[] { CONFIG_VIEW, ADD_PROPERTY, ADD_ASSOC };
					} else {
						if (userObject instanceof Namespace) {
							popupItems = null;
						} else {
							// From here the branches mix label tests and user-object tests in a
							// fixed order. Labels such as "Primitive" and "Defined" are checked
							// before the Kind test, so a node with either label is matched by its
							// text first.
							String nodeName = aNode.getLabel();

							// A "Primitive" node in a writable namespace offers only the switch to
							// defined; in a read-only namespace there is no menu. The "Defined"
							// branch mirrors this.
							if (nodeName.equals("Primitive")) {
								if (currentNamespaceWritable)
									popupItems = new String[] { CHANGE_TO_DEFINED };
								else
									popupItems = null;
							} else
								if (nodeName.equals("Defined")) {
									if (currentNamespaceWritable)
										popupItems = new String[] { CHANGE_TO_PRIMITIVE };
									else
										popupItems = null;
								} else
									if (userObject instanceof Kind) {
										popupItems = null;
									} else {
										// The "Defining Concepts" container label is tested before
										// the OntylogConcept type. The container offers add only,
										// while individual defining concepts get add, replace and
										// remove.
										if (nodeName.equals("Defining Concepts")) {
											if (currentNamespaceWritable)
												popupItems = new String[] { ADD_DEF_CONCEPT };
											else
												popupItems = null;
										} else
											if (userObject instanceof OntylogConcept) {
												if (currentNamespaceWritable && definedView)
													popupItems =
														new String[] {
															ADD_DEF_CONCEPT,
															MODIFY_DEF_CONCEPT,
															DELETE_DEF_CONCEPT };
												else
													popupItems = null;
											} else
												if (nodeName.equals("Defining Roles")) {
													if (currentNamespaceWritable)
														popupItems = new String[] { ADD_DEF_ROLE };
													else
														popupItems = null;

												} else
													if (userObject instanceof RoleGroup) {
														// Ungrouping is offered on a role group only in a
														// writable namespace and the defined view; otherwise
														// there is no menu.
														if  (currentNamespaceWritable && definedView)
															popupItems = new String[] { UNGROUP_ROLES };
														else
															popupItems = null;
													} else
														if (userObject instanceof DTSRole) {
															if (currentNamespaceWritable && definedView) {
																popupItems =
																	new String[] {
																		ADD_DEF_ROLE,
																		MODIFY_DEF_ROLE,
																		DELETE_DEF_ROLE };
															} else
																popupItems = null;
														} else
															if (nodeName.equals("Synonyms")) {
																// The "Synonyms" container always offers add, even
																// in a read-only namespace. handleAddSynonym still
																// requires a current local namespace before it opens
																// the editor.
																popupItems = new String[] { ADD_SYNONYM };
															} else
																if (userObject instanceof Synonym) {
																	// Synonym items are gated by the namespace of the
																	// synonym's association type, not by the model's
																	// namespace. Example: if that namespace is writable,
																	// the menu has add, modify and delete; otherwise it
																	// has add only.
																	Namespace synNamespace =
																		NamespaceManager.findNamespaceById(
																			((Synonym) userObject)
																				.getAssociationType()
																				.getNamespaceId());
																	if (synNamespace.isWritable())
																		popupItems =
																			new String[] {
																				ADD_SYNONYM,
																				MODIFY_SYNONYM,
																				DELETE_SYNONYM };
																	else
																		popupItems = new String[] { ADD_SYNONYM };
																} else
																	if (nodeName.equals("Properties")) {
																		popupItems = new String[] { ADD_PROPERTY };
																	} else
																		if (userObject instanceof DTSProperty) {
																			// For a property, the namespace is looked up from
																			// the model's namespace id, taken from either a
																			// DTSConcept or a Term model.
																			DTSProperty currentProp = (DTSProperty) userObject;
																			Namespace linkedNamespace = null;
																			Namespace currentNamespace = null;
																			if (getModel() instanceof DTSConcept) {
																				DTSConcept aConcept =
																					(DTSConcept) getModel();
																				currentNamespace =
																					NamespaceManager.findNamespaceById(
																						aConcept.getNamespaceId());
																			} else
																				if (getModel() instanceof Term) {
																					Term aRcd = (Term) getModel();
																					currentNamespace =
																						NamespaceManager.findNamespaceById(
																							aRcd.getNamespaceId());
																				}
																			// Example: a property on a concept in a read-only
																			// namespace that is not local gets the full three
																			// items when isLocalAddition is true, and add only
																			// when it is false. A writable namespace always gets
																			// all three items.
																			if (currentNamespace.isWritable())
																				popupItems =
																					new String[] {
																						ADD_PROPERTY,
																						MODIFY_PROPERTY,
																						DELETE_PROPERTY };
																			else if ( (!currentNamespace.isLocal()) && (currentProp.isLocalAddition())) {
																				popupItems =
																					new String[] {
																						ADD_PROPERTY,
																						MODIFY_PROPERTY,
																						DELETE_PROPERTY };
																			} else
																				popupItems = new String[] { ADD_PROPERTY };
																	} else
																		if (attrType == 16) {
																			popupItems = null;
																		} else
																			if (nodeName.equals("Associations")) {
																				popupItems = new String[] { ADD_ASSOC };
																			} else
																				if (attrType == 12) {
																					Namespace synNamespace =
																						NamespaceManager.findNamespaceById(
																							((Association) userObject)
																								.getAssociationType()
																								.getNamespaceId());
																					if (synNamespace.isWritable())
																						popupItems =
																							new String[] {
																								ADD_ASSOC,
																								MODIFY_ASSOC,
																								DELETE_ASSOC };
																					else
																						popupItems =
																							new String[] { ADD_ASSOC };
																				} else
																					if (attrType == 13)
																						popupItems = null;
																					else
																						if (nodeName
																							.equals("Inverse Associations")) {
																							popupItems =
																								new String[] {
																									ADD_INV_ASSOC };
																						} else
																							if (attrType == 14) {
																								Namespace synNamespace =
																									NamespaceManager
																										.findNamespaceById(
																											(
																												(Association) userObject)
																												.getAssociationType()
																												.getNamespaceId());
																								if (synNamespace
																									.isWritable())
																									popupItems =
																										new String[] {
																											ADD_INV_ASSOC,
																											MODIFY_INV_ASSOC,
																											DELETE_INV_ASSOC };
																								else
																									popupItems =
																										new String[] {
																											ADD_INV_ASSOC };
																							} else
																								throw new RuntimeException(
																									"Popup option not found.  Should not reach this point.");
									}
						}
					}
				}
			}
			return popupItems;
		}
	}

	/**
	 * Returns a one-item menu when the selection qualifies for grouping. Otherwise it returns
	 * null, and no popup is shown for the multiple selection.
	 */
	public String[] getMultipleSelectPopups(ApelTreeNode aNode, ApelTreeNode[] aSelNodes) {
		if (isValidRoleSelectPopups(aNode, aSelNodes))
			return new String[] { GROUP_ROLES };
		else
			return null;
	}

	/**
	 * Analyze the selected nodes to see if a multiple select popup menu item can be shown.
	 * For instance, if two or more different defining roles from the defining roles list are selected,
	 *   a menu item of "Group roles" is shown.
	 */
	protected boolean isValidRoleSelectPopups(ApelTreeNode aNode, ApelTreeNode[] aSelNodes) {
		boolean retValue = true;
		int     roleCount = 0;

		// A view title made of a single space disables grouping entirely.
		if (fDetailsTreeState.getViewTitle().equals(" "))
			return false;

		// Case 1: if aNode is a role, check if all selNodes are roles and do not belong to a group
		if ( ((aNode.getUserObject()) instanceof DTSRole) && (aSelNodes.length != 1)) {
			for (int i = 0; i < aSelNodes.length; i++) {
				if ((aSelNodes[i].getUserObject()) instanceof DTSRole) {
					DTSRole aRole = (DTSRole) (aSelNodes[i].getUserObject());
					// Any role that already carries a group number, or any selected node that is
					// not a role, rejects the whole selection immediately.
					if (aRole.getGroupNum() != DTSRole.NO_GROUP)
						return false;
					roleCount++;
				} else
					if ((aSelNodes[i].getUserObject()) instanceof Integer) {
						return false;
					} else
						return false;
			}
		} else
			return false;

		// Example: with ungrouped roles R1 and R2 selected and R1 clicked, roleCount ends at 2 and
		// true is returned. If R2 belonged to a group, the loop returns false when it reaches R2.
		if (roleCount < 2)
			retValue = false;

		return retValue;
	}

	/**
	 * Returns the correct Attribute Type of the aNode object
	 */
	protected int getAttributeType(ApelTreeNode aNode) {
		// Classification by user-object type comes first. When no type branch returns, the label
		// tests further down decide.
		Object o = aNode.getUserObject();
		String nodeName = aNode.getLabel();

		// A DtsEditable user object, such as the root element, gives 0. Kind, OntylogConcept,
		// DTSRole and RoleGroup get fixed codes. A ConceptAttribute supplies its own flag, which
		// is the only way codes other than this method's literals appear.
		if (o instanceof DtsEditable)
			return 0;
		else
			if (o instanceof Kind)
				return 19;
			else
				if (o instanceof OntylogConcept)
					return 20;
				else
					if (o instanceof DTSRole)
						return 21;
					else
						if (o instanceof RoleGroup)
							return 22;
						else
							if (o instanceof ConceptAttribute)
								return ((ConceptAttribute) o).getAttributeTypeFlag();
							else
								if (o instanceof Namespace)
									return 3;
								else
									if (o instanceof ConceptAssociation) {
										// Direction decides the code. With the model as concept B,
										// an association from B to C returns 12 and one from A to
										// B returns 14. An association that touches neither end
										// returns nothing here and falls through to the label
										// tests.
										ConceptAssociation node = (ConceptAssociation) o;
										DTSConcept     aConcept = null;
										if (getModel() instanceof DTSConcept)
											aConcept = (DTSConcept) getModel();
										if (node.getFromConcept().equals(aConcept))
											return 12;
										else
											if (node.getToConcept().equals(aConcept))
												return 14;
									} else
										if (o instanceof TermAssociation) {
											TermAssociation node = (TermAssociation) o;
											// For a term association, the model is cast to Term
											// and compared with each end: the from side gives 12
											// and the to side gives 14.
											Term aRcd = (Term) getModel();
											if (node.getFromTerm().equals(aRcd))
												return 12;
											else
												if (node.getToTerm().equals(aRcd))
													return 14;
										}
			// A result of 1 from indexOf means exactly one character comes before "Code:" or
			// "ID:". Example: the label " Code: 123" yields 2, but "Code: 123" has index 0 and
			// moves on to the later tests.
			if (nodeName.indexOf("Code:") == 1) // aCode
				return 2;
			else
				if (nodeName.indexOf("ID:") == 1) // anOntyId
					return 1;
				else
					if (nodeName.equals("Primitive"))
						return 17;
					else
						if (nodeName.equals("Defined"))
							return 18;

						else
							if (nodeName.equals("Defining Concepts"))
								return 20;
							else
								if (nodeName.equals("Defining Roles"))
									return 21;
								else
									if (nodeName.equals("Synonyms") || (o instanceof Synonym))
										return 10;
									else
										if (nodeName.equals("Properties") || (o instanceof DTSProperty)) {
											// The container labels and their item types share
											// codes, so the "Properties" container and a
											// DTSProperty node both give 15. The later tests map
											// the remaining container labels, and an unmatched
											// node ends in IllegalArgumentException.
											return 15;
										} else
											if (nodeName.equals("Associations"))
												return 12;
											else
												if (nodeName.equals("Inverse Associations"))
													return 14;
												else
													if (nodeName.equals("Subconcepts"))
														return 9;
													else
														if (nodeName.equals("Superconcepts"))
															return 8;
														else
															if (nodeName.equals("Roles") || (o instanceof DTSRole))
																return 5;
															else
																if (nodeName.equals("Inverse Roles")
																	| (o instanceof DTSRole))
																	return 7;
																else
																	if (nodeName.equals("Subsets")
																		|| (o instanceof Subset))
																		return 23;
																	else
																		throw new IllegalArgumentException(
																			"Cannot determine attribute type for this node.");
	}

	/**
	 * Performs the task that corresponds to the given popup item in the aNode
	 *
	 * @param aNode			 the selected tree node
	 * @param aSelNodes  an array of selected nodes
	 * @param item			 the popup item name (same value previously returned by getPopupItems)
	 *
	 */
	public void handlePopup(ApelTreeNode aNode, ApelTreeNode[] aSelNodes, String item) {

		// The multi-select attempt runs whenever a selection array is passed, even one holding a
		// single node. Only GROUP_ROLES is consumed there; every other item falls through to the
		// single-node dispatch below.
		if ((aSelNodes != null) && (handleMultipleNodePopup(aNode, aSelNodes, item)))
			return;

		Object nodeUserObject = null;

		try {
			// All dispatch runs inside one try block. Any exception from a handler, including
			// DTSValidationException from assertCurrentLocalNamespace, is reported through
			// BeanContext.handleException together with the item name.
			nodeUserObject = aNode.getUserObject();

			// The item is compared with each popup constant in turn. An item that matches none of
			// them does nothing.
			if (item.equals(CONFIG_VIEW))
				handleConfigView(nodeUserObject);

			else
				if (item.equals(RENAME)) {
					handleConceptRename();
				} else
					if (item.equals(CHANGE_TO_DEFINED)) {
						handleChangeToDefined();
					} else
						if (item.equals(CHANGE_TO_PRIMITIVE)) {
							handleChangeToPrimitive();
						} else
							if (item.equals(ADD_DEF_CONCEPT)) {
								handleAddDefiningConcept();
							} else
								if (item.equals(MODIFY_DEF_CONCEPT)) {
									handleReplaceDefiningConcept(nodeUserObject);
								} else
									if (item.equals(DELETE_DEF_CONCEPT)) {
										handleRemoveDefiningConcept(nodeUserObject);
									} else
										if (item.equals(ADD_DEF_ROLE)) {
											handleAddDefiningRole();
										} else
											if (item.equals(MODIFY_DEF_ROLE)) {
												handleModifyDefiningRole(nodeUserObject);
											} else
												if (item.equals(DELETE_DEF_ROLE)) {
													handleDeleteDefiningRole(nodeUserObject);
												} else
													if (item.equals(UNGROUP_ROLES)) {
														handleUngroupRoles(nodeUserObject);
													} else
														if (item.equals(ADD_SYNONYM)) {
															handleAddSynonym();
														} else
															if (item.equals(MODIFY_SYNONYM)) {
																handleModifySynonym(nodeUserObject);
															} else
																if (item.equals(DELETE_SYNONYM)) {
																	handleDeleteSynonym(nodeUserObject);
																} else
																	if (item.equals(ADD_PROPERTY)) {
																		handleAddProperty();
																	} else
																		if (item.equals(MODIFY_PROPERTY)) {
																			handleModifyProperty(nodeUserObject);
																		} else
																			if (item.equals(DELETE_PROPERTY)) {
																				handleDeleteProperty(nodeUserObject);
																			} else
																				if (item.equals(ADD_ASSOC)) {
																					// The node object is passed along so that a
																					// TermAssociation node can switch the association
																					// editor into term mode.
																					handleAddAssoc(nodeUserObject);
																				} else
																					if (item.equals(ADD_INV_ASSOC)) {
																						handleAddInvAssoc(nodeUserObject);
																					} else
																						if (item.equals(MODIFY_ASSOC)) {
																							// The boolean selects the direction: false modifies
																							// the association from the model, and true modifies
																							// the inverse.
																							handleModifyAssoc(
																								nodeUserObject,
																								false);
																						} else
																							if (item
																								.equals(
																									MODIFY_INV_ASSOC)) {
																								handleModifyAssoc(
																									nodeUserObject,
																									true);
																							} else
																								if (item
																									.equals(
																										DELETE_ASSOC)
																										|| item.equals(
																											DELETE_INV_ASSOC)) {
																									// Both delete labels share one handler, because the
																									// association object already records both of its
																									// ends.
																									handleDeleteAssoc(
																										nodeUserObject);
																								}
		} catch (Exception e) {
			// The item text is included so the reported error names the menu action that failed.
			BeanContext.handleException("Error handling task " + item, e);
		}
	}

	/**
	 * Returns a DetailsTree Container node with the given name.
	 *
	 * @param aContainerName the given name of the new node
	 */

	public ApelTreeNode createContainerNode(String aContainerName) {
		// Container nodes allow children, so they act as grouping nodes. getAttributeType and
		// getPopupItems recognise containers by label text such as "Synonyms".
		ApelTreeNode retNode = new ApelTreeNode(aContainerName, this);
		retNode.setAllowsChildren(true);
		return retNode;
	}

	/**
	 * Check if multiple selection actions are available and execute a multiple
	 * selection task.
	 *
	 * @param aNode  the last selected node
	 * @param aSelNodes  an array of selected nodes
	 * @return boolean, true if an appropriate multiple selection action was successfully performed.  False if nothing was done.
	 */
	protected boolean handleMultipleNodePopup(ApelTreeNode aNode, ApelTreeNode[] aSelNodes, String item) {
		// Every selected node's user object is cast to DTSRole. This relies on GROUP_ROLES having
		// been offered only when all selected nodes were ungrouped roles.
		if (item.equals(GROUP_ROLES)) {
			ArrayList rolesList = new ArrayList();
			for (int i = 0; i < aSelNodes.length; i++) {
				rolesList.add((DTSRole) (aSelNodes[i].getUserObject()));
			}
			DTSRole[] roleArray = (DTSRole[]) rolesList.toArray(new DTSRole[0]);
			Object thisConcept = getModel();
			// The group is written only when the model is an OntylogConcept. Otherwise false is
			// returned, and handlePopup continues with the single-node dispatch, where GROUP_ROLES
			// matches no branch.
			if (thisConcept instanceof OntylogConcept) {
				WriteManager.getInstance().createRoleGroupInKB((OntylogConcept) thisConcept, roleArray);
				return true;
			}
		}
		return false;

	}

	//---------------- Handle Popup Methods ----------------

	/** Brings up the Configuration Panel */
	protected void handleConfigView(Object nodeUserObject) {
		// A Term user object switches the panel to its term configuration before it is shown.
		// Registering the tree as a listener lets configuration changes reach the tree.
		DetailsConfigPanel configPanel = new DetailsConfigPanel();
		if (nodeUserObject instanceof Term) {
			configPanel.showTermConfigPanel();
		}

		configPanel.addDetailConfigListener(fEditorTree);
		BeanContext.getInstance().showPanel(configPanel, "Configure Concept/Term Details View", 400, 400);
	}

	/**
	 * Renames a concept name or a term name
	 */
	protected void handleConceptRename() {
		// configure the renaming panel
		RenameConceptPanel renamePanel = new RenameConceptPanel(getModel());
		// The flag is raised before the panel is shown. Registering this manager as the panel's
		// listener lets panelComplete clear the flag when the panel finishes.
		setBeingEdited(true);
		renamePanel.addApelPanelListener(this);
		BeanContext.getInstance().showPanel(renamePanel, "Rename Concept/Term", 400, 200);
	}

	protected void handleChangeToDefined() {
		// The cast happens before the try block, so a model of another type raises
		// ClassCastException into handlePopup's catch instead of the local error dialog.
		OntylogConceptWithNamespace aConcept = (OntylogConceptWithNamespace) getModel();
		OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
		try {
			// Passing false marks the concept as not primitive, that is, defined. conceptModify
			// refreshes the tree only after the update succeeds; a failure is logged and shown
			// over the tree instead.
			ontylogExtConceptQuery.updatePrimitive(aConcept, false);
			getDetailsTree().conceptModify();
		} catch (Exception e) {
			String errMsg = "Exception updating concept attribute to defined.\n" + e.getMessage();
			Categories.uiController().error(errMsg, e);
			ApelApp.showErrorMsg(errMsg, getDetailsTree());
		}

	}

	protected void handleChangeToPrimitive() {
		OntylogConceptWithNamespace aConcept = (OntylogConceptWithNamespace) getModel();
		OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
		try {
			// Passing true marks the concept as primitive. The refresh and the error handling
			// match handleChangeToDefined.
			ontylogExtConceptQuery.updatePrimitive(aConcept, true);
			getDetailsTree().conceptModify();
		} catch (Exception e) {
			String errMsg = "Exception updating concept attribute to primitive.\n" + e.getMessage();
			Categories.uiController().error(errMsg, e);
			ApelApp.showErrorMsg(errMsg, getDetailsTree());
		}
	}

	/** Add defining concept to selected defined concept */
	protected void handleAddDefiningConcept() {
		// The editor is created before the model type is checked. For a wrong model type, only the
		// type error message appears and the flag stays unchanged.
		DefiningConceptEditor concEditor = new DefiningConceptEditor();
		DtsEditable aRef = getModel();
		if (aRef instanceof OntylogConceptWithNamespace) {
			OntylogConceptWithNamespace parentConcept = (OntylogConceptWithNamespace) aRef;
			concEditor.setConcept(parentConcept);
			setBeingEdited(true);
			concEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(concEditor, "Add Defining Concept", 500, 150);
		} else
			showWrongTypeMessage("Concept", "OntylogConceptWithNamespace");
	}

	/**
	 * The message text comes from ApelMsgHandler, keyed by an id, with the found and expected type
	 * names as arguments. It is shown over the details tree.
	 */
	private void showWrongTypeMessage(String type, String correctType) {
		String[] args = { type, correctType };
		String message = ApelMsgHandler.getInstance().getMsg("DTSEDT-012", args);
		ApelApp.showErrorMsg(message, getDetailsTree());
	}

	protected void handleReplaceDefiningConcept(Object nodeUserObject) {
		DefiningConceptEditor concEditor = new DefiningConceptEditor();
		DtsEditable aRef = getModel();
		if (aRef instanceof OntylogConceptWithNamespace) {
			OntylogConceptWithNamespace parentConcept = (OntylogConceptWithNamespace) aRef;
			if (nodeUserObject instanceof OntylogConcept) {
				OntylogConcept defConcept = (OntylogConcept) nodeUserObject;
				// When the node holds a defining concept, the editor is rebuilt with the parent,
				// the concept being replaced and true. For any other node the editor knows only
				// the parent.
				concEditor = new DefiningConceptEditor(parentConcept, defConcept, true);
			} else
				concEditor.setConcept(parentConcept);
			setBeingEdited(true);
			concEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(concEditor, "Replace Defining Concept", 500, 150);
		} else
			showWrongTypeMessage("Concept", "OntylogConceptWithNamespace");
	}

	protected void handleRemoveDefiningConcept(Object nodeUserObject) {
		DtsEditable aRef = getModel();
		if (aRef instanceof OntylogConceptWithNamespace) {
			if (nodeUserObject instanceof OntylogConcept) {
				OntylogConcept parentConcept = (OntylogConcept) nodeUserObject;

				// With a null parent component, JOptionPane places the dialog over a default frame
				// rather than over the tree.
				int option =
					JOptionPane.showConfirmDialog(
						null,
						ApelMsgHandler.getInstance().getMsgText(
							"DTSEDT-2038",
							new String[] { parentConcept.getName() }),
						"Confirm Defining Concept Remove",
						JOptionPane.OK_CANCEL_OPTION);
				// Cancel or closing the dialog leaves the knowledge base unchanged.
				if (option == JOptionPane.OK_OPTION) {
					OntylogConceptWithNamespace concept = (OntylogConceptWithNamespace) aRef;
					// The removal is written straight to the knowledge base through WriteManager.
					// No editor panel opens, so the beingEdited flag is not touched.
					WriteManager.getInstance().deleteDefiningConceptFromKB(concept, parentConcept);
				}
			} else
				showWrongTypeMessage("Defining concept", "OntylogConcept");
		} else
			showWrongTypeMessage("Concept", "OntylogConceptWithNamespace");
	}

	/** Add defining role to selected defined concept */
	private void handleAddDefiningRole() {
		DefiningRoleEditor roleEditor = new DefiningRoleEditor();
		DtsEditable aRef = getModel();
		if (aRef instanceof OntylogConceptWithNamespace) {
			OntylogConceptWithNamespace concept = (OntylogConceptWithNamespace) aRef;
			roleEditor.setConcept(concept);

			// -----  Get available roles for this concept.  ------
			RoleTypeWithNamespace[] avlRoleTypes = getRoleEditorRoleTypes(concept);

			//   Show noAvailableRolePanel if roleTypes are not available
			if (avlRoleTypes.length == 0) {
				// An empty role-type list shows an information message naming the concept's
				// fetched kind. No editor is shown and the editing flag stays unchanged.
				ApelApp.showInfoMsg(
					ApelMsgHandler.getInstance().getMsg(
						"DTSEDT-2037",
						new String[] { concept.getFetchedKind().getName()}),
					"No Role Types",
					BeanContext.getInstance().getMainAppFrame());
			} else {
				roleEditor.setRoleTypes(avlRoleTypes);
				// A new defining role starts with the SOME modifier; the user can change it in the
				// editor.
				roleEditor.setRoleModifier(RoleModifier.SOME);

				setBeingEdited(true);
				roleEditor.addApelPanelListener(this);
				BeanContext.getInstance().showPanel(roleEditor, "Add Defining Role", 500, 200);
			}
		} else
			showWrongTypeMessage("Concept", "OntylogConceptWithNamespace");
	}

	private RoleTypeWithNamespace[] getRoleEditorRoleTypes(OntylogConceptWithNamespace aConcept) {
		try {
			// Role types are gathered from two namespaces, the concept's own namespace first and
			// then its linked namespace. The resulting array keeps that order.
			OntylogClassQuery classQuery = DTSAppManager.getQuery().getClassQuery();
			if (aConcept != null) {
				Namespace ns = aConcept.getNamespace();
				Namespace linkedNs = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(ns.getLinkedNamespaceId());
				ArrayList roleTypesList = new ArrayList();
				Namespace[] nsArr = { ns, linkedNs };
				for (int i = 0; i < nsArr.length; i++) {
					Namespace currNs = nsArr[i];
					DTSRoleType[] roleArray = classQuery.getRoleTypes(currNs.getId());
					for (int j = 0; j < roleArray.length; j++) {
						DTSRoleType currRole = roleArray[j];
						// Example: for a concept of kind K, only role types whose domain kind
						// equals K are kept. A concept of NO_KIND accepts every role type in both
						// namespaces.
						if ((aConcept.getFetchedKind().equals(Kind.NO_KIND))
							|| (currRole.getDomainKind().equals(aConcept.getFetchedKind()))) {
							roleTypesList.add(new RoleTypeWithNamespace(currRole, currNs));
						}
					}
				}
				return (RoleTypeWithNamespace[]) roleTypesList.toArray(new RoleTypeWithNamespace[0]);
			}
		} catch (DTSException e) {
			// On a DTSException the error is handled with the tree as parent, and the empty array
			// below is returned. A null concept also gets the empty array, which callers treat as
			// "no role types".
			ApelApp.handle(e, getDetailsTree());
		}
		return new RoleTypeWithNamespace[0];
	}

	/** Modify the current defining role */
	protected void handleModifyDefiningRole(Object nodeUserObject) {
		DtsEditable aRef = getModel();
		if (nodeUserObject instanceof DTSRole) {
			// The model is cast without a type check. The role-type list built for adding is
			// reused, so a modified role can only take types valid for the concept's kind.
			OntylogConceptWithNamespace parentConcept = (OntylogConceptWithNamespace) aRef;
			DTSRole dRole = (DTSRole) nodeUserObject;
			RoleTypeWithNamespace[] avlRoleTypes = getRoleEditorRoleTypes(parentConcept);

			//   Show noAvailableRolePanel if roleTypes is empty and return
			if (avlRoleTypes.length == 0) {
				ApelApp.showInfoMsg(
					ApelMsgHandler.getInstance().getMsg(
						"DTSEDT-2037",
						new String[] { parentConcept.getFetchedKind().getName()}),
					"No Role Types",
					BeanContext.getInstance().getMainAppFrame());
			} else {
				DefiningRoleEditor roleEditor = new DefiningRoleEditor(parentConcept, dRole, avlRoleTypes, true);
				setBeingEdited(true);
				roleEditor.addApelPanelListener(this);
				BeanContext.getInstance().showPanel(roleEditor, "Modify Defining Role", 500, 200);
			}
		} else
			showWrongTypeMessage("Defining role", "DTSRole");
	}

	/** Delete the current defining role */
	protected void handleDeleteDefiningRole(Object nodeUserObject) {
		if (nodeUserObject instanceof DTSRole) {
			DTSRole dRole = (DTSRole) nodeUserObject;
			// getQualifiedRole formats the role relative to the model's namespace id, and that
			// text fills the confirmation message.
			int option =
				JOptionPane.showConfirmDialog(
					null,
					ApelMsgHandler.getInstance().getMsgText(
						"DTSEDT-2039",
						new String[] {
							TreeBuilder.getQualifiedRole(dRole, getModel().getNamespace().getId())}),
					"Confirm Defining Role Delete",
					JOptionPane.OK_CANCEL_OPTION);
			// Any answer but OK leaves the role in place.
			if (option == JOptionPane.OK_OPTION) {
				OntylogConceptWithNamespace concept = (OntylogConceptWithNamespace) getModel();
				// The delete runs only after OK, and it writes directly to the knowledge base with
				// no editor panel.
				WriteManager.getInstance().deleteDefiningRoleFromKB(concept, dRole);
			}
		} else
			showWrongTypeMessage("Defining role", "DTSRole");
	}

	/** Ungroup current roleGroup selected from the defining role list */
	protected void handleUngroupRoles(Object nodeUserObject) {
		if (nodeUserObject instanceof RoleGroup) {
			RoleGroup roleGroup = (RoleGroup) nodeUserObject;
			Object thisConcept = getModel();
			// Roles are ungrouped by the group's number. A user object that is not a RoleGroup is
			// ignored without any message.
			WriteManager.getInstance().ungroupRoleGroupInKB((OntylogConcept) thisConcept, roleGroup.getGroupNum());
		}
	}

	protected void handleAddSynonym() throws DTSValidationException {
		// The namespace check runs before the try block, so a missing local namespace reaches
		// handlePopup's catch rather than the editor error dialog below.
		assertCurrentLocalNamespace();
		// configure the editor panel
		try {
			DTSConcept fromConcept = null;
			SynonymEditor synEditor = new SynonymEditor(false);
			if (getModel() instanceof DTSConcept)
				fromConcept = (DTSConcept) getModel();
			// If configure returns false, the method ends silently: no panel is shown and the
			// editing flag is not set.
			if (synEditor.configure()==false)
				return;
			synEditor.setIsModify(false);
			synEditor.setFromConcept(fromConcept);
			// The synonym type choices are drawn from the from-concept's namespace. A false result
			// ends the add before the flag is raised.
			if (synEditor.setSynonymType(NamespaceManager.findNamespaceById(fromConcept.getNamespaceId()))==false)
				return;
			setBeingEdited(true);
			synEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(synEditor, "New Synonym", 500, 225);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Synonym Editor", e);
			ApelApp.showErrorMsg("Error getting Synonym Editor Panel. See log for details.", fAppFrame);
		}
	}

	protected void handleModifySynonym(Object nodeUserObject) throws DTSValidationException {
		assertCurrentLocalNamespace();
		try {
			Synonym currSynonym = null;
			// The second constructor argument puts the editor into modify mode; the old synonym is
			// supplied further down.
			SynonymEditor synEditor = new SynonymEditor(false, true);

			if (nodeUserObject instanceof Synonym)
				currSynonym = (Synonym) nodeUserObject;
			// This exception is thrown inside the try block. The catch below therefore logs it and
			// shows the generic editor error dialog, instead of passing it to handlePopup.
			if (currSynonym == null) {
				Categories.ui().warn("Unexpected data for Synonym modification : " + nodeUserObject);
				throw new DTSValidationException("Unexpected data for Synonym modification.");
			}

			if (synEditor.configure()==false)
				return;
			synEditor.setOldSynonym(currSynonym);
			setBeingEdited(true);
			synEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(synEditor, "Modify Synonym", 500, 225);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Synonym Editor", e);
			ApelApp.showErrorMsg("Error getting Synonym Editor Panel. See log for details.", fAppFrame);
		}
	}

	protected void handleDeleteSynonym(Object nodeUserObject) {
		// Deletion needs no confirmation. Any user object that is not a Synonym is ignored.
		if (nodeUserObject instanceof Synonym)
			WriteManager.getInstance().deleteSynonymFromKB((Synonym) nodeUserObject);

	}

	/** Insert property into the current property list */
	protected void handleAddProperty() throws DTSValidationException {
		assertCurrentLocalNamespace();
		try {
			PropertyEditor propEditor = new PropertyEditor(true);
			if (propEditor.configure()==false)
				return;
			// true is passed here for adding, and false in handleModifyProperty. Here, a false
			// result ends the add before the panel is shown.
			if (propEditor.setPropItemCbo(getModel(), true)==false)
				return;
			setBeingEdited(true);
			propEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(propEditor, "Add Property", 500, 350);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Property Editor", e);
			ApelApp.showErrorMsg("Error getting Property Editor Panel. See log for details.", fAppFrame);
		}
	}

	protected void handleModifyProperty(Object nodeUserObject) throws DTSValidationException {
		assertCurrentLocalNamespace();
		DTSProperty currProp = null;
		if (nodeUserObject instanceof DTSProperty)
			currProp = (DTSProperty) nodeUserObject;
		// This validation sits outside the try block, so unexpected data reaches handlePopup's
		// catch, unlike handleModifySynonym, where the same case is caught locally.
		if (currProp == null) {
			Categories.ui().warn("Unexpected data for Property modification : " + nodeUserObject);
			throw new DTSValidationException("Unexpected data for Property modification.");
		}
		try {
			PropertyEditor propEditor = new PropertyEditor(true);
			if (propEditor.configure()==false)
				return;
			propEditor.setPropItemCbo(getModel(), false);
			propEditor.setModifyProp(currProp);
			setBeingEdited(true);
			propEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(propEditor, "Modify Property", 500, 350);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Property Editor", e);
			ApelApp.showErrorMsg("Error getting Property Editor Panel. See log for details.", fAppFrame);
		}
	}

	/** Delete the current property */
	protected void handleDeleteProperty(Object nodeUserObject) {
		DTSConcept fromConcept = null;
		Term fromTerm = null;
		Namespace elementNamespace = null;
		DtsEditable fromElement = getModel();
		// A DTSConcept model deletes through the concept path. Any other model takes the term path
		// with whatever fromTerm holds. No confirmation dialog is shown.
		if (fromElement instanceof DTSConcept)
			fromConcept = (DTSConcept) fromElement;
		else
			if (fromElement instanceof Term)
				fromTerm = (Term) fromElement;
		if (nodeUserObject instanceof DTSProperty) {
			DTSProperty currProp = (DTSProperty) nodeUserObject;

			if (fromConcept != null) {
				WriteManager.getInstance().deleteConceptPropertyFromKB(fromConcept, currProp);
			} else {
				WriteManager.getInstance().deleteTermPropertyFromKB(fromTerm, currProp);
			}
		}
	}

	/** Pop up the association config UI.  Allow user to choose the relationshipType
	 */
	protected void handleAddAssoc(Object nodeUserObject) throws DTSValidationException {
		assertCurrentLocalNamespace();
		try {
			int relConcept = 0;
			AssociationEditor assocEditor = new AssociationEditor(true);

			// A TermAssociation node switches the editor to term mode before configure runs. Any
			// other node leaves the editor in its default mode.
			if (nodeUserObject instanceof TermAssociation)
				assocEditor.setIsConcept(false);

			if (assocEditor.configure()==false)
				return;
			// The model is placed on the from side of the new association. handleAddInvAssoc
			// places it on the to side instead.
			if (assocEditor.setFromItemCbo(getModel(), false)==false)
				return;
			setBeingEdited(true);
			assocEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(assocEditor, "Add Association", 500, 350);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Association Editor", e);
			ApelApp.showErrorMsg("Error getting Association Editor Panel. See log for details.", fAppFrame);
		}
	}

	/** Modify the current association */
	protected void handleModifyAssoc(Object treeNodeObject, boolean isRel)
		throws DTSException, DTSValidationException {
		QualifiedAssociation originalAssoc = null;
		Namespace localNs = null;
		assertCurrentLocalNamespace();
		AssociationEditor assocEditor;
		try {
			// If configure fails or throws, the method returns before any association is resolved,
			// so no panel is shown and the flag stays unchanged.
			assocEditor = new AssociationEditor(true);
			if (assocEditor.configure()==false)
				return;

		} catch (Exception e) {
			Categories.uiController().error("Exception configuring Association Editor", e);
			ApelApp.showErrorMsg("Error configuring Association Editor Panel. See log for details.", fAppFrame);
			return;
		}
		QualifiedAssociation currAssoc;
		// The association is resolved from a ConceptAttribute's state, or from one of the
		// association types, tried in order. Anything else throws DTSValidationException, which
		// propagates to handlePopup.
		if (treeNodeObject instanceof ConceptAttribute)
			currAssoc = (QualifiedAssociation) (((ConceptAttribute) treeNodeObject).getAttributeState());
		else {
			if (treeNodeObject instanceof QualifiedAssociation) {
				currAssoc = (QualifiedAssociation) treeNodeObject;
			} else {
				if (treeNodeObject instanceof ConceptAssociation) {
					currAssoc = (ConceptAssociation) treeNodeObject;
				} else
					if (treeNodeObject instanceof TermAssociation) {
						currAssoc = (TermAssociation) treeNodeObject;
						assocEditor.setIsConcept(false);
					} else {
						Categories.ui().warn("Unexpected Type for association modification : " + treeNodeObject);
						throw new DTSValidationException("Unexpected Type for association modification.");
					}
			}
		}
		if (currAssoc != null) {
			//Concept Associations
			if (currAssoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS) {
				assocEditor.setIsConcept(true);
				assocEditor.setFromItemCbo(DtsDnd.dtsConceptToDTSEditable((DTSConcept) currAssoc.getFromItem()), isRel);
				assocEditor.setToItemCbo(DtsDnd.dtsConceptToDTSEditable((DTSConcept) currAssoc.getToItem()), !isRel);
				//Term Associations
			} else
				if (currAssoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS) {
					assocEditor.setIsConcept(false);
					assocEditor.setFromItemCbo(DtsDnd.termToDTSEditable((Term) currAssoc.getFromItem()), isRel);
					assocEditor.setToItemCbo(DtsDnd.termToDTSEditable((Term) currAssoc.getToItem()), !isRel);
				}
			// The association is given to the editor only after both combos are filled.
			assocEditor.setAssociation(currAssoc);
		}
		setBeingEdited(true);
		assocEditor.addApelPanelListener(this);
		// The panel title follows the same isRel flag that oriented the two combos.
		String title = (isRel) ? "Modify Inverse Association" : "Modify Association";
		BeanContext.getInstance().showPanel(assocEditor, title, 500, 350);
	}

	/** Delete the current association */
	protected void handleDeleteAssoc(Object treeNodeObject) {
		QualifiedAssociation currAssoc = null;

		// The association is resolved from a ConceptAttribute's state, or from the node object if
		// it is a concept or term association. It is then deleted through the concept or term
		// writer, chosen by ItemsConnected, with no confirmation dialog.
		if (treeNodeObject instanceof ConceptAttribute)
			currAssoc = (ConceptAssociation) (((ConceptAttribute) treeNodeObject).getAttributeState());
		else {
			if (treeNodeObject instanceof ConceptAssociation) {
				currAssoc = (ConceptAssociation) treeNodeObject;
			} else
				if (treeNodeObject instanceof TermAssociation) {
					currAssoc = (TermAssociation) treeNodeObject;
				}
		}
		if (currAssoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS)
			WriteManager.getInstance().deleteConceptAssocFromKB(currAssoc);
		else
			if (currAssoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS)
				WriteManager.getInstance().deleteTermAssocFromKB(currAssoc);
	}

	/** Pop up the association config UI.  Allow user to choose the inverse relationship type
	 */
	protected void handleAddInvAssoc(Object treeNodeObject) throws DTSValidationException {
		assertCurrentLocalNamespace();
		try {
			AssociationEditor assocEditor = new AssociationEditor(true);
			DtsEditable aRef = getModel();
			if (treeNodeObject instanceof TermAssociation)
				assocEditor.setIsConcept(false);

			if (assocEditor.configure()==false)
				return;
			// A Term or TermWithNamespace model forces term mode after configure runs, whatever
			// node opened the menu.
			if ((aRef instanceof Term) || (aRef instanceof TermWithNamespace)) {
				Categories.ui().info("***  Adding InverseAssoc to Term.");
				assocEditor.setIsConcept(false);
			}
			// The model fills the to side, which makes the new association point at the displayed
			// element. A false result ends the add without a panel.
			if (assocEditor.setToItemCbo(getModel(), false)==false)
				return;
			setBeingEdited(true);
			assocEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(assocEditor, "Add Inverse Association", 500, 350);
		} catch (Exception e) {
			Categories.uiController().error("Exception getting Association Editor", e);
			ApelApp.showErrorMsg("Error getting Association Editor Panel. See log for details.", fAppFrame);
		}
	}

	/** Delete the current association */
	protected void handleDeleteInvAssoc(Object treeNodeObject) {
		// Inverse deletion shares the normal delete path, because the association object already
		// records both ends. handlePopup calls handleDeleteAssoc directly for both labels.
		handleDeleteAssoc(treeNodeObject);
	}

	/** Return the current model object that is represented by this tree */
	public DtsEditable getModel() {
		return fModel;
	}

	/**
	 * Sets the model objects that is represented by this tree and removes the
	 * currently displayed concept from the tree.
	 */
	public void setModel(DtsEditable anObj) {
		// null is rejected before anything changes. The displayed concept is removed from the tree
		// at once; new nodes appear only after the roots are built again.
		if (anObj == null)
			throw new IllegalArgumentException("Cannot use a null object as the model.");
		fModel = anObj;
		fEditorTree.removeConceptFromTree();
	}

	/** Builds the DetailsTree given its current state and model. Returns the root nodes. */
	public ApelTreeNode[] getRoots() {
		// Each build creates a fresh builder with the current view state. The builder is stored so
		// that later setDetailsTreeState calls reach it.
		TreeBuilder tb = new TreeBuilder(this, getDetailsTreeState());
		setTreeBuilder(tb);
		return tb.buildTree(getModel());
	}

	/** Not used by DetailsTreeMgr */
	public ApelTreeNode[] getRoots(String name) {
		// This method always throws.
		throw new RuntimeException("This method is not needed and should be removed.");
	}

	/** Returns the toolTipText for the ApelTreeNode. */
	public String getToolTipText(ApelTreeNode node) {
		// Prefixing an empty string turns the node's toString result into the tooltip text.
		return "" + node.toString();
	}

	/** Returns the top most parent node in the tree. */
	public ApelTreeNode getTreeRoot() {
		// Without a model there is no root. Otherwise each call creates a new root node and
		// replaces the cached fTreeRoot.
		DtsEditable aModel = getModel();
		if (aModel == null)
			return null;
		ApelTreeNode root = null;
		root = new ApelTreeNode(aModel, this);
		root.setAllowsChildren(true);
		// A Term model gets icon index 20 and the term colour. Every other model gets index 15 and
		// the subconcept colour.
		if (aModel instanceof Term) {
			root.setImageIndex(20);
			root.setForegroundColor(ColorContents.TERM_COLOR);
		} else {
			root.setImageIndex(15);
			root.setForegroundColor(ColorContents.SUBCONCEPT_COLOR);
		}
		root.setLabel(aModel.getName());

		fTreeRoot = root;
		return root;
	}

	/**
	 * Return the current TreeRoot without creating it
	 * if it is not already created.
	 *
	 */
	ApelTreeNode getTreeRootNoCreate() {
		return fTreeRoot;
	}

	/** Returns the index of the given image.  If not found, an Exception is thrown */
	public int getIndexofImage(ImageIcon anImage) throws Exception {
		// A linear search compares with equals and returns the first matching index.
		for (int i = 0; i < fNodeImages.length; i++) {
			if (anImage.equals(fNodeImages[i]))
				return i;
		}
		// This is a checked Exception, so callers must handle a missing icon.
		throw new Exception("Image " + anImage + " not found...Using defaults");
	}

	/** Returns the given node's image. */
	public ImageIcon getNodeImage(int index) {
		// An index outside the array, negative or too large, yields null instead of throwing.
		if (index >= 0 && index < fNodeImages.length)
			return fNodeImages[index];
		return null;
	}

	/** Returns the nodeImages for the ApelTreeNode. */
	public ImageIcon[] getNodeImages() {
		return fNodeImages;
	}

	/** Returns children of the given parentNode. */
	public ApelTreeNode[] getChildren(ApelTreeNode aNode) {
		// Children are read from the node itself; this manager builds none here.
		return aNode.getChildren();
	}

	/** Not used by DetailsTreeMgr */
	public String getLabel(ApelTreeNode aNode) {
		// This method always throws.
		throw new RuntimeException("todo: this method is unnecessary and should be removed.");
	}

	// ---  The following is the implementation of ApelPanelListener methods  ---

	/**
	 * One of the various Editor panels called by one of the popup methods
	 * has finished.  Clears the editing flag.
	 */

	public void panelComplete() {
		// Any editor panel registered by the handlers ends its edit session here. There is one
		// shared flag, so whichever panel completes clears it.
		setBeingEdited(false);
	}

	//----- Shared Panel Functions

	private void handleDtsException(String genKey, DTSException e1) {
		String genMsg;
		ApelApp fApp = BeanContext.getInstance().getApelApp();
		// A null ping together with a connection type of 1 is treated as a lost connection. That
		// case shows an error and adds a suffix to the logged message; every other case shows a
		// warning built from genKey. In both cases e1 is logged to the data category.
		ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
		//check if the error was from the connection
		if ((fApp.getServerConn().ping() == null) && (fApelConfig.getConnectionType() == 1)) {
			//if it was, then show the connection-lost message
			genMsg = genKey + " Server Connection lost.";
			ApelApp.showErrorMsg(
				"Server Connection lost. \nPlease check if the DTS Server is still running.",
				BeanContext.getInstance().getMainAppFrame());
		} else {
			//an error
			genMsg = genKey;
			ApelApp.showWarningMsg(genKey + "\nPlease see the log file for error message.", BeanContext.getInstance().getMainAppFrame());
		}
		Categories.data().error(genMsg, e1);
	}

	protected Namespace assertCurrentLocalNamespace() throws DTSValidationException {
		// The local namespace comes from the application context. The add and modify handlers for
		// synonyms, properties and associations call this check first, and a null namespace stops
		// them with DTSValidationException.
		Namespace ns = BeanContext.getInstance().getAppContext().getLocalNamespace();
		if (ns == null)
			throw new DTSValidationException("Current Local Namespace must be set to perform this operation.");
		return ns;
	}

}
