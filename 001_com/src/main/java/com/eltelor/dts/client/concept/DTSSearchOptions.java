package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.common.ItemStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * Class to hold options to be used with a search.
 * By default, the ASD used is to not return any attributes.
 * The default limit is maximum limit.
 *
 * @see AttributeSetDescriptor
 * @see ConceptAttributeSetDescriptor
 */
public class DTSSearchOptions implements java.io.Serializable {
  /**
   * Constant field specifying the search is on all namespaces.
   */
  public final static int ALL_NAMESPACES = -1;

  /**
   * Maximum limit.
   */
  public final static int MAXIMUM_LIMIT = Integer.MAX_VALUE;

  /**
   * Default limit.
   */
  public final static int DEFAULT_LIMIT = Integer.MAX_VALUE;

  //----------------------------------------------------------------//

  private int searchLimit = Integer.MAX_VALUE;
  /**
   * -1 means all namespaces. DEFAULT_LIMIT and MAXIMUM_LIMIT are both Integer.MAX_VALUE, so the
   * default limit is effectively no limit.
   */
  private int contentId = ALL_NAMESPACES; // default is to return from all namespaces!
  /**
   * By default no attributes are returned with each concept.
   */
  private ConceptAttributeSetDescriptor asd = ConceptAttributeSetDescriptor.NO_ATTRIBUTES;
  private boolean subsetSearch = false;
  private boolean skipAttributes = false;
  /**
   * Null until set, and nothing here substitutes a date when it stays null.
   */
  private java.util.Date snapshotDate;

  /**
   * Constructor; sets the default values (MAX limit, ALL_NAMESPACES id, and
   * NO_ATTRIBUTES ASD).
   */
  public DTSSearchOptions() {

  }

  /**
   * Constructor; sets search limit, content Id and ASD to input values.
   * @param searchLimit integer - limit of items returned by the search
   * @param contentContainerId integer - identifies the Namespace on which the search
   * will be performed. Set to {@link #ALL_NAMESPACES} if all namespaces are to be searched
   * @param asd ConceptAttributeSetDescriptor specifying the attributes to be returned
   * with a concept
   * @see ConceptAttributeSetDescriptor
   * @see com.eltelor.dts.client.namespace.DTSNamespace
   */
  public DTSSearchOptions(int searchLimit, int contentContainerId,
                          ConceptAttributeSetDescriptor asd) {
    // No range checks: a zero or negative limit, or a null descriptor, is stored as given.
    this.searchLimit = searchLimit;
    this.contentId = contentContainerId;
    this.asd = asd;
  }

  /**
   * Constructor; sets search limit, content Id to input values and ASD to NO_ATTRIBUTES.
   * @param searchLimit integer - limit of items returned by the search
   * @param contentContainerId integer - identifies the Namespace on which the search
   * will be performed. Set to {@link #ALL_NAMESPACES} if all namespaces are to be searched
   * @see com.eltelor.dts.client.namespace.DTSNamespace
   */
  public DTSSearchOptions(int searchLimit, int contentContainerId) {
    // The descriptor keeps its NO_ATTRIBUTES default.
    this.searchLimit = searchLimit;
    this.contentId = contentContainerId;
  }

  /**
   * Sets the limit of items returned in a search.
   * @see #getLimit()
   */
  public void setLimit(int limit) {
    this.searchLimit = limit;
  }

  /**
   * Gets the limit of items returned in a search. Default is {@link #DEFAULT_LIMIT}.
   */
  public int getLimit() {
    return this.searchLimit;
  }

  /**
   * Sets the namespace id of the search.  Default is {@link #ALL_NAMESPACES}.
   */
  public void setNamespaceId(int namespaceId) {
    // Namespace id and content id share one field, so setting either changes both getters.
    this.setContentId(namespaceId);
  }
  
  /**
   * Gets the namespace id of the search.  Default is {@link #ALL_NAMESPACES}.
   */
  public int getNamespaceId() {
    return this.getContentId();
  }
  
  /**
   * Gets the content id of the search.  Default is {@link #ALL_NAMESPACES}.
   */
  public int getContentId() {
    return this.contentId;
  }
  
  /**
   * Sets the content id of the search.  Default is {@link #ALL_NAMESPACES}.
   */
  public void setContentId(int contentId) {
    this.contentId = contentId;
  }
  
  /**
   * Sets the attribute set descriptor. Default is
   * {@link ConceptAttributeSetDescriptor#NO_ATTRIBUTES}.
   *
   * @param asd descriptor
   * @see AttributeFilter
   */
  public void setAttributeSetDescriptor(ConceptAttributeSetDescriptor asd) {
    this.asd = asd;
  }

  /**
   * Get the attribute descriptor specifying the attributes to be returned.
   */
  public ConceptAttributeSetDescriptor getAttributeSetDescriptor() {
    return this.asd;
  }

  /**
   * Get the database revision date for searching.
   * @see #setSnapshotDate(java.util.Date)
   */
  public java.util.Date getSnapshotDate() {
    return snapshotDate;
  }

  /**
   * Set the snapshot date.
   *
   * @see #getSnapshotDate()
   */
  public void setSnapshotDate(java.util.Date snapshotDate) {
    this.snapshotDate = snapshotDate;
  }

  /**
   * Starts at 0. The status is null until set, and this class assigns no meaning to null.
   */
  private int firstResult = 0;
  private ItemStatus status;

  /**
   * Sets the result number of first item to be returned in a search.
   * @see #getFirstResult
   */
  public void setFirstResult(int firstResult) {
    this.firstResult = firstResult;
  }

  /**
   * Gets the result number of first item to be returned in a search.
   * @see #setFirstResult
   */
  public int getFirstResult() {
    return this.firstResult;
  }

  /**
   * Get the status of items to be returned
   * @return status
   */
  public ItemStatus getStatus() {
    return status;
  }

  /**
   * Set the status of items to be returned
   * @param status the status to search for
   */
  public void setStatus(ItemStatus status) {
    this.status = status;
  }

  /**
   * Gets flag for searching the subset row.
   */
  public boolean isSubsetSearch() {
    return subsetSearch;
  }  

  /**
   * Sets flag for searching the subset row.
   */
  public void setSubsetSearch(boolean subsetSearch) {
    this.subsetSearch = subsetSearch;
  }

  /**
   * By setting this flag to true, the attributes will not be fetched from the database.
   * By default, it is set to false.
   * @return flag determining whether attributes should be returned or not (true = do not return attributes; false = return attributes)
   */
  public boolean isSkipAttributes() {
    return skipAttributes;
  }

  /**
   * By setting this flag to true, the attributes will not be fetched from the database.
   * By default, it is set to false.
   * @param skipAttributes flag determining whether attributes should be returned or not (true = do not return attributes; false = return attributes)
   */
  public void setSkipAttributes(boolean skipAttributes) {
    // Kept apart from the attribute set descriptor, and nothing here reconciles the two when they
    // disagree.
    this.skipAttributes = skipAttributes;
  }
}
