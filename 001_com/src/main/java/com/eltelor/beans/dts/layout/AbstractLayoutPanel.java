/*
 * An abstract Swing base panel for layout editors. It puts a subclass's main panel above a row of
 * buttons and, unless the subclass returns no module list, places that group in a split pane
 * beside the module list. The constructor calls the overridable hooks getMainPanel, addButtons and
 * getModuleListPanel, so overrides run before the subclass's own fields are initialized. Shared
 * View, Edit and Remove popup menus route to doEdit and doRemove. The modified and loaded flags
 * control the Clear and Restore buttons. fireAction records whether the last action was a change,
 * notifies listeners and then refreshes the buttons.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Separator;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.layout.beans.ModuleBean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public abstract class AbstractLayoutPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor"); // NOI18N
    protected static String EDIT                   = resourceBundle.getString("Common.Button.Edit");
    protected static String REMOVE                 = resourceBundle.getString("Common.Button.Remove");
    protected static String VIEW                   = resourceBundle.getString("Common.Button.View");
    protected static String CLEAR                  = resourceBundle.getString("Common.Button.Clear");
    protected static String RESTORE                = resourceBundle.getString("Common.Button.Restore");
    protected static String UNKNOWN                = resourceBundle.getString("ModuleManager.Unknown");
    protected static String LAYOUT_ERROR_TITLE     = resourceBundle.getString("Layout.Title.Error");

    /**
     * Action ids passed to fireAction. Only MODIFY_ACTION leaves the panel marked modified.
     */
    static final int MODIFY_ACTION = 1;
    static final int LOAD_ACTION   = 2;

    private JSplitPane split = null;
    private boolean modified = false;

    /**
     * Set by subclasses once a layout is shown; together with isEditable it enables Clear.
     */
    protected boolean loaded = false;
    private   JButton   clearButton;
    private   JButton   restoreButton;
    protected JComponent  modulePanel;
    
    protected JPopupMenu  viewPopup;
    protected JPopupMenu  editPopup;
    protected JPopupMenu  removePopup;
    
    /**
     * The layout that Restore reloads, using the current isEditable flag.
     */
    protected LayoutBean startLayout;
    protected boolean isEditable;
    
    //**************************************************************************
    //	Constructor
    //**************************************************************************

    AbstractLayoutPanel() {
        super(new BorderLayout());
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getMainPanel(),   BorderLayout.CENTER);
        // Subclass buttons come first, and Clear and Restore are appended after them.
        panel.add(getButtonPanel(), BorderLayout.PAGE_END);
        
        modulePanel = getModuleListPanel();

        // The default hook returns a JPanel, so the split pane is used unless a subclass overrides
        // it to return null.
        if (modulePanel == null) {
            // no module list: show the main panel without a split pane
            add(panel, BorderLayout.CENTER);
        } else {
            split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
            split.setOneTouchExpandable(false);
            split.setLeftComponent(panel);
            split.setRightComponent(modulePanel);
            add(split, BorderLayout.CENTER);
        }

        viewPopup = new JPopupMenu();
        // The View and Edit entries both call doEdit; a subclass decides which popup to show for a
        // read-only or editable item.
        JMenuItem item = new JMenuItem(VIEW);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doEdit();
            }
        });
        viewPopup.add(item);
        
        editPopup = new JPopupMenu();
        item = new JMenuItem(EDIT);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doEdit();
            }
        });
        editPopup.add(item);
        item = new JMenuItem(REMOVE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doRemove();
            }
        });
        editPopup.add(item);

        removePopup = new JPopupMenu();
        item = new JMenuItem(REMOVE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doRemove();
            }
        });
        removePopup.add(item);

        modified = false;
        loaded   = false;
        // This must follow getButtonPanel() in the constructor, because it uses the buttons
        // created there.
        updateButtons();
    }


    
    //**************************************************************************
    //	Accessors
    //**************************************************************************

    protected boolean isModuleWithComponents(String name) {
        // names containing a dot are never treated as modules with components
        if (name.indexOf(".") > 0) {
            // Only a dot after the first character counts. A name like ".abc" still goes on to the
            // module lookup.
            return false;
        } else {
            ModuleBean bean = ModuleUtility.getInstance().getBeanForName(name);
            // Unknown module names count as having no components.
            return bean != null && bean.hasComponents();
        }
    }

    protected void clearModified() {
        modified = false;
    }

    protected boolean isModified() { 
        return modified;
    }
    
    protected boolean isLoaded()   { 
        return loaded;
    }

    protected boolean isEditable() { 
        return isEditable;
    }
    

    
    //////////////////////////////////////////////////////////////////////////////
    // Overridable Methods
    //////////////////////////////////////////////////////////////////////////////

    protected String getPanelName() {
        return "dummy";
    }

    protected JComponent getMainPanel() {
        return new JPanel();
    }

    protected JComponent getModuleListPanel() {
        return new JPanel();
    }

    protected void load(LayoutBean layout, boolean rw) {
    }



    /**
     * 
     * @param   layout      the layout
     * @return  error text or null if no errors
     */
    protected String unload(LayoutBean layout) {
    	// A subclass returns a message to report a problem moving the panel's contents into the
    	// layout; null means success.
    	return null;
    }
    
    protected void clear() {
    }

    protected void addButtons(JPanel panel) {
    }

    protected void doEdit() {
    }

    protected void doRemove() {
    }

    protected void enablePanel(boolean b) {
    }

    //////////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    //////////////////////////////////////////////////////////////////////////////

    public void addNotify() {
        super.addNotify();
        // Only the split layout needs the divider placed.
        if (split != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // This is deferred with invokeLater so that the panel has been laid out and
                    // has a real width. The module list is given its preferred width: a width of
                    // 800 with a preferred module width of 200 puts the divider at 600.
                    split.setDividerLocation(getSize().width - split.getRightComponent().getPreferredSize().width);
                }
            });
        }
    }


    //////////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////////

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        addButtons(panel);

        clearButton = new JButton(CLEAR);
        clearButton.setEnabled(false);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                clear();
            }
        });
        panel.add(clearButton);
        
        restoreButton = new JButton(RESTORE);
        restoreButton.setEnabled(false);
        restoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                load(startLayout, isEditable);
            }
        });
        panel.add(restoreButton);
        
        return panel;
    }



    //////////////////////////////////////////////////////////////////////////////
    // Common Methods (from Modules)
    //////////////////////////////////////////////////////////////////////////////

    protected void fireAction(int actionId) {
        // Any action other than MODIFY_ACTION, such as LOAD_ACTION, clears the modified flag and
        // so disables Restore.
        modified = actionId == MODIFY_ACTION;
        fireActionEvent(actionId, "");
        updateButtons();
    }

    protected void updateButtons() {
    	// Clear needs a loaded, editable layout; Restore needs unsaved modifications.
    	clearButton.setEnabled(loaded && isEditable);
        restoreButton.setEnabled(modified);
    }

    
    
    //////////////////////////////////////////////////////////////////////////////
    // Utility
    //////////////////////////////////////////////////////////////////////////////

    protected void showErrorMessage(String msg) {
        showMessage(msg, JOptionPane.ERROR_MESSAGE);
    }

    protected void showMessage(String msg, int type) {
        // The title is always LAYOUT_ERROR_TITLE, whatever the message type.
        JOptionPane.showMessageDialog(this, msg, LAYOUT_ERROR_TITLE, type);
    }
    
    protected String getItemDisplay(Object obj) {
        if (obj instanceof Separator) {
            return ModuleBean.SEPARATOR_MODULE.getModuleName();
        } else if (obj instanceof Menu) {
            // A mnemonic, if set, is appended in brackets: a menu "File" with mnemonic "F" shows
            // as "File (F)".
            String mnemonic = ((Menu)obj).getMnemonic();
            if (mnemonic == null || mnemonic.equals("")) {
                mnemonic = "";
            } else {
                mnemonic = " (" + mnemonic + ")";
            }
            return ((Menu)obj).getName() + mnemonic;
        } else if (obj instanceof SelectItem) {
            String name = ((SelectItem)obj).getName();
            // A select item without its own name falls back to its module's short name, or "(" +
            // UNKNOWN + ")" when the module is not found. The module name is always appended in
            // square brackets, for example "(" + UNKNOWN + ") [abc]".
            if (name == null || name.equals("")) {
                ModuleBean bean = ModuleUtility.getInstance().getBeanForName(((SelectItem)obj).getModuleName());
                if (bean == null) {
                    name = "(" + UNKNOWN + ")";
                } else {
                    name = bean.getShortName();
                }
            }
            return name + " [" + ((SelectItem)obj).getModuleName() + "]";
        } else {
            return obj.toString();
        }
    }

    
    //**************************************************************************
    //	Listener stuff
    //**************************************************************************
    
    private ArrayList<ActionListener> listeners = new ArrayList<>();
    
    void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }
    
    void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }
    
    void fireActionEvent(int id, String cmd) {
        for (ActionListener listener : listeners) {
            // Each listener gets a new event with this panel as its source; fireAction always
            // passes an empty command.
            listener.actionPerformed(new ActionEvent(this, id, cmd));
        }
    }

}
