/*
 * Shows a modal Swing dialog for editing a grid editor configuration on three tabs: attributes,
 * property qualifiers and association qualifiers. It returns a new configuration, or null when the
 * user does not save. showDialog builds the dialog, centres it over the table's window and blocks
 * in setVisible(true) until Save or a confirmed close hides it. Any action event from a panel sets
 * the shared modified flag, which enables Save and makes closing ask for confirmation. On Save,
 * buildConfig copies each panel's current column choices into a fresh config built on the original
 * GridState.
 */
package com.eltelor.beans.dts.grideditor.config;

import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.querymanager.NamespaceManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Displays GridEditorConfig options with a modal dialog.
 *
 */
public class EditorConfigDialog extends JDialog implements ActionListener {


  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
  //labels
  private static String TITLE = resourceBundle.getString("GridEditor.Title.ConfigDialog");
  private static String SAVE = resourceBundle.getString("Common.Button.Save");
  private static String CLOSE = resourceBundle.getString("Common.Button.Close");
  private static String ATTRIBUTE_LABEL = resourceBundle.getString("GridEditor.AttributesLabel");
  private static String PROP_QUAL_LABEL = resourceBundle.getString("GridEditor.PropQualLabel");
  private static String ASSN_QUAL_LABEL = resourceBundle.getString("GridEditor.AssnQualLabel");
  private static String CONFIRM_CLOSE = resourceBundle.getString("GridEditor.Message.ConfirmConfigClose");

  //Components references
  private AbstractConfigPanel attributePanel;
  private AbstractConfigPanel propQualPanel;
  private AbstractConfigPanel assnQualPanel;
  private JButton saveBtn;
  private JButton closeBtn;

  /**
   * The dialog's result, read by showDialog after the modal wait ends. Null means the dialog was
   * closed without saving.
   */
  private GridEditorConfig newConfig;
  private GridState state;

  /**
   * Becomes true on the first action event from any panel. After that only the constructor ever
   * sets it back to false.
   */
  private boolean modified;

  private EditorConfigDialog(Window win, GridEditorConfig oldConfig) {
    super(win);
    state=oldConfig.getState();
    // TITLE has one placeholder, filled here with the namespace name in square brackets.
    // confirmClose reuses the same pattern with an empty string.
    setTitle(MessageFormat.format(TITLE, new Object[] {"["+NamespaceManager.findNamespaceById(state.getNamespaceId()).getName()+"]"}));

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
    panel.add(createMainPanel(oldConfig), BorderLayout.CENTER);
    panel.add(createButtonPanel(), BorderLayout.PAGE_END);
    setContentPane(panel);

    modified=false;
    // This must run after createButtonPanel has created saveBtn, or updateButtons would
    // dereference a null field.
    updateButtons();
    getRootPane().setDefaultButton(saveBtn);

    //load all available attributes
    attributePanel.loadAttributes(oldConfig);
    // The panels exist only after createMainPanel has run, so loading has to come after the
    // content pane is built.
    propQualPanel.loadAttributes(oldConfig);
    assnQualPanel.loadAttributes(oldConfig);
  }


  /**
   * Shows the dialog.
   *
   * @param table Editor to configure
   * @param oldConfig The configuration to start from
   * @return A configuration prepared with the UI options by the user,
   * or null if the user cancels.
   */
  public static GridEditorConfig showDialog(GridEditorTable table, GridEditorConfig oldConfig) {
    Window window = SwingUtilities.getWindowAncestor(table);
    final EditorConfigDialog dialog = new EditorConfigDialog(window, oldConfig);
    // Disabling the default close makes the window's close button go through the windowClosing
    // listener and its confirmation instead of hiding at once.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.newConfig=null;

    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent we) {
        if (dialog.confirmClose()) {
          dialog.newConfig = null;
          dialog.setVisible(false);
        }
      }
    });

    dialog.pack();
    // Centres the dialog on the owner window. For example, a window at x=100 and 800 wide with a
    // 400-wide dialog gives x=100+(800-400)/2=300. A dialog wider than its owner gets a negative
    // offset.
    int x = window.getLocation().x +(window.getSize().width-dialog.getSize().width)/2;
    int y = window.getLocation().y +(window.getSize().height-dialog.getSize().height)/2;
    dialog.setLocation(x,y);
    dialog.getRootPane().setDefaultButton(dialog.saveBtn);
    // Because the dialog is modal, this call blocks until Save or Close hides it. Only then are
    // dispose and the read of newConfig reached.
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.newConfig;
  }

  /**
   * Any panel event marks the dialog modified without checking what changed, so undoing an edit by
   * hand still leaves Save enabled.
   */
  public void actionPerformed(ActionEvent ae) {
    modified=true;
    updateButtons();
  }

  private JComponent createMainPanel(GridEditorConfig config) {
    attributePanel = new AttributeConfigPanel(config);
    attributePanel.addActionListener(this);
    propQualPanel = new QualifierConfigPanel(config, true);
    propQualPanel.addActionListener(this);
    assnQualPanel = new QualifierConfigPanel(config, false);
    assnQualPanel.addActionListener(this);

    JTabbedPane tabPanel = new JTabbedPane();
    tabPanel.add(ATTRIBUTE_LABEL, attributePanel);
    tabPanel.add(PROP_QUAL_LABEL, propQualPanel);
    tabPanel.add(ASSN_QUAL_LABEL, assnQualPanel);
    return tabPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttons = new JPanel();
    saveBtn = new JButton(SAVE);
    saveBtn.setEnabled(false);
    saveBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The config is built before hiding the dialog, so it is already set when the blocked
        // setVisible in showDialog returns.
        newConfig=buildConfig();
        setVisible(false);
      }
    });
    buttons.add(saveBtn);
    closeBtn = new JButton(CLOSE);
    closeBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if (confirmClose()) {
          newConfig = null;
          setVisible(false);
        }
      }
    });
    buttons.add(closeBtn);
    return buttons;
  }

  private void updateButtons() {
    saveBtn.setEnabled(modified);
  }

  /**
   * Returns true without prompting when nothing changed. Otherwise it returns true only if the
   * user answers OK to discard the changes.
   */
  private boolean confirmClose() {
    if (!modified) {
      return true;
    }
    return (JOptionPane.showConfirmDialog(this, CONFIRM_CLOSE,
            MessageFormat.format(TITLE, new Object[]{""}),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION);
  }

  private GridEditorConfig buildConfig() {
    // The new config shares the original GridState. Columns are added in the order each panel's
    // unloadAttributes returns them.
    GridEditorConfig config = new GridEditorConfig(state);
    for (ColumnObject obj : attributePanel.unloadAttributes()) {
      config.addAttributeObject(obj);
    }
    for (ColumnObject obj : propQualPanel.unloadAttributes()) {
      config.addPropQualObject(obj);
    }
    for (ColumnObject obj : assnQualPanel.unloadAttributes()) {
      config.addAssnQualObject(obj);
    }
    return config;
  }


}
