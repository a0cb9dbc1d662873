/*
 * Builds and drives a grid-editor panel for adding, deleting or updating a qualifier on a property
 * or association column. setAttributeType decides from the column's type object whether the parent
 * is a property, which picks both the parent-value widget and the qualifier columns offered.
 * getDataPanel lays out the widgets. Choosing a qualifier in the combo runs selectQualifier, which
 * fetches that qualifier's validator and shows either permitted-value lists or free-text areas for
 * the old and new values. setAction enables the inputs each action needs, isDataComplete reports
 * whether enough is entered, and validateObjects and getObject turn the input into checked
 * DTSQualifier objects.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.ValidatorMethodLabel;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * GUI class to prompt user for qualifier attribute-edit info.
 */

class QualifierEditPanel extends AbstractEditPanel {

	/**
	 * The labels below are looked up once, when the class loads, so a missing key fails class
	 * initialisation.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor"); 

	private static String PROPERTY_VALUE = 
			resourceBundle.getString("GridEditor.PropertyValue");
	private static String ASSOCIATION_VALUE =
			resourceBundle.getString("GridEditor.AssociationValue");
	private static String QUALIFIER_TYPE = 
		resourceBundle.getString("Common.QualifierType");
	private static String NEW_VALUE = 
		resourceBundle.getString("GridEditor.NewQualifierValue");
	private static String OLD_VALUE = 
		resourceBundle.getString("GridEditor.OldQualifierValue");

    /**
     * Visible rows for every value list and text area made by getPropValList and
     * getPropValTextArea.
     */
    private static final int ROW_COUNT = 3;
	
	/**
	 * Set by setAttributeType, then cast in getDataPanel to DTSPropertyType or AssociationType
	 * depending on isProperty.
	 */
	private DTSObject objType;
	/**
	 * Kept in step with qualCombo by selectQualifier, and every DTSQualifier built by getObject
	 * uses it, so getTypeName needs a selection first.
	 */
	protected QualifierType qtype;
	private DTSPropertyType pxtype;
	private AssociationType atype;
	/**
	 * Validator of qtype. When its method is LIST, isList is true and old and new values come from
	 * the lists instead of the text areas.
	 */
	private Validator qvalidator;
	private boolean isList;
	private boolean isProperty;
	/**
	 * True for concept property or concept association columns, and passed to ObjectDropField for
	 * association parents.
	 */
	private boolean isConcept;
	private ObjectDropField aField;
	private JComboBox<QualifierType> qualCombo;
	/**
	 * pList is built only for a property parent whose validator is a LIST. oldList and newList
	 * share grid cells with oldArea and newArea, and only one of each pair is shown at a time.
	 */
	private JList<String> pList, oldList, newList;
	private ValidatorMethodLabel oldMethodLabel, newMethodLabel;
	private JTextArea pArea, oldArea, newArea;
	private JScrollPane oldListScroll, newListScroll, oldAreaScroll, newAreaScroll;
	
	protected QualifierEditPanel(GridEditorTable tbl, int colIdx) {
		
		super(tbl, colIdx);
		loadQualifiers();
	}
	
	protected void setAttributeType(ColumnObject cobj) {
		
		// isProperty comes from the runtime type of the type object, while isConcept comes from
		// the column's attribute type.
		objType = cobj.getTypeObject();
		isProperty = objType instanceof DTSPropertyType;
		isConcept = cobj.getAttributeType() == DTSAttributeType.CONCEPT_PROPERTIES ||
				cobj.getAttributeType() == DTSAttributeType.CONCEPT_ASSOCIATIONS;
	}
	
	protected DTSAttributeType getAttributeType() {
		
		// Any parent that is not a property is treated as an association.
		return isProperty ? DTSAttributeType.PROPERTY_QUALIFIERS : 
			DTSAttributeType.ASSOCIATION_QUALIFIERS;
	}
	
	protected String getTypeName() {
		
		return qtype.getName();
	}
	
	protected JComponent getDataPanel() {
		
		JPanel gridPanel = new JPanel( new GridBagLayout() );
		
		// Both are reset so that getParentValue sees only the widget built in this call; a
		// non-null pList means the list is in use.
		pList = null;
		pArea = null;
		if( isProperty ) {
			JLabel jl = new JLabel(DTSBasePanel.createPrompt(PROPERTY_VALUE));
			gridPanel.add(jl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
	                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
	                new Insets(10, 10, 10, 0), 0, 0) );
			pxtype = (DTSPropertyType)objType;
			// The parent property type's own validator picks the widget. A LIST validator gives a
			// list of its permitted values; anything else, including no validator, gives a
			// free-text area that also accepts dropped properties.
			Validator pvalidator = DTSAppManager.getDtsQuery().getNamespaceQuery().
			getValidatorForItem(pxtype);
			if( pvalidator != null && 
					pvalidator.getValidatorMethod() == Validator.ValidatorMethod.LIST ) {
				pList = getPropValList(pvalidator);
				pList.setEnabled(true);
				gridPanel.add(new JScrollPane(pList), 
						new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
	                			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                			new Insets(10, 5, 10, 5), 0, 0) );				
			} else {
				pArea = getPropValTextArea();
			    pArea.setEnabled(true);
			    TransferHandler handler = new PropertyDropHandler();
                pArea.setTransferHandler( handler );
			    gridPanel.add(new JScrollPane(pArea), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
	                			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                			new Insets(10, 5, 10, 5), 0, 0) );
			}
			ValidatorMethodLabel label = new ValidatorMethodLabel(pvalidator);
			gridPanel.add( label, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
	                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
	                new Insets(10, 0, 10, 10), 0, 0) );
		} else {
			JLabel jl = new JLabel( DTSBasePanel.createPrompt(ASSOCIATION_VALUE) );
			gridPanel.add( jl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
	                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
	                new Insets(10, 10, 10, 0), 0, 0) );
			atype = (AssociationType)objType;
			// Association parents take a dropped object instead of typed text.
			aField = new ObjectDropField(isConcept, state.getNamespaceId());
			aField.setEnabled(true);
			gridPanel.add(aField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, 
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                new Insets(10, 5, 10, 10), 0, 0) );
		}
		
		JLabel jl = new JLabel( DTSBasePanel.createPrompt(QUALIFIER_TYPE) );
		gridPanel.add(jl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(0, 10, 10, 0), 0, 0) );
		qualCombo = new JComboBox<QualifierType>();
		// Each selection change reconfigures the old and new inputs for the chosen qualifier type.
		qualCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectQualifier();
			}
		});
		gridPanel.add(qualCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 10, 10), 0, 0) );

		// There is no validator yet, so both lists start empty; selectQualifier fills them once a
		// qualifier is chosen.
		Validator validator = null;
		jl = new JLabel( DTSBasePanel.createPrompt(OLD_VALUE) );
		gridPanel.add(jl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 0), 0, 0) );
		jl = new JLabel( DTSBasePanel.createPrompt(NEW_VALUE) );
		gridPanel.add(jl, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 0), 0, 0) );																			
		oldList = getPropValList(validator);
		oldListScroll = new JScrollPane(oldList);
		oldListScroll.setVisible(true);
		gridPanel.add(oldListScroll, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 10, 5), 0, 0) );
		newList = getPropValList(validator);
		newListScroll = new JScrollPane(newList);
		newListScroll.setVisible(true);
		gridPanel.add(newListScroll, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 10, 5), 0, 0) );
		// The text areas sit in the same cells as the lists (column 1, rows 2 and 3) and start
		// hidden; selectQualifier toggles which pair is shown.
		oldArea = getPropValTextArea();
		oldAreaScroll = new JScrollPane(oldArea);
		oldAreaScroll.setVisible(false);
		gridPanel.add(oldAreaScroll, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0) );
		newArea = getPropValTextArea();
		newAreaScroll = new JScrollPane(newArea);
		newAreaScroll.setVisible(false);
		gridPanel.add(newAreaScroll, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, 
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0) );
		
		// Created without a validator; selectQualifier later sets the chosen qualifier's validator
		// on both labels.
		oldMethodLabel = new ValidatorMethodLabel(null);
		gridPanel.add(oldMethodLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0) );
		newMethodLabel = new ValidatorMethodLabel(null);
		gridPanel.add(newMethodLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 
        GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0) );
		
		return gridPanel;
	}
	
	protected boolean isValidDropObject(DTSObject obj) {
		
		return true;
	}
	
	protected boolean isDataComplete() {
		
		// With no qualifier chosen, qtype is unset and no qualifier can be built.
		if( qualCombo.getSelectedIndex() < 0 ) {
			return false;
		}
		
		if( isList ) {
			// ADD needs only a new value, and DELETE needs nothing because an empty old value is
			// allowed. UPDATE needs both values, and any other action falls through to the final
			// false.
			switch( action ) {
			case ADD:
				return newList.getSelectedIndex() >= 0;
			case DELETE:
				return true;
			case UPDATE:
				return oldList.getSelectedIndex() >= 0 && 
						newList.getSelectedIndex() >= 0;
			}
		} else {
			switch( action ) {
			case ADD:
				// The text is trimmed, so an area holding only spaces counts as empty.
				return !newArea.getText().trim().equals( "" );
			case DELETE:
				return true;
			case UPDATE:
				return !oldArea.getText().trim().equals( "" ) &&
						!newArea.getText().trim().equals( "" );						
			}
		}
		return false;
	}  // end of isDataComplete method
    
    protected String validateObjects(DTSObject obj) {
    	
    	// Errors from the old and new values are joined by a newline, and null means every check
    	// passed. For example, UPDATE with both inputs empty yields the required-value message
    	// twice, on two lines.
    	String err = null;
    	if( action == AttributeObject.Action.DELETE ) {
    		try {
    			// DELETE allows an empty old value, so only a non-empty but invalid one produces
    			// an error.
    			getOldObject(obj, true);
    		} catch(Exception e) {
    			err = e.getMessage();
    		}
    	}
        if( action == AttributeObject.Action.UPDATE ) {
        	try {
        		getOldObject(obj, false);
        	} catch(Exception e) {
        		err = e.getMessage();
        	}
        }
        if( action == AttributeObject.Action.ADD || action == AttributeObject.Action.UPDATE ) {
    		try {
	    		getNewObject(obj);
	    	} catch(Exception e) {
	    		if( err == null ) {
	    			err = e.getMessage();
	    		} else {
	    			err = err + "\n" + e.getMessage();
	    		}
	    	}
    	}    	
    	return err;
    }
	
	/**
	 * Inputs are cleared before being enabled, so switching action or qualifier discards what was
	 * entered. Only the parameter is read here; the action field is left unchanged.
	 */
	protected void setAction(AttributeObject.Action action) {
		
		if( isList ) {
			oldList.clearSelection();
			newList.clearSelection();
			switch( action ) {
			case ADD:
				oldList.setEnabled(false);
				newList.setEnabled(true);
				break;
			case DELETE:
				oldList.setEnabled(true);
				newList.setEnabled(false);
				break;
			case UPDATE:
				oldList.setEnabled(true);
				newList.setEnabled(true);						
				break;
			}
		} else {
			oldArea.setText("");
			newArea.setText("");
			switch( action ) {
			case ADD:
				oldArea.setEnabled(false);
				newArea.setEnabled(true);
				break;
			case DELETE:
				oldArea.setEnabled(true);
				newArea.setEnabled(false);
				break;
			case UPDATE:
				oldArea.setEnabled(true);
				newArea.setEnabled(true);						
				break;
			}
		}
	}
	
	protected Object getParentValue() {
		
		// Returns the selected list value, the raw area text, or the dropped object. The area text
		// is not trimmed, so only an exactly empty string maps to null and "  " is returned as is.
		if( isProperty ) {
			if( pList != null ) {
				return pList.getSelectedValue();
			}
			String value = pArea.getText();
			return value.equals("") ? null : value;
			
		} else {
			return aField.getDropObject();
		}
	}
	
	protected Object getOldObject(DTSObject dtsObj, boolean allowNull) 
			throws Exception {
		
		return getObject(dtsObj, oldList, oldArea, allowNull);
	}
	
	protected Object getNewObject(DTSObject dtsObj) 
			throws Exception {
		
		return getObject(dtsObj, newList, newArea, false);
	}
	
	/**
	 * Shared by the old and new reads. It picks the source by isList, wraps the value in a
	 * DTSQualifier of qtype and runs AttributeObject validation, throwing its message. allowNull
	 * lets an empty input return null instead of failing.
	 */
	private Object getObject(DTSObject dtsObj, JList<String> objList, JTextArea objArea, 
			boolean allowNull) throws Exception {
		
		String value;
		if( isList ) {
			value = objList.getSelectedValue();
			if( value == null ) {
				if( allowNull ) return null;
				throw new Exception(VALUE_REQUIRED_ERROR);
			}
		} else {
			// Typed values are trimmed before validation, so " a " becomes "a".
			value = objArea.getText().trim();
			if( value.equals("") ) {
				if( allowNull ) return null;
				throw new Exception(VALUE_REQUIRED_ERROR);
			}
		}
		DTSQualifier qual = new DTSQualifier(qtype, value);
		String err = AttributeObject.validateObject( getAttributeType(), dtsObj,
				state.getNamespaceId(), qual );
		if( err != null ) {
			throw new Exception(err);
		}
		return qual;
	}
	
	/**
	 * Offers the qualifier columns configured for property or association qualifiers. It reads
	 * isProperty and qualCombo, so both must already be set. With no columns the combo stays empty
	 * and isDataComplete stays false.
	 */
	private void loadQualifiers() {
		
		List<ColumnObject> list;
		if( isProperty ) {
			list = table.getGridConfig().getPropQualObjects();
		} else {
			list = table.getGridConfig().getAssnQualObjects();
		}
		QualifierType[] quals = new QualifierType[list.size()];
		for( int idx=0; idx<list.size(); idx++ ) {
			quals[idx] = (QualifierType)list.get(idx).getTypeObject();
		}
		qualCombo.setModel( new DefaultComboBoxModel<QualifierType>(quals) );
		// Selecting the first entry fires the combo's action listener, which runs selectQualifier
		// so that qtype and the inputs match that entry.
		if( list.size() > 0 ) {
			qualCombo.setSelectedIndex(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void selectQualifier() {
		
		// A null selection, as with an empty model, leaves the earlier state untouched.
		qtype = (QualifierType)qualCombo.getSelectedItem();
		if( qtype == null ) return;
		qvalidator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(qtype);
		isList = qvalidator != null && qvalidator.getValidatorMethod() == Validator.ValidatorMethod.LIST;
		oldMethodLabel.setValidator(qvalidator);
		newMethodLabel.setValidator(qvalidator);
		if( isList ) {
			List<String> values = new ArrayList<String>();
			// If the permitted values cannot be read, the lists are shown empty rather than
			// failing.
			try {
				values = qvalidator.getPermittedValues();
			} catch( Exception e ) {
				e.printStackTrace();
			}
			oldList.setListData(values.toArray(new String[0]));
			newList.setListData(values.toArray(new String[0]));
		} else {
			oldArea.setText("");
			newArea.setText("");
		}
		// For old and new, exactly one of the list or the area is visible, matching the isList
		// flag that getObject and isDataComplete read.
		oldAreaScroll.setVisible(!isList);
		newAreaScroll.setVisible(!isList);
		oldListScroll.setVisible(isList);
		newListScroll.setVisible(isList);
		// Re-applies the current action to the widgets now shown, clearing them and setting which
		// ones are enabled.
		setAction(action);
	}
	
	private JTextArea getPropValTextArea() {
		
		JTextArea area = new GreyedTextArea();
	    // Every edit to the text calls updateButtons.
	    area.getDocument().addDocumentListener( new DocumentListener() {
	        public void removeUpdate(DocumentEvent de) {
	            updateButtons();
	        }
	        public void insertUpdate(DocumentEvent de) {
	            updateButtons();
	        }
	        public void changedUpdate(DocumentEvent de) {
	            updateButtons();
	        }
	    } );
	    area.setRows(ROW_COUNT);
	    area.setFont( getFont() );
        area.setEnabled(false);  // enabled later by the caller or by setAction
	    return area;
    }
    
    private JList<String> getPropValList(Validator validator) {
		
		List<String> values = new ArrayList<String>();	    
	    try {
	    	// A null validator yields an empty list.
	    	if( validator != null ) {
	    		values = validator.getPermittedValues();
	    	}
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    }
	    JList<String> list = new JList<String>( values.toArray(new String[0]) );
	    // Selection changes also call updateButtons.
	    list.addListSelectionListener( new ListSelectionListener() {
	    	public void valueChanged(ListSelectionEvent lse) {
	    		updateButtons();
	    	}
	    } );
	    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	    list.setVisibleRowCount(ROW_COUNT);
	    list.setEnabled(false);  // enabled later by the caller or by setAction
	    return list;
    }
	
	/**
	 * A text area whose background follows its enabled state, using the look-and-feel text field
	 * colours.
	 */
	class GreyedTextArea extends JTextArea {
		
		public void setEnabled(boolean b) {
		
			super.setEnabled(b);
			if( b ) {
				setBackground( UIManager.getColor("TextField.background") );
			} else {
				setBackground( UIManager.getColor("TextField.inactiveBackground") );
			}
		}
	}
    
    /**
     * Lets a property dragged onto pArea fill in its value; it is installed only on that area.
     */
    private class PropertyDropHandler extends TransferHandler {

        private DataFlavor PROPERTY_FLAVOR = DTSDataFlavor.propertyFlavor;

        public PropertyDropHandler() { }

       /**
        * Returns true if we support the drop of a property object 
        * of the parent property type being edited.
        */
        public boolean canImport( TransferHandler.TransferSupport supp ) {
                
            try {
                if( ! supp.isDataFlavorSupported( PROPERTY_FLAVOR ) ) {
                    return false;
                }
                DTSProperty prop = 
                        (DTSProperty)supp.getTransferable().getTransferData( PROPERTY_FLAVOR );
                // Accepts only properties of the parent type being edited. Any failure while
                // reading the drop refuses it.
                return prop.getPropertyType().equals( pxtype );
            } 
            catch( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }

       /**
        * Inserts the property value for the drop property.
        */
        public boolean importData( TransferHandler.TransferSupport supp ) {
            
            // Re-checks the flavour and the property type, then replaces the whole text of the
            // target with the dropped property's value.
            if( ! canImport(supp) ) return false;

            try {
                if( ! supp.isDataFlavorSupported( PROPERTY_FLAVOR ) ) {
                    return false;
                }
                Transferable t = supp.getTransferable();
                DTSProperty prop = (DTSProperty)t.getTransferData( PROPERTY_FLAVOR );
                ((JTextComponent)supp.getComponent()).setText( prop.getValue() );
                return true;
            } 
            catch( Exception pe ) { 
                pe.printStackTrace();
                return false;
            }
        }
    }
}  // end QualifierEditPanel class
