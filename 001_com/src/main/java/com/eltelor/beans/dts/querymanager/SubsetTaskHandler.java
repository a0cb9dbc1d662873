package com.eltelor.beans.dts.querymanager;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.PreviewOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;

/**
 * Class used to perform queries for DTS Subsets.
 *
 */
public class SubsetTaskHandler {

  // Server connection created once by start() and closed by end()
  private ServerConnection serverConnection = null;

  /**
   * Constructor
   */
  public SubsetTaskHandler() {
  }

  /**
   * Start the handler.
   */
  public void start() throws DTSException {
    // Must run before buildSubset, which uses the connection stored here.
    serverConnection = createServerConnection();
  }

  /**
   * End the handler.
   */
  public void end() throws DTSException {
    closeServerConnection(serverConnection);
  }

  /**
   * A connection of the task's own, with the editor's connection parameters, as its callers close
   * it when done (the editor's shared connection must stay open). Any exception from obtaining the
   * connection surfaces as a DTSException with this fixed message.
   */
  private static ServerConnection createServerConnection() throws DTSException {
    ServerConnection serverConnection = null;
    // Create connection to server
    try {
      serverConnection = new ServerConnectionEJB((String) DTSAppManager.getAttribute(DTSAppManager.EJB_HOST),
          ((Integer) DTSAppManager.getAttribute(DTSAppManager.EJB_PORT)).intValue(),
          (String) DTSAppManager.getAttribute(DTSAppManager.EJB_INSTANCE),
          (String) DTSAppManager.getAttribute(DTSAppManager.EJB_USER),
          (String) DTSAppManager.getAttribute(DTSAppManager.EJB_PASSWORD));
    } catch (Exception e) {
      throw new DTSException("Unable to create new server connection.");
    }
    Categories.ui().debug("Server connection created.");
    return serverConnection;
  }

  /**
   * Accepts null so finally blocks can call it when createServerConnection threw before assigning.
   * Close errors are logged and swallowed, so they never replace an exception already leaving the
   * try body. The "closed" message is logged even after a failed close.
   */
  private static void closeServerConnection(ServerConnection sc) {
    if (sc != null) {
      try {
        sc.close();
      } catch (Exception e) {
        Categories.ui().warn("Error closing Server Connection", e);
      }

      Categories.ui().debug("Server connection closed.");
    }
  }

  /**
   * Build a set of subsets.
   * @param subsetIds the ids of the subsets to build
   * @throws DTSException if there is an error building
   */
  public void buildSubset(int[] subsetIds) throws DTSException {
    // A null array is a no-op. An empty array builds nothing but still creates a SubsetQuery on
    // the connection from start().
    if (subsetIds == null) {
      return;
    }
    SubsetQuery subsetQuery = SubsetQuery.createInstance(serverConnection);
    for (int i = 0; i < subsetIds.length; ++i) {
      int subsetId = subsetIds[i];
      subsetQuery.build(subsetId);
    }
  }

  /**
   * Build a set of subsets in a separate server connection.
   * @param subsetIds the ids of the subsets to build
   * @throws DTSException if there is an error building
   */

  public static void build(
    int[] subsetIds) throws DTSException {
      if (subsetIds == null) {
        return;
      }
      ServerConnection sc = null;
      SubsetQuery subsetQuery = null;
      // The listener comes from the application-wide SubsetQuery, so progress events reach it
      // although this build runs on its own connection.
      SubsetListener qmSusbetListener = DTSAppManager.getDtsQuery().getSubsetQuery().getSubsetListener();
      try {
        sc = createServerConnection();
        subsetQuery = SubsetQuery.createInstance(sc);
        subsetQuery.addSubsetListener(qmSusbetListener);
        for (int i = 0; i < subsetIds.length; ++i) {
          int subsetId = subsetIds[i];
          subsetQuery.build(subsetId);
        }
      } finally {
        // subsetQuery is still null if connection creation threw, so there is then no listener to
        // detach. The listener is removed before the connection is closed.
        if (subsetQuery != null) {
          subsetQuery.removeSubsetListener(qmSusbetListener);
        }
        closeServerConnection(sc);
      }
    }

  /**
   * Fetch differences for subset.
   *
   * @param expression SubsetExpression expression
   * @param previewLimit LIMIT value for preview
   * @return DTSConcept[][] differences for subset
   * @exception DTSException thrown in case of any server failure
   */
  public static DTSConcept[][] fetchDifferences(
    TSubsetExpression expression,
    int subsetId,
    int previewLimit) throws DTSException {

      // Index 0 holds additions and index 1 holds removals.
      DTSConcept[][] diffs = new DTSConcept[2][];
      // Additions
      PreviewOptions  addedOptions = PreviewOptions.PREVIEW_DIFF_ADDITIONS;
      // Each side asks for twice the preview limit, e.g. previewLimit 50 requests up to 100
      // additions and 100 removals.
      addedOptions.setLimit(2*previewLimit);
      addedOptions.setSubsetExpressionObject(expression);
      addedOptions.setSubsetId(subsetId);
      // Removals
      PreviewOptions  removedOptions = PreviewOptions.PREVIEW_DIFF_DELETIONS;
      removedOptions.setLimit(2*previewLimit);
      removedOptions.setSubsetExpressionObject(expression);
      removedOptions.setSubsetId(subsetId);

      // Both previews go through the application-wide query, not a per-call connection as in
      // build, find and export.
      diffs[0] = DTSAppManager.getDtsQuery().getSubsetQuery().fetchPreview(addedOptions);
      diffs[1] = DTSAppManager.getDtsQuery().getSubsetQuery().fetchPreview(removedOptions);

      return diffs;
    }

  /**
   * Fetch preview for full subset.
   *
   * @param expression SubsetExpression expression
   * @param previewLimit LIMIT value for preview
   * @return DTSConcept[] subset
   * @exception Exception thrown in case of any server failure
   */
  public static DTSConcept[] fetchPreview(
    TSubsetExpression expression, 
    int previewLimit) throws Exception {

      DTSConcept[] concepts = new DTSConcept[0];
      PreviewOptions  options  = PreviewOptions.PREVIEW_FULL;
      options.setLimit(previewLimit);
      options.setSubsetExpressionObject(expression);
      concepts = DTSAppManager.getDtsQuery().getSubsetQuery().fetchPreview(options);
      return concepts;
    }

  /**
   * Find subsets.
   * @param filter namespace filter constraint
   * @param subsetDescriptor describes what subset data is retrieved; a default is used if null
   * @return Subset[] the subsets that matched the filter
   * @throws DTSException if there is an error doing the query
   */
  public static Subset[] find(
    DataTypeFilter filter, 
    SubsetDescriptor subsetDescriptor) throws DTSException {

      ServerConnection sc = null;
      SubsetQuery subsetQuery = null;
      Subset[] items = new Subset[0];
      SubsetDescriptor sd = subsetDescriptor;
      // A null descriptor falls back to new SubsetDescriptor(false, true).
      if(sd == null) {
        sd = new SubsetDescriptor(false, true);
      }
      try {
        sc = createServerConnection();
        subsetQuery = SubsetQuery.createInstance(sc);
        
        // A null filter means every subset is returned.
        if (filter != null) {
          items = subsetQuery.find(filter, sd);
        } else {
          items = subsetQuery.findAll(sd);
        }
      } finally {
        closeServerConnection(sc);
      }

      return items;
    }

  /**
   * Export subset.
   *
   * @param subsetId database identifier for subset
   * @param exportNsId id of namespace to export subset to
   * @param requestId id of the request requiring this namespace
   * @exception DTSException thrown if errors occur
   */
  public static boolean export(
    int subsetId, 
    int exportNsId, 
    long requestId) throws DTSException {

      ServerConnection sc = null;
      SubsetQuery subsetQuery = null;
      // Stays false only if export returns false. An exception propagates after the connection is
      // closed.
      boolean success = false;
      try {
        sc = createServerConnection();
        subsetQuery = SubsetQuery.createInstance(sc);
        success = 
        subsetQuery.export(subsetId, exportNsId, requestId);
      } finally {
        closeServerConnection(sc);
      }
      return success;
    }



}
