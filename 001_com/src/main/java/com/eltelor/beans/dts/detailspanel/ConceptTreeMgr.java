/*
 * Manages the tree of attributes shown for one concept in a details panel, and turns clicks and
 * popup choices on its nodes into edits. setRoot picks a display mode from the concept's type, and
 * getRoots hands the concept and that mode to a ConceptTreeBuilder, which produces the nodes. A
 * double-click (treeEventReceived) or a popup listing (getPopupItems) records the clicked node and
 * its attribute type in the inherited editNode and editType fields. The handle* methods then read
 * those fields, so handlePopup expects getPopupItems to have run for the same node. Each edit
 * either opens an editor panel marked as being edited, or writes at once. In batch mode changes
 * are recorded on the tree nodes; otherwise they go straight to the knowledge base through
 * WriteManager or the Ontylog query.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.DefiningConceptEditor;
import com.eltelor.beans.dts.editors.DefiningRoleEditor;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.editors.SynonymEditor;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.panels.UpdateKindPanel;
import com.eltelor.beans.dts.panels.UpdateStatusPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogClassQuery;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.OntylogExtConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.modules.version.VersionSelectPanel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that extends the AbstractDetailTreeMgr class to provide tree node management functionality
 * for a tree view of concept attributes.
 *
 */
public class ConceptTreeMgr extends AbstractDetailTreeMgr {

    /**
     * Used only for the two debug messages in handleModifyProperty; failures elsewhere go to
     * Categories loggers or handleException.
     */
    private static final Logger logger = LoggerFactory.getLogger(ConceptTreeMgr.class);

    // messages
    private static final String CONCEPT =
            resourceBundle.getString("Common.Concept");
    /**
     * Each localized string is looked up once, when the class is initialised, from the inherited
     * resourceBundle, so every instance shares the same text.
     */
    private static final String DEFINING_CONCEPT =
            resourceBundle.getString("Common.DefiningConcept");
    private static final String INVERSE_DEFINING_CONCEPT =
            resourceBundle.getString("Common.InverseDefiningConcept");
    private static final String DEFINING_ROLE =
            resourceBundle.getString("Common.DefiningRole");
    private static final String DEFINED_ERROR =
            resourceBundle.getString("Detail.Error.Defined");
    private static final String PRIMITIVE_ERROR =
            resourceBundle.getString("Detail.Error.Primitive");
    private static final String SYNONYM_LOAD_ERROR =
            resourceBundle.getString("Synonym.Error.Load");
    private static final String PROPERTY_LOAD_ERROR =
            resourceBundle.getString("Property.Error.Load");
    private static final String ASSOCIATION_LOAD_ERROR =
            resourceBundle.getString("Association.Error.Load");
    private static final String ROLE_LOAD_ERROR =
            resourceBundle.getString("Detail.Error.RoleLoad");
    private static final String NO_ROLE_ERROR =
            resourceBundle.getString("Detail.Error.NoRoleTypes");
    private static final String NO_KIND_ERROR =
            resourceBundle.getString("Detail.Error.NoKind");
    private static final String NO_DEF_KIND_ERROR =
            resourceBundle.getString("DefCon.Error.NoKind");
    private static final String TYPE_ERROR =
            resourceBundle.getString("Detail.Error.BadType");
    private static final String EDIT_ERROR =
            resourceBundle.getString("Detail.Error.Editor");
    private static final String NO_SYNONYM_TYPES_ERROR =
            resourceBundle.getString("Synonym.Error.NoTypes");
    private static final String NO_ASSOC_TYPES_ERROR =
            resourceBundle.getString("Association.Error.NoTypes");
    private static final String NO_PROP_TYPES_ERROR =
            resourceBundle.getString("Property.Error.NoTypes");
    private static final String LAST_DEFCON_ROLE_ERROR =
            resourceBundle.getString("Detail.Error.LastDefConRole");
    /**
     * Shown when deleting the only defining concept while inverse defining concepts still exist;
     * the defining-role case is checked first and wins when both apply.
     */
    private static final String LAST_DEFCON_DEFCON_ERROR =
            resourceBundle.getString("Detail.Error.LastDefConInvDefCon");
    /**
     * Formatted with CONCEPT as its single argument when a copy is refused because the parent
     * panel holds unsaved changes.
     */
    private static final String NO_COPY_ERROR =
            resourceBundle.getString("CopyConcept.Error.NoCopy");
    /**
     * Besides being display text, this value is compared with the PRIMITIVE_DEFINED node's value
     * to decide which toggle to offer, and in batch mode it is written back to that node by
     * updateAttribute.
     */
    private static final String PRIMITIVE =
            resourceBundle.getString("Common.Primitive");
    private static final String DEFINED =
            resourceBundle.getString("Common.Defined");
    /**
     * A MessageFormat pattern: argument 0 is the attribute label (DEFINING_CONCEPT or
     * DEFINING_ROLE) and argument 1 is the name of the item to delete.
     */
    private static final String CONFIRM_DELETE =
            resourceBundle.getString("Common.Message.Delete");
    private static final String CONFIRM_UNGROUP =
            resourceBundle.getString("Detail.Message.UngroupRoles");

    // popups
    private static final String CONFIG_VIEW =
            resourceBundle.getString("Detail.Popup.Configure");
    /**
     * Popup labels double as action keys: getPopupItems returns them and handlePopup matches the
     * chosen text with equals in a fixed order. If two labels translated to the same text, only
     * the first matching branch in handlePopup would ever run.
     */
    private static final String UPDATE_STATUS =
            resourceBundle.getString("Detail.Popup.UpdateStatus");
    private static final String COPY =
            resourceBundle.getString("Detail.Popup.Copy");
    private static final String RENAME =
            resourceBundle.getString("Detail.Popup.Rename");
    private static final String UPDATE_KIND =
            resourceBundle.getString("Detail.Popup.Kind");
    private static final String CHANGE_TO_DEFINED =
            resourceBundle.getString("Detail.Popup.Defined");
    private static final String CHANGE_TO_PRIMITIVE =
            resourceBundle.getString("Detail.Popup.Primitive");
    private static final String ADD_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.AddDefCon");
    private static final String MODIFY_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.ModifyDefCon");
    private static final String DELETE_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.DeleteDefCon");
    private static final String ADD_INV_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.AddInvDefCon");
    private static final String MODIFY_INV_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.ModifyInvDefCon");
    private static final String DELETE_INV_DEF_CONCEPT =
            resourceBundle.getString("Detail.Popup.DeleteInvDefCon");
    private static final String ADD_DEF_ROLE =
            resourceBundle.getString("Detail.Popup.AddDefRole");
    private static final String MODIFY_DEF_ROLE =
            resourceBundle.getString("Detail.Popup.ModifyDefRole");
    private static final String DELETE_DEF_ROLE =
            resourceBundle.getString("Detail.Popup.DeleteDefRole");
    /**
     * Offered only in the multi-selection popup, and only when isValidRoleSelectPopups accepts the
     * whole selection.
     */
    private static final String GROUP_ROLES =
            resourceBundle.getString("Detail.Popup.Group");
    private static final String UNGROUP_ROLES =
            resourceBundle.getString("Detail.Popup.Ungroup");
    private static final String ADD_SYNONYM =
            resourceBundle.getString("Detail.Popup.AddSynonym");
    private static final String MODIFY_SYNONYM =
            resourceBundle.getString("Detail.Popup.ModifySynonym");
    private static final String DELETE_SYNONYM =
            resourceBundle.getString("Detail.Popup.DeleteSynonym");
    private static final String ADD_PROPERTY =
            resourceBundle.getString("Detail.Popup.AddProperty");
    private static final String MODIFY_PROPERTY =
            resourceBundle.getString("Detail.Popup.ModifyProperty");
    private static final String DELETE_PROPERTY =
            resourceBundle.getString("Detail.Popup.DeleteProperty");
    private static final String ADD_ASSOC =
            resourceBundle.getString("Detail.Popup.AddAssociation");
    private static final String MODIFY_ASSOC =
            resourceBundle.getString("Detail.Popup.ModifyAssociation");
    private static final String DELETE_ASSOC =
            resourceBundle.getString("Detail.Popup.DeleteAssociation");
    private static final String ADD_INV_ASSOC =
            resourceBundle.getString("Detail.Popup.AddInvAssociation");
    private static final String MODIFY_INV_ASSOC =
            resourceBundle.getString("Detail.Popup.ModifyInvAssociation");
    private static final String DELETE_INV_ASSOC =
            resourceBundle.getString("Detail.Popup.DeleteInvAssociation");

    // Titles
    private static final String COPY_TITLE =
            resourceBundle.getString("CopyConcept.Title.Concept");
    /**
     * Titles are passed to BeanContext.showPanel or to confirmation dialogs; COPY_TITLE is a
     * pattern formatted with the concept name.
     */
    private static final String DELETE_DEF_CON_TITLE =
            resourceBundle.getString("Detail.Title.DeleteDefCon");
    private static final String DELETE_DEF_ROLE_TITLE =
            resourceBundle.getString("Detail.Title.DeleteDefRole");
    private static final String UNGROUP_ROLE_TITLE =
            resourceBundle.getString("Detail.Title.UngroupRoles");
    private static final String RENAME_TITLE =
            resourceBundle.getString("Detail.Title.RenameConcept");
    private static final String UPDATE_KIND_TITLE =
            resourceBundle.getString("Detail.Title.UpdateKind");
    private static final String UPDATE_STATUS_TITLE =
            resourceBundle.getString("Detail.Title.UpdateStatus");
    private static final String ADD_DEF_CON_TITLE =
            resourceBundle.getString("Detail.Title.AddDefCon");
    private static final String MODIFY_DEF_CON_TITLE =
            resourceBundle.getString("Detail.Title.ModifyDefCon");
    private static final String ADD_DEF_ROLE_TITLE =
            resourceBundle.getString("Detail.Title.AddDefRole");
    private static final String MODIFY_DEF_ROLE_TITLE =
            resourceBundle.getString("Detail.Title.ModifyDefRole");
    private static final String ADD_SYNONYM_TITLE =
            resourceBundle.getString("Detail.Title.AddSynonym");
    private static final String MODIFY_SYNONYM_TITLE =
            resourceBundle.getString("Detail.Title.ModifySynonym");
    private static final String ADD_PROPERTY_TITLE =
            resourceBundle.getString("Detail.Title.AddProperty");
    private static final String MODIFY_PROPERTY_TITLE =
            resourceBundle.getString("Detail.Title.ModifyProperty");
    private static final String ADD_ASSOCIATION_TITLE =
            resourceBundle.getString("Detail.Title.AddAssociation");
    private static final String MODIFY_ASSOCIATION_TITLE =
            resourceBundle.getString("Detail.Title.ModifyAssociation");
    private static final String ADD_INV_ASSOCIATION_TITLE =
            resourceBundle.getString("Detail.Title.AddInvAssociation");
    private static final String MODIFY_INV_ASSOCIATION_TITLE =
            resourceBundle.getString("Detail.Title.ModifyInvAssociation");
    private static final String NO_ROLE_TYPES_TITLE =
            resourceBundle.getString("Detail.Title.NoRoleTypes");
    private static final String KIND_ERROR_TITLE =
            resourceBundle.getString("Detail.Title.KindError");
    private static final String DEF_CON_ERROR_TITLE =
            resourceBundle.getString("Detail.Title.DefConError");

    /**
     * Current display mode of the concept tree.
     */
    private DetailsTreeState treeState;

    /**
     * Reference to the panel used to select alternate history versions.
     */
    private VersionSelectPanel versionPanel;

    /**
     * Constructor
     * @param parentPanel - Reference to the panel that displays the tree.
     * @param displayOnly - Display-only indicator passed to the base manager and the tree builder.
     * @param versionPanel - Reference to the panel that switches between history versions.
     */
    public ConceptTreeMgr(AbstractDetailsPanel parentPanel, boolean displayOnly,
            VersionSelectPanel versionPanel) {

        // The base manager keeps the parent panel and the display-only flag that isDisplayOnly
        // later reports to both event handlers.
        super(parentPanel, displayOnly);
        // Consulted on every double-click and popup; no edit or add item is offered unless it
        // reports the current history version.
        this.versionPanel = versionPanel;
        // The inherited treeBuilder field must hold a ConceptTreeBuilder, because getRoots and
        // getTreeRoot cast it back to that type.
        treeBuilder = new ConceptTreeBuilder(this, displayOnly);
     }

    /**
     * Returns the root concept for this manager.
     * @return Selected concept
     */
    public DTSConcept getRoot() {
        // The cast assumes the base class holds only concepts, which is what setRoot and newObject
        // in this class store.
        return (DTSConcept) super.getRoot();
    }

    /**
     * Sets the root concept for this manager.
     * @param concept - Selected concept
     */
    public void setRoot(DTSConcept concept) {
        // The mode is settled before the root is handed to the base class. Take an Ontylog concept
        // while the parent panel shows DEFINED_VIEW: treeState is left as it was. With any other
        // panel mode it becomes INFERRED_VIEW. A null or non-Ontylog concept gets THESAURUS_VIEW.
        if (concept != null && ConceptDetailsPanel.isOntylogConcept(concept)) {
            // The parent panel must be a ConceptDetailsPanel here, or the cast throws
            // ClassCastException.
            if (!(((ConceptDetailsPanel) parentPanel).getDetailsTreeState().equals(DetailsTreeState.DEFINED_VIEW))) {
                  setTreeState(DetailsTreeState.INFERRED_VIEW);
            }
        }
        else {
            // A null concept also lands here, so clearing the root resets the mode to the
            // thesaurus view.
            setTreeState(DetailsTreeState.THESAURUS_VIEW);
        }
        super.setRoot(concept);
    }

    /**
     * Sets the current tree state.
     * @param state - Current display mode for the details tree
     */
    public void setTreeState(DetailsTreeState state) {
        // treeState stays null until this or setRoot runs. getPopupItems and
        // isValidRoleSelectPopups call equals on it, so it must be set before any popup is
        // requested.
        this.treeState = state;
    }

    /**
     * Sets the selected concept as the object being edited.
     * @param obj - Concept that is being viewed.
     * @param isCopy - true, if a copy of the concept is being viewed; false, if actual concept
     * @return true, if the new object was generated successfully; false, if there was an error.
     */
    public boolean newObject(Object obj, boolean isCopy) {
        // Plain copies and views use no root-copy flag and no kind; both are filled with false and
        // null.
        return this.newObject(obj, isCopy, false, null);
    }

    /**
     * Sets the selected concept as the object being edited.
     * @param obj - Concept that is being viewed.
     * @param isCopy - true, if a copy of the concept is being viewed; false, if actual concept
     * @param isRoot - true, if copy of concept with new code and name; false, if no root present
     * @return true, if the new object was generated successfully; false, if there was an error.
     */
    public boolean newObject(Object obj, boolean isCopy, boolean isRoot, Kind rootKind) {
        // The object must be a DTSConcept, or this cast throws ClassCastException before the base
        // class sees it.
        DTSConcept con = (DTSConcept) obj;

        // Placeholder code for the new concept
        con.setCode(" ");

        // The concept passed in is changed in place (its code is replaced) before the base class
        // receives it.
        return super.newObject(con, isCopy, isRoot, rootKind);
    }

    /**
     * Generates a series of concept attribute nodes that will serve as the roots of the
     * concept tree.
     * @return Array of tree root nodes, based on the current display mode
     */
    public ApelTreeNode[] getRoots() {

        // With no concept loaded there is nothing to build, and callers receive null rather than
        // an empty array.
        DTSConcept root = getRoot();
        if (root == null) {
            return null;
        }
        else {
            // The node set depends on treeState, so the same concept gives different roots in the
            // defined, inferred and thesaurus views.
            return ((ConceptTreeBuilder) this.treeBuilder).buildTree(root, treeState);
        }
     }

    /**
     * Generates a single concept attribute node that will serve as the root of the
     * concept tree.
     * @return Tree root node, based on the current display mode
     */
    public ApelTreeNode getTreeRoot() {
        // Unlike getRoots, this builds one node and does not depend on the display mode.
        DTSConcept root = getRoot();
        if (root == null) {
            return null;
        }
        else {
            return ((ConceptTreeBuilder) this.treeBuilder).buildRoot(root);
        }
    }

/* Show editor dialog for object under current tree node when double click occurs
   (will be different depending upon the type of data held in the currently selected node) */

     /**
      * Displays the appropriate editor panel for the selected attribute.
      * @param te - Object containing the tree event information.
      */
    public void treeEventReceived(ApelTreeEvent te) {
        // Single clicks and other click counts are ignored; only a double-click opens an editor.
        if (te.getMouseEvent().getClickCount() != 2) {
            return;
        }
        // While an editor panel from this manager is open, further double-clicks do nothing, so
        // two editors cannot work on the same tree at once.
        if (this.isBeingEdited(false)) {
            return;
        }

        ApelTreeNode node = (ApelTreeNode) te.getSource();
        // Stored for the handlers, which read the clicked node's value and later mark or delete it
        // in batch mode.
        this.editNode = node;
        NodeAction action = getNodeAction(node);

        // Nodes already marked deleted in this session cannot be reopened for editing; the popup
        // offers Restore for them instead.
        if (action == NodeAction.DELETED) {
            return;
        }

        // Every node in this tree must carry a ConceptAttribute as its user object; the value and
        // its attribute type drive the switch below.
        Object obj = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
        this.editType = ((ConceptAttribute) node.getUserObject()).getAttributeType();
        boolean isDisplayOnly = this.isDisplayOnly();
        // This write permission covers the root concept's namespace and gates the structural
        // attributes: status, kind, primitive flag, defining concepts and defining roles.
        boolean isWritable = NamespaceManager.isWritePermissibleNamespace(getRoot().getNamespaceId());
        // Nothing opens in display-only mode or while an older history version is shown.
        if (!isDisplayOnly && versionPanel.isCurrentVersion()) {
            try {
                // Synonyms, properties and associations check the namespace of their own type
                // instead of the root's. They can therefore be edited on a concept whose namespace
                // is not writable, as long as the type's namespace is.
                switch (editType) {
                    case CONCEPT_STATUS:
                        if (isWritable) {
                            handleUpdateStatus();
                        }
                        break;
                    case KIND:
                        // Kind can change only for a namespace root concept that no other concept
                        // uses as a defining concept and that has no defining roles.
                        // isNamespaceRoot queries the server on each call.
                        if (isWritable && this.isNamespaceRoot() && !this.isDefiningConcept() && !this.hasDefiningRoles()) {
                            handleModifyKind();
                        }
                        break;
                    case PRIMITIVE_DEFINED:
                        if (isWritable) {
                            // The node value is the display string. Equal to PRIMITIVE means the
                            // concept is primitive, so the double-click switches it to defined;
                            // any other value switches it to primitive.
                            if (((String) obj).equals(PRIMITIVE)) {
                                handleChangeToDefined();
                            }
                            else {
                                handleChangeToPrimitive();
                            }
                        }
                        break;
                    case DEFINING_CONCEPTS:
                        if (isWritable) {
                            // A double-click always edits in the forward direction; the inverse
                            // flag is false.
                            handleAddModifyDefiningConcept((OntylogConcept) obj, false);
                        }
                        break;
                    case DEFINING_ROLES:
                        if (isWritable) {
                            // A null role (an empty placeholder node) opens the editor in add mode
                            // rather than modify mode.
                            handleAddModifyDefiningRole((DTSRole) obj);
                        }
                        break;
                    case SYNONYMS:
                        // A null value, as on an empty category node, opens nothing for synonyms,
                        // properties or associations.
                        Synonym syn = (Synonym) obj;
                        if (syn != null && NamespaceManager.isWritePermissibleNamespace(syn.getAssociationType().getNamespaceId())) {
                            handleModifySynonym(obj);
                        }
                        break;
                    case CONCEPT_PROPERTIES:
                        DTSProperty prop = (DTSProperty) obj;
                        // Property writability is judged by the property type's content id,
                        // whereas synonyms and associations use the namespace id of their
                        // association type.
                        if (prop != null && NamespaceManager.isWritePermissibleNamespace(prop.getPropertyType().getContentId())) {
                            handleModifyProperty(obj);
                        }
                        break;
                    case CONCEPT_ASSOCIATIONS:
                        Association assn = (Association) obj;
                        if (assn != null && NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())) {
                            handleModifyAssoc(obj, false);
                        }
                        break;
                    case INVERSE_CONCEPT_ASSOCIATIONS:
                        assn = (Association) obj;
                        if (assn != null && NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())) {
                            handleModifyAssoc(obj, true);
                        }
                        break;
                }
            }
            catch (Exception e) {
                // Any exception from a handler, including validation failures from
                // assertCurrentLocalNamespace, ends here as a single EDIT_ERROR message.
                handleException(EDIT_ERROR, e);
            }
        }
    }

    /**
     * Determines the appropriate list of right-click popup items for the selected
     * tree node.
     * @param node - Selected node in the view tree
     * @param selNodes - Array of selected nodes (if more than one has been selected)
     * @return Array of popup items in the appropriate order for the selection
     */
    public String[] getPopupItems(ApelTreeNode node, ApelTreeNode[] selNodes) {
        // Returning null while an editor is open gives the same result as an empty list: no menu.
        if (this.isBeingEdited(false)) {
            return null;
        }

        // A null node means a click outside any node. Print is offered only when a concept is
        // loaded to print.
        if (node == null) {
            if (getRoot() == null) {
                return new String[] { CONFIG_VIEW };
            }
            else {
                return new String[] { CONFIG_VIEW, PRINT };
            }
        }

        // Multi-selection takes its own path and returns before editNode is updated or Restore is
        // considered.
        if (selNodes != null && selNodes.length > 1) {
            String[] ret = getMultipleSelectPopups(node, selNodes);
            return ret;
        }

        // These fields are set here so that the handler chosen in handlePopup works on the same
        // node and attribute type.
        this.editNode = node;
        NodeAction action = getNodeAction(node);
        Object obj = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
        this.editType = ((ConceptAttribute) node.getUserObject()).getAttributeType();
        boolean isDisplayOnly = this.isDisplayOnly();

        // If the display versions are not the current history version, then no edits are allowed
        boolean isExtendable = !isDisplayOnly && versionPanel.isCurrentVersion();
        // isExtendable allows adding synonyms, properties and associations. isWritable also
        // requires the root's namespace to be writable and governs the structural attributes.
        boolean isWritable = isExtendable &&
                NamespaceManager.isWritePermissibleNamespace(getRoot().getNamespaceId());
        // Defining-concept and defining-role adds on the name node, and ungrouping, appear only in
        // the defined view.
        boolean isDefinedView = treeState.equals(DetailsTreeState.DEFINED_VIEW);

        List<String> items = new ArrayList<String>();
        try {
            switch (editType) {
                case CONCEPT_STATUS:
                    if (isWritable) {
                        addToList(items, UPDATE_STATUS);
                    }
                    break;
                case KIND:
                    if (isWritable && this.isNamespaceRoot() && !this.isDefiningConcept() && !this.hasDefiningRoles()) {
                        addToList(items, UPDATE_KIND);
                    }
                    break;
                case PRIMITIVE_DEFINED:
                    if (isWritable) {
                        if (((String) obj).equals(PRIMITIVE)) {
                            addToList(items, CHANGE_TO_DEFINED);
                        }
                        else {
                            addToList(items, CHANGE_TO_PRIMITIVE);
                        }
                    }
                    break;
                case DEFINING_CONCEPTS:
                    // Add is always offered. Modify is offered unless the node is deleted. Delete
                    // is offered only for nodes that are unchanged or modified. For a node added
                    // in this session the menu is Add and Modify, and Restore is appended later.
                    if (isWritable) {
                        addToList(items, ADD_DEF_CONCEPT);
                        if (obj != null) {
                            if (action != NodeAction.DELETED) {
                                addToList(items, MODIFY_DEF_CONCEPT);
                            }
                            if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                addToList(items, DELETE_DEF_CONCEPT);
                            }
                        }
                    }
                    break;
                case DEFINING_ROLES:
                    if (isWritable) {
                        // Roles nested inside a role group get no Add item; new roles are added
                        // from an ungrouped position.
                        ApelTreeNode parent = (ApelTreeNode) node.getParent();
                        if (((ConceptAttribute) parent.getUserObject()).getAttributeType() != DTSAttributeType.ROLE_GROUP) {
                            addToList(items, ADD_DEF_ROLE);
                        }
                        if (obj != null) {
                            if (action != NodeAction.DELETED) {
                                addToList(items, MODIFY_DEF_ROLE);
                            }
                            if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                addToList(items, DELETE_DEF_ROLE);
                            }
                        }
                    }
                    break;
                case SYNONYMS:
                    if (isExtendable) {
                        addToList(items, ADD_SYNONYM);
                        if (obj != null) {
                            Synonym syn = (Synonym) obj;
                            // Modify and delete depend on the synonym's own type namespace, while
                            // Add needs only isExtendable.
                            if (NamespaceManager.isWritePermissibleNamespace(syn.getAssociationType().getNamespaceId())) {
                                if (action != NodeAction.DELETED) {
                                    addToList(items, MODIFY_SYNONYM);
                                }
                                if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                    addToList(items, DELETE_SYNONYM);
                                }
                            }
                        }
                    }
                    break;
                case CONCEPT_PROPERTIES:
                    // The URL check runs before the edit-rights test, so Open Target appears even
                    // in display-only mode or on older versions.
                    boolean isTarget = isURLProp((DTSProperty) obj);
                    if (isExtendable) {
                        addToList(items, ADD_PROPERTY);
                        if (obj != null) {
                            DTSProperty prop = (DTSProperty) obj;
                            if (NamespaceManager.isWritePermissibleNamespace(prop.getPropertyType().getContentId())) {
                                if (action != NodeAction.DELETED) {
                                    addToList(items, MODIFY_PROPERTY);
                                }
                                if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                    addToList(items, DELETE_PROPERTY);
                                }
                            }
                        }
                    }
                    if (isTarget) {
                        // A separator is placed only when edit items precede it, so the menu never
                        // starts with one.
                        if (items.size() > 0) {
                            addToList(items, "SEPARATOR");
                        }
                        addToList(items, OPEN_TARGET);
                    }
                    break;
                case CONCEPT_ASSOCIATIONS:
                    if (isExtendable) {
                        addToList(items, ADD_ASSOC);
                        if (obj != null) {
                            Association assn = (Association) obj;
                            if (NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())) {
                                if (action != NodeAction.DELETED) {
                                    addToList(items, MODIFY_ASSOC);
                                }
                                if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                    addToList(items, DELETE_ASSOC);
                                }
                            }
                        }
                    }
                    break;
                case INVERSE_CONCEPT_ASSOCIATIONS:
                    if (isExtendable) {
                        addToList(items, ADD_INV_ASSOC);
                        if (obj != null) {
                            Association assn = (Association) obj;
                            if (NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())) {
                                if (action != NodeAction.DELETED) {
                                    addToList(items, MODIFY_INV_ASSOC);
                                }
                                if (action != NodeAction.ADDED && action != NodeAction.DELETED) {
                                    addToList(items, DELETE_INV_ASSOC);
                                }
                            }
                        }
                 }
                    break;
                case CONCEPT_NAME:
                    // Configure and Print are always on the name node. Copy, Rename and the
                    // defining items need a writable root namespace. When only isExtendable holds,
                    // just the four add items remain.
                    addToList(items, CONFIG_VIEW, PRINT);
                    if (isWritable) {
                        addToList(items, COPY, RENAME, "SEPARATOR");
                        if (isDefinedView) {
                            // A namespace root cannot be given a defining concept, so that add
                            // item is left out for it; defining roles can still be added.
                            if (!this.isNamespaceRoot()) {
                                addToList(items, ADD_DEF_CONCEPT);
                            }
                            addToList(items, ADD_DEF_ROLE);
                        }
                        addToList(items, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC, ADD_INV_ASSOC);
                    }
                    else if (isExtendable) {
                        addToList(items, ADD_SYNONYM, ADD_PROPERTY, ADD_ASSOC, ADD_INV_ASSOC);
                    }
                    break;
                case ROLE_GROUP:
                    if (treeState.equals(DetailsTreeState.DEFINED_VIEW)) {
                        // Only groups that are unchanged or modified can be ungrouped; added or
                        // deleted groups are undone through Restore instead.
                        if (isWritable && (action == NodeAction.NONE || action == NodeAction.MODIFIED)) {
                            addToList(items, UNGROUP_ROLES);
                        }
                    }
                    break;
            }
        }
        catch (Exception e) {
            // After an error the items collected so far are still returned, together with Restore
            // when it applies.
            handleException(EDIT_ERROR, e);
        }

        ConceptAttribute attr = (ConceptAttribute) this.editNode.getUserObject();
        // Restore needs a value and a pending action, and a modified role group is excluded. For
        // example, a role group marked ADDED gets Restore, but one marked MODIFIED does not.
        if (attr.getNewAttributeObject() != null && action != NodeAction.NONE &&
                (attr.getAttributeType() != DTSAttributeType.ROLE_GROUP ||
                    action != NodeAction.MODIFIED)) {
            if (items.size() != 0) {
                addToList(items, "SEPARATOR");
            }
            addToList(items, RESTORE);
        }

        // An empty menu is reported as null, as in the early returns above.
        if (items.size() == 0) {
            return null;
        }

        return items.toArray(new String[0]);
    }

    /**
     * Determines the appropriate list of right-click popup items if more than one
     * tree node has be selected.
     * @param popupNode - Selected node in the view tree
     * @param selNodes - Array of selected nodes in popup
     */
    private String[] getMultipleSelectPopups(ApelTreeNode popupNode, ApelTreeNode[] selNodes) {
        // Grouping is the only action for a multi-selection; any other mix of nodes gets no menu.
        if (isValidRoleSelectPopups(popupNode, selNodes)) {
            return new String[] { GROUP_ROLES };
        }
        return null;
    }

    /**
     * The root counts as a namespace root when it equals one of the child roots returned for its
     * namespace. This takes a server query on every call, and the root must be an OntylogConcept.
     */
    private boolean isNamespaceRoot() throws Exception {
        OntylogConcept focus = (OntylogConcept) this.getRoot();
        ConceptChild[] roots = DTSAppManager.getDtsQuery().getNavQuery().getConceptChildRoots(
                ConceptAttributeSetDescriptor.NO_ATTRIBUTES, focus.getNamespaceId());
        for (ConceptChild root : roots) {
            if (root.equals(focus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one concept uses the root as a defining concept, based on the inverse
     * defining concepts already fetched on the root.
     */
    private boolean isDefiningConcept() throws Exception {
        OntylogConcept[] cons = ((OntylogConcept) this.getRoot()).getFetchedInverseDefiningConcepts();
        return (cons.length > 0);
    }

    /**
     * True when the root already carries at least one fetched defining role.
     */
    private boolean hasDefiningRoles() throws Exception {
        DTSRole[] roles = ((OntylogConcept) this.getRoot()).getFetchedDefiningRoles();
        return roles.length > 0;
    }

    /**
     * Checks to see if the current popup will allow role groups. The selected nodes
     * must include 2 or more defining roles that are currently ungrouped.
     *
     * @param popupNode - Selected node in the view tree
     * @param selNodes - Array of selected nodes in popup
     * @return Boolean indicator: true, if role groups allowed; false, if not allowed
     */
    private boolean isValidRoleSelectPopups(ApelTreeNode popupNode, ApelTreeNode[] selNodes) {
        // Grouping needs the defined view, a role under the mouse, and only ungrouped roles in the
        // selection. Because any other node returns false early, roleCnt ends equal to the
        // selection size. For example, two ungrouped roles pass, but two ungrouped roles plus a
        // synonym fail.
        boolean canGroup = true;

        if (treeState.equals(DetailsTreeState.DEFINED_VIEW)) {
            if (selNodes.length == 1) {
                return false;
            }
            if (!(((ConceptAttribute) popupNode.getUserObject()).getNewAttributeObject() instanceof DTSRole)) {
                return false;
            }
            int roleCnt = 0;
            for (int i = 0; i < selNodes.length; i++) {
                Object obj = ((ConceptAttribute) selNodes[i].getUserObject()).getNewAttributeObject();
                if (obj instanceof DTSRole) {
                    // A role already in a group, meaning its group number is not NO_GROUP, cannot
                    // join a new group, so one such role rejects the whole selection.
                    if (((DTSRole) obj).getGroupNum() != DTSRole.NO_GROUP) {
                        return false;
                    }
                    roleCnt++;
                }
                else {
                    return false;
                }
            }
            if (roleCnt < 2) {
                canGroup = false;
            }
            return canGroup;
        }
        return false;
    }

    public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes, String popupText) {
        // The multi-node handler runs first, and when it consumes GROUP_ROLES nothing below runs.
        // For any other text it returns false and the single-node chain continues.
        if (selNodes != null && handleMultipleNodePopup(node, selNodes, popupText)) {
            return;
        }

        try {
            // Configure and Print return at once because they may arrive with a null node, as
            // listed for clicks outside the tree.
            if (popupText.equals(CONFIG_VIEW)) {
                handleConfigView();
                return;
            }
            else if (popupText.equals(PRINT)) {
                handleTreePrint(CONCEPT);
                return;
            }
            else if (popupText.equals(RESTORE)) {
                // Restore does not return here. It falls through to the chain below, where no
                // branch matches its text as long as that text differs from every label there.
                handleRestore();
            }

            // From here on the node must be non-null, since its value is passed to the matched
            // handler.
            Object ob = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
            if (popupText.equals(UPDATE_STATUS)) {
                this.handleUpdateStatus();
            }
            else if (popupText.equals(RENAME)) {
                this.handleConceptRename();
            }
            else if (popupText.equals(COPY)) {
                this.handleConceptCopy();
            }
            else if (popupText.equals(UPDATE_KIND)) {
                this.handleModifyKind();
            }
            else if (popupText.equals(CHANGE_TO_DEFINED)) {
                this.handleChangeToDefined();
            }
            else if (popupText.equals(CHANGE_TO_PRIMITIVE)) {
                this.handleChangeToPrimitive();
            }
            else if (popupText.equals(ADD_DEF_CONCEPT)) {
                // A null concept puts the defining-concept editor in add mode, with the add title.
                this.handleAddModifyDefiningConcept(null, false);
            }
            else if (popupText.equals(MODIFY_DEF_CONCEPT)) {
                this.handleAddModifyDefiningConcept((OntylogConcept) ob, false);
            }
            else if (popupText.equals(DELETE_DEF_CONCEPT)) {
                this.handleRemoveDefiningConcept(ob, false);
            }
            else if (popupText.equals(DELETE_INV_DEF_CONCEPT)) {
                this.handleRemoveDefiningConcept(ob, true);
            }
            else if (popupText.equals(ADD_DEF_ROLE)) {
                this.handleAddModifyDefiningRole(null);
            }
            else if (popupText.equals(MODIFY_DEF_ROLE)) {
                this.handleAddModifyDefiningRole((DTSRole) ob);
            }
            else if (popupText.equals(DELETE_DEF_ROLE)) {
                this.handleDeleteDefiningRole(ob);
            }
            else if (popupText.equals(UNGROUP_ROLES)) {
                this.handleUngroupRoles(ob);
            }
            else if (popupText.equals(ADD_SYNONYM)) {
                this.handleAddSynonym();
            }
            else if (popupText.equals(MODIFY_SYNONYM)) {
                this.handleModifySynonym(ob);
            }
            else if (popupText.equals(DELETE_SYNONYM)) {
                this.handleDeleteSynonym(ob);
            }
            else if (popupText.equals(ADD_PROPERTY)) {
                this.handleAddProperty();
            }
            else if (popupText.equals(MODIFY_PROPERTY)) {
                this.handleModifyProperty(ob);
            }
            else if (popupText.equals(DELETE_PROPERTY)) {
                this.handleDeleteProperty(ob);
            }
            else if (popupText.equals(ADD_ASSOC)) {
                this.handleAddAssoc(ob, false);
            }
           else if (popupText.equals(ADD_INV_ASSOC)) {
                this.handleAddAssoc(ob, true);
            }
            else if (popupText.equals(MODIFY_ASSOC)) {
                this.handleModifyAssoc(ob, false);
            }
           else if (popupText.equals(MODIFY_INV_ASSOC)) {
                this.handleModifyAssoc(ob, true);
            }
           else if (popupText.equals(DELETE_ASSOC) || popupText.equals(DELETE_INV_ASSOC)) {
               // Both delete labels share one handler, which chooses the write by the association
               // type's connected items, not by direction.
               this.handleDeleteAssoc(ob);
           }
           else if (popupText.equals(OPEN_TARGET)) {
               this.handleOpenTarget(ob);
           }
        }
        catch (Exception e) {
            handleException(EDIT_ERROR, e);
        }
    }

    protected void handleRestore() {
        // Any attribute other than a role group is restored by the base class.
        if (((ConceptAttribute) editNode.getUserObject()).getAttributeType() != DTSAttributeType.ROLE_GROUP) {
            super.handleRestore();
        }
        else {
            // A group added in this session is undone by putting each member back to group number
            // NO_GROUP and updating the parent node. Any other role group is returned to the
            // unchanged state.
            NodeAction action = getNodeAction(editNode);
            if (action == NodeAction.ADDED) {
                // Each child of an added group holds a DTSRole, and resetting its group number
                // makes it ungrouped again before the parent is refreshed.
                for (ApelTreeNode node : editNode.getChildren()) {
                    DTSRole role = (DTSRole) ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
                    role.setGroupNum(DTSRole.NO_GROUP);
                }
                // The parent is refreshed with group number 0 rather than a newly issued number.
                this.updateAddedRoleGroup((ApelTreeNode) editNode.getParent(), 0);
            }
            else {
                this.updateDeletedRoleGroup(editNode, NodeAction.NONE);
            }
        }
    }

    /**
     * Removes the selected concept attribute role group in a user-defined tree node.
     */
    private void handleUngroupRoles(Object ob) {
        // Anything other than a RoleGroup is ignored without a message.
        if (ob instanceof RoleGroup) {
            RoleGroup roleGroup = (RoleGroup) ob;
            // Confirmation is asked only when some ungrouped role of the root already has the same
            // role type and value concept as a member of this group; otherwise the group is
            // dissolved without asking.
            if (this.hasMatchingUngroupedRoles(roleGroup)) {
                if (JOptionPane.showConfirmDialog(null, CONFIRM_UNGROUP, UNGROUP_ROLE_TITLE,
                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            // In batch mode the group node is only marked deleted; otherwise the knowledge base is
            // changed at once.
            if (this.isBatchMode()) {
                updateDeletedRoleGroup(editNode, NodeAction.DELETED);
            }
            else {
                WriteManager.getInstance().ungroupRoleGroupInKB((OntylogConcept) this.getRoot(), roleGroup.getGroupNum());
            }
        }
    }

    /**
     * Compares every member of the group with every fetched defining role of the root. A match
     * needs NO_GROUP, an equal role type and an equal value concept, and the first match returns
     * true.
     */
    private boolean hasMatchingUngroupedRoles(RoleGroup group) {
        DTSRole[] roles = ((OntylogConcept) this.getRoot()).getFetchedDefiningRoles();
        for (Iterator<DTSRole> iter = group.iterator(); iter.hasNext();) {
            DTSRole groupRole = iter.next();
            for (DTSRole role : roles) {
                if (role.getGroupNum() == DTSRole.NO_GROUP && role.getRoleType().equals(groupRole.getRoleType())
                        && role.getValueConcept().equals(groupRole.getValueConcept())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only for GROUP_ROLES, telling handlePopup the text was handled. Every selected
     * node is cast to DTSRole, which relies on isValidRoleSelectPopups having accepted the
     * selection.
     */
    private boolean handleMultipleNodePopup(ApelTreeNode node, ApelTreeNode[] selNodes, String text) {
        if (text.equals(GROUP_ROLES)) {
            ArrayList<DTSRole> roles = new ArrayList<DTSRole>();
            for (int i = 0; i < selNodes.length; i++) {
                roles.add((DTSRole) ((ConceptAttribute) selNodes[i].getUserObject()).getNewAttributeObject());
            }
            DTSRole[] groupedRoles = roles.toArray(new DTSRole[0]);
            if (this.isBatchMode()) {
                // In batch mode all selected roles get the same new number, and the node above the
                // popup node is refreshed with it. In non-batch mode the knowledge base creates
                // the group.
                int group = getNextGroupNumber();
                for (DTSRole role : groupedRoles) {
                    role.setGroupNum(group);
                }
                updateAddedRoleGroup((ApelTreeNode) node.getParent(), group);
            }
            else {
                WriteManager.getInstance().createRoleGroupInKB((OntylogConcept) this.getRoot(), groupedRoles);
            }
            return true;
        }
        return false;
    }

    /**
     * Static, so every ConceptTreeMgr in the JVM draws from one counter. Numbers start at 100 and
     * are not reused within a run.
     */
    private static int groupNum = 100;

    /**
     * Post-increment: the first call returns 100 and leaves 101 for the next.
     */
    int getNextGroupNumber() {
        return groupNum++;
    }

    private void handleConceptCopy() {
        // A copy is refused while the parent panel reports unsaved changes, and no panel opens.
        if (parentPanel.isDirty(true)) {
            ApelApp.showErrorMsg(MessageFormat.format(NO_COPY_ERROR, CONCEPT), ERROR_TITLE, parentPanel);
            return;
        }
        // Every editor here gets this manager only in batch mode, and null otherwise.
        CopyConceptPanel copyPanel = new CopyConceptPanel(parentPanel, this.getRoot(),
                (this.isBatchMode()) ? this : null);
        // Marking the manager as being edited blocks double-clicks and popups until the flag is
        // cleared; the listener is registered so this manager hears from the panel.
        this.setBeingEdited(true);
        copyPanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(copyPanel, MessageFormat.format(COPY_TITLE, getRoot().getName()), 0, 0);
    }

    private void handleConceptRename() {
        // The current name is read from editNode's value. RENAME is offered only on the
        // concept-name node, so that value is the name string.
        RenameConceptPanel renamePanel = new RenameConceptPanel(this.getRoot(),
            (String) ((ConceptAttribute) this.editNode.getUserObject()).getNewAttributeObject(),
            (this.isBatchMode()) ? this : null);
        this.setBeingEdited(true);
        renamePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(renamePanel, RENAME_TITLE, 0, 0);
    }

    private void handleUpdateStatus() {
        // Offered only on the CONCEPT_STATUS node, so editNode's value is expected to be an
        // ItemStatus.
        UpdateStatusPanel updatePanel = new UpdateStatusPanel(this.getRoot(),
            (ItemStatus) ((ConceptAttribute) this.editNode.getUserObject()).getNewAttributeObject(),
            (this.isBatchMode()) ? this : null);
        this.setBeingEdited(true);
        updatePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(updatePanel, UPDATE_STATUS_TITLE, 0, 0);
    }

    private void handleModifyKind() {
        // The Kind comes from editNode's value, and the root must be an OntylogConcept for this
        // panel.
        UpdateKindPanel updatePanel = new UpdateKindPanel((OntylogConcept) this.getRoot(),
            (Kind) ((ConceptAttribute) this.editNode.getUserObject()).getNewAttributeObject(),
            (this.isBatchMode()) ? this : null);
        this.setBeingEdited(true);
         updatePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(updatePanel, UPDATE_KIND_TITLE, 0, 0);
    }

    private void handleChangeToDefined() {
        // In batch mode only the node's displayed value changes. Otherwise the server is told at
        // once that the concept is no longer primitive (updatePrimitive with false).
        if (isBatchMode()) {
            updateAttribute(DEFINED);
        }
        else {
            OntylogConcept ontyConcept = (OntylogConcept) getRoot();
            OntylogExtConceptQuery ontylogExtConceptQuery =
                DTSAppManager.getDtsQuery().getOntylogExtConceptQuery();
            try {
                // Failures are both logged and shown; no state is changed here before the call, so
                // nothing needs undoing.
                ontylogExtConceptQuery.updatePrimitive(ontyConcept, false);
            } catch (Exception ex) {
                String errMsg = DEFINED_ERROR + "\n" + ex.getMessage();
                Categories.uiController().error(errMsg, ex);
                this.handleException(DEFINED_ERROR, ex);
            }
        }
    }

    private void handleChangeToPrimitive() {
        // The mirror of handleChangeToDefined: batch mode stores PRIMITIVE on the node, otherwise
        // updatePrimitive is called with true.
        if (isBatchMode()) {
            updateAttribute(PRIMITIVE);
        }
        else {
            OntylogConcept ontyConcept = (OntylogConcept) getRoot();
            OntylogExtConceptQuery ontylogExtConceptQuery =
                DTSAppManager.getDtsQuery().getOntylogExtConceptQuery();
            try {
                ontylogExtConceptQuery.updatePrimitive(ontyConcept, true);
            } catch (Exception ex) {
                String errMsg = PRIMITIVE_ERROR + "\n" + ex.getMessage();
                Categories.uiController().error(errMsg, ex);
                this.handleException(PRIMITIVE_ERROR, ex);
            }
        }
    }

    private void handleAddModifyDefiningConcept(OntylogConcept ob, boolean isInverse) {
        // editType is set here because this is also reached from the concept-name popup, where the
        // recorded type is CONCEPT_NAME.
        this.editType = DTSAttributeType.DEFINING_CONCEPTS;
        OntylogConcept root = (OntylogConcept) this.getRoot();
        // The inverse direction needs the root to have a kind; both a null kind and NO_KIND stop
        // with an error dialog.
        if (isInverse && (root.getFetchedKind() == null || root.getFetchedKind() == Kind.NO_KIND)) {
            JOptionPane.showMessageDialog(this.parentPanel, NO_DEF_KIND_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            return;
        }
        DefiningConceptEditor editor = new DefiningConceptEditor(this.parentPanel.moduleMgr, isInverse,
                (this.isBatchMode()) ? this : null);
        String title = "";
        // Only the forward direction preloads the root and the chosen defining concept; the
        // inverse editor opens with an empty title.
        if (!isInverse) {
            editor.setConcept(root);
            editor.setDefiningConcept(ob);
            title = (ob == null) ? ADD_DEF_CON_TITLE : MODIFY_DEF_CON_TITLE;
        }
        this.setBeingEdited(true);
        editor.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(editor, title, 0, 0);
    }

    private void showWrongTypeMessage(String objectName) {
        // Formats TYPE_ERROR with the attribute label when the node's value is not of the expected
        // class.
        ApelApp.showErrorMsg(MessageFormat.format(TYPE_ERROR, objectName), this.parentPanel);
    }

    /**
     * Show a dialog requesting confirmation to delete object under current tree node
     */
    protected void handleRemoveDefiningConcept(Object ob, boolean isInverse) {
         OntylogConcept concept = (OntylogConcept) getRoot();
         OntylogConcept defConcept = (OntylogConcept) ob;
         String message = MessageFormat.format(CONFIRM_DELETE, DEFINING_CONCEPT,
                 defConcept.getName());
         // The counts come from values already fetched on the root. One remaining defining concept
         // cannot be removed while roles or inverse defining concepts depend on it. For example,
         // with 1 defining concept and 2 roles, LAST_DEFCON_ROLE_ERROR is shown.
         int nDefCons = concept.getFetchedDefiningConcepts().length;
         int nInvDefCons = concept.getFetchedInverseDefiningConcepts().length;
         int nDefRoles = concept.getFetchedDefiningRoles().length;

         if (nDefCons == 1 && nDefRoles > 0) {
             ApelApp.showErrorMsg(LAST_DEFCON_ROLE_ERROR, DEF_CON_ERROR_TITLE, this.parentPanel);
             return;
         }
         else if (nDefCons == 1 && nInvDefCons > 0) {
             ApelApp.showErrorMsg(LAST_DEFCON_DEFCON_ERROR, DEF_CON_ERROR_TITLE, this.parentPanel);
             return;
         }

         // The user confirms only after the checks pass; Cancel or closing the dialog leaves
         // everything unchanged.
         int returnVal = JOptionPane.showConfirmDialog(this.parentPanel, message, DELETE_DEF_CON_TITLE,
                 JOptionPane.OK_CANCEL_OPTION);

         if (returnVal == JOptionPane.OK_OPTION) {
             // In batch mode the inherited deleteAttribute works on the current editNode.
             // Otherwise the pair is removed from the knowledge base at once.
             if (isBatchMode()) {
                 deleteAttribute();
             } else {
                 WriteManager.getInstance().deleteDefiningConceptFromKB(concept, defConcept);
             }
         }
     }

    /**
    * Display editor for adding/modifying defining role object under current tree node
    */
    private void handleAddModifyDefiningRole(DTSRole role) {
         // editType is set here because this is also reached from the concept-name popup.
         this.editType = DTSAttributeType.DEFINING_ROLES;
         OntylogConcept ontyConcept = (OntylogConcept) this.getRoot();
         // A defining role needs a kind to choose its role types, so a null kind or NO_KIND stops
         // before any query.
         if (ontyConcept.getFetchedKind() == null || ontyConcept.getFetchedKind() == Kind.NO_KIND) {
             ApelApp.showErrorMsg(NO_KIND_ERROR, KIND_ERROR_TITLE, this.parentPanel);
             return;
         }
         DTSRoleType[] roleEditorRoleTypes = this.getRoleEditorRoleTypes(ontyConcept);
         // An empty list, whether there are no matching types or a load error already reported,
         // yields a message naming the kind instead of an editor.
         if (roleEditorRoleTypes.length == 0) {
             String msg = MessageFormat.format(NO_ROLE_ERROR, ontyConcept.getFetchedKind().getName());
             ApelApp.showErrorMsg(msg, NO_ROLE_TYPES_TITLE, this.parentPanel);
         }
         else {
             DefiningRoleEditor definingRoleEditor = new DefiningRoleEditor(this.parentPanel.moduleMgr,
                     ontyConcept, role, roleEditorRoleTypes, (this.isBatchMode()) ? this : null);
             this.setBeingEdited(true);
             definingRoleEditor.addApelPanelListener(this);
             BeanContext.getInstance().showPanel(definingRoleEditor,
                 (role == null) ? ADD_DEF_ROLE_TITLE : MODIFY_DEF_ROLE_TITLE, 0, 0);
         }
     }

    /**
     * Collects role types from the concept's namespace and then from its linked namespace, keeping
     * those whose domain kind equals the concept's kind. Only DTSException is caught; it is
     * reported and turned into an empty array.
     */
    private DTSRoleType[] getRoleEditorRoleTypes(OntylogConcept ontyConcept) {
        try {
            OntylogClassQuery ontylogClassQry = DTSAppManager.getDtsQuery().getClassQuery();
            if (ontyConcept != null) {
                Namespace conNamespace =
                    DTSAppManager.getDtsQuery().getNamespaceQuery().findNamespaceById(ontyConcept.getNamespaceId());
                Namespace linkedNamespace;
                // A negative linked id means there is no link, so only the concept's own namespace
                // is searched; the null entry is skipped in the loop.
                if (conNamespace.getLinkedNamespaceId() < 0) {
                    linkedNamespace = null;
                } else {
                    linkedNamespace =
                        DTSAppManager.getDtsQuery().getNamespaceQuery().findNamespaceById(conNamespace.getLinkedNamespaceId());
                }
                ArrayList<DTSRoleType> roleTypeList = new ArrayList<DTSRoleType>();
                Namespace[] roleTypeNamespaces = { conNamespace, linkedNamespace };
                for (int i = 0; i < roleTypeNamespaces.length; i++) {
                    Namespace roleTypeNamespace = roleTypeNamespaces[i];
                    if (roleTypeNamespace != null) {
                        DTSRoleType[] roleTypes = ontylogClassQry.getRoleTypes(roleTypeNamespace.getId());
                        int numberOfRoleTypes = roleTypes.length;
                        for (int j = 0; j < numberOfRoleTypes; j++) {
                            DTSRoleType roleType = roleTypes[j];
                            if (roleType.getDomainKind().equals(ontyConcept.getFetchedKind())) {
                                roleTypeList.add(roleType);
                            }
                        }
                    }
                }
                return roleTypeList.toArray(new DTSRoleType[0]);
            } else {
                return new DTSRoleType[0];
            }
        } catch (DTSException e) {
            this.handleException(ROLE_LOAD_ERROR, e);
            return new DTSRoleType[0];
        }
    }

    /**
     * Show a dialog requesting confirmation to delete object under current tree node
     */
    private void handleDeleteDefiningRole(Object ob) {

        // Any value that is not a DTSRole gets the wrong-type message rather than a confirmation.
        if (ob instanceof DTSRole) {
            DTSRole oldDefRole = (DTSRole) ob;
            String message = MessageFormat.format(CONFIRM_DELETE, DEFINING_ROLE, oldDefRole.getName());

            int returnVal = JOptionPane.showConfirmDialog(null, message, DELETE_DEF_ROLE_TITLE,
                JOptionPane.OK_CANCEL_OPTION);

            // Only OK deletes. Batch mode marks the node; otherwise the role is removed from the
            // knowledge base.
            if (returnVal == JOptionPane.OK_OPTION) {
                OntylogConcept ontyConcept = (OntylogConcept) this.getRoot();
                if (isBatchMode()) {
                    deleteAttribute();
                }
                else {
                    WriteManager.getInstance().deleteDefiningRoleFromKB(ontyConcept, oldDefRole);
                }
            }
        }
        else {
            showWrongTypeMessage(DEFINING_ROLE);
        }
    }

    /**
     * Display editor for adding synonym object under current tree node
     *
     */
    private void handleAddSynonym() throws DTSValidationException {
        // The namespace assertion may throw DTSValidationException before the editor exists. It
        // reaches the caller's catch as EDIT_ERROR, not as SYNONYM_LOAD_ERROR.
        assertCurrentLocalNamespace();
        this.editType = DTSAttributeType.SYNONYMS;
        try {
            DTSConcept concept = null;
            SynonymEditor synEditor = new SynonymEditor(parentPanel.moduleMgr, (isBatchMode()) ? this : null);
            // getRoot already returns a DTSConcept, so this test fails only when no root is set,
            // leaving concept null.
            if (getRoot() instanceof DTSConcept) {
                concept = getRoot();
            }
            synEditor.setConcept(concept, false);
            synEditor.setSynonymTypes();
            this.setBeingEdited(true);
            synEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(synEditor, ADD_SYNONYM_TITLE, 0, 0);
        } catch (Exception ex) {
            Categories.uiController().error("Exception getting Synonym Editor", ex);
            this.handleException(SYNONYM_LOAD_ERROR, ex);
        }
    }

    /**
     * Display editor for modifying synonym object under current tree node
     *
     */
    private void handleModifySynonym(Object ob) throws DTSValidationException {
        assertCurrentLocalNamespace();
        try {
            Synonym syn = null;
            // A null or non-Synonym value is logged, and DTSValidationException is thrown inside
            // the try. The catch below therefore reports it as SYNONYM_LOAD_ERROR.
            if (ob instanceof Synonym) {
                syn = (Synonym) ob;
            }
            if (syn == null) {
                Categories.ui().warn("Unexpected data for Synonym modification : " + ob);
                throw new DTSValidationException("Unexpected data for Synonym modification.");
            }

            SynonymEditor synEditor = new SynonymEditor(parentPanel.moduleMgr, (this.isBatchMode()) ? this : null);
            synEditor.setSynonym(syn);
            synEditor.setIsModify(true);
            this.setBeingEdited(true);
            synEditor.addApelPanelListener(this);

            BeanContext.getInstance().showPanel(synEditor, MODIFY_SYNONYM_TITLE, 0, 0);

        } catch (Exception ex) {
            Categories.uiController().error("Exception getting Synonym Editor", ex);
            this.handleException(SYNONYM_LOAD_ERROR, ex);
        }
    }

    /**
     * Deletes the synonym under current tree node
     */
    private void handleDeleteSynonym(Object ob) {
        // Values that are not synonyms are ignored without a message, in both batch and direct
        // modes.
        if (ob instanceof Synonym) {
           if (this.isBatchMode()) {
               deleteAttribute();
           }
           else {
               WriteManager.getInstance().deleteSynonymFromKB((Synonym) ob);
           }
        }
    }

    /**
     * Display editor for adding property object under current tree node
     *
     */
    private void handleAddProperty() throws DTSValidationException {
        assertCurrentLocalNamespace();
        this.editType = DTSAttributeType.CONCEPT_PROPERTIES;
        try {
            PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr, PropertyEditor.CONCEPT_TYPES,
                    (this.isBatchMode()) ? this : null);
            // A false result from setPropObject means the editor has nothing to offer. The
            // no-types error names the current local namespace instead of opening the panel.
            boolean okayToShowPanel = propEditor.setPropObject(getRoot(), false);
            if (okayToShowPanel) {
                this.setBeingEdited(true);
                propEditor.addApelPanelListener(this);
                BeanContext.getInstance().showPanel(propEditor, ADD_PROPERTY_TITLE, 0, 0);
            } else {
                showNoTypesError(NO_PROP_TYPES_ERROR,
                    NamespaceManager.getCurrentLocalNamespace().getName(),"");
            }
        } catch (Exception ex) {
            Categories.uiController().error("Exception getting Property Editor", ex);
            this.handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }

    /**
     * Display editor for modifying property object under current tree node
     *
     */
    private void handleModifyProperty(Object ob) throws DTSValidationException {
        assertCurrentLocalNamespace();
        DTSProperty prop = null;
        if (ob instanceof DTSProperty) {
            prop = (DTSProperty) ob;
        }
        // Unlike the synonym path, this throw sits outside the try, so it propagates to
        // handlePopup or treeEventReceived and is shown as EDIT_ERROR.
        if (prop == null) {
            Categories.ui().warn("Unexpected data for Property modification : " + ob);
            throw new DTSValidationException("Unexpected data for Property modification.");
        }
        try {
            PropertyEditor propEditor =
                new PropertyEditor(parentPanel.moduleMgr, PropertyEditor.CONCEPT_TYPES, (this.isBatchMode()) ? this : null);
            logger.debug("Getting data");
            DTSConcept root = getRoot();
            propEditor.setPropObject(root, false);
            propEditor.setModifyProp(prop);
            logger.debug("Got data");
            this.setBeingEdited(true);
            propEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(propEditor, MODIFY_PROPERTY_TITLE, 0, 0);
        } catch (Exception ex) {
            Categories.uiController().error(
                "Exception getting Property Editor", ex);
            this.handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }

    /**
     * Deletes the property under current tree node
     */
    private void handleDeleteProperty(Object ob) {
        // In batch mode the node is marked deleted whatever the value's type. Direct deletion
        // happens only when the value is a DTSProperty.
        if (this.isBatchMode()) {
            deleteAttribute();
        }
        else {
            Object model  = getRoot();
            DTSConcept concept = (DTSConcept) model;
            if (ob instanceof DTSProperty) {
                WriteManager.getInstance().deleteConceptPropertyFromKB(concept, (DTSProperty) ob);
            }
        }
    }

    /**
     * Display editor for adding Association object under current tree node
     *
     */
    private void handleAddAssoc(Object ob, boolean isInverse) throws DTSValidationException {
        assertCurrentLocalNamespace();

        // editType follows the direction, so later processing of this edit treats it as an inverse
        // or forward association.
        this.editType = (isInverse) ? DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS :
            DTSAttributeType.CONCEPT_ASSOCIATIONS;

        try {
            boolean okayToShowPanel = false;
            AssociationEditor assocEditor =
                new AssociationEditor(parentPanel.moduleMgr, true, (isBatchMode()) ? this : null);
            // The inverse editor fixes the root as the target item, and the forward editor fixes
            // it as the source item.
            if (isInverse) {
                assocEditor.setToItemCbo(getRoot(), false);
            }
            else {
                assocEditor.setFromItemCbo(getRoot(), false);
            }
            this.setBeingEdited(true);
            assocEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(assocEditor,
               (isInverse) ? ADD_INV_ASSOCIATION_TITLE : ADD_ASSOCIATION_TITLE, 0, 0);
        }
        catch (Exception ex) {
            Categories.uiController().error("Exception getting Association Editor", ex);
            this.handleException(ASSOCIATION_LOAD_ERROR, ex);
        }
    }

    /**
     * Display editor for modifying Association object under current tree node
     *
     */
    private void handleModifyAssoc(Object ob, boolean isInverse) throws DTSException, DTSValidationException {
        QualifiedAssociation assoc = null;
        AssociationEditor assocEditor = null;
        assertCurrentLocalNamespace();
        try {
            // If the editor cannot be built, the error is reported and the method returns before
            // the manager is marked as being edited.
            assocEditor = new AssociationEditor(parentPanel.moduleMgr, true, (this.isBatchMode()) ? this : null);
        }
        catch (Exception ex) {
            Categories.uiController().error("Exception configuring Association Editor", ex);
            this.handleException(ASSOCIATION_LOAD_ERROR, ex);
            return;
        }

        assoc = (QualifiedAssociation) ob;
        // A null association opens the editor without preloaded data; the value must otherwise be
        // a QualifiedAssociation.
        if (assoc != null) {
            assocEditor.setAssociation(assoc, isInverse);
        }
        this.setBeingEdited(true);
        assocEditor.addApelPanelListener(this);
        String title = (isInverse) ? MODIFY_INV_ASSOCIATION_TITLE : MODIFY_ASSOCIATION_TITLE;
        // This editor is shown at a fixed 500 by 350 size, while the other panels here pass 0, 0.
        BeanContext.getInstance().showPanel(assocEditor, title, 500, 350);
    }

   /**
    * Deletes the association under current tree node
    */
    private void handleDeleteAssoc(Object ob) {
        // The cast runs before the batch check, so the value must be a QualifiedAssociation or
        // null on either path.
        QualifiedAssociation assoc = (QualifiedAssociation) ob;
        if (this.isBatchMode()) {
            deleteAttribute();
        }
        else if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS) {
            WriteManager.getInstance().deleteConceptAssocFromKB(assoc);
        }
        else if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS) {
            WriteManager.getInstance().deleteTermAssocFromKB(assoc);
        }
    }
}
