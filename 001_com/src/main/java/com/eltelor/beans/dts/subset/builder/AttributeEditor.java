/*
 * Runs a Swing panel in which the user adds or edits one subset filter, keeping all filter state
 * in an AttributeEditorModel. The constructor reads the model's namespace flags, initialize lays
 * out the widgets, and populate fills them from the model. Selecting a type namespace refills the
 * attribute list through the model. On OK, save copies the widget values back into the model, the
 * model builds the new filter, and panelComplete reports 0 if a filter was built or 1 otherwise;
 * Cancel reports 1. Operators appear as localized labels and are converted back to
 * SEFilterOperator values before they are stored.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements the attribute editor dialog, for all filter types.
 *
 */
public class AttributeEditor extends ApelDNDPanel implements ActionListener {

	/**
	 * Loaded once when the class initializes, and every label below is read from it, so a missing
	 * key throws MissingResourceException and the class fails to load.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private static final String TYPE_NAMESPACE = resourceBundle.getString("Subset.TypeNamespace");
	private static final String TO_CONCEPT_NAMESPACE = resourceBundle.getString("Subset.ToConceptNamespace");
	private static final String CONCEPT_STATUS = resourceBundle.getString("Common.ConceptStatus");
	private static final String TO_CONCEPT_STATUS = resourceBundle.getString("Subset.ToConceptStatus");
	private static final String TO_TERM_STATUS = resourceBundle.getString("Subset.ToTermStatus");
	private static final String TO_TERM_NAMESPACE = resourceBundle.getString("Subset.ToTermNamespace");
	private static final String OPERATOR = resourceBundle.getString("Common.Operator");
	private static final String VALUE = resourceBundle.getString("Common.Value");
	/**
	 * MATCHES and NONE are both shown in the operator combo and compared in stringToOperator, so
	 * the combo items must be the exact strings that operatorToString returns.
	 */
	private static final String MATCHES = resourceBundle.getString("Subset.Matches");
	private static final String NONE = resourceBundle.getString("Subset.None");
	private static final String ERROR_TITLE = resourceBundle.getString("Subset.Title.AttributeError");
	private static final String VALUE_ERROR = resourceBundle.getString("Subset.Error.Value");

	/**
	 * Holds every filter value; the editor reads from it in populate and writes to it in save and
	 * in the operator handler.
	 */
	private AttributeEditorModel model;
	/**
	 * Read once in the constructor because both initialize (which rows to add) and populate (which
	 * combos to fill) depend on these flags.
	 */
	private boolean showNs;
	private boolean showToNs;

	private JLabel statusLbl;
	private JComboBox<Status> statusCbo;
	private JLabel toStatusLbl;
	private JComboBox<Status> toStatusCbo;
	private JLabel namespaceLbl;
	private JLabel toNamespaceLbl;
	private JComboBox<NamespaceEntry> namespaceCbo;
	private JComboBox<Object> attributeCbo;
	private JComboBox<String> operatorCbo;
	private JComboBox<NamespaceEntry> toNamespaceCbo;
	private JTextField valueTxt;

	private JButton okBtn;
	private JButton cancelBtn;

	/**
	*  Constructor.
	 * @param model  the model to use.
	 * @throws Exception  if a problem occurs.
	*/
	public AttributeEditor(AttributeEditorModel model) throws Exception {
		// The model and flags must be set before initialize, since initialize calls getOperators,
		// which asks the model for its attribute type, and populate needs the widgets that
		// initialize creates.
		super();

		this.model = model;
		this.showNs = model.showNamespaceOption();
		this.showToNs = model.showTargetNamespaceOption();

		initialize();
		populate();
	}

	/**
	* Return the filter set in the attribute panel.
	*
	* @return the filter, or <code>null</code> if the dialog was cancelled.
	*/
	public Object getFilter() {

		// Returns whatever the model's last buildNewItem produced.
		return model.getNewFilter();
	}

	/**
	* Return whether the filter object has changed since this dialog was opened.
	*
	* @return <code>true</code> if the filter has changed.
	*/
	public boolean isModified() {

		return model.isModified();
	}

	private void initialize() throws Exception {

		//-----------------------------------------------------
		// Initialize elements
		//-----------------------------------------------------
		setLayout(new GridBagLayout());

		statusLbl = new JLabel(DTSBasePanel.createPrompt(CONCEPT_STATUS));
		statusCbo = new JComboBox<Status>();
		statusCbo.setActionCommand("statusChanged");
		statusCbo.addActionListener(this);

		// A SynonymFilterEditorModel gets term labels and every other model gets concept labels;
		// the same choice is made for the target namespace label.
		toStatusLbl = new JLabel(DTSBasePanel.createPrompt((model instanceof SynonymFilterEditorModel) ? TO_TERM_STATUS : TO_CONCEPT_STATUS));
		toStatusCbo = new JComboBox<Status>();
		toStatusCbo.setActionCommand("targetStatusChanged");
		toStatusCbo.addActionListener(this);

		namespaceLbl = new JLabel(DTSBasePanel.createPrompt(TYPE_NAMESPACE));
		toNamespaceLbl = new JLabel(DTSBasePanel.createPrompt((model instanceof SynonymFilterEditorModel) ? TO_TERM_NAMESPACE : TO_CONCEPT_NAMESPACE));

		namespaceCbo = new JComboBox<NamespaceEntry>();
		namespaceCbo.setActionCommand("namespaceChanged");
		namespaceCbo.addActionListener(this);

		attributeCbo = new JComboBox<Object>();
		operatorCbo = new JComboBox<String>(getOperators());
		operatorCbo.setActionCommand("operatorChanged");
		operatorCbo.addActionListener(this);
		// The operator combo is built from getOperators, which already filters by attribute type,
		// and its enabled state is left to the model.
		operatorCbo.setEnabled(model.enableOperator());
		toNamespaceCbo = new JComboBox<NamespaceEntry>();
		toNamespaceCbo.setActionCommand("targetNamespaceChanged");
		toNamespaceCbo.addActionListener(this);

		valueTxt = new JTextField();

		//-----------------------------------------------------
		// Base panel
		//-----------------------------------------------------
		int y = 0;
		// Labels go in column 0, right-aligned, and fields in column 1; y is incremented only for
		// rows that are actually added, so hidden options leave no gaps. For example, with showNs
		// false the attribute row sits at y=1 rather than y=2.
		add(statusLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(10, 10, 5, 2), 0, 0));
		add(statusCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 5, 10), 0, 0));

		if (showNs) {
			y++;
			add(namespaceLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
			add(namespaceCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));
		}

		JLabel attributeLbl = new JLabel(DTSBasePanel.createPrompt(model.getAttributeLabel()));
		y++;
		add(attributeLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
		add(attributeCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));

		JLabel operatorLbl = new JLabel(DTSBasePanel.createPrompt(OPERATOR));
		y++;
		add(operatorLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
		add(operatorCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));

		// The target status row is added only together with the target namespace row.
		if (showToNs) {
			y++;
			add(toNamespaceLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
			add(toNamespaceCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));

			y++;
			add(toStatusLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
			add(toStatusCbo, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));
		}

		JLabel valueLbl = new JLabel(DTSBasePanel.createPrompt(VALUE));
		y++;
		add(valueLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
		add(valueTxt, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));

		//-----------------------------------------------------
		// Buttons
		//-----------------------------------------------------
		okBtn = new JButton("OK");
		okBtn.addActionListener(this);

		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);

		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		y++;
		// The button panel spans both columns and takes all the extra horizontal weight.
		add(btnPanel, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(8, 2, 10, 2), 0, 0));

		Dimension dim = getPreferredSize();
		// The width is fixed at 300 while the height is kept at whatever the grid layout needs.
		setPreferredSize(new Dimension(300, dim.height));
		setSize(getPreferredSize());
	}

	private void populate() throws DTSValidationException {

		//---------------------------------------------------
		// Initialize elements
		//---------------------------------------------------
		statusCbo.setModel(new DefaultComboBoxModel<Status>(Status.values()));

		// If the parent supplies a status, that status is shown and locked; otherwise the model's
		// own status is shown and can be changed.
		TItemStatus status = model.getParentStatus();
		if (status == null) {
			statusCbo.setSelectedItem(Status.getStatus(model.getStatus()));
			statusCbo.setEnabled(true);
		} else {
			statusCbo.setSelectedItem(Status.getStatus(status));
			statusCbo.setEnabled(false);
		}

		namespaceLbl.setVisible(showNs);
		namespaceCbo.setVisible(showNs);
		toNamespaceLbl.setVisible(showToNs);
		toNamespaceCbo.setVisible(showToNs);

		// Stays -1 when neither the attribute nor the model gives a namespace; then no entry
		// matches and selIndex stays 0, so the first entry is selected.
		int attribNSId = -1;
		int toAttribNsId = -1;

		// If this is an edit, set the attrib
		DTSObject attrib = model.getAttribute();
		// When editing, the namespace of the existing attribute takes precedence over the model's
		// namespace.
		if (attrib != null) {
			attribNSId = attrib.getNamespaceId();
		} else {
			// Possible that the model specifies an attribute namespace
			attribNSId = model.getNamespaceId();
		}
		toAttribNsId = model.getToNamespaceId();

		if (showNs) {

			// Listeners are removed while the combo box is being refilled
			NamespaceEntry[] items = model.getNamespaceEntries();
			// Removing the listener keeps removeAllItems and addItem from firing namespaceChanged
			// and reloading the attribute list for every intermediate entry.
			namespaceCbo.removeActionListener(this);
			namespaceCbo.removeAllItems();

			int selIndex = 0;
			for (int i = 0; i < items.length; ++i) {
				NamespaceEntry item = items[i];
				namespaceCbo.addItem(item);
				if (item.getNamespace().getId() == attribNSId) {
					selIndex = i;
				}
			}

			// The listener is re-added before setSelectedIndex on purpose: the selection event
			// reaches actionPerformed as namespaceChanged, and that handler fills attributeCbo for
			// the chosen namespace.
			namespaceCbo.addActionListener(this);
			namespaceCbo.setSelectedIndex(selIndex);

			if (showToNs) {
				toStatusCbo.setModel(new DefaultComboBoxModel<Status>(Status.values()));
				toStatusCbo.setSelectedItem(Status.getStatus(model.getTargetStatus()));
				items = model.getToNamespaceEntries();

				// Listeners are removed while the combo box is being refilled
				toNamespaceCbo.removeActionListener(this);
				toNamespaceCbo.removeAllItems();
				selIndex = 0;

				for (int i = 0; i < items.length; ++i) {
					NamespaceEntry item = items[i];
					toNamespaceCbo.addItem(item);
					if (item.getNamespace().getId() == toAttribNsId) {
						selIndex = i;
					}
				}

				toNamespaceCbo.addActionListener(this);
				toNamespaceCbo.setSelectedIndex(selIndex);
			}

		} else {
			// Without a namespace option, the full attribute list is loaded by passing a null
			// namespace.
			Object[] attribs = model.getAttributes(null);
			attributeCbo.removeAllItems();
			for (int i = 0; i < attribs.length; ++i) {
				attributeCbo.addItem(attribs[i]);
			}
		}

		// Set the attrib item after loading the combo box
		if (attrib != null) {
			// Runs only after attributeCbo has been filled, either through the namespaceChanged
			// event above or through the loop just before.
			attributeCbo.setSelectedItem(attrib);
		}

		// When the model has no operator, the combo keeps its first entry.
		if (model.getOperator() != null) {
			operatorCbo.setSelectedItem(operatorToString(model.getOperator()));
		}

		if (model.getValue() != null) {
			valueTxt.setText(model.getValue());
		}
	}

	/**
	 * For CONCEPT_NAME and CONCEPT_NAME_OR_SYNONYM, NONE is left out, so only the MATCHES label is
	 * offered; every other attribute type gets a label for each SEFilterOperator value, in
	 * declaration order.
	 */
	private String[] getOperators() {

		SEFilterOperator[] ops = SEFilterOperator.values();
		ArrayList<String> names = new ArrayList<String>();

		for (int i = 0; i < ops.length; ++i) {
			if (model.getAttributeType() == SESearchAttribute.CONCEPT_NAME ||
				model.getAttributeType() == SESearchAttribute.CONCEPT_NAME_OR_SYNONYM) {
				if (ops[i] != SEFilterOperator.NONE) {
					names.add(operatorToString(ops[i]));
				}
			} else {
				names.add(operatorToString(ops[i]));
			}
		}

		return names.toArray(new String[0]);
	}

	/**
	 * Only MATCHES and NONE have labels, and any other value gets the fixed placeholder text.
	 */
	private String operatorToString(SEFilterOperator op) {

		switch (op) {
			case MATCHES:
				return MATCHES;
			case NONE:
				return NONE;
		}

		return "* ERROR *";
	}

	/**
	 * Reverses operatorToString by exact string comparison; text that matches neither label yields
	 * null.
	 */
	private SEFilterOperator stringToOperator(String opname) {

		if (opname.equals(MATCHES)) {
			return SEFilterOperator.MATCHES;
		}

		if (opname.equals(NONE)) {
			return SEFilterOperator.NONE;
		}

		return null;
	}

	/*
	 * @return <code>true</code> if the save operation completed successfully.
	 */
	private boolean save() {

		// Values are copied in a fixed order (status, attribute, operator), so isValueRequired is
		// asked only after the chosen operator has been stored in the model.
		model.setStatus(((Status) statusCbo.getSelectedItem()).getTItemStatus());

		// Every item in attributeCbo must be a DTSObject or null for this cast to succeed.
		DTSObject attrib = (DTSObject) attributeCbo.getSelectedItem();
		model.setAttribute(attrib);

		model.setOperator(stringToOperator((String) operatorCbo.getSelectedItem()));

		if (model.isValueRequired()) {
			String val = valueTxt.getText().trim();
			// The value is trimmed first, so input of only spaces counts as empty; the error
			// dialog is shown and false is returned, which leaves the editor open.
			if (val.length() <= 0) {
				JOptionPane.showMessageDialog(this, VALUE_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			model.setValue(val);

			// Target namespace and target status are stored only for association and synonym
			// filters, only when a value is required, and only when a NamespaceEntry is selected.
			if (model.getAttributeType().equals(SESearchAttribute.ASSOCIATION) ||
					model.getAttributeType().equals(SESearchAttribute.SYNONYM)) {
				Object toNs = toNamespaceCbo.getSelectedItem();
				if (toNs != null && toNs instanceof NamespaceEntry) {
					int toNsId = ((NamespaceEntry) toNs).getNamespace().getId();
					model.setToNamespaceId(toNsId);
					model.setTargetStatus(((Status) toStatusCbo.getSelectedItem()).getTItemStatus());
				}
			}

		} else {
			// A value that is not required is cleared, so text left from an earlier operator
			// choice is not kept in the model.
			model.setValue(null);
		}

		return true;
	}

	/**
	 * Event handler.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// The OK and Cancel buttons set no action command, so Swing uses their button text, which
		// is why "OK" and "Cancel" are matched here.
		String ac = e.getActionCommand();
		if (ac.equals("OK")) {
			if (save()) {
				// The filter is built only after a successful save; if the model then yields no
				// filter, the panel closes with 1, the same code that Cancel reports.
				model.buildNewItem();

				if (model.getNewFilter() != null) {
					panelComplete(0);
				} else {
					panelComplete(1);
				}
			}

		} else if (ac.equals("Cancel")) {
			panelComplete(1);

		} else if (ac.equals("operatorChanged")) {
			String opname = (String) operatorCbo.getSelectedItem();
			model.setOperator(stringToOperator(opname));

			if (model.isValueRequired()) {
				valueTxt.setEnabled(true);
				toNamespaceCbo.setEnabled(true);
			} else {
				// The text is cleared as the field is disabled, so a value that is no longer
				// needed does not stay hidden in it.
				valueTxt.setText("");
				valueTxt.setEnabled(false);
				toNamespaceCbo.setEnabled(false);
			}

		} else if (ac.equals("namespaceChanged")) {

			NamespaceEntry selNs = (NamespaceEntry) namespaceCbo.getSelectedItem();
			// Each namespace change replaces the whole attribute list with that namespace's
			// attributes, which discards the previous attribute selection.
			Object[] attribs = model.getAttributes(selNs);
			attributeCbo.removeAllItems();
			for (int i = 0; i < attribs.length; ++i) {
				attributeCbo.addItem(attribs[i]);
			}

		} else if (ac.equals("statusChanged")) {

		} else if (ac.equals("targetStatusChanged")) {
		}
	}
}
