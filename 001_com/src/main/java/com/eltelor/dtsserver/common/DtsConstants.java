package com.eltelor.dtsserver.common;

import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants used by the DTS.
 *
 */
public final class DtsConstants {

    /**
     * time-stamp used in Term version table to indicate regular records.
     */
    public static Timestamp NOT_RETIRED_REVISION;

    /**
     * minimum time-stamp used in Term version table to indicate regular records.
     */
    public static final Timestamp NOT_RETIRED_REVISION_MINIMUM;

    /**
     * time-stamp used in Term version table to indicate edited un-commited records.
     */
    public static Timestamp EDITED_REVISION;

    /**
     * minimum time-stamp used in Term version table to indicate edited un-commited records.
     */
    public static final Timestamp EDITED_REVISION_MINIMUM;


    /**
     * End revision time to indicate working version.  Records beginning from this value
     * indicate working version.
     */
    public static Timestamp WORKING_REVISION;

    /**
     * minimum time-stamp used to indicate working version records.
     */
    public static final Timestamp WORKING_REVISION_MINIMUM;


    /**
     * local content identifier should be below this threshold, always.
     */
    public static int LOCAL_CONTENT_ID_THRESHOLD;

    /**
     * maximum value used to define a namespace.
     */
    public static int MAXIMUM_NAMESPACE_ID;

    /**
     * maximum number of possible authorities namespaces
     */
    public static int MAXIMUM_AUTHORITY_ID;

    static {
        // GMT and Locale.ROOT make the marker instants below independent of the server's default
        // zone and locale. Calendar months are zero-based, so 0 is January and 11 is December.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.ROOT);
        cal.clear();

        //set the not retired for year 2050.
        cal.set(2050,0,1,12,0,0);
        // Each marker is noon of its day and its _MINIMUM is midnight of the same day, 12 hours
        // earlier.
        DtsConstants.NOT_RETIRED_REVISION = new Timestamp(cal.getTimeInMillis());
        cal.set(2050,0,1,0,0,0);
        NOT_RETIRED_REVISION_MINIMUM = new Timestamp(cal.getTimeInMillis());

        //set the edited revision for year 2049.
        cal.set(2049,11,1,12,0,0);
        DtsConstants.EDITED_REVISION = new Timestamp(cal.getTimeInMillis());
        cal.set(2049,11,1,0,0,0);
        EDITED_REVISION_MINIMUM = new Timestamp(cal.getTimeInMillis());

        //set the working revision has Jan.1 2049 12:00:00
        cal.set(2049,0,1,12,0,0);
        DtsConstants.WORKING_REVISION = new Timestamp(cal.getTimeInMillis());
        cal.set(2049,0,1,0,0,0);
        WORKING_REVISION_MINIMUM = new Timestamp(cal.getTimeInMillis());

        // 2^15.
        DtsConstants.LOCAL_CONTENT_ID_THRESHOLD = 32768;

        // 65535 is 2^16 - 1. With this as the largest namespace, namespaceId * 2^47 in
        // DtsDataUtil.toIid stays below 2^63.
        DtsConstants.MAXIMUM_NAMESPACE_ID = 65535;

        //The maximum number of Authorities namespaces
        DtsConstants.MAXIMUM_AUTHORITY_ID = 65535;

    }

    /**
     * This replaces only the noon markers. The _MINIMUM fields are final and keep their static
     * values, so isWorkingVersion still compares against midnight on Jan 1 2049 GMT.
     */
    public static void setRevisionValues(Timestamp working, Timestamp edited, Timestamp notRetired){
        DtsConstants.WORKING_REVISION = working;
        DtsConstants.EDITED_REVISION = edited;
        DtsConstants.NOT_RETIRED_REVISION = notRetired;
    }

    /**
     * Any time at or after midnight on Jan 1 2049 GMT counts as working. That includes the EDITED
     * and NOT_RETIRED markers, because both are later.
     */
    public static boolean isWorkingVersion(long timeStamp){
        boolean rtn = timeStamp >= DtsConstants.WORKING_REVISION_MINIMUM.getTime();
        return rtn;
    }

}
