package com.eltelor.beans.apelconviewer;

import com.eltelor.beans.apeltree.ApelTree;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing panel that shows a row of ApelTree panes inside a scroll pane, one per conflict panel,
 * each fTreeWidth pixels wide.
 */
public class ApelConflictViewer extends javax.swing.JPanel 
{
	private JScrollPane ivjscrollPane = null;
	private JPanel ivjconflictPanel = null;
	
	protected ApelConViewMgr fConflictMgr = null;
	private int fNumConflictPanels = 0;
	private int fTreeWidth = 100;

/**
 * Only this constructor calls initialize(); the other constructors leave the panel without its
 * layout, size or scroll pane.
 */
public ApelConflictViewer() 
{
	super();
	initialize();
}
/**
 * @param layout java.awt.LayoutManager
 */
public ApelConflictViewer(java.awt.LayoutManager layout)
{
	super(layout);
}
/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public ApelConflictViewer(java.awt.LayoutManager layout, boolean isDoubleBuffered) 
{
	super(layout, isDoubleBuffered);
}
/**
 * @param isDoubleBuffered boolean
 */
public ApelConflictViewer(boolean isDoubleBuffered)
{
	super(isDoubleBuffered);
}
private static void getBuilderData() {
}
/**
 * Return the ConflictMgr
 * 
 * @return com.eltelor.beans.apelconviewer.ApelConViewMgr
 */
public ApelConViewMgr getConflictMgr() 
{
	return fConflictMgr;
}
/**
 * Return the conflictPanel property value.
 * @return JPanel
 */
private JPanel getconflictPanel()
{
	// The panel is built once on first use, and later calls return the same instance.
	if (ivjconflictPanel == null)
	{
		try
		{
			ivjconflictPanel = new JPanel();
			ivjconflictPanel.setName("conflictPanel");
			// A GridLayout with no arguments puts every tree in a single row, side by side.
			ivjconflictPanel.setLayout(new GridLayout());
			ivjconflictPanel.setBounds(0, 0, 398, 248);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjconflictPanel;
}
/**
 * Return the number of conflict panes
 * 
 * @return int
 */
public int getNumConflictPanels() 
{
	return fNumConflictPanels;
}
/**
 * Return the scrollPane property value.
 * @return JScrollPane
 */
private JScrollPane getscrollPane()
{
	if (ivjscrollPane == null)
	{
		try
		{
			ivjscrollPane = new JScrollPane();
			ivjscrollPane.setName("scrollPane");
			// The nested getscrollPane() call returns the pane assigned just above, because the
			// field is no longer null.
			getscrollPane().setViewportView(getconflictPanel());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjscrollPane;
}
/**
 * Return the TreeWidth property
 * 
 * @return int
 */
public int getTreeWidth() 
{
	return fTreeWidth;
}
/**
 * Exceptions are ignored.
 */
private void handleException(Throwable exception) {
}
private void initialize()
{
	try
	{
		setName("ApelConflictViewer");
		setLayout(new java.awt.BorderLayout());
		setSize(400, 250);
		add(getscrollPane(), "Center");
	}
	catch (Throwable ivjExc)
	{
		handleException(ivjExc);
	}
}
/**
 * Main entry point - starts the part when it is run as an application
 * 
 * @param args java.lang.String[]
 */
public static void main(java.lang.String[] args)
{
	try
	{
		JFrame frame = new JFrame();
		ApelConflictViewer aApelConflictViewer;
		aApelConflictViewer = new ApelConflictViewer();
		frame.setContentPane(aApelConflictViewer);
		frame.setSize(aApelConflictViewer.getSize());
		frame.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		frame.setVisible(true);
	}
	catch (Throwable exception)
	{
		System.err.println("Exception occurred in main() of javax.swing.JPanel");
		exception.printStackTrace(System.out);
	}
}
/**
 * Set the ConflictMgr that is handling the UI Events
 */
public void setConflictMgr(ApelConViewMgr newConflictMgr) 
{
	fConflictMgr = newConflictMgr;
}
/**
 * Set the number of conflict panels visible
 */
public void setNumConflictPanels(int numConflictPanels) 
{
	// Changing the count rebuilds every tree, so the trees shown before are discarded.
	fNumConflictPanels = numConflictPanels;
	setupPanels();
}
/**
 * Set the TreeWidth
 */
public void setTreeWidth(int treeWidth) 
{
	fTreeWidth = treeWidth;
	// Changing the width also rebuilds all trees, not just their sizes.
	setupPanels();
}
/**
 * Set the num panels and dimensions
 */
private void setupPanels() 
{
	// Old trees are removed first so that repeated calls do not stack extra panes.
	getconflictPanel().removeAll();
	// Tree height follows the current viewer height. A 250-high viewer gives 240-high trees, and
	// three panels at width 100 give a 300-wide panel. Before layout, getHeight() is 0, which
	// gives -10.
	int conPanelHeight = getHeight() - 10;
	getconflictPanel().setBounds(0, 0, fTreeWidth * fNumConflictPanels, conPanelHeight);
	// A count of zero or less leaves the panel empty.
	for (int i = 0; i < fNumConflictPanels; i++)
	{
		ApelTree at = new ApelTree();
		at.setPreferredSize(new Dimension(fTreeWidth, conPanelHeight));
		at.setShowRootsCombo(false);
		getconflictPanel().add(at);
	}
	getconflictPanel().revalidate();
	getconflictPanel().repaint();

}
}
