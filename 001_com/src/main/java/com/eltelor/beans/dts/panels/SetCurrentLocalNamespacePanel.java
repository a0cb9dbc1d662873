/*
 * Lets the user pick the current local namespace from the local namespaces they may write to. When
 * the shared DTS query is open at construction, all namespaces are loaded and sorted, and only the
 * local writable ones go into a combo box. The current local namespace, or failing that the one
 * named in the editor config, is preselected. OK records the chosen name and completes the panel
 * with 0, and Cancel clears it and completes with 1. Callers read the result through
 * getSelectedNamespace; this panel does not store it.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SetCurrentLocalNamespacePanel extends ApelPanel {
	
  // I18N Converted
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
  private static String CHOOSE_MESS= resourceBundle.getString("CLN.Message.Choose");
  private static String NO_SERVER_ERROR = resourceBundle.getString("CLN.Error.NoServer");
  private static String NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");
  private static final String NAMESPACE = resourceBundle.getString("Common.Namespace");
  private static final String OK = resourceBundle.getString("Common.Button.OK");
  private static final String CANCEL = resourceBundle.getString("Common.Button.Cancel");
  // Attributes
  private NamespaceManager fNamespaceMgr = null;
  /**
   * All namespaces, sorted before filtering.
   */
  private Namespace[] namespaces = null;
  /**
   * Local writable subset, kept in the same order as the combo items. Submit and preselection both
   * rely on array index equalling combo index.
   */
  private Namespace[] writableNamespaces = null;
  /**
   * An empty string means nothing was chosen. It is reset after configuration and on Cancel, so a
   * preselection alone never counts as a result.
   */
  private String selectedNamespace = "";
  // GUI elements
  private JPanel innerPanel  = new JPanel();
  private JTextArea lblMessage = new JTextArea();
  private JLabel lblNamesp = new JLabel();
  /**
   * Created lazily by getNamespaceComboBox. After clear() sets it to null, the getter creates a
   * new, empty box.
   */
  private JComboBox cboNamesp = null;
  private JPanel btmPanel = null;
  private JButton bSubmit = new JButton();
  private JButton bCancel = new JButton();
  private DTSEditorConfig config;

  /**
   * Config key read only as a fallback when the namespace manager reports no current local
   * namespace. This panel never writes it.
   */
  private final String CURRENT_LOCAL_NAMESPACE = "currentLocalNamespace";
  

  /**
   *  constructor
   */
  public SetCurrentLocalNamespacePanel(DTSEditorModuleMgr mgr) {
    // mgr must be non-null, because this call is outside the try. Failures inside initialize are
    // only logged.
    config = mgr.getDTSEditorConfig();
    try {
      initialize();
    } catch (Exception e) {
      Categories.ui().error("Error initializing LocalNamespacePanel", e);
    }
  }

  /** Gets the currently selected namespace
    * @return the currently selected namespace */
  public String getSelectedNamespace() {
    return selectedNamespace;
  }

  private void initialize() throws Exception {
    setMinimumSize(new Dimension(350,200));
    setPreferredSize(new Dimension(350,200));
    setLayout(new BorderLayout());
    add(innerPanel, BorderLayout.CENTER);
    innerPanel.setLayout(new GridBagLayout());
    innerPanel.setBorder(BorderFactory.createEtchedBorder());
    add(getBtmPanel(), BorderLayout.PAGE_END);
    lblMessage.setText(CHOOSE_MESS);
    lblMessage.setFont(new java.awt.Font("Dialog", 0, 12));
    lblMessage.setOpaque(false);
    lblMessage.setEditable(false);
    lblMessage.setLineWrap(true);
    lblNamesp.setText(DTSBasePanel.createPrompt(NAMESPACE));
    lblNamesp.setFont(new java.awt.Font("Dialog", 1, 12));
    bSubmit.setText(OK);
    bSubmit.setMargin(new Insets(1, 22, 1, 22));
    bSubmit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_newSubmit(e);
      }
    });
    bCancel.setText(CANCEL);
    bCancel.setMargin(new Insets(1, 14, 1, 14));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_newCancel(e);
      }
    });
    innerPanel.add(lblMessage, new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0));
    innerPanel.add(lblNamesp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 12, 4, 4), 0, 0));
    innerPanel.add(getNamespaceComboBox(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 12, 12), 0, 0));
    // Runs after the combo is placed in the panel, so the loaded items appear in the displayed
    // box.
    configure();
    setDefaultButton(bSubmit);
  }

  private JPanel getBtmPanel() {
    if (btmPanel == null) {
      btmPanel = new JPanel();
      btmPanel.setLayout(new FlowLayout());
      btmPanel.add(bSubmit);
      btmPanel.add(bCancel);
    }
    return btmPanel;
  }

  private JComboBox getNamespaceComboBox() {
    if (cboNamesp == null) {
      cboNamesp = new JComboBox();
    }
    return cboNamesp;
  }

  
  private void configure() {
    // When the query is not open, the combo stays empty and both namespace arrays stay null.
    if (DTSAppManager.getDtsQuery().isOpen()) {
      configNamespMgr(DTSAppManager.getDtsQuery());
      clearNamespaceCombo();
      loadNamespaces();
      loadCurrentLocalNamespace();
      selectedNamespace = "";
    }
  }

  /**
   * Throws when the query is closed. configure checks this first, so from there it does not throw.
   */
  private void configNamespMgr(DTSQuery manager) {
    if (!manager.isOpen()){
      throw new RuntimeException(NO_SERVER_ERROR);
    }
    fNamespaceMgr = NamespaceManager.getInstance();
  }

  /**
   * A DTSException is logged and shown in an error dialog, and any items already added stay in the
   * combo.
   */
  private void loadNamespaces() {
    if (fNamespaceMgr != null) {
      try {
        namespaces = fNamespaceMgr.getNamespaces();
        Sorter.sort(namespaces);
        loadWritableNamespaces();
        if (writableNamespaces != null && writableNamespaces.length > 0) {
          for (int i = 0; i < writableNamespaces.length; i++) {
            getNamespaceComboBox().addItem(writableNamespaces[i].getName());
          }
        }
      }
      catch (DTSException ex) {
        Categories.uiController().error(NAMESPACE_ERROR, ex);
        ApelApp.showErrorMsg (NAMESPACE_ERROR, this);
      }
    }
  }

   /** Loads the local namespaces to which the current user has write permission.
     */
  private void loadWritableNamespaces() {
    // Two passes over the same test: the first counts and the second fills, so the array is sized
    // exactly. For example, 5 namespaces with 2 local writable ones give a length-2 array in
    // sorted order.
    if (namespaces != null) {
      int len = 0;
      for (int i = 0; i < namespaces.length; i++) {
        if (NamespaceManager.isWritePermissibleNamespace(namespaces[i])
            && namespaces[i].isLocal()) {
          len++;
        }
      }
      writableNamespaces = new Namespace[len];
      int j = 0;
      for (int i = 0; i < namespaces.length; i++) {
        if (NamespaceManager.isWritePermissibleNamespace(namespaces[i])
            && namespaces[i].isLocal()) {
          writableNamespaces[j] = namespaces[i];
          j++;
        }
      }
    }
  }

  /**
   * selects the local namespace that was last selected previously
   */
  private void loadCurrentLocalNamespace() {
    if (fNamespaceMgr == null) {
      return;
    }

    // The manager's current namespace takes priority, and the config name is looked up only when
    // that is null.
    Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
    
    if (namespace == null) {
       // first shot - try to get it from config
       String nmspName = config.getProperty(CURRENT_LOCAL_NAMESPACE);
       namespace = NamespaceManager.findNamespaceByName(nmspName);
     }
    
    // Matching uses equals and does not stop at the first hit. With no match, the combo keeps its
    // default selection, the first item added.
    if (namespace != null && writableNamespaces != null && writableNamespaces.length > 0) {
      for (int i = 0; i < writableNamespaces.length; i++) {
        if (writableNamespaces[i].equals(namespace)) {
          getNamespaceComboBox().setSelectedIndex(i);
        }
      }
    }
  }
  /** Clears all data from the component.
    */
  public void clear() {
    // Empties the current box, then drops the reference, so the next getNamespaceComboBox call
    // creates a new box.
    clearNamespaceCombo();
    cboNamesp = null;
  }

  public void clearNamespaceCombo() {
    getNamespaceComboBox().removeAllItems();
  }

  public void actionPerformed_newSubmit(ActionEvent e) {
    selectedNamespace = "";
    int index = getNamespaceComboBox().getSelectedIndex();
    // An empty combo reports -1, so the array is never indexed; this also covers the case where
    // writableNamespaces is null.
    if ((index >= 0) && (index < writableNamespaces.length) ) {
      selectedNamespace = writableNamespaces[getNamespaceComboBox().getSelectedIndex()].getName();
    }
    panelComplete(0);
  }

  /**
   * Clearing the name before completing means the caller sees an empty selection after Cancel.
   */
  public void actionPerformed_newCancel(ActionEvent e) {
    selectedNamespace = "";
    panelComplete(1);
  }
}
