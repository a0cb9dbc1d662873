/*
 * Shows each user from the user-management query as one table row with a Disable and an Enable
 * radio button for a single role, and writes the choices back as grants and revokes. load fetches
 * and sorts the users and stores the role, save pushes the state of every row, and reload repeats
 * load with the stored role. Edits come from clicks on a radio cell or on a column header, and
 * each one goes through the table model's setValueAt, which flags the table as modified and
 * notifies listeners. A load or clear resets that flag, because both replace the model's list.
 */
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Lists every user with a pair of radio buttons showing whether the user holds the selected role.
 * Listeners receive MODIFY_ACTION "modify" on each edit, and USER_JUMP_ACTION with the user name
 * on a double-click.
 */
public class RoleUserTablePanel extends JPanel {

    /**
     * Labels and dialog texts come from the dtseditor bundle, loaded once when the class
     * initialises, so a missing key makes class initialisation fail.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String USER = resourceBundle.getString("UserManager.User");
    private static String ENABLE = resourceBundle.getString("UserManager.Enable");
    private static String DISABLE = resourceBundle.getString("UserManager.Disable");
    private static String CONFIRM_TITLE = resourceBundle.getString("UserManager.Title.Confirm");
    private static String USER_MODIFIED = resourceBundle.getString("UserManager.Message.UserModified");

    /**
     * The model returns these objects for the radio columns, and the renderer casts each cell
     * value back to Boolean.
     */
    private final Boolean TRUE = new Boolean(true);
    private final Boolean FALSE = new Boolean(false);

    private RoleTable roleTable;
    /**
     * The role whose membership the table shows. It is null after construction and after
     * load(null), and reload and save both reuse it.
     */
    private String selectedRole;

    RoleUserTablePanel() {
        super(new BorderLayout());
        initialize();
        selectedRole = null;
    }

    /**
     * A null role only empties the table. Otherwise the names are sorted in place without regard
     * to case, so "bob" comes before "Carol". Each user then costs one more query to read its
     * assigned roles, and the user is marked selected when that list holds the role by exact
     * equality.
     */
    void load(String role) {
        if (role == null) {
            clear();
        } else {
            List<String> userNames = DTSAppManager.getDtsQuery().getUserManagementQuery().findUsers("*");
            Collections.sort(userNames, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
            List<User> userList = new ArrayList<User>();
            for (String name : userNames) {
            	List<String> userRoles = DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(name);
                userList.add(new User(name, userRoles.contains(role)));
            }
            roleTable.load(userList);
        }
        // Stored even when null, so a reload after clearing leaves the table empty.
        selectedRole = role;
    }

    void reload() {
        load(selectedRole);
    }

    /**
     * Every row is written, changed or not: selected users are granted the role and all others
     * have it revoked. After load(null) the list is empty, so no calls are made. The modified flag
     * is not reset here; a later load or reload clears it.
     */
    void save() {
        UserManagementQuery query = DTSAppManager.getDtsQuery().getUserManagementQuery();
        for (User user : roleTable.unload()) {
            if (user.select) {
                query.grantRole(user.name, selectedRole);
            } else {
                query.revokeRole(user.name, selectedRole);
            }
        }
    }

    void clear() {
        roleTable.clear();
    }

    /**
     * Notify listeners when the table has been modified
     */
    private void updatePanel() {
    	// setValueAt sets modified before calling this, so every cell change fires MODIFY_ACTION,
    	// not just the first.
    	if (isModified()) {
    		fireActionEvent(AbstractManagerPanel.MODIFY_ACTION, "modify");
        }
    }

    /**
     * Is model modified
     */
    private boolean isModified() {
        return roleTable.isModified();
    }

    /**
     * Returns true at once when nothing has been edited. Otherwise it asks the user; OK_OPTION and
     * YES_OPTION share the value 0, so pressing OK proceeds, while Cancel or closing the dialog
     * returns false.
     */
    boolean isOkayToProceed() {
        if (isModified()) {
            if (JOptionPane.showConfirmDialog(this,
                                              USER_MODIFIED, CONFIRM_TITLE,
                                              JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.YES_OPTION) {
                return true;
            }
            return false;
        }
        return true;
    }

    private void initialize() {
        roleTable = new RoleTable();
        add(new JScrollPane(roleTable), BorderLayout.CENTER);
    }
    
    /**
     * Model index 0 holds the name, 1 holds Disable and 2 holds Enable, and the arrays below are
     * read in that order. The radio columns have equal minimum and maximum widths, so they stay at
     * 50 pixels while the user column takes the rest, up to 900.
     */
    private class RoleTable extends JTable {

        private DefaultTableColumnModel columns;
        private static final int USER_COLUMN = 0;
        private static final int ENABLE_COLUMN = 2;
        private static final int DISABLE_COLUMN = 1;
        
        private int[] minSizes = new int[] {100, 50, 50};
        private int[] maxSizes = new int[] {900, 50, 50};
        private String[] columnNames = new String[] {USER, DISABLE, ENABLE};
        private String[] columnToolTips = new String[] {null, "Click to disable All", "Click to enable All"};
        
        private UserTableModel model;
        /**
         * Set by setValueAt and cleared by setUserList. It lives on the table rather than the
         * model, and the enclosing panel reads it through isModified.
         */
        private boolean modified;

        private PermissionCellRenderer permissionRenderer = new PermissionCellRenderer();

        /**
         * Builds its own column model so that the width, header and renderer of each column are
         * fixed, and both radio columns share one renderer instance. The header override maps the
         * pointer's view column to its model index before it picks a tooltip, so the Disable and
         * Enable hints follow their columns and the user column has none. The constructor ends
         * with clear(), so the table starts empty and unmodified.
         */
        RoleTable() {
            model = new UserTableModel();
            setModel(model);
            columns = new DefaultTableColumnModel();
            for (int i = 0; i < columnNames.length; i++) {
                TableColumn col = new TableColumn(i);
                col.setHeaderValue(columnNames[i]);
                col.setMaxWidth(maxSizes[i]);
                col.setMinWidth(minSizes[i]);
                if (i != USER_COLUMN) {
                    col.setCellRenderer(permissionRenderer);
                }
                columns.addColumn(col);
            }
            setColumnModel(columns);
            setTableHeader(new JTableHeader(getColumnModel()) {
            	public String getToolTipText(MouseEvent e) {
            		java.awt.Point p = e.getPoint();
            		int index = columnModel.getColumnIndexAtX(p.x);
            		// -1 means the pointer is past the last column.
            		if (index < 0) {
            			return null;
            		}
            		int realIndex =
            				columnModel.getColumn(index).getModelIndex();
            		return columnToolTips[realIndex];
            	}
            });
            setRowSelectionAllowed(false);
            setColumnSelectionAllowed(false);
            setShowGrid(true);
            addMouseListener(new MouseTableHandler());
            getTableHeader().addMouseListener(new MouseHeaderHandler());
            clear();
        }

        boolean isModified() {
            return modified;
        }

        void clear() {
            model.setUserList(new ArrayList<User>());
        }

        void load(List<User> list) {
            model.setUserList(list);
        }

        List<User> unload() {
            return model.getUserList();
        }

        /**
         * The JTable editor never changes a cell, because isCellEditable is false; every change
         * arrives when a mouse handler calls setValueAt directly.
         */
        class UserTableModel extends AbstractTableModel {
            List<User> userList;

            public UserTableModel() {
                setUserList(new ArrayList<User>());
            }

            /**
             * Taken from the value in row 0, so the name column reports String and the radio
             * columns report Boolean.
             */
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            public List<User> getUserList() {
                return userList;
            }

            /**
             * Keeps the given list object itself, so save later sees the same User objects that
             * the clicks changed. Replacing the list also clears modified.
             */
            public void setUserList(List<User> list) {
                userList = list;
                modified = false;
                fireTableDataChanged();
            }

            public int getColumnCount() {
                return columnNames.length;
            }

            public int getRowCount() {
                return userList.size();
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            /**
             * Both radio columns come from the single select flag and always hold opposite values:
             * a selected user reads FALSE under Disable and TRUE under Enable.
             */
            public Object getValueAt(int row, int col) {
                User user = userList.get(row);
                switch (col) {
                    case USER_COLUMN: return user.name;
                    case ENABLE_COLUMN: return user.select? TRUE : FALSE;
                    case DISABLE_COLUMN: return user.select? FALSE : TRUE;
                    default: return null;
                }
            }

            /**
             * The passed value is ignored and the column alone decides: Enable sets select and
             * Disable clears it. Any other column changes nothing, yet it still marks the table
             * modified and notifies listeners.
             */
            public void setValueAt(Object obj, int row, int col) {
                User user = userList.get(row);
                switch (col) {
                    case ENABLE_COLUMN:
                        user.select = true;
                        break;
                    case DISABLE_COLUMN:
                        user.select = false;
                        break;
                    default:
                        break;
                }
                modified = true;
                updatePanel();
                fireTableRowsUpdated(row, row);
            }
        }

        /**
         * A single click on a radio cell picks the state of that cell. A double click on a name
         * asks listeners to jump to that user, but only while there are no unsaved edits.
         */
        private class MouseTableHandler extends MouseAdapter {

            public void mouseClicked(MouseEvent me) {
                Point pt = me.getPoint();
                int row;
                // Negative when the click lands below the last row.
                if ((row = rowAtPoint(pt)) < 0) {
                    return;
                }
                if (roleTable.columnAtPoint(pt) < 0) {
                    return;
                }
                // Converts the view column to a model index, so the column constants still match
                // after the user drags columns into a new order.
                int col = columnModel.getColumn(roleTable.columnAtPoint(pt)).getModelIndex();

                if (me.getClickCount() == 1) {
                    if (col != USER_COLUMN) {
                        model.setValueAt(TRUE, row, col);
                    }
                } else if (me.getClickCount() == 2) {
                    if ((col == USER_COLUMN) && (!isModified())) {
                        fireActionEvent(AbstractManagerPanel.USER_JUMP_ACTION, (String) model.getValueAt(row, col));
                    }
                }
            }
        }
        
        /**
         * Clicking the Disable or Enable header applies that state to every row. Each row goes
         * through setValueAt, so listeners get one MODIFY_ACTION event per row.
         */
        private class MouseHeaderHandler extends MouseAdapter {

            public void mouseClicked(MouseEvent me) {
                Point pt = me.getPoint();
                int row;
                // Here row only holds the row count, so a click is ignored when the table is empty
                // or when it falls outside every column.
                if ((row = model.getRowCount()) <= 0 || roleTable.columnAtPoint(pt) < 0) {
                    return;
                }
                int col = columnModel.getColumn(roleTable.columnAtPoint(pt)).getModelIndex();

                if (me.getClickCount() == 1) {
                    if (col != USER_COLUMN) {
                        System.out.println("header click on "+col);
                        for (int r = 0; r < model.getRowCount(); r++) {
                            // setValueAt ignores the Boolean argument, and col picks the state.
                            model.setValueAt((col==ENABLE_COLUMN), r, col);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * One table row, holding the user name and whether the user holds the selected role. save
     * reads the model's list of these.
     */
    class User {
    	String name;
    	boolean select;
    	
    	User(String name, boolean select) {
    		this.name = name;
    		this.select = select;
    	}
    }

    /**
     * A single radio button paints every radio cell, and it is set to the cell's Boolean before
     * each paint.
     */
    class PermissionCellRenderer extends JRadioButton implements TableCellRenderer {

        public PermissionCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            // The value is one of the model's Boolean constants, unboxed here to set the button.
            setSelected((Boolean)value);
            setHorizontalAlignment(JRadioButton.CENTER);
            return this;
        }
    }

    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own ActionEvent with this panel as the source, in the order the
     * listeners were registered.
     */
    private void fireActionEvent(int id, String cmd) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, id, cmd));
        }
    }
}
