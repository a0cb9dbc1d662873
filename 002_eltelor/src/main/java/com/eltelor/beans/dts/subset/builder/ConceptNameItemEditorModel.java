/*
 * Editor model for a concept name filter. It offers ConceptNameFilter's fixed attributes and
 * operators, and it requires a value for every operator.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.subset.builder.item.SEConceptNameFilter;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;

/**
 * Model for Concept Name Item Editor
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditor
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditorModel
 *
 */
public class ConceptNameItemEditorModel extends AttributeEditorModel {
    public ConceptNameItemEditorModel(SEConceptNameFilter oldFilter, int namespaceId) {
        setOldFilter(oldFilter);
        setNamespaceId(namespaceId);
    }

    /**
     * The list is the same for every namespace, so the argument is not used.
     */
    public Object[] getAttributes(NamespaceEntry namespaceEntry) {
        return ConceptNameFilter.getAllowedAttributes();
    }

    public String[] getOperators() {
        return ConceptNameFilter.getAllowedOperators();
    }

    public String getAttributeLabel() {
        return "Search";
    }

    public String getFilterName() {
        return "Concept Name Filter";
    }

    /**
     * Overrides the "NONE" check, so the value field never becomes disabled for this filter.
     */
    public boolean isValueRequired() {
        return true;
    }

    public void buildNewItem() {
        String value = getValue();
        // For example, a value of "  " trims to length 0, so no filter is built and the editor
        // closes like Cancel.
        if (!isValueRequired() || value == null || value.trim().length() == 0) return;
        SEConceptNameFilter newFilter = new SEConceptNameFilter(value, getNamespaceId());
        newFilter.getFilter().setAttribute(getAttribute());
        newFilter.getFilter().setOperator(getOperator());
        // An unchanged filter is not reported as new.
        if (!newFilter.equals(getOldFilter())) setNewFilter(newFilter);
    }
}
