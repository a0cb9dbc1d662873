/*
 * Swing panel that shows one subset in a tree handled by SubsetTreeMgr, with New, Delete and,
 * outside the Details tab, Export buttons. Drops, subset events, KB-type events and reloads all
 * change or refresh the focus subset; reloadObject reads it again from the KB. A move drop (or any
 * drop on an empty or display-only panel) makes a dropped subset the focus. A copy drop adds a
 * property, which in batch mode goes into the tree and otherwise straight into the KB. The
 * addingNew and isSave flags link a creation or save to the next add event, so that only such an
 * event moves the focus to the new subset.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.panels.DeletePanel;
import com.eltelor.beans.dts.panels.NewSubsetPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.subset.export.SubsetExportModel;
import com.eltelor.beans.dts.subset.export.SubsetExportWizard;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Displays information about a {@link com.eltelor.dts.common.subset.Subset}.
 */
@SuppressWarnings("serial")
public class SubsetDetailsPanel extends AbstractDetailsPanel implements SubsetListener
{
  /**
   * Labels and messages are read once from the resource bundle; the status patterns are formatted
   * with the type label as argument 0 and the subset name as argument 1.
   */
  private static String SUBSET = resourceBundle.getString("Common.Subset");
  private static String NEW_SUBSET_TITLE = resourceBundle.getString("Subset.Title.New");
  private static String DROP_ERROR = resourceBundle.getString("Detail.Error.Drop");
  private static String SUBSET_LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
  private static String DELETE_STATUS = resourceBundle.getString("Common.Status.Deleted");
  private static String ADD_STATUS = resourceBundle.getString("Common.Status.Added");
  private static String EXPORT = resourceBundle.getString("Common.Export");
  private static String EXPORT_ERROR = resourceBundle.getString("ContentExport.Error.SubsetError");

  private SubsetTreeMgr subsetTreeMgr;
  /**
   * Set by doNew outside batch mode and cleared when the matching add event arrives.
   */
  private boolean addingNew = false;
  /**
   * Created lazily by getExportButton; stays null in the Details tab, which is why enableButtons
   * checks it.
   */
  private JButton exportButton;

  public SubsetDetailsPanel(DTSEditorModuleMgr moduleMgr, boolean displayOnly, boolean isFloating) {
    this(moduleMgr, displayOnly, null, isFloating);
  }

  public SubsetDetailsPanel(DTSEditorModuleMgr moduleMgr, boolean displayOnly, DetailsPanel parent, boolean isFloating) {
    super(moduleMgr, DetailsPanel.Type.SUBSET, displayOnly, parent);
    add(getActionPanel(isFloating), BorderLayout.PAGE_START);
    subsetTreeMgr = new SubsetTreeMgr(this, displayOnly);
    add(getTreePanel(subsetTreeMgr), BorderLayout.CENTER);
    // Runs once the tree is built; with no focus yet, Delete and Export start disabled.
    enableButtons();
  }

  protected JButton[] getActionButtons(boolean isDetail) {
    // As in the namespace panel, Export appears only in the full panel, not in the Details tab.
    if (isDetail) return new JButton[] { getNewButton(), getDeleteButton() };
    return new JButton[] { getNewButton(), getDeleteButton(), getExportButton() };
  }

  private JButton getExportButton() {
    if (exportButton == null) {
      exportButton = new JButton(EXPORT);
      exportButton.setMargin(new Insets(1, 7, 1, 7));
      exportButton.setEnabled(false);
      // Clicks are ignored while the tree is being edited.
      exportButton.addActionListener(e -> {
        if (!getTreeMgr().isBeingEdited(false)) doExport();
      });
    }
    return exportButton;
  }

  /** Opens the subset export wizard on the subset shown. */
  private void doExport() {
    // With no focus subset there is nothing to export.
    Subset subset = (Subset)getFocus();
    if (subset == null) return;
    try {
      new SubsetExportWizard(new SubsetExportModel(subset)).show();
    } catch (Exception e) {
      BeanContext.handleException(EXPORT_ERROR, e);
    }
  }

  /**
   * New needs an editable, clean panel; Delete also needs a focus and admin permission; Export
   * needs a focus and no unsaved edits.
   */
  protected void enableButtons() {
    super.enableButtons();
    getNewButton().setEnabled(!isDisplayOnly() && !isDirty(true));
    getDeleteButton().setEnabled(getFocus() != null && !isDirty(true) && isAdminPermission());
    if (exportButton != null) exportButton.setEnabled(getFocus() != null && !isDirty(true));
  }

  protected void doNew() {
    // The tree manager is handed to the dialog only in batch mode.
    NewSubsetPanel panel = new NewSubsetPanel(moduleMgr, isBatchMode() ? subsetTreeMgr : null);
    ApelDlg dialog = BeanContext.getInstance().createDialog(panel, NEW_SUBSET_TITLE, 0, 0);
    // The status message is posted only when the dialog returns 0.
    if (dialog.showApelDlg() == 0) {
      // Outside batch mode the subset is stored at once; its add event then takes the focus.
      if (!isBatchMode()) addingNew = true;
      moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr.getComponentIID(this), null,
          DTSEditorModuleEventType.STATUS_EVENT,
          MessageFormat.format(ADD_STATUS, SUBSET, panel.getSubset().getName())));
    }
  }

  protected void doDelete() {
    Subset subset = (Subset)getFocus();
    // The status message is posted only when the dialog reports true.
    if (DeletePanel.showDialog(this, subset)) {
      moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr.getComponentIID(this), null,
          DTSEditorModuleEventType.STATUS_EVENT,
          MessageFormat.format(DELETE_STATUS, SUBSET, subset.getName())));
    }
  }

  /**
   * A new subset is not stored yet, so it comes back as it is. Any other subset is read again by
   * id with the full descriptor; if that fails, the error is reported and an UndefinedSubset
   * stands in for it.
   */
  protected Object reloadObject(Object obj) {
    Subset subset = (Subset)obj;
    if (isNewSubset(subset)) return subset;
    Subset newSubset = null;
    try {
      newSubset = DTSAppManager.getDtsQuery().getSubsetQuery().findSubsetById(subset.getId(),
          SubsetDescriptor.ALL_SUBSET_DESCRIPTOR);
    } catch (Exception ex) {
      BeanContext.handleException(SUBSET_LOAD_ERROR, DETAIL_ERROR_TITLE, ex, this);
    }
    // A subset that cannot be loaded is still shown, greyed, under its name and id.
    return newSubset != null ? newSubset : new UndefinedSubset(subset);
  }

  protected boolean isNew(Object obj) {
    return isNewSubset((Subset)obj);
  }

  /**
   * Each of the three permission checks gives false with no focus or in display-only mode, and
   * otherwise asks SubsetManager.
   */
  protected boolean isWritePermission() {
    Subset subset = (Subset)getFocus();
    if (subset == null || isDisplayOnly()) return false;
    return SubsetManager.isWritePermissibleSubset(subset);
  }

  protected boolean isManagerPermission() {
    Subset subset = (Subset)getFocus();
    if (subset == null || isDisplayOnly()) return false;
    return SubsetManager.isManagePermissibleSubset(subset);
  }

  protected boolean isAdminPermission() {
    Subset subset = (Subset)getFocus();
    if (subset == null || isDisplayOnly()) return false;
    return SubsetManager.isAdminPermissibleSubset(subset);
  }

  /** Marks a subset that is not stored yet. */
  static class NewSubset extends Subset {
    static final long serialVersionUID = 1L;
    NewSubset(Subset subset) {
      super(subset.getId(), subset.getName(), subset.getAuthority());
      setDescription(subset.getDescription());
      setExpression(subset.getExpression());
    }
  }

  /** Marks a subset that could not be loaded from the KB. */
  private static class UndefinedSubset extends Subset {
    static final long serialVersionUID = 1L;
    UndefinedSubset(Subset subset) {
      super(subset.getId(), subset.getName(), subset.getAuthority());
    }
  }

  static boolean isNewSubset(Subset subset) {
    return subset instanceof NewSubset;
  }

  static boolean isUndefinedSubset(Subset subset) {
    return subset instanceof UndefinedSubset;
  }

  //------------------------------------------ drops ----------------------------------------------
  protected boolean isDropAcceptable(TransferHandler.TransferSupport supp) {
    // A non-drop transfer, such as a paste, is handled as a COPY.
    int dropAction = supp.isDrop() ? supp.getDropAction() : TransferHandler.COPY;
    Transferable trans = supp.getTransferable();
    // An empty or display-only panel accepts only a subset, which will become the focus.
    if (isTreeEmpty() || isDisplayOnly()) return trans.isDataFlavorSupported(DTSDataFlavor.subsetFlavor);
    if (!isWritePermission()) return false;
    // A copy takes writable subset properties; any other action takes a subset as the new focus.
    if (dropAction == TransferHandler.COPY) {
      return trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor) &&
             isWritableProperty(trans, ModifiesItemType.SUBSET);
    }
    return trans.isDataFlavorSupported(DTSDataFlavor.subsetFlavor);
  }

  /**
   * In batch mode each selected node is removed from the tree and written later. Otherwise only
   * subset property nodes are deleted, straight from the KB, and other nodes are left as they are.
   */
  protected void cutData(Transferable data) {
    TreePath[] paths = getDTSApelTree().getTreeView().getSelectionPaths();
    // Null when nothing is selected.
    if (paths == null) return;
    for (TreePath path : paths) {
      ApelTreeNode node = (ApelTreeNode)path.getLastPathComponent();
      if (isBatchMode()) {
        subsetTreeMgr.deleteAttribute(node);
      } else {
        ConceptAttribute attr = (ConceptAttribute)node.getUserObject();
        if (attr.getAttributeType() == DTSAttributeType.SUBSET_PROPERTIES) {
          WriteManager.getInstance().deleteSubsetPropertyFromKB((Subset)getFocus(),
              (DTSProperty)attr.getNewAttributeObject());
        }
      }
    }
  }

  /**
   * A transfer without drop information is always handled as a move, so it can only change the
   * focus.
   */
  protected boolean doDrop(Transferable trans) throws Exception {
    handleMoveDrop(trans);
    return true;
  }

  protected boolean doDrop(TransferHandler.TransferSupport supp) throws Exception {
    int dropAction = supp.isDrop() ? supp.getDropAction() : TransferHandler.COPY;
    // Move, display-only and empty cases change the focus; a copy adds a property; any other
    // action is refused.
    if (dropAction == TransferHandler.MOVE || isDisplayOnly() || isTreeEmpty()) {
      handleMoveDrop(supp.getTransferable());
      return true;
    }
    if (dropAction == TransferHandler.COPY) {
      handleCopyDrop(supp.getTransferable());
      return true;
    }
    return false;
  }

  private void handleMoveDrop(Transferable trans) {
    Subset subset = null;
    try {
      // For a multi-item drop only the first item is used, and only if it is a subset; otherwise a
      // single subset is read from the transfer.
      Vector multiSelect = DtsDnd.checkForMultiDrop(trans);
      Object obj = (multiSelect != null) ? multiSelect.firstElement() : null;
      subset = (obj instanceof Subset) ? (Subset)obj : DtsDnd.getSubsetFromTransferable(trans);
    } catch (Exception e) {
      Categories.ui().error("Exception extracting object from drop event.", e);
      handleException(DROP_ERROR, e);
      return;
    }
    // A transfer that holds no subset gives an error message and leaves the focus unchanged.
    if (subset == null) {
      ApelApp.showErrorMsg(DROP_ERROR, this);
    } else {
      setFocus(subset);
    }
  }

  private void handleCopyDrop(Transferable trans) {
    try {
      DTSProperty prop = (DTSProperty)trans.getTransferData(DTSDataFlavor.propertyFlavor);
      // A new property is built from the dropped one's type, value and qualifiers rather than
      // reusing that object.
      DTSProperty newProp = WriteManager.getInstance().buildProperty(prop.getPropertyType(),
          prop.getValue(), prop.getFetchedQualifiers());
      if (isBatchMode()) {
        subsetTreeMgr.addAttribute(newProp, DTSAttributeType.SUBSET_PROPERTIES);
      } else {
        WriteManager.getInstance().addSubsetPropertyToKB((Subset)getFocus(), newProp);
      }
    } catch (Exception ex) {
      handleException(DROP_ERROR, ex);
    }
  }

  //------------------------------------------ events ---------------------------------------------
  public void addListeners() {
    DetailsConfigMgr.getInstance().addDetailConfigListener(this);
    DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
  }

  public void removeListeners() {
    DetailsConfigMgr.getInstance().removeDetailConfigListener(this);
    DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
  }

  public void subsetActionOccurred(SubsetEvent event) {
    Subset focus = (Subset)getFocus();
    handleSubsetEvent(event, focus);
    // checkAdded is told whether the event was an add.
    checkAdded(focus, event.getAction() == SubsetEvent.ACTION_ADD);
  }

  private void handleSubsetEvent(SubsetEvent event, Subset focus) {
    if (event.getAction() == SubsetEvent.ACTION_ADD) {
      // A new subset takes the focus only when this panel saved or created it.
      if (isSave || addingNew) {
        addingNew = false;
        isSave = false;
        setFocus(SubsetManager.findSubsetById(event.getSubsetId()));
      }
    } else if (focus != null && focus.getId() == event.getSubsetId()) {
      if (event.getAction() == SubsetEvent.ACTION_DELETE) {
        // A deleted focus is cleared only when there are no unsaved edits.
        if (!isDirtyEvent(true)) setFocus(null, false);
      } else if (isSave || !isDirtyEvent(false)) {
        resetFocus(true);
        isSave = false;
      }
    }
  }

  protected void handleKBTypeEvent(KBTypeEvent event) throws Exception {
    // Property and version type changes may change what is shown.
    if (getFocus() != null && !isDirtyEvent(true)) {
      resetFocus(true);
    }
  }
}
