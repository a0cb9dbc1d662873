/*
 * Lists the authorities returned by the namespace query in a two-column table, showing each
 * authority and whether it is local, and edits the selected one in an authority detail panel. It
 * does this by filling in the hooks of the base object editor. loadObjects fetches and sorts the
 * authorities and hands them to the base class, which builds the model through makeTableModel,
 * applies the column widths and restores the selection using isSelectedObject. A Copy button
 * exports the table, and authority change events from the query trigger a deferred reload.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AuthorityEntry;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.detailspanel.AuthorityDetailPanel;
import com.eltelor.beans.dts.export.TableExporter;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Authority;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel that lists Authorities and allows selection to a detail panel
 *
 */
public class AuthorityEditor extends AbstractObjectEditor implements KBTypeListener  {


  // *****************
  // Resource Strings
  // *****************
  private static String NAME = resourceBundle.getString("Common.Name");
  private static String LOCAL = resourceBundle.getString("Common.Value.Local");
  private static String LOAD_ERROR = resourceBundle.getString("Authority.Error.Load");
  private static String COPY = resourceBundle.getString("Export.Copy");
  private static String COPY_HELP = resourceBundle.getString("Export.Help.Copy");



  // *******
  // Members
  // *******
  private TableExporter exporter = new TableExporter(this);
  private JButton exportBtn;



  // -------------------------------------------------------------------
  /**
   * Constructor
   */
  public AuthorityEditor(DTSEditorModuleMgr mgr, boolean isFloating) {
    super(mgr, isFloating);
  }



  // ******************
  // Extended Methods
  // ******************
  protected void loadObjects() {
    // On a DTSException the error is reported and the table keeps its previous rows.
    try {
      Authority[] authorities = DTSAppManager.getDtsQuery()
      .getNamespaceQuery()
      .getAuthorities();
      Sorter.sort(authorities);
      // The base overload rebuilds the sorter and model, then reselects the previously selected
      // authority if it is still listed.
      loadObjects(authorities);
    }
    catch (DTSException ex) {
      BeanContext.handleException(LOAD_ERROR, ex);
    }
  }


  /**
   * Called from the base constructor, before this class's field initializers run; the listener
   * reads exporter only when the button is clicked, by which time it has been set.
   */
  protected JComponent getObjectFilterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

    exportBtn = new JButton(COPY);
    exportBtn.setToolTipText(COPY_HELP);
    exportBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        exporter.export(getObjectTable());
      }
    });
    panel.add(exportBtn, BorderLayout.LINE_END);      
    
    return panel;

  }

  /**
   * Return the details panel
   */
  protected AbstractDetailsPanel getDetailPanel(boolean isFloating) { 
    return new AuthorityDetailPanel(moduleMgr, false, isFloating);
  }


  /**
   * Display the authority and whether it is a local authority
   */
  protected TableModel makeTableModel(Object[] objects) {
    // Column 0 holds AuthorityEntry wrappers rather than raw authorities, so code reading the
    // table must unwrap them, as isSelectedObject does; an empty array yields a table with no
    // rows.
    String colNames[] = {NAME, LOCAL};
    TableModel tableModel = new AuthorityTableModel(colNames, objects.length);
    for (int j=0; j < objects.length; j++) {
      tableModel.setValueAt(new AuthorityEntry((Authority) objects[j]), j, 0);
      tableModel.setValueAt(new Boolean(AuthorityManager.isLocalAuthority((Authority) objects[j])), j, 1);
    }
    return tableModel;
  }


  /**
   * Set Column Widths
   */
  protected void setTableColumnWidths() {
    // Min and max are equal for the second column, fixing the local flag at 40 pixels while the
    // name column can range from 200 to 900.
    int[] minColWids = {200, 40};
    int[] maxColWids = {900, 40};
    TableColumnModel cm = getObjectTable().getColumnModel();
    for (int i = 0; i < minColWids.length; i++) {
      cm.getColumn(i).setMinWidth(minColWids[i]);
      cm.getColumn(i).setMaxWidth(maxColWids[i]);
    }
  }


  /**
   * Return true if the passed object is the selected object
   */
  protected boolean isSelectedObject(Object object) {
    // Callers pass either a column 0 cell, which is an AuthorityEntry, or an element of objects,
    // which is a raw Authority; both are reduced to an Authority.
    if (object instanceof AuthorityEntry) {
      object = ((com.eltelor.beans.dts.data.AuthorityEntry) object).getAuthority();
    }
    // The base class calls this only while selectedObject is non-null, and the cast requires it to
    // be an Authority; two authorities match when their ids are equal under ==.
    return (((Authority) object).getId() == ((Authority) selectedObject).getId());
  }



  // ***************************
  // Cell Renderer/Editor Classes
  // ***************************

  /**
   * Return the classes for each cell.
   * This allow us to view Boolean Data as checkbox.
   */
  class AuthorityTableModel extends DefaultTableModel {
    /**
     * Declaring Boolean for the second column makes JTable render the local flag with its checkbox
     * renderer.
     */
    private Class[] classes = {String.class, Boolean.class };
    public AuthorityTableModel(String[] columnNames, int rowCount) {
      super(columnNames, rowCount);
    }
    public Class getColumnClass(int colIndex) {
      return classes[colIndex];
    }

    public boolean isCellEditable(int row, int col)  {
      return false;
    }

  }

  // ===========================================================================
  //  KBTypeListener
  protected void addListeners() {
    DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
    // The null check covers calls made before the base class has created the detail panel.
    if (detailPanel != null) detailPanel.addListeners();
  }

  protected void removeListeners() {
    DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
    if (detailPanel != null) detailPanel.removeListeners();
  }


  // ===========================================================================
  public void kbtypeActionOccurred(KBTypeEvent event) {
    // Reload when authorities change
    if (event.getKBType() == KBTypeEvent.AUTHORITY) {
      // Only events with KB type AUTHORITY trigger a reload, queued on the Swing event thread.
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          // Deferred to the Swing event thread, where the base reload replaces the table model and
          // restores the selection.
          loadObjects();
        }
      });
    }
  }

}
