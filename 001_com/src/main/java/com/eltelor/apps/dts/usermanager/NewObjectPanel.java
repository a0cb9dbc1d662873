/*
 * Shows a modal dialog that asks for the name of a new object and, optionally, an existing object
 * to copy from. getNewObject builds the panel, wraps it in a modal JDialog centred on the parent's
 * window, and blocks until the dialog is hidden. It then returns the list that doSubmit filled, or
 * null if the dialog was cancelled or closed. The static dialog field is shared state: Cancel, a
 * successful OK and the window-close handler each only hide it, and getNewObject then disposes it.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * UI for entering name of new object and choosing an object to copy. 
 */
public class NewObjectPanel extends DTSBasePanel {
    
    /**
     * Shown as the first copy-from choice; picking it yields an empty copy source in the results.
     */
    private static String NONE = resourceBundle.getString("Common.Option.None");
    private static String NEW_NAME = resourceBundle.getString("UserManager.NewName");
    private static String COPY_FROM = resourceBundle.getString("UserManager.CopyFrom");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    private static String ADD_TITLE = resourceBundle.getString("UserManager.Title.New");
    private static String ERROR_TITLE = resourceBundle.getString("UserManager.Title.Error");
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
    private static String DUP_NAME_ERROR = resourceBundle.getString("Common.Error.NameUnique");
    
    private String objName;
    private DefaultListModel<String> model;
    private JTextField nameField;
    private JComboBox<String> copyBox;
    private JButton bSubmit;
    private JButton bCancel;
    /**
     * Stays null unless doSubmit passes validation, so null tells the caller that the user
     * cancelled.
     */
    private ArrayList<String> results = null;
    /**
     * Static so the button handlers can reach the dialog that getNewObject created; each call
     * replaces it.
     */
    static JDialog dialog;

    /**
     * Constructor
     */
    private NewObjectPanel(String objName, DefaultListModel<String> model) {
        this.objName =  objName;    
        this.model = model;
        initialize();
    }
   
    /**
     * Get new object attributes from user.
     *
     * @return a List<String> with two elements. The first element is the name of the new
     * object. The second element is the name of the object to copy attributes from.
     */
    static List<String> getNewObject(Component parent, String objName, DefaultListModel<String> model) {
        NewObjectPanel panel = new NewObjectPanel(objName, model);

        Window window = SwingUtilities.getWindowAncestor(parent);        
        dialog = new JDialog(window, MessageFormat.format(ADD_TITLE, new Object[] { objName }));
        dialog.setModal(true);
        dialog.setContentPane(panel);
        // Closing the window is routed to the listener below, which only hides the dialog, so
        // closing acts like Cancel and results stays null.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dialog.setVisible(false);                
            }
        });

        dialog.pack();

        // Centres the dialog on the owner window; e.g. a window at x=100 and 800 wide with a
        // 350-wide dialog gives x = 100 + (800 - 350) / 2 = 325.
        int x = window.getLocation().x + (window.getSize().width - dialog.getSize().width) / 2;
        int y = window.getLocation().y + (window.getSize().height - dialog.getSize().height) / 2;
        dialog.setLocation(x, y);
        
        // Because the dialog is modal, this call blocks until a handler hides it; only then is the
        // dialog disposed and the result read.
        dialog.setVisible(true);
        dialog.dispose();
        
        return panel.results;
    }

    private void initialize() {
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        add(innerPanel, BorderLayout.CENTER);
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        // Building the buttons first means bSubmit already exists when the key listener and
        // setDefaultButton refer to it.
        add(getButtonPanel(), BorderLayout.PAGE_END);
        
        innerPanel.add( 
            new JLabel(createPrompt(MessageFormat.format(NEW_NAME, new Object[] { objName }))),
            new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 4), 0, 0));

        nameField = new JTextField();
        nameField.addKeyListener(new KeyAdapter() {
            // released, so the field text already includes the typed key
            public void keyReleased(KeyEvent e) {
                // Only key events enable the button, and it starts disabled, so doSubmit still
                // checks for a blank name on its own.
                bSubmit.setEnabled(!nameField.getText().equals(""));
            }
        });
        
        innerPanel.add( 
            nameField, 
            new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(10, 4, 10, 10), 0, 0));

        innerPanel.add( 
            new JLabel(createPrompt(MessageFormat.format(COPY_FROM, new Object[] { objName }))),
            new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,                
                new Insets(4, 10, 10, 4), 0, 0));

        copyBox = new JComboBox<String>();
        // The combo entries are the caller's current list entries, with the none option at index
        // 0.
        copyBox.setModel(new DefaultComboBoxModel<String>(makeSelectList()));
        
        innerPanel.add( 
            copyBox,
            new GridBagConstraints(
                1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 10, 10), 0, 0));

        setDefaultButton(bSubmit);
        // Fixes the width at 350 while keeping the height the layout computed.
        setPreferredSize(new Dimension(350, getPreferredSize().height));    
    }
    
    private String[] makeSelectList() {                
        // One extra slot is needed for the none option, so entries shift up by one; e.g. a model
        // of admin and guest gives NONE, admin, guest.
        String[] selectList = new String[model.getSize() + 1];
        for (int idx = 0; idx < model.getSize(); idx++) {
            selectList[idx + 1] = model.get(idx);    
        }
        selectList[0] = NONE;
        return selectList;
    }
    
    private JPanel getButtonPanel() {                
        JPanel panel = new JPanel();
        panel.add(getSubmitButton());        
        panel.add(getCancelButton());        
        return panel;
    } 
    
    private JButton getSubmitButton() {
        // Created lazily, so repeated calls return the same button and its listener is added once.
        if (bSubmit == null) {
        bSubmit = new JButton(OK);
            bSubmit.setMargin(new Insets(1,24,1,24));
            bSubmit.setEnabled(false);
            bSubmit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSubmit(e);
                }
            });
        }
        return bSubmit;
    }
    
    private JButton getCancelButton() {
        if (bCancel == null) {
            bCancel = new JButton(CANCEL);
            bCancel.setMargin(new Insets(1,14,1,14));
            bCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCancel(e);
                }               
            });
        }
        return bCancel;
    }

    private void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(this, 
            msg, 
            MessageFormat.format(ERROR_TITLE, new Object[] { objName }), 
            JOptionPane.ERROR_MESSAGE);        
				}

    private void doCancel(ActionEvent e) {                
        dialog.setVisible(false);
    }

    private void doSubmit(ActionEvent e) {    
        String name = nameField.getText();
        // The text is not trimmed, so a name of only spaces passes this check.
        if (name.equals("")) {
            showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, new Object[] { objName }));
            return;
        }
        
        // The comparison ignores case, so "Admin" is rejected when "admin" is already listed;
        // AbstractManagerPanel also sorts its list ignoring case.
        for (int idx=0; idx < model.getSize(); idx++) {
            if (model.get(idx).equalsIgnoreCase(name)) {
                showErrorMessage(MessageFormat.format(DUP_NAME_ERROR, new Object[] { objName }));
                return;
            }    
        }
        
        // The results hold the name as typed in index 0 and the copy source in index 1.
        results = new ArrayList<String>();
        results.add(nameField.getText());

        String s = "";
        // Index 0 is the none option, so only a higher index gives a real source; otherwise the
        // empty string tells doNew in AbstractManagerPanel to skip the copy.
        if (copyBox.getSelectedIndex() > 0) {
            s = (String) copyBox.getSelectedItem();
        }        
        results.add(s);        
    
        // Hiding the dialog ends the blocking setVisible call in getNewObject, which then returns
        // these results.
        dialog.setVisible(false);
    }
}
