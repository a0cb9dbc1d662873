package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TUserRole;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel display for user summary
 */
public class UserSummaryPanel extends AbstractManagerPanel implements ActionListener {

    private static String USER = resourceBundle.getString("UserManager.User");
    private static String USERS = resourceBundle.getString("UserManager.Users");
    private static String USER_SUMMARY = resourceBundle.getString("UserManager.UserSummary");
    private static String PERMISSIONS = resourceBundle.getString("UserManager.Permissions");
    private static String NAMESPACE_ADMIN = resourceBundle.getString("UserManager.NamespaceAdmin");
    private static String SUBSET_ADMIN = resourceBundle.getString("UserManager.SubsetAdmin");
    private static String AUTHORITY_ADMIN = resourceBundle.getString("UserManager.AuthorityAdmin");


    private String selectedUser;
    private JCheckBox spaceMgrBox;
    private JCheckBox subsetMgrBox;
    private JCheckBox authorityMgrBox;
    private PermissionPanel permissionTabPanel;
    private TitledBorder permissionTitle;
    private JPanel permissionPanel;


    /**
     * constructor
     */
    UserSummaryPanel() {
        super(USERS, false);
        // This uses the check boxes and permission panel built in getPermissionsPanel, so they
        // must already exist here.
        clearDataPanel();
    }

    /**
     * retrieve panel name
     *
     * @return name of panel
     */
    protected  String getPanelName() {
        return USER_SUMMARY;
    }

    /**
     * tell panel to clear all fields
     */
    protected void clearDataPanel() {
        // The check boxes only display state and are never enabled, so the user cannot change them
        // here.
        spaceMgrBox.setSelected(false);
        spaceMgrBox.setEnabled(false);
        subsetMgrBox.setSelected(false);
        subsetMgrBox.setEnabled(false);
        authorityMgrBox.setSelected(false);
        authorityMgrBox.setEnabled(false);
        permissionTabPanel.clear();

    }

    /**
     * return a list of the data source objects
     *
     * @return data object list
     */
    protected List<String> getDataList() {
        List<String> list = DTSAppManager.getDtsQuery().getUserManagementQuery().findUsers("*");
        return list;
    }

    /**
     * name of the type of data
     *
     * @return name of the type of data
     */
    protected String getTypeName() {
       return USER;
    }


    /**
     * retrieve a confirm question dialog
     * @return confirm question string
     */
    protected String getConfirmString() {
       return "";
    }


    /**
     * retrieve a panel containing all the data fields to manage
     *
     * @return panel to add to the data panel
     */
    protected JPanel getDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout());
        permissionTitle = new TitledBorder(PERMISSIONS);
        permissionPanel = new JPanel(new BorderLayout());
        permissionPanel.setBorder(permissionTitle);
        permissionPanel.add(getPermissionsPanel(), BorderLayout.CENTER);
        dataPanel.add(permissionPanel, BorderLayout.CENTER);
        return dataPanel;
    }

    private JPanel getPermissionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(0, 10, 0, 0));
        Insets insets = new Insets(0, 0, 5, 5);
        spaceMgrBox = new JCheckBox(NAMESPACE_ADMIN);
        addComponent(panel, spaceMgrBox, GridBagConstraints.BOTH, 0, 0f, insets);
        subsetMgrBox = new JCheckBox(SUBSET_ADMIN);
        addComponent(panel, subsetMgrBox, GridBagConstraints.BOTH, 1, 0f, insets);
        authorityMgrBox = new JCheckBox(AUTHORITY_ADMIN);
        addComponent(panel, authorityMgrBox, GridBagConstraints.BOTH, 2, 0f, insets);

        addComponent(panel, new JLabel(" "), 4, 2, 1f, insets);
        permissionTabPanel = new PermissionPanel(false);
        // The permission tab panel sits on row 3 and spans five columns. Weights of 1 in both
        // directions let it take all remaining space.
        panel.add(permissionTabPanel, new GridBagConstraints(0, 3, 5, 1, 1f, 1f,
                22, GridBagConstraints.BOTH, insets, 0, 0));

        return panel;
    }



    /**
     * Handle events on this panel
     *
     * @param ae action event type
     */
    public void actionPerformed(ActionEvent ae) {
    }

    /**
     * load the data element
     *
     * @param name name of the data element to load
     */
    protected void doLoad(String name) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // This is remembered so doReload() can repeat the load. It is null until the first load.
        selectedUser = name;

        // check if this user has admin priviledges
        boolean nsAdmin = false;
        boolean ssAdmin = false;
        boolean authAdmin = false;
        List<String> roles =  DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(name);
        for (String roleName : roles) {
            TUserRole role = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoleObject(roleName);
            List<TAdminPermission> admins = role.getAdminPermissions();
             // The flags are OR-ed over all assigned roles, so a box is checked if any role grants
             // that permission. A user with no roles gets all three unchecked. Each role costs one
             // extra query.
             nsAdmin |= admins.contains(TAdminPermission.NAMESPACE_ADMIN);
             ssAdmin |= admins.contains(TAdminPermission.SUBSET_ADMIN);
             authAdmin |= admins.contains(TAdminPermission.AUTHORITY_ADMIN);
        }

        // The boxes stay disabled after loading and are read-only.
        spaceMgrBox.setEnabled(false);
        spaceMgrBox.setSelected(nsAdmin);
        subsetMgrBox.setEnabled(false);
        subsetMgrBox.setSelected(ssAdmin);
        authorityMgrBox.setEnabled(false);
        authorityMgrBox.setSelected(authAdmin);

        // load up permissions for the user

        permissionTabPanel.loadPermissions(selectedUser);

        // The cursor is restored only when everything above completes without throwing.
        setCursor(Cursor.getDefaultCursor());
    }



    /**
     * reload the current data
     */
    protected void doReload() {
        doLoad(selectedUser);
    }



}
