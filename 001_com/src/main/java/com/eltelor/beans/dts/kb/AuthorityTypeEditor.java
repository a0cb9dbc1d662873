/*
 * Lets the user pick an authority, or All, from a combo box, and edits that authority's property
 * types and qualifier types in two tabbed BaseTypeEditor panels. configure fills the combo and
 * loads both tabs with the chosen id. Later combo selections reload the tabs only after the user
 * confirms discarding unsaved tab changes; otherwise the previous choice is restored. The
 * resetAuthority flag makes the item listener ignore one selection event caused by code. MODIFIED
 * events from the tabs update the tab titles and are forwarded, together with CLOSE from the
 * optional button, to this panel's own action listeners.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.namespace.Authority;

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
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AuthorityTypeEditor extends ApelPanel implements ActionListener {

	protected static java.util.ResourceBundle resourceBundle = java.util.ResourceBundle.getBundle("dtseditor");
	private static String AUTHORITY	        = resourceBundle.getString("Common.Authority");
	private static String CLOSE	            = resourceBundle.getString("Common.Button.Close");
	private static String CONFIRM	        = resourceBundle.getString("Common.Title.Confirm");
	private static String OPEN_ERROR	    = resourceBundle.getString("Type.Error.Editor");
	private static String MODIFIED	        = resourceBundle.getString("Type.Message.Modified");
	private static String ALL	            = resourceBundle.getString("Common.Option.All");

	/**
	 * Tab indices: loops run from 0 up to NUM_TABS with tabbedPane.getComponent, so the tabs must
	 * be added in this order and be the pane's only components.
	 */
	private static final int PROP_TAB	= 0;
	private static final int QUAL_TAB	= 1;
	private static final int NUM_TABS	= QUAL_TAB + 1;
	/**
	 * Id standing for the All entry, which sits at combo index 0 with a null authority.
	 */
	private static final int ALL_ID		= -1;

	private JTabbedPane	tabbedPane;
	/**
	 * Id loaded into the tabs, kept so that a refused switch can put the combo back.
	 */
	private int currentId = ALL_ID;
	private JComboBox<AuthorityObj> authCombo = null;
    private JButton closeButton = null;
	private BaseTypeEditor propTabPanel;
	private BaseTypeEditor qualTabPanel;
	private boolean modified = false;
	private DTSEditorModuleMgr moduleMgr;
	/**
	 * When true, the next SELECTED event from the combo is consumed without reloading, and
	 * authoritySelected clears it.
	 */
	private boolean resetAuthority;

	/**
	 * Constructs the AuthorityTypeEditor with no data
	 */
	public AuthorityTypeEditor(DTSEditorModuleMgr moduleMgr, boolean isInternal) {
		this.moduleMgr = moduleMgr;
		try {
			setPreferredSize(new Dimension(700, 500));
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			add(getAuthorityPanel(isInternal), BorderLayout.PAGE_START);
			add(getTabbedPane(), BorderLayout.CENTER);
		} catch (Exception ex) {
			com.eltelor.beans.dts.BeanContext.handleException(OPEN_ERROR, ex);
		}
	}

	/**
	 * Configures the panel for use: loads the authorities and the tabs.
	 */
	public void configure() {
		tabbedPane.setSelectedIndex(0);
		// The flag hides the selection made inside loadAuthorityCombo, because the tabs are loaded
		// explicitly below; clearing it afterwards covers the case where no event fired.
		resetAuthority = true;
		// With currentId still ALL_ID, as on the first call, the first real authority is picked; a
		// remembered id is kept if it is still listed.
		currentId = loadAuthorityCombo(currentId);
		getAuthorityCombo().setEnabled(true);
		loadPanels(currentId);
		resetAuthority = false;
	}

	/**
	 * Both the property tab and the qualifier tab are consulted here.
	 */
	boolean isModified() {
		return propTabPanel.isModified() || qualTabPanel.isModified();
	}

	private JPanel getAuthorityPanel(boolean isInternal) {
		Font myBoldFont = new Font("Dialog", Font.BOLD, 12);
		JLabel authLabel = new JLabel(DTSBasePanel.createPrompt(AUTHORITY));
		authLabel.setFont(myBoldFont);

		Insets gbInsetL1 = new Insets(10, 10, 10, 0);
		Insets gbInsetR2 = new Insets(10, 2, 10, 10);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(authLabel,       new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, gbInsetL1, 4, 4));
		panel.add(getAuthorityCombo(),  new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		// Close is only offered when isInternal is true.
		if (isInternal) {
			panel.add(getCloseButton(),  new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, gbInsetR2, 0, 0));
		}
		panel.setMinimumSize(panel.getPreferredSize());
	
		return panel;
	}			

	private JComboBox<AuthorityObj> getAuthorityCombo() {
		if (authCombo == null) {
			authCombo = new JComboBox<AuthorityObj>();
			// The combo stays disabled until configure has filled it.
			authCombo.setEnabled(false);
			authCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// The popup is closed before authoritySelected, which may show a confirm
						// dialog.
						authCombo.setPopupVisible(false);
						authoritySelected();
					}
				}
			});
		}
		return authCombo;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton(CLOSE);
			closeButton.setMargin(new Insets(1, 14, 1, 14));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
		}
		return closeButton;
	}

	private void doClose() {
		// Close is passed to listeners as action id CLOSE; this panel does not close itself.
		fireActionEvent(BaseTypePanel.CLOSE);
	}

	/** 
	 * Determine if all tabs may be unloaded
	 * @return boolean true indicates tabs are ready to close.
	 */
	 private boolean isOkayToClose() {
	 	// Builds one indented line per modified tab name; an empty message means nothing needs
	 	// confirming.
	 	String message = "";
	 	BaseTypeEditor editor;
	 	for (int index=0; index<NUM_TABS; index++) {
	 		editor = (BaseTypeEditor) tabbedPane.getComponent(index);
	 		if (editor.isModified()) {
	 			message += "   " + editor.getName() + "\n";
	 		}
	 	}
	 	if (message.equals("")) {
	 		return true;
	 	} else {
			// Returns true only when the user presses OK in the dialog that lists the modified
			// tabs.
			return JOptionPane.showConfirmDialog(this, MessageFormat.format(MODIFIED, message), CONFIRM,
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	 	}
	}

	/** 
	 * Load data into the authority combo box selecting current value if possible
	 */
	private int loadAuthorityCombo(int authId) {
		int id = ALL_ID;
		AuthorityObj[] array = getAuthorityArray();
		// A null array (fetch failed) or an empty one leaves the combo empty and the id at ALL_ID.
		if (array == null || array.length == 0) {	
			clearAuthorityCombo();		
		} else {
			authCombo.setModel(new DefaultComboBoxModel<AuthorityObj>(array));
			// If the wanted id is no longer listed, ALL_ID is returned.
			if (authId >= 0) {
				if (selectAuthority(authId))
					id = authId;	
			} else {
				// For ALL_ID the first real authority, at index 1, is chosen; index 1 exists
				// because a non-empty array holds All plus at least one authority. Example: sorted
				// authorities with ids 7 and 3 give [All, 7, 3], and id 7 is returned.
				getAuthorityCombo().setSelectedIndex(1);
				id = array[1].authority.getId();
			}
		}	
		return id;
	}

	/**
	 * This method is called when a new authority is selected.
	 * <p>Load the tabs with the new authority's data.
	 * Postcondition: this.currentId is set to authority selected
	 */
	private void authoritySelected() {
		if (resetAuthority) {
			// Consumes the flag set by configure or by a refused switch.
			resetAuthority = false;
		} else if (isOkayToClose()) {
			Authority authority = ((AuthorityObj) authCombo.getSelectedItem()).authority;
			// The All entry's null authority maps to ALL_ID, which is passed on to the tabs.
			currentId = (authority == null) ? ALL_ID : authority.getId();
			loadPanels(currentId);
		} else {
			// The user kept the edits, so the previous entry is reselected, and the flag stops
			// that selection from asking again.
			resetAuthority = true;
			if (currentId == ALL_ID)
				authCombo.setSelectedIndex(0);
			else
				selectAuthority(currentId);
		}
	}

	private boolean selectAuthority(int id) {
		// Starts at 1 to skip the All entry, whose authority is null.
		for (int i = 1; i < authCombo.getItemCount(); i++) {
			if (authCombo.getItemAt(i).authority.getId() == id) {
				authCombo.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	private void clearAuthorityCombo() {
		authCombo.removeAllItems();
		authCombo.setSelectedIndex(-1);
	}

	class AuthorityObj {
		Authority authority;
		AuthorityObj(Authority authority) { 
			this.authority = authority; 
		}
		public String toString() {
			// Supplies the combo text: the ALL label for the null entry, otherwise the authority's
			// description.
			if (authority == null)
				return ALL;
			else
				return authority.getDescription();
		}
	}

	private AuthorityObj[] getAuthorityArray() {
		AuthorityObj[] objs = null;	
		try {
			Authority[] authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
			com.eltelor.beans.dts.querymanager.Sorter.sort(authorities);
			// With no authorities an empty array is returned without the All entry; on an
			// exception the result is null.
			if (authorities.length == 0) {
				return new AuthorityObj[0];
			}
			objs = new AuthorityObj[authorities.length + 1];
			// Entry 0 is All, and the sorted authorities shift up by one.
			objs[0] = new AuthorityObj(null);
			for (int i = 0; i < authorities.length; i++) {
				objs[i + 1] = new AuthorityObj(authorities[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return objs;
	}

	private JTabbedPane getTabbedPane() {
		tabbedPane = new JTabbedPane();	
		propTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.PropertyType, BaseTypeEditor.ContentType.Authority);
		propTabPanel.addActionListener(this);	
		qualTabPanel = new BaseTypeEditor(moduleMgr, BaseTypeEditor.AttributeType.QualifierType, BaseTypeEditor.ContentType.Authority);
		qualTabPanel.addActionListener(this);
		tabbedPane.add(propTabPanel,	propTabPanel.getName(), PROP_TAB);
		tabbedPane.add(qualTabPanel,  qualTabPanel.getName(), QUAL_TAB);
		
		// Each tab switch makes the newly shown editor set its default button.
		tabbedPane.addChangeListener(new ChangeListener () {
			public void stateChanged(ChangeEvent event) {
				((BaseTypeEditor) tabbedPane.getSelectedComponent()).setDefaultButton();	
			}
		});	
		return tabbedPane;
	}

	/** 
	 * Load all panels with the same node id
	 */
	private void loadPanels(int id) {
		// Both tabs receive the same id, including ALL_ID for All.
		for (int index=0; index<NUM_TABS; index++) {
			((BaseTypeEditor) tabbedPane.getComponent(index)).configure(id);
		}
	}

	public void actionPerformed(ActionEvent event) {
		// MODIFIED from a tab editor refreshes both tab titles and is forwarded to this panel's
		// listeners.
		if (event.getID() == BaseTypePanel.MODIFIED) {
			updateTabTitle(PROP_TAB, propTabPanel);
			updateTabTitle(QUAL_TAB, qualTabPanel);
			fireActionEvent(BaseTypePanel.MODIFIED);
		}
	}

	private void updateTabTitle(int tab, BaseTypeEditor editor) {
		// A trailing " *" marks a tab with unsaved changes; MODIFIED refreshes both titles, since
		// either may have changed.
		tabbedPane.setTitleAt(tab, editor.getName() + (editor.isModified() ? " *" : ""));
	}

	/**
	 * Listeners are called in the order they were added, synchronously on the firing thread.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
			
	public void addActionListener(ActionListener l) {
	   listeners.add(l);
	}
	public void removeActionListener(ActionListener l) {
	   listeners.remove(l);
	}
	protected void fireActionEvent(int id) {
		Iterator<ActionListener> it = listeners.iterator();
		while (it.hasNext()) {
			// The command string is looked up in BaseTypePanel.ACTIONS by id, so id must be a
			// valid index there.
			it.next().actionPerformed(
				new ActionEvent(this, id, BaseTypePanel.ACTIONS[id]));
		}
	}
	protected void fireActionEvent(int id, String cmd) {
		Iterator<ActionListener> it = listeners.iterator();
		while (it.hasNext()) {
			// Same dispatch as above, but with a caller-supplied command instead of the ACTIONS
			// lookup.
			it.next().actionPerformed(
				new ActionEvent(this, id, cmd));
		}
	}
}
