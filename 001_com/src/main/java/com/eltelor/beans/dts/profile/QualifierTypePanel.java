package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.attribute.QualifiesItemType;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The qualifier types tab.
 * 
 */
public class QualifierTypePanel extends ProfileTypePanel 
{
	private static String NAME = 
		resourceBundle.getString("Common.Name");
	private static String QUAL_TYPE = 
		resourceBundle.getString("Common.QualifierType");
	private static String QUALIFIES = 
		resourceBundle.getString("Common.Qualifies");
	private static String VALIDATOR = 
		resourceBundle.getString("Common.Validator");
	
	private static String CONCEPT_ASSOCIATION =
		resourceBundle.getString("Common.ConceptAssociation");
	private static String CONCEPT_PROPERTY =
		resourceBundle.getString("Common.ConceptProperty");
	private static String TERM_ASSOCIATION =
		resourceBundle.getString("Common.TermAssociation");
	private static String TERM_PROPERTY =
		resourceBundle.getString("Common.TermProperty");
	private static String AUTHORITY_PROPERTY =
		resourceBundle.getString("Common.AuthorityProperty");
	private static String NAMESPACE_PROPERTY =
		resourceBundle.getString("Common.NamespaceProperty");
	private static String VERSION_PROPERTY =
		resourceBundle.getString("Common.VersionProperty");
	
	private static String SUBSET_PROPERTY =
		resourceBundle.getString("Common.SubsetProperty");
	private static String SUBSET_VERSION_PROPERTY =
		resourceBundle.getString("Common.SubsetVersionProperty");
	
    private static String BAD_VALIDATOR_ERROR = 
    	resourceBundle.getString("Profile.Error.BadQualValidator");
	
	/**
	 * Column widths are indexed by column number. The qualifies column is fixed at 150 because its
	 * minimum equals its maximum, and the third entry applies only to namespace profiles.
	 */
	private static final int[] MIN_SIZES = new int[] { 200, 150, 100 };
	private static final int[] MAX_SIZES = new int[] { 2000, 150, 200 };
	
	/**
	 * This column exists only for namespace profiles.
	 */
	private static final int VALIDATOR_COL = 2;

	/**
	 * Constructor.
	 * 
	 * @param parent the parent edit panel
	 * @param type the profile type
	 */
	public QualifierTypePanel(ProfileEditPanel parent, Profile.Type type) 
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
		// Clearing first keeps a reload from appending to the rows of the previous profile.
		model.setRowCount(0);
		
		// add the rows
		if ( profile != null ) 
		{
			QualifierAttribute[] attributes = profile.getQualifiers().toArray(new QualifierAttribute[0]);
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
		// Nothing is added to the profile unless every validator name checks out.
		String errString = validatePanel();
		if ( errString != null )
			return errString;
		
		TypeTableModel model = (TypeTableModel)typeTable.getModel();
		// Qualifiers are appended, and whatever the profile held before remains.
		for ( int i=0; i<model.getRowCount(); i++ )
			profile.addQualifier(buildQualifierAttribute(i));
		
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
		return QUAL_TYPE;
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
					// The validator column's editor is left to selected(), since the validator
					// list can change between selections.
					col.setCellEditor(new DefaultCellEditor(getQualifiesCombo()));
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
		// Subset profiles have no validator column. Without this return, getColumn(VALIDATOR_COL)
		// would throw on the two-column model.
		if ( type == Profile.Type.SUBSET )
			return;
		
		// The names are re-read each time so that added or removed validators show up in the
		// chooser.
		String[] validatorNames = 
			parent.getValidatorPanel().getTypeNames();
		
		// set the validator chooser
		typeTable.getColumnModel().getColumn(VALIDATOR_COL).setCellEditor(
			new DefaultCellEditor(new JComboBox(validatorNames)));
		
		// validate this panel
		String errString = validatePanel();
        if (errString != null)
        {
            JOptionPane.showMessageDialog(this,
            	errString, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
	}
	
	/**
	 * Get a data row to display in the table.
	 * 
	 * @param chosenName the chosen name for the qualifier
	 */
	protected String[] getNewDataRow(String chosenName)
	{
		QualifierAttribute attribute = 
			new QualifierAttribute(chosenName, this.type);
		return buildDataRow(attribute);
	}
	
	/**
	 * Create a data row for a qualifier.
	 * 
	 * @param attribute the qualifier attribute
	 * @return the data row
	 */
	private String[] buildDataRow(QualifierAttribute attribute)
	{
		// The length follows the current column set, and index 2 is filled only when that column
		// exists.
		String[] dataRow = new String[getColumnNames().length];
		
		// name
		dataRow[0] = attribute.getName();
		
		// qualifies item type
		dataRow[1] = getNameForType(attribute.getQualifiesItemType());
		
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
		// Namespace profiles get the extra validator column. buildDataRow, buildQualifierAttribute
		// and validatePanel branch on the same test and must stay in step.
		if ( type == Profile.Type.NAMESPACE )
			return new String[] { NAME, QUALIFIES, VALIDATOR };
		else
			return new String[] { NAME, QUALIFIES };
	}
	
	/**
	 * Build a QualifierAttribute from a row of the table.
	 * 
	 * @param row the row
	 * @return the qualifier attribute
	 */
	private QualifierAttribute buildQualifierAttribute(int row)
	{
		// create the QA
		QualifierAttribute qa = new QualifierAttribute(
			(String)typeTable.getValueAt(row, 0),
			this.type);
		
		// qualifies item type
		qa.setQualifiesItemType(getQualifiesItemTypeForName(
			(String)typeTable.getValueAt(row, 1)));
		
		// validator, if namespace
		if ( type == Profile.Type.NAMESPACE )
		    qa.setValidator((String)typeTable.getValueAt(row, VALIDATOR_COL));
		
		return qa;
	}
	
	/**
	 * Get the combo box for qualifies.
	 * 
	 * @return the combo box
	 */
	private JComboBox<String> getQualifiesCombo()
	{
		Vector<String> types = new Vector<String>();

		// Authority properties are mapped both ways but never offered in this list.
		if ( this.type == Profile.Type.NAMESPACE ) {
			types.add(getNameForType(QualifiesItemType.NAMESPACE_PROPERTY));
			types.add(getNameForType(QualifiesItemType.VERSION_PROPERTY));
			types.add(getNameForType(QualifiesItemType.CONCEPT_PROPERTY));
			types.add(getNameForType(QualifiesItemType.CONCEPT_ASSOCIATION));
			types.add(getNameForType(QualifiesItemType.TERM_PROPERTY));
			types.add(getNameForType(QualifiesItemType.TERM_ASSOCIATION));
		} else {
			types.add(getNameForType(QualifiesItemType.SUBSET_PROPERTY));
			types.add(getNameForType(QualifiesItemType.SUBSET_VERSION_PROPERTY));
		}

		return new JComboBox<String>(types);
	}
	
	/**
	 * Get qualifies item type from name.
	 * 
	 * @param name the display name of the type
	 */
	static QualifiesItemType getQualifiesItemTypeForName(String name)
	{
		// This is an exact, case-sensitive match against the localized display strings. Unknown
		// names return null, and a null name throws NullPointerException.
		if ( name.equals(NAMESPACE_PROPERTY) )
			return QualifiesItemType.NAMESPACE_PROPERTY;
		else if ( name.equals(VERSION_PROPERTY) )
			return QualifiesItemType.VERSION_PROPERTY;
		else if ( name.equals(CONCEPT_ASSOCIATION) )
			return QualifiesItemType.CONCEPT_ASSOCIATION;
		else if ( name.equals(CONCEPT_PROPERTY) )
			return QualifiesItemType.CONCEPT_PROPERTY;
		else if ( name.equals(TERM_ASSOCIATION) )
			return QualifiesItemType.TERM_ASSOCIATION;
		else if ( name.equals(TERM_PROPERTY) )
			return QualifiesItemType.TERM_PROPERTY;
		else if ( name.equals(AUTHORITY_PROPERTY) )
			return QualifiesItemType.AUTHORITY_PROPERTY;
		else if ( name.equals(SUBSET_PROPERTY) )
			return QualifiesItemType.SUBSET_PROPERTY;
		else if ( name.equals(SUBSET_VERSION_PROPERTY) )
			return QualifiesItemType.SUBSET_VERSION_PROPERTY;
		
		return null;
	}
	
	/**
	 * Get the name for a type.
	 * 
	 * @param type the QualifiesItemType
	 * @return the name for this type 
	 */
	static String getNameForType(QualifiesItemType type)
	{
		// The case labels are enum constants, while the returned identifiers are the static
		// display-string fields with the same names. A null type throws NullPointerException.
		switch ( type ) {
			case NAMESPACE_PROPERTY:
				return NAMESPACE_PROPERTY;
			case VERSION_PROPERTY:
				return VERSION_PROPERTY;
			case CONCEPT_ASSOCIATION:
				return CONCEPT_ASSOCIATION;
	        case CONCEPT_PROPERTY:
	        	return CONCEPT_PROPERTY;
	        case TERM_ASSOCIATION:
	        	return TERM_ASSOCIATION;
	        case TERM_PROPERTY:
	        	return TERM_PROPERTY;
	        case AUTHORITY_PROPERTY:
	        	return AUTHORITY_PROPERTY;
	        case SUBSET_PROPERTY:
	        	return SUBSET_PROPERTY;
	        case SUBSET_VERSION_PROPERTY:
	        	return SUBSET_VERSION_PROPERTY;
		}

		// This is reached only for enum constants without a case.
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
			// An empty or null validator means none and is not checked.
			if ( validator != null && !validator.equals("") ) {
				if ( !arrayContains(validatorNames, validator)) {
					// The arguments are the validator name and the zero-based row index.
					// MessageFormat applies locale grouping, so 1234 prints as "1,234".
					combinedString.append(MessageFormat.format(
						BAD_VALIDATOR_ERROR, validator, Integer.valueOf(i)));
					combinedString.append("\n");
				}
			}
		}
		
		// Null signals success, and each failing row contributes one line.
		return combinedString.length() == 0 ? null : combinedString.toString();
	}
}
