package com.eltelor.beans.dts.configuration;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.ModuleEntry;
import com.eltelor.apps.dts.editor.ModuleMap;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 *	Display a list of Modules in a Table.
 */
public class ModuleListTable extends JTable
{
	/**
	 *	Creates the table for the given module manager.
	 */
	public ModuleListTable (DTSEditorModuleMgr mMap)
	{
		//  Model
		moduleMgr = mMap;
		// The sorter wraps this model, so the model must exist before the sorter is built and
		// installed.
		model = new ModuleTableModel();
		sorter = new TableRowSorter<ModuleTableModel> (model);
		setModel (model);
		setRowSorter (sorter);

		//  Columns
		columns = new DefaultTableColumnModel();

		TableCellRenderer renderer = new CenteringCellRenderer();

		for (int i=0; i<NUM_COLS; i++)
		{
			// The index binds the column to model column i, so columnNames, minSizes and maxSizes
			// must stay in *_COL order.
			TableColumn col = new TableColumn (i);
			col.setHeaderValue (columnNames[i]);
			// Version and type get equal min and max widths (100/100 and 75/75), so only the name
			// column can resize (100 to 900).
			col.setMaxWidth (maxSizes[i]);
			col.setMinWidth (minSizes[i]);

			//  Center the version and type (module indicator) columns:
			if (i==VERSION_COL || i==TYPE_COL)
				col.setCellRenderer (renderer);

			columns.addColumn (col);
		}

		// Replaces the columns setModel built from the model, so the headers and widths set above
		// take effect.
		setColumnModel (columns);

		//  Attributes
		setAutoResizeMode (AUTO_RESIZE_ALL_COLUMNS);
		getTableHeader().setResizingAllowed (true);
		setRowSelectionAllowed (true);
		setColumnSelectionAllowed (false);
		setSelectionMode (ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setShowGrid (true);
	}

	void enablePanel (boolean b)
	{
		setEnabled (b);
	}

	/**
	 *	Load the list of modules into the table.
	 */
	public void load()
	{
		getModules();
		// The model reads moduleList directly, so the table must be told whenever the list is
		// replaced.
		model.fireTableDataChanged();
		clearSelection();
		scrollRowToVisible (0);
	}

	/**
	 *	Specify a filter according to module type: ModuleListPanel.ALL, ModuleListPanel.SYSTEM or ModuleListPanel.USER.
	 */
	public void setFilter (String filter)
	{
		// The filter must not be null. It matches the text of the type column, and ALL shows every
		// row.
		sorter.setRowFilter (new ModuleTypeRowFilter (filter));
	}

	/**
	 * Rebuilds moduleList without notifying the table; the caller fires the change.
	 */
	private void getModules()
	{
		// Requires the main frame to be a DTSEditorApp, or the cast throws.
		ModuleMap moduleMap = ((DTSEditorApp)BeanContext.getInstance().getMainAppFrame()).getModuleMap();

		// Clear the old list:
		moduleList = new ArrayList<ModuleObject>();

		Set<String> moduleNames = moduleMap.nameSet();

		Iterator<String> it = moduleNames.iterator();

		while (it.hasNext())
		{
			String moduleName = it.next();
			ModuleEntry entry = moduleMap.getModuleEntry (moduleName);

			// Build a list of ModuleObject.  This will give us the name and
			// version of each module as well as pointer to the type of module.
			ModuleObject obj = new ModuleObject (entry);
			moduleList.add (obj);
		}

		// Sort the list of modules by display name, ignoring case.
		Collections.sort (moduleList, new Comparator<ModuleObject>()
			{
				public int compare (ModuleObject obj1, ModuleObject obj2)
				{
					String s1 = obj1.toString();
					String s2 = obj2.toString();
					return s1.compareToIgnoreCase (s2);
				}
			}
			);
	}

	void clear()
	{
		moduleList.clear();
		model.fireTableDataChanged();
	}

	private void scrollRowToVisible (int row)
	{
		// For row 0 and a 16-pixel row height, the rectangle is y 0 and height 15, which scrolls
		// to the top.
		int y = row * getRowHeight();
		++row;
		scrollRectToVisible (new Rectangle (0, y, 1, row*getRowHeight()-1));
	}

	//	Center the contents of a column.
	private class CenteringCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent (
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Get the JLabel that is returned by the overridden method:
			JLabel label = (JLabel) super.getTableCellRendererComponent (
				table, value, isSelected, hasFocus, row, column);

			// Center the column contents:
			label.setHorizontalAlignment (SwingConstants.CENTER);
			return label;
		}
	}

	private class ModuleObject extends ModuleEntry
	{
		private String displayName;

		// Initialize the display name from the Module's name.
		// If no name has been specified, we can use the Class name.
		public ModuleObject (ModuleEntry entry)
		{
			super (entry.getModule(), entry.getModuleFile());
			setIsSystem (entry.isSystem());
			DTSEditorModule module = (DTSEditorModule)entry.getModule();
			displayName = module.getModuleName();

			// getModuleName must not return null. An empty name falls back to the class name, e.g.
			// "class a.b.Foo" becomes "Foo".
			if (displayName.equals (""))
			{
				// Get the class name and strip off the package name.
				displayName = module.getClass().toString();
				displayName = displayName.substring (displayName.lastIndexOf ('.') + 1);
			}
		}

		// Return the Display Name of the Module.
		public String toString()
		{
			return displayName;
		}

	} // end class ModuleObject

	class ModuleTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return moduleList.size();
		}

		public int getColumnCount()
		{
			return NUM_COLS;
		}

		/**
		 * Row is a model index, because the sorter converts view rows before asking.
		 */
		public Object getValueAt (int row, int column)
		{
			ModuleObject obj = moduleList.get (row);

			// Return the value for a given row and column:
			switch (column)
			{
			case NAME_COL:
				return obj.toString();

			case VERSION_COL:
				return ((DTSEditorModule)obj.getModule()).getModuleVersion();

			default:
				// The default case serves TYPE_COL. The SYSTEM/USER text is what
				// ModuleTypeRowFilter compares against.
				return obj.isSystem() ? ModuleListPanel.SYSTEM : ModuleListPanel.USER;
			}
		}
	}

	class ModuleTypeRowFilter extends RowFilter<ModuleTableModel, Integer>
	{
		private String filterString;

		ModuleTypeRowFilter (String filter)
		{
			filterString = filter;
		}

		public boolean include (RowFilter.Entry<? extends ModuleTableModel, ? extends Integer> entry)
		{
			if (filterString.equals (ModuleListPanel.ALL))
				return true;

			return entry.getStringValue (TYPE_COL).equals (filterString);
		}
	}

	/**
	 * Static fields initialize in text order, so the bundle must come before the strings read from
	 * it, and columnNames before NUM_COLS.
	 */
	protected static ResourceBundle resourceBundle =
		ResourceBundle.getBundle ("dtseditor");

	private static final String MODULE_NAME =
		resourceBundle.getString ("Configuration.ModuleName");
	private static final String MODULE_VERSION =
		resourceBundle.getString ("Configuration.ModuleVersion");
	private static final String MODULE_TYPE =
		resourceBundle.getString ("Configuration.ModuleType");

	// Indexes into the column listing:
	static final int NAME_COL = 0,
		VERSION_COL = 1,
		TYPE_COL = 2;

	private static final int minSizes[] = {100, 100, 75};
	private static final int maxSizes[] = {900, 100, 75};
	private static final String columnNames[] =
		{
			MODULE_NAME,
			MODULE_VERSION,
			MODULE_TYPE
		};

	private static final int NUM_COLS = columnNames.length;
	private ModuleTableModel model;
	private DefaultTableColumnModel columns;

	private TableRowSorter<ModuleTableModel> sorter;

	// List of Module objects:
	private List<ModuleObject> moduleList = new ArrayList<ModuleObject>();

	private DTSEditorModuleMgr moduleMgr;

} // end class ModuleListTable
