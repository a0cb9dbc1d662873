/*
 * Shows resource permissions in a Swing table, one row per Permission record, with a name column
 * followed by read, write and manage columns drawn as radio buttons. The inner model wraps the
 * list passed to load, and unload returns that same list. When the table is built editable, a
 * click on a cell or on a column header calls the model's setValueAt. That call rewrites the row's
 * flags, sets the shared modified flag and notifies registered action listeners. isEditable uses
 * the type of each row's object to decide whether clicks on that row take effect.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.data.AuthorityEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PermissionTable extends JTable {
    /**
     * Labels and help texts are read once, when the class loads, from the dtseditor bundle; a
     * missing key makes getString throw, and class initialization then fails.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String READ = resourceBundle.getString("UserManager.Read");
    private static String WRITE = resourceBundle.getString("UserManager.Write");
    private static String MANAGE = resourceBundle.getString("UserManager.Manage");

    private static String READ_HELP = resourceBundle.getString("UserManager.Help.Read");          
    private static String WRITE_HELP = resourceBundle.getString("UserManager.Help.Write");          
    private static String MANAGE_HELP = resourceBundle.getString("UserManager.Help.Manage");        

    private DefaultTableColumnModel columns;

    /**
     * Model column indices; the name, tooltip and width arrays are indexed by these same
     * positions, so their order must match.
     */
    private static final int NAME_COLUMN = 0;
    private static final int READ_COLUMN = 1;
    private static final int WRITE_COLUMN = 2;
    private static final int MANAGE_COLUMN = 3;

    /**
     * Passed to setValueAt by the cell click handler; setValueAt ignores the value it receives and
     * sets flags by column alone.
     */
    private final Boolean TRUE = new Boolean(true);
    private final Boolean FALSE = new Boolean(false);

    /**
     * Width limits in pixels per column: the name column can range from 100 to 900, while each
     * permission column is fixed at exactly 50.
     */
    private int[] minSizes = { 100, 50, 50, 50 };
    private int[] maxSizes = { 900, 50, 50, 50 };

    private String[] columnNames = {
        NAME,
        READ,
        WRITE,
        MANAGE
    };

    /**
     * Header tooltips by model column index; the name column has none, so hovering over it shows
     * no tooltip.
     */
    private String[] columnToolTips = {
	null,
	READ_HELP,
	WRITE_HELP,
	MANAGE_HELP
    };

    private PermissionTableModel model;

    /**
     * Fixed at construction; when false, no mouse handlers are installed and isEditable rejects
     * every cell.
     */
    private boolean tableEditable;
    /**
     * Cleared whenever a list is loaded and set by every setValueAt call; read through isModified.
     */
    private boolean modified;

    /**
     * A single renderer instance paints every permission cell; it reconfigures itself on each
     * call, so it keeps no per-cell state.
     */
    private PermissionCellRenderer permissionRenderer = new PermissionCellRenderer();

    PermissionTable(boolean tableEditable) {
        this.tableEditable = tableEditable;
        model = new PermissionTableModel();
        setModel(model);
        // set the renderers
        columns = new DefaultTableColumnModel();
        // Each column gets its header text, width limits and, except for the name column, the
        // radio-button renderer; the name column keeps the default renderer, which shows the
        // object's toString text.
        for(int i=0;i<columnNames.length;i++) {
            TableColumn col = new TableColumn(i);
            col.setHeaderValue(columnNames[i]);
            col.setMaxWidth(maxSizes[i]);
            col.setMinWidth(minSizes[i]);
            if (i != NAME_COLUMN) col.setCellRenderer(permissionRenderer);
            columns.addColumn(col);
        }
        setColumnModel(columns);
	// The x coordinate gives a view column, which is mapped to its model index so the right help
	// text appears even after columns are reordered; a point outside every column yields no
	// tooltip.
	setTableHeader(new JTableHeader(getColumnModel()) {
			public String getToolTipText(MouseEvent e) {
			    Point p = e.getPoint();
			    int index = columnModel.getColumnIndexAtX(p.x);
			    if (index < 0)
				return null;
			    int realIndex = columnModel.getColumn(index).getModelIndex();
			    return columnToolTips[realIndex];
			}
		    });
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setShowGrid(true);
        // Only an editable table reacts to clicks on cells or headers; a read-only table only
        // displays.
        if (tableEditable) {
            addMouseListener(new MouseTableHandler());
            getTableHeader().addMouseListener(new MouseHeaderHandler());
        }

        clear();
    }

    boolean isModified() {
        return modified;
    }

    void clear() {
        // Installs a fresh empty list, which also resets modified through setPermissionList.
        model.setPermissionList(new ArrayList<Permission>());
    }

    void load(List<Permission> list) {
	// The list is used directly, so edits made in the table change the caller's Permission
	// objects; loading resets modified to false.
	model.setPermissionList(list);
    }

    List<Permission> unload() {
	// Returns the same list the model holds, with any edits applied to its elements.
	return model.getPermissionList();
    }

//__________________________________________________________________________________________________
    class PermissionTableModel extends AbstractTableModel {
        /**
         * Rows in display order; table row i is element i of this list.
         */
        List<Permission> permissionList;

        public PermissionTableModel() {
            setPermissionList(new ArrayList<Permission>());
        }

        public List<Permission> getPermissionList() {
            return permissionList;
        }

        public void setPermissionList(List<Permission> list) {
            // Swapping the list counts as a fresh start: modified goes back to false and the whole
            // table redraws.
            permissionList = list;
            modified = false;
            fireTableDataChanged();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return permissionList.size();
        }

        public boolean isCellEditable(int row, int col) {
            // No cell is ever editable, so JTable never opens a cell editor; the mouse handlers
            // call setValueAt directly instead.
            return false;
        }

        public Object getValueAt(int row, int col) {
            // The name column yields the row's object itself and the other columns yield its
            // boolean flags, which the radio renderer casts to Boolean.
            Permission p = permissionList.get(row);
            switch(col) {
            case NAME_COLUMN:
                return p.object;
            case READ_COLUMN:
                return p.read;
            case WRITE_COLUMN:
                return p.rw;
            case MANAGE_COLUMN:
                return p.manage;
            default:
                return null;
            }
        }

        public void setValueAt(Object obj, int row, int col) {
            // Turns on only the flag of the clicked column and clears the others, including none;
            // for example, clicking write on a row with read set leaves only rw true.
            Permission p = permissionList.get(row);
            switch(col) {
            case READ_COLUMN:
                p.none = false;
                p.read = true;
                p.rw = false;
                p.manage = false;
                break;
            case WRITE_COLUMN:
                p.none = false;
                p.read = false;
                p.rw = true;
                p.manage = false;
                break;
            case MANAGE_COLUMN:
                p.none = false;
                p.read = false;
                p.rw = false;
                p.manage = true;
            default:
                break;
            }
            // After the flags change, the table is marked modified, listeners get an action event
            // with id 3 and command modify, and then the row repaints.
            modified = true;
            fireActionEvent(3, "modify");
            fireTableRowsUpdated(row,row);
        }
    }

//__________________________________________________________________________________________________
    /**
     * Renderer for single selection mode
     */
    class PermissionCellRenderer extends JRadioButton implements TableCellRenderer  {
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // Cells that isEditable rejects are drawn as disabled buttons, and the button's
            // selected state follows the cell's flag.
            setEnabled(isEditable(row,column));
            setSelected((Boolean)value);
            setHorizontalAlignment(SwingConstants.CENTER);
            return this;
        }
    }

//__________________________________________________________________________________________________
    private class MouseTableHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            int row, col;
            Point pt = me.getPoint();
            // Clicks that land outside any row or column are ignored.
            if ((row = rowAtPoint(pt)) < 0)
                return;
            if ((col = columnAtPoint(pt)) < 0)
                return;
            // Converts the view column to its model index so that isEditable and setValueAt see
            // the right column after reordering.
            col = columnModel.getColumn(col).getModelIndex();
            // A single click on an editable permission cell selects that level for the row.
            if (isEditable(row,col) && me.getClickCount() == 1) {
                if (col != NAME_COLUMN)
                    model.setValueAt(TRUE, row, col);
            } else {
                if (me.getClickCount() == 2 && col == NAME_COLUMN && !isModified()) {
                }
            }
        }
    }    

//__________________________________________________________________________________________________
    private class MouseHeaderHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            int row, col;
            Point pt = me.getPoint();
            // With no rows there is nothing to set, so the click is ignored.
            if ((row = model.getRowCount()) <= 0)
                return;
            if ((col = columnAtPoint(pt)) < 0)
                return;
            col = columnModel.getColumn(col).getModelIndex();
            // A single click on a permission header sets that level on every row whose cell is
            // editable and skips read-only rows; listeners receive one action event per changed
            // row.
            if (me.getClickCount() == 1 && col != NAME_COLUMN) {
                for(int i=0;i<model.getRowCount();i++) 
                    if (isEditable(i,col)) model.setValueAt(true, i, col);
                }
        }
    }    

//__________________________________________________________________________________________________
    public boolean isEditable(int row, int col) {
        // Editability depends on the row's object, not on the model. Namespaces and subsets follow
        // their own writable flag, and any object type other than the three entry types is never
        // editable. The name column and a read-only table always return false.
        if (!tableEditable || col == NAME_COLUMN) return false;
        Object obj = model.getValueAt(row, NAME_COLUMN);
        if (obj instanceof NamespaceEntry) {
            Namespace space = ((NamespaceEntry)obj).getNamespace();
            return space.isWritable();
        } else if (obj instanceof SubsetEntry) {
            Subset subset = ((SubsetEntry)obj).getSubset();
            return subset.isWritable();
        } else if (obj instanceof AuthorityEntry) {
            Authority authority = ((AuthorityEntry)obj).getAuthority();

            // Only local authorities are settable, and never in the write column
            return AuthorityManager.isLocalAuthority(authority) && col != WRITE_COLUMN;
        } else 
            return false;
    }
    
//__________________________________________________________________________________________________
//__________________________________________________________________________________________________
    static class Permission implements Comparable {
        /**
         * The resource shown in the name column; toString and compareTo call toString on it, so it
         * must not be null.
         */
        Object object;
        /**
         * The constructor accepts any mix of flags, while setValueAt and the set methods below
         * leave at most one level flag true.
         */
        boolean none;
        boolean read;
        boolean rw;
        boolean manage;
	
	Permission(Object obj, boolean none, boolean read, boolean rw, boolean manage) {
	    this.object = obj;
	    this.none = none;
	    this.read = read;
	    this.rw = rw;
	    this.manage = manage;
	}

	String getPermission() {
	    // Returns the label of the first set flag, checking read, then write, then manage, and
	    // returns null when none of the three is set.
	    if (read) return READ;
	    if (rw) return WRITE;
	    if (manage) return MANAGE;
	    return null;
	}

	void setRead() {
	    // Never lowers a level: a permission already at write or manage stays there.
	    if (rw || manage) return;
	    read = true;
	    none = false;
	}

	void setReadWrite() {
	    // Raises the level to write, replacing read, unless manage is already set.
	    if (manage) return;
	    rw = true;
	    read = false;
	    none = false;
	}

	void setManage() {
	    // Manage overrides every other level unconditionally.
	    manage = true;
	    rw = false;
	    read = false;
	    none = false;
	}
	
	public int compareTo(Object perm) {
	    // Orders by the object's text ignoring case, so "alpha" sorts before "Beta"; comparing
	    // with anything that is not a Permission reports equal.
	    if (!(perm instanceof Permission)) return 0;
	    return object.toString().compareToIgnoreCase(((Permission)perm).toString());
	}

	public String toString() {
	    return object.toString();
	}
    }

//__________________________________________________________________________________________________
//__________________________________________________________________________________________________
    private ArrayList<ActionListener> listeners = new ArrayList<>();
    
    public void addActionListener(ActionListener al) {
        // Listeners are kept in a list, so a listener added twice hears each event twice.
        listeners.add(al);
    }
    
    public void removeActionListener(ActionListener al) {
        listeners.remove(al);
    }

    private void fireActionEvent(int id, String mess) {
	// Creates a new event for each listener, with this table as source, and calls the listeners in
	// the order they were added, on the calling thread.
	for (ActionListener listener: listeners)
	    listener.actionPerformed(new ActionEvent(this, id, mess));
    }
}
