/*
 * Lists the cycle errors that the classify details query reports for one namespace, in a sortable
 * three-column table whose concepts can be dragged out. setupCycleErrorsTable is the single
 * refresh path: it refetches the errors into cycleErrors, rebuilds the sorter over a fresh model,
 * and reapplies column widths and sorting. load switches the namespace id before refreshing.
 */
package com.eltelor.beans.dts.classify;

import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.classifier.ClassifyCycleError;
import com.eltelor.dts.client.classifier.ClassifyDetailsQuery;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DragGestureEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CycleErrorsPanel extends ApelDNDPanel {
	final ClassifyDetailsQuery clsfyDtlsQry = 
								DTSAppManager.getQuery().getClassifyDetailsQuery();
	final Namespace namespace = NamespaceManager.getCurrentLocalNamespace();
	/**
	 * The current local namespace when the panel is created (0 when none is set, as the Classify window allows); load(int) switches to another one.
	 */
	int namespId = (namespace == null) ? 0 : namespace.getId();
	JTable cycleErrorsTable;
	ApelTableSorter2 tableSorter;
	/**
	 * The most recently fetched errors; both the table model and drag lookups use this array,
	 * indexed by model row.
	 */
	ClassifyCycleError[] cycleErrors;

		/**
	 * Loads the errors of the namespace with the given id.
	 */
	public void load(int namespaceId) {
		// The id is stored first because setupCycleErrorsTable reads namespId when it queries the
		// server.
		namespId = namespaceId;
		setupCycleErrorsTable();
	}

	/**
	 * Constructor.
	 */
	public CycleErrorsPanel() {
		try {
			initialize();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initialize() {
		setupCycleErrorsTable();
		JPanel innerPanel = new JPanel();
		setPreferredSize(new Dimension(400, 450));
		setLayout(new BorderLayout());
		add(innerPanel, BorderLayout.CENTER);
		innerPanel.setLayout(new GridBagLayout());
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
		
		JScrollPane tablePane = new JScrollPane(getCycleErrorsTable());
		
		tablePane.getViewport().setBackground(Color.WHITE);
		innerPanel.add(tablePane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, 
										GridBagConstraints.EAST, 
										GridBagConstraints.BOTH, 
										new Insets(4, 4, 4, 4), 0, 0));		

		// register the DND Component
		registerDNDComponent(getCycleErrorsTable()) ;
	}
	
	public JTable getCycleErrorsTable() {
		if (cycleErrorsTable == null) {
			cycleErrorsTable = new JTable();
			cycleErrorsTable.setShowGrid(false);
			cycleErrorsTable.setRowSelectionAllowed(true);
			cycleErrorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			cycleErrorsTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e){
						cycleErrorsTableSelectionChanged(e);
					}
				}
			);
		}
		return cycleErrorsTable;
	}

	public void setupCycleErrorsTable() {
		// Clearing the sorter forces getTableSorter to build a new one over the errors fetched on
		// the next line; without it, the table would keep the old rows.
		tableSorter = null;
		populateCycleErrors();
		getCycleErrorsTable().setModel(getTableSorter());
		// This follows setModel because a new model makes the JTable recreate its columns, which
		// drops earlier width settings; sorting is then set on column 0, Number.
		setTableWids();
		getTableSorter().setSortingStatus(0, 1);
	}

	void populateCycleErrors()  {
		try {
			// On a DTSException the assignment is skipped, so cycleErrors keeps its earlier array
			// (null on the first load) and the table is built from that.
			cycleErrors = clsfyDtlsQry.getCycleErrors(namespId);
		}
		catch (DTSException ex) {
			String s = "Exception getting Cycle Errors from server.";
			BeanContext.handleException(s, ex);
		}
	}

	/**
	 * @return a table model containing the cycle errors
	 */	
	TableModel makeTableModel(ClassifyCycleError[] cycleErrors) {
		String[] colNames = 
			{"Number", "Concept", "Role Type"};
		TableModel tableModel = null;
		ApelTableModel model = null;
		// A null array gives a zero-row model with only the three headers; otherwise row j holds
		// error j's cycle number as an Integer, its concept and its role type.
		if (cycleErrors != null) {
			model = new ApelTableModel(colNames, cycleErrors.length);
			for (int j=0; j<cycleErrors.length; j++) {
				model.setValueAt(new Integer(cycleErrors[j].getCycleNumber()), j, 0);
				model.setValueAt(cycleErrors[j].getConcept(), j, 1);
				model.setValueAt(cycleErrors[j].getRoleType(), j, 2);
			}
		}
		else {
			model = new ApelTableModel(colNames, 0);
		}
			
		return (TableModel)model;
	}

	ApelTableSorter2 getTableSorter() {
		if (tableSorter == null) {
			tableSorter = new ApelTableSorter2(makeTableModel(cycleErrors));
			// A new sorter is linked to the table's header each time, since every refresh replaces
			// the sorter.
			tableSorter.setTableHeader(getCycleErrorsTable().getTableHeader());
		}
		return tableSorter;
	}

	void setTableWids() {
		// These are minimums only: the three columns need at least 250 pixels together but can
		// still grow.
		int[] colWids = {50, 100, 100};
		TableColumnModel cm = getCycleErrorsTable().getColumnModel();
		for (int i=0; i<colWids.length; i++) {
			cm.getColumn(i).setMinWidth(colWids[i]);
		}
	}

	void cycleErrorsTableSelectionChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
	}
	
	
	/**
	 * Initiates a drag of the concept selected in the cycle errors
	 * table, if any.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
	
		Categories.ui().info("CycleErrorsPanel.dragGestureRecognized()");
		
		// who gets dragged
		int sortIndex = getCycleErrorsTable().getSelectedRow() ;
		
		// make sure somthing is selected
		if (sortIndex < 0 || sortIndex > cycleErrors.length)
			return;
		
		// make sure we have a valid index - this should always be true
		int normIndex = getTableSorter().modelIndex(sortIndex) ;
		if (normIndex < 0 || normIndex >= cycleErrors.length)
			return;

		// The selected row is a view index, which the sorter maps to a model row; that row matches
		// the cycleErrors index because makeTableModel writes error j into row j. With 5 rows
		// sorted in reverse, view row 0 maps to model row 4.
		DTSConcept dragConcept = cycleErrors[normIndex].getConcept();

		Categories.ui().info("NoKindErrorsPanel.dragGestureRecognized(): dragConcept = "+dragConcept);
		
		// A drag starts only when the error has a concept; the transferable wraps that concept for
		// drop targets.
		if (dragConcept != null) {
			ApelDND.initiateDrag(getCycleErrorsTable(), dge, new ConceptTransferable(dragConcept));
		}
	}
}
