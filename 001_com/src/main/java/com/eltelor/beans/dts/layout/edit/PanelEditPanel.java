package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.beans.dts.layout.ModuleUtility;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.module.ModuleMultiPanel;
import com.eltelor.beans.dts.layout.module.ModulePanelListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Bean edit panel for {@link com.eltelor.apps.dts.editor.layout.Panel Panel} layout beans.
 */
public class PanelEditPanel extends ObjectEditPanel {
    static final long serialVersionUID = 1L;

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String TITLE = resourceBundle.getString("Layout.Title.PanelEdit"); //$NON-NLS-1$
    private static String IID = resourceBundle.getString("Layout.IID"); //$NON-NLS-1$
    private static String TARGET_IID = resourceBundle.getString("Layout.TargetIID"); //$NON-NLS-1$
    private static String OPTIONS = resourceBundle.getString("Layout.Options"); //$NON-NLS-1$
    private static String WEIGHT = resourceBundle.getString("Layout.Weight"); //$NON-NLS-1$

    private String moduleName;
    private JTextField IIDField;
    private JTextField targetField;
    private JTextField optionsField;
    private PromptingWeightField weightField;

    private boolean hasWeight;

    /**
     * Builds an instance.
     * 
     * @param parent
     *            panel listener
     */
    public PanelEditPanel(ModulePanelListener parent) {
        // The weight row exists only when the parent is a ModuleMultiPanel. Any other listener
        // gets a panel with three rows.
        hasWeight = parent instanceof ModuleMultiPanel;
        // IID entry components
        add(new JLabel(IID + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        IIDField = new JTextField();
        IIDField.getDocument().addDocumentListener(this);
        add(IIDField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));

        // target entry components
        add(new JLabel(TARGET_IID + ":"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        targetField = new JTextField();
        targetField.getDocument().addDocumentListener(this);
        add(targetField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));

        // options entry components
        add(new JLabel(OPTIONS + ":"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        optionsField = new JTextField();
        optionsField.getDocument().addDocumentListener(this);
        add(optionsField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));

        // weight entry components
        if (hasWeight) {
            add(new JLabel(WEIGHT + ":"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        }
        // The weight field is always built and listened to, even when it is not shown. loadObject,
        // validateData and unloadObject read it unconditionally, so it must never be left null.
        weightField = new PromptingWeightField("");
        weightField.getDocument().addDocumentListener(this);
        if (hasWeight) {
            add(weightField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
        }
    }

    /**
     * Gets the dialog title. Overrides {@link ObjectEditPanel#getTitle()}.
     * 
     * @return the title string.
     */
    public String getTitle() {
        // moduleName is set only in loadObject, so the title carries the module name only after a
        // load.
        return MessageFormat.format(TITLE, new Object[] { moduleName });
    }

    /**
     * Loads a
     * {@link com.eltelor.apps.dts.editor.layout.Panel Panel} edit bean.
     * Overrides
     * {@link ObjectEditPanel#loadObject(java.lang.Object,boolean)}.
     * 
     * @param obj
     *            {@link Object} representing a
     *            {@link com.eltelor.apps.dts.editor.layout.Panel Panel}.
     * @param rw
     *            flag to indicate read/write or read-only.
     */
    public void loadObject(Object obj, boolean rw) {
        // cast
        Panel panel = (Panel) obj;

        // manage display
        this.moduleName = panel.getModuleName();
        // Each setText sends document events to this panel. That is why the modified flag is
        // cleared only after every field has been filled.
        IIDField.setText(panel.getIID());
        IIDField.setEnabled(rw);

        targetField.setText(panel.getTargetIID());
        targetField.setEnabled(rw);

        optionsField.setText(panel.getOptions());
        // Options can be edited only when the panel is read/write and the module's bean reports
        // that it has options. Otherwise the loaded text is shown but stays disabled.
        ModuleBean bean = ModuleUtility.getInstance().getBeanForName(moduleName);
        optionsField.setEnabled(rw && bean != null && bean.hasOptions());

        // A null weight is shown as an empty field rather than the text "null".
        String weight = panel.getWeight() == null ? "" : panel.getWeight().toString();
        weightField.setText(weight);
        weightField.setEnabled(rw);

        // clear modified flag
        setModified(false);
    }

    /**
     * Checks data for valid entries. Overrides
     * {@link ObjectEditPanel#validateData()}.
     * 
     * @return error string describing problem.
     */
    public String validateData() {
        // Every check appends its message to err, so all problems are reported together.
        String err = "";

        // check options entry
        err += validateOptionString(optionsField.getText());

        // check weight entry
        err += validateWeightString(weightField.getText());

        return err;
    }

    /**
     * Gets an edited
     * {@link com.eltelor.apps.dts.editor.layout.Panel Panel}. Overrides
     * {@link ObjectEditPanel#unloadObject()}.
     * 
     * @return the {@link Object} representing a
     *         {@link com.eltelor.apps.dts.editor.layout.Panel Panel}.
     */
    public Object unloadObject() {
        // construct
        Panel panel = new Panel();
        // A new Panel is built rather than the loaded one being changed. moduleName is carried
        // over from the last loadObject, so unloadObject must follow a load.
        panel.setModuleName(moduleName);
        panel.setIID(IIDField.getText());
        panel.setTargetIID(targetField.getText());
        panel.setOptions(optionsField.getText());
        panel.setWeight(getWeight(weightField.getText()));
        return panel;
    }

}
