/*
 * Provides the Swing form for listing, creating, editing and deleting property types that belong
 * to a namespace, an authority or a subset, with the inherited contentType choosing which.
 * getTypes queries the property types and wraps each in a PropertyEntry that carries its
 * validator, and makeTableModel turns those entries into table rows. loadFields copies the
 * inherited selectedType into the form and then calls checkForOkayToModify to decide which fields
 * unlock; newType instead prepares a blank form. saveType builds a DTSPropertyType from the
 * fields, checks it through WriteManager, writes it, and then assigns or clears its validator. The
 * inherited editMode, selectedType and defModified flags, together with the modified flag, are
 * shared by all of these steps, and every field and combo box is created lazily once and then
 * reused.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.MaxLengthDocument;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class PropTypePanel extends BaseTypePanel {

    /**
     * Display strings are read from the resource bundle once, when the class loads; they are used
     * as labels, as table column headings and as MessageFormat patterns.
     */
    private static String PROP_TYPE = resourceBundle.getString("Common.PropertyType");
    private static String MODIFIES = resourceBundle.getString("Common.Modifies");

    private static String NAME = resourceBundle.getString("Common.Name");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String VALIDATOR = resourceBundle.getString("Common.Validator");

    private static String CONFIRM = resourceBundle.getString("Common.Title.Confirm");
    private static String LOAD_ERROR = resourceBundle.getString("PropertyType.Error.Types");
    private static String EDITOR_ERROR = resourceBundle.getString("PropertyType.Error.Editor");
    private static String WRITABLE_ERROR = resourceBundle.getString("Common.Error.Writable");
    private static String EXISTS_ERROR = resourceBundle.getString("PropertyType.Error.Exists");
    private static String DELETE_STATUS = resourceBundle.getString("Common.Status.Deleted");
    private static String ADDED_STATUS = resourceBundle.getString("Common.Status.Added");
    private static String MODIFIED_STATUS = resourceBundle.getString("Common.Status.Modified");
    private static String DELETE_MESS = resourceBundle.getString("Common.Message.Delete");
    private static String VALIDATOR_MODIFIED_MESS = resourceBundle.getString("Validator.Message.Modified");
    private static String DELETE_ERROR = resourceBundle.getString("Common.Error.Delete");
    private static String CREATE_ERROR = resourceBundle.getString("Common.Error.Create");
    private static String UPDATE_ERROR = resourceBundle.getString("Common.Error.Update");
    /**
     * Reads the same bundle key as CONFIRM.
     */
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");

    private static String ID_BLANK_ERROR = resourceBundle.getString("Common.Error.IdBlank");
    private static String ID_INTEGER_ERROR = resourceBundle.getString("Common.Error.IdInteger");
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");

    private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
    private static String NO_AUTHORITY_ERROR = resourceBundle.getString("Common.Error.NoAuthority");
    private static String NO_SUBSET_ERROR = resourceBundle.getString("Common.Error.NoSubset");
    private static String VALIDATOR_LOAD_ERROR = resourceBundle.getString("Validator.Error.Load");

    /**
     * The seven display names below are the only strings that getNameForType and
     * getModifiesItemTypeForName translate to and from ModifiesItemType values, so the attach-to
     * combo holds these exact strings.
     */
    private static String CONCEPT_TYPE = resourceBundle.getString("Common.Modifies.Concept");
    private static String TERM_TYPE = resourceBundle.getString("Common.Modifies.Term");
    private static String NAMESPACE_TYPE = resourceBundle.getString("Common.Modifies.Namespace");
    private static String VERSION_TYPE = resourceBundle.getString("Common.Modifies.Version");
    private static String AUTHORITY_TYPE = resourceBundle.getString("Common.Modifies.Authority");
    private static String SUBSET_TYPE = resourceBundle.getString("Common.Modifies.Subset");
    private static String SUBSET_VERSION_TYPE = resourceBundle.getString("Common.Modifies.SubsetVersion");

    /**
     * Form fields, each built on first use by its getter; the rest of the class reaches them only
     * through those getters, except the content combo's listener, which reads cboPropTypeVals
     * directly.
     */
    private JTextField txfPropTypeName;
    private JTextField txfPropTypeID;

    /**
     * Holds the display name of a namespace, authority or subset; saving resolves that name back
     * to an id by lookup.
     */
    private JComboBox<String> cboTypeContent;
    private JComboBox cboPropTypeAttach;
    private JComboBox<Validator> cboPropTypeVals;

    /**
     * Constructs this PropTypePanel.
     * <p>
     */
    public PropTypePanel(BaseTypeEditor.ContentType type) {
        // Reuses the localized "property type" string as the component name.
        super(type);
        setName(PROP_TYPE);
    }

    /* (non-Javadoc)
     * @see BaseTypePanel#getTypePanel()
     */
    protected JPanel getTypePanel() throws Exception {
        // Labels go in column 0 aligned to the line end, and fields go in column 1 spanning two
        // columns with weightx 1, so the fields take up any extra width as the panel grows.
        Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
        Insets gbInsetL1 = new Insets(0, 12, 4, 0);
        Insets gbInsetR2 = new Insets(0, 2, 4, 12);

        JLabel lblPropType = new JLabel(DTSBasePanel.createPrompt(PROP_TYPE));
        JLabel lblPropTypeName = new JLabel(DTSBasePanel.createPrompt(NAME));
        JLabel lblPropTypeID = new JLabel(DTSBasePanel.createPrompt(ID));
        JLabel lblPropTypeVal = new JLabel(DTSBasePanel.createPrompt(VALIDATOR));
        JLabel lblPropTypeNmsp = new JLabel(DTSBasePanel.createPrompt(getContentTypeName()));
        JLabel lblPropTypeAttach = new JLabel(DTSBasePanel.createPrompt(MODIFIES));

        lblPropType.setFont(myBoldFont);
        lblPropTypeName.setFont(myBoldFont);
        lblPropTypeID.setFont(myBoldFont);
        lblPropTypeVal.setFont(myBoldFont);
        lblPropTypeNmsp.setFont(myBoldFont);
        lblPropTypeAttach.setFont(myBoldFont);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        panel.add(lblPropTypeName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
            GridBagConstraints.NONE, gbInsetL1, 4, 4));

        panel.add(getNameTxf(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(lblPropTypeID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
            GridBagConstraints.NONE, gbInsetL1, 4, 4));

        panel.add(getIdTxf(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(lblPropTypeNmsp, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
            GridBagConstraints.NONE, gbInsetL1, 4, 4));

        panel.add(getContentCbo(), new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        panel.add(lblPropTypeAttach, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
            GridBagConstraints.NONE, gbInsetL1, 4, 4));

        panel.add(getAttachToCbo(), new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));

        // Only namespace property types carry validators, so the validator row is added only in
        // Namespace mode; in the other modes getValidatorCbo is never called from this method.
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            panel.add(lblPropTypeVal, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(0, 12, 8, 0), 4, 4));

            panel.add(getValidatorCbo(), new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 8, 12), 0, 0));
        }

        return panel;
    }

    /**
     * Created disabled; newType or loadFields enables it. MaxLengthTextField is given
     * DTSDataLimits.LEN_NAME as its limit.
     */
    private JTextField getNameTxf() {
        if (txfPropTypeName == null) {
            txfPropTypeName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfPropTypeName.setEnabled(false);
            txfPropTypeName.setOpaque(false);
            // Each typed key is passed on to the inherited keyEvent handler; pressed and released
            // events are ignored.
            txfPropTypeName.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }

                public void keyTyped(KeyEvent e) {
                    keyEvent(e);
                }
            });

        }
        return txfPropTypeName;
    }

    private JTextField getIdTxf() {
        if (txfPropTypeID == null) {
            // The id field is built on a MaxLengthDocument sized 10 and is never made editable by
            // this class, because ids come from the stored type.
            MaxLengthDocument ld = new MaxLengthDocument(10);
            txfPropTypeID = new JTextField(ld, "", 0);
            txfPropTypeID.setEnabled(false);
            txfPropTypeID.setOpaque(false);
        }
        return txfPropTypeID;
    }

    /**
     * Lists content (namespace, authority or subset) by display name; it is cleared and refilled
     * by newType, loadFields and clearFields.
     */
    private JComboBox getContentCbo() {
        if (cboTypeContent == null) {
            cboTypeContent = new JComboBox<String>();
            cboTypeContent.setEnabled(false);

            // JComboBox sends SELECTED item events for programmatic selections as well, so
            // refilling this combo marks the panel modified; for that reason newType and
            // loadFields finish with setModified(false).
            cboTypeContent.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        setModified(true);
                    }
                }
            });

            // For namespaces the list of validators depends on the chosen namespace, so each
            // selection looks up the namespace id by its name and refills the validator combo. A
            // failed load shows an error and leaves the selection in place.
            cboTypeContent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (cboTypeContent.getSelectedItem() != null) {
                        if (contentType == BaseTypeEditor.ContentType.Namespace) {
                            // reload validators
                            int nsid = NamespaceManager.findNamespaceByName((String) cboTypeContent.getSelectedItem())
                                .getId();
                            try {
                                loadValidators(cboPropTypeVals, nsid, false);
                            } catch (Exception e) {
                                showErrorMessage(VALIDATOR_LOAD_ERROR);
                            }
                        }
                    }
                }
            });
        }
        return cboTypeContent;
    }

    /**
     * Options depend on contentType: four for Namespace, one for Authority and two for Subset, in
     * insertion order, and the list is fixed once it has been built.
     */
    private JComboBox getAttachToCbo() {
        if (cboPropTypeAttach == null) {
            cboPropTypeAttach = new JComboBox<String>();

            switch (contentType) {
                case Namespace:
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.CONCEPT));
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.NAMESPACE));
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.TERM));
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.VERSION));
                    break;
                case Authority:
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.AUTHORITY));
                    break;
                case Subset:
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.SUBSET));
                    cboPropTypeAttach.addItem(getNameForType(ModifiesItemType.SUBSET_VERSION));
                    break;
                default:
                    break;
            }

            // Starts disabled; newType and enableEditFieldsforModify decide whether the user may
            // change it.
            cboPropTypeAttach.setEnabled(false);

            cboPropTypeAttach.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        setModified(true);
                    }
                }
            });
        }
        return cboPropTypeAttach;
    }

    /**
     * Selects the first option. setSelectedIndex(0) needs at least one item, and each of the three
     * handled content types adds at least one.
     */
    private void resetAttachTo() {
        getAttachToCbo().setSelectedIndex(0);
    }

    /**
     * Created only through getTypePanel in Namespace mode, and the namespace-only branches
     * elsewhere rely on that.
     */
    private JComboBox<Validator> getValidatorCbo() {
        if (cboPropTypeVals == null) {
            cboPropTypeVals = new JComboBox<Validator>();
            cboPropTypeVals.setEnabled(false);

            // Any action event marks the validator as changed. JComboBox also fires action events
            // when setSelectedIndex or setSelectedItem is called from code, so the selections made
            // in newType and loadFields set defModified too. saveType asks for confirmation based
            // on defModified.
            cboPropTypeVals.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    defModified = true;
                    setModified(true);
                }
            });
        }
        return cboPropTypeVals;
    }

    /**
     * Maps an enum value to its localized display name and returns null for any value not listed;
     * getModifiesItemTypeForName performs the inverse mapping.
     */
    private String getNameForType(ModifiesItemType type) {
        if (type == ModifiesItemType.CONCEPT)
            return CONCEPT_TYPE;
        else if (type == ModifiesItemType.NAMESPACE)
            return NAMESPACE_TYPE;
        else if (type == ModifiesItemType.TERM)
            return TERM_TYPE;
        else if (type == ModifiesItemType.VERSION)
            return VERSION_TYPE;
        else if (type == ModifiesItemType.AUTHORITY)
            return AUTHORITY_TYPE;
        else if (type == ModifiesItemType.SUBSET)
            return SUBSET_TYPE;
        else if (type == ModifiesItemType.SUBSET_VERSION)
            return SUBSET_VERSION_TYPE;
        else
            return null;
    }

    /**
     * Compares against the display strings in a fixed order, so if two resource strings were equal
     * the earlier entry would win. A name that matches none of them returns null. The name must
     * not be null, because equals is called on it.
     */
    private ModifiesItemType getModifiesItemTypeForName(String name) {
        if (name.equals(CONCEPT_TYPE))
            return ModifiesItemType.CONCEPT;
        else if (name.equals(NAMESPACE_TYPE))
            return ModifiesItemType.NAMESPACE;
        else if (name.equals(TERM_TYPE))
            return ModifiesItemType.TERM;
        else if (name.equals(VERSION_TYPE))
            return ModifiesItemType.VERSION;
        else if (name.equals(AUTHORITY_TYPE))
            return ModifiesItemType.AUTHORITY;
        else if (name.equals(SUBSET_TYPE))
            return ModifiesItemType.SUBSET;
        else if (name.equals(SUBSET_VERSION_TYPE))
            return ModifiesItemType.SUBSET_VERSION;
        else
            return null;
    }

    /* (non-Javadoc)
     * @see BaseTypePanel#makeTableModel(DTSObjectRef[])
     */
    protected TableModel makeTableModel(DTSObjectRef[] typeArray) {
        // Columns are 0 name, 1 content name, 2 attaches-to and 3 validator, with the validator
        // column present only for Namespace; column 1 starts as a blank heading that the switch
        // replaces.
        String[] colNames;
        String name = "";

        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            colNames = new String[] { PROP_TYPE, "", MODIFIES, VALIDATOR };
        } else {
            colNames = new String[] { PROP_TYPE, "", MODIFIES };
        }
        switch (contentType) {
            case Namespace:
                colNames[1] = NAMESPACE;
                break;
            case Authority:
                colNames[1] = AUTHORITY;
                break;
            case Subset:
                colNames[1] = SUBSET;
                break;
            default:
                break;
        }

        // For example, three namespace entries give a model of 3 rows by 4 columns, and three
        // subset entries give 3 rows by 3 columns.
        ApelTableModel model = new ApelTableModel(colNames, typeArray.length);
        for (int j = 0; j < typeArray.length; j++) {
            model.setValueAt(typeArray[j].getName(), j, 0);
            model.setValueAt(((DTSPropertyType) typeArray[j]).getAttachesTo(), j, 2);
            // The cast to PropertyEntry holds only for arrays produced by getTypes, which wraps
            // every type in a PropertyEntry.
            if (contentType == BaseTypeEditor.ContentType.Namespace) {
                model.setValueAt(((PropertyEntry) typeArray[j]).getValidator(), j, 3);
            }
            // The content id is resolved to a display name for column 1. When the lookup fails,
            // the cell is left blank and an error is shown for each such row.
            int id = ((DTSPropertyType) typeArray[j]).getContentId();
            switch (contentType) {
                case Namespace:
                    Namespace nmsp = NamespaceManager.findNamespaceById(id);
                    if (nmsp == null) {
                        name = "";
                        showErrorMessage(NAMESPACE_LOAD_ERROR);
                    } else {
                        name = nmsp.getName();
                    }
                    break;
                case Authority:
                    Authority auth = getAuthorityById(id);
                    if (auth == null) {
                        name = "";
                        showErrorMessage(AUTHORITY_LOAD_ERROR);
                    } else {
                        name = auth.getDescription();
                    }
                    break;
                case Subset:
                    Subset subset = getSubsetById(id);
                    if (subset == null) {
                        name = "";
                        showErrorMessage(SUBSET_LOAD_ERROR);
                    } else {
                        name = subset.getName();
                    }
                    break;
                default:
                    break;
            }
            // name carries over between iterations, but each handled case assigns it before this
            // write.
            model.setValueAt(name, j, 1);
        }
        return model;
    }

    /* (non-Javadoc)
     * @see BaseTypePanel#getTypeString()
     */
    protected String getTypeString() {
        return PROP_TYPE;
    }

    /* (non-Javadoc)
     * @see BaseTypePanel#getTypeName()
     */
    protected String getTypeName() {
        // Returns the raw, untrimmed text of the name field.
        return getNameTxf().getText();
    }

    /* (non-Javadoc)
     * @see BaseTypePanel#isDataComplete()
     */
    protected boolean isDataComplete() {
        // Also true for a name made only of spaces; makePropTypeFromUIFields trims the name and
        // rejects it on save.
        return getNameTxf().getText().length() > 0;
    }

    /**
     * Prepares the form for a new type: the name becomes editable, the id stays blank and locked,
     * and editMode becomes MODE_NEW so that saveType adds instead of updating.
     */
    protected void newType() {
        LoggerForListeners.get().debug("Creating new type");
        getNameTxf().setText("");
        getNameTxf().setEditable(true);
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        getNameTxf().requestFocusInWindow();
        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);

        getContentCbo().removeAllItems();
        // With no content selected (selectedId -1), all writable content is offered. Otherwise the
        // combo holds only the selected content, preselected, so the new type is created under it.
        if (selectedId == -1) {
            loadWritableContent(getContentCbo());
        } else {
            switch (contentType) {
                case Namespace:
                    getContentCbo().addItem(getNamespace(selectedId).getName());
                    getContentCbo().setSelectedIndex(0);
                    break;
                case Authority:
                    getContentCbo().addItem(getAuthorityById(selectedId).getDescription());
                    getContentCbo().setSelectedIndex(0);
                    break;
                case Subset:
                    getContentCbo().addItem(getSubsetById(selectedId).getName());
                    getContentCbo().setSelectedIndex(0);
                    break;
                default:
                    break;
            }
        }
        getContentCbo().setEnabled(true);
        // Attach-to is unlocked for Namespace and Subset, which offer several choices; Authority
        // has a single option and stays locked.
        resetAttachTo();
        getAttachToCbo().setEnabled(contentType == BaseTypeEditor.ContentType.Namespace
            || contentType == BaseTypeEditor.ContentType.Subset);
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            if (getValidatorCbo().getItemCount() > 0) {
                getValidatorCbo().setSelectedIndex(0);
            }
            getValidatorCbo().setEnabled(true);
        }
        // Set after the combos are filled, so it is already MODE_NEW when saveType and
        // makePropTypeFromUIFields run.
        editMode = BaseTypePanel.MODE_NEW;

        // Clears the modified flag that the combo selections above just set, so a fresh blank form
        // does not count as unsaved.
        setModified(false);
    }

    /**
     * Applies only to existing types (editMode other than MODE_NEW). If the type's content is not
     * editable, it sets editMode to MODE_NONE and locks every field. Otherwise it sets editMode to
     * MODE_MODIFY and unlocks fields according to whether the type is in use. If the usage check
     * fails, the type is treated as in use, so attach-to stays locked.
     */
    private void checkForOkayToModify() {
        // Has no effect while a new type is being entered or when nothing is selected.
        DTSPropertyType currentPropType = (DTSPropertyType) selectedType;
        if (editMode != BaseTypePanel.MODE_NEW && currentPropType != null) {
            if (!isEditableContent(currentPropType.getContentId())) {
                editMode = BaseTypePanel.MODE_NONE;
                disableEditFields();
            } else {
                // noValues is true only when the type is confirmed to be unused, and only then can
                // attach-to be unlocked.
                boolean noValues = false;
                try {
                    noValues = !hasMatchingItems(currentPropType);
                } catch (DTSException ex) {
                    String s = "DTS Exception in PropTypePanel.checkForOkayToModify. ";
                    Categories.data().error(s, ex);
                    ApelApp.showWarningMsg(EDITOR_ERROR, this);
                    noValues = false;
                }
                editMode = BaseTypePanel.MODE_MODIFY;
                enableEditFieldsforModify(noValues);
            }
        }
    }

    /**
     * The content combo stays disabled when modifying, so a type cannot be moved to other content;
     * only the name, the validator and in some cases attach-to can change.
     */
    private void enableEditFieldsforModify(boolean noValues) {
        getNameTxf().setEditable(true);
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);

        DTSPropertyType currentPropType = (DTSPropertyType) selectedType;
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            getValidatorCbo().setEnabled(true);
        }

        // Attach-to unlocks only for an unused namespace type that currently attaches to CONCEPT.
        // An unused type attached to TERM leaves the combo in whatever state it had, which after
        // loadFields is disabled.
        if (noValues) {
            if (currentPropType.getAttachesTo().equals(ModifiesItemType.CONCEPT)) {
                getAttachToCbo().setEnabled(contentType == BaseTypeEditor.ContentType.Namespace);
            }
        } else {
            getAttachToCbo().setEnabled(false);
        }
    }

    /**
     * Locks every field for a type whose content is not editable; the validator combo is touched
     * only in Namespace mode, because only then does it exist.
     */
    private void disableEditFields() {
        getNameTxf().setEditable(false);
        getNameTxf().setEnabled(false);
        getNameTxf().setOpaque(false);
        getIdTxf().setEditable(false);
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);

        getContentCbo().setEnabled(false);
        getAttachToCbo().setEnabled(false);
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            getValidatorCbo().setEnabled(false);
        }
    }

    /**
     * Returns the form to its idle state with no type selected. The name field is made
     * non-editable but is not disabled here.
     */
    protected void clearFields() {
        getNameTxf().setText("");
        getNameTxf().setEditable(false);
        getNameTxf().setOpaque(false);
        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setOpaque(false);

        getContentCbo().removeAllItems();
        getContentCbo().setEnabled(false);
        // Resetting attach-to before disabling it keeps the first option showing while no type is
        // loaded.
        resetAttachTo();
        getAttachToCbo().setEnabled(false);
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            getValidatorCbo().removeAllItems();
            getValidatorCbo().setEnabled(false);
        }

        editMode = BaseTypePanel.MODE_NONE;

        setModified(false);
    }

    protected void loadFields() {
        // Requires selectedType to be a PropertyEntry, as produced by getTypes, because the
        // validator is read from it.
        PropertyEntry currentPropEntry = (PropertyEntry) selectedType;

        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        getNameTxf().setText(currentPropEntry.getName());
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);
        getIdTxf().setText("" + currentPropEntry.getId());

        // The placeholder remains only if contentType matches none of the three cases.
        String name = "xxxx";
        switch (contentType) {
            case Namespace:
                Namespace nmsp = NamespaceManager.findNamespaceById(currentPropEntry.getContentId());
                name = (nmsp == null) ? "" : nmsp.getName();
                break;
            case Authority:
                name = getAuthorityById(currentPropEntry.getContentId()).getDescription();
                break;
            case Subset:
                name = getSubsetById(currentPropEntry.getContentId()).getName();
                break;
            default:
                break;
        }

        // The combo holds just this type's own content and is disabled, so on save its single
        // entry resolves back to the same content id.
        getContentCbo().removeAllItems();
        getContentCbo().addItem(name);
        getContentCbo().setSelectedIndex(0);
        getContentCbo().setEnabled(false);

        ModifiesItemType attachTo = currentPropEntry.getAttachesTo();
        getAttachToCbo().setEnabled(false);
        // Selects the option whose display name matches the stored attaches-to value; if none
        // matches, the selection from before is kept.
        for (int i = 0; i < getAttachToCbo().getItemCount(); i++) {
            if (((String) getAttachToCbo().getItemAt(i)).equals(getNameForType(attachTo))) {
                getAttachToCbo().setSelectedIndex(i);
                break;
            }
        }
        // A type without a validator selects the first validator entry.
        if (contentType == BaseTypeEditor.ContentType.Namespace) {
            Validator validator = currentPropEntry.getValidator();
            if (validator == null) {
                getValidatorCbo().setSelectedIndex(0);
            } else {
                getValidatorCbo().setSelectedItem(validator);
            }
        }

        // Set before checkForOkayToModify, which skips MODE_NEW, so the check runs even if the
        // panel was previously creating a new type.
        editMode = BaseTypePanel.MODE_MODIFY;

        checkForOkayToModify();

        // The selections above sent item and action events; clearing the flag afterwards means a
        // type that has only been loaded is not treated as modified.
        setModified(false);
    }

    /**
     * contentId -1 fetches types across all content of the current kind; any other value limits
     * the query to that content. Namespaces gather four groups (concept, term, namespace and
     * version), subsets two, and authorities one.
     */
    protected DTSObjectRef[] getTypes(int contentId) {
        DTSPropertyType[] firstTypes = new DTSPropertyType[0];
        DTSPropertyType[] secondTypes = new DTSPropertyType[0];
        DTSPropertyType[] thirdTypes = new DTSPropertyType[0];
        DTSPropertyType[] fourthTypes = new DTSPropertyType[0];

        // With the query manager closed, or on a DTSException, the method falls through and
        // returns an empty array.
        if (fQueryMgr.isOpen()) {
            try {

                switch (contentType) {
                    case Namespace:
                        // The unused arrays stay empty, so the four merge loops below work for
                        // every content type without further checks.
                        if (contentId == -1) {
                            firstTypes = fQueryMgr.getDTSConceptQuery().getAllConceptPropertyTypes();
                            secondTypes = fQueryMgr.getTermQuery().getAllTermPropertyTypes();
                            thirdTypes = fQueryMgr.getNamespaceQuery().getAllNamespacePropertyTypes();
                            fourthTypes = fQueryMgr.getNamespaceQuery().getAllVersionPropertyTypes();
                        } else {
                            firstTypes = fQueryMgr.getDTSConceptQuery().getConceptPropertyTypes(contentId);
                            secondTypes = fQueryMgr.getTermQuery().getTermPropertyTypes(contentId);
                            thirdTypes = fQueryMgr.getNamespaceQuery().getNamespacePropertyTypes(contentId);
                            fourthTypes = fQueryMgr.getNamespaceQuery().getVersionPropertyTypes(contentId);
                        }
                        break;
                    case Authority:
                        if (contentId == -1) {
                            firstTypes = fQueryMgr.getNamespaceQuery().getAllAuthorityPropertyTypes();
                        } else {
                            firstTypes = fQueryMgr.getNamespaceQuery().getAuthorityPropertyTypes(contentId);
                        }
                        break;
                    case Subset:
                        if (contentId == -1) {
                            firstTypes = fQueryMgr.getSubsetQuery().getAllSubsetPropertyTypes();
                            secondTypes = fQueryMgr.getSubsetQuery().getAllSubsetVersionPropertyTypes();
                        } else {
                            firstTypes = fQueryMgr.getSubsetQuery().getSubsetPropertyTypes(contentId);
                            secondTypes = fQueryMgr.getSubsetQuery().getSubsetVersionPropertyTypes(contentId);
                        }
                        break;
                    default:
                        break;
                }

                // Groups are merged in query order, keeping only names accepted by the inherited
                // matchesPattern filter; the final order comes from Sorter.sort, not from this
                // merge.
                ArrayList<DTSPropertyType> typeList = new ArrayList<DTSPropertyType>();
                for (int i = 0; i < firstTypes.length; i++) {
                    if (matchesPattern(firstTypes[i].getName())) {
                        typeList.add(firstTypes[i]);
                    }
                }
                for (int i = 0; i < secondTypes.length; i++) {
                    if (matchesPattern(secondTypes[i].getName())) {
                        typeList.add(secondTypes[i]);
                    }
                }

                for (int i = 0; i < thirdTypes.length; i++) {
                    if (matchesPattern(thirdTypes[i].getName())) {
                        typeList.add(thirdTypes[i]);
                    }
                }

                for (int i = 0; i < fourthTypes.length; i++) {
                    if (matchesPattern(fourthTypes[i].getName())) {
                        typeList.add(fourthTypes[i]);
                    }
                }

                // Each wrapper queries its validator as it is built, which means one extra server
                // call per matching type.
                List<PropertyEntry> entryList = new ArrayList<PropertyEntry>();
                for (DTSPropertyType type : typeList) {
                    entryList.add(new PropertyEntry(type));
                }

                PropertyEntry[] propEntries = entryList.toArray(new PropertyEntry[0]);
                Sorter.sort(propEntries);

                return propEntries;
            } catch (DTSException ex) {
                BeanContext.handleException(LOAD_ERROR, ex);
            }
        }
        return new DTSPropertyType[0];
    }

    /**
     * A DTSPropertyType copy that also stores the type's validator, so the table and form can show
     * it without querying again. Only the five values passed to the super constructor are copied.
     */
    private class PropertyEntry extends DTSPropertyType {

        private Validator validator;

        PropertyEntry(DTSPropertyType type) {
            super(type.getName(), type.getId(), type.getCode(), type.getContentId(), type.getAttachesTo());

            // Fetched once at construction; later validator assignments are not reflected in an
            // existing entry.
            validator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(type);
        }

        Validator getValidator() {
            return validator;
        }
    }

    /**
     * Validation happens in this order: the form fields, then the WriteManager name and id checks,
     * then a confirmation if an existing type's validator changed. Any of them can stop the save
     * with false before anything is written.
     */
    protected boolean saveType() {
        DTSPropertyType ptype = makePropTypeFromUIFields(true);
        if (ptype == null) {
            return false;
        }

        if (!WriteManager.getInstance().doNameCheck(ptype.getName(), WriteManager.Entity.TYPE, PROP_TYPE)) {
            return false;
        }
        if (!WriteManager.getInstance().doIdCheck(ptype.getId(), true, true, PROP_TYPE)) {
            return false;
        }

        // Only edits to existing types ask for confirmation, and only when the validator combo has
        // fired since defModified was last cleared; a new type never asks.
        if (editMode != BaseTypePanel.MODE_NEW && defModified) {
            if (JOptionPane.showConfirmDialog(this, VALIDATOR_MODIFIED_MESS, CONFIRM,
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        // setBusy(false) below runs whether or not the write succeeds.
        setBusy(true);
        ptype = writePropTypeToKB(ptype);

        if (ptype != null) {
            // update the validator, if any
            if (contentType == BaseTypeEditor.ContentType.Namespace) {
                Validator validator = (Validator) getValidatorCbo().getSelectedItem();
                // The comparison is by reference against the inherited NO_VALIDATOR entry: that
                // entry removes any assignment, and any other selection replaces it. This runs
                // only after the type itself has been written.
                if (validator == NO_VALIDATOR) {
                    // clear any current validator
                    DTSAppManager.getDtsQuery().getNamespaceQuery().unassignValidator(ptype);
                } else {
                    DTSAppManager.getDtsQuery().getNamespaceQuery().assignValidator(ptype, validator);
                }
            }

            String mess;
            if (editMode == BaseTypePanel.MODE_NEW) {
                mess = MessageFormat.format(ADDED_STATUS, PROP_TYPE, ptype.getName());
            } else {
                mess = MessageFormat.format(MODIFIED_STATUS, PROP_TYPE, ptype.getName());
            }
            fireActionEvent(3, mess);

            // The returned type becomes the selection and the mode switches to MODE_MODIFY, so
            // saving again updates this type instead of adding a duplicate.
            selectedType = ptype;
            editMode = BaseTypePanel.MODE_MODIFY;
            setModified(false);
        }
        setBusy(false);

        return (ptype != null);
    }

    /**
     * Returns null when the name is blank or the content cannot be resolved. showWarnings controls
     * only the blank-name message; the content errors are always shown.
     */
    private DTSPropertyType makePropTypeFromUIFields(boolean showWarnings) {
        String ptName = null;
        int ptId = -1;
        String ptCode = null;
        int ptContentId = -1;
        // Both values are read up front. getWordSearch returns false here, and the attach-to value
        // is null if the combo selection matches no display name.
        ModifiesItemType attachTo = getAttachTo();
        boolean wordSearch = getWordSearch();

        DTSPropertyType currentPropType = (DTSPropertyType) selectedType;
        ptName = getNameTxf().getText();
        // After trimming, a name of "  " becomes empty and is rejected below.
        ptName = ptName.trim();
        if (ptName != null && !ptName.equals("")) {
            // New types get id -1 and the literal code string "null". Modified types keep their
            // stored id, and the code is left null.
            if (editMode == BaseTypePanel.MODE_NEW) {
                ptId = -1;
                ptCode = "null";
            } else {
                ptId = currentPropType.getId();
            }

            // The content id is recovered by looking up the selected display name; an empty combo
            // stops the save with the message for that content type.
            String contentName = (String) getContentCbo().getSelectedItem();
            switch (contentType) {
                case Namespace:
                    if (getContentCbo().getItemCount() == 0) {
                        showErrorMessage(NO_NAMESPACE_ERROR);
                        return null;
                    }
                    ptContentId = NamespaceManager.findNamespaceByName(contentName).getId();
                    break;
                case Authority:
                    if (getContentCbo().getItemCount() == 0) {
                        showErrorMessage(NO_AUTHORITY_ERROR);
                        return null;
                    }
                    ptContentId = getAuthorityByName(contentName).getId();
                    break;
                case Subset:
                    if (getContentCbo().getItemCount() == 0) {
                        showErrorMessage(NO_SUBSET_ERROR);
                        return null;
                    }
                    // A subset combo can hold items with none selected, so a null selection is
                    // checked separately before the lookup.
                    if (contentName == null) {
                        showErrorMessage("Subset must be selected.");
                        return null;
                    }
                    ptContentId = getSubsetByName(contentName).getId();
                    break;
                default:
                    break;
            }

            // The fifth constructor argument is passed as null.
            DTSPropertyType newPropType = new DTSPropertyType(ptName, ptId, ptCode, ptContentId, null, attachTo,
                wordSearch);
            return newPropType;
        }
        if (showWarnings) {
            showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, PROP_TYPE));
        }
        return null;
    }

    /**
     * editMode MODE_NEW adds the type and editMode MODE_MODIFY updates selectedType to match it.
     * Any other mode returns the argument unchanged without writing. On a DTSException, the error
     * is logged, a create or update message is shown according to editMode, and null is returned.
     */
    private DTSPropertyType writePropTypeToKB(DTSPropertyType propTypeToWrite) {
        // updatePropertyType receives both the stored selectedType and the new field values.
        try {
            DTSPropertyType currentPropType = (DTSPropertyType) selectedType;
            if (editMode == BaseTypePanel.MODE_NEW) {
                propTypeToWrite = DTSAppManager.getDtsQuery().getDTSConceptQuery().addPropertyType(propTypeToWrite);
            } else if (editMode == BaseTypePanel.MODE_MODIFY) {
                propTypeToWrite = DTSAppManager.getDtsQuery().getDTSConceptQuery()
                    .updatePropertyType(currentPropType, propTypeToWrite);
            }
            return propTypeToWrite;
        } catch (DTSException ex) {
            String s = "DTS Exception in PropTypePanel.writePropTYpeToKB(). ";
            Categories.data().error(s, ex);
            if (editMode == BaseTypePanel.MODE_NEW) {
                showErrorMessage(MessageFormat.format(CREATE_ERROR, PROP_TYPE));
            } else {
                showErrorMessage(MessageFormat.format(UPDATE_ERROR, PROP_TYPE));
            }
            return null;
        }
    }

    /**
     * Refuses in this order: the content is not editable, the type is used by some item, or the
     * user cancels; each case returns false before anything is deleted.
     */
    protected boolean deleteType() {
        DTSPropertyType currentPropType = (DTSPropertyType) selectedType;

        try {
            // The error names the kind of content (namespace, authority or subset) that is not
            // writable.
            if (!isEditableContent(currentPropType.getContentId())) {
                switch (contentType) {
                    case Namespace:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, PROP_TYPE, NAMESPACE));
                        return false;
                    case Authority:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, PROP_TYPE, AUTHORITY));
                        return false;
                    case Subset:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, PROP_TYPE, SUBSET));
                        return false;
                    default:
                        return false;
                }
            }

            // A type that is still in use cannot be deleted; an exception from this check is
            // handled by the catch below.
            if (hasMatchingItems(currentPropType)) {
                showErrorMessage(EXISTS_ERROR);
                return false;
            }

            String strPropTypeToDelete = currentPropType.getName();

            String message = MessageFormat.format(DELETE_MESS, PROP_TYPE, strPropTypeToDelete);
            if (JOptionPane.showConfirmDialog(this, message, CONFIRM_TITLE,
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return false;
            }

            // If deletePropertyType returns false, no message is shown; the busy state is cleared
            // and false is returned.
            setBusy(true);
            if (DTSAppManager.getDtsQuery().getDTSConceptQuery().deletePropertyType(currentPropType)) {
                fireActionEvent(3,
                    MessageFormat.format(DELETE_STATUS, PROP_TYPE, currentPropType.getName()));
                // clearFields already sets MODE_NONE and clears the modified flag; selectedType is
                // also set to null so that no later call acts on the deleted type.
                clearFields();
                editMode = BaseTypePanel.MODE_NONE;
                selectedType = null;
                setModified(false);
                setBusy(false);
                return true;
            } else {
                setBusy(false);
                return false;
            }
        } catch (DTSException ex) {
            // Clears the busy state before showing the error, which covers both the usage check
            // and the delete call.
            String s = "DTS Exception in PropTypePanel.deleteType(). ";
            Categories.data().error(s, ex);
            setBusy(false);
            showErrorMessage(MessageFormat.format(DELETE_ERROR, PROP_TYPE));
            return false;
        }
    }

    /**
     * Converts the selected display name back to its enum value through
     * getModifiesItemTypeForName.
     */
    protected ModifiesItemType getAttachTo() {
        return getModifiesItemTypeForName((String) getAttachToCbo().getSelectedItem());
    }

    /**
     * Always false in this class; makePropTypeFromUIFields passes the value as the last
     * constructor argument.
     */
    protected boolean getWordSearch() {
        return false;
    }

    /**
     * True when the server reports that the type is in use; deleteType and checkForOkayToModify
     * rely on it.
     */
    private boolean hasMatchingItems(DTSObject propType) throws DTSException {
        return DTSAppManager.getDtsQuery().getDTSConceptQuery().isPropertyTypeUsed((DTSPropertyType) propType);
    }
}
