/*
 * Shows a subset's expression as a tree of filter nodes. The user can add, modify, remove and
 * restore filters through popup menus, dialogs and drag and drop, then save, preview or build the
 * subset. setModel creates an SETreeEditorModel holding the subset, its version, the editable flag
 * and the tree model. The panel observes that model and its tree model, so updatePanelUI resets
 * the buttons and expands newly inserted nodes. Button clicks go through actionPerformed: save
 * runs on the calling thread, while build and preview run in SwingWorkers with status-bar
 * progress. Server subset events are replayed on the event thread to clear or reload the model.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.NamespaceTransferable;
import com.eltelor.beans.dts.plugin.transferable.SubsetTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.subset.SubsetPreviewPanel;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.subset.builder.node.AssociationFilterNode;
import com.eltelor.beans.dts.subset.builder.node.AttributeFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptNameFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExcludeFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ExpressionNode;
import com.eltelor.beans.dts.subset.builder.node.KindFilterNode;
import com.eltelor.beans.dts.subset.builder.node.NamespaceFilterNode;
import com.eltelor.beans.dts.subset.builder.node.PropertyFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SubsetFilterNode;
import com.eltelor.beans.dts.subset.builder.node.SynonymFilterNode;
import com.eltelor.beans.dts.subset.builder.transferable.ConceptNameFilterTransferable;
import com.eltelor.beans.dts.subset.builder.transferable.OntyConFilterTransferable;
import com.eltelor.beans.dts.subset.builder.transferable.PropertyFilterTransferable;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Provides ability to create and edit subset definitions.
 * It contains a tree and a button panel.
 * Each node in the tree represents a filter or expression.
 * Buttons provide means of initiating subset features.
 */
public class SETreeEditor extends TaskSessionPanel
implements TreeExpansionListener, ActionListener, SubsetListener, Observer {

	/**
	 * Display texts, each looked up by key from the resource bundle once, when the class
	 * initialises, and used for titles, tooltips, menu entries and status messages.
	 */
	private static final String TITLE = resourceBundle.getString("Subset.Title.Expression");
	private static final String DONE = resourceBundle.getString("Common.Done");
	private static final String PREVIEW_TIP = resourceBundle.getString("Subset.Preview.Tip");
	private static final String BUILD_TIP = resourceBundle.getString("Subset.Build.Tip");
	private static final String SAVE_TIP = resourceBundle.getString("Subset.Save.Tip");
	private static final String ALL = resourceBundle.getString("Subset.All");
	private static final String DESCENDANTS = resourceBundle.getString("Subset.Descendants");
	private static final String CHILDREN = resourceBundle.getString("Subset.Children");
	private static final String SAVE_TO_TIP = resourceBundle.getString("Subset.SaveTo.Tip");
	private static final String SETTINGS_TIP = resourceBundle.getString("Subset.Settings.Tip");
	private static final String CHANGES_MESS = resourceBundle.getString("Subset.Message.UnsavedChanges");
	private static final String CHANGES_TITLE = resourceBundle.getString("Subset.Title.UnsavedChanges");
	private static final String PREPARE_START = resourceBundle.getString("Subset.Message.PrepareStart");
	private static final String PREPARE_END = resourceBundle.getString("Subset.Message.PrepareEnd");
	private static final String PREVIEW_TITLE = resourceBundle.getString("Subset.Title.Preview");
	private static final String SAVE_START = resourceBundle.getString("Subset.Message.SaveStart");
	private static final String SAVE_END = resourceBundle.getString("Subset.Message.SaveEnd");
	private static final String BUILD_START = resourceBundle.getString("Subset.Message.BuildStart");
	private static final String BUILD_END = resourceBundle.getString("Subset.Message.BuildEnd");
	private static final String IN_PROGRESS = resourceBundle.getString("Subset.Message.InProgress");
	private static final String UNSAVED_CHANGES = resourceBundle.getString("Subset.Message.UnsavedChanges");
	private static final String WORKING = resourceBundle.getString("Subset.Message.Working");
	private static final String DROP_DONE = resourceBundle.getString("Subset.Message.DropDone");
	private static final String SELECT_NAMESPACE = resourceBundle.getString("Subset.Message.Namespace");
	private static final String CONFIRM_MESS = resourceBundle.getString("Subset.Message.SaveTo");
	private static final String ADD_NAMESPACE_FILTER = resourceBundle.getString("Subset.Filter.AddNamespace");
	private static final String ADD_SUBSET_FILTER = resourceBundle.getString("Subset.Filter.AddSubset");
	private static final String ADD_CONCEPT_FILTER = resourceBundle.getString("Subset.Filter.AddConcept");
	private static final String ADD_ASSOC_FILTER = resourceBundle.getString("Subset.Filter.AddAssociation");
	private static final String ADD_SYNONYM_FILTER = resourceBundle.getString("Subset.Filter.AddSynonym");
	private static final String ADD_PROPERTY_FILTER = resourceBundle.getString("Subset.Filter.AddProperty");
	private static final String ADD_CONCEPT_NAME_FILTER = resourceBundle.getString("Subset.Filter.AddConceptName");
	private static final String ADD_KIND_FILTER = resourceBundle.getString("Subset.Filter.AddKind");
	private static final String ADD_EXCLUDE_FILTER = resourceBundle.getString("Subset.Filter.AddExclude");
	private static final String MODIFIER_FILTER = resourceBundle.getString("Subset.Filter.Modifier");
	private static final String MODIFY_OPTION = resourceBundle.getString("Common.Button.Modify");
	private static final String REMOVE_OPTION = resourceBundle.getString("Common.Button.Remove");
	private static final String RESTORE_OPTION = resourceBundle.getString("Common.Button.Restore");
	private static final String SELECT_SUBSET = resourceBundle.getString("Subset.Message.Select");
	
	/**
	 * Error texts shown either through BeanContext.handleException or directly in JOptionPane
	 * dialogs.
	 */
	private static final String LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
	private static final String ERROR_TITLE = resourceBundle.getString("Subset.Title.EditorError");
	private static final String PREVIEW_ERROR = resourceBundle.getString("Subset.Error.Preview");
	private static final String SAVE_ERROR = resourceBundle.getString("Subset.Error.Save");
	private static final String BUILD_ERROR = resourceBundle.getString("Subset.Error.Build");
	private static final String ADD_ERROR = resourceBundle.getString("Subset.Error.Add");
	private static final String DROP_ERROR = resourceBundle.getString("Subset.Error.Drop");
	private static final String FILTER_DROP_ERROR = resourceBundle.getString("Subset.Error.FilterDrop");
	private static final String LOCATION_DROP_ERROR = resourceBundle.getString("Subset.Error.LocationDrop");
	private static final String NO_SUBSETS_ERROR = resourceBundle.getString("Subset.Error.ToSubsets");
	private static final String SUBSET_DROP_ERROR = resourceBundle.getString("Subset.Error.SubsetDrop");
	private static final String SUBSET_RECURSE_ERROR = resourceBundle.getString("Subset.Error.Recurse");
	private static final String ALL_SPACES_ERROR = resourceBundle.getString("Subset.Error.EmptyAllFilter");
	
	/**
	 * Component names given to the buttons in createButton; actionPerformed tells which button was
	 * clicked by comparing getName() with these, so each must be distinct.
	 */
	private static final String SAVE_NAME = "save";
	private static final String SAVE_TO_NAME = "save-to";
	private static final String BUILD_NAME = "build";
	private static final String PREVIEW_NAME = "preview";
	private static final String SETTINGS_NAME = "settings";
	
	/**
	 * Created lazily by getExprTree and refilled by setModel; every popup, drag and action reads
	 * its current selection path.
	 */
	private JTree exprTree;
	private JButton undoBtn;
	private JButton redoBtn;
	private JButton previewBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton buildBtn;
	private JButton settingsBtn;
	/**
	 * Null whenever no subset is loaded, for example after setModel(null, null, false) when the
	 * open subset is deleted on the server; enableButtons checks for null, but most other handlers
	 * dereference it directly and so assume a loaded subset.
	 */
	private SETreeEditorModel model;
	/**
	 * Filter editing settings, read in initialize, replaced when the settings dialog is accepted,
	 * and passed to the attribute and concept filter editors and to addConceptFilter.
	 */
	private EditorSettings settings;

	
/**
 *  Constructs an editor for the given subset version.
 */
	public SETreeEditor(Subset subset, ContentVersion version, boolean readWrite) {
		try {
			// create UI
			System.out.println("Showing subset '" + subset.getName() + "' version '" + version.getName() + "' readWrite=" + readWrite);
			// Builds the buttons and layout first; setModel then installs the tree model and sets
			// the button states.
			initialize();
			setModel(subset, version, readWrite);
		} catch (Exception e) {
			Categories.uiView().error("Error initializing SETreeEditor", e);
		}
	}
	/**
	 * Puts a horizontal strip of buttons at the top of the main panel and the expression tree,
	 * scrolled and with an etched border, in the centre.
	 */
	private void initialize() throws Exception {

		setName(TITLE);
		JPanel mainPanel = getMainPanel();
		
		// Order is save, save-to, a 10-pixel gap, preview, build, then glue that pushes the
		// settings button to the right edge.
		Box btnPanel = Box.createHorizontalBox();
		btnPanel.add(getSaveBtn());
		btnPanel.add(getSaveToBtn());
		btnPanel.add(Box.createHorizontalStrut(10));
		btnPanel.add(getPreviewBtn());
		btnPanel.add(getBuildBtn());
		btnPanel.add(Box.createHorizontalGlue());
		btnPanel.add(getSettingsBtn());
		
// LOAD SETTINGS
settings = getSettings();

		JPanel detailsPanel = new JPanel(new BorderLayout());
		detailsPanel.add(new JScrollPane(getExprTree()), BorderLayout.CENTER);
		detailsPanel.setBorder(BorderFactory.createEtchedBorder());
	
		mainPanel.setLayout(new BorderLayout());		
		mainPanel.add(btnPanel, BorderLayout.PAGE_START);
		mainPanel.add(detailsPanel, BorderLayout.CENTER);
		// force tree to assume a width comparable to others
		Dimension dim = mainPanel.getPreferredSize();
		// Keeps the height chosen by the layout but fixes the preferred width at 400 pixels.
		mainPanel.setPreferredSize(new Dimension(400, dim.height));
	}
	
	/**
	 * Reads the user context property under the key "editor.subset.settings", passing an empty
	 * default for when it is absent, and lets EditorSettings interpret the stored string.
	 */
	private EditorSettings getSettings() {// settings are kept as a user context property
		String value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty("editor.subset.settings", "");
		return new EditorSettings(value);
	}
	/**
	 * Creates the tree on first call and wires the cell renderer, the expansion listener, the
	 * popup mouse listener, drop handling, drag export and tooltips; later calls return the same
	 * instance.
	 */
	private JTree getExprTree() {
		if (exprTree == null) {
			exprTree = new JTree();
			exprTree.setRootVisible(true);
			exprTree.setShowsRootHandles(true);
			exprTree.setCellRenderer(new SETreeCellRenderer());
			exprTree.addTreeExpansionListener(this);
			exprTree.addMouseListener(new SubsetExpressionMouseListener());
			
			// DRAG AND DROP SECTION
			new DropTarget(exprTree, new ExprTreeDropTargetListener());
			// Without drag enabled, the transfer handler below is never asked to start a drag out
			// of the tree.
			exprTree.setDragEnabled(true);
					
			// A DropTarget of the editor's own has already been installed, and Swing keeps a
			// non-UIResource drop target when a transfer handler is set, so drops reach
			// ExprTreeDropTargetListener while this handler supplies the outgoing drags.
			exprTree.setTransferHandler(new ExprTransferHandler());
		// DRAG AND DROP SECTION END

    // turn on ToolTips for the tree
			ToolTipManager.sharedInstance().registerComponent(exprTree); 
		}
		return exprTree;
	}
	/** 
	 *  Creates a button from an image icon.
	 */
	private JButton createButton(String iconFile, String toolTipText, String name) {
		JButton btn = null;
		btn = new JButton(ApelResourceMgr.getImageIcon(iconFile));
		btn.setMargin(new Insets(2, 2, 2, 2));
		btn.setToolTipText(toolTipText);	
		btn.setName(name);
		btn.addActionListener(this);
		return btn;
	}
	/**
	 * Each button getter creates its button on first call and returns the same instance
	 * afterwards, so initialize and enableButtons work on the same components.
	 */
	private JButton getPreviewBtn() {
		if (previewBtn == null) {
			previewBtn = createButton("dts/subseteditor/preview.gif", PREVIEW_TIP, PREVIEW_NAME);
		}
		return previewBtn;
	}
	private JButton getBuildBtn() {
		if (buildBtn == null) {
			buildBtn = createButton("dts/subseteditor/build.gif", BUILD_TIP, BUILD_NAME);
		}
		return buildBtn;
	}
	private JButton getSaveBtn() {
		if (saveBtn == null) {
			saveBtn = createButton("dts/subseteditor/save.gif", SAVE_TIP, SAVE_NAME);
		}
		return saveBtn;
	}
	private JButton getSaveToBtn() {
		if (saveAsBtn == null) {
			saveAsBtn = createButton("dts/subseteditor/saveas.gif", SAVE_TO_TIP, SAVE_TO_NAME);
		}
		return saveAsBtn;
	}
	private JButton getSettingsBtn() {
		if (settingsBtn == null) {
			settingsBtn = createButton("dts/subseteditor/gear21.gif", SETTINGS_TIP, SETTINGS_NAME);
		}
		return settingsBtn;
	}
	/**
	 *  Enables or disables each button depending on certain conditions.
	 */
	 private void enableButtons() {
		enableComp(getPreviewBtn(), (model != null && model.canPreview()));
		enableComp(getBuildBtn(), (model != null && model.canBuild()));
		enableComp(getSaveBtn(), (model != null && model.canSave()));
		enableComp(getSaveToBtn(), (model != null && model.canSaveTo()));
		enableComp(getSettingsBtn(), true);
	}
	/**
	 *	Reloads the subset and its version from the server and rebuilds the model.
	 */
	private void refreshModel() {
		try {
			// Fetches the subset again by id and finds the version by name within it, so the
			// rebuilt model uses current server data rather than the objects held by the old
			// model.
			Subset subset = DTSAppManager.getQuery().getSubsetQuery().fetch(model.getSubset().getId());
			ContentVersion version = DTSAppManager.getQuery().getSubsetQuery().findVersionByName(model.getVersion().getName(), subset.getId(), new VersionAttributeSetDescriptor("subset"));
			// Editability can only narrow on reload: it needs the old model to be editable, the
			// version to be the working version, the subset to be writable and write permission to
			// be granted, so an editor opened read-only stays read-only.
			boolean editable = (model.isEditable() && version.isWorkingVersion() && subset.isWritable());
			editable = editable && SubsetManager.isWritePermissibleSubset(subset.getId());
			setModel(subset, version, editable);
		} catch (Exception ex) {
			// On any failure the current model is kept, and the error is reported under the load
			// message.
			BeanContext.handleException(LOAD_ERROR, ex);
		}
	}
	/**
	 *	Loads the model from the given data.
	 */
	private void setModel(Subset subset, ContentVersion version, boolean editable) {
		try {
			if (subset != null) {
				// A new model replaces the old one on every call; the old model's observer and
				// tree model listener registrations are not undone here.
				model = new SETreeEditorModel(subset, version, editable);
				getExprTree().setModel(model.getTreeModel());		
				// Expands every row, so all filters are visible straight after loading.
				BeanUtilities.expandAll(getExprTree(), true);
				model.addObserver(this);
				// Lets the panel learn where nodes are inserted, so updatePanelUI can expand the
				// new node's parent path.
				model.getTreeModel().addTreeModelListener(exprTreeModelListener);
			} else {
				model = null;
				// With no subset the tree is emptied, and updatePanelUI then disables every button
				// but settings.
				getExprTree().setModel(null);
			}
			// The status bar is cleared on every load, which is why handleSubsetAction saves and
			// restores the message around a reload.
			getStatusBar().clearStatus();
			updatePanelUI();
		} catch (Exception ex) {
			// A model that cannot be built leaves the editor with none, as for no subset.
			setModel(null, null, false);
			BeanContext.handleException(LOAD_ERROR, ex);
		}
	}
	/**
	 * Returns true only for OK; Cancel or closing the dialog counts as keeping the unsaved
	 * session.
	 */
	private boolean confirmDiscard() {
		return (JOptionPane.showConfirmDialog(this, CHANGES_MESS, CHANGES_TITLE
			, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION);
	}
	/**
	 * Prompts only when a task is running or there are unsaved changes; otherwise it returns true
	 * without a dialog. It needs a non-null model.
	 */
	private boolean confirmModelChange() {
		if (model.isTaskInProgress() || model.isModified()) {
			return confirmDiscard();
		}
		return true;
	}
	/**
	 *	Overridden in order to prompt the user before giving up unsaved data.
	 */
	protected void onCancel() {
		// A descriptor exists only while the panel is visible and its model is busy or modified,
		// so a close with nothing to lose passes straight to super.onCancel.
		VetoCloseDescriptor vcd = getVetoCloseDescriptor();
		if (vcd != null) {
			if (!confirmDiscard()) { // user wants to keep the subset session
				return;
			}
		}
		super.onCancel();
	}
	/**
	 * Registered in getExprTree, but expanding and collapsing rows needs no action here.
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
	}
	public void treeExpanded(TreeExpansionEvent event) {
	}
	/**
	 * 'inner' class to handle tree popup menus.
	 */
	private class SubsetExpressionMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent me) {
			handleMouseEvent(me);
		}
		public void mouseReleased(MouseEvent me) {
			handleMouseEvent(me);
		}
		/**
		 * The popup trigger is tested on both press and release because platforms differ in which
		 * of the two events carries it. A menu appears only for an editable model with a subset
		 * the user may write.
		 */
		private void handleMouseEvent(MouseEvent me) {			
			if (me.isPopupTrigger()) {
				if (SETreeEditor.this.model != null
						&& SETreeEditor.this.model.getSubset() != null  
						&& SETreeEditor.this.model.isEditable()
						&& SubsetManager.isWritePermissibleSubset(SETreeEditor.this.model.getSubset().getId())) {
					JPopupMenu popup = createPopup(me.getX(), me.getY());
					if (popup != null) {
						popup.show(me.getComponent(), me.getX(), me.getY());
					}
				}
			}
		}
	}
	
	/**
	 * Create the popup menu that gets shown
	 * when the user clicks the right mouse button on
	 * a node.
	 *
	 * @param x X coordinate in component of popup
	 * @param y Y coordinate in component of popup
	 */
	protected JPopupMenu createPopup(int x, int y) {
		// No menu while a task runs or when there is no subset.
		if (model.isTaskInProgress() || model.getSubset() == null) {
			return null;
		}
		TreePath path = getExprTree().getPathForLocation(x, y);
		// A click on empty space below the last row yields no path and so no menu.
		if (path == null) { // invalid location
			return null;
		}
		getStatusBar().clearStatus();
		// Selects the row under the pointer, because every menu action finds its target node
		// through the tree selection rather than the mouse event.
		getExprTree().setSelectionRow(getExprTree().getRowForLocation(x, y));
		path = getExprTree().getSelectionPath();
		Object o = path.getLastPathComponent();
		if (o instanceof AbstractFilterNode) {
			AbstractFilterNode node = (AbstractFilterNode) o;
			JPopupMenu popup = new JPopupMenu();
			// The expression root accepts only namespace and subset filters, so its menu stops
			// here with those two entries.
			if (node.equals(model.getRootNode())) {
				popup.add(getFilterOption(ADD_NAMESPACE_FILTER, addNamespaceFilterAction));
				popup.add(getFilterOption(ADD_SUBSET_FILTER, addSubsetFilterAction));
				return popup; // only expression-level filters for root
			}
			Object filter = node.getNewFilter();
			AbstractFilterNode parent = (AbstractFilterNode) node.getParent();
			// Child filter entries are skipped for removed nodes and for concept filter nodes
			// whose modifier is null.
			if (!(node instanceof ConceptFilterNode && ((ConceptFilterNode) node).getModifier() == null) 
					&& !node.isRemoved()) {
				// concept filters need a specific namespace, not the "all namespaces" filter
				if (!(node instanceof NamespaceFilterNode) || ((SENamespaceFilter) ((NamespaceFilterNode) node).getNewFilter()).getNamespaceId() >= 0) {
					popup.add(getFilterOption(ADD_CONCEPT_FILTER, addConceptFilterAction));
				}

				if (supportsKindFilter(node)) {
					popup.add(getFilterOption(ADD_KIND_FILTER, addKindFilterAction));
				}
				popup.add(getFilterOption(ADD_ASSOC_FILTER, addAssocFilterAction));
				popup.add(getFilterOption(ADD_SYNONYM_FILTER, addSynFilterAction));
				popup.add(getFilterOption(ADD_PROPERTY_FILTER, addPropFilterAction));
				popup.add(getFilterOption(ADD_CONCEPT_NAME_FILTER, addNameFilterAction));
				popup.add(getFilterOption(ADD_SUBSET_FILTER, addSubsetFilterAction));
				// Exclude filters can hang only under search filters, and at most one active
				// exclude filter is allowed per node.
				if (filter instanceof SESearchFilter) {
					if (!hasActiveExcludeChild(node)) { // do not allow more than one exclude on each search node
						popup.add(getFilterOption(ADD_EXCLUDE_FILTER, addExcludeFilterNodeAction));
					}
				}
			}
			// Exclude nodes get no modify entry. Attribute nodes get the modify action for their
			// attribute type, and namespace, subset and concept nodes get their own modify action.
			if (!(node instanceof ExcludeFilterNode)) { // do not allow editing exclude list
				popup.add(new JSeparator());
				if (node instanceof AttributeFilterNode) {
					switch (((AttributeFilterNode) node).getAttributeType()) {
					case PROPERTY:
						popup.add(getFilterOption(MODIFY_OPTION, modifyPropFilterAction));
						break;
					case ASSOCIATION:
						popup.add(getFilterOption(MODIFY_OPTION, modifyAssocFilterAction));
						break;
					case SYNONYM:
						popup.add(getFilterOption(MODIFY_OPTION, modifySynFilterAction));
						break;
					case CONCEPT_NAME:
						popup.add(getFilterOption(MODIFY_OPTION, modifyNameFilterAction));
						break;
					case KIND:
						popup.add(getFilterOption(MODIFY_OPTION, modifyKindFilterAction));
						break;
					default:
						break;
					}
				} else if (node instanceof NamespaceFilterNode) {
					popup.add(getFilterOption(MODIFY_OPTION, modifyNamespaceFilterAction));
				} else if (node instanceof SubsetFilterNode) {
					popup.add(getFilterOption(MODIFY_OPTION, modifySubsetFilterAction));
				} else if (node instanceof ConceptFilterNode) {
					popup.add(getFilterOption(MODIFY_OPTION, modifyConceptFilterAction));
				}
			}
			// Remove and restore entries depend on the node's state. ORIG and ADD nodes offer
			// remove, MODIFY nodes offer restore and remove, and removed nodes offer restore only
			// when they were removed themselves rather than with a parent. A removed exclude node
			// also needs its parent to have no other active exclude.
			if (!(node instanceof ExpressionNode)) { // only show remove and restore for non-expression nodes
				switch (node.getState()) {
				case ORIG:
				case ADD:
					popup.add(new JSeparator());
					popup.add(getFilterOption(REMOVE_OPTION, removeNodeAction));
					break;
				case MODIFY:
					popup.add(new JSeparator());
					popup.add(getFilterOption(RESTORE_OPTION, restoreNodeAction));
					popup.add(getFilterOption(REMOVE_OPTION, removeNodeAction));
					break;
				case REMOVE:
				case REMOVE_ADD:
				case REMOVE_MODIFY:
					if (!node.isDependent()) {
						if (!(node instanceof ExcludeFilterNode) || !hasActiveExcludeChild(parent)) {
							popup.add(new JSeparator());
							popup.add(getFilterOption(RESTORE_OPTION, restoreNodeAction));
						}
					}
					break;
				default:
					break;
				}
			}
			return popup;
		}
		// A last path component that is not a filter node gets no menu.
		return null;
	}
	/**
	 * Tests whether a kind filter may be added below the given node.
	 */
	private boolean supportsKindFilter(AbstractFilterNode node) {
		if (node instanceof SubsetFilterNode) {
			return true; // always supported for subset filters
		}
		// Namespace id is taken from the filter of exclude, namespace or attribute nodes; every
		// other node type refuses kind filters.
		int nsid = 0;
		if (node instanceof ExcludeFilterNode) {
			nsid = ((SEExcludeFilter) ((ExcludeFilterNode) node).getNewFilter()).getNamespaceId();
		} else if (node instanceof NamespaceFilterNode) {
			nsid = ((SENamespaceFilter) ((NamespaceFilterNode) node).getNewFilter()).getNamespaceId();
		} else if (node instanceof AttributeFilterNode) {
			Object filter = ((AttributeFilterNode) node).getNewFilter();
			if (filter instanceof SEAttributeFilter) {
				nsid = ((SEAttributeFilter) filter).getNamespaceId();
			} else {
				// Any attribute filter that is not an SEAttributeFilter is treated as an
				// SEAttributeExcludeFilter.
				nsid = ((SEAttributeExcludeFilter) filter).getNamespaceId();
			}
		} else {
			return false;
		}
		// Zero or a negative id means the namespace is open, so an all-namespaces filter with id
		// -1 gets the kind option.
		if (nsid <= 0) {
			return true; // if all namespaces are possible, return true;
		}
		
		// An id not known to NamespaceManager refuses the kind filter; a known namespace qualifies
		// only if it is of an ONTYLOG type.
		Namespace space = NamespaceManager.findNamespaceById(nsid);
		if (space == null) {
			return false;
		}
		return (space.getNamespaceType() == NamespaceType.ONTYLOG 
			|| space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION);
	}
	/**
	 * Creates a new menu item on each call, all sharing one action instance per filter kind; the
	 * action reads its target node from the tree selection.
	 */
	private JMenuItem getFilterOption(String name, Action action) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(action);
		return item;
	}
	/**
	 * Looks only at direct children; an exclude child that is marked removed does not count, so a
	 * removed exclude filter allows a new one to be added.
	 */
	private boolean hasActiveExcludeChild(AbstractFilterNode parent) {
		for (int idx=0; idx<parent.getChildCount(); idx++) {
			AbstractFilterNode node = (AbstractFilterNode) parent.getChildAt(idx);
			if (node instanceof ExcludeFilterNode 
				&& !node.isRemoved()) {
				return true;
			}
		}
		return false;
	}
	/* Handles the button clicks. */
	public void actionPerformed(ActionEvent e) {
		// Only the buttons from createButton register this listener, so the source is always a
		// JButton carrying one of the *_NAME values.
		String name = ((JButton) e.getSource()).getName();
		getStatusBar().clearStatus();
		
		if (name.equals(SAVE_NAME) || name.equals(BUILD_NAME)) {
			// Build always saves pending changes first; performSave reports its own errors.
			performSave();
			
			if (name.equals(BUILD_NAME)) {
				// If the model is still marked modified after the save attempt, or the expression
				// fails validation, the build does not start.
				if (model.isModified() || !validateSubset()) {
					return;
				}
                
				// Runs the server build off the event thread with its own query. Failures are kept
				// in the exception field rather than thrown, so done() can report them.
				final SwingWorker<String, Void> worker = new SwingWorker<>() {
					Exception exception = null;
                
					public String doInBackground() throws Exception {
						Thread.yield();
						DTSQuery query = DTSAppManager.getDtsQuery();
						try {
							query.getSubsetQuery().build(model.getSubset().getId());
						} catch (Exception se) {
							exception = se;
						} finally {
							try {
								// The query is closed whether or not the build succeeded; a close
								// failure is only logged.
								query.close();
							} catch (Exception ee) {
								Categories.ui().warn("Subset build failed to close - " + ee.getMessage());
							}
						}
						return null;
					}
				
			
					// Runs on the event-dispatching thread once the background work ends, so it
					// may update the status bar and show dialogs.
					public void done() {
						try {
							get();
							if (exception == null) {
					// SEND EVENT TO SUBSET EXPLORER FOR MAINTENANCE (ACTION_MODIFY = build)
								DTSAppManager.getDtsQuery().getSubsetQuery().fireSubsetEvent(new SubsetEvent(SETreeEditor.this, SubsetEvent.ACTION_MODIFY, model.getSubset().getId()));
								getStatusBar().endProgress(BUILD_END, true);
							} else {
								getStatusBar().clearStatus();
								BeanContext.handleException(BUILD_ERROR, exception);
							}
						} catch (Exception e) {
							getStatusBar().clearStatus();
							BeanContext.handleException(BUILD_ERROR, e);
						}
					}
				};
				
				// Progress starts right away; the worker itself is started through invokeLater,
				// after the current event finishes.
				getStatusBar().startProgress(BUILD_START, 0, 100);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						worker.execute();
					}
				});
			}
		} else if (name.equals(SAVE_TO_NAME)) {
			performSaveTo();
		} else if (name.equals(PREVIEW_NAME)) {
			// Preview validates but does not save, so it shows the in-memory tree including
			// unsaved changes.
			if (!validateSubset()) {
				return;
			}
			final SwingWorker<Subset, Void> worker = new SwingWorker<>() {
				Exception exception = null;
	        
				public Subset doInBackground() {
					try {
						Thread.yield();
						// Converts the current tree into an expression and wraps it in a new
						// Subset carrying only the open subset's id, name and that expression; the
						// stored subset is not changed.
						TSubsetExpression expr = ExpressionHandler.buildSubsetExpression((ExpressionNode) model.getRootNode());
						Subset si = new Subset();
						si.setId(model.getSubset().getId());
						si.setName(model.getSubset().getName());
						si.setExpressionObject(expr);
						return si;
					} catch (Exception e) {
						exception = e;
						return null;
					} finally {
						try {
							// The shared query is closed after each preview attempt, whether it
							// succeeded or failed.
							DTSAppManager.closeQuery();
						} catch (Exception ee) {
							Categories.ui().warn("Subset preview failed to close - " + ee.getMessage());
						}
					}
				}
/**
 * Runs on the event-dispatching thread.
 */
				public void done() {
					try {
					// get() returns null when the background step caught an exception, so the
					// exception field, not the result, decides the branch.
					Subset si = get();
					if (exception == null) {
						getStatusBar().endProgress(PREPARE_END, true);
						try {
							BeanContext.getInstance().showPanel(
								new SubsetPreviewPanel(si),
								MessageFormat.format(PREVIEW_TITLE, si.getName() + ":" + model.getVersion().getName()),
								0,
								0,
								true);
						} catch (Exception e) {
							BeanContext.handleException(PREVIEW_ERROR, e);
						}
					} else {
						getStatusBar().clearStatus();
						BeanContext.handleException(PREVIEW_ERROR, exception);
					}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
      
			getStatusBar().startProgress(PREPARE_START, 0, 100);   
			worker.execute();
		} else if (name.equals(SETTINGS_NAME)) {
			// Only a dialog result of 0 replaces the current settings with the panel's values; any
			// other result keeps the previous settings.
			EditorSettingsPanel panel = new EditorSettingsPanel(settings);
			ApelDlg dlg = new ApelDlg(panel, this, BeanContext.getInstance().getMainAppFrame());
			dlg.setTitle(EditorSettingsPanel.TITLE);
			dlg.setResizable(false);
			if (dlg.showApelDlg() == 0) {
				settings = panel.getDefaults();
				settings = panel.getDefaults();
			}
		}
	}
/**
 * Checks that every active "all namespaces" filter has at least one "include" filter.
 */
private boolean validateSubset() {
	ExpressionNode root = (ExpressionNode) model.getRootNode();
	// Checks only direct children of the root; removed or invalid namespace filters are skipped.
	for (int n=0; n<root.getChildCount(); n++) {
		AbstractFilterNode child = (AbstractFilterNode) root.getChildAt(n);
		if (!child.isRemoved()
			&& child.isValid()
			&& child instanceof NamespaceFilterNode) {
			SENamespaceFilter filter = (SENamespaceFilter) child.getNewFilter();
			// A negative namespace id marks an all-namespaces filter. For example, a filter with
			// id -1 whose only active children are exclude filters has an include count of 0, so
			// an error is shown and validation fails; one active include child lets it pass.
			if (filter.getNamespaceId() < 0 && getIncludeFilterCount(child) == 0) {
				JOptionPane.showMessageDialog(this, ALL_SPACES_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}
	return true;
}
/**
 * Get the total number of non-removed 'include' filters for such node.
 */
private int getIncludeFilterCount(AbstractFilterNode node) {
	int count = 0;
	for (int idx=0; idx<node.getChildCount(); idx++) {
		AbstractFilterNode child = (AbstractFilterNode) node.getChildAt(idx);
		if (!child.isRemoved()
			&& child.isValid()
			&& !(child instanceof ExcludeFilterNode)) {
			count ++;
		}
	}
	return count;
}
private void performSave() {
	// A null target saves into the subset that is open in the editor.
	performSave(null);
}
/**
 * Save the subset expression in this thread.
 */
private void performSave(final Subset subset) {
	// Nothing is sent when the model is unmodified, so Save on an unchanged expression is a no-op.
	if (model.isModified()) {
		try {
			getStatusBar().startProgress(SAVE_START, 0, 100);
			model.saveExpression(subset);
			getStatusBar().endProgress(SAVE_END, true);
		} catch (Exception e) {
			getStatusBar().clearStatus();
			BeanContext.handleException(SAVE_ERROR, e);
			// Errors are reported here and not rethrown, so callers can only see a failure through
			// the model's modified flag.
			return;
		}
	}
}
/**
 * Saves the expression into another writable subset chosen by the user.
 */
private void performSaveTo() {
	try {
		ArrayList<SubsetEntry> entryList = new ArrayList<SubsetEntry>();
		// Candidates are all known subsets in sorted order, except the open subset and subsets the
		// user may not write.
		Subset[] subsets = SubsetManager.getSubsets();
		Sorter.sort(subsets);
		for (int i = 0; i < subsets.length; i++) {
			if (subsets[i].equals(model.getSubset())) {
				continue; // skip the currently-open subset
			}
			if (!SubsetManager.isWritePermissibleSubset(subsets[i])) {
				continue; // skip read-only subsets
			}
			entryList.add(new SubsetEntry(subsets[i]));
		}
		SubsetEntry[] entries = entryList.toArray(new SubsetEntry[0]);
		// When no other writable subset exists, an error is shown and nothing is saved.
		if (entries.length == 0) {
			JOptionPane.showMessageDialog(this, NO_SUBSETS_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The first entry is preselected; a null result means the dialog was cancelled.
		Object result = JOptionPane.showInputDialog(this, SELECT_SUBSET, TITLE, JOptionPane.PLAIN_MESSAGE
			, null, entries, entries[0]);
		if (result == null) {// user cancelled
			return;
		}
		Subset subset = ((SubsetEntry) result).getSubset();
		// Overwriting a target whose expression has any namespace or subset filters needs
		// confirmation; a target with no expression or no such filters is overwritten without
		// asking.
		if (!hasEmptyExpression(subset)) {
			if (JOptionPane.showConfirmDialog(this, MessageFormat.format(CONFIRM_MESS, subset.getName()), TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
		}
		// Marks the model modified so that performSave does not skip the save for an unchanged
		// expression.
		model.setModified(true);// force a save
		performSave(subset);
	} catch (Exception e) {
		getStatusBar().clearStatus();
		BeanContext.handleException(SAVE_ERROR, e);
	}
}

	/**
	 *	Updates the panel UI to reflect the model state.
	 */
	private void updatePanelUI() {
		// Expands the path recorded by the tree model listener and then clears it, so each
		// insertion is expanded once.
		if (nodeAddedToTreepath != null) {
			getExprTree().expandPath(nodeAddedToTreepath);
			getExprTree().validate();
			nodeAddedToTreepath = null;
		}
		enableButtons();
		revalidate();
	}
	/**
	 * Convenience method to improve performance
	 */
	private void enableComp(Component comp, boolean enable) {
		if (comp.isEnabled() != enable) {
			comp.setEnabled(enable);
		}
	}


/** 
 * Vetoes closing while a task is in progress or changes are unsaved.
 */

	protected VetoCloseDescriptor getVetoCloseDescriptor() {
		// A hidden panel or an empty editor never vetoes closing; a running task takes precedence
		// over unsaved changes when choosing the message.
		if (isVisible() && model != null) {
			if (model.isTaskInProgress()) {
				return new VetoCloseDescriptor(this, TITLE, IN_PROGRESS);
			} else if (model.isModified()) {
				return new VetoCloseDescriptor(this, TITLE, UNSAVED_CHANGES);
			}
		}
		return null; 
	}
	protected void addListeners() {
		// Registers this panel for server subset events, which reach it through
		// subsetActionOccurred.
		DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
	}
	protected void removeListeners() {
		DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
	}
	/* Implementation of Observer to satisfy model observer requirements. */
	public void update(Observable o, Object arg) {
		updatePanelUI();
	} 
	/**
	 * Implementation of SubsetListener to be notified of server changes to subset data.
	 * This is necessary to keep dependent tree nodes in sync with all data changes.
	 */
	public void subsetActionOccurred(final SubsetEvent se) {
		// put this in a runnable so it properly finishes with JTree
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// Exceptions are logged as warnings only; the user sees no dialog for a failed
					// event.
					LoggerForListeners.get().debug("Processing subset action");
					handleSubsetAction(se);
					Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
				}  catch (Exception e) {
					Categories.ui().warn("Error while processing subset action", e);
				}
			}
		});
	}
	private void handleSubsetAction(SubsetEvent se) throws Exception {
		int action = se.getAction();
		int subsetId = se.getSubsetId();
		DTSAppManager.getDtsQuery().getSubsetQuery();
		
		// Events for other subsets are ignored; deleting the open subset empties the editor.
		if (action == SubsetEvent.ACTION_DELETE) { // subset removed
			if (model.getSubset().getId() == subsetId) {
				setModel(null, null, false);
				getStatusBar().clearStatus();
			}
		} else if (action == SubsetEvent.ACTION_MODIFY) { // subset built
			if (model.getSubset().getId() == subsetId) {
				// A build started from this panel sends itself an event with this as source;
				// reloading then is skipped because the model already matches.
				if (se.getSource() == this) {
					return; // no need to reload
				}
				// setModel clears the status bar, so the message is captured before the reload and
				// put back afterwards.
				String status = getStatusBar().getMessage();// save the status message
      
				refreshModel(); // force the model to reload
				BeanUtilities.expandAll(getExprTree(), true);
				SwingUtilities.invokeLater(new Runnable() { // force status message back after invokeLater of setModel()
					public void run() {
						getStatusBar().setMessage(status);
					}
				});
			}
		}
	}
	/**
	 *	Path of the most recently inserted node, recorded by the TreeModelListener below
	 *	and expanded on the next UI update.
	 */
	private TreePath nodeAddedToTreepath = null;
	/** Records the path where nodes are inserted into the tree's model. */
	private TreeModelListener exprTreeModelListener = new TreeModelListener() {
		public void treeNodesChanged( TreeModelEvent e ) {}
		// Only the latest insertion is kept, so if several nodes are inserted before the next UI
		// update, only the last one's parent path is expanded.
		public void treeNodesInserted( TreeModelEvent e ) {
			nodeAddedToTreepath = e.getTreePath();
		}
  
		public void treeNodesRemoved( TreeModelEvent e ) {}
		public void treeStructureChanged( TreeModelEvent e ) {}
	};
	////////////////////////////////////////////////////////////////////////////////
	//                              BEGIN ACTIONS                                 //
	////////////////////////////////////////////////////////////////////////////////
	private RemoveNodeAction removeNodeAction = new RemoveNodeAction();
	private class RemoveNodeAction extends AbstractAction {
		/**
		 * Removal marks the node and its subtree instead of deleting them, so they can be restored
		 * and are still shown in the tree.
		 */
		public void actionPerformed(ActionEvent e) {
			AbstractFilterNode node = (AbstractFilterNode)
									  getExprTree().getSelectionPath().getLastPathComponent();
			if (node != null) {
				// Every removal gets a new id, even when the node is already removed. For example,
				// removing a child (id 1) and then its parent (id 2) leaves the child with id 1,
				// so restoring the parent leaves the child removed.
				removeId ++;
				if (!node.isRemoved()) {
					markNodeRemoved(node, true);
				}
				model.getTreeModel().nodeStructureChanged(node);
				model.setModified(true);
			}
		}
	}

	/**
	 * Shared counter for removal groups. It starts at 0 and is incremented before use, so the
	 * first removal is 1, and restoreNode treats an id of 0 as not removed.
	 */
	int removeId = 0;

	private void markNodeRemoved(AbstractFilterNode node, boolean root) {
		// nodes already removed keep their earlier remove id
		if (node.isRemoved()) {
			return;
		}
		// Maps ORIG, ADD and MODIFY to their removed counterparts and stamps the current removal
		// id.
		node.setState(getRemovedState(node));
		node.setRemoveId(removeId);
   
		// Descendants are marked dependent, which hides their own restore entry in the popup until
		// their group is restored.
		if (!root) {
			node.setDependent(true);
		}
		for (int i=0;i<node.getChildCount();i++) {
			markNodeRemoved((AbstractFilterNode)node.getChildAt(i),false);
		}
	}

	/**
	 * States other than ORIG, ADD and MODIFY map to null.
	 */
	private AbstractFilterNode.State getRemovedState(AbstractFilterNode node) {
		switch(node.getState()) {
			case ORIG:				return AbstractFilterNode.State.REMOVE;
			case ADD:				return AbstractFilterNode.State.REMOVE_ADD;
			case MODIFY:				return AbstractFilterNode.State.REMOVE_MODIFY;
			default:				return null;
		}
	}
	private RestoreNodeAction restoreNodeAction = new RestoreNodeAction();
	private class RestoreNodeAction extends AbstractAction {
		/**
		 * ADD and MODIFY nodes are restored alone; removed nodes are restored together with every
		 * descendant that shares their removal id.
		 */
		public void actionPerformed(ActionEvent e) {
			AbstractFilterNode node =
				(AbstractFilterNode) getExprTree().getSelectionPath().getLastPathComponent();
			    
			if (node != null) {
				int remId = node.getRemoveId();
				switch (node.getState()) {
					case ADD:
					case MODIFY:
						restoreNode(node);
						break;
					case REMOVE:
					case REMOVE_ADD:
					case REMOVE_MODIFY:
						restoreNode(node, remId, true);
						break;
					default:
						break;
				}
				// Redraws the node's subtree so the renderer shows the changed states.
				model.getTreeModel().nodeStructureChanged(node);
			}
		}
	 
		private void restoreNode(AbstractFilterNode node) {
			// A removed node returns to the state it had before removal, for example REMOVE_MODIFY
			// back to MODIFY, keeping its current filter.
			if (node.isRemoved()) {
				switch (node.getState()) {
					case REMOVE:
						node.setState(AbstractFilterNode.State.ORIG);
						break;
					case REMOVE_ADD:
						node.setState(AbstractFilterNode.State.ADD);
						break;
					case REMOVE_MODIFY:
						node.setState(AbstractFilterNode.State.MODIFY);
						break;
					default:
						break;
				}
			} else { // return the old filter
				// A node that is not removed reverts to its old filter and is marked original.
				node.setNewFilter(node.getOldFilter());
				node.setState(AbstractFilterNode.State.ORIG);
			}
			node.setRemoveId(0);
			node.setDependent(false);
		}

		/**
		 * Restores the node and recurses only into children removed in the same group. A child
		 * with a different id stays removed but is marked independent, so its own restore entry
		 * appears; a child with id 0 is not removed and is skipped with its subtree.
		 */
		private void restoreNode(AbstractFilterNode node, int id, boolean first) {
			int remId = node.getRemoveId();
			if (remId == 0) {
				return;
			}
			if (remId == id) {
				restoreNode(node);
				for (int i=0;i<node.getChildCount();i++) {
					restoreNode((AbstractFilterNode)node.getChildAt(i), id, false);
				}
			} else {
				// removed separately; no longer dependent on the restored parent
				node.setDependent(false);
			}
		}
	}
/**
 * Paired add and modify actions per attribute filter kind. The concept name pair uses
 * ConceptFilterNode.class, which getEditorModel maps to ConceptNameFilterEditorModel.
 */
private AttributeFilterAction addKindFilterAction = new AttributeFilterAction(KindFilterNode.class, true);
private AttributeFilterAction modifyKindFilterAction = new AttributeFilterAction(KindFilterNode.class, false);
private AttributeFilterAction addPropFilterAction = new AttributeFilterAction(PropertyFilterNode.class, true);
private AttributeFilterAction modifyPropFilterAction = new AttributeFilterAction(PropertyFilterNode.class, false);
private AttributeFilterAction addNameFilterAction = new AttributeFilterAction(ConceptFilterNode.class, true);
private AttributeFilterAction modifyNameFilterAction = new AttributeFilterAction(ConceptFilterNode.class, false);
private AttributeFilterAction addAssocFilterAction = new AttributeFilterAction(AssociationFilterNode.class, true);
private AttributeFilterAction modifyAssocFilterAction = new AttributeFilterAction(AssociationFilterNode.class, false);
private AttributeFilterAction addSynFilterAction = new AttributeFilterAction(SynonymFilterNode.class, true);
private AttributeFilterAction modifySynFilterAction = new AttributeFilterAction(SynonymFilterNode.class, false);
/**
 * Adds or modifies an attribute filter through an attribute editor dialog.
 */
private class AttributeFilterAction extends AbstractAction {
	/**
	 * The node class chooses which editor model getEditorModel creates; isAdd chooses between
	 * creating a child filter under the selected node and editing the selected node's own filter.
	 */
	private Class<?> attributeItemClass;
	private boolean isAdd;
  
	public AttributeFilterAction(Class<?> attributeItemClass, boolean add) {
		this.attributeItemClass = attributeItemClass;
		this.isAdd = add;
	}
	public void actionPerformed(ActionEvent e) {
		final AbstractFilterNode node =
			(AbstractFilterNode) getExprTree().getSelectionPath().getLastPathComponent();
		if (node == null) {
			return;
		}
		// Whether the selected node holds an exclude filter decides if the editor's result is cast
		// to SEAttributeExcludeFilter or SEAttributeFilter.
		boolean isExclude = isExclude(node);
                
		try {
			AttributeEditorModel aem = getEditorModel(node, isExclude);
			// A null editor model means the node class matched none of the known kinds, so no
			// dialog opens.
			if (aem == null) {
				return; 
			}
			final AttributeEditor editor = new AttributeEditor(aem);
			ApelDlg dlg = new ApelDlg(editor, SETreeEditor.this, BeanContext.getInstance().getMainAppFrame());
			dlg.setTitle(aem.getEditorTitle());
			dlg.setResizable(true);
			// Only a dialog result of 0 changes the model, and a modify is applied only when the
			// editor reports a change.
			if (dlg.showApelDlg() == 0) {
				if (isExclude) {
					if (isAdd) {
						model.addAttributeFilter(node, (SEAttributeExcludeFilter) editor.getFilter());
					} else {
						if (editor.isModified()) {
							model.modifyAttributeFilter(node, (SEAttributeExcludeFilter) editor.getFilter());
						}
					} 
				} else {
					if (isAdd) {
						model.addAttributeFilter(node, (SEAttributeFilter) editor.getFilter());
					} else {
						if (editor.isModified()) {
							model.modifyAttributeFilter(node, (SEAttributeFilter) editor.getFilter());
						}
					} 
				}
				getStatusBar().setMessage(DONE);
			}
		} catch (Exception e1) {
			BeanContext.handleException(ADD_ERROR, TITLE, e1, SETreeEditor.this);
		}
	}
	/**
	 * When adding, the editor starts empty; when modifying, it gets the node's current filter. The
	 * namespace id stays -1 if the filter is neither a search filter nor an exclude filter.
	 */
	private AttributeEditorModel getEditorModel(AbstractFilterNode node, boolean isExclude) throws DTSValidationException {
		AttributeEditorModel aem = null;
		int nsId = -1;
		TItemStatus status = getParentStatus(node, isAdd);
		Object filter = node.getNewFilter();
		if (filter instanceof SESearchFilter) {
			nsId = ((SESearchFilter) filter).getNamespaceId();
		} else if (filter instanceof SEExcludeFilter) {
			nsId = ((SEExcludeFilter) filter).getNamespaceId();
		}
		if (attributeItemClass.equals(PropertyFilterNode.class)) {
			aem = new PropertyFilterEditorModel( isAdd?null:filter  ,nsId, status, isExclude, settings);
		} else if (attributeItemClass.equals(ConceptFilterNode.class)) {
			aem = new ConceptNameFilterEditorModel( isAdd?null:filter  ,nsId, status, isExclude, settings);
		} else if (attributeItemClass.equals(AssociationFilterNode.class)) {
			aem = new AssociationFilterEditorModel( isAdd?null:filter ,nsId, status, isExclude, settings);
		} else if (attributeItemClass.equals(SynonymFilterNode.class)) {
			aem = new SynonymFilterEditorModel( isAdd?null:filter  ,nsId, status, isExclude, settings);
		} else if (attributeItemClass.equals(KindFilterNode.class)) {
			aem = new KindFilterEditorModel( isAdd?null:filter  ,nsId, status, isExclude, settings);
		}
		return aem;
	}
}
private AddExcludeFilterNodeAction addExcludeFilterNodeAction = new AddExcludeFilterNodeAction();
/**
 * Adds an exclude filter straight away, without a dialog, copying the namespace id, name and
 * status from the selected node's search filter. The popup offers it only when that node's filter
 * is an SESearchFilter.
 */
private class AddExcludeFilterNodeAction extends AbstractAction {
    
	public AddExcludeFilterNodeAction() {
	}
	public void actionPerformed(ActionEvent ae) {
		AbstractFilterNode node = (AbstractFilterNode)
			getExprTree().getSelectionPath().getLastPathComponent();

		final SESearchFilter parentFilter = (SESearchFilter) node.getNewFilter();
		SEExcludeFilter filter = new SEExcludeFilter();
		filter.setNamespaceId(parentFilter.getNamespaceId());
		filter.setNamespaceName(parentFilter.getNamespaceName());
		filter.setStatus(getParentStatus(node, true));
		model.addExcludeFilter(node, filter);
	}
}
private ConceptFilterAction addConceptFilterAction = new ConceptFilterAction(true);
private ConceptFilterAction modifyConceptFilterAction = new ConceptFilterAction(false);
/**
 * Opens a non-modal concept filter editor.
 */
private class ConceptFilterAction extends AbstractAction {
	private boolean isAdd;
    
	private ConceptFilterAction(boolean add) {
		this.isAdd = add;
	}
	public void actionPerformed(ActionEvent ae) {
		AbstractFilterNode node =
			(AbstractFilterNode) getExprTree().getSelectionPath().getLastPathComponent();
		if (node == null) {
			return;
		}
		
		try {
			// The editor receives the model and the node itself and the dialog is non-modal, so
			// this action reads no result back and returns as soon as the dialog is shown.
			ConceptFilterEditor editor = new ConceptFilterEditor(model, node, isAdd, getNamespaceId(node), getParentStatus(node, isAdd), settings);
			ApelDlg dlg = new ApelDlg(editor, SETreeEditor.this, BeanContext.getInstance().getMainAppFrame());
			dlg.setTitle(editor.getEditorTitle());
			dlg.setResizable(true);
			dlg.setModal(false);
			dlg.setVisible(true);
		} catch (Exception e1) {
			BeanContext.handleException(ADD_ERROR, e1);
		}
	}
}
/**
 * Four instances covering namespace and subset filters, each in add and modify form.
 */
private NamespaceSubsetFilterAction addNamespaceFilterAction = new NamespaceSubsetFilterAction(true, true);
private NamespaceSubsetFilterAction modifyNamespaceFilterAction = new NamespaceSubsetFilterAction(true, false);
private NamespaceSubsetFilterAction addSubsetFilterAction = new NamespaceSubsetFilterAction(false, true);
private NamespaceSubsetFilterAction modifySubsetFilterAction = new NamespaceSubsetFilterAction(false, false);

/**
 * Opens a modal NamespaceSubsetEditor and applies its result to the model. Namespace filters are
 * only added at expression level, since addNamespaceFilter takes no parent, while subset filters
 * go under the selected node with the node's exclude status deciding the filter type.
 */
private class NamespaceSubsetFilterAction extends AbstractAction {
	private boolean isNamespace;
	private boolean isAdd;
  
	private NamespaceSubsetFilterAction(boolean space, boolean add) {
		isNamespace = space;
		isAdd = add;
	}
	public void actionPerformed(ActionEvent ae) {
		final AbstractFilterNode node =
			(AbstractFilterNode) getExprTree().getSelectionPath().getLastPathComponent();
		if (node == null) {
			return;
		}
		boolean isExclude = isExclude(node);
		try {
			final NamespaceSubsetEditor editor = new NamespaceSubsetEditor(model, node, isAdd, isNamespace, getNamespaceId(node), getParentStatus(node, isAdd));
			ApelDlg dlg = new ApelDlg(editor, SETreeEditor.this, BeanContext.getInstance().getMainAppFrame());
			dlg.setTitle(editor.getEditorTitle());
			dlg.setResizable(true);
			dlg.setModal(true);
			if (dlg.showApelDlg() == 0) {
				if (isNamespace) {
					if (isAdd) {
						model.addNamespaceFilter((SENamespaceFilter) editor.getFilter());
					} else {
						// Unchanged edits are not applied, so pressing OK without changes leaves
						// the node's state as it was.
						if (editor.isModified()) {
							model.modifyNamespaceFilter((NamespaceFilterNode) node, (SENamespaceFilter) editor.getFilter());
						}
					}
				} else {
					if (isExclude) {
						if (isAdd) {
							model.addSubsetFilter(node, (SESubsetExcludeFilter) editor.getFilter());
						} else {
							if (editor.isModified()) {
								model.modifySubsetFilter((SubsetFilterNode) node, (SESubsetExcludeFilter) editor.getFilter());
							}
						}
					} else {
						if (isAdd) {
							model.addSubsetFilter(node, (SESubsetFilter) editor.getFilter());
						} else {
							if (editor.isModified()) {
								model.modifySubsetFilter((SubsetFilterNode) node, (SESubsetFilter) editor.getFilter());
							}
						}
					} 
				}
				getStatusBar().setMessage(DONE);
			}
		} catch (Exception e1) {
			BeanContext.handleException(ADD_ERROR, e1);
		}
	}
}
private boolean hasEmptyExpression(Subset subset) {
	// A subset counts as empty when it has no expression, or has one with neither namespace nor
	// subset filters.
	TSubsetExpression expr = subset.getExpressionObject();
	if (expr == null) {
		return true;
	}
	return (expr.getNamespaceFilters().size() == 0
		&& expr.getSubsetFilters().size() == 0);
}
/**
 *	Tests if the filter associated with a node is an exclude filter.
 */
private boolean isExclude(AbstractFilterNode node) {
	return (node.getNewFilter() instanceof SEExcludeFilter);
}
/**
 * The expression root yields 0; exclude, search and concept filters yield their own namespace id;
 * any other filter is printed and also yields 0.
 */
private int getNamespaceId(AbstractFilterNode node) {
	Object filter = node.getNewFilter();
	if (filter instanceof TSubsetExpression) {
		return 0;
	} else if (filter instanceof SEExcludeFilter) {
		return ((SEExcludeFilter) filter).getNamespaceId();
	} else if (filter instanceof SESearchFilter) {
		return ((SESearchFilter) filter).getNamespaceId();
	} else if (filter instanceof SEConcept) {
		return ((SEConcept) filter).getNamespaceId();
	} else {
		System.out.println("SETreeEditor.getNamespaceId unknown filter=" + filter);// should not get here
		return 0;
	}
}
/**
 * Returns the status of the node's filter when adding, otherwise of its parent's filter.
 */
private TItemStatus getParentStatus(AbstractFilterNode node, boolean isAdd) {
	// When modifying, the status comes from the parent's filter, because the node being edited
	// inherits it.
	if (!isAdd) {
		node = (AbstractFilterNode) node.getParent();
	}
	Object filter = node.getNewFilter();
	// The expression root, and any filter that is neither exclude nor search, give a null status.
	if (filter instanceof TSubsetExpression) {
		return null;
	} else if (filter instanceof SEExcludeFilter) {
		return ((SEExcludeFilter) filter).getStatus();
	} else if (filter instanceof SESearchFilter) {
		return ((SESearchFilter) filter).getStatus();
	}
	return null;
}
/**
 * Adds each concept in the drop as a concept filter under the parent and ignores other element
 * types. Errors are collected one per line and shown once at the end. For example, with three
 * concepts where the second fails validation, the first and third are still added and the dialog
 * lists the second's message.
 */
private void handleMultiDrop(AbstractFilterNode parent, Vector vec) {
	StringBuffer errMsg = new StringBuffer();
	for (int i=0; i<vec.size(); i++) {
		Object o = vec.elementAt(i);
		try {
			if (o instanceof DTSConcept) {
				model.addConceptFilter(parent, (DTSConcept) o, settings);
			} 
		} catch (DTSValidationException dve) {
			errMsg.append(errMsg.length() > 0 ? "\n" : "").append(dve.getMessage());
		} catch (Exception e) {
			errMsg.append(errMsg.length() > 0 ? "\n" : "").append(ADD_ERROR);
			Categories.uiView().error("Server Error while adding DnD Filter", e);
		}
	}
	if (errMsg.length() > 0) {
		JOptionPane.showMessageDialog(SETreeEditor.this, errMsg, ADD_ERROR, JOptionPane.ERROR_MESSAGE);
	}
}
	/**
	 *	Drop listener for tree.
	 */
 	private class ExprTreeDropTargetListener extends DropTargetAdapter {
		/**
		 * Set once in dragEnter and read by dragOver and drop, so acceptability is decided when
		 * the drag enters the tree.
		 */
		private boolean acceptable = false;

		/**
		 * Accepted flavors:
		 * DTSDataFlavor.subsetFlavor
		 * DTSDataFlavor.conceptFlavor, propertyFlavor, multiFlavor
		 * OntyConFilterTransferable.ontyConFilterDataFlavor
		 * PropertyFilterTransferable.propertyFilterDataFlavor
		 * ConceptNameFilterTransferable.conNameFilterDataFlavor
		 */
		private boolean isDragAcceptable(DropTargetDragEvent event) {
			// dragInProgress is true while a drag started from this same tree is under way, so the
			// tree refuses drops of its own nodes. Busy or read-only models also refuse drops.
			if (model.isTaskInProgress() || dragInProgress || !model.isEditable()) {
				return false;
			}
			boolean accept = false;
			// Subset drops are accepted without checking for a loaded subset; every other flavor
			// needs one.
			if (event.isDataFlavorSupported(DTSDataFlavor.subsetFlavor)) {
				accept = true;
			}
			if (!accept && model.getSubset() != null 
					&& (
						event.isDataFlavorSupported(OntyConFilterTransferable.ontyConFilterDataFlavor)
						|| event.isDataFlavorSupported(PropertyFilterTransferable.propertyFilterDataFlavor)
						|| event.isDataFlavorSupported(ConceptNameFilterTransferable.conNameFilterDataFlavor)
						|| event.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)
						|| event.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)
						|| event.isDataFlavorSupported(DTSDataFlavor.multiFlavor)
						)
					) {
				accept = true;
			}
			return accept;
		}
		/**
		 * A rejected drag stays rejected until the pointer leaves and enters the tree again.
		 */
		public void dragEnter(DropTargetDragEvent event) {
			if (isDragAcceptable(event)) {
				acceptable = true;
			} else {
				event.rejectDrag();
				acceptable = false;
			}
		}
    	public void dragOver(DropTargetDragEvent event) {
    		if (!acceptable) {
    			return;
    		}
			// Selects the node under the pointer so the user sees which node will receive the
			// drop.
			Point p = event.getLocation();
			TreePath path = getExprTree().getPathForLocation(p.x, p.y);
			if (path != null) {
				getExprTree().setSelectionPath(path);
			}
		}
		public void drop(DropTargetDropEvent dtde) {
			if (!acceptable) {
				dtde.rejectDrop();
				dtde.dropComplete(false);
				return;
			}

			int dropAction = dtde.getDropAction();
			// The drop must be accepted before getTransferData may be called on the transferable.
			dtde.acceptDrop(dropAction);
			
			Transferable trans = dtde.getTransferable();
			if (trans == null) {
				dtde.dropComplete(false);
				getStatusBar().setMessage(DROP_ERROR);
				return;
			}

			boolean success = true;
			try {
				AbstractFilterNode parent = null;
				Point p = dtde.getLocation();
				TreePath path = getExprTree().getPathForLocation(p.x, p.y);
				boolean valid = true;
				if (path == null) {
					throw new DTSValidationException(LOCATION_DROP_ERROR);
				}
				// The node under the drop point becomes the parent; a concept filter without a
				// modifier cannot take children, so that drop fails validation.
				parent = (AbstractFilterNode) path.getLastPathComponent();
				if (parent instanceof ConceptFilterNode) {
					ConceptFilterNode cf = (ConceptFilterNode) parent;
					if (cf.getModifier() == null) {
						valid = false;
					}
				}
				if (!valid) {
					success = false;
					throw new DTSValidationException(FILTER_DROP_ERROR);
				}
				getStatusBar().setMessage(WORKING);// may not show because of the exceptions which clear message
				
				// Flavors are tried in the order multi, subset, concept. Other flavors accepted in
				// isDragAcceptable end in the else branch with DROP_ERROR and a failed drop.
				if (trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor)) {
					Vector vec = (Vector) trans.getTransferData(DTSDataFlavor.multiFlavor);
					handleMultiDrop(parent, vec);
					getStatusBar().setMessage(DROP_DONE);
				} else if (trans.isDataFlavorSupported(DTSDataFlavor.subsetFlavor)) {
					Subset subset = (Subset) trans.getTransferData(DTSDataFlavor.subsetFlavor);

					// test if the subset transferable is consistent with the namespace
					//   (and with itself!)
					Object filter = parent.getNewFilter();
					int nsid = 0;
					// At expression level nsid stays 0, so testConformingSubset checks only
					// self-reference, and the new filter has no namespace id and a null status.
					if (filter instanceof TSubsetExpression) {
						// at the expression level only self-reference is checked
						testConformingSubset(subset, nsid);
						SESubsetFilter subsetFilter = new SESubsetFilter();
						subsetFilter.setSubsetId(subset.getId());
						subsetFilter.setSubsetName(subset.getName());
						Calendar date = new GregorianCalendar();
						// The snapshot date is the dropped subset's content version release date,
						// or DtsConstants.WORKING_REVISION when it has no version.
						if (subset.getContentVersion() != null) {
							date.setTime(subset.getContentVersion().getReleaseDate());
						} else {
							date.setTime(DtsConstants.WORKING_REVISION);
						}
						subsetFilter.setSnapshotDate(date);
						subsetFilter.setStatus(null);
						model.addSubsetFilter(parent, subsetFilter);

					} else if (filter instanceof SESearchFilter) {
						// Under a search filter, the new subset filter takes the parent's
						// namespace id and status.
						nsid = ((SESearchFilter) filter).getNamespaceId();
						
						// check that the dropped subset equals the given namespaceId or is applied across all namespaces
						testConformingSubset(subset, nsid);
						SESubsetFilter subsetFilter = new SESubsetFilter();
						subsetFilter.setSubsetId(subset.getId());
						subsetFilter.setSubsetName(subset.getName());
						Calendar date = new GregorianCalendar();
						if (subset.getContentVersion() != null) {
							date.setTime(subset.getContentVersion().getReleaseDate());
						} else {
							date.setTime(DtsConstants.WORKING_REVISION);
						}
						subsetFilter.setSnapshotDate(date);
						subsetFilter.setNamespaceId(nsid);
						subsetFilter.setStatus(((SESearchFilter) filter).getStatus());
						model.addSubsetFilter(parent, subsetFilter);
						
					} else if (filter instanceof SEExcludeFilter) {
						// Under an exclude filter, the same fields go into an
						// SESubsetExcludeFilter instead.
						nsid = ((SEExcludeFilter) filter).getNamespaceId();
						
						// check that the dropped subset equals the given namespaceId or is applied across all namespaces
						testConformingSubset(subset, nsid);
						SESubsetExcludeFilter subsetFilter = new SESubsetExcludeFilter();
						subsetFilter.setSubsetId(subset.getId());
						subsetFilter.setSubsetName(subset.getName());
						Calendar date = new GregorianCalendar();
						if (subset.getContentVersion() != null) {
							date.setTime(subset.getContentVersion().getReleaseDate());
						} else {
							date.setTime(DtsConstants.WORKING_REVISION);
						}
						subsetFilter.setSnapshotDate(date);
						subsetFilter.setNamespaceId(nsid);
						subsetFilter.setStatus(((SEExcludeFilter) filter).getStatus());
						model.addSubsetFilter(parent, subsetFilter);
					}
					getStatusBar().setMessage(DROP_DONE);

				} else if (trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
					DTSConcept dropCon = (DTSConcept) trans.getTransferData(DTSDataFlavor.conceptFlavor);
					model.addConceptFilter(parent, dropCon, settings);
					getStatusBar().setMessage(DROP_DONE);

				} else {
					success = false;
					getStatusBar().setMessage(DROP_ERROR);
				}
			} catch (DTSValidationException dve) {
				// validation failed
				success = false;
				// Validation failures, such as a bad location, a self-reference or a namespace
				// mismatch, are shown with their own message; other exceptions go through
				// handleException.
				JOptionPane.showMessageDialog(SETreeEditor.this, dve.getMessage(), ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				getStatusBar().clearStatus();

			} catch (Exception e) {
				success = false;
				BeanContext.handleException(DROP_ERROR, e);
				getStatusBar().clearStatus();
			}
			// Reached on every path that passed the acceptability check, so the drop source is
			// told the outcome exactly once.
			dtde.dropComplete(success);
		} // end of drop
	} // end of listener
	/**
	 * Rejects dropping the open subset into itself at any level. With nsid 0, nothing more is
	 * checked. Otherwise a namespace of the dropped subset must equal nsid, or be negative for all
	 * namespaces. For example, nsid 5 with ids {3, 5} or {-1} passes, while {3} or no ids at all
	 * throws.
	 */
	private void testConformingSubset(Subset subset, int nsid) throws DTSValidationException, Exception {
		if (subset.getId() == model.getSubset().getId()) {
			throw new DTSValidationException(SUBSET_RECURSE_ERROR);
			
		}
		if (nsid == 0) {
			return; // no namespace restriction to check
		}
		try {
			int[] ids = DTSAppManager.getDtsQuery().getSubsetQuery().fetchNamespaces(subset.getId());
			for (int i=0; i<ids.length; i++) {
				if (ids[i] < 0 || nsid == ids[i]) {
					return;
				}
			}
			throw new DTSValidationException(SUBSET_DROP_ERROR);
		} catch (Exception e) {
			throw e;
		}
	}

/**
 * True from the moment createTransferable returns a drag object until exportDone; isDragAcceptable
 * reads it to refuse drops onto the tree the drag came from.
 */
private boolean dragInProgress = false;
private class ExprTransferHandler extends TransferHandler {
	/**
	 * Copy or move is offered, but exportDone only resets the flag, so even a move leaves this
	 * tree unchanged.
	 */
	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY_OR_MOVE;
	}
	protected Transferable createTransferable(JComponent c) {
		// Returning null here means no drag starts while a task runs or no subset is loaded.
		if (model.isTaskInProgress() || model.getSubset() == null) {
			return null;
		}
		Transferable dragObj = null;
		TreePath path = getExprTree().getSelectionPath();
		AbstractFilterNode node = null;
		Object o = path.getLastPathComponent();
		if (o instanceof AbstractFilterNode) {
			node = (AbstractFilterNode) o;
            // text used when no richer transferable is available
			String display = node.getDisplayString(false);
			Object filter = node.getNewFilter();
			// A namespace filter with a known namespace drags as a namespace; an all-namespaces
			// filter drags as plain text; an unknown id produces nothing, so no drag.
			if (node instanceof NamespaceFilterNode) {
				int nsid = ((SENamespaceFilter) filter).getNamespaceId();
				if (nsid >= 0) {
					Namespace space = NamespaceManager.findNamespaceById(nsid);
					if (space != null) {
						dragObj = new NamespaceTransferable(space, display);
					}
				} else {
					dragObj = new StringSelection(display);
				}
			} else if (node instanceof SubsetFilterNode) {
				// A subset filter drags as its subset when the id is found, and as text when the
				// id stays -1; a non-negative id with no matching subset produces nothing.
				int ssid = -1;
				if (filter instanceof SESubsetFilter) {
					ssid = ((SESubsetFilter) filter).getSubsetId();
				} else if (filter instanceof SESubsetExcludeFilter) {
					ssid = ((SESubsetExcludeFilter) filter).getSubsetId();
				}
				if (ssid >= 0) {
					Subset subset = SubsetManager.findSubsetById(ssid);
					if (subset != null) {
						dragObj = new SubsetTransferable(subset, display);
					}
				} else {
					dragObj = new StringSelection(display);
				}
			} else if (node instanceof AttributeFilterNode) {
				dragObj = new StringSelection(display);
			}
			// This second chain runs after the first one, so for a concept node its result
			// replaces anything set above.
			if (node instanceof ConceptFilterNode) {
				if (filter instanceof SEConcept) {
					dragObj = makeConceptTransferable((SEConcept) filter, display);
				} else if (filter instanceof SEConceptFilter) {
					dragObj = makeConceptTransferable(((SEConceptFilter) filter).getConcept(), display);
				} else {// SEConceptExcludeFilter
					dragObj = makeConceptTransferable(((SEConceptExcludeFilter) filter).getConcept(), display);
				}
			} else if (node instanceof ConceptNameFilterNode) {
				dragObj = new StringSelection(display);
			} else if (node instanceof ExcludeFilterNode) {
				dragObj = new StringSelection(display);
			} 
		}
		// The flag is set only when a drag really starts; a null return cancels the drag.
		if (dragObj != null) {
			dragInProgress = true;
			return dragObj;
		}
		return null;
	}
	protected void exportDone(JComponent source, Transferable data, int action) {
   		dragInProgress = false;
	}
}
private ConceptTransferable makeConceptTransferable(SEConcept secon, String display) {
  try {
    // Looks up the full concept by id and namespace with no attributes; on failure the stack trace
    // is printed and null is returned, so the drag does not start.
    DTSConcept con = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(secon.getId(), secon.getNamespaceId(), ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
    return new ConceptTransferable(con, display);
  } catch (Exception e) {
    e.printStackTrace();
    return null;
  }
}

}
