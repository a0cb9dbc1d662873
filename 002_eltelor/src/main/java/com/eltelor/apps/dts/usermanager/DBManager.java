package com.eltelor.apps.dts.usermanager;

import com.eltelor.dts.db.UserManagerDb;

/**
 * Access methods for the DTS UserManager Database
 */
public class DBManager
{
    /**
     * Held statically, so one database is shared by all callers, and it stays null until
     * setUserManagerDb runs.
     */
    private static UserManagerDb usermanagerdb = null;

    public DBManager()
    {
    }

    /**
     * Set the UserManager Database
     *
     * @param db UserManager Database
     */
    public static void setUserManagerDb(UserManagerDb db) {
         usermanagerdb = db;
    }

    /**
     * Get the UserManager Database
     *
     * @return UserManagerDb UserManager Database
     */
    public static UserManagerDb getUserManagerDb() {
         return usermanagerdb;
    }

 }
