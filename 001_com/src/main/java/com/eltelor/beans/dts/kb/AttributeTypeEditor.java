/*
 * Hosts three type editors (namespaces, subsets and authorities) as tabs of one panel and tracks
 * their unsaved changes. The constructor builds the tabs. When the query connection is already
 * open, it defers each editor's configure call onto the Swing event queue. Each editor reports to
 * this panel through actionPerformed. MODIFIED events refresh a trailing " *" on every tab title.
 * CLOSE events, like onCancel, go through isOkayToClose, which asks the user to confirm only when
 * at least one editor holds unsaved changes.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// --------------------------------------------------------------------
public class AttributeTypeEditor extends DTSBasePanel implements ActionListener {

     // Resource Strings
  private static String NAMESPACES = resourceBundle.getString("Common.Namespaces");
  private static String AUTHORITIES = resourceBundle.getString("Common.Authorities");
  private static String SUBSETS = resourceBundle.getString("Common.Subsets");
  private static String OPEN_ERROR = resourceBundle.getString("Type.Error.Editor");
  private static String MODIFIED = resourceBundle.getString("Type.Message.Modified");
  private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");

  // Tab Panes
  private static final int NAMESPACE_TAB = 0;
  /**
   * Tab indices must match the insertion order in getTabbedPane, where the subset tab is added
   * second and the authority tab third; setTitleAt relies on these indices to find each title.
   */
  private static final int AUTHORITY_TAB = 2;
  private static final int SUBSET_TAB = 1;


  /**
   * All four components are created together in getTabbedPane, which must run before configure or
   * isOkayToClose dereferences them.
   */
  private JTabbedPane tabbedPane;
  private NamespaceTypeEditor namespaceEd;
  private AuthorityTypeEditor authorityEd;
  private SubsetTypeEditor subsetEd;
  private DTSEditorModuleMgr moduleMgr;


  // --------------------------------------------------------------------
  /**
   * Constructor
   */
  public AttributeTypeEditor(DTSEditorModuleMgr mgr, boolean isFloating) {
    super();
    moduleMgr = mgr;
    
    try {
      this.setLayout(new BorderLayout());
      this.add(getTabbedPane(isFloating), BorderLayout.CENTER);
      // With no open connection the editors are created but not configured here.
      if (DTSAppManager.getDtsQuery().isOpen()) {
        configure();
      }
    }
    catch (Exception ex) {
      BeanContext.handleException(OPEN_ERROR, ex);
    }
  }


  /**
   * Configure
   *  Select the first tab
   *  Configure each type editor
   */
  private void configure() {
    // The wait cursor is set now and cleared at the end of the deferred task, so it stays visible
    // until all three editors have been configured.
    this.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        tabbedPane.setSelectedIndex(NAMESPACE_TAB);
        namespaceEd.configure();
        authorityEd.configure();
        subsetEd.configure();
        AttributeTypeEditor.this.setCursor (Cursor.getDefaultCursor());
      }
    });
  }


  // -------------------------------------------------------------------
  /**
   * Close only if the user accepts discarding unsaved changes
   */
  protected void onCancel() {
    if (isOkayToClose()) {
      super.onCancel();
    }
  }



  // -------------------------------------------------------------------
  private boolean isOkayToClose() {
    // Collects one indented, newline-terminated line per modified editor; for example, with only
    // the authority editor modified the result is three spaces, the authorities title and a
    // newline.
    String mess = "";
    if (namespaceEd.isModified())
      mess += "   " + NAMESPACES + "\n";
    if (authorityEd.isModified())
      mess += "   " + AUTHORITIES + "\n";
    if (subsetEd.isModified())
      mess += "   " + SUBSETS + "\n";
    // No modified editor means no dialog and an immediate yes.
    if (mess.equals("")) return true;

    // The list is passed as the first argument of the message format; only OK allows closing,
    // while Cancel or dismissing the dialog keeps the panel open.
    return JOptionPane.showConfirmDialog(
       this,
       MessageFormat.format(MODIFIED, mess),
       CONFIRM_TITLE,
       JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
  }


  // -------------------------------------------------------------------
  private JTabbedPane getTabbedPane(boolean isFloating) {
    tabbedPane = new JTabbedPane();
    // Each editor reports MODIFIED and CLOSE events to this panel's actionPerformed.
    namespaceEd = new NamespaceTypeEditor(moduleMgr, isFloating);
    namespaceEd.addActionListener(this);
    authorityEd = new AuthorityTypeEditor(moduleMgr, isFloating);
    authorityEd.addActionListener(this);
    subsetEd = new SubsetTypeEditor(moduleMgr, isFloating);
    subsetEd.addActionListener(this);

    tabbedPane.add(namespaceEd, NAMESPACES, NAMESPACE_TAB);
    tabbedPane.add(subsetEd, SUBSETS, SUBSET_TAB);
    tabbedPane.add(authorityEd, AUTHORITIES, AUTHORITY_TAB);
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ce) {
      }
    });
    return tabbedPane;
  }


  // -------------------------------------------------------------------
  // ActionListener interface
  public void actionPerformed(ActionEvent ae) {
    // Modification state changed: mark modified tabs
    if (ae.getID() == BaseTypePanel.MODIFIED) {
      // MODIFIED: each tab title gets " *" while its editor has unsaved changes.
      tabbedPane.setTitleAt(
      NAMESPACE_TAB, NAMESPACES + (namespaceEd.isModified() ? " *" : ""));
      tabbedPane.setTitleAt(
      SUBSET_TAB, SUBSETS + (subsetEd.isModified() ? " *" : ""));
      tabbedPane.setTitleAt(
      AUTHORITY_TAB, AUTHORITIES + (authorityEd.isModified() ? " *" : ""));
    }
    // Close request
    if (ae.getID() == BaseTypePanel.CLOSE) {
      // CLOSE: a close request from any editor closes the whole panel, after the same confirmation
      // as onCancel.
      if (isOkayToClose()) {
        panelComplete(1);
      }
    }
  }



} // AttributeTypeEditor
// --------------------------------------------------------------------------
