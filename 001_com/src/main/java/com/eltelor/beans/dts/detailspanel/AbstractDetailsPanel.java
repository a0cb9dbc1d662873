package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeltree.ApelTreeEvent;
import com.eltelor.beans.apeltree.ApelTreeListener;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dtstree.DTSApelTree;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigEvent;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigListener;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;

/**
 * Base of the tab panels of the Details panel (and of the detail part of the KB editors): a row of
 * action buttons over a tree that shows the attributes of the focus object.
 * <p>
 * Edits are written to the KB at once, unless the Edit button is on (batch mode): then they are
 * staged in the tree and written by Save, or dropped by Restore. Action event CLOSE_ID asks the
 * owner to close the panel; action event ADDED_ID tells that a new or saved object has become
 * the focus.
 */
@SuppressWarnings("serial")
public abstract class AbstractDetailsPanel extends DTSBasePanel
    implements DetailConfigListener, ConceptListener, TermListener, NamespaceListener, KBTypeListener
{
  protected static final String DETAIL_ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");

  private static final String NEW = resourceBundle.getString("Common.Button.New");
  private static final String DELETE = resourceBundle.getString("Common.Button.Delete");
  private static final String EDIT = resourceBundle.getString("Common.Button.Edit");
  private static final String SAVE = resourceBundle.getString("Common.Button.Save");
  private static final String RESTORE = resourceBundle.getString("Common.Button.Restore");
  private static final String CLOSE = resourceBundle.getString("Common.Button.Close");
  private static final String DIRTY = resourceBundle.getString("Details.Message.Dirty");
  private static final String EVENT_ERROR = resourceBundle.getString("Detail.Error.Event");

  /** Action event id: the owner is asked to close the panel. */
  public static final int CLOSE_ID = 1;
  /** Action event id: a new or saved object has become the focus. */
  public static final int ADDED_ID = 9;
  /** Event type of a KB event that reports a created object. */
  private static final int CREATE_EVENT = 1000;

  protected DTSEditorModuleMgr moduleMgr;
  protected boolean displayOnly;
  /** Set while this panel saves, so the KB event of the save moves the focus. */
  protected boolean isSave = false;

  private DetailsPanel.Type type;
  private DetailsPanel parentPanel;
  private Object focus;
  private boolean dirty = false;
  private boolean saving = false;

  private AbstractDetailTreeMgr treeMgr;
  private DTSApelTree tree;
  private JButton newButton, deleteButton, saveButton, restoreButton, closeButton;
  private JToggleButton editButton;
  private ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();

  protected AbstractDetailsPanel(DTSEditorModuleMgr moduleMgr, DetailsPanel.Type type, boolean displayOnly,
                                 DetailsPanel parentPanel) {
    super(new BorderLayout());
    this.moduleMgr = moduleMgr;
    this.type = type;
    this.displayOnly = displayOnly;
    this.parentPanel = parentPanel;
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Subclass hooks
  //-----------------------------------------------------------------------------------------------
  protected abstract JButton[] getActionButtons(boolean isDetail);
  protected abstract void doNew();
  protected abstract void doDelete();
  /** Fetches the object again from the KB. */
  protected abstract Object reloadObject(Object obj);
  protected abstract boolean isNew(Object obj);
  protected abstract boolean isWritePermission();
  protected abstract boolean isDropAcceptable(TransferHandler.TransferSupport supp);
  protected abstract void cutData(Transferable data);
  protected abstract boolean doDrop(Transferable trans) throws Exception;
  protected abstract boolean doDrop(TransferHandler.TransferSupport supp) throws Exception;
  public abstract void addListeners();
  public abstract void removeListeners();
  protected abstract void handleKBTypeEvent(KBTypeEvent event) throws Exception;

  protected boolean isManagerPermission() {
    return false;
  }

  protected boolean isAdminPermission() {
    return false;
  }

  protected void handleConceptEvent(ConceptEvent event) throws Exception {
  }

  protected void handleTermEvent(TermEvent event) throws Exception {
  }

  protected void handleNamespaceEvent(NamespaceEvent event) throws Exception {
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Panel state
  //-----------------------------------------------------------------------------------------------
  public DetailsPanel.Type getType() {
    return type;
  }

  public DetailsPanel getParentPanel() {
    return parentPanel;
  }

  public boolean isDisplayOnly() {
    return displayOnly;
  }

  /** In batch mode edits are staged in the tree until Save. */
  public boolean isBatchMode() {
    return editButton != null && editButton.isSelected();
  }

  public Object getFocus() {
    return focus;
  }

  public boolean isNew() {
    return isNew(focus);
  }

  protected boolean isTreeEmpty() {
    return focus == null;
  }

  public AbstractDetailTreeMgr getTreeMgr() {
    return treeMgr;
  }

  public DTSApelTree getDTSApelTree() {
    return tree;
  }

  /**
   * Whether there are unsaved edits (a new object counts as one). Unless silent, the user is told.
   */
  public boolean isDirty(boolean silent) {
    boolean result = dirty || isNew();
    if (result && !silent) {
      JOptionPane.showMessageDialog(this, MessageFormat.format(DIRTY, type.getName()),
                                    DETAIL_ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
    }
    return result;
  }

  /**
   * Same as isDirty, for a KB event on the focus object: with unsaved edits the panel is not
   * refreshed and, unless silent, the user is told.
   */
  protected boolean isDirtyEvent(boolean silent) {
    return isDirty(silent);
  }

  public boolean isBeingEdited(boolean silent) {
    return treeMgr != null && treeMgr.isBeingEdited(silent);
  }

  void setDirty(boolean dirty) {
    boolean old = this.dirty;
    this.dirty = dirty;
    if (parentPanel != null) {
      parentPanel.setDirty(this, dirty);
    }
    enableButtons();
    firePropertyChange("dirty", old, dirty);
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Focus
  //-----------------------------------------------------------------------------------------------
  /** Loads an object (null clears the panel). */
  public void load(Object obj) {
    setFocus(obj);
  }

  /** Returns the object shown, which the owner takes over (the panel keeps showing it). */
  public Object unload() {
    return focus;
  }

  public void setFocus(Object obj) {
    setFocus(obj, true);
  }

  /**
   * Shows the object; with reload it is first fetched again from the KB.
   */
  protected void setFocus(Object obj, boolean reload) {
    if (obj != null && reload) {
      obj = reloadObject(obj);
    }
    focus = obj;
    dirty = false;
    if (parentPanel != null) {
      parentPanel.setDirty(this, false);
    }
    if (treeMgr != null) {
      setTreeRoot(obj);
      tree.setRootVisible(obj != null);
      // Only the model is rebuilt; renderer and listeners were set up by getTreePanel.
      tree.setTreeManager(treeMgr, false);
      expandTree();
    }
    enableButtons();
    if (obj != null && isNew(obj)) {
      fireActionEvent(ADDED_ID);
    }
  }

  /**
   * Hands the focus object to the tree manager.
   */
  protected void setTreeRoot(Object obj) {
    treeMgr.setRoot(obj);
  }

  /**
   * Shows the focus object again; with reload it is fetched again from the KB.
   */
  protected void resetFocus(boolean reload) {
    setFocus(focus, reload);
  }

  void expandTree() {
    AutoExpandMgr.getInstance().expandTree(tree.getTreeView());
  }

  public void enablePanel(boolean enabled) {
    if (!enabled) {
      setFocus(null, false);
    }
    if (tree != null) {
      tree.getTreeView().setEnabled(enabled);
    }
    for (JComponent button : new JComponent[] {newButton, deleteButton, editButton, saveButton,
                                               restoreButton}) {
      if (button != null) button.setEnabled(enabled);
    }
    if (enabled) {
      enableButtons();
    }
  }

  protected void enableButtons() {
    boolean isDirty = isDirty(true);
    if (editButton != null) {
      editButton.setEnabled(!isDirty && !isBeingEdited(true));
    }
    if (saveButton != null) {
      saveButton.setEnabled(isDirty && isBatchMode());
    }
    if (restoreButton != null) {
      restoreButton.setEnabled(isDirty && isBatchMode());
    }
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Building
  //-----------------------------------------------------------------------------------------------
  protected JButton getNewButton() {
    if (newButton == null) {
      newButton = createButton(NEW, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doNew();
        }
      });
    }
    return newButton;
  }

  protected JButton getDeleteButton() {
    if (deleteButton == null) {
      deleteButton = createButton(DELETE, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doDelete();
        }
      });
    }
    return deleteButton;
  }

  private JButton createButton(String text, final ActionListener action) {
    JButton button = new JButton(text);
    button.setMargin(new Insets(1, 7, 1, 7));
    button.setEnabled(false);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // No action while an editor of the tree is open.
        if (!isBeingEdited(false)) action.actionPerformed(e);
      }
    });
    return button;
  }

  /**
   * The row of buttons: the subclass buttons (all of them outside the Details panel), then Edit,
   * Save and Restore unless display only, and Close when floating.
   */
  protected JComponent getActionPanel(boolean isFloating) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    for (JButton button : getActionButtons(parentPanel != null)) {
      panel.add(button);
    }
    if (!displayOnly) {
      editButton = new JToggleButton(EDIT);
      editButton.setMargin(new Insets(1, 7, 1, 7));
      editButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enableButtons();
        }
      });
      panel.add(editButton);
      saveButton = createButton(SAVE, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doSave();
        }
      });
      panel.add(saveButton);
      restoreButton = createButton(RESTORE, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A new object is dropped; an existing one is shown again as stored.
          setFocus(isNew() ? null : focus, true);
        }
      });
      panel.add(restoreButton);
    }
    if (isFloating) {
      closeButton = new JButton(CLOSE);
      closeButton.setMargin(new Insets(1, 7, 1, 7));
      closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireActionEvent(CLOSE_ID);
        }
      });
      panel.add(closeButton);
    }
    return panel;
  }

  /**
   * The tree that shows the focus object through the given tree manager.
   */
  protected JComponent getTreePanel(AbstractDetailTreeMgr mgr) {
    treeMgr = mgr;
    tree = new DTSApelTree(DTSApelTree.MULTI_SELECTION_MODE);
    tree.setShowRootsCombo(false);
    tree.setHasNodePopups(true);
    tree.setRootVisible(false);
    tree.setTreeManager(mgr);
    tree.getTreeView().setDragEnabled(true);
    tree.getTreeView().setTransferHandler(new DetailTreeTransferHandler(this));
    tree.getTreeView().addTreeExpansionListener(AutoExpandMgr.getInstance());
    tree.addApelTreeListener(new ApelTreeListener() {
      public void treeViewMouse_mouseReleased(EventObject eo) {}
      public void treeEvent(ApelTreeEvent te) {
        treeMgr.treeEventReceived(te);
      }
    });
    return tree;
  }

  private void doSave() {
    isSave = true;
    saving = true;
    boolean saved = SavePanel.show(this, focus, type, treeMgr.getRootNode(), treeMgr);
    saving = false;
    if (saved) {
      fireActionEvent(ADDED_ID);
    } else {
      isSave = false;
    }
  }

  /**
   * After a KB creation event that made the created object the focus (outside a save of this
   * panel), the owner is told.
   */
  void checkAdded(Object oldFocus, boolean isCreation) {
    if (isCreation && !saving && focus != null && focus != oldFocus) {
      fireActionEvent(ADDED_ID);
    }
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Action listeners
  //-----------------------------------------------------------------------------------------------
  public void addActionListener(ActionListener listener) {
    actionListeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    actionListeners.remove(listener);
  }

  private void fireActionEvent(int id) {
    for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
      listener.actionPerformed(new ActionEvent(this, id, null));
    }
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Checks for drops
  //-----------------------------------------------------------------------------------------------
  protected void handleException(String mess, Exception e) {
    BeanContext.handleException(mess, DETAIL_ERROR_TITLE, e, this);
  }

  private Object getTransferData(Transferable trans, DataFlavor flavor) {
    try {
      return trans.isDataFlavorSupported(flavor) ? trans.getTransferData(flavor) : null;
    } catch (Exception e) {
      Categories.ui().error("Exception extracting object from drop event.", e);
      return null;
    }
  }

  protected boolean isWritableProperty(Transferable trans, ModifiesItemType itemType) {
    Object obj = getTransferData(trans, DTSDataFlavor.propertyFlavor);
    return obj instanceof DTSProperty && isWritableProperty((DTSProperty)obj, itemType);
  }

  /**
   * A property can be copied here if its type attaches to this kind of item and the user may
   * write the namespace of the type.
   */
  protected boolean isWritableProperty(DTSProperty prop, ModifiesItemType itemType) {
    return prop.getPropertyType().getAttachesTo() == itemType &&
           NamespaceManager.isWritePermissibleNamespace(prop.getPropertyType().getNamespaceId());
  }

  protected boolean isWritableSynonym(Transferable trans) {
    Object obj = getTransferData(trans, DTSDataFlavor.synonymFlavor);
    return obj instanceof Synonym && isWritableSynonym((Synonym)obj);
  }

  protected boolean isWritableSynonym(Synonym syn) {
    return isWritableAssociationType(syn);
  }

  protected boolean isWritableTermAssociation(Transferable trans) {
    Object obj = getTransferData(trans, DTSDataFlavor.termAssociationFlavor);
    if (obj == null) {
      obj = getTransferData(trans, DTSDataFlavor.inverseTermAssociationFlavor);
    }
    return obj instanceof TermAssociation && isWritableTermAssociation((TermAssociation)obj);
  }

  protected boolean isWritableTermAssociation(TermAssociation assn) {
    return isWritableAssociationType(assn);
  }

  private boolean isWritableAssociationType(Association assn) {
    return assn.getAssociationType() != null &&
           NamespaceManager.isWritePermissibleNamespace(assn.getAssociationType().getNamespaceId());
  }

  /**
   * Whether the object belongs to a released version of its namespace: the version in force when
   * it was created is not the working version.
   */
  protected boolean isPublishedObject(Object obj) {
    if (!(obj instanceof DTSObject) || ((DTSObject)obj).getRevisionCreated() == null) {
      return false;
    }
    DTSObject dtsObj = (DTSObject)obj;
    ContentVersion version = DTSAppManager.getDtsQuery().getNamespaceQuery()
        .getContentVersion(dtsObj.getNamespaceId(), dtsObj.getRevisionCreated());
    return version != null && !version.isWorkingVersion();
  }

  //-----------------------------------------------------------------------------------------------
  //                                   KB and config events
  //-----------------------------------------------------------------------------------------------
  public void detailConfigActionOccurred(DetailConfigEvent e) {
    // Another set of attributes is shown; pending edits are kept.
    if (focus != null && !isDirty(true)) {
      resetFocus(true);
    }
  }

  public void conceptActionOccurred(ConceptEvent event) {
    Object oldFocus = focus;
    try {
      handleConceptEvent(event);
    } catch (Exception ex) {
      handleException(EVENT_ERROR, ex);
    }
    checkAdded(oldFocus, event.getEventType() == CREATE_EVENT);
  }

  public void termActionOccurred(TermEvent event) {
    Object oldFocus = focus;
    try {
      handleTermEvent(event);
    } catch (Exception ex) {
      handleException(EVENT_ERROR, ex);
    }
    checkAdded(oldFocus, event.getEventType() == CREATE_EVENT);
  }

  public void namespaceActionOccurred(NamespaceEvent event) {
    Object oldFocus = focus;
    try {
      handleNamespaceEvent(event);
    } catch (Exception ex) {
      handleException(EVENT_ERROR, ex);
    }
    checkAdded(oldFocus, event.getEventType() == CREATE_EVENT);
  }

  public void kbtypeActionOccurred(KBTypeEvent event) {
    Object oldFocus = focus;
    try {
      handleKBTypeEvent(event);
    } catch (Exception ex) {
      handleException(EVENT_ERROR, ex);
    }
    checkAdded(oldFocus, event.getEventType() == CREATE_EVENT);
  }
}
