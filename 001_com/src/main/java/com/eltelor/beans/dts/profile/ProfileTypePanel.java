/*
 * Provides the shared editing panel for one kind of profile metadata: a sortable single-selection
 * table with Add, Remove and Restore buttons beneath it. Subclasses supply the columns through
 * initializeTable, new rows through getNewDataRow, and move data to and from a Profile through
 * load and unload. Every add, remove or changed cell goes through setModified, which refreshes
 * which buttons are enabled and sends a "modified" ActionEvent to the registered listeners. Rows
 * are kept in the model in case-insensitive name order in column 0, and names must be unique
 * ignoring case.
 */
package com.eltelor.beans.dts.profile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/** This class attaches to a parent ProfileEditPanel and displays
    a panel for adding, removing and editing metadata of various
    types (e.g. concept properties).  Individual editors are implemented
    in subclasses for each type.
*/
public abstract class ProfileTypePanel extends JPanel implements ActionListener
{

    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    /**
     * Button labels, tooltips and dialog texts all come from the "dtseditor" bundle when the class
     * is loaded, so a missing key stops the class from loading.
     */
    private static String ADD = resourceBundle.getString("Common.Button.Add");
    private static String REMOVE = resourceBundle.getString("Common.Button.Remove");
    private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
    private static String SORT_TIP = resourceBundle.getString("Profile.Tip.Sort");
    private static String EDIT_TIP = resourceBundle.getString("Profile.Tip.Edit");
    private static String NEW_NAME_PROMPT = resourceBundle.getString("Profile.NewAttributeName");
    private static String NEW_NAME_TITLE = resourceBundle.getString("Profile.Title.NewAttributeName");
    private static String REMOVE_PROMPT = resourceBundle.getString("Profile.Message.RemoveAttribute");
    private static String REMOVE_TITLE = resourceBundle.getString("Profile.Title.RemoveAttribute");
    private static String DUPLICATE_ERROR = resourceBundle.getString("Profile.Error.DuplicateAttribute");
    protected static String ERROR_TITLE = resourceBundle.getString("Profile.Error.Profile");
    
    private final static int PREFERRED_WIDTH = 650;
    private final static int PREFERRED_HEIGHT = 200;

    /**
     * Event ids passed to fireActionEvent; each one is also an index into ACTIONS, which supplies
     * the command string.
     */
    final static int MODIFIED = 1;
    final static int SELECT = 2;
    final static int STATUS = 3;
    final static int CLOSE = 4;

    final static String[] ACTIONS =
    {
	"",
	"modified",
	"select",
	"status",
	"close"
    };

    /**
     * Installed on every column of the row sorter, so clicking a header sorts by each cell's
     * toString ignoring case, not by any natural order of the values.
     */
    final static Comparator<Object> typeComparator = new Comparator<Object>()
    {
	public int compare(Object o1, Object o2)
	{
	    return o1.toString().compareToIgnoreCase(o2.toString());
	}
    };

    protected JTable typeTable;

    private JButton addButton;
    private JButton remButton;
    private JPanel bottomPanel;
    private JButton restoreButton;

    protected ProfileEditPanel parent;

    /**
     * Stays null until a subclass loads a profile; while it is null the Add button stays disabled.
     */
    protected Profile selectedProfile = null;
    protected Profile.Type type;
    protected boolean isEditable;

    private boolean modified;

    /** Constructor */
    ProfileTypePanel(ProfileEditPanel comp, Profile.Type type)
    {
	super(new BorderLayout());
	parent = comp;
	this.type = type;
	// getTypeTable runs initializeTable here, inside this superclass constructor, so a subclass
	// override runs before the subclass's own field initializers.
	JScrollPane scroll = new JScrollPane(getTypeTable());
	scroll.getViewport().setBackground(Color.WHITE);
	JPanel tablePanel = new JPanel(new BorderLayout());
	tablePanel.add(scroll, BorderLayout.CENTER);

	add(tablePanel, BorderLayout.CENTER);

	add(getBottomPanel(), BorderLayout.PAGE_END);

 	// Needs the table from getTypeTable to exist, because updateButtons reads its selection; with
 	// isEditable still false, all three buttons start disabled.
 	setModified(false);
	selectedProfile = null;
	setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    }
    
    int getRowCount()
    {
	return typeTable.getRowCount();
    }

    /**
     * Reads column 0 of every model row and returns the names sorted ignoring case, independent of
     * how the view is sorted.
     */
    String[] getTypeNames()
    {
	ArrayList<String> list = new ArrayList<String>();
	// The model must be a TypeTableModel, so a subclass's initializeTable has to install one.
	TypeTableModel model = (TypeTableModel)typeTable.getModel();
	for (int row = 0; row < model.getRowCount(); ++row) list.add((String)model.getValueAt(row, 0));
	Collections.sort(list, new Comparator<String>()
	{
	    public int compare(String s1, String s2)
	    {
		return s1.compareToIgnoreCase(s2);
	    }
	});
	return list.toArray(new String[0]);
    }

    boolean isModified()
    {
	return modified;
    }

    void setDefaultButton()
    {
	setDefaultButton(getAddButton());
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////// GUI LOGIC ////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    /** This method loads the profile into the panel */
    protected void load(Profile template, boolean editable) {} 

    /** This method unloads the panel into the profile */
    protected String unload(Profile template) { return null; }

    /** This method can be overridden to initialize table stuff */
    protected void initializeTable() {}

    /** This method generates an empty row */
    protected Object[] getNewDataRow(String name) { return new Object[0]; }

    /** This method returns the attribute type, e.g. "Concept Property" */
    protected String getTypeName() { return ""; }

    /** This method is called when an attribute type is selected and the panel
	should be reloaded and displayed. */
    protected void selected() {}

    /**
     * SwingUtilities.getRootPane returns null until the panel sits inside a window, so this must
     * only be called once the panel is displayed.
     */
    protected void setBusy(boolean b)
    {
	if (b)
	{
	    SwingUtilities.getRootPane(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	else
	{
	    SwingUtilities.getRootPane(this).setCursor(Cursor.getDefaultCursor());
	}
    }

    protected void setModified(boolean b)
    {
	modified = b;
	updateButtons();
	fireActionEvent(MODIFIED);
    }

    /**
     * Add needs an editable, loaded profile, Restore needs unsaved changes, and Remove needs a
     * selected row; the table itself is locked when not editable.
     */
    protected void updateButtons()
    {
	getAddButton().setEnabled((isEditable && selectedProfile != null));
 	getRestoreButton().setEnabled(isEditable && isModified());
	getRemoveButton().setEnabled((isEditable && isTypeSelected()));

	typeTable.setEnabled(isEditable);
    }

    protected boolean isTypeSelected()
    {
 	return (typeTable.getSelectedRow() >= 0);
    }

    /**
     * Compares with equals, and treats a null element as matching only a null value.
     */
    protected boolean arrayContains(Object[] array, Object val)
    {
	for (Object s : array)
	{
	    if (s == null)
	    {
		if (val == null) return true;
	    }
	    else if (s.equals(val)) return true;
	}
	return false;
    }

    private JPanel getBottomPanel()
    {
	if (bottomPanel == null)
	{
	    bottomPanel = new JPanel();
	    bottomPanel.setLayout(new FlowLayout());
	    bottomPanel.add(getAddButton());
	    bottomPanel.add(getRemoveButton());
	    bottomPanel.add(getRestoreButton());
	}
	return bottomPanel;
    }

    private JButton getAddButton()
    {
	if (addButton == null)
	{
	    addButton = new JButton(ADD);
	    addButton.setEnabled(false);
	    addButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			doAdd();
		    }
		});
	}
	return addButton;
    }

    private JButton getRemoveButton()
    {
	if (remButton == null)
	{
	    remButton = new JButton(REMOVE);
	    remButton.setEnabled(false);
	    remButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			doRemove();
		    }
		});
	}
	return remButton;
    }

    private JButton getRestoreButton()
    {
	if (restoreButton == null)
	{
	    restoreButton = new JButton(RESTORE);
	    restoreButton.setEnabled(false);
	    restoreButton.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			doRestore();
		    }
		});
	}
	return restoreButton;
    }

    /**
     * Does nothing while the panel has no root pane, so calling it before the panel is shown has
     * no effect.
     */
    private void setDefaultButton(JButton button)
    {
	if (getRootPane() != null) getRootPane().setDefaultButton(button);
    }

    /**
     * Returns false if the dialog is cancelled, the name is empty, or the name matches an existing
     * one ignoring case; otherwise it inserts the subclass's new row, selects it and scrolls to
     * it.
     */
    boolean doAdd()
    {
	String name = JOptionPane.showInputDialog(this, NEW_NAME_PROMPT,
	    MessageFormat.format(NEW_NAME_TITLE, getTypeName()), JOptionPane.PLAIN_MESSAGE);

	if ((name == null) || name.equals("")) return false;

	if (nameExists(name))
	{
	    JOptionPane.showMessageDialog(this, DUPLICATE_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	int row = addTableRow(getNewDataRow(name));
	typeTable.setRowSelectionInterval(row, row);
	scrollRowToVisible(row);
	return true;
    }

    /**
     * Inserts before the first row whose name sorts after the new one ignoring case, keeping model
     * order alphabetical. For example, with rows "alpha" and "Gamma", adding "beta" stops at row 1
     * because "Gamma" > "beta". The view index is returned because the row sorter may show rows in
     * another order.
     */
    protected int addTableRow(Object[] rowData)
    {
	TypeTableModel model = (TypeTableModel)typeTable.getModel();
	int row = 0;
	for (row = 0; row < model.getRowCount(); ++row)
	{
	    if (((String)model.getValueAt(row, 0)).compareToIgnoreCase((String)rowData[0]) > 0) break;
	}
	model.insertRow(row, rowData);
	setModified(true);
	return typeTable.convertRowIndexToView(row);
    }

    /**
     * The selected row is a view index; it is converted to a model index before removal, since the
     * sorter may have reordered the rows.
     */
    private void doRemove()
    {
	int row = typeTable.getSelectedRow();
	String name = (String)typeTable.getValueAt(row, 0);
	if (JOptionPane.showConfirmDialog(this,
	    MessageFormat.format(REMOVE_PROMPT, getTypeName(), name),
	    MessageFormat.format(REMOVE_TITLE, getTypeName()),
	    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) return;

	((DefaultTableModel)typeTable.getModel()).removeRow(typeTable.convertRowIndexToModel(row));
	setModified(true);
    }

    /**
     * Discards edits by reloading the last selected profile through the subclass's load, then
     * clears the modified flag.
     */
    private boolean doRestore()
    {
	load(selectedProfile, isEditable);
	setModified(false);
	return true;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////// TABLE LOGIC //////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    protected class TypeTableModel extends DefaultTableModel
    {
	public TypeTableModel(int row, int col)
	{
	    super(row, col);
	}

	public boolean isCellEditable(int row, int col) { return true; }

	/**
	 * A name edit removes the row and reinserts a copy through addTableRow, so the row moves to
	 * its alphabetical place and stays selected. An empty or unchanged name is ignored. The
	 * duplicate check is skipped when the old name was empty or when only the letter case changes,
	 * since that row would otherwise match itself.
	 */
	public void setValueAt(Object value, int row, int col)
	{
	    //////// Handle name edits
	    if (col == 0)
	    {
		String oldValue = (String)this.getValueAt(row, 0);
		if ("".equals(value) || oldValue.equals(value)) return;
		if (!oldValue.equals("") && !oldValue.equalsIgnoreCase((String)value))
		{
		    if (nameExists((String)value, row))
		    {
			JOptionPane.showMessageDialog(ProfileTypePanel.this, DUPLICATE_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		    }
		}
		Object[] copy = copyRow(row);
		copy[0] = (String)value;
		((DefaultTableModel)typeTable.getModel()).removeRow(row);
		int rn = addTableRow(copy);
		typeTable.setRowSelectionInterval(rn, rn);
		return;
	    }
	    //////// Handle other edits
	    Object oldVal = this.getValueAt(row, col);
	    // For other columns, the panel is marked modified only when the new value differs from the
	    // old one by equals.
	    super.setValueAt(value, row, col);
	    if (!oldVal.equals(value)) setModified(true);
	}

	/**
	 * Copies the row across all of the table's columns by reading the model directly, before the
	 * row is removed.
	 */
	private Object[] copyRow(int row)
	{
	    int ncols = typeTable.getColumnCount();
	    Object[] copy = new Object[ncols];
	    for (int col = 0; col < ncols; ++col)
	    {
		copy[col] = typeTable.getModel().getValueAt(row, col);
	    }
	    return copy;
	}
    }

    protected JTable getTypeTable()
    {
	if (typeTable == null)
	{
	    typeTable = new JTable()
		{
		    // Shows a cell's full value as a tooltip, uses ValueList's HTML form for list values,
		    // and shows nothing for empty cells.
		    public String getToolTipText(MouseEvent e)
		    {
			String tip = null;
			Point p = e.getPoint();
			int row = rowAtPoint(p);
			int col = columnAtPoint(p);
			if (row >= 0 && col >= 0)
			{
			    Object val = getValueAt(row, col);
			    if (val == null || val.equals(""))
			    {
				tip = null;
			    }
			    else if (val instanceof ValueList)
			    {
				tip = ((ValueList)val).toHTML();
			    }
			    else tip = val.toString();
			}
			return tip;
		    }
		};
	    typeTable.setRowSelectionAllowed(true);
	    typeTable.setShowGrid(true);
	    typeTable.setColumnSelectionAllowed(false);
	    typeTable.setAutoCreateRowSorter(true);
	    typeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    typeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
		    public void valueChanged(ListSelectionEvent e)
		    {
			// Ignores intermediate events while a selection drag is in progress, so buttons update
			// once per final selection.
			if (e.getValueIsAdjusting()) return;
			updateButtons();
		    }
		});
	    initializeTable();
	    //////// Set default comparators
	    for (int n = 0; n < typeTable.getColumnCount(); ++n)
	    {
		((TableRowSorter)typeTable.getRowSorter()).setComparator(n, typeComparator);
	    }
	    //////// Set column header tooltips
	    typeTable.setTableHeader(new JTableHeader(typeTable.getColumnModel())
		{
		    public String getToolTipText(MouseEvent e)
		    {
			return SORT_TIP + " " + EDIT_TIP;
		    }
		});
	}
	return typeTable;
    }

    private void scrollRowToVisible(int row)
    {
	// Guards against a view index past the last row, which can happen if the sorter hides or
	// reorders rows.
	if (getTypeTable().getRowCount() <= row) return;
	getTypeTable().scrollRectToVisible(getTypeTable().getCellRect(row, 0, false));
    }

    private boolean nameExists(String name)
    {
	return nameExists(name, -1);
    }

    /**
     * Checks names ignoring case and skips row rn, so a row being renamed is not counted as its
     * own duplicate; -1 checks every row.
     */
    private boolean nameExists(String name, int rn)
    {
	TypeTableModel model = (TypeTableModel)typeTable.getModel();
	for (int row = 0; row < model.getRowCount(); ++row)
	{
	    if (rn == row) continue;
	    if (((String)model.getValueAt(row, 0)).equalsIgnoreCase(name)) return true;
	}
	return false;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //////// INNER CLASSES //////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    protected class QualifiedName
    {
	private String name;
	private String space;

	QualifiedName(String name)
	{
	    this(name, "");
	}

	QualifiedName(String name, String space)
	{
	    this.name = name;
	    this.space = (space == null ? "" : space);
	}

	String getName() { return name; }

	String getNamespace() { return space; }

	/**
	 * For example, name "code" with namespace "ns" prints "code[ns]", and with no namespace prints
	 * "code".
	 */
	public String toString() { return name + (space.equals("") ? "" : ("[" + space + "]")); }

	public boolean equals(Object obj)
	{
	    if (obj == null || !(obj instanceof QualifiedName)) return false;
	    // Both parts are compared with case-sensitive equals.
	    return name.equals(((QualifiedName)obj).getName()) && space.equals(((QualifiedName)obj).getNamespace());
	}
    }


    /////////////////////////////////////////////////////////////////////////////////
    //////// ACTIONS ////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent ae)
    {
    }

    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener listener)
    {
	listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
	listeners.remove(listener);
    }

    /**
     * Sends a new event to each listener in registration order, with this panel as the source and
     * ACTIONS[id] as the command; id must be 1 to 4.
     */
    protected void fireActionEvent(int id)
    {
	for (ActionListener listener : listeners)
	{
	    listener.actionPerformed(new ActionEvent(this, id, ACTIONS[id]));
	}
    }
}
