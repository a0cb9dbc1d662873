/*
 * Provides a Swing editor for qualifier types that belong to a namespace, an authority or a
 * subset, with the kind fixed per panel by contentType. getTypes fetches the types for one
 * container, or for all when the id is -1, keeps those whose names pass the base panel's pattern,
 * wraps each in a QualifierEntry that also carries its validator, and sorts them; makeTableModel
 * turns that array into table rows. Selecting a row leads to loadFields, which fills the fields
 * from selectedType and then lets checkForOkayToModify choose between modify and view-only mode.
 * newType, saveType and deleteType drive the add, update and delete flows. All of them share the
 * base panel's selectedType, selectedId, editMode and modified flags.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.kb.BaseTypeEditor.ContentType;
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
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;
import com.eltelor.dts.common.subset.Subset;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * Editor panel for qualifier types under a namespace, authority or subset, chosen by contentType.
 * The shown code uses editMode MODE_NONE for view only, MODE_NEW for adding a new type and
 * MODE_MODIFY for modifying the selected one.
 */
public class QualTypePanel extends BaseTypePanel {
    /**
     * Each label is read from the resource bundle once, when the class loads. The qualifies labels
     * below are used both as combo items and as the keys that getQualifiesItemTypeForName matches
     * with equals, so the shown text also acts as the identity of each choice.
     */
    private static String QUAL_TYPE = resourceBundle.getString("Common.QualifierType");
    private static String QUALIFIES = resourceBundle.getString("Common.Qualifies");
    private static String CONCEPT_ASSOCIATION = resourceBundle.getString("Common.ConceptAssociation");
    private static String CONCEPT_PROPERTY = resourceBundle.getString("Common.ConceptProperty");
    private static String TERM_ASSOCIATION = resourceBundle.getString("Common.TermAssociation");
    private static String TERM_PROPERTY = resourceBundle.getString("Common.TermProperty");
    private static String AUTHORITY_PROPERTY = resourceBundle.getString("Common.AuthorityProperty");
    private static String NAMESPACE_PROPERTY = resourceBundle.getString("Common.NamespaceProperty");
    private static String VERSION_PROPERTY = resourceBundle.getString("Common.VersionProperty");
    private static String SUBSET_PROPERTY = resourceBundle.getString("Common.SubsetProperty");
    private static String SUBSET_VERSION_PROPERTY = resourceBundle.getString("Common.SubsetVersionProperty");
    /**
     * Passed as the type label to the WriteManager name and id checks in saveType.
     */
    private static String TYPE_STRING = resourceBundle.getString("Common.AttributeType.String");

    private static String NAME = resourceBundle.getString("Common.Name");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String VALIDATOR = resourceBundle.getString("Common.Validator");

    /**
     * The messages below are used as MessageFormat patterns. Most are formatted with QUAL_TYPE
     * and, where one applies, the type name or the container label.
     */
    private static String LOAD_ERROR = resourceBundle.getString("Qualifier.Error.Load");
    private static String CONFIRM = resourceBundle.getString("Common.Title.Confirm");
    private static String DELETE_MESS = resourceBundle.getString("Common.Message.Delete");
    private static String IN_USE_MESS = resourceBundle.getString("Common.Message.InUse");
    private static String VALIDATOR_MODIFIED_MESS = resourceBundle.getString("Validator.Message.Modified");
    private static String WRITABLE_ERROR = resourceBundle.getString("Common.Error.Writable");
    private static String DELETE_ERROR = resourceBundle.getString("Common.Error.Delete");
    private static String ADDED_STATUS = resourceBundle.getString("Common.Status.Added");
    private static String MODIFIED_STATUS = resourceBundle.getString("Common.Status.Modified");
    private static String DELETE_STATUS = resourceBundle.getString("Common.Status.Deleted");
    private static String CREATE_ERROR = resourceBundle.getString("Common.Error.Create");
    private static String UPDATE_ERROR = resourceBundle.getString("Common.Error.Update");
    private static String ID_BLANK_ERROR = resourceBundle.getString("Common.Error.IdBlank");
    private static String ID_INTEGER_ERROR = resourceBundle.getString("Common.Error.IdInteger");
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
    private static String NO_NAMESPACE_ERROR = resourceBundle.getString("Common.Error.NoNamespace");
    private static String NO_AUTHORITY_ERROR = resourceBundle.getString("Common.Error.NoAuthority");
    private static String NO_SUBSET_ERROR = resourceBundle.getString("Common.Error.NoSubset");
    private static String VALIDATOR_LOAD_ERROR = resourceBundle.getString("Validator.Error.Load");

    /**
     * Each widget is created lazily by its getter, so reach it through the getter. The one
     * exception is the content combo listener, which reads cboQualTypeVals directly and so relies
     * on getValidatorCbo having run first, as getTypePanel ensures for Namespace content.
     */
    private JTextField txfQualTypeName;
    private JTextField txfQualTypeID;
    /**
     * Holds display names of namespaces, authorities or subsets. makeQualTypeFromUIFields turns
     * the selected name back into a content id by a lookup on that text.
     */
    private JComboBox <String>       cboQualTypeContent;
    /**
     * Raw-typed combo whose items are the qualifies label strings; readers cast each item to
     * String.
     */
    private JComboBox cboQualTypeQuals;
    /**
     * Only built and used when contentType is Namespace. saveType compares the selected item with
     * NO_VALIDATOR by identity to decide between unassigning and assigning a validator.
     */
    private JComboBox<Validator>     cboQualTypeVals;

    /**
     * objType fixes which kind of container this panel edits, which decides the columns, the
     * qualifies choices and whether a validator row exists.
     */
    public QualTypePanel(ContentType objType) {
        super(objType);
        setName(QUAL_TYPE);

    }

    /**
     * Initialize panel layout.
     */
    protected JPanel getTypePanel() throws Exception {
        // Lays out label and field pairs in grid rows 2 to 6. Labels sit in column 0 at LINE_END
        // with no stretch. Fields span columns 1 and 2 with weightx 1.0, so they take up any extra
        // width.
        Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
        Insets gbInsetL1 = new Insets(0,12,4,0);
        Insets gbInsetR1 = new Insets(0,2,4,12);
        Insets gbInsetR2 = new Insets(0,2,4,12);
        JLabel lblQualType = new JLabel(DTSBasePanel.createPrompt(QUAL_TYPE));
        JLabel lblQualTypeName = new JLabel(DTSBasePanel.createPrompt(NAME));
        JLabel lblQualTypeID = new JLabel(DTSBasePanel.createPrompt(ID));
        JLabel lblQualTypeVal = new JLabel(DTSBasePanel.createPrompt(VALIDATOR));
        // The container label uses getContentTypeName, so it reads as namespace, authority or
        // subset to match contentType.
        JLabel lblQualTypeNmsp = new JLabel(DTSBasePanel.createPrompt(getContentTypeName()));
        JLabel lblQualTypeQuals = new JLabel(DTSBasePanel.createPrompt(QUALIFIES));
        lblQualType.setFont(myBoldFont);
        lblQualTypeName.setFont(myBoldFont);
        lblQualTypeID.setFont(myBoldFont);
        lblQualTypeVal.setFont(myBoldFont);
        lblQualTypeNmsp.setFont(myBoldFont);
        lblQualTypeQuals.setFont(myBoldFont);

        JPanel panel = new JPanel(new GridBagLayout());

        // functional panel
        panel.add(lblQualTypeName,
                new GridBagConstraints(0,2,1,1,0.0,0.0,
                        GridBagConstraints.LINE_END,GridBagConstraints.NONE,
                        gbInsetL1,4,4));
        panel.add(getNameTxf(),
                new GridBagConstraints(1,2,2,1,1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        gbInsetR1,0,0));
        panel.add(lblQualTypeID,
                new GridBagConstraints(0,3,1,1,0.0,0.0,
                        GridBagConstraints.LINE_END,GridBagConstraints.NONE,
                        gbInsetL1,4,4));
        panel.add(getIdTxf(),
                new GridBagConstraints(1,3,2,1,1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        gbInsetR2,0,0));
        panel.add(lblQualTypeNmsp,
                new GridBagConstraints(0,4,1,1,0.0,0.0,
                        GridBagConstraints.LINE_END,GridBagConstraints.NONE,
                        gbInsetL1,4,4));
        panel.add(getContentCbo(),
                new GridBagConstraints(1,4,2,1,1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        gbInsetR2,0,0));
        panel.add(lblQualTypeQuals,
                new GridBagConstraints(0,5,1,1,0.0,0.0,
                        GridBagConstraints.LINE_END,GridBagConstraints.NONE,
                        gbInsetL1,4,4));
        panel.add(getQualifiesCbo(),
                new GridBagConstraints(1,5,2,1,1.0,0.0,
                        GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
                        gbInsetR2,0,0));
        // Only namespace panels get a validator row. Every other use of getValidatorCbo in this
        // class sits behind the same Namespace check, so the validator combo never has to exist
        // for authority or subset panels.
        if (contentType == ContentType.Namespace) {
            panel.add(lblQualTypeVal,
                    new GridBagConstraints(0,6,1,1,0.0,0.0,
                            GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,
                            new Insets(0,12,8,0),4,4));
            panel.add(getValidatorCbo(),
                    new GridBagConstraints(1,6,2,1,1.0,0.0,
                            GridBagConstraints.LINE_START,GridBagConstraints.HORIZONTAL,
                            new Insets(2,2,8,12),0,0));
        }

        return panel;
    }

    /**
     * Builds one row per type. For a Namespace panel the columns are {QUAL_TYPE, NAMESPACE,
     * QUALIFIES, VALIDATOR}; for the other two there are only the first three columns. Column 1's
     * header is then set by contentType.
     */
    protected TableModel makeTableModel(DTSObjectRef typeArray[]) {
        String colNames[];
        // Each case of the switch below assigns name on every row, so no value carries over from
        // the previous row for the three content types.
        String name = "";
        if (contentType == ContentType.Namespace) {
            colNames = new String[] {QUAL_TYPE, "", QUALIFIES, VALIDATOR};
        } else {
            colNames = new String[] {QUAL_TYPE, "", QUALIFIES};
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
        }

        ApelTableModel model = new ApelTableModel(colNames, typeArray.length);
        // Column 0 gets the type name and column 2 the QualifiesItemType value itself, not its
        // label. For namespace rows, column 3 needs a cast to QualifierEntry, so typeArray must be
        // what getTypes returned.
        for (int j = 0; j < typeArray.length; j++) {
            ((TableModel)model).setValueAt(typeArray[j].getName(), j, 0); // qual type name
            ((TableModel)model).setValueAt(((QualifierType)typeArray[j]).getQualifies(), j, 2); // qualifies
            if (contentType == ContentType.Namespace) {
                ((TableModel)model).setValueAt(((QualifierEntry)typeArray[j]).getValidator() , j, 3); // validator
            }
            // get name of namespace, authority or subset
            int id = ((QualifierType)typeArray[j]).getContentId();
            switch (contentType) {
                case Namespace:
                    Namespace nmsp = NamespaceManager.findNamespaceById(id);
                    if (nmsp != null) {
                        name = nmsp.getName();
                    } else {
                        name = "";
                        // An unresolved container leaves the cell blank and shows an error. This
                        // happens once per failing row, so many bad rows mean many messages.
                        showErrorMessage(NAMESPACE_LOAD_ERROR);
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
            }
            ((TableModel)model).setValueAt(name, j, 1);
        }
        return (TableModel) model;
    }

    /**
     * Limited to DTSDataLimits.LEN_NAME characters and disabled until newType or loadFields
     * enables it. Every typed key is forwarded to the base panel's keyEvent.
     */
    public JTextField getNameTxf() {
        if (txfQualTypeName == null) {
            txfQualTypeName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfQualTypeName.setEnabled(false);
            txfQualTypeName.setOpaque(false);
            txfQualTypeName.addKeyListener( new KeyListener() {
                public void keyPressed(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}
                public void keyTyped(KeyEvent e) {
                    keyEvent(e);
                }
            });

        }

        return txfQualTypeName;
    }

    public JTextField getIdTxf() {
        if (txfQualTypeID == null) {
            // Capped at 10 characters. No path in this class makes the id field editable, and
            // makeQualTypeFromUIFields takes the id from selectedType or uses -1, never from this
            // text.
            MaxLengthDocument ld = new MaxLengthDocument(10);
            txfQualTypeID = new JTextField(ld,"",0);
            txfQualTypeID.setEnabled(false);
            txfQualTypeID.setOpaque(false);
        }

        return txfQualTypeID;
    }

    /**
     * Selecting a namespace reloads the validator combo with that namespace's validators. The null
     * check skips the events fired when the list is emptied, as in newType and clearFields.
     */
    public JComboBox getContentCbo() {
        if (cboQualTypeContent == null) {
            cboQualTypeContent = new JComboBox<>();
            cboQualTypeContent.setEnabled(false);
            cboQualTypeContent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (cboQualTypeContent.getSelectedItem() != null) {
                        if (contentType == ContentType.Namespace) {
                            // load validators for namespace
                            int nsid = (NamespaceManager.findNamespaceByName(
                                    (String)cboQualTypeContent.getSelectedItem())).getId();
                            try {
                                loadValidators(cboQualTypeVals, nsid, false);
                            } catch (Exception e) {
                                // Any failure while loading validators, whatever its type, ends in
                                // this single message.
                                showErrorMessage(VALIDATOR_LOAD_ERROR);
                            }
                        }
                    }
                }
            });

        }

        return cboQualTypeContent;
    }

    /**
     * The choices depend on the container kind: six for a namespace, one for an authority, and two
     * for a subset. The first item added is the default that resetQualifies picks, which is
     * CONCEPT_PROPERTY, AUTHORITY_PROPERTY or SUBSET_PROPERTY respectively.
     */
    public JComboBox getQualifiesCbo() {
        if (cboQualTypeQuals == null) {
            cboQualTypeQuals = new JComboBox<>();
            switch (contentType) {
                case Namespace:
                    cboQualTypeQuals.addItem(CONCEPT_PROPERTY);
                    cboQualTypeQuals.addItem(CONCEPT_ASSOCIATION);
                    cboQualTypeQuals.addItem(NAMESPACE_PROPERTY);
                    cboQualTypeQuals.addItem(TERM_PROPERTY);
                    cboQualTypeQuals.addItem(TERM_ASSOCIATION);
                    cboQualTypeQuals.addItem(VERSION_PROPERTY);
                    break;
                case Authority:
                    cboQualTypeQuals.addItem(AUTHORITY_PROPERTY);
                    break;
                case Subset:
                    cboQualTypeQuals.addItem(SUBSET_PROPERTY);
                    cboQualTypeQuals.addItem(SUBSET_VERSION_PROPERTY);
                    break;
            }
            cboQualTypeQuals.setEnabled(false);
        }

        return cboQualTypeQuals;
    }

    /**
     * Works because each of the three content types adds at least one qualifies item, so index 0
     * exists.
     */
    private void resetQualifies() {
        getQualifiesCbo().setSelectedIndex(0);
    }


    /**
     * Any action event sets both defModified and the modified flag. Swing fires action events for
     * programmatic selection too, such as setSelectedIndex in newType and loadFields, not only for
     * user choices. defModified is what makes saveType ask for confirmation before updating an
     * existing type.
     */
    private JComboBox<Validator> getValidatorCbo() {
        if (cboQualTypeVals == null) {
            cboQualTypeVals = new JComboBox<>();
            cboQualTypeVals.setEnabled(false);
            cboQualTypeVals.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    defModified = true;
                    setModified(true);
                }
            });

        }

        return cboQualTypeVals;
    }

    /**
     * Matches the label with equals, in the fixed order below, and returns null for a label that
     * matches none. name must not be null.
     */
    private QualifiesItemType getQualifiesItemTypeForName(String name) {
        if (name.equals(NAMESPACE_PROPERTY))
            return QualifiesItemType.NAMESPACE_PROPERTY;
        else if (name.equals(VERSION_PROPERTY))
            return QualifiesItemType.VERSION_PROPERTY;
        else if (name.equals(CONCEPT_ASSOCIATION))
            return QualifiesItemType.CONCEPT_ASSOCIATION;
        else if (name.equals(CONCEPT_PROPERTY))
            return QualifiesItemType.CONCEPT_PROPERTY;
        else if (name.equals(TERM_ASSOCIATION))
            return QualifiesItemType.TERM_ASSOCIATION;
        else if (name.equals(TERM_PROPERTY))
            return QualifiesItemType.TERM_PROPERTY;
        else if (name.equals(AUTHORITY_PROPERTY))
            return QualifiesItemType.AUTHORITY_PROPERTY;
        else if (name.equals(SUBSET_PROPERTY))
            return QualifiesItemType.SUBSET_PROPERTY;
        else if (name.equals(SUBSET_VERSION_PROPERTY))
            return QualifiesItemType.SUBSET_VERSION_PROPERTY;

        return null;
    }

    /**
     * Inverse of getQualifiesItemTypeForName. A null type throws at the switch, and a value with
     * no case returns null.
     */
    private String getQualifiesItemNameForType(QualifiesItemType type) {
        switch(type) {
            case NAMESPACE_PROPERTY:
                return NAMESPACE_PROPERTY;
            case VERSION_PROPERTY:
                return VERSION_PROPERTY;
            case CONCEPT_ASSOCIATION:
                return CONCEPT_ASSOCIATION;
            case CONCEPT_PROPERTY:
                return CONCEPT_PROPERTY;
            case TERM_ASSOCIATION:
                return TERM_ASSOCIATION;
            case TERM_PROPERTY:
                return TERM_PROPERTY;
            case AUTHORITY_PROPERTY:
                return AUTHORITY_PROPERTY;
            case SUBSET_PROPERTY:
                return SUBSET_PROPERTY;
            case SUBSET_VERSION_PROPERTY:
                return SUBSET_VERSION_PROPERTY;
            default: return null;
        }
    }

    /**
     * Returns an empty array unless the query manager is open. A contentId of -1 asks for every
     * qualifier type of this container kind; any other id merges the per-category queries for that
     * one container.
     */
    protected DTSObjectRef[] getTypes(int contentId) {
        // Return array of qual types  -- filtered by tree filter
        if (fQueryMgr.isOpen()) {
            // Every slot starts as an empty array, so categories that the chosen branch does not
            // query add nothing to the merge below.
            QualifierType qualTypes0[] = new QualifierType[0];
            QualifierType qualTypes1[] = new QualifierType[0];
            QualifierType qualTypes2[] = new QualifierType[0];
            QualifierType qualTypes3[] = new QualifierType[0];
            QualifierType qualTypes4[] = new QualifierType[0];
            QualifierType qualTypes5[] = new QualifierType[0];
            try {
                switch (contentType) {
                    case Namespace:
                        if (contentId == -1) {
                            qualTypes1 = fQueryMgr.getAssociationQuery().getAllQualifierTypes();
                        } else {
                            // For a namespace, results are appended in this order: concept
                            // association, concept property, term association, term property,
                            // namespace property, version property. The final order still comes
                            // from Sorter.sort.
                            qualTypes0 = fQueryMgr.getAssociationQuery().getConceptAssociationQualifierTypes(contentId);
                            qualTypes1 = fQueryMgr.getAssociationQuery().getConceptPropertyQualifierTypes(contentId);
                            qualTypes2 = fQueryMgr.getAssociationQuery().getTermAssociationQualifierTypes(contentId);
                            qualTypes3 = fQueryMgr.getAssociationQuery().getTermPropertyQualifierTypes(contentId);
                            qualTypes4 = fQueryMgr.getAssociationQuery().getNamespacePropertyQualifierTypes(contentId);
                            qualTypes5 = fQueryMgr.getAssociationQuery().getVersionPropertyQualifierTypes(contentId);
                        }
                        break;
                    case Authority:
                        if (contentId == -1) {
                            qualTypes1 = fQueryMgr.getDTSConceptQuery().getAllAuthorityPropertyQualifierTypes();
                        } else {
                            qualTypes0 = fQueryMgr.getDTSConceptQuery().getAuthorityQualifierTypes(contentId);
                        }
                        break;
                    case Subset:
                        if (contentId == -1) {
                            qualTypes1 = fQueryMgr.getSubsetQuery().getAllSubsetQualifierTypes();
                        } else {
                            qualTypes0 = fQueryMgr.getSubsetQuery().getSubsetPropertyQualifierTypes(contentId);
                            qualTypes1 = fQueryMgr.getSubsetQuery().getSubsetVersionPropertyQualifierTypes(contentId);
                        }
                        break;
                }

                // filter out the ones not in the filter
                ArrayList<QualifierType> qualList = new ArrayList<>();
                int i;
                int len0 = qualTypes0.length;
                for (i=0; i<len0; i++) {
                    if (matchesPattern(qualTypes0[i].getName())) {
                        qualList.add(qualTypes0[i]);
                    }
                }
                int len1 = qualTypes1.length;
                for (i=0; i<len1; i++) {
                    if (matchesPattern(qualTypes1[i].getName())) {
                        qualList.add(qualTypes1[i]);
                    }
                }
                int len2 = qualTypes2.length;
                for (i=0; i<len2; i++) {
                    if (matchesPattern(qualTypes2[i].getName())) {
                        qualList.add(qualTypes2[i]);
                    }
                }
                int len3 = qualTypes3.length;
                for (i=0; i<len3; i++) {
                    if (matchesPattern(qualTypes3[i].getName())) {
                        qualList.add(qualTypes3[i]);
                    }
                }
                int len4 = qualTypes4.length;
                for (i=0; i<len4; i++) {
                    if (matchesPattern(qualTypes4[i].getName())) {
                        qualList.add(qualTypes4[i]);
                    }
                }
                int len5 = qualTypes5.length;
                for (i=0; i<len5; i++) {
                    if (matchesPattern(qualTypes5[i].getName())) {
                        qualList.add(qualTypes5[i]);
                    }
                }
                // wrap with validators and sort
                List<QualifierEntry> entryList = new ArrayList<>();
                for (QualifierType qualType : qualList) {
                    entryList.add(new QualifierEntry(qualType));
                }
                QualifierEntry[] qualEntries = entryList.toArray(new QualifierEntry[0]);
                Sorter.sort(qualEntries);
                return qualEntries;

            } catch (DTSException ex) {
                BeanContext.handleException(LOAD_ERROR, ex);
            }
        }
        // The empty result has zero rows, so makeTableModel never reaches its QualifierEntry cast
        // for it.
        return new QualifierType[0];
    }

    /* Object to enhance qual types with validator. */
    private class QualifierEntry extends QualifierType {

        QualifierEntry(QualifierType type) {
            super(type.getName(), type.getId(), type.getCode(),
                    type.getContentId(), type.getQualifies());

            validator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(type);
        }

        Validator getValidator() {
            return validator;
        }

        private Validator validator;
    }

    /**
     * getTypeString gives the fixed type label; getTypeName gives whatever the name field
     * currently holds.
     */
    protected String getTypeString() {
        return QUAL_TYPE;
    }

    protected String getTypeName() {
        return getNameTxf().getText();
    }

    /*******************************************************************
     * Check if name is filled in
     * @return true if data is complete
     */
    protected boolean isDataComplete() {
        // Counts untrimmed text. For example, "  " has length 2 and passes here, but
        // makeQualTypeFromUIFields trims it to "" and rejects the save with NAME_BLANK_ERROR.
        return (getNameTxf().getText().length() > 0);
    }

    /***************************************************
     * Add new qualifier type.
     */
    protected void newType() {
        // Prepares the fields for a new entry: the name is cleared, made editable and focused, and
        // the id is cleared and kept disabled because no id exists yet.
        getNameTxf().setText("");
        getNameTxf().setEditable(true);
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        getNameTxf().requestFocusInWindow();
        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);
        // Emptying the list first keeps containers from a previous selection out of it.
        getContentCbo().removeAllItems();
        // With no container selected (selectedId -1), every writable container is offered.
        // Otherwise only the selected one is added and picked. Its lookup result is used without a
        // null check, so selectedId must resolve.
        if (selectedId == -1) {
            loadWritableContent(getContentCbo());
        } else {
            switch (contentType) {
                case Namespace:
                    getContentCbo().addItem( getNamespace(selectedId).getName() );
                    getContentCbo().setSelectedIndex(0);
                    break;
                case Authority:
                    getContentCbo().addItem( getAuthorityById(selectedId).getDescription() );
                    getContentCbo().setSelectedIndex(0);
                    break;
                case Subset:
                    getContentCbo().addItem( getSubsetById(selectedId).getName() );
                    getContentCbo().setSelectedIndex(0);
                    break;
            }
        }
        getContentCbo().setEnabled(true);
        resetQualifies();
        // Authority panels have a single qualifies choice, so only namespace and subset panels let
        // the user change it.
        getQualifiesCbo().setEnabled(contentType == ContentType.Namespace
                || contentType == ContentType.Subset);
        if (contentType == ContentType.Namespace) {
            // Picks the first validator only when the list has items, because setSelectedIndex(0)
            // on an empty combo would throw.
            if (getValidatorCbo().getItemCount() > 0) {
                getValidatorCbo().setSelectedIndex(0);
            }
            getValidatorCbo().setEnabled(true);
        }
        // The mode is set after the combo changes, and modified is cleared last, so flags raised
        // by listeners during setup do not count as user edits.
        editMode = BaseTypePanel.MODE_NEW;
        setModified(false);
    }

    /***************************************************
     * Update settings which control enabl.state for fields during modify.
     * Depends on whether namespace/subset/authority content is editable.
     */
    private void checkForOkayToModify() {
        // Does nothing in MODE_NEW or with no selection. Otherwise it makes the type modifiable
        // only when its container is editable, and falls back to view-only MODE_NONE with every
        // field disabled when it is not.
        QualifierType currentQualType = (QualifierType) selectedType;

        if ((editMode != BaseTypePanel.MODE_NEW) && (currentQualType != null)) {
            boolean contentIsEditable = isEditableContent(currentQualType.getContentId());
            if (contentIsEditable == false) {
                editMode = BaseTypePanel.MODE_NONE;
                disableEditFields();
            } else {
                editMode = BaseTypePanel.MODE_MODIFY;
                enableEditFieldsforModify();
            }
        }
    }

    /**
     * Only the name and, for namespaces, the validator can change. Content and qualifies stay
     * locked, so a save sends back the values that loadFields placed in them.
     */
    private void enableEditFieldsforModify() {
        getNameTxf().setEditable(true);
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        getContentCbo().setEnabled(false);
        getQualifiesCbo().setEnabled(false);
        if (contentType == ContentType.Namespace) {
            getValidatorCbo().setEnabled(true);
        }
    }

    /**
     * Locks every field, including the id, for view-only mode.
     */
    private void disableEditFields() {
        getNameTxf().setEditable(false);
        getNameTxf().setEnabled(false);
        getNameTxf().setOpaque(false);
        getIdTxf().setEditable(false);
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);
        getContentCbo().setEnabled(false);
        getQualifiesCbo().setEnabled(false);
        if (contentType == ContentType.Namespace) {
            getValidatorCbo().setEnabled(false);
        }
    }

    /***********************************************************
     * Clear fields in panel.
     */
    protected void clearFields() {
        // Empties every field and leaves the panel in MODE_NONE. For namespaces the validator list
        // is emptied, not just deselected, so a later newType or loadFields depends on the content
        // combo reloading it.
        getNameTxf().setText("");
        getNameTxf().setEditable(false);
        getNameTxf().setOpaque(false);
        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setOpaque(false);
        getContentCbo().removeAllItems();
        getContentCbo().setEnabled(false);
        resetQualifies();
        getQualifiesCbo().setEnabled(false);
        if (contentType == ContentType.Namespace) {
            getValidatorCbo().removeAllItems();
            getValidatorCbo().setEnabled(false);
        }
        editMode = BaseTypePanel.MODE_NONE;
        setModified(false);
    }

    /***********************************************************
     * Load qualifier type settings into UI fields.
     */
    protected void loadFields() {
        // The cast needs selectedType to be a QualifierEntry from getTypes. saveType stores the
        // plain QualifierType returned by the write, so a reloaded entry must replace it before
        // this runs.
        QualifierEntry currentQualEntry = (QualifierEntry) selectedType;

        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        getNameTxf().setText(currentQualEntry.getName());
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);
        getIdTxf().setText(""+currentQualEntry.getId());

        // get name of namespace, authority or subset
        String name = "xxxx";
        switch (contentType) {
            case Namespace:
                Namespace nmsp = getNamespace(currentQualEntry.getContentId());
                name = (nmsp == null) ? "" : nmsp.getName();
                break;
            case Authority:
                name = getAuthorityById(currentQualEntry.getContentId()).getDescription();
                break;
            case Subset:
                name = getSubsetById(currentQualEntry.getContentId()).getName();
                break;
        }

        // For a namespace panel, placing the name in the content combo fires its listener, which
        // reloads that namespace's validators before the validator selection below picks from
        // them.
        getContentCbo().removeAllItems();
        getContentCbo().addItem(name);
        getContentCbo().setSelectedIndex(0);
        getContentCbo().setEnabled(false);
        QualifiesItemType qualifies = currentQualEntry.getQualifies();  // enum
        getQualifiesCbo().setEnabled(false);
        // Turns the enum into its label and selects the first item with equal text. If none
        // matches, the previous selection stays.
        for (int i=0; i<getQualifiesCbo().getItemCount(); i++) {
            if (((String)getQualifiesCbo().getItemAt(i)).equals(getQualifiesItemNameForType(qualifies))) {
                getQualifiesCbo().setSelectedIndex(i);
                break;
            }
        }
        if (contentType == ContentType.Namespace) {
            // load validator if applicable.
            Validator validator = currentQualEntry.getValidator();
            // A type without a validator selects the first list entry. setSelectedItem matches by
            // equals, and for this non-editable combo a validator missing from the list leaves the
            // selection as it was.
            if (validator == null) {
                getValidatorCbo().setSelectedIndex(0);
            } else {
                getValidatorCbo().setSelectedItem(validator);
            }
        }
        // Because the mode is set first, the MODE_NEW skip in checkForOkayToModify cannot apply,
        // so the check always decides between modify and view-only here.
        editMode = BaseTypePanel.MODE_MODIFY;  // allows modify for qualifier type, unless the check below makes it view only
        checkForOkayToModify();
        // Clears the flag after the programmatic field changes above, so a freshly loaded type
        // does not count as edited.
        setModified(false);
    }

    /*******************************************************************************
     * Deletes entity from list and kb
     */
    protected boolean deleteType() {
        // Goes through fixed steps, each of which can stop the delete: the container must be
        // editable, the type must be unused, and the user must confirm. selectedType must not be
        // null, since its content id is read at once.
        QualifierType currentQualType = (QualifierType) selectedType;

        try {
            String strQualTypeToDelete;

            // Make sure content is editable
            boolean contentIsEditable = isEditableContent(currentQualType.getContentId());
            // A read-only container stops the delete with a message naming the kind of container,
            // before any query is made.
            if (contentIsEditable == false) {
                switch (contentType) {
                    case Namespace:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, QUAL_TYPE, NAMESPACE));
                        return false;
                    case Authority:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, QUAL_TYPE, AUTHORITY));
                        return false;
                    case Subset:
                        showErrorMessage(MessageFormat.format(WRITABLE_ERROR, QUAL_TYPE, SUBSET));
                        return false;
                    default:
                        return false;
                }
            }

            // Name of the qualifier type for the confirmation dialog
            strQualTypeToDelete = currentQualType.getName();

            // Check if qualifier is in use
            if (DTSAppManager.getDtsQuery().getAssociationQuery().isQualifierTypeUsed(currentQualType) == true) {
                showErrorMessage(MessageFormat.format(IN_USE_MESS, QUAL_TYPE, strQualTypeToDelete));
                return false;
            }

            // Display message to delete qualifier
            String message = MessageFormat.format(DELETE_MESS, QUAL_TYPE, strQualTypeToDelete);

            if (JOptionPane.showConfirmDialog( this, message, CONFIRM,
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                // The busy state is cleared on every later exit: after success, after a refused
                // delete, and in the exception handler.
                setBusy(true);
                if (DTSAppManager.getDtsQuery().getAssociationQuery().deleteQualifierType(currentQualType)) {
                    // Uses the same event id and status formatting pattern as saveType's
                    // notification.
                    fireActionEvent(3,
                            MessageFormat.format(DELETE_STATUS, QUAL_TYPE, currentQualType.getName()));
                    clearFields();
                    editMode = BaseTypePanel.MODE_NONE;
                    // Dropping the selection keeps a later save or modify from referring to the
                    // deleted type.
                    selectedType = null;
                    setModified(false);
                    setBusy(false);
                    return true;
                } else {
                    setBusy(false);
                    return false;
                }
            } else {  // no.
                return false;
            }
        } catch (DTSException ex) {
            // Logs the exception and shows a generic delete error. The busy flag is cleared here
            // even when the failure came before setBusy(true).
            setBusy(false);
            String s = "DTS Exception in QualTypePanel.deleteType(). ";
            Categories.data().error(s,ex);
            showErrorMessage(MessageFormat.format(DELETE_ERROR, QUAL_TYPE));
            return false;
        }
    }

    /*******************************************************************************
     * Save qualifier type to kb. Return true if successful.
     * @see #writeQualTypeToKB
     * @see #makeQualTypeFromUIFields
     */
    protected boolean saveType() {
        // Builds the type from the fields with warnings shown. Any failed step before
        // writeQualTypeToKB returns false without writing anything.
        QualifierType qType = makeQualTypeFromUIFields(true);
        if (qType == null) { return false; }

        // make check for qual type name
        if ( WriteManager.getInstance().doNameCheck( qType.getName(),
                WriteManager.Entity.TYPE, TYPE_STRING ) == false ) { return false; }
        // make check for qual type id
        if ( WriteManager.getInstance().doIdCheck( qType.getId(), true, true,
                TYPE_STRING ) == false ) { return false; }

        // The confirmation is asked only when updating an existing type whose validator selection
        // raised defModified. Cancelling aborts the whole save.
        if (editMode != BaseTypePanel.MODE_NEW && defModified) {
            if (JOptionPane.showConfirmDialog( this, VALIDATOR_MODIFIED_MESS, CONFIRM,
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {  // no.
                return false;
            }
        }

        setBusy(true);
        // A null result means the write failed and writeQualTypeToKB has already reported it. The
        // code then skips to clearing busy and returns false.
        qType = writeQualTypeToKB(qType); // do it
        if (qType != null) {
            // assign validator to qual type
            if (contentType == ContentType.Namespace) {
                Validator validator = (Validator) getValidatorCbo().getSelectedItem();
                // Identity against the NO_VALIDATOR sentinel chooses between unassigning and
                // assigning. Authority and subset panels never touch validators.
                if (validator == NO_VALIDATOR) {  // no validator
                    DTSAppManager.getDtsQuery().getNamespaceQuery().unassignValidator(qType );
                } else {  // set validator on qualifier type
                    DTSAppManager.getDtsQuery().getNamespaceQuery().assignValidator(qType, validator);
                }
            }
            // notify listeners of the change
            String mess;
            // Read before editMode is set to MODE_MODIFY below, so the status message tells an add
            // from an update.
            if (editMode == BaseTypePanel.MODE_NEW) {
                mess = MessageFormat.format(ADDED_STATUS, QUAL_TYPE, qType.getName());
            } else {
                mess = MessageFormat.format(MODIFIED_STATUS, QUAL_TYPE, qType.getName());
            }
            fireActionEvent(3, mess);
            // Keeping the written type and switching to MODE_MODIFY makes a second save update
            // this type instead of adding it again.
            selectedType = qType;
            editMode = BaseTypePanel.MODE_MODIFY;
            setModified(false);
        }
        setBusy(false);
        return qType != null;
    }

    /******************************************************************************
     * Attempts to make a QualifierType object from fields.
     */
    QualifierType makeQualTypeFromUIFields(boolean showWarnings) {
        // showWarnings only controls the blank-name message; the missing-container errors are
        // always shown. Returns null whenever validation fails.
        String qtName = null;
        int qtId = -1;
        String qtCode = null;
        int qtContentId = -1;

        QualifierType currentQualType = (QualifierType) selectedType;
        // The qualifies label is mapped to its enum before validation, so a label with no match
        // gives a null qualifies value.
        QualifiesItemType qualfs =  getQualifiesItemTypeForName(
                (String)getQualifiesCbo().getSelectedItem());
        qtName = getNameTxf().getText();
        // Trimmed, so a name of spaces only counts as blank here even though isDataComplete
        // accepted it.
        qtName = qtName.trim();
        if( (qtName == null) || qtName.equals("") ) {
            if( showWarnings ) {
                showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, QUAL_TYPE));
            }
            return null;
        }

        // A new type gets id -1 and the four-letter string "null" as its code. When modifying, the
        // id comes from selectedType and the code stays a null reference.
        if (editMode == BaseTypePanel.MODE_NEW) {
            qtId = -1;
            qtCode = "null";
        } else {  // use id of selected type
            qtId = currentQualType.getId();
        }
        // get selected content.
        String contentName = (String)getContentCbo().getSelectedItem();
        // An empty content combo gives a content-specific error. Otherwise the selected text is
        // resolved back to an id, so for a namespace named X the id is
        // findNamespaceByName("X").getId().
        switch (contentType) {
            case Namespace:
                if (getContentCbo().getItemCount() == 0) {
                    showErrorMessage(NO_NAMESPACE_ERROR);
                    return null;
                } else {
                    qtContentId = NamespaceManager.findNamespaceByName(contentName).getId();
                }
                break;
            case Authority:
                if (getContentCbo().getItemCount() == 0) {
                    showErrorMessage(NO_AUTHORITY_ERROR);
                    return null;
                } else {
                    qtContentId = getAuthorityByName(contentName).getId();
                }
                break;
            case Subset:
                if (getContentCbo().getItemCount() == 0) {
                    showErrorMessage(NO_SUBSET_ERROR);
                    return null;
                } else {
                    qtContentId = getSubsetByName(contentName).getId();
                }
                break;
        }
        QualifierType newQualType = new QualifierType( qtName,
                qtId, qtCode, qtContentId, qualfs );
        return newQualType;
    }

    /********************************************************************************
     * Update or add qualifier type as necessary.
     */
    QualifierType writeQualTypeToKB( QualifierType qualTypeToWrite ) {
        // MODE_NEW adds the type and MODE_MODIFY updates it, passing the current selection as the
        // original. Any other mode returns the argument as is, without a write.
        try {
            QualifierType currentQualType = (QualifierType) selectedType;
            if (editMode == BaseTypePanel.MODE_NEW) {
                qualTypeToWrite = fQueryMgr.getAssociationQuery().addQualifierType(qualTypeToWrite);
            } else if (editMode == BaseTypePanel.MODE_MODIFY) {
                qualTypeToWrite = fQueryMgr.getAssociationQuery().updateQualifierType(currentQualType, qualTypeToWrite);
            }
            return qualTypeToWrite;
        }  catch (DTSException ex) {
            String s = "DTS Exception in QualTypePanel.writeQualTypeToKB(). ";
            Categories.data().error(s, ex );
            if (editMode == BaseTypePanel.MODE_NEW) {
                showErrorMessage(MessageFormat.format(CREATE_ERROR, QUAL_TYPE));
            } else {
                showErrorMessage(MessageFormat.format(UPDATE_ERROR, QUAL_TYPE));
            }
        }
        return null;
    }
}
