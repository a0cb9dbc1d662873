/*
 * Edits the namespace, subset and authority permissions of a user or role in three tabs, each
 * holding a filter bar over a PermissionTable. Either loadPermissions overload first refetches and
 * sorts all three resource lists. It then builds one Permission row per resource, starting from
 * read access and raising it from matching role items, and hands each list to its tab.
 * savePermissions rebuilds a role's three item lists from those full row lists. Table edits mark
 * the tab title with an asterisk and forward a "modified" event to this panel's listeners.
 */
package com.eltelor.apps.dts.usermanager;

import com.eltelor.apps.dts.usermanager.PermissionTable.Permission;
import com.eltelor.apps.dts.usermanager.TableFilterPanel.FilterOption;
import com.eltelor.apps.dts.usermanager.TableFilterPanel.FilterType;
import com.eltelor.apps.dts.usermanager.TableFilterPanel.ValueExtractor;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AuthorityEntry;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TAuthorityPermissionItem;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespacePermissionItem;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetPermissionItem;
import com.eltelor.dtsserver.types.TUserRole;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Panel for entry permissions
 */
public class PermissionPanel extends JPanel {
    private static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("dtseditor");

    private static String ALL = resourceBundle.getString("Common.Option.All");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String PERMISSION = resourceBundle.getString("Namespace.Permission");
    private static String READ = resourceBundle.getString("UserManager.Read");
    private static String WRITE = resourceBundle.getString("UserManager.Write");
    private static String MANAGE = resourceBundle.getString("UserManager.Manage");
    private static String NAMESPACES = resourceBundle.getString("Common.Namespaces");
    private static String SUBSETS = resourceBundle.getString("Common.Subsets");
    private static String AUTHORITIES = resourceBundle.getString("Common.Authorities");
    private static String ERROR_TITLE = resourceBundle.getString("UserManager.Title.Error");
    private static String NAMESPACE_LOAD_ERROR = resourceBundle.getString("Namespace.Error.Load");
    private static String SUBSET_LOAD_ERROR = resourceBundle.getString("Subset.Error.Load");
    private static String AUTHORITY_LOAD_ERROR = resourceBundle.getString("Authority.Error.Load");

    /**
     * These indices serve as both tab insertion positions and the type switch in
     * PermissionTabPanel; updateTabs uses the literal 0, 1 and 2 with the same meaning.
     */
    private static final int NAMESPACE_TAB = 0;
    private static final int SUBSET_TAB = 1;
    private static final int AUTHORITY_TAB = 2;

    private JTabbedPane tabPanel;
    private boolean isEditable;

    private PermissionTabPanel spacePanel;
    private PermissionTabPanel subsetPanel;
    private PermissionTabPanel authorityPanel;

    /**
     * Filled by initResources on every load; row i of each tab list is built from element i, and
     * the user overload relies on that alignment when it indexes the lists by i.
     */
    private Namespace[] spaces;
    private Subset[] subsets;
    private Authority[] authorities;

    public PermissionPanel(boolean isEditable) {
        super(new BorderLayout());
        this.isEditable = isEditable;

        tabPanel = new JTabbedPane();
        spacePanel = new PermissionTabPanel(NAMESPACE_TAB, isEditable);
        tabPanel.add(spacePanel, NAMESPACES, NAMESPACE_TAB);
        subsetPanel = new PermissionTabPanel(SUBSET_TAB, isEditable);
        tabPanel.add(subsetPanel, SUBSETS, SUBSET_TAB);
        authorityPanel = new PermissionTabPanel(AUTHORITY_TAB, isEditable);
        tabPanel.add(authorityPanel, AUTHORITIES, AUTHORITY_TAB);

        add(tabPanel, BorderLayout.CENTER);
    }

    /**
     * Check if either of panels are modified
     */
    public boolean isModified() {
        return spacePanel.isModified() ||
                subsetPanel.isModified() ||
                authorityPanel.isModified();
    }

    /**
     * Load resources and install values for assigned user
     */
    void loadPermissions(String userName) {
        // Each flag list starts as read-only, matching the positions the role overload fills from
        // READ, WRITE and MANAGE; role items below can only raise a row from that baseline.
        initResources();


        ArrayList<Permission> spaceList = new ArrayList<Permission>();
        for (int i = 0; i < spaces.length; i++) {
            spaceList.add(new Permission(new NamespaceEntry(spaces[i]), false, true, false, false));
        }


        ArrayList<Permission> subsetList = new ArrayList<Permission>();
        for (int i = 0; i < subsets.length; i++) {
            subsetList.add(new Permission(new SubsetEntry(subsets[i]), false, true, false, false));
        }


        ArrayList<Permission> authorityList = new ArrayList<Permission>();
        for (int i = 0; i < authorities.length; i++) {
            authorityList.add(new Permission(new AuthorityEntry(authorities[i]), false, true, false, false));
        }


        // The server is queried twice per role, once for the assigned role names and again for
        // each role object.
        for (String roleName : DTSAppManager.getDtsQuery().getUserManagementQuery().findAssignedUserRoles(userName)) {
            TUserRole role = DTSAppManager.getDtsQuery().getUserManagementQuery().findUserRoleObject(roleName);

            List<TNamespacePermissionItem> spaceItems = role.getNamespacePermissions();
            // Only the first item whose id matches counts. A READ item leaves the row unchanged;
            // for example, role A granting WRITE and role B granting MANAGE on the same namespace
            // calls setReadWrite and then setManage on that row, in role order.
            for (int i = 0; i < spaces.length; i++) {
                TNamespacePermission spacePermission = TNamespacePermission.NAMESPACE_READ;
                for (TNamespacePermissionItem item : spaceItems) {
                    if (item.getNamespaceId() == spaces[i].getId()) {
                        spacePermission = item.getPermission();
                        if (spacePermission == TNamespacePermission.NAMESPACE_WRITE) {
                            spaceList.get(i).setReadWrite();
                        } else if (spacePermission == TNamespacePermission.NAMESPACE_MANAGE) {
                            spaceList.get(i).setManage();
                        }
                        break;
                    }
                }
            }


            List<TSubsetPermissionItem> subsetItems = role.getSubsetPermissions();
            for (int i = 0; i < subsets.length; i++) {
                TSubsetPermission subsetPermission = TSubsetPermission.SUBSET_READ;
                for (TSubsetPermissionItem item : subsetItems) {
                    if (item.getSubsetId() == subsets[i].getId()) {
                        subsetPermission = item.getPermission();
                        if (subsetPermission == TSubsetPermission.SUBSET_WRITE) {
                            subsetList.get(i).setReadWrite();
                        } else if (subsetPermission == TSubsetPermission.SUBSET_MANAGE) {
                            subsetList.get(i).setManage();
                        }
                        break;
                    }
                }
            }


            // Authorities have no write level, so only a MANAGE item changes a row here.
            List<TAuthorityPermissionItem> authorityItems = role.getAuthorityPermissions();
            for (int i = 0; i < authorities.length; i++) {
                TAuthorityPermission authorityPermission = TAuthorityPermission.AUTHORITY_READ;
                for (TAuthorityPermissionItem item : authorityItems) {
                    if (item.getAuthorityId() == authorities[i].getId()) {
                        authorityPermission = item.getPermission();
                        if (authorityPermission == TAuthorityPermission.AUTHORITY_MANAGE) {
                            authorityList.get(i).setManage();
                        }
                        break;
                    }
                }
            }
        }

        // Tabs get the full lists; each tab applies its own current filter before showing rows.
        spacePanel.loadPermissions(spaceList);
        subsetPanel.loadPermissions(subsetList);
        authorityPanel.loadPermissions(authorityList);
        updateTabs();
    }

    /**
     * Load resources and install values for given role
     */
    void loadPermissions(TUserRole role) {
        // Unlike the user overload, each row gets exactly one of read, write or manage set, taken
        // from the first matching item or READ when there is none.
        initResources();


        List<TNamespacePermissionItem> spaceItems = role.getNamespacePermissions();
        ArrayList<Permission> spaceList = new ArrayList<Permission>();
        for (int i = 0; i < spaces.length; i++) {
            TNamespacePermission spacePermission = TNamespacePermission.NAMESPACE_READ;
            for (TNamespacePermissionItem item : spaceItems) {
                if (item.getNamespaceId() == spaces[i].getId()) {
                    spacePermission = item.getPermission();
                    break;
                }
            }
            // For example, a WRITE item on this namespace produces flags false, false, true,
            // false.
            spaceList.add(new Permission(new NamespaceEntry(spaces[i]), false,
                    spacePermission == TNamespacePermission.NAMESPACE_READ,
                    spacePermission == TNamespacePermission.NAMESPACE_WRITE,
                    spacePermission == TNamespacePermission.NAMESPACE_MANAGE));
        }
        spacePanel.loadPermissions(spaceList);


        List<TSubsetPermissionItem> subsetItems = role.getSubsetPermissions();
        ArrayList<Permission> subsetList = new ArrayList<Permission>();
        for (int i = 0; i < subsets.length; i++) {
            TSubsetPermission subsetPermission = TSubsetPermission.SUBSET_READ;
            for (TSubsetPermissionItem item : subsetItems) {
                if (item.getSubsetId() == subsets[i].getId()) {
                    subsetPermission = item.getPermission();
                    break;
                }
            }
            subsetList.add(new Permission(new SubsetEntry(subsets[i]), false,
                    subsetPermission == TSubsetPermission.SUBSET_READ,
                    subsetPermission == TSubsetPermission.SUBSET_WRITE,
                    subsetPermission == TSubsetPermission.SUBSET_MANAGE));
        }
        subsetPanel.loadPermissions(subsetList);


        List<TAuthorityPermissionItem> authorityItems = role.getAuthorityPermissions();
        ArrayList<Permission> authorityList = new ArrayList<Permission>();
        for (int i = 0; i < authorities.length; i++) {
            TAuthorityPermission authorityPermission = TAuthorityPermission.AUTHORITY_READ;
            for (TAuthorityPermissionItem item : authorityItems) {
                if (item.getAuthorityId() == authorities[i].getId()) {
                    authorityPermission = item.getPermission();
                    break;
                }
            }
            // The write flag is always false because authority permissions only distinguish READ
            // and MANAGE.
            authorityList.add(new Permission(new AuthorityEntry(authorities[i]), false,
                    authorityPermission == TAuthorityPermission.AUTHORITY_READ, false,
                    authorityPermission == TAuthorityPermission.AUTHORITY_MANAGE));
        }
        authorityPanel.loadPermissions(authorityList);

        updateTabs();
    }

    /**
     * Save permissions to TUserRole object
     */
    void savePermissions(TUserRole role) {
        // The role's lists are cleared and refilled in place from the tabs' full, unfiltered
        // lists. Every resource gets an item, including plain read ones, and rows hidden by a
        // filter are still saved.
        List<TNamespacePermissionItem> spaceItems = role.getNamespacePermissions();
        spaceItems.clear();
        List<Permission> list = spacePanel.unloadPermissions();
        for (Permission perm : list) {

            TNamespacePermissionItem spaceItem = new TNamespacePermissionItem();
            spaceItem.setNamespaceId(((NamespaceEntry) perm.object).getNamespace().getId());
            spaceItem.setNamespaceName(((NamespaceEntry) perm.object).getNamespace().getName());
            // Manage wins over rw, and any row with neither becomes READ.
            if (perm.manage) {
                spaceItem.setPermission(TNamespacePermission.NAMESPACE_MANAGE);
            } else if (perm.rw) {
                spaceItem.setPermission(TNamespacePermission.NAMESPACE_WRITE);
            } else {
                spaceItem.setPermission(TNamespacePermission.NAMESPACE_READ);
            }
            spaceItems.add(spaceItem);
        }

        List<TSubsetPermissionItem> subsetItems = role.getSubsetPermissions();
        subsetItems.clear();
        list = subsetPanel.unloadPermissions();
        for (Permission perm : list) {

            TSubsetPermissionItem subsetItem = new TSubsetPermissionItem();
            subsetItem.setSubsetId(((SubsetEntry) perm.object).getSubset().getId());
            subsetItem.setSubsetName(((SubsetEntry) perm.object).getSubset().getName());
            if (perm.manage) {
                subsetItem.setPermission(TSubsetPermission.SUBSET_MANAGE);
            } else if (perm.rw) {
                subsetItem.setPermission(TSubsetPermission.SUBSET_WRITE);
            } else {
                subsetItem.setPermission(TSubsetPermission.SUBSET_READ);
            }
            subsetItems.add(subsetItem);
        }


        List<TAuthorityPermissionItem> authorityItems = role.getAuthorityPermissions();
        authorityItems.clear();
        list = authorityPanel.unloadPermissions();
        for (Permission perm : list) {

            TAuthorityPermissionItem authorityItem = new TAuthorityPermissionItem();
            authorityItem.setAuthorityId(((AuthorityEntry) perm.object).getAuthority().getId());
            // Authority items take their name from the description rather than a name field.
            authorityItem.setAuthorityName(((AuthorityEntry) perm.object).getAuthority().getDescription());
            if (perm.manage) {
                authorityItem.setPermission(TAuthorityPermission.AUTHORITY_MANAGE);
            } else {
                authorityItem.setPermission(TAuthorityPermission.AUTHORITY_READ);
            }
            authorityItems.add(authorityItem);
        }
    }

    /**
     * Cleans out panel
     */
    void clear() {
        // Each tab is loaded with an empty list, which empties its table and its saved list.
        spacePanel.clear();
        subsetPanel.clear();
        authorityPanel.clear();
    }

    /**
     * Called from every tab's table listener, so any edit refreshes all three titles before
     * notifying listeners.
     */
    private void setModified() {
        updateTabs();

        // broadcast event of modification to parent
        fireActionEvent(0, "modified");
    }

    private void updateTabs() {
        // For example, a modified subsets tab reads the SUBSETS label followed by " *", and the
        // title reverts once that table no longer reports modification.
        tabPanel.setTitleAt(0, NAMESPACES + (spacePanel.isModified() ? " *" : ""));
        tabPanel.setTitleAt(1, SUBSETS + (subsetPanel.isModified() ? " *" : ""));
        tabPanel.setTitleAt(2, AUTHORITIES + (authorityPanel.isModified() ? " *" : ""));
    }

    private void initResources() {
        // Each array is reset to empty first, so a failed fetch is reported through
        // handleException and leaves an empty array; sorting and row building then still run,
        // giving that tab no rows.
        spaces = new Namespace[0];
        subsets = new Subset[0];
        authorities = new Authority[0];

        try {
            spaces = NamespaceManager.getInstance().getNamespaces();
        } catch (Exception e) {
            BeanContext.handleException(NAMESPACE_LOAD_ERROR, ERROR_TITLE, e, this);
        }
        Sorter.sort(spaces);

        try {
            subsets = SubsetManager.getSubsets();
        } catch (Exception e) {
            BeanContext.handleException(SUBSET_LOAD_ERROR, ERROR_TITLE, e, this);
        }
        Sorter.sort(subsets);

        try {
            authorities = NamespaceManager.getInstance().getAuthorities();
        } catch (Exception e) {
            BeanContext.handleException(AUTHORITY_LOAD_ERROR, ERROR_TITLE, e, this);
        }
        Sorter.sort(authorities);
    }

    /**
     * Panel with a table for displaying list of permissions for either namespaces, subsets or authorities
     */
    private class PermissionTabPanel extends JPanel {
        private TableFilterPanel filterPanel;
        private PermissionTable table;
        private List<Permission> initPermissions;

        PermissionTabPanel(int type, boolean isEditable) {
            super(new BorderLayout());

            String[] values;
            // The authority tab's permission filter offers only READ and MANAGE, matching the
            // levels the loaders and savePermissions use for authorities.
            if (type == AUTHORITY_TAB) {
                values = new String[]{READ, MANAGE};
            } else {
                values = new String[]{READ, WRITE, MANAGE};
            }
            // The name option wildcards against the resource entry's toString, and the permission
            // option compares against the row's getPermission text.
            FilterOption[] options = new FilterOption[]{
                    new FilterOption(NAME, FilterType.WILDCARD, null, new ValueExtractor() {
                        public String extractValue(Object entry) {
                            return ((Permission) entry).object.toString();
                        }}),
                    new FilterOption(PERMISSION, FilterType.COMBO, values, new ValueExtractor() {
                        public String extractValue(Object entry) {
                            return ((Permission) entry).getPermission();
                        }})};
            filterPanel = new TableFilterPanel(options);
            // add ActionListener for filter changes
            filterPanel.addActionListener(new ActionListener() {
                // Filtering always starts from the full initPermissions list, so narrowing or
                // widening the filter never loses rows.
                public void actionPerformed(ActionEvent ae) {
                    // reload filtered entries
                    table.load(filterPanel.filterEntries(initPermissions));
                }
            });
            add(filterPanel, BorderLayout.PAGE_START);

            // The editable flag is passed straight to the table; this panel itself never disables
            // editing.
            table = new PermissionTable(isEditable);
            // add ActionListener for table modifications
            table.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    setModified();
                }
            });
            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        /**
         * Enable/disable panel
         */
        void enablePanel(boolean enable) {
            filterPanel.enablePanel(enable);
        }

        /**
         * Check if this panel is modified
         */
        boolean isModified() {
            return table.isModified();
        }

        /**
         * Clear out panel
         */
        void clear() {
            loadPermissions(new ArrayList<Permission>());
        }

        /**
         * Keeps the unfiltered list for later filtering and saving, and shows only its filtered
         * subset in the table.
         */
        void loadPermissions(ArrayList<Permission> list) {
            initPermissions = list;
            table.load(filterPanel.filterEntries(list));
        }

        /**
         * Returns the stored list itself, which is what savePermissions iterates.
         */
        List<Permission> unloadPermissions() {
            return initPermissions;
        }
    }

    /*
    ================ EVENT HANDLING ================
     */

    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    /**
     * Register an ActionListener with this panel
     */
    public void addActionListener(ActionListener al) {
        // Duplicates are kept and notified once per registration; remove drops only the first
        // matching occurrence.
        listeners.add(al);
    }

    /**
     * Remove an ActionListener from this panel
     */
    public void removeActionListener(ActionListener al) {
        listeners.remove(al);
    }

    private void fireActionEvent(int id, String mess) {
        // Listeners are notified in registration order, each with its own new event.
        for (ActionListener listener : listeners) {
            listener.actionPerformed(new ActionEvent(this, id, mess));
        }
    }
}
