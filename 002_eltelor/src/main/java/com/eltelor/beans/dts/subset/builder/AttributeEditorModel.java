/*
 * Abstract model behind AttributeEditor, holding the edited attribute, operator, value, namespace
 * ids and the old and new filters. Subclasses supply the attribute and operator lists, labels and
 * filter name, and turn the edited state into a new filter in buildNewItem. By default the
 * namespace rows are hidden and both namespace lists are empty. The two nested entry classes wrap
 * namespaces and DefinedItems for display in combo boxes, sorted by name.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.subset.builder.item.SEAttributeFilter;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.expression.DefinedItem;

/**
 * Model for Attribute Filter Editor
 * Sub-classes : ConceptNameItemEditorModel
 *               SynonymItemEditorModel
 *               AssociationItemEditorModel
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditor
 * @see com.eltelor.beans.dts.subset.builder.ConceptNameItemEditorModel
 *
 */
public abstract class AttributeEditorModel {
    /**
     * -1 means no namespace was given. AttributeEditor then preselects the first combo entry.
     */
    private int namespaceId = -1;
    private int toNamespaceId = -1;
    /**
     * Default modifier for a new filter.
     */
    private String modifier = "HAVING";
    private Object attribute;
    private String operator;
    private String value;
    private SEAttributeFilter oldFilter;
    private SEAttributeFilter newFilter;

    /**
     * AttributeEditor hides the namespace and target namespace rows when these return false.
     */
    public boolean showNamespaceOption() {
        return false;
    }

    public boolean showTargetNamespaceOption() {
        return false;
    }

    /**
     * Get Namespace Entries
     *
     * @return Namespace Entries
     * @throws DTSValidationException
     */
    public NamespaceEntry[] getNamespaceEntries()
            throws DTSValidationException {
        return new NamespaceEntry[0];
    }

    /**
     * Get To Namespace Entries
     *
     * @return Namespace Entries
     * @throws DTSValidationException
     */
    public NamespaceEntry[] getToNamespaceEntries()
            throws DTSValidationException {
        return new NamespaceEntry[0];
    }

    /**
     * Implementations in this document accept null. The association model returns an empty array
     * for null.
     */
    public abstract Object[] getAttributes(NamespaceEntry namespaceEntry)
            throws DTSValidationException;

    public abstract String[] getOperators();

    public abstract String getAttributeLabel();

    public abstract String getFilterName();

    /**
     * The operator "NONE" means the filter takes no value, and AttributeEditor then disables the
     * value field. This reads the operator, so one must be set before this is called.
     */
    public boolean isValueRequired() {
        return !operator.equals("NONE");
    }

    public abstract void buildNewItem();

    /**
     * An editor built from an existing filter is titled "Modify ..."; otherwise it is titled "Add
     * ...".
     */
    public String getEditorTitle() {
        if (getOldFilter() == null) {
            return "Add " + getFilterName();
        } else {
            return "Modify " + getFilterName();
        }
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Object getAttribute() {
        return attribute;
    }

    public void setAttribute(Object attribute) {
        this.attribute = attribute;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    protected void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public int getToNamespaceId() {
        return toNamespaceId;
    }

    protected void setToNamespaceId(int toNamespaceId) {
        this.toNamespaceId = toNamespaceId;
    }

    public SEAttributeFilter getOldFilter() {
        return oldFilter;
    }

    /**
     * Seeds the edited fields from an existing filter. With null, the filter stays unset and the
     * fields keep their defaults.
     */
    protected void setOldFilter(SEAttributeFilter oldFilter) {
        if (oldFilter != null) {
            this.oldFilter = oldFilter;
            setAttribute(oldFilter.getFilter().getAttribute());
            setOperator(oldFilter.getFilter().getOperator());
            setValue(oldFilter.getFilter().getValue());
        }
    }

    public SEAttributeFilter getNewFilter() {
        return newFilter;
    }

    protected void setNewFilter(SEAttributeFilter newFilter) {
        this.newFilter = newFilter;
    }

    /**
     * Combo box item for a namespace. It displays the name, is equal by id, and is ordered by
     * name.
     */
    public static class NamespaceEntry implements Comparable {
        private int id;
        private String name;
        
        public NamespaceEntry(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public int getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }

        /**
         * Only the id is compared, so the same namespace with a different name counts as equal.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NamespaceEntry)) return false;
            NamespaceEntry namespaceEntry = (NamespaceEntry) o;
            if (id != namespaceEntry.id) return false;
            return true;
        }

        public int hashCode() {
            return id;
        }

        /**
         * Orders by display name for Arrays.sort. Two entries with the same name and different ids
         * compare as 0 even though equals is false.
         */
        public int compareTo(Object o) {
            NamespaceEntry nsEntry = (NamespaceEntry) o;
            return toString().compareTo(nsEntry.toString());
        }
    }

    /**
     * Combo box item for a DefinedItem. It shows the item's name, and it is equal only when the
     * wrapped items are equal.
     */
    public static class DefinedItemEntry implements Comparable {
        private DefinedItem definedItem;

        public DefinedItemEntry(DefinedItem definedItem) {
            this.definedItem = definedItem;
        }

        public DefinedItem getDefinedItem() {
            return definedItem;
        }

        public String toString() {
            return definedItem.getName();
        }

        /**
         * Lets JComboBox.setSelectedItem match a freshly wrapped DefinedItem against the combo's
         * existing entries.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DefinedItemEntry)) return false;

            final DefinedItemEntry definedItemEntry = (DefinedItemEntry) o;

            if (definedItem != null ? !definedItem.equals(definedItemEntry.definedItem) : definedItemEntry.definedItem != null) return false;

            return true;
        }

        public int hashCode() {
            return (definedItem != null ? definedItem.hashCode() : 0);
        }

        /**
         * Sorts the attribute list by name, the same text the combo shows.
         */
        public int compareTo(Object o) {
            DefinedItemEntry definedItemEntry = (DefinedItemEntry) o;
            return toString().compareTo(definedItemEntry.toString());
        }
    }
}
