/*
 * Declares user and role management: whether the caller is an admin, adding and removing users and
 * roles, granting and revoking roles, and name searches that return lists of String.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TUserRole;

import java.util.List;

public interface UserDao {

    boolean isCallerAdmin();

    void addUser(String username);

    void removeUser(String username);

    void saveUserRole(TUserRole userRole);

    void removeUserRole(String roleName);

    void grantRole(String userName, String roleName);

    void revokeRole(String userName, String roleName);

    TUserRole findUserRole(String roleName);

    List<String> findUsers(String like);

    List<String> findUserRoles(String like);

    List<String> findAssignedUserRoles(String username);



}
