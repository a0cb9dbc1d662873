package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Handles the manipulation of user roles
 */
public class UsersByRolePanel extends AbstractManagerPanel {

    private static String USERS_BY_ROLE = resourceBundle.getString("UserManager.UsersByRole");
    private static String USERS = resourceBundle.getString("UserManager.Users");
    private static String ROLE = resourceBundle.getString("UserManager.Role");
    private static String ROLES = resourceBundle.getString("UserManager.Roles");
    private static String USER_MODIFIED = resourceBundle.getString("UserManager.Message.UserModified");

    private RoleUserTablePanel userTablePanel;
    private TitledBorder panelTitle;
    private JPanel dataPanel;


    /**
     * constructor
     */
    UsersByRolePanel() {
        // The list side of this panel is roles, while the data side shows users.
        super(ROLES, false);
    }

    /**
     * retrieve panel name
     *
     * @return name of panel
     */
    protected  String getPanelName() {
        return USERS_BY_ROLE;
    }

    /**
     * tell panel to clear all fields
     */
    protected void clearDataPanel() {
        userTablePanel.clear();

    }

    /**
     * return a list of the data objects
     *
     * @return data object list
     */
    protected List<String> getDataList() {
        List<String> list = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoles("*");
        return list;
    }

    /**
     * name of the type of data
     * @return name of the type of data
     */
    protected String getTypeName() {
       return ROLE;
    }


    /**
     * retrieve a confirm question dialog
     * @return confirm question string
     */
    protected String getConfirmString() {
       return USER_MODIFIED;
    }

    protected String getDataLabel() {
        return USERS;
    }

    /**
     * retrieve a panel containing all the data fields to manage
     *
     * @return panel to add to the data panel
     */
    protected JPanel getDataPanel() {
        dataPanel = new JPanel(new BorderLayout());
        panelTitle = new TitledBorder(USERS);
        dataPanel.setBorder(panelTitle);
        userTablePanel = new RoleUserTablePanel();
        userTablePanel.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // MODIFY_ACTION from the table panel means an edit, so it only marks this panel
                    // modified. All other events are passed on to this panel's own listeners.
                    if (ae.getID() == AbstractManagerPanel.MODIFY_ACTION) {
                        setModified(true);
                    } else {
                        UsersByRolePanel.super.fireActionEvent(ae);
                    }
                }
            }
        );
        dataPanel.add(userTablePanel, BorderLayout.CENTER);
        return dataPanel;
    }

    /**
     * set if modified data
     * @param b true if data is modified
     */
    protected void setModified(boolean b) {
        // The border title shows the modified state. Changing a border's title does not repaint
        // it, so the panel is repainted explicitly.
        panelTitle.setTitle(makeModified(USERS, b));
        dataPanel.repaint();
        super.setModified(b);
    }


    /**
     * load the data element
     *
     * @param user user role to load
     */
    protected void doLoad(String user) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        userTablePanel.load(user);
        setCursor(Cursor.getDefaultCursor());
    }


    /**
     * do the save
     */
    protected void doSave() {
        // Saving is delegated entirely to the table panel.
        userTablePanel.save();
    }

    /**
     * reload the current data
     */
    protected void doReload() {
        // The table panel reloads whichever role it last loaded.
        userTablePanel.reload();
    }
}
