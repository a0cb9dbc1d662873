/*
 * Shows subsets in a read-only six-column table whose rows come from the criteria chosen in a
 * filter panel, and opens a modal dialog to build the listed subsets. A search event from the
 * filter panel runs filterSubsets, which picks one subset query by filter type, sorts the result
 * and hands it to the inherited loadObjects(Subset[]). getObjectFilterPanel and getDetailPanel
 * create the two panels that the other methods use, so they must run before enablePanel,
 * loadObjects or any event handler. Subset change events reload the table on the Swing event
 * thread, and property-type events refresh the filter panel's property lists.
 */
package com.eltelor.beans.dts.subset;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.detailspanel.SubsetDetailsPanel;
import com.eltelor.beans.dts.detailspanel.SubsetTreeMgr;
import com.eltelor.beans.dts.kb.AbstractObjectEditor;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionSearchOptions;
import com.eltelor.dts.client.subset.SubsetSearchOptions;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SubsetEditor extends AbstractObjectEditor
  implements SubsetListener, KBTypeListener {

  /**
   * Column headers and messages come from the inherited resourceBundle and are read once, when the
   * class loads.
   */
  private static String NAME =        resourceBundle.getString("Common.Name");
  private static String SIZE =        resourceBundle.getString("Subset.Size");
  private static String CURRENT =     resourceBundle.getString("Subset.Current");
  private static String MODIFIED =    resourceBundle.getString("Subset.ModifiedDate");
  private static String USER =        resourceBundle.getString("Subset.ModifiedBy");

  private static String LOCAL =       resourceBundle.getString("Common.Value.Local");
  private static String BUILD_TITLE = resourceBundle.getString("Subset.Title.Build");
  private static String LOAD_ERROR =  resourceBundle.getString("Subset.Error.Load");
  private static String ERROR_TITLE = resourceBundle.getString("Subset.Title.EditorError");
  private static String VALUE_ERROR = resourceBundle.getString("Subset.Error.NoPattern");
  private static String TYPE_ERROR =  resourceBundle.getString("Subset.Error.NoType");

  /**
   * Both panels stay null until getObjectFilterPanel and getDetailPanel have run.
   */
  private SubsetFilterPanel filterPanel;
  private SubsetDetailsPanel detailsPanel;

  /**
   * True only while a search from the filter panel is running loadObjects.
   */
  private boolean loadingFromFilterEvent = false;

  public SubsetEditor(DTSEditorModuleMgr moduleMgr, boolean floating) {
    super(moduleMgr, floating);
  }

  protected String getErrorTitle() {
    return ERROR_TITLE;
  }

  protected void enablePanel(boolean enable) {
    filterPanel.enablePanel(enable);
  }

  /**
   * filterSubsets returns null after it has shown an input error, and then the table keeps its
   * current rows; after a failed query it returns an empty array, which empties the table.
   */
  protected void loadObjects() {
    Subset[] subsets = filterSubsets();
    if (subsets!=null)
      loadObjects(subsets);
  }

  protected JComponent getObjectFilterPanel() {
    filterPanel = new SubsetFilterPanel(this);
    filterPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // A build is ignored while the details panel's tree is being edited.
        if (ae.getID() == BUILD_ID) {
          if (!detailsPanel.getTreeMgr().isBeingEdited(false))
            doBuild();
        } else if (ae.getID() == SEARCH_ID) {
          loadingFromFilterEvent = true;
          loadObjects();
          loadingFromFilterEvent = false;
        }
      }
    });
    return filterPanel;
  }

  protected AbstractDetailsPanel getDetailPanel(boolean floating) {
    detailsPanel = new SubsetDetailsPanel(moduleMgr, false, floating);
    return detailsPanel;
  }

  /**
   * Column 0 holds a SubsetEntry wrapper, which doBuild and isSelectedObject read back. Column 3
   * (current) and column 4 (date) depend on the data-created time. With none, the subset is never
   * current and shows the later of its created and modified times; if modified is not later, the
   * creator replaces the modifier in column 5, for example created 100 and modified 100 shows date
   * 100 and createdBy. With a data-created time, the subset is current when modified is not later,
   * for example modified 50 and data-created 80 gives true.
   */
  protected TableModel makeTableModel(Object[] objects) {
    String cols[] = { NAME, SIZE, LOCAL, CURRENT, MODIFIED, USER };
    TableModel tableModel = new SubsetTableModel(cols, objects.length);
    for (int j = 0; j < objects.length; ++j) {
      Subset lset = (Subset)objects[j];
      tableModel.setValueAt(new SubsetEntry(lset), j, 0);
      tableModel.setValueAt(new Integer(lset.getConceptCount()), j, 1); 
      tableModel.setValueAt(new Boolean(SubsetTreeMgr.isLocal(lset)), j, 2);
      tableModel.setValueAt(lset.getModifiedBy(), j, 5);
      if (lset.getDataCreatedTime()==null) {
        tableModel.setValueAt(new Boolean(false), j, 3);
        if (lset.getModifiedTime() <= lset.getCreatedTime()) {
          tableModel.setValueAt(new Date(lset.getCreatedTime()), j, 4);
          tableModel.setValueAt(lset.getCreatedBy(), j, 5);          
        } else {
          tableModel.setValueAt(new Date(lset.getModifiedTime()), j, 4);
        }        
      } else if (lset.getModifiedTime() <= lset.getDataCreatedTime()) {
        tableModel.setValueAt(new Boolean(true), j, 3);
        tableModel.setValueAt(new Date(lset.getModifiedTime()), j, 4);
      } else {
        tableModel.setValueAt(new Boolean(false), j, 3);
        tableModel.setValueAt(new Date(lset.getModifiedTime()), j, 4);          
      }
    }
    return tableModel;
  }

  /**
   * Per-column classes let JTable choose its renderers, for example check boxes for the Boolean
   * columns; cells can never be edited.
   */
  class SubsetTableModel extends DefaultTableModel {
    private Class classes[] = { String.class, Integer.class, Boolean.class, 
                                Boolean.class, Date.class, String.class };
    public SubsetTableModel(String cols[], int size) {
      super(cols,size);
    }
    public Class getColumnClass(int col) {
      return classes[col];
    }
    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }

  /**
   * Size, local and current have equal minimum and maximum widths, so those columns cannot be
   * resized. The loop expects the table to have the six columns built in makeTableModel.
   */
  protected void setTableColumnWidths() {
    int[] minColWids = new int[]{ 100, 50, 40, 50, 75, 75 };
    int[] maxColWids = new int[]{ 400, 50, 40, 50, 200, 200 };
    TableColumnModel cm = getObjectTable().getColumnModel();
    for (int i=0; i < minColWids.length; i++) {
      cm.getColumn(i).setMinWidth(minColWids[i]);
      cm.getColumn(i).setMaxWidth(maxColWids[i]);
    }
  }

  /**
   * Matches by subset id and not by reference, so a newly loaded copy of the selected subset still
   * counts as selected; it is false when nothing is selected.
   */
  protected boolean isSelectedObject(Object obj) {
    if (obj instanceof SubsetEntry)
      obj = ((SubsetEntry)obj).getSubset();
    return selectedObject==null ? false :
      ((Subset)obj).getId() == ((Subset)selectedObject).getId();
  }

  /**
   * Takes the subset from column 0 of every row, so the build covers exactly the rows now in the
   * table, sorted again with Sorter. Because the dialog is modal, setVisible blocks until the user
   * closes it.
   */
  private void doBuild() {
    JTable table = getObjectTable();
    TableModel model = table.getModel();
    Subset[] subsets = new Subset[model.getRowCount()];
    for (int row=0; row < model.getRowCount(); row++) {
      subsets[row] = ((SubsetEntry) model.getValueAt(row,0)).getSubset();
    }
    Sorter.sort(subsets);
    SubsetUpdatePanel panel = new SubsetUpdatePanel(Arrays.asList(subsets));
    JDialog dlg = moduleMgr.createDialog(panel,BUILD_TITLE, 0, 0);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  /**
   * Starts from an empty array, so a filter type that matches no case still yields an empty,
   * sorted result.
   */
  private Subset[] filterSubsets() {

    Subset[] subsets = new Subset[0];

    SubsetFilterPanel.Type type = filterPanel.getFilterType();
    Object obj = filterPanel.getFilterObject();

    try {
      switch (type) {

        case ALL_TYPE:
          LoggerForListeners.get().debug("Getting all subsets");
          // Uses the cached initial subsets when the filter panel holds them; otherwise it queries
          // all subsets with their counts.
          if (SubsetFilterPanel.getInitSubsets()!=null)
            subsets = SubsetFilterPanel.getInitSubsets();
          else
            subsets = DTSAppManager.getDtsQuery().getSubsetQuery().findAllWithCounts();
        break;

        case NAMESPACE_TYPE:
          LoggerForListeners.get().debug("Getting subsets for namespace");
          int namespaceId = ((Namespace)obj).getId();
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().
              findSubsetsForNamespace(namespaceId);
        break;

        case NAME_TYPE:
          LoggerForListeners.get().debug("Getting subsets for named subset");
          String subsetName = (String)obj;
          // An empty name shows VALUE_ERROR and returns null, so no query runs.
          if (obj.equals("")) {
            showErrorMessage(VALUE_ERROR);
            return null;
          }
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().
              findSubsetsForSubsetName(subsetName);
        break;

        case SUBSET_TYPE:
          // Filters by the id of the chosen subset, with every subset descriptor requested.
          DataTypeFilter filter = new DataTypeFilter();
          filter.setFilterBy("Subset");
          filter.setContentId(((Subset)obj).getId());
          subsets = DTSAppManager.getDtsQuery().getSubsetQuery().find(filter,
              SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
        break;

        // Here the filter object is the property name, and the filter value is the pattern to
        // match. Both must be present: a null property shows TYPE_ERROR and an empty pattern shows
        // VALUE_ERROR, and each returns null.
        case PROP_TYPE:
          String value = filterPanel.getFilterValue();
          if (obj==null) {
            showErrorMessage(TYPE_ERROR);
            return null;
          }
          if (value.equals("")) {
            LoggerForListeners.get().info("No pattern supplied for subset property filter");
            showErrorMessage(VALUE_ERROR);
            return null;
          }
          // Integer.MAX_VALUE sets no practical cap on the number of matches.
          SubsetSearchOptions sopts =
            new SubsetSearchOptions(Integer.MAX_VALUE,SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
          subsets = DTSAppManager.getQuery().getSubsetQuery().
              findSubsetsWithPropertyMatching(((String)obj), value, sopts);
        break;

        case VER_TYPE:
          value = filterPanel.getFilterValue();
          if (obj==null) {
            showErrorMessage(TYPE_ERROR);
            return null;
          }
          if (value.equals("")) {
            LoggerForListeners.get().info("No pattern supplied for subset version property filter");
            showErrorMessage(VALUE_ERROR);
            return null;
          }
          // Versions are fetched without attributes, because only their content ids are used to
          // look up the owning subsets.
          VersionSearchOptions vopts =
            new VersionSearchOptions(Integer.MAX_VALUE,VersionAttributeSetDescriptor.NO_ATTRIBUTES);
          ContentVersion versions[] = DTSAppManager.getQuery().getSubsetQuery().
            findVersionsWithPropertyMatching(((String)obj), value, vopts);
          // Collect each subset only once, even if several of its versions match
          ArrayList<Subset> subsetList = new ArrayList<>();
          // Tracks the ids already fetched: matching versions of subsets 7, 7 and 9 lead to two
          // lookups and two rows.
          ArrayList<Integer> idList = new ArrayList<>();
          for (ContentVersion version : versions) {
            int ssid = version.getContentId();
            if (!idList.contains(ssid)) {
              subsetList.add(
                  DTSAppManager.getQuery().getSubsetQuery().findSubsetById(ssid,
                      SubsetDescriptor.ALL_SUBSET_DESCRIPTOR));
              idList.add(ssid);
            }
          }
          subsets = subsetList.toArray(new Subset[0]);
        break;
      }

      // Every successful branch is sorted here, so the table order does not depend on the filter
      // type.
      Sorter.sort(subsets);
      LoggerForListeners.get().debug("Got subsets");
      return subsets;

    } catch (Exception e) {
      // Any query failure is reported with LOAD_ERROR, and the method falls through to return an
      // empty array.
      BeanContext.handleException(LOAD_ERROR, e);
    }
    return new Subset[0];
  }

  /**
   * Registers for subset and KB type events; removeListeners must undo exactly these
   * registrations. The inherited detailPanel is only forwarded to when it exists.
   */
  protected void addListeners() {
    DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    DTSAppManager.getDtsQuery().getDTSConceptQuery().addKBTypeListener(this);
    if (detailPanel!=null)
      detailPanel.addListeners();
  }

  protected void removeListeners() {
    DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
    DTSAppManager.getDtsQuery().getDTSConceptQuery().removeKBTypeListener(this);
    if (detailPanel!=null)
      detailPanel.removeListeners();
  }

  /**
   * Compared with ActionEvent.getID in the filter panel listener to tell a search from a build.
   */
  static final int SEARCH_ID = 0;
  static final String SEARCH_CMD = "search";
  static final int BUILD_ID = 1;
  static final String BUILD_CMD = "build";

  protected transient SubsetListener subsetListener = null;
  /**
   * The table is reloaded inside invokeLater so that Swing work runs on the event thread. On a
   * delete, the selection, held either as a SubsetEntry or as a Subset, is cleared first when its
   * id matches the deleted one, so the reloaded table does not keep a removed subset as selected.
   */
  public void subsetActionOccurred(final SubsetEvent se) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        LoggerForListeners.get().debug("Processing subset action");

        int action = se.getAction();

        if (action == SubsetEvent.ACTION_MODIFY) {
          loadObjects();

        } else if (action == SubsetEvent.ACTION_ADD) {
          loadObjects();

        } else if (action == SubsetEvent.ACTION_DELETE) {
          Subset lset;
          if (selectedObject instanceof SubsetEntry) {
            lset = ((SubsetEntry)selectedObject).getSubset();
          } else {
            lset = (Subset)selectedObject;
          }
          if (lset!=null && lset.getId()==se.getSubsetId()) {
            selectedObject = null;
          }
          loadObjects();
        }
      }
    });
  }

  /**
   * Both the old and the new type are checked, so adding, removing or retargeting a property type
   * that attaches to subsets or to subset versions refreshes the matching filter list. Unlike
   * subset events, this runs on the caller's thread.
   */
  public void kbtypeActionOccurred(KBTypeEvent event) {
    if (event.getKBType() == KBTypeEvent.PROPERTY) {
      DTSPropertyType oldType = (DTSPropertyType)event.getOldKBTypeObject();
      DTSPropertyType newType = (DTSPropertyType)event.getNewKBTypeObject();
      if ((oldType !=null && oldType.getAttachesTo() == ModifiesItemType.SUBSET) ||
          (newType !=null && newType.getAttachesTo() == ModifiesItemType.SUBSET)) {
        filterPanel.loadProperties();
      }
      if ((oldType !=null && oldType.getAttachesTo() == ModifiesItemType.SUBSET_VERSION) ||
          (newType !=null && newType.getAttachesTo() == ModifiesItemType.SUBSET_VERSION)) {
        filterPanel.loadVersionProperties();
      }
    }
  }



}
