/*
 * Writes the pending edits of an authority detail view to the server through the namespace query.
 * Name and basic-attribute changes stay in memory, and property changes are added, updated or
 * deleted one by one according to their node action. updateObject then adds or updates the whole
 * authority and reloads it by id, and refireEvent tells listeners about the change.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;

import javax.swing.JComponent;

/**
 * Authority Updater class
 */
public class AuthorityUpdater extends AbstractObjectUpdater {

    /**
     * Constructor
     */
    AuthorityUpdater(Object object) {
        super(DetailsPanel.Type.AUTHORITY);
        // isNew is computed once here and decides both add versus update and the old value placed
        // in the event.
        isNew = isNewObject((Authority) object);
    }

    /**
     * Check for new object status.
     */
    protected boolean isNewObject(Object object) {
        if (object == null) return false;

        return AuthorityDetailPanel.isNewAuthority((Authority) object);
    }


    /**
     * Update authority name.
     */
    protected Object updateName(DTSQuery query, Object object, Object newName)
            throws Exception {
        ((Authority) object).setDescription((String) newName);
        return object;
    }


    /**
     * Update basic attribute changes in memory.
     */
    protected Object updateBasicAttribute(DTSQuery query,
                                          Object object, DTSAttributeType type, Object newObject)
            throws Exception {
        return object;           // no changes, just need to update KB
    }


    /**
     * Update the Authority with all pending changes in database.
     */
    protected Object updateObject(DTSQuery query, Object object)
            throws Exception {

        // An existing authority is passed as both the old and the new argument of updateAuthority.
        if (isNew)
            query.getNamespaceQuery().addAuthority((Authority) object);
        else
            query.getNamespaceQuery().updateAuthority((Authority) object, (Authority) object);

        // The authority is reloaded by id with all attributes, so the caller receives the server's
        // copy.
        return query.getNamespaceQuery().findAuthorityById(((Authority) object).getId(),
                AuthorityAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    /**
     * Apply a pending property change to the Authority in the database.
     */
    protected Object updateAttribute(DTSQuery query, Object object, AbstractDetailTreeMgr.NodeAction action,
                                     DTSAttributeType type, Object oldObject, Object newObject)
            throws Exception {

        // Only property changes are applied here. Any other attribute type returns null.
        switch (type) {
            case AUTHORITY_PROPERTIES: {

                Authority authority = ((Authority) object);

                // MODIFIED uses both the old and the new property, ADDED only the new one, and
                // DELETED only the old one. Any other action returns the authority unchanged.
                switch (action) {
                    case MODIFIED:
                        return query.getNamespaceQuery().updateAuthorityProperty(authority,
                                (DTSProperty) oldObject, (DTSProperty) newObject);
                    case ADDED:
                        return query.getNamespaceQuery().addAuthorityProperty(authority,
                                (DTSProperty) newObject);
                    case DELETED:
                        // Deleting from database
                        return query.getNamespaceQuery().deleteAuthorityProperty(authority,
                                (DTSProperty) oldObject);
                }

                return authority;
            }
        }
        return null;
    }


    /**
     * Repost the event to notify listeners.
     */
    protected void refireEvent(JComponent comp, Object object) {

        // For a new authority the event's old value is null, and the new value is the saved
        // authority.
        KBTypeEvent kbEvent = new KBTypeEvent(comp,
                isNew ? null : ((Authority) object),
                ((Authority) object));
        DTSAppManager.getDtsQuery().getNamespaceQuery().fireKBTypeAction(kbEvent);
    }

}
