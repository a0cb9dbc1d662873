/*
 * Shows subsets in a sortable table above a details editor and keeps the two in step. The filter
 * panel picks which subsets are queried. filterSubsets runs that query, and loadSubsets wraps the
 * result in a fresh model and sorter. restoreTableSelection then finds selectedSubset again by id.
 * Picking a row loads that subset into the details panel, unless the panel has unsaved changes, in
 * which case the table selection reverts. The flags isLoadingTable and isLoadingDetail mute the
 * listeners while the code itself changes the selection or loads details, and connection and
 * subset events re-enable, clear or reload the list.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.detailspanel.SubsetDetailsPanel;
import com.eltelor.beans.dts.detailspanel.SubsetTreeMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SubsetEditorCopy
extends DTSBasePanel implements SubsetListener
{
  /**
   * Column headings and dialog texts are read once from the shared resource bundle when the class
   * loads.
   */
  private static String NAME = resourceBundle.getString("Common.Name");
  private static String SIZE = resourceBundle.getString("Subset.Size");
  private static String CURRENT = resourceBundle.getString("Subset.Current");
  private static String ERROR_TITLE = resourceBundle.getString("Subset.Title.EditorError");
  private static String LOCAL = resourceBundle.getString("Common.Value.Local");
  private static String LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
  private static String PANEL_NAME = resourceBundle.getString("Subset.Title");
   private static String HAS_MODS = resourceBundle.getString("Common.HasMods");

  /**
   * Rows of the current table in model order; the sorter's modelIndex maps a view row back into
   * this array, which is replaced whole on each reload.
   */
  private Subset[] filteredSubsets = new Subset[0];
  /**
   * Subset held in the details panel, or null for none; after each reload it is matched back to a
   * table row by id.
   */
  private Subset selectedSubset = null;


  private SubsetDetailsPanel detailPanel;
  private SubsetFilterPanel filterPanel;

  private JTable subsetTable;
  private DTSEditorModuleMgr moduleMgr;

  transient protected SubsetListener subsetListener = null;
  

  /**
   * Builds the UI first. If the query connection is already open, it also adds detail listeners
   * and fills the table now; otherwise connectionOpen does that later. Any exception is only
   * printed, which can leave the panel partly built.
   */
  public SubsetEditorCopy(DTSEditorModuleMgr mgr, boolean isFloating)
  {

    try
    {
      this.moduleMgr = mgr;
      
      initialize(isFloating);

      selectedSubset = null;


      if (DTSAppManager.getDtsQuery().isOpen())
      {
        detailPanel.addListeners();
        LoggerForListeners.get().debug("calling configure");
        configure();
      }

    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Clearing the selection before the reload makes restoreTableSelection clear the table and
   * scroll to the top instead of reselecting a row.
   */
  private void configure()
  {
    // allow the user to select a subset
    filterPanel.enablePanel(true);
    detailPanel.enablePanel(true);

    selectedSubset = null;
    loadFilteredSubsets();
  }


  /**
   * The cancel reaches the base panel only when the details panel's isDirty(false) check is false;
   * otherwise it is ignored.
   */
  protected void onCancel()
  {
    if (detailPanel.isDirty(false) == false)
    {
      super.onCancel();
    }
  }


  /**
   * Creates filterPanel and detailPanel, which configure and every listener below use, so it must
   * run before either of them.
   */
  void initialize(boolean isFloating)
    throws Exception
  {
    setPreferredSize(new Dimension(500, 500));
    setLayout(new BorderLayout());

    JScrollPane tablePane = new JScrollPane(getSubsetTable());

    tablePane.setBorder( BorderFactory.createEtchedBorder() );
    tablePane.getViewport().setBackground(java.awt.Color.WHITE);

    filterPanel = new SubsetFilterPanel(null);
    // Every change in the filter panel queries again and rebuilds the table.
    filterPanel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        loadFilteredSubsets();
      }
    });


    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    tablePanel.add(filterPanel, BorderLayout.PAGE_START);
    tablePanel.add(tablePane, BorderLayout.CENTER);

    detailPanel = new SubsetDetailsPanel(moduleMgr, false, isFloating);

    detailPanel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Only action ID 1 from the details panel is passed on as panelComplete(1); other IDs are
        // ignored.
        switch(ae.getID())
        {
          case 1:
            SubsetEditorCopy.this.panelComplete(1);
            break;
          default:
            break;
        }

      }
    });
    // When the details panel raises this property, its subset is unloaded. Unless the event comes
    // from a load this class started (isLoadingDetail), the filter is reset to all subsets and
    // that subset becomes the selection, so the rebuilt table can reselect it, for example after a
    // save.
    detailPanel.addPropertyChangeListener("focus-property", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent pve)
      {
        LoggerForListeners.get().debug("property changed listener called");

        System.out.println("*********************************");

        if (pve.getPropertyName().equals("focus-property"))
        {
          System.out.println("SubsetEditor.propertyChangeEvent");
          Subset subset = (Subset)detailPanel.unload();

          if(!isLoadingDetail && subset != null)
          {
            filterPanel.setFilterType(SubsetFilterPanel.Type.ALL_TYPE);
            selectedSubset = subset;

            System.out.println("SubsetEditor.loading Editor with subset '" + subset.getName() + "'");
            // reload the table
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                LoggerForListeners.get().debug("loading filtered subsets");
                loadFilteredSubsets();
                LoggerForListeners.get().debug("done loading filtered subsets");
              }
            });
          }

          // Cleared in both branches, so each load this class starts mutes exactly one focus
          // event.
          isLoadingDetail = false;
        }
        LoggerForListeners.get().debug("done with property changed listener");
      }
    });

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, detailPanel);
    split.setContinuousLayout( true );
    split.setOneTouchExpandable( true );
    // Gives the table about the top 150 pixels of the 500-pixel preferred height and leaves the
    // rest to the details.
    split.setDividerLocation( 150 );
    add(split, BorderLayout.CENTER);

    LoggerForListeners.get().debug("DONE with subset editor");
  }


  /**
   * Creates the table and its selection listener only once; later calls return the same instance,
   * so the listener is never added twice.
   */
  private JTable getSubsetTable()
  {
    if (subsetTable == null)
    {
      subsetTable = new JTable();
      subsetTable.setShowGrid(false);
      subsetTable.setRowSelectionAllowed(true);
      // Only one subset can be picked at a time.
      subsetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      subsetTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
      {
        public void valueChanged(javax.swing.event.ListSelectionEvent e)
        {
          // Events fired while the user is still dragging the selection are skipped; only the
          // final one is handled.
          if (e.getValueIsAdjusting() == false)
          {
            subsetTableSelectionChanged(e);
          }
        }
      });
    }
    return subsetTable;
  }



  /**
   * Maps the selected view row to a subset. If the details panel has unsaved changes, the old
   * selection comes back instead. Otherwise the new subset is loaded, with isLoadingDetail set so
   * the focus listener does not treat that load as an edit.
   */
  private void subsetTableSelectionChanged(javax.swing.event.ListSelectionEvent e)
  {
    int sortIndex = getSubsetTable().getSelectedRow();

    // Set while the model is swapped or the selection is cleared in code, so events caused by that
    // are ignored here.
    if(isLoadingTable == true)
    {
      return;
    }

    if(sortIndex >= 0 && sortIndex <= filteredSubsets.length)
    {
      // Rows are in sorted view order. For example, if the sorter shows model row 2 first, view
      // row 0 maps to filteredSubsets[2].
      int normIndex = ((ApelTableSorter2)getSubsetTable().getModel()).modelIndex(sortIndex);
      Subset subset = filteredSubsets[normIndex];

      // Selecting the subset already held, as restoreSelectedSubset does, ends here without
      // reloading the details.
      if (subset.equals(selectedSubset))
      {
        return;
      }

      System.out.println("SubsetEditor subset=" + subset);
      System.out.println("SubsetEditor selectedSubset=" + selectedSubset);
      System.out.println("SubsetEditor dirty=" + detailPanel.isDirty(true));

      // check for dirty subset
      if (detailPanel.isDirty(false))
      {
        if (selectedSubset != null)
        {
          restoreSelectedSubset();
        }
        else
        {
          // The flag makes the event fired by clearSelection return at once instead of coming back
          // through this method.
          isLoadingTable = true;
          getSubsetTable().clearSelection();
          isLoadingTable = false;
        }
      }
      else
      {
        selectedSubset = subset;
        isLoadingDetail = true;
        detailPanel.load(selectedSubset);
      }
    }
    else
    {
      // An empty selection clears the details, except while a details load started here is still
      // pending.
      if(!isLoadingDetail)
      {
        detailPanel.load(null);
      }
    }

  }


  private boolean isLoadingDetail = false;
  private boolean isLoadingTable = false;

  // empties the table list
  private void clearSubsets()
  {
    filteredSubsets = new Subset[0];
    loadSubsets();
  }

  private void loadFilteredSubsets()
  {
    filteredSubsets = filterSubsets(filterPanel);
    loadSubsets();
  }


  // sorts the current searched subsets in the table
  private void loadSubsets()
  {
    // A new sorter is built on every reload and linked to the header so that column clicks sort.
    // setModel runs under isLoadingTable because swapping the model clears the selection and fires
    // events. Widths are set again because the new model rebuilds the columns. The selection is
    // restored only after the flag is cleared, so that restore reaches the selection listener.
    ApelTableSorter2 tableSorter = new ApelTableSorter2(makeTableModel(filteredSubsets));
    tableSorter.setTableHeader(getSubsetTable().getTableHeader());
    isLoadingTable = true;
    getSubsetTable().setModel(tableSorter);
    // Sorts initially by column 0, the name column.
    tableSorter.setSortingStatus(0, 1);
    setTableWidths();
    isLoadingTable = false;
    restoreTableSelection();
  }


  /**
   * Fills four read-only columns per subset. Current is false when there is no data-created time.
   * Otherwise it is true when the modified time is not later than that time: modified 100 with
   * created 120 gives true, and modified 130 gives false.
   */
  private TableModel makeTableModel(Subset[] subsetArray)
  {
    String[] colNames = { NAME, SIZE, LOCAL, CURRENT};
    TableModel tableModel = new SubsetTableModel(colNames, subsetArray.length);

    for (int j = 0; j < subsetArray.length; j ++ )
    {
      Subset subset = subsetArray[j];
      tableModel.setValueAt(new SubsetEntry(subset), j, 0);
      tableModel.setValueAt(new Integer(subset.getConceptCount()), j, 1);
      tableModel.setValueAt(new Boolean(SubsetTreeMgr.isLocal(subset)), j, 2);
      if (subset.getDataCreatedTime() == null)
      {
        tableModel.setValueAt(new Boolean(false), j, 3);
      }
      else
      {
        tableModel.setValueAt(new Boolean(subset.getModifiedTime() <= subset.getDataCreatedTime().longValue()), j, 3);
      }
    }
    return tableModel;
  }


  /**
   * Columns 2 and 3 have equal minimum and maximum widths, so they stay fixed at 40 and 50 pixels;
   * the first two can stretch.
   */
  private void setTableWidths()
  {
    int[] minColWids = { 200, 100, 40, 50};
    int[] maxColWids = { 600, 600, 40, 50};

    TableColumnModel cm = getSubsetTable().getColumnModel();
    for (int i = 0; i < minColWids.length; i++)
    {
      cm.getColumn(i).setMinWidth(minColWids[i]);
      cm.getColumn(i).setMaxWidth(maxColWids[i]);
    }
  }

  /**
   * Runs the query that matches the filter type, and the filter object is cast to suit it: a
   * String name, a Namespace or a Subset. Any exception is reported through BeanContext and yields
   * an empty array, so the table shows no rows instead of failing.
   */
  private Subset[] filterSubsets(SubsetFilterPanel filterPanel)
  {
    Subset[] subsets = new Subset[0];
    SubsetFilterPanel.Type type = filterPanel.getFilterType();
    Object obj = filterPanel.getFilterObject();

    try
    {
      switch (type)
      {
        case ALL_TYPE:
        {
          LoggerForListeners.get().debug("Getting all subsets");
          // If the filter panel holds an initial subset array, it is used as it is, and no query
          // for all subsets is made.
          if(SubsetFilterPanel.getInitSubsets() != null)
          {
            subsets =  SubsetFilterPanel.getInitSubsets();
          }
          else
          {
            subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAllWithCounts();
          }
          break;
        }
        case NAME_TYPE:
        {
          LoggerForListeners.get().debug("Getting subsets for named subset");
          String subsetName = (String) obj;
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetsForSubsetName(subsetName);
          break;
        }
        case NAMESPACE_TYPE:
        {
          LoggerForListeners.get().debug("Getting subsets for namespace");
          int namespaceId = ((Namespace) obj).getId();
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetsForNamespace(namespaceId);
          break;
        }
        case SUBSET_TYPE:
        {
          DataTypeFilter filter = new DataTypeFilter();
          filter.setFilterBy("Subset");
          filter.setContentId(((Subset)obj).getId());
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().find(filter, SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
          break;
        }
        default:
          break;
      }
      Sorter.sort(subsets);

      LoggerForListeners.get().debug("Got subsets");

      return subsets;
    }
    catch(Exception e)
    {
      BeanContext.handleException(LOAD_ERROR, e);
    }

    return new Subset[0];
  }


  /**
   * With nothing selected, the table is cleared and scrolled to the top. When the held subset is
   * no longer among the rows and the details panel is not holding a new subset, the selection is
   * dropped and the details are cleared, with isLoadingDetail set around that load.
   */
  private void restoreTableSelection()
  {

    if (selectedSubset == null)
    {
      getSubsetTable().clearSelection();
      scrollRowToVisible(0);
    }
    else if (restoreSelectedSubset() == false)
    {
      // nothing selected and the detail panel does not hold a new subset
      if(!detailPanel.isNew())
      {
        selectedSubset = null;

        getSubsetTable().clearSelection();
        scrollRowToVisible(0);

        isLoadingDetail = true;
        detailPanel.load(selectedSubset);
      }
    }
  }


  /**
   * Linear search through the table rows in view order, comparing ids. Callers ensure
   * selectedSubset is not null. Selecting the match fires the selection listener, which then
   * returns early because that subset is already held.
   */
  private boolean restoreSelectedSubset()
  {
    for (int i = 0; i < getSubsetTable().getRowCount(); i++)
    {
      if (((SubsetEntry)getSubsetTable().getValueAt(i, 0)).getSubset().getId() == selectedSubset.getId())
      {
        getSubsetTable().getSelectionModel().setSelectionInterval(i, i);
        scrollRowToVisible(i);
        return true;
      }
    }
    return false;
  }


  /**
   * Scrolls to a given row in the table
   */
  private void scrollRowToVisible(int row)
  {
    // Ignores rows past the end, for example row 0 of an empty table.
    if(getSubsetTable().getRowCount() <= row)
    {
      return;
    }
    getSubsetTable().scrollRectToVisible(getSubsetTable().getCellRect(row, 0, false));
  }

  /**
   * Column classes let JTable choose its default renderers, so the two Boolean columns show as
   * check boxes; no cell can be edited.
   */
  class SubsetTableModel
  extends DefaultTableModel
  {
    private Class[] classes = { String.class, Integer.class, Boolean.class, Boolean.class };

    public SubsetTableModel(String[] columnNames, int rowCount)
    {
      super(columnNames, rowCount);
    }

    public Class getColumnClass(int colIndex)
    {
      return classes[colIndex];
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }
  }

  private StringMatcher getStringMatcher(String pattern)
  {
    if (pattern.equals("") == true)
    {
      return null;
    }

    StringMatcher matcher;

    if (pattern.charAt(0) == '*')
    {
      int i = 0;
      do
      {
        i ++;
      }
      while ((i < pattern.length()) && (pattern.charAt(i) == '*'));

      if (i == pattern.length())
      {
        matcher = new AnyMatcher();
      }
      else if (pattern.charAt(pattern.length()-1) == '*')
      {
        int j = pattern.length()-1;
        do
        {
          j --;
        }
        while (pattern.charAt(j) == '*');

        matcher = new ContainsMatcher(pattern.substring(i, j + 1));
      }
      else
      {
        matcher = new EndsWithMatcher(pattern.substring(i, pattern.length()));
      }
    }
    else // pattern does not start with '*'
    {
      if (pattern.charAt(pattern.length()-1) == '*')
      {
        int j = pattern.length()-1;
        do
        {
          j --;
        }
        while (pattern.charAt(j) == '*');

        matcher = new StartsWithMatcher(pattern.substring(0, j + 1));
      }
      else
      {
        matcher = new EqualsMatcher(pattern);
      }
    }
    return matcher;
  }

  abstract class StringMatcher
  {
    protected String  pattern;

    StringMatcher(String pat)
    {
      pattern = pat.toLowerCase();
    }

    boolean matches(String str)
    {
      return false;
    }
  }

  private class AnyMatcher
  extends StringMatcher
  {
    AnyMatcher()
    {
      super("");
    }
    boolean matches(String str)
    {
      return true;
    }
  }

  private class EqualsMatcher
  extends StringMatcher
  {
    EqualsMatcher(String pat)
    {
      super(pat);
    }
    boolean matches(String str)
    {
      return str.toLowerCase().equals(pattern);
    }
  }

  private class StartsWithMatcher
  extends StringMatcher
  {
    StartsWithMatcher(String pat)
    {
      super(pat);
    }
    boolean matches(String str)
    {
      return str.toLowerCase().startsWith(pattern);
    }
  }

  private class EndsWithMatcher
  extends StringMatcher
  {
    EndsWithMatcher(String pat)
    {
      super(pat);
    }
    boolean matches(String str)
    {
      return str.toLowerCase().endsWith(pattern);
    }
  }

  private class ContainsMatcher
  extends StringMatcher
  {
    ContainsMatcher(String pat)
    {
      super(pat);
    }
    boolean matches(String str)
    {
      return (str.toLowerCase().indexOf(pattern) >= 0);
    }
  }




  /**
   * Registers for subset events from the query so that adds, changes and deletes reload the table,
   * and passes the call on to the details panel if it exists; removeListeners undoes both.
   */
  protected void addListeners()
  {
      
      DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    
    if (detailPanel != null)
    {
      detailPanel.addListeners();
    }
  }

  protected void removeListeners()
  {
      
      DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);

    
    if (detailPanel != null)
    {
      detailPanel.removeListeners();
    }
  }




  /**
   * Same setup the constructor does when the connection is already open.
   */
  public void connectionOpen(DtsConnectionEvent event)
  {
    configure();
  }

  /**
   * Disables both panels and empties the table without querying the closing connection.
   */
  public void connectionClose(DtsConnectionEvent event)
  {
    filterPanel.enablePanel(false);
    detailPanel.enablePanel(false);
    clearSubsets();
  }

  /**
   * Blocks the close while the details panel has unsaved changes, and names this panel in the
   * veto.
   */
  public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose)
  {
    // check for dirty
    if (detailPanel.isDirty(true))
    {
      vetoClose.setVeto(new VetoCloseDescriptor(this, PANEL_NAME, HAS_MODS));
    }
  }

  public void subsetActionOccurred(final SubsetEvent se)
   {
       
       // Handling is posted to the Swing event thread because it touches the table. Actions
       // ACTION_ADD, ACTION_MODIFY and ACTION_DELETE all reload the list; other action codes are
       // ignored.
       SwingUtilities.invokeLater(new Runnable()
       {
           public void run()
           {
      LoggerForListeners.get().debug("Processing subset action");
      int action = se.getAction();
      if (action == SubsetEvent.ACTION_MODIFY)
      {
        loadFilteredSubsets();
      }

      else if (action == SubsetEvent.ACTION_ADD)
      {
        loadFilteredSubsets();
      }

      else if (action == SubsetEvent.ACTION_DELETE)
      {
        loadFilteredSubsets();
      }

           }
           
       });
  }

}
