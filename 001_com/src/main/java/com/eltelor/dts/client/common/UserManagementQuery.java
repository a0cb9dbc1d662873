/*
 * Forwards each user and role operation to a UserDao, which getUserDao builds on first use from
 * the query's connection and then keeps. createInstance turns down a null connection, wraps the
 * connection in UserManagementQueryImpl and sets the query's version string before handing the
 * query out. Because the DAO is cached and never reset, the connection in place at the first call
 * decides which client serves all later calls, whatever setServerConnection does afterwards.
 */
package com.eltelor.dts.client.common;

import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dtsserver.dao.remote.UserDao;
import com.eltelor.dtsserver.types.TUserRole;

import java.util.List;

/**
 * Manages the DTS users and their roles on the server. Instances come from createInstance.
 */
public abstract class UserManagementQuery extends BasicQuery {

    /** Lazily created in getUserDao() */
    private UserDao userDao;

    public static UserManagementQuery createInstance(ServerConnection sc) throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("UserManagementQuery.createInstance() called with null argument");
        }
        UserManagementQuery newQuery = new UserManagementQueryImpl(sc);
        newQuery.setVersion("DTS:017");
        return newQuery;
    }

    /**
     * Only a ServerConnectionEJB can supply the client that creates the DAO. Any other connection
     * type ends in a RuntimeException naming its class, and that check is made only while no DAO
     * is cached.
     */
    protected UserDao getUserDao() {
        if (userDao == null) {
            ServerConnection sc = getServerConnection();
            if (!(sc instanceof ServerConnectionEJB)) {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
            userDao = ((ServerConnectionEJB) sc).getClient().createUserDao();
        }
        return userDao;
    }

    public boolean isCallerAdmin() {
        return getUserDao().isCallerAdmin();
    }

    /**
     * @param like a name pattern, "*" for all
     */
    public List<String> findUsers(String like) {
        return getUserDao().findUsers(like);
    }

    /**
     * @param like a role name pattern, "*" for all
     */
    public List<String> findUserRoles(String like) {
        return getUserDao().findUserRoles(like);
    }

    public List<String> findAssignedUserRoles(String userName) {
        return getUserDao().findAssignedUserRoles(userName);
    }

    public TUserRole findUserRoleObject(String roleName) {
        return getUserDao().findUserRole(roleName);
    }

    public void saveUserRoleObject(TUserRole userRole) {
        getUserDao().saveUserRole(userRole);
    }

    /**
     * Like the other mutators below, this changes data only on the server; no client-side state
     * here is updated.
     */
    public void grantRole(String userName, String roleName) {
        getUserDao().grantRole(userName, roleName);
    }

    public void revokeRole(String userName, String roleName) {
        getUserDao().revokeRole(userName, roleName);
    }

    public void addUser(String userName) {
        getUserDao().addUser(userName);
    }

    public void removeUser(String userName) {
        getUserDao().removeUser(userName);
    }

    public void removeUserRole(String roleName) {
        getUserDao().removeUserRole(roleName);
    }
}
