/*
 * Holds the state of the association filter editor and supplies its lists. getNamespaceEntries
 * queries every concept association type, groups the types by namespace id into attribMap, and
 * returns only the namespaces that own at least one type. getAttributes then reads from that map,
 * so it only works after getNamespaceEntries has run. AttributeEditor already calls them in that
 * order. buildNewItem turns the edited attribute, operator, value and both namespace ids into an
 * SEAssociationFilter.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.item.SEAssociationFilter;
import com.eltelor.beans.dts.subset.builder.item.SEAttributeFilter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.expression.AssociationFilter;
import com.eltelor.dts.common.subset.expression.DefinedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Model for Association Item Editor
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditor
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditorModel
 * @see com.eltelor.beans.dts.subset.builder.SynonymItemEditorModel
 *
 */
public class AssociationItemEditorModel extends AttributeEditorModel {
    /**
     * Maps an Integer namespace id to an ArrayList of DefinedItemEntry, one entry per association
     * type in that namespace. It is filled by getNamespaceEntries and read by getAttributes.
     */
    private HashMap attribMap = new HashMap();
    /**
     * AttributeEditor.save compares getFilterName() with this name to decide whether to read the
     * target namespace combo.
     */
    public static String FILTER_NAME = "Association Filter";

    public AssociationItemEditorModel(SEAssociationFilter oldFilter, int namespaceId) {
        setOldFilter(oldFilter);
        setNamespaceId(namespaceId);
    }

    public String[] getOperators() {
        return AssociationFilter.getAllowedOperators();
    }

    public String getAttributeLabel() {
        return "Association Type";
    }

    public String getFilterName() {
        return FILTER_NAME;
    }

    public boolean showNamespaceOption() {
        return true;
    }

    public boolean showTargetNamespaceOption() {
        return true;
    }

    /**
     * Besides the shared attribute, operator and value, an association filter also brings back its
     * target namespace id, so the editor can preselect it. A null filter changes nothing.
     */
    protected void setOldFilter(SEAttributeFilter oldFilter) {
        if (oldFilter != null) {
            super.setOldFilter(oldFilter);
            if (oldFilter instanceof SEAssociationFilter) {
                setToNamespaceId(((SEAssociationFilter) oldFilter).getFilter().getToNamespaceId());
            }
        }
    }

    /**
     * The result lists only namespaces that own an association type, sorted by name. Each
     * DefinedItem also gets its namespace name set here.
     */
    public NamespaceEntry[] getNamespaceEntries()
            throws DTSValidationException {
        try {
            AssociationType[] assocTypes = DTSAppManager.getQuery().getAssociationQuery().getAllConceptAssociationTypes();
            for (int i = 0; i < assocTypes.length; i++) {
                AssociationType assocType = assocTypes[i];
                int namespaceId = assocType.getNamespaceId();
                // Groups the types by namespace. For example, types A and B in namespace 5 and C
                // in namespace 7 give {5:[A,B], 7:[C]}.
                ArrayList entrySet = (ArrayList) attribMap.get(new Integer(namespaceId));
                if (entrySet == null) {
                    entrySet = new ArrayList();
                    attribMap.put(new Integer(namespaceId), entrySet);
                }
                entrySet.add(new DefinedItemEntry(new DefinedItem(assocType.getId(), assocType.getName(), assocType.getNamespaceId())));
            }

            // Namespaces that have no list in attribMap are skipped. With the map above and
            // namespaces 5, 7 and 9, only 5 and 7 become entries.
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            ArrayList entrySet = new ArrayList();
            for (int i = 0; i < namespaces.length; i++) {
                Namespace namespace = namespaces[i];
                ArrayList objEntrySet = (ArrayList) attribMap.get(new Integer(namespace.getId()));
                if (objEntrySet != null) {
                    entrySet.add(new NamespaceEntry(namespace.getId(), namespace.getName()));
                    for (int j = 0; j < objEntrySet.size(); j++) {
                        ((DefinedItemEntry) objEntrySet.get(j)).getDefinedItem().setNamespaceName(namespace.getName());
                    }
                }
            }

            NamespaceEntry[] entries = (NamespaceEntry[]) entrySet.toArray(new NamespaceEntry[0]);
            // An empty result is reported as a validation error instead of opening an editor with
            // nothing to choose.
            if (entries.length == 0)
                throw new DTSValidationException("No Association Type is found to use with this filter");
            Arrays.sort(entries);
            return entries;
        } catch (DTSException ex) {
            Categories.uiModel().error("Server Error: Unable to get Namespace List", ex);
            throw new DTSValidationException("Unable to get Namespace List");
        }
    }

    /**
     * Unlike getNamespaceEntries, every namespace is offered as a target, sorted by name.
     */
    public NamespaceEntry[] getToNamespaceEntries()
            throws DTSValidationException {
        try {
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            ArrayList entrySet = new ArrayList();
            for (int i = 0; i < namespaces.length; i++) {
                Namespace namespace = namespaces[i];
                entrySet.add(new NamespaceEntry(namespace.getId(), namespace.getName()));
            }

            NamespaceEntry[] entries = (NamespaceEntry[]) entrySet.toArray(new NamespaceEntry[0]);
            if (entries.length == 0)
                throw new DTSValidationException("No Namespace is found");
            Arrays.sort(entries);
            return entries;
        } catch (DTSException ex) {
            Categories.uiModel().error("Server Error: Unable to get Namespace List", ex);
            throw new DTSValidationException("Unable to get Namespace List");
        }
    }

    /**
     * A null entry gives an empty list. Otherwise the types grouped under that namespace id are
     * returned sorted by name.
     */
    public Object[] getAttributes(NamespaceEntry namespaceEntry)
            throws DTSValidationException {
        if (namespaceEntry == null) return new Object[0];
        DefinedItemEntry[] entries = (DefinedItemEntry[]) ((ArrayList) attribMap.get(new Integer(namespaceEntry.getId()))).toArray(new DefinedItemEntry[0]);
        Arrays.sort(entries);
        return entries;
    }

    /**
     * Leaves newFilter unset when a required value is blank, or when the built filter equals the
     * old one. AttributeEditor then ends the panel as if it were cancelled.
     */
    public void buildNewItem() {
        String value = getValue();
        if (isValueRequired()) {
            if (value == null || value.trim().length() == 0) return;
        }
        SEAssociationFilter newFilter = new SEAssociationFilter(null, value, getNamespaceId(), getToNamespaceId());
        // The attribute is the DefinedItem that AttributeEditor.save unwrapped from the selected
        // combo entry.
        newFilter.getFilter().setAttribute(getAttribute());
        newFilter.getFilter().setOperator(getOperator());
        if (!newFilter.equals(getOldFilter())) setNewFilter(newFilter);
    }
}
