/*
 * Checks ApelTableSorter2's view order and its mapping from view rows back to model rows.
 */
package com.eltelor.common.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ApelTableSorter2Test {

	@Test
	void sortsByColumnAndMapsViewRowsBackToTheModel() {
		ApelTableModel model = new ApelTableModel(new String[] { "name", "id" }, 3);
		String[] names = { "beta", "Alpha", "gamma" };
		// Model rows are beta 10, Alpha 9 and gamma 8.
		for (int i = 0; i < 3; i++) {
			model.setValueAt(names[i], i, 0);
			model.setValueAt(10 - i, i, 1);
		}
		ApelTableSorter2 sorter = new ApelTableSorter2(model);
		sorter.setSortingStatus(0, ApelTableSorter2.ASCENDING);
		assertEquals("Alpha", sorter.getValueAt(0, 0));
		// Alpha sorts first and sits at model row 1.
		assertEquals(1, sorter.modelIndex(0));
		sorter.setSortingStatus(1, ApelTableSorter2.DESCENDING);
		// Descending by id puts 10 first, which is model row 0.
		assertEquals(0, sorter.modelIndex(0));
		sorter.setSortingStatus(1, ApelTableSorter2.NOT_SORTED);
		// Gamma is last both in model order and by name, so view row 2 maps to model row 2 whether
		// or not the name sort still applies.
		assertEquals(2, sorter.modelIndex(2));
	}
}
