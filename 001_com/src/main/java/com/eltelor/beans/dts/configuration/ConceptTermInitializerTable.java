/*
 * Table of writable namespaces, each paired with the initializer chosen for it, read from and
 * written back to ConfigurationManager. load fills one row per writable namespace in sorted order,
 * wrapping each current initializer in a ClassObject. The second column edits through a combo
 * holding an empty choice plus every known initializer. unload writes each row's choice back by
 * class name and stops at the first failure. Only the initializer column is editable, and its
 * cells show the initializer's description as a tooltip.
 */
package com.eltelor.beans.dts.configuration;

import com.eltelor.apps.dts.editor.modules.DTSConceptTermInitializer;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.querymanager.ConfigurationManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class ConceptTermInitializerTable extends JTable {
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
	private static String INITIALIZER_CLASS = resourceBundle.getString("Configuration.InitializerClass");
	private static String INITIALIZER_TIP = resourceBundle.getString("Configuration.Message.InitializerTip");
	private static String NO_ENTRY = resourceBundle.getString("Configuration.Message.NoEntry");
	private static String ERROR_TITLE = resourceBundle.getString("Configuration.Title.Error");
	private static String REGISTRATION_ERROR = resourceBundle.getString("Configuration.Error.Registration");
	
 	static final int NAMESPACE_COL = 0;
	static final int INITIALIZER_COL = 1;
	static final int NUM_COL = 2;

	private FieldTableModel model;
	private DefaultCellEditor classEditor;

	private DefaultTableColumnModel columns;
	/**
	 * These arrays are indexed by model column, like columnNames and columnToolTips, and each must
	 * hold NUM_COL entries.
	 */
	private int[] minSizes = {100, 100};
	private int[] maxSizes = {500, 500};

	private String[] columnNames = {NAMESPACE, INITIALIZER_CLASS};
	protected String[] columnToolTips = {"", INITIALIZER_TIP};

	public ConceptTermInitializerTable() {
 		// The combo entries are built once, when the table is created, so initializers registered
 		// later do not appear in it.
 		JComboBox<ClassObject> combo = new JComboBox<ClassObject>(getInitializerClasses());
		combo.setEditable(false);
		combo.setMaximumRowCount(20);
		classEditor = new DefaultCellEditor(combo);
		// Editing starts on a double click. DefaultCellEditor then selects the cell's ClassObject
		// in the combo, which ClassObject.equals matches by initializer class.
		classEditor.setClickCountToStart(2);
		model = new FieldTableModel(0, NUM_COL);
		setModel(model);
		columns = new DefaultTableColumnModel();

		for (int i = 0; i < NUM_COL; i++) {
			TableColumn col = new TableColumn(i);
			col.setHeaderValue(columnNames[i]);
			col.setMaxWidth(maxSizes[i]);
			col.setMinWidth(minSizes[i]);
			if (i == INITIALIZER_COL) {
				col.setCellEditor(classEditor);
				col.setCellRenderer(new InitializerCellRenderer());
			}
			columns.addColumn(col);
		}
		setColumnModel(columns);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
		setTableHeader(new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				// getColumnIndexAtX gives -1 past the last column, which yields no tooltip. The
				// view index is mapped to the model index so tooltips stay with their columns
				// after reordering.
				int index = columnModel.getColumnIndexAtX(p.x);
				if (index < 0) {
					return null;
				}
				int realIndex = columnModel.getColumn(index).getModelIndex();
				return columnToolTips[realIndex];
			}
		});
		getTableHeader().setResizingAllowed(true);
		setRowSelectionAllowed(false);
  	 	setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setShowGrid(true);
  	}

	void enablePanel(boolean b) {
		setEnabled(b);
	}

	public void load() {
		// The table is emptied first, so calling load again rebuilds the rows rather than
		// appending to them.
		model.setRowCount(0);
		
		Namespace[] spaces = new Namespace[0];
        try {
        	// If the lookup or the sort throws, spaces stays empty and the table is left with no
        	// rows.
        	spaces = NamespaceManager.getInstance().getNamespaces(); 
        	Sorter.sort(spaces);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
		ArrayList<NamespaceEntry> entryList = new ArrayList<NamespaceEntry>();
		for (Namespace space : spaces) {
			// Read-only namespaces get no row, so row indexes are positions in entryList, not
			// namespace ids.
			if (space.isWritable()) {
				entryList.add(new NamespaceEntry(space));
			}
		}
		
		for (int row = 0; row < entryList.size(); row++) {
			DTSConceptTermInitializer initializer = ConfigurationManager.getInstance().getInitializer(entryList.get(row).getNamespace().getId());
			insertRow(row, entryList.get(row), new ClassObject(initializer));
		}
		
        clearSelection(); 
		scrollRowToVisible(0);
	}
	
	private ClassObject[] getInitializerClasses() {
		DTSConceptTermInitializer[] initializers = ConfigurationManager.getInstance().getAllInitializers();
		// Slot 0 holds the empty choice. For example, three initializers give a four-entry array
		// with them in slots 1 to 3.
		ClassObject[] objects = new ClassObject[initializers.length + 1];
		objects[0] = new ClassObject(null);
		for (int i=0 ; i< initializers.length ; i++) {
			objects[i+1] = new ClassObject(initializers[i]);
		}
		return objects;
	}
	
 	boolean unload() {
 		for (int row = 0; row < getRowCount(); row++) {
 	 		Namespace space = ((NamespaceEntry)getValueAt(row, NAMESPACE_COL)).getNamespace();
 			int nsid = space.getId();
 			ClassObject classObj =  (ClassObject)getValueAt(row, INITIALIZER_COL);
 			DTSConceptTermInitializer initializer = classObj.getInitializer();
  			String className;
  			// A null class name is what the empty choice sends to setInitializer.
  			if (initializer == null) {
				className = null;
  			} else {
 				className = initializer.getClass().getName();
  			}
 			try {
 				ConfigurationManager.getInstance().setInitializer(nsid, className);
 			} catch (Exception e) {
 				e.printStackTrace();
 				String mess = MessageFormat.format(REGISTRATION_ERROR, classObj.toString(), space.getName(), e.getMessage());
 				JOptionPane.showMessageDialog(this, mess, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
  				// Rows before the failing one have already been written; later rows are not
  				// attempted.
  				return false;
 			}
 		}
  		return true;
 	}	
	
	
	void clear() {
   	 	model.setRowCount(0);
 	}

	private class ClassObject {
		private DTSConceptTermInitializer initializer;
		
		ClassObject(DTSConceptTermInitializer initializer) {
			this.initializer = initializer;
		}
		
		DTSConceptTermInitializer getInitializer() {
			return initializer;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ClassObject)) {
				return false;
			}
			DTSConceptTermInitializer other = ((ClassObject)o).initializer;
			if (initializer == null || other == null) {
				return initializer == other;
			}
			return initializer.getClass() == other.getClass();
		}

		@Override
		public int hashCode() {
			return initializer == null ? 0 : initializer.getClass().hashCode();
		}

		/**
		 * Returns null for the empty choice; the renderer uses this value as the tooltip, so that
		 * cell shows none.
		 */
		String getDescription() {
			if (initializer == null) {
				return null;
			} else {
				return initializer.getDescription(); 
			}
		}
		
		public String toString() {
			if (initializer == null) {
				return NO_ENTRY;
			} else {
				// Drops the 36-character package prefix and the dot after it. For example,
				// com.eltelor.modules.dts.editor.config.X is shown as X.
				return initializer.getClass().getName().substring("com.eltelor.modules.dts.editor.config".length() + 1);
			}
		}
	}
	
	Object[] temp = new Object[2];

	private void insertRow(int row, NamespaceEntry entry, ClassObject obj) {
   		temp[0] = entry;
		temp[1] = obj;
		model.insertRow(row, temp);
	}

	private void scrollRowToVisible(int row) {
		// With row 0, the only row load passes, this asks to show a rectangle starting at y 0 with
		// a height of one row less one pixel, which brings the table's top into view.
		int i = row * getRowHeight();
		scrollRectToVisible(new Rectangle(0, i, 1, (row+1) * getRowHeight() - 1));
	}
	
	/*
	 * Renders the initializer cell as a JLabel
	 */
	class InitializerCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The cast holds because load puts a ClassObject in this column for every row it
			// inserts.
			setToolTipText(((ClassObject)value).getDescription());
			return label;
		}
	}
	
	class FieldTableModel extends DefaultTableModel {
	    public FieldTableModel(int row, int col) {
	     	super(row, col);
	    }

	    @Override
		public boolean isCellEditable(int row, int col) {
	    		// Namespace cells stay read-only, so only the initializer column reaches
	    		// classEditor.
	    		return col == INITIALIZER_COL;
	    }
	}	
}
