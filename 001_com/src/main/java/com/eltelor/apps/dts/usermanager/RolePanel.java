/*
 * Edits user roles. A filter combo picks either one user or the ALL option, and getDataList
 * returns the names of the matching roles. Loading a role fills its description, three admin check
 * boxes and the per-resource permission panel. Any user edit to these marks the matching titled
 * border and the panel as modified, and setModified(false) restores both titles. doSave writes the
 * fields back into the loaded TUserRole, stores it through the user management query and reloads
 * it, while addEntry, copyEntry and deleteEntry change roles on the server directly.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuthorityPermissionItem;
import com.eltelor.dtsserver.types.TNamespacePermissionItem;
import com.eltelor.dtsserver.types.TSubsetPermissionItem;
import com.eltelor.dtsserver.types.TUserRole;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RolePanel extends AbstractManagerPanel implements ActionListener {

    /**
     * Labels come from the shared resourceBundle; ALL is both the first combo entry and the value
     * compared against selectedUser, so the displayed label doubles as the filter key.
     */
    private static String ROLE = resourceBundle.getString("UserManager.Role");          
    private static String ROLES = resourceBundle.getString("UserManager.Roles");           
    private static String USER_FILTER_MESS = resourceBundle.getString("UserManager.UserFilter");   
    private static String ALL = resourceBundle.getString("Common.Option.All");                
    private static String DESCRIPTION = resourceBundle.getString("Common.Description");                   
    private static String ROLE_DEFS = resourceBundle.getString("UserManager.RoleDefs");               
    private static String PERMISSIONS = resourceBundle.getString("UserManager.Permissions");           
    private static String ROLE_MODIFIED = resourceBundle.getString("UserManager.Message.RoleModified"); 
    private static String NAMESPACE_ADMIN = resourceBundle.getString("UserManager.NamespaceAdmin");      
    private static String SUBSET_ADMIN = resourceBundle.getString("UserManager.SubsetAdmin");         
    private static String AUTHORITY_ADMIN = resourceBundle.getString("UserManager.AuthorityAdmin");        

    private JComboBox<String> userCombo;
    /**
     * User name last accepted from the combo; getDataList and enableAddDelete read it.
     */
    private String selectedUser;
    private JTextField descField;
    /**
     * Role currently shown; doSave and doReload act on it and need it to be set by doLoad or
     * addEntry first.
     */
    private TUserRole selectedRole;
    private JCheckBox spaceMgrBox;
    private JCheckBox subsetMgrBox;
    private JCheckBox authorityMgrBox;
    private PermissionPanel permissionTabPanel;
    /**
     * Kept as fields so that their titles can be switched between plain and modified text and then
     * repainted.
     */
    private TitledBorder descriptionTitle;
    private JPanel descriptionPanel;
    private TitledBorder permissionTitle;
    private JPanel permissionPanel;

//==================================================================================================
    RolePanel() {
        super(ROLES, true);
	// clearDataPanel dereferences the check boxes, the text field and the permission panel, so all
	// of them must already exist at this point.
	clearDataPanel();
    }

//--------------------------------------------------------------------------------------------------
    protected String getPanelName() {
	return ROLE_DEFS;
    }
    
// Filter components __________________________________________________________
    protected JPanel getFilterPanel() {
	JPanel panel = new JPanel(new GridBagLayout());
	panel.setBorder(new EmptyBorder(0,0,0,0));
	Insets insets = new Insets(0,0,5,5);
	addComponent(panel, new JLabel(DTSBasePanel.createPrompt(USER_FILTER_MESS)), 0, 0, 0.0, insets);
	userCombo = new JComboBox<>();
	// Starts empty, so the first real choice in the combo counts as a change.
	selectedUser = "";
	userCombo.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    String user = (String)userCombo.getSelectedItem();
		    // Only a different, non-null choice triggers a reload; reselecting the current user
		    // does nothing.
		    if (user != null && !user.equals(selectedUser)) {
			userCombo.hidePopup();
			// keep the previous user when pending changes must not be discarded
			if (!isOkayToProceed()) {
			    // Setting the item back fires this listener again, but the item now equals
			    // selectedUser, so the listener returns without looping.
			    userCombo.setSelectedItem(selectedUser);
			    return;
			}
			// selectedUser must be updated before reloading, since getDataList reads it.
			selectedUser = user;
			loadDataList();
			return;
		    }
		}
	    });
	addComponent(panel, userCombo, 1, 0, 0.0, insets);
	addComponent(panel, new JLabel(""), 2, 0, 1.0, new Insets(0,0,5,0));
	return panel;
    }

//--------------------------------------------------------------------------------------------------
    protected void initPanel() {
	loadUsers();
    }

//--------------------------------------------------------------------------------------------------
    protected void clearPanel() {
	// Installs an empty DefaultComboBoxModel, which keeps the later cast in loadUsers valid.
	userCombo.setModel(new DefaultComboBoxModel<>());
    }

//--------------------------------------------------------------------------------------------------
    protected void clearDataPanel() {
	// Unticks and disables every admin box and empties and disables the description, so nothing
	// can be edited until doLoad enables them for a chosen role.
	spaceMgrBox.setSelected(false);
	spaceMgrBox.setEnabled(false);
	subsetMgrBox.setSelected(false);
	subsetMgrBox.setEnabled(false);
	authorityMgrBox.setSelected(false);
	authorityMgrBox.setEnabled(false);
	descField.setText("");
	descField.setEnabled(false);
	permissionTabPanel.clear();
    }

//--------------------------------------------------------------------------------------------------
    protected List<String> getDataList() {
	// ALL lists every role through the wildcard, while any other value lists only the roles
	// assigned to that user.
	if (selectedUser.equals(ALL)) {
	    return 
		DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoles("*");
	} else {
	    return DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(selectedUser);
	}
    }

//--------------------------------------------------------------------------------------------------
    protected String getTypeName() {
	return ROLE;
    }

//--------------------------------------------------------------------------------------------------
    protected String getConfirmString() {
	return ROLE_MODIFIED;
    }

// Add/Delete components ______________________________________________________
//--------------------------------------------------------------------------------------------------
    protected boolean enableAddDelete() {
	// Roles can be added or deleted only under the ALL filter, not while viewing one user's
	// assignments.
	return selectedUser != null && selectedUser.equals(ALL);
    }

// Data components ____________________________________________________________
//--------------------------------------------------------------------------------------------------
    protected JPanel getDataPanel() {
        // Description sits at the top and permissions fill the rest; both titled borders must
        // exist before any edit event, since the listeners retitle them.
        JPanel dataPanel = new JPanel(new BorderLayout());
        descriptionTitle = new TitledBorder(DESCRIPTION);
        descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setBorder(descriptionTitle);
        descriptionPanel.add(getDescriptionPanel(), BorderLayout.CENTER);
        permissionTitle = new TitledBorder(PERMISSIONS);
        permissionPanel = new JPanel(new BorderLayout());
        permissionPanel.setBorder(permissionTitle);
        permissionPanel.add(getPermissionsPanel(), BorderLayout.CENTER);
	dataPanel.add(descriptionPanel, BorderLayout.PAGE_START);
	dataPanel.add(permissionPanel, BorderLayout.CENTER);
	return dataPanel;
    }
    
//--------------------------------------------------------------------------------------------------
    private JPanel getDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10,10,10,10));
        descField = new JTextField();
        // Every insert, removal or attribute change counts as an edit, including the setText calls
        // in doLoad and clearDataPanel, because setText fires document events.
        descField.getDocument().addDocumentListener(new DocumentListener() {
		public void removeUpdate(DocumentEvent de) {
		    update();
		}
		public void insertUpdate(DocumentEvent de) {
		    update();
		}
		public void changedUpdate(DocumentEvent de) {
		    update();
		}
		private void update() {
		    descriptionTitle.setTitle(makeModified(DESCRIPTION, true));
		    descriptionPanel.repaint();
		    setModified(true);
		}
	    });
        panel.add(descField, BorderLayout.CENTER);
        return panel;
    }

//--------------------------------------------------------------------------------------------------
    private JPanel getPermissionsPanel() {
	JPanel panel = new JPanel(new GridBagLayout());
	panel.setBorder(new EmptyBorder(0,10,0,0));
	Insets insets = new Insets(0,0,5,5);
	spaceMgrBox = new JCheckBox(NAMESPACE_ADMIN);
	spaceMgrBox.addActionListener(this);
	// The three admin boxes are stacked in column 1, and this panel listens to all of them and to
	// the permission panel.
	addComponent(panel, spaceMgrBox, 1, 0, 0.0, insets);
	subsetMgrBox = new JCheckBox(SUBSET_ADMIN);
	subsetMgrBox.addActionListener(this);
	addComponent(panel, subsetMgrBox, 1, 1, 0.0, insets);
	authorityMgrBox = new JCheckBox(AUTHORITY_ADMIN);
	authorityMgrBox.addActionListener(this);
	addComponent(panel, authorityMgrBox, 1, 2, 0.0, insets);
	// An empty label with weight 1.0 in column 4 absorbs extra width, so the boxes stay at the
	// left.
	addComponent(panel, new JLabel(" "), 4, 2, 1.0, insets);
	permissionTabPanel = new PermissionPanel(true);
	permissionTabPanel.addActionListener(this);
	// The permission panel spans five columns in row 3 and takes all spare width and height.
	panel.add(permissionTabPanel, 
		  new GridBagConstraints(0, 3, 5, 1, 1.0, 1.0, 
					 GridBagConstraints.LINE_END, 
					 GridBagConstraints.BOTH, 
					 insets, 0, 0));
	return panel;
    }

    public void actionPerformed(ActionEvent ae) {
	// Shared handler that ignores the event's content, so any action marks the permissions section
	// modified; setSelected calls in doLoad fire no action event, so loading a role does not reach
	// it.
	permissionTitle.setTitle(makeModified(PERMISSIONS, true));
	permissionPanel.repaint();
	setModified(true);
    }

//--------------------------------------------------------------------------------------------------
    protected void setModified(boolean b) {
	// Clearing the flag resets both titles to plain text before passing it on, while setting it
	// leaves the titles as the caller marked them.
	if (!b) {
	    descriptionTitle.setTitle(makeModified(DESCRIPTION, false));
	    descriptionPanel.repaint();
	    permissionTitle.setTitle(makeModified(PERMISSIONS, false));
	    permissionPanel.repaint();
	}
	super.setModified(b);
    }

//--------------------------------------------------------------------------------------------------
    protected void notifyAction(ActionEvent ae) {
    }

//--------------------------------------------------------------------------------------------------
    private void loadUsers() {
	List<String> users = 
	    DTSAppManager.getDtsQuery().getUserManagementQuery().findUsers("*");
	// The cast holds because the combo starts with, and clearPanel installs, a
	// DefaultComboBoxModel.
	DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) userCombo.getModel();
	model.removeAllElements();
	// ALL always goes first, followed by every user returned by the wildcard query.
	model.addElement(ALL);
	for (String user : users) model.addElement(user);
	userCombo.setModel(model);
    }

//--------------------------------------------------------------------------------------------------
    protected void doLoad(String name) {
	// A wait cursor is shown while the role is fetched from the server.
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// Fetches a fresh role object by name, replacing selectedRole, so unsaved edits to the
	// previous role are dropped.
	selectedRole = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoleObject(name);
        descField.setText(selectedRole.getDescription());
	descField.setEnabled(true);
	List<TAdminPermission> admins = selectedRole.getAdminPermissions();
	spaceMgrBox.setEnabled(true);
	// Each box shows whether the role's admin list contains its permission.
	spaceMgrBox.setSelected(admins.contains(TAdminPermission.NAMESPACE_ADMIN));
	subsetMgrBox.setEnabled(true);
	subsetMgrBox.setSelected(admins.contains(TAdminPermission.SUBSET_ADMIN));
	authorityMgrBox.setEnabled(true);
	authorityMgrBox.setSelected(admins.contains(TAdminPermission.AUTHORITY_ADMIN));

	permissionTabPanel.loadPermissions(selectedRole);
	setCursor(Cursor.getDefaultCursor());
    }

//--------------------------------------------------------------------------------------------------
    protected void doSave() {
	String desc = descField.getText();
	// An empty description is stored as a single space, matching the placeholder that addEntry
	// writes.
	if ("".equals(desc)) desc = " ";
	selectedRole.setDescription(desc);

	// Admin Permissions
	List<TAdminPermission> admins = selectedRole.getAdminPermissions();
	// The admin list is rebuilt from the three boxes, so an unticked box drops that permission.
	admins.clear();
	if (spaceMgrBox.isSelected()) admins.add(TAdminPermission.NAMESPACE_ADMIN);
	if (subsetMgrBox.isSelected()) admins.add(TAdminPermission.SUBSET_ADMIN);
	if (authorityMgrBox.isSelected()) admins.add(TAdminPermission.AUTHORITY_ADMIN);

	// Resource-specific permissions
	permissionTabPanel.savePermissions(selectedRole);
	
	// Update role in DB
	DTSAppManager.getDtsQuery().getUserManagementQuery().saveUserRoleObject(selectedRole);
	// Reloads from the server after saving, so the form shows the stored role.
	doLoad(selectedRole.getName());
    }

//--------------------------------------------------------------------------------------------------
    protected void doReload() {
	// Drops edits by fetching the role again; this needs a role that has already been loaded.
	doLoad(selectedRole.getName());
    }

//--------------------------------------------------------------------------------------------------
    protected boolean addEntry(String name) {
	// Creates a role with only a name and a one-space description, stores it at once and makes it
	// the selected role.
	selectedRole = new TUserRole();
	selectedRole.setName(name);
	selectedRole.setDescription(" ");
	DTSAppManager.getDtsQuery().getUserManagementQuery().saveUserRoleObject(selectedRole);
	return true;
    }

//--------------------------------------------------------------------------------------------------
    protected boolean copyEntry(String oldName, String newName) {
	// Copies admin, namespace, subset and authority permissions from oldName onto the role found
	// by newName, which must already exist. Each target list is cleared first, so the copy
	// replaces rather than merges, and the description is not copied.
	TUserRole oldRole = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoleObject(oldName);
	TUserRole newRole = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoleObject(newName);

	List<TAdminPermission> oldAdmins = oldRole.getAdminPermissions();
	List<TAdminPermission> newAdmins = newRole.getAdminPermissions();
	newAdmins.clear();
	// Admin permissions are copied one by one, in the same order that doSave uses.
	if (oldAdmins.contains(TAdminPermission.NAMESPACE_ADMIN)) newAdmins.add(TAdminPermission.NAMESPACE_ADMIN);
	if (oldAdmins.contains(TAdminPermission.SUBSET_ADMIN)) newAdmins.add(TAdminPermission.SUBSET_ADMIN);
	if (oldAdmins.contains(TAdminPermission.AUTHORITY_ADMIN)) newAdmins.add(TAdminPermission.AUTHORITY_ADMIN);

	List<TNamespacePermissionItem> oldNSItems = oldRole.getNamespacePermissions();
	List<TNamespacePermissionItem> newNSItems = newRole.getNamespacePermissions();
	newNSItems.clear();
	for (TNamespacePermissionItem oldItem : oldNSItems) {
	    // Each copied item is a new object carrying the source item's id, name and permission.
	    TNamespacePermissionItem newItem = new TNamespacePermissionItem();
	    newItem.setNamespaceId(oldItem.getNamespaceId());
	    newItem.setNamespaceName(oldItem.getNamespaceName());
	    newItem.setPermission(oldItem.getPermission());
	    newNSItems.add(newItem);
	}

	List<TSubsetPermissionItem> oldSSItems = oldRole.getSubsetPermissions();
	List<TSubsetPermissionItem> newSSItems = newRole.getSubsetPermissions();
	newSSItems.clear();
	for (TSubsetPermissionItem oldItem : oldSSItems) {
	    TSubsetPermissionItem newItem = new TSubsetPermissionItem();
	    newItem.setSubsetId(oldItem.getSubsetId());
	    newItem.setSubsetName(oldItem.getSubsetName());
	    newItem.setPermission(oldItem.getPermission());
	    newSSItems.add(newItem);
	}

	List<TAuthorityPermissionItem> oldATItems = oldRole.getAuthorityPermissions();
	List<TAuthorityPermissionItem> newATItems = newRole.getAuthorityPermissions();
	newATItems.clear();
	for (TAuthorityPermissionItem oldItem : oldATItems) {
	    TAuthorityPermissionItem newItem = new TAuthorityPermissionItem();
	    newItem.setAuthorityId(oldItem.getAuthorityId());
	    newItem.setAuthorityName(oldItem.getAuthorityName());
	    newItem.setPermission(oldItem.getPermission());
	    newATItems.add(newItem);
	}

	DTSAppManager.getDtsQuery().getUserManagementQuery().saveUserRoleObject(newRole);
	return true;
    }

//--------------------------------------------------------------------------------------------------
    protected boolean deleteEntry(String name) {
	// Removes the role on the server by name and reports success.
	DTSAppManager.getDtsQuery().getUserManagementQuery().removeUserRole(name);
	return true;
    }

}
