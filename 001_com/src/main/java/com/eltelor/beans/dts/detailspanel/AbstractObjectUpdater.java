/*
 * Applies the edits recorded in a detail tree to a server object. Each node holds a
 * ConceptAttribute and carries a node action. update works in a fixed order: a renamed root first,
 * then basic attributes, then a single updateObject call, then container nodes such as defining
 * roles and versions. Each step passes on the object returned by the step before it. The protected
 * hooks return null or do nothing here, so the steps that call them rely on subclass overrides.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.util.ResourceBundle;

import javax.swing.JComponent;

public class AbstractObjectUpdater {

    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private final static boolean DEBUG = false;

    /**
     * isNew and modified both decide whether update calls updateObject between its two passes.
     */
    protected DetailsPanel.Type objType;
    protected boolean isNew = false;
    private boolean modified = false;

    /**
     * Package-private, so only classes in this package can create updaters.
     */
    AbstractObjectUpdater(DetailsPanel.Type objType) {
        this.objType = objType;
    }

    /**
     * Update the object.
     */
    Object update(DTSQuery query, Object object, ApelTreeNode root) throws Exception {

        // Get originating node action.
	    ApelTreeNode node;
        AbstractDetailTreeMgr.NodeAction action = AbstractDetailTreeMgr.NodeAction.NONE;
        Object newValue;
	    // An action on the root means the object itself was renamed, and the root's
	    // ConceptAttribute holds the new name value.
	    action = AbstractDetailTreeMgr.getNodeAction(root);
	    if (action != AbstractDetailTreeMgr.NodeAction.NONE) {
		    ConceptAttribute attr = (ConceptAttribute)root.getUserObject();
		    newValue = attr.getNewAttributeObject();
		    object = updateName(query, object, newValue);
            modified = true;
	    }
        ConceptAttribute attr;
        DTSAttributeType attrType;
	    // Handle basic attributes (non-roles, parents, children, etc.) First!
	    for (int idx=0; idx<root.getChildCount(); ++idx) {
		    node = (ApelTreeNode)root.getChildAt(idx);
		    action = AbstractDetailTreeMgr.getNodeAction(node);
   		    attr = (ConceptAttribute)node.getUserObject();
		    attrType = attr.getAttributeType();
		    // Only changed nodes that carry a new value count as basic attributes here. Changed
		    // nodes with a null new value are containers and are left for the second pass.
		    if (action != AbstractDetailTreeMgr.NodeAction.NONE && attr.getNewAttributeObject() != null) {
			    attrType = attr.getAttributeType();
			    object = updateBasicAttribute(query, object, attrType, attr.getNewAttributeObject());
                modified = true;
		    }
	    }
        // updateObject runs once, and only after a rename or basic change, or for a new object.
        // The second pass then works on the object it returns.
        if (modified || isNew) {
            object = updateObject(query, object);
        }

	    // Handle defining roles LAST!
	    for (int idx=0; idx<root.getChildCount(); ++idx) {
		    node = (ApelTreeNode)root.getChildAt(idx);
		    action = AbstractDetailTreeMgr.getNodeAction(node);
   		    attr = (ConceptAttribute)node.getUserObject();
		    if (action != AbstractDetailTreeMgr.NodeAction.NONE && attr.getNewAttributeObject() == null) {
            	// Special case for defining roles...
            	if (attr.getAttributeType() == DTSAttributeType.DEFINING_ROLES) {
                	// Role groups are visited from last to first. The cast to ConceptUpdater means
                	// a DEFINING_ROLES node reaching this point needs the updater to be a
                	// ConceptUpdater, or a ClassCastException is thrown.
                	for (int ridx=node.getChildCount()-1; ridx>=0; --ridx) {
                        ApelTreeNode dnode = node.getChildren()[ridx];
                        attr = (ConceptAttribute)dnode.getUserObject();
                        action = AbstractDetailTreeMgr.getNodeAction(dnode);
                        attrType = attr.getAttributeType();
                        if (action != AbstractDetailTreeMgr.NodeAction.NONE && attrType == DTSAttributeType.ROLE_GROUP)
			                object = ((ConceptUpdater)this).handleRoleGroups(query, object, dnode);
                    }
	            }
			    // This visits every child of the container again, including the role groups
			    // handled above. That is why ROLE_GROUP is skipped below: handling it twice would
			    // add duplicate groups.
			    for (ApelTreeNode child : node.getChildren() ) {
				    action = AbstractDetailTreeMgr.getNodeAction(child);
				    if (action == AbstractDetailTreeMgr.NodeAction.NONE)
					    continue;
				    attr = (ConceptAttribute)child.getUserObject();
				    DTSAttributeType type = attr.getAttributeType();
				    if (type == DTSAttributeType.VERSION_NAME) {
					    object = handleVersions(query, object, child);
				    } else if (type == DTSAttributeType.ROLE_GROUP) {
	                    // Skip -- already handled -- would do dup role gps!
					    continue;
		            } else {
					    object = updateAttribute(query, object, action, type, attr.getOldAttributeObject(), attr.getNewAttributeObject());
				    }
			    }
		    }
	    }

	    return object;
    }

    /**
     * The version node's new attribute object must be a ContentVersion. Its children are
     * containers, and each changed grandchild is passed to updateAttribute.
     */
    private Object handleVersions(DTSQuery query, Object object, ApelTreeNode vnode) throws Exception {

        // Get the version object; version properties are updated on it.
        ConceptAttribute attr = (ConceptAttribute)vnode.getUserObject();
        ContentVersion contentVer = (ContentVersion)attr.getNewAttributeObject();
	    ApelTreeNode node;
        AbstractDetailTreeMgr.NodeAction action;
        for (int idx=0; idx<vnode.getChildCount(); ++idx) {
		    node = (ApelTreeNode)vnode.getChildAt(idx);
		    action = AbstractDetailTreeMgr.getNodeAction(node);
   		    attr = (ConceptAttribute)node.getUserObject();
            if (action != AbstractDetailTreeMgr.NodeAction.NONE && attr.getNewAttributeObject() == null) {
                for (ApelTreeNode child : node.getChildren() ) {
       			    action = AbstractDetailTreeMgr.getNodeAction(child);
                    if (action == AbstractDetailTreeMgr.NodeAction.NONE)
    				    continue;
                    attr = (ConceptAttribute)child.getUserObject();
			        DTSAttributeType type = attr.getAttributeType();
                    System.out.println("updating attribute "+type+" action="+action);
			        // VERSION_PROPERTIES and SUBSET_VERSION_PROPERTIES are applied to the
			        // ContentVersion. Any other type is applied to the current object. In both
			        // cases, the returned value becomes the object passed on.
			        Object versionObj = (type == DTSAttributeType.VERSION_PROPERTIES || type == DTSAttributeType.SUBSET_VERSION_PROPERTIES ? contentVer : object);
       			    object = updateAttribute(query, versionObj, action, type, attr.getOldAttributeObject(), attr.getNewAttributeObject());
                }
            }
        }

        return object;
    }

    /**
     * Returns true if the specified object is new (not yet committed).
     */
    protected boolean isNewObject(Object object) { return false; }

    /**
     * Updates the name of the object.
     */
    protected Object updateName(DTSQuery query, Object object, Object newValue) throws Exception { return null; }

    /**
     * Updates the basic attribute value of the object.
     */
    protected Object updateBasicAttribute(DTSQuery query, Object object, DTSAttributeType attrType, Object newValue)
    	throws Exception
    {
    	// The base returns null, and update stores that null as the object, so a subclass that
    	// reaches this hook must override it.
    	return null;
    }

    /**
     * Updates the object.
     */
    protected Object updateObject(DTSQuery query, Object object) throws Exception { return null; }

    /**
     * Updates the extended object attribute value.
     */
    protected Object updateAttribute(DTSQuery query, Object object, AbstractDetailTreeMgr.NodeAction action, DTSAttributeType attrType,
    	Object oldValue, Object newValue) throws Exception {
        // Subclasses should override this method...
    	return null;
    }

    /**
     * Re-fires the event off the specified component. Subclasses should override this method if the event needs to be refired
     * after committing the changes to the server.
     */
    protected void refireEvent(JComponent source, Object parentObj) {}
}
