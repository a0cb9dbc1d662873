/*
 * Swing panel that edits one attribute-style filter through an AttributeEditorModel. It lays out
 * rows for namespace, attribute, operator, target namespace and value, plus OK and Cancel buttons.
 * populate loads the combos from the model and preselects the old filter's values. Combo events
 * keep the attribute list and the value fields in step with the selections. On OK, save copies the
 * widgets back into the model, then buildNewItem runs, and panelComplete reports 0 if a new filter
 * was built and 1 otherwise.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.expression.DefinedItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GUI for Attribute Filter Editor
 * 
 * @see com.eltelor.beans.dts.subset.builder.AttributeEditorModel
 * @see com.eltelor.beans.dts.subset.builder.AssociationItemEditorModel
 * @see com.eltelor.beans.dts.subset.builder.SynonymItemEditorModel
 *
 */
public class AttributeEditor extends ApelDNDPanel
        implements ActionListener {

    /**
     * The model is the single source of the lists and the edited values. The panel reads from it
     * in populate and writes to it in save.
     */
    private AttributeEditorModel model;
    private JLabel namespaceLbl;
    private JLabel attributeLbl;
    private JLabel operatorLbl;
    private JLabel toNamespaceLbl;
    private JLabel valueLbl;
    private JComboBox namespaceCbo;
    private JComboBox attributeCbo;
    private JComboBox operatorCbo;
    private JComboBox toNamespaceCbo;
    private JTextField valueTxt;
    private JButton okBtn;
    private JButton cancelBtn;

    public AttributeEditor(AttributeEditorModel model) throws Exception {
        this.model = model;
        initialize();
    }

    private void initialize() throws Exception {
        setSize(300, 170);
        setLayout(new GridBagLayout());
 
        namespaceLbl = new JLabel("Namespace:");
        // The attribute row's caption comes from the model, for example "Association Type:".
        attributeLbl = new JLabel(model.getAttributeLabel() + ":");
        operatorLbl = new JLabel("Operator:");
        toNamespaceLbl = new JLabel("Target Namespace:");
        valueLbl = new JLabel("Value:");
        
        namespaceCbo = new JComboBox();
        // actionPerformed routes events by these command strings. The OK and Cancel buttons use
        // their label text as the command.
        namespaceCbo.setActionCommand("namespaceChanged");
        namespaceCbo.addActionListener(this);
        
        attributeCbo = new JComboBox();
        
        // The operator list is fixed when the panel is built, and its listener is attached right
        // away. A later setSelectedItem on this combo therefore fires operatorChanged.
        operatorCbo = new JComboBox(model.getOperators());
        operatorCbo.setActionCommand("operatorChanged");
        operatorCbo.addActionListener(this);

        toNamespaceCbo = new JComboBox();
        toNamespaceCbo.setActionCommand("targetNamespaceChanged");
        toNamespaceCbo.addActionListener(this);
                
        valueTxt = new JTextField();
        
        add(namespaceLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(2, 2, 2, 2), 0, 0));
        add(namespaceCbo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(2, 2, 2, 2), 0, 0));
        add(attributeLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(2, 2, 2, 2), 0, 0));
        add(attributeCbo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(2, 2, 2, 2), 0, 0));
        add(operatorLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(2, 2, 2, 2), 0, 0));
        add(operatorCbo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(2, 2, 2, 2), 0, 0));
        add(toNamespaceLbl, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(2, 2, 2, 2), 0, 0));
        add(toNamespaceCbo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(2, 2, 2, 2), 0, 0));
        add(valueLbl, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(2, 2, 2, 2), 0, 0));
        add(valueTxt, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(2, 2, 2, 2), 0, 0));
        
        okBtn = new JButton("OK");
        okBtn.addActionListener(this);
        cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(this);
        
        JPanel btnPnl = new JPanel();
        btnPnl.add(okBtn);
        btnPnl.add(cancelBtn);
        add(btnPnl, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(8, 2, 2, 2), 0, 0));

        // Runs last, because it needs every combo, label and text field created above.
        populate();
    }

    private void populate()
            throws DTSValidationException {
        boolean showNamespaceOption = model.showNamespaceOption();
        boolean showTargetNamespaceOption = model.showTargetNamespaceOption();
        // Models that return false from showNamespaceOption hide both namespace rows, and populate
        // then fills the attribute combo directly.
        namespaceLbl.setVisible(showNamespaceOption);
        namespaceCbo.setVisible(showNamespaceOption);
        toNamespaceLbl.setVisible(showTargetNamespaceOption);
        toNamespaceCbo.setVisible(showTargetNamespaceOption);

        int namespaceId = -1;
        int defItemId = -1;
        Object attribute = model.getAttribute();
        // A DefinedItem is wrapped in a DefinedItemEntry so that setSelectedItem can find it by
        // equals among the combo's entries. A non-DefinedItem attribute leaves namespaceId at -1.
        if (attribute != null) {
            if (attribute instanceof DefinedItem) {
                namespaceId = ((DefinedItem) attribute).getNamespaceId();
                attribute = new DefinedItemEntry((DefinedItem) attribute);
            }
        } else {
            // With no old attribute, the namespace passed to the model's constructor is
            // preselected.
            namespaceId = model.getNamespaceId();
        }
        int toNamespaceId = model.getToNamespaceId();

        if (showNamespaceOption) {
            NamespaceEntry[] namespaceEntries = model.getNamespaceEntries();
            int index = 0;
            // The listener is removed while items are added, so filling the combo fires no
            // namespaceChanged events.
            namespaceCbo.removeActionListener(this);
            namespaceCbo.removeAllItems();
            for (int i = 0; i < namespaceEntries.length; i++) {
                NamespaceEntry entry = namespaceEntries[i];
                namespaceCbo.addItem(entry);
                // The index stays 0, the first entry, when no entry matches the wanted id.
                if (entry.getId() == namespaceId) index = i;
            }
            namespaceCbo.addActionListener(this);
            namespaceCbo.setSelectedIndex(index);

            if (showTargetNamespaceOption) {
                NamespaceEntry[] toNamespaceEntries = model.getToNamespaceEntries();
                index = 0;
                toNamespaceCbo.removeActionListener(this);
                toNamespaceCbo.removeAllItems();
                for (int i = 0; i < toNamespaceEntries.length; i++) {
                    NamespaceEntry entry = toNamespaceEntries[i];
                    toNamespaceCbo.addItem(entry);
                    // Preselects the old target namespace id. With the default of -1, the first
                    // entry is selected.
                    if (entry.getId() == toNamespaceId) index = i;
                }
                toNamespaceCbo.addActionListener(this);
                toNamespaceCbo.setSelectedIndex(index);
            }
        } else {
            // Without a namespace row, the attribute list does not depend on a namespace, so null
            // is passed.
            Object[] attributeList = model.getAttributes(null);
            attributeCbo.removeAllItems();
            for (int i = 0; i < attributeList.length; i++) {
                attributeCbo.addItem(attributeList[i]);
            }
        }

        if (attribute != null) attributeCbo.setSelectedItem(attribute);
        // Selecting the operator fires operatorChanged, which enables or clears the value field
        // and the target combo to match.
        if (model.getOperator() != null) operatorCbo.setSelectedItem(model.getOperator());
        if (model.getValue() != null) valueTxt.setText(model.getValue());
    }

    /**
     * Copies the widgets into the model before buildNewItem runs.
     */
    private void save() {
        Object attribute = attributeCbo.getSelectedItem();
        // Unwraps the combo entry back to the DefinedItem that the filters store.
        if (attribute != null && attribute instanceof DefinedItemEntry)
            attribute = ((DefinedItemEntry) attribute).getDefinedItem();
        model.setAttribute(attribute);
        model.setOperator((String) operatorCbo.getSelectedItem());
        if (model.isValueRequired()) {
            String value = valueTxt.getText().trim();
            // A blank field does not overwrite the value, so the model keeps the value it already
            // had, for example from the old filter.
            if (value.length() > 0) model.setValue(value);
            // Only association and synonym filters carry a target namespace. Their names are
            // matched through the models' FILTER_NAME constants.
            if (model.getFilterName().equals(AssociationItemEditorModel.FILTER_NAME) ||
                model.getFilterName().equals(SynonymItemEditorModel.FILTER_NAME)) {
                Object targetNamespace = toNamespaceCbo.getSelectedItem();
                if (targetNamespace != null && targetNamespace instanceof AttributeEditorModel.NamespaceEntry) {
                    int toNamespaceId = ((AttributeEditorModel.NamespaceEntry) targetNamespace).getId();
                    model.setToNamespaceId(toNamespaceId);
                }
            }
        } else {
            // When the operator needs no value, any earlier value is dropped.
            model.setValue(null);
        }
    }

    public void actionPerformed(ActionEvent evt) {
        String actionCmd = evt.getActionCommand();
        NamespaceEntry nEntry;
        Object[] attributeList;
        if (actionCmd.equals("OK")) {
            save();
            model.buildNewItem();
            // A null new filter means nothing valid or nothing changed, so the panel ends with the
            // same code as Cancel.
            if (model.getNewFilter() != null)
                this.panelComplete(0);
            else
                this.panelComplete(1);
        } else if (actionCmd.equals("Cancel")) {
            this.panelComplete(1);
        } else if (actionCmd.equals("operatorChanged")) {
            model.setOperator((String) operatorCbo.getSelectedItem());
            // isValueRequired reads the operator that was just stored, so the model must be
            // updated first.
            if (model.isValueRequired()) {
                valueTxt.setEnabled(true);
                toNamespaceCbo.setEnabled(true);
            } else {
                // The text is cleared as well as disabled, so no stale value remains when the
                // operator takes none.
                valueTxt.setText("");
                valueTxt.setEnabled(false);
                toNamespaceCbo.setEnabled(false);
            }
        } else if (actionCmd.equals("namespaceChanged")) {
            // Reloads the attribute list each time the namespace changes. A lookup failure is
            // shown to the user, and the old items stay in the combo.
            nEntry = (NamespaceEntry) namespaceCbo.getSelectedItem();
            try {
                attributeList = model.getAttributes(nEntry);
                attributeCbo.removeAllItems();
                for (int i = 0; i < attributeList.length; i++) {
                    attributeCbo.addItem(attributeList[i]);
                }
            } catch (DTSValidationException ex) {
                BeanContext.handleException("Unable to get Attributes", ex);
            }
        }
    }
}
