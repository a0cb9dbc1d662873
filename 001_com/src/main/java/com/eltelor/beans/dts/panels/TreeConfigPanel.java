/*
 * Edits the tree browse options of one namespace. The constructor runs three steps in order:
 * initialize builds the radio groups, combos and buttons; loadTypes fills the combos and enables
 * the matching radio buttons; loadOption selects the widgets from the stored option. doSave reads
 * the widgets back into a new TreeConfigOption, stores it with putOption, sends each registered
 * listener a "save" event in the order they were added, and closes the dialog with result 0.
 * Cancel closes with result 1 and stores nothing.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.tree.TreeConfigOption;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog for the tree browse options of one namespace: how concepts are labelled (name, preferred
 * term, a synonym type or a property type) and how siblings are ordered. The options are stored
 * through TreeConfigOption.putOption; listeners get an action event after a save.
 */
public class TreeConfigPanel extends DTSBasePanel
{
    public static final String TITLE = resourceBundle.getString("TreeConfig.Title");

    private static String NAMESPACE = resourceBundle.getString("TreeConfig.Namespace");
    private static String DISPLAY = resourceBundle.getString("TreeConfig.Display");
    private static String SORT = resourceBundle.getString("TreeConfig.Sort");
    private static String NAME = resourceBundle.getString("TreeConfig.Name");
    private static String PREFERRED = resourceBundle.getString("TreeConfig.Preferred");
    private static String SYNONYM = resourceBundle.getString("TreeConfig.Synonym");
    private static String PROPERTY = resourceBundle.getString("TreeConfig.Property");
    private static String ASCENDING = resourceBundle.getString("TreeConfig.Ascending");
    private static String NUMERIC = resourceBundle.getString("TreeConfig.Numeric");
    private static String LOAD_ERROR = resourceBundle.getString("TreeConfig.Error.Load");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    /**
     * Selects the namespace whose options are loaded and saved; it is also used to fetch the types
     * and the name shown in the first row.
     */
    private int namespaceId;
    /**
     * Listeners can only be added, never removed, and each save sends each of them one event.
     */
    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    /**
     * The four display buttons share one ButtonGroup, so at most one is selected; the synonym and
     * property buttons are enabled only when their combos have items.
     */
    private JRadioButton rbDispName = new JRadioButton(NAME);
    private JRadioButton rbDispPreferred = new JRadioButton(PREFERRED);
    private JRadioButton rbDispSynonym = new JRadioButton(SYNONYM);
    private JRadioButton rbDispProperty = new JRadioButton(PROPERTY);
    private JComboBox<String> cboSynonym = new JComboBox<String>();
    private JComboBox<String> cboDispProperty = new JComboBox<String>();
    /**
     * The same NAME label is reused for the sort-by-name button.
     */
    private JRadioButton rbSortName = new JRadioButton(NAME);
    private JRadioButton rbSortProperty = new JRadioButton(PROPERTY);
    private JComboBox<String> cboSortProperty = new JComboBox<String>();
    private JCheckBox chkAscending = new JCheckBox(ASCENDING);
    private JCheckBox chkNumeric = new JCheckBox(NUMERIC);
    private JButton bOK = new JButton(OK);

    public TreeConfigPanel(int namespaceId)
    {
        super(new BorderLayout());
        this.namespaceId = namespaceId;
        initialize();
        // If loadTypes throws, loadOption is skipped, so no radio button in either group is
        // selected; a save then sets no display or sort type on the new option.
        try
        {
            loadTypes();
            loadOption(TreeConfigOption.getOptionForNamespace(namespaceId));
        }
        catch (Exception ex)
        {
            BeanContext.handleException(LOAD_ERROR, ex);
        }
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    private void initialize()
    {
        // A namespace that cannot be found leaves the namespace label blank.
        Namespace namespace = NamespaceManager.findNamespaceById(namespaceId);
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());

        ButtonGroup dispGroup = new ButtonGroup();
        dispGroup.add(rbDispName);
        dispGroup.add(rbDispPreferred);
        dispGroup.add(rbDispSynonym);
        dispGroup.add(rbDispProperty);
        ButtonGroup sortGroup = new ButtonGroup();
        sortGroup.add(rbSortName);
        sortGroup.add(rbSortProperty);

        // Rows 0 to 8 hold the namespace, the four display choices, the two sort choices,
        // ascending and numeric. A section prompt sits in column 0 only on the first row of its
        // group, and a null left component leaves column 0 empty so the right component lines up
        // under the one above.
        int row = 0;
        addRow(innerPanel, row++, new JLabel(createPrompt(NAMESPACE)),
               new JLabel(namespace == null ? "" : namespace.getName()));
        addRow(innerPanel, row++, new JLabel(createPrompt(DISPLAY)), rbDispName);
        addRow(innerPanel, row++, null, rbDispPreferred);
        addRow(innerPanel, row++, rbDispSynonym, cboSynonym);
        addRow(innerPanel, row++, rbDispProperty, cboDispProperty);
        addRow(innerPanel, row++, new JLabel(createPrompt(SORT)), rbSortName);
        addRow(innerPanel, row++, rbSortProperty, cboSortProperty);
        addRow(innerPanel, row++, null, chkAscending);
        addRow(innerPanel, row++, null, chkNumeric);
        add(innerPanel, BorderLayout.CENTER);

        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSave();
            }
        });
        JButton bCancel = new JButton(CANCEL);
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panelComplete(1);
            }
        });
        JPanel btmPanel = new JPanel(new FlowLayout());
        btmPanel.add(bOK);
        btmPanel.add(bCancel);
        add(btmPanel, BorderLayout.PAGE_END);
        setDefaultButton(bOK);
    }

    /**
     * Unlike the right column, column 0 gets no extra width; both columns use 10-pixel outer
     * margins.
     */
    private void addRow(JPanel panel, int row, java.awt.Component left, java.awt.Component right)
    {
        if (left != null)
            panel.add(left, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(4, 10, 4, 4), 0, 0));
        panel.add(right, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 10), 0, 0));
    }

    /**
     * Fills the combos with the synonym and concept property types of the namespace, each as
     * a qualified name "name[namespace]".
     */
    private void loadTypes() throws Exception
    {
        DTSQuery query = DTSAppManager.getDtsQuery();
        // Property types go into both property combos, so the display and sort combos list the
        // same types in the same order.
        for (DTSObject type : query.getAssociationQuery().getSynonymTypes(namespaceId))
            cboSynonym.addItem(getQualifiedName(type));
        for (DTSObject type : query.getDTSConceptQuery().getConceptPropertyTypes(namespaceId))
        {
            cboDispProperty.addItem(getQualifiedName(type));
            cboSortProperty.addItem(getQualifiedName(type));
        }
        // A radio button stays disabled when its combo is empty, but loadOption can still select
        // it from a stored option, because setSelected works on disabled buttons.
        rbDispSynonym.setEnabled(cboSynonym.getItemCount() > 0);
        rbDispProperty.setEnabled(cboDispProperty.getItemCount() > 0);
        rbSortProperty.setEnabled(cboSortProperty.getItemCount() > 0);
    }

    private static String getQualifiedName(DTSObject type)
    {
        // For example, a type named Code in namespace Core gives "Code[Core]"; an unknown
        // namespace gives "Code[]". The arguments are substituted as plain text.
        Namespace namespace = NamespaceManager.findNamespaceById(type.getNamespaceId());
        return MessageFormat.format("{0}[{1}]", type.getName(), namespace == null ? "" : namespace.getName());
    }

    private void loadOption(TreeConfigOption option)
    {
        // Any display type other than the three listed, including the name display, selects the
        // name button.
        switch (option.getDisplayType())
        {
            case TreeConfigOption.DISPLAY_PREFERRED:
                rbDispPreferred.setSelected(true);
                break;
            case TreeConfigOption.DISPLAY_SYNONYM:
                rbDispSynonym.setSelected(true);
                // In a non-editable JComboBox, a stored name that is not among the loaded items
                // leaves the combo at its current selection, which is the first item.
                cboSynonym.setSelectedItem(option.getDisplaySynonymName());
                break;
            case TreeConfigOption.DISPLAY_PROPERTY:
                rbDispProperty.setSelected(true);
                cboDispProperty.setSelectedItem(option.getDisplayPropertyName());
                break;
            default:
                rbDispName.setSelected(true);
                break;
        }
        if (option.getSortType() == TreeConfigOption.SORT_PROPERTY)
        {
            rbSortProperty.setSelected(true);
            cboSortProperty.setSelectedItem(option.getSortPropertyName());
        }
        else
        {
            rbSortName.setSelected(true);
        }
        chkAscending.setSelected(option.getIsAscending());
        // The numeric box shows the inverse of alpha order: an alphabetic option leaves it
        // unchecked.
        chkNumeric.setSelected(!option.getIsAlphaOrder());
    }

    private void doSave()
    {
        // Name display and name sort are never set explicitly, and neither is a selected synonym
        // or property button whose combo is empty; in these cases the fresh option keeps whatever
        // it starts with.
        TreeConfigOption option = new TreeConfigOption();
        if (rbDispPreferred.isSelected())
            option.setPreferredDisplay();
        else if (rbDispSynonym.isSelected() && cboSynonym.getSelectedItem() != null)
            option.setDisplaySynonymName((String) cboSynonym.getSelectedItem());
        else if (rbDispProperty.isSelected() && cboDispProperty.getSelectedItem() != null)
            option.setDisplayPropertyName((String) cboDispProperty.getSelectedItem());
        if (rbSortProperty.isSelected() && cboSortProperty.getSelectedItem() != null)
            option.setSortPropertyName((String) cboSortProperty.getSelectedItem());
        option.setAscending(chkAscending.isSelected());
        // This inverts the box again, so loading an option and saving it without changes gives
        // back the same alpha order.
        option.setAlphaOrder(!chkNumeric.isSelected());

        // The option is stored before the listeners run, so each listener sees the new option in
        // place; the dialog closes only after every listener has returned.
        TreeConfigOption.putOption(option, namespaceId);
        for (ActionListener listener : listeners)
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "save"));
        panelComplete(0);
    }
}
