/*
 * Gives an ApelTree a tree manager with two browse options whose roots are named after the option.
 * It checks that the first option's root is shown at the start, then picks the second option in
 * the tree's combo box and expects that option's single root.
 */
package com.eltelor.beans.apeltree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/**
 * The tree with browse options: picking an option in its combo shows that option's roots.
 */
class ApelTreeTest {

	@Test
	void pickingABrowseOptionShowsItsRoots() {
		ApelTree tree = new ApelTree();
		tree.setTreeManager(new DefaultApelTreeMgr() {
			public String[] getBrowseOptions() {
				return new String[] { "Parents", "Children" };
			}

			// The no-argument getRoots returns nothing, so any row shown comes from the
			// option-based getRoots.
			public ApelTreeNode[] getRoots() {
				return new ApelTreeNode[0];
			}

			public ApelTreeNode[] getRoots(String option) {
				return new ApelTreeNode[] { new ApelTreeNode(option + " root", this) };
			}
		});
		JTree view = tree.getJTree();
		assertEquals("Parents root", view.getPathForRow(0).getLastPathComponent().toString());

		((JComboBox<?>) tree.getComponent(0)).setSelectedItem("Children");
		assertEquals(1, view.getRowCount());
		assertEquals("Children root", view.getPathForRow(0).getLastPathComponent().toString());
	}
}
