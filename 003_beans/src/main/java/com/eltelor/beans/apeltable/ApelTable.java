package com.eltelor.beans.apeltable;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableSorter2;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * <code>ApelTable</code> shows the rows of an <code>ApelTableModel</code> in a JTable that
 * sorts by a click on a column header. Its data comes from an <code>ApelTableMgr</code>
 * given with setApelTableMgr, or directly through setData.
 * @see ApelTableMgr
 * @see ApelTableModel
 */
public class ApelTable extends ApelPanel {
	private ApelTableMgr fApelTableMgr = null;
	private ApelTableModel fModel = new ApelTableModel();
	private ApelTableSorter2 fSorter = new ApelTableSorter2(fModel);
	private JTable ivjJTable = null;
	private JScrollPane ivjScrollPane = null;

	public ApelTable() {
		super();
		initialize();
	}

	private void initialize() {
		try {
			setName("ApelTable");
			setLayout(new BorderLayout());
			setSize(300, 200);
			add(getScrollPane(), BorderLayout.CENTER);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private JScrollPane getScrollPane() {
		if (ivjScrollPane == null) {
			ivjScrollPane = new JScrollPane(getJTableObject());
			ivjScrollPane.setName("ScrollPane");
		}
		return ivjScrollPane;
	}

	/**
	 * The JTable shown; its rows are in sorted (view) order.
	 */
	public JTable getJTableObject() {
		if (ivjJTable == null) {
			ivjJTable = new JTable(fSorter);
			ivjJTable.setName("JTable");
			fSorter.setTableHeader(ivjJTable.getTableHeader());
		}
		return ivjJTable;
	}

	public ApelTableMgr getApelTableMgr() {
		return fApelTableMgr;
	}

	/**
	 * Takes the column names and the rows from the given mgr.
	 */
	public void setApelTableMgr(ApelTableMgr newApelTableMgr) {
		fApelTableMgr = newApelTableMgr;
		fApelTableMgr.setApelTable(this);
		fModel.setColumnNames(fApelTableMgr.getColumnNames());
		fApelTableMgr.reInitData();
	}

	public void setData(ApelTableRowObject[] rows) {
		fModel.setRowObjects(rows);
	}

	public void setAutoResizeMode(int mode) {
		getJTableObject().setAutoResizeMode(mode);
	}

	/**
	 * @return the row objects of the selected rows, in view order; null when no row is selected
	 */
	public ApelTableRowObject[] getSelectedRowObjects() {
		int[] sel = getJTableObject().getSelectedRows();
		if (sel.length == 0)
			return null;
		ApelTableRowObject[] rows = fModel.getRowObjects();
		ApelTableRowObject[] selObs = new ApelTableRowObject[sel.length];
		for (int i = 0; i < sel.length; i++)
			selObs[i] = rows[fSorter.modelIndex(sel[i])];
		return selObs;
	}

	public void addRow(ApelTableRowObject row) {
		Vector<ApelTableRowObject> rows = getRows();
		rows.addElement(row);
		setData(rows.toArray(new ApelTableRowObject[rows.size()]));
	}

	public void deleteSelectedRows() {
		ApelTableRowObject[] selObs = getSelectedRowObjects();
		if (selObs == null)
			return;
		Vector<ApelTableRowObject> rows = getRows();
		for (int i = 0; i < selObs.length; i++)
			rows.removeElement(selObs[i]);
		getJTableObject().clearSelection();
		setData(rows.toArray(new ApelTableRowObject[rows.size()]));
	}

	private Vector<ApelTableRowObject> getRows() {
		Vector<ApelTableRowObject> rows = new Vector<ApelTableRowObject>();
		ApelTableRowObject[] current = fModel.getRowObjects();
		if (current != null)
			for (int i = 0; i < current.length; i++)
				rows.addElement(current[i]);
		return rows;
	}

	private void handleException(java.lang.Throwable exception) {
		Categories.uiView().error("Caught Exception", exception);
	}
}
