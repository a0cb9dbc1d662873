package com.eltelor.beans.dts.layout.module;

import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.beans.ModuleTransferable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

/**
 * Base of the panels that show one layout object (panel, tab panel, multi panel, divider or
 * expander) in the layout editor. Children report removals, replacements and modifications to
 * their parent through ModulePanelListener.
 */
public abstract class AbstractModulePanel extends JPanel implements ModulePanelListener {

	static final long serialVersionUID = 1L;

	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor"); // NOI18N
	protected static String EMPTY = "(" + resourceBundle.getString("Layout.Empty") + ")";
	protected static String TAB_PANEL = resourceBundle.getString("Layout.TabPanel");
	protected static String MULTI_PANEL = resourceBundle.getString("Layout.MultiPanel");
	protected static String UNKNOWN = resourceBundle.getString("Layout.Unknown");
	protected static String EDIT = resourceBundle.getString("Common.Button.Edit");
	protected static String REMOVE = resourceBundle.getString("Common.Button.Remove");
	protected static String VIEW = resourceBundle.getString("Common.Button.View");
	protected static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
	private static String CONFIRM_REMOVE = resourceBundle.getString("Layout.Message.Remove");
	private static String WRAP = resourceBundle.getString("Layout.Wrap");
	private static String VERT_MULTI_PANEL = resourceBundle.getString("Layout.VertMultiPanel");
	private static String HORIZ_MULTI_PANEL = resourceBundle.getString("Layout.HorizMultiPanel");

	private static final boolean DEBUG = false;

	protected ModulePanelListener parent;
	protected Object panelObject;
	protected boolean isEditable;

	protected JPopupMenu modulePopup = new JPopupMenu();
	protected JPopupMenu viewPopup = new JPopupMenu();

	protected Action editAction = new AbstractAction(EDIT) {
		static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent ae) {
			edit();
		}
	};

	protected Action viewAction = new AbstractAction(VIEW) {
		static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent ae) {
			edit();
		}
	};

	protected Action removeAction = new AbstractAction(REMOVE) {
		static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent ae) {
			parent.remove(panelObject);
		}
	};

	protected Action wrapTabAction = new AbstractAction(MessageFormat.format(WRAP, TAB_PANEL)) {
		static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent ae) {
			TabPanel tabPanel = new TabPanel();
			Tab tab = new Tab();
			if (panelObject instanceof MultiPanel) {
				tab.setMultiPanel((MultiPanel) panelObject);
			} else if (panelObject instanceof TabPanel) {
				tab.setTabPanel((TabPanel) panelObject);
			} else {
				tab.setPanel((com.eltelor.apps.dts.editor.layout.Panel) panelObject);
			}
			tabPanel.getTab().add(tab);
			parent.replace(panelObject, tabPanel);
		}
	};

	protected Action wrapVerticalAction = new WrapMultiAction(VERT_MULTI_PANEL, "v");

	protected Action wrapHorizontalAction = new WrapMultiAction(HORIZ_MULTI_PANEL, "h");

	public AbstractModulePanel(ModulePanelListener parent, Object panelObject, boolean rw) {
		super(new BorderLayout());
		this.parent = parent;
		this.panelObject = panelObject;
		this.isEditable = rw;
		updateAction(editAction, EDIT);
		updateAction(viewAction, VIEW);
		updateAction(removeAction, REMOVE);
	}

	// ----------------- Interface -----------------------------------------

	/**
	 * Returns the layout object shown by this panel, updated from the screen.
	 */
	public abstract Object unload();

	/**
	 * Returns the error text of this panel, or "" when it is valid.
	 */
	public abstract String validatePanel();

	/**
	 * Called by the Edit and View popup actions.
	 */
	protected abstract void edit();

	/**
	 * Whether the passed module may be dropped on this panel.
	 */
	protected boolean canImportModule(ModuleBean bean) {
		return false;
	}

	/**
	 * Puts the passed module in this panel after a drop.
	 */
	protected boolean importModuleData(ModuleBean bean) {
		return false;
	}

	public void remove(Object obj) {
		parent.remove(obj);
	}

	public void replace(Object oldObject, Object newObject) {
		parent.replace(oldObject, newObject);
	}

	public void fireModify() {
		parent.fireModify();
	}

	// ----------------- Utility -------------------------------------------

	protected void displayDropInformation(String msg) {
		if (DEBUG) {
			System.out.println(msg);
		}
	}

	protected void updateAction(Action action, String label) {
		action.putValue(Action.SHORT_DESCRIPTION, label);
	}

	/**
	 * Asks the user to confirm the removal of the named object from the named container.
	 */
	public static boolean confirmRemove(Component comp, String name, String container) {
		return JOptionPane.showConfirmDialog(comp, MessageFormat.format(CONFIRM_REMOVE, name, container),
				CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private class WrapMultiAction extends AbstractAction {

		static final long serialVersionUID = 1L;

		private String type;

		WrapMultiAction(String name, String type) {
			super(MessageFormat.format(WRAP, name));
			this.type = type;
		}

		public void actionPerformed(ActionEvent ae) {
			MultiPanel multiPanel = new MultiPanel();
			multiPanel.setType(type);
			multiPanel.getMultiPanelOrTabPanelOrPanel().add(panelObject);
			parent.replace(panelObject, multiPanel);
		}
	}

	// ------------------------ Drag Drop Support Classes -------------------

	/**
	 * Accepts a module dragged from the module list when canImportModule allows it.
	 */
	protected class DropHandler extends TransferHandler {

		static final long serialVersionUID = 1L;

		@Override
		public boolean canImport(TransferSupport info) {
			if (!isEditable || !info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor)) {
				return false;
			}
			try {
				return canImportModule((ModuleBean) info.getTransferable()
						.getTransferData(ModuleTransferable.ModuleFlavor));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public boolean importData(TransferSupport info) {
			if (!info.isDrop() || !canImport(info)) {
				return false;
			}
			try {
				return importModuleData((ModuleBean) info.getTransferable()
						.getTransferData(ModuleTransferable.ModuleFlavor));
			} catch (Exception e) {
				e.printStackTrace();
				displayDropInformation("Error processing drop.");
				return false;
			}
		}
	}

	/**
	 * Shows the edit popup (or the view popup when read-only) on the platform popup trigger. On a
	 * tab panel, a click on a tab shows the tab popup instead.
	 */
	protected class ModulePopupListener extends MouseAdapter {

		public void mousePressed(MouseEvent me) {
			showPopup(me);
		}

		public void mouseReleased(MouseEvent me) {
			showPopup(me);
		}

		private void showPopup(MouseEvent me) {
			if (!me.isPopupTrigger()) {
				return;
			}
			if (AbstractModulePanel.this instanceof ModuleTabPanel
					&& ((ModuleTabPanel) AbstractModulePanel.this).checkTabClick(me.getPoint(), isEditable)) {
				return;
			}
			JPopupMenu popup = isEditable ? modulePopup : viewPopup;
			if (popup.getComponentCount() > 0) {
				popup.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	}
}
