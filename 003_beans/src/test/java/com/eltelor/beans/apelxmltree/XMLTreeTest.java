/*
 * Loads XML strings into an XMLTree and edits them in two ways: through the manager's popup
 * commands and through an XMLEditPanel. It checks the DOM that getXML returns after each edit. The
 * panel is filled by editElement or by a tree listener, and its changes reach the document only
 * when saveButton_ActionPerformed runs. Child widgets are looked up by their component names.
 */
package com.eltelor.beans.apelxmltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.beans.apeltable.ApelTable;
import com.eltelor.beans.apeltree.ApelTreeNode;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;

class XMLTreeTest
{
	/**
	 * Removes whitespace between tags and the XML declaration, so documents compare equal
	 * regardless of formatting.
	 */
	private static String compact(String xml)
	{
		return xml.replaceAll(">\\s+<", "><").replaceAll("<\\?xml[^>]*>", "").trim();
	}

	/**
	 * Searches the component tree depth first. A child's own name is checked before descending
	 * into it, and the first match wins; null is returned if nothing matches.
	 */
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
		// An element holding only text is labelled "name : text", and the tooltip lists attributes
		// as "name : value".
		assertEquals("a : text", a.getLabel());
		assertEquals("x : 1", tree.getTreeManager().getToolTipText(b));

		// popup edits change the document and the tree
		XMLTreeMgr mgr = (XMLTreeMgr)tree.getTreeManager();
		// The popup command strings act directly on the DOM: b gets an empty NewChild element and
		// a is removed.
		mgr.handlePopup(b, null, "Add new Child");
		mgr.handlePopup(a, null, "Delete");
		assertEquals("<root><b x=\"1\"><NewChild/></b></root>", compact(tree.getXML(false)));

		// selecting a node loads it into the edit panel, whose save renames it
		XMLEditPanel panel = new XMLEditPanel();
		// The listener event's source is the selected node, which is handed to the panel.
		tree.addXMLTreeListener(e -> panel.editElement((ApelTreeNode)e.getSource()));
		tree.getJTree().setSelectionPath(new TreePath(new Object[] { root, b }));
		JTextField name = (JTextField)find(panel, "ElementNameText");
		assertEquals("b", name.getText());
		name.setText("c");
		panel.saveButton_ActionPerformed(null);
		assertTrue(compact(tree.getXML(false)).startsWith("<root><c x=\"1\"><NewChild/></c>"), tree.getXML(false));
	}

	/**
	 * Selects the attribute row whose first column matches attr. A null value removes that row;
	 * otherwise the row is re-added through an AddAttributePanel with the new value.
	 */
	private static void edit(XMLEditPanel panel, String attr, String value)
	{
		JTable t = ((ApelTable)find(panel, "attrTable")).getJTableObject();
		for (int i = 0; i < t.getRowCount(); i++)
			if (attr.equals(t.getValueAt(i, 0)))
				t.setRowSelectionInterval(i, i);
		// Each attribute row carries its DOM Attr as its user object.
		Attr sel = (Attr)((ApelTable)find(panel, "attrTable")).getSelectedRowObjects()[0].getUserObject();
		if (value == null)
			panel.removeBtn_ActionPerformed(null);
		else
		{
			AddAttributePanel aap = new AddAttributePanel();
			aap.setAttribute(sel);
			((JTextField)find(aap, "valueTextBox")).setText(value);
			// The entries must pass checkValidEntries before addAttributes is called.
			assertTrue(aap.checkValidEntries());
			panel.addAttributes(aap, sel);
		}
	}

	@Test
	void onlyTheAttributesLeftInTheTableAreSaved() throws Exception
	{
		XMLTree tree = new XMLTree();
		tree.setXMLString("<root x=\"1\" z=\"3\"/>", null);
		XMLEditPanel panel = new XMLEditPanel();
		panel.editElement((ApelTreeNode)tree.getJTree().getModel().getRoot());
		edit(panel, "x", "1"); // unchanged edit
		edit(panel, "z", "2");
		edit(panel, "z", null); // the edited row removed again
		panel.saveButton_ActionPerformed(null);
		// Only x remains: the edit to z does not survive once its row is removed before the save.
		assertEquals("<root x=\"1\"/>", compact(tree.getXML(false)));
	}

	@Test
	void aRenamedElementKeepsItsTextAndCommentsBesideItsChildElements() throws Exception
	{
		XMLTree tree = new XMLTree();
		tree.setXMLString("<root><!--note-->text<a/></root>", null);
		XMLEditPanel panel = new XMLEditPanel();
		panel.editElement((ApelTreeNode)tree.getJTree().getModel().getRoot());
		((JTextField)find(panel, "ElementNameText")).setText("top");
		panel.saveButton_ActionPerformed(null);
		// The rename keeps the comment, the text and the child element, in their original order.
		assertEquals("<top><!--note-->text<a/></top>", compact(tree.getXML(false)));
	}

	@Test
	void aViewerLoadsADocumentWhoseRootHasAVersionAttribute() throws Exception
	{
		XMLTreeViewer viewer = new XMLTreeViewer("<root version=\"2\"><a/></root>");
		assertEquals("<root version=\"2\"><a/></root>", compact(viewer.getXML(false)));
	}
}
