/*
 * A Swing panel for building a list of qualifiers, each a qualifier type paired with a value,
 * attached to a concept, term, namespace, version, authority or subset. Callers set the kind of
 * qualified item with setQualifiesType and the content id with setQualifierTypes. Each setter
 * calls configure, and qualifier types load only once both are set. Choosing a type shows either a
 * free-text area, checked against a regex validator if one exists, or a list of permitted values.
 * Add validates the value and appends a DTSQualifier to editQualifiers and a line to a read-only
 * text area; qualListPositions records each line's character range at the same index, so clicking
 * a line selects the whole entry for Remove. setQualifiers loads existing qualifiers, and
 * getEditQualifiers and isModified read the edited state back.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.FilteredLabel;
import com.eltelor.beans.dts.uielements.ValidatorMethodLabel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultCaret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualifierEditor extends ApelPanel {

    private static final Logger logger = LoggerFactory.getLogger(QualifierEditor.class);

    /**
     * The bundle and every label below are resolved once, when the class loads; a missing key
     * makes ResourceBundle.getString throw MissingResourceException at that point.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String QUAL_TYPE = resourceBundle.getString("Common.QualifierType");
    private static String NEW = resourceBundle.getString("Common.Button.New");
    private static String DELETE = resourceBundle.getString("Common.Button.Delete");
    private static String REMOVE = resourceBundle.getString("Common.Button.Remove");
    private static String ADD = resourceBundle.getString("Common.Button.Add");
    private static String CLEAR = resourceBundle.getString("Common.Button.Clear");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String QUAL_VALUE = resourceBundle.getString("Qualifier.QualifierValue");
    private static String OPEN_ERROR = resourceBundle.getString("Qualifier.Error.Open");
    private static String LOAD_ERROR = resourceBundle.getString("Qualifier.Error.Load");
    private static String BLANK_ERROR = resourceBundle.getString("Qualifier.Error.Blank");
    private static String LENGTH_ERROR = resourceBundle.getString("Qualifier.Error.Length");
    private static String NO_TYPE_ERROR = resourceBundle.getString("Qualifier.Error.NoType");
    private static String FILTER_TITLE = resourceBundle.getString("Qualifier.Title.Filter");
    private static String ERROR_TITLE = resourceBundle.getString("Common.Title.Error");
    private static String WARNING_TITLE = resourceBundle.getString("Common.Title.Warning");
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
    private static String BAD_REGEX_ERROR = resourceBundle.getString("Type.Error.BadRegex");

    /**
     * Used only by getQualifiesTypeForObject, and only for concepts and terms, to choose between
     * the property and association qualifier kinds.
     */
    public enum Type {
        PROPERTY_TYPE, ASSOCIATION_TYPE
    }

    /**
     * Taken once at construction; configure, clear and loadQualTypes do nothing unless this query
     * manager reports it is open.
     */
    private DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
    private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();
    /**
     * Holds the server-loaded qualifier types when no user filter applies; clearQualTypes resets
     * it to null.
     */
    private QualifierType[] fQualTypes = null;
    private QualifierType[] filteredQualTypes = null;
    /**
     * Qualifiers being edited, in display order; index i matches qualListPositions index i and the
     * i-th line of txaQualsList.
     */
    private List<DTSQualifier> editQualifiers = null;

    private boolean standAlone = false;
    /**
     * Index of the entry the caret last selected in txaQualsList; clearQuals sets it to -1, which
     * makes Remove do nothing.
     */
    private int selectedQualListIndex = 0;
    private int maxQuals = 0;

    private JPanel qualInnerPanel;
    private JButton btnQualEdConfig = null;
    private JComboBox<QualTypeEntry> cboQualType;
    private ValidatorMethodLabel lblQualType;
    private JLabel lblQualVal;
    private FilteredLabel lblQualFiltered;
    private JScrollPane areaValScroll;
    private JTextArea taQualVal;
    private JComboBox<String> cboQualVal;
    private JList<String> listQualVal;
    private JScrollPane listValScroll;
    private JPanel qualButtonPanel;
    private JTextArea txaQualsList;
    private JButton bQualAdd;
    private JButton bQualRem;
    private JButton bQualClr;
    private JPanel qualTopPanel;
    private JButton bQualNew;
    private JButton bQualDel;
    private JPanel qualBtmPanel;
    private JButton bQualOk;
    private JButton bQualCancel;

    /**
     * Together with contentId this decides which qualifier types load; loadQualTypes leaves the
     * type combo empty while this is null or contentId is 0.
     */
    private QualifiesItemType qualifiesType;
    private int contentId;

    // Constants
    private static final int ROW_COUNT = 3;       // Property/Qualifier text areas height
    private static final boolean USE_VALUE_LIST = true;
    private static final boolean DEBUG = false;

    Font myPlainFont = new Font("Dialog", Font.PLAIN, 12);
    Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
    Insets myButtonInsets1 = new Insets(1, 20, 1, 20);
    Insets myButtonInsets2 = new Insets(1, 14, 1, 14);
    Insets myButtonInsets3 = new Insets(1, 8, 1, 4);
    Insets myButtonInsets4 = new Insets(2, 8, 2, 8);

    Insets gbInsetL1 = new Insets(0, 6, 0, 0);
    Insets gbInsetL2 = new Insets(2, 4, 0, 2);
    Insets gbInsetR1 = new Insets(4, 2, 2, 4);
    Insets gbInsetR2 = new Insets(2, 2, 2, 4);
    Insets gbInsetR3 = new Insets(2, 2, 4, 4);
    Insets gbInsetB1 = new Insets(2, 4, 4, 4);


    /**
     * Any exception from building the UI is passed to BeanContext.handleException with OPEN_ERROR
     * and not rethrown, so the panel can end up only partly built.
     */
    public QualifierEditor() {
        super();
        try {
            qualifiesType = null;
            standAlone = false;
            initialize();
        } catch (Exception ex) {
            BeanContext.handleException(OPEN_ERROR, ex);
        }
    }

    /**
     * An object of an unsupported class maps to null, which leaves the type combo empty after
     * configure.
     */
    public void setQualifiesType(Object object, Type type) {
        qualifiesType = getQualifiesTypeForObject(object, type);
        configure();
    }

    /**
     * Drops the displayed and edited qualifiers before switching the content id. For example,
     * setQualifiesType(concept, PROPERTY_TYPE) followed by setQualifierTypes with that concept's
     * namespace id loads the concept property qualifier types.
     */
    public void setQualifierTypes(int id) {
        clearQuals();
        contentId = id;
        configure();
    }

    public void clearQualifiers() {
        clear();
    }

    /**
     * Method initialize.
     *
     * @throws Exception
     */
    private void initialize() throws Exception {

        maxQuals = 100;

        editQualifiers = new ArrayList<DTSQualifier>();
        setLayout(new BorderLayout());
        // standAlone is false when the constructor calls this, so only the inner panel is added,
        // and the New/Delete and OK/Cancel panels are not.
        if (standAlone) {
            add(getQualTopPanel(), BorderLayout.PAGE_START);
            add(getQualBtmPanel(), BorderLayout.PAGE_END);
        }
        add(getQualifierInnerPanel(), BorderLayout.CENTER);
        // Runs after the components are added, so the height keeps the layout's computed preferred
        // height while the width is fixed at 500.
        setPreferredSize(new Dimension(500, getPreferredSize().height));
        // getOkButton creates the button here even when the bottom panel that would hold it is not
        // added.
        setDefaultButton(getOkButton());

    }

    /**
     * This method initializes qualifierInnerPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getQualifierInnerPanel() {
        // Built lazily on a four-column grid: row 0 holds the filter button, type combo, validator
        // label and filtered label; row 1 holds the value prompt and the value editor; row 2 holds
        // Add/Remove/Clear; row 3 holds the added-qualifier list, which gets 0.7 of the extra
        // height against 0.3 for the value editor.
        if (qualInnerPanel == null) {
            qualInnerPanel = new JPanel();
            qualInnerPanel.setLayout(new GridBagLayout());
            qualInnerPanel.setBorder(BorderFactory.createEtchedBorder());

            lblQualVal = new JLabel(DTSBasePanel.createPrompt(QUAL_VALUE));
            lblQualVal.setFont(myBoldFont);

            //<!-- Row 1  -->
            qualInnerPanel.add(
                    getQualEdConfigBtn(),
                    new GridBagConstraints(
                            0, 0, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                            new Insets(4, 4, 0, 2), 4, 4));
            qualInnerPanel.add(
                    getQualTypeCbo(),
                    new GridBagConstraints(
                            1, 0, 1, 1, 1.0d, 0.0d,
                            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                            new Insets(4, 2, 2, 2), 0, 0));
            qualInnerPanel.add(
                    getQualValidatorLabel(),
                    new GridBagConstraints(
                            2, 0, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                            new Insets(4, 2, 2, 4), 0, 0));
            qualInnerPanel.add(
                    getQualFilteredLabel(),
                    new GridBagConstraints(
                            3, 0, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                            new Insets(4, 2, 2, 4), 0, 0));

            //<!-- Row 2  -->
            qualInnerPanel.add(
                    lblQualVal,
                    new GridBagConstraints(
                            0, 1, 1, 1, 0.0d, 0.0d,
                            GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
            // The text area and the value list occupy the same grid cell; configureQualType and
            // clear keep one visible and hide the other.
            areaValScroll = new JScrollPane(getQualValTxArea());
            qualInnerPanel.add(
                    areaValScroll,
                    new GridBagConstraints(
                            1, 1, 3, 1, 1.0d, 0.3d,
                            GridBagConstraints.LINE_START, GridBagConstraints.BOTH, gbInsetR2, 0, 0));
            listValScroll = new JScrollPane(getQualValList());
            qualInnerPanel.add(
                    listValScroll,
                    new GridBagConstraints(
                            1, 1, 3, 1, 1.0d, 0.3d,
                            GridBagConstraints.LINE_START, GridBagConstraints.BOTH, gbInsetR2, 0, 0));

            //<!-- Row 3  -->
            qualInnerPanel.add(
                    getQualButtonPanel(),
                    new GridBagConstraints(
                            0, 2, 4, 1, 0.0d, 0.0d,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 8, 0, 8), 0, 0));
            qualInnerPanel.add(
                    new JScrollPane(getQualsList()),
                    new GridBagConstraints(
                            0, 3, 4, 1, 1.0d, 0.7d,
                            GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                            new Insets(4, 4, 4, 4), 0, 0));
        }
        return qualInnerPanel;
    }

    /**
     * This method initializes btnQualEdConfig
     *
     * @return javax.swing.JButton
     */
    private JButton getQualEdConfigBtn() {
        if (btnQualEdConfig == null) {
            btnQualEdConfig = new JButton(DTSBasePanel.createPrompt(QUAL_TYPE));
            btnQualEdConfig.setFont(myBoldFont);
            btnQualEdConfig.setMargin(new Insets(1, 8, 1, 4));
            btnQualEdConfig.setHorizontalAlignment(SwingConstants.RIGHT);
            btnQualEdConfig.setToolTipText(FILTER_TITLE);
            // Opens the configuration panel that chooses which qualifier types loadQualTypes
            // shows.
            btnQualEdConfig.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_btnQualEdConfig(e);

                }
            });
        }
        return btnQualEdConfig;
    }

    /**
     * This method initializes cboQualType
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox<QualTypeEntry> getQualTypeCbo() {
        if (cboQualType == null) {
            cboQualType = new JComboBox<QualTypeEntry>();
            // Receives both DESELECTED and SELECTED events; cboQualType_itemStateChanged reacts
            // only to SELECTED, so configureQualType runs once per change.
            cboQualType.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    cboQualType_itemStateChanged(e);
                }
            });
        }
        return cboQualType;
    }

    /**
     * This method initializes qualValType Label
     *
     * @return javax.swing.JLabel
     */
    private ValidatorMethodLabel getQualValidatorLabel() {
        if (lblQualType == null) {
            lblQualType = new ValidatorMethodLabel();
        }
        return lblQualType;
    }

    /**
     * This method initializes qualFiltered Label
     *
     * @return javax.swing.JLabel
     */
    private FilteredLabel getQualFilteredLabel() {
        if (lblQualFiltered == null) {
            lblQualFiltered = new FilteredLabel();
        }
        return lblQualFiltered;
    }

    /**
     * This method initializes taQualVal
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getQualValTxArea() {
        if (taQualVal == null) {
            taQualVal = new JTextArea();
            taQualVal.setRows(ROW_COUNT);
            // Uses the font of this panel, not the fixed Dialog fonts used elsewhere.
            taQualVal.setFont(getFont());
            taQualVal.setDropMode(DropMode.INSERT);
            // Text dropped into the area arrives without key events, so inserts are checked too.
            taQualVal.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent de) {
                    // Deferred so the check runs after the document change is complete; removals
                    // are not listened to, so deleting text through the document alone does not
                    // re-evaluate Add.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            taQualVal_itemStateChanged(null);
                        }
                    });
                }

                @Override
                public void removeUpdate(DocumentEvent de) {
                }

                @Override
                public void changedUpdate(DocumentEvent de) {
                }
            });
            taQualVal.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                }

                @Override
                public void keyTyped(final KeyEvent e) {
                    // keyTyped arrives before the character reaches the document, so the check is
                    // deferred until the text includes the keystroke.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            taQualVal_itemStateChanged(e);
                        }
                    });
                }
            });
        }
        return taQualVal;
    }

    /**
     * This method initializes listQualVal
     *
     * @return javax.swing.JList
     */
    private JList<String> getQualValList() {
        if (listQualVal == null) {
            listQualVal = new JList<String>();
            listQualVal.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listQualVal.setVisibleRowCount(ROW_COUNT);
            // Every selection event enables Add without checking that a value is selected;
            // actionPerformed_bQualAdd reports BLANK_ERROR when getSelectedValue returns null.
            listQualVal.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent lse) {
                    cboQualVal_itemStateChanged(lse);
                }
            });
        }
        return listQualVal;
    }

    /**
     * This method initializes cboQualValue
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox<String> getQualValCbo() {
        // Created hidden and disabled; actionPerformed_bQualAdd still checks its visibility, along
        // with listValScroll, to decide whether the value comes from the list.
        if (cboQualVal == null) {
            cboQualVal = new JComboBox<String>();
            cboQualVal.setEnabled(false);
            cboQualVal.setEditable(false);
            cboQualVal.setVisible(false);
            cboQualVal.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    cboQualVal_itemStateChanged(e);
                }
            });
        }
        return cboQualVal;
    }

    /**
     * This method initializes qualifierButtonPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getQualButtonPanel() {
        // Add, Remove and Clear all start disabled: configure enables Clear, value edits or list
        // selections enable Add, and caret moves in the qualifier list enable Remove.
        if (qualButtonPanel == null) {
            qualButtonPanel = new JPanel();
            qualButtonPanel.setLayout(new FlowLayout());
            qualButtonPanel.add(getQualAddBtn());
            qualButtonPanel.add(getQualRemoveBtn());
            qualButtonPanel.add(getQualClearBtn());
        }
        return qualButtonPanel;
    }

    /**
     * This method initializes qualAddBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getQualAddBtn() {
        if (bQualAdd == null) {
            bQualAdd = new JButton(ADD);
            bQualAdd.setMargin(new Insets(1, 20, 1, 20));
            bQualAdd.setEnabled(false);
            bQualAdd.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bQualAdd(e);
                }
            });
        }
        return bQualAdd;
    }

    /**
     * This method initializes qualRemoveBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getQualRemoveBtn() {
        if (bQualRem == null) {
            bQualRem = new JButton(REMOVE);
            bQualRem.setMargin(new Insets(1, 12, 1, 12));
            bQualRem.setEnabled(false);
            bQualRem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bQualRemove(e);
                }
            });
        }
        return bQualRem;
    }

    /**
     * This method initializes qualClearBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getQualClearBtn() {
        if (bQualClr == null) {
            bQualClr = new JButton(CLEAR);
            bQualClr.setMargin(new Insets(1, 14, 1, 14));
            bQualClr.setEnabled(false);
            bQualClr.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bQualClear(e);
                }
            });
        }
        return bQualClr;
    }

    /**
     * This method initializes qualsList
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getQualsList() {
        // Read-only view of the added qualifiers, one "name: value" line each; clicks in it are
        // turned into whole-entry selections by caretUpdate_txaQualsList.
        if (txaQualsList == null) {
            txaQualsList = new JTextArea();
            txaQualsList.setRows(ROW_COUNT);
            txaQualsList.setFont(myPlainFont);
            txaQualsList.setEditable(false);
            // Forcing the selection to stay painted keeps the chosen entry highlighted after focus
            // moves to the Remove button.
            txaQualsList.setCaret(new DefaultCaret() {
                @Override
                public void setSelectionVisible(boolean vis) {
                    super.setSelectionVisible(true);
                }
            });
            txaQualsList.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    caretUpdate_txaQualsList(e);
                }
            });
        }
        return txaQualsList;
    }

    /**
     * Method clearQualListSelection.
     *
     */
    private void clearQualListSelection(boolean top) {
        // The guard stops caretUpdate_txaQualsList from turning these caret moves into an entry
        // selection. Its last line, which enables Remove when any entries exist, still runs, so
        // callers such as taQualVal_itemStateChanged disable Remove after calling this.
        qualListSelecting = true;
        // With top set, the selection collapses to the start of the text; otherwise it collapses
        // to the end, which keeps the newest appended line in view.
        int pos = top ? 0 : getQualsList().getText().length();
        getQualsList().setCaretPosition(pos);
        getQualsList().moveCaretPosition(pos);
        qualListSelecting = false;
    }

    /**
     * This method initializes qualifierTopPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getQualTopPanel() {
        if (qualTopPanel == null) {
            qualTopPanel = new JPanel();
            qualTopPanel.setLayout(new FlowLayout());
            qualTopPanel.add(getNewButton());
            qualTopPanel.add(getDeleteButton());

        }
        return qualTopPanel;
    }

    /**
     * This method initializes qualNewBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getNewButton() {
        if (bQualNew == null) {
            bQualNew = new JButton(NEW);
            bQualNew.setMargin(new Insets(1, 20, 1, 20));
            bQualNew.setEnabled(false);
        }
        return bQualNew;
    }

    /**
     * This method initializes qualDelBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getDeleteButton() {
        if (bQualDel == null) {
            bQualDel = new JButton(DELETE);
            bQualDel.setMargin(new Insets(1, 14, 1, 14));
            bQualDel.setEnabled(false);
        }
        return bQualDel;
    }

    /**
     * This method initializes qualifierBottomPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getQualBtmPanel() {
        if (qualBtmPanel == null) {
            qualBtmPanel = new JPanel();
            qualBtmPanel.setLayout(new FlowLayout());
            qualBtmPanel.add(getOkButton());
            qualBtmPanel.add(getCancelButton());
        }
        return qualBtmPanel;
    }

    /**
     * Public so callers can reach the button; it is created disabled and no listener is attached
     * here.
     */
    public JButton getOkButton() {
        if (bQualOk == null) {
            bQualOk = new JButton(OK);
            bQualOk.setMargin(new Insets(1, 14, 1, 14));
            bQualOk.setEnabled(false);
        }
        return bQualOk;
    }

    private JButton getCancelButton() {
        if (bQualCancel == null) {
            bQualCancel = new JButton(CANCEL);
            bQualCancel.setMargin(new Insets(1, 14, 1, 14));
            bQualCancel.setEnabled(false);
        }
        return bQualCancel;
    }

    /**
     * Method getQualifiesTypeForObject.
     *
     * @param obj
     * @return QualifiesItemType
     */
    private QualifiesItemType getQualifiesTypeForObject(Object obj, Type type) {
        // Returns null for a null object and for any class not listed, which leaves the type combo
        // empty.
        if (obj == null)
            return null;

        if (obj instanceof DTSConcept) {
            if (type == Type.PROPERTY_TYPE) {
                return QualifiesItemType.CONCEPT_PROPERTY;
            } else {
                return QualifiesItemType.CONCEPT_ASSOCIATION;
            }
        } else if (obj instanceof Term) {
            if (type == Type.PROPERTY_TYPE) {
                return QualifiesItemType.TERM_PROPERTY;
            } else {
                return QualifiesItemType.TERM_ASSOCIATION;
            }
        } else if (obj instanceof Namespace)
            return QualifiesItemType.NAMESPACE_PROPERTY;
        else if (obj instanceof ContentVersion) {
            // A version whose content type is not NAMESPACE is treated as a subset version.
            ContentVersion version = (ContentVersion) obj;
            if (version.getContentType() == ContentType.NAMESPACE) {
                return QualifiesItemType.VERSION_PROPERTY;
            } else {
                // If it is not a namespace it must be a subset
                // as we only deal with subsets and namespaces
                return QualifiesItemType.SUBSET_VERSION_PROPERTY;
            }
        } else if (obj instanceof Authority) {
            return QualifiesItemType.AUTHORITY_PROPERTY;
        } else if (obj instanceof Subset) {
            return QualifiesItemType.SUBSET_PROPERTY;
        }
        return null;
    }

    /**
     * Method configure.
     */
    void configure() {
        // Resets the filtered marker to false before loadQualTypes sets it from the result; Add
        // and Remove are disabled until a value is entered or an entry is selected.
        if (fQueryMgr.isOpen()) {
            getQualTypeCbo().setEnabled(true);
            getQualValTxArea().setEditable(true);
            getQualValTxArea().setEnabled(true);
            getQualAddBtn().setEnabled(false);
            getQualRemoveBtn().setEnabled(false);
            getQualClearBtn().setEnabled(true);
            getQualFilteredLabel().setFiltered(false);

            loadQualTypes();
        }
    }

    /**
     * Method clear.
     */
    public void clear() {
        // Returns the panel to an inert state: no types, no edits, disabled value area, text
        // editor shown. clearQualTypes also zeroes contentId but leaves qualifiesType, so types
        // reload only after setQualifierTypes is called again.
        if (fQueryMgr.isOpen()) {
            clearQualTypes();
            clearEditQualifiers();
            getQualValTxArea().setEditable(false);
            getQualValTxArea().setEnabled(false);
            getQualValTxArea().setText("");
            areaValScroll.setVisible(true);
            listValScroll.setVisible(false);
            getQualValList().setListData(new String[]{});
            getQualValidatorLabel().setValidator(null);
            clearQualsList();
            getQualAddBtn().setEnabled(false);
            getQualRemoveBtn().setEnabled(false);
            getQualClearBtn().setEnabled(false);
        }
    }

    /**
     * Method clearQualTypes.
     */
    private void clearQualTypes() {
        fQualTypes = null;
        // A zero contentId is what makes loadQualTypes stop early until a new id is set.
        contentId = 0;
        getQualTypeCbo().removeAllItems();
    }

    /**
     * Method clearEditQualifiers.
     */
    private void clearEditQualifiers() {
        editQualifiers.clear();
    }

    /**
     * Method loadQualTypes.
     */
    private void loadQualTypes() {

        if (!fQueryMgr.isOpen())
            return;
        // The combo is emptied before the null and zero checks, so a call with incomplete settings
        // still clears stale types.
        getQualTypeCbo().removeAllItems();
        if (qualifiesType == null || contentId == 0) {
            return;
        }
        try {
            // Reads the user's saved type filter for this kind of qualified item. If it parses to
            // at least one type for this content id, only those types are listed and the filtered
            // label is set; otherwise every type is fetched from the server.
            String userTypesStr = fApelConfig.getProperty(QualEdConfigPanel.getQualTypeConfigProp(qualifiesType));
            QualifierType[] userQualTypes = Converters.parseQualfierTypes(userTypesStr, qualifiesType, contentId);
            boolean filtered = true;
            if (userQualTypes.length > 0) {
                Sorter.sort(userQualTypes);
                for (QualifierType userQualType : userQualTypes) {
                    // Adding the first item to an empty JComboBox selects it and fires SELECTED,
                    // so configureQualType runs for the first type as the combo fills.
                    getQualTypeCbo().addItem(new QualTypeEntry(userQualType));
                }
            }
            if (userQualTypes.length == 0) {
                filtered = false;
                // Starts as an empty array so that a namespace, version, authority or subset
                // without write permission, or an unlisted kind, ends with an empty combo.
                fQualTypes = new QualifierType[0];
                switch (qualifiesType) {
                    case CONCEPT_PROPERTY:
                        fQualTypes = fQueryMgr.getDTSConceptQuery()
                                .getConceptPropertyQualifierTypes(contentId);
                        break;
                    case CONCEPT_ASSOCIATION:
                        fQualTypes = fQueryMgr.getDTSConceptQuery()
                                .getConceptAssociationQualifierTypes(contentId);
                        break;
                    case TERM_PROPERTY:
                        fQualTypes = fQueryMgr.getTermQuery()
                                .getTermPropertyQualifierTypes(contentId);
                        break;
                    case TERM_ASSOCIATION:
                        fQualTypes = fQueryMgr.getTermQuery()
                                .getTermAssociationQualifierTypes(contentId);
                        break;
                    case NAMESPACE_PROPERTY:
                        if (NamespaceManager.isWritePermissibleNamespace(contentId))
                            fQualTypes = fQueryMgr.getDTSConceptQuery()
                                    .getNamespacePropertyQualifierTypes(contentId);
                        break;
                    case VERSION_PROPERTY:
                        if (NamespaceManager.isWritePermissibleNamespace(contentId))
                            fQualTypes = fQueryMgr.getDTSConceptQuery()
                                    .getVersionPropertyQualifierTypes(contentId);
                        break;
                    case AUTHORITY_PROPERTY:
                        if (AuthorityManager.isWritePermissibleAuthority(contentId))
                            fQualTypes = fQueryMgr.getDTSConceptQuery()
                                    .getAuthorityQualifierTypes(contentId);
                        break;
                    case SUBSET_PROPERTY:
                        if (SubsetManager.isWritePermissibleSubset(contentId))
                            fQualTypes = fQueryMgr.getSubsetQuery()
                                    .getSubsetPropertyQualifierTypes(contentId);
                        break;
                    case SUBSET_VERSION_PROPERTY:
                        if (SubsetManager.isWritePermissibleSubset(contentId))
                            fQualTypes = fQueryMgr.getSubsetQuery()
                                    .getSubsetVersionPropertyQualifierTypes(contentId);
                        break;
                    default:
                        break;
                }
                logger.debug("loading qualifiers");
                Sorter.sort(fQualTypes);

                for (int i = 0; i < fQualTypes.length; i++) {
                    getQualTypeCbo().addItem(new QualTypeEntry(fQualTypes[i]));
                }
            }
            lblQualFiltered.setFiltered(filtered);
        } catch (DTSException ex) {
            // A DTSException is reported through BeanContext.handleException, and the combo keeps
            // whatever entries were added before the failure.
            BeanContext.handleException(LOAD_ERROR, ex);
        }
    }

    /**
     * Method getContentId. Returns a negative value if object type does not
     * have a content id .
     *
     * @param object
     * @return int
     */
    private int getContentId(Object object) {
        if (object instanceof Namespace) {
            return ((Namespace) object).getId();
        } else if (object instanceof Authority) {
            return ((Authority) object).getId();
        } else if (object instanceof Subset) {
            return ((Subset) object).getId();
        } else if (object instanceof ContentVersion) {
            return ((ContentVersion) object).getContentId();
        } else if (object instanceof DTSConcept) {
            return ((DTSConcept) object).getNamespaceId();
        } else if (object instanceof Term) {
            return ((Term) object).getNamespaceId();
        }
        return -1;
    }

    /**
     * Method findQualifierTypes.
     *
     * @param qualTypes
     * @param qItemType
     * @return QualifierType[]
     */
    private QualifierType[] findQualifierTypes(QualifierType[] qualTypes, QualifiesItemType qItemType) {

        ArrayList<QualifierType> qualList = new ArrayList<QualifierType>();
        for (int i = 0; i < qualTypes.length; i++) {
            QualifierType qualType = qualTypes[i];
            if (qualType.getQualifies() == qItemType) {
                qualList.add(qualType);
            }
        }
        return qualList.toArray(new QualifierType[]{});
    }

    /**
     * Utility class to hold qualifier types.
     *
     */
    private class QualTypeEntry {

        private QualifierType myQualType;
        private Validator validator = null;
        /**
         * Marks that the lookup has been done, so a type that has no validator is not looked up
         * again on every call.
         */
        private boolean isInit = false;

        public QualTypeEntry(QualifierType qualType) {
            myQualType = qualType;
        }

        /**
         * @return QualifierType
         */
        public QualifierType getQualType() {
            return myQualType;
        }

        /**
         * @return Returns the validator.
         */
        public Validator getValidator() {
            if (validator == null && !isInit) {
                // The concept and term cases fall through to the same namespace-query lookup as
                // namespace and version types; authority and subset types get no validator, so
                // they always use the text area with no regex check.
                switch (myQualType.getQualifies()) {
                    case CONCEPT_PROPERTY:
                    case CONCEPT_ASSOCIATION:
                    case TERM_PROPERTY:
                    case TERM_ASSOCIATION:

                    case NAMESPACE_PROPERTY:
                    case VERSION_PROPERTY:
                        validator = DTSAppManager.getDtsQuery()
                                .getNamespaceQuery().getValidatorForItem(myQualType);
                        break;

                    default:
                        validator = null;
                }

                isInit = true;
            }
            return validator;
        }

        /**
         * toString method.
         *
         * @return String
         */
        public String toString() {
            // Displays "Name [ Owner ]", where the owner is the namespace name, the authority
            // description or the subset name, found with a lookup on every call. A DTSException
            // gives fixed placeholder text, and an unlisted kind gives an empty string.
            String str = "";
            QualifiesItemType type = myQualType.getQualifies();
            try {
                if (type == QualifiesItemType.CONCEPT_PROPERTY
                        || type == QualifiesItemType.CONCEPT_ASSOCIATION
                        || type == QualifiesItemType.TERM_PROPERTY
                        || type == QualifiesItemType.TERM_ASSOCIATION
                        || type == QualifiesItemType.NAMESPACE_PROPERTY
                        || type == QualifiesItemType.VERSION_PROPERTY) {

                    Namespace namespace = NamespaceManager
                            .findNamespaceById(myQualType.getContentId());
                    str = myQualType.getName() + " [ " + namespace.getName()
                            + " ]";
                } else if (type == QualifiesItemType.AUTHORITY_PROPERTY) {
                    Authority authority = DTSAppManager.getDtsQuery()
                            .getNamespaceQuery().findAuthorityById(
                                    myQualType.getContentId(),
                                    AuthorityAttributeSetDescriptor.NO_ATTRIBUTES);
                    str = myQualType.getName() + " [ "
                            + authority.getDescription() + " ]";
                } else if (type == QualifiesItemType.SUBSET_PROPERTY
                        || type == QualifiesItemType.SUBSET_VERSION_PROPERTY) {
                    Subset subset = DTSAppManager.getDtsQuery().getSubsetQuery()
                            .fetch(myQualType.getContentId());
                    str = myQualType.getName() + " [ " + subset.getName()
                            + " ]";
                }
            } catch (DTSException ex) {
                ex.printStackTrace();
                str = "xxxx";
            }
            return str;
        }

        /**
         * Two entries are equal when they wrap equal qualifier types, regardless of cached
         * validator state; hashCode uses the same field so the two stay consistent.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            QualTypeEntry that = (QualTypeEntry) o;

            if (myQualType != null ? !myQualType.equals(that.myQualType) : that.myQualType != null) return false;

            return true;
        }

        public int hashCode() {
            return (myQualType != null ? myQualType.hashCode() : 0);
        }
    }

    /**
     * ACTIONS
     */

    /**
     * Method actionPerformed_btnQualEdConfig.
     *
     * @param e
     */
    private void actionPerformed_btnQualEdConfig(ActionEvent e) {
        // The panel gets this editor, the current item kind and the content id. The dialog size is
        // its preferred size plus 10 by 30, so 400x300 opens at 410x330.
        QualEdConfigPanel qualEdConfig = new QualEdConfigPanel(this, qualifiesType, contentId);
        Dimension dim = qualEdConfig.getPreferredSize();
        BeanContext.getInstance().showPanel(
                qualEdConfig,
                FILTER_TITLE,
                dim.width + 10, dim.height + 30);
    }

    /**
     * Handle change in selected qualType.
     *
     * @param e
     */
    private void cboQualType_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            configureQualType();
        }
    }

    /**
     * Handle change in value for values using a text area.
     *
     * @param e
     */
    private void taQualVal_itemStateChanged(KeyEvent e) {
        // A null event means the call came from the document listener; the event is not read here.
        if (getQualTypeCbo().getSelectedItem() == null)
            return;

        // Add is enabled only when the trimmed text is non-empty, so text of spaces only keeps Add
        // disabled.
        getQualAddBtn().setEnabled(!taQualVal.getText().trim().equals(""));
        // Editing the value collapses any entry selection in the qualifier list; Remove is
        // disabled after the collapse because the caret listener can enable it during the move.
        clearQualListSelection(true);
        getQualRemoveBtn().setEnabled(false);

    }


    /**
     * Handle change in value for value list.
     *
     * @param lse
     */
    private void cboQualVal_itemStateChanged(ListSelectionEvent lse) {
        // No selected-type check here, unlike the combo-box handler below.
        getQualAddBtn().setEnabled(true);
        clearQualListSelection(true);
        getQualRemoveBtn().setEnabled(false);

    }

    /**
     * Handle change in value for value combo box.
     *
     * @param e
     */
    private void cboQualVal_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED
                && getQualTypeCbo().getSelectedItem() != null) {
            getQualAddBtn().setEnabled(true);
            clearQualListSelection(true);
            getQualRemoveBtn().setEnabled(false);
        }
    }

    /**
     * Method configureQualValList as needed for combo or textarea.
     *
     */
    private void configureQualType() {
        // Runs on every type change and reconfigures the value editor from the type's validator.
        QualTypeEntry entry = getQualTypeCbo().getSelectedItem() == null ? null : (QualTypeEntry) getQualTypeCbo().getSelectedItem();

        // Only a LIST validator switches to the value list; no validator or any other method keeps
        // the text area. getValidator caches its result, so the repeated calls cost one lookup.
        if (entry != null
                && entry.getValidator() != null
                && entry.getValidator().getValidatorMethod() == Validator.ValidatorMethod.LIST) {
            String[] values = null;
            try {
                values = entry.getValidator().getPermittedValues().toArray(new String[]{});
            } catch (DTSException e) {
                e.printStackTrace();
                values = new String[0];
            }

            areaValScroll.setVisible(false);
            listValScroll.setVisible(true);
            getQualValList().setListData(values);
        } else {
            listValScroll.setVisible(false);
            areaValScroll.setVisible(true);
        }
        clearQualValue();
        // With no type selected, the validator label keeps its previous validator.
        if (entry != null)
            getQualValidatorLabel().setValidator(entry.getValidator());
    }

    /**
     * Clear the qualifier value holder for value list.
     *
     */
    private void clearQualValue() {
        // Only the text area is cleared; a value list keeps its selection, but Add is disabled in
        // both cases until the user edits or selects again.
        if (areaValScroll.isVisible()) {
            getQualValTxArea().setText("");
            getQualAddBtn().setEnabled(false);
        } else {
            getQualAddBtn().setEnabled(false);
        }
    }

    /**
     * Method hasQualifiers.
     *
     * @return boolean
     */
    boolean hasQualifiers() {
        return editQualifiers.size() != 0;
    }

    /**
     * Method isModified.
     *
     * @param quals
     * @return boolean
     */
    boolean isModified(DTSQualifier[] quals) {
        // Compares positionally by qualifier type and value, so the same qualifiers in a different
        // order count as modified; for example, edits [A:1, B:2] against [B:2, A:1] return true. A
        // null quals throws NullPointerException.
        if (quals.length != editQualifiers.size()) {
            return true;
        }
        for (int i = 0; i < editQualifiers.size(); i++) {
            DTSQualifier qual = editQualifiers.get(i);

            if (!qual.getQualifierType().equals(quals[i].getQualifierType())
                    || !qual.getValue().equals(quals[i].getValue()))
                return true;
        }
        return false;
    }

    /**
     * Each Point holds the start offset (x) and exclusive end offset (y) of one line in
     * txaQualsList, trailing newline included.
     */
    private List<Point> qualListPositions = new ArrayList<Point>();

    /**
     * Method setQualifiers.
     *
     * @param modQuals
     */
    public void setQualifiers(DTSQualifier[] modQuals) {
        // Replaces everything being edited; the qualifiers are sorted before they are shown, so
        // the list order follows Sorter rather than the caller's order.
        clearEditQualifiers();
        clearQualsList();
        Sorter.sort(modQuals);
        for (int i = 0; i < modQuals.length; i++) {
            editQualifiers.add(modQuals[i]);
            addQualifierToList(modQuals[i]);
        }
        // Show top of list.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getQualsList().scrollRectToVisible(new Rectangle(0, 0, 5, 5));
            }
        });

        getQualAddBtn().setEnabled(false);
        getQualRemoveBtn().setEnabled(false);
    }

    /**
     * Method dumpQualifierList.
     */
    private void dumpQualifierList() {
        System.out.println("Qualifier List Positions:");
        for (int i = 0; i < qualListPositions.size(); i++) {
            System.out.println("   " + i + " " + editQualifiers.get(i).getQualifierType().getName() + ":" + qualListPositions.get(i));
        }
    }

    /**
     * Method addQualifierToList.
     *
     * @param qual
     */
    private void addQualifierToList(DTSQualifier qual) {
        // The line uses the qualifier's name, not its type's name. Example: with empty text,
        // "Size: 10\n" (9 characters) records Point(0,9); a following "Unit: cm\n" records
        // Point(9,18).
        String s = qual.getName() + ": " + qual.getValue() + "\n";
        int start = getQualsList().getText().length();
        qualListPositions.add(new Point(start, start + s.length()));
        getQualsList().append(s);
        // Moves the caret to the end without selecting an entry.
        clearQualListSelection(false);
    }

    /**
     * Get qualifiers
     */
    DTSQualifier[] getEditQualifiers() {
        // Returns a new array in display order; later edits to the panel do not change it.
        return editQualifiers.toArray(new DTSQualifier[]{});
    }

    /**
     * Method clearQuals.
     */
    private void clearQuals() {
        clearQualsList();
        clearEditQualifiers();
        // -1 makes actionPerformed_bQualRemove return until the user selects an entry again.
        selectedQualListIndex = -1;
    }

    /**
     * Method clearQualsList.
     */
    private void clearQualsList() {
        getQualsList().setText("");
        qualListPositions.clear();
    }

    /**
     * Guards against re-entry, because select() inside the caret handler fires further caret
     * events; clearQualListSelection also sets it so its own caret moves are not treated as
     * clicks.
     */
    private boolean qualListSelecting = false;

    /**
     * Method caretUpdate_txaQualsList.
     *
     * @param e
     */
    private void caretUpdate_txaQualsList(CaretEvent e) {
        // With no entries, or while a guarded move is in progress, no entry is selected, but the
        // Remove update at the end still runs.
        if (qualListPositions.size() > 0 && !qualListSelecting) {
            qualListSelecting = true;
            int pos = getQualsList().getCaretPosition();
            int idx = -1;
            // Select the last entry starting at or before the caret.
            for (idx = 0; idx < qualListPositions.size(); idx++) {
                Point pt = qualListPositions.get(idx);
                if (pos < pt.x) {
                    break;
                }
            }
            // The loop stops at the first entry starting after the caret, or runs past the end,
            // and stepping back gives the entry containing the caret. With (0,9),(9,18) and the
            // caret at 12, idx reaches 2 and becomes 1, selecting 9..18; with the caret at 0 it
            // breaks at 1 and selects entry 0.
            idx--;
            selectedQualListIndex = idx;
            getQualsList().select(qualListPositions.get(idx).x, qualListPositions.get(idx).y);
            qualListSelecting = false;
        }
        // Remove becomes enabled whenever any entries exist, even when the caret moved for another
        // reason.
        getQualRemoveBtn().setEnabled(qualListPositions.size() > 0);
    }

    /**
     * Method actionPerformed_bQualAdd.
     *
     * @param ae
     */
    private void actionPerformed_bQualAdd(ActionEvent ae) {
        // err stays null while the value is acceptable; each check below runs only if no earlier
        // one set it.
        String qualVal = null;
        String err = null;

        if (getQualTypeCbo().getSelectedItem() == null) {
            showWarningMsg(NO_TYPE_ERROR);
            return;
        }
        QualTypeEntry qualEntry = (QualTypeEntry) getQualTypeCbo().getSelectedItem();
        // The value comes from the list when either list-style editor is visible; otherwise it is
        // the trimmed text, checked against the type's regex if its validator uses REGEX.
        if (getQualValCbo().isVisible() || listValScroll.isVisible()) {
            qualVal = getQualValList().getSelectedValue();
        } else {
            qualVal = getQualValTxArea().getText().trim();
            Validator validator = qualEntry.getValidator();
            String regex = "";
            if (validator != null && validator.getValidatorMethod() == Validator.ValidatorMethod.REGEX) {
                try {
                    regex = validator.getRegex();
                    err = ValidatorMethodLabel.validateRegEx(regex, qualVal);
                } catch (Exception e) {
                    // Any failure evaluating the regex is reported as a bad regex, with the
                    // pattern substituted into the message.
                    err = MessageFormat.format(BAD_REGEX_ERROR, regex);
                }
                // A non-empty error message defined on the validator replaces the generic regex
                // message.
                if (err != null && validator.getErrorMessage() != null && !validator.getErrorMessage().equals(""))
                    err = validator.getErrorMessage();
            }
        }
        if (err == null && (qualVal == null || qualVal.equals("")))
            err = BLANK_ERROR;

        // qualVal is non-null here because err is still null only when the value passed the blank
        // check. A 256-character value is rejected and a 255-character one is accepted.
        if (err == null && qualVal.length() > 255) {
            showWarningMsg(LENGTH_ERROR);
            return;
        }
        if (err != null) {
            showWarningMsg(err);
        } else {
            DTSQualifier qual = new DTSQualifier(qualEntry.getQualType(), qualVal);
            // Both the display line and the list append at the end, so indexes in
            // qualListPositions and editQualifiers stay aligned. Duplicate type and value pairs
            // are not rejected.
            addQualifierToList(qual);
            editQualifiers.add(qual);
            clearQualListSelection(false);
            clearQualValue();
            getQualRemoveBtn().setEnabled(false);
        }
    }

    /**
     * Method actionPerformed_bQualRemove.
     *
     * @param e
     */
    private void actionPerformed_bQualRemove(ActionEvent e) {
        if (selectedQualListIndex < 0)
            return;

        // The selected text is the whole entry line chosen by caretUpdate_txaQualsList; its
        // length, newline included, is how far later entries shift.
        String text = getQualsList().getSelectedText();
        if (text == null || text.equals(""))
            return;


        getQualsList().replaceSelection("");
        qualListPositions.remove(selectedQualListIndex);
        // Example: removing entry 0 of (0,9),(9,18) deletes 9 characters, leaving the single entry
        // (0,9).
        for (int idx = selectedQualListIndex; idx < qualListPositions.size(); idx++) {
            Point pos = qualListPositions.get(idx);
            pos.x = pos.x - text.length();
            pos.y = pos.y - text.length();
        }

        // selectedQualListIndex is an int, so this calls List.remove(int) and removes by index,
        // keeping editQualifiers aligned with qualListPositions.
        editQualifiers.remove(selectedQualListIndex);
        getQualRemoveBtn().setEnabled(false);
        clearQualListSelection(true);
    }

    /**
     * Method actionPerformed_bQualClear.
     *
     * @param e
     */
    private void actionPerformed_bQualClear(ActionEvent e) {
        // Empties the added qualifiers only; the type list and the value being entered are kept.
        clearQuals();
    }

    /**
     * Method showWarningMsg.
     *
     * @param mess
     */
    private void showWarningMsg(String mess) {
        // Opens a modal warning dialog positioned over this panel's parent container.
        JOptionPane.showMessageDialog(getParent(), mess, WARNING_TITLE, JOptionPane.WARNING_MESSAGE);
    }
}
