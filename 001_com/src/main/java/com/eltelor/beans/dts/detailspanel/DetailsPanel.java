/*
 * Builds a tabbed details view with one tab for each chosen kind of item (concept, term,
 * namespace, subset, authority). It routes drops, dirty state and close requests to those tabs.
 * The constructor reads an options map to pick the tabs and their placement, and creates each tab
 * panel with this class as its owner and action listener. It also subscribes to module events, so
 * a transfer aimed at this component goes to the first tab that accepts its data flavor.
 * Cancelling, closing, dropping and connection shutdown all ask the tabs in order whether they are
 * dirty, so unsaved edits block them.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * Main "Details" Panel with tab panels for Concept, Term, Namespace, Subset, Authority
 */
public class DetailsPanel extends DTSBasePanel implements ActionListener {
  /**
   * Tab kinds, each carrying the localized label that setDirty and the close veto message show.
   */
  public enum Type {
    CONCEPT(CONCEPT_NAME),
    TERM(TERM_NAME),
    NAMESPACE(NAMESPACE_NAME),
    SUBSET(SUBSET_NAME),
    AUTHORITY(AUTHORITY_NAME);

    String name;
    Type(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }


  /**
   * Loaded from the bundle when the class initializes; the Type constants read these values as
   * their labels.
   */
  private static String CONCEPT_NAME = resourceBundle.getString("Common.Concept");
  private static String TERM_NAME = resourceBundle.getString("Common.Term");
  private static String NAMESPACE_NAME = resourceBundle.getString("Common.Namespace");
  private static String SUBSET_NAME = resourceBundle.getString("Common.Subset");
  private static String AUTHORITY_NAME = resourceBundle.getString("Common.Authority");

  private static String TITLE = resourceBundle.getString("Detail.Title");
  private static String DIRTY = resourceBundle.getString("Details.Message.Dirty");

  public static String DROP_PROPERTY = "drop property";

  /**
   * Option keys: only their presence in the options map matters and their values are ignored,
   * except for POSITION.
   */
  private static final String DISPLAY_ONLY = "do";

  private static final String CONCEPT_TAB = "cn";
  private static final String TERM_TAB = "tm";
  private static final String NAMESPACE_TAB = "ns";
  private static final String SUBSET_TAB = "sb";
  private static final String AUTHORITY_TAB = "au";

  /**
   * The POSITION value sets tab placement and is compared case-insensitively; "t" or any unknown
   * value leaves the tabs on top.
   */
  private static final String POSITION = "pos";
  private static final String POSITION_TOP = "t";
  private static final String POSITION_BOTTOM = "b";
  private static final String POSITION_RIGHT = "r";
  private static final String POSITION_LEFT = "l";

  private DTSEditorModuleMgr moduleMgr;

  /**
   * Set in buildPanel before any tab panel is created, because each panel receives it in its
   * constructor.
   */
  private boolean displayOnly;      // set to display only
  private boolean isFloating;  //set if the details panel is currently not in the application but floating
  
  private JTabbedPane tabbedPane;

  /**
   * Only the tabs chosen in the options are created; the rest stay null, which is why every
   * forwarding method checks for null.
   */
  private ConceptDetailsPanel conceptPanel = null;
  private TermDetailsPanel termPanel = null;
  private NamespaceDetailsPanel namespacePanel = null;
  private SubsetDetailsPanel subsetPanel = null;
  private AuthorityDetailPanel authorityPanel = null;


  public DetailsPanel(DTSEditorModuleMgr moduleMgr, HashMap<String, String> options, boolean isFloating) {
    super(new BorderLayout());

    // moduleMgr and isFloating must be set before buildPanel, because getTabPanel passes both to
    // every tab panel it creates.
    this.moduleMgr = moduleMgr;
    
    this.isFloating =isFloating;

    buildPanel(options);

    setPreferredSize(new Dimension(500,600));

    // The tab panels get their listeners with connectionOpened: from the connection, or, for a
    // panel placed by a layout while connected, from the layout's replay of it.

    moduleMgr.registerModuleEventListener(new DTSEditorModuleEventListener() {
      public void eventOccurred(DTSEditorModuleEvent me)
      {
        if (me.getEventType() == DTSEditorModuleEventType.TRANSFER_EVENT)
        {
          String target = me.getTargetIID();
          // Only transfer events whose target IID matches the IID the module manager gives this
          // panel are handled; all others are ignored.
          if ((target != null) && target.equals(DetailsPanel.this.moduleMgr.getComponentIID(DetailsPanel.this))) {
            try {
              // The support is built from the event value, not from a drag, so isDrop is false and
              // the receiving tab gets the plain Transferable.
              TransferHandler.TransferSupport supp = new TransferHandler.TransferSupport(DetailsPanel.this, (Transferable) me.getValue());
              // If any tab reports it is being edited, the transfer is dropped without notice
              // instead of reaching a tab.
              for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++)
                if (isPanelBeingEdited(idx, true)) return;

              // Passing -1 excludes no tab, so any dirty tab up to the matching one aborts the
              // transfer.
              doDrop(supp, -1);
            } catch (Exception ex) {
              // Failures, including a ClassCastException when the event value is not a
              // Transferable, are only logged.
              Categories.ui().error("Error while processing Module Event", ex);
            }
          }
        }
      }                                                                 
    });
  }

  /**
   * Called by a tab when its dirty state changes; the tab is found by identity and its title
   * becomes the type label, followed by "*" while dirty.
   */
  void setDirty(AbstractDetailsPanel panel, boolean dirty) {
    for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++)
      if ((AbstractDetailsPanel) tabbedPane.getComponentAt(idx) == panel)
        tabbedPane.setTitleAt(idx, panel.getType().getName() + (dirty ? "*" : ""));
  }

  /**
   * Cancelling is swallowed while any tab is dirty.
   */
  protected void onCancel() {
    if (isOkayToClose())
      super.onCancel();
  }

  /**
   * Stops at the first dirty tab; the tabs are asked with silent set to false, unlike
   * connectionWillClose, which passes true.
   */
  private boolean isOkayToClose() {
    for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++)
      if (isPanelDirty(idx, false)) return(false);
      
    return true;
  }

  private void buildPanel(HashMap<String, String> options) {
    // A null map is treated as empty, which selects all five tabs.
    if (options == null) options = new HashMap<String, String>();

    displayOnly = options.containsKey(DISPLAY_ONLY);

    // Tabs are added in a fixed order (concept, term, namespace, subset, authority) whatever the
    // map's iteration order, so options {au, cn} give concept and then authority.
    ArrayList<String> tabs = new ArrayList<String>();
    if (options.containsKey(CONCEPT_TAB)) tabs.add(CONCEPT_TAB);
    if (options.containsKey(TERM_TAB)) tabs.add(TERM_TAB);
    if (options.containsKey(NAMESPACE_TAB)) tabs.add(NAMESPACE_TAB);
    if (options.containsKey(SUBSET_TAB)) tabs.add(SUBSET_TAB);
    if (options.containsKey(AUTHORITY_TAB)) tabs.add(AUTHORITY_TAB);
    if (tabs.size() == 0) {
      tabs.add(CONCEPT_TAB);
      tabs.add(TERM_TAB);
      tabs.add(NAMESPACE_TAB);
      tabs.add(SUBSET_TAB);
      tabs.add(AUTHORITY_TAB);
    }

    // A single tab also sits in a tabbed pane, so the tab-based checks and drops cover it.
    if (tabs.size() == 1) {
      // With a single tab the POSITION option is never read, so the default top placement stays.
      tabbedPane = new JTabbedPane();
      tabbedPane.addTab(getTabName(tabs.get(0)), getTabPanel(tabs.get(0)));
      add(tabbedPane);
    } else {
      tabbedPane = new JTabbedPane();

      for (int idx = 0; idx < tabs.size(); idx++)
        tabbedPane.addTab(getTabName(tabs.get(idx)), getTabPanel(tabs.get(idx)));

      int tabPosition = JTabbedPane.TOP;

      if (options.containsKey(POSITION)) {
        String pos = options.get(POSITION);

        if (pos.equalsIgnoreCase(POSITION_BOTTOM)) tabPosition = JTabbedPane.BOTTOM;
        if (pos.equalsIgnoreCase(POSITION_RIGHT)) tabPosition = JTabbedPane.RIGHT;
        if (pos.equalsIgnoreCase(POSITION_LEFT)) tabPosition = JTabbedPane.LEFT;
      }

      tabbedPane.setTabPlacement(tabPosition);

      add(tabbedPane);
    }
  }

  /**
   * Only an event with ID CLOSE_ID counts as completion, and it finishes only when no tab is dirty.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getID() == AbstractDetailsPanel.CLOSE_ID) {
      if (isOkayToClose())  panelComplete();
    }
  }

  public boolean isDropAcceptable(TransferHandler.TransferSupport supp) {
    // A paste, which is not a drop, counts as COPY, so pastes and copy drops are both refused, as
    // is any transfer offering the multi flavor.
    int dropAction = supp.isDrop() ? supp.getDropAction() : TransferHandler.COPY; 
    Transferable trans = supp.getTransferable();
    if ((dropAction == TransferHandler.COPY)
        || trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) return false;
    boolean success = false;
    // success is overwritten for each tab, and the loop stops at the first tab whose type matches
    // a flavor the transfer offers.
    for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++) {
      switch (((AbstractDetailsPanel) tabbedPane.getComponentAt(idx)).getType()) {
        case CONCEPT: success = trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor); break;
        case TERM: success = trans.isDataFlavorSupported(DTSDataFlavor.termFlavor); break;
        case NAMESPACE: success = trans.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor); break;
        case SUBSET: success = trans.isDataFlavorSupported(DTSDataFlavor.subsetFlavor); break;
        case AUTHORITY: success = trans.isDataFlavorSupported(DTSDataFlavor.authorityFlavor); break;
      }

      if (success) break;
    }

    return(success);
  }

  public boolean doDrop(TransferHandler.TransferSupport supp) throws Exception {
    // The selected tab is left out of the dirty check, so only unsaved edits in the other tabs
    // block the drop.
    return doDrop(supp, tabbedPane.getSelectedIndex());
  }

  /**
   * noIdx names the one tab whose dirty state is ignored, and -1 ignores none. Tabs are walked in
   * order and the walk ends at the first flavor match, so only dirty tabs before or at the match
   * block it. With tabs concept and term and a term transfer, a dirty concept tab that is not
   * noIdx makes this return false before term is tried.
   */
  private boolean doDrop(TransferHandler.TransferSupport supp, int noIdx) throws Exception {
    Transferable trans = supp.getTransferable();
    for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++) {
      if (idx != noIdx && isPanelDirty(idx, false)) return false;
      boolean success = false;
      switch (((AbstractDetailsPanel) tabbedPane.getComponentAt(idx)).getType()) {
        case CONCEPT: success = trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor); break;
        case TERM: success = trans.isDataFlavorSupported(DTSDataFlavor.termFlavor); break;
        case NAMESPACE: success = trans.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor); break;
        case SUBSET: success = trans.isDataFlavorSupported(DTSDataFlavor.subsetFlavor); break;
        case AUTHORITY: success = trans.isDataFlavorSupported(DTSDataFlavor.authorityFlavor); break;
      }

      if (success) {
        // Transfers that are not drops give the tab the Transferable; real drops give it the full
        // support, which also carries the drop action.
        if (!supp.isDrop()) {
          ((AbstractDetailsPanel) tabbedPane.getComponentAt(idx)).doDrop(trans);
        } else {
          ((AbstractDetailsPanel) tabbedPane.getComponentAt(idx)).doDrop(supp);
        }
        // The receiving tab is brought to the front.
        tabbedPane.setSelectedIndex(idx);
        return true;
      }
    }

    return false;
  }

  /**
   * Every tab component comes from getTabPanel, so the cast holds; silent is passed through
   * unchanged.
   */
  private boolean isPanelDirty(int idx, boolean silent) {
    AbstractDetailsPanel panel = (AbstractDetailsPanel) tabbedPane.getComponentAt(idx);
    return(panel.isDirty(silent));
  }

  private boolean isPanelBeingEdited(int idx, boolean silent) {
    AbstractDetailsPanel panel = (AbstractDetailsPanel) tabbedPane.getComponentAt(idx);
    return(panel.isBeingEdited(silent));
  }

  /**
   * Skips tabs that were not created.
   */
  private void enablePanels(boolean enabled) {
    if (conceptPanel != null) conceptPanel.enablePanel(enabled);
    if (termPanel != null) termPanel.enablePanel(enabled);
    if (namespacePanel != null) namespacePanel.enablePanel(enabled);
    if (subsetPanel != null) subsetPanel.enablePanel(enabled);
    if (authorityPanel != null) authorityPanel.enablePanel(enabled);
  }

  /**
   * Maps an option key to its localized label; buildPanel only passes the five known keys, so null
   * is not returned there.
   */
  private String getTabName(String tab) {
    if (tab.equals(CONCEPT_TAB)) return(CONCEPT_NAME);
    if (tab.equals(TERM_TAB)) return(TERM_NAME);
    if (tab.equals(NAMESPACE_TAB)) return(NAMESPACE_NAME);
    if (tab.equals(SUBSET_TAB)) return(SUBSET_NAME);
    if (tab.equals(AUTHORITY_TAB)) return(AUTHORITY_NAME);
    return(null);
  }

  /**
   * Creates the tab panel, keeps it in its field for the forwarding methods and registers this
   * panel as its listener, so CLOSE_ID events reach actionPerformed.
   */
  private JComponent getTabPanel(String tab) {
    if (tab.equals(CONCEPT_TAB)) {
      conceptPanel = new ConceptDetailsPanel(moduleMgr, displayOnly, this, isFloating); conceptPanel.addActionListener(this); return conceptPanel;
    }

    if (tab.equals(TERM_TAB)) {
      termPanel = new TermDetailsPanel(moduleMgr, displayOnly, this, isFloating); termPanel.addActionListener(this); return termPanel;
    }
      
    if (tab.equals(NAMESPACE_TAB)) {
      namespacePanel = new NamespaceDetailsPanel(moduleMgr, displayOnly, this, isFloating);   namespacePanel.addActionListener(this); return namespacePanel;
    }
      
    if (tab.equals(AUTHORITY_TAB)) {
      authorityPanel = new AuthorityDetailPanel(moduleMgr, displayOnly, this, isFloating);   authorityPanel.addActionListener(this); return authorityPanel;
    }
      
    if (tab.equals(SUBSET_TAB)) {
      subsetPanel = new SubsetDetailsPanel(moduleMgr, displayOnly, this, isFloating);        subsetPanel.addActionListener(this); return subsetPanel;
    }
      
    return(null);
  }

  private void printOptions(HashMap<String, String> options) {
    System.out.println("DTSDetail Options:");
    for (String key : options.keySet()) {
      System.out.println("  " + key + "=" + options.get(key));
    }
  }

  /**
   * Opening a connection enables every created tab, and closing it disables them.
   */
  public void connectionOpen(DtsConnectionEvent event) {
    enablePanels(true);
  }

  public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
    // Each dirty tab, checked with silent set to true, sets a veto on the close labelled with this
    // panel's title.
    for (int idx = 0; idx < tabbedPane.getComponentCount(); idx++)
      if (isPanelDirty(idx, true)) vetoClose.setVeto(createVetoDescriptor(this, TITLE, (AbstractDetailsPanel) tabbedPane.getComponentAt(idx)));
  }

  /**
   * Fills the dirty-message pattern with the tab's type label as argument {0}.
   */
  private VetoCloseDescriptor createVetoDescriptor(JComponent comp, String compName, AbstractDetailsPanel panel)
  {
    String typeName = panel.getType().getName();

    VetoCloseDescriptor descriptor = new VetoCloseDescriptor(comp, compName, MessageFormat.format(DIRTY, typeName));
    return(descriptor);
  }

  public void connectionClose(DtsConnectionEvent event) {
    enablePanels(false);
  }

  /**
   * Forwards listener setup and removal to each created tab.
   */
  protected void addListeners() {
    if (conceptPanel != null) conceptPanel.addListeners();
    if (termPanel != null) termPanel.addListeners();
    if (namespacePanel != null) namespacePanel.addListeners();
    if (subsetPanel != null) subsetPanel.addListeners();
    if (authorityPanel != null) authorityPanel.addListeners();
  }

  protected void removeListeners() {
    if (conceptPanel != null) conceptPanel.removeListeners();
    if (termPanel != null) termPanel.removeListeners();
    if (namespacePanel != null) namespacePanel.removeListeners();
    if (subsetPanel != null) subsetPanel.removeListeners();
    if (authorityPanel != null) authorityPanel.removeListeners();
  }

}
