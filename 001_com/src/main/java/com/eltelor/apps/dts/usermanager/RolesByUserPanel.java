/*
 * Edits the roles of one user at a time inside the shared manager panel. getDataList supplies
 * every user name that matches "*", and doLoad fills a UserRoleTablePanel for one user. Modify
 * events from that table mark this panel and its Roles title as modified, while every other event
 * is passed on to this panel's own listeners. Adding and deleting users, and copying one user's
 * roles to another, go straight to the user-management query.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.common.UserManagementQuery;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RolesByUserPanel extends AbstractManagerPanel {

    /**
     * These lookups use the resource bundle inherited from the base class.
     */
    private static String ROLES_BY_USER = resourceBundle.getString("UserManager.RolesByUser");
    private static String USER = resourceBundle.getString("UserManager.User");
    private static String USERS = resourceBundle.getString("UserManager.Users");
    private static String ROLES = resourceBundle.getString("UserManager.Roles");
    private static String USER_MODIFIED = resourceBundle.getString("UserManager.Message.UserModified");

    private UserRoleTablePanel roleTablePanel;
    private TitledBorder panelTitle;
    private JPanel dataPanel;

    RolesByUserPanel() {
        super(USERS, true);
    }

    protected String getPanelName() {
        return ROLES_BY_USER;
    }

    protected void clearDataPanel() {
        roleTablePanel.clear();
    }

    protected List<String> getDataList() {
        List<String> list = DTSAppManager.getDtsQuery().getUserManagementQuery().findUsers("*");
        return list;
    }

    protected String getTypeName() {
        return USER;
    }

    protected String getConfirmString() {
        return USER_MODIFIED;
    }

    /**
     * Builds new components on each call and stores them in fields. setModified and the load,
     * save, reload and clear methods all use those fields, so this method must run before any of
     * them.
     */
    protected JPanel getDataPanel() {
        dataPanel = new JPanel(new BorderLayout());
        panelTitle = new TitledBorder(ROLES);
        dataPanel.setBorder(panelTitle);
        roleTablePanel = new UserRoleTablePanel();
        roleTablePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // MODIFY_ACTION signals a modification of the role table
                if (ae.getID() == AbstractManagerPanel.MODIFY_ACTION) {
                    setModified(true);
                } else {
                    RolesByUserPanel.super.fireActionEvent(ae);
                }
            }
        });
        dataPanel.add(roleTablePanel, BorderLayout.CENTER);
        return dataPanel;
    }

    /**
     * makeModified updates the title text and the panel is repainted before the base class records
     * the flag.
     */
    protected void setModified(boolean b) {
        panelTitle.setTitle(makeModified(ROLES, b));
        dataPanel.repaint();
        super.setModified(b);
    }



    /**
     * load the user
     */
    protected void doLoad(String user) {
        // The wait cursor covers only the load call, and the default cursor is restored right
        // after it.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        roleTablePanel.load(user);
        setCursor(Cursor.getDefaultCursor());
    }

    // save user roles
    protected void doSave() {
        roleTablePanel.save();
    }

    /**
     * reload user
     */
    protected void doReload() {
        roleTablePanel.reload();
    }


    /**
     * Add a new User
     */
    protected boolean addEntry(String user) {
        DTSAppManager.getDtsQuery().getUserManagementQuery().addUser(user);
        return true;
    }

    /**
     * Grant the roles of an existing user to another user
     */
    protected boolean copyEntry(String oldName, String newName) {
        // Reads the old user's assigned roles and grants each one to the new name, one query call
        // per role, then always returns true.
        UserManagementQuery query = DTSAppManager.getDtsQuery().getUserManagementQuery();
        List<String> oldRoles = DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(oldName);
        for (String roleName : oldRoles) {
            query.grantRole(newName, roleName);
        }
        return true;
    }


    /**
     * Delete an existing user
     */
    protected boolean deleteEntry(String user) {
        DTSAppManager.getDtsQuery().getUserManagementQuery().removeUser(user);
        return true;
    }
}
