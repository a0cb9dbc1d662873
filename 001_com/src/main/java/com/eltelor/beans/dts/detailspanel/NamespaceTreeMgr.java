/*
 * Drives the details tree for one namespace: a nested builder turns the root namespace into nodes
 * for its code, id, type, link, locality, writability, authority, license, properties and sorted
 * versions, and each version holds its date, properties and roots. Double-clicks arrive in
 * treeEventReceived, while getPopupItems stores editNode and editType and picks menu entries from
 * the node's attribute type, pending action and the user's permissions. handlePopup later sends
 * the chosen label to a handler. Handlers either open an editor panel that reports back to this
 * manager as a listener, or, outside batch mode, write straight to the server through WriteManager
 * or the namespace query. The inherited editNode, editType and being-edited flag are shared by all
 * these steps.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.LicenseDialog;
import com.eltelor.beans.dts.editors.PropertyEditor;
import com.eltelor.beans.dts.editors.RootPanel;
import com.eltelor.beans.dts.panels.AuthorityUpdatePanel;
import com.eltelor.beans.dts.panels.RenameConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Tree manager whose root is a Namespace; most menu and edit checks read that root's writable,
 * local and type flags.
 */
public class NamespaceTreeMgr extends AbstractDetailTreeMgr {
	//Strings displayed in the tree
	private static final String NAMESPACE = resourceBundle.getString("Common.Namespace");
	/**
	 * Also used, followed by a space, as a prefix in the no-property-types error when the owner is
	 * a version.
	 */
	private static final String VERSION = resourceBundle.getString("Common.Version");

	//error Strings
	private static final String PROPERTY_LOAD_ERROR = resourceBundle.getString("Property.Error.Load");
	private static final String VERSION_ERROR = resourceBundle.getString("Detail.Error.Version");
	private static final String ROOT_ERROR = resourceBundle.getString("Detail.Error.Root");
	private static final String EDIT_ERROR = resourceBundle.getString("Detail.Error.Editor");
	private static final String UPDATE_ERROR = resourceBundle.getString("Detail.Error.UpdateNamespace");
	private static final String NO_PROP_TYPES_ERROR = resourceBundle.getString("Property.Error.NoTypes");

	//text for labels and popups
	private static final String READ_WRITE = resourceBundle.getString("Common.ReadWrite");
	/**
	 * READ_WRITE and READONLY are both the writability node's text and the value compared when
	 * choosing an action, so the node shows the current state and its menu offers the opposite
	 * one.
	 */
	private static final String READONLY = resourceBundle.getString("Common.ReadOnly");
	/**
	 * Popup labels are matched by string equality in handlePopup, so each resource text must
	 * differ from the others or the earlier branch wins.
	 */
	private static final String RENAME = resourceBundle.getString("Detail.Popup.Rename");
	private static final String UPDATE_AUTHORITY = resourceBundle.getString("Detail.Popup.UpdateAuthority");
	private static final String CHANGE_TO_READ_WRITE = resourceBundle.getString("Detail.Popup.ReadWrite");
	private static final String CHANGE_TO_READ_ONLY = resourceBundle.getString("Detail.Popup.ReadOnly");
	private static final String SHOW_LICENSE = resourceBundle.getString("Detail.Popup.ShowLicense");
	private static final String ADD_ROOT = resourceBundle.getString("Detail.Popup.AddRoot");
	private static final String DELETE_ROOT = resourceBundle.getString("Detail.Popup.DeleteRoot");
	private static final String ADD_PROPERTY = resourceBundle.getString("Detail.Popup.AddProperty");
	private static final String MODIFY_PROPERTY = resourceBundle.getString("Detail.Popup.ModifyProperty");
    private static final String DELETE_PROPERTY = resourceBundle.getString("Detail.Popup.DeleteProperty");

	//Dialog Titles
	private static final String RENAME_TITLE = resourceBundle.getString("Detail.Title.RenameNamespace");
	private static final String ADD_PROPERTY_TITLE = resourceBundle.getString("Detail.Title.AddProperty");
	private static final String ADD_ROOT_TITLE = resourceBundle.getString("Detail.Title.AddRoot");
	private static final String MODIFY_PROPERTY_TITLE = resourceBundle.getString("Detail.Title.ModifyProperty");
	private static final String LICENSE_TITLE = resourceBundle.getString("License.Title");

	/**
	 * Caches the name of the first version after sorting, keyed by namespace content id; it is
	 * filled lazily by isCurrentNamespaceVersion and lives as long as this manager.
	 */
	private HashMap<Integer, String> nsVersionMap = new HashMap<>();

	/**
	 * Constructs a new NamespaceTreeMgr object.
	 * @param comp the AbstractDetailsPanel this belongs to.
	 * @param displayOnly a flag that specifies the display mode.
	 */
	public NamespaceTreeMgr(AbstractDetailsPanel comp, boolean displayOnly) {
		super(comp, displayOnly);
		// Replaces the inherited builder with the namespace builder, which getRoots and
		// getTreeRoot cast back to NamespaceTreeBuilder.
		treeBuilder = new NamespaceTreeBuilder(this,displayOnly);
	}

	/**
	 * Narrows the inherited root; a root of another type set through the superclass would make
	 * this cast throw.
	 */
	public Namespace getRoot(){ return (Namespace)super.getRoot();}

    public void setRoot(Namespace root){ super.setRoot(root);}

	/**
	 * Yields null with no root, an empty array for an undefined namespace, otherwise the attribute
	 * nodes in display order.
	 */
	public ApelTreeNode[] getRoots(){
		return (getRoot()==null)? null : ((NamespaceTreeBuilder)treeBuilder).buildTree(getRoot());
	}


	public ApelTreeNode getTreeRoot(){
		// Builds only the top node; an undefined namespace gets a childless, italic node in the
		// undefined colour.
		return (getRoot()==null)? null : ((NamespaceTreeBuilder)treeBuilder).buildRoot(getRoot());
	}

	public boolean newObject(Object obj, boolean isCopy){
		// Treats the object as an ordinary, non-root addition with no root kind.
		return newObject(obj, isCopy,false,null);
	}

	public boolean newObject(Object obj, boolean isCopy, boolean isRoot, Kind rootKind){
		// obj must be a Namespace or the cast throws; it is wrapped as a NewNamespace before the
		// superclass handles it.
		Namespace nr = new NamespaceDetailsPanel.NewNamespace((Namespace)obj);
		return super.newObject(nr, isCopy,isRoot,rootKind);
	}

	/**
	 * Called when a tree event is received.
	 * A two-click will initiate a modify if possible.
     * @param te the <code>ApelTreeEvent</code> that occurred.
	 */
	public void treeEventReceived(ApelTreeEvent te){
		// Only double-clicks edit; any other click count returns before any state changes.
		if(te.getMouseEvent().getClickCount()!=2) return ; // if not double click
		if(isBeingEdited(false)) return ; // cant edit during another edit
		ApelTreeNode node = (ApelTreeNode)te.getSource();
		// editNode and editType are stored in the inherited fields that the opened editors and
		// later steps read.
		editNode = node;
		if(getNodeAction(node)==NodeAction.DELETED) return; // disable edit on delete node
		Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
			editType = ((ConceptAttribute)node.getUserObject()).getAttributeType();
		boolean isDisplayOnly = isDisplayOnly();
		// Admin rights need an editable panel and a writable namespace, and only then is the admin
		// permission check made, called with -1.
		boolean isAdminWritable = ((isDisplayOnly)? false:getRoot().isWritable());
		isAdminWritable = (isAdminWritable ? NamespaceManager.isAdminPermissibleNamespace(-1):false);
		try{
			if(!isDisplayOnly){
				switch(editType){
					case AUTHORITY_ATTR:
						if(isAdminWritable) handleUpdateAuthority();
						break;
					case NAMESPACE_LICENSE:
						handleShowLicense();
						break;
					case READ_WRITE:
						// Writability flips only for a local namespace with admin permission; node
						// text READ_WRITE leads to read-only, any other text to read-write.
						if(!canChangeWritability()) break;
						if(((String)obj).equals(READ_WRITE))
							handleChangeToReadOnly();
						else
							handleChangeToReadWrite();
						break;
					case VERSION_PROPERTIES:
					case NAMESPACE_PROPERTIES:
						// Only an existing property opens for modification, and only when the user
						// may manage the namespace owning its property type, found by that type's
						// content id; the empty placeholder does nothing here.
						if(obj != null && NamespaceManager.isManagePermissibleNamespace(((DTSProperty)obj).getPropertyType().getContentId()))
							handleModifyProperty(node,obj);
						break;
				   // Other attribute types return without any action.
				   default: return;
				}
			}
		}catch(Exception e){handleException(EDIT_ERROR,e);}
	}

	// false if the Namespace is not local, or not admin permissible
	private boolean canChangeWritability(){
		return ((getRoot().isLocal()) &&(NamespaceManager.isAdminPermissibleNamespace(-1)));
	}

	/**
	 * Returns the popup items for the node, based on its attribute type and the user's permissions.
     */
   public String[] getPopupItems(ApelTreeNode node,ApelTreeNode[] selNodes){
		// No menu while another edit is open; a click on empty space offers view configuration,
		// plus printing once a root is set.
		if(isBeingEdited(false)) return null;
		if (node==null) {
			return ((getRoot()==null)? new String[]{CONFIG_VIEW}:new String[]{CONFIG_VIEW,PRINT});
        }

		editNode = node;
		NodeAction action = getNodeAction(node);
		Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
		editType = ((ConceptAttribute)node.getUserObject()).getAttributeType();
		boolean isDisplayOnly = isDisplayOnly();
		boolean isNew = parentPanel.isNew();
		boolean isManageWritable = ((isDisplayOnly)? false:getRoot().isWritable());
		// Manage rights need an editable panel and a writable namespace, then either a new unsaved
		// namespace or manage permission on the root id; a writable saved namespace without that
		// permission yields false.
		isManageWritable = ((isManageWritable )? (isNew || NamespaceManager.isManagePermissibleNamespace(getRoot().getId())):false);
		boolean isAdminWritable = ((isDisplayOnly)? false:getRoot().isWritable());
		isAdminWritable = (isAdminWritable ? NamespaceManager.isAdminPermissibleNamespace(-1):false);
		List<String> items = new ArrayList<>();
		switch(editType){
			case AUTHORITY_ATTR:
				if(isAdminWritable) addToList(items, UPDATE_AUTHORITY);
				break;
			case NAMESPACE_LICENSE:
				addToList(items, SHOW_LICENSE);
				break;
			case READ_WRITE:
				if(!canChangeWritability()) break;
				if(((String)obj).equals(READ_WRITE))
					addToList(items, CHANGE_TO_READ_ONLY);
				else
					addToList(items, CHANGE_TO_READ_WRITE);
				break;
			case NAMESPACE_PROPERTIES:
			case VERSION_PROPERTIES:
				// Property nodes of a version other than the current one get no property items at
				// all, not even open target.
				if(editType == DTSAttributeType.VERSION_PROPERTIES && !isCurrentNamespaceVersion((ContentVersion)getNodeOwner(node)))
					break;
				boolean isTarget = isURLProp((DTSProperty)obj);
				// A null object is the empty property placeholder, which offers only Add when the
				// panel is editable.
				if (obj==null) {
					if(!isDisplayOnly) addToList(items, ADD_PROPERTY);
				}
				else if(!isDisplayOnly) {
					addToList(items, ADD_PROPERTY);
					DTSProperty prop = (DTSProperty)obj;
					// A property marked deleted cannot be modified, and one marked added or
					// deleted cannot be deleted; the Restore item below covers such nodes.
					if(NamespaceManager.isManagePermissibleNamespace(prop.getPropertyType().getContentId())){
					  if(action != NodeAction.DELETED) addToList(items, MODIFY_PROPERTY);
					   if(action != NodeAction.ADDED && action != NodeAction.DELETED) addToList(items, DELETE_PROPERTY);
					}
                }
				// URL properties also offer opening their target, placed after a separator when
				// other items precede it.
				if(isTarget){
					if(items.size()>0) addToList(items, "SEPARATOR");
					addToList(items, OPEN_TARGET);
				}
				break;
			case NAMESPACE_NAME:
				addToList(items, CONFIG_VIEW, PRINT);
				if(isAdminWritable) addToList(items, RENAME);
				// Adding properties to the namespace itself needs an editable panel and a
				// namespace that is already saved.
				if(!isDisplayOnly && !isNew) addToList(items, "SEPARATOR",ADD_PROPERTY);
				break;
			case VERSION_ROOTS:
				// Roots change only on the working version, and never for ONTYLOG_EXTENSION
				// namespaces.
				if(!((ContentVersion)getNodeOwner(node)).isWorkingVersion() || getRoot().getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) break;
				if(isManageWritable && !isNew){
					addToList(items, ADD_ROOT);
					// Delete Root needs an existing root that is neither newly added nor deleted.
					if(obj !=null && action != NodeAction.ADDED && action != NodeAction.DELETED)
						addToList(items, DELETE_ROOT);
				}
				break;
			case VERSION_NAME:
				// Needs a version object, an editable panel and the current version; Add Root
				// further requires manage rights and a type other than ONTYLOG_EXTENSION.
				if(obj == null || isDisplayOnly) break;
				if(!isCurrentNamespaceVersion((ContentVersion) getNodeOwner(node)))
					break;
				addToList(items, ADD_PROPERTY);
				if(isManageWritable && !getRoot().getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION))
					addToList(items, ADD_ROOT);
				break;
			default:
				break;
		}

		Object obj1 =((ConceptAttribute)editNode.getUserObject()).getNewAttributeObject();
		// Any node with a new value and an action other than NONE can be restored, separated from
		// earlier items.
		if((obj1 != null) && action != NodeAction.NONE){
			if(items.size()!=0) addToList(items, "SEPARATOR");
			addToList(items, RESTORE);
		}

		// Returns null rather than an empty array when nothing applies.
		return (items.size()==0)? null : items.toArray(new String[0]);
	}
	
	/**
	 * Checks if the specified version is the latest version.
	 * @param version the version to check.
	 * @return true if the version is the same as the most recent version otherwise false.
	 */
	private boolean isCurrentNamespaceVersion(ContentVersion version) {
		// The first entry after Sorter.sort is treated as the most recent version and compared by
		// name; with sorted names B then A, the cache holds B, so B is current and A is not.
		try {
			int nsid = version.getContentId();
			// Only the first lookup per content id queries the server; later calls read the cached
			// name.
			if (!nsVersionMap.containsKey(nsid)) {
				ContentVersion[] vers 
						= DTSAppManager.getDtsQuery().
									getNamespaceQuery().getVersions(nsid);
				Sorter.sort(vers);
				nsVersionMap.put(nsid, vers[0].getName());
			}
			return nsVersionMap.get(nsid).equals(version.getName());
		} catch (Exception e) {
			// Any failure, such as an empty version array at vers[0], prints the trace and counts
			// the version as not current.
			e.printStackTrace();
		}
		return false;
	}
			
	/**
     * Handle a popup item.
     * @param node the node selected.
     * @param selNodes the other selected nodes.
     * @param popupText the popup menu item selected.
     */
    public void handlePopup(ApelTreeNode node, ApelTreeNode[] selNodes, String popupText){
        try{
            // View configuration and print return at once; they are the only items offered for a
            // null node, so node is never dereferenced for them.
            if(popupText.equals(CONFIG_VIEW)){handleConfigView();return;}
			if(popupText.equals(PRINT)){handleTreePrint(NAMESPACE);return;}
			// Restore does not return, but no later label matches it, so the chain below does
			// nothing for it.
			if(popupText.equals(RESTORE))handleRestore();
			Object ob = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
			// Each label maps to one handler; exceptions, including validation failures from the
			// add and modify handlers, go to handleException with the edit error text.
			if(popupText.equals(RENAME)) handleNamespaceRename();
			else if(popupText.equals(UPDATE_AUTHORITY)) handleUpdateAuthority();
			else if(popupText.equals(SHOW_LICENSE)) handleShowLicense();
			else if(popupText.equals(CHANGE_TO_READ_ONLY)) handleChangeToReadOnly();
			else if(popupText.equals(CHANGE_TO_READ_WRITE)) handleChangeToReadWrite();
			else if(popupText.equals(ADD_ROOT)) handleAddRoot(node);
			else if(popupText.equals(DELETE_ROOT)) handleDeleteRoot(node, ob);
			else if(popupText.equals(ADD_PROPERTY)) handleAddProperty(node);
			else if(popupText.equals(MODIFY_PROPERTY)) handleModifyProperty(node,ob);
            else if(popupText.equals(DELETE_PROPERTY)) handleDeleteProperty(node, ob);
			else if(popupText.equals(OPEN_TARGET)) handleOpenTarget(ob);

        }catch(Exception e){handleException(EDIT_ERROR,e);}
    }

	// launches a rename concept dialog
	private void handleNamespaceRename(){
		Namespace space = getRoot();
		// The panel reports to this manager only in batch mode, otherwise it gets null; the
		// being-edited flag blocks other menus and double-clicks while it is set.
		RenameConceptPanel renamePanel = new RenameConceptPanel(space,space.getName(),((isBatchMode())? this : null));
		setBeingEdited(true);
		renamePanel.addApelPanelListener(this);
		BeanContext.getInstance().showPanel(renamePanel,RENAME_TITLE,400,200);
	}

	// shows the AuthoritySelection panel
	private void handleUpdateAuthority(){
		Namespace space = getRoot();
		AuthorityUpdatePanel selectPanel = new AuthorityUpdatePanel(space,((isBatchMode())? this : null));
		// Preselects the namespace's current authority before showing the panel.
		selectPanel.setSelectedAuthority(space.getAuthority());
		setBeingEdited(true);
		selectPanel.addApelPanelListener(this);
		BeanContext.getInstance().showPanel(selectPanel,AuthorityUpdatePanel.TITLE,400,150);
	}

	// shows the License dialog
	private void handleShowLicense(){
		try{
			// Fetches the license text by namespace name on each request; failures are only
			// printed.
			String licenseStr = DTSAppManager.getDtsQuery().getDTSCommonQuery().getLicense(getRoot().getName());
			LicenseDialog.showLicenseAgreement(licenseStr, LICENSE_TITLE, false, parentPanel);
		}catch(Exception e){e.printStackTrace();}
	}

	// change read write to writable
	private void handleChangeToReadWrite(){changeToWritable(READ_WRITE);}
	// change write to readonly
	private void handleChangeToReadOnly(){changeToWritable(READONLY);}
	private void changeToWritable(String val){
		// Batch mode records the new text as a pending attribute change; otherwise a clone of the
		// root is set writable exactly when val equals READ_WRITE and sent with the original, so
		// handleChangeToReadOnly leads to setWritable(false).
		if(isBatchMode()) updateAttribute(val);
		else{
			try{
				LoggerForListeners.get().debug("Changing read/write property of Namespace");
				Namespace space = getRoot();
				Namespace newSpace = (Namespace)space.clone();
				newSpace.setWritable(val.equals(READ_WRITE));
				DTSAppManager.getDtsQuery().getNamespaceQuery().updateNamespace(space,newSpace);
			}catch(Exception ex){
				// Logs the error with the exception message appended and also reports it to the
				// user.
				String errMsg = UPDATE_ERROR + "\n" + ex.getMessage();
				Categories.uiController().error(errMsg,ex);
				handleException(UPDATE_ERROR,ex);
			}
		}
	}


	// add a concept as a namespace root
	protected void handleAddRoot(ApelTreeNode node) throws DTSValidationException {
		NamespaceType type = getRoot().getNamespaceType();
		// Non-ONTYLOG namespaces need a default axis type from WriteManager; without one the
		// method returns silently and no panel opens.
		if(!type.equals(NamespaceType.ONTYLOG) && WriteManager.getInstance().getDefaultAxisType(getRoot()) ==null){
			return;
		}
		// editType is forced because the call may come from a version name node whose editType
		// differs.
		editType = DTSAttributeType.VERSION_ROOTS;
		RootPanel rootPanel = new RootPanel(getRoot(),((isBatchMode())? this : null));
		setBeingEdited(true);
		rootPanel.addApelPanelListener(this);
		BeanContext.getInstance().showPanel(rootPanel,ADD_ROOT_TITLE,0,0);
	}

	/**
	 * Handle deletion of a version root.
	 */
	protected void handleDeleteRoot(ApelTreeNode node, Object ob){
		// Batch mode records the deletion; otherwise ob must be a DTSConcept, the root is removed
		// on the server, and only on success a NamespaceEvent with the namespace as both old and
		// new value is fired.
		if(isBatchMode()) deleteAttribute();
		else {
			Namespace space = getRoot();
			if (WriteManager.getInstance().deleteNamespaceRootFromKB(space,(DTSConcept)ob, true))
				DTSAppManager.getDtsQuery().getNamespaceQuery().fireNamespaceAction(new NamespaceEvent(parentPanel, space, space));
		}
	}

	//shows an edit property panel
	protected void handleAddProperty(ApelTreeNode node) throws DTSValidationException{
		try {

			PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,PropertyEditor.NAMESPACE_TYPES,((parentPanel.isBatchMode())? this:null));
			Object owner = getNodeOwner(node);
			// The owner found by walking up the tree decides the type: a Namespace means namespace
			// properties, anything else version properties.
			editType = ((owner instanceof Namespace)?DTSAttributeType.NAMESPACE_PROPERTIES:DTSAttributeType.VERSION_PROPERTIES);
			// A false result from setPropObject shows the no-types error naming the namespace,
			// prefixed with the version word when the owner is a version.
			boolean panelOkay = propEditor.setPropObject(owner,false);
			if(panelOkay){
				setBeingEdited(true);
				propEditor.addApelPanelListener(this);
				BeanContext.getInstance().showPanel(propEditor,ADD_PROPERTY_TITLE,0,0);
			}
			else {
				String name = getRoot().getName();
				showNoTypesError(NO_PROP_TYPES_ERROR,name,((owner instanceof ContentVersion)? VERSION + " " : ""));
			}
		} catch (Exception  ex) {
				Categories.uiController().error("Exception getting Property Editor", ex);
				ex.printStackTrace();
				handleException(PROPERTY_LOAD_ERROR, ex);
		}
	}

	protected void handleModifyProperty(ApelTreeNode node, Object ob) throws DTSValidationException {
		DTSProperty prop = null;

		// Anything other than a DTSProperty, including null, is logged as a warning and rejected
		// with a DTSValidationException that the caller reports.
		if(ob instanceof DTSProperty) prop = (DTSProperty)ob;

		if(prop==null){
			Categories.ui().warn("Unexpected data for Property modification : " + ob);
			throw new DTSValidationException("Unexpected data for Property modification.");
		}
		try{
			PropertyEditor propEditor = new PropertyEditor(parentPanel.moduleMgr,PropertyEditor.NAMESPACE_TYPES,((parentPanel.isBatchMode())? this:null));
			// The editor is bound to the owning namespace or version before it is given the
			// property to modify.
			propEditor.setPropObject(getNodeOwner(node),false);
			propEditor.setModifyProp(prop);
			setBeingEdited(true);
			propEditor.addApelPanelListener(this);
			BeanContext.getInstance().showPanel(propEditor,MODIFY_PROPERTY_TITLE,0,0);

		} catch (Exception ex) {
			Categories.uiController().error("Exception getting Property Editor", ex);
			handleException(PROPERTY_LOAD_ERROR, ex);
		}
	}

    protected void handleDeleteProperty(ApelTreeNode node, Object ob){
        // Batch mode records the deletion; otherwise the property is removed at once from its
        // owning namespace or version, and non-property objects or other owners do nothing.
        if(isBatchMode()) deleteAttribute();
        else {
			DTSProperty prop = null;
			Object model = getNodeOwner(node);
			
            if(ob instanceof DTSProperty) {
                prop = (DTSProperty) ob;
                if(model instanceof Namespace)
					WriteManager.getInstance().deleteNamespacePropertyFromKB((Namespace) model,prop);
				else if(model instanceof ContentVersion)
					WriteManager.getInstance().deleteVersionPropertyFromKB(
								(ContentVersion) model,prop);
            }
        }
    }

	// cycle up the tree from node to retrieve the Namespace Owner
	private Object getNodeOwner(ApelTreeNode propNode){
		// Climbs parents until a namespace name node, giving the root namespace, or a version name
		// node, giving its version object; reaching the top gives null, so any node below a
		// version node resolves to that ContentVersion.
		ApelTreeNode node = propNode;
		while(true){
			DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();
			switch(type){
				case NAMESPACE_NAME: return getRoot();
				case VERSION_NAME: return ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
				default:
					node = (ApelTreeNode)node.getParent();
					if(node==null) return null;
					break;
			}
		}
	}

   //--------------- NamespaceTreeBuilder --------------------//

	// builds the namespace tree nodes
	class NamespaceTreeBuilder extends AbstractTreeBuilder {

		/**
		 * Fixed order of the namespace's child nodes; buildTree walks it and skips NAMESPACE_NAME,
		 * which is the root node itself.
		 */
		private DTSAttributeType[] NAMESPACE_DISPLAY_LIST = {
			DTSAttributeType.NAMESPACE_NAME, DTSAttributeType.CONCEPT_CODE, DTSAttributeType.CONCEPT_ID,
             DTSAttributeType.NSTYPE, DTSAttributeType.LINKED_SPACE, DTSAttributeType.LOCAL_SUBSCRIPTION,
			DTSAttributeType.READ_WRITE, DTSAttributeType.AUTHORITY_ATTR, DTSAttributeType.NAMESPACE_LICENSE,
			DTSAttributeType.NAMESPACE_PROPERTIES, DTSAttributeType.VERSIONS};
		/**
		 * Children of each version node, in the same order buildVersionTree adds them.
		 */
		private DTSAttributeType[] VERSION_DISPLAY_LIST = {
			DTSAttributeType.VERSION_DATE, DTSAttributeType.VERSION_PROPERTIES,DTSAttributeType.VERSION_ROOTS };

		NamespaceTreeBuilder(ApelTreeMgr manager, boolean displayOnly){
			super(manager, displayOnly);
		}



		DTSAttributeType[] getAttributeDisplayList(DTSAttributeType type){
			// Only the two name types have child lists; any other type yields null.
			if(type == DTSAttributeType.NAMESPACE_NAME) return NAMESPACE_DISPLAY_LIST;
			else if(type == DTSAttributeType.VERSION_NAME) return VERSION_DISPLAY_LIST;
			else return null;
		}

		public ApelTreeNode buildRoot(Namespace space) {
			boolean isDefined = !NamespaceDetailsPanel.isUndefinedNamespace(space);
			ApelTreeNode node = createNewNode(space.getName(), DTSAttributeType.NAMESPACE_NAME, space);
			node.setAllowsChildren(isDefined);
			if(!isDefined){
				node.setForegroundColor(UNDEFINED_COLOR);
				node.setItalics(true);
			}
			return node;
		}

		public ApelTreeNode[] buildTree(Namespace space){
			// Undefined namespaces get no children; otherwise contentId is set for the inherited
			// builders before any node is made.
			if(NamespaceDetailsPanel.isUndefinedNamespace(space)) return new ApelTreeNode[0];
			contentId = space.getId();
			Vector<ApelTreeNode> nodes = new Vector<>();
			for(DTSAttributeType type : NAMESPACE_DISPLAY_LIST) {
				switch (type) {
					case AUTHORITY_ATTR:    buildAuthorityNode(space, nodes); break;
					case NAMESPACE_LICENSE: buildLicenseNode(space, nodes); break;
					case READ_WRITE:buildReadWriteNode(space, nodes); break;
					case NAMESPACE_PROPERTIES: buildPropertyNodes(space, nodes, DTSAttributeType.NAMESPACE_PROPERTIES); break;
					case NAMESPACE_NAME: continue;
					case CONCEPT_CODE:  buildCodeNode(space.getCode(), nodes); break;
					case CONCEPT_ID: buildIdNode(space,nodes); break;
     			    case NSTYPE: buildTypeNode(space,nodes);break;
					case VERSIONS:buildVersions(space, nodes); break;
					case LINKED_SPACE: buildLinkedToNode(space,nodes); break;
					case LOCAL_SUBSCRIPTION: buildLocalityNode(space,nodes);break;
					// Unlisted types are printed and skipped.
					default:System.out.println("Unknown Namespace AttributeType=" + type);
				}
			}

			ApelTreeNode[] roots = new ApelTreeNode[nodes.size()];
			// Copies the nodes into an array, keeping the display order.
			nodes.copyInto(roots);
			return roots;
		}

		protected void buildIdNode(Namespace space, Vector<ApelTreeNode> nodes){
			if(DetailsConfigMgr.showId()){
				String idText;
				// Local namespaces with a non-negative id show both id and relative id; others
				// show the id, or an empty value when it is negative, so local id 5 with relative
				// id 2 formats LOCAL_ID_STRING with 5 and 2.
				if(space.getId() >=0 && space.isLocal() ){
					// Passing strings keeps MessageFormat from grouping digits, so 1234 is not
					// shown as 1,234.
					idText = MessageFormat.format(LOCAL_ID_STRING,""+space.getId(),""+space.getRelativeId());
				}
				else{
					idText = MessageFormat.format(ID_STRING,((space.getId() < 0)? "" : ""+space.getId()));
				}
				ApelTreeNode idNode = createNewNode(idText, DTSAttributeType.CONCEPT_ID);
				setSmallFont(idNode);
				nodes.add(idNode);
			}
		}

		private void buildAuthorityNode(Namespace space, Vector<ApelTreeNode> nodes){
			if(DetailsConfigMgr.showAuthority()){
			ApelTreeNode authorityNode;
			// A missing authority is printed and shown through a placeholder authority instead of
			// failing.
			if(space.getAuthority() == null) {
				System.out.println("null autority on " + space.getName());
				authorityNode = createNewNode(new Authority("null Authority",200), DTSAttributeType.AUTHORITY_ATTR);
			}
			else authorityNode = createNewNode(space.getAuthority(), DTSAttributeType.AUTHORITY_ATTR);
			// A read-only namespace marks the node with the uneditable icon.
			if(!space.isWritable())
				authorityNode.setImageIndex(IconProvider.UNEDIT_IDX);
			nodes.add(authorityNode);
			}
		}

		private void buildLicenseNode(Namespace space, Vector<ApelTreeNode> nodes){
			if(DetailsConfigMgr.showLicense()) {
				try {
					String license = DTSAppManager.getDtsQuery().getDTSCommonQuery().getLicense(space.getName());
					// The node appears only for a non-empty license; a failed fetch is printed and
					// the node is left out.
					if (license != null && !license.equals("")) {
						ApelTreeNode node = createNewNode(LICENSE, DTSAttributeType.NAMESPACE_LICENSE);
						nodes.add(node);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		}


		private void buildTypeNode(Namespace space, Vector<ApelTreeNode> nodes){
			ApelTreeNode typeNode = createNewNode(space.getNamespaceType(),DTSAttributeType.NSTYPE);
			nodes.add(typeNode);
		}

		private void buildLinkedToNode(Namespace space, Vector<ApelTreeNode> nodes){
			int id = space.getLinkedNamespaceId();
			// Only a non-negative linked id adds a node, holding the namespace NamespaceManager
			// finds for that id.
			if(id>=0){
				Namespace linkedSpace = NamespaceManager.findNamespaceById(id);
				ApelTreeNode linkNode = createNewNode(linkedSpace,DTSAttributeType.LINKED_SPACE);
				nodes.add(linkNode);
			}
		}

		private void buildReadWriteNode(Namespace space, Vector<ApelTreeNode> nodes){
			ApelTreeNode node = createNewNode(((space.isWritable())? READ_WRITE : READONLY), DTSAttributeType.READ_WRITE);
			// The icon uses the same test that gates changing writability.
			if(!canChangeWritability()) node.setImageIndex(IconProvider.UNEDIT_IDX);
			nodes.add(node);
		}

		private void buildLocalityNode(Namespace space, Vector<ApelTreeNode> nodes){
			// Shows LOCAL or SUBSCRIPTION depending on whether the namespace is local.
			addNewNode(nodes,((space.isLocal())? LOCAL : SUBSCRIPTION),DTSAttributeType.LOCAL_SUBSCRIPTION);
		}

		private void buildVersions(Namespace space, Vector<ApelTreeNode> nodes){
			if(DetailsConfigMgr.showVersions()) {
				try {
					ContentVersion[] versions = space.getContentVersions();
					// Sorted with the same Sorter as isCurrentNamespaceVersion, so the first child
					// is the version treated as current; a failure reports the version error and
					// adds no container.
					Sorter.sort(versions);
					ApelTreeNode versionsNode = createContainerNode(DTSAttributeType.VERSIONS, versions.length);
					for (int i = 0; i < versions.length; i++) {
						ApelTreeNode node = buildVersionTree(space, versions[i]);
						versionsNode.add(node);
					}
					nodes.add(versionsNode);
				} catch (Exception e) {BeanContext.handleException(VERSION_ERROR, e);}
			}
		}

		private ApelTreeNode buildVersionTree(Namespace space, ContentVersion version){
			ApelTreeNode versionNode = createNewNode(version,DTSAttributeType.VERSION_NAME);
			// Each version's children are built at once: date, properties, then roots.
			versionNode.setAllowsChildren(true);
			Vector<ApelTreeNode> verNodes = new Vector<>();
			buildVersionDateNode(version,verNodes);
			buildPropertyNodes(version,verNodes,DTSAttributeType.VERSION_PROPERTIES);
			buildVersionRootNodes(space,version,verNodes);
			ApelTreeNode[] children = new ApelTreeNode[verNodes.size()];
			verNodes.copyInto(children);
			versionNode.setChildren(children);
			return versionNode;
		}

		private void buildVersionRootNodes(Namespace space, ContentVersion version, Vector<ApelTreeNode>nodes){
			if(DetailsConfigMgr.showVersionRoots()){
				// Roots are read with the snapshot date set to the version's release date, so each
				// version lists its roots as of that date; failures report the root error and
				// leave them out.
				ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor("roots");
				try{
					casd.setSnapshotDate(version.getReleaseDate());
					DTSConcept[] roots =DTSAppManager.getDtsQuery().getNavQuery().getConceptChildRoots(
												casd,space.getId());
					buildConceptNodes(nodes, roots, DTSAttributeType.VERSION_ROOTS);
				}catch (Exception e){BeanContext.handleException(ROOT_ERROR, e);}
			}
        }
    }
}
