/*
 * Fills dts_descendant.preferred_term. It reads every concept_gid in that table, looks up the name
 * of the term whose synonym for that concept is flagged 'T' as preferred, and writes that name
 * back. main opens a MySQL Database and calls update, which only delegates to getConceptGids; that
 * method runs the whole loop, committing every 1000 rows, and main commits what is left. Run it
 * after dts_descendant has been filled, since it only updates rows that already exist.
 */
package com.eltelor.apps.dts.createdescendants;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.Database;
import com.eltelor.install.util.database.DatabaseFactory;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class UpdatePreferredTerm {

    private static Logger logger = LoggerForInstall.get();


    public static void main(String[] args) {

        logger.debug("Creating connection");

        // --------------------------------------------------------------
        // create connection
        // --------------------------------------------------------------
        DtsServiceClientParams params = DtsServiceClientFactory
                .getDefaultClientParams(DatabaseType.MYSQL);

        Database mdb = DatabaseFactory.getDatabase(params);

        logger.debug("Doing update");

        // ---------------------------------------------------------------------
        // Do the update
        // ---------------------------------------------------------------------
        UpdatePreferredTerm.update(mdb);

        mdb.commit();

        logger.debug("Done.");

    } // main

    /**
     * Update the preferred term for each record in dts_descendant
     */
    private static void update(Database mdb) {

        // ---------------------------------------------------------------------
        // Get the concept_gid
        // ---------------------------------------------------------------------
        logger.debug("Getting concept gids");

        getConceptGids(mdb);

    } // update

    /**
     * Get the concept gids, find preferred term, update table
     */
    private static void getConceptGids(Database mdb) {

        // A concept_gid that appears on several dts_descendant rows is looked up once per row, and
        // each update sets all rows with that gid.
        String sqlString = "select concept_gid from dts_descendant";

        List<Map<String, String>> data = mdb.getData(sqlString);

        int total = data.size();

        logger.debug("Got " + total);

        // ---------------------------------------------------------------------
        // Go through the records
        // ---------------------------------------------------------------------
        int cnt = 0;
        for (Map<String, String> row : data) {

            // The counter is bumped before the work, so the periodic commit fires right after the
            // 1000th update rather than before it.
            cnt++;

            // ---------------------------------------------------------------------
            // Find term for concept gid
            // ---------------------------------------------------------------------

            String conceptGid = row.get("concept_gid").toString();

            String preferredTerm = getPreferredTerm(mdb, conceptGid);

            // ---------------------------------------------------------------------
            // Update table
            // ---------------------------------------------------------------------

            updateTable(mdb, conceptGid, preferredTerm);

            // Example: with 2500 rows, commits run after rows 1000 and 2000, and the remaining 500
            // are committed by main.
            if (cnt % 1000 == 0) {
                mdb.commit();
                logger.debug("  " + cnt + " of " + total);
            }

        } // for each record

    } // getConceptGids

    /**
     * Get the preferred term for this concept
     * 
     * @return the preferred term, or null if none is found
     */
    private static String getPreferredTerm(Database mdb, String conceptGid) {

        String rtn = null;

        String sqlString = "";

        sqlString += "select  \n";
        sqlString += "\tname \n";
        sqlString += "from  \n";
        sqlString += "\tdts_synonym syn \n";
        sqlString += "    join dts_term term on term.gid = syn.term_gid \n";
        // "1=1" lets each following condition start uniformly with "and".
        sqlString += "where 1=1 \n";
        sqlString += "\tand preferred_term_flag = 'T' \n";
        sqlString += "\tand syn.concept_gid = " + conceptGid + " \n";

        List<Map<String, String>> data = mdb.getData(sqlString);

        // Only the first returned name is used. With no order by, which preferred name comes first
        // is up to the database when there are several.
        if (data.size() > 0) {
            rtn = data.get(0).get("name").toString();
        }

        return rtn;

    } // getPreferredTerm

    /**
     * Update the database
     */
    private static void updateTable(Database mdb, String conceptGid,
            String preferredTerm)
    {

        // A concept with no preferred term is skipped, so its row keeps whatever preferred_term it
        // already had.
        if (preferredTerm == null) {
            return;
        }

        // Apostrophes are removed rather than doubled, so a term like "Crohn's" is stored as
        // "Crohns".
        preferredTerm = preferredTerm.replace("'", "");

        String sqlString = "";

        sqlString += "update dts_descendant set preferred_term = '"
                + preferredTerm + "' where concept_gid = " + conceptGid;

        mdb.update(sqlString);

    }

} // UpdatePreferredTerm
