package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class AssocEdConfigPanel extends DTSBasePanel {

    public static final String SYNONYM_ASSN_CONFIG_PROP = "assocEdCfgSynAssocTypes";
    public static final String CONCEPT_ASSN_CONFIG_PROP = "assocEdCfgConAssocTypes";
    public static final String TERM_ASSN_CONFIG_PROP    = "assocEdCfgTermAssocTypes";

    /**
     * Every string below is read when the class loads. A missing bundle or key throws
     * MissingResourceException and the class cannot be initialized.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String TITLE = resourceBundle.getString("Association.Title.Filter");

    private static String PROCEED_TITLE = resourceBundle.getString("Property.Title.Proceed");

    private static String OK_TO_PROCEED = resourceBundle.getString("Property.OKToProceed");

    /**
     * ALL_NAMESPACE is built from this value and declared further down. Static fields initialize
     * in textual order, so this must stay above it.
     */
    private static String ALL_OPTION = resourceBundle.getString("Common.Option.All");

    private static String ADD = resourceBundle.getString("Common.Button.Add");

    private static String REMOVE = resourceBundle.getString("Common.Button.Remove");

    private static String CLEAR = resourceBundle.getString("Common.Button.Clear");

    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    private static String SAVE = resourceBundle.getString("Common.Button.Save");

    private static String NAMESPACE_LABEL = resourceBundle.getString("PropertyType.NamespaceTypes");

    private static String FILTERED = resourceBundle.getString("Association.Filtered");

    private static String CONCEPTS = resourceBundle.getString("Common.Concepts");

    private static String TERMS = resourceBundle.getString("Common.Terms");

    private static String ASSN_TYPE = resourceBundle.getString("Common.AssociationType");

    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");

    private static String NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");

    private static String FILTER_ERROR = resourceBundle.getString("Association.Error.Filter");

    private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");

    private ApelConfig myApelConfig = BeanContext.getInstance().getApelConfig();

    private JFrame fAppFrame = BeanContext.getInstance().getMainAppFrame();

    private DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();

    private AssociationEditor  parentAssocEd  = null;
    private SynonymEditor      parentSynEd    = null;

    /**
     * assocTypes holds every type for the selected namespace and kind; filtrAssocTypes is its
     * writable subset shown in the top table; outputAssocTypes is the list shown below and saved.
     */
    private AssociationType[] assocTypes = null;
    private AssociationType[] filtrAssocTypes = null;
    private AssociationType[] outputAssocTypes = null;
    /**
     * Write permission cached by content ID; see isNamespaceWritable.
     */
    private HashMap<Integer, Boolean> assocWriteMap = new HashMap<>();

    private ItemsConnected assocType;

    private boolean modified = false;

    private JDialog dialog;

    private JComboBox<NamespaceEntry> contentCbo;
    private DefaultComboBoxModel<NamespaceEntry> namespaceModel = null;
    private int selectedNSIndex = 0;   // first entry in list is the "all namespaces" entry
    private int initialId;
    /**
     * Set while the panel changes the combo itself, so the resulting ActionEvents are ignored.
     */
    private boolean ignoreEvent = false;
    private JPanel innerPanel;
    private JLabel lblAllAssocTypes;
    private JLabel lblFilteredAssocTypes;
    private JTable tblAllAssoc;
    private ApelTableSorter2 tblAllSorter;
    private JTable tbOutputAssoc;
    private ApelTableSorter2 tblOutputSorter;
    private JPanel btnConceptGrpPanel;
    private ButtonGroup btnConccptGroup;
    private JRadioButton rbtnConcept;
    private JRadioButton rbtnTerm;
    private JPanel btnSortByGrpPanel;
    private ButtonGroup btnSortByGroup;
    private JRadioButton rbtnByName;
    private JRadioButton rbtnByNamespace;
    private JPanel listButtonPanel;
    private JButton bAdd;
    private JButton bRemove;
    private JButton bClear;
    private JPanel btmPanel;
    private JButton bSave;
    private JButton bCancel;

    private Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
    private Font myBoldFont = new Font("Dialog", Font.BOLD, 12);

    /**
     * Create panel to edit synonymous terms.
     */
    public AssocEdConfigPanel(SynonymEditor parent, int contentId) {
        super();
        try {
            parentSynEd = parent;
            // Synonym editing has a fixed type; this value also keeps the radio buttons out of
            // getInnerPanel.
            assocType = ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
            initialId = contentId;
            initialize();
            // configure reads initialId when the namespace combo is first filled, so it must be
            // set before this call.
            configure();
            setModified(false);
        } catch (Exception e) {
            // A failure while building or loading is only logged; the panel is still constructed.
            Categories.uiController().error(e);
        }
    }

    /**
     * Create panel to edit associations.
     */
    public AssocEdConfigPanel(AssociationEditor parent, boolean isConcept, int contentId) {
        super();
        try {
            parentAssocEd = parent;
            assocType = isConcept ? ItemsConnected.CONCEPTS : ItemsConnected.TERMS;
            initialize();
            // Set after initialize but still before configure, which is where initialId picks the
            // starting namespace.
            initialId = contentId;
            // The Save button exists once initialize has run. dialog is still null here, so only
            // the button is disabled.
            setModified(false);
            configure();
            // setSelected does not fire an ActionEvent, so marking the button here does not run
            // typeActionPerformed or reload.
            selectTypeButton(assocType);
        } catch (Exception e) {
            Categories.uiController().error(e);
        }
    }

    /**
     * Determine the dialog that contains this editor -- if any.
     */
    public void addNotify() {
        super.addNotify();
        // Runs when the panel joins a displayable hierarchy. Until then dialog stays null and
        // setModified cannot update the title.
        dialog = (JDialog) SwingUtilities.getWindowAncestor(this);
    }

    /**
     * Return the ApelConfig property that stores the selected
     * association types for the specified type of data.
     * @param attaches the type of data object to which the
     * association applies
     */
    private static String getAssocTypeConfigProp(ItemsConnected attaches) {
        if (attaches == ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM)
            return AssocEdConfigPanel.SYNONYM_ASSN_CONFIG_PROP;
        else if (attaches == ItemsConnected.CONCEPTS)
            return AssocEdConfigPanel.CONCEPT_ASSN_CONFIG_PROP;
        else if (attaches == ItemsConnected.TERMS)
            return AssocEdConfigPanel.TERM_ASSN_CONFIG_PROP;
        // Any other ItemsConnected value has no stored property.
        return null;
    }


    /**
     * Indicate whether changes have been made that need to be saved.
     */
    private void setModified(boolean b) {
        modified = b;
        getSaveButton().setEnabled(b);



        // instanceof is false for null, so before addNotify only the Save button reflects the
        // state.
        if (dialog instanceof JDialog) {    // then update the title to indicate unsaved changes
            dialog.setTitle(TITLE + (modified ? "*" : ""));
        }
    }

    /**
     * If there are unsaved changes, ask the user whether to proceed or not.
     * @return true if there are no unsaved changes or if the user indicates
     * s/he wants to proceed anyhow.
     */
    private boolean isOkayToProceed() {
        if (!modified)
            return true;

        // Any answer but OK, including closing the confirm box, counts as refusal.
        return JOptionPane.showConfirmDialog(this, OK_TO_PROCEED, PROCEED_TITLE, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * Assemble the panel.
     */
    private void initialize() throws Exception {
        setMinimumSize(new java.awt.Dimension(450, 450));
        setPreferredSize(new java.awt.Dimension(450,450));
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.CENTER);
        add(getBtmPanel(), BorderLayout.PAGE_END);
        // bSave is created by getBtmPanel on the line above; an earlier call would pass null.
        setDefaultButton(bSave);
    }

    /**
     * Return subpanel containing the list of all association types, the
     * filtered list, and buttons to move types between lists.
     */
    protected JPanel getInnerPanel() {
        if (innerPanel == null) {

            innerPanel = new JPanel();
            innerPanel.setLayout(new GridBagLayout());
            innerPanel.setBorder(BorderFactory.createEtchedBorder());

            JScrollPane sclpnAllAssocTable;
            JScrollPane sclpnOutputAssocTable;

            JPanel labelPanel = new JPanel(new BorderLayout());

            lblAllAssocTypes = new JLabel(DTSBasePanel.createPrompt(NAMESPACE_LABEL));
            lblAllAssocTypes.setFont(myBoldFont);
            labelPanel.add(lblAllAssocTypes, BorderLayout.WEST);
            labelPanel.add(getContentCbo(), BorderLayout.EAST);

            lblFilteredAssocTypes = new JLabel(DTSBasePanel.createPrompt(FILTERED));
            lblFilteredAssocTypes.setFont(myBoldFont);

            sclpnAllAssocTable    = new JScrollPane(getAllAssocTable());
            sclpnAllAssocTable.getViewport().setBackground(Color.WHITE);

            sclpnOutputAssocTable = new JScrollPane(getOutputAssocTable());
            sclpnOutputAssocTable.getViewport().setBackground(Color.WHITE);

            innerPanel.add(labelPanel,
                        new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                            new Insets(4, 4, 0, 0), 4, 4));

            // Called for its side effect of grouping the two radio buttons so only one can be
            // selected, even when they are never shown.
            getConceptButtonGroup();
            // Synonym editing has a fixed type, so the concept/term choice is left out of the
            // layout.
            if (assocType != ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
                innerPanel.add(getConceptRadioButton(),
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(4, 4, 0, 0), 0, 0));
                innerPanel.add(getTermRadioButton(),
                        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(4, 4, 0, 0), 0, 0));
            }

            // Rows: 0 namespace label and combo, 1 radio buttons, 2 all types, 3 list buttons, 4
            // filtered label, 5 output types. Both tables have weighty 1.0, so they share extra
            // height.
            innerPanel.add(sclpnAllAssocTable,
                        new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(4, 4, 4, 4), 0, 0));
            innerPanel.add(getListButtonPanel(),
                        new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(8, 8, 8, 8), 0, 0));
            innerPanel.add(lblFilteredAssocTypes,
                        new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                            new Insets(4, 4, 0, 0), 4, 4));
            innerPanel.add(sclpnOutputAssocTable,
                        new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(4, 4, 4, 4), 0, 0));
        }

        return innerPanel;
    }

    /**
     * Return combo box that allows user to select the namespace to edit.
     */
    private JComboBox<NamespaceEntry> getContentCbo() {
        if (contentCbo == null) {
            contentCbo = new JComboBox<>();
            contentCbo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    contentActionPerformed();
                }
            });
        }

        return contentCbo;
    }

    /**
     * Configure radio buttons to allow user to indicate whether s/he
     * is editing concepts or terms.
     */
    private ButtonGroup getConceptButtonGroup() {
        if (btnConccptGroup == null) {
            btnConccptGroup = new ButtonGroup();
            btnConccptGroup.add(getConceptRadioButton());
            btnConccptGroup.add(getTermRadioButton());
        }

        return btnConccptGroup;
    }

    /**
     * Return radio button to indicate user is editing concept association types.
     */
    private JRadioButton getConceptRadioButton() {
        if (rbtnConcept == null) {
            rbtnConcept = new JRadioButton(CONCEPTS, false);
            rbtnConcept.setHorizontalAlignment(JRadioButton.LEFT);
            rbtnConcept.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    typeActionPerformed(ItemsConnected.CONCEPTS);
                }
            });
        }

        return rbtnConcept;
    }

    /**
     * Return radio button to indicate user is editing term association types.
     */
    private JRadioButton getTermRadioButton() {
        if (rbtnTerm == null) {
            rbtnTerm = new JRadioButton(TERMS, false);
            rbtnTerm.setHorizontalAlignment(JRadioButton.LEFT);
            rbtnTerm.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    typeActionPerformed(ItemsConnected.TERMS);
                }
            });
        }

        return rbtnTerm;
    }

    /**
     * Select the appropriate button corresponding to the type being edited.
     */
    private void selectTypeButton(ItemsConnected type) {
        switch(type) {
          case CONCEPTS:
            getConceptRadioButton().setSelected(true);
            break;
          default:
            getTermRadioButton().setSelected(true);
        }
    }

    /**
     * Returns ID of selected namespace; negative for all namespaces.
     */
    private int getSelectedContentId() {
        // For the "all" entry at index 0 this returns -1.
        return ((NamespaceEntry)getContentCbo().getSelectedItem()).getNamespace().getId();
    }

    /**
     * Return top table that lists all of the filtered association types and is used to
     * add types to the output list.
     */
    protected JTable getAllAssocTable() {
        if (tblAllAssoc == null) {
            tblAllAssoc = new JTable();
            tblAllAssoc.setShowGrid(false);
            tblAllAssoc.setFont(myPlainFont);
            tblAllAssoc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblAllAssoc.setCellSelectionEnabled(false);
            tblAllAssoc.setColumnSelectionAllowed(false);
            tblAllAssoc.setRowSelectionAllowed(true);
        }

        return tblAllAssoc;
    }

    /**
     * Return model of data for the top table.
     */
    private ApelTableSorter2 getAllAssocTableSorter() {
        if (tblAllSorter == null) {
            // filtrAssocTypes must be non-null here; loadFilteredAssocTypes always leaves at least
            // an empty array.
            tblAllSorter = new ApelTableSorter2(makeTableModel(filtrAssocTypes));
            tblAllSorter.setTableHeader(getAllAssocTable().getTableHeader());
        }

        return tblAllSorter;
    }

    /**
     * Return table that lists the output association types. This table is at the bottom.
     */
    protected JTable getOutputAssocTable() {
        if (tbOutputAssoc == null) {
            tbOutputAssoc = new JTable();
            tbOutputAssoc.setShowGrid(false);
            tbOutputAssoc.setFont(myPlainFont);
            tbOutputAssoc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tbOutputAssoc.setCellSelectionEnabled(false);
            tbOutputAssoc.setColumnSelectionAllowed(false);
            tbOutputAssoc.setRowSelectionAllowed(true);
        }

        return tbOutputAssoc;

    }

    /**
     * Return model for the bottom table.
     */
    private ApelTableSorter2 getOutputAssocTableSorter() {
        if (tblOutputSorter == null) {
            tblOutputSorter = new ApelTableSorter2(makeTableModel(outputAssocTypes));
            tblOutputSorter.setTableHeader(getOutputAssocTable().getTableHeader());
        }
        return tblOutputSorter;
    }

    /**
     * Used to encapsulate a list of association types in a model
     * suitable for use with the table panes.
     */
    private TableModel makeTableModel(AssociationType[] assocTypeArray) {
        // 2 cols: association type name and namespace
        String[] colNames = { ASSN_TYPE, NAMESPACE };

        // One row per array element, in array order, so a model index also indexes the source
        // array.
        ApelTableModel model = new ApelTableModel(colNames, assocTypeArray.length);

        for (int j = 0; j < assocTypeArray.length ; j++) {
            // A null element leaves its row blank rather than failing.
            if (assocTypeArray[j] != null) {
                model.setValueAt(assocTypeArray[j].getName(), j, 0);

                int nmspId = assocTypeArray[j].getNamespaceId();
                Namespace nmsp = NamespaceManager.findNamespaceById(nmspId);
                String nmspNm;
                if (nmsp != null)
                    nmspNm = nmsp.getName();
                else {
                    // An unknown namespace ID shows a blank name and a warning, once for each
                    // affected row.
                    nmspNm = "";
                    ApelApp.showWarningMsg(NAMESPACE_ERROR, BeanContext.getInstance().getMainAppFrame());
                }
                model.setValueAt(nmspNm, j, 1);
            }
        }

        return (TableModel) model;
    }

    /**
     * Return panel of buttons Add, Remove, Clear that control the
     * output list.
     */
    protected JPanel getListButtonPanel() {
        if (listButtonPanel == null) {
            listButtonPanel = new JPanel();
            listButtonPanel.setLayout(new FlowLayout());
            listButtonPanel.add(getAddBtn());
            listButtonPanel.add(getRemoveBtn());
            listButtonPanel.add(getClearBtn());
        }
        return listButtonPanel;
    }

    /**
     * Return button which adds selected name to output grouping list
     */
    public JButton getAddBtn() {
        if (bAdd == null) {
            bAdd = new JButton(ADD);
            bAdd.setMargin(new Insets(1, 20, 1, 20));
            bAdd.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionPerformed_bAdd(e);
                }
            });
        }
        return bAdd;
    }

    /**
     * Return button which removes selected name from output grouping list
     */
    public JButton getRemoveBtn() {
        if (bRemove == null) {
            bRemove = new JButton(REMOVE);
            bRemove.setMargin(new Insets(1, 12, 1, 12));
            bRemove.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionPerformed_bRemove(e);
                }
            });
        }
        return bRemove;
    }

    /**
     * Return button which clears grouping list
     */
    public JButton getClearBtn() {
        if (bClear == null) {
            bClear = new JButton(CLEAR);
            bClear.setMargin(new Insets(1, 14, 1, 14));
            bClear.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionPerformed_bClear(e);
                }
            });
        }

        return bClear;
    }

    /**
     * Returns button panel at bottom of pane.
     */
    protected JPanel getBtmPanel() {
        if (btmPanel == null) {
            btmPanel = new JPanel();
            btmPanel.setLayout(new FlowLayout());
            btmPanel.add(getSaveButton());
            btmPanel.add(getCancelButton());
        }
        return btmPanel;
    }

    /**
     * Return button which saves the selected association types to ApelConfig.
     */
    public JButton getSaveButton() {
        if (bSave == null) {
            bSave = new JButton(SAVE);
            bSave.setMargin(new Insets(1, 24, 1, 24));
            bSave.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionPerformed_bSave(e);
                }
            });
        }
        return bSave;
    }

    /**
     * Return button which causes dialog to be dismissed without updating ApelConfig.
     */
    public JButton getCancelButton() {
        if (bCancel == null) {
            bCancel = new JButton(CANCEL);
            bCancel.setMargin(new Insets(1, 14, 1, 14));
            bCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    actionPerformed_bCancel(e);
                }
            } );
        }
        return bCancel;
    }

    /**
     * Clear and reload model data and fill in tables and list boxes.
     * Restore the output list from `ApelConfig more or less as is.
     * Reset appropriate flags.
     */
    private void configure() {
        Categories.uiController().debug("***  AssocEdConfigPanel.configure() type = " + assocType);
        try {
            // When the query manager is closed nothing is reloaded and the tables keep their
            // earlier models.
            if (fQueryMgr.isOpen()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // loadContentCombo sets the combo's model and selected index, and setSelectedIndex
                // fires an ActionEvent. The flag stops contentActionPerformed from prompting and
                // calling configure again from inside configure.
                ignoreEvent = true;
                // Must run before loadAssocTypes and the parse below, since both read the selected
                // namespace from the combo.
                loadContentCombo();
                ignoreEvent = false;
                loadAssocTypes();

                // getAllAssocTableSorter only builds a sorter when none exists. Clearing it here
                // makes the top table show the newly loaded filtrAssocTypes rather than those of
                // the previous namespace or type.
                tblAllSorter = null;
                getAllAssocTable().setModel(getAllAssocTableSorter());
                // Sorts the new table on column 0, the association type name.
                getAllAssocTableSorter().setSortingStatus(0, 1);

                // restore saved types from `ApelConfig
                String qualStr = myApelConfig.getProperty(getAssocTypeConfigProp(assocType));
                // The saved string is parsed against the selected namespace ID, which is -1 when
                // "all" is selected.
                outputAssocTypes =
                    Converters.parseAssociationTypes(qualStr, assocType, getSelectedContentId());

                tblOutputSorter = null;
                getOutputAssocTable().setModel(getOutputAssocTableSorter());
                getOutputAssocTableSorter().setSortingStatus(0, 1);

                // A fresh load always starts with nothing unsaved, which also disables Save.
                setModified(false);
                setCursor(Cursor.getDefaultCursor());   // don't show 'wait'
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Categories.uiController().error("Exception configuring AssocEdConfigPanel", ex);
            setCursor(Cursor.getDefaultCursor());   // don't show 'wait'
            ApelApp.showErrorMsg(FILTER_ERROR, fAppFrame);
        }
    }

    /**
     * Clear all content data.
     */
    private void clear() {
        if (fQueryMgr.isOpen()) {
            // Only cleared while the query manager is open, matching configure, which reloads only
            // then.
            assocTypes = null;
            filtrAssocTypes = null;
        }
    }

    /**
     * Load content combo box, selecting the initial namespace the first time.
     */
    private void loadContentCombo() {
        loadNamespaces();
        // namespaceModel is built only once, so initialId only affects the first build. Afterwards
        // selectedNSIndex, kept by contentActionPerformed, decides which entry is selected.
        initialId = -1;  // so it's done only once the first time this method is called
    }

    /**
     *  Pseudo-namespace representing all namespaces.
     */
    private static final Namespace ALL_NAMESPACE =
        new Namespace(ALL_OPTION, -1, "",
                      null, null, true, true);

    /**
     * Load namespaces into combo box
     */
    private void loadNamespaces() {
        // The model is built only on the first call; later calls reuse it and only reapply the
        // selection.
        if (namespaceModel == null) {
            try {
                Namespace[] spaces =
                    NamespaceManager.getInstance().getNamespaces();

                // filter-out unwritable namespaces
                namespaceModel =
                    new DefaultComboBoxModel<>();
                // ALL_NAMESPACE carries ID -1, which getSelectedContentId returns and
                // loadAssocTypes treats as every namespace.
                namespaceModel.insertElementAt(new NamespaceEntry(ALL_NAMESPACE), 0);
                int idx = 1;
                for (Namespace space : spaces) {
					// Only namespaces that are both writable and write-permissible are offered.
					// The "all namespaces" entry always stays at index 0.
					if (space.isWritable() && NamespaceManager.isWritePermissibleNamespace(space)) {
						namespaceModel.insertElementAt(
							new NamespaceEntry(space), idx++);
						// idx was already incremented, so idx - 1 is the slot just filled.
						// Example: "all" sits at 0, the first writable namespace goes to 1 and idx
						// becomes 2; if its ID equals initialId, selectedNSIndex becomes 1.
						if (space.getId() == initialId)          // if there is an initial/last selected item
							selectedNSIndex = idx - 1;      // select it first time around
					}
				}

            } catch (Exception e) {
                // A failure in getNamespaces leaves namespaceModel null, so the next call tries
                // again. A failure later keeps a partly filled model.
                e.printStackTrace();
                BeanContext.handleException(NAMESPACE_ERROR, e);
            }
        }

        getContentCbo().setModel(namespaceModel);
        // Fires an ActionEvent when the selection changes; configure guards this with ignoreEvent.
        getContentCbo().setSelectedIndex(selectedNSIndex);
        lblAllAssocTypes.setText(createPrompt(NAMESPACE_LABEL));
    }

    /**
     * Load the list of association types to be edited from the DTS,
     * using the namespace selected in the combo box at the top of
     * the panel, or all namespaces.
     */
    private void loadAssocTypes() {
        Categories.ui().debug("***   AssocEdConfigPanel.loadAssocTypes()");
        int id = getSelectedContentId();
        if (fQueryMgr.isOpen()) {
            try {
                switch(assocType) {
                  case CONCEPTS:
                    // A negative ID, from the "all" entry, asks for types across all namespaces.
                    if (id < 0) {
                        assocTypes = fQueryMgr.getAssociationQuery().getAllConceptAssociationTypes();
                    } else {
                        assocTypes = fQueryMgr.getAssociationQuery().getConceptAssociationTypes(id);
                    }
                    break;
                  case TERMS:
                    if (id < 0) {
                        assocTypes = fQueryMgr.getAssociationQuery().getAllTermAssociationTypes();
                    } else {
                        assocTypes = fQueryMgr.getAssociationQuery().getTermAssociationTypes(id);
                    }
                    break;
                  // Covers CONCEPT_WITH_SYNONYMOUS_TERM, the synonym editor's type.
                  default:
                    if (id < 0) {
                        assocTypes = fQueryMgr.getAssociationQuery().getAllSynonymTypes();
                    } else {
                        assocTypes = fQueryMgr.getAssociationQuery().getSynonymTypes(id);
                    }
                }
                // Sorted before filtering, so filtrAssocTypes keeps this order.
                Sorter.sort(assocTypes);    // Let's deliver results sorted.
                loadFilteredAssocTypes();
            } catch (DTSException error) {
                error.printStackTrace();
                String s = "DTS Exception in AssocEdConfigPanel.loadAssocTypes(). ";
                Categories.data().error(s, error);
            }
        }
    }

    /**
     * Indicate which association types are candidates for editing,
     * e.g., which are from namespaces that are writable.
     */
    private void loadFilteredAssocTypes() {
        Categories.ui().debug("***   AssocEdConfigPanel.loadFilteredAssocTypes()");
        ArrayList<AssociationType> typesList = new ArrayList<>();  // used to build array of Association Types based on filter

        try {
            if (assocTypes != null) {
                for (AssociationType assocType : assocTypes) {
                    if (isNamespaceWritable(assocType)) {
                        try {
                            // Each kept type is a clone, a separate object from the one in
                            // assocTypes.
                            typesList.add((AssociationType) assocType.clone());
                        } catch (CloneNotSupportedException ex) {
                            String s = "CloneNotSupportedException in AssocEdConfigPanel.loadFilteredAssocTypes(). ";
                            Categories.ui().error(s, ex);
                            Categories.uiController().debug(s + ": " + ex);
                        }
                    }
                }
            }
        } catch (DTSException ex) {
            ex.printStackTrace();
            BeanContext.handleException(FILTER_ERROR, ex);
        }
        // Always non-null: empty when nothing was loaded or nothing is writable.
        filtrAssocTypes = typesList.toArray(new AssociationType[0]);
    }

    /**
     * Indicate whether the namespace containing the specified association type
     * is writable; results are cached per namespace ID.
     */
    private boolean isNamespaceWritable(AssociationType propType) throws DTSException {
        int id = propType.getContentId();
        // Cached per content ID for the life of the panel. The map is never cleared, so later
        // permission changes are not seen here.
        if (!assocWriteMap.containsKey(id)) {
            assocWriteMap.put(id, NamespaceManager.isWritePermissibleNamespace(id));
        }

        return assocWriteMap.get(id).booleanValue();
    }

    /**
     * Handle the user selecting a different namespace for which to edit
     * the associations.
     */
    private void contentActionPerformed() {
        if (ignoreEvent)
            return;

        if (isOkayToProceed()) {
            // Recorded before configure so loadNamespaces reselects this entry rather than the
            // previous one.
            selectedNSIndex = getContentCbo().getSelectedIndex();  // for comboBox select listener
            clear();
            configure();
        } else {
            // Puts back the previous namespace; the flag keeps the reset from prompting again.
            ignoreEvent = true;
            getContentCbo().setSelectedIndex(selectedNSIndex);  // reset to last selection
            ignoreEvent = false;
        }
    }

    /**
     * Handle the user selecting a different association type
     * for which to edit the associations.
     */
    private void typeActionPerformed(ItemsConnected type) {
        if (isOkayToProceed()) {
            assocType = type;
            clear();
            configure();
        } else {
            // Reverts the radio button to the type still loaded. setSelected fires no ActionEvent,
            // so no reload happens.
            selectTypeButton(assocType);
        }
    }

    /**
     * Add an entry to the grouping list.
     */
    public void actionPerformed_bAdd(ActionEvent e) {
        int selIndex = 0;

        Categories.ui().debug("AssocEdConfigPanel.actionPerformed_bAdd()");
        selIndex = getAllAssocTable().getSelectedRow();
        // No row selected in the top table means there is nothing to add.
        if (selIndex < 0)
            return;

            if (selIndex < 0)
			    return;

            // convert row number to normalized index value
            int normIndex = getAllAssocTableSorter().modelIndex(selIndex);
            Categories.ui().debug("selIndex = " + selIndex + ", normIndex = " + normIndex);
            // get selected row from association types table

            AssociationType assocToAdd = filtrAssocTypes[normIndex];

            // The loop fills the first null slot with the new type, or stops looking once an equal
            // type is found. Either way dupFlag ends true and nothing is appended below.
            boolean dupFlag = false;
            // Loop over outputAssocTypes array elements
            for (int j = 0; j < outputAssocTypes.length; j++) {
                // If element is an association type
                if ((outputAssocTypes[j] != null) && !dupFlag) {
                    Categories.ui().debug("outputAssocTypes[j] = " + outputAssocTypes[j]
                                   + ", assocToAdd = " + assocToAdd);

                    // if this type matches the one we want to add then
                    // set the flag so we know not to add another entry
                    if ((outputAssocTypes[j].equals(assocToAdd))) {
                        Categories.ui().debug("dupFlag = true");
                        dupFlag = true;
                    }
                } else if (!dupFlag) {
                    // if element is a NULL one, replace it with name to Add
                    // and set dupFlag. This needs to run ONLY ONCE
                    outputAssocTypes[j] = assocToAdd;
                    dupFlag = true;
                }
            }

            // no duplicates and no blank entries, then put it on
            // the end of the array
            if (!dupFlag) {
                // Reached only when no slot was null and no entry was equal. The array grows by
                // one and the new type goes last. Example: length 3 becomes 4, with the new type
                // at index 3.
                AssociationType[] oldOutAssocTypes = outputAssocTypes;
                outputAssocTypes = new AssociationType[oldOutAssocTypes.length + 1];
                for (int i = 0; i < oldOutAssocTypes.length; i++) {
                    outputAssocTypes[i] = oldOutAssocTypes[i];
                }
                Categories.ui().debug("adding assocType at the end of the array");
                outputAssocTypes[outputAssocTypes.length - 1] = assocToAdd;
                dupFlag = true;
            }
        // makeTableModel copies the names into its own model, so the table must be rebuilt after
        // every change to outputAssocTypes. The getter caches its sorter, so clearing it forces a
        // new one.
        tblOutputSorter = null;  // need to recreate table adapter
        getOutputAssocTable().setModel(getOutputAssocTableSorter());
        setModified(true);
    }

    /**
     * Remove the selected entry from the output list.
     */
    public void actionPerformed_bRemove(ActionEvent e) {
        Categories.ui().debug("AssocEdConfigPanel.actionPerformed_bRemove()");
        int selIndex = getOutputAssocTable().getSelectedRow();
        if (selIndex < 0)
            return;
        // Maps the visible row to its index in outputAssocTypes. That index is skipped while
        // copying, so the rest keep their order. Example: removing index 1 of four entries leaves
        // old entries 0, 2 and 3.
        int normIndex = getOutputAssocTableSorter().modelIndex(selIndex);
        Categories.uiController().debug("selIndex = " + selIndex + ", normIndex = " + normIndex);

        // remove selected association type from array
        // Create a one sized smaller array
        AssociationType[] oldOutAssocTypes = outputAssocTypes;
        // A row is selected here, so the array holds at least one entry and the new length is
        // never negative.
        outputAssocTypes = new AssociationType[oldOutAssocTypes.length - 1];

        // keep track of our new array element number
        int n = 0;

        // Loop over array and transfer elements to new array
        for (int i = 0; i < oldOutAssocTypes.length; i++) {

            // if array element is not the one at the selected table row
            // then put it in new array
            if (i != normIndex) {
                outputAssocTypes[n++] = oldOutAssocTypes[i];
            }
        }

        // create a new table adapter and a set the new data
        tblOutputSorter = null;
        getOutputAssocTable().setModel(getOutputAssocTableSorter());
        setModified(true);
    }

    /**
     * Clear all entries from the output list and mark the panel
     * as modified.
     */
    public void actionPerformed_bClear(ActionEvent e) {
        Categories.ui().debug("AssocEdConfigPanel.actionPerformed_bClear()");
        // An empty array rather than null, since makeTableModel reads its length.
        outputAssocTypes = new AssociationType[0];  // empty array
        tblOutputSorter = null;  // need to recreate table adapter
        getOutputAssocTable().setModel(getOutputAssocTableSorter());
        setModified(true);
    }

    /**
     * Dismiss the panel and do NOT save out changes
     */
    public void actionPerformed_bCancel(ActionEvent e) {
        Categories.ui().debug("AssocEdConfigPanel.actionPerformed_bCancel()");
        onCancel();
    }

    /**
     * Handle when the user wants to dismiss the editor without saving.
     */
    public void onCancel() {
        // Closes only when nothing is unsaved or the user confirms.
        if (isOkayToProceed())
            panelComplete(1);
    }

    /**
     * Save the selected association types to ApelConfig.
     */
    public void actionPerformed_bSave(ActionEvent e) {
        Categories.ui().debug("AssocEdConfigPanel.actionPerformed_bOk()");
        storeAssocEdConfigTypesToApelConfig();
    }

    /**
     * Save association types in outputAssocTypes into proper ApelConfig
     * properties.  Called by the Save button of the panel.
     */
    void storeAssocEdConfigTypesToApelConfig() {
        // Update the list of selected association types in `ApelConfig.
        String value = Converters.mergeTypesStrings(
                            myApelConfig.getProperty(getAssocTypeConfigProp(assocType)),
                            Converters.makeAssocTypesString(outputAssocTypes),
                            getSelectedContentId());
        // The stored value is merged from the existing property, the new list and the selected
        // namespace ID, rather than replaced by the new list alone.
        myApelConfig.storeProperty(AssocEdConfigPanel.getAssocTypeConfigProp(assocType), value);

        // Cleared before the parent refresh, so Save is disabled even if that refresh fails.
        setModified(false);
        try {
            // Only one of the two parents is set, depending on which constructor was used.
            if (parentAssocEd != null)
                parentAssocEd.configure();     // Refresh content list
            else if (parentSynEd != null)
                parentSynEd.configure();
        } catch (Exception ex) {
            Categories.uiController().error("Exception configuring type editor", ex);
            ApelApp.showErrorMsg(FILTER_ERROR, fAppFrame);
        }
    }

}
