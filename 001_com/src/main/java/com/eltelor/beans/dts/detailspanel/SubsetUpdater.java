/*
 * Applies edits made in a subset's detail panel to the subset and to the server. Each name or
 * basic-attribute edit is set on the in-memory Subset. For an existing subset the same value is
 * also recorded in one SubsetUpdate keyed by the subset's id, which updateObject sends in a single
 * update call, while a new subset is sent whole through add. Property edits on the subset or on
 * one of its versions go to the server at once, one call per action. The inherited isNew flag,
 * fixed in the constructor, decides both the save path and whether refireEvent reports an add or a
 * modify.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.common.subset.SubsetUpdate;

import javax.swing.JComponent;

public class SubsetUpdater extends AbstractObjectUpdater {
    /**
     * Localized label for the read-write choice, matched case-insensitively against the edited
     * value to decide writability.
     */
    private static final String READ_WRITE = resourceBundle.getString("Common.ReadWrite");
    
    /**
     * Descriptor passed to every findSubsetById reload.
     */
    private SubsetDescriptor all_asd = SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR;
    /**
     * Collects changes to an existing subset between edits. It is built from the subset's id and
     * filled only when isNew is false.
     */
    private SubsetUpdate update;

    SubsetUpdater(Object object) {
        super(DetailsPanel.Type.SUBSET);
        isNew = isNewObject((Subset)object);
        update = new SubsetUpdate(((Subset)object).getId());
    }
    
    /**
     * A null object counts as not new.
     */
    protected boolean isNewObject(Object object) {
        if (object == null)  return false;
        return SubsetDetailsPanel.isNewSubset((Subset)object);
    }


    /**
     * The name always goes on the object, but into the update record only for an existing subset,
     * because a new subset is sent whole by add.
     */
    protected Object updateName(DTSQuery query, Object object, Object value) throws Exception {
        ((Subset)object).setName((String)value);
        if (!isNew)  update.setName((String)value);
        return object;
    }

    /**
     * Only description, authority and read-write are handled; any other type leaves the object
     * unchanged and returns it.
     */
    protected Object updateBasicAttribute(DTSQuery query, Object object, DTSAttributeType type, Object value) throws Exception {
        switch (type) {
            case SUBSET_DESCRIPTION:
                ((Subset)object).setDescription((String)value);
                if (!isNew)  update.setDescription((String)value);
                break;
            case AUTHORITY_ATTR:
                ((Subset)object).setAuthority((Authority)value);
                if (!isNew)  update.setAuthority((Authority)value);
                break;
            // Inside a switch on the enum, this label is the DTSAttributeType constant READ_WRITE,
            // not the String field of the same name used in the comparison below.
            case READ_WRITE:
                ((Subset)object).setWritable(((String)value).equalsIgnoreCase(READ_WRITE));
                if (!isNew)  update.setWritable(((String)value).equalsIgnoreCase(READ_WRITE));
                break;
            default:  break;
        }
        return object;
    }
    
    /**
     * For a new subset, object is replaced by what add returns, so the reload below uses the id
     * from that stored subset.
     */
    protected Object updateObject(DTSQuery query, Object object) throws Exception {
        if (isNew) {  object = query.getSubsetQuery().add((Subset)object);  }
        else {  query.getSubsetQuery().update(update);  }
        
        return query.getSubsetQuery().findSubsetById(((Subset)object).getId(), all_asd);
    }
    
    /**
     * Subset property edits return whatever the property call gives back. Version property edits
     * and any other type return a fresh copy of the subset loaded by id.
     */
    protected Object updateAttribute(DTSQuery query, Object object, AbstractDetailTreeMgr.NodeAction action,
                                                DTSAttributeType type, Object oldValue, Object newValue) throws Exception {        
        // Stays -1 unless the edited object is a version.
        int ssid = -1;
        switch (type) {
            case SUBSET_PROPERTIES:
                Subset subset = (Subset)object;
                switch (action) {
                    case MODIFIED:
                        return query.getSubsetQuery().updateProperty(
                            subset, (DTSProperty)oldValue, (DTSProperty)newValue);
                    case ADDED:
                        return query.getSubsetQuery().addProperty(subset, (DTSProperty)newValue);
                    case DELETED:
                        return query.getSubsetQuery().deleteProperty(subset, (DTSProperty)oldValue);
                    default:  return subset;
                }
            case SUBSET_VERSION_PROPERTIES:
                // the edited object is a version; reload its owning subset by content id
                ContentVersion version = (ContentVersion)object;
                ssid = version.getContentId();
                switch (action) {
                    case MODIFIED:
                        version = query.getSubsetQuery().updateVersionProperty(
                            version, (DTSProperty)oldValue, (DTSProperty)newValue);
                        return query.getSubsetQuery().findSubsetById(ssid, all_asd);
                    case ADDED:
                        version = query.getSubsetQuery().addVersionProperty(
                            version, (DTSProperty)newValue);
                        return query.getSubsetQuery().findSubsetById(ssid, all_asd);
                    case DELETED:
                        version = query.getSubsetQuery().deleteVersionProperty(
                            version, (DTSProperty)oldValue);
                        return query.getSubsetQuery().findSubsetById(ssid, all_asd);
                    // An unmatched action still reloads the owning subset, so the caller always
                    // gets a current subset in this branch.
                    default:  return query.getSubsetQuery().findSubsetById(ssid, all_asd);
                }
            default:  break;
        }
        
        // Reached only for types other than the two property kinds, and casts object to Subset.
        return query.getSubsetQuery().findSubsetById(((Subset)object).getId(), all_asd);
    }
    
    protected void refireEvent(JComponent comp, Object object) {
        // The event action is ACTION_ADD when the subset was just added and ACTION_MODIFY when an
        // existing one was updated.
        int subsetAction = isNew ? SubsetEvent.ACTION_ADD : SubsetEvent.ACTION_MODIFY;

        // The event carries only the subset's id, not the subset object.
        SubsetEvent subsetEvent = new SubsetEvent(comp, subsetAction, ((Subset)object).getId());
        // Fired through the application-wide query rather than the query passed to the other
        // methods.
        DTSAppManager.getDtsQuery().getSubsetQuery().fireSubsetEvent(subsetEvent);
    }


}
