/*
 * Shows modules as a four-column Swing table of action, module name, current version and latest
 * version, with each row backed by a DisplayObject in a shared list. load sorts a caller's list
 * and binds it as the rows, and unload hands back copies of those rows. The inner model reads and
 * writes that same list directly, so the table and the DisplayObjects always agree. The is-methods
 * classify a row from its displayed version strings, setAction records a chosen action on a row,
 * and the renderer colours each row by its action and marks updatable rows.
 */
package com.eltelor.beans.dts.modulemanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Displays a list of modules to update.
 */
public class ModuleTable extends JTable 
{
  
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static final String UNKNOWN_VERSION = resourceBundle.getString("ModuleManager.Unknown");
    private static final String NOT_PRESENT = resourceBundle.getString("ModuleManager.NotPresent");
    private static final String ACTION = resourceBundle.getString("ModuleManager.Action");
    private static final String MODULE = resourceBundle.getString("ModuleManager.Module");
    private static final String CURRENT_VERSION = resourceBundle.getString("ModuleManager.CurrentVersion");
    private static final String LATEST_VERSION = resourceBundle.getString("ModuleManager.LatestVersion");
    private static final String NONE = resourceBundle.getString("ModuleManager.None");
    private static final String ADD = resourceBundle.getString("Common.Button.Add");
    private static final String UPDATE = resourceBundle.getString("Common.Button.Update");
    private static final String REMOVE = resourceBundle.getString("Common.Button.Remove");

    public static enum Action 
    {
	/**
	 * Each label comes from the resource bundle, and its first character becomes the mnemonic, so
	 * a label must not be empty or construction throws.
	 */
	None(NONE), Add(ADD), Update(UPDATE), Remove(REMOVE);
	
	private String mnemonic;
	
	Action(String label) {
	    mnemonic = label.substring(0, 1);
	}
	
	public String getMnemonic()
	{
	    return mnemonic;
	}
	
    };
    
    /**
     * Text colour for each action, looked up through colorMap by the renderer; Add uses a darker
     * green.
     */
    private static final Color NONE_COLOR = Color.black;
    private static final Color ADD_COLOR = new Color(0, 100, 0);
    private static final Color UPDATE_COLOR = Color.blue;
    private static final Color REMOVE_COLOR = Color.red;
    
    /**
     * Column indexes double as model column numbers, because the constructor builds column i on
     * model index i.
     */
    static final String DELIM = "\t";
    static final int ACTION_COL = 0;
    static final int COMP_COL = 1;
    static final int CURRENT_COL = 2;
    static final int LATEST_COL = 3;
    
    private ModuleTableModel model;
    private DefaultTableColumnModel columns;
    private HashMap<Action,Color> colorMap;

    /**
     * Pixel widths per column; min and max are equal for the action column, which holds it at 50.
     */
    static private int[] minSizes = {50, 100, 100, 100};
    static private int[] maxSizes = {50, 999, 100, 100};
    static private String[] columnNames = {ACTION, MODULE, CURRENT_VERSION, LATEST_VERSION};
    static final int NUM_COLS = columnNames.length;
    private JComponent parent;
    /**
     * Rows of the model, in display order; replaced by load and read by every model call.
     */
    private List<DisplayObject> displayList;

    /**
     * Each column gets its own renderer and the header is built on the new column model, so
     * setColumnModel must run before setTableHeader.
     */
    public ModuleTable(JComponent comp) 
    {
	super();
	parent = comp;
	displayList = new ArrayList<DisplayObject>();
	model = new ModuleTableModel();
	setModel(model);
	columns = new DefaultTableColumnModel();
	for (int i = 0; i < NUM_COLS; i++) 
        {
	    TableColumn col = new TableColumn(i);
	    col.setHeaderValue(columnNames[i]);
	    col.setMaxWidth(maxSizes[i]);
	    col.setMinWidth(minSizes[i]);
	    col.setCellRenderer(new ModuleTableCellRenderer());
	    columns.addColumn(col);
	}
	setColumnModel(columns);
	setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

	setTableHeader(new JTableHeader(columnModel));
	setRowSelectionAllowed(true);
	setColumnSelectionAllowed(false);
	setShowGrid(true);

	colorMap = new HashMap<Action,Color>();
	colorMap.put(Action.None, NONE_COLOR);
	colorMap.put(Action.Add, ADD_COLOR);
	colorMap.put(Action.Update, UPDATE_COLOR);
	colorMap.put(Action.Remove, REMOVE_COLOR);
    }
	
    /**
     * Clears the selection first so no selected row index outlives the data, then empties the list
     * currently held before switching to comps. The caller's list is sorted in place,
     * case-insensitively by name, and kept by reference, so later changes to it show up in the
     * table.
     */
    public void load(List<DisplayObject> comps) 
    {
	clearSelection();
	model.clear();
	displayList = comps;
	Collections.sort(comps, new Comparator<DisplayObject> () {
	    public int compare(DisplayObject obj1, DisplayObject obj2)
	    {
		return obj1.getName().compareToIgnoreCase(obj2.getName());
	    }
	});
	model.refresh();
	scrollRowToVisible(0);
    }

    /**
     * Returns fresh DisplayObjects with name, versions, jar name and action copied, so changes to
     * the result do not touch the table's rows.
     */
    public List<DisplayObject> unload() 
    {
	ArrayList<DisplayObject> list = new ArrayList<DisplayObject>();
	for (int idx=0; idx<displayList.size(); idx++) {
	    DisplayObject oldObj = displayList.get(idx);
	    DisplayObject newObj = new DisplayObject(oldObj.getName(), oldObj.getCurrentVersion(),
						     oldObj.getLatestVersion());
	    newObj.setJarname(oldObj.getJarname());
	    newObj.setAction(oldObj.getAction());
	    list.add(newObj);
	}
	return list;
    }
	    
    /**
     * A row counts as present unless its current version is the localized not-present text.
     */
    public boolean isPresent(int row) 
    {
	String value = (String)getValueAt(row, CURRENT_COL);
	return (!value.equals(NOT_PRESENT));
    }
    
    /**
     * Loadable means not installed yet but with a non-empty latest version to fetch.
     */
    public boolean isLoadable(int row) 
    {
	if (isPresent(row)) {
	    return false;
	}
	return (!((String)getValueAt(row, LATEST_COL)).equals(""));
    }

    /**
     * Removable only when installed and both versions are known; a row showing the unknown-version
     * text in either column is excluded.
     */
    public boolean isRemovable(int row) 
    {
	if (!isPresent(row)) {
	    return false;
	}
	return ((!((String)getValueAt(row, CURRENT_COL)).equals(UNKNOWN_VERSION))
		&& (!((String)getValueAt(row, LATEST_COL)).equals(UNKNOWN_VERSION)));
    }
    
    public boolean isUpdatable(int row) 
    {
	if (!isPresent(row)) {
	    return false;
	}
	return isUpdatable((String)getValueAt(row, LATEST_COL), row);
    }

    /**
     * True when val is non-empty, known and differs from the current version; for example current
     * 1.0 with latest 1.2 is updatable, while latest 1.0 is not.
     */
    private boolean isUpdatable(String val, int row) 
    {
	return (!val.equals("") && !val.equals(UNKNOWN_VERSION) 
		&& !val.equals((String)model.getValueAt(row, CURRENT_COL)));
    }
    
    // Sets the modification action on this row. This does not
    // perform the actual update action.
    public void setAction(int row, Action action ) 
    {
	// The model stores the action in the row's DisplayObject.
	setValueAt(action, row, ACTION_COL);
	model.fireTableRowsUpdated(row, row);
    }

    /**
     * Builds a rectangle from y = row*h down to (row+1)*h-1; for row 0 with h = 16 that is (0, 0,
     * 1, 15), which scrolls the first row into view.
     */
    private void scrollRowToVisible(int row) 
    {
	int y = row * getRowHeight();
	scrollRectToVisible(new Rectangle(0, y, 1, (++row)*getRowHeight()-1));
    }


    private Action[] getActions() 
    {
	ArrayList<Action> actionList = new ArrayList<Action>();
	for (Action action : Action.values()) {
	    actionList.add(action);
	}
	return actionList.toArray(new Action[0]);
    }


    /**
     * Renderer used with ModuleTable.
     */
    class ModuleTableCellRenderer extends DefaultTableCellRenderer 
    {
	private static final String ITAL_START = "<html><i>";
	private static final String ITAL_END = "</html>";

	public Component getTableCellRendererComponent (JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) 
	{
	    // The base renderer returns itself, so label and this are the same component and
	    // setForeground below acts on the label.
	    final JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, 
									     hasFocus, row, column);
	    label.setHorizontalAlignment(CENTER);
	    Action action = (Action)model.getValueAt(row, ACTION_COL);
	    // The row's action picks the text colour for every column, and it replaces the colour the
	    // base renderer set for selected rows too.
	    setForeground(colorMap.get(action));

	    switch (column) {
	    case ACTION_COL:
		label.setHorizontalAlignment(CENTER);
		break;
	    case CURRENT_COL:
		label.setHorizontalAlignment(CENTER);
		if (((String)value).equals(NOT_PRESENT) || ((String)value).equals(UNKNOWN_VERSION)) {
		    // HTML text shows not-present and unknown-version values in italics.
		    label.setText(ITAL_START + (String)value + ITAL_END);
		}
		break;
	    case LATEST_COL:
		label.setHorizontalAlignment(CENTER);
		if (((String)value).equals(UNKNOWN_VERSION)) {
		    label.setText(ITAL_START + (String)value + ITAL_END);
		}
		// The background is set only for unselected rows, leaving the selection colour alone.
		// Because the renderer is reused for every row, a non-updatable row must reset it, or
		// yellow from an earlier row would carry over.
		if (!isSelected) {
		    if (isUpdatable((String)value, row)) {
			label.setBackground(Color.yellow);
		    }
		    else {
			label.setBackground(ModuleTable.this.getBackground());
		    }
		}
		break;
	    }
	    
	    return label;
	}
	
    }


    /**
     * Table model backed directly by displayList; the row count is its size.
     */
    private class ModuleTableModel extends AbstractTableModel 
    {
	
	public ModuleTableModel() 
        {
	    super();
	}

	public int getRowCount() 
        {
	    return displayList.size();
	}

	public int getColumnCount() 
        {
	    return NUM_COLS;
	}

	public Object getValueAt(int row, int col) 
        {
	    final DisplayObject obj = displayList.get(row);
	    switch (col) {
	    case COMP_COL:
		return obj.getName();
	    case CURRENT_COL:
		return obj.getCurrentVersion();
	    case ACTION_COL:
		return obj.getAction();
	    case LATEST_COL:
		return obj.getLatestVersion();
	    default:
		// Any column index outside the four known ones yields null.
		return null;
	    }
	}

	public boolean isCellEditable(int row, int col) 
        {
	    // No cell is user-editable; actions change only through setAction.
	    return false;
	}
	
	public void setValueAt(Object value, int row, int col) 
        {
	    final DisplayObject obj = displayList.get(row);
	    switch (col) {
	    // Only the action column is writable; other columns are ignored, but the row update is
	    // still fired.
	    case ACTION_COL:
		obj.setAction((Action)value);
		break;
	    }
	    fireTableRowsUpdated(row, row);
	}

	public void clear () 
        {
	    // Empties the list object currently held, which may be the one a caller passed to load.
	    displayList.clear();
	    fireTableDataChanged();
	}

	public void refresh()
        {
	    fireTableDataChanged();
	}

    }

}
