/*
 * Shows a concept's attributes in the inherited button-and-tree panel, with a view combo at the
 * top and a version selector at the bottom. Every route to a new focus ends in prepareFocus.
 * reloadObject refills the version list and snapshots at its ending date, while the version
 * selector snapshots at the chosen date; both fetch the concept again with an attribute set that
 * depends on the view combo. Edits either go to WriteManager at once or, in batch mode, are staged
 * in the ConceptTreeMgr. KB events refresh the focus unless it has unsaved edits, and a new
 * concept takes the focus only after this panel saved or created one.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.panels.NewConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Displays information about a {@link com.eltelor.dts.client.concept.DTSConcept}, as of a version
 * chosen below the tree. Concepts of Ontylog namespaces are shown in the inferred or the defined
 * view.
 */
@SuppressWarnings("serial")
public class ConceptDetailsPanel extends AbstractDetailsPanel
{
    private static String CONCEPT_NAME = resourceBundle.getString("Common.Concept");
    private static String PERM_DELETE_MESS = resourceBundle.getString("Common.Message.PermDelete");
    private static String NO_REDO_MESS = resourceBundle.getString("Common.Message.NoRedo");
    private static String NEW_CONCEPT_TITLE = resourceBundle.getString("Detail.Title.NewConcept");
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
    private static String ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");
    private static String VERSION_ERROR = resourceBundle.getString("Tree.Error.Version");
    private static String DROP_ERROR = resourceBundle.getString("Detail.Error.Drop");
    private static String CONCEPT_DROP_ERROR = resourceBundle.getString("Tree.Error.FocusDrop");
    private static String CONCEPT_LOAD_ERROR = resourceBundle.getString("Tree.Error.Concept");
    private static String VERSIONED_ERROR = resourceBundle.getString("Detail.Error.Versioned");

    private VersionSelectPanel versionPanel;
    private JComboBox<DetailsTreeState> viewCombo;
    private ConceptTreeMgr conceptTreeMgr;
    /**
     * Set when the New dialog is confirmed outside batch mode, or through setAddingNew. The next
     * NEW concept event clears it and becomes the focus.
     */
    private boolean addingNew = false;

    ConceptDetailsPanel(DTSEditorModuleMgr moduleMgr, boolean displayOnly, DetailsPanel dp, boolean isFloating)
    {
        super(moduleMgr, DetailsPanel.Type.CONCEPT, displayOnly, dp);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(getActionPanel(isFloating), BorderLayout.CENTER);
        topPanel.add(getViewCombo(), BorderLayout.LINE_END);
        add(topPanel, BorderLayout.PAGE_START);
        // The version panel must exist before the tree manager, which keeps it.
        conceptTreeMgr = new ConceptTreeMgr(this, displayOnly, getVersionPanel());
        add(getTreePanel(conceptTreeMgr), BorderLayout.CENTER);
        add(getVersionPanel(), BorderLayout.PAGE_END);
        // Buttons are enabled only here, after the version panel exists, because enableButtons
        // reads the versionPanel field directly.
        enableButtons();
    }

    protected JButton[] getActionButtons(boolean isDetail)
    {
        // The same New and Delete buttons are returned whether or not the panel sits inside the
        // Details panel.
        return new JButton[] {getNewButton(), getDeleteButton()};
    }

    /**
     * The superclass sets Edit, Save and Restore first. The lines below then set New, Delete, the
     * version panel and the view combo, each of which is locked while there are unsaved edits.
     */
    protected void enableButtons()
    {
        super.enableButtons();
        DTSConcept concept = (DTSConcept) getFocus();
        getNewButton().setEnabled(!isDisplayOnly() && !isDirty(true));
        // Delete also needs the version panel to show the current version, so a concept seen as of
        // an older date cannot be deleted.
        getDeleteButton().setEnabled(concept != null && !isDirty(true) && !isDisplayOnly() &&
            versionPanel.isCurrentVersion() && NamespaceManager.isWritePermissibleNamespace(concept.getNamespaceId()));
        getVersionPanel().enablePanel(!isDirty(true), false);
        getViewCombo().setEnabled(concept != null && isOntylogConcept(concept) && !isDirty(true));
    }

    public void enablePanel(boolean enabled)
    {
        super.enablePanel(enabled);
        // This runs after the superclass call, which may have re-enabled the version panel through
        // enableButtons, so this one-argument call has the last say for either value of enabled.
        getVersionPanel().enablePanel(false);
    }

    public void setAddingNew(boolean addingNew)
    {
        this.addingNew = addingNew;
    }

    /**
     * The view of the tree: defined or inferred for an Ontylog concept, else the thesaurus view.
     */
    public DetailsTreeState getDetailsTreeState()
    {
        DTSConcept concept = (DTSConcept) getFocus();
        // An absent or non-Ontylog concept always gets the thesaurus view, whatever the combo
        // holds.
        if (concept == null || !isOntylogConcept(concept))
            return DetailsTreeState.THESAURUS_VIEW;
        return (DetailsTreeState) getViewCombo().getSelectedItem();
    }

    private JComboBox<DetailsTreeState> getViewCombo()
    {
        if (viewCombo == null)
        {
            viewCombo = new JComboBox<DetailsTreeState>(
                new DetailsTreeState[] {DetailsTreeState.INFERRED_VIEW, DetailsTreeState.DEFINED_VIEW});
            viewCombo.setEnabled(false);
            viewCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The defined view needs the concept fetched with its defining attributes.
                    if (getFocus() != null)
                    {
                        // The tree manager learns the new view before resetFocus reloads, and the
                        // reload through prepareFocus picks its attribute set from the combo's
                        // selection.
                        conceptTreeMgr.setTreeState(getDetailsTreeState());
                        resetFocus(true);
                    }
                }
            });
        }
        return viewCombo;
    }

    protected VersionSelectPanel getVersionPanel()
    {
        if (versionPanel == null)
        {
            versionPanel = new VersionSelectPanel(true);
            versionPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // DATE_SELECTED: a specific version was selected; otherwise the ending date
                    Date date = (e.getID() == VersionSelectPanel.DATE_SELECTED) ? versionPanel.getSelectedDate() : versionPanel.getEndingDate();
                    // reload is false because prepareFocus has already fetched the concept, and
                    // reloadVersions is false, so loadVersions is skipped and the version list
                    // stays as it is. With no focus, prepareFocus returns null and the panel stays
                    // empty.
                    setFocus(prepareFocus((DTSConcept) getFocus(), date, false), false);
                }
            });
        }
        return versionPanel;
    }

    protected void setTreeRoot(Object obj)
    {
        conceptTreeMgr.setRoot((DTSConcept) obj);
    }

    protected Object reloadObject(Object obj)
    {
        // A null date with reloadVersions true makes prepareFocus refill the version panel and
        // take its ending date as the snapshot date.
        return prepareFocus((DTSConcept) obj, null, true);
    }

    private DTSConcept prepareFocus(DTSConcept concept, Date versionDate, boolean reloadVersions)
    {
        // Null and unsaved concepts are returned unchanged, since a concept with a blank code has
        // nothing stored to fetch.
        if (concept == null || isNewConcept(concept))
            return concept;
        Date snapDate = reloadVersions ? loadVersions(concept) : versionDate;
        DTSConcept newConcept;
        try
        {
            boolean isOntylog = isOntylogConcept(concept);
            // The defined-view flag is true only for an Ontylog concept whose combo shows
            // DEFINED_VIEW, so the combo has no effect for thesaurus concepts.
            ConceptAttributeSetDescriptor asd = DtsDnd.makeConceptAttributeSetDescriptor("dtsEditor", isOntylog,
                isOntylog && DetailsTreeState.DEFINED_VIEW.equals(getViewCombo().getSelectedItem()));
            asd.setSnapshotDate(snapDate);
            newConcept = DTSAppManager.getDtsQuery().getSearchQuery()
                .findConceptById(concept.getId(), concept.getNamespaceId(), asd);
        }
        catch (Exception ex)
        {
            handleException(CONCEPT_LOAD_ERROR, ex);
            // A failed fetch returns null, which setFocus turns into an empty panel.
            return null;
        }
        // A concept with no snapshot at the chosen date is still shown, greyed, under its name.
        if (newConcept == null && snapDate != null)
            newConcept = new UndefinedConcept(concept, snapDate);
        // When snapDate is null and the concept is not found, this is null and the panel clears.
        return newConcept;
    }

    private Date loadVersions(DTSConcept concept)
    {
        // The version panel is enabled before the versions are loaded. On failure the error is
        // reported and null is returned, so the fetch in prepareFocus runs with no snapshot date.
        try
        {
            getVersionPanel().enablePanel(true);
            getVersionPanel().loadVersion(concept);
            return getVersionPanel().getEndingDate();
        }
        catch (Exception ex)
        {
            handleException(VERSION_ERROR, ex);
        }
        return null;
    }

    /**
     * Represents a concept that has no snapshot at the chosen date: it keeps the name, id and
     * namespace, carries the date and has an empty code. The empty code alone would already keep
     * isNewConcept false.
     */
    private static class UndefinedConcept extends DTSConcept
    {
        static final long serialVersionUID = 1L;
        UndefinedConcept(DTSConcept concept, Date date)
        {
            super(concept.getName(), concept.getId(), "", concept.getNamespaceId());
            setSnapshotDate(date);
        }
    }

    static boolean isUndefinedConcept(DTSConcept concept)
    {
        return concept instanceof UndefinedConcept;
    }

    /** A concept not stored yet has a blank (not empty) code. */
    static boolean isNewConcept(DTSConcept concept)
    {
        // Example: a code of " " counts as new, while a code of "", of "C12" or of null does not.
        return concept != null && !isUndefinedConcept(concept) && concept.getCode() != null &&
               !concept.getCode().equals("") && concept.getCode().trim().equals("");
    }

    /** Whether the concept belongs to an Ontylog or Ontylog extension namespace. */
    static boolean isOntylogConcept(DTSConcept concept)
    {
        // A namespace id that NamespaceManager cannot resolve counts as not Ontylog.
        Namespace namespace = NamespaceManager.findNamespaceById(concept.getNamespaceId());
        return namespace != null &&
               (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG) ||
                namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION));
    }

    protected boolean isNew(Object obj)
    {
        return isNewConcept((DTSConcept) obj);
    }

    protected boolean isWritePermission()
    {
        DTSConcept concept = (DTSConcept) getFocus();
        return concept != null && !isDisplayOnly() &&
               NamespaceManager.isWritePermissibleNamespace(concept.getNamespaceId());
    }

    protected void doNew()
    {
        Namespace ns = null;
        if (getFocus() != null)
        {
            // The focus concept's namespace if writable, else the current local namespace.
            ns = NamespaceManager.findNamespaceById(((DTSConcept) getFocus()).getNamespaceId());
            if (ns != null && !ns.isWritable())
                ns = null;
        }
        if (ns == null)
            ns = NamespaceManager.getCurrentLocalNamespace();
        // Only in batch mode does the dialog get the tree manager; otherwise it gets null.
        NewConceptPanel panel = new NewConceptPanel(DetailsPanel.Type.CONCEPT, ns, isBatchMode() ? conceptTreeMgr : null);
        panel.configure();
        ApelDlg dlg = new ApelDlg(panel, this, BeanContext.getInstance().getMainAppFrame());
        dlg.setTitle(NEW_CONCEPT_TITLE);
        dlg.centerInWindow(this);
        dlg.pack();
        // Outside batch mode, a confirmed dialog (result 0) sets addingNew, so handleConceptEvent
        // lets the NEW event that follows move the focus to the created concept.
        if (dlg.showApelDlg() == 0 && !isBatchMode())
            addingNew = true;
        dlg.dispose();
    }

    protected void doDelete()
    {
        DTSConcept concept = (DTSConcept) getFocus();
        // A concept created in a released version cannot be deleted: the user is told and nothing
        // is written.
        if (isPublishedObject(concept))
        {
            ApelApp.showErrorMsg(MessageFormat.format(VERSIONED_ERROR, new Object[] {CONCEPT_NAME}), ERROR_TITLE, this);
            return;
        }
        String message = MessageFormat.format(PERM_DELETE_MESS, new Object[] {CONCEPT_NAME, concept.getName()})
            + "\n\n" + NO_REDO_MESS;
        if (JOptionPane.showConfirmDialog(this, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            WriteManager.getInstance().deleteConceptFromKB(concept, false);
    }

    //------------------------------------------ drops ----------------------------------------------
    protected boolean isDropAcceptable(TransferHandler.TransferSupport support)
    {
        // A call that is not a drop, such as a paste, is treated as a copy.
        int dropAction = support.isDrop() ? support.getDropAction() : TransferHandler.COPY;
        Transferable trans = support.getTransferable();
        if (isDisplayOnly())
            return false;
        // A copy adds a writable property; a plain concept is taken as the new focus.
        if (dropAction == TransferHandler.COPY && trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor))
            return !isTreeEmpty() && isWritePermission() && isWritableProperty(trans, ModifiesItemType.CONCEPT);
        // Any other case, including a move of data that also offers a property, is accepted only
        // when it carries a concept, which then becomes the focus.
        return trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor);
    }

    protected void cutData(Transferable transferable)
    {
        TreePath[] selPaths = getDTSApelTree().getTreeView().getSelectionPaths();
        // With no selection there is nothing to remove.
        if (selPaths == null)
            return;
        for (TreePath path : selPaths)
        {
            ApelTreeNode treeNode = (ApelTreeNode) path.getLastPathComponent();
            // In batch mode the removal is only staged in the tree, and the KB switch below is
            // skipped.
            if (isBatchMode())
            {
                conceptTreeMgr.deleteAttribute(treeNode);
                continue;
            }
            ConceptAttribute attr = (ConceptAttribute) treeNode.getUserObject();
            Object obj = attr.getNewAttributeObject();
            // Each attribute type is deleted through its own WriteManager call; any other type is
            // ignored.
            switch (attr.getAttributeType())
            {
                case CONCEPT_PROPERTIES:
                    WriteManager.getInstance().deleteConceptPropertyFromKB((DTSConcept) getFocus(), (DTSProperty) obj);
                    break;
                case SYNONYMS:
                    WriteManager.getInstance().deleteSynonymFromKB((Synonym) obj);
                    break;
                case CONCEPT_ASSOCIATIONS:
                case INVERSE_CONCEPT_ASSOCIATIONS:
                    WriteManager.getInstance().deleteConceptAssocFromKB((QualifiedAssociation) obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With no drop action to check, this always treats the data as a concept to focus on and
     * reports success.
     */
    protected boolean doDrop(Transferable transferable) throws Exception
    {
        handleMoveDrop(transferable);
        return true;
    }

    protected boolean doDrop(TransferHandler.TransferSupport support) throws Exception
    {
        int dropAction = support.isDrop() ? support.getDropAction() : TransferHandler.COPY;
        // A property copied onto a shown, editable panel is added as an attribute. A copy onto an
        // empty tree falls through to the concept case below.
        if (dropAction == TransferHandler.COPY && !isDisplayOnly() && !isTreeEmpty() &&
            support.getTransferable().isDataFlavorSupported(DTSDataFlavor.propertyFlavor))
        {
            handleCopyDrop(support.getTransferable());
            return true;
        }
        if (dropAction == TransferHandler.MOVE || dropAction == TransferHandler.COPY)
        {
            handleMoveDrop(support.getTransferable());
            return true;
        }
        // Any other action, such as a link, is refused.
        return false;
    }

    private void handleMoveDrop(Transferable trans)
    {
        DTSConcept concept = null;
        try
        {
            // From a multi-object drop only the first element is used, and only if it is a
            // concept.
            Vector multiSel = DtsDnd.checkForMultiDrop(trans);
            if (multiSel != null)
                concept = (multiSel.get(0) instanceof DTSConcept) ? (DTSConcept) multiSel.get(0) : null;
            else
                concept = DtsDnd.getConceptFromTransferable(trans);
        }
        catch (Exception excp)
        {
            Categories.ui().error("Exception extracting object from drop event.", excp);
            handleException(DROP_ERROR, excp);
            return;
        }
        // A missing concept gets an error message. A found one is loaded through setFocus, which
        // fetches it again from the KB.
        if (concept == null)
            ApelApp.showErrorMsg(CONCEPT_DROP_ERROR, this);
        else
            setFocus(concept);
    }

    private void handleCopyDrop(Transferable trans)
    {
        try
        {
            DTSProperty property = (DTSProperty) trans.getTransferData(DTSDataFlavor.propertyFlavor);
            // The new property copies type, value and qualifiers onto the focus concept.
            DTSProperty prop = WriteManager.getInstance().buildProperty(property.getPropertyType(),
                property.getValue(), property.getFetchedQualifiers());
            // In batch mode the new property is staged as a concept property; otherwise it is
            // written to the focus concept at once.
            if (isBatchMode())
                conceptTreeMgr.addAttribute(prop, DTSAttributeType.CONCEPT_PROPERTIES);
            else
                WriteManager.getInstance().addConceptPropertyToKB((DTSConcept) getFocus(), prop);
        }
        catch (Exception ex)
        {
            handleException(DROP_ERROR, ex);
        }
    }

    //------------------------------------------ events ---------------------------------------------
    public void addListeners()
    {
        // removeListeners undoes each of these seven registrations in the same order, so the two
        // methods must change together.
        DetailsConfigMgr.getInstance().addDetailConfigListener(this);
        DTSAppManager.getDtsQuery().getDTSConceptQuery().addConceptListener(this);
        DTSAppManager.getDtsQuery().getThesaurusQuery().addConceptListener(this);
        DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addConceptListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().addConceptListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);
        DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    }

    public void removeListeners()
    {
        DetailsConfigMgr.getInstance().removeDetailConfigListener(this);
        DTSAppManager.getDtsQuery().getDTSConceptQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getThesaurusQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    }

    protected void handleConceptEvent(ConceptEvent e) throws Exception
    {
        DTSConcept focus = (DTSConcept) getFocus();
        if (e.getEventType() == ConceptEvent.NEW)
        {
            // A new concept takes the focus only when this panel saved or created it.
            if (isSave || addingNew)
            {
                // Both flags are cleared, so only the first NEW event after a save or a confirmed
                // New dialog moves the focus.
                addingNew = false;
                isSave = false;
                setFocus(e.getConcept());
            }
        }
        else if (focus != null && (focus.equals(e.getConcept()) || e.isConceptAffected(focus)))
        {
            // A MODIFY during this panel's own save refreshes without the dirty check, so it
            // raises no dirty warning. Otherwise a clean panel refreshes, while a dirty one warns
            // the user and keeps its edits.
            if ((e.getEventType() == ConceptEvent.MODIFY && isSave) || !isDirtyEvent(false))
                resetFocus(true);
            // isSave is cleared after any event on the focus, so one save allows at most one such
            // refresh.
            isSave = false;
        }
    }

    protected void handleNamespaceEvent(NamespaceEvent e) throws Exception
    {
        DTSConcept focus = (DTSConcept) getFocus();
        if (focus == null || e.getOldNamespace() == null)
            return;
        // Only a change to the focus concept's own namespace matters here, and the dirty check is
        // silent, so edits are kept without a message.
        if (e.getOldNamespace().getId() == focus.getNamespaceId() && !isDirtyEvent(true))
            resetFocus(true);
    }

    protected void handleKBTypeEvent(KBTypeEvent e) throws Exception
    {
        // Any KB type event refreshes a non-empty panel that has no unsaved edits; the dirty check
        // is silent.
        if (getFocus() != null && !isDirtyEvent(true))
            resetFocus(true);
    }
}
