/*
 * Shows one tabbed editor per kind of type definition (association, property, qualifier, kind,
 * role and validator), all scoped to the namespace picked in a combo box whose first entry stands
 * for all namespaces. The constructor builds the combo row and the six BaseTypeEditor tabs, and
 * configure() must then be called to fill the combo and load every tab with the chosen namespace
 * id. A combo selection is handled one event-queue turn later by namespaceSelected(), which asks
 * the user to confirm if any tab holds unsaved edits. If the user cancels, the previous entry is
 * reselected. The resetNamespace flag stops that reselection, or the one made by configure(), from
 * reloading the tabs. Each tab reports edits through actionPerformed, which marks modified tab
 * titles and forwards the event to this panel's own listeners.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with combobox allowing the user to choose which Namespace to edit.
 */
public class NamespaceTypeEditor extends ApelPanel implements ActionListener
{
	protected static ResourceBundle resourceBundle
			= ResourceBundle.getBundle("dtseditor");

	private static String NAMESPACE
			= resourceBundle.getString("Common.Namespace");
	private static String CLOSE
			= resourceBundle.getString("Common.Button.Close");
	private static String CONFIRM
			= resourceBundle.getString("Common.Title.Confirm");
	private static String OPEN_ERROR
			= resourceBundle.getString("Type.Error.Editor");
	private static String MODIFIED
			= resourceBundle.getString("Type.Message.Modified");
	private static String ALL
			= resourceBundle.getString("Common.Option.All");

	/**
	 * Index of each editor in tabbedPane; getTabbedPane inserts them at these positions, so loops
	 * over getComponent(n) for n below NUM_TABS reach all six editors.
	 */
	private static final int ASSN_TAB = 0;
	private static final int PROP_TAB = 1;
	private static final int QUAL_TAB = 2;
	private static final int KIND_TAB = 3;
	private static final int ROLE_TAB = 4;
	private static final int VAL_TAB = 5;
	private static final int NUM_TABS = 6;
	
	private JTabbedPane tabbedPane;
	/**
	 * Id of the namespace the tabs are loaded with: -1 means the "All" entry, and the starting -2
	 * makes the first configure() fall back to the local namespace.
	 */
	private int currentId = -2;

	private JComboBox spaceCombo = null;
	private JButton closeButton = null;

	private BaseTypeEditor propTabPanel;
	private BaseTypeEditor assnTabPanel;
	private BaseTypeEditor qualTabPanel;
	private BaseTypeEditor kindTabPanel;
	private BaseTypeEditor roleTabPanel;
	private BaseTypeEditor valTabPanel;
	
	private boolean modified = false;
	private DTSEditorModuleMgr moduleMgr;

	/**
	 * Constructor.
	 */
	public NamespaceTypeEditor(DTSEditorModuleMgr mgr, boolean isFloating)
	{
		// The combo row is built before the tab pane; any exception during construction is
		// reported with OPEN_ERROR rather than thrown, so the panel may be left partly built.
		super();
		this.moduleMgr = mgr;
		try {
			setPreferredSize(new Dimension(700, 500));
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			add(getSpacePanel(isFloating), BorderLayout.PAGE_START);
			add(getTabbedPane(), BorderLayout.CENTER);
		}
		catch (Exception ex) {
			BeanContext.handleException(OPEN_ERROR, ex);
		}
	}

	/**
	 * Configure the panel, reselecting the previously selected Namespace, or if there is none,
	 * the current local Namespace.
	 */
	public void configure()
	{
		tabbedPane.setSelectedIndex(0);
// Set before the combo is reloaded so the deferred namespaceSelected() triggered by this
// programmatic selection only clears the flag instead of prompting and reloading a second time.
resetNamespace = true;	
		// A negative currentId (never chosen, or "All") makes loadSpaceCombo pick the local
		// namespace instead; the returned id is what the tabs get loaded with.
		currentId = loadSpaceCombo(currentId);
		getSpaceCombo().setEnabled(true);
		loadPanels(currentId);
		// Queued after any deferred namespaceSelected() from the reload, so the flag is cleared
		// even when the selection did not change and no item event fired.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				resetNamespace = false;
			}
		});
	}

	/**
	 * was contents of this modified?
	 */
	boolean isModified() 
	{ 
		// True when at least one of the six tabs reports unsaved changes.
		return (assnTabPanel.isModified() ||
				propTabPanel.isModified() ||
				qualTabPanel.isModified() ||
				kindTabPanel.isModified() ||
				roleTabPanel.isModified() ||
				valTabPanel.isModified());
	}
	
	/**
	 * Create Namespace selection panel, with combobox.
	 */
	private JPanel getSpacePanel(boolean isFloating)
	{
		Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
		JLabel spaceLabel = new JLabel(
			DTSBasePanel.createPrompt(NAMESPACE));
		spaceLabel.setFont(myBoldFont);
		Insets gbInsetL1 = new Insets(10, 10, 10, 0);
		Insets gbInsetR2 = new Insets(10, 2, 10, 10);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(spaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getSpaceCombo(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		if (isFloating)
			panel.add(getCloseButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		// Fixing the minimum at the preferred size keeps the row from collapsing when the
		// surrounding BorderLayout is short on space.
		panel.setMinimumSize(panel.getPreferredSize());
		return panel;
	}

	/**
	 * Get namespace combobox.
	 */
	private JComboBox getSpaceCombo()
	{
		// Created lazily; the constructor reaches it through getSpacePanel, and loadSpaceCombo and
		// selectNamespace rely on the field being set by then.
		if (spaceCombo == null) {
			spaceCombo = new JComboBox();
			spaceCombo.setEnabled(false);
			spaceCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(final ItemEvent e){
					// Only the SELECTED half of a selection change is acted on, so one user pick
					// triggers a single namespaceSelected() call.
					if (e.getStateChange()== ItemEvent.SELECTED) {
						//The following is to allow the dialog to load(repaint) before the loadPanels()
						//method is invoked in namespaceSelected() below.
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								namespaceSelected();
							}
						});
					}
				}	
			});
		}
		return spaceCombo;
	}
	
	/**
	 * Get close button.
	 */
	private JButton getCloseButton()
	{
		if (closeButton == null) {
			closeButton = new JButton(CLOSE);
			closeButton.setMargin(new Insets(1, 14, 1, 14));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					doClose();
				}
			});
		}
		return closeButton;
	}
	
	/**
	 * Close editor panel.
	 */
	private void doClose()
	{
		// Close is not handled here; BaseTypePanel.CLOSE is passed to this panel's listeners.
		fireActionEvent(BaseTypePanel.CLOSE);
	}

	/**
	 * Return whether it's okay to close, confirming with user if necessary.
	 */
	private boolean isOkayToClose()
	{
		String mess = "";
		// Builds one indented line per modified tab, e.g. two modified tabs named A and B give "
		// A\n   B\n", which fills the {0} slot of the MODIFIED message; no modified tab means no
		// dialog at all.
		for (int n = 0; n < NUM_TABS; n++) {
			BaseTypeEditor editor = (BaseTypeEditor) tabbedPane.getComponent(n);
			if (editor.isModified()) {
				mess += ("   " + editor.getName() + "\n");
			}
		}
		if (mess.equals(""))
			return true;
		
		return JOptionPane.showConfirmDialog(this,
			MessageFormat.format(MODIFIED, new Object[] { mess }), CONFIRM,
			JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
	
	/**
	 * Load namespace combo box, and select given namespace, or if none, the current local namespace.
	 * Returns id of namespace selected.
	 */
	private int loadSpaceCombo(int nsid)
{		
		// Stays -1 when the list is empty, when the requested id is not in the list, or when the
		// lookup of namespaces failed and returned null.
		int id = -1;
		NamespaceObj[] array = getNamespaceArray();

		if (array == null || array.length == 0) {
			// no Namespaces
			clearSpaceCombo();
		}
		else {
			spaceCombo.setModel(new DefaultComboBoxModel(array));
			if (nsid >= 0) {
				if (selectNamespace(nsid))
					id = nsid;
			}
			else {
				// select and load the local ns, or the first item if there isn't one
				Namespace currentLocalNmsp = 
					NamespaceManager.getCurrentLocalNamespace();
				if(currentLocalNmsp !=null && selectNamespace(currentLocalNmsp.getId()))
				{
					id = currentLocalNmsp.getId();
				}	
				else 
				{
					// Index 1 is the first real namespace; a non-empty array always has the "All"
					// entry at 0 followed by at least one namespace.
					getSpaceCombo().setSelectedIndex(1);
					id = array[1].getNamespace().getId();
				}
			}
		}
		return id;
	}

	private boolean resetNamespace = false;
	/**
	 * Notify the panel tabs that namespace has changed.
	 */
	private void namespaceSelected()
	{
		// A programmatic reselection only consumes the flag; the tabs keep what they already show.
		if (resetNamespace)
			resetNamespace = false;
		else if (isOkayToClose()) {
			// The "All" entry carries a null namespace, which maps to id -1.
			Namespace space = ((NamespaceObj) spaceCombo.getSelectedItem()).namespace;
			currentId = (space == null) ? -1 : space.getId();
			loadPanels(currentId);
		}
		else {
			// reset to current namespace
			resetNamespace = true;
			if (currentId < 0)
				spaceCombo.setSelectedIndex(0);
			else
				selectNamespace(currentId);
		}
	}

	/**
	 * Select the namespace. Return true only if namespace exists in the list.
	 */
	private boolean selectNamespace(int id)
	{		
		// Starts at 1 because entry 0 is "All", whose namespace is null and has no id.
		for (int i = 1; i < spaceCombo.getItemCount(); i++) {
			if (((NamespaceObj) spaceCombo.getItemAt(i)).namespace.getId() == id) {
				spaceCombo.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clear namespace combo box.
	 */
	private void clearSpaceCombo()
	{
		spaceCombo.removeAllItems();
		spaceCombo.setSelectedIndex(-1);
	}

	/**
	 * Helper object for selecting namespace from combo box.
	 */
	class NamespaceObj
	{
		Namespace namespace;
		
		NamespaceObj(Namespace space) {
			namespace = space;
		}
		
		public Namespace getNamespace(){
			return namespace;
		}
		
		public String toString()
		{
			if (namespace == null)
				return ALL;
			else
				return namespace.getName();
		}
	}

	/**
	 * Create ordered array of namespace items for combo box, 
	 * with null namespace for ALL NAMESPACES, followed by the sorted namespaces.
	 */
	private NamespaceObj[] getNamespaceArray()
	{
		// Returns null if fetching or sorting throws (after reporting it), an empty array if there
		// are no namespaces, otherwise "All" followed by the sorted namespaces.
		NamespaceObj[] objs = null;
		try {
			Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
			Sorter.sort(spaces);
			
			if (spaces.length == 0)
				return new NamespaceObj[0];
			objs = new NamespaceObj[spaces.length + 1];
			objs[0] = new NamespaceObj(null);  // "All"
			for (int i = 0; i < spaces.length; i++) {
				objs[i + 1] = new NamespaceObj(spaces[i]);
			}
		}
		catch (Exception e) {
			BeanContext.handleException(OPEN_ERROR, e);
		}
		return objs;
	}
	
	/**
	 * Create tabbed pane.
	 */
	private JTabbedPane getTabbedPane()
	{
		tabbedPane = new JTabbedPane();

		assnTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.AssociationType, BaseTypeEditor.ContentType.Namespace);
		assnTabPanel.addActionListener(this);
		propTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.PropertyType, BaseTypeEditor.ContentType.Namespace);
		propTabPanel.addActionListener(this);
		qualTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.QualifierType, BaseTypeEditor.ContentType.Namespace);
		qualTabPanel.addActionListener(this);
		kindTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.KindType, BaseTypeEditor.ContentType.Namespace);
		kindTabPanel.addActionListener(this);
		roleTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.RoleType, BaseTypeEditor.ContentType.Namespace);
		roleTabPanel.addActionListener(this);
		valTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.ValidatorType, BaseTypeEditor.ContentType.Namespace);
		valTabPanel.addActionListener(this);

		tabbedPane.add(assnTabPanel, assnTabPanel.getName(), ASSN_TAB);
		tabbedPane.add(propTabPanel, propTabPanel.getName(), PROP_TAB);
		tabbedPane.add(qualTabPanel, qualTabPanel.getName(), QUAL_TAB);
		tabbedPane.add(kindTabPanel, kindTabPanel.getName(), KIND_TAB);
		tabbedPane.add(roleTabPanel, roleTabPanel.getName(), ROLE_TAB);
		tabbedPane.add(valTabPanel, valTabPanel.getName(), VAL_TAB);
		
		// Each tab switch lets the newly shown editor install its own default button.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce){
				((BaseTypeEditor) tabbedPane.getSelectedComponent()).setDefaultButton();
			}
		});
		
		return tabbedPane;
	}

	/**
	 * Set contents of all tabbed pane panels.
	 * @param id  id of the selected namespace, or -1 for all namespaces
	 */
	private void loadPanels(int id)
	{
		// Each tab is reconfigured with the same id, where -1 asks for all namespaces.
		for (int n = 0; n < NUM_TABS; n++) {
			((BaseTypeEditor) tabbedPane.getComponent(n)).configure(id);
		}
	}

	//////////////////////////////////////////
	// ActionListener
	//////////////////////////////////////////
	
	public void actionPerformed(ActionEvent ae)
	{
		// Event id MODIFIED from a tab refreshes every title so modified tabs end in " *", then
		// passes MODIFIED on to this panel's own listeners.
		if (ae.getID() == BaseTypePanel.MODIFIED) {
			updateTabTitle(ASSN_TAB, assnTabPanel);
			updateTabTitle(PROP_TAB, propTabPanel);
			updateTabTitle(QUAL_TAB, qualTabPanel);
			updateTabTitle(KIND_TAB, kindTabPanel);
			updateTabTitle(ROLE_TAB, roleTabPanel);
			updateTabTitle(VAL_TAB, valTabPanel);
			fireActionEvent(BaseTypePanel.MODIFIED);
		}
	}

	private void updateTabTitle(int tab, BaseTypeEditor editor)
	{
		// Example: a modified tab named "Roles" is titled "Roles *"; once it is no longer modified
		// the title is plain "Roles" again.
		tabbedPane.setTitleAt(tab, editor.getName() + (editor.isModified() ? " *" : ""));
	}
	
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * The id doubles as an index into BaseTypePanel.ACTIONS, which supplies the command string of
	 * the event.
	 */
	protected void fireActionEvent(int id)
	{
		for (ActionListener listener : listeners) {
			listener.actionPerformed(new ActionEvent(
				this, id, BaseTypePanel.ACTIONS[id]));
		}
	}

	protected void fireActionEvent(int id, String cmd)
	{
		for (ActionListener listener : listeners) {
			listener.actionPerformed(new ActionEvent(this, id, cmd));
		}
	}
}
