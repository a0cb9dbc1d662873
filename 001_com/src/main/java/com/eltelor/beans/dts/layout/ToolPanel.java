/*
 * Edits the toolbar part of a layout as an ordered list of SelectItem and Separator entries shown
 * in a JList. load copies the layout's toolbar into a fresh list model, and unload writes the
 * model back as a new ToolBar. Between those calls the list changes through the edit and remove
 * buttons, right-click popups and drag and drop handled by ListHandler, and each change fires
 * MODIFY_ACTION. getMainPanel creates iconList and addButtons creates the buttons, so those
 * methods must run before load, clear or updateButtons.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Separator;
import com.eltelor.apps.dts.editor.layout.ToolBar;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.beans.ModuleTransferable;
import com.eltelor.beans.dts.layout.beans.SelectTransferable;
import com.eltelor.beans.dts.layout.edit.SelectItemEditPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The toolbar panel.
 *
 */
public class ToolPanel extends AbstractLayoutPanel {

    static final long serialVersionUID = 1L;
	    // strings used for display
    private static String TOOLBAR =
            resourceBundle.getString("Layout.ToolBar");

    private static String SELECT_TITLE =
        resourceBundle.getString("Layout.Title.SelectEdit");
    private static String SELECT_WARNING =
        resourceBundle.getString("Layout.Message.SelectWarning");

    /**
     * The only extra entry handed to the module list panel besides the Toolbar-type modules, so a
     * separator can be offered for dropping like a module.
     */
    private static ModuleBean[] MODULE_TYPES = {ModuleBean.SEPARATOR_MODULE};

    private JList<Object> iconList;
    private JButton editButton;
    private JButton removeButton;

    ToolPanel() {

        super();
    }

    protected String getPanelName() {

        return TOOLBAR;
    } 

    /**
     * return module list panel.
     */
    protected JComponent getModuleListPanel() {

        return new ModuleListPanel(MODULE_TYPES,ModuleUtility.ModuleType.Toolbar);
    }

    /**
     * enable/disable buttons.
     */
    protected void enablePanel(boolean isEditable) {

        // enableFields is empty in this class, so this call has no effect; editing is instead
        // gated by isEditable() checks in updateButtons, canImport and the popup listener.
        enableFields(false);
    }
    
    /**
     * Construct the top level <code>JComponent</code> containing the
     * toolbar item list, intended to be used inside a <code>JPanel</code>
     * that also contains a module list panel and a button panel.
     * 
     * @return a <code>JComponent</code> containing the main panel.
     */
    protected JComponent getMainPanel() {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(" "+TOOLBAR+" "));

        // The model must stay a DefaultListModel, because doEdit, doRemove and ListHandler cast to
        // it; load and clear keep this by installing new DefaultListModel instances.
        iconList = new JList<Object>(new DefaultListModel<Object>());
        iconList.setTransferHandler(new ListHandler());
        iconList.setDropMode(DropMode.ON_OR_INSERT);
        iconList.setDragEnabled(true);
        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iconList.setCellRenderer(new ToolListRenderer());
        iconList.addMouseListener(new ListMouseListener());
        // Every selection change, including the programmatic ones in doEdit and importData,
        // re-evaluates the buttons.
        iconList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                    updateButtons();
            }
        });
        
        panel.add((new JScrollPane(iconList)),BorderLayout.CENTER);

        return panel;
    }

    protected void addButtons(JPanel buttonRow) {

        editButton = new JButton(EDIT);
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doEdit();
            }
        });
        buttonRow.add(editButton);
        removeButton = new JButton(REMOVE);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doRemove();
            }
        });
        buttonRow.add(removeButton);
        buttonRow.add(new JLabel("     "));
    }

    protected void updateButtons() {

        super.updateButtons();
        // Both buttons need an editable panel; edit also needs the selected entry to be something
        // other than a Separator.
        editButton.setEnabled(isEditable() && canEditSelection());
        removeButton.setEnabled(isEditable() && canRemoveSelection());
        // On an empty list there is no cell to drop onto, so ON mode would give index -1 and
        // canImport would refuse; insert mode lets the first item land at 0. Once items exist, a
        // drop onto cell 1 of [A,B] inserts at 1 and pushes B to 2.
        iconList.setDropMode( iconList.getModel().getSize() == 0 ?
                              DropMode.ON_OR_INSERT : DropMode.ON);
    }



    /**
     * Load components.
     *
     * @param layout the <code>LayoutBean</code> holding all modules.
     * @param isEditable if <code>true</code> the panel is to be editable.
     */
    protected void load(LayoutBean layout, boolean isEditable) {

        startLayout = layout;
        this.isEditable = isEditable;

        enableFields(isEditable);

		// A layout without a toolbar loads as an empty list.
		ToolBar initBar = layout.getLayout().getToolBar();
        if (initBar == null) {
            initBar = new ToolBar();
        }

		DefaultListModel<Object> model = new DefaultListModel<Object>();
		// New Separator and SelectItem objects are built for each entry, so editing or reordering
		// the list replaces none of the layout's own item objects until unload.
		for (Object item : initBar.getSelectItemOrSeparator()) {
            if (item instanceof Separator) {
			    model.addElement(new Separator());
            } else {
                SelectItem newSelect = new SelectItem();
                newSelect.setModuleName(((SelectItem) item).getModuleName());
                newSelect.setName(((SelectItem) item).getName());
                newSelect.setTip(((SelectItem) item).getTip());
                newSelect.setOptions(((SelectItem) item).getOptions());
			    model.addElement(newSelect);
            }
        }
        iconList.setModel(model);

        // Setting loaded lets canImport accept drops.
        loaded = true;
        fireAction(AbstractLayoutPanel.LOAD_ACTION);
    }

    /**
     * Unload toolbar items.
     *
     * @param layout the <code>LayoutBean</code> holding all modules.
     */
	protected String unload(LayoutBean layout) {

        // A fresh ToolBar is built in the list's current order and appended to through the list it
        // returns; no input here can fail validation, so the error string is always empty.
        ToolBar bar = new ToolBar();
        List<Serializable> list = bar.getSelectItemOrSeparator();
        for (int idx = 0; idx < iconList.getModel().getSize(); idx++) {
            list.add((Serializable) iconList.getModel().getElementAt(idx));
        }
        layout.getLayout().setToolBar(bar);

        return "";
    }

    protected void clear() {

        // Only the panel is emptied; the layout keeps its toolbar until the next unload.
        iconList.setModel(new DefaultListModel<Object>());
        fireAction(AbstractLayoutPanel.MODIFY_ACTION);
    }

    /**
     * return true if and only if unique item selected and this item is not 
     * a separator.
     */
    private boolean canEditSelection() {

        int idx = iconList.getSelectedIndex();
        // No selection (index -1) means nothing to edit.
        if (idx < 0) { return false; }
        return !(iconList.getModel().getElementAt(idx) instanceof Separator);
    }

    /**
     * return true if and only if unique item selected
     */
    private boolean canRemoveSelection() {

        int idx = iconList.getSelectedIndex();
        return (idx >= 0);
    }

    private void enableFields(boolean isEditable) { }

    /**
     * constrain editing to SelectItems only.
     */
    protected void doEdit() {

        // Assumes a SelectItem is selected; the edit button and edit popup are only enabled or
        // shown after canEditSelection passes.
        DefaultListModel<Object> listModel = (DefaultListModel<Object>) iconList.getModel();
        int idx = iconList.getSelectedIndex();
        Object obj = listModel.getElementAt(idx);
        String name = ((SelectItem) obj).getModuleName();
        // Components of modules that have their own components are not edited here: a warning is
        // shown and the entry is left as it is. A null result from the dialog also means no
        // change.
        if (isModuleWithComponents(name)) {
            JOptionPane.showMessageDialog
              (this, SELECT_WARNING, MessageFormat.format(SELECT_TITLE,name),
               JOptionPane.WARNING_MESSAGE);
            obj = null;
        } else {
            obj = EditDialog.showDialog
              (this,new SelectItemEditPanel(),obj,isEditable());
        }
        if (obj != null) {
            listModel.setElementAt(obj, idx);
            fireAction(AbstractLayoutPanel.MODIFY_ACTION);
            // Clearing the selection fires the selection listener, which disables both buttons
            // again.
            iconList.clearSelection();
        }
    }

    protected void doRemove() {

        int idx = iconList.getSelectedIndex();
        // Does nothing when no entry is selected.
        if (idx >= 0) {
            ((DefaultListModel<?>) iconList.getModel()).remove(idx);
            fireAction(AbstractLayoutPanel.MODIFY_ACTION);
        }
    }

	/**
	 * A drag inside the list is a move done in two steps: importData inserts the dropped item at
	 * dropIndex, then exportDone removes the original at dragIndex. The two fields carry these
	 * positions between the calls.
	 */
	private class ListHandler extends TransferHandler {

        static final long serialVersionUID = 1L;
        private int dragIndex;
        private int dropIndex = -1;

        protected Transferable createTransferable(JComponent c) {

            // If disabled, try no further
            if (!ToolPanel.this.isEnabled()) {
                return null;
            }

            // If no object selected, try no further 
            if (ToolPanel.this.iconList.getSelectedIndex() < 0) {
                return null;
            }

            // Saved so exportDone can find and remove the original after a MOVE.
            dragIndex = ToolPanel.this.iconList.getSelectedIndex();
            Object item = ToolPanel.this.iconList.getSelectedValue();
            Transferable trans;
            // A separator travels as the separator module bean, and importData turns it back into
            // a new Separator; any other entry travels as a SelectTransferable.
            if (item instanceof Separator) {
                trans = new ModuleTransferable(ModuleBean.SEPARATOR_MODULE);
            } else {
                trans = new SelectTransferable((SelectItem) item);
            }

            return trans;
        }

        public int getSourceActions(JComponent c) {

            return (ToolPanel.this.isEnabled()) ?
                    (TransferHandler.MOVE | TransferHandler.COPY) :
                    TransferHandler.NONE;
        }

        protected void exportDone(JComponent source, Transferable data,
                                  int action) {

            if (action == TransferHandler.MOVE) {
                // account for effects of insert BEFORE delete
                int index = dragIndex + ((dropIndex >= 0 && dropIndex < dragIndex) ? 1 : 0);
                DefaultListModel<Object> listModel = (DefaultListModel<Object>)
                    ToolPanel.this.iconList.getModel();
                listModel.remove(index);
            }
            // Reset so a later drag does not reuse stale positions.
            dragIndex = -1;
            dropIndex = -1;
        }

        public boolean canImport(TransferHandler.TransferSupport info) {

            // If not loaded or not editable, try no further
            if (!(isLoaded() && isEditable())) {
                return false;
            }
            
            // If disabled, try no further
            if (!((JList<?>) info.getComponent()).isEnabled()) {
                return false;
            }

            // If neither data flavor supported, just try no further
            if (!(info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor) ||
                  info.isDataFlavorSupported(SelectTransferable.SelectFlavor))) {
                    return false;
            }

            // Reject drops without a drop index
            JList.DropLocation dl = 
                (JList.DropLocation) info.getDropLocation();
            // In ON mode a point outside every cell gives -1, which would make the insert in
            // importData fail.
            if (dl.getIndex() == -1) {
                return false;
            }

            return true;
        }

        public boolean importData(TransferHandler.TransferSupport info) {

            if (!info.isDrop()) {
                return false;
            }

            try {
                Object item;
                if (info.isDataFlavorSupported
                       (ModuleTransferable.ModuleFlavor)) {
                    Transferable trans = info.getTransferable();
                    ModuleBean bean = (ModuleBean) trans.getTransferData
                            (ModuleTransferable.ModuleFlavor);
                    // A dropped module becomes a new SelectItem with an empty name, tip and
                    // options, to be filled in later through Edit.
                    if (bean.isSeparator()) {
                        item = new Separator();
                    } else {
                        item = new SelectItem();
                        ((SelectItem) item).setModuleName(bean.getModuleName());
                        ((SelectItem) item).setName("");
                        ((SelectItem) item).setTip("");
                        ((SelectItem) item).setOptions("");
                    }
                } else if (info.isDataFlavorSupported
                           (SelectTransferable.SelectFlavor)) {
                    Transferable trans = info.getTransferable();
                    item = trans.getTransferData(SelectTransferable.SelectFlavor);
                } else {
                    return false;
                }

                JList.DropLocation dl = 
                    (JList.DropLocation) info.getDropLocation();

                DefaultListModel<Object> listModel = (DefaultListModel<Object>) 
                    ToolPanel.this.iconList.getModel();
                // Recorded for exportDone's shift correction when the same drag started in this
                // list.
                dropIndex = dl.getIndex();
                listModel.add(dropIndex, item);
                // Selecting the new item updates the buttons through the selection listener.
                ToolPanel.this.iconList.setSelectedIndex(dropIndex);
                fireAction(AbstractLayoutPanel.MODIFY_ACTION);
                return true;
            } catch (Exception e) {
				e.printStackTrace();
                return false;
            }
        }
    }

    private class ToolListRenderer extends DefaultListCellRenderer {

        static final long serialVersionUID = 1L;
		public Component getListCellRendererComponent
                (JList<?> list,Object value,int index,
                 boolean isSelected,boolean cellHasFocus) {

            // Each cell shows getItemDisplay(value) instead of the item's own toString.
            return super.getListCellRendererComponent
                (list,getItemDisplay(value),index,isSelected,cellHasFocus);
        }
    }

    private class ListMouseListener extends MouseAdapter {
        /**
         * Popup triggers are checked on both press and release because different platforms report
         * the trigger on different events.
         */
        public void mousePressed(MouseEvent me) { handleMouseAction(me); }
        public void mouseReleased(MouseEvent me) { handleMouseAction(me); }
        private void handleMouseAction(MouseEvent me) {

            if (me.isPopupTrigger()) {
                int idx = iconList.locationToIndex(me.getPoint());
                // locationToIndex returns the nearest cell even for a point below the last one, so
                // the cell bounds check keeps clicks on empty space from selecting anything.
                if (idx >= 0 && iconList.getCellBounds(idx,idx).contains(me.getPoint())) {
                    iconList.setSelectedIndex(idx);
                    // Read-only panels get the view popup; editable panels get the edit popup for
                    // SelectItems and the remove popup for separators.
                    if (!isEditable()) {
                        viewPopup.show(iconList, me.getX(), me.getY());
                    } else if (canEditSelection()) {
                        editPopup.show(iconList, me.getX(), me.getY());
                    } else {
                        removePopup.show(iconList, me.getX(), me.getY());
                    }
                }
            }
        }
    }
}
