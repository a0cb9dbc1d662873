/*
 * Shows every authority from the open DTS query in a read-only, sorted two-column table above an
 * AuthorityDetailPanel that edits the selected one. A row selection loads that authority into the
 * detail panel unless the panel holds unsaved edits; in that case the previous selection is put
 * back. When the detail panel fires its focus-property event with an authority, or a KB type
 * AUTHORITY event arrives, the table is rebuilt later on the event thread and the remembered
 * authority is re-selected by id. Two flags, isLoadingTable and isLoadingDetail, keep programmatic
 * table and detail updates from being handled as user actions. A dirty detail panel blocks cancel
 * and vetoes a connection close.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.data.AuthorityEntry;
import com.eltelor.beans.dts.detailspanel.AuthorityDetailPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Authority;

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
import javax.swing.table.TableModel;

/**
 * Authority list panel. A sortable table sits above an AuthorityDetailPanel, and the table reloads
 * when the detail panel hands back an authority or when KB type AUTHORITY changes.
 */
public class AuthorityEditorCopy extends DTSBasePanel implements KBTypeListener {

    private static String AUTHORITY	    = resourceBundle.getString("Common.Authority");
    private static String NAME			= resourceBundle.getString("Common.Name");
    private static String LOCAL		    = resourceBundle.getString("Common.Value.Local");
    private static String ERROR_TITLE	= resourceBundle.getString("Authority.Title.EditorError");
    private static String LOAD_ERROR	= resourceBundle.getString("Authority.Error.Load");
    private static String PANEL_NAME	= resourceBundle.getString("Authority.Title");
    private static String HAS_MODS		= resourceBundle.getString("Common.HasMods");

    /**
     * Authorities in model order, as fetched and sorted by Sorter; the table sorter maps a view
     * row back to an index in this array, so the array and the sorter must be replaced together.
     */
    private Authority[] authorities = null;
    /**
     * The authority shown in the detail panel; null means nothing is selected or the entry is new
     * and unsaved. Each reload re-selects the row whose id matches it.
     */
    private Authority selectedAuthority = null;
    private AuthorityDetailPanel detailPanel;
    private JTable authorityTable = null;
    private com.eltelor.common.table.ApelTableSorter2 tableSorter = null;
    private DTSEditorModuleMgr moduleMgr;

    /**
    * Constructs the authority editor, loading data if the DTSQuery is open
    */
    public AuthorityEditorCopy(DTSEditorModuleMgr moduleMgr, boolean isInternal) {
        // Listeners and data are only set up when the query is already open; otherwise no data is
        // loaded here.
        try {
            this.moduleMgr = moduleMgr;
            initialize(isInternal);
            if (DTSAppManager.getDtsQuery().isOpen()) {
         		detailPanel.addListeners();
				configure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
	/**
	 * If the DTSQuery is open, this code runs to configure this panel for use
	 */
	private void configure() {
		if (DTSAppManager.getDtsQuery().isOpen()) {
			// Clearing the selection first makes restoreTableSelection, reached through
			// loadAuthorities, clear the table and scroll to the top instead of re-selecting an
			// old row.
			selectedAuthority = null;
			loadAuthorities();
			detailPanel.enablePanel(true);
		}
	}

	protected void onCancel() {
		// Cancel is only passed on while the detail panel has no unsaved edits.
		if (!detailPanel.isDirty(false))
			super.onCancel();
		// else refuse to close
	}

    void initialize(boolean isInternal) throws Exception {
        this.setPreferredSize(new Dimension(400, 500));
        this.setLayout(new BorderLayout());

        JScrollPane tablePane = new JScrollPane(getAuthorityTable());
        tablePane.setBorder(BorderFactory.createEtchedBorder());
        tablePane.getViewport().setBackground(Color.white);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        tablePanel.add(tablePane, BorderLayout.CENTER);

        detailPanel = new AuthorityDetailPanel(moduleMgr, false, isInternal);
		detailPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Forwards completion of the detail panel to the inherited panelComplete with
				// argument 1.
				panelComplete(1);
			}
		});

		detailPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The focus-property event unloads the detail panel, and a non-null authority
				// becomes the selection; the reload is queued so it runs after this event is
				// handled. An event that follows a programmatic detailPanel.load, marked by
				// isLoadingDetail, is swallowed, and the flag is cleared on every focus-property
				// event, so it covers one event.
				if (evt.getPropertyName().equals("focus-property")) {
					Authority inst = (Authority) detailPanel.unload();
					if (!isLoadingDetail) {
						if (inst != null) {
							selectedAuthority = inst;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									loadAuthorities();
								}
							});
						}
					}
					isLoadingDetail = false;
				}
			}
		});

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, detailPanel);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(true);
        // The table gets the top 150 pixels of the split; the detail panel takes the rest.
        split.setDividerLocation(150);

        add(split, BorderLayout.CENTER);
    }

    /**
     * Show an error message dialog
     */
    protected void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Return the authorities JTable object
     */
    private JTable getAuthorityTable() {
        if (authorityTable == null) {
            authorityTable = new JTable();
            authorityTable.setShowGrid(false);
            authorityTable.setRowSelectionAllowed(true);
            authorityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            authorityTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events during a drag are skipped, so a selection is handled once,
					// after it settles.
					if (!e.getValueIsAdjusting())
						authorityTableSelectionChanged();
				}
            });		
        }
        return authorityTable;
    }

    /**
     * Return a TableModel holding the given authorities.
     */
    private TableModel makeTableModel(Authority[] authorityArray) {
        // Column 0 holds an AuthorityEntry, which restoreSelectedAuthority reads back for the id;
        // column 1 holds whether AuthorityManager counts the authority as local. The array must
        // not be null, since its length sizes the model.
        String[] colNames = { NAME, LOCAL};
        TableModel tableModel = new AuthorityTableModel(colNames, authorityArray.length);
        for (int j = 0; j < authorityArray.length; j++) {
            tableModel.setValueAt(new AuthorityEntry(authorityArray[j]), j, 0);
            tableModel.setValueAt(new Boolean(AuthorityManager.isLocalAuthority(authorityArray[j])), j, 1);

        }
        return tableModel;
    }
    
    private com.eltelor.common.table.ApelTableSorter2 getTableSorter() {
        if (tableSorter == null) {
            // Built lazily from the current authorities; loadAuthorities nulls this field so the
            // next call wraps a fresh model.
            tableSorter = new com.eltelor.common.table.ApelTableSorter2(makeTableModel(authorities));
            tableSorter.setTableHeader(getAuthorityTable().getTableHeader());
        }
        return tableSorter;
    }



    private void setTableWidths() {
        // Column 0 may grow from 200 to 900 pixels, and column 1 is fixed at 40. This runs after
        // each setModel, because JTable rebuilds its columns from a new model and drops earlier
        // widths.
        int[] minColWids = {200, 40};
        int[] maxColWids = {900, 40};
        javax.swing.table.TableColumnModel columnModel = getAuthorityTable().getColumnModel();
        for (int i = 0; i < minColWids.length; i++) {
            columnModel.getColumn(i).setMinWidth(minColWids[i]);
            columnModel.getColumn(i).setMaxWidth(maxColWids[i]);
        }
    }

    /**
    * Called when user changes row selection.
    * This could mean to load the detail panel for the newly selected authority
    *  or this method could get called when the user clicks on another
    *  authority stopping an edit.
    */
	private void authorityTableSelectionChanged() {
		int sortIndex = getAuthorityTable().getSelectedRow();
		// Selection changes made while loadAuthorities swaps the model, or while a selection is
		// cleared programmatically, are ignored.
		if (isLoadingTable)
			return;
		if (sortIndex < 0) {
			// An empty selection clears the detail panel unless a programmatic detail load is in
			// progress.
			if (isLoadingDetail == false) {
				detailPanel.load(null);
			}
		} else {
			// The selected row is a view index in sorted order, and the sorter converts it to an
			// index in authorities. For example, if a header sort puts the last of 3 authorities
			// first, view row 0 maps to model index 2.
			int normIndex = getTableSorter().modelIndex(sortIndex);
			Authority auth = authorities[normIndex];
			// Selecting the authority already shown does nothing.
			if (auth.equals(selectedAuthority))
				return;
			else if (detailPanel.isDirty(false) == true) {
				if (selectedAuthority == null) {
					// A new, unsaved entry has no row, so only the table selection is cleared.
					isLoadingTable = true;
					getAuthorityTable().clearSelection();
					isLoadingTable = false;
				} else
					restoreSelectedAuthority();
			} else {
				selectedAuthority = auth;
				// Marks the load so the detail panel's next focus-property event does not trigger
				// a reload.
				isLoadingDetail = true;
				detailPanel.load(selectedAuthority);
			}
		}
	}

    class AuthorityTableModel extends javax.swing.table.DefaultTableModel {
        /**
         * JTable picks cell renderers by these classes, so Boolean shows column 1 as a check box.
         * Every cell is read-only.
         */
        private Class[] classes = new Class[] {String.class, Boolean.class};

        public AuthorityTableModel(String[] columnNames, int rowCount) {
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
     * Set before a programmatic detailPanel.load and cleared by the next focus-property event;
     * while it is set, that event and an empty table selection leave the detail panel alone.
     */
    private boolean isLoadingDetail = false;
    /**
     * True only while loadAuthorities installs a new model or a selection is cleared in code, so
     * that selection events are ignored.
     */
    private boolean isLoadingTable  = false;

	private void loadAuthorities() {
		try {
			authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
			com.eltelor.beans.dts.querymanager.Sorter.sort(authorities);
			// Dropping the old sorter makes getTableSorter wrap the freshly fetched array.
			tableSorter = null;
			isLoadingTable = true;
			getAuthorityTable().setModel(getTableSorter());
			// Applies sorting status 1 to column 0 on every reload, so a header sort the user
			// picked is reset.
			getTableSorter().setSortingStatus(0, 1);
			setTableWidths();
			isLoadingTable = false;
			// Runs after isLoadingTable is cleared, so the re-selection it makes reaches the
			// selection listener.
			restoreTableSelection();
		} catch (com.eltelor.dts.client.DTSException ex) {
			// When getAuthorities fails, the error is reported with LOAD_ERROR and the previous
			// array and model stay in place.
			com.eltelor.beans.dts.BeanContext.handleException(LOAD_ERROR, ex);
		}
	}

    /**
    * Restore the table selection after a reload.
    * <p>Maintain the selection and scroll the table so the selection is visible
    */
	private void restoreTableSelection() {
		if (selectedAuthority == null) {
			getAuthorityTable().clearSelection();
			scrollRowToVisible(0);
		} else if (!restoreSelectedAuthority()) {
			// a new entry in the detail panel is not cleared
			if (!detailPanel.isNew()) {
				// The remembered authority is no longer in the table, so the selection and detail
				// panel are cleared; isLoadingDetail is set so this load does not trigger another
				// reload.
				selectedAuthority = null;
				getAuthorityTable().clearSelection();
				scrollRowToVisible(0);
				isLoadingDetail = true;
				detailPanel.load(selectedAuthority);
			}
		}
	}

    /**
    * Restore authority selection after changes are made.
    * @return boolean a true value indicates that the selected authority was
    *      found in the table and is selected.
    */
	private boolean restoreSelectedAuthority() {
		for (int i = 0; i < getAuthorityTable().getRowCount(); i++) {
			// Rows are matched by id, read from the AuthorityEntry in view column 0, so the scan
			// follows sorted order and selects the view row.
			if (((AuthorityEntry) getAuthorityTable().getValueAt(i, 0)).getAuthority().getId() == selectedAuthority.getId()) {
				// Selecting here fires the selection listener unless the caller has set
				// isLoadingTable.
				getAuthorityTable().setRowSelectionInterval(i, i);
				scrollRowToVisible(i);
				return true;
			}
		}
		return false;
	}

	private void scrollRowToVisible(int row) {
		// Rows past the end are skipped, so scrolling to row 0 of an empty table does nothing.
		if (getAuthorityTable().getRowCount() <= row)
			return;
		getAuthorityTable().scrollRectToVisible(getAuthorityTable().getCellRect(row, 0, false));
	}

	protected void addListeners() {
		// Registration lets kbtypeActionOccurred reload the table when authorities change in the
		// query.
		DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
		if (detailPanel != null)
			detailPanel.addListeners();
	}

	protected void removeListeners() {
		// Mirrors addListeners so the query stops calling this panel and its detail panel.
		DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
		if (detailPanel != null)
			detailPanel.removeListeners();
	}

    public void connectionWillClose(DtsConnectionEvent e, com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto veto) {
		// A connection close is vetoed with this panel's name and the has-modifications message
		// while the detail panel is dirty.
		if (detailPanel.isDirty(true))
			veto.setVeto(new VetoCloseDescriptor(this, PANEL_NAME, HAS_MODS));
	}

    /**
     * Listener method for kbtype events from DTSQuery. 
     */
    public void kbtypeActionOccurred(KBTypeEvent e) {
		// Only KB type AUTHORITY triggers a reload, and it runs later on the event thread.
		if (e.getKBType() == KBTypeEvent.AUTHORITY) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loadAuthorities();
				}
			});
		}
    }

}
