/*
 * Session-scoped state for the user admin page: user names from UserDao filtered by a pattern, the
 * selected user name, and one grant item per known role. Selecting or adding a user rebuilds the
 * role items from the DAO. saveUser creates the user when a lookup by that name finds none, then
 * grants or revokes every listed role to match the items.
 */
package com.eltelor.dts.jsf.admin;

import com.eltelor.dtsserver.dao.remote.UserDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

@ManagedBean
@SessionScoped
public class UserBean implements Serializable {
    @EJB
    private UserDao userDao;

    private static Logger logger = Logger.getLogger(UserBean.class.getSimpleName());

    private String pattern = "*";

    private List<String> users = new ArrayList<>();

    private String editedUser;

    private List<UserRoleGrantItem> editedUserRoleGrantItems = new ArrayList<>();


    /**
     * Searches with the default pattern "*" and selects the first user, loading that user's role
     * items; an empty result leaves no user selected.
     */
    @PostConstruct
    public void initialize() {
        search();
        if (users.size() > 0) {
            editedUser = users.get(0);
            initRoleGrantItems(editedUser);
        }
    }

    /**
     * Clears and refills the same list object in place, so the page's binding to it stays valid.
     * Every role that findUserRoles("*") returns gets an item, marked granted when it is among the
     * user's assigned roles.
     */
    private void initRoleGrantItems(String user) {
        editedUserRoleGrantItems.clear();

        List<String> assignedRoles = userDao.findAssignedUserRoles(user);
        List<String> allUserRoles = userDao.findUserRoles("*");
        for (String role : allUserRoles) {
            UserRoleGrantItem item = new UserRoleGrantItem(role, assignedRoles.contains(role));
            editedUserRoleGrantItems.add(item);
        }
    }

    public List<String> getUsers() {
        return users;
    }
    public int getUserCount() {
        return users.size();
    }

    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getEditedUser() {
        return editedUser;
    }
    public void setEditedUser(String editedUser) {
        this.editedUser = editedUser;
    }

    public List<UserRoleGrantItem> getEditedUserRoleGrantItems() {
        return editedUserRoleGrantItems;
    }

    public void search() {
        users = userDao.findUsers(pattern);
        logger.fine("Searched: " + pattern);
    }

    public void editUser() {
        Map<String, String> map =
            FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        // A missing "user" parameter leaves both the selection and the role items unchanged.
        String user = map.get("user");
        if (user != null) {
            editedUser = user;
            initRoleGrantItems(editedUser);
        }
        logger.fine("Selected: " + user);
    }

    public void addUser() {
        // An empty name marks a new user; saveUser does nothing until a non-blank name has been
        // entered.
        editedUser = "";
        initRoleGrantItems(editedUser);
    }

    public void modifyUser() {
    }

    public void cancelEdit() {
    }

    public void saveUser() {
        if (editedUser == null || editedUser.trim().length() == 0) {
            return;
        }
        // The name is passed as the search pattern; an empty result means the user is added before
        // the roles are applied.
        List<String> users = userDao.findUsers(editedUser);
        if (users.size() == 0) {
            userDao.addUser(editedUser);
        }
        if (editedUserRoleGrantItems.size() > 0) {
            // Every role item is written, so a role whose item is not granted is revoked from the
            // user even if it was never assigned.
            for (UserRoleGrantItem item : editedUserRoleGrantItems) {
                if (item.isGranted()) {
                    userDao.grantRole(editedUser, item.getRole());
                } else {
                    userDao.revokeRole(editedUser, item.getRole());
                }
            }
        }
    }
}
