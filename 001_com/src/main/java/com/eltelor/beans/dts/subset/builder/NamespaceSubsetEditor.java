package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.data.VersionEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.subset.builder.node.NamespaceFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SubsetFilterNode;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * UI for editing a namespace or subset filter element.
 */
public class NamespaceSubsetEditor extends ApelDNDPanel implements ActionListener {

  /** resource bundle related */
  private static ResourceBundle resourceBundle = 
    ResourceBundle.getBundle("dtseditor");

  /** Display string for "Subset" */
  private static final String SUBSET = 
    resourceBundle.getString("Common.Subset");
    
  /** Display string for "Namespace" */
  private static final String NAMESPACE = 
    resourceBundle.getString("Common.Namespace");

  /** Display string for "Version" */
  private static final String VERSION = 
    resourceBundle.getString("Common.Version");
  
  /** Display string for "Status" */
  private static final String STATUS = 
    resourceBundle.getString("Common.Status");

  /** Display string for the namespace load error */
  private static final String NAMESPACE_ERROR = 
    resourceBundle.getString("Namespace.Error.Load");
    
  /** Display string for the subset load error */
  private static final String SUBSET_ERROR = 
    resourceBundle.getString("Subset.Error.Load");

  /** Display string for the version load error */
  private static final String VERSION_ERROR = 
    resourceBundle.getString("Version.Error.Load");

  /** Display string for the duplicate version error */  
  private static final String DUPLICATE_VERSION_ERROR = 
    resourceBundle.getString("Subset.Error.DupVersion");

  /** Display string for the add namespace filter title */
  private static final String CREATE_NAMESPACE_TITLE = 
    resourceBundle.getString("Subset.Filter.AddNamespace");
    
  /** Display string for the edit namespace filter title */
  private static final String EDIT_NAMESPACE_TITLE = 
    resourceBundle.getString("Subset.Filter.EditNamespace");

  /** Display string for the add subset filter title */
  private static final String CREATE_SUBSET_TITLE =
    resourceBundle.getString("Subset.Filter.AddSubset");

  /** Display string for the edit subset filter title */    
  private static final String EDIT_SUBSET_TITLE = 
    resourceBundle.getString("Subset.Filter.EditSubset");    

  /** Display string for the error dialog title */
  private static final String ELEMENT_ERROR_TITLE = 
    resourceBundle.getString("Subset.Title.ElementError");

  /** Display string for "no namespaces available" */
  private static final String NO_NAMESPACES =
    resourceBundle.getString("Subset.Message.NoNamespaces");

  /** Display string for "no subsets available" */
  private static final String NO_SUBSETS =
    resourceBundle.getString("Subset.Message.NoSubsets");    

  /** combo box that displays namespaces and subsets */  
  private JComboBox<Object> objectCbo;
  
  /** combo box that displays versions */
  private JComboBox<VersionEntry> versionCbo;
  
  /** combo box that displays status */
  private JComboBox<Status> statusCbo;
  
  /** button is used to execute (apply) filter changes */
  private JButton okBtn;
  
  /** button is used to cancel all filter changes */
  private JButton cancelBtn;
  
  /** previous filter is used for modification comparison */
  private Object oldFilter;
  
  /** filter that contains latest changes */
  private Object newFilter;
  
  /** remembers the index of the old version */
  private int oldVersionIdx;
  
  /** namespace or subset */
  private Object object;
  
  /** current snapshot date */
  private Calendar date;
  
  /** current status */
  private Status status;
  
  /** SE tree model */
  private SETreeEditorModel model;

  /** filter node */
  private AbstractFilterNode node;

  /** true if namespace */
  private boolean isNamespace;

  /** true if editing an existing filter */
  private boolean isEdit;
  
  /** namespace id of the parent namespace if any */
  private int parentId;
  
  /** containing parent proper status */
  private TItemStatus parentStatus;
  
  /** true if this is a subset exclude filter */
  private boolean isExclude;

  /**
   * Constructor.
   * @param model SE tree model
   * @param node selected filter node in the SE tree
   * @param isAdd true if this is a create operation 
   * @param isNamespace true if namespace
   * @param parentId namespace id of the parent namespace if any, -1 otherwise
   * @param parentStatus containing parent proper status if any
   * @exception Exception thrown on serious error
   */
  public NamespaceSubsetEditor(SETreeEditorModel model, AbstractFilterNode node,
                               boolean isAdd, boolean isNamespace, 
                               int parentId, TItemStatus parentStatus) throws Exception {
    super();
    this.model = model;
    this.node = node;
    this.newFilter = null;
    this.parentId = parentId;
    this.parentStatus = parentStatus;
    this.isNamespace = isNamespace;
    // Computed before the edit branch below, which uses it to pick the filter class to read back.
    this.isExclude = isExclude(node);
    this.isEdit = !isAdd;
    this.object = null;
    this.date = null;
    this.status = Status.ACTIVE;
    this.oldFilter = null;
    if (isEdit) {
      if (isNamespace) {
        SENamespaceFilter filter =
          (SENamespaceFilter)((NamespaceFilterNode)node).getNewFilter();
        // A namespace id of -1 marks an ALL filter. The static buildNamespaceFilter writes -1 for
        // any negative namespace id, so a filter it built reads back here as the ALL entry.
        if (filter.getNamespaceId() == -1) {
          // this is an ALL filter, convert it over to the ALL Namespace object
          object = NamespaceEntry.ALL_ENTRY.getNamespace();
        } else {
          // this is not an ALL filter
          object = NamespaceManager.findNamespaceById(filter.getNamespaceId());
        }
        date = filter.getSnapshotDate();
        status = Status.getStatus(filter.getStatus());
        oldFilter = filter;
      } else {
        if (isExclude) {
          final SESubsetExcludeFilter filter =
            (SESubsetExcludeFilter)((SubsetFilterNode)node).getNewFilter();
          object = DTSAppManager.getDtsQuery().getSubsetQuery().fetch(filter.getSubsetId());
          date = filter.getSnapshotDate();
          status = Status.getStatus(filter.getStatus());        
          oldFilter = filter;
        } else {
          final SESubsetFilter filter =
            (SESubsetFilter)((SubsetFilterNode)node).getNewFilter();
          object = DTSAppManager.getDtsQuery().getSubsetQuery().fetch(filter.getSubsetId());
          date = filter.getSnapshotDate();
          status = Status.getStatus(filter.getStatus());
          oldFilter = filter;
        }
      }
    }
    // The order matters. initialize() creates the combo boxes that load() fills and selects from.
    initialize();
    load();
  }
  
  /**
   * Returns the title suitable for a frame/dialog created around this editor.
   * @return string
   */
  public String getEditorTitle() {
    if (isEdit) {
      return isNamespace ? EDIT_NAMESPACE_TITLE : EDIT_SUBSET_TITLE;
    } 
    return isNamespace ? CREATE_NAMESPACE_TITLE : CREATE_SUBSET_TITLE;
  }

  /**
   * Returns the filter. The filter is the instance of the query element and
   * can be either <code>SENamespaceFilter</code>, <code>SESubsetFilter</code>
   * or <code>SESubsetExcludeFilter</code>
   * @return object
   */
  public Object getFilter() {
    // Null until OK produced a filter.
    return newFilter;
  }
  
  /**
   * Initialize controls.
   * @exception Exception thrown on serious error
   */
  private void initialize() throws Exception {
    setLayout(new GridBagLayout());
    
    objectCbo = new JComboBox<>();
    versionCbo = new JComboBox<>();
    statusCbo = new JComboBox<>();
    
    add(new JLabel(DTSBasePanel.createPrompt(isNamespace ? NAMESPACE : SUBSET)),
        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_END, 
        GridBagConstraints.NONE, new Insets(10, 10, 5, 2), 0, 0));
    add(objectCbo,
        new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL, new Insets(10, 2, 5, 10), 0, 0));

    add(new JLabel(DTSBasePanel.createPrompt(VERSION)),
        new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_END,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
    add(versionCbo,
        new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));        

    add(new JLabel(DTSBasePanel.createPrompt(STATUS)),
        new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.LINE_END,
        GridBagConstraints.NONE, new Insets(5, 10, 10, 2), 0, 0));
    add(statusCbo,
        new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL, new Insets(5, 2, 10, 10), 0, 0));                

    okBtn = new JButton("OK");
    okBtn.addActionListener(this);
    cancelBtn = new JButton("Cancel");
    cancelBtn.addActionListener(this);

    JPanel btnPanel = new JPanel();
    btnPanel.add(okBtn);
    btnPanel.add(cancelBtn);
    
    add(btnPanel,
        new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
  
    final Dimension dim = getPreferredSize();
    // The width is fixed at 300 pixels, and the height follows the laid-out rows.
    setPreferredSize(new Dimension(300, dim.height));
    setSize(getPreferredSize());
  }
  
  /**
   * Callback for ok and cancel buttons.
   * @param event action event
   */
  public void actionPerformed(final ActionEvent event) {
    final Object src = event.getSource();
    if (src == okBtn) {
      if (buildNewFilter()) {
        // Code 0 closes as OK, and only after the filter was built. A failed build leaves the
        // panel open for correction.
        panelComplete(0);
      }
    } else if (src == cancelBtn) {
      // Code 1 closes as cancel. newFilter stays null, or keeps an earlier build.
      panelComplete(1);
    }
  }
  
  /**
   * Loads subsets or namespaces and the status values into the combo boxes.
   */
  private void load() {
    List<Integer> ids = new ArrayList<>();
    Object selectedItem = null;
    if (isNamespace) {
      Namespace[] spaces = new Namespace[0];
      // If loading fails the array stays empty. The rest of the method still runs, and the empty
      // combo then triggers the warning below.
      try {
        spaces = NamespaceManager.getInstance().getNamespaces();
      } catch (DTSException de) {
        BeanContext.handleException(NAMESPACE_ERROR, de);
        panelComplete(1);
      }
      final HashMap<Integer, Namespace> nsMap = new HashMap<>();
      // On edit, no ids are collected. The edited namespace must stay selectable even though it is
      // already in the expression.
      if (!isEdit) {
        // On creation, collect the namespace ids already used in the
        // expression.
        ids = model.getExpressionNamespaceIds();
      }
      ArrayList<NamespaceEntry> entries = new ArrayList<>();
      for (int i = 0; i < spaces.length; i++) {
        final Namespace ns = spaces[i];
        Object entry = new NamespaceEntry(ns);
        if (isEdit && ((Namespace)object).equals(ns)) {
          selectedItem = entry;
        }
        nsMap.put(new Integer(ns.getId()), ns);
        entries.add((NamespaceEntry)entry);
      }
      
      // Set the linked namespace of each namespace.
      for (NamespaceEntry ne : entries) {
        // A linked id that is not among the loaded namespaces resolves to null from the map.
        int lnId = ne.getNamespace().getLinkedNamespaceId();
        if (lnId != -1) {
          ne.setLinkedNamespace(nsMap.get(new Integer(lnId)));
        }
      }
      
      Collections.sort(entries);
      Object entry = NamespaceEntry.ALL_ENTRY;
      final Namespace ns = ((NamespaceEntry)entry).getNamespace();
      if (isEdit && ((Namespace)object).equals(ns)) {
        selectedItem = entry;
      }
      // On edit, ids stays empty, so ALL is always offered there. On add it is hidden once the
      // expression already holds ALL.
      if (!ids.contains(ns.getId())) {
        // *ALL* is only offered if it is not already in the expression
        nsMap.put(new Integer(ns.getId()), ns);
        // Inserted after sorting so that ALL is always the first entry.
        entries.add(0, (NamespaceEntry)entry);
      }
      NamespaceEntry[] array = entries.toArray(new NamespaceEntry[0]);
      objectCbo.setModel(new DefaultComboBoxModel<>(array));
    } else {
      Subset[] subsets = new Subset[0];
      try {
        subsets = SubsetManager.getSubsets();
        Sorter.sort(subsets);
        ArrayList<SubsetEntry> entries = new ArrayList<>();
        for (int i = 0; i < subsets.length; i++) {
          final Subset subset = subsets[i];
          Object entry = new SubsetEntry(subset);
          if (isEdit) {
            if (((Subset)object).equals(subset)) {
              // the edited subset is selected and still added to the list
              selectedItem = entry;
            }
          } else {
            // On add, the subset owning the expression is never offered, so a subset cannot
            // include itself.
            if (subset.equals(model.getSubset())) {
              // skip the subset being edited itself
              continue;
            }
            if (!isConformingSubset(subset, parentId)) {
              continue;
            }
          }
          entries.add((SubsetEntry)entry);
        }
        objectCbo.setModel(new DefaultComboBoxModel<>(entries.toArray(new SubsetEntry[0])));
      } catch (Exception de) {
        BeanContext.handleException(SUBSET_ERROR, de);
        panelComplete(1);
      }
    }
      
    // populate status combo box
    statusCbo.setModel(new DefaultComboBoxModel<>(Status.values()));
    // A containing parent's status is forced onto this filter, and the user cannot change it.
    if (parentStatus == null) {
      statusCbo.setSelectedItem(isEdit ? status : Status.ACTIVE);
      statusCbo.setEnabled(true);
    } else {
      statusCbo.setSelectedItem(Status.getStatus(parentStatus));
      statusCbo.setEnabled(false);
    }

    // The dialog is deferred with invokeLater, so the constructor returns before the modal message
    // blocks.
    if (objectCbo.getItemCount() == 0) {
      // there are no namespaces or subsets available to choose from
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
            NamespaceSubsetEditor.this, isNamespace ? NO_NAMESPACES : NO_SUBSETS,
            ELEMENT_ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
        }
      });
    } else {
      // The listener is added before the preselection, so setSelectedItem already reloads versions
      // for the edited item.
      objectCbo.addActionListener(new ActionListener() {
        // load versions when new namespace/subset is selected
        public void actionPerformed(final ActionEvent ae) {
          loadVersions();
        }
      });
      if (selectedItem != null) {
        objectCbo.setSelectedItem(selectedItem);
      }
      // This call covers the case where no selection change fires, for example on add when the
      // first item stays selected.
      loadVersions();
      loadStatus();
      // On edit the namespace or subset is fixed. Only version and status may change.
      objectCbo.setEnabled(!isEdit);
    }
  }
  
  /**
   * Returns true if the subset may be used at the specified parent namespace.
   * Currently every subset is accepted.
   * @param subset subset to test
   * @param nsId namespace at which subset should be applied
   * @return true if conforming
   * @throws Exception thrown on serious error
   */
  private boolean isConformingSubset(final Subset subset, final int nsId) throws Exception {
    // With this returning true, every subset except the edited one is offered on add.
    return true;
  }
  
  private void loadVersions() {
    VersionEntry entry = null;
    try {
      ContentVersion[] versions;
      if (isNamespace) {
        Namespace space =
          ((NamespaceEntry)objectCbo.getSelectedItem()).getNamespace();
        // Negative ids (the ALL entry) have no versions, so the version combo stays empty.
        // buildNamespaceFilter then finds no selected entry and snapshots at the current time.
        if (space.getId() >= 0) {
          versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(space.getId());
          entry = VersionEntry.getCurrentEntry(ContentType.NAMESPACE, space.getId());
        } else {
          versions = new ContentVersion[0];
        }
      } else {
        final Subset subset = ((SubsetEntry)objectCbo.getSelectedItem()).getSubset();
        versions = DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(subset.getId());
        entry = VersionEntry.getCurrentEntry(ContentType.SUBSET, subset.getId());
      }
      final ArrayList<VersionEntry> entries = new ArrayList<>();
      boolean hasWorking = false;
      for (int i = 0; i < versions.length; i++) {
        // Working versions are never listed on their own. They only affect which entry an
        // edit-time snapshot date selects.
        if (versions[i].isWorkingVersion()) {
          hasWorking = true;
        } else {
          entries.add(new VersionEntry(versions[i]));
        }
      }
      // The current entry is prepended only when the server returned at least one version. A
      // namespace or subset with no versions leaves the combo empty, and it is disabled below.
      if (versions.length > 0) {
        entries.add(0, entry);
      }
      versionCbo.setModel(new DefaultComboBoxModel<>(entries.toArray(new VersionEntry[0])));
      if (entries.size() > 0) {
        versionCbo.setSelectedIndex(0);
      }
      // enabled only when there are versions
      versionCbo.setEnabled(versions.length > 0);

      // for edit operation we need to select the value
      if (date != null && !ContentVersion.isWorkingDate(date.getTime())) {
        // Index 0 is the current entry and is skipped. The first entry, in list order, whose
        // release date is on or before the snapshot date is selected. A null or working snapshot
        // date keeps index 0.
        for (int idx = 1; idx < entries.size(); idx++) {
          final Date release = entries.get(idx).getVersion().getReleaseDate();
          if (date.getTime().compareTo(release) >= 0) {
            // This reads the raw versions array at the same index as entries. With a working
            // version present, a snapshot date strictly after that compared release maps to the
            // current entry at index 0. A date equal to it falls through and selects the release
            // itself.
            if (hasWorking && idx == 1 &&
              date.getTime().compareTo(versions[idx].getReleaseDate()) > 0) {
              // our date is greater than the first version after
              // WORKING version
              versionCbo.setSelectedIndex(0);
              break;
            }
            versionCbo.setSelectedIndex(idx);
            break;
          }
        }
      }
      // Recorded after the edit-time selection, so the build methods can tell whether the user
      // changed the version.
      oldVersionIdx = versionCbo.getSelectedIndex();
    } catch (Exception e) {
      BeanContext.handleException(VERSION_ERROR, e);
      panelComplete(1);
    }
  }
  
  private void loadStatus() {
    if (parentStatus == null) {
      statusCbo.setSelectedItem(isEdit ? status : Status.ACTIVE);
    } else {
      statusCbo.setSelectedItem(Status.getStatus(parentStatus));
    }
  }
  
  /**
   * Returns true if this is exclude filter.
   * @param node filter node
   * @return true if exclude
   */
  private boolean isExclude(final AbstractFilterNode node) {
    // True for any SEExcludeFilter, not only the subset exclude class.
    return ((node.getNewFilter()) instanceof SEExcludeFilter);
  }

  /**
   * Builds new filter.
   * @return true if successful
   */
  private boolean buildNewFilter() {
    try {
      if (isNamespace) {
        return buildNamespaceFilter();
      } 
      return buildSubsetFilter();
    } catch (Exception e) {
      // Any failure while building is reported as a version error and the panel stays open.
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, VERSION_ERROR, ELEMENT_ERROR_TITLE,
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }
  
  private boolean buildSubsetFilter() throws Exception {
    GregorianCalendar calendar = null;
    final Subset subset = ((SubsetEntry)objectCbo.getSelectedItem()).getSubset();
    // On edit the node is the filter itself, so duplicates are searched among its siblings under
    // the parent. On add the selected node is the container the new filter goes into.
    AbstractFilterNode parent = isEdit ? (AbstractFilterNode)node.getParent() : node;
    ContentVersion version = 
      ((VersionEntry)versionCbo.getSelectedItem()).getVersion();

    // a positive version id gives a snapshot date
    if (version.getId() > 0) {
      calendar = new GregorianCalendar();
      calendar.setTime(version.getReleaseDate());
    }
    // On add there is no old filter, so the check always runs. On edit it runs only when the
    // version selection moved. Otherwise the edited filter's own version id would be found in the
    // expression and reported as a duplicate of itself.
    if (oldFilter == null || (versionCbo.getSelectedIndex() != oldVersionIdx)) {
      List<Integer> ids = model.getExpressionSubsetVersionIds(parent, subset.getId());
      if (ids.contains(version.getId())) {
        JOptionPane.showMessageDialog(
            this, DUPLICATE_VERSION_ERROR, ELEMENT_ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    if (isExclude) {
      final SESubsetExcludeFilter filter = new SESubsetExcludeFilter();
      filter.setSubsetId(subset.getId());
      filter.setSubsetName(subset.getName());
      if (parentId > 0) {
        // when the parent id is set, then we need the name of the parent
        // namespace as well
        filter.setNamespaceId(parentId);
        filter.setNamespaceName(NamespaceManager.findNamespaceById(parentId).getName());
      }
      filter.setSnapshotDate(calendar);
      filter.setStatus(((Status)statusCbo.getSelectedItem()).getTItemStatus());
      newFilter = filter;
    } else {
      final SESubsetFilter filter = new SESubsetFilter();
      filter.setSubsetId(subset.getId());
      filter.setSubsetName(subset.getName());
      if (parentId > 0) {
        // when the parent id is set, then we need the name of the parent
        // namespace as well
        filter.setNamespaceId(parentId);
        filter.setNamespaceName(NamespaceManager.findNamespaceById(parentId).getName());
      }
      filter.setSnapshotDate(calendar);
      filter.setStatus(((Status)statusCbo.getSelectedItem()).getTItemStatus());
      newFilter = filter;
    }
    return true;
  }
  
  private boolean buildNamespaceFilter() throws Exception {
    Calendar cal = null;
    Namespace space = ((NamespaceEntry)objectCbo.getSelectedItem()).getNamespace();
    VersionEntry entry = (VersionEntry)versionCbo.getSelectedItem();
    // Null when the version combo is empty, as for the ALL namespace. The snapshot date becomes
    // the moment OK is pressed.
    if (entry == null) {
      cal = new GregorianCalendar();
      cal.setTime(new Date());
    } else {
      ContentVersion version = entry.getVersion();
      // a non-negative version id gives a snapshot date
      if (version.getId() >= 0) {
        cal = new GregorianCalendar();
        cal.setTime(version.getReleaseDate());
      }
      // Same rule as for subsets. The duplicate check is skipped when editing without changing the
      // version.
      if (oldFilter == null || (versionCbo.getSelectedIndex() != oldVersionIdx)) {
        List<Integer> ids = model.getExpressionNamespaceVersionIds(space.getId());
        if (ids.contains(entry.getVersion().getId())) {
          JOptionPane.showMessageDialog(
            this, DUPLICATE_VERSION_ERROR, ELEMENT_ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    TItemStatus status = 
      ((Status)statusCbo.getSelectedItem()).getTItemStatus();
    SENamespaceFilter sefilter = NamespaceSubsetEditor.buildNamespaceFilter(space, cal, status);
    newFilter = sefilter;
    return true;
  }
  
  /**
   * Builds the namespace filter from its individual pieces.
   * @param space namespace
   * @param cal calendar
   * @param status filter status
   * @return namespace filter
   */
  public static SENamespaceFilter buildNamespaceFilter(Namespace space, Calendar cal, TItemStatus status) {
    SENamespaceFilter sefilter = new SENamespaceFilter();
    // Any negative id is normalized to -1 with an empty name. This is the ALL form the constructor
    // recognizes.
    sefilter.setNamespaceId((space.getId() < 0 ? -1 : space.getId()));
    sefilter.setNamespaceName((space.getId() < 0 ? "" : space.getName()));
    sefilter.setSnapshotDate(cal);
    sefilter.setStatus(status);
    return sefilter;
  }
  
  /**
   * Returns true if the current filter with all its pieces is different
   * from the previous filter, which when null, this method returns true.
   * true is returned also when either namespace id, subset id, status or
   * snapshot date changed.
   * @return true if modified as explained above
   */
  public boolean isModified() {
    if (isNamespace) {
      return isNamespaceModified();
    }
    return isSubsetModified();
  }
  
  /**
   * See <code>isModified</code> for explanation.
   * @return true if modified
   */
  public boolean isNamespaceModified() {
    // Call this only after a successful OK. newFilter is null until then, and the casts below
    // dereference it.
    if (oldFilter == null) {
      return true;
    }
    if (((SENamespaceFilter)oldFilter).getNamespaceId() !=
        ((SENamespaceFilter)newFilter).getNamespaceId()) {
      return true;
    }
    if (!Status.getStatus(((SENamespaceFilter)oldFilter).getStatus()).equals(
        Status.getStatus(((SENamespaceFilter)newFilter).getStatus()))) {
      return true;
    }
    final Calendar oldDate = ((SENamespaceFilter)oldFilter).getSnapshotDate();
    final Calendar newDate = ((SENamespaceFilter)newFilter).getSnapshotDate();
    return isDateModified(oldDate, newDate);
  }
  
  /**
   * See <code>isModified</code> for explanation.
   * @return true if modified
   */
  private boolean isSubsetModified() {
    // On add there is nothing to compare against, so it always counts as modified.
    if (oldFilter == null) {
      return true;
    }
    int oldId;
    Calendar oldDate;
    Status oldStatus; 
    // Old and new may be different filter classes. Each side is read separately, and only id,
    // status and date are compared.
    if (oldFilter instanceof SESubsetFilter) {
      oldId = ((SESubsetFilter)oldFilter).getSubsetId();
      oldDate = ((SESubsetFilter)oldFilter).getSnapshotDate();
      oldStatus = Status.getStatus(((SESubsetFilter)oldFilter).getStatus());
    } else {
      oldId = ((SESubsetExcludeFilter)oldFilter).getSubsetId();
      oldDate = ((SESubsetExcludeFilter)oldFilter).getSnapshotDate();
      oldStatus = Status.getStatus(((SESubsetExcludeFilter)oldFilter).getStatus());
    }
    int newId;
    Calendar newDate;
    Status newStatus;
    if (newFilter instanceof SESubsetFilter) {
      newId = ((SESubsetFilter)newFilter).getSubsetId();
      newDate = ((SESubsetFilter)newFilter).getSnapshotDate();
      newStatus = Status.getStatus(((SESubsetFilter)newFilter).getStatus());
    } else {
      newId = ((SESubsetExcludeFilter)newFilter).getSubsetId();
      newDate = ((SESubsetExcludeFilter)newFilter).getSnapshotDate();
      newStatus = Status.getStatus(((SESubsetExcludeFilter)newFilter).getStatus());
    }
    if (oldId != newId) {
      return true;
    }
    if (oldStatus != newStatus) {
      return true;
    }
    return isDateModified(oldDate, newDate);
  }
  
  private boolean isDateModified(final Calendar oldCal,
                                 final Calendar newCal) {
    // A null and a working date count as the same "no fixed snapshot". Moving between them is not
    // a modification.
    if ((oldCal == null) || ContentVersion.isWorkingDate(oldCal.getTime())) {
      // old calendar is working date; modified only if now a real date
      if (newCal != null && !ContentVersion.isWorkingDate(newCal.getTime())) {
        return true;
      }
    } else {
      // Calendar.equals compares the instant and calendar settings such as time zone. A null new
      // date counts as modified.
      return oldCal.equals(newCal) == false;
    }
    return false;
  }
  
}
