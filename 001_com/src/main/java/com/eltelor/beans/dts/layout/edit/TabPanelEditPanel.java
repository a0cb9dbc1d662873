package com.eltelor.beans.dts.layout.edit;

import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.module.ModuleMultiPanel;
import com.eltelor.beans.dts.layout.module.ModulePanelListener;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Bean edit panel for {@link com.eltelor.apps.dts.editor.layout.TabPanel TabPanel}
 * layout beans.
 */
public class TabPanelEditPanel extends ObjectEditPanel {
    static final long serialVersionUID = 1L;

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String TITLE = resourceBundle.getString("Layout.Title.TabPanelEdit"); //$NON-NLS-1$
    private static String PLACEMENT = resourceBundle.getString("Layout.Placement"); //$NON-NLS-1$
    private static String TOP = resourceBundle.getString("Layout.Top"); //$NON-NLS-1$
    private static String RIGHT = resourceBundle.getString("Layout.Right"); //$NON-NLS-1$
    private static String BOTTOM = resourceBundle.getString("Layout.Bottom"); //$NON-NLS-1$
    private static String LEFT = resourceBundle.getString("Layout.Left"); //$NON-NLS-1$
    private static String WEIGHT = resourceBundle.getString("Layout.Weight"); //$NON-NLS-1$

    /**
     * The order must match PLACE_CODES character by character, because the combo index is also the
     * index into that string. For example, RIGHT at index 1 pairs with 'r'.
     */
    private static String[] PLACES = { TOP, RIGHT, BOTTOM, LEFT };
    private static String PLACE_CODES = "trbl";

    private JComboBox<String> placeCombo;
    private String loadedPlacement = "";
    private PromptingWeightField weightField;
    private boolean hasWeight;

    /**
     * Builds an instance.
     * 
     * @param parent
     *            panel listener
     */
    public TabPanelEditPanel(ModulePanelListener parent) {
        // selector entry components
        add(new JLabel(PLACEMENT + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        placeCombo = new JComboBox<String>(PLACES);
        // setSelectedIndex in loadObject fires action events to this listener. The modified flag
        // is therefore cleared after the selection is set.
        placeCombo.addActionListener(this);
        add(placeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));

        // weight entry components
        hasWeight = parent instanceof ModuleMultiPanel;
        // The weight row appears only under a ModuleMultiPanel parent. The field itself is always
        // created.
        if (hasWeight) {
            add(new JLabel(WEIGHT + ":"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        }
        // The field always exists because loadObject, validateData and unloadObject read it
        // whether or not it is displayed.
        weightField = new PromptingWeightField("");
        weightField.getDocument().addDocumentListener(this);
        if (hasWeight) {
            add(weightField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
        }
    }

    /**
     * Gets the dialog title. Overrides {@link ObjectEditPanel#getTitle()}.
     * 
     * @return the title string.
     */
    public String getTitle() {
        return TITLE;
    }

    /**
     * Loads a
     * {@link com.eltelor.apps.dts.editor.layout.TabPanel TabPanel} edit
     * bean. Overrides
     * {@link ObjectEditPanel#loadObject(java.lang.Object,boolean)}.
     * 
     * @param obj
     *            {@link Object} representing a
     *            {@link com.eltelor.apps.dts.editor.layout.TabPanel TabPanel}.
     * @param rw
     *            flag to indicate read/write or read-only.
     */
    public void loadObject(Object obj, boolean rw) {
        // cast
        TabPanel panel = (TabPanel) obj;

        // manage display
        String place = panel.getPlacement();
        loadedPlacement = place;
        // An empty placement defaults to top. A null placement would throw on equals.
        if (place.equals("")) place = "t";
        // Codes are matched in lower case, so "R" selects index 1. Any other value, including
        // codes longer than one letter, gives -1, which JComboBox treats as no selection.
        placeCombo.setSelectedIndex(PLACE_CODES.indexOf(place.toLowerCase()));
        placeCombo.setEnabled(rw);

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
        String err = "";

        // check weight entry
        err += validateWeightString(weightField.getText());

        return err;
    }

    /**
     * Gets an edited {@link com.eltelor.apps.dts.editor.layout.TabPanel TabPanel}.
     * Overrides {@link ObjectEditPanel#unloadObject()}.
     * 
     * @return the {@link Object} representing a
     *         {@link com.eltelor.apps.dts.editor.layout.TabPanel TabPanel}.
     */
    public Object unloadObject() {
        // construct
        TabPanel panel = new TabPanel();
        // The saved code is always lower case. For example, Bottom at index 2 is stored as "b".
        // With no selection, the placement that was loaded is kept.
        int index = placeCombo.getSelectedIndex();
        panel.setPlacement(index < 0 ? loadedPlacement : Character.toString(PLACE_CODES.charAt(index)));
        panel.setWeight(getWeight(weightField.getText()));
        return panel;
    }

}
