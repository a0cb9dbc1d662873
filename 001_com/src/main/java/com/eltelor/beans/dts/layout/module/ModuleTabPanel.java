/*
 * Shows a TabPanel layout model as a JTabbedPane whose tabs hold nested module panels, and keeps
 * that model and the Swing view in step. Every change (removing, replacing, moving or inserting a
 * tab, or editing placement or a label) edits the Tab list held in panelObject first and then
 * calls refresh, which rebuilds the whole tabbed pane from that list. Index i of the pane is read
 * as tab i of the list, and unload writes the children's results back by that index. In edit mode,
 * tabs can be dragged to a new position within this pane, and module beans can be dropped to add
 * new tabs; hovering during a drag selects the tab under the pointer. Right-clicks on a tab open a
 * tab popup, whose actions work on the tab stored in popupIndex.
 */
package com.eltelor.beans.dts.layout.module;

import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.EditDialog;
import com.eltelor.beans.dts.layout.LayoutCodex;
import com.eltelor.beans.dts.layout.ModuleUtility;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.beans.ModuleTransferable;
import com.eltelor.beans.dts.layout.beans.TabBean;
import com.eltelor.beans.dts.layout.beans.TabTransferable;
import com.eltelor.beans.dts.layout.edit.TabEditPanel;
import com.eltelor.beans.dts.layout.edit.TabPanelEditPanel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * ModuleTabPanel is the Java bean that corresponds to the schema TabPanel.
 * 
 */
public class ModuleTabPanel extends AbstractModulePanel {

	static final long serialVersionUID = 1L;
	
	/**
	 * Label prefix from the resource bundle, used by getDefaultTabLabel with a 1-based number for
	 * tabs that hold no Panel.
	 */
	protected static String TAB = resourceBundle.getString("Layout.Tab");
	private static final boolean DEBUG = false;
	/**
	 * Replaced by a new instance on each buildPanel call, so other code must read it again after a
	 * refresh.
	 */
	private JTabbedPane tabPane;
	private DragSource dragSource;
	protected JPopupMenu tabEditPopup, tabViewPopup;
	// This flag helps us control the drop functionality
	private boolean dragActive = false;
	/**
	 * Set by checkTabClick before a tab popup is shown; tabEdit and tabRemove read it to know
	 * which tab the popup was opened on.
	 */
	private int popupIndex;

	public ModuleTabPanel(ModulePanelListener parent, TabPanel panel, boolean rw) {
		super(parent, panel, rw);
		// Builds the pane with the first tab selected; it must exist before it can be added to
		// this panel.
		buildPanel(0);
		add(tabPane, BorderLayout.CENTER);

		// Populate the popup for editing
		modulePopup.add(editAction);
		modulePopup.add(removeAction);
		modulePopup.add(new JPopupMenu.Separator());
		modulePopup.add(wrapTabAction);
		modulePopup.add(wrapVerticalAction);
		modulePopup.add(wrapHorizontalAction);

		// Populate the popup for viewing
		viewPopup.add(viewAction);

		// Create popup for tabs
		tabEditPopup = new JPopupMenu();
		// The edit popup offers editing and removal; the view popup below offers only the same
		// edit dialog, which opens with this panel's isEditable flag.
		tabEditPopup.add(new TabEditAction(true));
		tabEditPopup.add(new TabRemoveAction());

		tabViewPopup = new JPopupMenu();
		tabViewPopup.add(new TabEditAction(false));
	}

	public int getTabCount() {
		return tabPane.getTabCount();
	}

	public class TabEditAction extends AbstractAction {

		static final long serialVersionUID = 1L;
		
		public TabEditAction(boolean isEdit) {
			super(isEdit ? EDIT : VIEW);
			updateAction(this, isEdit ? EDIT : VIEW);
		}

		public void actionPerformed(ActionEvent ae) {
			tabEdit();
		}
	}

	public class TabRemoveAction extends AbstractAction {

		static final long serialVersionUID = 1L;
		
		public TabRemoveAction() {
			super(REMOVE);
			updateAction(this, REMOVE);
		}

		public void actionPerformed(ActionEvent ae) {
			tabRemove();
		}
	}

	/**
	 * Builds a new JTabbedPane from the model and selects tab idx. One component is added for each
	 * tab whose content type is known. The drop handler, drag recognizer and popup listener are
	 * attached to the new pane each time, because the old pane is thrown away.
	 */
	private void buildPanel(int idx) {
		tabPane = new JTabbedPane();
		tabPane.setTabPlacement(convertTabPlacement(((TabPanel) panelObject)
				.getPlacement()));
		tabPane.setBorder(BorderFactory.createRaisedBevelBorder());

		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		for (int n = 0; n < tabs.size(); n++) {
			Tab tab = tabs.get(n);
			String label = getTabLabel(tab, n);
			switch (LayoutCodex.getTabType(tab)) {
			case PANEL_TYPE:
				tabPane.add(label, new ModulePanel(this, tab.getPanel(),
						isEditable));
				break;
			case TAB_TYPE:
				tabPane.add(label, new ModuleTabPanel(this, tab.getTabPanel(),
						isEditable));
				break;
			case MULTI_TYPE:
				tabPane.add(label, new ModuleMultiPanel(this, tab
						.getMultiPanel(), isEditable));
				break;
			default:
				break;
			}
		}
		// Empty tab panels can happen and we have to protect against them.
		if (tabs.size() == 0) {
			Panel panel = new Panel();
			panel.setModuleName(ModulePanel.EMPTY);
			Tab tab = new Tab();
			tab.setPanel(panel);
			tab.setLabel(ModulePanel.EMPTY);
			tabs.add(tab);
			tabPane.add(tab.getLabel(), new ModulePanel(this, panel,
					isEditable));
		}
		tabPane.setSelectedIndex(idx);

		// Drop procedures -- ok to call even if not enabled(?).
		tabPane.setTransferHandler(new TabDropHandler());

		// Dragging of tabs
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(tabPane,
				DnDConstants.ACTION_MOVE, new TabDragGestureListener());
		// Clears the flag when a drag ends, whether or not it ended in a drop, so a later tab drop
		// from elsewhere is not taken as a move.
		dragSource.addDragSourceListener(new DragSourceAdapter() {
			public void dragDropEnd(DragSourceDropEvent dsde) {
				dragActive = false;
			}
		});

		// Required for right-click popups to work
		tabPane.addMouseListener(new ModulePopupListener());
	}

	/**
	 * Maps the model's placement letters, ignoring case, to JTabbedPane constants; any other
	 * letter gives TOP.
	 */
	private int convertTabPlacement(String s) {
		if (s.equalsIgnoreCase("r")) {
			return JTabbedPane.RIGHT;
		} else if (s.equalsIgnoreCase("l")) {
			return JTabbedPane.LEFT;
		} else if (s.equalsIgnoreCase("b")) {
			return JTabbedPane.BOTTOM;
		} else {
			return JTabbedPane.TOP;
		}
	}

	public static String getTabLabel(Tab tab, int idx) {
		if (tab.getLabel() != null && !tab.getLabel().equals("")) {
			return tab.getLabel();
		} else {
			return getDefaultTabLabel(tab, idx);
		}
	}

	/**
	 * A tab with no Panel gets TAB plus its 1-based position, so index 2 gives TAB followed by 3.
	 * A Panel gets EMPTY, the bean's short name, or UNKNOWN when no bean matches its module name.
	 */
	public static String getDefaultTabLabel(Tab tab, int idx) {
		if (tab.getPanel() == null) {
			return TAB + (idx + 1);
		}
		if (tab.getPanel().getModuleName().equals(EMPTY)) {
			return EMPTY;
		}
		ModuleBean bean = ModuleUtility.getInstance().getBeanForName(
				tab.getPanel().getModuleName());
		if (bean == null) {
			return UNKNOWN;
		} else {
			return bean.getShortName();
		}
	}

	// ----------------- Interface -----------------------------------------

	public String validatePanel() {
		// Joins each child's validatePanel result in tab order.
		String err = "";
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			err += ((AbstractModulePanel) tabPane.getComponentAt(i))
					.validatePanel();
		}
		return err;
	}

	/**
	 * Updates the layout Object from the Tab panels and returns it.
	 */
	public Object unload() {
		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		// Builds a fresh Tab for each pane index, keeping the old label. The child's unload result
		// fills the matching slot, and any result that is neither a MultiPanel nor a TabPanel is
		// stored as a Panel.
		for (int idx = 0; idx < tabPane.getTabCount(); idx++) {
			Tab tab = new Tab();
			tab.setLabel(tabs.get(idx).getLabel());
			Object o = ((AbstractModulePanel) tabPane.getComponentAt(idx))
					.unload();
			if (o instanceof MultiPanel) {
				tab.setMultiPanel((MultiPanel) o);
			} else if (o instanceof TabPanel) {
				tab.setTabPanel((TabPanel) o);
			} else {
				tab.setPanel((Panel) o);
			}
			tabs.set(idx, tab);
		}
		return panelObject;
	}

	/**
	 * Remove the tab corresponding to the passed object. Fire a Modify change
	 * if something was actually removed.
	 */
	public void remove(Object obj) {
		// Confirm removal with user
		String name = "";
		// The name is only used in the confirmation dialog.
		if (obj instanceof MultiPanel) {
			name = MULTI_PANEL;
		} else if (obj instanceof TabPanel) {
			name = TAB_PANEL;
		} else {
			name = ((Panel) obj).getModuleName();
		}

		if (confirmRemove(this, name, TAB_PANEL)) {
			int idx = findTabIndexForPanel(obj);
			List<Tab> tabs = ((TabPanel) panelObject).getTab();
			if (tabs.remove(idx) != null) {
				// After a removal the pane is rebuilt with the first tab selected.
				refresh(0);
			}
		}
	}

	/**
	 * Replace oldObj with newObj in this TabPanel, and refresh.
	 */
	public void replace(Object oldObj, Object newObj) {
		int idx = findTabIndexForPanel(oldObj);
		if (idx < 0) {
			System.out.println("ModuleTabPanel.replace failed on " + oldObj);
			return;
		}
		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		Tab tab = tabs.get(idx);
		// All three slots are cleared so that only the slot for the new object is filled.
		tab.setPanel(null);
		tab.setTabPanel(null);
		tab.setMultiPanel(null);
		if (newObj instanceof MultiPanel) {
			tab.setMultiPanel((MultiPanel) newObj);
		} else if (newObj instanceof TabPanel) {
			tab.setTabPanel((TabPanel) newObj);
		} else {
			tab.setPanel((Panel) newObj);
		}
		refresh(idx);
	}

	/**
	 * Find the tab index with the passed object.
	 *@return -1 for not found.
	 */
	private int findTabIndexForPanel(Object obj) {
		// Compares with equals against the slot that matches the object's type: MultiPanel,
		// TabPanel, or otherwise Panel.
		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		if (obj instanceof MultiPanel) {
			for (int i = 0; i < tabs.size(); i++) {
				if (((MultiPanel) obj).equals(tabs.get(i)
						.getMultiPanel())) {
					return i;
				}
			}
		} else if (obj instanceof TabPanel) {
			for (int i = 0; i < tabs.size(); i++) {
				if (((TabPanel) obj).equals(tabs.get(i).getTabPanel())) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < tabs.size(); i++) {
				if (((Panel) obj).equals(tabs.get(i).getPanel())) {
					return i;
				}
			}
		}
		return -1;
	}

	// ----------------- Panel Management ---------------------------------

	/**
	 * Called when the Edit popup action is invoked.
	 */
	protected void edit() {
		// Only placement and weight are copied from the dialog result; the tabs are left
		// unchanged.
		Object obj = EditDialog.showDialog(this, new TabPanelEditPanel(parent),
				panelObject, this.isEditable);
		if (obj != null) {
			((TabPanel) panelObject)
					.setPlacement(((TabPanel) obj).getPlacement());
			((TabPanel) panelObject).setWeight(((TabPanel) obj).getWeight());
			refresh(tabPane.getSelectedIndex());
		}
	}

	/**
	 * Rebuild the TabPane and add it to this panel.
	 */
	private void refresh(int idx) {
		// Kept because buildPanel overwrites tabPane.
		JComponent oldPanel = tabPane;

		buildPanel(idx);

		// The argument's static type is JComponent, so this calls the container's
		// remove(Component), not the remove(Object) above, and asks no confirmation.
		remove(oldPanel);
		add(tabPane, BorderLayout.CENTER);
		revalidate();
		// Tells the listeners that the layout changed.
		super.fireModify();
	}

	/**
	 * Returns false when the point is not on a tab, so the caller can handle the click in another
	 * way. Otherwise it saves the tab index and shows the edit or the view popup at the point.
	 */
	boolean checkTabClick(Point pt, boolean isEdit) {
		int idx = getTabIndex(pt);
		if (idx < 0) {
			return false;
		}
		this.popupIndex = idx;
		if (isEdit) {
			tabEditPopup.show(this, pt.x, pt.y);
		} else {
			tabViewPopup.show(this, pt.x, pt.y);
		}
		return true;
	}

	private int getTabIndex(Point pt) {
		// The UI gives -1 when no tab is at the point.
		return tabPane.getUI().tabForCoordinate(tabPane, pt.x, pt.y);
	}

	private void tabEdit() {
		// Only the label is copied back from the dialog, and the edited tab stays selected.
		Object obj = EditDialog.showDialog(this, new TabEditPanel(popupIndex),
				((TabPanel) panelObject).getTab().get(popupIndex), isEditable);
		if (obj != null) {
			(((TabPanel) panelObject).getTab().get(popupIndex))
					.setLabel(((Tab) obj).getLabel());
			refresh(popupIndex);
		}
	}

	private void tabRemove() {
		// Picks the first filled slot in the order MultiPanel, TabPanel, Panel, and hands it to
		// remove(Object), which asks the user to confirm.
		Tab tab = ((TabPanel) panelObject).getTab().get(popupIndex);
		Object obj;
		if (tab.getMultiPanel() != null) {
			obj = tab.getMultiPanel();
		} else if (tab.getTabPanel() != null) {
			obj = tab.getTabPanel();
		} else {
			obj = tab.getPanel();
		}
		this.remove(obj);
	}

	// ------------------------ Drag Drop Support Classes -------------------
	// Tab dragging...

	private class TabDragGestureListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent dge) {
			// Drags start only in edit mode and only on a tab; dragActive marks that the drag came
			// from this panel.
			if (!isEditable) {
				return;
			}
			int idx = getTabIndex(dge.getDragOrigin());
			if (idx >= 0) {
				try {
					List<Tab> tabs = ((TabPanel) panelObject).getTab();
					dragActive = true;
					// The transferable carries both the Tab and its index, which importData needs
					// to remove the tab from its old place. A null cursor uses the default drag
					// cursor.
					dge.startDrag(null, new TabTransferable(tabs.get(idx), idx));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Drop functionality.
	private class TabDropHandler extends TransferHandler {
		
	    static final long serialVersionUID = 1L;
		
		@Override
		public boolean canImport(TransferSupport info) {
			try {
				if (!isEditable) {
					return false;
				}
				// Accepts module beans other than dividers, and tabs only while this panel's own
				// drag is active.
				if (info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor)) {
					Transferable t = info.getTransferable();
					ModuleBean bean = (ModuleBean) t
							.getTransferData(ModuleTransferable.ModuleFlavor);
					if (bean.isDivider()) {
						return false;
					}
				} else if (info.isDataFlavorSupported(TabTransferable.TabFlavor)) {
					if (!dragActive) {
						return false;
					}
				} else {
					return false;
				}
				// Selects the tab under the pointer during hovering, so the user sees the tab that
				// a drop would target.
				int idx = getTabIndex(info.getDropLocation().getDropPoint());
				if (idx >= 0 && idx != tabPane.getSelectedIndex()) {
					tabPane.setSelectedIndex(idx);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				displayDropInformation("Error processing drop.");
				return false;
			}
		}

		@Override
		public boolean importData(TransferSupport info) {
			// Pastes are refused; only real drops are handled.
			if (!info.isDrop()) {
				return false;
			}
			try {
				if (info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor)) {
					Transferable t = info.getTransferable();
					// An index of -1, from a drop off the tabs, makes insertTab append a new tab
					// at the end.
					int idx = getTabIndex(info.getDropLocation().getDropPoint());
					displayDropInformation("Importing to tab " + idx);
					insertModule((ModuleBean) t
							.getTransferData(ModuleTransferable.ModuleFlavor),
							idx);
					return true;
				} else if (info.isDataFlavorSupported(TabTransferable.TabFlavor)) {
					Transferable t = info.getTransferable();
					int toIdx = getTabIndex(info.getDropLocation()
							.getDropPoint());
					TabBean bean = (TabBean) t
							.getTransferData(TabTransferable.TabFlavor);
					displayDropInformation("Moving tab " + bean.getIndex()
							+ " to tab " + toIdx);
					int fromIdx = bean.getIndex();
					if (fromIdx == toIdx) {
						return false;
					}
					removeTab(fromIdx);
					// After the removal, later indexes shift down by one. With tabs A,B,C,D,
					// dragging B (1) onto D (3) removes B to give A,C,D and inserts at 2, which
					// gives A,C,B,D. With toIdx -1, the tab is appended.
					insertTab(bean.getTab(), toIdx > fromIdx ? toIdx - 1 : toIdx);
					return true;
				} else {
					displayDropInformation("MultiPanel doesn't accept a drop of this type.");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				displayDropInformation("Error processing drop.");
				return false;
			}
		}
	}

	/**
	 * Insert the passed bean in the tab corresponding to the passed index point.
	 */
	private void insertModule(ModuleBean bean, int idx) {
		displayDropInformation("Drop on TabPanel at " + idx + ".");
		// The new object goes into the slot that matches its type; if it matches none, the Tab is
		// added empty.
		Object panel = bean.createModuleObject();
		Tab tab = new Tab();
		if (panel instanceof Panel) {
			tab.setPanel((Panel) panel);
		} else if (panel instanceof TabPanel) {
			tab.setTabPanel((TabPanel) panel);
		} else if (panel instanceof MultiPanel) {
			tab.setMultiPanel((MultiPanel) panel);
		}
		insertTab(tab, idx);
	}

	/**
	 * Insert the passed tab in the tab corresponding to the passed index point.
	 */
	private void insertTab(Tab tab, int idx) {
		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		// An index of -1 appends, and the refresh then selects the inserted tab.
		if (idx < 0) {
			idx = tabs.size();
		}
		tabs.add(idx, tab);
		refresh(idx);
	}

	/**
	 * Remove tab at the passed index point.
	 */
	private void removeTab(int idx) {
		List<Tab> tabs = ((TabPanel) panelObject).getTab();
		if (idx < 0) {
			idx = tabs.size();
		}
		// No refresh here; in the tab move, the following insertTab rebuilds the pane.
		tabs.remove(idx);
	}
}
