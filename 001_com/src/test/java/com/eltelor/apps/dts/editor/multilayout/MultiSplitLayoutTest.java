/*
 * Builds a row split of two leaves around a divider, with only the left leaf weighted, and checks
 * the bounds of the components after layouts at two widths.
 */
package com.eltelor.apps.dts.editor.multilayout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * Leaves share the space by weight; a moved divider keeps its place when the pane grows.
 */
class MultiSplitLayoutTest {

	@Test
	void weightsShareSpaceAndMovedDividerStays() {
		Split root = new Split(1);
		Leaf left = new Leaf("left");
		left.setWeight(1.0);
		root.addChild(left);
		Divider divider = new Divider();
		root.addChild(divider);
		root.addChild(new Leaf("right"));
		MultiSplitPane pane = new MultiSplitPane(root);
		JButton a = new JButton("a"), b = new JButton("b");
		pane.add(a, "left");
		pane.add(b, "right");

		pane.setSize(400, 100);
		pane.doLayout();
		int dividerSize = pane.getMultiSplitLayout().getDividerSize();
		// With all the weight on the left, the right leaf keeps its preferred width and the left
		// takes the rest.
		assertEquals(b.getPreferredSize().width, b.getWidth());
		assertEquals(400 - dividerSize - b.getWidth(), a.getWidth());

		pane.getMultiSplitLayout().moveDivider(divider, 100);
		pane.setSize(500, 100);
		pane.doLayout();
		// The divider moved to 100 leaves 100 for the left; growing by 100 hands the whole gain to
		// the weighted left leaf: 100 + 100 = 200.
		assertEquals(new Rectangle(0, 0, 200, 100), a.getBounds());
		assertEquals(200 + dividerSize, b.getX());
	}
}
