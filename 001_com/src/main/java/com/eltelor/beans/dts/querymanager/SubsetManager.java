package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TSubsetPermission;

/**
 *	SubsetManager is a class for managing subsets during an
 *  open database session. 
 */
public class SubsetManager {
    public static Subset[] getSubsets()
      throws DTSException {
      // Returns an empty array, never null, when no subset query exists.
      Subset[] subsets = new Subset[0];
      if(DTSAppManager.getDtsQuery().getSubsetQuery()!=null)
        subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAll(SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
      return subsets;
    }

    public static Subset findSubsetById(int id) {
      // Asks the subset query on every call. Unlike NamespaceManager, there is no local map.
      return DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetById(id, SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
    }
    
    public static Subset findSubsetByName(String name) {
        return DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetByName(name, SubsetDescriptor.DEFAULT_SUBSET_DESCRIPTOR);
    }

    /**
     *  Discover if this subset is writable AND apply write permission check.
     */
    public static boolean isWritePermissibleSubset(Subset subset) {
      // Writability is checked before any server permission call. Either WRITE or MANAGE grants
      // write.
      if (!subset.isWritable()) return false;
      return DTSAppManager.getDtsQuery().getSubsetQuery().hasSubsetPermission(
          subset.getId(), TSubsetPermission.SUBSET_WRITE) ||
          DTSAppManager.getDtsQuery().getSubsetQuery().hasSubsetPermission(
          subset.getId(), TSubsetPermission.SUBSET_MANAGE);
    }
    
    /**
     *  Discover if this subset is writable AND apply write permission check.
     */
    public static boolean isWritePermissibleSubset(int id) {
      // An id with no subset yields null from findSubsetById, which gives false.
      Subset subset = findSubsetById(id);
      return subset != null && isWritePermissibleSubset(subset);
    }

    /**
     *  Discover if this subset is writable AND apply manage permission check.
     */
    public static boolean isManagePermissibleSubset(Subset subset) {
      if (!subset.isWritable()) return false;
      return DTSAppManager.getDtsQuery().getSubsetQuery().hasSubsetPermission(
          subset.getId(), TSubsetPermission.SUBSET_MANAGE);
    }

    /**
     *  Discover if this subset is writable AND apply manage permission check.
     */
    public static boolean isManagePermissibleSubset(int id) {
      Subset subset = findSubsetById(id);
      return subset != null && isManagePermissibleSubset(subset);
    }

    /**
     *  Apply the subset admin permission check.
     */
    public static boolean isAdminPermissibleSubset(int id) {
      // The id is not consulted. The result is the session-wide SUBSET_ADMIN permission, or false
      // when no query is open.
      if (!DTSAppManager.getDtsQuery().isOpen()) {return false;}
      return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission(TAdminPermission.SUBSET_ADMIN);
    }

    /**
     *  Apply the subset admin permission check.
     */
    public static boolean isAdminPermissibleSubset(Subset subset) {
      return isAdminPermissibleSubset(-1);
    }

    /**
     * Prints the manage and write flags for the subset to standard output. The title labels the
     * printout.
     */
    private static void showPermissions(Subset subset, String title){
      System.out.println("SubsetManager.permissions to " + title + " test:");
      System.out.println("manage=" + DTSAppManager.getDtsQuery().getSubsetQuery().hasSubsetPermission(
          subset.getId(), TSubsetPermission.SUBSET_MANAGE));
      System.out.println("write="  + DTSAppManager.getDtsQuery().getSubsetQuery().hasSubsetPermission(
          subset.getId(), TSubsetPermission.SUBSET_WRITE));
    }

}
