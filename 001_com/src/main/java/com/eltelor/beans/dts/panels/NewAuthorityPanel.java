/*
 * Collects a description and an optional numeric id for a new authority, then creates it. OK stays
 * disabled until the description has text; this is checked again after each key typed in the
 * description and after each edit to the id field. On OK, doSubmit validates the inputs, shifts
 * small ids past the local threshold and builds the Authority. It then either hands the Authority
 * to the AttributeUpdater given at construction or writes it through WriteManager, and calls
 * panelComplete with 0. Cancel calls panelComplete with 1. The created authority is available from
 * getAuthority.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.IdTextField;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Creates a panel so that the user can create an authority.
 */
public class NewAuthorityPanel extends DTSBasePanel implements DocumentListener {

    /**
     * label string.
     */
    private static String AUTHORITY = resourceBundle.getString("Common.Authority");

    /**
     * label string.
     */
    private static String DESCRIPTION = resourceBundle.getString("Common.Description");

    /**
     * label string.
     */
    private static String ID = resourceBundle.getString("Common.ID");

    /**
     * text for button.
     */
    private static String OK = resourceBundle.getString("Common.Button.OK");
    
    /**
     * text for button.
     */
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    /**
     * error message title.
     */
    private static String ERROR_TITLE = resourceBundle.getString("Authority.Title.Error");

    /**
     * error message text.
     */
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");

    /**
     * error message text.
     */
    private static String ID_INTEGER_ERROR = resourceBundle.getString("Authority.Error.IdInteger");

    /**
     * GUI components.
     */
    private JTextField descriptionField = null;

    /**
     * GUI components.
     */
    private IdTextField idField = null;

    /**
     * GUI components.
     */
    private JButton bSubmit = null;

    /**
     * GUI components.
     */
    private JButton bCancel = null;

    /**
     * AttributeUpdater.
     */
    private AttributeUpdater updater;

    /**
     * new Authority object for editor box.
     */
    private Authority newAuthority = null;


    /**
     * Constructs a new instance of the object.
     * @param updater  AttributeUpdater in case of adding to a tree.
     */
    public NewAuthorityPanel(AttributeUpdater updater) {

        super();
        // May be null, in which case doSubmit writes the authority itself.
        this.updater = updater;
        try {
            // build gui objects
            initialize();
        } catch (Exception e) {
            // Errors while building the GUI are logged, not thrown, so the constructor returns a
            // panel that may be incomplete.
            Categories.uiView().error("Error while initializing.", e);
        }
    }


    /**
     * Returns the new Authority.
     * @return Authority
     */
    public Authority getAuthority() {

        // Null until doSubmit passes validation; it stays set even when the write in doSubmit
        // fails.
        return newAuthority;
    }


    /**
     * Initializes the gui objects.
     */
    private void initialize() throws Exception {
        // set some properties
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        this.add(innerPanel, BorderLayout.CENTER);
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        // The bottom panel is built first because it creates bSubmit, which setDefaultButton below
        // and the deferred check in setModified both use.
        this.add(getBtmPanel(), BorderLayout.PAGE_END);

        innerPanel.add(new JLabel(createPrompt(DESCRIPTION)),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(12, 12, 10, 4), 0, 0));
        innerPanel.add(getDescriptionField(),
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(12, 4, 10, 12), 0, 0));
        innerPanel.add(new JLabel(createPrompt(ID)),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(4, 12, 10, 4), 0, 0));
        innerPanel.add(getIdField(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 10, 12), 0, 0));

        this.setDefaultButton(bSubmit);
        // The width is fixed at 350 pixels while the laid-out height is kept.
        this.setPreferredSize(new Dimension(350, getPreferredSize().height));
    }


    /**
     * Gets the description field.
     * @return  JTextField
     */
    private JTextField getDescriptionField() {

        if (descriptionField == null) {
            // Input is capped at DTSDataLimits.LEN_NAME characters.
            descriptionField = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            // Each typed key checks again whether OK can be enabled.
            descriptionField.addKeyListener(new KeyAdapter(){
                public void keyTyped(KeyEvent e){
                    setModified();
                }
            });
        }
        return descriptionField;
    }


    /**
     * Gets the id field.
     * @return JTextField
     */
    private JTextField getIdField() {
        if (idField == null) {
            idField = new IdTextField();
            // Inserts and removals in the id text trigger the same check, even though the check
            // reads only the description.
            idField.getDocument().addDocumentListener(this);
        }
        return idField;
    }

    /**
     * Attribute-only changes leave the text as it was, so they are ignored.
     */
    public void changedUpdate(DocumentEvent de) {
    }

    public void insertUpdate(DocumentEvent de) {
        setModified();
    }

    public void removeUpdate(DocumentEvent de) {
        setModified();
    }

    /**
     * Gets the south panel.
     * @return JPanel
     */
    private JPanel getBtmPanel() {

        JPanel panel = new JPanel(new FlowLayout());

        panel.add(getSubmitButton());
        panel.add(getCancelButton());

        return panel;
    }


    /**
     * Gets the submit button.
     * @return  JButton
     */
    private JButton getSubmitButton() {

        if (bSubmit == null) {
            bSubmit = new JButton(OK);
            bSubmit.setMargin(new Insets(1, 24, 1, 24));
            // Starts disabled because the description starts empty.
            bSubmit.setEnabled(false);
            bSubmit.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    doSubmit(e);
                }
            });
        }
        return bSubmit;
    }


    /**
     * Gets the cancel button.
     * @return  JButton
     */
    private JButton getCancelButton() {

        if (bCancel == null) {
            bCancel = new JButton(CANCEL);
            bCancel.setMargin(new Insets(1, 14, 1, 14));
            bCancel.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    doCancel(e);
                }
            });
        }
        return bCancel;
    }

    /**
     * Enables the submit button only while the description is not empty.
     */
    private void setModified() {

        // Deferred because keyTyped is delivered before the typed character reaches the field.
        // Reading the text later sees the result of the keystroke, and the update stays on the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // Only an empty string disables OK; a description of spaces alone enables it.
                bSubmit.setEnabled(!getDescriptionField().getText().equals(""));
            }
        });
    }


    /**
     * Displays the error message.
     * @param msg String
     */
    private void showErrorMessage(String msg) {

        JOptionPane.showMessageDialog(this, msg, ERROR_TITLE,
            JOptionPane.ERROR_MESSAGE);
    }


    /**
     * User clicks Cancel button.
     * @param e ActionEvent
     */
    private void doCancel(ActionEvent e) {

        panelComplete(1);
    }


    /**
     * Submit.
     * @param e ActionEvent
     */
    private void doSubmit(ActionEvent e) {

        String authName = getDescriptionField().getText();
        String authIdStr = getIdField().getText();
        // -1 stands for "no id" when the id field is blank.
        int authId = -1;

        // A blank description is rejected first, with the authority label filling the message's
        // {0}.
        if (authName == null || authName.equals("")) {
            showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, new Object[]{AUTHORITY}));
            return;
        }

        // Only a non-empty id is parsed. Text that is not an int, including numbers beyond int
        // range, is rejected.
        if (!authIdStr.equals("")) {
            try {
                authId = Integer.parseInt(authIdStr);
            } catch (NumberFormatException nfe) {
                showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[]{AUTHORITY}));
                return;
            }
        }

        // Ids above Namespace.MAXIMUM_NAMESPACE_ID get the same integer error message.
        if (authId > Namespace.MAXIMUM_NAMESPACE_ID) {

            showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[]{AUTHORITY}));
            return;
        }

        // Positive ids below LOCAL_NAMESPACE_ID_THRESHOLD are shifted up by it; for example, 5
        // becomes the threshold plus 5. Zero, negatives such as the -1 default, and ids at or
        // above the threshold pass through unchanged.
        if (authId > 0 && authId < Namespace.LOCAL_NAMESPACE_ID_THRESHOLD) {
            authId = authId + Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;
        }

        // Built before the branch, so getAuthority returns it on both paths.
        newAuthority = new Authority(authName, authId);

        if (updater != null) {

            // With an updater, the authority is passed to it and is not written here.
            updater.newObject(newAuthority,false);


        } else {

            // Without an updater the authority is written directly. On failure the method returns
            // without calling panelComplete, so the panel stays open.
            boolean success = WriteManager.getInstance().addNewAuthorityToKB(newAuthority);

            if (success == false) {
                return;
            }
        }

        // Reached only on success; 0 marks completion here, while doCancel passes 1.
        this.panelComplete(0);
    }

}
