package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.beans.dts.layout.ModuleUtility;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.uielements.PromptingTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Bean edit panel for {@link com.eltelor.apps.dts.editor.layout.SelectItem SelectItem}
 * layout beans.
 */
public class SelectItemEditPanel extends ObjectEditPanel {
    static final long serialVersionUID = 1L;

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String TITLE = resourceBundle.getString("Layout.Title.SelectEdit"); //$NON-NLS-1$
    private static String NAME = resourceBundle.getString("Common.Name"); //$NON-NLS-1$
    private static String TIP = resourceBundle.getString("Layout.ToolTip"); //$NON-NLS-1$
    private static String OPTIONS = resourceBundle.getString("Layout.Options"); //$NON-NLS-1$
    private static String SELECT_ERROR = resourceBundle.getString("Layout.Error.SelectRequired"); //$NON-NLS-1$

    private String moduleName;
    private PromptingTextField nameField;
    private JTextField tipField;
    private JTextField optionsField;

    /**
     * Unlike the panel and tab-panel editors, this one takes no parent, so its layout is always
     * the same three rows.
     */
    public SelectItemEditPanel() {
        // name entry components
        add(new JLabel(NAME + ":"),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 5), 0, 0));
        nameField = new PromptingTextField();
        nameField.getDocument().addDocumentListener(this);
        add(nameField,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 0, 0, 10), 0, 0));

        // tip entry components
        add(new JLabel(TIP + ":"),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 5), 0, 0));
        tipField = new JTextField();
        tipField.getDocument().addDocumentListener(this);
        add(tipField,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 0, 0, 10), 0, 0));

        // options entry components
        add(new JLabel(OPTIONS + ":"),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(10, 10, 10, 5), 0, 0));
        optionsField = new JTextField();
        optionsField.getDocument().addDocumentListener(this);
        add(optionsField,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 0, 10, 10), 0, 0));
    }

    /**
     * Gets the dialog title.
     * Overrides {@link ObjectEditPanel#getTitle()}.
     * 
     * @return the title string.
     */
    public String getTitle() {
        return MessageFormat.format(TITLE, new Object[] { moduleName });
    }

    /**
     * Loads a  {@link com.eltelor.apps.dts.editor.layout.SelectItem SelectItem} edit bean.
     * Overrides {@link ObjectEditPanel#loadObject(java.lang.Object,boolean)}.
     * 
     * @param obj {@link Object} representing a {@link com.eltelor.apps.dts.editor.layout.SelectItem SelectItem}.
     * @param rw flag to indicate read/write or read-only.
     */
    public void loadObject(Object obj, boolean rw) {
        // cast
        SelectItem item = (SelectItem) obj;

        // manage display
        this.moduleName = item.getModuleName();
        // The module bean supplies the prompt. The prompt is the short name shown when the name
        // field is empty.
        ModuleBean bean = ModuleUtility.getInstance().getBeanForName(moduleName);
        nameField.setPrompt(bean == null ? moduleName : bean.getShortName());
        nameField.setText(item.getName());
        nameField.setEnabled(rw);

        tipField.setText(item.getTip());
        tipField.setEnabled(rw);

        optionsField.setText(item.getOptions());
        // Options are editable only when the panel is read/write and the module's bean has
        // options.
        optionsField.setEnabled(rw && bean != null && bean.hasOptions());

        // clear modified flag
        setModified(false);
    }

    /**
     * Checks data for valid entries.
     * Overrides {@link ObjectEditPanel#validateData()}.
     * 
     * @return error string describing problem.
     */
    public String validateData() {
        String err = "";

        // A blank name is checked as the prompt text. An empty field therefore passes when the
        // module has a non-empty short name.
        String name = nameField.getText().equals("") ? nameField.getPrompt() : nameField.getText();
        err += validateTextString(name, true, -1, SELECT_ERROR);

        err += validateOptionString(optionsField.getText());
        return err;
    }

    /**
     * Gets an edited {@link com.eltelor.apps.dts.editor.layout.SelectItem SelectItem}.
     * Overrides {@link ObjectEditPanel#unloadObject()}.
     * 
     * @return the {@link Object} representing a {@link com.eltelor.apps.dts.editor.layout.SelectItem SelectItem}.
     */
    public Object unloadObject() {
        // construct
        SelectItem item = new SelectItem();
        item.setModuleName(moduleName);
        // The raw field text is stored, so a blank name stays blank here. The prompt is never
        // written into the item.
        item.setName(nameField.getText());
        item.setTip(tipField.getText());
        item.setOptions(optionsField.getText());
        return item;
    }

}
