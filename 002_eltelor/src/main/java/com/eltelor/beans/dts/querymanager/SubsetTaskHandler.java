package com.eltelor.beans.dts.querymanager;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.PreviewOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.server.SubsetServer;

/**
 * Handles Tasks performed by using the SubsetQuery class. start() creates a ServerConnection to be
 * used for the duration of the various Subset tasks. The end() must be called to close the ServerConnection.
 * There are static methods that open and close their own ServerConnection.
 */
public class SubsetTaskHandler
{
    private ServerConnection serverConnection = null;

    /**
     * Creates the ServerConnection used by this handler. The end() must be called to close
     * the ServerConnection.
     */
    public void start()
            throws DTSException
    {
        serverConnection = createServerConnection();
    }

    /**
     * closes the ServerConnection, call when finished with Subset Task.
     */
    public void end()
            throws DTSException
    {
        closeServerConnection(serverConnection);
    }

    private static ServerConnection createServerConnection() throws DTSException
    {
        ServerConnection sc = null;
        try
        {
            // Any failure here, including setting the query server, becomes a DTSException. The
            // original cause is not attached.
            sc = BeanContext.getInstance().getApelApp().createServerConnection();
            sc.setQueryServer(SubsetServer.class, "DTS:020");
        }
        catch (Exception ex)
        {
            throw new DTSException("Unable to create new server connection.");
        }
        Categories.ui().debug("Server connection created.");
        return sc;
    }

    /**
     * Null is accepted so finally blocks can call this even when creation failed. Close errors are
     * logged rather than thrown, so they never replace the exception that reached the finally.
     */
    private static void closeServerConnection(ServerConnection sc)
    {
        if (sc != null)
        {
            try
            {
                sc.close();
            }
            catch (Exception ex)
            {
                Categories.ui().warn("Error closing Server Connection", ex);
            }
            Categories.ui().debug("Server connection closed.");
        }
    }


    /**
     * Build a subset - preemptive processing.
     *
     * @param subsetIDs subset ids
     * @throws DTSException on error
     */
    public void buildSubset(int[] subsetIDs)
            throws DTSException
    {
        // A null array does nothing, and an empty array builds nothing.
        if (subsetIDs == null) return;
        // Null ok.
        SubsetQuery subsetQuery = SubsetQuery.createInstance(serverConnection);
        for (int i = 0; i < subsetIDs.length; i++)
        {
            // Reuses this handler's connection instead of creating a new one.
            subsetQuery.build(subsetIDs[i]);
        }
    }


    /**
     * Build a subset via a static method
     *
     * @param subsetIDs subset ids
     * @throws DTSException on error
     */
    public static void build(int[] subsetIDs)
            throws DTSException
    {
        // A null array returns before any connection is opened.
        if (subsetIDs == null) return;
        // Null ok.

        ServerConnection serverConnection = null;
        SubsetQuery subsetQuery = null;
        // The listener comes from the application's shared subset query, so build events on this
        // temporary connection reach the same listener.
        SubsetListener subsetListener = DTSAppManager.getQuery().getSubsetQuery().getSubsetListener();

        try
        {
            serverConnection = createServerConnection();

            subsetQuery = SubsetQuery.createInstance(serverConnection);
            subsetQuery.addSubsetListener(subsetListener);
            for (int i = 0; i < subsetIDs.length; i++)
            {
                subsetQuery.build(subsetIDs[i]);
            }
        }
        finally
        {
            // subsetQuery is still null if the connection could not be created. The listener is
            // removed before the connection is closed.
            if(subsetQuery != null)
            {
                subsetQuery.removeSubsetListener(subsetListener);
            }
            closeServerConnection(serverConnection);
        }
    }
    
    /** Preview differences for subset expression.
     *
     * @param subsetExpression subset expression
     * @param subsetId subset id
     * @param limit number of values to fetch
     * @return result -> object[additions[],deletions[]][rowIndex][columnIndex]
     * @throws DTSException on error
     */
    public static Object[][] fetchDifferences(String subsetExpression, int subsetId, int limit)
            throws DTSException
    {
        ServerConnection serverConnection = null;
        SubsetQuery subsetQuery = null;
        // Index 0 holds the additions preview and index 1 the deletions preview.
        Object[][] resultSet = new Object[2][];
        PreviewOptions po = PreviewOptions.PREVIEW_DIFF_ADDITIONS;
        // The requested limit is doubled for each side. For example, a limit of 50 asks for up to
        // 100 addition rows and up to 100 deletion rows.
        po.setLimit(2*limit);
        po.setSubsetExpression(subsetExpression);
        po.setSubsetId(subsetId);
        PreviewOptions do1 = PreviewOptions.PREVIEW_DIFF_DELETIONS;
        do1.setLimit(2*limit);
        do1.setSubsetExpression(subsetExpression);
        do1.setSubsetId(subsetId);
        try 
        {
            serverConnection = createServerConnection();
            subsetQuery = SubsetQuery.createInstance(serverConnection);
            resultSet[0] = subsetQuery.fetchPreview(po);
            resultSet[1] = subsetQuery.fetchPreview(do1);
        }
        finally 
        {
            closeServerConnection(serverConnection);
        }
        return resultSet;
    }

    /**
     * Preview subset expression.
     *
     * @param subsetExpression expression
     * @param limit number of values to fetch
     * @return result -> object[rowIndex][columnIndex]
     * @throws DTSException on error
     */
    public static Object[] fetchPreview(String subsetExpression, int limit)
            throws DTSException
    {
        ServerConnection serverConnection = null;
        SubsetQuery subsetQuery = null;
        Object[] resultSet = new Object[0];
        PreviewOptions po = PreviewOptions.PREVIEW_FULL;
        po.setLimit(limit);
        po.setSubsetExpression(subsetExpression);
        try
        {
            serverConnection = createServerConnection();
            subsetQuery = SubsetQuery.createInstance(serverConnection);
            resultSet = subsetQuery.fetchPreview(po);
        }
        finally
        {
            closeServerConnection(serverConnection);
        }
        return resultSet;

    }

    /**
     * Find subsets matching the filter, or all subsets if the filter is null.
     *
     * @param filter filter
     * @param subsetDescriptor subset descriptor, a default one is used if null
     * @return filtered Subsets
     * @throws DTSException on error
     */
    public static Subset[] find(DataTypeFilter filter,
                                SubsetDescriptor subsetDescriptor)
            throws DTSException
    {
        ServerConnection serverConnection = null;
        SubsetQuery subsetQuery = null;
        Subset[] resultSubsets = new Subset[0];
        SubsetDescriptor subsetDescriptorUse = subsetDescriptor;
        if (subsetDescriptorUse == null) subsetDescriptorUse = new SubsetDescriptor(false, true);
        try
        {
            serverConnection = createServerConnection();
            subsetQuery = SubsetQuery.createInstance(serverConnection);
            // A null filter fetches every subset using the same descriptor.
            if (filter != null) resultSubsets = subsetQuery.find(filter, subsetDescriptorUse);
            else resultSubsets = subsetQuery.findAll(subsetDescriptorUse);
        }
        finally
        {
            closeServerConnection(serverConnection);
        }
        return resultSubsets;
    }




    /**
     * Use minimal request parameters.
     *
     * @return True on success
     * @throws DTSException on error
     */
    public static boolean export(int exportFormatType,
                int subsetId,
                long clientId)
            throws DTSException
    {
        ServerConnection serverConnection = null;
        SubsetQuery subsetQuery = null;
        int xxx = 0;

        try
        {
            serverConnection = createServerConnection();
            subsetQuery = SubsetQuery.createInstance(serverConnection);
            return subsetQuery.export(exportFormatType,subsetId,clientId);
        }
        finally
        {
            // Runs after the export result has been computed, so the connection is closed on both
            // return and exception.
            closeServerConnection(serverConnection);
        }
    }


}
