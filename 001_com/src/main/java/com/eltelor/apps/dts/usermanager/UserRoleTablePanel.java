package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.common.UserManagementQuery;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Handles the panel of displaying and updating a user's roles and permissions
 */
public class UserRoleTablePanel extends JPanel {

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String ROLE = resourceBundle.getString("UserManager.Role");
    private static String ENABLE = resourceBundle.getString("UserManager.Enable");
    private static String DISABLE = resourceBundle.getString("UserManager.Disable");
    private static String CONFIRM_TITLE = resourceBundle.getString("UserManager.Title.Confirm");
    private static String USER_MODIFIED = resourceBundle.getString("UserManager.Message.UserModified");


    private final Boolean TRUE = new Boolean(true);
    private final Boolean FALSE = new Boolean(false);

    private RoleTable roleTable;
    private String selectedUser;

    /**
     * constructor
     */
    UserRoleTablePanel() {
        // BorderLayout is required because initialize() adds the scrolling table at CENTER, so it
        // fills the panel.
        super(new BorderLayout());
        initialize();
        // The table is already empty here, since the RoleTable constructor clears it. reload()
        // before any load therefore just clears again.
        selectedUser = null;
    }

    /**
     * load roles for the user
     *
     * @param user user name
     */
    void load(String user) {
        if (user == null) {
            clear();
        } else {
            // load roles

            // setup all roles in the roles list
            List<String> roleNames = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoles("*");
            // The role list is sorted in place, case-insensitively, so rows appear alphabetically
            // regardless of case. For example, "admin", "Editor", "viewer" keep that order.
            Collections.sort(roleNames, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });

            // load roles assigned to the user already
            List<String> userRoles = DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(user);

            // create a model list containing both the selection and role name
            List<Role> roleList = new ArrayList<Role>();
            for (String name : roleNames) {
                // A role starts selected only if its exact name, case-sensitive, is in the user's
                // assigned list.
                roleList.add(new Role(name, userRoles.contains(name)));
            }

            // Loading replaces the model list and resets the modified flag.
            roleTable.load(roleList);
        }
        // This is stored even when null, so a later reload() of a null user clears the table
        // instead of loading.
        selectedUser = user;
    }

    /**
     * reload roles of selected user
     */
    void reload() {
        load(selectedUser);
    }

    /**
     * save all role assignments
     */
    void save() {
        UserManagementQuery query = DTSAppManager.getDtsQuery().getUserManagementQuery();
        // Every listed role is written, not just changed ones. Selected rows are granted and all
        // others revoked, one query call per role. The modified flag is not reset here; it clears
        // only on the next load or clear.
        for (Role role : roleTable.unload()) {
            if (role.select) {
                query.grantRole(selectedUser, role.name);
            } else {
                query.revokeRole(selectedUser, role.name);
            }
        }
    }

    /**
     * clear all entries
     */
    void clear() {
        roleTable.clear();
    }

    /**
     * let everybody know that we've modified so they can enable/disable any user functions
     */
    private void updatePanel() {
        if (isModified()) {
            // setValueAt sets modified before calling this, so every cell change sends
            // MODIFY_ACTION "modify" to all listeners.
            fireActionEvent(AbstractManagerPanel.MODIFY_ACTION, "modify");
        }
    }

    /**
     * did we modify the current data ?
     *
     * @return true if current panel is modified
     */
    private boolean isModified() {
        return roleTable.isModified();
    }

    /**
     * ask if it is okay to proceed
     *
     * @return true if okay to proceed
     */
    boolean isOkayToProceed() {
        if (isModified()) {
            // Cancel or closing the dialog returns false. When nothing is modified, no dialog is
            // shown.
            return JOptionPane.showConfirmDialog(this, USER_MODIFIED, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
        }
        return true;
    }

    /**
     * initialize components
     */
    private void initialize() {
        roleTable = new RoleTable();
        add(new JScrollPane(roleTable), BorderLayout.CENTER);
    }

    /**
     * Display table of roles and their permissions associated with the user
     */
    private class RoleTable extends JTable {

        private DefaultTableColumnModel columns;
        /**
         * These indices are model column numbers. They must match the order of columnNames,
         * minSizes, maxSizes and columnToolTips: role, disable, enable.
         */
        private static final int ROLE_COLUMN = 0;
        private static final int ENABLE_COLUMN = 2;
        private static final int DISABLE_COLUMN = 1;
        /**
         * The role column ranges from 100 to 900 pixels. Both radio columns are fixed at 50, since
         * min equals max.
         */
        private int[] minSizes = new int[]{100, 50, 50};
        private int[] maxSizes = new int[]{900, 50, 50};
        private String[] columnNames = new String[]{ROLE, DISABLE, ENABLE};
        /**
         * Tooltips are looked up by model index. A null entry for the role column shows no
         * tooltip.
         */
        private String[] columnToolTips = new String[]{null, "Click to disable All",
                "Click to enable All"};

        private RoleTableModel model;
        private boolean modified;
        private PermissionCellRenderer permissionRenderer = new PermissionCellRenderer();


        /**
         * constructor
         */
        RoleTable() {
            model = new RoleTableModel();
            setModel(model);
            columns = new DefaultTableColumnModel();

            for (int i = 0; i < columnNames.length; i++) {
                TableColumn col;
                // The model index equals the position in the arrays above, so header lookups by
                // model index stay valid after columns are dragged.
                col = new TableColumn(i);
                col.setHeaderValue(columnNames[i]);
                col.setMaxWidth(maxSizes[i]);
                col.setMinWidth(minSizes[i]);
                if (i != ROLE_COLUMN) {
                    col.setCellRenderer(permissionRenderer);
                }
                columns.addColumn(col);
            }

            // This replaces any columns auto-created by setModel, so the custom widths and
            // renderers apply.
            setColumnModel(columns);

            setTableHeader(new JTableHeader(getColumnModel()) {
                public String getToolTipText(MouseEvent e) {
                    java.awt.Point p = e.getPoint();
                    int index = columnModel.getColumnIndexAtX(p.x);
                    if (index < 0) {
                        return null;
                    }
                    int realIndex = columnModel.getColumn(index).getModelIndex();
                    return columnToolTips[realIndex];
                }
            });

            // With selection off, a click only changes a radio cell and never highlights the row.
            setRowSelectionAllowed(false);
            setColumnSelectionAllowed(false);
            setShowGrid(true);
            addMouseListener(new MouseTableHandler());
            getTableHeader().addMouseListener(new MouseHeaderHandler());
            // Starts with an empty list and modified false.
            clear();
        }

        /**
         * are there any modifications to this model ?
         *
         * @return true if modified
         */
        boolean isModified() {
            return modified;
        }

        /**
         * clear the table
         */
        void clear() {
            model.setRoleList(new ArrayList<Role>());
        }

        /**
         * load up the table
         *
         * @param list role list
         */
        void load(List<Role> list) {
            model.setRoleList(list);
        }

        /**
         * unload contents of the table
         *
         * @return role list
         */
        List<Role> unload() {
            return model.getRoleList();
        }


        /**
         * Data model for the table
         */
        class RoleTableModel extends AbstractTableModel {

            List<Role> roleList;

            /**
             * constructor
             */
            public RoleTableModel() {
                setRoleList(new ArrayList<Role>());
            }

            /**
             * what is the column class ?
             *
             * @param c column number
             * @return class
             */
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            /**
             * retrieve role list
             *
             * @return role list
             */
            public List<Role> getRoleList() {
                return roleList;
            }

            /**
             * set role list
             *
             * @param list the list
             */
            public void setRoleList(List<Role> list) {
                roleList = list;
                // This resets the enclosing table's flag, so every load or clear counts as
                // unmodified.
                modified = false;
                fireTableDataChanged();
            }

            /**
             * count number of columns for the table
             *
             * @return number of columns
             */
            public int getColumnCount() {
                return columnNames.length;
            }

            /**
             * get number of rows in the table
             *
             * @return number of rows
             */
            public int getRowCount() {
                return roleList.size();
            }

            /**
             * is this a cell that is editable ?
             *
             * @param row row number
             * @param col col number
             * @return cell true if editable
             */
            public boolean isCellEditable(int row, int col) {
                // Nothing is editable through JTable's editors. Changes arrive only from the mouse
                // handlers calling setValueAt directly.
                return false;
            }

            /**
             * get the cell value
             *
             * @param row
             * @param col
             * @return value
             */
            public Object getValueAt(int row, int col) {
                Role role = roleList.get(row);
                switch (col) {
                    case ROLE_COLUMN:
                        return role.name;
                    case DISABLE_COLUMN:
                        // The disable column is the inverse of select, so exactly one of the two
                        // radios is on in each row.
                        return (role.select ? FALSE : TRUE);
                    case ENABLE_COLUMN:
                        return (role.select ? TRUE : FALSE);
                }
                return null;
            }

            /**
             * set cell value for the specified row and column
             *
             * @param obj value to assign to the cell
             * @param row row value
             * @param col col value
             */
            public void setValueAt(Object obj, int row, int col) {
                Role role = roleList.get(row);
                // The passed value is ignored; the column alone decides. Any other column still
                // marks the table modified and fires the update.
                switch (col) {
                    case DISABLE_COLUMN:
                        role.select = false;
                        break;
                    case ENABLE_COLUMN:
                        role.select = true;
                        break;
                }
                // This is set even if the clicked radio was already on.
                modified = true;
                updatePanel();
                fireTableRowsUpdated(row, row);
            }
        }


        /**
         * Handle mouse events for the cells of the table
         */
        private class MouseTableHandler extends MouseAdapter {

            public void mouseClicked(MouseEvent me) {
                Point pt = me.getPoint();
                int row, col;
                if ((row = rowAtPoint(pt)) < 0) {
                    return;
                }
                // The view column is converted to a model index so the switch below still matches
                // after columns are reordered.
                if ((col = roleTable.columnAtPoint(pt)) < 0) {
                    return;
                }
                col = columnModel.getColumn(col).getModelIndex();

                if (me.getClickCount() == 1) {
                    // single click
                    if (col != ROLE_COLUMN) {
                        // TRUE is ignored by setValueAt. Clicking either radio column sets select
                        // according to which column was hit.
                        model.setValueAt(TRUE, row, col);
                    }

                } else if (me.getClickCount() == 2) {
                    // double click
                    if (col == ROLE_COLUMN && !isModified()) {
                        // ROLE_JUMP_ACTION carries the role name. It is sent only when there are no
                        // unsaved changes, and the single click that starts a double click does
                        // nothing on the role column.
                        fireActionEvent(AbstractManagerPanel.ROLE_JUMP_ACTION, (String) model.getValueAt(row, col));
                    }
                }
            }
        }


        /**
         * Handle mouse events for the header of the table
         */
        private class MouseHeaderHandler extends MouseAdapter {

            public void mouseClicked(MouseEvent me) {
                Point pt = me.getPoint();
                int row, col;
                if ((row = model.getRowCount()) <= 0 || (col = roleTable.columnAtPoint(pt)) < 0) {
                    return;
                }
                col = columnModel.getColumn(col).getModelIndex();

                if (me.getClickCount() == 1) {
                    // single click
                    if (col != ROLE_COLUMN) {
                        for (int r = 0; r < model.getRowCount(); r++) {
                            // Every row is set to the clicked column's state. Each row fires its
                            // own modify event and row update.
                            model.setValueAt(col == ENABLE_COLUMN, r , col);
                        }
                    }

                }
            }
        }
    }


    /**
     * Role information to persist to table
     */
    class Role {
        String name;
        boolean select;

        /**
         * constructor
         *
         * @param name   role name
         * @param select selected
         */
        Role(String name, boolean select) {
            this.name = name;
            this.select = select;
        }
    }


    /**
     * Display table cell value as a radio button
     */
    class PermissionCellRenderer extends JRadioButton implements TableCellRenderer {

        /**
         * Render the table cell
         *
         * @param table      table
         * @param value      cell value to display
         * @param isSelected selected radio
         * @param hasFocus   has focus
         * @param row        row number
         * @param column     column number
         * @return the table cell renderer component
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // Cells in the two radio columns must hold Boolean. One renderer instance is shared
            // and reset for each cell it paints.
            setSelected(((Boolean) value).booleanValue());
            setHorizontalAlignment(SwingConstants.CENTER);
            return this;
        }
    }


    /**
     * let world know something has changed within the user roles
     */
    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    /**
     * Add ActionListener for event
     *
     * @param listener the listener to use
     */
    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove listeners
     *
     * @param listener remove listener from this tab panel
     */
    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fire action event
     *
     * @param id  event id
     * @param cmd command string
     */
    private void fireActionEvent(int id, String cmd) {
        for (ActionListener listener : listeners) {
            // Each listener gets its own event, with this panel as source.
            listener.actionPerformed(new ActionEvent(this, id, cmd));
        }
    }
}
