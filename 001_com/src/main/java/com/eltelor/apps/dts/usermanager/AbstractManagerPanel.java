package com.eltelor.apps.dts.usermanager;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Common base for the user manager editor panels.
 */
public abstract class AbstractManagerPanel extends JPanel {
    protected static ResourceBundle resourceBundle;

    static {
        resourceBundle = ResourceBundle.getBundle("dtseditor");
    }

	private static String NEW = resourceBundle.getString("Common.Button.New");
	private static String DELETE = resourceBundle.getString("Common.Button.Delete");
	private static String SAVE = resourceBundle.getString("Common.Button.Save");
	private static String RESTORE = resourceBundle.getString("Common.Button.Restore");
    
    private static String CONFIRM_TITLE = resourceBundle.getString("UserManager.Title.Confirm");
	
    private static String DELETE_MESSAGE = resourceBundle.getString("UserManager.Message.Delete");
	private static String DELETE_TITLE = resourceBundle.getString("UserManager.Title.Delete");
	
    private static String ADD_ERROR = resourceBundle.getString("UserManager.Error.Add");
	private static String COPY_ERROR = resourceBundle.getString("UserManager.Error.Copy");
	private static String DELETE_ERROR = resourceBundle.getString("UserManager.Error.Delete");
    private static String ERROR_TITLE = resourceBundle.getString("UserManager.Title.Error");
	
	private static int VISIBLE_ROW_COUNT = 5;    

	static final int ADD_ACTION = 1;
	static final int DELETE_ACTION = 2;
	static final int MODIFY_ACTION = 3;
	static final int SAVE_ACTION = 4;
	static final int ROLE_JUMP_ACTION = 5;
	static final int USER_JUMP_ACTION = 6;	

	private JPanel filterPanel;
	private JList<String> dataList;
	private JButton newButton;
	private JButton delButton;
	private JButton saveButton;
	private JButton reloadButton;
	
	private String selectedItem;
	private boolean modified;
	
	/**
	 * Constructor.
	 *
	 * @param selectTitle    the title to display over the selection pane.
	 * @param allowEdit      if <code>true</code> show the New/Delete buttons.
	 */	
	AbstractManagerPanel(String selectTitle, boolean allowEdit) {
		// Runs inside a superclass constructor, so subclass overrides of getDataPanel,
		// getFilterPanel, clearDataPanel and clearPanel run before subclass field initializers
		// have run.
		super(new BorderLayout());

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(getDataPanel(), BorderLayout.CENTER);
		bottomPanel.add(getButtonPanel(), BorderLayout.PAGE_END);
		
		JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
			getSelectPanel(selectTitle, allowEdit), bottomPanel);  
		splitPanel.setOneTouchExpandable(true);
		splitPanel.setContinuousLayout(true);
		splitPanel.setResizeWeight(0.5);
		splitPanel.setDividerLocation(150);
		
		add(splitPanel, BorderLayout.CENTER);
		// clear() and validateButtons() need all four buttons, so they must come after both
		// getSelectPanel and getButtonPanel have built them.
		clear();
		validateButtons();		
	}
				
    /**
     * Load subclass data panel.
     */
    void load() {
        initPanel();
        loadDataList();
    }

    /**
     * Fill the selection list with the sorted data list.
     */
    void loadDataList() {
        List<String> list = getDataList();
        // Sorts in place, so getDataList must return a mutable list. The ordering is
        // case-insensitive, matching the insertion in doNew and the duplicate check in
        // NewObjectPanel.
        Collections.sort(list, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        DefaultListModel<String> model = new DefaultListModel<String>();
        for (String s : list) {
            model.addElement(s);                      
        }
        // Replacing the model clears the selection, and selectedItem is reset to match.
        dataList.setModel(model);
        clearDataPanel();
        selectedItem = null;
        validateButtons();
    }
    
    /**
     * Disable the buttons and clear the list and panels.
     */
    void clear() {
        newButton.setEnabled(false);
        delButton.setEnabled(false);
        saveButton.setEnabled(false);
        reloadButton.setEnabled(false);
        dataList.setModel(new DefaultListModel<String>());
        clearDataPanel();
        clearPanel();
    }
    
    /**
     * Select the named entry in the list.
     */
    void select(String name) {
        dataList.setSelectedValue(name, true);
    }

    /**
     * Is the current panel modified.
     */   
    boolean isModified() {
        return modified;    
    }

    /**
     * Set the modified flag.
     */
    protected void setModified(boolean value) {
        modified = value;
        validateButtons();
        fireActionEvent(MODIFY_ACTION, getPanelName());        
    }
	
    /**
     * Method to return a confirmation on whether the operation is ok.
     *
     * @return          <code>true</code> if the panel is not modified or the user confirms.
     */	
	boolean isOkayToProceed() {
        if (modified) {
            // Accepting the dialog clears the flag directly, without setModified, so no
            // MODIFY_ACTION is fired here.
            boolean result = JOptionPane.showConfirmDialog(this, 
                getConfirmString(), 
                CONFIRM_TITLE, 
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;                
            if (result) {
                modified = false;
            }
            return result;    
        } else {
            return true;
        }
	}	
	
	static String makeModified(String mess, boolean modified) {
		// The marker goes after the text in left-to-right locales and before it otherwise. "Role"
		// becomes "Role*" or "*Role".
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
			return mess + (modified ? "*" : "");
		}
		return  (modified ? "*" : "") + mess;
	}    

    /**
     * Returns the name of this panel, used as the action command of fired events.
     *
     * @return A human-readable name (eg. "Role")
     */
    protected String getPanelName() {
        return "panel name";
    }

    /**
     * Get the message used to confirm that proceed will happen.
     */        
    protected String getConfirmString() {
        return "confirm proceed";
    }

    /**
     * Get filter panel.
     */    
    protected JPanel getFilterPanel() {
        return null;
    }

    /**
     * Filter items.
     */
    protected List<String> filterItems(List<String> items) {
        return null;
    } 

    /**
     * Returns the dataList 
     */
    protected List<String> getDataList() {
        return new ArrayList<String>();
    }

    /**
     * Returns the type name
     */
    protected String getTypeName() {
        return "test";    
    }

    /**
     * Returns the data panel for this entry
     */
    protected JPanel getDataPanel() {
        return new JPanel();
    }

    /**
     * Clear the data panel 
     */
    protected void clearDataPanel() {
    }
    
	/**
	 * Initialize controls.
	 */    
    protected void initPanel() {    
    }

	/**
	 * Clear the controls.
	 */
    protected void clearPanel() {
    }

	/**
	 * Load the controls.
	 */	
    protected void doLoad(String item) {
    }

    /**
     * Whether the New and Delete buttons may be enabled.
     */
    protected boolean enableAddDelete() {
        return true;    
    }

    /**
     * Do Add.
     */    
    protected boolean addEntry(String item) {
        return false;
    }

    /**
     * Do Copy.
     */    
    protected boolean copyEntry(String fromItem, String toItem) {
        return false;
    }

    /**
     * Do Delete.
     */    
    protected boolean deleteEntry(String item) {
        return false;    
    }

    /**
     * Do Save.
     */
    protected void doSave() {
    }

    /**
     * Do Reload.
     */
    protected void doReload() {
    }

	private JPanel getSelectPanel(String panelTitle, boolean doEdit) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(panelTitle));

        dataList = new JList<String>();
        dataList.setVisibleRowCount(VISIBLE_ROW_COUNT);
		dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Reverting the selection in the else branch fires this listener again with the previous
		// item, which the equals(selectedItem) branch then ignores, so there is no second prompt.
		dataList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				if (!lse.getValueIsAdjusting()) {
                    String name = dataList.getSelectedValue(); 
                    // A null selection comes from clearSelection or an emptied model and discards
                    // any pending edits without asking.
                    if (name == null) {
                        clearDataPanel();
                        setModified(false);
                    } else if (name.equals(selectedItem)) {
                        return;                        
                    } else if (isOkayToProceed()) {
						selectedItem = name;
                        doLoad(selectedItem);
                        setModified(false);
					} else {
						// The user refused to discard edits, so the highlight goes back to the
						// item still shown in the data panel.
						dataList.setSelectedValue(selectedItem, false);
                        return;
					}
                    validateButtons();
				}
			}
		});

		JPanel filterPanel = getFilterPanel();
		if (filterPanel != null) {
			panel.add(filterPanel, BorderLayout.PAGE_START);
		}
		panel.add(new JScrollPane(dataList), BorderLayout.CENTER);
				
		// Buttons
		newButton = new JButton(NEW);
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
                if (isOkayToProceed()) {
				    doNew();
                }
			}
		});
	
		delButton = new JButton(DELETE);
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The button is enabled only when selectedItem is non-null.
				doDelete(dataList.getSelectedValue());
			}
		});
		
		JPanel buttonPanel = new JPanel();
            buttonPanel.add(newButton);
            buttonPanel.add(delButton);
		
		if (doEdit) { 
			panel.add(buttonPanel, BorderLayout.PAGE_END);
		}
		return panel;
	}

	/**
	 * Utility method to add a component to the holder panel using grid bag constraints.
     * Uses line-end anchor and both fill, and weightx as specified.
	 *
	 * @param panel        the panel to add to.
	 * @param c            the component to add.
	 * @param xx           the <code>gridx</code> specification for the position of the component.
	 * @param yy           the <code>gridy</code> specification for the position of the component.
	 * @param weightX      the <code>weightx</code> specification for the position of the component.
	 * @param ii           the insets of the component.
	 */
	protected void addComponent(JPanel panel, JComponent c, int xx, int yy, double weightX, Insets ii) {
		panel.add(c,	
			new GridBagConstraints(xx, yy, 1, 1, weightX, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.BOTH, ii, 0, 0));
	}		

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5,5,5,5));
		
		saveButton = new JButton(SAVE);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doSave();
                // SAVE_ACTION reaches listeners before the MODIFY_ACTION fired by
                // setModified(false).
                fireActionEvent(SAVE_ACTION, getPanelName());
                setModified(false);
			}
		});	
		panel.add(saveButton);
		
		reloadButton = new JButton(RESTORE);
		reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (isOkayToProceed()) {
					doReload();
					setModified(false);
				}
			}
		});	
		panel.add(reloadButton);	
		
		return panel;
	}
		
	/**
	 * Method to set enable states of the add, delete, save & restore buttons.
	 */
	private void validateButtons() {
		// New and Delete are blocked while edits are pending. Save and Restore are enabled only
		// then.
		boolean b1 = !isModified() && enableAddDelete();
		newButton.setEnabled(b1); 
		delButton.setEnabled(b1 && selectedItem != null);
		saveButton.setEnabled(isModified());
		reloadButton.setEnabled(isModified());		
	}

    private void doNew() {
        @SuppressWarnings("unchecked")
        DefaultListModel<String> model = (DefaultListModel<String>) dataList.getModel();
        List<String> results = NewObjectPanel.getNewObject(this, getTypeName(), model);
        if (results == null) {
            return;    
        }

        String name = results.get(0);
        if (addEntry(name)) {
            // The wait cursor covers the copy and list update and is reset on both copy outcomes.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // An empty second result means no copy source was chosen. A failed copy is only
            // reported, because the entry has already been added.
            if (!results.get(1).equals("")) {
                if (!copyEntry(results.get(1), name)) {
                    JOptionPane.showMessageDialog(this, 
                        COPY_ERROR, 
                        MessageFormat.format(ERROR_TITLE, new Object[] { getTypeName() }), 
                        JOptionPane.ERROR_MESSAGE);                
                }
            }

            int idx=0;
            // Skips every entry that sorts at or before the new name, keeping the case-insensitive
            // order. With ["alpha", "Delta"] and "beta", idx stops at 1.
            while ((idx < model.getSize()) && (model.getElementAt(idx).compareToIgnoreCase(name) <= 0)) {
                idx++;    
            }
            model.add(idx, name);
            dataList.setSelectedValue(name, true);
            setCursor(Cursor.getDefaultCursor());
            fireActionEvent(ADD_ACTION, getPanelName());
        } else {
            JOptionPane.showMessageDialog(this, 
                ADD_ERROR, 
                MessageFormat.format(ERROR_TITLE, new Object[] { getTypeName() }), 
                JOptionPane.ERROR_MESSAGE);
        }
	}
    
	private void doDelete(String name) {
        if (JOptionPane.showConfirmDialog(this, 
            MessageFormat.format(DELETE_MESSAGE, new Object[] { getTypeName(), name }),     
            MessageFormat.format(DELETE_TITLE, new Object[] { getTypeName() }), 
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) 
        {
            return;
        }

        if (deleteEntry(name)) {
            selectedItem = null;
            @SuppressWarnings("unchecked") 
            DefaultListModel<String> model = (DefaultListModel<String>) dataList.getModel();
            model.removeElement(name);
            // Clearing the selection runs the listener's null branch, which also resets the
            // modified flag.
            dataList.clearSelection();
            clearDataPanel();
            fireActionEvent(DELETE_ACTION, getPanelName());
        } else {
            JOptionPane.showMessageDialog(this, 
                DELETE_ERROR, 
                MessageFormat.format(ERROR_TITLE, new Object[] { getTypeName() }), 
                JOptionPane.ERROR_MESSAGE);
        }
	}
        
    // Called by container to notify all that something has changed...
    protected void notifyAction(ActionEvent ae) {
        // Edits in progress and this panel's own events never trigger a reload. Only other panels'
        // events do.
        if (ae.getID() == MODIFY_ACTION) { 
           return;    
        } else if (ae.getActionCommand().equals(getPanelName())) {
            return;
        }
        String item = selectedItem;
        // load() resets selectedItem to null, so the saved item is reselected afterwards, which
        // runs doLoad for it through the selection listener.
        load();
        dataList.setSelectedValue(item, true);     
    }
        
    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();    
    
    /**
     * Add ActionListener.
     */
    public void addActionListener(ActionListener al) {
        listeners.add(al);    
    }
        
    /**
     * Remove ActionListener.
     */    
    public void removeActionListener(ActionListener al) {
        listeners.remove(al);
    }

    /**
     * Fire action event with specified id and command.
     */    
    protected void fireActionEvent(int id, String panelName) {
        fireActionEvent(new ActionEvent(this, id, panelName));
    }

    /**
     * Fire specified action event.
     */
    protected void fireActionEvent(ActionEvent ae) {
        // Listeners must not add or remove listeners while being notified, because the ArrayList
        // iterator would throw ConcurrentModificationException.
        for (ActionListener listener : listeners) {
            listener.actionPerformed(ae);
        }
    }
}
