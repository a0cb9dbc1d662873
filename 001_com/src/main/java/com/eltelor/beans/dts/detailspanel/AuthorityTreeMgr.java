/*
 * Shows one authority as a detail tree and turns the user's clicks on it into edit actions. The
 * inner tree builder makes a root node for the authority name, then child nodes for id, locality,
 * read-write state and properties. Popup handling takes two calls: getPopupItems records the
 * clicked node and its attribute type in editNode and editType, and handlePopup then sends the
 * chosen label to the rename, property, restore or open-target handler. Each handler opens its
 * editor with this manager as listener and calls setBeingEdited(true), and while an edit is in
 * progress both popups and double clicks return early.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Tree Manager for Authority
 */
public class AuthorityTreeMgr extends AbstractDetailTreeMgr {

    /**
     * Localized labels loaded once from the inherited resourceBundle when the class is
     * initialized. The popup labels also act as command identifiers, because handlePopup compares
     * the chosen item to them by string equality.
     */
    private static final String AUTHORITY =
            resourceBundle.getString("Common.Authority");
    private static final String LOCAL_ID_STRING =
            resourceBundle.getString("Namespace.LocalIdString");
    private static final String ID_STRING =
            resourceBundle.getString("Namespace.IdString");
    private static final String EDIT_ERROR =
            resourceBundle.getString("Detail.Error.Editor");
    private static final String PROPERTY_LOAD_ERROR =
            resourceBundle.getString("Property.Error.Load");
    private static final String NO_PROP_TYPES_ERROR =
            resourceBundle.getString("Property.Error.NoTypes");
    private static final String UPDATE_ERROR =
            resourceBundle.getString("Detail.Error.UpdateNamespace");
    private static final String READ_WRITE =
            resourceBundle.getString("Common.ReadWrite");
    private static final String READONLY =
            resourceBundle.getString("Common.ReadOnly");
    private static final String CONFIRM_DELETE =
            resourceBundle.getString("Common.Message.Delete");
    private static final String RENAME =
            resourceBundle.getString("Detail.Popup.Rename");
    private static final String CHANGE_TO_READ_WRITE =
            resourceBundle.getString("Detail.Popup.ReadWrite");
    private static final String CHANGE_TO_READ_ONLY =
            resourceBundle.getString("Detail.Popup.ReadOnly");
    private static final String ADD_PROPERTY =
            resourceBundle.getString("Detail.Popup.AddProperty");
    private static final String MODIFY_PROPERTY =
            resourceBundle.getString("Detail.Popup.ModifyProperty");
    private static final String DELETE_PROPERTY =
            resourceBundle.getString("Detail.Popup.DeleteProperty");
    private static final String RENAME_TITLE =
            resourceBundle.getString("Detail.Title.RenameAuthority");
    private static final String ADD_PROPERTY_TITLE =
            resourceBundle.getString("Detail.Title.AddProperty");
    private static final String MODIFY_PROPERTY_TITLE =
            resourceBundle.getString("Detail.Title.ModifyProperty");


    /**
     * Constructor
     */
    public AuthorityTreeMgr(AbstractDetailsPanel comp, boolean displayOnly) {
        super(comp, displayOnly);
        // Replaces the builder that the superclass set up. getRoots and getTreeRoot cast
        // treeBuilder to AuthorityTreeBuilder, so it must stay of that type.
        treeBuilder = new AuthorityTreeBuilder(this, displayOnly);
    }

    public Authority getRoot() {

        // The root is stored by the superclass as an Object, and setRoot(Authority) keeps it an
        // Authority, so this cast holds.
        return (Authority) super.getRoot();
    }

    public void setRoot(Authority root) {
        super.setRoot(root);
    }

    /**
     * Wrap the authority as a new authority before handing it on.
     */
    public boolean newObject(Object obj, boolean isCopy) {
        return newObject(obj, isCopy, false, null);
    }

    public boolean newObject(Object obj, boolean isCopy, boolean isRoot, Kind rootKind) {
        // The cast throws ClassCastException if obj is not an Authority. Both overloads wrap the
        // object before the superclass sees it.
        AuthorityDetailPanel.NewAuthority newAuth = new AuthorityDetailPanel.NewAuthority((Authority) obj);
        return super.newObject(newAuth, isCopy, isRoot, rootKind);
    }

    /**
     * Return all available data
     */
    public ApelTreeNode[] getRoots() {
        // Returns null when no root is set. For an undefined authority the builder returns an
        // empty array instead.
        return getRoot() == null ? null : ((AuthorityTreeBuilder) treeBuilder).buildTree(getRoot());
    }


    public ApelTreeNode getTreeRoot() {
        return getRoot() == null ? null : ((AuthorityTreeBuilder) treeBuilder).buildRoot(getRoot());
    }

    /**
     * Get the id relative to the local namespace threshold for local authorities.
     */
    static int getRelativeId(Authority authority) {

        // Only local authorities are shifted. For example, an id of LOCAL_NAMESPACE_ID_THRESHOLD +
        // 5 gives 5, while a non-local id is returned unchanged.
        if (AuthorityManager.isLocalAuthority(authority))
            return authority.getId() - Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;
        else
            return authority.getId();
    }

    /**
     * Handle a double click.
     */
    public void treeEventReceived(ApelTreeEvent te) {

        int numClicks = te.getMouseEvent().getClickCount();
        // Only an exact double click counts. Single and triple clicks are ignored.
        if (numClicks != 2) return;
        // Ignored while another editor opened by this manager is still active.
        if (isBeingEdited(false)) return;

        // Editing a node.
        ApelTreeNode node = (ApelTreeNode) te.getSource();
        // editNode is set before the deleted check, so it points at the clicked node even when
        // nothing opens.
        editNode = node;
        // A node whose pending action is a deletion cannot be edited until it is restored.
        if (getNodeAction(node) == NodeAction.DELETED) return;

        // getNewAttributeObject gives the pending value of the node, not the stored one.
        Object obj = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
        editType = ((ConceptAttribute) node.getUserObject()).getAttributeType();

        // Now check if we are just in display mode.
        boolean displayOnly = isDisplayOnly();

        if (!displayOnly) {
            try {
                // Only property nodes react to a double click. Other attribute types fall through
                // the switch and do nothing.
                switch (editType) {
                    case AUTHORITY_PROPERTIES: {

                        // Check that user has permission to modify this property.
                        DTSProperty prop = (DTSProperty) obj;
                        // A null value marks the empty property placeholder, which has nothing to
                        // modify. Permission is checked against the content id of the property's
                        // type.
                        if (prop != null
                                && AuthorityManager.isManagePermissibleAuthority(prop.getPropertyType().getContentId())) {
                            handleModifyProperty(node, obj);
                        }
                    }
                    break;
                }
            }
            catch (Exception e) {
                // Errors raised while opening the editor, including the validation exception from
                // handleModifyProperty, are reported here and not passed to the tree.
                handleException(EDIT_ERROR, e);
            }
        }
    }

    /**
     * Create a popup menu.  The types of operations depend upon
     * the node that has been selected.
     * <p>
     * If Authority is read-only, or user does not have admin permission
     * on local namespace, we only allow modification of authority
     * properties.
     */
    public String[] getPopupItems(ApelTreeNode node, ApelTreeNode[] selNodes) {

        if (isBeingEdited(false)) return null;

        // A click on empty space gives only view items. Print is added only when there is an
        // authority to print.
        if (node == null) {
            if (getRoot() == null)
                return new String[]{CONFIG_VIEW};

            return new String[]{CONFIG_VIEW, PRINT};
        }

        // Activating a node - save it.
        editNode = node;
        // Records the target node so that handlePopup and the property handlers act on the node
        // that was clicked.
        NodeAction action = getNodeAction(node);

        Object obj = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();
        editType = ((ConceptAttribute) node.getUserObject()).getAttributeType();

        // Determine if we really are in a restricted read-only view or not.
        boolean displayOnly = isDisplayOnly();
        boolean newObject = parentPanel.isNew();
        // Rename needs all three conditions: the view is editable, the authority is local, and
        // admin permission is granted.
        boolean writable = !displayOnly &&
                AuthorityManager.isLocalAuthority(getRoot()) &&
                AuthorityManager.isAdminPermissibleAuthority(-1);

        java.util.List<String> itemList = new ArrayList<String>();

        switch (editType) {
            case AUTHORITY_NAME: {
                addToList(itemList, CONFIG_VIEW, PRINT);
                if (writable)
                    addToList(itemList, RENAME);

                // Add Property is not offered for an authority that has not been saved yet.
                if (!displayOnly && !newObject)
                    addToList(itemList, "SEPARATOR", ADD_PROPERTY);
            }
            break;

            case AUTHORITY_PROPERTIES: {

                boolean targetProperty = isURLProp((DTSProperty) obj);

                // A null value is the empty properties placeholder, so only adding makes sense
                // there.
                if (obj == null) {
                    if (!displayOnly) {
                        addToList(itemList, ADD_PROPERTY);
                    }
                }
                else {

                    if (!displayOnly) {
                        addToList(itemList, ADD_PROPERTY);

                        // Check that user has permission to modify this property.
                        DTSProperty prop = (DTSProperty) obj;
                        if (AuthorityManager.isManagePermissibleAuthority(prop.getPropertyType().getContentId())) {
                            // A property pending deletion cannot be modified.
                            if (action != NodeAction.DELETED)
                                addToList(itemList, MODIFY_PROPERTY);

                            // Delete is offered only when the node has no pending add or delete.
                            // Pending changes are undone with Restore instead.
                            if (action != NodeAction.ADDED && action != NodeAction.DELETED)
                                addToList(itemList, DELETE_PROPERTY);
                        }
                    }
                }

                // Open Target can appear even in display-only mode. A separator goes before it
                // only when other items are already listed.
                if (targetProperty) {
                    if (itemList.size() > 0)
                        addToList(itemList, "SEPARATOR");
                    addToList(itemList, OPEN_TARGET);
                }

            }
            break;
        }

        // Restore is offered only for a node with a pending action and a non-null new value, so
        // the empty placeholder never gets it.
        if (((ConceptAttribute) editNode.getUserObject()).getNewAttributeObject() != null) {
            if (action != NodeAction.NONE) {
                if (itemList.size() != 0)
                    addToList(itemList, "SEPARATOR");
                addToList(itemList, RESTORE);
            }
        }
        // Returns null rather than an empty array when there is nothing to show.
        if (itemList.size() == 0) return null;
        return itemList.toArray(new String[0]);
    }


    /**
     * Check if user is an administrator and the authority is local.
     */
    private boolean canChangeWritability() {
        // Same test as the writable flag in getPopupItems, without the display-only check.
        return AuthorityManager.isLocalAuthority(getRoot()) &&
                AuthorityManager.isAdminPermissibleAuthority(-1);
    }


    public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes, String popupText) {

        try {
            // The view items are handled before the node is read, because getPopupItems offers
            // them when no node was clicked.
            if (popupText.equals(CONFIG_VIEW)) {
                handleConfigView();
                return;
            }

            if (popupText.equals(PRINT)) {
                handleTreePrint(AUTHORITY);
                return;
            }

            if (popupText.equals(RESTORE))
                handleRestore();

            // Every remaining item is offered only for a clicked node, so node is expected to be
            // non-null here.
            Object ob = ((ConceptAttribute) node.getUserObject()).getNewAttributeObject();

            if (popupText.equals(RENAME))
                handleAuthorityRename();

            else if (popupText.equals(ADD_PROPERTY)) {
                handleAddProperty(node);
            }
            else if (popupText.equals(MODIFY_PROPERTY)) {
                handleModifyProperty(node, ob);
            }
            else if (popupText.equals(DELETE_PROPERTY)) {
                handleDeleteProperty(node, ob);
            }
            else if (popupText.equals(OPEN_TARGET)) {
                handleOpenTarget(ob);
            }
        }
        catch (Exception e) {
            handleException(EDIT_ERROR, e);
        }
    }


    private void handleAuthorityRename() {

        // Create new Authority name dialog
        Authority authority = getRoot();

        // In batch mode this manager is passed to the panel; otherwise null is passed.
        RenameConceptPanel renamePanel =
                new RenameConceptPanel(authority,
                        authority.getDescription(),
                        this.isBatchMode() ? this : null);

        // Marked as being edited before the dialog is shown, so that popups and double clicks are
        // blocked while it is open.
        setBeingEdited(true);
        renamePanel.addApelPanelListener(this);

        ApelDlg dlg = BeanContext.getInstance().createDialog(renamePanel, RENAME_TITLE, 0, 0);
        dlg.showApelDlg();
    }


    /*********************************************************************
     * Property Handling
     *********************************************************************/

    /**
     * Handle adding of property.
     */
    protected void handleAddProperty(ApelTreeNode node) throws DTSValidationException {

        try {
            PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,
                    PropertyEditor.AUTHORITY_TYPES,
                    parentPanel.isBatchMode() ? this : null);

            // Forced to the properties type, because Add Property is also offered from the
            // authority name node.
            editType = DTSAttributeType.AUTHORITY_PROPERTIES;
            // A false result from setPropObject means the editor found no usable property types.
            // In that case no editor is shown and the error names the owning authority.
            boolean panelOkay = propEditor.setPropObject(getPropertyOwner(node), false);

            if (panelOkay) {
                setBeingEdited(true);
                propEditor.addApelPanelListener(this);
                BeanContext.getInstance().showPanel(propEditor, ADD_PROPERTY_TITLE, 0, 0);
            }
            else {
                showNoTypesError(NO_PROP_TYPES_ERROR, ((Authority) getPropertyOwner(node)).getDescription(), "");
            }
        }
        catch (Exception ex) {
            Categories.uiController().error("Exception getting Property Editor", ex);
            handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }

    /**
     * Modify property in editor.
     */
    protected void handleModifyProperty(ApelTreeNode node, Object ob) throws DTSValidationException {

        DTSProperty prop = null;

        // Any value that is not a DTSProperty, including null, is logged and rejected with a
        // validation exception.
        if (ob instanceof DTSProperty)
            prop = (DTSProperty) ob;

        if (prop == null) {
            Categories.ui().warn("Unexpected data for Property modification : " + ob);
            throw new DTSValidationException("Unexpected data for Property modification.");
        }

        try {
            PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,
                    PropertyEditor.AUTHORITY_TYPES,
                    parentPanel.isBatchMode() ? this : null);
            // The owner is set before setModifyProp hands the editor the property to change.
            propEditor.setPropObject(getPropertyOwner(node), false);
            propEditor.setModifyProp(prop);

            setBeingEdited(true);

            propEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(propEditor, MODIFY_PROPERTY_TITLE, 0, 0);
        }
        catch (Exception ex) {
            Categories.uiController().error("Exception getting Property Editor", ex);
            handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }


    /**
     * Delete property from memory.
     */
    protected void handleDeleteProperty(ApelTreeNode node, Object ob) {

        // In batch mode the inherited deleteAttribute handles the removal. Otherwise the property
        // is deleted from the knowledge base at once through the write manager.
        if (isBatchMode()) {
            deleteAttribute();
        }
        else {
            DTSProperty prop = null;
            Object model = getPropertyOwner(node);
            // A value that is not a DTSProperty is ignored without any message.
            if (ob instanceof DTSProperty) {
                prop = (DTSProperty) ob;
                WriteManager.getInstance().deleteAuthorityPropertyFromKB((Authority) model, prop);
            }
        }
    }

    /**
     * Get the object that is the property owner.
     */
    private Object getPropertyOwner(ApelTreeNode propNode) {

        ApelTreeNode node = propNode;
        // Walks up the parents until it finds the authority name node, then returns the root
        // authority, not that node's user object. If it reaches the top without finding one, it
        // returns null.
        while (true) {
            DTSAttributeType type = ((ConceptAttribute) node.getUserObject()).getAttributeType();
            switch (type) {
                case AUTHORITY_NAME:

                    return getRoot();

                default: {
                    node = (ApelTreeNode) node.getParent();
                    if (node == null) return null;
                }
            }
        }
    }

    /**************************************************************
     * Inner classes
     **************************************************************/

    /**
     * Tree manager specific enity tree builder.
     */
    private class AuthorityTreeBuilder extends AbstractTreeBuilder {

        /**
         * The order of this list sets the order of the child nodes that buildTree creates.
         */
        private DTSAttributeType[] AUTHORITY_DISPLAY_LIST = {
                DTSAttributeType.AUTHORITY_NAME,
                DTSAttributeType.CONCEPT_ID,
                DTSAttributeType.LOCAL_SUBSCRIPTION,
                DTSAttributeType.READ_WRITE,
                DTSAttributeType.AUTHORITY_PROPERTIES
        };


        /**
         * Constructor
         */
        AuthorityTreeBuilder(ApelTreeMgr manager, boolean displayOnly) {

            super(manager, displayOnly);
        }


        /**
         * Get the list of attribute nodes to display
         */
        DTSAttributeType[] getAttributeDisplayList(DTSAttributeType type) {
            // Only the authority name node has a child list. Every other type returns null.
            if (type == DTSAttributeType.AUTHORITY_NAME)
                return AUTHORITY_DISPLAY_LIST;

            return null;
        }


        /**
         * Build the root node.
         *
         * @param authority The authority object.
         */
        public ApelTreeNode buildRoot(Authority authority) {

            // An undefined authority is still shown as a root, but in italics and in
            // UNDEFINED_COLOR.
            boolean defined = !AuthorityDetailPanel.isUndefinedAuthority(authority);
            ApelTreeNode node = createNewNode(authority.getDescription(), DTSAttributeType.AUTHORITY_NAME, authority);

            // The root is marked as able to hold children even when buildTree will add none.
            node.setAllowsChildren(true);
            if (!defined) {
                node.setForegroundColor(UNDEFINED_COLOR);
                node.setItalics(true);
            }

            return node;
        }


        /**
         * Expand the root node and add the nodes.
         */
        public ApelTreeNode[] buildTree(Authority authority) {

            // An undefined authority has no child nodes.
            if (AuthorityDetailPanel.isUndefinedAuthority(authority)) {
                return new ApelTreeNode[0];
            }

            // The authority id is stored in the inherited contentId field before any child node is
            // built.
            contentId = authority.getId();

            // Add each of the attributes.
            Vector<ApelTreeNode> nodes = new Vector<ApelTreeNode>();

            /*
             * Loop through the list.
             */
            for (DTSAttributeType type : AUTHORITY_DISPLAY_LIST) {

                switch (type) {
                    // Skipped, because the name node is the root made by buildRoot.
                    case AUTHORITY_NAME:
                        break;
                    case CONCEPT_ID:
                        buildIdNode(authority, nodes);
                        break;
                    case LOCAL_SUBSCRIPTION:
                        buildLocalityNode(authority, nodes);
                        break;
                    case READ_WRITE:
                        buildReadWriteNode(authority, nodes);
                        break;
                    case AUTHORITY_PROPERTIES:
                        buildPropertyNodes(authority, nodes, DTSAttributeType.AUTHORITY_PROPERTIES);
                        break;
                    default:
                        // Reached only for a type added to AUTHORITY_DISPLAY_LIST that has no case
                        // here.
                        System.out.println("Unknown Authority AttributeType=" + type);
                }
            }

            ApelTreeNode[] roots = new ApelTreeNode[nodes.size()];
            nodes.copyInto(roots);
            return roots;
        }


        /*----------------------------------------------------*
         * Build specific node types.
         *----------------------------------------------------*/

        protected void buildIdNode(Authority authority, Vector<ApelTreeNode> nodes) {

            // Id nodes appear only when the details configuration turns them on.
            if (DetailsConfigMgr.showId()) {
                String idText;
                // A local authority with a non-negative id shows both its absolute id and its id
                // relative to the threshold. A negative id passes an empty string to ID_STRING, so
                // no number is shown.
                if (authority.getId() >= 0 && AuthorityManager.isLocalAuthority(authority)) {
                    idText = MessageFormat.format(LOCAL_ID_STRING,
                            "" + authority.getId(), "" + AuthorityTreeMgr.getRelativeId(authority));
                }
                else {
                    idText = MessageFormat.format(ID_STRING,
                            authority.getId() < 0 ? "" : ("" + authority.getId()));
                }

                ApelTreeNode idNode = createNewNode(idText, DTSAttributeType.CONCEPT_ID);
                setSmallFont(idNode);
                nodes.add(idNode);
            }
        }

        private void buildReadWriteNode(Authority authority, Vector<ApelTreeNode> nodes) {

            // Add the Read-Write icon.
            ApelTreeNode node = createNewNode(AuthorityManager.isLocalAuthority(authority) ?
                            READ_WRITE : READONLY,
                    DTSAttributeType.READ_WRITE);

            // Uses the non-editable icon, because writability cannot be changed from this node.
            node.setImageIndex(IconProvider.UNEDIT_IDX);
            nodes.add(node);
        }

        private void buildLocalityNode(Authority authority, Vector<ApelTreeNode> nodes) {

            addNewNode(nodes, AuthorityManager.isLocalAuthority(authority) ?
                            LOCAL : SUBSCRIPTION,
                    DTSAttributeType.LOCAL_SUBSCRIPTION);
        }
    }
}
