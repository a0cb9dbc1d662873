package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.beans.dts.layout.module.ModuleMultiPanel;
import com.eltelor.beans.dts.layout.module.ModulePanelListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * MultiPanelEditPanel provides the GUI to edit a MultiPanel.
 *
 */
public class MultiPanelEditPanel extends ObjectEditPanel
{
	static final long serialVersionUID = 1L;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String TITLE = resourceBundle.getString("Layout.Title.MultiPanelEdit");
	private static String TYPE = resourceBundle.getString("Layout.Type");
	private static String WEIGHT = resourceBundle.getString("Layout.Weight");

	private static String VERTICAL = resourceBundle.getString("Layout.Vertical");
	private static String HORIZONTAL = resourceBundle.getString("Layout.Horizontal");
	/**
	 * This order must match TYPE_CODES: index 0 is horizontal and 'h', index 1 is vertical and
	 * 'v'.
	 */
	private static String[] TYPES = new String[]{HORIZONTAL, VERTICAL};
	private static String TYPE_CODES = "hv";

	private JComboBox<String> typeCombo;
	private PromptingWeightField weightField;
	private boolean hasWeight;
	private String loadedType;

	/**
	 * Constructor builds the GUI.
	 * 
	 * @param parent the panel containing the edited MultiPanel; the weight is
	 *		only shown when this is a ModuleMultiPanel
	 */
	public MultiPanelEditPanel(ModulePanelListener parent)
	{
		// The weight row is shown only when the edited MultiPanel sits inside a ModuleMultiPanel.
		hasWeight = parent instanceof ModuleMultiPanel;

		add(new JLabel(TYPE + ":"),
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		typeCombo = new JComboBox<String>(TYPES);
		// Changing the selection marks the panel modified.
		typeCombo.addActionListener(this);
		add(typeCombo,
			new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
		if (hasWeight)
		{
			add(new JLabel(WEIGHT + ":"),
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
		}
		// The field is created even when hidden, so load, validate and unload can use it
		// unconditionally. When hidden it keeps the loaded value.
		weightField = new PromptingWeightField("");
		weightField.getDocument().addDocumentListener(this);
		if (hasWeight)
		{
			add(weightField,
				new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
		}
	}

	/**
	 * Returns the title to be displayed in the dialog header based on the object
	 * being edited.
	 * 
	 * @return the dialog title
	 */
	@Override
	public String getTitle()
	{
		return TITLE;
	}

	/**
	 * Loads the object into the edit dialog.
	 * 
	 * @param obj the object to load
	 * @param rw true if the fields should be editable, false otherwise
	 */
	@Override
	public void loadObject(Object obj, boolean rw)
	{
		MultiPanel o = (MultiPanel)obj;
		loadedType = o.getType();
		// The type code is matched case-insensitively: "H" maps to index 0 and "v" to index 1. Any
		// other code gives -1, which clears the selection.
		typeCombo.setSelectedIndex(TYPE_CODES.indexOf(o.getType().toLowerCase()));
		typeCombo.setEnabled(rw);
		// A null weight is shown as empty text.
		String weight = o.getWeight() == null ? "" : o.getWeight().toString();
		weightField.setText(weight);
		weightField.setEnabled(rw);
		// This clears the modified flag that setText and setSelectedIndex just raised.
		setModified(false);
	}

	/**
	 * Validates the data in the dialog.
	 * 
	 * @return the error string listing all the data errors
	 */
	@Override
	public String validateData()
	{
		String err = "";
		err += validateWeightString(weightField.getText());
		return err;
	}

	/**
	 * Unloads the object from the edit dialog.
	 * 
	 * @return the new object
	 */
	@Override
	public Object unloadObject()
	{
		MultiPanel o = new MultiPanel();
		// The selected index is mapped back to a code; for example, index 1 becomes "v". With no
		// selection the loaded code is kept.
		int typeIndex = typeCombo.getSelectedIndex();
		o.setType(typeIndex < 0 ? loadedType : Character.toString(TYPE_CODES.charAt(typeIndex)));
		// An empty weight is stored as null.
		o.setWeight(getWeight(weightField.getText()));
		return o;
	}
}
