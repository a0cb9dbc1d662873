package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Class LayoutBuilderPanel  manages the panel that allows users to edit layout beans, 
 * which define the layout of fields in the concept editor.
 * 
 */
public class LayoutBuilderPanel extends DTSBasePanel {

    static final long serialVersionUID = 1L;
    
    /**
     * Every key read below must exist in the bundle. Otherwise getString throws
     * MissingResourceException and class initialization fails.
     */
    private static ResourceBundle resourceBundle =
        ResourceBundle.getBundle("dtseditor");
    private static String LAYOUT =
        resourceBundle.getString("Layout.Layout");
    private static String USER =
        resourceBundle.getString("Common.User");
    private static String SYSTEM =
        resourceBundle.getString("Common.System");
    private static String FILE =
        resourceBundle.getString("DTSEditor.Menu.File");

    private static String CONFIGURE =
        resourceBundle.getString("Layout.Configure");

    private static String IMPORT =
        resourceBundle.getString("Common.Import");
    private static String EXPORT =
        resourceBundle.getString("Common.Export");
    private static String DEFAULT_ITEM =
        resourceBundle.getString("Layout.Menu.Default");
    private static String DEFAULT_TITLE =
        resourceBundle.getString("Layout.Title.Default");
    /**
     * This name is reserved. It is never editable and cannot be given to a new, copied, renamed or
     * imported layout.
     */
    private static String DEFAULT_LAYOUT_NAME =
        resourceBundle.getString("DTSEditor.DefaultLayout");
    private static String NEW =
        resourceBundle.getString("Common.Button.New");
    private static String SAVE =
        resourceBundle.getString("Common.Button.Save");
    private static String RENAME =
        resourceBundle.getString("Common.Button.Rename");
    private static String COPY =
        resourceBundle.getString("Common.Button.Copy");
    private static String RESTORE =
        resourceBundle.getString("Common.Button.Restore");
    private static String DELETE =
        resourceBundle.getString("Common.Button.Delete");
    private static String CANCEL =
        resourceBundle.getString("Common.Button.Cancel");
    private static String CONFIRM_TITLE =
        resourceBundle.getString("Common.Title.Confirm");
    private static String LAYOUT_MODIFIED =
        resourceBundle.getString("Layout.Message.Modified");
    private static String SAVE_NEEDED =
        resourceBundle.getString("Layout.Message.SaveNeeded");
    private static String DEFAULT_DELETED =
        resourceBundle.getString("Layout.Message.DefDeleted");
    private static String DEFAULT_RENAMED =
        resourceBundle.getString("Layout.Message.DefRenamed");
    private static String LAYOUT_NAME =
        resourceBundle.getString("Layout.LayoutName");
    private static String SELECT_TITLE =
        resourceBundle.getString("Layout.Title.Select");
    private static String LAYOUT_EDITOR_TITLE =
        resourceBundle.getString("Layout.Title.Editor");
    private static String NEW_LAYOUT_TITLE =
        resourceBundle.getString("Layout.Title.New");
    private static String COPY_LAYOUT_TITLE =
        resourceBundle.getString("Layout.Title.Copy");
    private static String RENAME_LAYOUT_TITLE =
        resourceBundle.getString("Layout.Title.Rename");
    private static String COPY_AS_SYSTEM =
        resourceBundle.getString("Layout.Message.CopyAsSystem");
    private static String COPY_AS_SYSTEM_TITLE =
        resourceBundle.getString("Layout.Title.CopyAsSystem");
    private static String DUPLICATE_NAME =
        resourceBundle.getString("Layout.Message.DupName");
    private static String DELETE_LAYOUT_CONFIRM =
        resourceBundle.getString("Layout.Message.Delete");
    private static String DELETE_LAYOUT_TITLE =
        resourceBundle.getString("Layout.Title.Delete");
    private static String LAYOUT_ERROR_TITLE =
        resourceBundle.getString("Layout.Title.Error");
    private static String SAVE_ERROR =
        resourceBundle.getString("Layout.Error.Save");
    private static String RENAME_ERROR =
        resourceBundle.getString("Layout.Error.Rename");
    private static String COPY_ERROR =
        resourceBundle.getString("Layout.Error.Copy");
    private static String DELETE_ERROR =
        resourceBundle.getString("Layout.Error.Delete");
    private static String EMPTY_ERROR =
        resourceBundle.getString("Layout.Error.EmptyLayout");

    private static String IMPORT_ITEM =
        resourceBundle.getString("Layout.Menu.Import");
    private static String EXPORT_ITEM =
        resourceBundle.getString("Layout.Menu.Export");
    private static String IMPORT_TITLE =
        resourceBundle.getString("Layout.Title.Import");
    private static String EXPORT_TITLE =
        resourceBundle.getString("Layout.Title.Export");
    private static String NO_FILE_ERROR =
        resourceBundle.getString("Layout.Error.NoFile");
    private static String IMPORT_ERROR =
        resourceBundle.getString("Layout.Error.Import");
    private static String EXPORT_ERROR =
        resourceBundle.getString("Layout.Error.Export");
    private static String EXPORT_COMPLETE =
        resourceBundle.getString("Layout.Message.ExportComplete");
    private static String FILE_EXISTS =
        resourceBundle.getString("Layout.Message.FileExists");
    private static String NOT_XML_ERROR =
        resourceBundle.getString("Layout.Error.NotXML");

    //----------------------------------------------------------------------------
	// member attributes

    // specify whether debug output will be gathered
    // for this panel
    private static final boolean DEBUG = false;

    private static final int BUILDER_WIDTH = 700;

    // specify the manager that creates this panel
    private DTSEditorModuleMgr manager;
    private JLabel message;
    private JFileChooser chooser;
    private JComboBox<LayoutBean> layoutCombo;
    private JButton newButton;
    private JButton saveButton;
    private JButton renameButton;
    private JButton restoreButton;
    private JButton deleteButton;
    private JButton copyButton;
    private JButton cancelButton;
	private LayoutEditPanel editPanel;

	// specification identifying the layout currently being displayed
    private LayoutBean selectedBean;
    // specify whether the panel is in a state where some layout
    // has been selected for editing (as opposed to being empty)
    private boolean loaded = false;
    // specify whether the current layout, if any, is editable
    private boolean editable = false;
    // specify whether the layout being edited is new (it was just
    // imported or created)
    private boolean isNew;

    private Action importAction;
    private Action exportAction;
    private Action defaultAction;

    //------------------------------------------------------------------------------------------
    // constructor

    /**
     *
     * public constructor.
     * 
     * @param mgr DTSEditorModuleMgr class that manages the modules
     */
    public LayoutBuilderPanel(DTSEditorModuleMgr mgr) {
    	
        super(new BorderLayout());
        manager = mgr;

        // add the menu bar for importing and exporting
        add(getMenuBar(mgr == null), BorderLayout.PAGE_START);

        // create out central panel consisting of selection and edit panels
        JPanel panel = new JPanel(new BorderLayout());
        // getSelectPanel creates layoutCombo and newButton, and getMenuBar (called above) creates
        // the actions. Both must exist before updateButtons and enableModule run.
        panel.add(getSelectPanel(), BorderLayout.PAGE_START);
        // editPanel must exist before updateButtons, because isModified queries it.
        editPanel = new LayoutEditPanel(this);
        // sign up for action events fired when from the
        // edit panel when tables are changed, so we can
        // re-check which buttons in this panel are enabled
        editPanel.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
                updateButtons();
			}
		});
        panel.add(editPanel, BorderLayout.CENTER);
        // getButtonPanel creates every button that updateButtons touches.
        panel.add(getButtonPanel(), BorderLayout.PAGE_END);

        add(createMessagePanel(), BorderLayout.PAGE_END);
        add(panel, BorderLayout.CENTER);
        
        // The width is fixed, while the height comes from the children already added.
        setPreferredSize(new Dimension(BUILDER_WIDTH,
                                       getPreferredSize().height));

        // set the enabling of the various controls
        updateButtons();

	 	// create a file chooser to be used for import/export
	 	// and initialize it to contain only xml files and
	 	// set the initial directory to the current directory
        chooser = new JFileChooser();
	 	FileNameExtensionFilter filter =
	 	    new FileNameExtensionFilter(
	                "XML Files",
	                "xml");
	 	chooser.setFileFilter(filter);

		// The chooser starts in the process working directory.
		String dir = System.getProperty("user.dir");
		if (dir != null) chooser.setCurrentDirectory(new File(dir));

	 	// make sure the GUI reflects the connection state
	 	if (manager == null)
	 	    enableModule(false);
	 	else if (mgr.getServerConnection() == null)
	 	    enableModule(false);
	 	else
	 	    enableModule(true);
	 }

    //------------------------------------------------------------------------------------------
    // module enabling

    void enableModule(boolean enabled) {
        // enableModule(true) reloads the layouts and selects the first one. Disabling empties the
        // combo, which fires no load, because the listener ignores a null selection.
        importAction.setEnabled(enabled);
        exportAction.setEnabled(enabled);
        defaultAction.setEnabled(enabled);
        
        layoutCombo.setEnabled(enabled);
        newButton.setEnabled(enabled);

		editPanel.enableModule(enabled);

        // load layouts and select one
        if (enabled)
            loadLayouts(null);
        else {
            emptyLayouts();
            selectedBean = null;
            loaded = false;
            editable = false;
            isNew = false;
            updateButtons();
        }
    }

    /*Useful Utility method in case other modules want to also
     * dispay messages on this panel
     */
	public void showMessage (String mess)
	{
        // A null message clears the label. Other messages are indented three spaces.
        if (mess == null)
            message.setText("");
        else
            message.setText("   "+mess);
	}
    public void clearMessage () {
        message.setText("");
    }

    //------------------------------------------------------------------------------------------
    // private methods

    /*
     * Return true if the module is in a state where a layout has been loaded
     * @return true if the module is in a state where a layout has been loaded
     */
    private boolean isLoaded () {
        return loaded;
    }

    /*
     * Return true if the current layout is editable
     */
    private boolean isEditable () {
        return editable;
    }

    /*
     * Return true if the layout being edited has been changed but not saved
     * @return true if the layout being edited has been changed but not saved
     */
    private boolean isModified () {
        // An unsaved new layout counts as modified until it is saved. Leaving it therefore prompts
        // the user, and Rename, Copy and Delete stay disabled.
        return (isNew || editPanel.isModified());
    }

    /*
     * Return true if the user is the system manager
     * @return true if the user is the system manager
     */
    private boolean isSystemUser () {
        return DTSAppManager.getDtsQuery().getUserManagementQuery().isCallerAdmin();
    }

    /*
     * Handle acknowledging that data will be lost
     * @return true if there are no unsaved modifications to the current layout
     * or if the user agrees to have them discarded
     */
    boolean isOkayToTerminateEditing () {
        // Choosing OK discards the pending edits. Cancel keeps the editor as it is.
        if (! isModified()) return true;

        // report that the user should save the layout or discard the edits
        return (JOptionPane.showConfirmDialog(this, LAYOUT_MODIFIED,
                                              CONFIRM_TITLE,
                                              JOptionPane.OK_CANCEL_OPTION) ==
                JOptionPane.OK_OPTION);
    }

    /*
     * Warn that the layout being edited needs to be saved first
     * @param title the title to be used by the sub-dialog
     * @return true if the layout being edited has unsaved changes
     */
    private boolean isSaveNeeded (String title) {
        // A true result tells the caller to stop, after the user has been warned.
        if (!isModified()) return false;
        JOptionPane.showMessageDialog(this, SAVE_NEEDED,
                                      title,
                                      JOptionPane.WARNING_MESSAGE);
        return true;
    }

    /**
	 * Method called when escape or the cancel button is pressed
	 */
	protected void onCancel()
	{
        // The panel closes only if nothing is unsaved or the user agrees to discard it.
        if (isOkayToTerminateEditing())
            super.onCancel();
	}
    
    /*
     * Show an Error message in the dialog
     */
    private void showErrorMessage (String msg) {
        showMessage(msg, JOptionPane.ERROR_MESSAGE);
    }
    /*
     * Show a message in the dialog
     */
    private void showMessage (String msg, int type) {
        JOptionPane.showMessageDialog(this, msg,
                                      (type == JOptionPane.ERROR_MESSAGE) ?
                                      LAYOUT_ERROR_TITLE : LAYOUT_EDITOR_TITLE,
                                      type);
    }

    //------------------------------------------------------------------------------------------
    // connection events

    /*
     * Enable the module when the server connection is opened
     */
	public void connectionOpen(DtsConnectionEvent event) {
	    enableModule(true);
	    
	} // end connectionOpen

	/*
	 * Disable the module when the server connection is closed
	 */
	public void connectionClose(DtsConnectionEvent event) {
	    enableModule(false);
	    
	} // end connectionClose

    //------------------------------------------------------------------------------------------
    // private methods

    /*
     * Create and return a menu bar containing File and Configure menus
     * @param standalone true if this is run as a stand-alone test
     */
    private JMenuBar getMenuBar (boolean standalone) {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu(FILE);
        bar.add(file);
        importAction = new ImportAction();
        exportAction = new ExportAction();
        file.add(new JMenuItem(importAction));
        file.add(new JMenuItem(exportAction));

        JMenu opts = new JMenu(CONFIGURE);
        bar.add(opts);
        defaultAction = new DefaultAction();
        // This stays disabled until enableModule sets the connection state.
        defaultAction.setEnabled(false);
        opts.add(new JMenuItem(defaultAction));

        return bar;
    }

    /*
     * Create the layout selection panel
     */
    private JPanel getSelectPanel () {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(SELECT_TITLE));

        panel.add(new JLabel(LAYOUT+":"),
                  new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                         GridBagConstraints.LINE_END,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 10, 10, 5), 0, 0));
        layoutCombo = new JComboBox<LayoutBean>();
        layoutCombo.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                LayoutBean bean =
                    (LayoutBean)layoutCombo.getSelectedItem();
                // exit immediately if this is a spurious
                // event triggered by emptying or reloading selection list
                if (bean == null) return;
                // Returning here also absorbs the event fired when a refused change puts the
                // previous selection back, so that event does not prompt a second time.
                if (bean.equals(selectedBean)) return;
                // A layout that is new and sits at index 0 exists only in this panel, so it is
                // loaded as is. Any other choice first needs consent to drop unsaved work. If
                // there is an unsaved new entry, it is then removed from the top of the list, and
                // the chosen bean is replaced by the full layout from fetchLayout.
                layoutCombo.hidePopup();
                // a new layout at the top of the list is loaded as is
                if (!isNew || (layoutCombo.getSelectedIndex() != 0)) {
                    if (isOkayToTerminateEditing()) {
                        if (isNew) {
                            ((DefaultComboBoxModel<LayoutBean>)
                             layoutCombo.getModel()).removeElementAt(0);
                            isNew = false;
                        }
                        bean = LayoutManager.getInstance().fetchLayout(bean);
                    } else {
                        // restore selected bean to previous value so we don't
                        // try changing it next time we respond to
                        // a change in selected item
                        layoutCombo.setSelectedItem(selectedBean);
                        return;
                    }
                }
                loadLayout(bean);
            }
        });
        panel.add(layoutCombo,
                  new GridBagConstraints(1, 0, 1, 1, 1, 0,
                                         GridBagConstraints.LINE_START,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 0, 10, 10), 0, 0));
        newButton = new JButton(NEW);
        newButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                if (!isOkayToTerminateEditing()) return;
                Object result = getNewLayout();
                if (result == null) return;
                // A String result is shown as an error message. A null result means the name
                // dialog was cancelled or left blank.
                if (result instanceof String) { // error message
                    showErrorMessage((String)result);
                    return;
                }
                // Only one unsaved new layout may sit at the top of the list, so an earlier one is
                // dropped before the next is inserted. The user has already agreed to discard it
                // above.
                if (isNew) {
                    isNew = false;
                    ((DefaultComboBoxModel<LayoutBean>)layoutCombo.getModel()).removeElementAt(0);
                }
                // isNew is set before the entry is selected, so the combo listener loads it
                // directly without asking again to terminate editing.
                isNew = true;
                ((DefaultComboBoxModel<LayoutBean>)layoutCombo.getModel()).insertElementAt((LayoutBean)result, 0);
                layoutCombo.setSelectedIndex(0);
            }
        });
        panel.add(newButton,
                  new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                         GridBagConstraints.LINE_END,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 0, 10, 10), 0, 0));
        return panel;
    }

    /*
     * Create and return the panel containing the command buttons
     */
    private JPanel getButtonPanel () {
        JPanel panel = new JPanel();

        saveButton = new JButton(SAVE);
        saveButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                doSave();
            }
        });
        panel.add(saveButton);

        renameButton = new JButton(RENAME);
        renameButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                doRename();
            }
        });
        panel.add(renameButton);

        copyButton = new JButton(COPY);
        copyButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                doCopy();
            }
        });
        panel.add(copyButton);

        restoreButton = new JButton(RESTORE);
        restoreButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                doRestore();
            }
        });
        panel.add(restoreButton);

        deleteButton = new JButton(DELETE);
        deleteButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                doDelete();
            }
        });
        panel.add(deleteButton);

        cancelButton = new JButton(CANCEL);
        cancelButton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                onCancel();
            }
        });
        panel.add(cancelButton);

        return panel;
    }

    /*
     * Update the editability of the module buttons, based on the state of
     * the various attributes
     */
    protected void updateButtons () {
        // Save needs editable, changed content. Rename, Copy and Delete need the layout unchanged.
        // Restore is useful only when there are changes to drop.
        saveButton.setEnabled(isEditable() && isModified());
        renameButton.setEnabled(isLoaded() && isEditable() &&
                                !isModified() && !isNew);
        copyButton.setEnabled(isLoaded() && !isModified() && !isNew);
        restoreButton.setEnabled(isLoaded() && isEditable() && isModified());
        deleteButton.setEnabled(isLoaded() && isEditable() && !isModified());
        cancelButton.setEnabled(true);
    }

    /*
     * Create and return a panel that contains the JLabel that
     * displays instructions or error messages
     */
    private JPanel createMessagePanel () {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLoweredBevelBorder());
        message = new JLabel("", JLabel.LEFT);
        panel.add(message);
        return panel;
    }

    /*
     * Load all layouts into the selection comboBox and
     * display one of them
     * @param name the layout to be displayed if possible
     */
    private void loadLayouts (String name) {
        // load the layouts allowed by this user
        List<LayoutBean> layouts =
            LayoutManager.getInstance().getLayouts();
        // Replacing the model discards any unsaved new layout that was inserted at index 0.
        layoutCombo.setModel(new DefaultComboBoxModel<LayoutBean>(layouts.toArray(new LayoutBean[] {})));
        // JComboBox.setSelectedItem fires an action event even when the item is already selected,
        // so the selection below always reaches the combo listener. Clearing selectedBean first
        // keeps the listener's equals check from skipping the reload of a layout that was just
        // saved or renamed.
        selectedBean = null;
        LayoutBean newLayout = null;
        // The rebuilt model holds only stored layouts, so no unsaved entry sits at index 0.
        // Resetting isNew sends the listener down the fetch path for whatever gets selected.
        isNew = false;
        // find which layout, if any, matches the requested name
        for (LayoutBean layout: layouts) {
            if (layout.getName().equals(name)) {
                newLayout = layout;
                break;
            }
        }
        // if no match was found and layouts exist,
        // display the first layout
        if ((newLayout == null) && (layouts.size() > 0))
            newLayout = layouts.get(0);
        // selecting the layout triggers the action that loads it
        layoutCombo.setSelectedItem(newLayout);
    }

    /*
     * Load the specified layout into the edit panel
     * @param layout the LayoutBean specifying the layout to load
     */
    private boolean loadLayout (LayoutBean layout) {
        // selectedBean must be assigned before isEditable runs, because isEditable reads the field
        // rather than its argument. Swapping these two lines would judge editability from the
        // previously shown layout.
        selectedBean = layout;
        editable = isEditable(layout);
        editPanel.loadLayout(layout, editable);
        loaded = true;
        updateButtons();
        return true;
    }

    /*
     * Return true if the selected LayoutBean can be edited by the current user
     * @param bean the LayoutBean that might be edited
     * @return true if the selected LayoutBean can be edited by the current user
     */
    private boolean isEditable (LayoutBean bean) {
        // This checks selectedBean, not bean, so it is only meaningful after loadLayout has stored
        // the new selection. The default layout is never editable, and a system layout is editable
        // only by an admin.
        if (selectedBean == null) return false;
        if (selectedBean.getName().equals(DEFAULT_LAYOUT_NAME))
            return false;
        if (selectedBean.isSystem() && !isSystemUser())
            return false;
        return true;
    }

    /*
     * Clear the comboBox
     */
    private void emptyLayouts () {
        layoutCombo.setModel(new DefaultComboBoxModel<LayoutBean>());
    }

    /*
     * Get and return a LayoutBean with a user-provided name and empty layout
     * @return a LayoutBean with a user-provided name and empty layout
     */
    private Object getNewLayout () {
        String name = getLayoutName(NEW_LAYOUT_TITLE, "");
        if (name == null) return null;
        return new LayoutBean(name, LayoutBean.Type.User);
    }

    /*
     * Save the currently edited layout bean
     * Actions:
     *   - gather the current layout from the edit panel
     *   - save the layout through the layout manager
     *   - reload the layouts and re-select the layout just saved
     *   - change the state of various GUI fields to reflect the result
     */
    private void doSave () {
        // create a new layout bean from the current layout
        LayoutBean bean = new LayoutBean(selectedBean.getName(),
                                         selectedBean.getType());
        bean.setIsSystem(selectedBean.isSystem());
        // The saved bean is rebuilt from the selected layout's name, type and system flag, plus
        // the edit panel's current content.
        String err;

        // unload the edited layout, reporting any error in the
        // data the user supplied
        if (!(err = editPanel.unloadLayout(bean)).equals("")) {
            // unloadLayout returns an empty string on success, or a message describing invalid
            // user input.
            showErrorMessage(err);
            return;
        }

        // A layout with no fields is never saved.
        if (bean.isEmpty()) { // report error since layout is empty
            showErrorMessage(EMPTY_ERROR);
            return;
        }

        // save the layout to the server
        if ((err = LayoutManager.getInstance().saveLayout(bean)) == null) {
            // reload the bean if no error
            // and select the saved bean so its info will be redisplayed
            editPanel.clearModified();
            // clearModified must run before this reload. Otherwise the combo listener would see
            // pending edits and ask the user to discard changes that were just saved. A null
            // result from saveLayout means success.
            loadLayouts(selectedBean.getName());
        } else
            showErrorMessage(MessageFormat.format(err,
                                                  selectedBean.getName()));
    }

    /*
     * Rename the currently selected layout bean
     */
    private void doRename () {
        String name = getLayoutName(RENAME_LAYOUT_TITLE, "");
        if (name == null) return;
        // The old bean is kept because loadLayouts replaces selectedBean. Once loadLayouts
        // returns, selectedBean is the renamed bean, since the selection event is handled
        // synchronously.
        LayoutBean oldBean = selectedBean;

        // rename or report error
        if (LayoutManager.getInstance().renameLayout(selectedBean, name)) {
            // reload names and display the new name
            loadLayouts(name);
            handleRenameOrDelete(oldBean, selectedBean);
        }
        else
            showErrorMessage(MessageFormat.format(RENAME_ERROR,
                                                  selectedBean.getName()));
    }

    /*
     * Copy the currently selected layout bean into a new layout
     * with a name provided by the user
     */
    private void doCopy () {
        String name = getLayoutName(COPY_LAYOUT_TITLE, "");
        // The system flag is changed on the selected bean itself before copyLayout reads it. An
        // admin copying a user layout may make the copy a system layout after confirming. A
        // non-admin's copy of a system layout is always a user layout.
        if (name == null) return;
        boolean wasSystem = selectedBean.isSystem();

        // confirm that if system admin copies an existing user's layout
        // the new layout should be a System layout
        if (isSystemUser() && !selectedBean.isSystem() &&
            (JOptionPane.showConfirmDialog
             (this, MessageFormat.format(COPY_AS_SYSTEM, name),
              COPY_AS_SYSTEM_TITLE, JOptionPane.YES_NO_OPTION) ==
             JOptionPane.YES_OPTION))
            selectedBean.setIsSystem(true);
        // if non-admin user copies a system layout,
        // create a NEW USER layout
        if (!isSystemUser() && selectedBean.isSystem())
            selectedBean.setIsSystem(false);

        // copy into the named layout or report error
        if (LayoutManager.getInstance().copyLayout(selectedBean, name))
            loadLayouts(name);
        else {
            selectedBean.setIsSystem(wasSystem);
            showErrorMessage(MessageFormat.format(COPY_ERROR,
                                                  selectedBean.getName()));
        }
    }

    /*
     * Reload the current layout into the edit panel, discarding edits
     */
    private void doRestore () {
        // Reloading the stored bean discards all edits in the panel. For a new layout, this shows
        // it empty again.
        loadLayout(selectedBean);
    }

    /*
     * Delete the displayed layout after getting permission
     */
    private void doDelete () {
        if (JOptionPane.showConfirmDialog
            (this, MessageFormat.format(DELETE_LAYOUT_CONFIRM,
                                        selectedBean.getName()),
             DELETE_LAYOUT_TITLE, JOptionPane.YES_NO_OPTION) !=
            JOptionPane.YES_OPTION) return;

        // The bean is kept before loadLayouts(null) replaces the selection with the first
        // remaining layout, if there is one.
        LayoutBean oldBean = selectedBean;

        // delete the layout or report failure
        if (LayoutManager.getInstance().deleteLayout(selectedBean)) {
            // reload the combo and selecting the first name, if any
            loadLayouts(null);
            handleRenameOrDelete(oldBean, null);
        }
        else
            showErrorMessage(MessageFormat.format(DELETE_ERROR,
                                                  selectedBean.getName()));
    }

    /*
     * Get and return a layout name provided by the user
     * @param title the title to be placed on the dialog
     * @param defName the default value for the field
     * @return a string containing the layout name
     */
    private String getLayoutName (String title, String defName) {
        String name;
        while (true) {
            name = (String)
                JOptionPane.showInputDialog(this, LAYOUT_NAME, title,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null, null, defName);
            if (name == null) return null; // canceled
            name = name.trim();
            // Cancelling or entering only whitespace returns null, and every caller treats that as
            // abandoning the action. A duplicate name shows an error and asks again.
            if (name.equals("")) return null; // blank
            // display an error if this is a duplicate and repeat the process
            if (!isDuplicateName(name)) return name;
            showErrorMessage(MessageFormat.format(DUPLICATE_NAME, name));
        }
    }

    /*
     * Return true if the specified name matches an existing layout
     * @param name the name to check
     * @return true if the specified name matches an existing layout
     */
    private boolean isDuplicateName (String name) {
        // The default layout name is reserved whatever its case. The loop also counts an unsaved
        // new entry at index 0 as taken.
        if (name.equalsIgnoreCase(DEFAULT_LAYOUT_NAME)) return true;
        DefaultComboBoxModel<LayoutBean> model =
            (DefaultComboBoxModel<LayoutBean>)layoutCombo.getModel();
        for (int i=0; i<model.getSize(); i++) {
            if (model.getElementAt(i).getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    /*
     * After performing a rename or delete operation, check whether
     * the rename or deletion was applied to the default layout and,
     * if so, report the change and update the saved default layout
     * @param oldBean the original state of the layout
     * @param newBean the renamed layout (or null if the layout was deleted)
     */
    private void handleRenameOrDelete (LayoutBean oldBean, LayoutBean newBean) {
        // The old bean's type decides whether the system default or the user default is checked.
        boolean sysDef = (oldBean.getType() == LayoutBean.Type.System);
        
        LayoutBean defLayout = 
            LayoutManager.getInstance().getDefaultLayout(sysDef);
        
        // With no default layout, the empty string matches no layout name, so nothing is reported.
        String defName = (defLayout == null) ? "" : defLayout.toString();
        String mess;

        if (oldBean.toString().equals(defName)) {
            if (newBean == null) {
                mess = MessageFormat.format
                    (DEFAULT_DELETED, new Object[] { sysDef ? SYSTEM : USER });
            } else {
                mess = MessageFormat.format
                    (DEFAULT_RENAMED, new Object[] { sysDef ? SYSTEM : USER,
                                                     newBean.toString() });
            }
            // On a delete, newBean is null, and that null is what is passed as the new default.
            showMessage(mess, JOptionPane.WARNING_MESSAGE);
            // update the layout manager's default, if possible
	    	LayoutManager.getInstance().saveDefaultLayout(newBean, sysDef);               
        }
    }

    // import a concept layout from an XML file
    private class ImportAction extends AbstractAction {
        public ImportAction () {
            super(IMPORT);
            updateAction(this, IMPORT_ITEM, IMPORT_TITLE);
        }
        public void actionPerformed (ActionEvent ae) {
            // exit if there are unsaved changes
            if (isSaveNeeded(IMPORT_TITLE)) return;

            // display the file select dialog
            chooser.setDialogTitle(IMPORT_TITLE);
	            // isSaveNeeded also blocks while an unsaved new layout exists, since isModified
	            // includes isNew. Because of that, an import never stacks a second new entry on
	            // top of another.
	            int returnVal = chooser.showOpenDialog(LayoutBuilderPanel.this);
	            // if user cancelled, cease processing immediately
	            if (returnVal != JFileChooser.APPROVE_OPTION) return;

	            // get the selected file and ensure it exists
	            File file = chooser.getSelectedFile();
	            if (file == null) return;
            if (!file.exists()) {
                showErrorMessage(NO_FILE_ERROR);
                return;
            }

            LayoutBean bean;
            try {
                bean = LayoutIO.readLayout(file);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage(IMPORT_ERROR);
                return;
            }

	            if (bean == null) return;

	            // if the name contains a period, strip the period
	            // and what follows.  Then get a name from the user
                String name = bean.getName();
                // Only the last extension is stripped. For example, "cardio.v2.xml" is offered as
                // "cardio.v2".
                if (name.contains("."))
                    name = name.substring(0, name.lastIndexOf("."));
                name = getLayoutName(IMPORT_TITLE, name);
                if (name == null) return;

                // The name has already passed getLayoutName, so it does not duplicate any listed
                // layout or the default name, ignoring case.
                bean.setName(name);

                // ensure the layout will be saved as a User bean
                bean.setIsSystem(false);

                // As with the New button, isNew must be set before selecting index 0 so the
                // listener loads the imported bean as is.
                isNew = true;

                // add the imported layout to the top of the list and select it
                ((DefaultComboBoxModel<LayoutBean>)layoutCombo.getModel()).insertElementAt(bean, 0);
                layoutCombo.setSelectedIndex(0);
	 	}
        	}

    // export a concept layout to an XML file
    private class ExportAction extends AbstractAction {
        public ExportAction () {
            super(EXPORT);
            updateAction(this, EXPORT_ITEM, EXPORT_TITLE);
        }
        public void actionPerformed (ActionEvent ae) {
            // This writes selectedBean, the stored version. Requiring a save first keeps the file
            // identical to what the editor shows.
            if (selectedBean == null) return;

            // exit if there are unsaved changes
            if (isSaveNeeded(EXPORT_TITLE)) return;

	 		// display the file select dialog
            chooser.setDialogTitle(EXPORT_TITLE);
	            // set the default selected file name
	            File file = new File(selectedBean.getName()+".xml");
	            chooser.setSelectedFile(file);
	            int returnVal = chooser.showSaveDialog(LayoutBuilderPanel.this);
	            // if user cancelled, cease processing immediately
	            if (returnVal != JFileChooser.APPROVE_OPTION) return;

	 		// ensure the file has an xml extension
                file = chooser.getSelectedFile();
                	// assertXML returns null, after showing an error, when the chosen name has a
                	// different extension.
                	file = assertXML(file);
                	if (file == null) return;

	 		// confirm overwriting an existing file and write the xml
                if (file.exists() &&
                    (JOptionPane
                     .showConfirmDialog(LayoutBuilderPanel.this,
                                        MessageFormat.format(FILE_EXISTS,
                                                             file.getName()),
                                        EXPORT_TITLE,
                                        JOptionPane.YES_NO_OPTION) !=
                     JOptionPane.YES_OPTION))
                    return;

                try {
                    LayoutIO.writeLayout(file, selectedBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMessage(EXPORT_ERROR);
                    return;
                }
                // display message in a pop-up dialog
                JOptionPane.showMessageDialog
                    (LayoutBuilderPanel.this, EXPORT_COMPLETE,
                     EXPORT_TITLE, JOptionPane.INFORMATION_MESSAGE);
	 	}
        	}

    // define the default display layout
    public class DefaultAction extends AbstractAction {
        public DefaultAction () {
            super(DEFAULT_ITEM);
            updateAction(this, DEFAULT_ITEM, DEFAULT_TITLE);
        }
        public void actionPerformed (ActionEvent ae) {
            // manager is null when the panel runs without a module manager. In that case the
            // constructor leaves this action disabled through enableModule(false).
            JDialog dialog = manager.createDialog(new DefaultLayoutPanel(),
                                               DEFAULT_TITLE,
                                               0,
                                               0);
            // The modal dialog blocks here until the default-layout panel is closed.
            dialog.setModal(true);
            dialog.setVisible(true);
	 	}
        }

    /*
     * Check that the file has a dot extension, appending .xml if it does not,
     * displaying an error message and returning null if it does and it is not
     * an xml extension
     * @param file the file to check
     * @return a File object with xml extension or null if the extension is not xml
     */
    private File assertXML (File file) {
        if (file == null) return null;
        String ext;
        int idx = file.getName().lastIndexOf(".");
        
        // A name with no dot gets ".xml" appended, so "layouts" becomes "layouts.xml". Only the
        // text after the last dot is compared, ignoring case. "a.XML" is accepted, but "my.layout"
        // is rejected as ".layout".
        if (idx < 0)
            return (new File(file.getAbsoluteFile()+".xml"));
			
		ext = file.getName().substring(idx);
		 if (ext.equalsIgnoreCase(".xml")) return file;
        
        showErrorMessage(NOT_XML_ERROR);
        return null;
    }

    /*
     * Update the action object to have the specified
     * full menu name and ToolTip
     */
    private void updateAction (Action action, String name, String label) {
        // NAME replaces the text given to the AbstractAction constructor, so the menu shows the
        // item string. SHORT_DESCRIPTION becomes the tooltip.
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, label);
    }
}
