package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * MenuItemEditPanel provides the GUI to edit a MenuItem.
 *
 */
public class MenuItemEditPanel extends ObjectEditPanel
{
	static final long serialVersionUID = 1L;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String TITLE = resourceBundle.getString("Layout.Title.MenuEdit");
	private static String NAME = resourceBundle.getString("Common.Name");
	private static String MNEMONIC = resourceBundle.getString("Layout.Mnemonic");
	private static String COMMAND = resourceBundle.getString("Layout.Command");
	private static String MENU_ERROR = resourceBundle.getString("Layout.Error.MenuRequired");
	private static String MNEMONIC_ERROR = resourceBundle.getString("Layout.Error.Mnemonic");

	private String menuName;
	private JTextField nameField;
	private MaxLengthTextField mnemonicField;
	private JTextField commandField;

	/**
	 * Constructor builds the GUI.
	 */
	public MenuItemEditPanel()
	{
		// Labels sit in column 0. Fields sit in column 1 and take all the extra width (weightx 1).
		add(new JLabel(NAME + ":"),
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
		nameField = new JTextField();
		// Each field's document listener marks the panel modified on any edit, including the
		// setText calls in loadObject.
		nameField.getDocument().addDocumentListener(this);
		add(nameField,
			new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		add(new JLabel(MNEMONIC + ":"),
			new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
		// The mnemonic field accepts one character; validateData checks the same maximum of 1
		// again.
		mnemonicField = new MaxLengthTextField(1);
		mnemonicField.getDocument().addDocumentListener(this);
		add(mnemonicField,
			new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		add(new JLabel(COMMAND + ":"),
			new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		commandField = new JTextField();
		commandField.getDocument().addDocumentListener(this);
		add(commandField,
			new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));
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
		// The title uses the name captured at load time, so it does not change while the name
		// field is edited. It is null before loadObject runs.
		return MessageFormat.format(TITLE, menuName);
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
		Menu item = (Menu)obj;
		menuName = item.getName();
		nameField.setText(item.getName());
		nameField.setEnabled(rw);
		mnemonicField.setText(item.getMnemonic());
		mnemonicField.setEnabled(rw);
		commandField.setText(item.getCommand());
		commandField.setEnabled(rw);
		// The setText calls above have set modified to true through the document listeners. This
		// reset makes a freshly loaded menu read as unmodified.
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
		// The name is required with no length limit. The mnemonic is optional with at most 1
		// character. Each error message ends with a newline, and the messages are concatenated.
		err += validateTextString(nameField.getText(), true, -1, MENU_ERROR);
		err += validateTextString(mnemonicField.getText(), false, 1, MNEMONIC_ERROR);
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
		// A new Menu is built, so the loaded object is never changed. Only name, mnemonic and
		// command are copied into it.
		Menu item = new Menu();
		item.setName(nameField.getText());
		item.setMnemonic(mnemonicField.getText());
		item.setCommand(commandField.getText());
		return item;
	}
}
