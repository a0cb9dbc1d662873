package com.eltelor.beans.dts.kb;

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
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * The Validator panel.
 */
public class ValidatorTypePanel extends BaseTypePanel {

    // resource bundle for internationalizable string constants
    private static String VALIDATOR		= resourceBundle.getString("Common.Validator");
    private static String METHOD		= resourceBundle.getString("Validator.Method");
    private static String LIST			= resourceBundle.getString("Validator.List");
    private static String LIST_NAME		= resourceBundle.getString("Validator.ListName");
    private static String REGEX			= resourceBundle.getString("Validator.Regex");
    private static String REGEX_NAME	= resourceBundle.getString("Validator.RegexName");
    private static String PERMITTED_ITEM= resourceBundle.getString("Validator.PermittedItem");
    private static String TOOLTIP		= resourceBundle.getString("Validator.ToolTip");
    private static String ERROR_TEXT	= resourceBundle.getString("Validator.ErrorText");
    private static String TEST			= resourceBundle.getString("Type.Button.Test");

    private static String TYPE_STRING	= resourceBundle.getString("Common.AttributeType.String");
    private static String NAME			= resourceBundle.getString("Common.Name");
    private static String ID			= resourceBundle.getString("Common.ID");
    private static String LOAD_ERROR	= resourceBundle.getString("Validator.Error.Load");
    
    private static String CONFIRM		= resourceBundle.getString("Common.Title.Confirm");
    private static String DELETE_MESS	= resourceBundle.getString("Common.Message.Delete");
    private static String IN_USE_MESS	= resourceBundle.getString("Validator.Error.InUse");
    private static String DEF_MODIFIED_MESS	= resourceBundle.getString("Validator.Message.DefModified");
    private static String WRITABLE_ERROR= resourceBundle.getString("Common.Error.Writable");
    private static String BAD_REGEX_ERROR= resourceBundle.getString("Type.Error.BadRegex");
    private static String EMPTY_LIST_ERROR= resourceBundle.getString("Type.Error.EmptyList");
    private static String DELETE_ERROR	= resourceBundle.getString("Common.Error.Delete");
    private static String ADDED_STATUS	= resourceBundle.getString("Common.Status.Added");
    private static String MODIFIED_STATUS= resourceBundle.getString("Common.Status.Modified");
    private static String DELETE_STATUS	= resourceBundle.getString("Common.Status.Deleted");
    private static String CREATE_ERROR	= resourceBundle.getString("Common.Error.Create");
    private static String UPDATE_ERROR	= resourceBundle.getString("Common.Error.Update");
    private static String ID_BLANK_ERROR= resourceBundle.getString("Common.Error.IdBlank");
    private static String ID_INTEGER_ERROR= resourceBundle.getString("Common.Error.IdInteger");
    private static String NAME_BLANK_ERROR= resourceBundle.getString("Common.Error.NameBlank");

    // Swing GUI components
    private JTextField txfName;
    private JTextField txfID;
    private JTextField txfPrompt;
    private JTextField txfRegex;
    private JTextField txfHelp;
    private JComboBox<String> cboContent;
    private JComboBox<String> cboMethod;
    private JTextArea taList;
    private JButton testBtn;
	
    /**
     * Constructor. Creates the Validator panel.
     * @param type The type of content that the panel's data categorized by.
     */
    public ValidatorTypePanel(BaseTypeEditor.ContentType type) {
        super(type);
        setName(VALIDATOR);
    }
	
    /* (non-Javadoc)
     * @see com.eltelor.beans.dts.kb.BaseTypePanel#getTypePanel()
     */
    protected JPanel getTypePanel() throws Exception {
        // build the panel
        Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
        // Left labels are indented 12 pixels and right fields end 12 pixels from the edge.
        // gbInsetR1 and gbInsetR2 hold the same values.
        Insets gbInsetL1 = new Insets(0, 12, 4, 0);
        Insets gbInsetR1 = new Insets(0, 2, 4, 12);
        Insets gbInsetR2 = new Insets(0, 2, 4, 12);
        
        // create the labels
        JLabel lblValidator = new JLabel(DTSBasePanel.createPrompt(VALIDATOR));
        JLabel lblValidatorName = new JLabel(DTSBasePanel.createPrompt(NAME));
        JLabel lblValidatorID = new JLabel(DTSBasePanel.createPrompt(ID));
        JLabel lblNamespace = new JLabel(DTSBasePanel.createPrompt(getContentTypeName()));
        JLabel lblValidatorMethod =  new JLabel(DTSBasePanel.createPrompt(METHOD));
        JLabel lblValidatorList =  new JLabel(DTSBasePanel.createPrompt(LIST));
        JLabel lblValidatorRegex =  new JLabel(DTSBasePanel.createPrompt(REGEX));
        JLabel lblValidatorToolTip =  new JLabel(DTSBasePanel.createPrompt(TOOLTIP));
        JLabel lblValidatorError =  new JLabel(DTSBasePanel.createPrompt(ERROR_TEXT));
        lblValidator.setFont(myBoldFont);
        lblValidatorName.setFont(myBoldFont);
        lblValidatorID.setFont(myBoldFont);
        lblNamespace.setFont(myBoldFont);
        lblValidatorMethod.setFont(myBoldFont);
        lblValidatorList.setFont(myBoldFont);
        lblValidatorRegex.setFont(myBoldFont);
        lblValidatorToolTip.setFont(myBoldFont);
        lblValidatorError.setFont(myBoldFont);
        
        JPanel panel = new JPanel(new GridBagLayout());
        // row 2
        panel.add(lblValidatorName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        panel.add(getNameTxf(), new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR1, 0, 0));
        // row 3
        panel.add(lblValidatorID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        panel.add(getIdTxf(), new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        // row 4
        panel.add(lblNamespace, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        panel.add(getContentCbo(), new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		// row 5
        panel.add(lblValidatorMethod, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        panel.add(getMethodCbo(), new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        // row 6
        panel.add(lblValidatorList, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 4, 4));
        // This row has the only vertical weight, so the list area takes any extra height. The list
        // and regex rows are indented one column under Method.
        panel.add(new JScrollPane(getListArea()), new GridBagConstraints(2, 6, 2, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, gbInsetR2, 0, 0));
        // row 7
        panel.add(lblValidatorRegex, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 4, 4));
        // The regex field shares its row with the Test button in column 3, so it spans one column
        // instead of two.
        panel.add(getRegexTxf(), new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 6), 0, 0));
        panel.add(getTestBtn(), new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 4, 12), 0, 0));
        // row 8
        panel.add(lblValidatorToolTip, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
        panel.add(getToolTipTxf(), new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
        // row 9
        panel.add(lblValidatorError, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 12, 8, 0), 4, 4));
        panel.add(getErrorTxf(), new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 8, 12), 0, 0));

        return panel;		
    }
    
	
    /**
     * Constructs the table model for displaying the Validators.
     * @param typeArray The Validators.
     * @return The table model.
     */
    protected TableModel makeTableModel(DTSObjectRef[] typeArray) {
        String name = "";
        // Column order is name, namespace, method. The loop below writes columns 0, 2, then 1 to
        // match it.
        String[] colNames = {VALIDATOR, NAMESPACE, METHOD};
        
        ApelTableModel model = new ApelTableModel(colNames, typeArray.length);
        for (int j = 0; j < typeArray.length; j++) {
            // set validator name
            model.setValueAt(typeArray[j].getName(), j, 0);
            // set method
            model.setValueAt(((Validator)typeArray[j]).getValidatorMethod(), j, 2);
            // set the namespace name using the id
            int id = ((Validator)typeArray[j]).getContentId();
            Namespace nmsp = NamespaceManager.findNamespaceById(id);
            if (nmsp != null)
                name = nmsp.getName();
            else {
                // The name is reset here; otherwise this row would show the namespace of the
                // previous row. The error is shown once for each row whose namespace is not found.
                name = "";
                showErrorMessage(NAMESPACE_LOAD_ERROR);
            }
            model.setValueAt(name, j, 1);
        }

        return model;
    }
    
    // GUI components

    /**
     * Gets the text field for the validator name.
     */
    public JTextField getNameTxf() {
        if (txfName == null) {
            txfName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfName.setEnabled(false);
            txfName.getDocument().addDocumentListener(new TypeDocumentListener(true));
        }
        return txfName;
    }
    
    /**
     * Gets the text field for the validator ID.
     */
    public JTextField getIdTxf() {		
        if (txfID == null) {
            // Ten characters is the number of digits in the largest int, 2147483647.
            MaxLengthDocument doc = new MaxLengthDocument(10);
            txfID = new JTextField(doc, "", 0);
            txfID.setEnabled(false);
        }
        return txfID;
    }
    
    /**
     * Gets the text field for the tool tip text.
     */
    public JTextField getToolTipTxf() {
        if (txfPrompt == null) {
            txfPrompt = new JTextField();
            txfPrompt.setEditable(true);
            txfPrompt.setEnabled(false);
            txfPrompt.getDocument().addDocumentListener(new TypeDocumentListener());
        }
        return txfPrompt;
    }
    
    /**
     * Gets the text field for the regular expression.
     */
    public JTextField getRegexTxf() {
        if (txfRegex == null) {
            txfRegex = new JTextField();
            txfRegex.setEditable(true);
            txfRegex.setEnabled(false);
            txfRegex.getDocument().addDocumentListener(new TypeDocumentListener(true));
        }
        return txfRegex;
    }

    /**
     * Gets the button for the regular expression helper dialog.
     */
    public JButton getTestBtn() {
        if (testBtn == null) {
            testBtn = new JButton(TEST); 
            testBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The regex field itself is passed in, so the helper works on the same
                    // component the user edits.
                    RegExHelper.showRegExHelper((JComponent)getParent(), getRegexTxf());
                }
            });
        }
        return testBtn;
    }
    
    /**
     * Gets the text field for the validator error text.
     */
    public JTextField getErrorTxf() {
        if (txfHelp == null) {
            txfHelp = new JTextField();
            txfHelp.setEditable(true);
            txfHelp.setEnabled(false);
            txfHelp.getDocument().addDocumentListener(new TypeDocumentListener());
        }
        return txfHelp;
    }

    /**
     * Gets the text area for the list.
     */
    public JTextArea getListArea() {
        if (taList == null) {
            taList = new FocusTextArea();
            taList.setFont(getFont());
            taList.setLineWrap(true);
            taList.setRows(3);
            taList.setEnabled(false);
            taList.getDocument().addDocumentListener(new TypeDocumentListener(true));
        }
        return taList;
    }

    /**
     * A text area that remembers its last value on loss-of-focus.
     */
    class FocusTextArea extends JTextArea implements FocusListener {
        /**
         * Light gray background (235,235,235) used while the area is disabled.
         */
        Color disabledBackground = new Color(235,235,235);
        String value = "";

        /**
         * Constructor.
         */
        public FocusTextArea() {
            super();
            addFocusListener(this);
        }

        /**
         * Sets the text to the specified value.
         * @param s The value.
         */
        public void setText(String s) {
            super.setText(s);
            // Keeps the remembered value in step with text set by code.
            value = s;
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent fe) {
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent fe) {
            // don't do anything if the focus change is temporary
            if (fe.isTemporary())
                return;
            // Temporary focus changes are ignored, so only text left by a permanent focus change
            // is remembered.
            value = getText();
        }

        /* (non-Javadoc)
         * @see java.awt.Component#setEnabled(boolean)
         */
        public void setEnabled(boolean b) {
            // The background is switched by hand so a disabled area looks different from an
            // enabled one.
            setBackground(b ? Color.white : disabledBackground);
            super.setEnabled(b);
        }
    }

    /**
     * Gets the validator content combo box.
     */
    public JComboBox<String> getContentCbo() {
        if (cboContent == null) {
            cboContent = new JComboBox<String>();
            cboContent.setEnabled(false);
        }
        return cboContent;
    }

    /**
     * Gets the validator method combo box.
     */
    public JComboBox<String> getMethodCbo() {
        if (cboMethod == null) {
            cboMethod = new JComboBox<String>();
            // initialize the combo box
            cboMethod.addItem(LIST_NAME);
            cboMethod.addItem(REGEX_NAME);

            // define action listener for method selection
            cboMethod.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // This listener runs on every selection call, including resetMethod() and
                    // loadFields(), not only on user clicks. It always sets defModified and the
                    // modified flag, so callers that select a method programmatically must call
                    // setModified(false) afterwards.
                    Validator.ValidatorMethod method = getValidatorMethodForName((String)cboMethod.getSelectedItem());
                    switch (method) {
                        case LIST:
                            // The matching field is enabled only while the combo itself is
                            // enabled. Callers that want the list or regex field editable must
                            // enable the combo before selecting a method.
                            getListArea().setEnabled(cboMethod.isEnabled());
                            getRegexTxf().setEnabled(false);
                            if (cboMethod.isEnabled())
                                getListArea().requestFocus();
                            break;
                        case REGEX:
                            getListArea().setEnabled(false);
                            getRegexTxf().setEnabled(cboMethod.isEnabled());
                            if (cboMethod.isEnabled())
                                getRegexTxf().requestFocus();
                            break;
                    }
                    defModified = true;
                    setModified(true);
                }
            });
            cboMethod.setEditable(false);
            cboMethod.setEnabled(false);
        }
        return cboMethod;
    }

    /**
     * Initializes the method combo box.
     */
    private void resetMethod() {
        // Index 0 is LIST_NAME, the first item added in getMethodCbo(). Selecting it also fires
        // the method listener.
        getMethodCbo().setSelectedIndex(0);
    }

    /**
     * Builds a vertical list representation of a set of string values.
     * @param list The string values.
     * @return The vertical list of values.
     */
    private String getListAreaText(List<String> list) {
        // Every value, including the last, is followed by "\n". For example, ["a","b"] gives
        // "a\nb\n". A null list gives "". getListAreaValues() trims the trailing newline away, so
        // the two round-trip.
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (String s : list) {
                sb.append(s);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Gets the validator permitted values from the list text.
     * @return The non-blank lines of the list area.
     */
    private List<String> getListAreaValues() {
        // Trimming first drops leading and trailing blank lines. Splitting on either CR or LF also
        // handles Windows line ends, because "\r\n" leaves an empty piece between the two
        // characters. For example, "a\r\n\r\nb " becomes "a\r\n\r\nb", which splits into "a", "",
        // "", "", "b" and keeps "a" and "b". Empty text splits to a single "", so the result is an
        // empty list.
        String[] array = getListArea().getText().trim().split("[\n\r]");
        List<String> list = new ArrayList<String>();
        // Blank lines are skipped, but kept lines are added untrimmed, so spaces inside or after a
        // value stay part of the permitted value.
        for (int i = 0; i < array.length; i++)
            if (!array[i].trim().equals(""))
                list.add(array[i]);
        return list;
    }

    /**
     * Determines if a regular expression is valid.
     * @param pattern The regular expression.
     * @return true If the regular expression is valid.
     */
    public static boolean isValidRegex(String pattern) {
        // Null and blank patterns are treated as invalid before compiling.
        if (pattern == null || pattern.trim().equals(""))
            return false;

        try {
            // Compiling checks syntax only. Whether the pattern matches anything is not tested.
            Pattern.compile(pattern);
        } catch (PatternSyntaxException e) {
            return false;
        }
        return true;
    }

    /**
     * Gets the Validator method for the combo box selection.
     * @param name The combo box selection.
     * @return The Validator method.
     */
    private Validator.ValidatorMethod getValidatorMethodForName(String name) {
        if (name.equals(LIST_NAME))
            return Validator.ValidatorMethod.LIST;
        if (name.equals(REGEX_NAME))
            return Validator.ValidatorMethod.REGEX;
        // Returns null for any name other than the two method names.
        return null;
    }

    /**
     * Gets the combo box selection for the Validator method.
     * @param method The Validator method.
     * @return The combo box selection.
     */
    private String getNameForValidatorMethod(Validator.ValidatorMethod method) {
        switch (method) {
            case LIST:
                return LIST_NAME;
            case REGEX:
                return REGEX_NAME;
        }
        return null;
    }

	
    /**
     * Gets the Validators of the given content (all content if -1) that match the search pattern.
     * @param contentId The content id, or -1 for all content.
     * @return The sorted Validators.
     */
	protected DTSObjectRef[] getTypes(int contentId) {
        if (fQueryMgr.isOpen()) {
            try {
                Validator[] validators;
                // A contentId of -1 loads the Validators of every namespace, not one namespace.
                if (contentId == -1)
                    validators = fQueryMgr.getNamespaceQuery().getAllValidators();
                else
                    validators = fQueryMgr.getNamespaceQuery().getValidators(contentId);
                
                // Filter results based on user Search criteria
                ArrayList<Validator> validatorList = new ArrayList<Validator>();
                // Only Validators whose name matches the user's search pattern are kept.
                for (int i = 0; i < validators.length; i++) {
                    if (matchesPattern(validators[i].getName()))
                        validatorList.add(validators[i]);
                }
                validators = validatorList.toArray(new Validator[0]);

                Sorter.sort(validators);    // sorts the validators
                return validators;
            } catch (DTSException ex) {
                String s = LOAD_ERROR;
                BeanContext.handleException(s, ex);
            }
        }
        // When the query manager is closed or loading fails, an empty array is returned, never
        // null.
        return new Validator[0];
    }
    
    /**
     * Returns the data type name: "Validator".
     * @return The data type name.
     */
    protected String getTypeString() {
        return VALIDATOR;
    }
    
    /**
     * Returns the name of the Validator in the name field.
     */
    protected String getTypeName() {
        return getNameTxf().getText();
    }
    
    /**
     * Checks to see if all required fields have data.
     * @return True - all required fields have data.
     */
    protected boolean isDataComplete() {
        if (getNameTxf().getText().trim().length() == 0)
            return false;

        // The combo holds only LIST_NAME and REGEX_NAME, so a selected item maps to one of the two
        // methods. Completeness checks only the field for that method.
        Validator.ValidatorMethod method = getValidatorMethodForName((String)getMethodCbo().getSelectedItem());
        switch (method) {
            case LIST:
                return getListArea().getText().trim().length() > 0;
            case REGEX:
                return getRegexTxf().getText().trim().length() > 0;
        }
        return false;
    }
        
    /**
     * Resets the UI for the entry of a new Validator.
     */
    protected void newType() {
        // clear and enable fields
        // name
        getNameTxf().setText("");
        getNameTxf().setEnabled(true);
        getNameTxf().requestFocusInWindow();
        // ID
        getIdTxf().setText("");
        getIdTxf().setEnabled(false);
        getIdTxf().setOpaque(false);
        // namespace
        getContentCbo().removeAllItems();
        // With no single namespace selected (-1), the user picks from the writable namespaces.
        // Otherwise only the selected namespace is offered.
        if (selectedId == -1)
            loadWritableContent(getContentCbo());
        else {
            getContentCbo().addItem(getNamespace(selectedId).getName());
            getContentCbo().setSelectedIndex(0);
        }
        getContentCbo().setEnabled(true);
        // method
        getMethodCbo().setEnabled(true);
        // This must follow getMethodCbo().setEnabled(true), so the selection listener enables the
        // list area for the default LIST method.
        resetMethod();
        // list or regex expression is automatically enabled when method is selected
        getListArea().setText("");
        // The list and regex text are cleared after the method is reset, so the new entry starts
        // empty whichever method is chosen.
        getRegexTxf().setText("");
        // tool tip text
        getToolTipTxf().setText("");
        getToolTipTxf().setEnabled(true);
        // error text
        getErrorTxf().setText("");
        getErrorTxf().setEnabled(true);

        editMode = BaseTypePanel.MODE_NEW; // add mode
        // The method selection above marked the panel modified, so a fresh blank entry is reset to
        // unmodified here.
        setModified(false);
    }

    /**
     * Checks if the Validator being modified belongs to the content for this panel.
     * If not, then modify is disabled. If it does, then modify is enabled.
     */
    private void checkForOkayToModify() {
        // do nothing if new entry is in progress
        if (editMode == BaseTypePanel.MODE_NEW)
            return;

        // get the selected Validator
        Validator currentValidator = (Validator)selectedType;
        // if there's no selection then just exit
        if (currentValidator == null)
            return;

        // disable modify for non-writable content
        if (!isEditableContent(currentValidator.getContentId())) {
            // set enablement so as to allow only viewing (not editing) data
            editMode = BaseTypePanel.MODE_NONE; // view mode; this disables modify button
            // For a Validator outside writable content, all fields are disabled so it can only be
            // viewed.
            disableEditFields();
        } else {
            // enable modify button
            editMode = BaseTypePanel.MODE_MODIFY; // modify mode
            // The method combo and the field for the current method are enabled for editing.
            enableEditFieldsforModify(true);
        }
    }
	
    /**
     * Enables the UI GUI fields for modification of an existing Validator.
     * @param b True - the method combo box and the field for the selected method are enabled.
     */
    private void enableEditFieldsforModify(boolean b) {
        getNameTxf().setEnabled(true);
        // The namespace of an existing Validator cannot be changed, so its combo stays disabled
        // when modifying.
        getContentCbo().setEnabled(false);
        getMethodCbo().setEnabled(b);
        Validator.ValidatorMethod method = getValidatorMethodForName((String)getMethodCbo().getSelectedItem());
        // Only the field for the selected method is enabled, matching what the method listener
        // does.
        getRegexTxf().setEnabled(b && method == Validator.ValidatorMethod.REGEX);
        getListArea().setEnabled(b && method == Validator.ValidatorMethod.LIST);
        getToolTipTxf().setEnabled(true);
        getErrorTxf().setEnabled(true);
    }

    /**
     * Disables the GUI fields for modification of an existing Validator.
     */
    private void disableEditFields() {
        getNameTxf().setEnabled(false);
        getIdTxf().setEnabled(false);
        getContentCbo().setEnabled(false);
        getMethodCbo().setEnabled(false);
        getRegexTxf().setEnabled(false);
        getListArea().setEnabled(false);
        getToolTipTxf().setEnabled(false);
        getErrorTxf().setEnabled(false);
    }
	
    /**
     * Removes any existing entry values in the UI .
     */
    protected void clearFields() {
        getNameTxf().setText("");
        getNameTxf().setEnabled(false);
        getIdTxf().setText("");
        getIdTxf().setEnabled(false);
        getContentCbo().removeAllItems();
        getContentCbo().setEnabled(false);
        // The combo is still enabled at this point, so the listener may enable the list area. The
        // setEnabled(false) calls that follow undo that.
        resetMethod();
        getMethodCbo().setEnabled(false);
        getRegexTxf().setText("");
        getRegexTxf().setEnabled(false);
        getListArea().setText("");
        getListArea().setEnabled(false);
        getToolTipTxf().setText("");
        getToolTipTxf().setEnabled(false);
        getErrorTxf().setText("");
        getErrorTxf().setEnabled(false);
        
        editMode = BaseTypePanel.MODE_NONE; // view mode
        // After clearing, the panel is in view mode and unmodified.
        setModified(false);
    }
    	
    /**
     * Loads the current UI fields with a selected Validator.
     */
    protected void loadFields() {
        Validator currentValidator = (Validator)selectedType;

        getNameTxf().setEnabled(true);
        getNameTxf().setText(currentValidator.getName());
        getIdTxf().setEnabled(false);
        getIdTxf().setText(currentValidator.getId() + "");

        // the namespace name cbo -- so clear and reload
        Namespace nmsp = getNamespace(currentValidator.getContentId());
        String name = (nmsp == null) ? "" : nmsp.getName();
        getContentCbo().removeAllItems();
        getContentCbo().addItem(name);
        getContentCbo().setSelectedIndex(0);
        getContentCbo().setEnabled(false);
        
        // method cbo and text fields
        getMethodCbo().setEnabled(true);
        // The combo is enabled before the selection is made, so the listener enables the field for
        // the loaded method. The listener also marks the panel modified, which setModified(false)
        // at the end clears.
        Validator.ValidatorMethod method = currentValidator.getValidatorMethod();
        getMethodCbo().setSelectedItem(getNameForValidatorMethod(method));
        try {
            switch (method) {
                case LIST:
                    // populate the list area
                    getListArea().setText(getListAreaText(currentValidator.getPermittedValues()));
                    // Moves the caret to the start so the area shows the first permitted values
                    // rather than the end.
                    getListArea().setCaretPosition(0);
                    // The field for the other method is cleared so text from a previously loaded
                    // Validator does not remain.
                    getRegexTxf().setText("");
                    break;
                case REGEX:
                    // populate the regex area
                    getListArea().setText("");
                    getRegexTxf().setText(currentValidator.getRegex());
                    break;
            }
        } catch (Exception ex) {
            // ignore
        }

        getToolTipTxf().setEnabled(true);
        getToolTipTxf().setText(currentValidator.getToolTipText());
        getErrorTxf().setEnabled(true);
        getErrorTxf().setText(currentValidator.getErrorMessage());
        
        // Disables the fields when the Validator's content is not writable.
        editMode = BaseTypePanel.MODE_MODIFY; // modify mode
        checkForOkayToModify(); // disable modify for non-user content type
        // This is called last because the method selection above set the modified flag.
        setModified(false);
    }
    	
    /**
     * Deletes the entry that's currently in the UI. Entry must be a Validator that's in
     * the CURRENT selected namespace.
     * @return True if successful, false if not.
     */
    protected boolean deleteType() {
        Validator currentValidator = (Validator)selectedType;
        try {
            // Checks run in order: writable namespace, then not in use, then user confirmation.
            // None of them sets the busy state, so returning early needs no cleanup.
            if (!isEditableContent(currentValidator.getContentId())) {
                showErrorMessage(MessageFormat.format(WRITABLE_ERROR, VALIDATOR, NAMESPACE));
                return false;
            }
            String message, strValidatorDelete = currentValidator.getName();

            // make sure the validator is not used anywhere
            if (DTSAppManager.getDtsQuery().getNamespaceQuery().isValidatorUsed(currentValidator)) {
                showErrorMessage(MessageFormat.format(IN_USE_MESS, strValidatorDelete));
                return false;
            }

            // get user confirmation for the delete
            message = MessageFormat.format(DELETE_MESS, VALIDATOR, strValidatorDelete);
            if (JOptionPane.showConfirmDialog(this, message, CONFIRM, JOptionPane.OK_CANCEL_OPTION)
                    != JOptionPane.OK_OPTION)
                return false;
            // From here on, every exit path clears the busy state again.
            setBusy(true);

            // delete
            if (DTSAppManager.getDtsQuery().getNamespaceQuery().deleteValidator(currentValidator)) {
                // success!
                fireActionEvent(3, MessageFormat.format(DELETE_STATUS, VALIDATOR, currentValidator.getName()));
            } else {
                setBusy(false);
                return false;
            }

            clearFields();
            editMode = BaseTypePanel.MODE_NONE; // view mode
            // The selection is cleared after clearFields() so the base panel no longer points at
            // the deleted Validator.
            selectedType = null; // clear the current selection in base panel
            setModified(false);
            setBusy(false);
            return true;
        } catch (DTSException ex) {
            setBusy(false);
            String s = "DTS Exception in QualTypePanel.deleteType(). ";
            Categories.data().error(s, ex);
            showErrorMessage(MessageFormat.format(DELETE_ERROR, VALIDATOR));
            return false;
        }
    }
    
    /**
     * Writes the entry that's currently in the UI to the Knowledge Base.
     * @return True if successful, false if not.
     */
    protected boolean saveType() {
        // build the Validator from the UI fields
        Validator validator = makeValidatorFromUIFields(true);
        // A null result means a check failed, and any message has already been shown.
        if (validator == null)
            return false;

        // initial error checks
        if (!WriteManager.getInstance().doNameCheck(validator.getName(), WriteManager.Entity.TYPE, TYPE_STRING))
            return false;
        // The ID is checked even for a new Validator, whose ID is -1.
        if (!WriteManager.getInstance().doIdCheck(validator.getId(), true, true, TYPE_STRING))
            return false;

        // Attribute definition has changed - remind user of values for existing attributes.
        if (editMode != BaseTypePanel.MODE_NEW && defModified) {
            Validator currentValidator = (Validator)selectedType;
            // The confirmation is asked for only when the method or values were changed on an
            // existing Validator that an attribute already uses, since existing values may no
            // longer conform.
            if (currentValidator != null && DTSAppManager.getDtsQuery().getNamespaceQuery().isValidatorUsed(currentValidator)) {
                // Attribute with this Validator - present values not conforming to new definition
                String message = MessageFormat.format(DEF_MODIFIED_MESS, validator.getName());
                if (JOptionPane.showConfirmDialog(this, message, CONFIRM, JOptionPane.OK_CANCEL_OPTION)
                        != JOptionPane.OK_OPTION)
                    return false;
            }
        }

        setBusy(true);
        // write Validator to KB
        validator = writeValidatorToKB(validator);
        if (validator != null) {
            String mess;
            // editMode is still MODE_NEW here for a new Validator, so the status message is chosen
            // before the mode switches to modify below.
            if (editMode == BaseTypePanel.MODE_NEW)
                mess = MessageFormat.format(ADDED_STATUS, VALIDATOR, validator.getName());
            else
                mess = MessageFormat.format(MODIFIED_STATUS, VALIDATOR, validator.getName());
            fireActionEvent(3, mess);

            // The returned Validator replaces the selection, so a later save updates it by its
            // stored ID instead of adding it again.
            selectedType = validator; // set the current Validator
            editMode = BaseTypePanel.MODE_MODIFY; // modify mode
            setModified(false);
        }
        setBusy(false);

        return (validator != null);
    }
    
    /**
     * Makes a Validator object from the Validator fields in the UI.
     * @param showWarnings True if error messages should be displayed.
     * @return The Validator.
     */
    Validator makeValidatorFromUIFields(boolean showWarnings) {
        String validatorName = null;
        int validatorId = -1;
        int contentId = -1;

        Validator currentValidator = (Validator)selectedType;

        // name
        validatorName = getNameTxf().getText().trim();
        if (validatorName == null || validatorName.equals("")) {
            if (showWarnings)
                showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, VALIDATOR));
            return null;
        }

        //  get ID
        if (editMode == BaseTypePanel.MODE_NEW) {
            // A new Validator carries -1 as its ID. In any other mode the ID comes from the
            // current selection, which must be non-null then.
            validatorId = -1;
        } else {
            validatorId = currentValidator.getId();
        }
        
        // get content name (namespace)
        String contentName = (String)getContentCbo().getSelectedItem();
        // The namespace is resolved by the name shown in the combo, which newType() and
        // loadFields() fill from namespace names.
        contentId = NamespaceManager.findNamespaceByName(contentName).getId();

        // create validator with common information 
        Validator newValidator = new Validator(validatorName, validatorId, contentId);
                
        // set validator method and value list (or regular expression)
        Validator.ValidatorMethod method = getValidatorMethodForName((String)getMethodCbo().getSelectedItem());
        newValidator.setValidatorMethod(method);
        try {
            switch (method) {
                case LIST:
                    // validate the list contents and add values to the validator
                    List<String> list = getListAreaValues();
                    // A list with only blank lines counts as empty and is rejected. This message
                    // is shown even when showWarnings is false.
                    if (list.size() == 0) {
                        showErrorMessage(EMPTY_LIST_ERROR);
                        return null;
                    }
                    for (String s : list) {
                        // Each permitted value is checked on its own against the 255 limit, and
                        // the first value that fails aborts the build.
                        if (!isValidLength(s, 255, false, PERMITTED_ITEM))
                            return null;
                        newValidator.addPermittedValue(s);
                    }
                    break;
                case REGEX:
                    // validate the regular expression and add to the validator
                    String regex = getRegexTxf().getText().trim();
                    // The regex is length-checked before compiling, so an over-long pattern is
                    // reported as a length error, not a syntax error.
                    if (!isValidLength(regex, 255, true, REGEX))
                        return null;
                    if (!isValidRegex(regex)) {
                        showErrorMessage(MessageFormat.format(BAD_REGEX_ERROR, regex));
                        return null;
                    }
                    newValidator.setRegex(regex);
                    break;
            }
        } catch (Exception ex) {}

        // set tool tip text
        String value = getToolTipTxf().getText().trim();
        // Tool tip and error text are trimmed and checked against the same 255 limit as list
        // items.
        if (!isValidLength(value, 255, false, TOOLTIP))
            return null;
        newValidator.setToolTipText(value);

        // set error message
        value = getErrorTxf().getText().trim();
        if (!isValidLength(value, 255, false, ERROR_TEXT))
            return null;
        newValidator.setErrorMessage(value);

        return newValidator;
    }
    
    /**
     * Write a Validator (new or change) to the Knowledge Base for the specified namespace.
     * @param validatorToWrite the new Validator 
     * @return The Validator written to the KB or null on error.
     */
    Validator writeValidatorToKB(Validator validatorToWrite) {
        Validator newValidator = null;

        try {
            // Only add (MODE_NEW) and modify (MODE_MODIFY) write anything. In view mode (MODE_NONE)
            // nothing is written and null is returned, which saveType() treats as failure.
            if (editMode == BaseTypePanel.MODE_NEW) {
                // add Validator
                newValidator = fQueryMgr.getNamespaceQuery().addValidator(validatorToWrite);
            } else if (editMode == BaseTypePanel.MODE_MODIFY) {
                // update Validator
                newValidator = fQueryMgr.getNamespaceQuery().updateValidator(validatorToWrite);
            }
            // A null result from the query is passed back unchanged, and saveType() treats it as
            // failure.
            return newValidator;
        } catch (DTSException ex) {
            String s = "DTS Exception in ValidatorTypePanel.writeValidatorToKB(). ";
            Categories.data().error(s, ex);
            if (editMode == BaseTypePanel.MODE_NEW)
                showErrorMessage(MessageFormat.format(CREATE_ERROR, VALIDATOR));
            else
                showErrorMessage(MessageFormat.format(UPDATE_ERROR, VALIDATOR));
            return null;
        }
    }

}
