/*
 * Builds an ApelTable from an anonymous manager with three rows and sorts it by clicking the Name
 * header. The test then checks that a selected view row maps back to its own row object, even
 * after sorting, and that deleting the selection removes the matching row.
 */
package com.eltelor.beans.apeltable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class ApelTableTest
{
	private static ApelTableRowObject row(String name, String id)
	{
		ApelTableRowObject r = new ApelTableRowObject();
		r.setRowData(new String[] { name, id });
		return r;
	}

	/**
	 * Sends a single MOUSE_CLICKED event at pixel x and y 5 on the header. An x of 10 falls in the
	 * first column, Name.
	 */
	private static void clickHeader(JTable t, int x)
	{
		JTableHeader h = t.getTableHeader();
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	@Test
	void headerClickSortsAndSelectionMapsToTheRowObjects()
	{
		ApelTableRowObject beta = row("beta", "1"), alpha = row("Alpha", "2"), gamma = row("gamma", "3");
		ApelTable table = new ApelTable();
		table.setApelTableMgr(new ApelTableMgr() {
			public String[] getColumnNames() { return new String[] { "Name", "Id" }; }
			public ApelTableRowObject[] getData() { return new ApelTableRowObject[] { beta, alpha, gamma }; }
		});
		JTable t = table.getJTableObject();
		// With nothing selected the table gives null, not an empty array.
		assertNull(table.getSelectedRowObjects());

		// The first click sorts ascending, so "Alpha" comes before "beta" and "gamma".
		clickHeader(t, 10); // Name, ascending
		assertEquals("Alpha", t.getValueAt(0, 0));
		t.setRowSelectionInterval(0, 0);
		assertEquals(alpha, table.getSelectedRowObjects()[0]);

		// A second click on the same header reverses the order.
		clickHeader(t, 10); // Name, descending
		assertEquals("gamma", t.getValueAt(0, 0));
		t.setRowSelectionInterval(0, 0);
		// Deletes view row 0, "gamma". The remaining rows stay in descending order.
		table.deleteSelectedRows();
		assertEquals(2, t.getRowCount());
		assertEquals("beta", t.getValueAt(0, 0));
		assertEquals("Alpha", t.getValueAt(1, 0));
	}
}
