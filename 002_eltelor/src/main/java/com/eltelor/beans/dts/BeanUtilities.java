package com.eltelor.beans.dts;

import com.eltelor.beans.apelhelp.ApelHelp;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helper methods for bean components.
 *
 */
public final class BeanUtilities
{
    /**
     * The model root and every node must implement TreeNode, because each one is cast to it.
     */
    public static void expandAll(JTree tree, boolean expand)
    {
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        expandAll(tree, new TreePath(root), expand);
    }

    public static void expandAll(JTree tree, TreePath parent, boolean expand)
    {
        // expand from the bottom up
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0)
        {
            Enumeration e = node.children();
            while (e.hasMoreElements())
            {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        // This is applied after all children, so after a collapse the children stay collapsed when
        // the parent is reopened.
        if (expand)
        {
            tree.expandPath(parent);
        }

        else
        {
            tree.collapsePath(parent);
        }
    }

    /**
     * Enable/disable all button components in the specified panel having a certain
     * label. If <code>c</code> = null, return without throwing a
     * NullPointerException.
     *
     * @param c
     * @param label The button label.
     * @param enableFlag Sets enable to true or false.
     */
    public static void enableButton(Container c, String label, boolean enableFlag) {
        if (c == null) {
            return;
        }
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            // If component is a container recursively search it for components
            if ((comp instanceof Container) &&
                    (((Container) comp).getComponentCount() > 0)) {
                // Only non-empty containers are descended into. Since JButton is itself a
                // Container, a button with children is searched and then also checked below.
                enableButton((Container) comp, label, enableFlag);
            }
            // Enable the component if it is a button and has the correct label
            if ((comp instanceof JButton) && ((JButton)comp).getText() != null
                    && ((JButton)comp).getText().equals(label)) {
                // The label match is exact and case-sensitive, and every matching button at any
                // depth is changed.
                comp.setEnabled(enableFlag);
            }
        }
    }

    public static void showHelp(String topic) {
        // The topic is a path relative to ../docs/help/, so "x.htm" becomes "../docs/help/x.htm".
        ApelHelp.showHelp("../docs/help/" + topic);
    }

}
