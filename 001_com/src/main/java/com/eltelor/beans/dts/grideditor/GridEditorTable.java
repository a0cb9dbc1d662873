/*
 * Displays DTS concepts or terms in a sortable Swing table, one object per row, where each cell
 * shows a GridObject's attribute entries as a vertical list that the user can edit. The cell
 * renderer measures the pixel height of one list entry into lineHeight, and getGridLocation uses
 * it to turn a mouse point into a row, column and entry index; clicks, popups, tooltips and drops
 * all rely on that mapping. Drops and popup menus lead to performEdit, which changes
 * AttributeObjects in place and pushes an UndoObject onto editStack. Changes and messages reach
 * outside code through fireActionEvent, which calls the table's own listener list with
 * NOTIFY_EVENT or MESSAGE_EVENT, while loading and refresh methods raise isLoading around their
 * model updates.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridLocation;
import com.eltelor.beans.dts.grideditor.beans.GridObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.grideditor.beans.UndoObject;
import com.eltelor.beans.dts.grideditor.config.GridEditorConfig;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.DTSPropertyTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * The GridEditorTable is the display element of the GridEditor. It is an
 * extension of the JTable class.
 * 
 */
public class GridEditorTable extends JTable implements ActionListener {
		
	/**
	 * Every label below is read from this bundle when the class is initialised, so a missing key
	 * makes ResourceBundle.getString throw MissingResourceException and the class fails to load.
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle
			.getBundle("dtseditor");

	/**
	 * Used as a MessageFormat pattern with one argument: callers pass COPY for copy dialogs and an
	 * empty string for the other message boxes.
	 */
	private static String TITLE = resourceBundle.getString("GridEditor.Title");
	private static String ADD_ITEM = resourceBundle.getString("Common.Button.Add");
	private static String REPLACE_ITEM = resourceBundle.getString("GridEditor.Button.Replace");
	private static String DELETE_ITEM = resourceBundle.getString("Common.Button.Delete");
	private static String EDIT_OPEN = resourceBundle.getString("GridEditor.Message.EditOpen");
	private static String EDIT_PENDING = resourceBundle.getString("GridEditor.Message.EditPending");
	private static String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.Error");
	private static String DROP_ERROR = resourceBundle.getString("Common.Error.Drop");
	private static String REMOVE_ROWS_ITEM = resourceBundle.getString("GridEditor.Menu.RemoveRows");
	/**
	 * Formatted with the number of selected rows before the user confirms the removal;
	 * ROWS_REMOVED gets the same count afterwards.
	 */
	private static String REMOVE_ROWS = resourceBundle.getString("GridEditor.Message.ConfirmRemoveRows");
	private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
	private static String ROWS_REMOVED = resourceBundle.getString("GridEditor.Message.RowsRemoved");
	private static String COPY_QUESTION = resourceBundle.getString("GridEditor.Message.Copy");
	private static String COPY_SUCCESSFUL = resourceBundle.getString("GridEditor.Message.CopySuccessful");
	private static String CLIPBOARD = resourceBundle.getString("GridEditor.Clipboard");
	private static String FILE = resourceBundle.getString("GridEditor.File");
	/**
	 * Formatted with the chosen file's name when the save target already exists.
	 */
	private static String FILE_EXISTS = resourceBundle.getString("GridEditor.Message.FileExists");
	private static String COPY = resourceBundle.getString("Common.Button.Copy");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static String NOT_CSV_ERROR = resourceBundle.getString("GridEditor.Error.NotCSV");
	/**
	 * The two messages shown by deleteValue when a defining concept is the last one while defining
	 * roles or inverse defining concepts remain.
	 */
	private static final String LAST_DEFCON_ROLE_ERROR = resourceBundle.getString("Detail.Error.LastDefConRole");
	private static final String LAST_DEFCON_DEFCON_ERROR = resourceBundle.getString("Detail.Error.LastDefConInvDefCon");
	

	private static final boolean DEBUG = false;
	/**
	 * Descriptor passed to refreshOntylogConcept so that re-fetched concepts carry their
	 * defined-view attributes; the static block below turns that flag on once for the whole class.
	 */
	private static ConceptAttributeSetDescriptor DEF_CASD = new ConceptAttributeSetDescriptor(
			"defcon");
	
	static {
		DEF_CASD.setDefinedViewAttributes(true);
	}

	/**
	 * Event ids for fireActionEvent: NOTIFY_EVENT signals a change of rows, edits or edit-open
	 * state, and MESSAGE_EVENT carries user-facing text as the action command.
	 */
	static final int NOTIFY_EVENT = 1;
	static final int MESSAGE_EVENT = 2;
	
	/**
	 * remPopup appears over name columns, dropPopup after a drop, and delPopup over an entry in an
	 * editable column.
	 */
	private JPopupMenu remPopup;
	private JPopupMenu dropPopup;
	private JPopupMenu delPopup;
	private JFileChooser chooser;
	private RowSorter<GridTableModel> rowSorter;
	private JMenuItem remRowsItem;
	private JMenuItem addItem;
	private JMenuItem replaceItem;
	private JMenuItem deleteItem;
	
	/**
	 * Supplies the namespace id for new attributes in performEdit, so an ADD needs a state to have
	 * been set; clear() resets it to null.
	 */
	private GridState state;
	private boolean isWritable;
	/**
	 * True only while clear, refreshTable, refreshData or loadObjects run, so code reached through
	 * the model events they fire can ask isLoading() and tell those from user edits.
	 */
	private boolean isLoading;
	private boolean editOpen;
	/**
	 * Pixel height of one list entry, taken by the renderer from a cell that holds exactly one
	 * entry; it stays 0 until such a cell is painted, and getGridLocation returns null while it is
	 * 0.
	 */
	private int lineHeight = 0;
	/**
	 * Undo entries in the order edits were made; a non-empty stack means edits are pending, which
	 * blocks closing and row removal.
	 */
	private Stack<UndoObject> editStack = new Stack<UndoObject>();
	/**
	 * Cell under the last popup trigger; removeRows uses its row when the name column is not part
	 * of the current selection.
	 */
	private GridLocation popupLoc;
	
	
	/**
	 * Constructor.
	 */
	GridEditorTable() {

		// With automatic column creation off, the column model and its ColumnObject headers are
		// kept when clear() fires a structure change.
		this.setAutoCreateColumnsFromModel(false);
		this.setFillsViewportHeight(true);
		// Several methods cast this model to GridTableModel and to DefaultTableModel, so both
		// casts must hold for the model set here.
		this.setModel(new GridTableModel(this));
		this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// The sorter lets view order differ from model order, which is why model calls below
		// convert row and column indices first.
		rowSorter = new TableRowSorter<GridTableModel>(
				(GridTableModel) this.getModel());
		this.setRowSorter(rowSorter);
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Cell selection makes getSelectedRows and getSelectedColumns describe a block of cells
		// rather than whole rows.
		this.setCellSelectionEnabled(true);
		// Once a selection change settles, the entry-level selection is dropped; a plain left
		// click restores it afterwards in mouseClicked, and doPopup sets it only after changing
		// the selection for the same reason.
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				if (!lse.getValueIsAdjusting()) {
					GridEditorTable.this.setSelectionLocation(null);
				}
			}
		});

		// Every GridObject cell is drawn by one shared list-based renderer.
		this.setDefaultRenderer(GridObject.class, new GridCellMultiRenderer());

		// Ctrl+C reaches actionPerformed with the command "Copy" while the table has focus.
		KeyStroke s = KeyStroke.getKeyStroke(KeyEvent.VK_C,
				InputEvent.CTRL_MASK, false);
		this.registerKeyboardAction(this, "Copy", s,
				JComponent.WHEN_FOCUSED);

		// Ctrl+P sends the command "Print", which dumps the selected cells to standard output.
		KeyStroke p = KeyStroke.getKeyStroke(KeyEvent.VK_P,
				InputEvent.CTRL_MASK, false);
		this
				.registerKeyboardAction(this, "Print", p,
						JComponent.WHEN_FOCUSED);

		// The header holds the grid configuration; getGridConfig and refreshTable reach it through
		// this object.
		GridTableHeader header = new GridTableHeader(this);
		this.setTableHeader(header);
		this.addMouseListener(new GridMouseHandler());
		this.setTransferHandler(new GridTransferHandler());
		// ON mode makes a drop target an existing cell instead of an insertion point between rows.
		this.setDropMode(DropMode.ON);
		this.setDragEnabled(true);
		// Runs before the popups exist; it is safe because with no selection location and no
		// listeners yet it only resets fields and the empty model.
		this.clear();
		
		remPopup = new JPopupMenu();
		remRowsItem = new JMenuItem(REMOVE_ROWS_ITEM);
		remRowsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GridEditorTable.this.removeRows();
			}
		});
		remPopup.add(remRowsItem);

		dropPopup = new JPopupMenu();
		addItem = new JMenuItem(ADD_ITEM);
		addItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GridEditorTable.this.addValue();
			}
		});
		dropPopup.add(addItem);
		replaceItem = new JMenuItem(REPLACE_ITEM);
		replaceItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GridEditorTable.this.replaceValue();
			}
		});
		dropPopup.add(replaceItem);

		delPopup = new JPopupMenu();
		deleteItem = new JMenuItem(DELETE_ITEM);
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GridEditorTable.this.deleteValue();
			}
		});
		delPopup.add(deleteItem);

		// The save dialog filters for .csv files and starts in the process's working directory
		// when that property is set.
		chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"CSV Files", "csv");
		chooser.setFileFilter(filter);
		String dir = System.getProperty("user.dir");
		if (dir != null) {
			chooser.setCurrentDirectory(new File(dir));
		}

	}

	/**
	 * Returns the current grid configuration.
	 */
	public GridEditorConfig getGridConfig() {
		// Relies on the constructor having installed a GridTableHeader; a different header set
		// later would fail this cast.
		return ((GridTableHeader) this.getTableHeader()).getGridConfig();
	}

	/**
	 * Returns the current grid state.
	 */
	public GridState getGridState() {
		return state;
	}

	/**
	 * Sets the grid state.
	 */
	public void setGridState(GridState state) {
		this.state = state;
	}

	/**
	 * Returns true if the table is currently editable.
	 */
	boolean isWritable() {
		return isWritable;
	}

	/**
	 * Called to make the table writable or read-only.
	 */
	void setIsWritable(boolean writable) {
		this.isWritable = writable;
	}

	/**
	 * Returns the state of the loading flag.
	 */
	boolean isLoading() {
		return isLoading;
	}

	/**
	 * Clears the current table.
	 */
	void clear() {
		// Selections are cleared before the model is emptied because setSelectionLocation converts
		// the old row to a model index, which must still exist; pending edits are discarded here
		// without any prompt.
		this.isLoading = true;
		this.clearAllSelections();
		((GridTableModel) this.dataModel).clear();
		((DefaultTableModel) this.dataModel).fireTableStructureChanged();
		this.state = null;
		// Fires a NOTIFY_EVENT, so listeners hear of the reset while isLoading is still true.
		this.setEditOpen(false);
		this.editStack.clear();
		this.isLoading = false;
	}

	/**
	 * Returns true if it has data.
	 */
	boolean hasData() {
		return this.getRowCount() > 0;
	}

	/**
	 * Returns the list of DTS objects currently in the table.
	 */
	public List<DTSObject> getObjectList() {
		return ((GridTableModel) this.getModel()).getObjectList();
	}

	/**
	 * Called when the configuration changes.
	 */
	void refreshTable(GridEditorConfig config) {
		// The header loads the new configuration before the model reloads its rows; the loading
		// flag covers both steps.
		isLoading = true;
		((GridTableHeader) this.tableHeader).loadConfig(config);
		((GridTableModel) this.dataModel).refreshData();
		isLoading = false;
	}

	/**
	 * Called to refresh the data only (i.e., after an update).
	 */
	void refreshData() {
		isLoading = true;
		((GridTableModel) this.dataModel).refreshData();
		isLoading = false;
	}

	/**
	 * Adds a list of DTS objects to the table. Returns the number of objects added.
	 */
	int loadObjects(List<DTSObject> objList) {
		// Rows are appended to the existing ones rather than replacing them, and selections are
		// cleared first because the row set changes.
		isLoading = true;
		this.clearAllSelections();
		new Date().getTime();
		// Returns how many rows were actually added; listeners are notified only when that count
		// is above zero, but the data-changed event is fired either way.
		int n = ((GridTableModel) this.dataModel).addRows(objList);
		if (n > 0) {
			this.fireActionEvent(NOTIFY_EVENT, "notify");
		}
		((GridTableModel) this.dataModel).fireTableDataChanged();
		isLoading = false;
		return n;
	}

	/**
	 * Sends a message event to the registered listeners.
	 */
	void showMessage(String mess) {
		// The message text travels as the event's action command with id MESSAGE_EVENT.
		this.fireActionEvent(MESSAGE_EVENT, mess);
	}

	/**
	 * This method handles user-initiated actions.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Receives the keyboard actions registered in the constructor; any other command is
		// ignored.
		if (ae.getActionCommand().equals("Copy")) {
			doCopy();
		} else if (ae.getActionCommand().equals("Print")) {
			doPrint();
		}
	}

	// perform selection copy
	private void doCopy() {

		// only do copy if something is selected...
		int[] cols = this.getSelectedColumns();
		// With no selected cell there is nothing to copy, so no dialog is shown.
		if (cols.length == 0) {
			return;
		}
		
		String title = MessageFormat.format(TITLE, COPY);

		// showOptionDialog returns the index of the chosen button (0 clipboard, 1 file, 2 cancel)
		// or -1 when the dialog is closed.
		String[] options = new String[] { CLIPBOARD, FILE, CANCEL };
		int result = JOptionPane.showOptionDialog(this.getTablePanel(),
				COPY_QUESTION, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		// cancel
		if ((result < 0) || (result > 1)) {
			return;
		}

		// Stays null for the clipboard choice and is passed as such to TableCopy.copy.
		File file = null;

		// save to file
		if (result == 1) {
			chooser.setDialogTitle(title);
			if (chooser.showSaveDialog(this.getTablePanel()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			file = chooser.getSelectedFile();
			// May add a .csv extension or, after showing an error, return null to stop the copy.
			file = assertCSV(file);
			if (file == null) {
				return;
			}
			// An existing file is overwritten only after the user answers yes.
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(this.getTablePanel(),
						MessageFormat.format(FILE_EXISTS, file.getName()), title,
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}
		try {
			TableCopy.copy(this, file);
			this.showMessage(COPY_SUCCESSFUL);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.getTablePanel(), e.getMessage(),
					ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
		}
	}

	//
	// get the panel we're running in
	//
	private Component getTablePanel() {
		// Returns the enclosing window, or null when the table is not in one; JOptionPane then
		// uses its default parent.
		return SwingUtilities.getWindowAncestor(this);
	}

	//
	// verify the file is a csv extension
	//
	private File assertCSV(File file) {
		
		if (file == null) {
			return null;
		}
		// Only the last dot of the file name is checked, so "report" becomes "report.csv" in the
		// same directory, "data.CSV" is accepted as is, and "data.txt" or "my.data" is rejected.
		int idx = file.getName().lastIndexOf(".");
		if (idx < 0) {
			// Builds the new path from the absolute path string, so a relative choice ends up
			// absolute.
			return new File(file.getAbsoluteFile() + ".csv");
		}
		String ext = file.getName().substring(idx);
		if (ext.equalsIgnoreCase(".csv")) {
			return file;
		}

		JOptionPane.showMessageDialog(this.getTablePanel(), NOT_CSV_ERROR, 
				MessageFormat.format(TITLE, COPY), JOptionPane.ERROR_MESSAGE);
		return null;
	}

	//
	// prints the selected cells to the console
	//
	private void doPrint() {

		// Visits each pair of selected row and selected column, printing view and model
		// coordinates before the cell's entries.
		for (int row : this.getSelectedRows()) {
			for (int col : this.getSelectedColumns()) {
				System.out.print("Location " + row + ":" + col + " ("
						+ convertRowIndexToModel(row) + ":"
						+ convertColumnIndexToModel(col) + ") ");
				GridObject gobj = (GridObject) this.getValueAt(row, col);
				System.out.println(gobj.getPrintString());
				int idx = 0;
				// Marks only the cell that holds the selection location; the entry at its index
				// gets an asterisk.
				boolean selected = this.getSelectionLocation() == null ? false
						: this.getSelectionLocation().equalsCell(row, col);
				for (AttributeObject aobj : gobj.getAttributes()) {
					idx = printAttributeObject(aobj, "  ", selected, idx);
				}
			}
		}

	}

	// recurses on qualified relationships
	private int printAttributeObject(AttributeObject aobj, String indent,
			boolean isSelected, int idx) {
		// Entries are numbered depth first across nested qualifiers: for A with qualifiers A1 and
		// A2, then B, the indices are A=0, A1=1, A2=2, B=3.
		String selected = " ";
		if (isSelected) {
			if (this.getSelectionLocation().index == idx) {
				selected = "*";
			}
		}
		System.out.println(indent + selected + aobj.getPrintString());
		// The counter is returned so that a sibling continues after the last qualifier numbered in
		// this branch.
		idx++;
		for (AttributeObject obj : aobj.getQualifiers()) {
			idx = printAttributeObject(obj, indent + "  ", isSelected, idx);
		}
		return idx;
	}	
	
	// handle the popup dispatch; the popup trigger is checked on both
	// mousePressed and mouseReleased
	private class GridMouseHandler extends MouseAdapter {

		/**
		 * Platforms differ on whether the popup trigger comes with the press or the release, so
		 * both handlers check it.
		 */
		public void mousePressed(MouseEvent me) {
			if (me.isPopupTrigger()) {
				doPopup(me);
			}
		}

		public void mouseClicked(MouseEvent me) {
			if (SwingUtilities.isLeftMouseButton(me)) {
				// Shift or Ctrl clicks extend the table selection, so no single entry stays
				// selected.
				if (me.isShiftDown()
						|| me.isControlDown()) {
					GridEditorTable.this.setSelectionLocation(null);
				} else {
					// A plain click selects the entry under the pointer; clicking below the last
					// entry yields null and leaves no entry selected.
					GridLocation loc = GridEditorTable.this.getGridLocation(me.getPoint());
					AttributeObject attrObj = GridEditorTable.this.getAttributeAtLocation(loc);
					if (attrObj == null) {
						loc = null;
					}
					GridEditorTable.this.setSelectionLocation(loc);
				}
			}
		}

		public void mouseReleased(MouseEvent me) {
			if (me.isPopupTrigger()) {
				doPopup(me);
			}
		}

		private void doPopup(MouseEvent me) {

			// Stored for removeRows; null when the point is outside every cell or lineHeight has
			// not been measured yet.
			popupLoc = getGridLocation(me.getPoint());
			if (popupLoc == null) {
				return;
			}

			// Name columns offer row removal even when the table is read-only.
			if (isNameColumn(popupLoc.col)) {
				remPopup.show((Component) me.getSource(), me.getX(), me.getY());
			} else if (isEditableColumn(popupLoc.col) && isWritable()) {
				AttributeObject attrObj = getAttributeAtLocation(popupLoc);
				// Clicking below the entries of an editable cell shows no menu.
				if (attrObj != null) {
					//
					// cannot edit group numbers
					//
					if (attrObj.getAttributeType() == DTSAttributeType.DEFINING_ROLES) {
						DTSRole role = (DTSRole) attrObj.getNewObject();
						if (role.getGroupNum() != DTSRole.NO_GROUP) {
							return;
						}
					}
					// Selecting the single cell fires the selection listener, which clears the
					// selection location, so the location is assigned afterwards; deleteValue
					// later reads it through getSelectionLocation.
					clearSelection();
					setColumnSelectionInterval(popupLoc.col, popupLoc.col);
					setRowSelectionInterval(popupLoc.row, popupLoc.row);
					selectedLocation = popupLoc.copy();
					delPopup.show((Component) me.getSource(), me.getX(), me
							.getY());
				}
			}
		}
	}

	// returns the index of the name column
	private int getNameColumn() {
		
		// Returns the first view column whose header is a concept or term name, or -1 when there
		// is none.
		TableColumnModel cm = this.getColumnModel();
		for (int col = 0; col < cm.getColumnCount(); col++) {
			if (isNameColumn(col)) {
				return col;
			}
		}

		return -1;
	}
	/**
	 * The column index is a view index, and its header value must be a ColumnObject or the cast
	 * fails.
	 */
	private boolean isNameColumn(int col) {
		ColumnObject cobj = (ColumnObject) this.getColumnModel().getColumn(
				col).getHeaderValue();
		return cobj.getAttributeType() == DTSAttributeType.CONCEPT_NAME
				|| cobj.getAttributeType() == DTSAttributeType.TERM_NAME;
	}

	private boolean isEditableColumn(int col) {
		return ((ColumnObject) this.getColumnModel().getColumn(col)
				.getHeaderValue()).isEditable();
	}

	/**
	 * Row and column are view indices and index is the entry within the cell's list; the renderer
	 * reads it to highlight one entry.
	 */
	private GridLocation selectedLocation = null;

	/**
	 * Clears the current selections from the table.
	 */
	void clearAllSelections() {
		this.clearSelection();
		this.setSelectionLocation(null);
	}
	
	/**
	 * Returns the current selection location (may be null).
	 * The location specifies the row, column and index of the current selection.
	 */
	GridLocation getSelectionLocation() {
		return selectedLocation;
	}

	/**
	 * Sets the current selection location.
	 */
	void setSelectionLocation(GridLocation loc) {

		// Both the old and the new location are copied, so later changes to the caller's object do
		// not move the stored selection.
		GridLocation oldLoc = selectedLocation == null ? null
				: selectedLocation.copy();
		selectedLocation = loc == null ? null : loc.copy();

		// only update the affected cells
		if (oldLoc != null) {
			((DefaultTableModel) this.getModel()).fireTableCellUpdated(
					convertRowIndexToModel(oldLoc.row),
					convertColumnIndexToModel(oldLoc.col));
		}
		if (loc != null) {
			((DefaultTableModel) this.getModel()).fireTableCellUpdated(
					convertRowIndexToModel(loc.row),
					convertColumnIndexToModel(loc.col));
		}
	}

	/**
	 * Scrolls the table so that the index within the cell is visible.
	 */
	void scrollIndexToVisible(GridLocation loc) {
		// Scrolls the whole cell into view first and then the band of the entry, whose top is
		// rect.y + index * lineHeight; with index 3 and a lineHeight of 16 that band starts 48
		// pixels into the cell.
		Rectangle rect = this.getCellRect(loc.row, loc.col, true);
		this.scrollRectToVisible(rect);
		this.scrollRectToVisible(new Rectangle(rect.x, rect.y + loc.index
				* lineHeight, rect.width, lineHeight));
	}

	/**
	 * Performs an edit operation and pushes it onto the edit stack.
	 */
	public void performEdit(GridLocation loc, GridObject gobj,
			AttributeObject aobj, DTSAttributeType type,
			AttributeObject.Action action, Object obj, boolean isBatch) {
		UndoObject undo;
		// An ADD builds a new AttributeObject with the state's namespace and attaches it either to
		// the cell directly, when aobj is null, or as a qualifier of aobj.
		if (action == AttributeObject.Action.ADD) {
			AttributeObject newAobj = new AttributeObject(type, obj, 
					AttributeObject.Action.ADD, state.getNamespaceId());
			if (aobj == null) {
				// The undo entry records the location converted to model indices, so it stays
				// valid after the table is re-sorted.
				undo = new UndoObject(loc.convertToModel(this), gobj, null, newAobj, null, null, isBatch);
				gobj.addAttribute(newAobj);
			} else {
				undo = new UndoObject(loc.convertToModel(this), gobj, aobj, newAobj, null, null, isBatch);
				aobj.addQualifier(newAobj);
			}
			// The cell object is rebuilt after an addition so that its list includes the new
			// entry.
			gobj.rebuild();
		} else { // UPDATES and DELETES
			// Updates and deletes record the entry's previous action and new object before
			// overwriting them, which is what undo needs to restore; gobj may be null here, as
			// deleteValue passes it.
			undo = new UndoObject(loc.convertToModel(this), gobj, null, aobj, aobj.getAction(), aobj.getNewObject(), isBatch);
			aobj.setAction(action);
			aobj.setNewObject(obj);
			
			//
			// Deleting an attribute deletes its qualifiers too
			//
			if (action == AttributeObject.Action.DELETE)
				for (AttributeObject qualObj : aobj.getQualifiers()) {
					qualObj.setAction(action);
					qualObj.setNewObject(qualObj.getNewObject());
				}
		}
		// Every edit path ends here, so each call adds exactly one undo entry and notifies
		// listeners.
		pushEdit(undo);
	}

	/**
	 * Returns true if it is ok to close the table (i.e., not editing or has
	 * edits).
	 */
	boolean isOkayToClose() {
		// Closing is allowed only with no open edit and an empty edit stack.
		return !isEditOpen() && !hasEdits();
	}

	/**
	 * Returns true if editing is open.
	 */
	boolean isEditOpen() {
		return editOpen;
	}

	/**
	 * Called to set the edit open state.
	 */
	public void setEditOpen(boolean open) {
		editOpen = open;
		// Fires NOTIFY_EVENT with an empty command, unlike the "notify" command used elsewhere, so
		// listeners should go by the event id.
		this.fireActionEvent(NOTIFY_EVENT, "");
	}

	/**
	 * Returns true if it has pending edits.
	 */
	boolean hasEdits() {
		return !editStack.isEmpty();
	}

	/**
	 * Returns true if editing is currently active (i.e., there is a pending edit or
	 * editing is open).
	 */
	boolean isEditingActive() {
		// Shows the matching message as a side effect; an open edit is checked first, so only one
		// dialog appears even when both conditions hold.
		if (isEditOpen()) {
			JOptionPane.showMessageDialog(this.getTablePanel(), EDIT_OPEN,
					MessageFormat.format(TITLE, ""),
					JOptionPane.INFORMATION_MESSAGE);
			return true;
		}

		if (hasEdits()) {
			JOptionPane.showMessageDialog(this.getTablePanel(), EDIT_PENDING,
					MessageFormat.format(TITLE, ""),
					JOptionPane.INFORMATION_MESSAGE);
			return true;
		}

		return false;
	}

	/**
	 * Pushes an edit onto the stack.
	 */
	public void pushEdit(UndoObject undo) {
		// Fires a full data change because the edited cell's contents and height may both change.
		editStack.push(undo);
		((GridTableModel) dataModel).fireTableDataChanged();
		this.fireActionEvent(NOTIFY_EVENT, "notify");
	}

	/**
	 * Returns the last edit but does not remove it from the stack.
	 */
	public UndoObject peekEdit() {
		// Stack.peek throws EmptyStackException on an empty stack, so callers should check
		// hasEdits first; popEdit behaves the same way.
		return editStack.peek();
	}

	/**
	 * Pops the last edit from the stack.
	 */
	public UndoObject popEdit() {
		// Fires no events, so whoever pops must refresh the table and listeners.
		return editStack.pop();
	}

	/**
	 * Clears all edits.
	 */
	void clearEdits() {
		// Discards the undo history without notifying listeners.
		editStack.clear();
	}

	// for testing
	private void printStack() {
		System.out.println("Edit Stack:");
		if (editStack.size() == 0) {
			System.out.println("  (empty)");
		}
		// Prints the oldest edit first.
		for (int i = 0; i < editStack.size(); i++) {
			System.out.println("  " + editStack.get(i));
		}
	}

	/**
	 * Refreshes a DTSObject.
	 */
	DTSObject refreshObject(DTSObject obj) {
		// Delegates to the model, which holds the row objects.
		return ((GridTableModel) this.getModel()).refreshObject(obj);
	}

	// removes the rows for a transient grid
	private void removeRows() {
		// Row removal is blocked, with a message, whenever an edit is open or pending.
		if (isEditingActive()) {
			return;
		}
		boolean found = false;

		//
		// use the current selection only if in the name column
		//
		int[] selectCols = this.getSelectedColumns();
		int nameCol = this.getNameColumn();

		// The current selection is used only when it includes the name column; otherwise it is
		// replaced by the name cell of the row where the popup opened.
		for (int idx = 0; idx < selectCols.length; idx++) {
			if (selectCols[idx] == nameCol) {
				found = true;
				break;
			}
		}
		if (!found) {
			this.clearSelection();
			this.setColumnSelectionInterval(nameCol, nameCol);
			this.setRowSelectionInterval(popupLoc.row, popupLoc.row);
		}

		// The count is taken from the selection before conversion and is reused in both messages.
		int[] rows = this.getSelectedRows();
		int n = rows.length;
		if (confirmOperation(MessageFormat.format(REMOVE_ROWS, n))) {
			for (int i = 0; i < rows.length; i++) {
				// View rows are turned into model rows and sorted ascending, then removed from the
				// highest down, because removing model row 2 first would shift row 5 to 4 and
				// remove the wrong row.
				rows[i] = this.convertRowIndexToModel(rows[i]);
			}
			Arrays.sort(rows);
			// The selection is cleared before removal so that it does not refer to rows that no
			// longer exist.
			this.clearSelection();
			for (int i = rows.length - 1; i >= 0; i--) {
				((GridTableModel) dataModel).removeRow(rows[i]);
			}
			this.showMessage(MessageFormat.format(ROWS_REMOVED, n));
		}
	}

	private void scrollRowToVisible(int row) {
		// Rows at or past the current count are ignored.
		if (this.getRowCount() <= row)
			return;
		scrollRectToVisible(getCellRect(row, 0, false));
	}

	//
	// asks the user to confirm an operation
	//
	private boolean confirmOperation(String mess) {
		// Only an explicit yes counts; closing the dialog or answering no returns false.
		return JOptionPane.showConfirmDialog(getTablePanel(), mess,
				CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * List component that carries per-cell render hints for GridListRenderer: cellIndex is the
	 * entry to highlight (-1 for none), cellSelected marks the whole cell as selected, and
	 * background is the list's background when it was built.
	 */
	private class GridList<AttributeObject> extends JList<AttributeObject> {

		protected int cellIndex;
		boolean cellSelected;
		private Color background = this.getBackground();
	}

	/**
	 * One instance renders every GridObject cell in turn; its list data and hints are replaced on
	 * each call before it is painted.
	 */
	private class GridCellMultiRenderer extends
			GridList<com.eltelor.beans.dts.grideditor.beans.AttributeObject> implements
			TableCellRenderer {

		private Color background = this.getBackground();

		GridCellMultiRenderer() {
			super();
			this.setCellRenderer(new GridListRenderer());
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

            int listCount = 0;
            
			// check the value a list
			if (value instanceof GridObject) {
				// The cell's entries become this list's data, and their count decides below
				// whether lineHeight can be measured.
				setListData(((GridObject) value).getAttributeVector());
                listCount = this.getModel().getSize();
				// The renderer receives view indices, which match those stored in
				// selectedLocation; that cell highlights only the entry at the stored index
				// instead of the whole cell.
				if (selectedLocation != null && selectedLocation.row == row && selectedLocation.col == column) {
					cellSelected = false;				
					cellIndex = selectedLocation.index;
					setBackground(background);
				} else {
					// Other cells follow the table selection as a whole, with no single entry
					// highlighted.
					cellSelected = isSelected;
					cellIndex = -1;
					setBackground(isSelected ? this.getSelectionBackground() : background);
				}
				
			}

			// Rows grow to fit their list but are never shrunk here: a list of preferred height 48
			// with a row margin of 1 needs 49, so a row of height 16 becomes 49; repaintRow is how
			// a row is reset.
			int ht = this.getPreferredSize().height + table.getRowMargin();
			if (ht > table.getRowHeight(row)) {
				table.setRowHeight(row, ht);
			}
            // A one-entry cell's preferred height equals the height of a single entry, which is
            // the lineHeight used for mapping points to entries.
            if (listCount == 1) {
                lineHeight = ht - table.getRowMargin(); // This is a way to determine the height of an 
            }                                         // individual item in the list
			return this;
		}

		class GridListRenderer extends DefaultListCellRenderer {		
			public Component getListCellRendererComponent(
					JList<?> list, 
					Object value, 
					int index, 
					boolean isSelected, 
					boolean cellHasFocus) {
				
				// The list passed in is the GridList above, so its hints can be read.
				@SuppressWarnings("unchecked")
				GridList<AttributeObject> glist = (GridList) list;
				// An entry is drawn selected when it is the highlighted one or when the whole cell
				// is selected.
				isSelected = index == glist.cellIndex || glist.cellSelected;
				setBackground(glist.cellSelected ? list.getSelectionBackground() : glist.background);
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		}
	}

	//
	// add item selected
	//
	private void addValue() {
		// Acts on dropLoc and dropTrans saved by the transfer handler when the drop happened.
		GridObject gobj = (GridObject) this.getValueAt(dropLoc.row, dropLoc.col);
		Object obj = getDropObject(gobj);
		// A null object means the drop was unusable or failed validation, and any message was
		// already shown.
		if (obj == null) {
			return;
		}
		// Passing a null attribute adds the new entry at the top level of the cell, using the
		// cell's attribute type.
		this.performEdit(dropLoc, gobj, null, gobj.getAttributeType(), 
				AttributeObject.Action.ADD, obj, false);
		this.clearAllSelections();
		// Resets the row to one line so the renderer can size it again with the extra entry.
		this.repaintRow(dropLoc.row);
	}

	//
	// replace item selected
	//
	private void replaceValue() {
		GridObject gobj = (GridObject) this.getValueAt(dropLoc.row, dropLoc.col);
		DTSAttributeType type = gobj.getAttributeType();
		Object obj = getDropObject(gobj);
		if (obj == null) {
			return;
		}

		//
		// populate the values from the previous value
		//
		AttributeObject attrObj = getAttributeAtLocation(dropLoc);
		// Carries details of the replaced entry onto the new object: the preferred flag for
		// synonyms, the role modifier for roles, and the qualifiers for associations and
		// properties; other types copy nothing.
		switch (type) {
		case INVERSE_SYNONYMS:
		case SYNONYMS:
			Synonym syn = (Synonym) attrObj.getOldObject();
			((Synonym)obj).setPreferred(syn.isPreferred());
			break;
		case DEFINING_ROLES:
			DTSRole role = (DTSRole) attrObj.getOldObject();
			((DTSRole)obj).setRoleModifier(role.getRoleModifier());
			break;
		case TERM_ASSOCIATIONS:
		case CONCEPT_ASSOCIATIONS:
		case TERM_PROPERTIES:
		case CONCEPT_PROPERTIES:
			QualifiedObject oldObj = (QualifiedObject) attrObj.getOldObject();
			copyQualifiers(oldObj, (QualifiedObject) obj);
			break;
		}

		// UPDATE keeps the same AttributeObject and swaps its new object, so no type is needed.
		this.performEdit(dropLoc, gobj, attrObj, null, 
				AttributeObject.Action.UPDATE, obj, false);
		this.clearAllSelections();
	}

	//
	// copy the qualifiers from old to new
	//
	private void copyQualifiers(QualifiedObject oldObj, QualifiedObject newObj) {
		// Each fetched qualifier of the old object is added to the new one.
		for (DTSQualifier qual : oldObj.getFetchedQualifiers()) {
			newObj.addQualifier(qual);
		}
	}

	//
	// delete item selected
	//
	private void deleteValue() {
		String err = null;
		// The location was set by doPopup when the delete menu opened.
		GridLocation loc = getSelectionLocation();
		AttributeObject attrObj = getAttributeAtLocation(loc);

		//
		// Cannot delete the last defining concept if there are defining roles
		// or
		// inverse defining concepts.
		//
		if (attrObj.getAttributeType() == DTSAttributeType.DEFINING_CONCEPTS) {
			OntylogConcept concept = (OntylogConcept) 
					((GridTableModel) this.getModel())
							.getObjectAtIndex(convertRowIndexToModel(loc.row));
			int nDefCons = concept.getFetchedDefiningConcepts().length;
			int nInvDefCons = concept.getFetchedInverseDefiningConcepts().length;
			int nDefRoles = concept.getFetchedDefiningRoles().length;

			// With 1 defining concept and 2 defining roles the role message is chosen; roles are
			// checked before inverse defining concepts, so only one message appears.
			if (nDefCons == 1 && nDefRoles > 0) {
				err = LAST_DEFCON_ROLE_ERROR;
			} else if (nDefCons == 1 && nInvDefCons > 0) {
				err = LAST_DEFCON_DEFCON_ERROR;
			}
		}

		if (err == null) {
			// A delete keeps the old object as the new one and marks the entry and its qualifiers
			// as deleted.
			this.performEdit(loc, null, attrObj, null,
					AttributeObject.Action.DELETE, attrObj.getOldObject(),
					false);
		} else {
			JOptionPane.showMessageDialog(this.getTablePanel(), err,
					MessageFormat.format(TITLE, ""),
					JOptionPane.ERROR_MESSAGE);
		}
		// Selections are cleared whether or not the delete went through.
		this.clearAllSelections();
	}

	//
	// builds the object to add or replace from the dropped data
	//
	private Object getDropObject(GridObject gobj) {
		// Combines three sources: the cell's attribute type, the row's DTS object (a concept or a
		// term) and the column header's type object (an association, role or property type).
		DTSAttributeType type = gobj.getAttributeType();
		DTSObject dtsObj = ((GridTableModel) this.getModel())
				.getObjectAtIndex(convertRowIndexToModel(dropLoc.row));
		DTSObject typeObj = ((ColumnObject) this.getColumnModel().getColumn(dropLoc.col).getHeaderValue()).getTypeObject();
		Object obj = null;
		try {
			switch (type) {
			case DEFINING_CONCEPTS:
				// Dropped defining concepts are fetched again so that they carry their
				// defined-view attributes.
				obj = (DTSConcept) dropTrans.getTransferData(CONCEPT_FLAVOR);
				obj = refreshOntylogConcept((OntylogConcept) obj);
				break;
			case INVERSE_SYNONYMS:
				DTSConcept con = (DTSConcept) dropTrans.getTransferData(CONCEPT_FLAVOR);
				// An inverse synonym pairs the dropped concept with the row's term and starts as
				// not preferred.
				obj = new Synonym(con, (AssociationType) typeObj, (Term) dtsObj, false);
				break;
			case SYNONYMS:
				Term term = (Term) dropTrans.getTransferData(TERM_FLAVOR);
				// A synonym pairs the row's concept with the dropped term and starts as not
				// preferred.
				obj = new Synonym((DTSConcept) dtsObj, (AssociationType) typeObj, term, false);
				break;
			case DEFINING_ROLES:
				con = (DTSConcept) dropTrans.getTransferData(CONCEPT_FLAVOR);
				con = refreshOntylogConcept((OntylogConcept) con);
				// New roles start with modifier SOME and group NO_GROUP, which keeps them deletable
				// from the popup.
				obj = new DTSRole((DTSRoleType) typeObj, (OntylogConcept) con, RoleModifier.SOME, DTSRole.NO_GROUP);
				break;
			case TERM_ASSOCIATIONS:
				term = (Term) dropTrans.getTransferData(TERM_FLAVOR);
				obj = new TermAssociation((Term) dtsObj, (AssociationType) typeObj, term);
				break;
			case CONCEPT_ASSOCIATIONS:
				con = (DTSConcept) dropTrans.getTransferData(CONCEPT_FLAVOR);
				obj = new ConceptAssociation((DTSConcept) dtsObj, (AssociationType) typeObj, con);
				break;
			case TERM_PROPERTIES:
			case CONCEPT_PROPERTIES:
				DTSProperty prop = (DTSProperty) dropTrans.getTransferData(PROPERTY_FLAVOR);
				// Only the dropped property's value is kept; the property type comes from the
				// column.
				obj = new DTSProperty((DTSPropertyType) typeObj, prop.getValue());
				break;
			case PROPERTY_QUALIFIERS:
			case ASSOCIATION_QUALIFIERS:
				// Qualifier cells never accept a drop as a value here.
				return null;
			}			
			// Validation returns an error message or null; on error the message is shown and no
			// object is returned.
			String err = AttributeObject.validateObject(type, dtsObj, dtsObj.getNamespaceId(), obj);
			if (err == null) {
				return obj;
			} else {
				JOptionPane.showMessageDialog(this.getTablePanel(), err,
						ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return null;				
			}
		} catch (Exception ex) {
			// Wrong flavors, failed casts and query failures all end here and give null.
			BeanContext.handleException(DROP_ERROR, ex);
		}
		return null;
	}

	private static OntylogConcept refreshOntylogConcept(OntylogConcept con)
			throws Exception {
		// Fetches the concept again by id and namespace with DEF_CASD; any failure propagates to
		// getDropObject's handler.
		return (OntylogConcept) DTSAppManager.getDtsQuery()
				.getOntylogConceptQuery().findConceptById(con.getId(), con.getNamespaceId(), DEF_CASD);
	}

	// data flavors accepted on drop
	private DataFlavor CONCEPT_FLAVOR = DTSDataFlavor.conceptFlavor;
	/**
	 * Drop flavors accepted: concepts for defining concepts, inverse synonyms, roles and concept
	 * associations, terms for synonyms and term associations, and properties for property columns.
	 */
	private DataFlavor TERM_FLAVOR = DTSDataFlavor.termFlavor;
	private DataFlavor PROPERTY_FLAVOR = DTSDataFlavor.propertyFlavor;

	/**
	 * dropLoc is the last cell examined by canImport and dropok its cached answer; dropTrans holds
	 * the dropped data until a popup choice uses it.
	 */
	private GridLocation dropLoc = null;
	private boolean dropok;
	private Transferable dropTrans;

	//
	// support drag and drop
	//
	private class GridTransferHandler extends TransferHandler {

		public GridTransferHandler() {
		}

		@Override		
		public int getSourceActions(JComponent c) {
			// The table allows both copy and move gestures when dragging entries out.
			return COPY_OR_MOVE;
		}

		@Override
		public Transferable createTransferable(JComponent c) {
			Transferable trans = null;
			// Drags the entry at the selection location; with no entry there, null is returned and
			// no drag starts.
			GridLocation loc = getSelectionLocation();
			AttributeObject attrObj = getAttributeAtLocation(loc);
			if (attrObj == null)
				return null;
			// Exports the value behind the entry: a concept, a term, a role's value concept, an
			// association's target or a property, while name cells export the row's own object;
			// types not listed produce null.
			switch (attrObj.getAttributeType()) {
			case DEFINING_CONCEPTS:
				trans = new ConceptTransferable((DTSConcept) attrObj.getNewObject());
				break;
			case INVERSE_SYNONYMS:
				trans = new ConceptTransferable(((Synonym) attrObj.getNewObject()).getConcept());
				break;
			case SYNONYMS:
				trans = new TermTransferable(((Synonym) attrObj.getNewObject()).getTerm());
				break;
			case DEFINING_ROLES:
				trans = new ConceptTransferable(((DTSRole) attrObj.getNewObject()).getValueConcept());
				break;
			case TERM_ASSOCIATIONS:
				trans = new TermTransferable(((TermAssociation) attrObj.getNewObject()).getToTerm());
				break;
			case CONCEPT_ASSOCIATIONS:
				trans = new ConceptTransferable(((ConceptAssociation) attrObj.getNewObject()).getToConcept());
				break;
			case TERM_PROPERTIES:
			case CONCEPT_PROPERTIES:
				trans = new DTSPropertyTransferable((DTSProperty) attrObj.getNewObject());
				break;
			case CONCEPT_NAME:
				trans = new ConceptTransferable((DTSConcept) 
						((GridTableModel) getModel()).getObjectAtIndex(convertRowIndexToModel(loc.row)));
				break;
			case TERM_NAME:
				trans = new TermTransferable((Term)
						((GridTableModel) getModel()).getObjectAtIndex(convertRowIndexToModel(loc.row)));
				break;				
			}
			System.out.println("trans=" + trans);
			return trans;
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport supp) {
			Point pt = supp.getDropLocation().getDropPoint();
			GridLocation loc = getGridLocation(pt);
			// Drops are refused outside cells, when the table is read-only, or while lineHeight is
			// unmeasured.
			if (loc == null || !isWritable()) {
				return false;
			}
			if (loc == dropLoc) {
				return dropok;
			}
			// Recording the location here means importData, which calls this method again, works
			// with the cell under the final drop point.
			dropLoc = loc;

			// Cells in non-editable columns never accept a drop.
			if (!isEditableColumn(loc.col)) {
				return dropok = false;
			}

			try {
				GridObject gobj = (GridObject) getValueAt(loc.row, loc.col);					
				// Acceptance depends only on whether the offered data includes the flavor the
				// cell's attribute type needs.
				switch (gobj.getAttributeType()) {
				case DEFINING_CONCEPTS:
					dropok = supp.isDataFlavorSupported(CONCEPT_FLAVOR);
					break;
				case INVERSE_SYNONYMS:
					dropok = supp.isDataFlavorSupported(CONCEPT_FLAVOR);
					break;
				case SYNONYMS:
					dropok = supp.isDataFlavorSupported(TERM_FLAVOR);
					break;
				case DEFINING_ROLES:
					dropok = supp.isDataFlavorSupported(CONCEPT_FLAVOR);
					break;
				case TERM_ASSOCIATIONS:
					dropok = supp.isDataFlavorSupported(TERM_FLAVOR);
					break;
				case CONCEPT_ASSOCIATIONS:
					dropok = supp.isDataFlavorSupported(CONCEPT_FLAVOR);
					break;
				case TERM_PROPERTIES:
				case CONCEPT_PROPERTIES:
					dropok = supp.isDataFlavorSupported(PROPERTY_FLAVOR);
					break;
				}
				return dropok;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override		
		public boolean importData(TransferHandler.TransferSupport supp) {
			// Re-running the check refreshes dropLoc for the actual drop point.
			if (!canImport(supp)) {
				return false;
			}

			// The transferable is kept because the edit happens later, when Add or Replace is
			// chosen from the popup; returning true only means the popup was shown.
			dropTrans = supp.getTransferable();
			AttributeObject attrObj = getAttributeAtLocation(dropLoc);

			// Replace is offered only over an existing, unedited entry that is not a qualifier,
			// which is also what replaceValue's lookup of the old entry depends on.
			replaceItem.setVisible(
					attrObj != null 
					&& attrObj.getAction() == null
					&& attrObj.getAttributeType() != DTSAttributeType.PROPERTY_QUALIFIERS
					&& attrObj.getAttributeType() != DTSAttributeType.ASSOCIATION_QUALIFIERS);
			
			Point pt = supp.getDropLocation().getDropPoint();
			dropPopup.show(GridEditorTable.this, pt.x, pt.y);
			return true;
		}
	}

	@Override
	// return the attribute currently under the mouse position
	public String getToolTipText(MouseEvent e) {
		// Tooltips belong to the entry under the pointer; a null result shows no tooltip.
		GridLocation loc = getGridLocation(e.getPoint());
		AttributeObject attrObj = getAttributeAtLocation(loc);
		String tip = attrObj == null ? null : attrObj.getToolTipText();
		return tip;
	}

	//
	// this is used to located the cell under the mouse position
	// the purpose of this is to handle the java problem of knowing
	// where exactly the mouse is in relation to cell elements
	// such as lists
	//
	public GridLocation getGridLocation(Point p) {

		// Row and column are view indices; either one being negative means the point is outside
		// the table's cells.
		int col = this.columnAtPoint(p);
		if (col < 0) {
			return null;
		}
		int row = this.rowAtPoint(p);
		if (row < 0) {
			return null;
		}

		// Subtracts the heights of the rows above to get the offset within the row, then divides
		// by lineHeight: with row heights 20 and 48, y=50 in row 1 gives 30, and a lineHeight of
		// 16 gives entry index 1.
		int dy = p.y;
		for (int r = 0; r < row; r++) {
			dy -= this.getRowHeight(r);
		}
		if (lineHeight == 0) {
			return null;
		}
		dy /= lineHeight;
		// The index may lie past the cell's last entry; getAttributeAtLocation handles that case.
		return new GridLocation(row, col, dy);
	}

	AttributeObject getAttributeAtLocation(GridLocation loc) {
		if (loc == null) {
			return null;
		}
		// A null location or an index past the end of the cell's list gives null; the cell's value
		// must be a GridObject.
		GridObject gobj = (GridObject) this.getValueAt(loc.row, loc.col);
		if (gobj.getAttributeVector().size() > loc.index) {
			return gobj.getAttributeVector().get(loc.index);
		}
		return null;
	}
	
	void repaintRow(int row) {
		// Shrinks the row to one line; the renderer grows it back to fit its entries the next time
		// it paints the row.
		this.setRowHeight(row, lineHeight);
	}
	
	/**
	 * Listener list kept by the table itself, separate from Swing's listener lists; adding a
	 * listener twice makes it receive each event twice.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}
	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}
	protected void fireActionEvent (int id, String cmd) {
		// Listeners are called synchronously on the caller's thread in the order they were added,
		// each with a new event carrying the given id and command.
		for (ActionListener listener : listeners) {
			listener.actionPerformed(new ActionEvent(this, id, cmd));
		}
	}
}
