package com.eltelor.dts.common;

import java.io.Serializable;

/**
 * DTSDataTypeFilter used to pass search filter for searching/fetching data type object from DTS.
 */
public class DataTypeFilter implements Serializable {

    /**
     * Filter type option; search by the given namspace and the name pattern.
     */
    public final static String FILTER_BY_NAMESPACE = "Namespace";

    /**
     * Filter type option; search by the given subset and the name pattern.
     */
    public final static String FILTER_BY_SUBSET = "Subset";

    /**
     * Filter type option; search by the given name pattern.
     */
    public final static String FILTER_BY_NAME_MATCHING = "Name Matching";

    /**
     * Return all the content the chose filter by option.
     */
    public static final int ALL_CONTENT = 0;

     /**
     * All namespace.
     */
    public static final int ALL_NAMESPACE = 0;

    /**
     * default search option - "Namespace".
     */
    private String filterBy = FILTER_BY_NAMESPACE;

    /**
     * the id of namespace or subset.
     */
    private int contentId = ALL_CONTENT;

    /**
     * The matching pattern of data type name.
     */
    private String namePattern = "";

    public DataTypeFilter() {

    }

    public String getFilterBy() {
        return filterBy;
    }

    /**
     * The setter stores any String unchecked; the FILTER_BY_* constants are the values defined in
     * this class.
     */
    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    /**
     * contentId holds a namespace id or a subset id, depending on filterBy; 0 (ALL_CONTENT) asks
     * for all content.
     */
    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

     /**
      * The namespace accessors read and write contentId, so setNamespaceId overwrites any subset
      * id set earlier. ALL_NAMESPACE equals ALL_CONTENT (both 0).
      */
     public int getNamespaceId() {
        return contentId;
    }

    public void setNamespaceId(int namespaceId) {
        this.contentId = namespaceId;
    }

    public String getNamePattern() {
        return namePattern;
    }

    public void setNamePattern(String namePattern) {
        this.namePattern = namePattern;
    }
}
