/*
 * Builds a list of named subsets on a DTS server through a connected client. For each name it
 * looks up the subset, saves a role granting SUBSET_MANAGE on it, grants that role to the client's
 * user, and then asks the server to build it. Each name ends up in either the success list or the
 * fails list. A failure on one subset is caught, so the remaining names are still processed.
 * Neither list is cleared by buildSubsets, so repeated calls on one instance keep appending to
 * them.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.util.time.TimeUtil;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.dao.remote.UserDao;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetPermissionItem;
import com.eltelor.dtsserver.types.TUserRole;

import java.util.ArrayList;

import org.apache.logging.log4j.Logger;

/**
 * Upon successful subset migration, try to build the subsets.
 */
public class SubsetMigrationBuildSubsetsAfterMigration {

    private static Logger logger = LoggerForListeners.get();
    /**
     * Names of subsets whose build call returned without throwing, in the order they were
     * processed.
     */
    private ArrayList<String> success = new ArrayList<String>();
    /**
     * Names of subsets whose lookup, permission grant or build threw an exception.
     */
    private ArrayList<String> fails = new ArrayList<String>();
    private String[] subsetNames;

    public SubsetMigrationBuildSubsetsAfterMigration () {
    }

    public ArrayList<String> getSuccess() {
        return success;
    }
    public void setSuccess(ArrayList<String> success) {
        this.success = success;
    }
    public ArrayList<String> getFails() {
        return fails;
    }
    public void setFails(ArrayList<String> fails) {
        this.fails = fails;
    }
    public String[] getSubsetNames() {
        return subsetNames;
    }
    public void setSubsetNames(String[] subsetNames) {
        this.subsetNames = subsetNames;
    }

    /**
     * The two DAOs are created once and shared by every subset in the loop. An empty array only
     * writes the two debug lines. A null array throws before any subset is touched.
     */
    public void buildSubsets(DtsServiceClient client, String[] subsetNames) {
        this.subsetNames = subsetNames;
        logger.debug("BUILDING SUBSETS...");
        String userName = client.getUser();
        SubsetDao subsetDao = client.createSubsetDao();
        UserDao userDao = client.createUserDao();
        for (String subsetName : subsetNames) {
            buildSubset(subsetName, subsetDao, userName, userDao);
        }
        logger.debug("DONE BUILDING SUBSETS!!!");
    }

    /**
     * Steps run in this order: lookup, grant, build. The name goes into success only after the
     * build returns. If subsets "A" and "B" are passed and the lookup of "B" throws, success ends
     * as [A] and fails as [B].
     */
    private void buildSubset(String subsetName,
                             SubsetDao subsetDao,
                             String userName,
                             UserDao userDao) {

        try {
            logger.debug("Building subset: " + subsetName);
            logger.debug("\tStart: " + TimeUtil.now());

            //Get the subset id and grant manage permission on the subset
            TSubset subset = subsetDao.findSubsetByName(subsetName, new TSubsetAttributeSetDescriptor());
            logger.debug("\tGot subset: id=" + subset.getId());
            // The grant comes before the build request, so the user already holds the manage role
            // when buildSubset is called.
            grantManagePermissionOnSubset(subset.getId(), subset.getName(), userName, userDao);

            //Build the subset
            subsetDao.buildSubset(subset.getId());
            logger.debug("\tDone building subset (" + subsetName + ")");
            logger.debug("\tFinished: " + TimeUtil.now());
            success.add(subsetName);

        } catch (Exception exp) {
            exp.printStackTrace();
            fails.add(subsetName);
        }
    }

    private void grantManagePermissionOnSubset(int subsetId,
                                               String subsetName,
                                               String userName,
                                               UserDao dao) {
        // One role per subset, named from its id. Subset id 42 gives
        // "MANAGE_FOR_MIGRATE_SUBSET_42".
        String roleName = "MANAGE_FOR_MIGRATE_SUBSET_" + subsetId;
        TSubsetPermissionItem item = new TSubsetPermissionItem();
        item.setPermission(TSubsetPermission.SUBSET_MANAGE);
        item.setSubsetId(subsetId);
        item.setSubsetName(subsetName);

        TUserRole role = new TUserRole();
        role.setDescription("Role created to enable subset migration");
        role.setName(roleName);
        role.getSubsetPermissions().add(item);

        // The role must be saved before grantRole, because grantRole refers to it only by
        // roleName.
        dao.saveUserRole(role);
        dao.grantRole(userName, roleName);
    }
}
