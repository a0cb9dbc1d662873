package com.eltelor.beans.dts.grideditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.GridObject;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The grid editor's Copy to the clipboard gives the selected cells as tab-separated text that a
 * spreadsheet pastes back into the same cells.
 */
class TableCopyTest {

	@Test
	void aCellWithAQuoteIsCopiedAsAQuotedField() throws Exception {
		GridObject cell = new GridObject(DTSAttributeType.CONCEPT_NAME);
		cell.addAttribute(new AttributeObject(DTSAttributeType.CONCEPT_NAME, "12\" ruler", 1));
		cell.rebuild();
		JTable table = new JTable(new Object[][] { { cell } }, new Object[] { "Name" });
		table.selectAll();
		TableCopy.copy(table, null);
		assertEquals("\"12\"\" ruler\"\n",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
