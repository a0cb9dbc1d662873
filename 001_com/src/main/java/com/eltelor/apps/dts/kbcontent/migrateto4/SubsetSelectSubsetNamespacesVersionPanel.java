/*
 * Wizard step that lets the user pick a target version for each namespace that contains one of the
 * selected subsets. On first display it takes the subsets from "objectList" and finds each one's
 * namespace in the source database. It keeps one entry per namespace id, loads that namespace's
 * versions from the target database, and shows one combo box per namespace. On Next, each
 * namespace is mapped to the chosen version. A blank choice maps it instead to the newest
 * non-NOT_RETIRED version in the source database. The mapping is stored as "mappedNamespaceList"
 * and, together with "subsetNames", is checked by MigrationController for namespaces missing in
 * the target. The resulting errors are reported to the caller's list.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceVersionDvoForMigrationWizard;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class displays the namespaces which hold the SUBSETS that were selected for migration in the previous panel.
 */
public class SubsetSelectSubsetNamespacesVersionPanel extends MigrateBasePanel {
    private static final String TITLE = "<html><b>Select Namespace Versions:</b><br/>(If no version is selected the DTS 3.5 version will be used)</html>";
    /**
     * Limits how many missing-namespace lines doSubsetValidation writes into its error message.
     */
    private static final int MAX_DEPENDENCY_ERRORS = 10;

    private JPanel contentPanel = null;
    /**
     * One combo per namespace, in the order of "namespaceListKey". Filled by
     * createNamespaceVersionPicklist and read by validateNext.
     */
    private List<NamespaceVersionJComboBox> versionPicklists;
    /**
     * Makes display load the versions and add the picker panel only once, even if the user comes
     * back to this panel.
     */
    private boolean isInit = false;

    public SubsetSelectSubsetNamespacesVersionPanel() {
        displayPanels();
    }

    /**
     * Holds only the title at first. The picker panel is added to the CENTER later by
     * getNamespaceVersions, so this must run before display.
     */
    public JPanel getContentPanel() {
        if(contentPanel == null) {
            try {
                contentPanel = new JPanel();
                contentPanel.setLayout(new BorderLayout());
                contentPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,5));
                JPanel titlePanel = new JPanel(new BorderLayout());
                titlePanel.setBorder(new EmptyBorder(5,0,10,0));
                titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);
                contentPanel.add(titlePanel, BorderLayout.PAGE_START);
            } catch(Exception e) {
                e.printStackTrace();
                Categories.app().error(e);
            }
        }
        return contentPanel;
    }

    private Component createNamespaceVersionSelectionPanel() {
        // "namespaceListKey" is the de-duplicated list built by getNamespaceVersions. The grid has
        // one row per namespace, with a name label and a combo in each row. versionPicklists is
        // replaced on every call.
        List<NamespaceDvoForMigrationWizard> list = (List<NamespaceDvoForMigrationWizard>)getWizardContext().getAttribute("namespaceListKey");
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(list.size(), 2));
        versionPicklists = new ArrayList<NamespaceVersionJComboBox>();
        for(NamespaceDvoForMigrationWizard dvo : list) {
            JLabel label = new JLabel(dvo.getNamespaceName());
            panel.add(label, BorderLayout.WEST);
            Component pickList = createNamespaceVersionPicklist(dvo);
            pickList.setPreferredSize(new Dimension(25, 25));
            panel.add(pickList, BorderLayout.CENTER);
        }
        JPanel holder = new JPanel();
        holder.setLayout(new BorderLayout());
        // Placing the grid at the NORTH of a BorderLayout holder keeps the rows at their preferred
        // height at the top of the scrolled area.
        holder.add(panel, BorderLayout.NORTH);

        JPanel rtn = new JPanel();
        rtn.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(holder);
        scrollPane.setPreferredSize(new Dimension(200, 200));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS); // Scroll if panel not able to fit in window.
        rtn.add(scrollPane, BorderLayout.NORTH);
        return rtn;
    }

    /**
     * Keeps the null blank entry and drops any version named "NOT_RETIRED". For example, [null,
     * v3, NOT_RETIRED, v1] becomes [null, v3, v1]. The combo is also registered in
     * versionPicklists so validateNext can read it.
     */
    private Component createNamespaceVersionPicklist(NamespaceDvoForMigrationWizard namespaceDvo) {
        List<NamespaceVersionDvoForMigrationWizard> allVersions = namespaceDvo.getVersions();
        List<NamespaceVersionDvoForMigrationWizard> editedVersions = new ArrayList<NamespaceVersionDvoForMigrationWizard>();
        for(NamespaceVersionDvoForMigrationWizard version : allVersions) {
            if (version == null) { 
                // Blank entry to allow user not to select a version.
                editedVersions.add(version);
                continue;
            }
            String name = version.getName();
            boolean addIt = true;
            if ("NOT_RETIRED".equals(name)) {
                addIt = false;
            }
            if (addIt == true) 
	    {
                    editedVersions.add(version);
            }
        }

        Object[] versions = editedVersions.toArray();
        // JComboBox selects the first item by default, and that item is the null blank. An
        // untouched combo therefore falls back to the DTS 3.5 version in validateNext.
        NamespaceVersionJComboBox cmb = new NamespaceVersionJComboBox(versions, namespaceDvo);
        versionPicklists.add(cmb);
        return cmb;
    }

    public void display(){
        if(!isInit) {
            getNamespaceVersions();
            isInit = true;
        }
    }

    /**
     * Get the namespaces holding the selected subsets from the previous panel and get their versions.
     */
    private void getNamespaceVersions() {
        // objectList is the Subset array that SubsetSelectPanel.validateNext stored.
        Subset[] subsets = (Subset[])getWizardContext().getAttribute("objectList");
        ArrayList<NamespaceDvoForMigrationWizard> namespaces = new ArrayList<NamespaceDvoForMigrationWizard>();
        // The empty list is put into the context before the loop because addNamespaceToList reads
        // it back from there.
        getWizardContext().setAttribute("namespaceListKey", namespaces);
        // Versions are queried for every subset, even one whose namespace is already listed. The
        // second lookup is then dropped by addNamespaceToList. For example, subsets A and B in
        // namespace 7 cause two queries but leave one entry, the one made for A.
        for(Subset subset : subsets) {
            NamespaceDvoForMigrationWizard namespace = getNamespaceForSubset(subset.getName());
            LoggerForListeners.get().debug("("+namespace.getNamespaceId() + ") " + namespace.getNamespaceName());
            getVersions(namespace);
            addNamespaceToList(namespace);
        }
        contentPanel.add(createNamespaceVersionSelectionPanel(), BorderLayout.CENTER);
    }

    /**
     * Add a unique namespace dvo object to the list of namespaces to migrate.
     * Only add a namespace to the list if it has not been added before.
     * @param namespace
     */
    private void addNamespaceToList(NamespaceDvoForMigrationWizard namespace) {
        // Duplicates are detected by a linear scan on namespace id. The first object added for an
        // id is the one kept.
        ArrayList<NamespaceDvoForMigrationWizard> list = (ArrayList<NamespaceDvoForMigrationWizard>)getWizardContext().getAttribute("namespaceListKey");
        boolean isAlreadyInList = false;
        for(NamespaceDvoForMigrationWizard current : list) {
            if(current.getNamespaceId() == namespace.getNamespaceId()) {
                isAlreadyInList = true;
                break;
            }
        }
        if(!isAlreadyInList) {
            list.add(namespace);
        }
    }

    /**
     * The lookup is given the context's current "mappedNamespaceList" along with the source
     * connection and database type. validateNext replaces that list.
     */
    private NamespaceDvoForMigrationWizard getNamespaceForSubset(String subsetName) {
        Connection conn = (Connection)getWizardContext().getAttribute("sourceConnection");
        String dbType = (String)getWizardContext().getAttribute("sourceDBType");
        List<NamespaceDvoForMigrationWizard> versionMappings = (List<NamespaceDvoForMigrationWizard>)getWizardContext().getAttribute("mappedNamespaceList");
        NamespaceDvoForMigrationWizard rtn = MigrationSubsetUtil.getNamespceForSubset(subsetName, conn, dbType, versionMappings);
        return rtn;
    }

    /**
     * Get the versions for a namespace.
     * @param dvo Namespace
     */
    private void getVersions(NamespaceDvoForMigrationWizard dvo){
        // Versions are read from the target database, newest release date first. A null blank is
        // put ahead of them. Any SQL failure is wrapped in a RuntimeException and propagates out
        // of display.
        try {
            Connection conn = (Connection)getWizardContext().getAttribute("targetConnection");
            int namespaceId = dvo.getNamespaceId();
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                String sqlString = "";
                sqlString += "select * from dts_version where namespace_id = ? \n";
                sqlString += "order by release_date desc";
                ps = conn.prepareStatement(sqlString);
                    ps.setInt(1, dvo.getNamespaceId());
                rs = ps.executeQuery();
                dvo.getVersions().add(null); // Blank option to allow user not to select a version.
                while(rs.next()) {
                    NamespaceVersionDvoForMigrationWizard version = new NamespaceVersionDvoForMigrationWizard();
                    version.setId(rs.getInt("id"));
                    version.setName(rs.getString("name"));
                    version.setReleaseDate(rs.getTimestamp("release_date"));
                    version.setRevisionDate(rs.getTimestamp("revision_date"));
                    dvo.getVersions().add(version);
                }
            }
            finally {
                if (rs != null) { rs.close(); }
                if (ps != null) { ps.close(); }
            }
        }
        catch(Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    public boolean hasNext(){
        return true;
    }

    /**
     * User has made their version selections for each namespace.  If the user did not select a version,
     * default to the version selected in DTS 3.5.
     * @param list
     * @return true, if validation passes
     */
    public boolean validateNext(List list){
        // Every namespace with a combo is added to the new mapping, either with the selected
        // version or with the value from getCurrent35Version. That value can be null when the
        // lookup finds no row or fails.
        ArrayList<NamespaceDvoForMigrationWizard> mappedNamespaces = new ArrayList<NamespaceDvoForMigrationWizard>();
        for(NamespaceVersionJComboBox current : versionPicklists) {
            NamespaceDvoForMigrationWizard namespaceDvo = current.getNamespaceDvo();
            Object obj = current.getSelectedItem();
            if(obj == null) {
                // If no version was selected in the max version picklist, use the current DTS 3.5 version/
                NamespaceVersionDvoForMigrationWizard dts35Version = getCurrent35Version(namespaceDvo);
                namespaceDvo.setMapToVersion(dts35Version);
                mappedNamespaces.add(namespaceDvo);
            } else {
                NamespaceVersionDvoForMigrationWizard selectedVersion = (NamespaceVersionDvoForMigrationWizard)obj;
                namespaceDvo.setMapToVersion(selectedVersion);
                mappedNamespaces.add(namespaceDvo);
            }
        }
        // This replaces any earlier mapping, so going back and pressing Next again reflects the
        // current selections.
        getWizardContext().setAttribute("mappedNamespaceList", mappedNamespaces);
        boolean rtn = doSubsetValidation(list);
        return rtn;
    }

    /**
     * Queries the source database for the namespace's versions, excluding NOT_RETIRED, ordered by
     * id descending. The first row, the one with the highest id, is returned. No rows, or any
     * exception (which is logged), gives null.
     */
    private NamespaceVersionDvoForMigrationWizard getCurrent35Version(NamespaceDvoForMigrationWizard namespaceDvo) {
        try {
            int namespaceId = namespaceDvo.getNamespaceId();
            Connection conn = (Connection)getWizardContext().getAttribute("sourceConnection");
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                String sqlString = "";
                sqlString += "select \n";
                sqlString += "    ver.namespace_id, \n";
                sqlString += "    ver.id, \n";
                sqlString += "    ver.code, \n";
                sqlString += "    ver.name, \n";
                sqlString += "    ver.release_date \n";
                sqlString += "from \n";
                sqlString += "    dts_version ver, \n";
                sqlString += "    dts_namespace nsp \n";
                sqlString += "where \n";
                sqlString += "    ver.namespace_id = nsp.id \n";
                sqlString += "    and nsp.id = ? \n";
                sqlString += "    and ver.name != 'NOT_RETIRED' \n";
                sqlString += "order by \n";
                sqlString += "    ver.id desc \n";
                ps = conn.prepareStatement(sqlString);
                ps.setInt(1, namespaceId);
                rs = ps.executeQuery();

                //the first one is the most recent.
                NamespaceVersionDvoForMigrationWizard version = null;
                if(rs.next()) {
                    version = new NamespaceVersionDvoForMigrationWizard();
                    version.setId(rs.getInt("id"));
                    version.setName(rs.getString("name"));
                    version.setReleaseDate(rs.getTimestamp("release_date"));
                    version.setRevisionDate(rs.getTimestamp("release_date"));
                }
                return version;
            }
            finally {
                if (rs != null) { rs.close(); }
                if (ps != null) { ps.close(); }
            }
        } catch (Exception exp) {
            LoggerForListeners.get().error("AN EXCEPTION WAS THROWN TRYING TO GET THE DTS 3.5 VERSION");
            LoggerForListeners.get().error("(The most current version will be used)");
            return null;
        }
    }

    /**
     * Verify that subset prerequisites are fulfilled
     * @param list of error messages
     * @return true, if validation passes
     */
    private boolean doSubsetValidation(List list) {
        Connection sourceConn = (Connection)getWizardContext().getAttribute("sourceConnection");
        Connection targetConn = (Connection)getWizardContext().getAttribute("targetConnection");
        String sourceDbType = ((String)getWizardContext().getAttribute("sourceDBType")).toLowerCase();
        String targetDbType = ((String)getWizardContext().getAttribute("targetDBTyoe")).toLowerCase();
        String[] subsetNames = (String[])getWizardContext().getAttribute("subsetNames");

        HashMap<String, Namespace> missingNamespaces = null;
        try{
            List<NamespaceDvoForMigrationWizard> versionMappings = (List<NamespaceDvoForMigrationWizard>)getWizardContext().getAttribute("mappedNamespaceList");
            // Returns a map from subset name to the Namespace that is missing in the target, given
            // the chosen version mappings.
            missingNamespaces = MigrationController.getMissingSubsetDependencies(sourceConn,
                                                                                 targetConn,
                                                                                 sourceDbType,
                                                                                 targetDbType,
                                                                                 subsetNames,
                                                                                 versionMappings);
        }catch(Exception e){
            // Any failure of the check becomes a single error entry that includes the exception
            // message, and validation fails.
            list.add("Could not check Subset prerequisites.  Error: " + e.getMessage());
            return false;
        }

        if((missingNamespaces != null) && (missingNamespaces.size() > 0)){
            String msg = "The following Subsets are missing the correct version of their underlying Namespaces in the target database:\n";
            int errCount = 0;
            for(String subsetName : missingNamespaces.keySet()){
                msg += "    Subset '" + subsetName + "' requires namespace '" + missingNamespaces.get(subsetName).getName();
                msg += "'\n";

                //Don't report more than MAX_DEPENDENCY_ERRORS
                if(++errCount >= MAX_DEPENDENCY_ERRORS){
                    int remaining = missingNamespaces.size() - errCount;
                    if(remaining > 0){
                        msg += "+" + remaining + " additional missing dependencies";
                    }
                    break;
                }
            }
            // The whole report is added as one entry, and validation fails.
            list.add(msg);
            return false;
        }
        return true;
    }

    /**
     * Forward to the subset confirmation panel.
     * @return Next WizardPanel
     */
    public WizardPanel next() {
        // A new confirm panel is created on every call.
        return new SubsetConfirmPanel();
    }

    /**
     * A combo box that remembers the namespace it chooses a version for, so validateNext can tie
     * the selected item back to its namespace.
     */
    private class NamespaceVersionJComboBox extends JComboBox {
        private NamespaceDvoForMigrationWizard namespaceDvo;

        public NamespaceVersionJComboBox(Object[] items, NamespaceDvoForMigrationWizard namespaceDvo) {
            super(items);
            this.namespaceDvo = namespaceDvo;
        }

        public NamespaceDvoForMigrationWizard getNamespaceDvo() {
            return namespaceDvo;
        }

        public void setNamespaceDvo(NamespaceDvoForMigrationWizard namespaceDvo) {
            this.namespaceDvo = namespaceDvo;
        }

    }
}
