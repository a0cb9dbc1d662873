/*
 * Drives a detail tree that shows one Term and its attribution: the tree nodes come from a
 * TermTreeBuilder, while this manager decides which edits the user may make and starts them. A
 * double-click or a popup request first records the chosen node in editNode and its attribute kind
 * in editType. It then checks display-only mode, whether the selected version is current, and
 * write permission on the namespaces involved, so that only allowed edits are offered. handlePopup
 * passes the chosen label to a handler that marks the tree as being edited, registers this manager
 * as listener and shows an editor panel through BeanContext. Deletes instead go to deleteAttribute
 * in batch mode, or straight to WriteManager otherwise. getPopupItems must run before handlePopup,
 * because handlers such as rename and status read the editNode it set.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.editors.SynonymEditor;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.panels.UpdateStatusPanel;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.modules.version.VersionSelectPanel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: Handles building the JTree for a Term and editing a Term's
 * attribution in the database.</p>
 *
 */
public class TermTreeMgr
    extends AbstractDetailTreeMgr
{
    /**
     * Labels and messages come from the shared resource bundle. handlePopup matches the chosen
     * text against these strings with equals and takes the first branch that matches, so each menu
     * label must resolve to distinct text.
     */
    private static final String TERM = resourceBundle.getString(
        "Common.Term");
    protected static final String SYNONYM_LOAD_ERROR = resourceBundle.
        getString("Synonym.Error.Load");
    protected static final String PROPERTY_LOAD_ERROR = resourceBundle.
        getString("Property.Error.Load");
    protected static final String ASSOCIATION_LOAD_ERROR =
        resourceBundle.getString(
        "Association.Error.Load");

    private static final String NO_ASSOC_TYPES_ERROR = resourceBundle.
        getString(
        "Association.Error.NoTypes");
    private static final String NO_PROP_TYPES_ERROR = resourceBundle.
        getString(
        "Property.Error.NoTypes");
    private static final String NO_SYNONYM_TYPES_ERROR = resourceBundle.
        getString(
        "Synonym.Error.NoTypes");
    /**
     * Formatted with MessageFormat in handleTermCopy, with TERM as its single argument.
     */
    private static final String NO_COPY_ERROR = resourceBundle.getString(
        "CopyConcept.Error.NoCopy");

    //popup menu items
    private static final String CONFIG_VIEW = resourceBundle.getString(
        "Detail.Popup.Configure");
    private static final String UPDATE_STATUS = resourceBundle.getString(
        "Detail.Popup.UpdateStatus");
    private static final String RENAME = resourceBundle.getString(
        "Detail.Popup.Rename");
    private static final String DELETE = resourceBundle.getString(
        "Detail.Popup.Delete");
    private static final String COPY = resourceBundle.getString(
        "Detail.Popup.Copy");
    private static final String ADD_SYNONYM = resourceBundle.getString(
        "Detail.Popup.AddSynonym");
    private static final String MODIFY_SYNONYM = resourceBundle.getString(
        "Detail.Popup.ModifySynonym");
    private static final String DELETE_SYNONYM = resourceBundle.getString(
        "Detail.Popup.DeleteSynonym");
    private static final String ADD_PROPERTY = resourceBundle.getString(
        "Detail.Popup.AddProperty");
    private static final String MODIFY_PROPERTY = resourceBundle.getString(
        "Detail.Popup.ModifyProperty");
    private static final String DELETE_PROPERTY = resourceBundle.getString(
        "Detail.Popup.DeleteProperty");
    private static final String ADD_ASSOC = resourceBundle.getString(
        "Detail.Popup.AddAssociation");
    private static final String MODIFY_ASSOC = resourceBundle.getString(
        "Detail.Popup.ModifyAssociation");
    private static final String DELETE_ASSOC = resourceBundle.getString(
        "Detail.Popup.DeleteAssociation");
    private static final String ADD_INV_ASSOC = resourceBundle.getString(
        "Detail.Popup.AddInvAssociation");
    private static final String MODIFY_INV_ASSOC = resourceBundle.getString(
        "Detail.Popup.ModifyInvAssociation");
    private static final String DELETE_INV_ASSOC = resourceBundle.getString(
        "Detail.Popup.DeleteInvAssociation");

    /**
     * COPY_TITLE is formatted with the root term's name; the other titles are shown as they are.
     */
    private static final String COPY_TITLE = resourceBundle.getString(
        "CopyConcept.Title.Term");
    private static final String RENAME_TITLE = resourceBundle.getString(
        "Detail.Title.RenameTerm");
    private static final String UPDATE_STATUS_TITLE = resourceBundle.getString(
        "Detail.Title.UpdateStatus");
    private static final String ADD_SYNONYM_TITLE = resourceBundle.getString(
        "Detail.Title.AddSynonym");
    private static final String MODIFY_SYNONYM_TITLE = resourceBundle.
        getString(
        "Detail.Title.ModifySynonym");
    private static final String ADD_PROPERTY_TITLE = resourceBundle.getString(
        "Detail.Title.AddProperty");
    private static final String MODIFY_PROPERTY_TITLE = resourceBundle.
        getString(
        "Detail.Title.ModifyProperty");
    private static final String ADD_ASSOCIATION_TITLE = resourceBundle.
        getString(
        "Detail.Title.AddAssociation");
    private static final String MODIFY_ASSOCIATION_TITLE = resourceBundle.
        getString(
        "Detail.Title.ModifyAssociation");
    private static final String ADD_INV_ASSOCIATION_TITLE = resourceBundle.
        getString(
        "Detail.Title.AddInvAssociation");
    private static final String MODIFY_INV_ASSOCIATION_TITLE = resourceBundle.
        getString(
        "Detail.Title.ModifyInvAssociation");

    /**
     * Edits are possible only when this panel reports the current version; both the double-click
     * path and the popup path check it.
     */
    private VersionSelectPanel versionPanel;

    /**
     * The builder is installed after the superclass constructor, and getRoots and getTreeRoot cast
     * it back to TermTreeBuilder, so it must stay of that type.
     */
    public TermTreeMgr(AbstractDetailsPanel parent, boolean isDisplayOnly,VersionSelectPanel versionPanel)
    {
        super(parent, isDisplayOnly);
        this.versionPanel=versionPanel;
        super.treeBuilder = new TermTreeBuilder(this, isDisplayOnly);
    }

    /**
     * Narrows the inherited root to Term; setRoot accepts only a Term, which keeps this cast
     * valid.
     */
    public Term getRoot()
    {
        return (Term) super.getRoot();
    }

    public void setRoot(Term root)
    {
        super.setRoot(root);
    }

    /**
     * Called when the new data drops on this tree.
     */
    public boolean newObject(Object model, boolean checkPreExisting)
    {
        // Delegates with combine set to false and no Kind.
        return newObject(model, checkPreExisting, false, null);
    }

    /**
     * Called when the new data drops on this tree.
     */
    public boolean newObject(Object model, boolean checkPreExisting, boolean combine, Kind kind)
    {
        // The dropped model must be a Term, or a ClassCastException results. The code is blanked
        // on the caller's own object, since no copy is made here, before the superclass receives
        // it.
        Term term = (Term) model;
        term.setCode(" ");//clear out the concept code
        return super.newObject(term, checkPreExisting, combine, kind);
    }

    public ApelTreeNode[] getRoots()
    {
        Term root = this.getRoot();

        // With no root there is nothing to build and null is returned; otherwise the builder
        // produces the node array.
        return root == null ? null : ( (TermTreeBuilder) super.treeBuilder).buildTree(root);
    }

    public ApelTreeNode getTreeRoot()
    {
        Term root = this.getRoot();

        // Same null rule as getRoots, but only the single root node is built.
        return root == null ? null : ( (TermTreeBuilder) super.treeBuilder).buildRoot(root);
    }

    /**
     * Handles a double-click event on the tree.
     */
    public void treeEventReceived(ApelTreeEvent te)
    {
        // Only an exact click count of two starts an edit; single and triple clicks are ignored.
        if (te.getMouseEvent().getClickCount() != 2)
        {
            return;
        }

        if (isBeingEdited(false)) { //don't allow if already editting
            return;
        }

        ApelTreeNode node = (ApelTreeNode) te.getSource();
        // editNode is recorded before the deleted-node check, so it changes even when no edit
        // follows; handleUpdateStatus reads it.
        editNode = node;

        //don't allow to edit deleted nodes
        if (getNodeAction(node) == NodeAction.DELETED)
        {
            return;
        }

        // The node's user object must be a ConceptAttribute. obj is the current, possibly edited
        // value and may be null, and editType picks the switch branch.
        Object obj = ( (ConceptAttribute) node.getUserObject()).
            getNewAttributeObject();
        editType = ( (ConceptAttribute) node.getUserObject()).getAttributeType();

        boolean isDisplayOnly = isDisplayOnly();
        
        // Write permission on the root's namespace governs only the status change; the other
        // branches check the namespace of the attribute's own type.
        boolean isWritableAuthority = NamespaceManager.isWritePermissibleNamespace(getRoot().getNamespaceId());

        // Display-only mode or a non-current version disables all double-click edits.
        if (isDisplayOnly==false&&versionPanel.isCurrentVersion()==true)
        {
            try
            {
                // Kinds not listed, such as TERM_NAME, do nothing on double-click.
                switch (editType)
                {
                    case CONCEPT_STATUS:
                            if(isWritableAuthority)
                            handleUpdateStatus();
                        break;

                    case INVERSE_SYNONYMS:
                        Synonym syn = (Synonym) obj;
                        if (syn != null && NamespaceManager.isWritePermissibleNamespace(syn.getAssociationType().getNamespaceId()))
                            handleModifySynonym(obj);
                        break;

                    case TERM_PROPERTIES:
                        DTSProperty prop = (DTSProperty) obj;
                        // Properties are checked by the content id of the property type, whereas
                        // synonyms and associations use the namespace id of the association type.
                        if (prop != null && NamespaceManager.isWritePermissibleNamespace(prop.getPropertyType().getContentId()))
                            handleModifyProperty(obj);
                        break;

                    case TERM_ASSOCIATIONS:
                        Association assn = (Association) obj;
                        if (assn != null && NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId()))
                            handleModifyAssoc(obj, false);
                        break;

                    case INVERSE_TERM_ASSOCIATIONS:
                        Association assn2 = (Association) obj;
                        if (assn2 != null && NamespaceManager.isWritePermissibleNamespace(assn2.getAssociationType().getNamespaceId()))
                            handleModifyAssoc(obj, true);
                        break;
                }
            }
            catch (Exception e)
            {
                // Failures in any handler, including the DTSValidationException thrown by
                // assertCurrentLocalNamespace, are reported under EDIT_ERROR instead of reaching
                // the tree.
                handleException(EDIT_ERROR, e);
            }
        }
    }

    /**
     * Returns the list containing the popup menu items.
     * @param node The currently selected tree node.
     * @param selNodes The currently selected tree nodes (multiple selection).
     * @return String[] the popup items.
     */
    public String[] getPopupItems(ApelTreeNode node, ApelTreeNode[] selNodes)
    {
        // Returning null means no menu is shown while another edit is open.
        if (isBeingEdited(false))
        { //don't allow if already editting
            return null;
        }

        // A null node means the click hit no node; Print is offered only once a root is loaded.
        if (node == null)
        { //config view item
            if (getRoot() == null)
            {
                return new String[]
                    {
                    CONFIG_VIEW};
            }
            else
            {
                return new String[]
                    {
                    CONFIG_VIEW, PRINT};
            }
        }

        // The node and kind recorded here stay in place until the menu choice arrives in
        // handlePopup, whose handlers depend on them.
        editNode = node;
        //determine what popup items to show based on node type.
        NodeAction action = getNodeAction(node);
        Object obj = ( (ConceptAttribute) node.getUserObject()).
            getNewAttributeObject();
        editType = ( (ConceptAttribute) node.getUserObject()).getAttributeType();

        boolean isDisplayOnly = isDisplayOnly();
        // isExtendable allows adding attributes, and isWritable also requires write permission on
        // the root's namespace. Copy, rename and status changes need isWritable.
        boolean isExtendable = (isDisplayOnly == false) && versionPanel.isCurrentVersion();
        boolean isWritable=isExtendable && NamespaceManager.
    			isWritePermissibleNamespace(getRoot().getNamespaceId());
        List<String> items = new ArrayList<String>();
        boolean isTarget = false;

        switch (editType)
        {
            // Suppose the version is current and the panel is editable, but the root's namespace
            // is not writable. The name node then offers Configure, Print, a SEPARATOR entry and
            // the four Add items, but no Copy or Rename.
            case TERM_NAME: addToList(items, CONFIG_VIEW, PRINT);
                            if(isWritable){
		                    	addToList(items, COPY, RENAME);
		                    }
                            if (isExtendable)
                            {
                                addToList(items
                                          , "SEPARATOR" //NOI18N
                                          , ADD_SYNONYM
                                          , ADD_PROPERTY
                                          , ADD_ASSOC
                                          , ADD_INV_ASSOC);
                            }
                            break;

            case TERM_PROPERTIES:
                // isTarget is computed whatever the edit mode, so Open Target appears even in
                // display-only mode; a separator precedes it only when other items already exist.
                isTarget = isURLProp( (DTSProperty) obj);
                if (isExtendable)
                {
                    addToList(items, ADD_PROPERTY);
                    // With no attribute object only the Add item is offered. With one, Modify and
                    // Delete also require write permission on the property type's content id.
                    if (obj != null)
                    {
                    	DTSProperty prop = (DTSProperty) obj;
                    	if(NamespaceManager.isWritePermissibleNamespace(prop.getPropertyType().getContentId())){
	                        // Modify is hidden for deleted nodes, and Delete for both added and
	                        // deleted ones. For example, a property added in this session offers
	                        // Add and Modify but not Delete.
	                        if (action != NodeAction.DELETED)
	                        {
	                            addToList(items, MODIFY_PROPERTY);
	                        }
	                        if ( (action != NodeAction.ADDED) && (action !=
	                            NodeAction.DELETED))
	                        {
	                            addToList(items, DELETE_PROPERTY);
	                        }
                    	}
                    }
                }
                if (isTarget)
                {
                    if (items.size() > 0)
                    {
                        addToList(items, "SEPARATOR" //NOI18N
                            );
                    }
                    addToList(items, OPEN_TARGET);
                }
                break;

            // Forward associations, inverse associations and synonyms follow the same Add, Modify
            // and Delete rules as properties, each gated by its association type's namespace.
            case TERM_ASSOCIATIONS:
                if (isExtendable)
                {
                    addToList(items, ADD_ASSOC);
                    if (obj != null)
                    {
                        Association assn = (Association) obj;
                        if(NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())){
	                        if (action != NodeAction.DELETED)
	                        {
	                            addToList(items, MODIFY_ASSOC);
	                        }
	                        if ( (action != NodeAction.ADDED) && (action !=
	                            NodeAction.DELETED))
	                        {
	                            addToList(items, DELETE_ASSOC);
	                        }
                    	}
                    }
                }
                break;

            case INVERSE_TERM_ASSOCIATIONS:
                if (isExtendable)
                {
                    addToList(items, ADD_INV_ASSOC);
                    if (obj != null)
                    {
                        Association assn = (Association) obj;
                        if(NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId())){
	                        if (action != NodeAction.DELETED)
	                        {
	                            addToList(items, MODIFY_INV_ASSOC);
	                        }
	                        if ( (action != NodeAction.ADDED) && (action !=
	                            NodeAction.DELETED))
	                        {
	                            addToList(items, DELETE_INV_ASSOC);
	                        }
                    	}
                    }
                }
                break;

            case INVERSE_SYNONYMS:
                if (isExtendable)
                {
                    addToList(items, ADD_SYNONYM);
                    if (obj != null)
                    {
                    	Synonym syn = (Synonym) obj;
                    	if(NamespaceManager.isWritePermissibleNamespace(syn.getAssociationType().getNamespaceId())){
	                        if (action != NodeAction.DELETED)
	                        {
	                            addToList(items, MODIFY_SYNONYM);
	                        }
	                        if ( (action != NodeAction.ADDED) && (action !=
	                            NodeAction.DELETED))
	                        {
	                            addToList(items, DELETE_SYNONYM);
	                        }
                    	}
                    }
                }
                break;

            case CONCEPT_STATUS:        
            	// A status change needs write permission on the root's namespace as well as an
            	// editable, current view.
            	if(isWritable){
            		addToList(items, UPDATE_STATUS);
             	} 
                break;
        } //end switch

        System.out.println("selected node action=" + action);
        //add restore item if the node action is "create," "modify," or "delete"
        if ( ( (ConceptAttribute) editNode.getUserObject()).
            getNewAttributeObject() != null &&
            action != NodeAction.NONE)
        {
            if (items.size() != 0)
            {
                addToList(items, "SEPARATOR" //NOI18N
                    );
            }
            addToList(items, RESTORE);
        }

        // An empty list yields null, not an empty array, so the caller shows no menu.
        if (items.size() == 0)
        {
            return null;
        }

        // The insertion order of the list is the order of the menu.
        return items.toArray(new String[0]);
    }

    /**
     * Handles popup menu activity and calls the appropriate method for
     * each item.
     * @param node The currently selected tree node.
     * @param selNodes The currently selected tree nodes (multiple selection).
     * @param popupText The text of the menu item that was selected.
     */
    public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes,
                            String popupText)
    {
        try
        {
            // Configure and Print return at once because they are the only items offered when node
            // is null.
            if (popupText.equals(CONFIG_VIEW))
            {
                handleConfigView();
                return;
            }
            else if (popupText.equals(PRINT))
            {
                handleTreePrint(TERM);
                return;
            }

            // Restore does not return. The chain below compares the same text against the other
            // labels, which differ from it.
            if (popupText.equals(RESTORE))
            {
                handleRestore();
            }

            // From here on, node must be non-null, because its user object supplies the value
            // passed to the handlers.
            Object ob = ( (ConceptAttribute) node.getUserObject()).
                getNewAttributeObject();
            // At most one branch runs per call.
            if (popupText.equals(UPDATE_STATUS))
            {
                handleUpdateStatus();
            }
            else if (popupText.equals(RENAME))
            {
                handleTermRename();
            }
            else if (popupText.equals(COPY))
            {
                handleTermCopy();
            }
            else if (popupText.equals(ADD_SYNONYM))
            {
                handleAddSynonym();
            }
            else if (popupText.equals(MODIFY_SYNONYM))
            {
                handleModifySynonym(ob);
            }
            else if (popupText.equals(DELETE_SYNONYM))
            {
                handleDeleteSynonym(ob);
            }
            else if (popupText.equals(ADD_PROPERTY))
            {
                handleAddProperty();
            }
            else if (popupText.equals(MODIFY_PROPERTY))
            {
                handleModifyProperty(ob);
            }
            else if (popupText.equals(DELETE_PROPERTY))
            {
                handleDeleteProperty(ob);
            }
            else if (popupText.equals(ADD_ASSOC))
            {
                // The inverse flag decides whether the root becomes the target or the source of
                // the new association.
                handleAddAssoc(ob, false);
            }
            else if (popupText.equals(ADD_INV_ASSOC))
            {
                handleAddAssoc(ob, true);
            }
            else if (popupText.equals(MODIFY_ASSOC))
            {
                handleModifyAssoc(ob, false);
            }
            else if (popupText.equals(MODIFY_INV_ASSOC))
            {
                handleModifyAssoc(ob, true);
            }
            else if (popupText.equals(DELETE_ASSOC) || popupText.equals(
                DELETE_INV_ASSOC))
            {
                // Both delete labels share one handler, because handleDeleteAssoc reads the
                // connected item kind from the association itself.
                handleDeleteAssoc(ob);
            }
            else if (popupText.equals(OPEN_TARGET))
            {
                handleOpenTarget(ob);
            }
        }
        catch (Exception e)
        {
            handleException(EDIT_ERROR, e);
        }
    }

    /**
     * Sets up the Copy concept panel.
     */
    private void handleTermCopy()
    {
        // Copying is refused while the parent panel holds unsaved changes; the message names the
        // Term kind.
        if (parentPanel.isDirty(true))
        { //check to see if the panel has unsaved changes
            ApelApp.showErrorMsg(MessageFormat.format(NO_COPY_ERROR, TERM),
                                 ERROR_TITLE,
                                 parentPanel);
            return;
        }

        // This manager is passed to the panel only in batch mode, as every editor here is;
        // otherwise the panel receives null.
        CopyConceptPanel copyPanel = new CopyConceptPanel(parentPanel,
            getRoot(),
            isBatchMode() ? this : null);
        // The being-edited flag is set before the panel shows, so double-clicks and popups are
        // refused while it is open. The listener receives the panel's events.
        setBeingEdited(true);
        copyPanel.addApelPanelListener(this);

        BeanContext.getInstance().showPanel(copyPanel,
                                            MessageFormat.format(COPY_TITLE,
            getRoot().getName()), 0, 0);
    }

    /**
     * Sets up the Rename concept panel.
     */
    private void handleTermRename()
    {
        // The current name comes from editNode's value, so editNode must be the name node recorded
        // by getPopupItems. A value that is not a String fails the cast.
        RenameConceptPanel renamePanel = new RenameConceptPanel(getRoot(),
            (String)
            ( (ConceptAttribute) editNode.getUserObject()).getNewAttributeObject(),
            isBatchMode() ? this : null);
        setBeingEdited(true);
        renamePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(renamePanel, RENAME_TITLE, 0, 0);
    }

    /**
     * Sets up the Update Concept Namespace Status panel.
     */
    private void handleUpdateStatus()
    {
        // Reached from either a double-click or the popup. Both record editNode first, and its
        // value must be an ItemStatus.
        UpdateStatusPanel updatePanel = new UpdateStatusPanel(getRoot(),
            (ItemStatus)
            ( (ConceptAttribute) editNode.getUserObject()).getNewAttributeObject(),
            isBatchMode() ? this : null);
        setBeingEdited(true);
        updatePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(updatePanel,
                                            UPDATE_STATUS_TITLE, 0, 0);
    }
    
    /**
     * Shows the Synonym editor.
     */
    protected void handleAddSynonym() throws DTSValidationException
    {
    	// The namespace assertion sits outside the try, so its DTSValidationException propagates
    	// to the caller's catch.
    	assertCurrentLocalNamespace();
        // editType is forced to the synonym kind because Add Synonym is also offered on the name
        // node, where editType was TERM_NAME.
        editType = DTSAttributeType.INVERSE_SYNONYMS;
        try
        {
            Term term = null;
            SynonymEditor synEditor = new SynonymEditor(parentPanel.moduleMgr,
                isBatchMode() ? this : null);
            // getRoot already returns a Term, so this test fails only when the root is null, and
            // then a null term reaches the editor.
            if (getRoot() instanceof Term)
            {
                term = getRoot();
            }
            synEditor.setTerm(term, false);
            synEditor.setSynonymTypes();
            setBeingEdited(true);
            synEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(synEditor, ADD_SYNONYM_TITLE, 0, 0);
        }
        catch (Exception ex)
        {
            Categories.uiController().error("Exception getting Synonym Editor",
                                            ex);
            handleException(SYNONYM_LOAD_ERROR, ex);
        }

    }

    /**
     * Modifies the synonym.
     */
    protected void handleModifySynonym(Object ob) throws DTSValidationException
    {
    	assertCurrentLocalNamespace();
        try
        {
            Synonym syn = null;
            // A null or non-Synonym value is logged and rejected. The throw sits inside the try,
            // so the catch below reports it under SYNONYM_LOAD_ERROR rather than passing it up.
            if (ob instanceof Synonym)
            {
                syn = (Synonym) ob;
            }
            if (syn == null)
            {
                Categories.ui().warn(
                    "Unexpected data for Synonym modification : " + ob);
                throw new DTSValidationException("Unexpected data for Synonym modification.");
            }

            SynonymEditor synEditor = new SynonymEditor(parentPanel.moduleMgr,
                isBatchMode() ? this : null);
            synEditor.setSynonym(syn);
            synEditor.setIsModify(true);
            setBeingEdited(true);
            synEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(synEditor, MODIFY_SYNONYM_TITLE, 0, 0);
        }
        catch (Exception ex)
        {
            Categories.uiController().error("Exception getting Synonym Editor",
                                            ex);
            handleException(SYNONYM_LOAD_ERROR, ex);
        }
    }

    /**
     * Deletes the synonym.
     */
    protected void handleDeleteSynonym(Object ob)
    {
        if (ob instanceof Synonym)
        {
            // A non-Synonym value is ignored. Batch mode defers the removal through
            // deleteAttribute, while otherwise WriteManager deletes at once.
            if (isBatchMode())
            {
                deleteAttribute();
            }
            else
            {
                WriteManager.getInstance().deleteSynonymFromKB( (Synonym) ob);
            }
        }
    }

    /**
     * Handles adding a property to Term.
     */
    private void handleAddProperty() throws DTSValidationException
    {
    	assertCurrentLocalNamespace();
        // The kind is forced to properties because Add Property is also offered on the name node.
        editType = DTSAttributeType.TERM_PROPERTIES;
        try
        {
            boolean okayToShowPanel = false;
            // Batch mode is read from parentPanel here instead of from this manager.
            PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,
                PropertyEditor.TERM_TYPES,
                parentPanel.isBatchMode() ? this : null);
            okayToShowPanel = propEditor.setPropObject(getRoot(), false);
            // When setPropObject returns false the editor is not shown, and the no-types message
            // names the current local namespace.
            if (okayToShowPanel)
            {
                setBeingEdited(true);
                propEditor.addApelPanelListener(this);
                BeanContext.getInstance().showPanel(propEditor, ADD_PROPERTY_TITLE, 0, 0);
            }
            else
            {
                showNoTypesError(NO_PROP_TYPES_ERROR, NamespaceManager.
                    getCurrentLocalNamespace().getName(), "");
            }
        }
        catch (Exception ex)
        {
            Categories.uiController().error("Exception getting Property Editor",
                                            ex);
            handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }

    /**
     * Handles modifying a Term property.
     */
    private void handleModifyProperty(Object ob) throws DTSValidationException
    {
    	// Unlike the synonym case, the type check below throws outside the try, so a bad value
    	// propagates to the caller and is reported under EDIT_ERROR.
    	assertCurrentLocalNamespace();
        DTSProperty prop = null;
        if (ob instanceof DTSProperty)
        {
            prop = (DTSProperty) ob;
        }
        if (prop == null)
        {
            Categories.ui().warn(
                "Unexpected data for Property modification : " + ob);
           throw new DTSValidationException("Unexpected data for Property modification.");
        }
        try
        {
            PropertyEditor propEditor = new PropertyEditor(parentPanel.
                moduleMgr,
                PropertyEditor.TERM_TYPES,
                parentPanel.isBatchMode() ? this : null);
            // The root is set before setModifyProp loads the property; setPropObject's result is
            // not checked here.
            propEditor.setPropObject(getRoot(), false);
            propEditor.setModifyProp(prop);
            setBeingEdited(true);
            propEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(propEditor, MODIFY_PROPERTY_TITLE, 0, 0);

        }
        catch (Exception ex)
        {
            Categories.uiController().error("Exception getting Property Editor",
                                            ex);
            handleException(PROPERTY_LOAD_ERROR, ex);
        }
    }

    /**
     * Handles deleting a Terms property.
     * @param ob Object
     */
    private void handleDeleteProperty(Object ob)
    {
        // In batch mode the type of ob is not checked before deleteAttribute runs.
        if (isBatchMode())
        {
            deleteAttribute();
        }
        else
        {
            Object model = getRoot();
            Term term = (Term) model;
            // Outside batch mode a value that is not a DTSProperty is ignored, and the property is
            // removed from the root term.
            if (ob instanceof DTSProperty)
            {
                WriteManager.getInstance().deleteTermPropertyFromKB(term,
                    (DTSProperty) ob);
            }
        }
    }

    /**
     * Handles adding an association.
     */
    private void handleAddAssoc(Object ob, boolean inverse) throws DTSValidationException
    {
       assertCurrentLocalNamespace();
        // The kind follows the direction, so later processing files the new association under the
        // matching category.
        editType = inverse ? DTSAttributeType.INVERSE_TERM_ASSOCIATIONS : DTSAttributeType.TERM_ASSOCIATIONS;
        try
        {
            boolean okayToShowPanel = false;
            AssociationEditor assocEditor = new AssociationEditor(parentPanel.
                moduleMgr, false, isBatchMode() ? this : null);
            // Inverse places the root on the target side; forward places it on the source side.
            if (inverse)
            {
                assocEditor.setToItemCbo(getRoot(), false);
            }
            else
            {
                assocEditor.setFromItemCbo(getRoot(), false);
            }
            setBeingEdited(true);
            assocEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(assocEditor,
                                 inverse ? ADD_INV_ASSOCIATION_TITLE : ADD_ASSOCIATION_TITLE, 0, 0);
        }
        catch (Exception ex)
        {
            Categories.uiController().error(
                "Exception getting Association Editor", ex);
            handleException(ASSOCIATION_LOAD_ERROR, ex);
        }
    }

    /**
     * Handles modifying an association.
     */
    private void handleModifyAssoc(Object ob, boolean inverse) throws DTSException, DTSValidationException
    {
        QualifiedAssociation assoc = null;
        AssociationEditor assocEditor = null;
        
        assertCurrentLocalNamespace();
        
        // Only building the editor is guarded. A failure here is reported and returns before the
        // being-edited flag is set.
        try
        {
            assocEditor = new AssociationEditor(parentPanel.moduleMgr, false,
                isBatchMode() ? this : null);
        }
        catch (Exception ex)
        {
            Categories.uiController().error(
                "Exception configuring Association Editor", ex);
            handleException(ASSOCIATION_LOAD_ERROR, ex);
            return;
        }

        // A value that is not a QualifiedAssociation throws ClassCastException, which reaches the
        // caller's catch. A null value still opens the editor, just without a loaded association.
        assoc = (QualifiedAssociation) ob;

        if (assoc != null)
        {
            assocEditor.setAssociation(assoc, inverse);
        }

        setBeingEdited(true);
        assocEditor.addApelPanelListener(this);
        String title = inverse ? MODIFY_INV_ASSOCIATION_TITLE :
            MODIFY_ASSOCIATION_TITLE;
        BeanContext.getInstance().showPanel(assocEditor, title, 0, 0);
    }

    /**
     * Handles deleting the association.
     */
    private void handleDeleteAssoc(Object ob)
    {
       // The cast runs before the batch check, so a wrong value type fails even in batch mode.
       QualifiedAssociation assoc = (QualifiedAssociation) ob;

       if (isBatchMode())
       {
           deleteAttribute();
       }
       else if (assoc.getAssociationType().getItemsConnected() ==
                ItemsConnected.CONCEPTS)
       {
           WriteManager.getInstance().deleteConceptAssocFromKB(
               assoc);
       }
       else if (assoc.getAssociationType().getItemsConnected() ==
                ItemsConnected.TERMS)
       {
           WriteManager.getInstance().deleteTermAssocFromKB(
               assoc);
       }
     	}
}
