package com.eltelor.beans.dts.dtstree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.beans.apeltree.ApelTreeNode;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * Printing the concept tree (Print in the tree's popup) as the print system drives it: page after
 * page until the printer says there is no such page.
 */
class DTSTreePrinterTest {

	@Test
	void aTreeLongerThanAPagePrintsOnSeveralPagesAndEnds() throws Exception {
		ApelTreeNode[] kids = new ApelTreeNode[200];
		for (int i = 0; i < kids.length; i++)
			kids[i] = new ApelTreeNode("Concept " + i, null, true);
		DTSApelTree tree = new DTSApelTree();
		tree.getTreeView().setModel(new DefaultTreeModel(new ApelTreeNode("Root", null, kids)));
		DTSTreePrinter printer = new DTSTreePrinter(tree, "Concepts", true);

		int pages = 0;
		while (pages < 100 && printer.print(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics(),
				new PageFormat(), pages) == Printable.PAGE_EXISTS)
			pages++;
		assertTrue(pages > 1 && pages < 100, "pages printed: " + pages);
	}
}
