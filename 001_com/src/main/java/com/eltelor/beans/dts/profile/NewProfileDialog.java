/*
 * Asks the user in a modal dialog for a new profile name and, optionally, an existing namespace or
 * subset to start the profile from. showDialog builds the dialog, sizes it and centres it over the
 * parent's window, then blocks in setVisible(true) until Save, Cancel or the close box hides it,
 * and returns the result array. The constructor builds the name field and choice list before the
 * buttons. A key listener on the name field keeps Save enabled only while the trimmed name is
 * non-blank. Save is the only path that fills result; every other way out leaves it null.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog for getting the name for a new Indexing Profile.
 * The dialog returns a String[2] of length 2 representing the name of
 * the new indexing profile and (optional) name of namespace/subset used
 * to initialize the profile.  A profile doesn't have to be initialized
 * and therefore the String[1] may be null.
 * If the user cancels the dialog, null is returned.
 */
public class NewProfileDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  private static ResourceBundle resourceBundle = 
    ResourceBundle.getBundle("dtseditor");

  /**
   * Labels are read once from the dtseditor bundle when the class loads; a missing key makes
   * getString throw MissingResourceException at that point.
   */
  private static String PROFILE_NAME = 
    resourceBundle.getString("Profile.ProfileName");
  private static String NONE = resourceBundle.getString("Profile.None");
  private static String SAVE = 
    resourceBundle.getString("Common.Button.OK");
  private static String CANCEL = 
    resourceBundle.getString("Common.Button.Cancel");
  private static String NAMESPACE_INIT = 
    resourceBundle.getString("Profile.Message.NamespaceInit");
  private static String SUBSET_INIT = 
    resourceBundle.getString("Profile.Message.SubsetInit");

  /**
   * Stays null unless Save is pressed. After Save, [0] holds the trimmed name and [1] holds the
   * chosen namespace or subset name, or null when the leading none entry or nothing is selected.
   */
  private String[] result;

  // GUI controls
  private JTextField nameField;
  /**
   * Always created, but added to the panel and filled only when doInit is true; otherwise it stays
   * empty, so the Save handler sees index -1 and stores null.
   */
  private JComboBox<String> initCombo;
  private JButton saveButton;
  private JButton cancelButton;


  /**
   * Shows the "New Indexing Profile" dialog.
   *
   * @param parent The parent JComponent for the dialog, usually a JButton.
   * @param title  Title for the dialog.
   * @param type   Type of new profile (namespace/subset).
   * @param doInit If true, selection for initializing valid namespaces/subsets
   *               are displayed.
   * @param defName Default name for profile.
   */
  public static String[] showDialog(JComponent parent, String title,
                               Profile.Type type, boolean doInit, 
                               String defName) {

    // The centring arithmetic below uses this window's location and size.
    Window window = SwingUtilities.getWindowAncestor(parent);
    final NewProfileDialog dialog = 
      new NewProfileDialog(window, title, type, doInit, defName);

    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    // Closing the window only hides the dialog, which ends the modal wait with result still null,
    // the same as Cancel.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        dialog.setVisible(false);
      }
    });

    dialog.pack();
    // Width is fixed at 300 pixels and only the packed preferred height is kept.
    dialog.setSize(new Dimension(300, dialog.getPreferredSize().height));

    // Centres the dialog on the window: for a window at x 100 that is 800 wide, x = 100 + (800 -
    // 300) / 2 = 350.
    int x = window.getLocation().x +
      (window.getSize().width - dialog.getSize().width) / 2;
    int y = window.getLocation().y +
      (window.getSize().height - dialog.getSize().height) / 2;

    dialog.setLocation(x, y);
    dialog.getRootPane().setDefaultButton(dialog.saveButton);
    // Because the dialog is modal, this call blocks until a button handler or the close handler
    // hides it.
    dialog.setVisible(true);
    // The fields stay readable after dispose, so result can still be returned.
    dialog.dispose();

    return dialog.result;
  }

  // Private constructor
  private NewProfileDialog(Window win, String title, 
                           Profile.Type type,
                           boolean doInit,
                           String defName) {

    setTitle(title);
    result = null;

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    // createMainPanel must run before createButtonPanel because it creates nameField and
    // initCombo, which the Save listener and the calls below use.
    panel.add(createMainPanel(type, doInit), BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.PAGE_END);
    setContentPane(panel);
    // Enter activates Save, but only while Save is enabled.
    getRootPane().setDefaultButton(saveButton);
    nameField.setText(defName);
    // Sets Save's initial state from the default name, so a default made only of spaces leaves
    // Save disabled.
    enableSave();
    // The namespaces or subsets are looked up when the dialog is built, after the combo exists.
    if (doInit) loadInitTargets(type);
  }


  // Create the "main" panel
  private JComponent createMainPanel(Profile.Type type, boolean doInit) {

    // Single column: the label is on row 0, the name field on row 1 and, with doInit, the init
    // label and combo on rows 2 and 3. The field and combo carry the horizontal weight, so they
    // stretch to the dialog width.
    JPanel panel = new JPanel(new GridBagLayout());

    // Profile Name
    panel.add(new JLabel(PROFILE_NAME), 
    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.LINE_START,
                           GridBagConstraints.NONE,
                           new Insets(0, 0, 5, 0),
                           0, 0));

    nameField = new JTextField();

    nameField.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent ke) {
        enableSave();
      }
      public void keyPressed(KeyEvent ke) {}
      public void keyReleased(KeyEvent ke) {}
    });

    panel.add(nameField,
    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                           GridBagConstraints.LINE_START,
                           GridBagConstraints.HORIZONTAL,
                           new Insets(0, 0, 7, 0),
                           0, 0));

    initCombo = new JComboBox<String>();

    // The prompt is the namespace text for NAMESPACE and the subset text for any other type.
    if (doInit) {
      // Initialize with...
      panel.add(new JLabel(
        (type == Profile.Type.NAMESPACE ? NAMESPACE_INIT: SUBSET_INIT)), 
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                             GridBagConstraints.LINE_START,
                             GridBagConstraints.NONE,
                             new Insets(0, 0, 5, 0),
                             0, 0));

      panel.add(initCombo,
      new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
                             GridBagConstraints.LINE_START,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(0, 0, 7, 0),
                             0, 0));
    }
    return panel;
  }


  // Create the button panel
  private JPanel createButtonPanel() {

    JPanel buttons = new JPanel();

    saveButton = new JButton(SAVE);
    // Stays disabled until enableSave finds a non-blank name.
    saveButton.setEnabled(false);

    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // A fresh array is filled and the dialog is then hidden, which returns control to
        // showDialog.
        result = new String[2];
        result[0] = nameField.getText().trim();
        // Index 0 is the inserted none entry and -1 means the combo is empty (doInit false), so
        // both give a null init target.
        if (initCombo.getSelectedIndex() < 1) {
          result[1] = null;
        } else {
          result[1] = (String)initCombo.getSelectedItem();
        }

        setVisible(false);
      }
    });

    buttons.add(saveButton);

    cancelButton = new JButton(CANCEL);

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Hides without touching result, so showDialog returns null.
        setVisible(false);
      }
    });

    buttons.add(cancelButton);

    return buttons;
  }


  // Enable the "Save" button only if name is not blank
  private void enableSave() {
    // Runs later on the event thread, so when called from keyTyped the check reads the field's
    // text after the typed key has been applied.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        saveButton.setEnabled(!nameField.getText().trim().equals(""));
      }
    });
  }


  // Load initialization targets based on profile type
  private void loadInitTargets(Profile.Type type) {

    // Starts empty so that a failure in either lookup still ends with a usable list.
    String[] names = new String[0];

    try {
      if (type == Profile.Type.NAMESPACE) {
        Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
        // Names are copied after sorting, so the combo lists them in Sorter's order.
        Sorter.sort(spaces);
        names = new String[spaces.length];
        for (int i = 0; i < spaces.length; i++) {
          names[i] = spaces[i].getName();
        }
      } else {
        Subset[] subsets = 
          DTSAppManager.getDtsQuery().getSubsetQuery().findAll(
          SubsetDescriptor.NO_ATTRIBUTES);
        Sorter.sort(subsets);
        names = new String[subsets.length];
        for (int i = 0; i < subsets.length; i++) {
          names[i] = subsets[i].getName();
        }
      }
    } catch (Exception e) {
      // Any lookup error is printed and the list falls back to empty, which leaves only the none
      // entry.
      e.printStackTrace();
      names = new String[0];
    }

    // The none entry is then inserted at index 0 and selected; that is the index the Save handler
    // treats as no init target.
    initCombo.setModel(new DefaultComboBoxModel<String>(names));
    ((DefaultComboBoxModel<String>)initCombo.getModel()).insertElementAt(NONE, 0);
    initCombo.setSelectedIndex(0);
  }
}
