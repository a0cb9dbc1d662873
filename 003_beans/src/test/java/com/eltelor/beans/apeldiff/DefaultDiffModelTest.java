/*
 * Fills a 5 by 3 DefaultDiffModel row by row and checks that every cell is graded against the cell
 * to its left in the same row, never against column 0 or another row.
 */
package com.eltelor.beans.apeldiff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefaultDiffModelTest
{
	@Test
	void eachCellIsComparedWithTheCellToItsLeft()
	{
		DefaultDiffModel m = new DefaultDiffModel();
		m.setTableSize(5, 3);
		String[][] rows = {
			{ "same", "same", "same" },
			{ "", "new", "new" },
			{ "value", "VALUE", "VALUE" },
			{ "gone", "", null },
			{ "a", "b", "a" } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < 3; c++)
				m.setValueAt(rows[r][c], r, c);

		// Column 0 has no left neighbour and is SAME in every row. In row 1, "new" after "" is
		// NEW, and the second "new" equals its neighbour, so it is SAME. In row 3, "" after "gone"
		// is DELETED and null after "" counts as SAME. In row 4, the final "a" is CHANGED because
		// it is compared with "b".
		int[][] expected = {
			{ ApelDiffModel.SAME, ApelDiffModel.SAME, ApelDiffModel.SAME },
			{ ApelDiffModel.SAME, ApelDiffModel.NEW, ApelDiffModel.SAME },
			{ ApelDiffModel.SAME, ApelDiffModel.CHANGED, ApelDiffModel.SAME },
			{ ApelDiffModel.SAME, ApelDiffModel.DELETED, ApelDiffModel.SAME },
			{ ApelDiffModel.SAME, ApelDiffModel.CHANGED, ApelDiffModel.CHANGED } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < 3; c++)
				assertEquals(expected[r][c], m.getCellDiff(r, c), "row " + r + ", column " + c);
	}
}
