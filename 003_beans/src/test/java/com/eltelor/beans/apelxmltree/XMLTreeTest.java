package com.eltelor.beans.apelxmltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.beans.apeltree.ApelTreeNode;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class XMLTreeTest
{
	private static String compact(String xml)
	{
		return xml.replaceAll(">\\s+<", "><").replaceAll("<\\?xml[^>]*>", "").trim();
	}

	private static Component find(Container c, String name)
	{
		for (Component child : c.getComponents())
		{
			Component found = name.equals(child.getName()) ? child
				: (child instanceof Container) ? find((Container)child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void loadsADocumentAndEditsItThroughTheTreeAndTheEditPanel() throws Exception
	{
		XMLTree tree = new XMLTree();
		tree.setXMLString("<root><a>text</a><b x=\"1\"/></root>", null);
		ApelTreeNode root = (ApelTreeNode)tree.getJTree().getModel().getRoot();
		assertEquals("root", root.getLabel());
		assertEquals(2, root.getChildCount());
		ApelTreeNode a = (ApelTreeNode)root.getChildAt(0);
		ApelTreeNode b = (ApelTreeNode)root.getChildAt(1);
		assertEquals("a : text", a.getLabel());
		assertEquals("x : 1", tree.getTreeManager().getToolTipText(b));

		// popup edits change the document and the tree
		XMLTreeMgr mgr = (XMLTreeMgr)tree.getTreeManager();
		mgr.handlePopup(b, null, "Add new Child");
		mgr.handlePopup(a, null, "Delete");
		assertEquals("<root><b x=\"1\"><NewChild/></b></root>", compact(tree.getXML(false)));

		// selecting a node loads it into the edit panel, whose save renames it
		XMLEditPanel panel = new XMLEditPanel();
		tree.addXMLTreeListener(e -> panel.editElement((ApelTreeNode)e.getSource()));
		tree.getJTree().setSelectionPath(new TreePath(new Object[] { root, b }));
		JTextField name = (JTextField)find(panel, "ElementNameText");
		assertEquals("b", name.getText());
		name.setText("c");
		panel.saveButton_ActionPerformed(null);
		assertTrue(compact(tree.getXML(false)).startsWith("<root><c x=\"1\"><NewChild/></c>"), tree.getXML(false));
	}
}
