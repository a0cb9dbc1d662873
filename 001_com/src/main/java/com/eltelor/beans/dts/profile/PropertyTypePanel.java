package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.attribute.ModifiesItemType;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The property types tab.
 * 
 */
public class PropertyTypePanel extends ProfileTypePanel 
{
	private static String PROP_TYPE = 
		resourceBundle.getString("Common.PropertyType");
	private static String MODIFIES = 
		resourceBundle.getString("Common.Modifies");
	private static String VALIDATOR = 
		resourceBundle.getString("Common.Validator");
	private static String NAME = 
		resourceBundle.getString("Common.Name");
	
	private static String CONCEPT_TYPE = 
		resourceBundle.getString("Common.Modifies.Concept");
	private static String TERM_TYPE = 
		resourceBundle.getString("Common.Modifies.Term");
    private static String NAMESPACE_TYPE =
        resourceBundle.getString("Common.Modifies.Namespace");
    private static String VERSION_TYPE =
        resourceBundle.getString("Common.Modifies.Version");
    private static String AUTHORITY_TYPE =
        resourceBundle.getString("Common.Modifies.Authority");
	private static String SUBSET_TYPE =
        resourceBundle.getString("Common.Modifies.Subset");
	private static String SUBSET_VERSION_TYPE =
        resourceBundle.getString("Common.Modifies.SubsetVersion");
    
    private static String BAD_VALIDATOR_ERROR = 
    	resourceBundle.getString("Profile.Error.BadPropValidator");
    
	/**
	 * Widths are indexed by column number. The third entry applies only when the validator column
	 * exists. Column 1 is fixed at 200 because its minimum and maximum match.
	 */
	private static final int[] MIN_SIZES = new int[] { 200, 200, 100 };
	private static final int[] MAX_SIZES = new int[] { 2000, 200, 200 };
	
	/**
	 * Only namespace profiles have this column, so any access with this index must first rule out
	 * subset profiles.
	 */
	private static final int VALIDATOR_COL = 2;
	
	/**
	 * Constructor.
	 * 
	 * @param parent the parent edit panel
	 * @param type the profile type
	 */
	public PropertyTypePanel(ProfileEditPanel parent, Profile.Type type) 
	{
		super(parent, type);
	}
	
	/**
	 * Load the profile
	 * 
	 * @param profile the profile to load
	 * @param editable is the profile editable?
	 */
	protected void load(Profile profile, boolean editable)
	{
		this.selectedProfile = profile;
		this.isEditable = editable;
		
		// clear the table
		TypeTableModel model = (TypeTableModel)typeTable.getModel();
		// Existing rows are dropped so that loading a profile never stacks its rows onto those
		// from an earlier load.
		model.setRowCount(0);
		
		// add the rows
		if ( profile != null ) 
		{
			PropertyAttribute[] attributes = profile.getProperties().toArray(new PropertyAttribute[0]);
			for ( int i=0; i<attributes.length; i++ ) 
			{
				addTableRow(buildDataRow(attributes[i]));
			}
		}
		
		// no longer modified
		setModified(false);
		
		// update the buttons
		updateButtons();
	}
	
	/**
	 * Unload the profile
	 * 
	 * @param profile the profile to unload into
	 * @return an error message, if any
	 */
	protected String unload(Profile profile)
	{
		// Validation runs before any row is written, so a failing panel adds nothing to the
		// profile.
		String errString = validatePanel();
		if ( errString != null )
			return errString;
		
		TypeTableModel model = (TypeTableModel)typeTable.getModel();
		// Rows are appended with addProperty, and this loop removes none of the properties already
		// in the profile.
		for ( int i=0; i<model.getRowCount(); i++ )
			profile.addProperty(buildPropertyAttribute(i));
		
		// no longer modified
		setModified(false);
		
		// update the buttons
		updateButtons();
		
		return null;
	}

    /**
     * Get the type name.
     * 
     * @return the type name
     */
    protected String getTypeName()
	{
		return PROP_TYPE;
	}
	
	/**
	 * Initialize the table.
	 */
	protected void initializeTable()
	{
		// set column names
		String[] colNames = getColumnNames();
		TypeTableModel model = new TypeTableModel(0, colNames.length);
		typeTable.setModel(model);
		
		// column properties
		DefaultTableColumnModel columns = new DefaultTableColumnModel();
		for ( int i=0; i<colNames.length; i++ ) 
		{
			TableColumn col = new TableColumn(i);
			col.setHeaderValue(colNames[i]);
			col.setMaxWidth(MAX_SIZES[i]);
			col.setMinWidth(MIN_SIZES[i]);
			switch(i) 
			{
				case 1:
					// Only the modifies column gets its editor here. The validator editor is set
					// in selected() because its choices come from the validator panel and can
					// change.
					col.setCellEditor(new DefaultCellEditor(getModifiesCombo()));
					break;
				default:
					break;
			}
			columns.addColumn(col);
		}
		typeTable.setColumnModel(columns);
	}
	
	/**
	 * Called when this panel is selected.
	 * 
	 * Note: The validator is only needed for namespaces
	 */
	protected void selected()
	{
		// Subset tables have only two columns, so getColumn(VALIDATOR_COL) would throw; returning
		// here keeps that call from running.
		if ( type == Profile.Type.SUBSET )
			return;
		
		// These names are read on every selection so the chooser lists the validators as they
		// stand now.
		String[] validatorNames = 
			parent.getValidatorPanel().getTypeNames();
		
		// set the validator chooser
		typeTable.getColumnModel().getColumn(VALIDATOR_COL).setCellEditor(
			new DefaultCellEditor(new JComboBox(validatorNames)));
		
		// validate this panel
		String errString = validatePanel();
        // The error is only shown: the panel stays selected and the bad values stay in the table.
        if (errString != null)
        {
            JOptionPane.showMessageDialog(this,
            	errString, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
	}
	
	/**
	 * Get a data row to display in the table.
	 * 
	 * @param chosenName the chosen name for the property
	 */
	protected String[] getNewDataRow(String chosenName)
	{
		PropertyAttribute attribute = 
			new PropertyAttribute(chosenName, this.type);
		return buildDataRow(attribute);
	}
	
	/**
	 * Create a data row for a property.
	 * 
	 * @param attribute the property attribute
	 * @return the data row
	 */
	private String[] buildDataRow(PropertyAttribute attribute)
	{
		// The row is sized from the column names so it matches the model width. Non-namespace
		// profiles have no element 2.
		String[] dataRow = new String[getColumnNames().length];
		
		// name
		dataRow[0] = attribute.getName();
		
		// modifies item type
		dataRow[1] = 
			getNameForType(attribute.getModifiesItemType());
		
		// validator, if namespace
		if ( type == Profile.Type.NAMESPACE )
			dataRow[2] = attribute.getValidator();
		
		return dataRow;
	}
	
	/**
	 * Get column names.
	 * 
	 * @return the column names
	 */
	private String[] getColumnNames()
	{
		// Every branch on NAMESPACE in this class must agree with this column list, or rows and
		// columns will not line up.
		if ( type == Profile.Type.NAMESPACE )
			return new String[] { NAME, MODIFIES, VALIDATOR };
		else
			return new String[] { NAME, MODIFIES };
	}
	
	/**
	 * Build a PropertyAttribute from a row of the table.
	 * 
	 * @param row the row
	 * @return the property attribute
	 */
	private PropertyAttribute buildPropertyAttribute(int row)
	{
		// create the PA
		PropertyAttribute pa = new PropertyAttribute(
			(String)typeTable.getValueAt(row, 0),
			this.type);
		
		// modifies item type
		pa.setModifiesItemType(getModifiesItemTypeForName(
			(String)typeTable.getValueAt(row, 1)));
		
		// validator, if namespace
		if ( this.type == Profile.Type.NAMESPACE )
		    pa.setValidator((String)typeTable.getValueAt(row, VALIDATOR_COL));
		
		return pa;
	}
	
	/**
	 * Get the combo box for modifies.
	 * 
	 * @return the combo box
	 */
	private JComboBox<String> getModifiesCombo()
	{
		Vector<String> types = new Vector<String>();
	    
		// AUTHORITY has a display name but is not offered here, so it can only reach the table
		// from a loaded profile.
		if ( this.type == Profile.Type.NAMESPACE ) {
			types.add(getNameForType(ModifiesItemType.NAMESPACE));
			types.add(getNameForType(ModifiesItemType.VERSION));
			types.add(getNameForType(ModifiesItemType.CONCEPT));
			types.add(getNameForType(ModifiesItemType.TERM));
		} else {
			types.add(getNameForType(ModifiesItemType.SUBSET));
			types.add(getNameForType(ModifiesItemType.SUBSET_VERSION));
		}

		return new JComboBox<String>(types);
	}
	
	/**
	 * Get the name for a type.
	 * 
	 * @param type the ModifiesItemType
	 * @return the name for this type 
	 */
	static String getNameForType(ModifiesItemType type)
	{
		// A null type throws NullPointerException, and enum values not listed fall through to
		// null.
		switch ( type ) {
			case CONCEPT:
				return CONCEPT_TYPE;
	        case NAMESPACE:
	        	return NAMESPACE_TYPE;
	        case TERM:
	        	return TERM_TYPE;
	        case VERSION:
	        	return VERSION_TYPE;
	        case AUTHORITY:
	        	return AUTHORITY_TYPE;
	        case SUBSET:
	        	return SUBSET_TYPE;
	        case SUBSET_VERSION:
	        	return SUBSET_VERSION_TYPE;
		}

		return null;
	}
	
	/**
	 * Get modifies item type from name.
	 * 
	 * @param name the display name of the type
	 */
	static ModifiesItemType getModifiesItemTypeForName(String name)
	{
		// Matching is exact against the resource-bundle display strings, so the cell must hold one
		// of them verbatim. A null name throws NullPointerException, and an unknown one gives
		// null.
		if ( name.equals(CONCEPT_TYPE) )
			return ModifiesItemType.CONCEPT;
		else if ( name.equals(NAMESPACE_TYPE) )
			return ModifiesItemType.NAMESPACE;
		else if ( name.equals(TERM_TYPE) )
			return ModifiesItemType.TERM;
		else if ( name.equals(VERSION_TYPE) )
			return ModifiesItemType.VERSION;
		else if ( name.equals(AUTHORITY_TYPE) )
			return ModifiesItemType.AUTHORITY;
		else if ( name.equals(SUBSET_TYPE) )
			return ModifiesItemType.SUBSET;
		else if ( name.equals(SUBSET_VERSION_TYPE) )
			return ModifiesItemType.SUBSET_VERSION;
		
		return null;
	}
	
	/**
	 * Validate the panel.
	 * 
	 * @return an error message
	 */
	private String validatePanel()
	{
		if ( type == Profile.Type.SUBSET )
			return null;
		
		// ------
		// Check all this panel's validators
		// ------
		StringBuffer combinedString = new StringBuffer();
		String[] validatorNames = 
			parent.getValidatorPanel().getTypeNames();
		TypeTableModel model = (TypeTableModel)typeTable.getModel();
		for ( int i=0; i<model.getRowCount(); i++ ) {
			// get our validator and search
			String validator = (String)typeTable.getValueAt(i, VALIDATOR_COL);
			// A blank or null validator is allowed and skipped; only named validators must exist
			// in the validator panel.
			if ( validator != null && !validator.equals("") ) {
				if ( !arrayContains(validatorNames, validator)) {
					// The row index is zero-based, and MessageFormat formats it by locale, so row
					// 1234 may read "1,234".
					combinedString.append(MessageFormat.format(
						BAD_VALIDATOR_ERROR, validator, Integer.valueOf(i)));
					combinedString.append("\n");
				}
			}
		}
		
		// Null means the panel is valid. Otherwise the result holds one newline-terminated message
		// per bad row.
		return combinedString.length() == 0 ? null : combinedString.toString();
	}
}
