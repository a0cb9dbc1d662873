/*
 * Builds one dts_descendant row for every row of dts_defining_concept joined to its dts_concept
 * record, adding a parent_list string of ancestor gids. main gets the default MySQL client params,
 * opens a Database, runs createDescendants and commits. For each joined row, createParentString
 * follows superconcept links upward with one query per visited concept, collecting gids into a
 * list that also serves as the visited set. The list is then joined into a dash-delimited string,
 * and insertNewRecord writes it out with the copied columns. Commits happen every 100 inserts,
 * once after the loop, and again in main.
 */
package com.eltelor.apps.dts.createdescendants;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.Database;
import com.eltelor.install.util.database.DatabaseFactory;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

public class CreateDtsDescendants {

    private static Logger logger = LoggerForInstall.get();


    public static void main(String[] args) {

        logger.debug("Creating connection");

        // --------------------------------------------------------------
        // create connection
        // --------------------------------------------------------------
        DtsServiceClientParams params = DtsServiceClientFactory
                .getDefaultClientParams(DatabaseType.MYSQL);

        // The same Database handle is used for every query, insert and commit in this class, so
        // all the work runs on one connection.
        Database mdb = DatabaseFactory.getDatabase(params);

        createDescendants(mdb);

        mdb.commit();

        logger.debug("Done.");

    } // main

    /**
     * Reads every defining-concept row up front, then builds and inserts one descendant row for
     * each, committing in batches so a long run does not hold one huge transaction.
     */
    private static void createDescendants(Database mdb) {

        logger.debug("Getting records");

        // ---------------------------------------------------------------------
        // Get records
        // ---------------------------------------------------------------------
        String sqlString = "";
        sqlString += "select  \n";
        sqlString += "\t  def.concept_gid as concept_gid, \n";
        sqlString += "    def.superconcept_gid as superconcept_gid, \n";
        sqlString += "    def.namespace_id as namespace_id, \n";
        sqlString += "    def.action as action, \n";
        sqlString += "    def.revision_in as revision_in, \n";
        sqlString += "    con.namespace_id as concept_namespace_id, \n";
        sqlString += "    con.id as concept_id, \n";
        sqlString += "    con.code as concept_code, \n";
        sqlString += "    con.name as concept_name, \n";
        sqlString += "    con.kind_gid as concept_kind_gid, \n";
        sqlString += "    con.primitive as concept_primitive, \n";
        sqlString += "    con.value_u as concept_value_u, \n";
        sqlString += "    con.value_u_indexable as concept_value_u_indexable, \n";
        sqlString += "    con.name_hash as concept_name_hash, \n";
        sqlString += "    con.action as concept_action, \n";
        sqlString += "    con.revision_in as concept_revision_in \n";
        sqlString += "from  \n";
        sqlString += "\t  dts_defining_concept def \n";
        sqlString += "\t  join dts_concept con on def.concept_gid = con.gid \n";

        // The whole join result is loaded into memory before any insert, so the inserts below
        // never change the rows being iterated.
        List<Map<String, String>> data = mdb.getData(sqlString);

        int total = data.size();

        logger.debug("Got " + total + " records");

        int cnt = 0;
        for (Map<String, String> row : data) {

            // ---------------------------------------------------------------------
            // Create the parent string
            // ---------------------------------------------------------------------
            String superconceptGid = row.get("superconcept_gid");

            // A fresh list for each row keeps ancestors found for one row out of the next row's
            // parent string.
            ArrayList<String> parents = new ArrayList<String>();
            // The walk starts at the row's superconcept, not at the concept itself, so the row's
            // own concept_gid never appears in its parent list.
            createParentString(mdb, superconceptGid, parents);

            String parentString = "";
            for (String parent : parents) {
                parentString += "-" + parent;
            }

            // The trailing dash leaves every gid bounded by dashes on both sides. For example,
            // parents [5, 3, 1] give "-5-3-1-". The list always holds at least the starting gid,
            // so the shortest result looks like "-7-".
            parentString += "-";

            // ---------------------------------------------------------------------
            // Insert a new record
            // ---------------------------------------------------------------------
            insertNewRecord(mdb, row, parentString);

            cnt++;

            // Example: with 250 rows, commits run after rows 100 and 200, and the last 50 are
            // committed at the end of the loop.
            if (cnt % 100 == 0) {
                logger.debug("inserted " + cnt + " of " + total);
                mdb.commit();
            }

        }

        logger.debug("inserted " + cnt + " of " + total);
        mdb.commit();

    } // createDescendants

    /**
     * Recurse through data to create parent string
     */
    private static void createParentString(Database mdb, String conceptGid, ArrayList<String> parents) {

        // ---------------------------------------------------------------------
        // Add this conceptGid to parents
        // ---------------------------------------------------------------------
        parents.add(conceptGid);

        // ---------------------------------------------------------------------
        // Get parents for this concept
        // ---------------------------------------------------------------------
        String sqlString = "select * from dts_defining_concept where concept_gid = "
                + conceptGid;

        // Each visited concept costs one query, so the number of queries per row grows with the
        // number of distinct ancestors.
        List<Map<String, String>> data = mdb.getData(sqlString);

        // ---------------------------------------------------------------------
        // Call recursively
        // ---------------------------------------------------------------------
        for (Map<String, String> row : data) {

            // The value is read as text and passed into the next unquoted "concept_gid =" query.
            String superconceptGid = row.get("superconcept_gid") + "";

            // ---------------------------------------------------------------------
            // Cycle check
            // ---------------------------------------------------------------------
            if (isCycle(superconceptGid, parents)) {
                continue;
            } else {
                // Depth-first order: a gid's ancestors are appended right after it, before the
                // next sibling branch is walked.
                createParentString(mdb, superconceptGid, parents);
            }

        }

    } // createParentString

    /**
     * Check for cycle in the values already in parents
     * 
     * @param gid
     * @param parents
     * @return true if gid is already in parents
     */
    private static boolean isCycle(String gid, ArrayList<String> parents) {

        // A linear scan of the visited list, so each check costs time in proportion to the number
        // of ancestors gathered so far.
        for (String current : parents) {
            if (gid.equals(current)) {
                return true;
            }
        }

        return false;

    } // isCycle

    /**
     * Insert the record
     */
    private static void insertNewRecord(Database mdb, Map<String, String> row,
            String parentString)
    {

        String conceptGid = row.get("concept_gid") + "";
        String superconceptGid = row.get("superconcept_gid");
        String namespaceId = row.get("namespace_id");
        String action = row.get("action");
        String revisionIn = row.get("revision_in");
        String conNamespaceId = row.get("concept_namespace_id");
        String conId = row.get("concept_id");
        String conCode = row.get("concept_code");
        // Single quotes in free-text columns are doubled so the value can sit inside the
        // single-quoted SQL literals built below. Only these three columns are treated this way.
        String conName = row.get("concept_name").replace("'", "''");
        String conKindGid = row.get("concept_kind_gid");
        String conPrimitive = row.get("concept_primitive");
        String conValueU = row.get("concept_value_u").replace("'", "''");
        String conValueUIndexable = row.get("concept_value_u_indexable")
                .replace("'", "''");
        String conNameHash = row.get("concept_name_hash");
        String conAction = row.get("concept_action");
        String conRevisionIn = row.get("concept_revision_in");

        String sqlString = "";

        sqlString += "insert into dts_descendant ( \n";
        sqlString += "\t  concept_gid, \n";
        sqlString += "    superconcept_gid, \n";
        sqlString += "    namespace_id, \n";
        sqlString += "    action, \n";
        sqlString += "    revision_in, \n";
        sqlString += "    concept_namespace_id, \n";
        sqlString += "    concept_id, \n";
        sqlString += "    concept_code, \n";
        sqlString += "    concept_name, \n";
        sqlString += "    concept_kind_gid, \n";
        sqlString += "    concept_primitive, \n";
        sqlString += "    concept_value_u, \n";
        sqlString += "    concept_value_u_indexable, \n";
        sqlString += "    concept_name_hash, \n";
        sqlString += "    concept_action, \n";
        sqlString += "    concept_revision_in, \n";
        sqlString += "    parent_list \n";
        sqlString += ") values (\n";
        // Every value, numeric ones included, is written as a quoted string literal. The values
        // follow the same order as the column list above.
        sqlString += "    '" + conceptGid + "',\n";
        sqlString += "    '" + superconceptGid + "',\n";
        sqlString += "    '" + namespaceId + "',\n";
        sqlString += "    '" + action + "',\n";
        sqlString += "    '" + revisionIn + "',\n";
        sqlString += "    '" + conNamespaceId + "',\n";
        sqlString += "    '" + conId + "',\n";
        sqlString += "    '" + conCode + "',\n";
        sqlString += "    '" + conName + "',\n";
        sqlString += "    '" + conKindGid + "',\n";
        sqlString += "    '" + conPrimitive + "',\n";
        sqlString += "    '" + conValueU + "',\n";
        sqlString += "    '" + conValueUIndexable + "',\n";
        sqlString += "    '" + conNameHash + "',\n";
        sqlString += "    '" + conAction + "',\n";
        sqlString += "    '" + conRevisionIn + "',\n";
        sqlString += "    '" + parentString + "'\n";
        sqlString += ")";

        mdb.update(sqlString);

    } // insertNewRecord

} // class CreateDtsDescendants
