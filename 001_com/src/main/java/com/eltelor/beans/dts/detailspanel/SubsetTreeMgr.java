/*
 * Builds and edits the details tree for a single Subset. The tree has a header node, then id,
 * description, locality, writability, authority and property nodes, and a versions container; each
 * version holds its date, its properties and its expression. Double-clicks go through
 * treeEventReceived, and popup menus go through getPopupItems and then handlePopup. Each path
 * records editNode and editType and calls a handler. Most handlers open a panel through
 * BeanContext, register this manager as its listener and mark it as being edited. SubsetManager
 * permission checks decide which actions are offered. The name of each subset's current version is
 * cached in ssVersionMap.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.panels.AuthorityUpdatePanel;
import com.eltelor.beans.dts.panels.DescriptionUpdatePanel;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.subset.builder.ExpressionHandler;
import com.eltelor.beans.dts.subset.builder.SETreeEditor;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Creates, edits and updates a tree of Subset meta-data.
 */
public class SubsetTreeMgr extends AbstractDetailTreeMgr {

	private static final String SUBSET =
	resourceBundle.getString("Common.Subset");
	private static final String EXPRESSION =
	resourceBundle.getString("Common.Expression");
	private static final String VERSION =
		resourceBundle.getString("Common.Version");
	private static final String LOCAL_ID_STRING =
		resourceBundle.getString("Namespace.LocalIdString");
	private static final String ID_STRING =
	resourceBundle.getString("Namespace.IdString");
	private static final String VERSION_ERROR =
	resourceBundle.getString("Detail.Error.Version");
	private static final String EDIT_ERROR =
	resourceBundle.getString("Detail.Error.Editor");
	private static final String UPDATE_ERROR =
	resourceBundle.getString("Detail.Error.UpdateSubset");
	private static final String PROPERTY_LOAD_ERROR =
	resourceBundle.getString("Property.Error.Load");
	private static final String NO_PROP_TYPES_ERROR
	= resourceBundle.getString("Property.Error.NoTypes");
	/**
	 * READ_WRITE and READONLY serve as both display text and state: the read/write node shows one
	 * of them, and the edit paths compare the node value to READ_WRITE to pick the toggle
	 * direction.
	 */
	private static final String READ_WRITE =
	resourceBundle.getString("Common.ReadWrite");
	private static final String READONLY =
	resourceBundle.getString("Common.ReadOnly");

	/**
	 * handlePopup matches the chosen menu text against these labels with equals, so each label
	 * must resolve to a distinct string or the earlier branch wins.
	 */
	private static final String RENAME =
	resourceBundle.getString("Detail.Popup.Rename");
	private static final String UPDATE_AUTHORITY =
	resourceBundle.getString("Detail.Popup.UpdateAuthority");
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
	private static final String EDIT_DESCRIPTION =
	resourceBundle.getString("Detail.Popup.EditDescription");
	private static final String EDIT_EXPRESSION =
	resourceBundle.getString("Detail.Popup.EditExpression");
	private static final String VIEW_EXPRESSION =
	resourceBundle.getString("Detail.Popup.ViewExpression");
	private static final String EMPTY_EXPRESSION =
	resourceBundle.getString("Subset.EmptyExpression");

	private static final String RENAME_TITLE =
	resourceBundle.getString("Detail.Title.RenameSubset");
	private static final String ADD_PROPERTY_TITLE =
	resourceBundle.getString("Detail.Title.AddProperty");
	private static final String MODIFY_PROPERTY_TITLE =
	resourceBundle.getString("Detail.Title.ModifyProperty");
	private static final String EDIT_DESCRIPTION_TITLE =
	resourceBundle.getString("Detail.Title.EditDescription");
	private static final String EDIT_EXPRESSION_TITLE =
	resourceBundle.getString("Subset.Title.Expression");

    /**
     * Maps a subset id to the name of the version that isCurrentSubsetVersion treats as current.
     * Entries are filled on first lookup and are only ever added.
     */
    private HashMap<Integer, String> ssVersionMap = new HashMap<>();

  

	/**
	 * Installs a SubsetTreeBuilder as treeBuilder. getRoots and getTreeRoot cast treeBuilder to
	 * that type, so it must not be replaced with another builder.
	 */
	public SubsetTreeMgr(AbstractDetailsPanel comp, boolean displayOnly) {
		super(comp, displayOnly);
		treeBuilder = new SubsetTreeBuilder(this);
	}

    /**
     * Override the super implementation...
     * @return Subset
     */
    public Subset getRoot() {
        // Any root that is not a Subset fails here with a ClassCastException.
        return (Subset) super.getRoot();
    }

    /**
     * Narrows setRoot to Subset so that the cast in getRoot holds.
     */
    public void setRoot(Subset space) {
        super.setRoot(space);
    }


    /**
     * Short form for a non-root object, so isRoot is false and no root Kind is passed.
     */
    public boolean newObject(Object obj, boolean isCopy) {
        return newObject(obj, isCopy, false, null);
    }

    public boolean newObject(Object obj, boolean isCopy,
                             boolean isRoot, Kind rootKind) {
        // The subset is wrapped in a NewSubset before the superclass records it as a new object.
        SubsetDetailsPanel.NewSubset newSubset =
            new SubsetDetailsPanel.NewSubset((Subset) obj);
        return super.newObject(newSubset, isCopy, isRoot, rootKind);
    }

    /**
     * Returns null when no root is set. An undefined subset gives an empty array instead, from
     * buildTree.
     */
    public ApelTreeNode [] getRoots() {
        Object root = getRoot();
        return root == null? null :
                ( (SubsetTreeBuilder) treeBuilder).buildTree(getRoot());
    }

  	/**
  	 * Builds only the header node. Its children come from getRoots.
  	 */
  	public ApelTreeNode getTreeRoot() {
  		Object root = getRoot();
  		return root == null? null :
  		        ( (SubsetTreeBuilder) treeBuilder).buildRoot(getRoot());
  	}

  	// Local subsets have negative ids or ids at or above the local namespace threshold
	public static boolean isLocal(Subset subset){
		// With T as the threshold, id -5 and id T+3 count as local, while id 7 does not.
		return (subset.getId() < 0 ||
		subset.getId() >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD);
	}

	// Local subsets have their regular id's brought back down to Earth!
	public static int getRelativeId(Subset subset){
		// Subtracts the threshold from local ids. For example, T+3 becomes 3, and a negative id
		// such as -5 becomes -5-T; non-local ids are returned unchanged.
		if(isLocal(subset)) return subset.getId()-Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;
		else return subset.getId();
	}

    /**
     * Handles only double-clicks. Single clicks and other counts return at once.
     */
    public void treeEventReceived(ApelTreeEvent te) {
        // only click_count = 2 is edit
        if (te.getMouseEvent().getClickCount() != 2)
            return;

        // Ignores the event while another editor opened by this manager is still active.
        if (isBeingEdited(false)) {
            return;
        }

        ApelTreeNode node = (ApelTreeNode) te.getSource();
        // Stores the node so that batch-mode callbacks such as updateAttribute act on the node
        // that was clicked.
        editNode = node;
        // Nodes already marked as deleted cannot be edited until they are restored.
        if (getNodeAction(node) == NodeAction.DELETED) {
            return;
        }
        // The pending value of the node, which reflects any unsaved edit, not the stored value.
        Object obj = ((ConceptAttribute)node.getUserObject()).
            getNewAttributeObject();
        editType = ( (ConceptAttribute)node.getUserObject()).getAttributeType();

        boolean isDisplayOnly = isDisplayOnly();
        // Admin edits need an editable panel, a writable root and admin permission, which is
        // checked with -1 and not with the subset id.
        boolean isAdminWritable =  !isDisplayOnly && getRoot().isWritable() &&
            SubsetManager.isAdminPermissibleSubset(-1);
        // In display-only mode, only the expression can be opened, and only for viewing.
        if (isDisplayOnly) {
            if (editType == DTSAttributeType.VERSION_EXPRESSION)
                handleViewExpression(node);
        }
        else
        	try{
	            switch (editType) {
		            case AUTHORITY_ATTR:
		                if (isAdminWritable)
		                    handleUpdateAuthority();
		                break;
		
		            // Reaches the toggle only when canChangeWritability allows it. The current
		            // label picks the opposite state.
		            case READ_WRITE:
		                // Check that local authority set
		                if(!canChangeWritability())break;
		
		                // Toggle the readability of this subset
		                if (((String) obj).equals(READ_WRITE))
		                    handleChangeToReadOnly();
		                else
		                    handleChangeToReadWrite();
		                break;
		
		            case SUBSET_DESCRIPTION:
		                if (isAdminWritable)
		                    handleEditDescription();
		                break;
		
		            // Version properties can be edited only on the working version. In that case
		            // control falls through into the SUBSET_PROPERTIES case; otherwise it breaks.
		            case SUBSET_VERSION_PROPERTIES:
		                ContentVersion version =
		                        (ContentVersion) getNodeOwner(node);
		                if (!version.isWorkingVersion())
		                    break;
		
		            case SUBSET_PROPERTIES:
		                DTSProperty prop = (DTSProperty) obj;
		                // A null property marks the placeholder node, which means add rather than
		                // modify. An existing property also needs manage permission on its
		                // property type's content id.
		                if (prop == null)
		                    handleAddProperty(node);
		                else if (SubsetManager.isManagePermissibleSubset(prop.getPropertyType().getContentId()))
		                    handleModifyProperty(node, obj);
		                break;
		
		            // The expression opens for editing only when the version is the working
		            // version, the panel has no unsaved changes and the user has write permission
		            // on the subset. Otherwise it opens read-only.
		            case VERSION_EXPRESSION:
		                // Handle Subset Version expression
		                version = (ContentVersion) getNodeOwner(node);
		                if(version.isWorkingVersion() && !parentPanel.isDirty(true) &&
		                SubsetManager.isWritePermissibleSubset(getRoot().getId())){
		                	handleEditExpression(node);
		                }else{
		                	handleViewExpression(node);
		                }
		                break;
	            }
            } catch (Exception e) {
            	// Any failure in a handler is reported with the generic edit error, not thrown to
            	// the tree.
            	handleException(EDIT_ERROR, e);
            }
        
    }


    /**
     * Returns the labels for the context menu, or null when there is nothing to show or an editor
     * is already open. "SEPARATOR" entries mark divider positions.
     */
    public String [] getPopupItems(ApelTreeNode node, ApelTreeNode[] selNodes){
        if (isBeingEdited(false))
            return null;
        
		// A null node means a click outside any node. Config view is always offered, and print is
		// offered only when a subset is loaded.
		if (node == null) {
			String[] strings;
			if (getRoot() == null) {
				strings = new String[1];
				strings[0] = CONFIG_VIEW;
			}else{
            strings = new String[2];
            strings[0] = CONFIG_VIEW;
            strings[1] = PRINT;
			}
            return strings;
        }
        editNode = node;
        NodeAction action = getNodeAction(node);
        Object obj = ((ConceptAttribute)node.getUserObject()).
            getNewAttributeObject();

        editType = ( (ConceptAttribute)node.getUserObject()).getAttributeType();
        boolean isDisplayOnly = isDisplayOnly();
        boolean isNew = parentPanel.isNew();
        boolean isManageWritable = !isDisplayOnly && getRoot().isWritable() &&
        	(isNew || SubsetManager.isManagePermissibleSubset(getRoot().getId()));
        boolean isAdminWritable = !isDisplayOnly && getRoot().isWritable() &&
        	SubsetManager.isAdminPermissibleSubset(-1);
        List<String> items = new ArrayList<String>();

        switch (editType) {
            case AUTHORITY_ATTR:
                if (isAdminWritable)
                    addToList(items, UPDATE_AUTHORITY);
                break;

            case READ_WRITE:
                // Offered only when the panel is editable and canChangeWritability allows it. The
                // item names the opposite of the current state.
                if(isDisplayOnly || !canChangeWritability())break; 

                if (((String) obj).equals(READ_WRITE))
                    addToList(items, CHANGE_TO_READ_ONLY);
                else
                    addToList(items, CHANGE_TO_READ_WRITE);
                break;

            case SUBSET_DESCRIPTION:
                if (isAdminWritable)
                    addToList(items, EDIT_DESCRIPTION);
                break;

            // Unlike the double-click path, this checks against the cached current version, the
            // first after sorting, rather than isWorkingVersion. On a match it falls through.
            case SUBSET_VERSION_PROPERTIES:
                if (!isCurrentSubsetVersion( (ContentVersion) getNodeOwner(node)))
                    break;

            case SUBSET_PROPERTIES:
                boolean isTarget =
                isURLProp((DTSProperty) obj);
			
                // A null value is the placeholder node, which offers only Add when the panel is
                // editable.
                if (obj == null) {
                	if (!isDisplayOnly){
                    	addToList(items, ADD_PROPERTY);
					}
                }
                else if (!isDisplayOnly){
                    addToList(items, ADD_PROPERTY);
                    // Modify and delete need manage permission on the property type. Modify is
                    // hidden on deleted nodes, and delete is hidden on added or deleted nodes, so
                    // an ADDED node gets Add and Modify only.
                    if (SubsetManager.isManagePermissibleSubset(((DTSProperty) obj).getPropertyType().getContentId())){
						if (action != NodeAction.DELETED){
		                    addToList(items, MODIFY_PROPERTY);
						}
						if (action != NodeAction.ADDED && action != NodeAction.DELETED){
		                    addToList(items, DELETE_PROPERTY);
						}
                    }
                }
				// The separator goes in only when earlier items exist, so a menu never starts with
				// a divider.
				if (isTarget){
					if (items.size() > 0){
						addToList(items, "SEPARATOR");
					}
                    addToList(items, OPEN_TARGET);
				}
                break;

            case VERSION_EXPRESSION:
                // A null expression value offers nothing. The edit conditions match those in
                // treeEventReceived.
                if (obj != null) {
                    ContentVersion version = (ContentVersion) getNodeOwner(node);
                    if ( version.isWorkingVersion() && !parentPanel.isDirty(true) &&
                    SubsetManager.isWritePermissibleSubset(getRoot().getId())) {
                        addToList(items, EDIT_EXPRESSION);
                    }
                    else
                        addToList(items, VIEW_EXPRESSION);
                }
                break;

            // The header node always offers config view and print. Rename needs admin rights, and
            // Add Property appears only for an editable subset that is not new.
            case SUBSET_NAME:
            	addToList(items, new String[] {CONFIG_VIEW,PRINT});
                if (isAdminWritable)
                    addToList(items, RENAME);
                if(!isDisplayOnly && !isNew){
					addToList(items, new String[]{"SEPARATOR",ADD_PROPERTY});
				}

                break;

            case VERSION_NAME:
                // A VERSION_NAME node with no value offers nothing. Add Property is offered only
                // on the cached current version.
                if(obj == null) break;
                ContentVersion version = (ContentVersion) getNodeOwner(node);
                if (!isDisplayOnly && isCurrentSubsetVersion(version))
                    addToList(items, ADD_PROPERTY);
                break;
        }

        // Restore appears for any node that has a value and a pending action, after a separator if
        // other items came first.
        if ( ( (ConceptAttribute) editNode.getUserObject()).
            getNewAttributeObject() != null &&
            action != NodeAction.NONE) {
            if (items.size() != 0)
                addToList(items, "SEPARATOR");
            addToList(items, RESTORE);
        }

        // An empty list becomes null, which the caller takes to mean no menu.
        if(items.size() == 0)
            return null;
        return items.toArray(new String[0]);
    }

	/**
	 * Only local subsets may be switched between read/write and read-only,
	 * and only by users with admin permission.
	 */
	private boolean canChangeWritability(){
		// Both conditions are also used by buildReadWriteNode to choose the icon for the
		// read/write node.
		return (getRoot().isLocal() && SubsetManager.isAdminPermissibleSubset(-1));
	}

    // The first version after sorting is taken as the current one; cached per subset id
    private boolean isCurrentSubsetVersion(ContentVersion version) {
        try {
            int ssid = version.getContentId();
            if (!ssVersionMap.containsKey(ssid)) {
                ContentVersion[] vers = DTSAppManager.getDtsQuery().
                        getSubsetQuery().getVersions(ssid);
                // vers[0] after sorting is the current version. An empty array throws, which is
                // caught below and counts as not current.
                Sorter.sort(vers);
                ssVersionMap.put(ssid, vers[0].getName());
            }
            return (ssVersionMap.get(ssid).equals(version.getName()));
        } catch (Exception e) {
        	// Any query or lookup failure is printed and treated as not current, which hides the
        	// version's property actions.
        	e.printStackTrace();
            return false;
        }
    }


    /**
     * Config view and print need no node and return early. The remaining items read the node's
     * pending value and go to a single handler each.
     */
    public void handlePopup(ApelTreeNode node,
                            ApelTreeNode [] selNodes,
                            String popupText) {
    	try {
    		if(popupText.equals(CONFIG_VIEW)) {
    			handleConfigView();
    			return;
    		}
    		if (popupText.equals(PRINT)) {
    			handleTreePrint(SUBSET);
    			return;
    		}
            // Restore does not return, but no later branch matches its label, so only the restore
            // runs.
            if (popupText.equals(RESTORE))
                handleRestore();

            Object ob =
                ( (ConceptAttribute) node.getUserObject()).getNewAttributeObject();
            
            if (popupText.equals(RENAME))
                handleSubsetRename();
            else if (popupText.equals(UPDATE_AUTHORITY))
                handleUpdateAuthority();
            else if (popupText.equals(EDIT_DESCRIPTION))
                handleEditDescription();
            else if (popupText.equals(EDIT_EXPRESSION))
                handleEditExpression(node);
            else if (popupText.equals(VIEW_EXPRESSION))
                handleViewExpression(node);
            else if (popupText.equals(CHANGE_TO_READ_ONLY))
                handleChangeToReadOnly();
            else if (popupText.equals(CHANGE_TO_READ_WRITE))
                handleChangeToReadWrite();
            else if (popupText.equals(ADD_PROPERTY))
                handleAddProperty(node);
            else if (popupText.equals(MODIFY_PROPERTY))
                handleModifyProperty(node, ob);
            else if (popupText.equals(DELETE_PROPERTY))
                handleDeleteProperty(node, ob);
			else if (popupText.equals(OPEN_TARGET))
				handleOpenTarget(ob);
		} catch (Exception e) {
			handleException(EDIT_ERROR, e);
		}
    }

    /**
     * The rename panel gets this manager as a callback only in batch mode. The being-edited flag
     * makes tree events and popups ignore input while it is active.
     */
    private void handleSubsetRename() {
        Subset subset = getRoot();
        RenameConceptPanel renamePanel =
                new RenameConceptPanel(subset, subset.getName(), isBatchMode() ?
                this : null);
        setBeingEdited(true);
        renamePanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(renamePanel, RENAME_TITLE, 0, 0);
    }

    private void handleEditDescription() {
        Subset subset = getRoot();

        DescriptionUpdatePanel descPanel =
                new DescriptionUpdatePanel(subset, subset.getDescription(),
                                           isBatchMode() ? this : null);
        setBeingEdited(true);
        descPanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(descPanel, EDIT_DESCRIPTION_TITLE, 0, 0);
    }

    /**
     * Edit and view differ only in the readWrite flag passed to SETreeEditor.
     */
    void handleEditExpression(ApelTreeNode node) {
        handleExpression(node, true);
    }

    void handleViewExpression(ApelTreeNode node) {
        handleExpression(node, false);
    }

    void handleExpression(ApelTreeNode node, boolean readWrite) {
        // The expression leaf sits under its container, which sits under the version node, as
        // built by buildVersionTree and buildExpressionNode. Two steps up therefore reach the
        // ContentVersion.
        ApelTreeNode verNode = (ApelTreeNode) node.getParent().getParent();
        ContentVersion version = (ContentVersion)
                                 ( (ConceptAttribute) verNode.getUserObject()).
                                 getNewAttributeObject();
        // Unlike the other handlers, this does not set the being-edited flag before showing the
        // panel.
        SETreeEditor editor =
            new SETreeEditor(getRoot(), version, readWrite);
        editor.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(editor, EDIT_EXPRESSION_TITLE, 0, 0);
    }


    private void handleUpdateAuthority() {
        Subset subset = getRoot();
        AuthorityUpdatePanel selectPanel =
                new AuthorityUpdatePanel(subset, isBatchMode() ? this : null );
        // Preselects the subset's current authority so the panel opens on the existing choice.
        selectPanel.setSelectedAuthority(subset.getAuthority());
        setBeingEdited(true);
        selectPanel.addApelPanelListener(this);
        BeanContext.getInstance().showPanel(selectPanel,
                                   AuthorityUpdatePanel.TITLE, 0, 0);
    }


    private void handleChangeToReadWrite() {
        changeToWritable(READ_WRITE);
    }


    private void handleChangeToReadOnly() {
        changeToWritable(READONLY);
    }


    /**
     * In batch mode the new label is recorded on the edit node through updateAttribute and nothing
     * is sent. Otherwise the change goes to the server at once.
     */
    private void changeToWritable(String val) {
        if (isBatchMode()) {
            updateAttribute(val);
            return;
        }

        try {
            Subset subset = getRoot();
            // The update carries only the subset id and the writable flag, true exactly when val
            // is the READ_WRITE label.
            SubsetUpdate update = new SubsetUpdate(subset.getId());
            update.setWritable(val.equals(READ_WRITE));
            DTSAppManager.getDtsQuery().getSubsetQuery().update(update);
        } catch (Exception ex) {
        	// The error is logged with the server message appended, and then reported to the user.
        	String errMsg = UPDATE_ERROR + "\n" + ex.getMessage();
			Categories.uiController().error(errMsg, ex);
			handleException(UPDATE_ERROR, ex);
        }
    }

    protected void handleAddProperty(ApelTreeNode node)
            throws DTSValidationException {
		try{
//	        			Get the property editor panel
        	PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,
        		PropertyEditor.SUBSET_TYPES, parentPanel.isBatchMode() ? this : null);

        	// The owner is found by walking up from the clicked node. A version owner switches
        	// editType to version properties, so the later callback treats the added property as a
        	// version property.
        	Object owner = getNodeOwner(node);
        	editType = (owner instanceof Subset) ? DTSAttributeType.SUBSET_PROPERTIES
				: DTSAttributeType.SUBSET_VERSION_PROPERTIES;

//	            Pass the property editor panel, the subset/Version object
//	            and add(=false)
//	            The returning boolean indicates if any property Types
//	                                 have been defined.
        	boolean panelOkay = propEditor.setPropObject(owner, false);

        	// setPropObject returns false when no property types are defined. In that case no
        	// editor is shown and an error names the subset.
        	if (panelOkay) {
        		setBeingEdited(true);
        		propEditor.addApelPanelListener(this);
        		BeanContext.getInstance().showPanel(propEditor, ADD_PROPERTY_TITLE, 0, 0);
        	}
        	else {
        		String name = getRoot().getName();
        		// For a version owner the message gets the version label and a space as its third
        		// argument; for the subset itself that argument is empty.
        		showNoTypesError(NO_PROP_TYPES_ERROR,name, ((owner instanceof ContentVersion) ? VERSION+" " : ""));
        	}
		}

		catch(Exception ex){
			Categories.uiController().error("Exception getting Property Editor",ex);
			handleException(PROPERTY_LOAD_ERROR,ex);
		}
    }

    protected void handleModifyProperty(ApelTreeNode node, Object ob)
            throws DTSValidationException {
        //   Check the actual prop
        DTSProperty prop = null;
        // Any value that is not a DTSProperty, including null, fails with a validation exception
        // before an editor is built.
        if (ob instanceof DTSProperty)
            prop = (DTSProperty) ob;

//  	The property object has to be a DTSProperty
        if (prop == null) {
        	Categories.ui().warn("Unexpected data for Property modification : "+ob);
            throw new DTSValidationException(
                    "Unexpected data for Property modification.");
        }

		try{
            //                Get the property editor panel
        	PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,
        		PropertyEditor.SUBSET_TYPES, parentPanel.isBatchMode() ? this : null);

            //                Pass the property editor panel, the subset object and add(=false)
            propEditor.setPropObject(getNodeOwner(node), false);

            //                Pass the property editor the property to modify
            propEditor.setModifyProp(prop);

            //                Show up the Panel
            setBeingEdited(true);
            propEditor.addApelPanelListener(this);
            BeanContext.getInstance().showPanel(propEditor, MODIFY_PROPERTY_TITLE, 0, 0);
        }

		catch(Exception ex){
			Categories.uiController().error("Exception getting Property Editor",ex);
			handleException(PROPERTY_LOAD_ERROR,ex);
		}
    }

    protected void handleDeleteProperty(ApelTreeNode node, Object ob) {
		// In batch mode the deletion is only recorded on the edit node through deleteAttribute.
		if(isBatchMode()){
			deleteAttribute();
			return;
		}

		DTSProperty prop = null;
		Object model = getNodeOwner(node);
		if (ob instanceof DTSProperty) {
			prop = (DTSProperty) ob;
			// Outside batch mode the property is removed from the knowledge base at once, through
			// the subset or version call that matches the owner. A non-property value, or an owner
			// of neither type, does nothing.
			if (model instanceof Subset){
				WriteManager.getInstance().deleteSubsetPropertyFromKB(
				(Subset) model, prop);
			}
			else if (model instanceof ContentVersion){
				WriteManager.getInstance().
				deleteSubsetVersionPropertyFromKB(
				(ContentVersion) model, prop);
			}
		}
	}


	/**
	 * Walks up from a node to the nearest version or subset header. For example, an expression
	 * leaf goes to its container and then to the version node, whose ContentVersion is returned.
	 * Reaching the top without either gives null.
	 */
	private Object getNodeOwner(ApelTreeNode propNode) {
		ApelTreeNode node = propNode;

		while(true){
			DTSAttributeType type =
			((ConceptAttribute)node.getUserObject()).getAttributeType();
			switch(type){
				case VERSION_NAME:
				return ((ConceptAttribute)node.getUserObject()).
				getNewAttributeObject();

				case SUBSET_NAME:
				return getRoot();

				default:
				// Moves to the parent, and a null parent ends the walk.
				if((node = (ApelTreeNode)node.getParent()) == null){
					return null;
				}
			}
		}
	}

	/**
	 * Builds the nodes for the details tree. Child order follows the display lists, and version
	 * and expression nodes are nested so that the upward walks in the manager resolve owners.
	 */
	private class SubsetTreeBuilder extends AbstractTreeBuilder {

		/**
		 * The order of this list sets the order of the top-level children in buildTree.
		 * SUBSET_NAME is the header and adds no child.
		 */
		private DTSAttributeType[] SUBSET_DISPLAY_LIST = new DTSAttributeType[] {
				DTSAttributeType.SUBSET_NAME,
				DTSAttributeType.CONCEPT_ID,
				DTSAttributeType.SUBSET_DESCRIPTION,
				DTSAttributeType.LOCAL_SUBSCRIPTION,
				DTSAttributeType.READ_WRITE,
				DTSAttributeType.AUTHORITY_ATTR,
				DTSAttributeType.SUBSET_PROPERTIES,
				DTSAttributeType.VERSIONS,
		};

		/**
		 * Returned for version headers by getAttributeDisplayList. buildVersionTree builds its
		 * children in this same order.
		 */
		private DTSAttributeType[] VERSION_DISPLAY_LIST = new DTSAttributeType[] {
				DTSAttributeType.VERSION_DATE,
				DTSAttributeType.SUBSET_VERSION_PROPERTIES,
				DTSAttributeType.VERSION_EXPRESSION,
		};

		SubsetTreeBuilder(ApelTreeMgr manager) {
			super(manager, false);
		}

		/**
		 * Any type other than the two headers has no display list and gets null.
		 */
		DTSAttributeType[] getAttributeDisplayList(DTSAttributeType type){
			if(type == DTSAttributeType.SUBSET_NAME) return SUBSET_DISPLAY_LIST;
			else if(type == DTSAttributeType.VERSION_NAME) return VERSION_DISPLAY_LIST;
			else return null;
		}

		public ApelTreeNode buildRoot(Subset subset){
			// An undefined subset still gets a header, but it cannot expand and is shown in the
			// undefined colour and italics.
			boolean isDefined = !SubsetDetailsPanel.isUndefinedSubset(subset);
			ApelTreeNode node = createNewNode(subset.getName(), DTSAttributeType.SUBSET_NAME, subset);
			node.setAllowsChildren(isDefined);
			if(!isDefined){
				node.setForegroundColor(UNDEFINED_COLOR);
				node.setItalics(true);
			}
			return node;
		}

		public ApelTreeNode[] buildTree(Subset subset) {
			// Undefined subsets get no children, which matches buildRoot disallowing them.
			if (SubsetDetailsPanel.isUndefinedSubset(subset)) {
				return new ApelTreeNode[0];
			}

			// contentId is set before any child node is created.
			contentId = subset.getId();
			Vector<ApelTreeNode> nodes = new Vector<ApelTreeNode>();
			for(DTSAttributeType type : SUBSET_DISPLAY_LIST){
				switch(type){
					case SUBSET_NAME:		//  Header
						break;
					case CONCEPT_ID:
						buildIdNode(subset, nodes);
						break;
					case SUBSET_DESCRIPTION:
						buildDescriptionNode(subset, nodes);
						break;
					case LOCAL_SUBSCRIPTION:
						buildLocalityNode(subset, nodes);
						break;
					case READ_WRITE:
						buildReadWriteNode(subset, nodes);
						break;
					case AUTHORITY_ATTR:
						buildAuthorityNode(subset, nodes);
						break;
					case SUBSET_PROPERTIES:
						buildPropertyNodes(subset, nodes,
						DTSAttributeType.SUBSET_PROPERTIES);
						break;
					case VERSIONS:
						buildVersions(subset, nodes);
						break;
					default:
						// List entries with no builder are printed and skipped rather than failing
						// the tree.
						System.out.println("Unknown Subset AttributeType="+type);
						break;
				}
			}

			ApelTreeNode [] roots = new ApelTreeNode[nodes.size()];
			// The nodes are copied into a fixed-size array for the caller.
			nodes.copyInto(roots);
			return roots;
		}

		protected void buildIdNode(Subset subset,
				Vector<ApelTreeNode> nodes) {
			if (DetailsConfigMgr.showId()) {// ID Node
				String idText = "";
				// A local non-negative id, for example T+3, shows both the full id and the
				// relative id 3. A negative id shows the plain id format with empty text, and any
				// other id shows its number.
				if(subset.getId()>=0 && SubsetTreeMgr.isLocal(subset)){
					idText = MessageFormat.format(LOCAL_ID_STRING,""+subset.getId(),""+SubsetTreeMgr.getRelativeId(subset));
				}else{
					idText = MessageFormat.format(ID_STRING, (subset.getId() < 0 ? "" : "" + subset.getId()));
				}

				ApelTreeNode idNode = createNewNode(idText, DTSAttributeType.CONCEPT_ID);
				setSmallFont(idNode);
				nodes.add(idNode);
			}			}

		// Description Node
		private void buildDescriptionNode(Subset subset, Vector<ApelTreeNode> nodes) {
			if(DetailsConfigMgr.showDescription()){
				String descText = subset.getDescription();
				ApelTreeNode descNode =
				createNewNode(descText, DTSAttributeType.SUBSET_DESCRIPTION);
				// Read-only subsets mark the description with the uneditable icon.
				if (!subset.isWritable()) {
					descNode.setImageIndex(IconProvider.UNEDIT_IDX);
				}
				nodes.add(descNode);
			}
		}

		// Readable/Writable Node
		private void buildReadWriteNode(Subset subset,
				Vector<ApelTreeNode> nodes) {
			// The label is the same constant that the edit paths compare against to decide the
			// toggle direction.
			ApelTreeNode node =
			createNewNode( (subset.isWritable() ? READ_WRITE : READONLY),
			DTSAttributeType.READ_WRITE);
			// Marked by whether the writability may be changed, see canChangeWritability()
			if (!canChangeWritability()) {
				node.setImageIndex(IconProvider.UNEDIT_IDX);
			}
			nodes.add(node);
		}

		// Local/Subscription Node
		private void buildLocalityNode(Subset subset,
				Vector<ApelTreeNode> nodes) {
			// Shows LOCAL or SUBSCRIPTION according to isLocal.
			addNewNode(nodes,
			(isLocal(subset)? LOCAL : SUBSCRIPTION),
			DTSAttributeType.LOCAL_SUBSCRIPTION);
		}

		// Authority Node
		private void buildAuthorityNode(Subset subset,
				Vector<ApelTreeNode> nodes) {
			if(DetailsConfigMgr.showAuthority()){
				ApelTreeNode authorityNode;
				// A missing authority is replaced with a placeholder Authority so that the node
				// still renders, and a message goes to the console.
				if (subset.getAuthority() == null) {
					System.out.println("SubsetTreeMgr.null authority on " +
							subset.getDescription());
					authorityNode = createNewNode(new Authority("null Authority", 200),
							DTSAttributeType.AUTHORITY_ATTR);
				}
				else {
					authorityNode = createNewNode(subset.getAuthority(),
							DTSAttributeType.AUTHORITY_ATTR);
				}
				if (!subset.isWritable()) {
					authorityNode.setImageIndex(IconProvider.UNEDIT_IDX);
				}
				nodes.add(authorityNode);
			}
		}

		//	Container node for the subset versions.
		private void buildVersions(Subset subset,
				Vector<ApelTreeNode> nodes) {
			if(DetailsConfigMgr.showVersions()){
				SubsetQuery ssquery =
						DTSAppManager.getDtsQuery().getSubsetQuery();
				try {
					// Sorted as in isCurrentSubsetVersion, so the first child is the version that
					// the popup menu treats as current. The container is sized to the version
					// count.
					ContentVersion[] versions = ssquery.getVersions(subset.getId());
					Sorter.sort(versions);
					ApelTreeNode versionsNode = createContainerNode(DTSAttributeType.VERSIONS, versions.length);
					for (ContentVersion version : versions) {
						// Each version is fetched again by name with all attributes, so the
						// version nodes carry complete data for their children.
						ContentVersion ver = ssquery.findVersionByName(version.getName(), version.getNamespaceId(),
								VersionAttributeSetDescriptor.ALL_ATTRIBUTES);
						versionsNode.add(buildVersionTree(subset, ver));
					}
					nodes.add(versionsNode);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure drops the whole versions container and reports VERSION_ERROR.
					BeanContext.handleException(VERSION_ERROR, e);
				}
			}
		}

		private ApelTreeNode buildVersionTree(Subset subset, ContentVersion version) {
			// The version node holds the ContentVersion itself, which getNodeOwner and
			// handleExpression read back.
			ApelTreeNode versionNode = createNewNode(version, DTSAttributeType.VERSION_NAME);
			versionNode.setAllowsChildren(true);
			Vector<ApelTreeNode> verNodes = new Vector<ApelTreeNode>();
			buildVersionDateNode(version, verNodes);
			buildPropertyNodes(version,verNodes, DTSAttributeType.SUBSET_VERSION_PROPERTIES);
			buildExpressionNode(subset, version,verNodes);
			ApelTreeNode[] children = new ApelTreeNode[verNodes.size()];
			verNodes.copyInto(children);
			versionNode.setChildren(children);
			return versionNode;
		}

		private void buildExpressionNode(Subset subset,
				ContentVersion version,
				Vector<ApelTreeNode> nodes) {
			if(DetailsConfigMgr.showVersionExpression()){
				try {
					// The container always holds one leaf. This container-and-leaf nesting is what
					// handleExpression relies on when it goes up two levels.
					ApelTreeNode exprContainer = createContainerNode(DTSAttributeType.VERSION_EXPRESSION, 1);
					String value = ExpressionHandler.buildExpressionString(subset,
					version.getReleaseDate(),10);
					// An empty expression string is shown as the EMPTY_EXPRESSION label so the
					// leaf is never blank.
					if(value.equals("")) value = EMPTY_EXPRESSION;

					exprContainer.add(createNewNode(value, DTSAttributeType.VERSION_EXPRESSION));
					nodes.add(exprContainer);
				} catch (Exception e) {
					// On failure the expression node is omitted and VERSION_ERROR is reported,
					// while the rest of the version tree is kept.
					e.printStackTrace();
					BeanContext.handleException(VERSION_ERROR, e);
				}
			}
		}
	}
}
