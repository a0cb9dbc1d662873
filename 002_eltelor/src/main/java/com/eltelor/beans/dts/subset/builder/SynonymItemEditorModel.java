/*
 * Provides the choices for a synonym filter editor and builds its result: synonym types from the
 * server grouped by namespace, the namespaces offering them, every namespace as a possible target,
 * and a new SESynonymFilter from the entered values. getNamespaceEntries fills attribMap, which
 * getAttributes then reads, so it has to run first. Only synonym types in the selected namespace
 * or in a local namespace are kept. Server errors are logged and rethrown as
 * DTSValidationException.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.item.SEAttributeFilter;
import com.eltelor.beans.dts.subset.builder.item.SESynonymFilter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.SynonymFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A class for managing the state of the synonym filter editor.
 */
public class SynonymItemEditorModel extends AttributeEditorModel {

    /** namespace id (Integer) to ArrayList of DefinedItemEntry */
    private HashMap attribMap = new HashMap();

    public static String FILTER_NAME = "Synonym Filter";

    /**
     * The old filter is set first; the override of setOldFilter also copies the target namespace
     * id when that filter is a synonym filter.
     */
    public SynonymItemEditorModel(SESynonymFilter oldFilter, int selectedNamespaceId) {
        super();
        setOldFilter(oldFilter);
        setNamespaceId(selectedNamespaceId);
    }

    public String[] getOperators() {
        return SynonymFilter.getAllowedOperators();
    }

    public String getAttributeLabel() {
        return "Synonym Type";
    }

    public String getFilterName() {
        return "Synonym Filter";
    }

    public boolean showNamespaceOption() {
        // this filter supports setting of Namespace
        return true;
    }

    public boolean showTargetNamespaceOption() {
        // this filter supports setting of Target Namespace
        return true;
    }
    
    /**
     * A null filter leaves all state untouched; only an SESynonymFilter supplies a target
     * namespace id.
     */
    protected void setOldFilter(SEAttributeFilter oldFilter) {
        if (oldFilter != null) {
            super.setOldFilter(oldFilter);
            if (oldFilter instanceof SESynonymFilter) {
                setToNamespaceId(((SESynonymFilter)oldFilter).getFilter().getToNamespaceId());
            }
        }
    }

    /**
     * attribMap is not cleared here, so each call appends another entry per kept type to the lists
     * already in it.
     */
    public NamespaceEntry[] getNamespaceEntries()
    throws DTSValidationException {
        try {
            // get synonym types and place them inside a Map
            AssociationType[] assocTypes =
                DTSAppManager.getQuery().getAssociationQuery().getAllSynonymTypes();

            AssociationType assocType = null;
            ArrayList attribs = null;

            for (int i=0; i < assocTypes.length; i++) {
                assocType = assocTypes[i];
                int namespaceId = assocType.getNamespaceId();
                // Example: with namespace 30 selected, a type from 30 is kept, a type from any
                // namespace whose id is at or above LOCAL_NAMESPACE_ID_THRESHOLD is kept, and
                // every other type is skipped.
                if ((namespaceId == getNamespaceId()) || namespaceId >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD) {
                    attribs = (ArrayList)attribMap.get(new Integer(namespaceId));
                    if (attribs == null) {
                        attribs = new ArrayList();
                        attribMap.put(new Integer(namespaceId), attribs);
                    }

                    DefinedItem definedItem =
                        new DefinedItem(assocType.getId(), assocType.getName(), assocType.getNamespaceId());
                    attribs.add(new DefinedItemEntry(definedItem));
                }
            }

            Namespace[] namespaces =
                NamespaceManager.getInstance().getNamespaces();
            ArrayList nsList = new ArrayList();
            Namespace namespace = null;
            for (int i=0; i < namespaces.length; i++) {
                namespace = namespaces[i];
                attribs =
                    (ArrayList)attribMap.get(new Integer(namespace.getId()));
                // Only namespaces known to NamespaceManager that hold at least one kept type are
                // offered; kept types from namespaces missing from that list stay in attribMap
                // without a namespace name.
                if (attribs != null) {
                    nsList.add(new NamespaceEntry(namespace.getId(), namespace.getName()));
                    // set the namespace name on each synonym type of this namespace
                    for (int k=0; k<attribs.size(); k++) {
                        ((DefinedItemEntry)attribs.get(k)).getDefinedItem()
                            .setNamespaceName(namespace.getName());
                    }
                }
            }

            NamespaceEntry[] entries = (NamespaceEntry[])nsList.toArray(new NamespaceEntry[0]);
            if (entries.length == 0) {
                throw new DTSValidationException("No Synonym Type is found to use with this filter");
            }
            // Sorted by the natural order of NamespaceEntry, which therefore has to be Comparable.
            Arrays.sort(entries);
            return entries;
        } catch(DTSException e) {
            Categories.uiModel().error("Server Error: Unable to get Namespace List", e);
            throw new DTSValidationException("Unable to get Namespace List");
        }
    }

    /**
     * Unlike getNamespaceEntries, no namespace is filtered out, and attribMap is neither read nor
     * changed.
     */
    public NamespaceEntry[] getToNamespaceEntries()
    throws DTSValidationException {
        try {
            // get all namespaces for synonym target
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            ArrayList nsList = new ArrayList();
            Namespace namespace = null;
            for (int i=0; i < namespaces.length; i++) {
                namespace = namespaces[i];
                nsList.add(new NamespaceEntry(namespace.getId(), namespace.getName()));
            }

            NamespaceEntry[] entries = (NamespaceEntry[])nsList.toArray(new NamespaceEntry[0]);
            if (entries.length == 0) {
                throw new DTSValidationException("No Namespace is found");
            }
            Arrays.sort(entries);
            return entries;
        } catch(DTSException e) {
            Categories.uiModel().error("Server Error: Unable to get Namespace List", e);
            throw new DTSValidationException("Unable to get Namespace List");
        }
    }

    public Object[] getAttributes(NamespaceEntry namespace)
    throws DTSValidationException {
        // A null namespace gives an empty array; an id with no list in attribMap leaves attribs
        // null, and toArray then throws NullPointerException.
        if (namespace == null) {
            return new Object[0];
        }
        ArrayList attribs = (ArrayList)attribMap.get(new Integer(namespace.getId()));
        DefinedItemEntry[] entries = (DefinedItemEntry[])attribs.toArray(new DefinedItemEntry[0]);
        Arrays.sort(entries);
        return entries;
    }

    /**
     * A blank value, when one is required, returns without building anything. Otherwise the new
     * filter becomes the result only when it differs from the old one by equals, so an unchanged
     * edit leaves the new filter as it was.
     */
    public void buildNewItem() {
        String value = getValue();
        if (isValueRequired()) {
            if (value == null || value.trim().length() == 0) {
                return;
            }
        }

        SESynonymFilter newFilter = new SESynonymFilter(null, value, getNamespaceId(), getToNamespaceId());
        newFilter.getFilter().setAttribute(getAttribute());
        newFilter.getFilter().setOperator(getOperator());
        if (!newFilter.equals(getOldFilter())) {
            setNewFilter(newFilter);
        }
    }
}
