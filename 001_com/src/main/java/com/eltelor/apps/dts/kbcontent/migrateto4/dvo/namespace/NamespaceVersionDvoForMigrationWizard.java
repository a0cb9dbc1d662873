package com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace;

import java.util.Date;

/**
 * A version of a namespace in the target database, as offered in the migration wizard's
 * version pick lists.
 */
public class NamespaceVersionDvoForMigrationWizard {

    private int id;
    private String name;
    private Date releaseDate;
    private Date revisionDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setRevisionDate(Date revisionDate) {
        this.revisionDate = revisionDate;
    }

    /**
     * The name, as shown in the pick lists.
     */
    public String toString() {
        return name;
    }
}
