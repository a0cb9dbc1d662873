/*
 * Swing panel that lists association types from the knowledge base in a table and edits one type
 * at a time in a form of name, id, namespace, connects and inverse-name fields. getTypes fetches
 * the types through fQueryMgr, keeps those passing matchesPattern and sorts them, and
 * makeTableModel turns them into rows. loadFields fills the form from selectedType and calls
 * checkForOkayToModify to decide what may be edited, while newType empties it for an addition.
 * saveType builds an AssociationType from the fields, runs the WriteManager checks and then adds
 * or updates it according to editMode. deleteType refuses types in non-writable namespaces and
 * types in use, then asks for confirmation before deleting.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.MaxLengthDocument;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Purpose;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/** Panel to display/edit DTS AssociationType objects in a table.
*/
public class AssocTypePanel extends BaseTypePanel {

	/**
	 * Localized texts are read from resourceBundle once, when the class loads, and are shared by
	 * every instance of the panel.
	 */
	private static String NAMESPACE     = resourceBundle.getString("Common.Namespace");
	private static String ASSN_TYPE     = resourceBundle.getString("Common.AssociationType");
	private static String NAME          = resourceBundle.getString("Common.Name");
	private static String ID            = resourceBundle.getString("Common.ID");
	private static String CONNECTS      = resourceBundle.getString("Common.Connects");
	private static String INVERSE_NAME  = resourceBundle.getString("Common.InverseName");
	private static String TYPE_STRING   = resourceBundle.getString("Common.AttributeType.String");
	private static String LOAD_ERROR    = resourceBundle.getString("AssociationType.Error.Load");
	private static String EDITOR_ERROR  = resourceBundle.getString("AssociationType.Error.Editor");
	private static String WRITABLE_ERROR= resourceBundle.getString("Common.Error.Writable");
	private static String PERMISSION_ERROR = resourceBundle.getString("Common.Error.Permission");
	private static String EXISTS_ERROR = resourceBundle.getString("AssociationType.Error.Exists");
	private static String TERMS_EXISTS_ERROR = resourceBundle.getString("AssociationType.Error.TermExists");
	private static String DELETE_STATUS = resourceBundle.getString("Common.Status.Deleted");
	private static String ADDED_STATUS  = resourceBundle.getString("Common.Status.Added");
	private static String MODIFIED_STATUS  = resourceBundle.getString("Common.Status.Modified");
	private static String DELETE_MESS   = resourceBundle.getString("Common.Message.Delete");
	private static String DELETE_ERROR  = resourceBundle.getString("Common.Error.Delete");
	private static String CREATE_ERROR  = resourceBundle.getString("Common.Error.Create");
	private static String UPDATE_ERROR  = resourceBundle.getString("Common.Error.Update");
	private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
	private static String ID_BLANK_ERROR   = resourceBundle.getString("Common.Error.IdBlank");
	private static String ID_INTEGER_ERROR = resourceBundle.getString("Namespace.Error.IdInteger");
	private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
	private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
	/**
	 * These three labels are both the items of the connect-type combo and the keys that
	 * getConnectsTypeForName maps back to ItemsConnected, so two equal texts would map both
	 * choices to whichever value is tested first.
	 */
	private static String CONCEPTS_TYPE = resourceBundle.getString("Common.ItemsConnected.Concepts");
	private static String TERMS_TYPE =resourceBundle.getString("Common.ItemsConnected.Terms");
	private static String SYNONYM_TYPE = resourceBundle.getString("Common.ItemsConnected.Synonym");

	// ui components
	private JLabel lblAssocType;
	/**
	 * Each input component is created lazily by its getter and stays null until then, so other
	 * code reaches it through getNameTxf, getIdTxf and the like rather than through the field.
	 */
	private JLabel lblAssocTypeName;
	private JTextField txfAssocTypeName;
	private JLabel lblAssocTypeID;
	private JTextField txfAssocTypeID;
	private JLabel lblAssocTypeNmsp;
	private JComboBox cboAssocTypeNmsp;
	private JLabel lblAssocTypeCtype;
	private JComboBox cboAssocTypeCtype;
	private JLabel lblAssocTypeInvName;
	private JTextField txfAssocTypeInvName;

	/** Constructor. */
	public AssocTypePanel(BaseTypeEditor.ContentType canModify) {
	    // The localized association-type label becomes the component name of this panel.
	    super(canModify);
		setName(ASSN_TYPE);
	}
	
	/** Creates and returns the type panel for operations on association types. */
	protected JPanel getTypePanel() throws Exception {
		// Labels go in column 0, aligned to the line end; inputs go in column 1 with weightx 1.0,
		// so they take any extra width. Row numbers 0, 1, 4 and 7 are never used, and
		// GridBagLayout gives empty rows no height, so those gaps add no space.
		Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
		Insets gbInsetL1 = new Insets(0, 12, 4, 0);
		Insets gbInsetR1 = new Insets(0, 2, 4, 12);
		Insets gbInsetR2 = new Insets(0, 2, 2, 12);
		
		lblAssocType = new JLabel();
		lblAssocTypeName = new JLabel();
		lblAssocTypeID = new JLabel();
		lblAssocTypeNmsp = new JLabel();
		lblAssocTypeCtype = new JLabel();		
		lblAssocTypeInvName = new JLabel();

		lblAssocType.setText(DTSBasePanel.createPrompt(ASSN_TYPE));
		lblAssocType.setFont(myBoldFont);
		lblAssocTypeName.setText(DTSBasePanel.createPrompt(NAME));
		lblAssocTypeName.setFont(myBoldFont);

		lblAssocTypeID.setText(DTSBasePanel.createPrompt(ID));
		lblAssocTypeID.setFont(myBoldFont);
		lblAssocTypeNmsp.setText(DTSBasePanel.createPrompt(NAMESPACE));
		lblAssocTypeNmsp.setFont(myBoldFont);
		lblAssocTypeCtype.setText(DTSBasePanel.createPrompt(CONNECTS));
		lblAssocTypeCtype.setFont(myBoldFont);
		lblAssocTypeInvName.setText(DTSBasePanel.createPrompt(INVERSE_NAME));
		lblAssocTypeInvName.setFont(myBoldFont);
		JPanel panel = new JPanel(new GridBagLayout());
		// add the fields to the panel
		panel.add(lblAssocTypeName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getNameTxf(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR1, 0, 0));
		panel.add(lblAssocTypeID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getIdTxf(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		panel.add(lblAssocTypeNmsp, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getNamespCbo(), new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		panel.add(lblAssocTypeCtype, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getConTypeCbo(), new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        // The inverse-name row is the last one and gets an 8-pixel bottom inset, which sets it off
        // from the panel's edge.
        panel.add(lblAssocTypeInvName, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 14, 8, 0), 4, 4));
		panel.add(getInvNameTxf(), new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 8, 12), 0, 0));
		return panel;
	}
    
	/** Creates and returns a TableModel to display the given data. */
	protected TableModel makeTableModel(DTSObjectRef[] typeArray) {
		// Builds one row per entry, with the columns name, namespace name and connects. The cast
		// at the end of the loop requires every entry to be an AssociationType.
		String[] colNames = {ASSN_TYPE, NAMESPACE, CONNECTS};
		ApelTableModel model = new ApelTableModel(colNames, typeArray.length);
		for (int j=0; j<typeArray.length; j++) {
			model.setValueAt(typeArray[j].getName(), j, 0);
			// get name of Namespace to place in row
			int nmspId = typeArray[j].getContentId();
			// The namespace is looked up by getContentId. When it cannot be found, the cell stays
			// blank and LOAD_ERROR is shown once for that row, so three unresolved rows give three
			// messages.
			Namespace nmsp = NamespaceManager.findNamespaceById(nmspId);
			String nmspNm;
			if (nmsp != null) {
				nmspNm = nmsp.getName();
			} else {
				nmspNm = "";
				// could not load namespaces
				showErrorMessage(LOAD_ERROR);
			}
			model.setValueAt(nmspNm, j, 1);
			// The connects column holds the ItemsConnected value itself, not the localized label
			// that the combo box uses.
			model.setValueAt(((AssociationType)typeArray[j]).getItemsConnected(), j, 2);	
		}
		return model;
	}
	/** Builds and returns field for type name. */
	public JTextField getNameTxf() {
		if (txfAssocTypeName == null) {
			// Input is capped at DTSDataLimits.LEN_NAME characters. The field starts disabled and
			// transparent until newType or loadFields turns it on, and each typed key is handed to
			// the inherited keyEvent.
			txfAssocTypeName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
			txfAssocTypeName.setEnabled(false);
			txfAssocTypeName.setOpaque(false);
			txfAssocTypeName.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {
					keyEvent(e);
				}
			});
		}
		return txfAssocTypeName;
	}

	/** Builds and returns type id field. */
	public JTextField getIdTxf() {
		if (txfAssocTypeID == null) {
			// The document caps the id text at ten characters, enough for any non-negative int
			// such as 2147483647. Every method in this panel leaves the field disabled, so it only
			// displays ids.
			MaxLengthDocument ld = new MaxLengthDocument(10);
			txfAssocTypeID = new JTextField(ld, "", 0);	
			txfAssocTypeID.setEnabled(false);		
			txfAssocTypeID.setOpaque(false);
		}
		return txfAssocTypeID;		
	}

	/** Builds and returns the Namespace combo box. */
	public JComboBox getNamespCbo() {
		if (cboAssocTypeNmsp == null) {
			// The combo starts empty; newType or loadFields fills it with namespace names, which
			// makeAssocTypeFromUIFields later resolves back to an id by name.
			cboAssocTypeNmsp = new JComboBox();
			cboAssocTypeNmsp.setEnabled(false);
		}
		return cboAssocTypeNmsp;
	}

	/** Builds and returns the type combo box. */
	public JComboBox getConTypeCbo() {
		if (cboAssocTypeCtype == null) {
			cboAssocTypeCtype = new JComboBox();
			// Item order matters: index 0 is concepts, 1 is concept with synonymous term and 2 is
			// terms, matching the fixed indices in loadFields and resetConType.
			cboAssocTypeCtype.addItem(getNameForType(ItemsConnected.CONCEPTS));
			cboAssocTypeCtype.addItem(getNameForType(ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM));
			cboAssocTypeCtype.addItem(getNameForType(ItemsConnected.TERMS));
			cboAssocTypeCtype.setEnabled(false);
			// Only SELECTED events mark the panel modified, so one change, which also fires a
			// DESELECTED event, counts once. Programmatic selections fire this listener too, which
			// is why loadFields and clearFields call setModified(false) afterwards.
			cboAssocTypeCtype.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setModified(true);
					}
				}
			});
		}
		return cboAssocTypeCtype;
	}

	/** Builds and returns field for inverse name. */
	public JTextField getInvNameTxf() {
		if (txfAssocTypeInvName == null) {
			// Same length cap, initial locked state and key forwarding as the name field.
			txfAssocTypeInvName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
			txfAssocTypeInvName.setEnabled(false);
			txfAssocTypeInvName.setOpaque(false);
			txfAssocTypeInvName.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {
					keyEvent(e);
				}
			});
		}
		return txfAssocTypeInvName;
	}

	// place combo boxes in original state
	private void resetConType() {
		// Index 0 is the concepts entry, the first item added in getConTypeCbo.
		getConTypeCbo().setSelectedIndex(0);
	}

	/**
	 * Maps each of the three supported ItemsConnected values to its localized label; any other
	 * constant yields null.
	 */
	private String getNameForType(ItemsConnected type) {
		switch (type) {
			case CONCEPTS:
				return CONCEPTS_TYPE;
			case TERMS:
				return TERMS_TYPE;			
			case CONCEPT_WITH_SYNONYMOUS_TERM:
				return SYNONYM_TYPE;
			default: 
				return null;
		}
	}

	/**
	 * The reverse of getNameForType. It calls equals on name, so name must not be null, and text
	 * matching none of the three labels returns null.
	 */
	private ItemsConnected getConnectsTypeForName(String name) {
		if (name.equals(CONCEPTS_TYPE)) {
			return ItemsConnected.CONCEPTS;
		} else if (name.equals(TERMS_TYPE)) {
			return ItemsConnected.TERMS;
		} else if (name.equals(SYNONYM_TYPE)) {
			return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
		} else {
			return null;
		}
	}

	/** Returns the types stored in the KB. 
	@param namespaceId the id of the namespace of the types to be returned. Specify
		<CODE>-1</CODE> to return all types.
	*/
	protected DTSObjectRef[] getTypes(int namespaceId) {
		// Returns an empty array when the query manager is not open. For -1 every association type
		// is read and filtered; for a given namespace, the concept, synonym and term types are
		// fetched separately and filtered in that order. The combined list is then sorted as a
		// whole.
		ArrayList<AssociationType> assocList = new ArrayList<AssociationType>();
		if (fQueryMgr.isOpen()) {
			try {
				if (namespaceId == -1) {
				    AssociationType[] assocTypes = fQueryMgr.getAssociationQuery().getAllAssociationTypes();
				    // remove any non-matching items
				    for (AssociationType type : assocTypes) {
				    	if (matchesPattern(type.getName()))
				    		assocList.add(type);
				    }
				} else {
					AssociationType[] conceptTypes = fQueryMgr.getAssociationQuery().getConceptAssociationTypes (namespaceId);
                    AssociationType[] synonymTypes = fQueryMgr.getAssociationQuery().getSynonymTypes(namespaceId);
                    AssociationType[] termTypes = fQueryMgr.getAssociationQuery().getTermAssociationTypes(namespaceId);
                    // now filter matches into one list
					
					for (int i = 0; i < conceptTypes.length; i++) {
						if (matchesPattern(conceptTypes[i].getName()))
							assocList.add(conceptTypes[i]);
					}
					for (int i = 0; i < synonymTypes.length; i++) {
						if (matchesPattern(synonymTypes[i].getName()))
							assocList.add(synonymTypes[i]);
					}
					for (int i = 0; i < termTypes.length; i++) {
						if (matchesPattern(termTypes[i].getName()))
							assocList.add(termTypes[i]);
					}
				}
                // A zero-length typed array lets the list allocate an AssociationType[] of the
                // right size, which Sorter sorts in place and which is returned as DTSObjectRef[].
                AssociationType[] assocTypes = assocList.toArray(new AssociationType[0]);
				Sorter.sort(assocTypes);
				return assocTypes;
			} catch (DTSException ex) {
				String s = LOAD_ERROR;
				// After reporting the DTSException, control falls through to the empty-array
				// return, so callers get an empty list rather than an exception.
				BeanContext.handleException(s, ex);
			}
		}
		return new AssociationType[0];
	}
	
    /** Returns the string for the type of content managed by this panel. Used in messages. */
	protected String getTypeString() {
		return ASSN_TYPE;
	}
	
	/** Returns the selected type name from the UI. */
	protected String getTypeName() {
		return getNameTxf().getText();
	}
	
	/** Returns true if no Namespace is selected or if the selected Namespace is manageable. */
	protected boolean isEditable() {
		// Any negative selectedId, including -1 for all namespaces, counts as editable; otherwise
		// NamespaceManager decides whether the selected namespace may be managed.
		return ((selectedId < 0) ? true : NamespaceManager.isManagePermissibleNamespace(selectedId));
	}

	/** Returns whether all necessary data exists in the fields to process the request. */
	protected boolean isDataComplete() {
		// Only the raw length is tested, so a name of two spaces passes here but is rejected later
		// when makeAssocTypeFromUIFields trims it to empty.
		return (getNameTxf().getText().length() > 0);
	}
	
	/** Prepares UI to add/edit a new type. */
	protected void newType() {
		// Opens the name field for input and gives it focus. The id stays locked, because a new
		// type is built with id -1 in makeAssocTypeFromUIFields.
		getNameTxf().setText("");
		getNameTxf().setEditable(true);
		getNameTxf().setEnabled(true);
		getNameTxf().setOpaque(true);
		getNameTxf().requestFocusInWindow();
		getIdTxf().setText("");
		getIdTxf().setEditable(false);
		getIdTxf().setEnabled(false);
		getIdTxf().setOpaque(false);
		getNamespCbo().removeAllItems();
		// if listing all namespaces, load the combo box with all writable namespaces
		if (selectedId == -1) {
			loadWritableContent(getNamespCbo());
		} else {
			// load just the selected namespace
			getNamespCbo().addItem(getNamespace(selectedId).getName());
			getNamespCbo().setSelectedIndex(0);
		}
		getNamespCbo().setEnabled(true);
		// The connect-type combo is enabled but not reset, so it keeps whatever selection it had
		// before.
		getConTypeCbo().setEnabled(true);
		getInvNameTxf().setText("");
		getInvNameTxf().setEnabled(true);
		getInvNameTxf().setEditable(true);
		getInvNameTxf().setOpaque(true);
		// MODE_NEW is set last; saveType and writeAssocTypeToKB read it to choose between adding
		// and updating.
		editMode = BaseTypePanel.MODE_NEW;
		setModified(false);
	}

	/** Determine if it is okay to modify this type. If yes, enable edit fields and set the edit mode. */
	private void checkForOkayToModify() {
		// Does nothing in MODE_NEW or with no selected type. A non-writable namespace sets
		// MODE_NONE and locks every field. In a writable namespace the mode becomes MODE_MODIFY,
		// and the connect-type combo is enabled only when the type is not in use.
		AssociationType currentAssocType = (AssociationType) selectedType;
		if((editMode != BaseTypePanel.MODE_NEW) && (currentAssocType != null)) {
			Namespace nmsp = NamespaceManager.findNamespaceById(currentAssocType.getNamespaceId());
			if (! nmsp.isWritable()) {
				editMode = BaseTypePanel.MODE_NONE;
				disableEditFields();
			} else {
				boolean noValues = false;
				try {
					noValues = !hasMatchingItems(currentAssocType);
				} catch (DTSException ex) {
					String s = "DTS Exception in AssocTypePanel.checkForOkayToModify. ";
					Categories.data().error(s, ex);
					ApelApp.showWarningMsg(EDITOR_ERROR, this);
					noValues = false;
				}
				editMode = BaseTypePanel.MODE_MODIFY;
				enableEditFieldsforModify(noValues);
			}
		}
	}

	/** Enable edit fields for modification. 
		@param noValues 'true' if the associationType can be modified.
	*/
	private void enableEditFieldsforModify(boolean noValues) {
		// Enables the name and inverse name, and the connect type only when noValues is true. The
		// id and namespace controls keep the locked state that loadFields gave them.
		getNameTxf().setEditable(true);
		getNameTxf().setEnabled(true);
		getNameTxf().setOpaque(true);
		getConTypeCbo().setEnabled(noValues);
		getInvNameTxf().setEnabled(true);
		getInvNameTxf().setEditable(true);
		getInvNameTxf().setOpaque(true);
	}

	/** Disables edit fields. */
	private void disableEditFields() {
		// Locks every control but leaves its text in place, unlike clearFields.
		getNameTxf().setEditable(false);
		getNameTxf().setEnabled(false);
		getNameTxf().setOpaque(false);
		getIdTxf().setEditable(false);
		getIdTxf().setEnabled(false);
		getIdTxf().setOpaque(false);
		getNamespCbo().setEnabled(false);
		getConTypeCbo().setEnabled(false);
		getInvNameTxf().setEnabled(false);
		getInvNameTxf().setEditable(false);
		getInvNameTxf().setOpaque(false);
	}

	/** Clear the fields to empty. */
	protected void clearFields() {
		// Empties every control, resets the connect type to concepts and sets MODE_NONE.
		// setModified(false) comes last because resetConType can fire the combo listener, which
		// marks the panel modified.
		getNameTxf().setText("");
		getNameTxf().setEditable(false);
		getNameTxf().setEnabled(false);
		getNameTxf().setOpaque(false);
		getIdTxf().setText("");
		getIdTxf().setEditable(false);
		getIdTxf().setEnabled(false);
		getIdTxf().setOpaque(false);
		getNamespCbo().removeAllItems();
		getNamespCbo().setEnabled(false);
		resetConType();
		getConTypeCbo().setEnabled(false);
		getInvNameTxf().setText("");
		getInvNameTxf().setEnabled(false);
		getInvNameTxf().setEditable(false);
		getInvNameTxf().setOpaque(false);
		editMode = BaseTypePanel.MODE_NONE;
		setModified(false);
	}

	/** Loads the fields with the current type data. */
	protected void loadFields() {
		// Requires selectedType to be a non-null AssociationType. The namespace combo gets exactly
		// one item, the type's namespace, and stays disabled, so an existing type cannot be moved
		// to another namespace here.
		AssociationType currentAssocType = (AssociationType) selectedType;
		getNameTxf().setEnabled(true);
		getNameTxf().setOpaque(true);
		getNameTxf().setText(currentAssocType.getName());
		getIdTxf().setEnabled(false);
		getIdTxf().setOpaque(false);
		getIdTxf().setText(""+currentAssocType.getId());
		Namespace namesp = NamespaceManager.findNamespaceById(currentAssocType.getNamespaceId());
		getNamespCbo().removeAllItems();
		getNamespCbo().addItem(namesp.getName());
		getNamespCbo().setSelectedIndex(0);
		getNamespCbo().setEnabled(false);
		ItemsConnected connectType = currentAssocType.getItemsConnected();
		// A connect type outside these three cases leaves the combo at its previous selection.
		if (connectType == ItemsConnected.CONCEPTS) {
			getConTypeCbo().setSelectedIndex(0);
		} else if (connectType == ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
			getConTypeCbo().setSelectedIndex(1);
		} else if (connectType == ItemsConnected.TERMS) {
			getConTypeCbo().setSelectedIndex(2);
		}
		getInvNameTxf().setEnabled(true);
		getInvNameTxf().setOpaque(true);
		getInvNameTxf().setText(""+currentAssocType.getInverseName());
		// A loaded type leaves add mode first, so this check always runs: it locks the fields for a
		// non-writable namespace, and it locks the connect-type combo for a type already in use.
		editMode = BaseTypePanel.MODE_MODIFY;
		checkForOkayToModify();
		// Clears the modified flag that the combo selection above may have set through its
		// listener.
		setModified(false);
	}

	/** Deletes the selected association type from the kb. Returns true on success. */
	protected boolean deleteType() {
		// Checks run in this order: namespace writable, type not in use, namespace permission,
		// user confirmation, and finally the delete call. Only a successful delete returns true.
		AssociationType currentAssocType = (AssociationType) selectedType;
		Namespace targetNmsp = NamespaceManager.findNamespaceById(currentAssocType.getNamespaceId());
		try {			
			if (! targetNmsp.isWritable()) {
				showErrorMessage(MessageFormat.format(WRITABLE_ERROR, ASSN_TYPE, NAMESPACE));
				return false;
			} else 
				if (hasMatchingItems(currentAssocType)) {
					String s = EXISTS_ERROR;
					// Term-connecting types get their own in-use message; every other kind gets
					// EXISTS_ERROR.
					if (currentAssocType.getItemsConnected().equals(ItemsConnected.TERMS)) {
						s = TERMS_EXISTS_ERROR;
					}
					showErrorMessage(s);
				return false;
			} else {
				if (fQueryMgr.getNamespaceQuery().hasPermission(currentAssocType.getNamespaceId())) {
					String strAssocTypeToDelete = currentAssocType.getName();
					String message = MessageFormat.format(DELETE_MESS, ASSN_TYPE, strAssocTypeToDelete);
					// Cancelling or closing the dialog returns before setBusy(true), so no busy
					// state needs undoing.
					if (JOptionPane.showConfirmDialog(this, message, CONFIRM_TITLE,
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
						return false;
					setBusy(true);
					// delete from kb...
					boolean deleteSucceeded = DTSAppManager.getDtsQuery().getAssociationQuery().deleteAssociationType(currentAssocType);
					if (deleteSucceeded) {
						// After a successful delete, the status text goes out as action event 3,
						// and the form and selection are cleared.
						fireActionEvent(3, 
								MessageFormat.format(DELETE_STATUS, ASSN_TYPE, currentAssocType.getName()));
						clearFields();
						editMode = BaseTypePanel.MODE_NONE;
						selectedType = null;
						setModified(false);
						setBusy(false);
						return true;
					}
					// A delete that reports failure without an exception clears the busy state and
					// returns false with no message.
					setBusy(false);
				} else { 
					showErrorMessage(MessageFormat.format(PERMISSION_ERROR, ASSN_TYPE, NAMESPACE));
				}
				return false;
			}
		} catch (DTSException ex) {
			// Any DTSException from the checks or the delete clears the busy state, is logged and
			// is reported as DELETE_ERROR.
			setBusy(false);
			String s = "DTS Exception in AssocTypePanel.deleteType(). ";
		    Categories.data().error(s, ex);
			showErrorMessage(MessageFormat.format(DELETE_ERROR, ASSN_TYPE));
        }
        return false;
	}

	/** Saves the new or modified type to the kb. Returns true on success. */
	protected boolean saveType() {
		// Passing true shows a message when the name is blank; a null result aborts the save
		// before any WriteManager check runs.
		AssociationType aType = makeAssocTypeFromUIFields(true); // true=warn on errors
		if (aType == null)
			return false;
		if (!WriteManager.getInstance().doNameCheck(aType.getName(), WriteManager.Entity.TYPE, ASSN_TYPE))
			return false;
			
		if (!WriteManager.getInstance().doIdCheck(aType.getId(), true, true, ASSN_TYPE)) 
			return false;
		
		// The busy state is cleared on both outcomes, since writeAssocTypeToKB catches its own
		// DTSException and returns null instead.
		setBusy(true);
		aType = writeAssocTypeToKB(aType);
		if (aType != null)
		{	
			String mess;
			// editMode is read before it switches to MODE_MODIFY below, so a new type reports
			// ADDED_STATUS and an edited one MODIFIED_STATUS.
			if (editMode == BaseTypePanel.MODE_NEW)
				mess = MessageFormat.format(ADDED_STATUS, ASSN_TYPE, aType.getName());
			else mess = MessageFormat.format(MODIFIED_STATUS, ASSN_TYPE, aType.getName());
			// The object returned by the write becomes selectedType and the mode becomes
			// MODE_MODIFY, so saving again updates this type instead of adding a duplicate.
			fireActionEvent(3, mess);
            // store as the new selected association meta data object
			selectedType = aType;
			// change edit mode to modify
			editMode = BaseTypePanel.MODE_MODIFY;
			setModified(false);
		}
		setBusy(false);
		return (aType != null);
	}

    // Interpret UI fields and make an AssociationType. Returns null on error.
	// Set showWarnings to true to get a warning message on a blank name.
	AssociationType makeAssocTypeFromUIFields(boolean showWarnings) {
		// Outside MODE_NEW and MODE_MODIFY, the fields are not read and the result carries a null
		// name, id -1, namespace -1, CONCEPTS and a null inverse name. Purpose is always
		// ARBITRARY.
		String assocTypeName = null;
		int assocTypeId = -1;
		String assocTypeCode = null;
		int assocTypeNmspId = -1;
		ItemsConnected connectType = ItemsConnected.CONCEPTS;
		String inverseName = null;
		AssociationType currentAssocType = (AssociationType) selectedType;

		// get data from panel
		if (editMode == BaseTypePanel.MODE_NEW || editMode == BaseTypePanel.MODE_MODIFY) {
			assocTypeName = getNameTxf().getText();
			// Surrounding spaces are removed, so " Part of " is stored as "Part of".
			assocTypeName = assocTypeName.trim();

			// check for name
			if (assocTypeName == null || assocTypeName.equals("")) {
				if (showWarnings)
					showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, ASSN_TYPE));
				return null;
			}
			// A new type gets id -1 and the literal code text "null"; a modified type keeps its
			// stored id, and its code stays null.
			if (editMode == BaseTypePanel.MODE_NEW) {
				// type is new, set id to -1 and code to "null"
				assocTypeId = -1;
				assocTypeCode = "null";
			} else {
				// type is modified, get original id
				assocTypeId = currentAssocType.getId();
			}
			int selInd = getNamespCbo().getSelectedIndex();
			// With no namespace selected, the first item is selected if any exist. With an empty
			// combo, NO_NAMESPACE_ERROR is shown even when showWarnings is false.
			if (selInd < 0) {
				if (getNamespCbo().getItemCount() == 0) {
					showErrorMessage(NO_NAMESPACE_ERROR);
					return null;
				} else {
					selInd = 0;
					getNamespCbo().setSelectedIndex(selInd);
				}
			}
			// The namespace id is recovered by looking up the selected name, because the combo
			// holds names only.
			assocTypeNmspId = NamespaceManager.findNamespaceByName((String) getNamespCbo().getSelectedItem()).getId();

			connectType = getConnectType();

			inverseName = getInvNameTxf().getText();
		} 
		// create a new AssociationType
		return new AssociationType(assocTypeName, assocTypeId, assocTypeCode, assocTypeNmspId, connectType, Purpose.ARBITRARY, inverseName);
	

	}

	// Writes the new AssociationType to the kb. Returns the new AssociationType on success, else null.
	AssociationType writeAssocTypeToKB(AssociationType assocTypeToWrite) {
		// MODE_NEW adds and MODE_MODIFY updates, passing both the stored type and the edited one;
		// any other mode returns the argument unwritten. The object returned by the server
		// replaces the argument.
		try {
			AssociationType currentAssocType = (AssociationType) selectedType;

			if (editMode == BaseTypePanel.MODE_NEW) {
				assocTypeToWrite = fQueryMgr.getAssociationQuery().addAssociationType(assocTypeToWrite);
			} else if (editMode == BaseTypePanel.MODE_MODIFY) {
				assocTypeToWrite = fQueryMgr.getAssociationQuery().updateAssociationType(currentAssocType, assocTypeToWrite);
			}
			return assocTypeToWrite;

		} catch (DTSException ex) {
			// A DTSException is logged and reported with the create or update message that matches
			// editMode, and null is returned.
			String s = "DTS Exception in AssocTypePanel.writeAssocTypeToKB(). ";
			Categories.data().error(s, ex);
			if (editMode == BaseTypePanel.MODE_NEW) {
				// display error to user
				showErrorMessage(MessageFormat.format(CREATE_ERROR, ASSN_TYPE));
			} else {
				// display error to user
				showErrorMessage(MessageFormat.format(UPDATE_ERROR, ASSN_TYPE));
			}
		}
		return null;
	}

	/**
	 * Turns the combo's selected label back into an ItemsConnected value through
	 * getConnectsTypeForName.
	 */
	protected ItemsConnected getConnectType () {
		return getConnectsTypeForName((String)getConTypeCbo().getSelectedItem()); 
	}
	
	/**
	 * True when the server reports the type as used. deleteType uses this to refuse deletion, and
	 * checkForOkayToModify uses it to lock the connect type.
	 */
	protected boolean hasMatchingItems(AssociationType assocType) throws DTSException {
		return fQueryMgr.getAssociationQuery().isAssociationTypeUsed (assocType);
	}

}
