/*
 * Builds a settings panel where the user edits one MessageFormat pattern for each kind of
 * clipboard object, to control the text that object gets on the clipboard. Each entry of the
 * static CLIP_OBJS table produces one prompt label, one text field, one live sample label and one
 * legend line, and the formatFields and sampleLabels arrays share that table's index. The
 * constructor builds the widgets first, then loads the stored patterns from the application
 * configuration, falling back to each entry's default. Typing marks the panel modified and clears
 * that row's sample; pressing Enter or leaving the field renders it again. Save refuses to run
 * while any sample shows the error text, and Restore, Default and Cancel ask before discarding
 * unsaved edits.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Panel configuring the clipboard.
 *
 */
public class ClipboardPanel extends DTSBasePanel {
    
    // Constants ==================================================================
    
    private static String AUTHORITY = ClipboardPanel.resourceBundle.getString("Common.Authority");
    
    private static String NAMESPACE = ClipboardPanel.resourceBundle.getString("Common.Namespace");
    
    private static String CONCEPT = ClipboardPanel.resourceBundle.getString("Common.Concept");
    
    private static String TERM = ClipboardPanel.resourceBundle.getString("Common.Term");
    
    private static String SYNONYM = ClipboardPanel.resourceBundle.getString("Common.Synonym");
    
    private static String INV_SYNONYM = ClipboardPanel.resourceBundle.getString("Common.InverseSynonym");
    
    private static String PROPERTY = ClipboardPanel.resourceBundle.getString("Common.Property");
    
    private static String CONCEPT_ASSOCIATION = ClipboardPanel.resourceBundle.getString("Common.ConceptAssociation");
    
    private static String INV_CONCEPT_ASSOCIATION = ClipboardPanel.resourceBundle.getString("Common.InverseConceptAssociation");
    
    private static String TERM_ASSOCIATION = ClipboardPanel.resourceBundle.getString("Common.TermAssociation");
    
    private static String INV_TERM_ASSOCIATION = ClipboardPanel.resourceBundle.getString("Common.InverseTermAssociation");
    
    private static String ROLE = ClipboardPanel.resourceBundle.getString("Common.Role");
    
    private static String DEFINING_CONCEPT = ClipboardPanel.resourceBundle.getString("Common.DefiningConcept");
    
    private static String SUBSET = ClipboardPanel.resourceBundle.getString("Common.Subset");
    
    // name to fill in with information from the object on the clipboard...
    private static String NAME_SAMPLE = ClipboardPanel.resourceBundle.getString("Common.Name");
    
    /**
     * Reads the same resource key as NAMESPACE, so the row label and the legend entry show the
     * same text.
     */
    private static String NAMESPACE_SAMPLE = ClipboardPanel.resourceBundle.getString("Common.Namespace");
    
    private static String VALUE_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.Value");
    
    private static String TYPE_NAME_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.TypeName");
    
    private static String TYPE_NAMESPACE_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.TypeSpace");
    
    private static String TO_NAME_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.ToName");
    
    private static String TO_NAMESPACE_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.ToSpace");
    
    private static String FROM_NAME_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.FromName");
    
    private static String FROM_NAMESPACE_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.FromSpace");
    
    private static String PREFERRED_SAMPLE = ClipboardPanel.resourceBundle.getString("Common.Preferred");
    
    /**
     * This text is wrapped into ERROR below, and doSave finds failed rows by comparing label text
     * with ERROR using equals, so a failed render must set exactly that constant.
     */
    private static String ERROR_SAMPLE = ClipboardPanel.resourceBundle.getString("Clipboard.Sample.Error");
    
    private static String MODIFIED_TITLE = ClipboardPanel.resourceBundle.getString("Clipboard.Title.Confirm");
    
    private static String MODIFIED_MESS = ClipboardPanel.resourceBundle.getString("Clipboard.Message.Modified");
    
    private static String ERROR_TITLE = ClipboardPanel.resourceBundle.getString("Clipboard.Title.Error");
    
    private static String SAVE = ClipboardPanel.resourceBundle.getString("Common.Button.Save");
    
    private static String RESTORE = ClipboardPanel.resourceBundle.getString("Common.Button.Restore");
    
    private static String CANCEL = ClipboardPanel.resourceBundle.getString("Common.Button.Cancel");
    
    private static String DEFAULT = ClipboardPanel.resourceBundle.getString("Clipboard.Button.Default");
    
    private static String SAVE_ERROR = ClipboardPanel.resourceBundle.getString("Clipboard.Error.Save");
    
    private static String ERRORS_ERROR = ClipboardPanel.resourceBundle.getString("Clipboard.Error.Errors");
    
    // some HTML to make the error-message look a little more serious...
    private static final String ERROR = "<html><p style=\"color:red\">" + ERROR_SAMPLE + "</html>";
    
    
    /**
     * A simple container class for defining default clipboard formats
     * for the various clipboard objects.
     */
    private static class ClipboardObject {
        String label;  // display label on screen, e.g., "Concept"
        /**
         * These strings are also the actual arguments when the sample is rendered, so {0} in a
         * pattern shows as the first legend entry, {1} as the second, and so on.
         */
        String[] arguments; // display legend of available arguments
        /**
         * Used both when the configuration has no stored value and, in displaySample, whenever the
         * text field is empty.
         */
        String defaultVal; // default format
        /**
         * The same key is read by load through getProperty and written by save through
         * storeProperty.
         */
        String prop; // property key in the application configuration
        
        
        ClipboardObject(String label, String[] arguments, String defVal,
        String prop) {
            this.label = label;
            this.arguments = arguments;
            this.defaultVal = defVal;
            this.prop = prop;
        }
        
    }
    
    
    /**
     * The list of configurable formats, including their default settings.
     */
    private static ClipboardObject[] CLIP_OBJS = {
        
        
        new ClipboardObject(AUTHORITY,
        new String[] {NAME_SAMPLE},  // authority
        "{0}", "authorityCopyFormat"),
        
        new ClipboardObject(NAMESPACE,
        new String[] {NAME_SAMPLE}, // namespace's name
        "{0}", "namespaceCopyFormat"),
        
        new ClipboardObject(CONCEPT,
        new String[] {NAME_SAMPLE, NAMESPACE_SAMPLE},
        "{0}", "conceptCopyFormat"),
        
        new ClipboardObject(TERM,
        new String[] {NAME_SAMPLE, NAMESPACE_SAMPLE},
        "{0}", "termCopyFormat"),
        
        new ClipboardObject(SYNONYM,
        new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE, FROM_NAME_SAMPLE,
        FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE, PREFERRED_SAMPLE},
        "{4}", "synonymCopyFormat"),
        
        new ClipboardObject(INV_SYNONYM,
        new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE, FROM_NAME_SAMPLE,
        FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE, PREFERRED_SAMPLE},
        "{2}", "inverseSynonymCopyFormat"),
        
        new ClipboardObject(PROPERTY, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        VALUE_SAMPLE},
        "{2}", "propertyCopyFormat"),
        
        new ClipboardObject(CONCEPT_ASSOCIATION, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        FROM_NAME_SAMPLE, FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE},
        "{4}", "conceptAssociationCopyFormat"),
        
        new ClipboardObject(INV_CONCEPT_ASSOCIATION, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        FROM_NAME_SAMPLE, FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE},
        "{2}", "inverseConceptAssociationCopyFormat"),
        
        new ClipboardObject(TERM_ASSOCIATION, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        FROM_NAME_SAMPLE, FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE},
        "{4}", "termAssociationCopyFormat"),
        
        new ClipboardObject(INV_TERM_ASSOCIATION, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        FROM_NAME_SAMPLE, FROM_NAMESPACE_SAMPLE, TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE},
        "{2}", "inverseTermAssociationCopyFormat"),
        
        new ClipboardObject(ROLE, new String[] {TYPE_NAME_SAMPLE, TYPE_NAMESPACE_SAMPLE,
        TO_NAME_SAMPLE, TO_NAMESPACE_SAMPLE},
        "{2}", "roleCopyFormat"),
        
        new ClipboardObject(DEFINING_CONCEPT, new String[] {NAME_SAMPLE, NAMESPACE_SAMPLE},
        "{0}", "definingConceptCopyFormat"),
        
        new ClipboardObject(SUBSET, new String[] {NAME_SAMPLE},
        "{0}", "subsetCopyFormat")
        
    };
    
    /**
     * Sizes the two widget arrays and bounds every loop, so a new CLIP_OBJS entry gets its row,
     * loading, saving and sample without further changes.
     */
    private static final int NUM_OBJS = CLIP_OBJS.length;
    
    // Member variables ===========================================================
    private final int WIDTH = 600;
    /**
     * This is only the preferred size; rows that do not fit are reached through the vertical
     * scroll bar.
     */
    private final int HEIGHT = 400;
    
    private ApelConfig apelConfig; // the application-wide configuration manager
    private DTSEditorModuleMgr moduleMgr; // the module manager
    
    // format fields allows user to customize the format of the object as it sits on the clipboard
    private JTextField[] formatFields = new JTextField[NUM_OBJS];
    // sample labels show how the object will look on the clipboard
    private JLabel[] sampleLabels = new JLabel[NUM_OBJS];
    private JButton saveButton;
    private JButton restoreButton;
    private JButton defaultButton;
    private JButton cancelButton;
    /**
     * Read by okayToDiscard; it is changed only through setModified, which keeps the Save and
     * Restore buttons in step with it.
     */
    private boolean modified = false;
    
    // Constructors ===============================================================
    
    public ClipboardPanel(DTSEditorModuleMgr mgr) {
        super();
        
        moduleMgr = mgr;
        this.apelConfig = BeanContext.getInstance().getApelConfig();
        // build must come before load, because load writes into formatFields and sampleLabels and
        // calls setModified, which touches saveButton; if the order were reversed these would
        // still be null.
        build();
        
        load();
    }
    
    private void build() {
        
        setLayout(new BorderLayout());
        
        // --- build a panel holding the inner-panel holding the elements --- //
        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createEtchedBorder());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        
        // Entry idx takes grid rows idx*2 (label, field, sample) and idx*2+1 (legend), so rows
        // never overlap.
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            addComponent(innerPanel, idx, CLIP_OBJS[idx]);
        }
        
        JScrollPane scroll = new JScrollPane(innerPanel);
        // There is no horizontal scroll bar, so content wider than the viewport cannot be scrolled
        // sideways.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        outerPanel.add(scroll, BorderLayout.CENTER);
        
        // let's put the controls in the center...
        add(outerPanel, BorderLayout.CENTER);
        
        // create the buttons panel...
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        
        // first button is the save button ...
        
        saveButton = new JButton(SAVE);
        // Save and Restore start disabled and are switched only by setModified.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                doSave();
            }
            
        });
        buttonPanel.add(saveButton);
        
        // second button, restore (revert to last save) button...
        restoreButton = new JButton(RESTORE);
        restoreButton.setEnabled(false);
        restoreButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                doRestore();
            }
            
        });
        
        buttonPanel.add(restoreButton);
        
        // third button loads the system-defined defaults...
        defaultButton = new JButton(DEFAULT);
        defaultButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                doDefault();
            }
            
        });
        buttonPanel.add(defaultButton);
        
        // fourth button cancels the panel...
        cancelButton = new JButton(CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent ae) {
                doCancel();
            }
            
        });
        buttonPanel.add(cancelButton);
        
        // stick the buttons down at the Last position (i.e., the bottom)...
        this.add(buttonPanel, BorderLayout.PAGE_END);
        
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
    }
    
    private static Insets labelInsets = new Insets(0, 0, 0, 5);
    private static Insets fieldInsets = new Insets(0, 0, 0, 5);
    private static Insets sampleInsets = new Insets(0, 0, 0, 0);
    private static Insets legendInsets = new Insets(2, 0, 10, 0);
    
    private void addComponent(JPanel panel, int idx, ClipboardObject obj) {
        // Column 0 holds the prompt label, right-aligned with no extra width; for example idx 3
        // puts this row at gridy 6 and its legend at gridy 7.
        GridBagConstraints gbc = new GridBagConstraints(0, idx * 2, 1, 1, 0, 0,
        GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL,
        labelInsets, 0, 0);
        
        panel.add(new JLabel(createPrompt(obj.label)), gbc);
        gbc.gridx++;
        // gbc is reused and weightx is never reset, so the sample label and the legend also get
        // weight 1 and share the extra width with the field.
        gbc.weightx = 1;
        gbc.insets = fieldInsets;
        // place the format text field in the middle
        formatFields[idx] = new JTextField();
        panel.add(formatFields[idx], gbc);
        
        // each time the user hits <ENTER>, we update the sample...
        formatFields[idx].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // update the sample once the current event has been handled
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The Enter path and the focus path both use displaySample(JTextField),
                        // which finds the row by comparing field identity.
                        displaySample((JTextField) ae.getSource());
                    }
                });
            }
        });
        
        // also update the format whenever they leave the the field...
        formatFields[idx].addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent fe) {
                // Renders right away, unlike the Enter path, so the sample is current as soon as
                // focus moves elsewhere.
                displaySample((JTextField) fe.getSource());
            }
            
            
            public void focusGained(FocusEvent fe) {
                // nop
            }
            
        });
        
        // track edits so that the save and restore buttons get enabled...
        formatFields[idx].addKeyListener(new KeyListener() {
            
            public void keyTyped(KeyEvent ke) {
                // Any typed character marks the panel modified, even if the text ends up the same
                // as the stored value.
                setModified(true);
                // Clearing the sample keeps an out-of-date rendering from showing until Enter or
                // focus loss renders it again.
                clearSample((JTextField) ke.getSource());
            }
            
            
            public void keyPressed(KeyEvent ke) {
                // ignore
            }
            
            
            public void keyReleased(KeyEvent ke) {
                // ignore
            }
            
        });
        
        // ...place label on the right-hand side showing what it looks like on the clipboard
        gbc.gridx++;
        gbc.insets = sampleInsets;
        sampleLabels[idx] = new JLabel();
        panel.add(sampleLabels[idx], gbc);
        
        // place a legend on the next row showing what parameters are available
        gbc.gridx = 1;
        // The legend starts in column 1 and spans two columns, so it sits under the field and the
        // sample, one row lower.
        gbc.gridwidth = 2;
        gbc.gridy++;
        gbc.insets = legendInsets;
        
        panel.add(new JLabel(makeLegend(obj.arguments), SwingConstants.LEFT), gbc);
    }
    
    /**
     * Joins the entries with ", ", for example {"A", "B", "C"} gives "A, B, C"; an empty array
     * gives an empty string.
     */
    private String makeLegend(String[] arguments) {
        StringBuffer sb = new StringBuffer();
        for (int idx = 0; idx < arguments.length; idx++) {
            if (idx > 0) {
                sb.append(", ");
            }
            sb.append(arguments[idx]);
        }
        return sb.toString();
    }
    /**
     * Keeps the flag and the enabled state of Save and Restore together; every change to modified
     * goes through here.
     */
    private void setModified(boolean isModified) {
        modified = isModified;
        saveButton.setEnabled(isModified);
        restoreButton.setEnabled(isModified);
    }
    
    
    /**
     * Returns true without a dialog when nothing has changed; otherwise only an OK answer counts,
     * so Cancel or closing the dialog keeps the edits.
     */
    private boolean okayToDiscard() {
        if (!modified) {
            return true; // nop if not modified
        }
        // otherwise, display the Confirm Discard If Not Saved dialog...
        return JOptionPane.showConfirmDialog(this,
        MODIFIED_MESS,
        MODIFIED_TITLE,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }
    
    
    /**
     * Load the current settings.
     */
    private void load() {
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            // Each field gets its stored pattern, or the entry's default when the configuration
            // has none, and its sample is rendered at once.
            load(formatFields[idx], apelConfig.getProperty(CLIP_OBJS[idx].prop, CLIP_OBJS[idx].defaultVal));
        }
        // Clears the modified state, so after a restore the panel matches the stored configuration
        // and Save and Restore are disabled again.
        setModified(false);
    }
    
    private void load(JTextField field, String format) {
        field.setText(format);
        displaySample(field);
    }
    
    /**
     * Save the current settings.
     */
    private void save() throws Exception {
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            // Every field is written, empty ones included. If storeProperty throws partway, the
            // earlier keys are already stored and setModified(false) is skipped, so the panel
            // stays modified.
            apelConfig.storeProperty(CLIP_OBJS[idx].prop, formatFields[idx].getText());
        }
        setModified(false);
    }
    
    private void clearSample(JTextField field) {
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            // Rows are matched by reference, so only the label of the field that raised the event
            // is cleared.
            if (formatFields[idx] == field) {
                sampleLabels[idx].setText("");
            }
        }
    }
    
    
    private void displaySample(JTextField field) {
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            if (formatFields[idx] == field) {
                // Each field appears in formatFields once, so exactly one sample label is updated.
                displaySample(field, CLIP_OBJS[idx].defaultVal,
                CLIP_OBJS[idx].arguments,
                sampleLabels[idx]);
            }
        }
    }
    
    /**
     * Renders the pattern with the legend strings as arguments. For example "{0} [{1}]" on a
     * concept row shows the name and namespace legend texts in that layout; an empty field on the
     * synonym row falls back to "{4}", which shows the fifth legend entry.
     */
    private void displaySample(JTextField field, String defFormat, String[] parameters,
    JLabel sample) {
        String format = field.getText();
        if (format.equals("")) {
            format = defFormat; // Use default when text field is empty
        }
        
        String text;
        try {
            // build our objects to be formatted, using the string objects themselves
            // as the parameter...
            
            text = (new MessageFormat(format).format(parameters, new StringBuffer(),
            null)).toString();
        } catch (Exception e) {
            // A malformed pattern, such as an unclosed brace, makes MessageFormat throw; any
            // exception shows the error marker, and that marker blocks doSave.
            text = ERROR;
        }
        sample.setText(text);
    }
    
    private void doSave() {
        // The check reads the sample labels rather than the patterns, so it reflects the last
        // rendering of each row; one failed row stops the whole save before anything is stored.
        for (int idx = 0; idx < NUM_OBJS; idx++) {
            // if any one of them has an error, we just don't proceed...
            if (sampleLabels[idx].getText().equals(ERROR)) {
                // let 'em know that this just won't fly...
                showErrorMessage(ERRORS_ERROR);
                return;
            }
        }
        
        try {
            save(); // go
        } catch (Exception ex) {
            // The failure is logged with its exception and shown to the user; modified stays true,
            // so Save stays enabled for another try.
            String errorMsg = SAVE_ERROR;
            Categories.uiController().error(errorMsg, ex);
            // let the user know what's going on...
            showErrorMessage(errorMsg);
        }
    }
    
    
    private void doRestore() {
        // Confirms first, then reloads the stored values, which also resets the modified state.
        if (okayToDiscard()) {
            load();
        }
    }
    
    
    private void doDefault() {
        if (okayToDiscard()) {
            for (int idx = 0; idx < NUM_OBJS; idx++) {
                // Defaults are only put into the fields and rendered here; nothing is written to
                // the configuration.
                load(formatFields[idx], CLIP_OBJS[idx].defaultVal);
            }
            // Marked modified so that the user must press Save to store the defaults, and so that
            // a later Restore or Cancel asks first.
            setModified(true);
        }
    }
    
    
    private void doCancel() {
        if (okayToDiscard()) {
            // panelComplete is called with 1 only after confirmation, so unsaved edits are never
            // dropped without a prompt.
            panelComplete(1);
        }
    }
    
    
    private void showErrorMessage(String mess) {
        JOptionPane.showMessageDialog(this, mess, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }
    
}
