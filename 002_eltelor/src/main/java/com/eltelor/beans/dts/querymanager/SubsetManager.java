/*
 * Keeps one lazily created copy of the server's subsets and indexes them by id and by name in
 * static maps. The constructor and getSubsets fetch all subsets with the default descriptor and
 * rebuild both maps, while getSubsetsWithoutRefresh returns the last array fetched. The static
 * lookups read the maps directly, so they return null until some load has run.
 */
package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.util.HashMap;

/**
 * Manage subsets.
 *
 */
public class SubsetManager
{
    private static SubsetManager fInstance;

    private DTSQuery fQueryMgr = DTSAppManager.getQuery();

    /**
     * Stays null if the constructor's fetch throws.
     */
    private Subset[] subsets = null;
    
    private static HashMap subsetsIDMap = new HashMap();
    private static HashMap subsetsNameMap = new HashMap();

    public static SubsetManager getInstance()
    {
        if (fInstance == null)
        {
            fInstance = new SubsetManager();
        }
        return fInstance;
    }

    public void close()
    {
        // Only the singleton reference is dropped, so the static maps keep their entries until the
        // next getInstance loads again.
        fInstance = null;
    }

    private SubsetManager()
    {
        if(fQueryMgr.getSubsetQuery() != null)
        {
            try
            {
                subsets = fQueryMgr.getSubsetQuery().findAll(SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
                loadMap(subsets);
            }
            catch (DTSException ex)
            {
                Categories.uiController().error("Exception construction NamespaceManager", ex);
            }
        }
        else
        {
            subsets = new Subset[0];
        }
    }
    
    private static void loadMap(Subset[] subsets)
    {
        // Clearing first drops subsets that are gone from the server.
        subsetsIDMap.clear();
        subsetsNameMap.clear();
        for(int i=0 ; i<subsets.length ; i++)             
        {
            // Ids are keyed as strings, so id 7 is stored under "7", matching findSubsetById; for
            // duplicate names the later subset wins.
            subsetsIDMap.put(Integer.toString(subsets[i].getId()),subsets[i]);
            subsetsNameMap.put(subsets[i].getName(),subsets[i]);
        }
    }
    
    public Subset[] getSubsets()
        throws DTSException
    {
        // Always re-fetch from the server and rebuild the lookup maps.
        if(fQueryMgr.getSubsetQuery() != null)
        {
            subsets = fQueryMgr.getSubsetQuery().findAll(SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
            loadMap(subsets);
        }
        else
        {
            // The maps are not cleared here, so lookups still see the previous load.
            subsets = new Subset[0];
        }
        return subsets;
    }
    
    public Subset[] getSubsetsWithoutRefresh()
    {
        return subsets;
    }
    
    public static Subset findSubsetById(int id)
    {
        return (Subset)subsetsIDMap.get(Integer.toString(id));
    }
    
    public static Subset findSubsetByName(String name)
    {
        return (Subset)subsetsNameMap.get(name);
    }
}
