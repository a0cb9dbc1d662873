/*
 * Shows a form of five combo boxes, pre-selected from an EditorSettings, for choosing the default
 * drop and concept modifiers and the association, synonym and property operators. Every combo and
 * button reports to actionPerformed. A combo change re-runs validateButtons, which enables Apply
 * and Apply and Save only while isModified finds a selection that differs from the held settings.
 * Apply replaces the held settings with a new object built from the combos, and Apply and Save
 * also stores that object's encoded string for the user. Reset selects the default constants after
 * a confirmation, Cancel asks first only when something changed, and callers read the result
 * through getDefaults.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEFilterOperator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The settings panel configures default values for the Subset Editor.
 */
public class EditorSettingsPanel extends DTSBasePanel
	implements ActionListener
{
	/**
	 * Loaded once for the class, and every label, button text, tip and operator display name below
	 * comes from it, so each key must exist or class initialization fails.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	static final String TITLE = resourceBundle.getString("Subset.Title.Settings");
	private static final String APPLY = resourceBundle.getString("Common.Button.Apply");
	private static final String APPLY_AND_SAVE =
		resourceBundle.getString("Common.Button.ApplyAndSave");
	private static final String RESET = resourceBundle.getString("Common.Button.Reset");
	private static final String CANCEL = resourceBundle.getString("Common.Button.Cancel");
	private static final String RESET_TIP = resourceBundle.getString("Subset.Reset.Tip");
	private static final String APPLY_TIP = resourceBundle.getString("Subset.Apply.Tip");
	private static final String APPLY_AND_SAVE_TIP =
		resourceBundle.getString("Subset.ApplyAndSave.Tip");

	private static final String DROP_MODIFIER =
		resourceBundle.getString("Subset.Message.DefDropModifier");
	private static final String CONCEPT_MODIFIER =
		resourceBundle.getString("Subset.Message.DefConceptModifier");
	private static final String ASSOC_OP =
		resourceBundle.getString("Subset.Message.DefAssociationOp");
	private static final String SYNONYM_OP =
		resourceBundle.getString("Subset.Message.DefSynonymOp");
	private static final String PROPERTY_OP =
		resourceBundle.getString("Subset.Message.DefPropertyOp");
	private static final String RESET_MESS =
		resourceBundle.getString("Subset.Message.Reset");
	private static final String MODIFIED_MESS =
		resourceBundle.getString("Subset.Message.ModifiedSettings");

	private static final String RESET_TITLE =
		resourceBundle.getString("Subset.Title.Reset");
	private static final String MODIFIED_TITLE =
		resourceBundle.getString("Subset.Title.ModifiedSettings");
	/**
	 * MATCHES and NONE are the texts shown in the operator combos; getOperatorName and getOperator
	 * map between these texts and the enum constants.
	 */
	private static final String MATCHES =
		resourceBundle.getString("Subset.Matches");
	private static final String NONE =
		resourceBundle.getString("Subset.None");

	private JComboBox<String> dropModifierCbo;
	private JComboBox<String> conceptModifierCbo;
	private JComboBox<String> associationOpCbo;
	private JComboBox<String> synonymOpCbo;
	private JComboBox<String> propertyOpCbo;
	private JButton applyBtn;
	private JButton saveBtn;
	private JButton resetBtn;
	private JButton cancelBtn;

	/**
	 * Replaced, not changed, by Apply and Apply and Save: the object passed to the constructor
	 * keeps its values, so callers must read getDefaults afterwards.
	 */
	private EditorSettings settings;

	EditorSettingsPanel(EditorSettings settings)
	{
		this.settings = settings;
		initialize();
	}

	/**
	 * Returns the settings from the last Apply or Apply and Save, or the constructor's object if
	 * neither has run.
	 */
	EditorSettings getDefaults()
	{
		return settings;
	}

	private void initialize()
	{
		setLayout(new GridBagLayout());

		dropModifierCbo = new JComboBox<String>();
		loadModifiers(dropModifierCbo, settings.getDropModifier());
		// Each listener is added only after loadModifiers or loadOperators has made its selection,
		// so that selection fires no event into actionPerformed, whose validateButtons would
		// otherwise run before the buttons exist.
		dropModifierCbo.addActionListener(this);
		conceptModifierCbo = new JComboBox<String>();
		loadModifiers(conceptModifierCbo, settings.getConceptModifier());
		conceptModifierCbo.addActionListener(this);
		associationOpCbo = new JComboBox<String>();
		loadOperators(associationOpCbo, settings.getAssociationOp());
		associationOpCbo.addActionListener(this);
		synonymOpCbo = new JComboBox<String>();
		loadOperators(synonymOpCbo, settings.getSynonymOp());
		synonymOpCbo.addActionListener(this);
		propertyOpCbo = new JComboBox<String>();
		loadOperators(propertyOpCbo, settings.getPropertyOp());
		propertyOpCbo.addActionListener(this);

		applyBtn = new JButton(APPLY);
		applyBtn.addActionListener(this);
		applyBtn.setToolTipText(APPLY_TIP);
		saveBtn = new JButton(APPLY_AND_SAVE);
		saveBtn.addActionListener(this);
		saveBtn.setToolTipText(APPLY_AND_SAVE_TIP);
		resetBtn = new JButton(RESET);
		resetBtn.setToolTipText(RESET_TIP);
		resetBtn.addActionListener(this);
		cancelBtn = new JButton(CANCEL);
		cancelBtn.addActionListener(this);

		// Rows 0, 2 to 5 and 7 are used, and GridBagLayout gives no height to the empty rows 1 and
		// 6. Labels have weightx 0 and combos weightx 1, so any extra width goes to the combo
		// column.
		add(new JLabel(createPrompt(DROP_MODIFIER)),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.NONE,
								   new Insets(10, 10, 5, 2), 0, 0));
		add(dropModifierCbo,
			new GridBagConstraints(1, 0, 1, 1, 1, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.HORIZONTAL,
								   new Insets(10, 2, 5, 10), 0, 0));
		add(new JLabel(createPrompt(CONCEPT_MODIFIER)),
			new GridBagConstraints(0, 2, 1, 1, 0, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.NONE,
								   new Insets(5, 10, 5, 2), 0, 0));
		add(conceptModifierCbo,
			new GridBagConstraints(1, 2, 1, 1, 1, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.HORIZONTAL,
								   new Insets(5, 2, 5, 10), 0, 0));
		add(new JLabel(createPrompt(ASSOC_OP)),
			new GridBagConstraints(0, 3, 1, 1, 0, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.NONE,
								   new Insets(5, 10, 5, 2), 0, 0));
		add(associationOpCbo,
			new GridBagConstraints(1, 3, 1, 1, 1, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.HORIZONTAL,
								   new Insets(5, 2, 5, 10), 0, 0));
		add(new JLabel(createPrompt(SYNONYM_OP)),
			new GridBagConstraints(0, 4, 1, 1, 0, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.NONE,
								   new Insets(5, 10, 5, 2), 0, 0));
		add(synonymOpCbo,
			new GridBagConstraints(1, 4, 1, 1, 1, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.HORIZONTAL,
								   new Insets(5, 2, 5, 10), 0, 0));
		add(new JLabel(createPrompt(PROPERTY_OP)),
			new GridBagConstraints(0, 5, 1, 1, 0, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.NONE,
								   new Insets(5, 10, 5, 2), 0, 0));
		add(propertyOpCbo,
			new GridBagConstraints(1, 5, 1, 1, 1, 0,
								   GridBagConstraints.LINE_START,
								   GridBagConstraints.HORIZONTAL,
								   new Insets(5, 2, 5, 10), 0, 0));

		JPanel btnPanel = new JPanel();
		btnPanel.add(applyBtn);
		btnPanel.add(saveBtn);
		btnPanel.add(resetBtn);
		btnPanel.add(cancelBtn);
		// The button row spans both columns.
		add(btnPanel, new GridBagConstraints(0, 7, 2, 1, 1, 0,
									GridBagConstraints.LINE_START,
									GridBagConstraints.HORIZONTAL,
									new Insets(5, 7, 5, 10), 0, 0));

		// Width is 320, or what the labels and combos need when that is more, while height comes
		// from the layout. This must run after every component has been added.
		Dimension dim = getPreferredSize();
		setPreferredSize(new Dimension(Math.max(320, dim.width), dim.height));
		setSize(getPreferredSize());
		validateButtons();
	}

	private void loadModifiers(JComboBox<String> combo, SEConceptFilterModifier mod)
	{
		// The model starts with its first name selected; if the display name from
		// ConceptFilterNode is not in the list, the non-editable combo keeps that first item.
		combo.setModel(new DefaultComboBoxModel<String>(ConceptFilterNode.getModifierNames()));
		combo.setSelectedItem(ConceptFilterNode.getModifierName(mod));
	}

	private void loadOperators(JComboBox<String> combo, SEFilterOperator op)
	{
		combo.setModel(new DefaultComboBoxModel<String>(getOperatorNames()));
		combo.setSelectedItem(getOperatorName(op));
	}

	private String[] getOperatorNames()
	{
		// One display name per enum constant, in declaration order; any constant other than
		// MATCHES and NONE shows as "* ERROR *".
		SEFilterOperator[] ops = SEFilterOperator.values();
		String[] opNames = new String[ops.length];
		for (int i = 0; i < ops.length; i++) {
			opNames[i] = getOperatorName(ops[i]);
		}
		return opNames;
	}

	private String getOperatorName(SEFilterOperator op)
	{
		switch(op) {
		case MATCHES:
			return MATCHES;
		case NONE:
			return NONE;
		default:
			return "* ERROR *";
		}
	}

	/**
	 * Reverses getOperatorName by comparing display texts; any text that is neither MATCHES nor
	 * NONE, including "* ERROR *", gives null.
	 */
	private SEFilterOperator getOperator(String opname)
	{
		if (opname.equals(MATCHES)) {
			return SEFilterOperator.MATCHES;
		}
		if (opname.equals(NONE)) {
			return SEFilterOperator.NONE;
		}
		return null;
	}

	private void validateButtons()
	{
		// Apply and Apply and Save are enabled only while some combo differs from the held
		// settings; Reset and Cancel always stay enabled.
		applyBtn.setEnabled(isModified());
		saveBtn.setEnabled(isModified());
		resetBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
	}

	/**
	 * Compares display texts, not constants: each held value is turned into its combo text and
	 * checked against the current selection, and the method returns true at the first difference.
	 * Example: a held association operator of MATCHES with the combo showing the NONE text gives
	 * true before the synonym and property checks run.
	 */
	private boolean isModified()
	{
		if (!ConceptFilterNode.getModifierName(settings.getDropModifier())
			.equals((String)dropModifierCbo.getSelectedItem())) {
			return true;
		}
		if (!ConceptFilterNode.getModifierName(settings.getConceptModifier())
			.equals((String)conceptModifierCbo.getSelectedItem())) {
			return true;
		}
		if (!getOperatorName(settings.getAssociationOp())
			.equals((String)associationOpCbo.getSelectedItem())) {
			return true;
		}
		if (!getOperatorName(settings.getSynonymOp())
			.equals((String)synonymOpCbo.getSelectedItem())) {
			return true;
		}
		if (!getOperatorName(settings.getPropertyOp())
			.equals((String)propertyOpCbo.getSelectedItem())) {
			return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent ae)
	{
		JComponent src = (JComponent)ae.getSource();
		if (src == applyBtn) {
			// Only replaces the held settings; unlike Apply and Save, nothing is stored.
			settings = unloadSettings();
			panelComplete(0);
		}
		else if (src == saveBtn) {
			settings = unloadSettings();
			// Five colon-separated values in EditorSettings field order, stored for the user under
			// SETTINGS_KEY and then logged.
			String value = settings.encode();
			DTSAppManager.getDtsQuery().getDTSCommonQuery()
				.setUserContextProperty(EditorSettings.SETTINGS_KEY, value);
			Categories.ui().info("updating user subset editor settings ='" + value + '\'');
			panelComplete(0);
		}
		else if (src == resetBtn) {
			// A Yes answer only moves the combos to the EditorSettings default constants. The held
			// settings stay as they were until Apply or Apply and Save, which is why
			// validateButtons runs to show the new difference.
			if (JOptionPane.showConfirmDialog(this, RESET_MESS, RESET_TITLE,
											  JOptionPane.YES_NO_OPTION,
											  JOptionPane.QUESTION_MESSAGE)
				== JOptionPane.YES_OPTION) {
				dropModifierCbo.setSelectedItem(
					ConceptFilterNode.getModifierName(EditorSettings.DROP_DEFAULT));
				conceptModifierCbo.setSelectedItem(
					ConceptFilterNode.getModifierName(EditorSettings.CONCEPT_DEFAULT));
				associationOpCbo.setSelectedItem(
					getOperatorName(EditorSettings.ASSOCIATION_DEFAULT));
				synonymOpCbo.setSelectedItem(
					getOperatorName(EditorSettings.SYNONYM_DEFAULT));
				propertyOpCbo.setSelectedItem(
					getOperatorName(EditorSettings.PROPERTY_DEFAULT));
				validateButtons();
			}
		}
		else if (src == cancelBtn) {
			onCancel();
		}
		else {
			// Any other source is one of the five combos, whose change can alter isModified.
			validateButtons();
		}
	}

	private EditorSettings unloadSettings()
	{
		// Starts from the no-argument constructor, which sets all defaults, then overwrites all
		// five fields from the combos; combo text that getOperator does not recognise sets that
		// operator to null.
		EditorSettings result = new EditorSettings();
		result.setDropModifier(
			ConceptFilterNode.getModifier((String)dropModifierCbo.getSelectedItem()));
		result.setConceptModifier(
			ConceptFilterNode.getModifier(
				(String)conceptModifierCbo.getSelectedItem()));
		result.setAssociationOp(
			getOperator((String)associationOpCbo.getSelectedItem()));
		result.setSynonymOp(
			getOperator((String)synonymOpCbo.getSelectedItem()));
		result.setPropertyOp(
			getOperator((String)propertyOpCbo.getSelectedItem()));
		return result;
	}

	public void onCancel()
	{
		// Unchanged selections close the panel at once; otherwise it stays open unless the user
		// answers Yes to discarding the changes.
		if (isModified()) {
			if (JOptionPane.showConfirmDialog(this, MODIFIED_MESS, MODIFIED_TITLE,
											  JOptionPane.YES_NO_OPTION,
											  JOptionPane.QUESTION_MESSAGE)
				!= JOptionPane.YES_OPTION) {
				return;
			}
		}
		// Completes with 1, whereas Apply and Apply and Save complete with 0.
		panelComplete(1);
	}
}
//end of file
