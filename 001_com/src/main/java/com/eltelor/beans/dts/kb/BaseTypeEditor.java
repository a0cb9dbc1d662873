/*
 * A Swing editor panel for one kind of type. It builds a type-specific BaseTypePanel, chosen by
 * the AttributeType, and places above it a filter row (All, or a name filter with Search). Below
 * it sit the New, Apply, Restore and Delete buttons. Each button handler delegates to the type
 * panel and, only when that call returns true, updates which buttons and filter controls are
 * enabled. The type panel reports MODIFIED, SELECT and STATUS events back through actionPerformed.
 * configure(id) reloads the panel and resets the filter when the id changes; selectedId is the
 * state shared by the filter and configure paths.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BaseTypeEditor extends JPanel implements ActionListener{
    /**
     * The bundle and every label below are loaded once, when the class initialises; a missing key
     * fails class loading, not panel construction.
     */
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String NEW = resourceBundle.getString("Common.Button.New");
    private static String DELETE = resourceBundle.getString("Common.Button.Delete");
    private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
    private static String APPLY = resourceBundle.getString("Common.Button.Apply");
    private static String ALL = resourceBundle.getString("Common.All");
    private static String NAME_FILTER = resourceBundle.getString("Type.NameFilter");
    private static String SEARCH = resourceBundle.getString("Common.Button.Search");
    private static String ERROR_TITLE = resourceBundle.getString("Type.Title.Error");
    private static String PATTERN_ERROR = resourceBundle.getString("Type.Error.BadPattern");

    public static enum AttributeType {
        PropertyType, AssociationType, QualifierType, KindType, RoleType, ValidatorType}

    public static enum ContentType {
        Namespace, Authority, Subset}

    protected DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();

    private boolean ignoreFilterEvent;
    private JRadioButton allBox;
    private JRadioButton filterBox;
    private JTextField filterField;
    private JButton searchBtn;
    private JPanel filterPanel = null;
    private JPanel dataPanel = null;
    private BaseTypePanel baseTypePanel = null;
    /**
     * Starts at -1, so the first configure call with any other id resets the filter and clears the
     * pattern.
     */
    private int selectedId;
    private DTSEditorModuleMgr    moduleMgr;
    private AttributeType attributeType;
    private ContentType contentType;
    private JButton newButton;
    private JButton delButton;
    private JPanel bottomPanel;
    private JButton applyButton;
    private JButton restoreButton;
    /**
     * Used as blank labels in the bottom row to set New and Delete apart from Apply and Restore.
     */
    private final static String SPACE = "       ";

    /**
     * The constructor stores the manager and both enums before building, because getTypePanel
     * reads attributeType and contentType.
     */
    public BaseTypeEditor(DTSEditorModuleMgr mgr, AttributeType atype, ContentType ctype) {
        super();
        moduleMgr = mgr;
        attributeType = atype;
        contentType = ctype;
        this.selectedId = -1;
        try {
            setPreferredSize(new Dimension(500,450));
            setLayout(new BorderLayout());
            add(getDataPanel(), BorderLayout.CENTER);
            add(getBottomPanel(), BorderLayout.PAGE_END);
            // Needs baseTypePanel to exist already; getDataPanel created it through getTypePanel
            // on the line above.
            setName(baseTypePanel.getName());
        } catch (Exception ex) {
            // Any failure while building is only printed, so the editor can end up partly laid
            // out.
            ex.printStackTrace();
        }
    }

    boolean isModified(){
        return getTypePanel().isModified();
    }
    /**
     * MODE_NONE makes New the default button and MODE_MODIFY makes Apply the default. Any other
     * mode leaves the current default unchanged, and nothing happens before the panel is in a
     * root pane.
     */
    void setDefaultButton(){
        if(getRootPane() != null){
            int mode = getTypePanel().getEditMode();
            if(mode == BaseTypePanel.MODE_NONE) {
                getRootPane().setDefaultButton(getNewButton());
            }else if(mode == BaseTypePanel.MODE_MODIFY) {
                getRootPane().setDefaultButton(getApplyButton());
            }else {
                //Do nothing
            }
        }
    }
    private JPanel getFilterPanel() {
        if (filterPanel == null) {
            filterPanel = new JPanel(new GridBagLayout());

            ButtonGroup grp = new ButtonGroup();

            // All starts selected, so the name field and Search start disabled.
            allBox = new JRadioButton(ALL, true);
            grp.add(allBox);
            allBox.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent ae) {
                     filterField.setEnabled(false);
                     searchBtn.setEnabled(false);
                     // When configure selects All itself, this flag skips the pattern reset and
                     // reload, so only the field and button are disabled.
                     if (!ignoreFilterEvent) {
                         getTypePanel().setPattern(null);
                         // selectedId is unchanged here, so configure reloads with the cleared
                         // pattern without resetting the filter row again.
                         configure(selectedId);
                     }
                 }
            });
            filterPanel.add(allBox,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets(6, 12, 0, 2), 0, 0));

            filterBox = new JRadioButton(DTSBasePanel.createPrompt(NAME_FILTER), false);
            grp.add(filterBox);
            filterBox.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent ae) {
                     filterField.setEnabled(true);
                     filterField.requestFocus();
                     updateSearch();
                 }
            });
            filterPanel.add(filterBox,
                            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                            GridBagConstraints.NONE, new Insets(6, 2, 0, 2), 0, 0));

            filterField = new JTextField();
            filterField.setEnabled(false);
            // Every edit to the field re-checks whether Search may be enabled.
            filterField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent de) {
                    updateSearch();
                }

                @Override
                public void insertUpdate(DocumentEvent de) {
                    updateSearch();
                }

                @Override
                public void removeUpdate(DocumentEvent de) {
                    updateSearch();
                }
            });
            filterPanel.add(filterField,
                            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(6, 2, 0, 2), 0, 0));

            searchBtn = new JButton(SEARCH);
            searchBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    doSearch();
                }
            });
            // Called once the button exists, so with empty text Search starts disabled.
            updateSearch();
            filterPanel.add(searchBtn,
                            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(6, 5, 0, 12), 0, 0));
        }
        return filterPanel;
    }
    JPanel getDataPanel(){
    if(dataPanel == null) {
        dataPanel = new JPanel(new BorderLayout());
        dataPanel.setBorder(BorderFactory.createEtchedBorder());
        dataPanel.add(getFilterPanel(), BorderLayout.PAGE_START);
        dataPanel.add(getTypePanel(), BorderLayout.CENTER);
    }
    return dataPanel;
    }

    BaseTypePanel getTypePanel(){
        if(baseTypePanel == null) {
            // Each of the six AttributeType values maps to its own panel class, which gets the
            // same contentType.
            switch(attributeType){
                case PropertyType:
                    baseTypePanel = new PropTypePanel(contentType);
                    break;
                case AssociationType:
                    baseTypePanel = new AssocTypePanel(contentType);
                    break;
                case QualifierType:
                    baseTypePanel = new QualTypePanel(contentType);
                    break;
                case KindType:
                    baseTypePanel = new KindTypePanel(contentType);
                    break;
                case RoleType:
                    baseTypePanel = new RoleTypePanel(contentType);
                    break;
                case ValidatorType:
                    baseTypePanel = new ValidatorTypePanel(contentType);
                    break;
            }
            // Registers this editor so the panel's MODIFIED, SELECT and STATUS events reach
            // actionPerformed.
            baseTypePanel.addActionListener(this);
        }
        return baseTypePanel;
    }

    protected JPanel getBottomPanel(){
        if(bottomPanel == null){
            bottomPanel = new JPanel();
            bottomPanel.setLayout(new FlowLayout());
            bottomPanel.add(getNewButton());
            bottomPanel.add(new JLabel(SPACE));
            bottomPanel.add(getApplyButton());
            bottomPanel.add(getRestoreButton());
            bottomPanel.add(new JLabel(SPACE));
            bottomPanel.add(getDeleteButton());
        }
        return bottomPanel;
    }

    /**
     * This method initializes newButton
     *
     * @return JButton
     */
    public JButton getNewButton() {
        if (newButton == null) {
            newButton = new JButton(NEW);
            newButton.setMargin(new Insets(1, 20, 1, 20));
            // New, like the other three buttons, starts disabled; configure decides whether
            // content is editable.
            newButton.setEnabled(false);
            newButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            doNew();
                            LoggerForListeners.get().debug(
                                    "Done with new action");
                        }
                    });
        }
        return newButton;
    }

    public JButton getDeleteButton() {
        if (delButton == null) {
            delButton = new JButton(DELETE);
            delButton.setMargin(new Insets(1, 14, 1, 14));
            delButton.setEnabled(false);
            delButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    doDelete();
                }
            });
        }
        return delButton;
    }

    public JButton getApplyButton() {
        if (applyButton == null) {
            applyButton = new JButton(APPLY);
            applyButton.setMargin(new Insets(1, 16, 1, 16));
            applyButton.setEnabled(false);
            applyButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            doApply();
                        }
                    });
        }
        return applyButton;
    }

    public JButton getRestoreButton() {
        if (restoreButton == null) {
            restoreButton = new JButton(RESTORE);
            restoreButton.setMargin(new Insets(1, 16, 1, 16));
            restoreButton.setEnabled(false);
            restoreButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            doRestore();
                        }
                    });
        }
        return restoreButton;
    }
    /**
     * Does nothing until the panel sits in a root pane.
     */
    private void setDefaultButton(JButton button) {
        if(getRootPane() != null)
            getRootPane().setDefaultButton(button);
    }

    public void configure(int id) {
        // Only a different id resets the filter to All and clears the pattern. Re-configuring the
        // same id, as doSearch does, keeps the current pattern.
        if (id != selectedId) {
            initFilterPanel();
            getTypePanel().setPattern(null);
        }

        this.selectedId = id;
        enableFilterPanel(true);

        // The type panel reloads first; then Apply, Restore and Delete are disabled until an edit
        // or selection event re-enables them.
        getTypePanel().configure(id);
        getDeleteButton().setEnabled(false);
        getRestoreButton().setEnabled(false);
        getApplyButton().setEnabled(false);
        // New is enabled only for editable content, and only then becomes the Enter default.
        getNewButton().setEnabled(getTypePanel().isEditableContent());
        if (getNewButton().isEnabled()) {
            setDefaultButton(getNewButton());
        }

    }
    public void connectionOpen(DtsConnectionEvent event)
    {

    }

    public void connectionClose(DtsConnectionEvent event)
    {

    }
     /**
      * The flag is raised around the selection so the All listener does not reset the pattern or
      * call configure, which would re-enter this path.
      */
     private void initFilterPanel() {
        ignoreFilterEvent = true;
        allBox.setSelected(true);
        ignoreFilterEvent = false;
    }

    private void enableFilterPanel(boolean b) {
        allBox.setEnabled(b);
        filterBox.setEnabled(b);
        // The field is usable only when the row is enabled and the name filter is chosen.
        filterField.setEnabled(b && filterBox.isSelected());
        // Search also needs non-blank text: whitespace-only text such as "  " trims to "" and
        // leaves it disabled.
        searchBtn.setEnabled(b && filterBox.isSelected() &&
                             !filterField.getText().trim().equals(""));
    }

    private void updateSearch() {
        // Checks only the text, not which radio button is chosen.
        searchBtn.setEnabled(!filterField.getText().trim().equals(""));
    }

    private void doSearch() {
        String text = filterField.getText().trim();
        Pattern pattern = compileFilter(text);
        // compileFilter returns null when the text is not a valid pattern; the error dialog is
        // shown and the current pattern is kept.
        if (pattern == null) {
            JOptionPane.showMessageDialog(this, PATTERN_ERROR, ERROR_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        getTypePanel().setPattern(pattern);
        // The id is unchanged, so configure keeps the new pattern and reloads the list with it.
        configure(selectedId);
    }

    /**
     * Characters escaped before compiling. The backslash comes first so the backslashes added for
     * later characters are not doubled again.
     */
    private static final String ESCAPE_LIST = "\\^$.|?*+()[{";

    /**
     * Turns filter text into a regex where only * is a wildcard. For example, "Ab*C.d" becomes
     * "ab*c.d", then "ab\*c\.d" after escaping, then "ab.*c\.d". The text is lowercased and the
     * pattern is compiled without a case-insensitive flag.
     */
    Pattern compileFilter(String filter) {
        filter = filter.toLowerCase();
        for (int i = 0; i < ESCAPE_LIST.length(); i++) {
            filter = filter.replace(ESCAPE_LIST.substring(i, i + 1),
                                    "\\" + ESCAPE_LIST.charAt(i));
        }
        // Each escaped asterisk becomes ".*", making the user's * match any run of characters.
        filter = filter.replace("\\*", ".*"); //NON-NLS
        try {
            Pattern pattern = Pattern.compile(filter);
            return pattern;
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    private void doNew() {
        // If the type panel declines the new entry, no button or filter state changes.
        if(!getTypePanel().doNew())
            return;
        getApplyButton().setEnabled(false);
        getDeleteButton().setEnabled(false);
        getRestoreButton().setEnabled(false);
        // The filter stays locked while the new entry is being edited; Apply stays disabled until
        // a MODIFIED event reports complete data.
        enableFilterPanel(false);
        // Enter now targets Apply for the entry being created.
        setDefaultButton(getApplyButton());
    }
    private void doDelete() {
        if(!getTypePanel().doDelete())
            return;
        getApplyButton().setEnabled(false);
        getDeleteButton().setEnabled(false);
        getRestoreButton().setEnabled(false);
        enableFilterPanel(true);
        // With nothing left to apply, Enter goes back to New.
        setDefaultButton(getNewButton());
    }
    private void doApply() {
        if(getTypePanel().doApply()) {
            setDefaultButton(getNewButton());
            getApplyButton().setEnabled(false);
            // After a successful save an entry exists, so Delete is offered.
            getDeleteButton().setEnabled(true);
            getRestoreButton().setEnabled(false);
            enableFilterPanel(true);
        }
    }
    private void doRestore() {
        if(getTypePanel().doRestore()) {
            getApplyButton().setEnabled(false);
            // Delete is offered only if a type is still selected after restoring.
            getDeleteButton().setEnabled(getTypePanel().getSelectedType() != null);
            getRestoreButton().setEnabled(false);
            enableFilterPanel(true);
        }
    }

    /**
     * Event IDs come from the type panel. MODIFIED means the current entry was edited, SELECT
     * means the selection changed, and STATUS carries a status message in the action command.
     */
    public void actionPerformed(ActionEvent ae) {
        switch (ae.getID())
        {
            // After an edit, Restore is available and Delete is not. Apply needs complete data,
            // and the filter stays locked while the panel reports changes.
            case BaseTypePanel.MODIFIED:
                getDeleteButton().setEnabled(false);
                getRestoreButton().setEnabled(true);
                getApplyButton().setEnabled(getTypePanel().isDataComplete());
                enableFilterPanel(!isModified());
                // Passes the edit on to this editor's own listeners.
                fireActionEvent(BaseTypePanel.MODIFIED);
                break;
            case BaseTypePanel.SELECT: {
                getApplyButton().setEnabled(false);
                // Assumes a type is selected whenever event SELECT arrives. A null selection would
                // throw here.
                getDeleteButton().setEnabled(getTypePanel().isEditableContent(
                        getTypePanel().getSelectedType().getContentId()));
                getRestoreButton().setEnabled(false);
                break;
            }
            // Forwards the status text from the action command to the module manager as a
            // STATUS_EVENT, addressed by this editor's component and target IIDs.
            case BaseTypePanel.STATUS: {
                moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(
                    moduleMgr.getComponentIID(this), moduleMgr.getTargetIID(this),
                    DTSEditorModuleEventType.STATUS_EVENT, ae.getActionCommand()));
            }

        }

    }
    /**
     * Listeners are called in the order added. Adding one twice makes it fire twice, and remove
     * drops only the first match.
     */
    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The id also indexes BaseTypePanel.ACTIONS to supply the command string.
     */
    protected void fireActionEvent(int id) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, id, BaseTypePanel.ACTIONS[id]));
        }
    }
    /**
     * Same as above, but the caller supplies the command string instead of looking it up.
     */
    protected void fireActionEvent(int id, String cmd) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, id, cmd));
        }
    }
}
