/*
 * Lets the user choose what the browse tree shows for one namespace's concepts: the concept name,
 * the preferred term, a chosen synonym type or a chosen property type. The constructor builds the
 * radio buttons, the two combo boxes and the Save and Cancel buttons, then queues load on the
 * event thread. load fills both combos from the namespace and its linked namespace, then selects
 * the option stored in TreeConfigOption. Radio and combo events go through actionPerformed, which
 * enables the matching combo and Save. Save writes a new TreeConfigOption for the namespace id and
 * then calls panelComplete with 0; Cancel calls it with 1 without saving.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.tree.TreeConfigOption;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * This class is responsible for allowing a user to set what should be displayed 
 * in the browse tree for the namespace in question.
 */
public class DisplayNamePanel extends DTSBasePanel implements ActionListener {

    public static final String TITLE = resourceBundle.getString("Tree.Title.BrowseName");

    /**
     * Message pattern whose {0} is filled with the namespace name in load.
     */
    public static final String SPACE_MESSAGE = 
        resourceBundle.getString("Tree.Message.Namespace");

    private static final String CONCEPT_NAME = 
        resourceBundle.getString("Common.ConceptName");

    private static final String PREFERRED_TERM = 
        resourceBundle.getString("Common.PreferredTerm");

    private static final String SYNONYM = 
        resourceBundle.getString("Common.Synonym");

    private static final String PROPERTY = 
        resourceBundle.getString("Common.Property");

    private static final String SAVE = 
        resourceBundle.getString("Common.Button.Save");

    private static final String CANCEL = 
        resourceBundle.getString("Common.Button.Cancel");

    private static final String ERROR_TITLE = 
        resourceBundle.getString("Tree.Title.BrowseError");

    /**
     * Pattern whose {0} is the stored synonym name that could not be selected in synCombo.
     */
    private static final String NO_SYNONYM_ERROR = 
        resourceBundle.getString("Tree.Error.NoSynonym");

    /**
     * Pattern whose {0} is the stored property name that could not be selected in propCombo.
     */
    private static final String NO_PROPERTY_ERROR = 
        resourceBundle.getString("Tree.Error.NoProperty");

    /**
     * Shown when querying the synonym types fails; the synonym list is then left empty.
     */
    private static final String SYNONYM_LOAD_ERROR = 
        resourceBundle.getString("Tree.Error.Synonym");

    private static final String PROPERTY_LOAD_ERROR = 
        resourceBundle.getString("Tree.Error.Property");

    /**
     * Shown when the stored display option cannot be read or applied.
     */
    private static final String LOAD_ERROR = 
        resourceBundle.getString("Tree.Error.Display");

    /**
     * Set once in the constructor; load, loadSyns, loadProps and save all work on this id.
     */
    private int namespaceId;
    private JLabel introLabel;
    /**
     * All four share one ButtonGroup, so at most one is selected; synBox and propBox each sit on
     * the same row as their combo.
     */
    private JRadioButton nameBox, prefBox, synBox, propBox;
    /**
     * Both hold qualified names built by makeQualifiedName; each is enabled only while its radio
     * button is selected.
     */
    private JComboBox synCombo, propCombo;
    /**
     * saveButton starts disabled and is enabled by any action event or by the fallback in
     * changeToName.
     */
    private JButton saveButton, cancelButton;
    private ButtonGroup group;

    /**
     * Constructor.
     * @param id int id of namespace to configure.
     */
    public DisplayNamePanel(int id) {
        // Stored before load is queued, because load looks the namespace up by this id.
        this.namespaceId = id;
        initialize();
        // The width is fixed at 400 pixels while the height laid out by initialize is kept.
        Dimension dim = this.getPreferredSize();
        this.setPreferredSize(new Dimension(400, dim.height));
        // Loading is queued on the event thread so it runs after the constructor returns. The data
        // queries and any error dialogs therefore happen after the panel is built rather than
        // during construction.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    load();
                }
            }
        );
    }

    /**
     * Initializes the panel.
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(new EmptyBorder(5,5,5,5));
        this.add(buildSelectPanel(), BorderLayout.CENTER);
        this.add(buildButtonPanel(), BorderLayout.PAGE_END);
    }
    
    /**
     * Builds the panel that enables the user to select an option.
     */
    private JPanel buildSelectPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // The group makes the four radio buttons mutually exclusive; load and changeToName also
        // use it to select a button in code.
        group = new ButtonGroup();
        nameBox = new JRadioButton(CONCEPT_NAME);
        // All four radio buttons and both combos report to this panel's actionPerformed.
        nameBox.addActionListener(this);
        group.add(nameBox);
        prefBox = new JRadioButton(PREFERRED_TERM);
        prefBox.addActionListener(this);
        group.add(prefBox);
        synBox = new JRadioButton(SYNONYM);
        synBox.addActionListener(this);
        group.add(synBox);
        propBox = new JRadioButton(PROPERTY);
        propBox.addActionListener(this);
        group.add(propBox);
        synCombo = new JComboBox();
        synCombo.addActionListener(this);
        propCombo = new JComboBox();
        propCombo.addActionListener(this);
        panel.setBorder(new EmptyBorder(5,5,5,5));
        panel.setLayout(new GridBagLayout());
        this.introLabel = new JLabel();
        // Row 0 spans both columns for the intro text. Rows 1 and 2 hold the plain options, and
        // rows 3 and 4 each pair a radio button with its combo.
        panel.add(introLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        panel.add(nameBox, new GridBagConstraints(0, 1, 2, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
        panel.add(prefBox, new GridBagConstraints(0, 2, 2, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
        panel.add(synBox, new GridBagConstraints(0, 3, 1, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
        panel.add(synCombo, new GridBagConstraints(1, 3, 1, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 5), 0, 0));
        panel.add(propBox, new GridBagConstraints(0, 4, 1, 1, 0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        // Only this cell has horizontal weight, so column 1 takes any extra width, and both combos
        // stretch to fill it.
        panel.add(propCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    /**
     * Builds the button panel.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout());
        this.setBorder(new EmptyBorder(10,5,5,5));
        saveButton = new JButton(SAVE);
        // Disabled until the user acts or load falls back to the concept name.
        saveButton.setEnabled(false);
        saveButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Persists the choice first and then calls panelComplete with 0; Cancel passes
                    // 1 and writes nothing.
                    save();
                    panelComplete(0);
                }
            }
        );
        panel.add(saveButton);
        cancelButton = new JButton(CANCEL);
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    panelComplete(1);
                }
            }
        );
        panel.add(cancelButton);
        return panel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        // Only radio buttons change which combo is enabled. Synonym enables synCombo and disables
        // propCombo, Property does the reverse, and either plain option disables both.
        if (ae.getSource() instanceof JRadioButton) {
            JRadioButton box = (JRadioButton)ae.getSource();
            synCombo.setEnabled(box == synBox);
            propCombo.setEnabled(box == propBox);
        }
        // Any action, from a radio button or a combo, enables Save. JComboBox.setSelectedItem also
        // fires an action event when it finds the item, so a stored synonym or property matched in
        // load enables Save as well.
        saveButton.setEnabled(true);
    }

    /**
     * Loads the form with data.
     */
    private void load() {
        // The namespace name fills the intro message pattern.
        Namespace space = NamespaceManager.findNamespaceById(namespaceId);
        introLabel.setText(
            MessageFormat.format(SPACE_MESSAGE, new Object[] {
                space.getName()
            })
        );
        // Both lists are filled before the stored option is applied, because the synonym and
        // property cases look up their stored names in these lists.
        loadSyns();
        loadProps();
        // Both combos start disabled; only the case that matches the stored option enables one
        // again.
        synCombo.setEnabled(false);
        propCombo.setEnabled(false);
        try {
            TreeConfigOption dopt = 
                TreeConfigOption.getOptionForNamespace(namespaceId);
            // Display types DISPLAY_NAME to DISPLAY_PROPERTY mean concept name, preferred term,
            // synonym and property. Any other value leaves no button selected and Save disabled.
            switch(dopt.getDisplayType()) {
                case TreeConfigOption.DISPLAY_NAME:
                    // Selecting through the group fires no action event, so Save stays disabled
                    // until the user acts.
                    group.setSelected(nameBox.getModel(), true);
                    break;
                case TreeConfigOption.DISPLAY_PREFERRED:
                    group.setSelected(prefBox.getModel(), true);
                    break;
                case TreeConfigOption.DISPLAY_SYNONYM:
                    group.setSelected(synBox.getModel(), true);
                    // The stored value is matched against the combo's entries, which are in the
                    // same name[namespace] form that save writes.
                    synCombo.setSelectedItem(dopt.getDisplaySynonymName());
                    // A negative index means no entry is selected. The user is told which synonym
                    // is missing, and the panel falls back to the concept name with Save enabled
                    // so the fallback can be stored.
                    if (synCombo.getSelectedIndex() < 0) {
                        ApelApp.showErrorMsg(
                            MessageFormat.format(NO_SYNONYM_ERROR,
                                new Object[] {
                                    dopt.getDisplaySynonymName()
                                }
                            ),
                            ERROR_TITLE, 
                            SwingUtilities.getWindowAncestor(this)
                        );
                        changeToName();
                    }
                    else synCombo.setEnabled(true);
                    break;
                case TreeConfigOption.DISPLAY_PROPERTY:
                    group.setSelected(propBox.getModel(), true);
                    propCombo.setSelectedItem(dopt.getDisplayPropertyName());
                    // Same fallback as the synonym case, naming the missing property instead.
                    if (propCombo.getSelectedIndex() < 0) {
                        ApelApp.showErrorMsg(
                            MessageFormat.format(NO_PROPERTY_ERROR,
                                new Object[] {
                                    dopt.getDisplayPropertyName()
                                }
                            ),
                            ERROR_TITLE, 
                            SwingUtilities.getWindowAncestor(this)
                        );
                        changeToName();
                    }
                    else propCombo.setEnabled(true);
                    break;
            }
        }
        catch (Exception e) {
            // Any failure while reading or applying the stored option shows a general error and
            // falls back to the concept name.
            e.printStackTrace();
            ApelApp.showErrorMsg(LOAD_ERROR, this);
            changeToName();
        }
    }

    /**
     * Falls back to displaying the concept name and enables saving.
     */
    private void changeToName() {
        // Group selection fires no action event, so Save is enabled directly; this lets the user
        // keep the fallback by pressing Save.
        group.setSelected(nameBox.getModel(), true);
        saveButton.setEnabled(true);
    }

    /**
     * Loads the list of synonyms.
     */
    private void loadSyns() {
        try {
            ArrayList<String>list = new ArrayList<String>();
            Namespace space = NamespaceManager.findNamespaceById(namespaceId);
            // get the synonyms list
            AssociationType[] types = 
                DTSAppManager.getDtsQuery().getAssociationQuery().
                    getSynonymTypes(namespaceId);
            // Each synonym type becomes a qualified name. For example, a type named Synonym in
            // namespace Local gives "Synonym[Local]".
            for (AssociationType type : types) {
                list.add(makeQualifiedName(type));
            }
            // A negative linked id means there is no linked namespace. Otherwise its synonym types
            // are appended, and the namespace suffix keeps same-named types from the two
            // namespaces apart.
            if (space.getLinkedNamespaceId() >= 0) {
                // get the linked list
                types = DTSAppManager.getDtsQuery().getAssociationQuery().
                    getSynonymTypes(space.getLinkedNamespaceId());
                for (AssociationType type : types) {
                    list.add(makeQualifiedName(type));
                }
            }
            String array[] = list.toArray(new String[0]);
            // Sorted as one list, so entries from both namespaces are mixed in Sorter's order.
            Sorter.sort(array);
            synCombo.setModel(new DefaultComboBoxModel<String>(array));
        }
        catch (Exception e) {
            e.printStackTrace();
            // On failure the combo gets an empty model, so a stored synonym cannot be matched and
            // load falls back to the concept name.
            ApelApp.showErrorMsg(SYNONYM_LOAD_ERROR, this);
            synCombo.setModel(new DefaultComboBoxModel<String>());
        }
    }

    /**
     * Loads the list of properties.
     */
    private void loadProps() {
        try {
            ArrayList<String> list = new ArrayList<String>();
            Namespace space = NamespaceManager.findNamespaceById(namespaceId);
            // get the properties list
            DTSPropertyType[] types = 
                DTSAppManager.getDtsQuery().getSearchQuery().
                    getConceptPropertyTypes(namespaceId);
            // Property types are qualified the same way as synonym types, so names from both
            // namespaces stay distinct.
            for (DTSPropertyType type : types) {
                list.add(makeQualifiedName(type));
            }
            // Appends the linked namespace's property types only when a linked id of zero or more
            // is set.
            if (space.getLinkedNamespaceId() >= 0) {
                // get the linked list
                types = DTSAppManager.getDtsQuery().getSearchQuery().
                    getConceptPropertyTypes(space.getLinkedNamespaceId());
                for (DTSPropertyType type : types) {
                    list.add(makeQualifiedName(type));
                }
            }
            String array[] = list.toArray(new String[0]);
            Sorter.sort(array);
            propCombo.setModel(new DefaultComboBoxModel<String>(array));
        }
        catch (Exception e) {
            e.printStackTrace();
            ApelApp.showErrorMsg(PROPERTY_LOAD_ERROR, this);
            // An empty model here leads load to the missing-property fallback if a property option
            // was stored.
            propCombo.setModel(new DefaultComboBoxModel<String>());
        }
    }

    /**
     * Makes a qualified name for the object as a concatenation of its
     * name and its namespace.
     * @return  String
     */
    private String makeQualifiedName(DTSObject obj) {
        // The result is name[namespace]. For example, a type "Color" in namespace "Clinical" gives
        // "Color[Clinical]".
        String qualifiedName = obj.getName();
        // Uses the object's own namespace, not the panel's, so types from the linked namespace
        // carry their own namespace name.
        Namespace space = NamespaceManager.findNamespaceById(obj.getNamespaceId());
        qualifiedName = qualifiedName + "[" + space.getName() + "]";
        return qualifiedName;
    }

    /**
     * Saves the options selected.
     */
    private void save() {
        // A fresh option is built on each save. At most one setter runs, for the selected radio
        // button; if none is selected, the option is stored as constructed.
        TreeConfigOption dopt = new TreeConfigOption();
        if (nameBox.isSelected()) dopt.setNameDisplay();
        else if (prefBox.isSelected()) dopt.setPreferredDisplay();
        else if (synBox.isSelected()) dopt.setDisplaySynonymName(
            (String)synCombo.getSelectedItem()
        );
        else if (propBox.isSelected()) dopt.setDisplayPropertyName(
            (String)propCombo.getSelectedItem()
        );
        // Keyed by namespaceId, the same id that load passes to getOptionForNamespace.
        TreeConfigOption.putOption(dopt, namespaceId);
    }
}
