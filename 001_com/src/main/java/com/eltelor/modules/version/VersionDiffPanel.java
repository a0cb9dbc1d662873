/*
 * Shows one concept side by side as it stood in two content versions, a working side and a base
 * side. A concept arrives from the concept panel's combo box or by drag-and-drop. loadConcept
 * fetches it at its own snapshot date and at the date of a neighbouring version, and doDiff hands
 * both to a VersionDiffer whose two result roots fill the two trees. The concept panel's view
 * state (thesaurus, defined or inferred) decides which attributes are fetched and is passed to the
 * differ. Version selections, concept events and namespace events all lead back into these
 * fetch-and-diff steps, and listeners on each tree copy scrolling and expansion onto the other.
 */
package com.eltelor.modules.version;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * This class provides the UI for the Version Diffing feature.
 * It uses the VersionConceptPanel and VersionSelectPanel components.
 * Diff'ing is performed by the VersionDiffer class.
 */
public class VersionDiffPanel extends DTSBasePanel
    implements ActionListener, NamespaceListener, ConceptListener, DtsConnectionListener {

    /**
     * Font for the heading label above each tree.
     */
    private Font BOLD_FONT = new Font("Dialog",Font.BOLD,12);
    private static String VERSION_DIFF_TITLE = resourceBundle.getString("Version.Title.Compare");
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    private static String WORKING_LABEL = resourceBundle.getString("Version.Comparison");
    private static String BASE_LABEL = resourceBundle.getString("Version.Base");
    private static String ERROR_TITLE = resourceBundle.getString("Version.Error");
    private static String DATE_ERROR = resourceBundle.getString("Version.Error.DiffDate");
    private static String OPEN_ERROR = resourceBundle.getString("Version.Error.DiffOpen");
    private static String VERSION_ERROR = resourceBundle.getString("Version.Error.Version");

    /**
     * Passed to createTreePanel and createHeaderPanel to pick the fields the new components are
     * stored in: WORKING_SIDE fills newSelect/newScroll, any other value fills
     * oldSelect/oldScroll.
     */
    private static final int WORKING_SIDE = 1;
    private static final int BASE_SIDE = 2;

    // internal fields
    private DTSEditorModuleMgr moduleMgr;
    /**
     * Version selectors and diff trees for the two sides; they are set while the center panel is
     * built, and the selectors drive actionPerformed through this panel as their action listener.
     */
    private VersionSelectPanel newSelect;
    private VersionSelectPanel oldSelect;
    private VersionScrollPanel newScroll;
    private VersionScrollPanel oldScroll;
    /**
     * The concept as picked by the user; its id and namespace id are used for every refetch,
     * whatever the dates.
     */
    private DTSConcept origConcept;
    /**
     * The concept fetched at the working and base dates; either may be an UndefinedConcept
     * placeholder when the concept has no data at that date.
     */
    private DTSConcept newConcept;
    private DTSConcept oldConcept;
    private VersionConceptPanel conceptPanel;
    /**
     * Created after enablePanel has run, so differ is not used by the constructor's earlier steps.
     */
    private VersionDiffer differ;

    public VersionDiffPanel(DTSEditorModuleMgr mgr) {
        super(new BorderLayout());
        moduleMgr = mgr;

        // Any failure while building the UI is printed and reported through the module manager
        // with OPEN_ERROR instead of being thrown to the caller.
        try {
            // add concept panel
            conceptPanel = new VersionConceptPanel();
            // VersionConceptPanel delivers its events through its own listener list, so this
            // listener gets both the combo's concept changes and the view button's toggles.
            conceptPanel.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pce) {
                    String prop = pce.getPropertyName();
                    if (prop.equals(VersionConceptPanel.CONCEPT_CHANGE_PROP)) {
                        // The concept is read back from the panel, not taken from the event.
                        loadConcept(conceptPanel.getConcept());
                    }
                    else if (prop.equals(VersionConceptPanel.VIEW_CHANGE_PROP)) {
                        // A view toggle changes which attributes fillConceptForDate asks for, so
                        // both sides must be fetched again rather than diffed from the cached
                        // concepts.
                        doDiff(true);
                    }
                }
            });
            add(conceptPanel, BorderLayout.PAGE_START);

            // add panel with version select and version scroll panel
            add(buildCenterPanel(), BorderLayout.CENTER);

            // set transfer handler
            setTransferHandler(new DiffTransferHandler());

            // enable panel if dts connected
            boolean enable = DTSAppManager.getDtsQuery().isOpen();
            // This must come after buildCenterPanel, because enablePanel uses newSelect and
            // oldSelect, which are only set while the center panel is built.
            enablePanel(enable);

            // create differ
            differ = new VersionDiffer();
            
            clear();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            moduleMgr.handleException(OPEN_ERROR, ex);
        }
    }

    /**
     * Clear panels.
     */
    void clear() {
        conceptPanel.clear();
    }

    /**
     * origConcept is stored before anything else because fillConceptForDate and
     * getPreviousVersionDate read its id and namespace id.
     */
    private void loadConcept(DTSConcept con) {
        origConcept = con;

        // A null concept empties both trees and keeps the earlier working and base concepts in
        // their fields.
        if (con == null) {
            newScroll.setConcept(null);
            oldScroll.setConcept(null);
            return;
        }

        // update view state
        if (isOntylogConcept(con)) {
            // The view state is set before any fetch because fillConceptForDate reads it. An
            // Ontylog concept keeps the defined view if it is already shown and otherwise gets the
            // inferred view; any other concept gets the thesaurus view, which also hides the
            // toggle button.
            conceptPanel.setViewState(
                conceptPanel.getViewState() == DetailsTreeState.DEFINED_VIEW
                ? DetailsTreeState.DEFINED_VIEW : DetailsTreeState.INFERRED_VIEW);
        }
        else {
            conceptPanel.setViewState(DetailsTreeState.THESAURUS_VIEW);
        }

        // tweak treescroll components
        try {
            // get new concept
            newConcept = fillConceptForDate(con.getSnapshotDate());
            // The working side uses the concept's own snapshot date, and the selector is loaded
            // from that concept so its selected version can be read back next.
            newSelect.loadVersion(newConcept);

            // get old concept
            ContentVersion version = newSelect.getSelectedVersion();
            // The base date comes from the version list in relation to the version the working
            // selector now shows.
            Date prevDate = getPreviousVersionDate(version);
            oldConcept = fillConceptForDate(prevDate);
            if (oldConcept == null) {
                oldSelect.loadVersion(newConcept);
                oldSelect.setVersionForDate(prevDate);
            }
            else {
                oldSelect.loadVersion(oldConcept);
            }

            // do diff
            doDiff(false);
        }
        catch (Exception e) {
            // On a failed fetch the error is reported and the concept panel is emptied; no diff is
            // run.
            moduleMgr.handleException(VERSION_ERROR, VERSION_DIFF_TITLE, e);
            clear();
        }
    }

    /**
     * With refresh true, both concepts are fetched again for the dates now chosen in the
     * selectors, as after a view change or a change to the working concept. With false, the
     * concepts already held are diffed as they are.
     */
    private void doDiff(boolean refresh) {
        // get versions and refresh concepts
        if (refresh) { 
            // A selector with no date counts as the current time.
            Date newDate = newSelect.getSelectedDate();
            if (newDate == null) newDate = new Date();
            Date oldDate = oldSelect.getSelectedDate();
            if (oldDate == null) oldDate = new Date();

            try {
                newConcept = fillConceptForDate(newDate);
                oldConcept = fillConceptForDate(oldDate);
            }
            catch (Exception e) {
                // If either fetch fails, the error is shown, the concept panel is cleared and the
                // trees keep their previous content.
                moduleMgr.handleException(VERSION_ERROR, ERROR_TITLE, e, this);
                clear();
                return;
            }
        }

        // now do the diff
        differ.diff(newConcept, oldConcept, conceptPanel.getViewState());
        // The differ keeps the two roots from its last diff call; each tree shows its own side.
        newScroll.setConcept(differ.getNewRoot());
        oldScroll.setConcept(differ.getOldRoot());
    }

    /**
     * Builds a query for every attribute plus super- and subconcepts, as of the given date, and
     * looks up origConcept's id in origConcept's namespace. A missing result becomes an
     * UndefinedConcept, so this never returns null.
     */
    private DTSConcept fillConceptForDate(Date date) throws Exception {
        // build desc
        ConceptAttributeSetDescriptor casd = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
        // The attribute limit is set very high so no attribute is cut from the comparison.
        casd.setAttributesLimit(999999);
        // Defined-view attributes are asked for only in DEFINED_VIEW; the inferred and thesaurus
        // views both get the default set.
        casd.setDefinedViewAttributes(conceptPanel.getViewState() == DetailsTreeState.DEFINED_VIEW);
        casd.setSuperconcepts(true);
        casd.setSubconcepts(true);
        casd.setSnapshotDate(date);

        // get concept
        DTSConcept con = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(origConcept.getId(), origConcept.getNamespaceId(), casd);
        if (con == null) {
            con = new UndefinedConcept(origConcept, date);
        }
        return con;
    }

    /**
     * Returns the release date of the version that follows the given one in Sorter's order for
     * origConcept's namespace, or the current time when the namespace has no versions.
     */
    private Date getPreviousVersionDate(ContentVersion version) throws  Exception {
        // get versions
        int namespaceId = origConcept.getNamespaceId();
        ContentVersion[] versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(namespaceId);
        // With no versions the current time is used, so the base side is fetched as of now.
        if (versions.length == 0) return new Date();
        Sorter.sort(versions);

        // get index of version
        int idx = 0;
        // Linear search for the given version in the sorted array.
        while (idx < versions.length && !version.equals(versions[idx])) {
            idx++;
        }
        // Steps one entry further unless already on the last; with four versions and a match at
        // index 1 the date of index 2 is used, with a match at index 3 the date of index 3 itself.
        if (idx < versions.length - 1) {
            idx++;
        }

        return versions[idx].getReleaseDate();
    }

    /**
     * Returns the release date of the last entry after sorting, or the current time when the
     * namespace has no versions.
     */
    private Date getFirstVersionDate() throws Exception {
        // get versions
        int namespaceId = origConcept.getNamespaceId();
        ContentVersion[] versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(namespaceId);
        if (versions.length == 0) return new Date();
        Sorter.sort(versions);
        return versions[versions.length-1].getReleaseDate();
    }

    /**
     * Placeholder for a concept with no data at a date: it keeps the original's name, code and
     * namespace, negates the id (42 becomes -42) and records the requested date as its snapshot
     * date.
     */
    private class UndefinedConcept extends OntylogConcept {
        UndefinedConcept(DTSConcept con, Date date) {
            super(con.getName(), -con.getId(), con.getCode(), con.getNamespaceId());
            setSnapshotDate(date);
        }
    }

    /**
     * True only for namespaces of type ONTYLOG or ONTYLOG_EXTENSION; these are the concepts that
     * get the defined and inferred views.
     */
    private boolean isOntylogConcept(DTSConcept con) {        
        Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
        return (space.getNamespaceType() == NamespaceType.ONTYLOG ||
                space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION);
    }

    // build panel with version select panels for New namespace and Old namespace.
    private JComponent buildCenterPanel() {
        // create panels
        JPanel newPanel = createTreePanel(WORKING_SIDE);
        // Each call also stores its tree in newScroll or oldScroll, so both fields are set before
        // the listeners below are attached.
        JPanel oldPanel = createTreePanel(BASE_SIDE);

        // add listeners
        newScroll.addAdjustmentListener(new AdjustmentListener() {
            // Scrolling either tree moves the other to the same scroll value, keeping the two
            // sides lined up.
            public void adjustmentValueChanged(AdjustmentEvent ae) {
                oldScroll.setScrollPosition(ae.getValue());
            }
        });
        // Expansion is copied by row number rather than by tree path, since a path from one tree
        // does not belong to the other tree's model.
        newScroll.addTreeExpansionlistener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent tee) {
                int row = newScroll.getTree().getRowForPath(tee.getPath());
                oldScroll.getTree().expandRow(row);
            }

            public void treeCollapsed(TreeExpansionEvent tee) {
                int row = newScroll.getTree().getRowForPath(tee.getPath());
                oldScroll.getTree().collapseRow(row);
            }
        });
        // Mirror of the listener above, from the base side to the working side.
        oldScroll.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent ae) {
                newScroll.setScrollPosition(ae.getValue());
            }
        });
        // Mirror of the expansion listener above, from the base side to the working side.
        oldScroll.addTreeExpansionlistener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent tee) {
                int row = oldScroll.getTree().getRowForPath(tee.getPath());
                newScroll.getTree().expandRow(row);
            }

            public void treeCollapsed(TreeExpansionEvent tee) {
                int row = oldScroll.getTree().getRowForPath(tee.getPath());
                newScroll.getTree().collapseRow(row);
            }
        });

        // create split
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, newPanel, oldPanel);
        // A resize weight of 0.5 shares extra width equally between the two sides.
        split.setResizeWeight(0.5);
        split.setOneTouchExpandable(false);
        split.setContinuousLayout(true);
        return split;
    }

    /**
     * Builds one side as a header above its diff tree, and records the tree in the field for that
     * side.
     */
    private JPanel createTreePanel(int side) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createHeaderPanel(side), BorderLayout.PAGE_START);

        // add diff tree panel
        VersionScrollPanel tree = new VersionScrollPanel();
        panel.add(tree, BorderLayout.CENTER);
        if (side == WORKING_SIDE)
            newScroll = tree;
        else
            oldScroll = tree;
        
        return panel;
    }

    /**
     * Builds the side's heading and version selector, and records the selector in the field for
     * that side. This panel listens to both selectors, so actionPerformed must tell them apart by
     * event source.
     */
    private JPanel createHeaderPanel(int side) {
        JPanel header = new JPanel(new GridBagLayout());

        // add label
        JLabel label = new JLabel((side == WORKING_SIDE?WORKING_LABEL:BASE_LABEL), SwingConstants.CENTER);
        label.setFont(BOLD_FONT);
        header.add(label, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));

        // add version select panel
        VersionSelectPanel select = new VersionSelectPanel();
        select.addActionListener(this);
        header.add(select, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,5,10,5),0,0));

        if (side == WORKING_SIDE)
            newSelect = select;
        else
            oldSelect = select;

        return header;
    }

    // action events for versions
    public void actionPerformed(ActionEvent ae) {
        // Called when either selector changes. Missing dates are taken as now before the check
        // that the working date is not earlier than the base date.
        Date newDate = newSelect.getSelectedDate();
        if (newDate == null) newDate = new Date();
        Date oldDate = oldSelect.getSelectedDate();
        if (oldDate == null) oldDate = new Date();

        try {
            // update date
            JComponent src = (JComponent)ae.getSource();
            // If the change would put the working date before the base date, the error is shown
            // and the changed selector is reloaded from its side's current concept, which undoes
            // the choice; otherwise only the changed side is fetched again.
            if (src.equals(newSelect)) {
                if (newDate.compareTo(oldDate) < 0) {
                    showDateError();
                    newSelect.loadVersion(newConcept);
                    return;
                }
                newConcept = fillConceptForDate(newDate);
            }
            else {
                if (newDate.compareTo(oldDate) < 0) {
                    showDateError();
                    oldSelect.loadVersion(oldConcept);
                    return;
                }
                oldConcept = fillConceptForDate(oldDate);
            }
        }
        catch (Exception e) {
            moduleMgr.handleException(VERSION_ERROR, ERROR_TITLE, e, this);
            clear();
        }

        // redraw diff
        doDiff(false);
    }

    /**
     * The message is queued on the event thread, so it appears after the selector reload in
     * actionPerformed has finished.
     */
    private void showDateError() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                moduleMgr.showErrorMessage(DATE_ERROR, ERROR_TITLE, VersionDiffPanel.this);
            }
        });
    }

    // dts connection events
    public void connectionOpened(DtsConnectionEvent event) {
        // set panel state
        enablePanel(true);
    }

    public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
    }

    public void connectionClosing(DtsConnectionEvent event) {
    }

    public void connectionClosed(DtsConnectionEvent event) {
        // set panel state
        enablePanel(false);
    }

    /**
     * Clears the concept panel and turns both version selectors on or off; the concept panel is
     * not enabled or disabled here.
     */
    private void enablePanel(boolean enabled) {
        clear();
        newSelect.enablePanel(enabled);
        oldSelect.enablePanel(enabled);
    }

    // listeners
    protected void addListeners() {
        // add concept listeners
        DTSAppManager.getDtsQuery().getDTSConceptQuery().addConceptListener(this);
        // Concept events come from both the concept query and the thesaurus query, and namespace
        // events from the namespace query; removeListeners takes off the same three.
        DTSAppManager.getDtsQuery().getThesaurusQuery().addConceptListener(this);
        DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    }

    protected void removeListeners() {
        // remove concept changed listener
        DTSAppManager.getDtsQuery().getDTSConceptQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getThesaurusQuery().removeConceptListener(this);
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    }

    /**
     * Only the working concept matters: deleting it clears the concept panel, and changing it
     * fetches both sides again and redoes the diff. Creation events and events for other concepts
     * are ignored.
     */
    public void conceptActionOccurred(ConceptEvent event) {
        // ignore for now
        if (event.getEventType() == ConceptEvent.NEW) return;

        if (event.getEventType() == ConceptEvent.DELETE) {
            if (event.getConcept().equals(newConcept)) {
                clear();
            }
        }
        else if (event.getEventType() == ConceptEvent.MODIFY) {
            if (event.getConcept().equals(newConcept)) {
                doDiff(true);
            }
        }
    }

    /**
     * Namespace events are checked against the namespace of the base concept; with no base concept
     * loaded nothing happens.
     */
    public void namespaceActionOccurred(NamespaceEvent ne) {
        LoggerForListeners.get().debug("Creating thread for namespace event: NO (Doing some non-defered-to-another-thread work"); //$NON-NLS-1$
        if (oldConcept == null) {
            LoggerForListeners.get().debug("  Doing nothing"); //$NON-NLS-1$
            return;
        }
        int nsid = oldConcept.getNamespaceId();

        if (ne.getEventType() == NamespaceEvent.NEW) {
            LoggerForListeners.get().debug("  Doing nothing"); //$NON-NLS-1$
        }
        else if (ne.getEventType() == NamespaceEvent.MODIFY) {
            // A change counts if either the old or new form of the namespace has that id.
            if ( ne.getNewNamespace().getId() == nsid || ne.getOldNamespace().getId() == nsid) {
                LoggerForListeners.get().debug("  Loading a new concept"); //$NON-NLS-1$
                // Reloads from newConcept (or origConcept when newConcept is a placeholder), which
                // also becomes origConcept. Both dates are then worked out again from its snapshot date.
                loadConcept(newConcept instanceof UndefinedConcept ? origConcept : newConcept);
            }
        }
        else if (ne.getEventType() == NamespaceEvent.DELETE) {
            // Deleting that namespace clears the concept panel.
            if (ne.getOldNamespace().getId() == nsid) {
                LoggerForListeners.get().debug("  Clearing"); //$NON-NLS-1$
                clear();
            }
        }
    }

    /**
     * Lets a concept be dropped onto the panel; a drop is offered only if it carries the concept
     * flavor.
     */
    private class DiffTransferHandler extends TransferHandler {
        public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
            for (DataFlavor flavor : transferFlavors) {
                if (isDataFlavorSupported(flavor)) {
                    return true;
                }
            }
            return false;
        }

        public boolean importData(JComponent comp, Transferable trans) {
            try {
                // A dropped concept is loaded just as if it were picked in the combo box; a drop
                // without the concept flavor, or one that fails while reading the data, returns
                // false.
                if (trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
                    DTSConcept con = (DTSConcept)trans.getTransferData(DTSDataFlavor.conceptFlavor);
                    loadConcept(con);
                    return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private boolean isDataFlavorSupported(DataFlavor flavor) {
            if (flavor.equals(DTSDataFlavor.conceptFlavor)) {
                return true;
            }
            return false;
        }
    }
}
