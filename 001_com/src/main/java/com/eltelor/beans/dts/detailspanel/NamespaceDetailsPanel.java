/*
 * Shows one Namespace as the panel's focus, with a tree from NamespaceTreeMgr in the center and
 * action buttons across the top. Button states come from NamespaceManager permission checks on the
 * focus and from whether the panel holds unsaved edits. New, Delete, Publish and Export each open
 * a dialog. A move drop, or any drop on an empty or display-only panel, replaces the focus with
 * the dropped namespace, while a copy drop adds the dropped properties to the focus. Property
 * changes go to spaceTreeMgr in batch mode and to WriteManager otherwise, and namespace and KB
 * type events from the registered listeners refresh or move the focus.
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
import com.eltelor.beans.dts.panels.NamespaceExportPanel;
import com.eltelor.beans.dts.panels.NewNamespacePanel;
import com.eltelor.beans.dts.panels.PublishPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.classifier.ClassifyDetail;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Displays information about a {@link com.eltelor.dts.client.namespace.Namespace} .
 */
public class NamespaceDetailsPanel extends AbstractDetailsPanel
{
  //-----------------------------------------------------------------------------------------------
  //                                       Fields
  //-----------------------------------------------------------------------------------------------
  private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
  /**
   * Labels, titles and message patterns are read once, when the class loads, from the inherited
   * resourceBundle; several are MessageFormat patterns that the action methods fill in.
   */
  private static String PUBLISH = resourceBundle.getString("Common.Button.Publish");
  private static String PUBLISH_TITLE = resourceBundle.getString("Publish.Title");
  private static String EXPORT = resourceBundle.getString("Common.Export");
  private static String EXPORT_TIP = resourceBundle.getString("ContentExport.Tip");
  private static String EXPORT_TITLE = resourceBundle.getString("ContentExport.Title");

  /**
   * Error texts shown through handleException, showErrorMsg or a message dialog when a drop, a
   * load or a delete check fails; LINKED_ERROR receives the list of extending namespaces as its
   * only argument.
   */
  private static String DROP_ERROR = resourceBundle.getString("Detail.Error.Drop");
  private static String PROPERTY_DROP_ERROR =
    resourceBundle.getString("Detail.Error.PropertyDrop");
  private static String NAMESPACE_LOAD_ERROR =
    resourceBundle.getString("Detail.Error.NamespaceLoad");
  private static String NAMESPACE_DROP_ERROR =
    resourceBundle.getString("Detail.Error.NamespaceDrop");
  private static String NOT_CLASSIFIED_ERROR =
    resourceBundle.getString("Detail.Error.NotClassified");
  private static String LINKED_ERROR = resourceBundle.getString("Detail.Error.DeleteLinked");

  /**
   * Both patterns are formatted with the word for namespace and the namespace's name, then sent to
   * the module manager as STATUS_EVENT events.
   */
  private static String DELETE_STATUS = resourceBundle.getString("Common.Status.Deleted");
  private static String ADD_STATUS = resourceBundle.getString("Common.Status.Added");

  private static String NEW_NAMESPACE_TITLE = resourceBundle.getString("Namespace.Title.New");
  private static String ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");
  /**
   * Created in buildPanel and also used directly by the drop and cut code, which in batch mode
   * adds or deletes property attributes here instead of going through WriteManager.
   */
  private NamespaceTreeMgr spaceTreeMgr;

  /**
   * Set by doNewDialog after a confirmed create outside batch mode, so the next namespace-add
   * event moves the focus to the new namespace; handleNamespaceEvent clears it there.
   */
  private boolean addingNew = false;

  /**
   * Built lazily by their getters. Only the non-detail button set shows them, but enableButtons
   * sets their state in both modes.
   */
  private JButton publishButton, exportButton;

  //-----------------------------------------------------------------------------------------------
  //                                     Constructors
  //-----------------------------------------------------------------------------------------------
  /**
   * Create the instance.
   * 
   * @param theModuleMgr
   *          the module manager
   * @param displayOnly
   *          display only flag
   * @param isFloating - indicates whether this panel is in a floating view or not.
   */
  public NamespaceDetailsPanel(DTSEditorModuleMgr theModuleMgr, boolean displayOnly, boolean isFloating) {
    // Same as the four-argument constructor with no parent panel.
    this(theModuleMgr, displayOnly, null, isFloating);
  }

  /**
   * Create the instance attached to parent panel.
   *
   * @param theModuleMgr
   *          the module manager
   * @param displayOnly
   *          display only flag
   * @param parent
   *          the parent panel
   * @param isFloating - indicates whether this panel is in a floating view or not.
   *
   */
  public NamespaceDetailsPanel(DTSEditorModuleMgr theModuleMgr, boolean displayOnly, DetailsPanel parent, boolean isFloating) {
    // The superclass constructor runs first; buildPanel then adds the top and center components
    // and sets the first button states.
    super(theModuleMgr, DetailsPanel.Type.NAMESPACE, displayOnly, parent);
    buildPanel(isFloating);
  }

  //-----------------------------------------------------------------------------------------------
  //                                     Protected Methods
  //-----------------------------------------------------------------------------------------------
  @Override
  protected JButton[] getActionButtons(boolean isDetail) {
    // A detail panel gets only New and Delete; otherwise four buttons are returned, adding Publish
    // and Export.
    if (isDetail) {
      return new JButton[] { getNewButton(), getDeleteButton() };
    } else {
      return new JButton[] { getNewButton(), getDeleteButton(), getPublishButton(),
          getExportButton() };
    }
  }

  @Override
  protected void enableButtons() {
    // The superclass sets its own states first, and the lines below then override the four
    // namespace buttons. Delete further needs a focus with no unsaved edits that is writable and
    // allows admin access, because doDeleteDialog reads the focus without a null check.
    super.enableButtons();
    // New permission
    getNewButton().setEnabled(isAdminPermission());

    // Delete permission
    getDeleteButton().setEnabled(getFocus() != null && ! isDirty(true) &&
                                 ((Namespace)getFocus()).isWritable() && isAdminPermission());
    // isManagerPermission is already false when there is no focus or the panel is display-only, so
    // that case needs no separate check here.
    getPublishButton().setEnabled( ! isDirty(true) && isManagerPermission());
    // The && order makes the null check run before the cast and getId. Export needs an id of at
    // least Namespace.LOCAL_NAMESPACE_ID_THRESHOLD; an id one below it leaves the button disabled.
    getExportButton().setEnabled( ! isDirty(true) &&  getFocus() != null &&
    ((Namespace)getFocus()).getId() >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD );
  }

  @Override
  protected void doNew() {
    doNewDialog();
  }

  @Override
  protected void doDelete() {
    doDeleteDialog();
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  protected Object reloadObject(Object obj) {
    // A null object gives null, a NewNamespace is returned as is, and a failed lookup gives an
    // UndefinedNamespace instead of null.
    return prepareFocus((Namespace)obj);
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean isNew(Object obj) {
    // True only for NewNamespace instances, never for null.
    return isNewNamespace( (Namespace)obj );
  }

  //-----------------------------------------------------------------------------------------------

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean isWritePermission() {
    // Write access needs a focus and a panel that is not display-only before NamespaceManager is
    // asked.
    Namespace space = (Namespace)getFocus();
    if (space == null || isDisplayOnly())
      return false;
    return NamespaceManager.isWritePermissibleNamespace(space);
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean isManagerPermission() {
    Namespace space = (Namespace)getFocus();
    if (space == null || isDisplayOnly())
      return false;
    return NamespaceManager.isManagePermissibleNamespace(space);
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean isAdminPermission() {
    // Unlike the write and manager checks, this one passes the focus to NamespaceManager even when
    // it is null, so whether New is enabled with nothing focused depends on that call.
    if (isDisplayOnly())
      return false;
    Namespace space = (Namespace)getFocus();
    return NamespaceManager.isAdminPermissibleNamespace(space);
  }

  //-----------------------------------------------------------------------------------------------
  //                                       Private Methods
  //-----------------------------------------------------------------------------------------------
  private void buildPanel(boolean isFloating) {
    // ------------ Top panel
    add(getTopPanel(isFloating), BorderLayout.PAGE_START);

    // ------------ Center panel
    spaceTreeMgr = new NamespaceTreeMgr(this, displayOnly);
    // A reference is kept in spaceTreeMgr so the drop, cut and new-namespace code can reach the
    // same tree manager later.
    add(getTreePanel(spaceTreeMgr), BorderLayout.CENTER);

    // ------------ Update buttons
    enableButtons();
  }

  private JComponent getTopPanel(boolean isFloating) {
    // isFloating is only passed through to the inherited action panel.
    return getActionPanel(isFloating);
  }

  private JButton getPublishButton() {
    // Built once and disabled until enableButtons sets its state from the focus.
    if (publishButton == null) {
      publishButton = new JButton(PUBLISH);
      publishButton.setMargin(new Insets(1, 7, 1, 7));
      publishButton.setEnabled(false);

      publishButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A click does nothing while the tree manager reports an edit in progress.
          if (getTreeMgr().isBeingEdited(false))
            return;
          doPublish();
        }
      });
    }
    return publishButton;
  }

  private JButton getExportButton() {
    if (exportButton == null) {
      exportButton = new JButton(EXPORT);
      exportButton.setMargin(new Insets(1, 7, 1, 7));
      exportButton.setEnabled(false);
      // The tooltip is set only on Export; Publish has none.
      exportButton.setToolTipText(EXPORT_TIP);

      exportButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // As with Publish, a click does nothing while the tree is being edited.
          if (getTreeMgr().isBeingEdited(false))
            return;
          doExport();
        }
      });
    }
    return exportButton;
  }

  //-----------------------------------------------------------------------------------------------
  private Namespace prepareFocus(Namespace space) {
    // A null input is logged and gives null. Any other input gives a non-null namespace: the input
    // itself when it is a NewNamespace, a fresh copy looked up by id with ALL_ATTRIBUTES, or a
    // placeholder.
    Namespace newSpace = null;
    if (space == null) {
      System.out.println("NamespaceDetailPanel.update namespace is null");
      return null;
    }

    try {
      // A NewNamespace is passed through without a lookup by id.
      if (isNewNamespace(space))
        newSpace = space;
      else
        newSpace = DTSAppManager.getDtsQuery().getNamespaceQuery().findNamespaceById(space.getId(),
            NamespaceAttributeSetDescriptor.ALL_ATTRIBUTES);
    } catch (Exception ex) {
      // The error is reported and execution continues, so a failed lookup falls through to the
      // placeholder below.
      BeanContext.handleException(NAMESPACE_LOAD_ERROR, DETAIL_ERROR_TITLE, ex, this);
    }

    // Reached when the lookup returned null or threw. The UndefinedNamespace copies name, id,
    // code, authority and type from the input.
    if (newSpace == null) {
      System.out.println("NamespaceDetailPanl.creating undefined namespace");
      newSpace = new UndefinedNamespace(space);
    }

    return newSpace;
  }

  //-----------------------------------------------------------------------------------------------
  static boolean isNewNamespace(Namespace space) {
    // The explicit null test gives the same answer that instanceof alone would give for null.
    if (space == null)
      return false;
    return (space instanceof NewNamespace);
  }

  //-----------------------------------------------------------------------------------------------
  static boolean isUndefinedNamespace(Namespace space) {
    // Also false for null, since instanceof never matches null.
    return (space instanceof UndefinedNamespace);
  }

  //-----------------------------------------------------------------------------------------------
  private class UndefinedNamespace extends Namespace
  {
    static final long serialVersionUID = 1L;

    /**
     * Built from the identifying fields of the namespace that could not be loaded, with the same
     * two trailing true arguments as NewNamespace.
     */
    UndefinedNamespace(Namespace space) {
      super(space.getName(), space.getId(), space.getCode(), space.getAuthority(),
          space.getNamespaceType(), true, true);
    }
  }

  //-----------------------------------------------------------------------------------------------
  static class NewNamespace extends Namespace
  {
    static final long serialVersionUID = 1L;

    /**
     * Takes the same arguments as UndefinedNamespace; only the subclass tells them apart, and
     * isNewNamespace tests exactly that.
     */
    NewNamespace(Namespace space) {
      super(space.getName(), space.getId(), space.getCode(), space.getAuthority(),
          space.getNamespaceType(), true, true);
    }
  }

//-----------------------------------------------------------------------------------------------

  @Override
  protected boolean isDropAcceptable(TransferHandler.TransferSupport supp) {

    // A transfer that is not a drop, such as a paste, is treated as a copy; doDrop uses the same
    // default.
    int dropAction = supp.isDrop() ? supp.getDropAction() : DnDConstants.ACTION_COPY;

    Transferable trans = supp.getTransferable();

    // An empty tree or a display-only panel takes only a namespace, which doDrop makes the focus.
    // No other drop is accepted there or on a namespace the user cannot write.
    if (isTreeEmpty() || isDisplayOnly()) return trans.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor);
    // From here on, every drop needs write permission on the focused namespace.
    if (! isWritePermission())
      return false;

    // A multi-item transfer is judged item by item before the single-item rules below.
    if (trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) {
      return isValidMultiTransferable(trans, dropAction);
    }

    // A copy accepts a single property only if it is writable for namespace items. Any other
    // action accepts a namespace, which doDrop then makes the focus.
    if (dropAction == DnDConstants.ACTION_COPY) {
      if (trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)) {
          return isWritableProperty(trans, ModifiesItemType.NAMESPACE);
      }
    } else {
      if (trans.isDataFlavorSupported(DTSDataFlavor.namespaceFlavor))
        return true;
    }

    // Anything else is refused, for example copying a namespace or moving a property.
    return false;
  }

  //-----------------------------------------------------------------------------------------------

  private boolean isValidMultiTransferable(Transferable trans, int dropAction) {
    // Accepts only if every item is a DTSProperty, the action is a copy, and each property is
    // writable for namespaces. The first item that fails returns false, and an empty vector
    // returns true. Extraction errors are logged, reported and answered with false.
    if ( ! trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor) )
      return false;
    try {
      Vector<Object> vec = (Vector) trans.getTransferData(DTSDataFlavor.multiFlavor);
      for (Object obj : vec) {
          if (dropAction == DnDConstants.ACTION_COPY && obj instanceof DTSProperty) {
            if (isWritableProperty((DTSProperty)obj, ModifiesItemType.NAMESPACE))
              continue;
          }
          return false;
      }
      return true;
    } catch (Exception e) {
        Categories.ui().error("Exception extracting object from drop event.", e);
        handleException(DROP_ERROR, e);
    }
    return false;
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected void cutData(Transferable data) {
    // The data argument is not read; the current tree selection decides what is cut, and with no
    // selection nothing happens. In batch mode each selected node is removed through the tree
    // manager. Otherwise only NAMESPACE_PROPERTIES attributes are deleted from the focused
    // namespace through WriteManager, and other attribute types fall through the switch unchanged.
    TreePath paths[] = getDTSApelTree().getTreeView().getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        ApelTreeNode node = (ApelTreeNode)path.getLastPathComponent();
        if (isBatchMode()) {
          spaceTreeMgr.deleteAttribute(node);
        } else {
          DTSAttributeType type = ((ConceptAttribute)node.getUserObject()).getAttributeType();
          Object obj = ((ConceptAttribute)node.getUserObject()).getNewAttributeObject();
          switch (type) {
            case NAMESPACE_PROPERTIES:
              WriteManager.getInstance().deleteNamespacePropertyFromKB((Namespace)getFocus(), (DTSProperty)obj );
              break;
          }
        }
      }
    }
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean doDrop(Transferable trans) throws Exception {
    // This overload always handles the transfer as a move, so it can only change the focus.
    handleMoveDrop(trans);
    return true;
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected boolean doDrop(TransferHandler.TransferSupport supp) throws Exception {
    int dropAction = supp.isDrop() ? supp.getDropAction() : DnDConstants.ACTION_COPY;

    // A move, a display-only panel or an empty tree all change the focus, matching the
    // namespace-only rule in isDropAcceptable.
    if (dropAction == DnDConstants.ACTION_MOVE || isDisplayOnly() || isTreeEmpty()   ) {
      handleMoveDrop(supp.getTransferable());
      return true;
    }

    // A copy adds the dropped properties to the focused namespace.
    if (dropAction == DnDConstants.ACTION_COPY) {
      handleCopyDrop(supp.getTransferable());
      return true;
    }

    // Any other action, such as a link, is not handled.
    return false;
  }
  //-----------------------------------------------------------------------------------------------
  private void handleMoveDrop(Transferable trans) {
    Namespace space = null;
    try {
      // Only the first item of a multi-item drop is used. An empty vector makes get(0) throw,
      // which the catch below reports.
      Vector<Object> multiSelect = DtsDnd.checkForMultiDrop(trans);
      if (multiSelect != null) {
        space = DtsDnd.getNamespaceFromDropObject( multiSelect.get(0) );
      } else {
        space = DtsDnd.getNamespaceFromTransferable(trans);
      }
    } catch (Exception e) {
        Categories.ui().error("Exception extracting object from drop event.", e);
        handleException(DROP_ERROR, e);
      return;
    }

    // When no namespace can be taken from the drop, an error is shown and the focus stays as it
    // was.
    if (space == null) {
      ApelApp.showErrorMsg(NAMESPACE_DROP_ERROR, this);
      return;
    }

    setFocus(space); // load object and update gui
  }

  //-----------------------------------------------------------------------------------------------
  protected void handleCopyDrop(Transferable trans)
  {
    try {
      // Non-property items in a multi-item drop are skipped, and the results of createProperty are
      // ignored. An exception stops the loop, so properties added before it stay added.
      if(trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) {
        Vector<Object> objs = (Vector) trans.getTransferData(DTSDataFlavor.multiFlavor);

        // add each dropped property as a namespace property
        for (Object obj : objs) {
          if (obj instanceof DTSProperty) {
            createProperty((DTSProperty) obj);
          }
        }
      } else if (trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)) {
        DTSProperty prop = (DTSProperty)trans.getTransferData(DTSDataFlavor.propertyFlavor);
        createProperty(prop);
      }
    } catch (Exception ex) {
      handleException(DROP_ERROR, ex);
    }
  }
  //-----------------------------------------------------------------------------------------------
  private boolean createProperty(DTSProperty property) {
    // A new property is built from the dropped property's type, value and fetched qualifiers
    // instead of reusing the dropped object. In batch mode it is added to the tree as
    // NAMESPACE_PROPERTIES; otherwise it is written to the focused namespace. The return value
    // reports whether the add succeeded.
    DTSPropertyType propType = property.getPropertyType();
    String propValue = property.getValue();
    DTSQualifier quals[] = property.getFetchedQualifiers();
    Namespace space = (Namespace)getFocus();
    DTSProperty prop = WriteManager.getInstance().buildProperty(propType, propValue, quals);

    if (isBatchMode()) {
      return spaceTreeMgr.addAttribute(prop, DTSAttributeType.NAMESPACE_PROPERTIES);
    } else {
      return WriteManager.getInstance().addNamespacePropertyToKB(space, prop);
    }
  }
  //-----------------------------------------------------------------------------------------------
  // -------------------------------- Action Methods ---------------------------------------
  //-----------------------------------------------------------------------------------------------
  private void doNewDialog() {
    // The dialog receives the tree manager only in batch mode; outside batch mode it receives
    // null.
    NewNamespacePanel panel = new NewNamespacePanel(moduleMgr, isBatchMode() ? spaceTreeMgr : null);
    ApelDlg dialog = BeanContext.getInstance().createDialog(panel, NEW_NAMESPACE_TITLE, 0, 0);
    int status = dialog.showApelDlg();
    // Only a dialog result of 0 counts as acceptance here, and only then is the add status sent.
    if (status == 0) {
      // Outside batch mode the flag lets the coming namespace-add event make the new namespace the
      // focus.
      if ( ! isBatchMode() )
        addingNew = true;
      moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(
            moduleMgr.getComponentIID(this), null, DTSEditorModuleEventType.STATUS_EVENT,
            MessageFormat.format(ADD_STATUS, NAMESPACE, panel.getNamespace().getName())));
    }
  }

  //-----------------------------------------------------------------------------------------------
  private void doDeleteDialog() {
    // The Delete button is enabled only with a focus, so the focus is read here without a null
    // check.
    Namespace space = (Namespace)getFocus();

    // A namespace of type ONTYLOG cannot be deleted while others extend it; their names are shown
    // instead. getExtendingNamespaces returns null when there are none or when the lookup failed
    // after reporting its error, and in both cases deletion continues.
    if (space.getNamespaceType().equals(NamespaceType.ONTYLOG)) {
      String list = getExtendingNamespaces(space);
      if (list != null) {
          JOptionPane.showMessageDialog(this,
                                        MessageFormat.format(LINKED_ERROR, list), ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
          return;
      }

    }

    // After a confirmed delete a status event is sent. If the deleted namespace was the current
    // local namespace, that setting is cleared and a CURRENT_LOCAL_NAMESPACE_EVENT with a null
    // value is sent.
    if (DeletePanel.showDialog(this, space)) {
      String mess = MessageFormat.format(DELETE_STATUS, NAMESPACE, space.getName());
      moduleMgr.fireModuleEvent(
        new DTSEditorModuleEvent(moduleMgr.getComponentIID(this), null, DTSEditorModuleEventType.STATUS_EVENT, mess));
      if (space.equals(NamespaceManager.getCurrentLocalNamespace())) {
        NamespaceManager.setCurrentLocalNamespace(null, moduleMgr);
        moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr.getComponentIID(this), null,
            DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT, null));
      }
    }

  }

//-----------------------------------------------------------------------------------------------
  private void doPublish() {
    Namespace space = (Namespace)getFocus();
    if (space == null)
      return;

    // Both ONTYLOG types need a classify detail that exists and does not require classification;
    // otherwise an error is shown and publishing stops. If the query throws, the error is reported
    // but the publish dialog still opens.
    if ( space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION ||
         space.getNamespaceType() == NamespaceType.ONTYLOG) {
    try {
      ClassifyDetailsQuery clsfyDtlsQry = DTSAppManager.getDtsQuery().getClassifyDetailsQuery();
      ClassifyDetail classifyDetail = clsfyDtlsQry.getClassifyDetail(space.getId());

      if(classifyDetail == null || classifyDetail.isClassifyRequired()) {
        ApelApp.showErrorMsg(NOT_CLASSIFIED_ERROR, DETAIL_ERROR_TITLE, this);
        return;
      }
    } catch (Exception ex) {
      handleException(NAMESPACE_LOAD_ERROR, ex);
    }
    }
    // The dialog is modal, so setVisible returns only after it closes.
    PublishPanel panel = new PublishPanel(space);
    JDialog dlg = moduleMgr.createDialog(panel, PUBLISH_TITLE, 0, 0);
    dlg.setModal(true);
    dlg.setVisible(true);
  }


//-----------------------------------------------------------------------------------------------
  private void doExport() {
    Namespace space = (Namespace)getFocus();
    if (space == null)
      return;

    NamespaceExportPanel panel = new NamespaceExportPanel( space );

    // The title pattern is filled with the word for namespace and the focused namespace's name.
    JDialog dlg = moduleMgr.createDialog(panel, MessageFormat.format(EXPORT_TITLE, NAMESPACE, space.getName()), 0, 0);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  //-----------------------------------------------------------------------------------------------
  private String getExtendingNamespaces(Namespace space) {
    // Builds one newline-indented line per name; for example, two namespaces named A and B give
    // "\n    A\n    B". When no names are added, the result is null.
    String mess = "";
    try {
      Namespace[] spaces = DTSAppManager.getDtsQuery().getNamespaceQuery().getExtendingNamespaces(space.getId());
      for (Namespace spc : spaces) {
        mess += "\n    "+spc.getName();
      }

    } catch (Exception ex) {
      BeanContext.handleException(NAMESPACE_LOAD_ERROR, DETAIL_ERROR_TITLE, ex, this);
    }
    return mess.equals("") ? null : mess;
  }

  //-----------------------------------------------------------------------------------------------
  //                                   Listener Methods
  //-----------------------------------------------------------------------------------------------
  public void addListeners() {
    // Registers this panel for detail configuration, namespace and KB type events; removeListeners
    // undoes the same three registrations.
    DetailsConfigMgr.getInstance().addDetailConfigListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
  }

  //-----------------------------------------------------------------------------------------------
  public void removeListeners() {
    DetailsConfigMgr.getInstance().removeDetailConfigListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
  }

  //-----------------------------------------------------------------------------------------------
  @Override
  protected void handleNamespaceEvent(NamespaceEvent event) throws Exception {
    // Events for namespaces other than the focus are ignored unless they add a namespace.
    Namespace focusNamespace = (Namespace)getFocus();
    Namespace newNamespace = event.getNewNamespace();
    Namespace oldNamespace = event.getOldNamespace();

    if (oldNamespace == null) { // adding a new namespace
      // A new namespace becomes the focus only after this panel saved or started an add. Both
      // flags are then cleared, so later add events from elsewhere leave the focus alone.
      if (isSave || addingNew) {
        setFocus(newNamespace);
        addingNew = false;
        isSave = false;
      }
    } else if (oldNamespace.equals(focusNamespace)) {
      // A change to the focused namespace is applied after a save, or when no unsaved edits would
      // be lost.
      if (isSave || ! isDirtyEvent(false) ) {
        resetFocus(true);            // refresh from event
        isSave = false;
      }
    }
  }

  //-----------------------------------------------------------------------------------------------
    @Override
  protected void handleKBTypeEvent(KBTypeEvent event) throws Exception
  {
    // An AUTHORITY event refreshes the focus whichever namespace it concerns, unless edits are
    // pending.
    if (event.getKBType() == KBTypeEvent.AUTHORITY)
    {

      if ( ! isDirtyEvent(true) )
      {
        resetFocus(true);
      }
    }
    else if (event.getKBType() == KBTypeEvent.VERSION)
    {
      // content version event: refresh if it concerns the focused namespace
      Namespace space = (Namespace)getFocus();
      if (space != null)
      {
        int nsid = space.getId();
        // The old content version is checked before the new one, so a match on either gives at
        // most one refresh. KB types other than AUTHORITY and VERSION are ignored.
        if (event.getOldKBTypeObject() != null
            && ((ContentVersion) event.getOldKBTypeObject()).getContentId() == nsid)
        {
          if (! isDirtyEvent(true) )
          {
            resetFocus(true);
          }
        }
        else if (event.getNewKBTypeObject() != null
            && ((ContentVersion) event.getNewKBTypeObject()).getContentId() == nsid)
        {
          if (! isDirtyEvent(true) )
          {
            resetFocus(true);
          }
        }
      }
    }
  }

//-----------------------------------------------------------------------------------------------
} // end NamespaceDetailsPanel
