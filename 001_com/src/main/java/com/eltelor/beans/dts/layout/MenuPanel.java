/*
 * Edits a layout's menu bar as a tree: a hidden root whose children are menus and whose
 * grandchildren are select items or separators. load copies the bean's menu bar into fresh tree
 * objects. The buttons, popup menus and drag-and-drop then reshape the tree through its
 * DefaultTreeModel, and unload writes the tree back into a new menu bar, reporting menus left
 * without items. Items arrive by dragging modules from the module list or by moving nodes inside
 * the tree, while menus are added by name and changed through edit dialogs. Edits that add, move,
 * remove or change nodes fire MODIFY_ACTION, and the buttons follow the current single selection.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.apps.dts.editor.layout.MenuBar;
import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Separator;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.layout.beans.MenuTransferable;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.beans.ModuleTransferable;
import com.eltelor.beans.dts.layout.beans.SelectTransferable;
import com.eltelor.beans.dts.layout.edit.MenuItemEditPanel;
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
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MenuPanel extends AbstractLayoutPanel
{
    static final long serialVersionUID = 1L;
    // Resource strings
    private static String MENUBAR = resourceBundle.getString("Layout.MenuBar");
    private static String ADD_MENU = resourceBundle.getString("Layout.Menu.AddMenu");
    private static String MENU_NAME = resourceBundle.getString("Layout.MenuName");
    private static String NEW_MENU_TITLE = resourceBundle.getString("Layout.Title.NewMenu");
    private static String DUPLICATE_NAME_ERROR = resourceBundle.getString("Layout.Message.DupName");
    private static String EMPTY_MENU_ERROR = resourceBundle.getString("Layout.Error.EmptyMenu");
    private static String SELECT_TITLE = resourceBundle.getString("Layout.Title.SelectEdit");
    private static String SELECT_WARNING = resourceBundle.getString("Layout.Message.SelectWarning");

    // Module types
    private static ModuleBean[] MODULE_TYPES = new ModuleBean[] {
        ModuleBean.SEPARATOR_MODULE
    };
        
    /**
     * Node kinds returned by getNodeType; the switch statements below also use them as TreePath
     * lengths, where a menu path has length ROOT_TYPE+1 = 2 (root, menu) and an item path has
     * length ITEM_TYPE = 3 (root, menu, item).
     */
    private static final int ROOT_TYPE = 1;
    private static final int MENU_TYPE = 2;
    private static final int ITEM_TYPE = 3;
    
    private JTree menuTree;
    /**
     * Must stay the root of menuTree's model: unload, findMenuIndex and doAddMenu read menus from
     * this field while edits go through the model, which is why load replaces both together.
     */
    private DefaultMutableTreeNode root;
    
    // Buttons
    private JButton addMenuButton;
    private JButton editButton;
    private JButton removeButton;

    MenuPanel()
    {
    }

    protected String getPanelName()
    {
        return MENUBAR;
    }

    protected JComponent getModuleListPanel()
    {
        return new ModuleListPanel(MODULE_TYPES, ModuleUtility.ModuleType.Menu);
    }

    protected void enablePanel(boolean rw)
    {
        enableFields(false);
    }

    protected JComponent getMainPanel()
    {
        JPanel row = new JPanel(new BorderLayout());
        row.setBorder(BorderFactory.createTitledBorder(" " + MENUBAR + " "));

        // The root holds the String "root" so getNodeType classifies it as ROOT_TYPE; hiding it
        // leaves the menus as the visible top-level rows.
        root = new DefaultMutableTreeNode("root");
        menuTree = new JTree(new DefaultTreeModel(root));
        menuTree.setRootVisible(false);
        menuTree.setShowsRootHandles(true);
        // Single selection matters because every action works on getSelectionPath alone.
        menuTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // DropMode.ON makes each drop location name an existing node rather than a gap between
        // rows; importData uses that node as the target or insertion point, and drops off any row
        // give a null path that canImport rejects.
        menuTree.setDropMode(DropMode.ON);
        menuTree.setDragEnabled(true);
        menuTree.setTransferHandler(new TreeHandler());
        menuTree.addMouseListener(new TreeMouseListener());
        menuTree.setCellRenderer(new MenuTreeRenderer());
        menuTree.addTreeSelectionListener(new TreeSelectionListener() { public void valueChanged(TreeSelectionEvent tse) { updateButtons(); }});
        row.add(new JScrollPane(menuTree), BorderLayout.CENTER);
        return row;       
    }

    //  Add panel buttons
    protected void addButtons(JPanel row)
    {
        addMenuButton = new JButton(ADD_MENU);
        addMenuButton.setEnabled(false);
        addMenuButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae) { doAddMenu(); }
            });
        row.add(addMenuButton);
        
        editButton = new JButton(EDIT);
        editButton.setEnabled(false);
        editButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae) { doEdit(); }
            });
        row.add(editButton);
        
        removeButton = new JButton(REMOVE);
        removeButton.setEnabled(false);
        removeButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae) { doRemove();}
            });
        row.add(removeButton);
        row.add(new JLabel("     "));
    }
    
    protected void updateButtons()
    {
        super.updateButtons();
        TreePath selPath = menuTree.getSelectionPath();
        // Add Menu needs an editable, loaded panel and either no selection, which appends the
        // menu, or a selected menu, before which it is inserted; item and separator selections
        // disable it, since doAddMenu casts the selected node's object to Menu.
        addMenuButton.setEnabled(isEditable() && isLoaded() &&
            (selPath == null ||
             getNodeType((DefaultMutableTreeNode)selPath.getLastPathComponent()) == MENU_TYPE));
        editButton.setEnabled(isEditable() && canEditSelection());
        removeButton.setEnabled(isEditable() && canremoveSelection());
    }
    
    /**
     * Copies rather than reuses the bean's menus: each Menu keeps only its name, mnemonic and
     * command, and each SelectItem its module name, name, tip and options, so tree edits leave the
     * bean's objects alone. A null menu bar loads as an empty tree.
     */
    protected void load(LayoutBean bean, boolean rw)
    {
        startLayout = bean;
        isEditable = rw;
        enableFields(rw);
        
        MenuBar menuBar = bean.getLayout().getMenuBar();
        if(menuBar == null)
            menuBar = new MenuBar();
        root = new DefaultMutableTreeNode("root");
        for(Object obj1 : menuBar.getMenu())
        {
            Menu menu = new Menu();
            menu.setName(((Menu)obj1).getName());
            menu.setMnemonic(((Menu)obj1).getMnemonic());
            menu.setCommand(((Menu)obj1).getCommand());
            DefaultMutableTreeNode menuNode = new DefaultMutableTreeNode(menu);
            menuNode.setAllowsChildren(true);
            root.add(menuNode);
            
            for(Object obj2 : ((Menu)obj1).getSelectItemOrSeparator())
            {
                Object newObj;
                if(obj2 instanceof Separator)
                    newObj = new Separator();
                else
                {
                    newObj = new SelectItem();
                    ((SelectItem)newObj).setModuleName(((SelectItem)obj2).getModuleName());
                    ((SelectItem)newObj).setName(((SelectItem)obj2).getName());
                    ((SelectItem)newObj).setTip(((SelectItem)obj2).getTip());
                    ((SelectItem)newObj).setOptions(((SelectItem)obj2).getOptions());
                }
                DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(newObj);
                menuNode.add(itemNode);
            }
        }
        menuTree.setModel(new DefaultTreeModel(root));
        
        loaded = true;
        fireAction(AbstractLayoutPanel.LOAD_ACTION);
    }
    
    /**
     * Builds a new MenuBar in tree order and stores it in the layout even when errors are found;
     * empty menus are still written. The returned string has one EMPTY_MENU_ERROR line per menu
     * without children, or is empty when every menu has items.
     */
    protected String unload(LayoutBean layout)
    {
        String errors = "";
         MenuBar menuBar = new MenuBar();
        List<Menu> menuList = menuBar.getMenu();
        for(int i = 0; i < root.getChildCount(); i++)
        {
            DefaultMutableTreeNode menuNode = (DefaultMutableTreeNode)root.getChildAt(i);
            Menu menu = (Menu)menuNode.getUserObject();
            menuList.add(menu);
            List<Serializable> itemList = menu.getSelectItemOrSeparator();
            // Cleared before refilling so the list holds exactly this node's current children, in
            // order, whatever an earlier unload put there.
            itemList.clear();
            if(menuNode.getChildCount() == 0)
                errors += MessageFormat.format(EMPTY_MENU_ERROR, new Object[] {menu.getName()}) + "\n";
            else
            {
                for(int j = 0; j < menuNode.getChildCount(); j++)
                {
                    DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode)menuNode.getChildAt(j);
                    itemList.add((Serializable)itemNode.getUserObject());
                }
            }
        }
        layout.getLayout().setMenuBar(menuBar);
        return errors;
    }

    protected void clear()
    {
        // removeAllChildren on the node does not notify the model, so reload is needed for the
        // tree to repaint empty.
        root.removeAllChildren();
        ((DefaultTreeModel)menuTree.getModel()).reload(root);
        fireAction(AbstractLayoutPanel.MODIFY_ACTION);
    }

    /**
     * Menus are always editable; an item is editable unless it is a Separator. No selection or any
     * other depth gives false. Example: selecting the second item of a menu gives a path of length
     * 3, which reaches the ITEM_TYPE case.
     */
    private boolean canEditSelection()
    {
        TreePath selPath = menuTree.getSelectionPath();
        if(selPath != null)
        {
            switch(selPath.getPathCount())
            {
                case ROOT_TYPE+1:
                    return true;
                case ITEM_TYPE:
                    DefaultMutableTreeNode selectedNode =
                        (DefaultMutableTreeNode)selPath.getLastPathComponent();
                    return !(selectedNode.getUserObject() instanceof Separator);
                
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Any selection counts here; doRemove itself limits removal to menus and items.
     */
    private boolean canremoveSelection()
    {
        TreePath selPath = menuTree.getSelectionPath();
        return selPath != null;
    }
    
    private void enableFields(boolean rw)
    {
    }

    /**
     * Opens the matching edit dialog for the selected menu or item and stores a non-null result as
     * the node's new user object. An item whose module has components is not edited: a warning
     * titled with the module name is shown and the node stays as it was.
     */
    protected void doEdit()
    {
        TreePath selPath = menuTree.getSelectionPath();
        DefaultMutableTreeNode selectedNode =
            (DefaultMutableTreeNode)selPath.getLastPathComponent();
        Object obj = selectedNode.getUserObject();
        if(selPath != null)
        {
            switch(selPath.getPathCount())
            {
                case ROOT_TYPE+1:
                    obj = EditDialog.showDialog(this, new MenuItemEditPanel(), obj, isEditable());
                    break;
                case ITEM_TYPE:
                    String modName = ((SelectItem)obj).getModuleName();
                    if(isModuleWithComponents(modName))
                    {
                        JOptionPane.showMessageDialog(MenuPanel.this, SELECT_WARNING,
                            MessageFormat.format(SELECT_TITLE, new Object[] {modName}),
                            JOptionPane.WARNING_MESSAGE);
                        obj = null;
                    }
                    else
                    {
                        obj = EditDialog.showDialog(this, new SelectItemEditPanel(), obj, isEditable());
                    }
                    break;
                default:
                    break;
            }
            if(obj != null)
            {
                selectedNode.setUserObject(obj);
                ((DefaultTreeModel)menuTree.getModel()).nodeChanged(selectedNode);
                fireAction(AbstractLayoutPanel.MODIFY_ACTION);
                // Clearing the selection also refreshes the buttons through the tree's selection
                // listener.
                menuTree.clearSelection();
            }
        }
    }
    
    protected void doRemove()
    {
        TreePath selPath = menuTree.getSelectionPath();
        if(selPath != null)
        {
            switch(selPath.getPathCount())
            {
                case ROOT_TYPE+1:       // Menu
                case ROOT_TYPE+2:       // Item
                   ((DefaultTreeModel)menuTree.getModel()).removeNodeFromParent((DefaultMutableTreeNode)selPath.getLastPathComponent());
                   fireAction(AbstractLayoutPanel.MODIFY_ACTION);
                   break;
                default:                // Not removable
                   break;
            }
            
        }
    }
    
    /**
     * The new menu's command defaults to its name. With nothing selected it goes last; otherwise
     * it takes the selected menu's index and pushes that menu down: with menus A, B, C and B
     * selected, it lands at index 1, before B.
     */
    private void doAddMenu()
    {
        String menuName = getMenuName(NEW_MENU_TITLE);
        if(menuName == null)
            return;
        Menu menu = new Menu();
        menu.setName(menuName);
        menu.setCommand(menuName);
        DefaultMutableTreeNode menuNode = new DefaultMutableTreeNode(menu);
        
        TreePath selPath = menuTree.getSelectionPath();
        if(selPath == null)
            ((DefaultTreeModel)menuTree.getModel()).insertNodeInto(menuNode, root, root.getChildCount());
        else
        {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
            String selMenu = ((Menu)selNode.getUserObject()).getName();
            int idx = findMenuIndex(selMenu);
            ((DefaultTreeModel)menuTree.getModel()).insertNodeInto(menuNode, root, idx);
        }
        menuTree.scrollPathToVisible(new TreePath(menuNode.getPath()));
        menuTree.clearSelection();

        fireAction(AbstractLayoutPanel.MODIFY_ACTION);
    }
    
    /**
     * Repeats the prompt until it gets an unused name; cancel or a blank entry returns null. Names
     * are trimmed and compared ignoring case, so with a menu "File" the entry " file " is rejected
     * with DUPLICATE_NAME_ERROR and the prompt reappears.
     */
    private String getMenuName(String title)
    {
        while(true)
        {
            String name = (String)JOptionPane.showInputDialog(this, MENU_NAME, title,
                JOptionPane.QUESTION_MESSAGE, null, null, "");
            if(name == null)
                return null;
            name = name.trim();
            if(name.equals(""))
                return null;

            if(findMenuIndex(name) < 0)
                return name;
            
            showErrorMessage(MessageFormat.format(DUPLICATE_NAME_ERROR, new Object[] { name }));
        }
    }
    
    /**
     * Returns the index among root's children of the first menu whose name matches ignoring case,
     * or -1 when none does.
     */
    private int findMenuIndex(String name)
    {
        for(int i = 0; i < root.getChildCount(); i++)
        {
            DefaultMutableTreeNode menuNode = (DefaultMutableTreeNode)root.getChildAt(i);
            if(((Menu)menuNode.getUserObject()).getName().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }
    
    int getNodeType(DefaultMutableTreeNode node)
    {
        Object obj = node.getUserObject();
        if(obj instanceof String)
            return ROOT_TYPE;
        if(obj instanceof Menu)
            return MENU_TYPE;
        if(obj instanceof SelectItem)
            return ITEM_TYPE;
        // Separators hold neither a Menu nor a SelectItem, so they land here and count as neither
        // a menu nor an item.
        return -1;
    }
    
    /**
     * Handles drags out of the tree and drops into it. dragPath is set when a drag starts here and
     * is read again by exportDone and by menu drops, so both rely on the drag having begun in this
     * tree.
     */
    private class TreeHandler extends TransferHandler
    {
        static final long serialVersionUID = 1L;
        TreePath dragPath;
        protected Transferable createTransferable(JComponent source)
        {
            // isEnabled here is the panel's own enabled state; a disabled panel starts no drag.
            if(!isEnabled())
                return null;
            dragPath = menuTree.getSelectionPath();
            Object obj = ((DefaultMutableTreeNode)dragPath.getLastPathComponent()).getUserObject();
            Transferable trans = null;
            // A separator travels as the separator module, the same flavour the module list sends,
            // so a dropped separator is rebuilt in the module branch of importData.
            if(obj instanceof Separator)
                trans = new ModuleTransferable(ModuleBean.SEPARATOR_MODULE);
            else
            {
                if(obj instanceof Menu)
                { 
                    trans = new MenuTransferable((Menu)obj);
                }
                else
                {
                    trans = new SelectTransferable((SelectItem)obj);
                }
            }
            return trans;
        }
        public int getSourceActions(JComponent c)
        {
            return isEnabled() ? TransferHandler.COPY_OR_MOVE : TransferHandler.NONE;
        }
        protected void exportDone(JComponent c, Transferable data, int action)
        {
            // Runs after the drop has finished: on a move the original node is removed only now,
            // after importData has inserted the new node and, for a menu, copied children from
            // this still-attached node.
            if(action == TransferHandler.MOVE)
            {
                DefaultMutableTreeNode dragNode =
                    (DefaultMutableTreeNode)dragPath.getLastPathComponent();
                ((DefaultTreeModel)menuTree.getModel()).removeNodeFromParent(dragNode);
            }
        }
        public boolean canImport(TransferHandler.TransferSupport info)
        {
            // Drops need a loaded, editable panel and a node under the pointer. Modules and select
            // items are accepted on any node; menus only on another menu, before which importData
            // places them.
            if(!isLoaded() || !isEditable())
                return false;
            JTree.DropLocation dl = (JTree.DropLocation)info.getDropLocation();
            if(dl.getPath() == null)
                return false;
            DefaultMutableTreeNode targetNode =
                    (DefaultMutableTreeNode)dl.getPath().getLastPathComponent();
            if(info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor))
                return true;
            if(info.isDataFlavorSupported(SelectTransferable.SelectFlavor))
                return true;
            if(info.isDataFlavorSupported(MenuTransferable.MenuFlavor))
                return getNodeType(targetNode) == MENU_TYPE;
            return false;
        }
        public boolean importData(TransferHandler.TransferSupport info)
        {
            if(!info.isDrop())
                return false;
            try
            {
                Object obj = null;
                if(info.isDataFlavorSupported(ModuleTransferable.ModuleFlavor))
                {   
                    Transferable trans = info.getTransferable();
                    ModuleBean module = (ModuleBean)trans.getTransferData(ModuleTransferable.ModuleFlavor);
                    // Any module other than the separator becomes a new SelectItem with only its
                    // module name set and empty name, tip and options.
                    if(module.isSeparator())
                        obj = new Separator();
                    else
                    {
                        obj = new SelectItem();
                        ((SelectItem)obj).setModuleName(module.getModuleName());
                        ((SelectItem)obj).setName("");
                        ((SelectItem)obj).setTip("");
                        ((SelectItem)obj).setOptions("");
                    }
                }
                else if(info.isDataFlavorSupported(MenuTransferable.MenuFlavor))
                {
                    // Menus can only be moved, never copied.
                    if(info.getDropAction() != TransferHandler.MOVE)
                        return false;
                    Transferable trans = info.getTransferable();
                    obj = trans.getTransferData(MenuTransferable.MenuFlavor);
                }
                else if(info.isDataFlavorSupported(SelectTransferable.SelectFlavor))
                {
                    Transferable trans = info.getTransferable();
                    obj = trans.getTransferData(SelectTransferable.SelectFlavor);
                }
                else
                    return false;
                
                JTree.DropLocation dl = (JTree.DropLocation)info.getDropLocation();
                DefaultMutableTreeNode dropNode =
                    (DefaultMutableTreeNode)dl.getPath().getLastPathComponent();
                
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
                // The transferred menu carries no item nodes, so the dragged node's children are
                // copied under the new node; select items are cloned so old and new nodes share no
                // SelectItem, while separators are reused as they are.
                if(obj instanceof Menu)
                {
                    DefaultMutableTreeNode dragNode =
                        (DefaultMutableTreeNode)dragPath.getLastPathComponent();
                    for(int i = 0; i < dragNode.getChildCount(); i++)
                    {
                        Object item = ((DefaultMutableTreeNode)dragNode.getChildAt(i)).getUserObject();
                        if(item instanceof SelectItem)
                            item = clone((SelectItem)item);
                        node.add(new DefaultMutableTreeNode(item));
                    }
                }
                DefaultMutableTreeNode parent;
                int idx;
                boolean expand;
                // An item or separator dropped on a menu is appended as that menu's last child and
                // the menu is expanded. Any other drop goes into the drop node's parent at the
                // drop node's index, just before it: an item dropped on a menu's second item
                // becomes the new second item, and a menu dropped on another menu goes before it
                // among root's children.
                if(!(obj instanceof Menu) && getNodeType(dropNode) == MENU_TYPE)
                {
                    parent = dropNode;
                    idx = dropNode.getChildCount();
                    expand = true;
                }
                else
                {
                    parent = (DefaultMutableTreeNode)dropNode.getParent();
                    idx = parent.getIndex(dropNode);
                    expand = false;
                }
                ((DefaultTreeModel)menuTree.getModel()).insertNodeInto(node, parent, idx);
                if(expand)
                    menuTree.expandPath(dl.getPath());
                menuTree.scrollPathToVisible(new TreePath(dropNode.getPath()));
                menuTree.clearSelection();
                fireAction(AbstractLayoutPanel.MODIFY_ACTION);
                return true;
            }
            catch(Exception e)
            {
                // Any failure while reading the transferred data is printed and reported as a
                // rejected drop.
                e.printStackTrace();
                return false;
            }
        }
        /**
         * Copies the four properties into a fresh SelectItem; null gives null.
         */
        private SelectItem clone(SelectItem oldSelect)
        {
            if(oldSelect == null)
                return null;
            SelectItem newSelect = new SelectItem();
            newSelect.setModuleName(oldSelect.getModuleName());
            newSelect.setName(oldSelect.getName());
            newSelect.setTip(oldSelect.getTip());
            newSelect.setOptions(oldSelect.getOptions());
            return newSelect;
        }
    }

    private class MenuTreeRenderer extends DefaultTreeCellRenderer
    {
        static final long serialVersionUID = 1L;

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // Each row shows getItemDisplay of its node's user object rather than that object's
            // toString.
            super.getTreeCellRendererComponent(tree, getItemDisplay(((DefaultMutableTreeNode)value).getUserObject()), sel, expanded, leaf, row, hasFocus);
            // A menu with no items is a leaf and would get the leaf icon; closedIcon keeps it
            // looking like a folder.
            if(leaf && (((DefaultMutableTreeNode)value).getUserObject() instanceof Menu))
                setIcon(closedIcon);
            return this;
        }
    }
        
    private class TreeMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent me) { handleMouseAction(me); }
        public void mouseReleased(MouseEvent me) { handleMouseAction(me); }
        /**
         * Called on both press and release because platforms differ in which of the two reports
         * isPopupTrigger.
         */
        private void handleMouseAction(MouseEvent me)
        {
            if(me.isPopupTrigger())
            {
                int row = menuTree.getRowForLocation(me.getX(), me.getY());
                if(row >= 0)
                {
                    // Selects the row under the pointer first, since the popup actions act on the
                    // selection.
                    menuTree.setSelectionRow(row);
                    // Read-only panels get the view popup; when editable, menus and non-separator
                    // items get the edit popup and separators, which cannot be edited, get the
                    // remove popup.
                    if(!isEditable())
                        viewPopup.show(menuTree, me.getX(), me.getY());
                    else if(canEditSelection())
                        editPopup.show(menuTree, me.getX(), me.getY());
                    else
                        removePopup.show(menuTree, me.getX(), me.getY()); 
                }
            }
        }
    }
}
