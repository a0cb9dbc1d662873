/*
 * A Swing panel for adding or changing one defining role on an Ontylog concept. The user picks a
 * role modifier and a role type from combo boxes and drops a value concept onto a read-only text
 * field. The constructor builds the modifier list first, lays out the panel, then loads either
 * defaults or the parts of the given role; whether a role was passed decides between add and
 * update mode. A dropped concept becomes the role value only after validateDefiningRole accepts
 * its namespace and kind. OK builds a new role and saves it through the supplied attribute updater
 * or, without one, through the write manager, closing the panel only on success.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AbstractTreeBuilder;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DefiningRoleEditor extends DTSBasePanel {

	/**
	 * Labels and messages are read once from the shared resource bundle; MISMATCH_ERROR and
	 * NULL_ERROR are MessageFormat patterns filled with one argument, a kind name or a field
	 * label.
	 */
	private static String CONCEPT = resourceBundle.getString("Common.Concept");
	private static String ROLE_TYPE = resourceBundle.getString("Common.RoleType");
    private static String ROLE_VALUE = resourceBundle.getString("DefRole.RoleValue");
	private static String ROLE_MODIFIER = resourceBundle.getString("DefRole.RoleModifier");
	private static String CONCEPT_ERROR = resourceBundle.getString("DefRole.Error.Concept");
	private static String MISMATCH_ERROR = resourceBundle.getString("DefCon.Error.Mismatch");
	private static String SCOPE_ERROR = resourceBundle.getString("DefCon.Error.Scope");
	private static String DROP_ERROR = resourceBundle.getString("DefCon.Error.Drop");
	private static String NULL_ERROR = resourceBundle.getString("DefCon.Error.NullObject");
	private static String ERROR_TITLE = resourceBundle.getString("DefRole.Title.Error");
	private static String OK = resourceBundle.getString("Common.Button.OK");
	private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

	/**
	 * Shared by every editor: fillDefinedViewAttributes uses it to refetch concepts, and the
	 * static block sets its defined-view flag once.
	 */
	private static ConceptAttributeSetDescriptor DEFINING_CASD = new ConceptAttributeSetDescriptor("role value");
	static {
		DEFINING_CASD.setDefinedViewAttributes(true);
	}

	private DTSEditorModuleMgr moduleMgr;

	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JLabel conceptLabel = new JLabel();
	private JTextField conceptNameField = new JTextField();
	private JPanel jPanel2 = new JPanel();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	/**
	 * The concept whose role is edited; setConcept keeps it non-null.
	 */
	private OntylogConcept fConcept;
	/**
	 * fRoleModifier, fRoleType and fRoleValue hold the current choices; the setters and the combo
	 * item listeners keep them in step with the controls.
	 */
	private RoleModifier fRoleModifier;
	private DTSRoleType fRoleType;
	private OntylogConcept fRoleValue;
	private JLabel roleTypeLabel = new JLabel();
	private JComboBox roleTypeComboBox = new JComboBox();
	/**
	 * Parallel to the role type combo items, so combo index i maps to element i in
	 * roleTypeComboBox_itemStateChanged.
	 */
	private DTSRoleType[] fRoleTypes;
	private JLabel roleValueLabel = new JLabel();
	private JTextField roleValueField = new JTextField();
	private JComboBox roleModifierComboBox = new JComboBox();
	/**
	 * Parallel to the modifier combo items in the same way; it must be filled by
	 * setRoleQualifiersNames before jbInit reads it.
	 */
	private RoleModifier[] fRoleModifiers;
	private JLabel roleModifierLabel = new JLabel();
	/**
	 * True when the constructor got an existing role; actionPerformed_OK uses it to choose between
	 * update and add.
	 */
	private boolean fModify;
	/**
	 * The role passed to the constructor, or null in add mode; in update mode without an updater
	 * it is the role the write manager replaces.
	 */
	private DTSRole fOldRole;
	/**
	 * When non-null, saves go through this updater instead of the write manager.
	 */
	private AttributeUpdater updater;
	private WriteManager fWriteMgr = WriteManager.getInstance();
	//=========================================================
	/**
	 * Constructor for editing role attributes.  Passing in a
	 * null role results in an ADD, while passing in an existing
	 * role results in an UPDATE.
	 */
	public DefiningRoleEditor(DTSEditorModuleMgr mgr, OntylogConcept concept, DTSRole role, DTSRoleType roleTypes[], AttributeUpdater updater) {
		this.moduleMgr = mgr;
		// Must run before jbInit, which loops over fRoleModifiers to fill the modifier combo; in
		// the other order that loop would hit a null array.
		setRoleQualifiersNames();
		jbInit();
		fOldRole = role;
		this.updater = updater;
		// Set before setRoleValue, which qualifies the value's name against this concept's
		// namespace.
		setConcept(concept);
		// The role types must be in the combo before setRoleType can select one.
		setRoleTypes(roleTypes);
		// Default values
		if (role == null) {
			// In add mode the modifier defaults to SOME, which is in both modifier lists;
			// setRoleType(null) keeps the combo's current selection, normally the first role type
			// added, or null when the array is empty.
			setRoleModifier(RoleModifier.SOME);
			setRoleType(null);
			setRoleValue(null);
		} else {
			setRoleModifier(role.getRoleModifier());
			setRoleType(role.getRoleType());
			setRoleValue(role.getValueConcept());
		}
		setModify(role != null);
		// Makes the role value field a drop target handled by this panel's drop method, the only
		// way to set the value.
		registerDropComponent(getRoleValueField(), this);
	}
	//=========================================================
	private void jbInit() {
		roleValueLabel.setText(createPrompt(ROLE_VALUE));
		jPanel1.setLayout(gridBagLayout1);
		this.setLayout(borderLayout1);
		conceptLabel.setText(createPrompt(CONCEPT));
		// The concept field is for display only, since the edited concept is fixed.
		conceptNameField.setEnabled(false);
		conceptNameField.setOpaque(false);
		conceptNameField.setEditable(false);
		roleValueField.setEditable(false);
		roleValueField.setBackground(Color.white);
		cancelButton.setText(CANCEL);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformed_Cancel(e);
			}
		});
		okButton.setText(OK);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionPerformed_OK(e);
			}
		});
		roleTypeLabel.setText(createPrompt(ROLE_TYPE));
		// Items are added in array order so the selected index maps back into fRoleModifiers.
		for (int i = 0; i < fRoleModifiers.length; i++)
			roleModifierComboBox.addItem(fRoleModifiers[i]);
		roleModifierComboBox.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				roleModifierComboBox_itemStateChanged(e);
			}
		});
		roleModifierLabel.setText(createPrompt(ROLE_MODIFIER));
		this.add(jPanel1, BorderLayout.CENTER);
		// Grid layout: row 0 concept, row 1 modifier, row 2 role type, row 3 role value; labels
		// sit right-aligned in column 0 and controls in column 1, and only the two text fields
		// take extra width.
		jPanel1.add(conceptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(conceptNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		jPanel2.add(okButton, null);
		jPanel2.add(cancelButton, null);
		this.add(jPanel2, BorderLayout.PAGE_END);
		jPanel1.add(roleTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		roleTypeComboBox.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				roleTypeComboBox_itemStateChanged(e);
			}
		});
		jPanel1.add(roleTypeComboBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(roleValueLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(roleValueField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(roleModifierComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(roleModifierLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		// Make panel frames look a bit bigger by default
		this.setPreferredSize(new Dimension(500, getPreferredSize().height));
	}
	//=========================================================
	public JTextField getRoleValueField() {
		return roleValueField;
	}
	//=========================================================
	private DTSRole getOldRole() {
		return fOldRole;
	}
	//=========================================================
	public boolean isModify() {
		return fModify;
	}
	//=========================================================
	public void setModify(boolean modify) {
		fModify = modify;
	}
	//=========================================================
	/**
	 * Get the current role modifier.
	 * @return the current role modifier.
	 */
	public RoleModifier getRoleModifier() {
		return fRoleModifier;
	}
	//=========================================================
	/**
	 * Set the current role modifier.
	 * @param roleModifier the new modifier.
	 */
	public void setRoleModifier(RoleModifier roleModifier) {
		this.fRoleModifier = roleModifier;
		// A non-editable JComboBox ignores an item not in its list, so a modifier missing from
		// fRoleModifiers is kept in the field while the combo shows its earlier choice.
		roleModifierComboBox.setSelectedItem(roleModifier);
	}
	//=========================================================
	/**
	 * Get the current role type.
	 * @return the current role type.
	 */
	public DTSRoleType getRoleType() {
		return fRoleType;
	}
	//=========================================================
	/**
	 * Set the current role type.
	 * @param roleType the new role type.
	 */
	public void setRoleType(DTSRoleType roleType) {
		// A null argument leaves the selection unchanged; reading the field back from the combo
		// makes it match what is shown, including when the given type is not in the list.
		if (roleType!=null)
		roleTypeComboBox.setSelectedItem(roleType);
		fRoleType = (DTSRoleType) roleTypeComboBox.getSelectedItem();
	}
	//=========================================================
	/**
	 * Get the current role value.
	 * @return the current role value.
	 */
	private OntylogConcept getRoleValue() {
		return fRoleValue;
	}
	//=========================================================
	/**
	 * Set the current role value.
	 * @param roleValue the new role value.
	 */
	public void setRoleValue(OntylogConcept roleValue) {
		// A null argument clears the field to an empty name. A non-null value is refetched with
		// defined view attributes. If the refetch throws, fRoleValue stays null; if naming throws,
		// the field keeps its old text.
		try {
			String name="";
			fRoleValue = null;
			if (roleValue != null) {
				fRoleValue = fillDefinedViewAttributes(roleValue);
				name = AbstractTreeBuilder.getNSQualifiedName(roleValue, getConcept().getNamespaceId());
			}
			getRoleValueField().setText(name);
		} catch (Exception e) {
			BeanContext.handleException(CONCEPT_ERROR, e);
		}
	}
	//=========================================================
	/**
	 * Set the concept whose role we are editing.
	 */
	public void setConcept(OntylogConcept concept) throws IllegalArgumentException {
		// Rejecting null lets the other methods call getConcept without checks.
		if (concept == null)
			throw new IllegalArgumentException("OntylogConceptWithNamespace concept argument is null.");
		fConcept = concept;
		conceptNameField.setText(concept.toString());
	}
	//=========================================================
	/**
	 * The concept whose role we are editing.
	 * @return The concept whose role we are editing.
	 */
	public OntylogConcept getConcept() {
		return fConcept;
	}
	//========================================================
	@Override
	public void drop(DropTargetDropEvent dtde) {
		Categories.uiController().debug("DefiningRoleEditor.drop()");
		// Only drops onto the role value field are handled; drops on any other component are
		// rejected.
		if (dtde.getDropTargetContext().getComponent().equals(getRoleValueField())) {
			try {
				// The drop is accepted before its data is read; the finally block reports it
				// complete even when an error message was shown.
				dtde.acceptDrop(dtde.getDropAction());
				DTSConcept roleConcept = DtsDnd.getDtsConceptFromDropEvent(dtde);
				// A missing or non-Ontylog concept leaves the current role value unchanged.
				if ((roleConcept == null) || !(roleConcept instanceof OntylogConcept)) {
					moduleMgr.showErrorMessage(CONCEPT_ERROR, ERROR_TITLE, this);
					return;
				}
				// Validation runs on the refetched concept, so its fetched kind comes from the
				// defined-view lookup.
				roleConcept = fillDefinedViewAttributes((OntylogConcept) roleConcept);
				OntylogConcept concept = getConcept();
				// The check uses the role type selected at the moment of the drop.
				String err = validateDefiningRole(getRoleType(), concept, (OntylogConcept) roleConcept);
				if (err != null) {
					moduleMgr.showErrorMessage(err, ERROR_TITLE, this);
					return;
				}
				// setRoleValue refetches the concept again and shows its namespace-qualified name.
				setRoleValue((OntylogConcept) roleConcept);
			} catch (Exception ex) {
				ex.printStackTrace();
				moduleMgr.showErrorMessage(DROP_ERROR, ERROR_TITLE, this);
			} finally {
				dtde.dropComplete(true);
			}
		} else
			dtde.rejectDrop();
	}
	//=========================================================
	/**
	 * Checks the specified Concept and Role combination for validity.
	 * Concept must be within scope.
	 * Concept must match the kind defined by the Role.
	 * @return A localized error message String describing the detected error, or null if none were detected.
	 */
	public static String validateDefiningRole(DTSRoleType type, OntylogConcept concept, OntylogConcept roleConcept) {
		// Scope rule: the value must be in the concept's namespace or in that namespace's linked
		// namespace. For example, with the concept in namespace 10 linked to 20, values from 10 or
		// 20 pass and one from 30 gets SCOPE_ERROR. A passing value must then have exactly the
		// role type's range kind, or the message names that kind. Any exception, such as from a
		// null role type, returns DROP_ERROR.
		try {
			// Validate namespace
			int roleNamespaceId = roleConcept.getNamespaceId();
			int conceptNamespaceId = concept.getNamespaceId();
			Namespace conceptSpace = NamespaceManager.findNamespaceById(conceptNamespaceId);
			int linkedNamespaceId = conceptSpace.getLinkedNamespaceId();
			if (roleNamespaceId == conceptNamespaceId || roleNamespaceId == linkedNamespaceId) {
				// Kind OK?
				if (roleConcept.getFetchedKind().equals(type.getRangeKind()))
					return null;
				else {
					String targetKind = type.getRangeKind().getName();
					return MessageFormat.format(MISMATCH_ERROR, targetKind);
				}
			}
			return SCOPE_ERROR; // Error - out of scope
		} catch (Exception e) {
			return DROP_ERROR;
		}
	}
	//=========================================================
	/**
	 * Role modifier changed, determine new role modifier.
	 */
	void roleModifierComboBox_itemStateChanged(ItemEvent e) {
		// The index is -1 when nothing is selected; the range check then keeps the previous
		// modifier.
		int newRoleModifierIndex = roleModifierComboBox.getSelectedIndex();
		if ((newRoleModifierIndex >= 0) && (newRoleModifierIndex < fRoleModifiers.length))
			fRoleModifier = fRoleModifiers[newRoleModifierIndex];
	}
	//=========================================================
	/**
	 * Role type changed, determine new role type.
	 */
	void roleTypeComboBox_itemStateChanged(ItemEvent e) {
		// The same guard keeps the previous role type when the index is -1 or past the array.
		int newRoleTypeIndex = roleTypeComboBox.getSelectedIndex();
		if ((newRoleTypeIndex >= 0) && (newRoleTypeIndex < fRoleTypes.length))
			fRoleType = fRoleTypes[newRoleTypeIndex];
	}
	//=========================================================
	/**
	 * Called when OK button pressed, checks that a concept and role
	 * value are set and saves the new Defining Role.
	 */
	private void actionPerformed_OK(ActionEvent e) {
		boolean success = false;
		OntylogConcept concept = getConcept();
		if (concept == null) {
			moduleMgr.showErrorMessage(MessageFormat.format(NULL_ERROR, CONCEPT), ERROR_TITLE, this);
			return;
		}
		OntylogConcept roleValue = getRoleValue();
		if (roleValue == null) {
			moduleMgr.showErrorMessage(MessageFormat.format(NULL_ERROR, ROLE_VALUE), ERROR_TITLE, this);
			return;
		}
		// Every role built here is ungrouped, with the modifier, type and value currently chosen.
		DTSRole newRole = new DTSRole(getRoleType(), roleValue, getRoleModifier(), DTSRole.NO_GROUP);
		// With an updater the role goes to that attribute editor; without one it is written to the
		// knowledge base, and in update mode the old role is passed so it can be replaced.
		if (updater != null) {
			if (isModify()) {
				success = updater.updateAttribute(newRole);
			} else {
				success = updater.addAttribute(newRole);
			}
		} else {
			if (isModify()) {
				success = fWriteMgr.modifyDefiningRoleInKB(concept, getOldRole(), newRole);
			} else {
				success = fWriteMgr.addDefiningRoleToKB(concept, newRole);
			}
		}
		// Completion code 0 closes the panel only when the save reports success; on failure the
		// panel stays open for another try.
		if (success)
			panelComplete(0);
	}
	//=========================================================
	/**
	 * Called when CANCEL button pressed.
	 */
	private void actionPerformed_Cancel(ActionEvent e) {
		// Completion code 1 marks a cancel; nothing is saved.
		panelComplete(1);
	}
	//=========================================================
	/**
	 * Configures valid role types from which to choose.
	 */
	public void setRoleTypes(DTSRoleType roleTypes[]) {
		// Items are appended to the combo while fRoleTypes is replaced, so the index mapping holds
		// only if the combo was empty before the call.
		fRoleTypes = roleTypes;
		for (int i = 0; i < roleTypes.length; i++)
			roleTypeComboBox.addItem(roleTypes[i]);
	}
	//=========================================================
	static private OntylogConcept fillDefinedViewAttributes(OntylogConcept con) throws Exception {
		// Reloads the concept by id and namespace with DEFINING_CASD; a failed lookup throws to
		// the caller.
		return (OntylogConcept) DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(con.getId(), con.getNamespaceId(), DEFINING_CASD);
	}
	//=========================================================
	/*
	 * Allow disjunction defining qualifier if System Property "support.disjunction.modifier" has value "true"
	 *
	 * @return true if System Property "support.disjunction.modifier" has value "true" (ignores case), otherwise false.
	 */
	private boolean isDisjunctionModifierAllowed() {
		// Defaults to "false"; only "true" in any letter case enables the wider modifier list.
		String val = System.getProperty("support.disjunction.modifier", "false");
		return val.equalsIgnoreCase("true");
	}
	//=========================================================
	private void setRoleQualifiersNames() {
		// With the property enabled the list has nine modifiers, otherwise only ALL and SOME; the
		// array order is the combo order, and SOME is at index 1 in both.
		if (isDisjunctionModifierAllowed()) {
			fRoleModifiers = new RoleModifier[9];
			fRoleModifiers[0] = RoleModifier.ALL;
			fRoleModifiers[1] = RoleModifier.SOME;
			fRoleModifiers[2] = RoleModifier.POSS;
			fRoleModifiers[3] = RoleModifier.ALLNOT;
			fRoleModifiers[4] = RoleModifier.ALLOR;
			fRoleModifiers[5] = RoleModifier.NOTALL;
			fRoleModifiers[6] = RoleModifier.NOTSOME;
			fRoleModifiers[7] = RoleModifier.SOMENOT;
			fRoleModifiers[8] = RoleModifier.SOMEOR;
		} else {
			fRoleModifiers = new RoleModifier[2];
			fRoleModifiers[0] = RoleModifier.ALL;
			fRoleModifiers[1] = RoleModifier.SOME;
		}
	}
	//=========================================================
}
//=========================================================
