/*
 * Holds one namespace for the migration wizard: its name, its id, its list of versions, and the
 * version it is mapped to. getVersionName reads the name from that mapped version.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace;

import java.util.ArrayList;
import java.util.List;

public class NamespaceDvoForMigrationWizard {

    private String namespaceName;
    private int namespaceId;
    /**
     * Starts as an empty list, so getVersions is non-null unless setVersions is passed null.
     * setVersions replaces the reference and does not copy the list.
     */
    private List<NamespaceVersionDvoForMigrationWizard> versions = new ArrayList<>();
    private NamespaceVersionDvoForMigrationWizard mapToVersion;

    public String getNamespaceName() {
        return namespaceName;
    }

    public void setNamespaceName(String namespaceName) {
        this.namespaceName = namespaceName;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public List<NamespaceVersionDvoForMigrationWizard> getVersions() {
        return versions;
    }

    public void setVersions(List<NamespaceVersionDvoForMigrationWizard> versions) {
        this.versions = versions;
    }

    public NamespaceVersionDvoForMigrationWizard getMapToVersion() {
        return mapToVersion;
    }

    public void setMapToVersion(NamespaceVersionDvoForMigrationWizard mapToVersion) {
        this.mapToVersion = mapToVersion;
    }

    /**
     * Returns null when no mapped version has been set. Otherwise it returns that version's name.
     */
    public String getVersionName(){
        if (getMapToVersion() != null){
            return getMapToVersion().getName();
        }
        return null;
    }
}
