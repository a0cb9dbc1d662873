package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.attribute.Validator;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A ProfileTypePanel implementation for editing ValidatorAttributes.  This
 * panel uses tabular data for managing a list of ValidatorAttributes.
 * @see ValidatorAttribute
 * @see ProfileTypePanel
 * @see Validator
 */

public class ValidatorTypePanel extends ProfileTypePanel
{
    private static String VALIDATOR = resourceBundle.getString("Common.Validator");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String METHOD = resourceBundle.getString("Validator.Method");
    private static String VALUES = resourceBundle.getString("Profile.Values");
    private static String LIST = resourceBundle.getString("Validator.ListName");
    private static String REGEX = resourceBundle.getString("Validator.RegexName");
    private static String TOOLTIP = resourceBundle.getString("Validator.ToolTip");
    private static String ERROR_TEXT = resourceBundle.getString("Validator.ErrorText");

    private static String EMPTY_LIST_ERROR = resourceBundle.getString("Profile.Error.EmptyList");
    private static String EMPTY_REGEX_ERROR = resourceBundle.getString("Profile.Error.EmptyRegex");
    private static String BAD_REGEX_ERROR = resourceBundle.getString("Type.Error.BadRegex");

    /**
     * Minimum widths by column index, parallel to COLUMN_NAMES; the method column is fixed at 50
     * because its minimum and maximum match.
     */
    private static final int[] MIN_SIZES = new int[]{ 100, 50, 125, 125, 125 };
    private static final int[] MAX_SIZES = new int[]{ 500, 50, 500, 500, 500 };

    /**
     * The order here fixes the model indices used throughout: 0 name, 1 method, 2 values, 3
     * tooltip, 4 error text.
     */
    private static final String[] COLUMN_NAMES = new String[] {
                                                                NAME,
                                                                METHOD,
                                                                VALUES,
                                                                TOOLTIP,
                                                                ERROR_TEXT
                                                              };

    private DefaultCellEditor stringEditor;

    private DefaultCellEditor listEditor;

    /**
     * creates a new ValidatorTypePanel instance
     * @param comp the ProfileEditPanel that created this instance
     */
    public ValidatorTypePanel(ProfileEditPanel comp)
    {
        super(comp, Profile.Type.NAMESPACE);

        typeTable.addMouseListener(new ValidatorMouseHandler());
    }

    /**
     * Method which loads Validators from the given Profile object.  Overrides
     * superclass behavior as ValidatorTypePanel edits tabular data.
     * @param profile the Profile to load validators from
     * @param editable the editable status of the load operation.  This is a
     * display-time parameter that allows the ProfileEditPanel to dictate the
     * operations that are available to a ProfileTypePanel.
     */
    protected void load(Profile profile, boolean editable)
    {
        this.selectedProfile = profile;
	isEditable = editable;
	TypeTableModel ttm = (TypeTableModel)typeTable.getModel();
	// Clear old rows first so that loading replaces the table contents rather than appending to
	// them.
	ttm.setRowCount(0);

	if(profile != null) {
	    for(ValidatorAttribute v : profile.getValidators()) {
		addTableRow(buildDataRow(v));
	    }
	}
	// Rows added by loading are not user edits, so the panel starts out unmodified.
	setModified(false);
	updateButtons();
    }

    /**
     * Method which unloads ValidatorAttribute data into the given Profile
     * as validator entries.  Each table row is validated first and then added
     * to the Profile.
     * @return <code>null</code> on success, an error String if the panel
     * contains an invalid validator
     */
    protected String unload(Profile profile)
    {
	// Every row is checked before any is added, so a bad row leaves the profile untouched rather
	// than partly filled.
	String errString = validatePanel();
	if(errString != null)
	    return errString;

	TypeTableModel ttm = (TypeTableModel)typeTable.getModel();

	for(int i=0; i<ttm.getRowCount(); i++) {
	    ValidatorAttribute va = buildValidatorAttribute(i);
	    profile.addValidator(va);
	}

	setModified(false);
	updateButtons();
	return null;
    }
    
    /**
     * Returns the name of the type currently understood by this panel
     * @return the name of the type handled by this panel as a String
     */
    protected String getTypeName()
    {
        return VALIDATOR;
    }

    /**
     * Method which initializes the table that is the center of this Panel.
     * ValidatorTypePanel handles tabular data, and requires some customization
     * to support column and cell editors during runtime.
     */
    protected void initializeTable()
    {
	ValidatorTableModel ttm = new ValidatorTableModel(0, COLUMN_NAMES.length);
	typeTable.setModel(ttm);
	stringEditor = new DefaultCellEditor(new JTextField());
	listEditor = new ValueListEditor();
	
	TableColumn tc;
	DefaultTableColumnModel dtcm = new DefaultTableColumnModel();

	for(int i=0; i<COLUMN_NAMES.length; i++) {
	    tc = new TableColumn(i);
	    tc.setHeaderValue(COLUMN_NAMES[i]);
	    tc.setMaxWidth(MAX_SIZES[i]);
	    tc.setMinWidth(MIN_SIZES[i]);

	    // Only the method column gets a fixed editor. The values cell holds either a ValueList or
	    // a String, so ValidatorMouseHandler picks its editor per click.
	    switch(i) {
	    case 1:
		tc.setCellEditor(new DefaultCellEditor(getMethodCombo()));
		break;
	    }

	    dtcm.addColumn(tc);
	}
	
	typeTable.setColumnModel(dtcm);
    }

    /**
     * Method which returns an Object[] of data that is to be displayed in the
     * table
     * @param newName the default validator name
     */
    protected Object[] getNewDataRow(String newName)
    {
	return buildDataRow(new ValidatorAttribute(newName));
    }

    /**
     * Method which builds a data row (Object[]) from the given
     * ValidatorAttribute
     * @param v the ValidatorAttribute whose string representation is to be
     * returned
     * @return the Object[] suitable for display as a table row
     */
    private Object[] buildDataRow(ValidatorAttribute v)
    {
	Object[] data = new Object[COLUMN_NAMES.length];

	data[0] = v.getName();
	// Any method other than LIST is shown as REGEX.
	if(v.getMethod() == Validator.ValidatorMethod.LIST) {
	    data[1] = LIST;
	    data[2] = v.getValueList();
	} else {
	    data[1] = REGEX;
	    data[2] = v.getRegex();
	}
	data[3] = v.getToolTip();
	data[4] = v.getErrorText();
	
	return data;
    }

    private ValidatorAttribute buildValidatorAttribute(int row)
    {
	ValidatorAttribute va = new ValidatorAttribute((String)typeTable.getValueAt(row, 0));

	// The method is matched by its displayed text, not the enum, and any text other than LIST is
	// read as a regex. Column 2 must then hold a ValueList or a String to match.
	if(((String)typeTable.getValueAt(row, 1)).equals(LIST)) {
	    // The strings are copied into the attribute's own list, so the table's ValueList is not
	    // shared with it.
	    for(String value : (ValueList)typeTable.getValueAt(row, 2)) {
		va.getValueList().add(value);
	    }
	} else {
	    va.setRegex((String)typeTable.getValueAt(row, 2));
	}
	
	va.setToolTip((String)typeTable.getValueAt(row, 3));
	va.setErrorText((String)typeTable.getValueAt(row, 4));
	
	return va;
    }

    /**
     * Method which returns a JComboBox populated with the available Validator
     * methods as allowed LIST or REGEX
     */
    private JComboBox<String> getMethodCombo()
    {
	Vector<String> values = new Vector<String>();
	values.add(getNameForMethod(Validator.ValidatorMethod.LIST));
	values.add(getNameForMethod(Validator.ValidatorMethod.REGEX));

	return new JComboBox<String>(values);
    }	

    /**
     * Returns the String representation of the given Validator method
     * @param method the ValidatorMethod whose string representation is desired
     * @return the String that represents the given ValidatorMethod, or
     * <code>null</code> if no valid method can be determined.
     */
    static String getNameForMethod(Validator.ValidatorMethod method)
    {
	switch(method) {
	case LIST: return LIST;
	case REGEX: return REGEX;
	default: return null;
	}
    }

    /**
     * Method which inspects the current state of this panel to ensure that all
     * defined validators are valid.  If an invalid validator is discovered, an
     * error String is returned.  This method must be called before unloading
     * Profile data.
     * @return <code>null</code> if all defined Validator objects are valid, an
     * error String if any invalid validators are discovered
     */
    private String validatePanel()
    {
	TypeTableModel ttm = (TypeTableModel)typeTable.getModel();
	String pattern;
	    
	for(int i=0; i<ttm.getRowCount(); i++) {
	    // A LIST row needs at least one value. A regex row needs a non-empty pattern that
	    // isValidRegex accepts. The message for the first failing row is returned.
	    if(((String)typeTable.getValueAt(i, 1)).equals(LIST)) {
		if(((ValueList)typeTable.getValueAt(i, 2)).size() == 0)
		    return EMPTY_LIST_ERROR;
	    } else {
		if((pattern = (String)typeTable.getValueAt(i, 2)).equals(""))
		    return EMPTY_REGEX_ERROR;

		if (!com.eltelor.beans.dts.kb.ValidatorTypePanel.isValidRegex(pattern))
		    return MessageFormat.format(BAD_REGEX_ERROR, pattern);
	    }
	}

	return null;
    }

    private class ValidatorTableModel extends TypeTableModel
    {
	ValidatorTableModel(int row, int col)
	{
	    super(row, col);
	}

	/**
	 * Sets the value of the value Object at the specified table position
	 * @param value the value Object to set in the table
	 * @param row the row to set the value Object in
	 * @param col the column to set the value Object in
	 */
	public void setValueAt(Object value, int row, int col)
	{
	    // When the method changes, the values cell is replaced with an empty value of the matching
	    // type. This keeps the casts in buildValidatorAttribute and validatePanel valid.
	    if(col == 1) {
		String oldMethod = (String)getValueAt(row, col);
		String newMethod = (String)value;
		
		if(!oldMethod.equals(newMethod)) {
		    DefaultTableColumnModel dtcm = (DefaultTableColumnModel)typeTable.getColumnModel();
		    dtcm.getColumn(typeTable.convertColumnIndexToView(col));
		    
		    // reset the values column to match the newly chosen method
		    if(newMethod.equals(LIST))
			setValueAt(new ValueList(), row, 2);
		    else
			setValueAt("", row, 2);
		}
	    }

	    // The new method is stored after the values cell has been reset.
	    super.setValueAt(value, row, col);
	}
    }

    /**
     * MouseListener which, on a single click in the values column, installs
     * the cell editor matching the clicked value: the list editor for a
     * ValueList, the string editor otherwise.
     */
    private class ValidatorMouseHandler extends MouseAdapter
    {
        public void mouseClicked(MouseEvent me)
        {
	    Point pt = me.getPoint();
	    int row, col;

	    // Clicks below the last row are ignored.
	    if((row = typeTable.rowAtPoint(pt)) < 0)
		return;

	    DefaultTableColumnModel dtcm = (DefaultTableColumnModel)typeTable.getColumnModel();
	    // The view column is mapped to its model index, so a reordered values column is still
	    // recognised.
	    if((col = typeTable.columnAtPoint(pt)) < 0)
		return;
	    col = dtcm.getColumn(col).getModelIndex();

	    // A single click only installs the editor. Both editors start on a double click, so the
	    // right one is already in place when editing begins.
	    if(me.getClickCount() == 1) {
		if(col == 2) {
		    row = typeTable.convertRowIndexToModel(row);
		    dtcm = (DefaultTableColumnModel)typeTable.getColumnModel();
		    TableColumn tc = dtcm.getColumn(typeTable.convertColumnIndexToView(col));
			    
		    Object value = typeTable.getModel().getValueAt(row, col);

		    if(value instanceof ValueList)
			tc.setCellEditor(listEditor);
		    else
			tc.setCellEditor(stringEditor);
		}
	    }
	}
    } // End ValidatorMouseHandler
}
