package com.eltelor.beans.apeltree;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.apeldnd.ApelDNDMgr;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.apelstatus.StatusBorder;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This Bean is like a drop-in Jtree.
 */


public class ApelTree 
    extends         ApelDNDPanel
    implements ActionListener,
							ItemListener,
							TreeWillExpandListener
    
    {
    
    /**
     * Null until setTreeManager runs; initialize installs a DefaultApelTreeMgr, so after
     * construction it is set.
     */
    protected ApelTreeMgr fTreeMgr = null;
    
    private JComboBox rootsCombo = null;
    private JScrollPane treeViewScrollPane = null;
    protected JTree treeView = null;
    
    private boolean fHasNodePopups = true;
    private boolean fShowRootsCombo = true;
    private boolean fRootVisible = false;
    private boolean fShowConnectingLines = true;
    
    /**
     * The node under the last right-click and the selection at that moment, kept so
     * actionPerformed can hand them to the manager after the menu closes.
     */
    protected ApelTreeNode fPopupNode = null;
    protected ApelTreeNode[] fSelectedNodes = null;
    
    // reference to the old mouse adapter (needs to be removed)
    private ApelTreeMouseAdapter fMouseAdapterReference = null;
    
    /**
     * Holds every registered ApelTreeListener through ApelTreeEventMulticaster; null means nobody
     * is listening.
     */
    protected transient ApelTreeListener aApelTreeListener = null;
    
// *******************************************************************************
// Event classes, adapters, and inner adapters.
// *******************************************************************************

    protected class ApelTreeMouseAdapter extends MouseAdapter {
	    /**
	     * Right or middle button opens the node popup; a left click on empty space clears the
	     * selection, and on a row reports that node to the ApelTree listeners.
	     */
	    public void mouseClicked(MouseEvent e)
	    {
		ApelTreeNode node = null;
			
		// see if the user right clicked to bring up a menu
			
		    TreePath[] selPaths = treeView.getSelectionPaths();
					
		int selRow = treeView.getRowForLocation( e.getX(), e.getY() );
		TreePath selPath = treeView.getPathForLocation( e.getX(), e.getY() );
		int modifiers = e.getModifiers();
		    
		if(((modifiers & InputEvent.BUTTON2_MASK) != 0) ||
		   ((modifiers & InputEvent.BUTTON3_MASK) != 0))
		{
		    doPopup(selPath, e.getX(), e.getY(), selPaths);
		}
		else if((modifiers & InputEvent.BUTTON1_MASK) != 0)
		{
		    // -1 means the click hit no row.
		    if(selRow == -1)
			doLeftClick();
		    else
		    {	
			if(selPath != null)
			{
			    node = (ApelTreeNode)selPath.getLastPathComponent();
			    fireTreeClick(new ApelTreeEvent(node, e));
			}
		    }
		}
	    }
	}

    
// end class ApelTreeMouseAdapter

public ApelTree() {
	super();
	initialize();
}
    /**
     * @param layout java.awt.LayoutManager
     */
    public ApelTree(LayoutManager layout) {
	super(layout);
	initialize();
    }
    /**
     * @param layout java.awt.LayoutManager
     * @param isDoubleBuffered boolean
     */
    public ApelTree(LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
	initialize();
    }
    /**
     * @param isDoubleBuffered boolean
     */
    public ApelTree(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
	initialize();
    }/**
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane1() {
	// Built once; the nested getJScrollPane1 call returns the field just assigned, so it does not
	// recurse.
	if (treeViewScrollPane == null) {
	    try {
		treeViewScrollPane = new JScrollPane();
		treeViewScrollPane.setName("JScrollPane1");
		treeViewScrollPane.setBorder(new StatusBorder());
		getJScrollPane1().setViewportView(getTreeView());
	    } catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	    }
	}
	return treeViewScrollPane;
    }
    /**
     * @return javax.swing.JComboBox
     */
    private javax.swing.JComboBox getRootsCombo() {
	if (rootsCombo == null) {
	    try {
		rootsCombo = new javax.swing.JComboBox();
		rootsCombo.setName("rootsCombo");
	    } catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	    }
	}
	return rootsCombo;
    }/**
     * @return javax.swing.JTree - returns the treeView
     */
    public JTree gettreeView() {return getTreeView();}/**
     * @return javax.swing.JTree - returns the treeView
     */
    public JTree getJTree() {return getTreeView();}/**
     * @return javax.swing.JTree - returns the treeView
     */
    public JTree getTreeView() {
	if (treeView == null) {
	    try {
		treeView = new JTree();
		treeView.setName("treeView");

	    } catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	    }
	}
	return treeView;
    }/**
     * Method to allow an initialization code
     */
    public void setTreeManager(ApelTreeMgr treeManager)
    {
	LoggerForListeners.get().debug("setTreeManager");
	setTreeManager(treeManager, true);
    }

    /**
     * Each call installs a fresh model, so any nodes inserted earlier are dropped. With doTreeInit
     * false only the model is replaced; the combo, renderer and listeners stay untouched.
     */
    public void setTreeManager(ApelTreeMgr treeManager, boolean doTreeInit)
    {
	fTreeMgr = treeManager;
	LoggerForListeners.get().debug("getTreeView");
	getTreeView().setModel(new ApelTreeModelExtend(new ApelTreeNode("", fTreeMgr), fTreeMgr));
	LoggerForListeners.get().debug("done with getTreeView");
	if(!doTreeInit)
	{
	    return;
	}

	// Earlier options are cleared quietly first. Adding the first item to the empty combo
	// selects it, which fires itemStateChanged and switches the browse option.
	rootsCombo.removeItemListener(this);
	rootsCombo.removeAllItems();
	rootsCombo.addItemListener(this);
	String roots[] = fTreeMgr.getBrowseOptions();

	if(roots != null)
	{
	    for(int i=0; i<roots.length; ++i)
	    {
		rootsCombo.addItem(roots[i]);
	    }
	}

	getTreeView().setCellRenderer(new ApelTreeCellRenderer(fTreeMgr));
	ToolTipManager.sharedInstance().registerComponent(getTreeView());
	

	// Removing the previous adapter first keeps repeated calls from stacking mouse listeners, so
	// each click is handled once.
	if(fMouseAdapterReference != null)
	    getTreeView().removeMouseListener(fMouseAdapterReference);

	fMouseAdapterReference = new ApelTreeMouseAdapter();
	getTreeView().addMouseListener(fMouseAdapterReference);

	// Remove then add, so this tree is registered as an expansion listener exactly once.
	getTreeView().removeTreeWillExpandListener(this);
	getTreeView().addTreeWillExpandListener(this);
    }

    public ApelTreeMgr getTreeManager()
    {
	return fTreeMgr;
    }

    protected void doLeftClick()
    {
	treeView.clearSelection();
    }
    /**
     * Initialization code here
     */
    private void initialize() {
	// The combo and scroll pane must exist before setTreeManager runs; "First" places the combo
	// above the tree.
	try {
 		setName("ApelTree");
 		setLayout(new BorderLayout());
		setSize(220, 373);
		add(getRootsCombo(), "First");
		add(getJScrollPane1(), "Center");
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	setRootVisible(false);
	setTreeViewShowsRootHandles(false);
	setShowConnectingLines(false);
	getRootsCombo().addItemListener(this);
	// False skips the combo, renderer and listener setup; a real manager set later does that work.
	setTreeManager(new DefaultApelTreeMgr(), false);
    }
    public void insertNode(ApelTreeNode nodeToInsert, ApelTreeNode nodeToInsertInto) {
        // Appends as the last child.
        insertNodeInto(nodeToInsert, nodeToInsertInto, nodeToInsertInto.getChildCount());
    }
    public void insertNodeInto(MutableTreeNode nodeToInsert, MutableTreeNode nodeToInsertInto, int index) 
    {
	    ApelTreeModelExtend model = (ApelTreeModelExtend)getTreeView().getModel();
	    model.insertNodeInto(nodeToInsert,nodeToInsertInto, index);
    }
    /**
     * Assumes the existing children are already ordered by label, ignoring case, and that every
     * label is a String. Example: children "apple", "Cherry" and a new "banana": the search
     * returns -2, which becomes index 1. An equal label is inserted at the matching index; an
     * empty child array gives index 0.
     */
    public void insertNodeSorted(ApelTreeNode nodeToInsert, ApelTreeNode nodeToInsertInto) {
        int index = 0;
        ApelTreeNode[] children = nodeToInsertInto.getChildren();
        if(children!= null) {
        Object[] obs = new Object[children.length];
        if(children.length!=0){
            for (int i =0; i < children.length; i++) {
                obs[i] = children[i].getLabel();
            }
            index = Arrays.binarySearch(obs, nodeToInsert.getLabel(), new Comparator() {
                public int compare(Object a, Object b) {
                    String x = (String) a;
                    String y = (String) b;
                    return x.compareToIgnoreCase(y);
                }
            });
            if (index < 0)
                index = -index -1;
            }
        insertNodeInto(nodeToInsert, nodeToInsertInto, index);
        }
        else
            insertNode(nodeToInsert, nodeToInsertInto);
    }
    /**
     * Only combo changes are handled; the selected option text is passed to the model.
     */
    public void itemStateChanged(ItemEvent ise)
    {
	if(ise.getSource() == getRootsCombo())
	{
	    String newRoot = (String)getRootsCombo().getSelectedItem();
	    
	    ApelTreeModelExtend model = (ApelTreeModelExtend)getTreeView().getModel();
	    
	    // Make sure the model is initialized.
	    if(model != null)
		model.browseOptionChanged(newRoot);
	}
	return;
    }
    

    
    // *******************************************************************************
// Standard registration and deregistration methods of listener events
// *******************************************************************************
    /**
     * Removes the specified mouse listener so that it no longer receives mouse events 
     * from this component. This method performs no function, 
     * nor does it throw an exception, if the listener specified by the argument 
     * was not previously added to this component. If listener is null
     */
    public void  removeMouseListener(MouseListener mouseListener) {
	getJTree().removeMouseListener(mouseListener);
    }
    /**
     * Adds the specified mouse listener to receive mouse events from this component. 
     * If listener is null, no exception is thrown and no action is performed.
     */
    public void  addMouseListener(MouseListener mouseListener) {
	getJTree().addMouseListener(mouseListener);
    }
    
    public void refresh()
    {
	getTreeView().repaint();
    }

    public void refreshFull()
    {
	DefaultTreeModel dtm = (DefaultTreeModel)getJTree().getModel();
	refreshSubTree((ApelTreeNode)dtm.getRoot());
    }

    /**
     * The depth-first enumeration visits children before their parents. Every node that has
     * children is re-expanded, whether or not it was expanded before.
     */
    public void refreshSubTree(ApelTreeNode startnode)
    {
	DefaultTreeModel dtm = (DefaultTreeModel)getJTree().getModel();
	Vector v = new Vector();
	for (Enumeration enume = startnode.depthFirstEnumeration(); enume.hasMoreElements();) {
	    Object ob = enume.nextElement();
	    if (ob instanceof ApelTreeNode) {
		boolean expand = false;
		ApelTreeNode node = (ApelTreeNode)ob;
		if (node.getChildCount() != 0)
		    expand = true;
		
		if (expand)
		    v.addElement(new TreePath(dtm.getPathToRoot(node)));
		// Reload replaces the node's subtree in the view and collapses what lay below it.
		dtm.reload(node);
	    }
	}
	// re-expand the nodes with children once all reloads are done
	for (int i = 0; i < v.size(); i++)
	    getJTree().expandPath((TreePath)v.elementAt(i));
    }
    /**
     * Removes the specified tree selection listener so that it no longer 
     * receives tree selection events from this component. 
     * This method performs no function, nor does it throw an exception, if the
     * listener specified by the argument was not previously added to this component.
     * If listener is null,
     */
    public void  removeTreeSelectionListener(TreeSelectionListener newListener)
    {
	getJTree().removeTreeSelectionListener(newListener);
    }
    /**
     * Adds the specified tree selection listener if it is not already present.
     * Note: tree selection events are delivered at the end of a compound
     * update.
     */
    
    public void  addTreeSelectionListener(TreeSelectionListener newListener)
    {
	getJTree().addTreeSelectionListener(newListener);
    }
    /**
     * Removes the specified ApelTree listener so that it no longer 
     * receives tree selection events from this component. 
     * This method performs no function, nor does it throw an exception, if the
     * listener specified by the argument was not previously added to this component.
     * If listener is null,
     */
    public void  removeApelTreeListener(ApelTreeListener newListener)
    {
	aApelTreeListener = ApelTreeEventMulticaster.remove(aApelTreeListener, newListener);
    }
    
    public void  addApelTreeListener(ApelTreeListener newListener)
    {
	aApelTreeListener = ApelTreeEventMulticaster.add(aApelTreeListener, newListener);
    }
    
    /**
     * A left click on a tree row arrives here; the event source is the clicked node.
     */
    protected void fireTreeClick( ApelTreeEvent event)
    {
	if( aApelTreeListener == null )
	    return;
	
	aApelTreeListener.treeEvent( event );
    }
    
    protected void fireTreeViewMouse_mouseReleased(EventObject newEvent) {
	if (aApelTreeListener == null) {
	    return;
	}
	aApelTreeListener.treeViewMouse_mouseReleased(newEvent);
    }

    /**
     * With no manager given, this tree handles its own drag and drop.
     */
    public void registerTreeForDND(ApelDNDMgr mgr)
    {
	if(mgr == null)
	{
	    registerDNDComponent(getTreeView(), this);
	}
	else
	{
	    registerDNDComponent(getTreeView(), mgr);
	}
    }
    
    public void setHasNodePopups(boolean val)
    {
	fHasNodePopups = val;
    }
    
    public boolean getHasNodePopups()
    {
	return fHasNodePopups;
    }

    public void setShowRootsCombo(boolean val)
    {
	fShowRootsCombo = val;
	// Uses the field directly; initialize has already created the combo.
	rootsCombo.setVisible(fShowRootsCombo);
    }
    
    public boolean getShowRootsCombo()
    {
	return fShowRootsCombo;
    }

    public void setRootVisible(boolean val)
    {
	fRootVisible = val;
	getTreeView().setRootVisible(fRootVisible);
    }
    
    public boolean getRootVisible()
    {
	return fRootVisible;
    }

    public void setTreeViewShowsRootHandles(boolean val)
    {
	getTreeView().setShowsRootHandles(val);
    }
    
    public boolean getTreeViewShowsRootHandles()
    {
	return getTreeView().getShowsRootHandles();
    }

    public void setShowConnectingLines(boolean val)
    {
	fShowConnectingLines = val;
	if(fShowConnectingLines)
	{
	    // The value set last is the one that takes effect, so lines are drawn "Angled"; null
	    // reverts to the look and feel default.
	    getTreeView().putClientProperty("JTree.lineStyle", "Horizontal");
	    getTreeView().putClientProperty("JTree.lineStyle", "Angled");
	}
	else
	{
	    getTreeView().putClientProperty("JTree.lineStyle", null);
	}
    }
    
    public boolean getShowConnectingLines()
    {
	return fShowConnectingLines;
    }

    /**
     * This method gets called when a tree view is begining to expand.
     *
     * @param ev Event that characterizes this expansion.
     */

    public void treeWillExpand ( TreeExpansionEvent ev ) throws ExpandVetoException
    {
	// Children are built on demand just before a node opens, with a wait cursor shown meanwhile.
	ApelApp.setCursor(this, Cursor.WAIT_CURSOR);
	TreePath path = ev.getPath();
	ApelTreeNode node = (ApelTreeNode)path.getLastPathComponent();
	node.buildChildren();
	ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);
    }
    

    public void treeWillCollapse ( TreeExpansionEvent event ) throws ExpandVetoException
    {
    }
    
    /**
     * The menu still opens when the click is off any row; the manager then gets a null popup node.
     * A null item list from the manager means no menu.
     */
    protected void doPopup(TreePath popupPath, int xpos, int ypos, TreePath[] selPaths)
    {
	if(!fHasNodePopups)
	{
	    return;
	}

	if(fTreeMgr == null)
	{
	    return;
	}

	if(popupPath != null)
	    fPopupNode = (ApelTreeNode)popupPath.getLastPathComponent();
	else
	    fPopupNode = null;


	fSelectedNodes = null;
	if(selPaths != null && selPaths.length > 0)
	{
	    fSelectedNodes = new ApelTreeNode[selPaths.length];
	    for(int i=0; i < selPaths.length; ++i)
	    {
		fSelectedNodes[i] = (ApelTreeNode)selPaths[i].getLastPathComponent();
	    }
	}
	
	String menuItems[] = fTreeMgr.getPopupItems(fPopupNode, fSelectedNodes);
	if(menuItems == null)
	{
	    return;
	}
	
	JPopupMenu menu = getRightPopup(menuItems);
	menu.show(getTreeView(), xpos, ypos);
    }
    
    /**
     * A prefix ending in "&&" picks the item type: "R&&" radio, "RS&&" selected radio, "C&&"
     * checkbox, "CS&&" selected checkbox. The prefix is stripped from the shown text. Any other
     * text, with or without "&&", is used whole for a plain item.
     */
    protected JMenuItem getMenuItem( String				descr )
    {
	JMenuItem mi = null;
	
	
	int idx = descr.indexOf( "&&" );
	if ( idx != -1 )
	{
	    String identifier = descr.substring( 0, idx + 2 );
	    descr = descr.substring( idx + 2 );
	    if ( identifier.equals( "R&&" ) )
		{
		    mi = new JRadioButtonMenuItem( descr );
		}
	    else 	    if ( identifier.equals( "RS&&" ) )
		{
		    mi = new JRadioButtonMenuItem( descr, true );
		}
	    else 	    if ( identifier.equals( "C&&" ) )
		mi = new JCheckBoxMenuItem( descr );
	    else
		if ( identifier.equals( "CS&&" ) )
		    mi = new JCheckBoxMenuItem( descr, true );
		else
		    mi = new JMenuItem( identifier + descr );
	}
	else
	    mi = new JMenuItem( descr );

	return mi;
    }

    protected JPopupMenu getRightPopup( String[] menuDescs )
    {
	JPopupMenu pMenu = new JPopupMenu();

	for ( int j = 0; j < menuDescs.length; j++ )
	{
	    // Both spellings are accepted as a separator entry.
	    if ( menuDescs[j].equals("SEPERATOR") || menuDescs[j].equals("SEPARATOR") ) {
		pMenu.add(new JSeparator());
	    }
	    else {
		if (menuDescs[j].indexOf(8232)==-1) {
		    JMenuItem curItem = getMenuItem( menuDescs[j] );
		    curItem.addActionListener( this );
		    pMenu.add( curItem );
		}
		else {
		    JMenu menu = null;
		    String result[] = menuDescs[j].split("\u2028");
		    for (int x = 0; x < result.length; x++) {
			if (x==0) { // first?  create the menu
			    menu = new JMenu(result[x]);
			}
			else {
			    JMenuItem curItem = getMenuItem( result[x] );
			    curItem.addActionListener( this );
			    menu.add(curItem);
			}
		    } // end for
		    
		    pMenu.add(menu);
		}
	    }
	}
	return pMenu;
    }

    /**
     * The manager identifies the chosen item by its text with any type prefix removed. Only
     * fPopupNode is cleared afterwards; fSelectedNodes stays until the next popup.
     */
    public void actionPerformed(ActionEvent ae)
    {
	Object ob = ae.getSource();
	if(fTreeMgr == null)
	{
	    return;
	}

	if(ob instanceof JMenuItem)
	{
	    JMenuItem item = (JMenuItem)ob;
	    fTreeMgr.handlePopup(fPopupNode, fSelectedNodes, item.getText());
	    fPopupNode = null;
	    return;
	}
	return;
    }

    public void setSelectedNode(int xpos, int ypos)
    {
	TreePath tp = getTreeView().getPathForLocation(xpos, ypos);
	if(tp == null)
	    return;
	getTreeView().setSelectionPath(tp);
    }

    /*
     * Implements the DragGestureListener method, this method
     * will get called in response to a mouse drag ocurring over the 
     * tree. If we want to do a drag on the tree, we need to create
     * the appropriate transferable here.
     */
    
    
    public void dragGestureRecognized( DragGestureEvent dge)
    {
	if(fTreeMgr == null)
	{
	    return;
	}

	// A single node may drag either a Transferable or, failing that, a string. Several nodes drag
	// only a Transferable, with no string fallback.
	TreePath[] selPath = getTreeView().getSelectionPaths();
	if(selPath == null)
	{
	    return;
	}
	else if(selPath.length == 1)
	{
	    ApelTreeNode node = (ApelTreeNode)selPath[0].getLastPathComponent();
	    Transferable dragOb = fTreeMgr.getSelPathTransferable(node);
	    if(dragOb != null)
	    {
		ApelDND.initiateDrag(getTreeView(), dge, dragOb);
	    }
	    else
	    {
		String dragStr = fTreeMgr.getDragDropString(node);
		if(dragStr != null)
		{
		    ApelDND.initiateDrag(getTreeView(), dge, dragStr);
		}
		
	    }
	    return;
	}
	else if(selPath.length > 1)
	{
	    ApelTreeNode[] nodes = new ApelTreeNode[selPath.length];
	    for(int i=0; i<selPath.length; ++i)
	    {
		nodes[i] = (ApelTreeNode)selPath[i].getLastPathComponent();
	    
	    }
	    Transferable dragOb = fTreeMgr.getSelPathTransferable(nodes);
	    if(dragOb != null)
	    {
		ApelDND.initiateDrag(getTreeView(), dge, dragOb);
	    }
	    return;
	}
    }

    public void dragEnter( DropTargetDragEvent event )
    {
    }
    
    public void dragExit( DropTargetEvent event )
    {
    }
    

    /**
     * Main program clause.
     * @param args java.lang.String[]
     */
    public static void main(java.lang.String[] args) {
	try {
			JFrame frame = new JFrame();
			com.eltelor.beans.apeltree.ApelTree aApelTree;
			aApelTree = new com.eltelor.beans.apeltree.ApelTree();
			frame.setContentPane(aApelTree);
			frame.setSize(aApelTree.getSize());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				};
			});
			frame.setVisible(true);

	} catch (Throwable exception) {
			Categories.uiView().error("Caught Exception in ApelTree.java", exception);
	}
    }
/**
 * Logs an exception thrown while building the components.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	Categories.uiView().error("Caught Exception in ApelTree.java", exception);
}
}
