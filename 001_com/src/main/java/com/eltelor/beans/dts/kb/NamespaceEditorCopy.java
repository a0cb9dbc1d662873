/*
 * A Swing panel that lists the connected server's namespaces in a sorted, read-only table above a
 * details panel, and keeps the two in step. A load takes the namespace array from
 * NamespaceManager, sorts it, wraps it in a fresh sorter over a new model, then reselects the
 * remembered namespace by id. Picking a row pushes that namespace into the details panel unless
 * the panel holds unsaved edits, in which case the old row is put back. The isLoadingTable and
 * isLoadingDetail flags mute the selection and focus handlers while this code changes the table or
 * panel itself. Connection and namespace events reload or clear the table.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.detailspanel.NamespaceDetailsPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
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

/**
 * The namespace editor presents a table view of a sorted list
 * of namespaces.  When a namespace is selected in the table,
 * its detail properties are displayed in an adjacent panel.
 */

public class NamespaceEditorCopy
extends DTSBasePanel
implements NamespaceListener
{

    /**
     * Read once when the class loads; the first four are the column headers, in the order the
     * table model and its column classes expect.
     */
    private static String NAMESPACE = DTSBasePanel.resourceBundle.getString("Common.Namespace");
    private static String TYPE = DTSBasePanel.resourceBundle.getString("Common.Type");
    private static String EXTENDS = DTSBasePanel.resourceBundle.getString("Namespace.Extends");
    private static String LOCAL = DTSBasePanel.resourceBundle.getString("Common.Value.Local");
    private static String ERROR_TITLE = DTSBasePanel.resourceBundle.getString("Namespace.Title.EditorError");
    private static String LOAD_ERROR = DTSBasePanel.resourceBundle.getString("Namespace.Error.Load");
    private static String THESAURUS_TYPE = DTSBasePanel.resourceBundle.getString("Common.NamespaceType.Thesaurus");
    private static String CONNECTION_TYPE = DTSBasePanel.resourceBundle.getString("Common.NamespaceType.Connection");
    private static String ONTYLOG_TYPE = DTSBasePanel.resourceBundle.getString("Common.NamespaceType.Ontylog");
    private static String ONTYLOG_EXTENSION_TYPE = DTSBasePanel.resourceBundle.getString("Common.NamespaceType.OntylogExtension");
    private static String PANEL_NAME = DTSBasePanel.resourceBundle.getString("Namespace.Title");
    private static String HAS_MODS = DTSBasePanel.resourceBundle.getString("Common.HasMods");

    // Namespace data
    private Namespace[] namespaces = null;
    // Property panel data
	private Namespace selectedNamespace = null;
     // UI
    private NamespaceDetailsPanel detailPanel;
    private JTable namespaceTable;
    /**
     * Built from the namespaces array present when it is created, so each load sets it to null to
     * force a new sorter over the new array.
     */
    private ApelTableSorter2 tableSorter;
	private DTSEditorModuleMgr moduleMgr;

    // Support data
    protected transient NamespaceListener namespaceListener = null;

	//--
	//-- Constructor & Initialization
	//--

	public NamespaceEditorCopy(DTSEditorModuleMgr mgr, boolean isFloating)
	{
		// The UI is always built, but listeners and the first load run only when the query
		// connection is already open; otherwise connectionOpen performs configure later. An
		// exception is only printed, leaving a partly built panel.
		super();
        try {
            this.moduleMgr = mgr;
            initialize(isFloating);
            if(DTSAppManager.getDtsQuery().isOpen()) {
                detailPanel.addListeners();
                configure();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The selection is reset to null first, so the reload that follows clears the table selection
     * and scrolls to the top.
     */
    private void configure() {
        if(DTSAppManager.getDtsQuery().isOpen()) {
            selectedNamespace = null;
            loadNamespaces();
            detailPanel.enablePanel(true);
        }
    }

    /**
     * Cancel goes through only when the details panel reports no unsaved changes; otherwise the
     * call does nothing.
     */
    protected void onCancel() {
    	if ( ! detailPanel.isDirty(false)) {
    		super.onCancel();
    	}
    }

    void initialize(boolean isFloating) throws Exception {

        setPreferredSize(new Dimension(500, 500));
        setLayout(new BorderLayout());

        JScrollPane tablePane = new JScrollPane(getNamespaceTable());
            tablePane.setBorder(BorderFactory.createEtchedBorder());
            tablePane.getViewport().setBackground(Color.WHITE);
		JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			tablePanel.add(tablePane, BorderLayout.CENTER);
		
        detailPanel = new NamespaceDetailsPanel(this.moduleMgr,false,isFloating);
        detailPanel.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            switch(ae.getID()) {
            // Only the close action ends the editor; any other action id from the details panel is
            // ignored.
            case AbstractDetailsPanel.CLOSE_ID:
                        panelComplete(1);
                break;
            }
        }
        });

        detailPanel.addPropertyChangeListener (new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pve) {
                // The details panel reports which namespace had focus. Unless this code caused the
                // event by loading the panel, that namespace becomes the selection and the table
                // is reloaded. The flag is cleared either way, so it masks just one event.
                if(pve.getPropertyName().equals("focus-property")) {
                    Namespace n = (Namespace) detailPanel.unload();//get the namespace which had focus                  
                    System.out.println("NamespaceEditor.event received for namespace "+n);
                    if(!isLoadingDetail && n!=null) {
                        selectedNamespace = n;
                        System.out.println("NamespaceEditor.loading Editor with namespace '"+n.getName()+"'");
                        // Deferred with invokeLater so the reload runs after the current
                        // property-change dispatch has finished.
                        SwingUtilities.invokeLater(new Runnable() { public void run() { loadNamespaces(); }});
                    }
                    isLoadingDetail = false;
                
                }
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, detailPanel);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(true);
        // Table on top, details below, with the divider 150 pixels from the top.
        split.setDividerLocation(150);
        add(split,BorderLayout.CENTER);

    }

    private JTable getNamespaceTable() {
        if( namespaceTable==null ) {
            namespaceTable = new JTable();
            namespaceTable.setShowGrid(false);
            namespaceTable.setRowSelectionAllowed(true);
            namespaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Only the final value of a selection change is handled; events with
            // getValueIsAdjusting true are skipped.
            namespaceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(!e.getValueIsAdjusting()) {
                    namespaceTableSelectionChanged(e);
                }
            }
            });
        }
        return namespaceTable;
    }

    private TableModel makeTableModel(Namespace[] namespaceArray) {
        String[] colNames = new String[] { NAMESPACE, TYPE, LOCAL, EXTENDS };
        // Column 0 holds a NamespaceEntry, which restoreSelectedNamespace casts back to find a row
        // by id. Column 3 stays blank unless the linked id is not -1 and that namespace is found;
        // for example, a link to a namespace named X shows X.
        TableModel tableModel = new NamespaceTableModel(colNames, namespaceArray.length);
        for (int j = 0; j<namespaceArray.length; j++) {
            tableModel.setValueAt(new NamespaceEntry(namespaceArray[j]), j, 0);
            tableModel.setValueAt(getNameForType(namespaceArray[j].getNamespaceType()), j, 1);
            tableModel.setValueAt(new Boolean(namespaceArray[j].isLocal()), j, 2);
            int lnsId = namespaceArray[j].getLinkedNamespaceId();
            if (lnsId != -1) {
                Namespace lns = NamespaceManager.findNamespaceById(lnsId);
                if (lns != null)
                    tableModel.setValueAt(lns.getName(), j, 3);
            }
        }
        return tableModel;
    }

    private ApelTableSorter2 getTableSorter() {
        if(tableSorter==null) {
            // namespaces must already be set, because the model is built from its length and
            // entries.
            tableSorter = new ApelTableSorter2(makeTableModel(namespaces));//created w the first model
            tableSorter.setTableHeader(getNamespaceTable().getTableHeader());
        }
        return tableSorter;
    }

    private void setTableWids() {
        // Equal minimum and maximum widths fix the Type column at 100 and the Local column at 40.
        // This runs after setModel because JTable rebuilds its column model when a new model is
        // set, dropping earlier widths.
        int[] minColWids = new int[] { 200, 100, 40, 100 };
        int[] maxColWids = new int[] { 600, 100, 40, 600 };
        TableColumnModel cm = getNamespaceTable().getColumnModel();
        for(int i=0;i<minColWids.length;i++ ) {
            cm.getColumn(i).setMinWidth(minColWids[i]);
            cm.getColumn(i).setMaxWidth(maxColWids[i]);
        }
    }

    private void namespaceTableSelectionChanged(ListSelectionEvent e) {
        // This is a view index in the sorted table; it is mapped to a model index below, which
        // matches the namespaces array because the model rows were built in array order.
        int sortIndex = getNamespaceTable().getSelectedRow();
        System.out.println("NamespaceEditor.tableSelection, index="+sortIndex);
        // Selection changes made by loadNamespaces or by the clearing below are ignored here.
        if(isLoadingTable)
        	return;
        if(sortIndex>=0 && sortIndex<=namespaces.length) {
        	int normIndex = getTableSorter().modelIndex(sortIndex);
            Namespace space = namespaces[normIndex];
            // Reselecting the current namespace, as restoreSelectedNamespace does, returns at this
            // point, so restoring a row does not reload the details panel.
            if (space.equals(selectedNamespace))
            	return;
            // Unsaved edits keep the panel as it is. A new entry has no row to return to, so the
            // selection is cleared; an existing one has its old row selected again.
            if (detailPanel.isDirty(false)) {
            	if (selectedNamespace == null) {
            		// A new, unsaved entry has no row, so only the table selection is cleared.
            		isLoadingTable = true;
            		getNamespaceTable().clearSelection();
            		isLoadingTable = false;
            	} else
            		restoreSelectedNamespace();		// not loading, this will put old selection back
            } else {
            	selectedNamespace = space;
            	// Set so the focus-property event this load may raise is not treated as a user
            	// change.
            	isLoadingDetail = true;
            	detailPanel.load(selectedNamespace);
            }
        }
        else {
        	// No row is selected (index -1), so the details panel is cleared, except while this
        	// code is itself loading it.
        	if(!isLoadingDetail)
        		detailPanel.load(null);
        }
    }

    class NamespaceTableModel extends DefaultTableModel {

        /**
         * Boolean makes JTable's default renderer draw the Local column as a check box; column 0
         * shows NamespaceEntry through its string form.
         */
        private Class[] classes = new Class[] { String.class, String.class, Boolean.class, String.class };

        public NamespaceTableModel(String[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }
        public Class getColumnClass(int colIndex) {
            return classes[colIndex];
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

	/**
	 * Both flags stay true only while this class changes the table or the details panel itself, so
	 * the listeners can tell those changes from user actions.
	 */
	private boolean isLoadingDetail = false;
	private boolean isLoadingTable = false;

    private void clearNamespaces() {
        // An empty array still yields a valid, empty model and sorter, so the table never holds a
        // model from a closed connection.
        loadNamespaces(new Namespace[0]);
    }

    private void loadNamespaces() {
        try {
            Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
            loadNamespaces(spaces);
        }
        catch(DTSException ex) {
            BeanContext.handleException(LOAD_ERROR, ex);
        }
    }
    
    /**
     * Order matters here. The array is sorted and the sorter dropped before the model is set.
     * isLoadingTable covers the model swap so selection events are ignored. Widths are set after
     * the model, and sorting status is set on column 0. The selection is restored last, once the
     * rows are final.
     */
    private void loadNamespaces(Namespace[] spaces) {
        namespaces = spaces;
        Sorter.sort(namespaces);
        tableSorter = null;
        this.isLoadingTable = true;
        getNamespaceTable().setModel(getTableSorter());
        setTableWids();
        getTableSorter().setSortingStatus(0,1);
        this.isLoadingTable = false;
        restoreTableSelection();
    }

    private void restoreTableSelection() {
        System.out.println("NamespaceEditor.restoring table selection for "+selectedNamespace);
        // There are three cases: no selection clears the table; a found namespace is reselected; a
        // namespace that is gone, such as a deleted one, is forgotten and the details panel
        // cleared, unless the panel is showing a new entry, which keeps its edits.
        if (this.selectedNamespace == null) {                   // no selection in list (panel should take care of clearing)
            getNamespaceTable().clearSelection();
            scrollRowToVisible(0);
        } else if(!restoreSelectedNamespace()) {
            System.out.println("NamespaceEditor.could not restore '"+selectedNamespace.getName()+"'");
            if (!detailPanel.isNew()) {
                this.selectedNamespace = null;
                getNamespaceTable().clearSelection();
                scrollRowToVisible(0);
                this.isLoadingDetail = true;            // currently not selecting something, so pretend it is intended
                detailPanel.load(this.selectedNamespace);
            }
        }
    }

    private boolean restoreSelectedNamespace() {
   		// Linear search over view rows that matches by id rather than by equals, so the new
   		// objects from a reload still match. selectedNamespace must not be null.
   		for (int i=0; i<getNamespaceTable().getRowCount(); i++)
   			if ( ((NamespaceEntry)getNamespaceTable().getValueAt(i,0)).getNamespace().getId() == this.selectedNamespace.getId() ) {
   				getNamespaceTable().getSelectionModel().setSelectionInterval(i,i);
    	        scrollRowToVisible(i);
    	        return true;
   			}
   		return false;
    }
    
    private void scrollRowToVisible(int row) {
        // Skips rows past the end, such as row 0 of an empty table.
        if( getNamespaceTable().getRowCount() <= row )
            return;
        getNamespaceTable().scrollRectToVisible( getNamespaceTable().getCellRect( row, 0, false ));
    }

    protected void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    private String getNameForType(NamespaceType type) {
        // Types not matched here give null, which leaves the Type cell blank.
        if ( type == NamespaceType.THESAURUS )
            return THESAURUS_TYPE;
        if ( type == NamespaceType.CONNECTION )
            return CONNECTION_TYPE;
        if ( type == NamespaceType.ONTYLOG )
            return ONTYLOG_TYPE;
        if ( type == NamespaceType.ONTYLOG_EXTENSION)
            return ONTYLOG_EXTENSION_TYPE;
        return null;
    }

    protected void addListeners() {
        // Registers both this panel and its details panel; removeListeners undoes the same two
        // steps, so the calls should be paired.
        DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
        if (detailPanel != null)
            detailPanel.addListeners();
    }

    protected void removeListeners() {
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
        if (detailPanel != null)
            detailPanel.removeListeners();
    }

    //****************************************
    // Connection Events
    //****************************************

    public void connectionOpen(DtsConnectionEvent event) {
        // A reopened connection starts with no selection and a fresh load.
        configure();
    }

    public void connectionClose(DtsConnectionEvent event) {
        // The panel is disabled before the table is emptied; selectedNamespace is kept until
        // configure resets it on reopen.
        detailPanel.enablePanel(false);
        clearNamespaces();
    }

    public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
        // Unsaved changes in the details panel veto the connection close, naming this panel as the
        // reason.
        if(detailPanel.isDirty(true)) {
            vetoClose.setVeto(new VetoCloseDescriptor(this, PANEL_NAME, HAS_MODS));
        }
    }

    //****************************************
    // Namespace events and methods
    //****************************************
    
    public void namespaceActionOccurred(final NamespaceEvent ne) {
        LoggerForListeners.get().debug("Creating thread for namespace event");
        // The event may arrive off the Swing event thread, so handling is moved onto it; MODIFY,
        // NEW and DELETE all reload the whole table, and other event types do nothing.
        SwingUtilities.invokeLater( new Runnable() {
        public void run() {
            LoggerForListeners.get().debug("RUNNING NAMESPACE ACTION OCCURED THREAD");
            int type = ne.getEventType();
            if (type == NamespaceEvent.MODIFY) {
                loadNamespaces();
                return;
            }
            else if (type == NamespaceEvent.NEW) {
                loadNamespaces();
            } else if (type == NamespaceEvent.DELETE) {
                loadNamespaces();
            }
        };
        });
    }

    void handleDtsException(String s ,DTSException ex) {
        // Passes the message and exception to BeanContext for handling.
        BeanContext.handleException(s,ex);
    }
}
