/*
 * Edits a subset expression shown as a JTree, with all state held in an SETreeEditorModel that
 * this panel observes. Undo and redo run directly on the event thread. New, save, save-as, preview
 * and build run in a DTSSwingWorker between model.startTask and model.endTask, and each
 * isTaskInProgress check refuses popups, drags and drops while that work runs. Users change the
 * tree through a right-click popup whose actions call the model's add, modify and remove methods,
 * and by dropping subsets, filters, concepts and properties. Model notifications drive
 * updatePanelUI, which expands the parent of the latest insertion, and server subset events are
 * replayed on the event thread.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.subset.SubsetPreviewPanel;
import com.eltelor.beans.dts.subset.builder.item.SEAssociationFilter;
import com.eltelor.beans.dts.subset.builder.item.SEAttributeFilter;
import com.eltelor.beans.dts.subset.builder.item.SEConceptNameFilter;
import com.eltelor.beans.dts.subset.builder.item.SEExcludeFilter;
import com.eltelor.beans.dts.subset.builder.item.SEFilter;
import com.eltelor.beans.dts.subset.builder.item.SEOntylogConceptFilter;
import com.eltelor.beans.dts.subset.builder.item.SEPropertyFilter;
import com.eltelor.beans.dts.subset.builder.item.SESynonymFilter;
import com.eltelor.beans.dts.subset.builder.transferable.AssociationFilterTransferable;
import com.eltelor.beans.dts.subset.builder.transferable.ConceptNameFilterTransferable;
import com.eltelor.beans.dts.subset.builder.transferable.OntyConFilterTransferable;
import com.eltelor.beans.dts.subset.builder.transferable.PropertyFilterTransferable;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.expression.AssociationFilter;
import com.eltelor.dts.common.subset.expression.ConceptNameFilter;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;
import com.eltelor.dts.common.subset.expression.PropertyFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 *
 * A Subset Expression Tree Editor.
 *
 */
public class SETreeEditor extends TaskSessionPanel
	implements TreeExpansionListener, SubsetListener, Observer
{
	/**
	 * Each component field stays null until its getter runs, and the getter creates it once, so
	 * code should always go through the getters.
	 */
	private JLabel nameLbl;
	private JLabel nameTxt;
	private JTree exprTree;
	private JButton newBtn;
	private JButton undoBtn;
	private JButton redoBtn;
	private JButton previewBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton buildBtn;

	/**
	 * Holds the current editor model; replace it only through setModel, which moves the observer
	 * and tree-model listener registrations from the old model to the new one.
	 */
	private SETreeEditorModel model;

	/**
	 * Wired to the undo and redo buttons by their getters; it clears the status bar and then
	 * performs the edit at once on the event thread, with no worker and no task bracket.
	 */
	private ActionListener editActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent ae)
		{
			Object source = ae.getSource();

			getStatusBar().clearStatus();

			if (source == getUndoBtn())
			{
				model.undoEdit();
			}
			else if (source == getRedoBtn())
			{
				model.redoEdit();
			}
		}
	};

	/**
	 * Shared by the New, Save, Save As, Preview and Build buttons; startTask is called before the
	 * worker starts and endTask when it finishes, so the model reports a running task for the
	 * whole background run.
	 */
	private ActionListener subsetActionListener =  new ActionListener()
	{
		public void actionPerformed(ActionEvent ae)
		{
			final Object source = ae.getSource();

			getStatusBar().clearStatus();

			model.startTask();

			DTSSwingWorker worker = new DTSSwingWorker()
			{
				// Picks the branch by comparing the event source with each lazily created button;
				// save, save-as, preview and build catch their own exceptions and report them
				// through the status bar and BeanContext, so the returned string only marks
				// completion.
				public Object construct()
				{
					if (source == getUndoBtn())
					{
						model.undoEdit();
					}
					else if (source == getRedoBtn())
					{
						model.redoEdit();
					}
					else if (source == getSaveBtn())
					{
						performSave();
					}
					else if (source == getSaveAsBtn())
					{
						performSaveAs();
					}
					else if (source == getPreviewBtn())
					{
						previewSubset();
					}
					else if (source == getNewBtn())
					{
						createNewSubset();
					}
					else if (source == getBuildBtn())
					{
						buildSubset();
					}
					return "DONE";
				}
				// Ending the task here, after construct returns, rather than inside each branch
				// keeps the model marked busy until all of the background work is over.
				public void finished()
				{
					model.endTask();
				}
			};
			worker.start();
		}
	};

	/**
	 * Parent path of the most recent insertion, set by exprTreeModelListener and consumed by
	 * updatePanelUI, which expands it and resets it to null so it is expanded only once.
	 */
	private TreePath nodeAddedToTreepath = null;

	/**
	 * Added to the model's tree model in initModel and removed in setModel; of the four events
	 * only insertions are used, to remember where the new node went.
	 */
	private TreeModelListener exprTreeModelListener = new TreeModelListener()
	{
		public void treeNodesChanged(TreeModelEvent e)
		{
		}
		public void treeNodesInserted(TreeModelEvent e)
		{
			// For an insertion event Swing reports the parent's path, so expanding this path makes
			// the new child visible.
			nodeAddedToTreepath = e.getTreePath();
		}
		public void treeNodesRemoved(TreeModelEvent e)
		{
		}
		public void treeStructureChanged(TreeModelEvent e)
		{
		}
	};

	/**
	 * A failure during initialize is logged, not thrown, so construction always yields a panel,
	 * even if partly built.
	 */
	public SETreeEditor()
	{
		try
		{
			initialize();
		}
		catch (Exception e)
		{
			Categories.uiView().error("Error initializing SETreeEditor", e);
		}
	}

	/**
	 * Lays out a left-aligned toolbar (file actions, then undo and redo, then preview and build,
	 * split by 10-pixel struts) above a grid holding the name row and the tree, then installs an
	 * empty model.
	 */
	private void initialize()
		throws Exception
	{
		JPanel topPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPnl.add(getNewBtn());
		topPnl.add(getSaveBtn());
		topPnl.add(getSaveAsBtn());
		topPnl.add(Box.createHorizontalStrut(10));
		topPnl.add(getUndoBtn());
		topPnl.add(getRedoBtn());
		topPnl.add(Box.createHorizontalStrut(10));
		topPnl.add(getPreviewBtn());
		topPnl.add(getBuildBtn());

		JPanel centerPnl = new JPanel(new GridBagLayout());
		// Column 0 keeps the label at its natural width; the name text in column 1 has weightx 1
		// and stretches horizontally.
		centerPnl.add(getNameLbl(), new GridBagConstraints(0,0,1,1,0,0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,
			new Insets(2,2,2,2), 0, 0));
		centerPnl.add(getNameTxt(), new GridBagConstraints(1,0,1,1,1,0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			new Insets(2,2,2,2), 0, 0));
		// The tree spans both columns (gridwidth 2) with weightx and weighty 1 and fill BOTH, so
		// it takes all extra space when the panel is resized.
		centerPnl.add(new JScrollPane(getExprTree()),
			new GridBagConstraints(0,1,2,1,1,1,
			GridBagConstraints.WEST,GridBagConstraints.BOTH,
			new Insets(2,2,2,2), 0, 0));
		centerPnl.setBorder(BorderFactory.createEtchedBorder());

		JPanel mainPnl = getMainPanel();
		mainPnl.setLayout(new BorderLayout());
		mainPnl.add(topPnl, BorderLayout.NORTH);
		mainPnl.add(centerPnl, BorderLayout.CENTER);

		// Because model is still null, setModel shows no discard prompt here and goes straight to
		// initModel to wire the listeners.
		setModel(new SETreeEditorModel());
	}

	protected JLabel getNameLbl()
	{
		if (nameLbl == null) {
			try {
				nameLbl = new JLabel("Name:");
				nameLbl.setName("NameLbl");
			}
			catch (Exception e) {
				handleException(e);
			}
		}
		return nameLbl;
	}

	protected JLabel getNameTxt()
	{
		if (nameTxt == null) {
			try {
				nameTxt = new JLabel();
				nameTxt.setName("NameTxt");
			}
			catch (Exception e) {
				handleException(e);
			}
		}
		return nameTxt;
	}

	protected JTree getExprTree()
	{
		// Builds the tree once: root shown with handles, the custom renderer, expansion tracking,
		// the popup mouse listener, a drop target for incoming data and a TransferHandler for
		// dragging filters out.
		if (exprTree == null) {
			try {
				exprTree = new JTree();
				exprTree.setName("ExprTree");
				exprTree.setRootVisible(true);
				exprTree.setShowsRootHandles(true);
				exprTree.setCellRenderer(new SETreeCellRenderer());
				exprTree.addTreeExpansionListener(this);
				// Right-click menus reach createPopup through this listener.
				exprTree.addMouseListener(mouseListener);

				// The DropTarget constructor attaches itself to exprTree, so no reference needs to
				// be kept; drops are handled by ExprTreeDropTargetListener.
				new DropTarget(exprTree, new ExprTreeDropTargetListener());
				exprTree.setDragEnabled(true);
				exprTree.setTransferHandler(new ExprTransferHandler());
			}
			catch (Exception e) {
				handleException(e);
			}
		}
		return exprTree;
	}

	/**
	 * Builds an icon-only button from an image resource path with tooltip, name and listener; on
	 * an exception it hands the error to handleException and returns null, which makes the calling
	 * getter try again on its next call.
	 */
	private JButton createButton(
		String imageName, String toolTip, String name, ActionListener al)
	{
		JButton b = null;
		try {
			b = new JButton(ApelResourceMgr.getImageIcon(imageName));
			b.setMargin(new Insets(2,2,2,2));
			b.setToolTipText(toolTip);
			b.setName(name);
			b.addActionListener(al);
		}
		catch (Exception e) {
			handleException(e);
		}
		return b;
	}

	/**
	 * Each button getter creates its button once; the listener it gets decides whether a click
	 * runs on the event thread (editActionListener) or in a worker (subsetActionListener).
	 */
	protected JButton getNewBtn()
	{
		if (newBtn == null) {
			newBtn = createButton(
				"dts/subseteditor/new.gif",
				"Create New Subset", "NewBtn", subsetActionListener);
		}
		return newBtn;
	}

	protected JButton getUndoBtn()
	{
		if (undoBtn == null) {
			undoBtn = createButton(
				"dts/subseteditor/undo.gif",
				"Undo Previous Edit", "UndoBtn", editActionListener);
		}
		return undoBtn;
	}

	protected JButton getRedoBtn()
	{
		if (redoBtn == null) {
			redoBtn = createButton(
				"dts/subseteditor/redo.gif",
				"Redo Previous Edit", "RedoBtn", editActionListener);
		}
		return redoBtn;
	}

	protected JButton getPreviewBtn()
	{
		if (previewBtn == null) {
			previewBtn = createButton(
				"dts/subseteditor/preview.gif",
				"Preview Subset", "PreviewBtn", subsetActionListener);
		}
		return previewBtn;
	}

	protected JButton getBuildBtn()
	{
		if (buildBtn == null) {
			buildBtn = createButton(
				"dts/subseteditor/build.gif",
				"Build Subset", "BuildBtn", subsetActionListener);
		}
		return buildBtn;
	}

	protected JButton getSaveBtn()
	{
		if (saveBtn == null) {
			saveBtn = createButton(
				"dts/subseteditor/save.gif",
				"Save Subset", "SaveBtn", subsetActionListener);
		}
		return saveBtn;
	}

	protected JButton getSaveAsBtn()
	{
		if (saveAsBtn == null) {
			saveAsBtn = createButton(
				"dts/subseteditor/saveas.gif",
				"Save Subset As New", "SaveAsBtn", subsetActionListener);
		}
		return saveAsBtn;
	}

	/*
	 * Sets Model associated with this editor..
	 * Model can be null. If null, then new model is created..
	 *
	 * @param model
	 */
	public void setModel(SETreeEditorModel m)
	{
		// Installing the same instance again is a no-op and shows no prompt.
		if (model == m) {
			return;
		}
		// The old model is detached only after the user agrees to discard its unsaved work; if
		// they decline, the old model stays installed and m is ignored.
		if (model != null) {
			if (!confirmModelChange()) {
				return;
			}
			model.deleteObserver(this);
			model.getTreeModel().removeTreeModelListener(exprTreeModelListener);
		}
		// A null argument resets the editor to a fresh empty model, as initialize does.
		if (m == null) {
			model = new SETreeEditorModel();
		}
		else {
			model = m;
		}
		initModel();
	}

	/**
	 * Pushes the current model into the view: name label, tree model, full expansion, then
	 * registers this panel as observer and the insertion listener, and recomputes button states.
	 */
	private void initModel()
	{
		String name = model.getSubsetName();

		getNameTxt().setText(name == null ? "" : name);
		getExprTree().setModel(model.getTreeModel());

		// expand all nodes on the tree..
		BeanUtilities.expandAll(getExprTree(), true);

		model.addObserver(this);
		model.getTreeModel().addTreeModelListener(exprTreeModelListener);

		// An empty label means no subset is open (the model name was null or empty), so the status
		// bar tells the user how to start.
		if (getNameTxt().getText().length() == 0) {
			getStatusBar().setMessage(
				"Click New for new Subset OR drop a Subset to edit.");
		}
		else {
			getStatusBar().clearStatus();
		}
		updatePanelUI();
	}

	/**
	 * Treats the model as dirty when a task is running or anything can be undone; a clean model
	 * returns true with no dialog, a dirty one returns true only if the user presses OK.
	 */
	private boolean confirmModelChange()
	{
		String msg =
			"The subset expression has unsaved changes. "+
			"Do you want to discard the changes?";

		if (!model.isTaskInProgress() && !model.canUndo()) {
			return true; // model does not have unsaved changes..
		}
		if (JOptionPane.showConfirmDialog(this, msg,
			"Unsaved Changes", JOptionPane.OK_CANCEL_OPTION)
		!= JOptionPane.OK_OPTION)
		{
			return false;	// user cancel..
		}
		return true;
	}

	/**
	 * getVetoCloseDescriptor is non-null only while the panel is visible and busy or has undoable
	 * edits; in that case the close goes on only after the user presses OK.
	 */
	protected void onCancel()
	{
		VetoCloseDescriptor cd = getVetoCloseDescriptor();
		if (cd != null) {
			final String msg = 
				"Changes have not been saved. Do you still want to close?";
			if (JOptionPane.showConfirmDialog(this,	msg,
				"Unsaved Changes", JOptionPane.OK_CANCEL_OPTION)
			 != JOptionPane.OK_OPTION)
			{
				return; 	// user cancelled...
			}
		}
		super.onCancel();
	}

	/**
	 * Loads a dropped subset into the model after the discard check; errors from the fetch or from
	 * the model are reported through BeanContext with the subset's name.
	 */
	private void handleSubset(Subset subset)
	{
		if (!confirmModelChange()) {
			return;
		}
		try {
			Subset ss = null;

			// A subset with no expression carries too little to edit, so the full subset is
			// fetched from the server by its id.
			if (subset.getExpression() == null) {
				// Subset is likely to be just a shell with only id and name
				// specified. Fetch the subset..
				ss = DTSAppManager.getQuery().getSubsetQuery().fetch(
					subset.getId());
			}
			else {
				ss = subset;
			}
			// editSubset rebuilds the tree for the new expression; expanding afterwards shows
			// every node of it.
			model.editSubset(ss);

			// expand all nodes on the tree..
			BeanUtilities.expandAll(getExprTree(), true);

			getStatusBar().clearStatus();
		}
		catch (Exception e) {
			BeanContext.handleException(
				"Error building model for Subset : "+subset.getName(), e);
		}
	}

	/**
	 * Adds multiple items to the editor.
	 *
	 * @param node
	 * 		the node to which items are added..
	 * @param multiFlavorVector
	 * 		vector of items. Each element of the vector can be either
	 * 		a DTSConcept or a DTSProperty.
	 * @return false if user canceled the operation, true otherwise.
	 */
	private boolean handleMultiDrop(SETreeNode node, Vector multiFlavorVector)
	{
		boolean cancelled = false;

		model.getLastEditNumber();

		// All additions go between startBatchEdit and endBatchEdit; endBatchEdit runs whether the
		// loop finishes or the user cancels, because cancel only breaks out of the loop.
		model.startBatchEdit();

		StringBuffer msg = new StringBuffer(256);

		// Elements that are neither a DTSConcept nor a DTSProperty are skipped without any
		// message.
		for (int i=0; i<multiFlavorVector.size(); ++i)
		{
			Object obj = multiFlavorVector.elementAt(i);

			// The buffer is reused for each element; if it is still empty after the try block, the
			// element was added without error.
			msg.setLength(0);

			try {
				if (obj instanceof DTSConcept) {
					model.addConceptFilter(node, (DTSConcept)obj);
				}
				else if (obj instanceof DTSProperty) {
					model.addPropertyFilter(node, (DTSProperty)obj);
				}
			}
			catch (DTSValidationException e) {
				// Validation errors show their own message; any other exception gets a generic
				// text and a log entry.
				msg.append(e.getMessage());
			}
			catch (Exception e) {
				msg.append("Server Error while adding Filter.");
				msg.append("\nCheck log for Details..");
				Categories.uiView().error("Server Error while adding Filter", e);
			}
			if (msg.length() <= 0) {
				continue;	// no errors..
			}
			msg.append("\nSelect Ok to continue, Cancel to stop.");

			// Only CANCEL_OPTION stops the loop; closing the dialog returns CLOSED_OPTION and
			// processing goes on. For example, with three items where the second fails, OK adds
			// the third, while Cancel leaves the third out and the method returns false.
			if (JOptionPane.showConfirmDialog(this, msg,
				"Error Adding Filter", JOptionPane.OK_CANCEL_OPTION)
			== JOptionPane.CANCEL_OPTION)
			{
				cancelled = true;
				break;
			}
		}
		model.endBatchEdit();

		return !cancelled;
	}

	/**
	 * Mirrors the JTree's expansion state into the node; the cast expects every node in the tree
	 * model to be an SETreeNode.
	 */
	public void treeCollapsed(TreeExpansionEvent e)
	{
		SETreeNode node = (SETreeNode)e.getPath().getLastPathComponent();
		node.setExpanded(false);
	}

	public void treeExpanded(TreeExpansionEvent e)
	{
		SETreeNode node = (SETreeNode)e.getPath().getLastPathComponent();
		node.setExpanded(true);
	}

	/**
	 * Builds the right-click menu for the row under (x, y), or returns null when a task runs, no
	 * subset is open or no row is there. The root gets one item at most; other nodes get add items
	 * unless they are a concept filter with modifier ONLY, then type-specific items and Remove.
	 */
	protected JPopupMenu createPopup(int x, int y)
	{
		if (  model.isTaskInProgress()
		   || model.getSubsetName() == null ) {
			return null;
		}
		if (getExprTree().getPathForLocation(x, y) == null) {
			return null;
		}

		getStatusBar().clearStatus();

		// The clicked row is selected first because every menu action reads the tree selection,
		// not the click point.
		getExprTree().setSelectionRow(getExprTree().getRowForLocation(x, y));

		TreePath tp = getExprTree().getSelectionPath();
		SETreeNode node = null;
		Object selected = tp.getLastPathComponent();
		if (selected instanceof SETreeNode) {
			node = (SETreeNode)selected;
		}
		if (node == null) {
			return null;
		}

		JPopupMenu p = new JPopupMenu();

		// The root may hold only one namespace filter, so once it has a child it gets no menu at
		// all.
		if (node.equals(model.getRootNode())) {

			if (model.getRootNode().getChildCount() > 0) {
				return null;
			}

			JMenuItem nameSpaceFilterItem = new JMenuItem("Add Namespace Filter");
			nameSpaceFilterItem.addActionListener(addNSFilterNodeAction);
			p.add(nameSpaceFilterItem);
			return p;
		}

		boolean processAddFilter = true;
		Object userObject = node.getUserObject();

		// A concept filter with the ONLY modifier takes no child conditions, which matches the
		// drop handler's check and the modifier submenu that leaves out ONLY when children exist.
		if (userObject instanceof SEOntylogConceptFilter)
		{
			SEOntylogConceptFilter oc = (SEOntylogConceptFilter)userObject;
			if (oc.getFilter().getModifier().equals("ONLY")) {
				processAddFilter = false;	// do not allow adding any filter..
			}
		}

		if (processAddFilter)
		{
			JMenuItem associationMenuItem = new JMenuItem("Add Association Filter");
			associationMenuItem.addActionListener(addFilterSEAssocNodeAction);

			p.add(associationMenuItem);

			JMenuItem synonymMenuItem = new JMenuItem("Add Synonym Filter");
			synonymMenuItem.addActionListener(addFilterSESynNodeAction);
			p.add(synonymMenuItem);

			JMenuItem propItem = new JMenuItem("Add Property Filter");
			propItem.addActionListener(addFilterSEPropNodeAction);
			p.add(propItem);

			JMenuItem conNameItem = new JMenuItem("Add Concept Name Filter");
			conNameItem.addActionListener(addFilterSEConNameNodeAction);

			p.add(conNameItem);

			// Exclude conditions are offered on any filter node except an exclude node; the new
			// exclude item takes the namespace id of the node it is added under.
			if ( !(userObject instanceof SEExcludeFilter)
			   && (userObject instanceof SEFilter)
			   )
			{
				int nsId = ((SEFilter)userObject).getNamespaceId();

				// A new SEExcludeFilter is built each time the popup opens, so each menu gets its
				// own item object.
				SEExcludeFilter excludeItem = new SEExcludeFilter(nsId);

				JMenuItem ei = new JMenuItem("Add Exclude Condition");
				ei.addActionListener(new AddSENodeAction(excludeItem));
				p.add(ei);
			}
		}

		// The modifier submenu is offered only for concept filters whose namespace type, read from
		// the model, equals the string tested below.
		if (userObject instanceof SEOntylogConceptFilter)
		{
			// check the namespace type of this node.
			//
			if (model.getNamespaceType(node).equals("Ontylog"))
			{
				p.add(new JSeparator());

				JMenu mm = new JMenu("Change Modifier to");

				SEOntylogConceptFilter oc = (SEOntylogConceptFilter)userObject;
				String[] modifiers = OntylogConceptFilter.getAllowedModifiers();
				ArrayList includedModifiers = new ArrayList();

				// Offers every allowed modifier except the current one. For example, if the
				// allowed list were A, B and ONLY and the current modifier A, the items would be B
				// and ONLY, and ONLY is removed too when the node has children.
				for (int i=0; i<modifiers.length; ++i)
				{
					String m = modifiers[i];
					if (!oc.getFilter().getModifier().equals(m)) {
						includedModifiers.add(m);
					}
				}
				if (node.getChildCount() > 0) {
					// the ONLY modifier is applicable, only for filters
					// that do not have any child conditions..
					includedModifiers.remove("ONLY");
				}
				for (int i=0; i<includedModifiers.size(); ++i)
				{
					String m = (String)includedModifiers.get(i);
					// The action's name becomes the menu text, which JMenuItem also returns as the
					// action command, so ChangeModifierAction reads the chosen modifier from
					// ae.getActionCommand().
					mm.add(new JMenuItem(new ChangeModifierAction(m)));
				}
				p.add(mm);
			}
		}
		else if (userObject instanceof SEAttributeFilter)
		{
			p.add(new JSeparator());

			JMenuItem modifyItem = new JMenuItem("Modify");
			modifyItem.addActionListener(modifySENodeAction);
			p.add(modifyItem);
		}

		// The root case returned earlier, so every menu built past that point ends with Remove.
		if (!node.equals(model.getRootNode()))
		{
			p.add(new JSeparator());

			JMenuItem rmi = new JMenuItem("Remove");
			rmi.addActionListener(removeSENodeAction);

			p.add(rmi);
		}
		return p;
	}

	/**
	 * Runs inside the worker: prompts for an unused name and, unless the user cancels, starts a
	 * new empty expression under that name in the model.
	 */
	private void createNewSubset()
	{
		String newName = createSubsetName(null);

		if (newName == null) {
			return;
		}
		model.editNewSubset(newName);
	}

	/**
	 * Loops until it has a name that does not exist on the server. A non-null suggestion is
	 * checked first with no prompt; blank input prompts again; a taken name prompts again with
	 * that name in the message. Returns null on cancel, on a server error, or if the panel was
	 * hidden meanwhile.
	 */
	private String createSubsetName(String suggestedName)
	{
		SubsetQuery subsetQuery = DTSAppManager.getQuery().getSubsetQuery();

		String subsetName = null;
		String ssName = suggestedName;

		String promptMsg = "Enter Subset Name";

		while (true)
		{
			if (ssName == null) {
				subsetName = JOptionPane.showInputDialog(this,
					promptMsg, "New Subset Name", JOptionPane.INFORMATION_MESSAGE);

				if (subsetName == null) {
					return null;	// user cancelled the prompt..
				}
				// Surrounding whitespace is trimmed; input that is all blank loops back to the
				// same prompt without a server call.
				ssName = subsetName.trim();
				if (ssName.length() == 0) {
					ssName = null;
					continue;
				}
			}
			try {
				getStatusBar().setMessage("Validating input..");
				// fetch by name returning null means no subset has this name, so it is free to
				// use.
				Subset ss = subsetQuery.fetch(ssName);
				getStatusBar().clearStatus();
				if (ss == null) {
					break;	// Subset does not exist..
				}
			}
			catch (DTSException e) {
				getStatusBar().clearStatus();
				String title = "Server Error";
				// The server error is wrapped in a validation exception so the report says the
				// name could not be checked; the method then gives up instead of prompting again.
				BeanContext.handleException(
					title,
					new DTSValidationException(
						"Unable to validate the subset name.", e));

				return null;	// report error and return..
			}
			// Stops prompting if the panel was hidden, for example closed, while the name was
			// being checked.
			if (!isVisible()) {
				return null;
			}
			// Brings the enclosing dialog to the front before the next prompt, which names the
			// clash. For example, a suggestion 'X' that already exists sets the prompt to mention
			// X, resets ssName to null, and the next pass shows the input dialog.
			Window w = SwingUtilities.windowForComponent(this);

			if (w instanceof JDialog) {
				((JDialog)w).toFront();
			}
			promptMsg =
				"Subset already exists for name -\n"+
				ssName+"\nEnter Different Subset name";
			ssName = null;
		}
		return ssName;
	}

	/**
	 * Turns the current tree into an expression string with ExpressionHandler and shows it in a
	 * 400 by 300 preview panel, in a new Subset object carrying the model's id and name.
	 */
	private void previewSubset()
	{
		getStatusBar().startProgress(
			"Creating subset preview ...", 0, 100);

		try {
			String expr = ExpressionHandler.buildExpression(
				model.getRootNode());

			Subset ss = new Subset();
			ss.setId(model.getSubsetId());
			ss.setName(model.getSubsetName());
			ss.setExpression(expr);

			BeanContext.getInstance().showPanel(
				new SubsetPreviewPanel(ss),
				"Preview Of Subset: "+ss.getName(),
				400, 300, true);

			getStatusBar().endProgress("Creating subset preview ... done!", true);
		}
		catch (Exception e) {
			getStatusBar().clearStatus();
			BeanContext.handleException("Error previewing subset", e);
		}
	}

	/**
	 * An id of -1 marks a subset that was never saved: it gets a name through createSubsetName and
	 * is saved as new; otherwise the stored expression is updated. The false argument, against
	 * buildSubset's true, is what separates saving from building data.
	 */
	private void performSave()
	{
		String suggestedSubsetName = null;

		try {
			String msg = null;

			if (model.getSubsetId() == -1) {
				// a new subset only..

				suggestedSubsetName = getNameTxt().getText();

				String ssName = createSubsetName(suggestedSubsetName);

				if (ssName == null) {
					getStatusBar().clearStatus();
					return;	// no name selected..
				}
				msg = "Creating subset ...";

				getStatusBar().startProgress(
					msg, 0, 100);

				model.saveExpressionAsNew(ssName, false);
			}
			else {
				msg = "Updating subset expression ...";

				getStatusBar().startProgress(
					msg, 0, 100);

				model.saveExpression(false);
			}

			getStatusBar().endProgress(msg+" done!", true);
		}
		catch (Exception e) {
			getStatusBar().clearStatus();
			BeanContext.handleException("Error saving subset expression", e);
		}
	}

	/**
	 * Follows the same flow as performSave but passes true, which the existing comment below links
	 * to populating the subset with data.
	 */
	private void buildSubset()
	{
		String suggestedSubsetName = null;

		try {
			if (model.getSubsetId() == -1) {
				// a new subset only..

				suggestedSubsetName = getNameTxt().getText();

				String ssName = createSubsetName(suggestedSubsetName);

				if (ssName == null) {
					getStatusBar().clearStatus();
					return;	// no name selected..
				}
				getStatusBar().startProgress(
					"Building subset data ...", 0, 100);

				model.saveExpressionAsNew(ssName, true);
			}
			else {
				getStatusBar().startProgress(
					"Building subset data ...", 0, 100);

				// populate existing subset with data..
				//
				model.saveExpression(true);
			}

			getStatusBar().endProgress(
				"Building subset data ... done!", true);
		}
		catch (Exception e) {
			getStatusBar().clearStatus();
			BeanContext.handleException("Error building subset ", e);
		}
	}

	/**
	 * Always prompts for a new name, with no suggestion, and saves the current expression as a new
	 * subset under that name.
	 */
	private void performSaveAs()
	{
		try {
			String ssName = createSubsetName(null);

			if (ssName == null) {
				getStatusBar().clearStatus();
				return;	// no name selected..
			}
			getStatusBar().startProgress(
				"Copying subset ...", 0, 100);

			model.saveExpressionAsNew(ssName, false);

			// The label is set right here from the chosen name; update also sets it when the model
			// sends the subsetName notification.
			getNameTxt().setText(ssName);

			getStatusBar().endProgress("Copying subset ... done!", true);
		}
		catch (Exception e) {
			getStatusBar().clearStatus();
			BeanContext.handleException("Error saving subset expression", e);
		}
	}

	/**
	 * Recomputes the view from the model: name label, tree enabled only when a subset is loaded,
	 * the pending expansion of the last insertion, and each button's enabled state from the
	 * model's can and in-progress queries.
	 */
	private void updatePanelUI()
	{
		boolean taskInProgress = model.isTaskInProgress();

		String subsetName =
			model.getSubsetName() == null ? "" : model.getSubsetName();

		getNameTxt().setText(subsetName);

		enableComp(getExprTree(), subsetName.length() > 0);

		// Expands the parent of the node just inserted so the new child shows, then clears the
		// marker so later refreshes do not expand it again.
		if (nodeAddedToTreepath != null) {
			// expand the newly added node..
			getExprTree().expandPath(nodeAddedToTreepath);
			getExprTree().validate();
			nodeAddedToTreepath = null;
		}

		enableComp(getNewBtn(), !taskInProgress);
		enableComp(getUndoBtn(), model.canUndo());
		enableComp(getRedoBtn(), model.canRedo());
		enableComp(getPreviewBtn(), model.canPreview());
		// Build uses the same condition as Preview, since both need an expression that can be
		// previewed.
		enableComp(getBuildBtn(), model.canPreview());
		enableComp(getSaveBtn(), model.canSave());
		enableComp(getSaveAsBtn(), model.canSaveAs());

		revalidate();
	}

	/**
	 * Calls setEnabled only when the state actually changes.
	 */
	private void enableComp(Component comp, boolean b)
	{
		if (comp.isEnabled() == b) {
			return;
		}
		comp.setEnabled(b);
	}

// ----------------------------------------------------------------------
// TaskSessionPanel methods ...
// ----------------------------------------------------------------------

	/**
	 * Returns VetoCloseDescriptor if the panel has unsaved changes OR
	 * if a task is in progress.
	 * Note this method returns null if the panel is not visible.
	 */
	protected VetoCloseDescriptor getVetoCloseDescriptor()
	{
		// check for changes only if the panel is visible..
		//
		if (isVisible()) {

			// Names the panel in the veto message as title plus subset name; for example, a title
			// T and subset N give 'T [N]'.
			String objectId = getTitle()+" ["+getNameTxt().getText()+"]";

			// A running task is reported first; unsaved changes are inferred from canUndo, so an
			// edit that was undone counts as clean.
			if (model.isTaskInProgress()) {
				return new VetoCloseDescriptor(
					this, objectId, "Task in progress");
			}
			if (model.canUndo()) {
				return new VetoCloseDescriptor(
					this, objectId, "Unsaved changes");
			}
		}
		return null;
	}

	protected void addListeners()
	{
		// Subscribes to server subset events; removeListeners undoes the same registration so
		// events stop arriving.
		DTSAppManager.getQuery().getSubsetQuery().addSubsetListener(this);
	}

	protected void removeListeners()
	{
		DTSAppManager.getQuery().getSubsetQuery().removeSubsetListener(this);
	}

// ----------------------------------------------------------------------
// Observer methods ...
// ----------------------------------------------------------------------

	public void update(Observable o, Object arg)
	{
		// Notifications from a model that is no longer the current one are ignored.
		if (o != model) {
			return;
		}
		// A non-null argument is a targeted notice: 'subsetName' refreshes only the label and any
		// other value does nothing, while a null argument triggers a full updatePanelUI.
		if (arg != null) {
			if (arg.equals("subsetName")) {
				String name = model.getSubsetName();
				getNameTxt().setText(name == null ? "" : name);
			}
			return;
		}
		updatePanelUI(); // ui update..
	}

// ----------------------------------------------------------------------
// SubsetListener methods ...
// ----------------------------------------------------------------------

	public void subsetActionOccurred(final SubsetEvent se)
	{
		// Handling moves onto the Swing event thread with invokeLater, so the UI updates below run
		// there whatever thread sent the event; failures are logged as warnings and not shown to
		// the user.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					try {
						handleSubsetAction(se);	// handle subset action..
						Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
					}
					catch (Exception e) {
						Categories.ui().warn("Error while processing subset action", e);
					}
				}
			});
	}

	private void handleSubsetAction(SubsetEvent se)
		throws Exception
	{
		int action = se.getAction();

		int subsetId = se.getSubsetId();

		SubsetQuery subsetQuery = DTSAppManager.getQuery().getSubsetQuery();

		// For ACTION_DELETE, the editor is reset only when the event names the subset being
		// edited; events for other subsets are ignored.
		if (action == SubsetEvent.ACTION_DELETE) {
			// if the affected subset is same as that of editor, then
			// set the editor to new state..
			if (model.getSubsetId() == subsetId) {
				// editSubset(null) resets the editor to the state with no subset open.
				model.editSubset(null);
				getStatusBar().clearStatus();
			}
		}
		else if (action == SubsetEvent.ACTION_MODIFY) {
			if (model.getSubsetId() == subsetId) {

				// While a task is running, modify events for this subset are ignored and the open
				// tree stays as it is.
				if (model.isTaskInProgress()) {
					// task is in progress..
					// do nothing..
					return;
				}
				// fetch the subset..
				//
				Subset subset = subsetQuery.fetch(subsetId);

				// A changed expression reloads the whole tree with no discard prompt, unlike
				// handleSubset; a matching expression with a new name only renames the subset.
				if (!subset.getExpression().equals(model.getExpression())) {
					model.editSubset(subset);
					BeanUtilities.expandAll(getExprTree(), true);
					getStatusBar().clearStatus();
				}
				else if (!subset.getName().equals(model.getSubsetName())) {
					// update just the name of the subset..
					model.setSubsetName(subset.getName());
					// The subsetName argument makes update refresh only the name label, with no
					// full UI update.
					model.notifyObservers("subsetName");
				}
			}
		}
	}

// ----------------------------------------------------------------------
// ExprTransferHandler class ...
// ----------------------------------------------------------------------

	private class ExprTransferHandler extends TransferHandler
	{
		/**
		 * Both copy and move are offered for drags that start from the tree.
		 */
		public int getSourceActions(JComponent c)
		{
			return COPY_OR_MOVE;
		}

		protected Transferable createTransferable(JComponent c)
		{
			// No drags while busy or with no subset open; returning null cancels the drag.
			if (  model.isTaskInProgress()
			   || model.getSubsetName() == null) {
				return null;
			}
			AbstractTransferable atb = null;

			TreePath tp = getExprTree().getSelectionPath();

			SETreeNode node = null;
			Object selected = tp.getLastPathComponent();
			if (selected instanceof SETreeNode) {
				node = (SETreeNode)selected;
			}
			if (node != null) {
				// Each supported filter item is wrapped in the transferable matching its type, so
				// a drop target can ask for that filter's own flavor.
				Object userObject = node.getUserObject();
				if (userObject instanceof SEOntylogConceptFilter) {
					atb = new OntyConFilterTransferable(
						((SEOntylogConceptFilter)userObject).getFilter());
				}
				else if (userObject instanceof SEPropertyFilter) {
					atb = new PropertyFilterTransferable(
						(PropertyFilter)((SEPropertyFilter)userObject).getFilter());
				}
				else if (userObject instanceof SEAssociationFilter) {
					atb = new AssociationFilterTransferable(
						(AssociationFilter)((SEAssociationFilter)userObject).getFilter());
				}
				else if (userObject instanceof SEConceptNameFilter) {
					atb = new ConceptNameFilterTransferable(
						(ConceptNameFilter)((SEConceptNameFilter)userObject).getFilter());
				}
			}
			if (atb != null) {
				return atb;
			}
			// Other nodes fall back to the default handler; built with no property name, it
			// returns null, so those nodes cannot be dragged.
			return super.createTransferable(c);
		}
	}

// ----------------------------------------------------------------------
// ExprTreeDropTargetListener class ...
// ----------------------------------------------------------------------

	private class ExprTreeDropTargetListener extends DropTargetAdapter
	{
		/**
		 * Set in dragEnter and read by dragOver and drop, so the decision made when the drag
		 * enters applies to the whole gesture.
		 */
		private boolean acceptable = false;

		/**
		 * Subsets are accepted whenever no task runs, since they replace the edited expression;
		 * filter, concept, property and multi-item flavors also need a subset to be open. The
		 * association filter flavor is not in the accepted list.
		 */
		private boolean isDragAcceptable(DropTargetDragEvent dtde)
		{
			if (model.isTaskInProgress()) {
				// task in progress..
				return false;
			}
			boolean acceptable = false;

			if (dtde.isDataFlavorSupported(DTSDataFlavor.subsetFlavor)) {
				acceptable = true;
			}
			if (  !acceptable
			   && model.getSubsetName() != null)
			{
				if ( dtde.isDataFlavorSupported(
							OntyConFilterTransferable.ontyConFilterDataFlavor)
				  || dtde.isDataFlavorSupported(
							PropertyFilterTransferable.propertyFilterDataFlavor)
				  || dtde.isDataFlavorSupported(
							ConceptNameFilterTransferable.conNameFilterDataFlavor)
				  || dtde.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)
				  || dtde.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)
				  || dtde.isDataFlavorSupported(DTSDataFlavor.multiFlavor)
				   )
				{
					acceptable = true;
				}
			}
			return acceptable;
		}

		public void dragEnter(DropTargetDragEvent dtde)
		{
			if (!isDragAcceptable(dtde)) {
				dtde.rejectDrag();
				acceptable = false;
				return;
			}
			acceptable = true;
		}

		public void dragOver(DropTargetDragEvent dtde)
		{
			if (!acceptable) {
				// noop..
				return;
			}
			// Selects the row under the pointer as drop feedback; a point between rows leaves the
			// selection as it was.
			Point p = dtde.getLocation();
			TreePath tp = getExprTree().getPathForLocation(p.x, p.y);
			if (tp != null) {
				getExprTree().setSelectionPath(tp);
			}
		}

		/**
		 * A dropped subset replaces the edited one; any other accepted data is added under the
		 * node at the drop point, or under the namespace node when the point hits no row. The
		 * completed flag keeps dropComplete to one call in the filter path.
		 */
		public void drop(DropTargetDropEvent dtde)
		{
			if (!acceptable) {
				dtde.rejectDrop();
				dtde.dropComplete(false);
				return;
			}
			// The drop is accepted with the action the user chose before any data is read.
			dtde.acceptDrop(dtde.getDropAction());

			Transferable tra = dtde.getTransferable();
			if (tra == null) {
				dtde.dropComplete(false);
				getStatusBar().setMessage(
					"Drop failed. No data is found in the drop object.");
				return;
			}
			boolean completed = false;
			try {
				// The subset flavor is checked first, so a transferable that offers a subset along
				// with other flavors is handled as a subset drop.
				if (tra.isDataFlavorSupported(DTSDataFlavor.subsetFlavor))
				{
					// drop a Subset onto the editor..

					Subset ss = (Subset)tra.getTransferData(DTSDataFlavor.subsetFlavor);
					getStatusBar().setMessage("Working ... ");
					handleSubset(ss);
					getStatusBar().setMessage("Drop Completed.");
					dtde.dropComplete(true);
					return;
				}
				//
				// Proceed with normal drop processing..
				//

				TreePath tp = null;
				SETreeNode node = null;
				Point p = dtde.getLocation();
				tp = getExprTree().getPathForLocation(p.x, p.y);

				if (tp != null) {
					// The cast expects every node on the path to be an SETreeNode.
					node = (SETreeNode)tp.getLastPathComponent();

					Object userObject = node.getUserObject();

					if (userObject instanceof SEOntylogConceptFilter)
					{
						SEOntylogConceptFilter oc = (SEOntylogConceptFilter)userObject;
						// The drop is failed first and the exception then goes through the shared
						// catch to show the error; completed stops the catch from calling
						// dropComplete a second time.
						if (oc.getFilter().getModifier().equals("ONLY")) {
							dtde.dropComplete(false);
							completed = true;
							throw new DTSValidationException(
								"Filter cannot be added to the selected node 'ONLY Concept node'.");
						}
					}
				}
				if (tp == null) {
					// no node under the drop location, use the namespace node..
					node = model.getNamespaceNode();
				}

				// The model stays busy while the additions run; the finally block calls endTask.
				model.startTask();

				getStatusBar().setMessage("Working ... ");

				// Flavors are tried in a fixed order and the first one the transferable supports
				// wins; for example, data offering both multiFlavor and conceptFlavor goes through
				// handleMultiDrop.
				if (tra.isDataFlavorSupported(OntyConFilterTransferable.ontyConFilterDataFlavor))
				{
					OntylogConceptFilter filter = (OntylogConceptFilter)tra.getTransferData(
						OntyConFilterTransferable.ontyConFilterDataFlavor);
					model.addConceptFilter(node, filter);
					getStatusBar().setMessage("Drop Completed.");
				}
				else if (tra.isDataFlavorSupported(PropertyFilterTransferable.propertyFilterDataFlavor))
				{
					PropertyFilter pf = (PropertyFilter)tra.getTransferData(
						PropertyFilterTransferable.propertyFilterDataFlavor);
					model.addPropertyFilter(node, pf);
					getStatusBar().setMessage("Drop Completed.");
				}
				else if (tra.isDataFlavorSupported(ConceptNameFilterTransferable.conNameFilterDataFlavor))
				{
					ConceptNameFilter pf = (ConceptNameFilter)tra.getTransferData(
						ConceptNameFilterTransferable.conNameFilterDataFlavor);

					// A concept name filter is wrapped in a new SEConceptNameFilter and added as a
					// plain node with addNode, not through a filter-specific model method.
					SEConceptNameFilter cn = new SEConceptNameFilter();
					cn.setFilter(pf);
					model.addNode(node, cn);
					getStatusBar().setMessage("Drop Completed.");
				}
				else if (tra.isDataFlavorSupported(DTSDataFlavor.multiFlavor))
				{
					// handles DTSConcept, DTSProperty instances..
					//
					Vector multiFlavorVector = (Vector)tra.getTransferData(
						DTSDataFlavor.multiFlavor);

					// handleMultiDrop returns false when the user cancels after an error; items
					// added before the cancel stay in the tree.
					if (handleMultiDrop(node, multiFlavorVector)) {
						getStatusBar().setMessage("Drop Completed.");
					}
					else {
						// user cancelled the drop operation..
						getStatusBar().clearStatus();
					}
				}
				else if ( tra.isDataFlavorSupported(DTSDataFlavor.conceptFlavor) )
				{
					DTSConcept con = (DTSConcept)tra.getTransferData(
						DTSDataFlavor.conceptFlavor);

					model.addConceptFilter(node, con);
					getStatusBar().setMessage("Drop Completed.");
				}
				else if (tra.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)
					)
				{
					DTSProperty prop = (DTSProperty)tra.getTransferData(
						DTSDataFlavor.propertyFlavor);
					model.addPropertyFilter(node, prop);
					getStatusBar().setMessage("Drop Completed.");
				}
				else {
					dtde.dropComplete(false);
					completed = true;
					getStatusBar().setMessage(
						"Drop failed. Data is not recognized.");
				}
			}
			catch (Exception e) {
				// The drop is failed here unless a branch already reported completion.
				if (!completed) {
					dtde.dropComplete(false);
					completed = true;
				}
				BeanContext.handleException("Error handling drop.", e);
				getStatusBar().clearStatus();
			}
			finally {
				model.endTask();
			}
			// Reached after a successful addition, and reports success to the drag source.
			if (!completed) {
				dtde.dropComplete(true);
			}
		}
	}

// ----------------------------------------------------------------------
// RemoveSENodeAction class ...
// ----------------------------------------------------------------------

	private class RemoveSENodeAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Acts on the row that createPopup selected before it showed the menu.
			TreePath tp = getExprTree().getSelectionPath();
			SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if (node != null) {
				model.removeNode(node);
			}
		}
	}

// ----------------------------------------------------------------------
// AddNSFilterNodeAction class ...
// ----------------------------------------------------------------------

        private class AddNSFilterNodeAction extends AbstractAction
        {
                public AddNSFilterNodeAction()
                {
                        super();
                }

                public AddNSFilterNodeAction(String name)
                {
                        super(name);
                }

                public AddNSFilterNodeAction(String name, Icon icon)
                {
                        super(name, icon);
                }

                /**
                 * Checks again that the root is selected and has no child, loads and sorts the
                 * namespaces, pairs each with its linked namespace, and lets the user pick one;
                 * the choice becomes the root's namespace node.
                 */
                public void actionPerformed(ActionEvent ae)
                {
                        TreePath tp = getExprTree().getSelectionPath();
                        SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if(node==null)
			{
				return;
			}

			if(!node.equals(model.getRootNode()))
			{
				return;
			}
			
			if(node.getChildCount() > 0)
			{
				JOptionPane.showMessageDialog(
					SETreeEditor.this,
					"Subset Expression cannot contain more than one filter.",    
					"Cannot add Namespace Filter",
					JOptionPane.ERROR_MESSAGE);
				return;
			}

		        NamespaceManager namespaceManager = NamespaceManager.getInstance();	
			Namespace nss[] = new Namespace[0];
			Namespace namespaces[];

	                try
                	{
				// A server error while listing namespaces is reported and the action ends with no
				// dialog shown.
				namespaces = namespaceManager.getNamespaces();
				Sorter.sort(namespaces);
			} 
			catch (DTSException e)
                        {
                               BeanContext.handleException(
                                       "Unable to get namespace list", e); 
              			return;
                        }
		
			Namespace namespace;
			// Namespaces are indexed by id so the second pass can resolve links, and that pass
			// runs only after all entries exist because a link may point to any namespace in the
			// list.
			HashMap namespaceIdMap = new HashMap();

			NamespaceEntry entries[] = new NamespaceEntry[namespaces.length];

                        for(int i=0;i<namespaces.length;i++)
                        {
                                namespace = namespaces[i];

				namespaceIdMap.put(new Integer(namespace.getId()), namespace);

                                entries[i] = new NamespaceEntry(namespace);
                          
			} // end for
		
			NamespaceEntry entry;
		
			int id;

                  	for(int i=0;i<entries.length;i++)
                        {
                                entry = entries[i];
				
				id = entry.getNamespace().getLinkedNamespaceId();

				// -1 means no linked namespace; an id missing from the map gives a null link.
				if(id != -1)
				{
					entry.setLinkedNamespace((Namespace)namespaceIdMap.get(new Integer(id))); 
				}
			
			}
				
			// The entries are sorted again by NamespaceEntry's own ordering before they are shown.
			Arrays.sort(entries);
			
			// The first entry is preselected, and with no namespaces there is no initial
			// selection; the dialog returns null on cancel.
			entry = (NamespaceEntry) JOptionPane.showInputDialog(SETreeEditor.this, "Select a namespace:", "Add Namespace Filter", JOptionPane.INFORMATION_MESSAGE, null, entries, entries.length > 0 ? entries[0] : null);

			if(entry != null)
			{
				model.addNamespaceNode(entry.getNamespace());
				getStatusBar().setMessage("Done."); 
			} // end if
		} // end method
	} // end inner class


// ----------------------------------------------------------------------
// ChangeModifierAction class ...
// ----------------------------------------------------------------------

	private class ChangeModifierAction extends AbstractAction
	{
		public ChangeModifierAction()
		{
			super();
		}
		public ChangeModifierAction(String name)
		{
			super(name);
		}
		public ChangeModifierAction(String name, Icon icon)
		{
			super(name, icon);
		}
		/**
		 * Clones the node's concept filter item, sets the modifier named by the action command,
		 * which is the menu text, and passes both old and new item to modifyNode.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			TreePath tp = getExprTree().getSelectionPath();
			SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if (node == null) {
				return;
			}
			Object userObject = node.getUserObject();

			Object newObject = null;

			// Only concept filter items are handled; for any other item newObject stays null and
			// nothing changes.
			if (userObject instanceof SEOntylogConceptFilter)
			{
				try {
					Object obj = ((SEOntylogConceptFilter)
						userObject).clone();

					SEOntylogConceptFilter oc = (SEOntylogConceptFilter)obj;
					oc.getFilter().setModifier(ae.getActionCommand());
					newObject = oc;
				}
				catch (CloneNotSupportedException e) {
					Categories.uiView().error("Unable to clone OntylogConceptItem", e);
					return;
				}
			}
			if (newObject != null) {
				model.modifyNode(node, userObject, newObject);

				getStatusBar().setMessage("Done.");
			}
		}
	}

// ----------------------------------------------------------------------
// ModifySENodeAction class ...
// ----------------------------------------------------------------------

	private class ModifySENodeAction extends AbstractAction
	{
		public ModifySENodeAction()
		{
			super();
		}

		public ModifySENodeAction(String name)
		{
			super(name);
		}

		public ModifySENodeAction(String name, Icon icon)
		{
			super(name, icon);
		}

		/**
		 * Opens an AttributeEditor dialog loaded with the node's filter and, on OK, replaces the
		 * old filter with the edited one through modifyNode; nodes without an editor model return
		 * with no dialog.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			TreePath tp = getExprTree().getSelectionPath();
			SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if (node == null) {
				return;
			}
			AttributeEditorModel editorModel = getEditorModel(node);
			if (editorModel == null) {
				return;
			}
			try {
				AttributeEditor editor = new AttributeEditor(editorModel);
				ApelDlg dialog = new ApelDlg(
					editor, SETreeEditor.this,
					BeanContext.getInstance().getMainAppFrame());
				dialog.setTitle(editorModel.getEditorTitle());
				dialog.setResizable(true);
				if (dialog.showApelDlg() != JOptionPane.OK_OPTION) {
					return;
				}
				model.modifyNode(node, editorModel.getOldFilter(),
					editorModel.getNewFilter());

				getStatusBar().setMessage("Done.");
			}
			catch (Exception e) {
				BeanContext.handleException(
					"Modify Filter Error", e);
			}
		}

		/**
		 * Picks the editor model by filter type. A filter on the root is opened with namespace id
		 * -1, any other with its own; for example, a property filter in namespace 12 below the
		 * root opens with 12.
		 */
		private AttributeEditorModel getEditorModel(SETreeNode node)
		{
			AttributeEditorModel editorModel = null;

			int namespaceId = -1;
			Object object = node.getUserObject();

			if (object instanceof SEPropertyFilter)
			{
				SEPropertyFilter pf = (SEPropertyFilter)object;
				namespaceId = pf.getNamespaceId();
				if (node.equals(model.getRootNode())) {
					editorModel = new PropertyItemEditorModel(pf, -1);
				}
				else {
					editorModel = new PropertyItemEditorModel(pf, namespaceId);
				}
			}
			else if (object instanceof SEConceptNameFilter)
			{
				SEConceptNameFilter cf = (SEConceptNameFilter)object;
				namespaceId = cf.getNamespaceId();
				if (node.equals(model.getRootNode())) {
					editorModel = new ConceptNameItemEditorModel(cf, -1);
				}
				else {
					editorModel = new ConceptNameItemEditorModel(cf, namespaceId);
				}
			}
			else if (object instanceof SEAssociationFilter)
			{
				SEAssociationFilter af = (SEAssociationFilter)object;
				namespaceId = af.getNamespaceId();
				if (node.equals(model.getRootNode())) {
					editorModel = new AssociationItemEditorModel(af, -1);
				}
				else {
					editorModel = new AssociationItemEditorModel(af, namespaceId);
				}
			}
			else if (object instanceof SESynonymFilter)
			{
				SESynonymFilter synFilter = (SESynonymFilter)object;
				namespaceId = synFilter.getNamespaceId();
				if (node.equals(model.getRootNode())) {
					editorModel = new SynonymItemEditorModel(synFilter, -1);
				}
				else {
					editorModel = new SynonymItemEditorModel(synFilter, namespaceId);
				}
			}
			return editorModel;
		}
	}

// ----------------------------------------------------------------------
// AddSENodeAction class ...
// ----------------------------------------------------------------------

	private class AddSENodeAction extends AbstractAction
	{
		/**
		 * The same item object goes to addNode each time this action fires.
		 */
		private Object object;

		public AddSENodeAction(Object obj)
		{
			super();
			object = obj;
		}

		public AddSENodeAction(String name, Object obj)
		{
			super(name);
			object = obj;
		}

		public AddSENodeAction(String name, Icon icon, Object obj)
		{
			super(name, icon);
			object = obj;
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Adds the preset item as a child of the row that createPopup selected.
			TreePath tp = getExprTree().getSelectionPath();
			SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if (node == null) {
				return;
			}
			model.addNode(node, object);
		}
	}

// ----------------------------------------------------------------------
// AddFilterSENodeAction class ...
// ----------------------------------------------------------------------

	private class AddFilterSENodeAction extends AbstractAction
	{
		/**
		 * Decides which editor model getEditorModel builds; a class other than the four handled
		 * gives null and the action then does nothing.
		 */
		private Class attributeItemClass;

		public AddFilterSENodeAction(Class itemClass)
		{
			super();
			attributeItemClass = itemClass;
		}

		public AddFilterSENodeAction(String name, Class itemClass)
		{
			super(name);
			attributeItemClass = itemClass;
		}

		public AddFilterSENodeAction(String name, Icon icon, Class itemClass)
		{
			super(name, icon);
			attributeItemClass = itemClass;
		}

		/**
		 * Opens an empty editor for the chosen filter type, bound to the selected node's
		 * namespace, and on OK adds the resulting filter as a child of that node.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			TreePath tp = getExprTree().getSelectionPath();
			SETreeNode node = (SETreeNode)tp.getLastPathComponent();

			if (node == null) {
				return;
			}

			AttributeEditorModel editorModel = getEditorModel(node);

			if (editorModel == null) {
				return;
			}
			try {
				AttributeEditor editor = new AttributeEditor(editorModel);

				ApelDlg dialog = new ApelDlg(
					editor, SETreeEditor.this,
					BeanContext.getInstance().getMainAppFrame());
				dialog.setTitle(editorModel.getEditorTitle());
				dialog.setResizable(true);
				if (dialog.showApelDlg() != JOptionPane.OK_OPTION) {
					return;
				}
				SEAttributeFilter seAttributeItem = editorModel.getNewFilter();

				model.addNode(node, seAttributeItem);

				getStatusBar().setMessage("Done.");
			}
			catch (Exception e) {
				BeanContext.handleException(
					"Add Filter Error", e);
			}
		}

		private AttributeEditorModel getEditorModel(SETreeNode node)
		{
			AttributeEditorModel editorModel = null;

			int namespaceId = -1;
			Object object = node.getUserObject();

			// Nodes whose item is not an SEFilter keep namespace id -1.
			if (object instanceof SEFilter) {
				namespaceId = ((SEFilter)object).getNamespaceId();
			}
			if (attributeItemClass.equals(SEPropertyFilter.class))
			{
				editorModel = new PropertyItemEditorModel(null, namespaceId);
			}
			else if (attributeItemClass.equals(SEConceptNameFilter.class))
			{
				editorModel = new ConceptNameItemEditorModel(null, namespaceId);
			}
			else if (attributeItemClass.equals(SEAssociationFilter.class))
			{
				editorModel = new AssociationItemEditorModel(null, namespaceId);
			}
			else if (attributeItemClass.equals(SESynonymFilter.class))
			{
				editorModel = new SynonymItemEditorModel(null, namespaceId);
			}
			return editorModel;
		}
	}

// ----------------------------------------------------------------------
// SubsetExpressionTreeMouseAdapter class ...
// ----------------------------------------------------------------------

	private class SubsetExpressionTreeMouseAdapter extends MouseAdapter
	{
		/**
		 * Shows the popup at the pointer when the release event is the platform's popup trigger; a
		 * null result from createPopup shows nothing.
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				JPopupMenu p = createPopup(e.getX(), e.getY());
				if (p != null) {
					p.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

// ----------------------------------------------------------------------
// class variables ...
// ----------------------------------------------------------------------

	private RemoveSENodeAction removeSENodeAction = new RemoveSENodeAction();
	/**
	 * Shared action instances, created once with the panel; they keep no per-node state and read
	 * the tree selection when fired.
	 */
	private ModifySENodeAction modifySENodeAction = new ModifySENodeAction();

	/**
	 * One add-filter action per filter type; the class argument chooses the editor model.
	 */
	private AddFilterSENodeAction addFilterSEPropNodeAction =
		new AddFilterSENodeAction(SEPropertyFilter.class);
	private AddFilterSENodeAction addFilterSEConNameNodeAction =
		new AddFilterSENodeAction(SEConceptNameFilter.class);
	private AddFilterSENodeAction addFilterSEAssocNodeAction =
		new AddFilterSENodeAction(SEAssociationFilter.class);
	private AddFilterSENodeAction addFilterSESynNodeAction =
		new AddFilterSENodeAction(SESynonymFilter.class);

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initialize calls getExprTree, which attaches it.
	 */
	private MouseListener mouseListener = new SubsetExpressionTreeMouseAdapter();
	/**
	 * The root's Add Namespace Filter item uses this single shared instance.
	 */
	private AddNSFilterNodeAction addNSFilterNodeAction = new AddNSFilterNodeAction();
}
