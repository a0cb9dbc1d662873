package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.beans.dts.layout.module.ModuleTabPanel;
import com.eltelor.beans.dts.uielements.PromptingTextField;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Bean edit panel for {@link com.eltelor.apps.dts.editor.layout.Tab Tab}
 * layout beans.
 */
public class TabEditPanel extends ObjectEditPanel {
    static final long serialVersionUID = 1L;

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String TITLE = resourceBundle.getString("Layout.Title.TabEdit"); //$NON-NLS-1$
    private static String LABEL = resourceBundle.getString("Layout.Label"); //$NON-NLS-1$
    private static String LABEL_ERROR = resourceBundle.getString("Layout.Error.LabelRequired"); //$NON-NLS-1$

    private int index;
    private PromptingTextField labelField;

    /**
     * Builds an instance.
     * 
     * @param idx index of tab in tabs array
     */
    public TabEditPanel(int idx) {
        // The index is used only to work out the default label prompt. It is never written into
        // the Tab.
        this.index = idx;
        // label entry components
        add(new JLabel(LABEL + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        labelField = new PromptingTextField("");
        labelField.getDocument().addDocumentListener(this);
        add(labelField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 10, 10), 0, 0));
    }

    /**
     * Gets the dialog title. Overrides {@link ObjectEditPanel#getTitle()}.
     * 
     * @return the title string.
     */
    public String getTitle() {
        // The title is fixed and does not include a module name.
        return TITLE;
    }

    /**
     * Loads a {@link com.eltelor.apps.dts.editor.layout.Tab Tab} edit
     * bean. Overrides
     * {@link ObjectEditPanel#loadObject(java.lang.Object,boolean)}.
     * 
     * @param obj
     *            {@link Object} representing a
     *            {@link com.eltelor.apps.dts.editor.layout.Tab Tab}.
     * @param rw
     *            flag to indicate read/write or read-only.
     */
    public void loadObject(Object obj, boolean rw) {
        // cast
        Tab tab = (Tab) obj;

        // manage display
        labelField.setPrompt(ModuleTabPanel.getDefaultTabLabel(tab, index));
        // The prompt is set before the text, so an empty label shows the default computed from
        // this tab and its index.
        labelField.setText(tab.getLabel());
        labelField.setEnabled(rw);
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
        String err = "";

        // A blank label is checked as its prompt, the default tab label, so leaving it empty is
        // accepted when that default is non-empty.
        String name = labelField.getText().equals("") ? labelField.getPrompt() : labelField.getText();
        err += validateTextString(name, true, -1, LABEL_ERROR);

        return err;
    }

    /**
     * Gets an edited {@link com.eltelor.apps.dts.editor.layout.Tab Tab}.
     * Overrides {@link ObjectEditPanel#unloadObject()}.
     * 
     * @return the {@link Object} representing a
     *         {@link com.eltelor.apps.dts.editor.layout.Tab Tab}.
     */
    public Object unloadObject() {
        // construct
        Tab tab = new Tab();
        // Only the label is copied, and a blank label is stored as blank rather than as the
        // prompt.
        tab.setLabel(labelField.getText());
        return tab;
    }

}
