package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.common.util.MD5IdGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Table builder for the term archive; isOKToBuild limits it to namespace type "O", and buildTable
 * does nothing but cleanup when no synonyms were validated.
 */
public class TableDTS_TERM_ARCHIVE extends DTSBaseTable {
    public static int startTermId = 0;
    public static int endTermId = 0;
    String[] columns = {"TERM_GID", "VERSION_IN", "VERSION_OUT", "ID", "CODE", "NAME", "NAMESPACE_ID"};
    /**
     * Helpers that write association type and synonym class rows; buildTable creates new instances
     * on every run, and updateTerm takes insert statements from them.
     */
    private TableDTS_ASSOCIATION_TYPE_ARCHIVE asscArchTable;                         //Lookup Tables
    private TableDTS_ASSOCIATION_TYPE asscTable;
    private TableDTS_SYNONYM_CLASS_ARCHIVE synArchTable;
    /**
     * Gid of the term most recently computed in updateTerm; the overflow loop declares a local of
     * the same name, so that loop does not change this field.
     */
    private long termGID = 0L;
    /**
     * Names used to look up, or create, the qualifier type and the property type that hold the
     * parts of values past INDEXABLE_PROPERTY_SIZE.
     */
    private String OVERFLOW_ORDER_STR = "Overflow Order";
    private String OVERFLOW_STR = "Overflow";
    /**
     * Keys are term gids already inserted by this instance, with null values; a gid found here is
     * skipped, so a concept listing the same value twice gets one term. The map is never cleared,
     * so the check spans all entries of synonymList in one build.
     */
    private HashMap termMap = new HashMap();
    private HashMap archMap = new HashMap();
    /**
     * Term gid mapped to the text past the first 749 characters; entries are written as Overflow
     * term properties after all concepts of one property are processed.
     */
    private HashMap overflowTerms = new HashMap();
    /**
     * Sequence number written as the Overflow Order qualifier value; reset to 1 for each term and
     * incremented once per 749-character chunk.
     */
    private int order = 1;
    /**
     * Gid of the "Overflow Order" qualifier type of the last getQualifierGid call; -1 means not resolved yet.
     * addQualifiedTermProperty reads this field, so getQualifierGid must run before it.
     */
    private long qualifierGid = -1;
    /**
     * Reset to -1 for each property; only a resolved value above zero makes updateTerm attach the
     * configured term property to each new term.
     */
    private long termPropertyGid = -1;
    /**
     * Start time of the build in milliseconds, read by the progress log in updateTerm to report
     * elapsed seconds.
     */
    private long beg;
    private int INDEXABLE_PROPERTY_SIZE = 749;  // max length of a term value; the rest goes to "Overflow" term properties
    /**
     * Gid of the Overflow property type, re-resolved for each chunk by addTruncatedTermProperty.
     */
    private long overflow_gid = -1;
    private PreparedStatement deletePropSt = null;
    private PreparedStatement deletePropArchSt = null;
    /**
     * Re-prepared on each deletePropDefStmt call; the last one stays open until cleanup closes it.
     */
    private PreparedStatement deletePropDefSt = null;
    private PreparedStatement deletePropDefArchSt = null;
    /**
     * Prepared lazily by the first addTermProperty call and reused for every term property insert
     * until cleanup.
     */
    private PreparedStatement termPropPs = null;

    /**
     * Static, so the list built by validateSynonym on one instance is the list buildTable reads on
     * any instance; it is null until validateSynonym has run.
     */
    public static List synonymList;

    /**
     * Maps base property table names to their archive table names.
     */
    public TableDTS_TERM_ARCHIVE() throws SQLException {
        archMap.put("DTS_INDEXABLE_CONCEPT_PROPERTY", "DTS_INDEXABLE_CON_PROP_ARCHIVE");
        archMap.put("DTS_SEARCHABLE_CON_PROP", "DTS_SEARCHABLE_CON_PROP_ARCH");
        archMap.put("DTS_BIG_CONCEPT_PROPERTY", "DTS_BIG_CON_PROP_ARCH");
    }

    @Override
    protected void createIndex(boolean drop) throws SQLException {
        SQL.createIndex(targetConn, "dts_term_arch_gid_idx", "DTS_TERM_ARCHIVE(TERM_GID)", drop);
        SQL.createIndex(targetConn, "dts_term_arch_id_idx", "DTS_TERM_ARCHIVE(ID)", drop);
        SQL.createIndex(targetConn, "dts_term_arch_code_idx", "DTS_TERM_ARCHIVE(CODE)", drop);
    }

    @Override
    protected void dropIndex(String tableName) throws SQLException {
        String statement = "";
        statement = dao.getStatement(tableName, "DROP_GID_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_ID_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_CODE_INDEX");
        dao.dropIndex(targetConn, statement);
    }

    /**
     * VALUE_U is filled with the upper-cased value by the DTS_TERM insert in updateTerm, and the
     * composite index pairs it with TERM_GID.
     */
    private void createIndex_DTS_Term(boolean drop) throws SQLException {
        SQL.createIndex(targetConn, "dts_term_name_idx", "DTS_TERM(NAME)", drop);
        SQL.createIndex(targetConn, "dts_term_id_idx", "DTS_TERM(ID)", drop);
        SQL.createIndex(targetConn, "dts_term_code_idx", "DTS_TERM(CODE)", drop);
        SQL.createIndex(targetConn, "dts_term_value_u_idx", "DTS_TERM(VALUE_U)", drop);
        SQL.createIndex(targetConn, "dts_term_gv_idx", "DTS_TERM(TERM_GID, VALUE_U)", drop);
    }

    /**
     * Drops the same five DTS_TERM indexes that createIndex_DTS_Term rebuilds, resolving each
     * statement through the dao.
     */
    private void dropIndex_DTS_Term(String tableName) throws SQLException {
        String statement = dao.getStatement(tableName, "DROP_NAME_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_ID_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_CODE_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_VALUE_U_INDEX");
        dao.dropIndex(targetConn, statement);
        statement = dao.getStatement(tableName, "DROP_TV_INDEX");
        dao.dropIndex(targetConn, statement);
    }

    /**
     * The type check ignores case, so "o" also qualifies.
     */
    protected boolean isOKToBuild(String tableName) throws SQLException {
        if (!namespaceType.equalsIgnoreCase("O"))
            return false;
        return true;
    }

    /**
     * Builds the terms table for the newly created archive version.
     *
     * @param tableName String name of the archive
     * @throws SQLException
     */
    protected void buildTable(String tableName) throws SQLException {
        // updateTerm fetches its INSERT statement by this name and passes it to
        // getGlobalUniqueInstanceIdentifier, so it must be set before the loop starts.
        this.tableName = tableName;                     //Set Global Terms Table Name
        // validateSynonym must have run first; otherwise synonymList is null and this line throws.
        int len = synonymList.size();                   //Synonym List is list of selected properties

        // With an empty list nothing is disabled, dropped or written, and only cleanup runs.
        if (len > 0) {
            //Disable Constraints
            enableConstraints(tableName, targetConn, false);
            enableConstraints("DTS_TERM", targetConn, false);
            enableConstraints("DTS_SYNONYM_CLASS_ARCHIVE", targetConn, false);
            enableConstraints("DTS_TERM_PROPERTY_ARCHIVE", targetConn, false);
            //Drop Indexes
            if (!skipConstraints()) {
                dropIndex(tableName);
                dropIndex_DTS_Term("DTS_TERM");
                TableDTS_SYNONYM_CLASS_ARCHIVE.dropIndexAll("DTS_SYNONYM_CLASS_ARCHIVE");                   //ARCHIVE
                TableDTS_TERM_PROPERTY_ARCHIVE.dropIndexAll("DTS_TERM_PROPERTY_ARCHIVE");                   //ARCHIVE
            }
            // Set once per build, so progress logs for later properties report time since the
            // first property started.
            beg = java.lang.System.currentTimeMillis(); //Start millis of Create
            //Create Lookup Tables
            asscArchTable = new TableDTS_ASSOCIATION_TYPE_ARCHIVE();
            asscTable = new TableDTS_ASSOCIATION_TYPE();
            synArchTable = new TableDTS_SYNONYM_CLASS_ARCHIVE();

            // Property gids whose instances are deleted after the loop.
            Vector pgidsVec = new Vector();
            //For each selected property build the terms table.
            for (int i = 0; i < len; i++) {
                //Get Data for each property
                DBAdminArg arg = (DBAdminArg) synonymList.get(i);
                int synonymNameSpaceId = arg.targetNameSpaceId;
                long synonymVersionId = arg.versionId;
                long synPGID = arg.sourcePropertyId;
                String propertyName = arg.sourceProperty;
                String preferredFlag = arg.preferredFlag;
                String termPropertyName = arg.termPropertyName;
                String termPropertyValue = arg.termPropertyValue;
                List properties = arg.properties;

                //Check for big relationship
                String rangeID = getSingleString(targetConn, "DTS_PROPERTY_TYPE", "value_size", "type_gid", String.valueOf(synPGID));
                // The exception stops the build at this entry; terms for earlier entries were
                // already committed by updateTerm.
                if (rangeID.equalsIgnoreCase("B"))
                    throw new IllegalArgumentException("Migration of Big Concept Property [" + propertyName + "] to Terms are not supported in this version!");

                //Start create of Terms, see method for details
                Categories.dataDb().info("createDTS_TERM_ACHIVE: " + "updating " + propertyName);
                // Concept gid mapped to the list of non-null values of this property.
                Map propertyMap = getProperty(targetConn, synPGID, rangeID);
                // The overload with the properties list also reads association type settings and
                // qualifier names from that list.
                updateTerm(targetConn, propertyMap, propertyName, synPGID, synonymNameSpaceId, synonymVersionId, preferredFlag, termPropertyName, termPropertyValue, properties);
                pgidsVec.add(new Long(synPGID));  //need to delete property instances _after_ all the synonyms have been built
            }

            //Delete Property Instances in a separate transaction
            int origTransLevel = beginTransaction(targetConn);
            Categories.dataDb().error("Opening transaction for deleting property instances... ");
            try {
                deletePropertyInstances(pgidsVec);
                Categories.dataDb().error("Commiting transaction for deleting property instances... ");
                targetConn.commit();
            } catch (SQLException ex) {
                Categories.dataDb().error("Problem encountered while deleteing property instances: " + ex.getMessage());
                Categories.dataDb().error("Rollbacking transaction on deleting property instances...");
                targetConn.rollback();
                throw ex;
            } finally {
                Categories.dataDb().error("Closing transaction for deleting property instances... ");
                endTransaction(targetConn, origTransLevel);
            }

            //Enabled Constraints
            enableConstraints(tableName, targetConn, true);
            enableConstraints("DTS_TERM", targetConn, true);
            enableConstraints("DTS_SYNONYM_CLASS_ARCHIVE", targetConn, true);
            enableConstraints("DTS_TERM_PROPERTY_ARCHIVE", targetConn, true);
            //Create Indexes
            if (!skipConstraints()) {
                // createIndex passes true to SQL.createIndex for each archive index.
                createIndex(true);
                createIndex_DTS_Term(true);
                TableDTS_SYNONYM_CLASS_ARCHIVE.createIndex();               //Archive
                TableDTS_TERM_PROPERTY_ARCHIVE.createIndex();               //Archive
            }
        }
        // Runs after the build whether or not synonymList had entries.
        cleanup();
    }


    /**
     * Additional cleanup, synchronize sequences and cleanup prepared statements.
     *
     * @throws SQLException
     */
    private void cleanup() throws SQLException {
        //Close prepared statements if they are still open
        if (deletePropSt != null)
            deletePropSt.close();
        // Each cached statement is closed only if it was ever prepared in this run.
        if (deletePropArchSt != null)
            deletePropArchSt.close();
        if (deletePropDefSt != null)
            deletePropDefSt.close();
        if (deletePropDefArchSt != null)
            deletePropDefArchSt.close();
        if (termPropPs != null)
            termPropPs.close();
        // Sequences are synchronized after all inserts of the build, before the id generator tied
        // to targetConn is released.
        synchAllSequences();
        //Close the MD5 Generator (Tied to a Connection)
        MD5IdGenerator.getInstance(targetConn).cleanup(targetConn);
    }

    /**
     * Returns a map of lists of custom objects containing GID of the concept and property value.
     * Key of the map is the concept gid.
     *
     * @param Connection conn - connection to the database
     * @param long pid - property gid
     * @param String rangeID - Range of the property value
     * @return map
     * @throws SQLException
     */
    private Map getProperty(Connection conn, long pid, String rangeID) throws SQLException {
        // Reads every value of one property from the table mapped to its range code.
        Statement st = conn.createStatement();
        // rangeMap turns the range code into the source table name; that name is also stored in
        // each DTSProperty and later decides which qualifier query is used.
        String tableName = (String) rangeMap.get(rangeID);
        String query = "select concept_gid, value from " + tableName + " where property_gid = " + pid;
        ResultSet rs = st.executeQuery(query);
        Map map = new HashMap();
        // Rows with null values are only logged, so a concept whose values are all null gets no
        // key and no term; rows (10,"a"), (10,"b"), (11,null) give {10: [a, b]}.
        while (rs.next()) {
            long conceptGID = rs.getLong(1);
            String value = rs.getString(2);
            ArrayList propArray = new ArrayList();
            if (value != null) {
                DTSProperty prop = new DTSProperty(conceptGID, pid, value, tableName);

                // The list is created on a concept's first value and extended afterwards; the put
                // at the end stores the same list again.
                if (!map.containsKey(new Long(conceptGID))) {
                    map.put(new Long(conceptGID), propArray);
                }
                ArrayList pa = (ArrayList) map.get(new Long(conceptGID));
                pa.add(prop);
                map.put(new Long(conceptGID), pa);
            } else {
                Categories.dataDb().debug("Concept[" + conceptGID + "] has a 'null' property[" + pid + "]");
            }
        }
        rs.close();
        st.close();
        return map;
    }


    /**
     * Add terms for each property value. If a duplicate value exists for the same concept,
     * the term value will already exist and the synonym relationships will be updated only.
     * For property values longer than INDEXABLE_PROPERTY_SIZE,
     * term is created with the first block and the rest is stored in a hashmap to be added
     * later as a Term Property with name "Overflow".
     *
     * @param Connection conn - connection to the database
     * @param Map map - concept gids, value (at this time not needed property_gid and namespace will be the same)
     * @param String synProperty - Selected property
     * @param long pgid - property gid
     * @param int synonymNameSpaceId - selected property namespace
     * @param long synonymVersionId - selected property version
     * @param String preferredFlag - "T" or "F"
     * @param String termPropertyName - Name of the term property type in DTS_PROPERTY_TYPE
     * @param String termPropertyValue - Value of the term property
     * @throws SQLException
     */
    private void updateTerm(Connection conn, Map map, String synProperty, long pgid, int synonymNameSpaceId, long synonymVersionId, String preferredFlag, String termPropertyName, String termPropertyValue) throws SQLException {
        Set keys = map.keySet();
        SortedSet sortedKeys = new TreeSet(keys);
        Iterator iter = sortedKeys.iterator();

        String statement = dao.getStatement(tableName, "INSERT");
        PreparedStatement termSt = getInsertStatement(targetConn, statement);
        Map asscMap = new HashMap();
        PreparedStatement asscSt = asscArchTable.getInsertStatement();
        PreparedStatement syncSt = synArchTable.getInsertStatement();
        asscMap.put("property", synProperty);
        asscMap.put("name", synProperty);
        asscMap.put("namespaceId", new Integer(synonymNameSpaceId));
        asscMap.put("versionId", new Long(synonymVersionId));
        asscMap.put("connect", "S");
        asscMap.put("category", "A");
        asscArchTable.buildTable(asscSt, asscMap);
        termPropertyGid = -1;
        //GET TERM Property
        if (termPropertyName != null && !termPropertyName.equals(""))
            termPropertyGid = getTermPropertyGid(synonymNameSpaceId, synonymVersionId, termPropertyName);

        String insertStat = "insert into DTS_TERM values (?, ?, ?, ? ,? , upper(?), ?)";
        PreparedStatement insertTermBaseSt = getInsertStatement(targetConn, insertStat);

        int v = 0;
        while (iter.hasNext()) {
            long conceptGID = ((Long) iter.next()).longValue();
            ArrayList propArray = (ArrayList) map.get(new Long(conceptGID));
            for (int i = 0; i < propArray.size(); i++) {
                DTSProperty dprop = (DTSProperty) propArray.get(i);
                long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
                //Null or really big values
                String overflow = "";
                String propValue = dprop.value;
                if (propValue != null && propValue.length() > INDEXABLE_PROPERTY_SIZE) {
                    String block1 = propValue.substring(0, INDEXABLE_PROPERTY_SIZE);
                    overflow = propValue.substring(INDEXABLE_PROPERTY_SIZE, propValue.length());
                    propValue = block1;
                } else if (propValue == null) {
                    propValue = "NO-VALUE";
                }

                String termkey = conceptGID + "-" + dprop.propertyGID + "-" + propValue;
                int termId = MD5IdGenerator.getInstance(targetConn).getID(targetConn, nameSpaceId, termkey, false);
                termGID = GidGenerator.getGID(nameSpaceId, termId, localNamespaceFlag);
                if (!termMap.containsKey(new Long(termGID))) {
                    termMap.put(new Long(termGID), null);

                    String termCode = "T" + termId;

                    termSt.setLong(1, iid);
                    termSt.setLong(2, synonymVersionId);
                    termSt.setLong(3, getNotRetiredVersionGID());
                    termSt.setLong(4, termGID);
                    termSt.setLong(5, termId);
                    termSt.setString(6, termCode);
                    termSt.setString(7, propValue);
                    termSt.setInt(8, synonymNameSpaceId);
                    termSt.setString(9, propValue);
                    termSt.executeUpdate();

                    //Add Term Property
                    if (termPropertyGid > 0) {
                        addTermProperty(termGID, termPropertyGid, termPropertyValue, synonymVersionId);
                    }

                    insertTermBaseSt.setLong(1, termGID);
                    insertTermBaseSt.setLong(2, termId);
                    insertTermBaseSt.setString(3, termCode);
                    insertTermBaseSt.setString(4, propValue);
                    insertTermBaseSt.setLong(5, synonymNameSpaceId);
                    insertTermBaseSt.setString(6, propValue);
                    insertTermBaseSt.setLong(7, iid);
                    insertTermBaseSt.executeUpdate();

                    if (!overflow.equals("")) {
                        overflowTerms.put(new Long(termGID), overflow);
                    }
                    //Create a CA-SA Relationship between Concept and it's Term
                    //Assumption, contravalue is same as conceptGID
                    asscMap.put("CONCEPT_GID", new Long(conceptGID));
                    asscMap.put("TERM_GID", new Long(termGID));
                    asscMap.put("PREFERRED_TERM_FLAG", preferredFlag);
                    synArchTable.buildTable(syncSt, asscMap);
                }
                if (v++ % 1000 == 0) {
                    Categories.dataDb().info("createDTS_TERM_ACHIVE: result " + v + " "
                            + (java.lang.System.currentTimeMillis() - beg) / 1000 + " secs");
                    targetConn.commit();
                }
            }
        }
        //Add Overflowed Properties.
        Iterator it = overflowTerms.keySet().iterator();
        while (it.hasNext()) {
            long termGID = ((Long) it.next()).longValue();
            String overflow = (String) overflowTerms.get(new Long(termGID));
            order = 1;
            addTruncatedTermProperty(overflow, termGID, synonymNameSpaceId, synonymVersionId);
        }
        termSt.close();
        insertTermBaseSt.close();
        asscSt.close();
        syncSt.close();
        targetConn.commit();
        asscTable.buildTable("DTS_ASSOCIATION_TYPE", asscMap);
    }

    /**
     * Converts one selected property: the association type is built from the properties list, and
     * then each value of each concept, in ascending concept gid order, gets a term, its term
     * properties and qualifiers, and a synonym link to the concept. Overflow chunks follow once
     * all concepts are done.
     */
    private void updateTerm(Connection conn, Map map, String synProperty, long pgid, int synonymNameSpaceId, long synonymVersionId, String preferredFlag, String termPropertyName, String termPropertyValue, List properties) throws SQLException {
        // A TreeSet orders concept gids ascending, so terms and their instance identifiers are
        // created in concept order on every run.
        Set keys = map.keySet();
        SortedSet sortedKeys = new TreeSet(keys);
        Iterator iter = sortedKeys.iterator();

        // The archive INSERT is looked up by the table name set in buildTable and takes nine
        // parameters, bound below.
        String statement = dao.getStatement(tableName, "INSERT");
        PreparedStatement termSt = getInsertStatement(targetConn, statement);
        Map asscMap = new HashMap();
        PreparedStatement asscSt = asscArchTable.getInsertStatement();
        PreparedStatement syncSt = synArchTable.getInsertStatement();
        // properties is read as a flat name/value list: after "synonymAssocTypeName" the name must
        // follow, "synonymAssocTypeCode" is expected two places later and "synonymAssocTypeId"
        // four places later; [.., "synonymAssocTypeName", "Syn", "synonymAssocTypeCode", "C9",
        // "synonymAssocTypeId", "9"] sets name Syn, code C9, id 9 and stops the scan. Fewer
        // following elements than these positions make get throw IndexOutOfBoundsException.
        for (int j = 0; properties.size() > j; j++) {
            if (((String) properties.get(j)).equals("synonymAssocTypeName")) {
                String name = (String) properties.get(j + 1);
                asscMap.put("name", name);
                if (((String) properties.get(j + 2)).equals("synonymAssocTypeCode")) {
                    String code = (String) properties.get(j + 3);
                    asscMap.put("code", code);
                }
                if (((String) properties.get(j + 4)).equals("synonymAssocTypeId")) {
                    String id = (String) properties.get(j + 5);
                    asscMap.put("id", new Integer(id));
                    break;
                }
            }
        }
        asscMap.put("property", synProperty);
        // Without a configured association type name, the property name is used.
        if (asscMap.get("name") == null)
            asscMap.put("name", synProperty);
        asscMap.put("namespaceId", new Integer(synonymNameSpaceId));
        asscMap.put("versionId", new Long(synonymVersionId));
        asscMap.put("connect", "S");
        asscMap.put("category", "A");
        // One association type archive row per property, written before any term so the synonym
        // links below have it.
        asscArchTable.buildTable(asscSt, asscMap);
        // Cleared so a term property resolved for an earlier entry of synonymList is not attached
        // to this property's terms.
        termPropertyGid = -1;
        //GET TERM Property
        if (termPropertyName != null && !termPropertyName.equals(""))
            termPropertyGid = getTermPropertyGid(synonymNameSpaceId, synonymVersionId, termPropertyName);

        // Base DTS_TERM row with seven parameters; the sixth is stored upper-cased by the
        // database.
        String insertStat = "insert into DTS_TERM values (?, ?, ?, ? ,? , upper(?), ?)";
        PreparedStatement insertTermBaseSt = getInsertStatement(targetConn, insertStat);

        // Counts every value, including duplicates skipped by termMap; because the test uses the
        // value before the increment, commits happen after the 1st, 1001st, 2001st value and so
        // on.
        int v = 0;
        while (iter.hasNext()) {
            long conceptGID = ((Long) iter.next()).longValue();
            ArrayList propArray = (ArrayList) map.get(new Long(conceptGID));
            for (int i = 0; i < propArray.size(); i++) {
                DTSProperty dprop = (DTSProperty) propArray.get(i);
                // An instance identifier is drawn for each value, even one whose term already
                // exists and is skipped.
                long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
                //Null or really big values
                String overflow = "";
                String propValue = dprop.value;
                // A 1000-character value becomes a term of characters 0 to 748 (749 characters),
                // and the remaining 251 characters are kept as overflow.
                if (propValue != null && propValue.length() > INDEXABLE_PROPERTY_SIZE) {
                    String block1 = propValue.substring(0, INDEXABLE_PROPERTY_SIZE);
                    overflow = propValue.substring(INDEXABLE_PROPERTY_SIZE, propValue.length());
                    propValue = block1;
                } else if (propValue == null) {
                    propValue = "NO-VALUE";
                }

                // The key joins concept gid, property gid and the stored (possibly truncated)
                // value, e.g. "10-5-Heart"; the generator turns it into the term id, and the gid
                // below is built from the class's namespace and that id.
                String termkey = conceptGID + "-" + dprop.propertyGID + "-" + propValue;
                int termId = MD5IdGenerator.getInstance(targetConn).getID(targetConn, nameSpaceId, termkey, false);
                termGID = GidGenerator.getGID(nameSpaceId, termId, localNamespaceFlag);
                // A gid already in termMap skips the term insert, term property, qualifiers and
                // synonym link for this value.
                if (!termMap.containsKey(new Long(termGID))) {
                    termMap.put(new Long(termGID), null);

                    // Code is "T" followed by the term id, e.g. id 42 gives "T42".
                    String termCode = "T" + termId;

                    // Bound in order: instance id, version in (the selected version), the
                    // not-retired version as version out, gid, id, code, value, selected
                    // namespace, and the value again.
                    termSt.setLong(1, iid);
                    termSt.setLong(2, synonymVersionId);
                    termSt.setLong(3, getNotRetiredVersionGID());
                    termSt.setLong(4, termGID);
                    termSt.setLong(5, termId);
                    termSt.setString(6, termCode);
                    termSt.setString(7, propValue);
                    termSt.setInt(8, synonymNameSpaceId);
                    termSt.setString(9, propValue);
                    termSt.executeUpdate();

                    //Add Term Property
                    if (termPropertyGid > 0) {
                        addTermProperty(termGID, termPropertyGid, termPropertyValue, synonymVersionId);
                    }
                    //Add any Qualifiers
                    String getQualifierStmt;
                    // The qualifier query follows the value's source table; any table other than
                    // the searchable one uses the indexable statement.
                    if (dprop.table.equals("DTS_SEARCHABLE_CON_PROP"))
                        getQualifierStmt = dao.getStatement("DTS_SEARCHABLE_CON_PROP", "SELECT_QUALIFIERS");
                    else
                        getQualifierStmt = dao.getStatement("DTS_INDEXABLE_CONCEPT_PROPERTY", "SELECT_QUALIFIERS");
                    // Prepared for each new term and closed in finally, so it never outlives the
                    // qualifier loop.
                    PreparedStatement stmt = getInsertStatement(targetConn, getQualifierStmt);
                    String qualifierName = null, termPropTypeName = null, termPropTypeCode = null, termPropTypeId = null;
                    long qualPropGid = -1;
                    try {
                        // Each "qualifier" entry in properties is followed by its name, then
                        // optionally "termPropTypeName", "termPropTypeCode" and "termPropTypeId"
                        // pairs at fixed offsets; e.g. ["qualifier", "Source", "termPropTypeName",
                        // "Src", "termPropTypeCode", "C7", "termPropTypeId", "7"]. Missing
                        // trailing elements make get throw IndexOutOfBoundsException.
                        for (int x = 0; properties.size() > x; x++) {
                            if (((String) properties.get(x)).equals("qualifier")) {
                                //checks to see if optional parameters were set
                                if (((String) properties.get(x + 2)).equals("termPropTypeName"))
                                    termPropTypeName = (String) properties.get(x + 3);
                                if (((String) properties.get(x + 4)).equals("termPropTypeCode"))
                                    termPropTypeCode = (String) properties.get(x + 5);
                                if (((String) properties.get(x + 6)).equals("termPropTypeId"))
                                    termPropTypeId = (String) properties.get(x + 7);
                                qualifierName = (String) properties.get(x + 1);
                                ResultSet qualifierValues = null;
                                // Qualifier values are selected by concept gid, qualifier name and
                                // the selected property name.
                                stmt.setLong(1, conceptGID);
                                stmt.setString(2, qualifierName);
                                stmt.setString(3, synProperty);
                                qualifierValues = stmt.executeQuery();
                                while (qualifierValues.next()) {
                                    String qualPropValue = qualifierValues.getString(1);
                                    qualPropGid = -1;
                                    //GET TERM Property by unique details given
                                    if ((termPropTypeName != null && !termPropTypeName.equals("")) && (termPropTypeCode != null && !termPropTypeCode.equals("")) && (termPropTypeId != null && !termPropTypeId.equals("")))
                                        qualPropGid = getTermPropertyGid(synonymNameSpaceId, synonymVersionId, termPropTypeName, termPropTypeCode, termPropTypeId);
                                        //do by Qualifier name only
                                    else if (qualifierName != null && !qualifierName.equals(""))
                                        qualPropGid = getTermPropertyGid(synonymNameSpaceId, synonymVersionId, qualifierName);

                                    // Each qualifier value found becomes a term property of the
                                    // new term.
                                    if (qualPropGid > 0) {
                                        addTermProperty(termGID, qualPropGid, qualPropValue, synonymVersionId);
                                    }
                                }
                            }
                            qualPropGid = 0;
                        }
                    } catch (SQLException e) {
                        Categories.dataDb().error("Could not add Qualifier: " + qualifierName + " due to SQL error", e);
                        throw new SQLException("Could not add Qualifier: " + qualifierName + " due to SQL error");
                    } finally {
                        stmt.close();
                    }
                    // The base row is written after the qualifiers and shares the instance
                    // identifier of the archive row.
                    insertTermBaseSt.setLong(1, termGID);
                    insertTermBaseSt.setLong(2, termId);
                    insertTermBaseSt.setString(3, termCode);
                    insertTermBaseSt.setString(4, propValue);
                    insertTermBaseSt.setLong(5, synonymNameSpaceId);
                    insertTermBaseSt.setString(6, propValue);
                    insertTermBaseSt.setLong(7, iid);
                    insertTermBaseSt.executeUpdate();

                    // The remainder is written only after all concepts of this property are
                    // processed.
                    if (!overflow.equals("")) {
                        overflowTerms.put(new Long(termGID), overflow);
                    }
                    //Create a CA-SA Relationship between Concept and it's Term
                    //Assumption, contravalue is same as conceptGID
                    asscMap.put("CONCEPT_GID", new Long(conceptGID));
                    asscMap.put("TERM_GID", new Long(termGID));
                    asscMap.put("PREFERRED_TERM_FLAG", preferredFlag);
                    synArchTable.buildTable(syncSt, asscMap);
                }
                if (v++ % 1000 == 0) {
                    Categories.dataDb().info("createDTS_TERM_ACHIVE: result " + v + " "
                            + (java.lang.System.currentTimeMillis() - beg) / 1000 + " secs");
                    targetConn.commit();
                }
            }
        }
        //Add Overflowed Properties.
        Iterator it = overflowTerms.keySet().iterator();
        while (it.hasNext()) {
            long termGID = ((Long) it.next()).longValue();
            String overflow = (String) overflowTerms.get(new Long(termGID));
            order = 1;
            addTruncatedTermProperty(overflow, termGID, synonymNameSpaceId, synonymVersionId);
        }
        termSt.close();
        insertTermBaseSt.close();
        asscSt.close();
        syncSt.close();
        // Cleared so the next property does not write this property's overflow again.
        overflowTerms.clear();
        // The final commit covers the last partial batch and all overflow rows.
        targetConn.commit();
        // The base association type is built from the same map, which by now also holds the last
        // concept and term keys.
        asscTable.buildTable("DTS_ASSOCIATION_TYPE", asscMap);
    }

    /**
     * Delete indexable and searchable concept property instances with their qualifiers,
     * property definitons from DTS_PROPERTY_TYPE, and all related archive data.
     *
     * @param Vector pgids - List of Property gids to delete property instances
     * @return void
     * @throws SQLException
     */
    private void deletePropertyInstances(Vector pgids) throws SQLException {
        // The flags make each table family's indexes drop at most once per call, on the first gid
        // of that range, and rebuild once at the end.
        boolean dropIndexesIndexProp = false;
        boolean dropIndexesSearchProp = false;
        for (int i = 0; i < pgids.size(); i++) {
            long pgid = ((Long) pgids.elementAt(i)).longValue();
            // The range is read before the definition is deleted below; the definition deletes
            // must stay last for each gid.
            String range = getSingleString(targetConn, "DTS_PROPERTY_TYPE", "value_size", "type_gid", String.valueOf(pgid));
            if (range.equalsIgnoreCase("I")) {
                if (!dropIndexesIndexProp) {
                    //Drop Indexes
                    createIndexes("DTS_INDEXABLE_CONCEPT_PROPERTY", targetConn, false);
                    createIndexes("DTS_INDEXABLE_CON_PROP_ARCHIVE", targetConn, false);
                    dropIndexesIndexProp = true;
                }
                Categories.dataDb().info("Deleting indexable property instances converted to terms .. ");
                //Delete qualifier properties
                execDeletePropQualInstances("DTS_INDEXABLE_CONCEPT_PROPERTY",
                        "DTS_QUALIFIED_INDEX_CON_PROP", pgid);
                execDeletePropQualInstances("DTS_INDEXABLE_CONCEPT_PROPERTY",
                        "DTS_QUAL_INDEX_CON_PROP_ARCH", pgid);

                //Delete properties
                execDeletePropInstances("DTS_INDEXABLE_CONCEPT_PROPERTY", pgid);
                execDeletePropInstances("DTS_INDEXABLE_CON_PROP_ARCHIVE", pgid);
            } else if (range.equalsIgnoreCase("S")) {
                if (!dropIndexesSearchProp) {
                    //Drop Indexes
                    createIndexes("DTS_SEARCHABLE_CON_PROP", targetConn, false);
                    createIndexes("DTS_SEARCHABLE_CON_PROP_ARCH", targetConn, false);
                    dropIndexesSearchProp = true;
                }
                Categories.dataDb().info("Deleting indexable property instances converted to terms .. ");
                //Delete qualifier properties
                execDeletePropQualInstances("DTS_SEARCHABLE_CON_PROP",
                        "DTS_QUALIFIED_SEARCH_CON_PROP", pgid);
                execDeletePropQualInstances("DTS_SEARCHABLE_CON_PROP",
                        "DTS_QUAL_SEARCH_CON_PROP_ARCH", pgid);
                //Delete properties
                execDeletePropInstances("DTS_SEARCHABLE_CON_PROP", pgid);
                execDeletePropInstances("DTS_SEARCHABLE_CON_PROP_ARCH", pgid);
            }
            //TODO: Add DTS_BIG_PROPERTY table
            //Delete Property Definitions.
            deletePropDefStmt(pgid);
            deletePropDefArchStmt(pgid);
        }
        // Only families whose indexes were dropped above are rebuilt.
        if (dropIndexesIndexProp) {
            //Recreate Indexes
            createIndexes("DTS_INDEXABLE_CONCEPT_PROPERTY", targetConn, true);
            createIndexes("DTS_INDEXABLE_CON_PROP_ARCHIVE", targetConn, true);
        }
        if (dropIndexesSearchProp) {
            //Recreate Indexes
            createIndexes("DTS_SEARCHABLE_CON_PROP", targetConn, true);
            createIndexes("DTS_SEARCHABLE_CON_PROP_ARCH", targetConn, true);
        }
    }

    /**
     * Deletes property value instances from a table.
     *
     * @param String tableName - name of the table
     * @param long property_gid - gid of the instances to be deleted.
     * @throws SQLException
     */
    private void execDeletePropInstances(String tableName, long property_gid) throws SQLException {
        // The number of deleted rows is logged with the property name, which is still found
        // because the definition is deleted later.
        String deleteQuery = "delete from " + tableName + " where property_gid = " + property_gid;
        Statement deletePropSt = targetConn.createStatement();
        int count = deletePropSt.executeUpdate(deleteQuery);
        if (count > 0) {
            String propName = getSingleString(targetConn, "DTS_PROPERTY_TYPE", "name", "type_gid", String.valueOf(property_gid));
            Categories.dataDb().info("Deleted " + count + " property instances from " + tableName + " having property name = '" + propName + "' [property_gid = " + property_gid + "]");
        }
        deletePropSt.close();
    }

    /**
     * Deletes qualifier property value instances from a table.
     *
     * @param String propTableName - name of the property table
     * @param String qualPropTableName - name of the qualifier table
     * @param long property_gid - gid of the instances to be deleted.
     * @throws SQLException
     */
    private void execDeletePropQualInstances(String propTableName, String qualPropTableName, long property_gid)
            throws SQLException {
        // The subquery collects the instance ids of qualifier rows whose property row carries the
        // given gid, and the outer delete removes those qualifier rows.
        String deleteQuery = "delete\n" +
                "from " + qualPropTableName + "\n" +
                "where concept_property_iid\n" +
                "in (\n" +
                "	select i.concept_property_iid\n" +
                "	from " + qualPropTableName + " q, " + propTableName + " i\n" +
                "	where \n" +
                "	q.concept_property_iid = i.concept_property_iid\n" +
                "	and i.property_gid = " + property_gid + "\n" +
                ")";
        Statement deletePropSt = targetConn.createStatement();
        int count = deletePropSt.executeUpdate(deleteQuery);
        if (count > 0) {
            String propName = getSingleString(targetConn, "DTS_PROPERTY_TYPE", "name", "type_gid", String.valueOf(property_gid));
            Categories.dataDb().info("Deleted " + count + " qualifier property instances from " + qualPropTableName + " having property name = '" + propName + "' [property_gid = " + property_gid + "]");
        }
        deletePropSt.close();
    }

    /**
     * Deletes property definition from DTS_PROPERTY_TYPE table.
     *
     * @param long pgid - gid of the property definition to be deleted.
     * @return void
     * @throws SQLException
     */
    private void deletePropDefStmt(long pgid) throws SQLException {
        // Any statement from the previous call is closed and a new one is prepared; the last stays
        // open until cleanup.
        Categories.dataDb().info("Cleaning property definitions in base .. ");
        if (deletePropDefSt != null)
            deletePropDefSt.close();
        deletePropDefSt = targetConn.prepareStatement("delete from  DTS_PROPERTY_TYPE where type_gid = ? ");
        deletePropDefSt.setLong(1, pgid);
        deletePropDefSt.executeUpdate();
    }

    /**
     * Deletes property definition from DTS_PROPERTY_TYPE_ARCHIVE table.
     *
     * @param long pgid - gid of the property definition to be deleted.
     * @return void
     * @throws SQLException
     */
    private void deletePropDefArchStmt(long pgid) throws SQLException {
        // Follows the same close-and-prepare pattern as deletePropDefStmt, on the archive
        // definitions.
        Categories.dataDb().info("Cleaning property definitions in archive .. ");
        if (deletePropDefArchSt != null)
            deletePropDefArchSt.close();
        deletePropDefArchSt = targetConn.prepareStatement("delete from  DTS_PROPERTY_TYPE_ARCHIVE where type_gid = ? ");
        deletePropDefArchSt.setLong(1, pgid);
        deletePropDefArchSt.executeUpdate();
    }

    /*
     * Validates the list of selected properties and sets the global synonymList.
     * Preferred properties must have at most one value per concept.
     */
    public void validateSynonym(List l) throws SQLException {
        // Each call replaces the list. Each element is a List of namespace name, property name and
        // preferred flag, with a term property name and value at positions 3 and 4 read only when
        // it has at least five elements.
        synonymList = new ArrayList();
        for (int i = 0; i < l.size(); i++) {
            List synonym = (List) l.get(i);
            String nameSpace = (String) synonym.get(0);
            String property = (String) synonym.get(1);
            String preferflag = (String) synonym.get(2);
            String termPropertyName = "";
            String termPropertyValue = "";
            if (synonym.size() >= 5) {
                termPropertyName = (String) synonym.get(3);
                termPropertyValue = (String) synonym.get(4);
            }

            long synonymVersionGId = -1;
            // An unknown namespace name yields -1, and an unknown property name below also yields
            // -1; neither is checked here.
            int synonymNameSpaceId = getNamespaceIdByName(nameSpace);
            synonymVersionGId = getVersionGid(version, synonymNameSpaceId);

            // "T" and "true", in any case, count as preferred. Any other string counts as not
            // preferred and skips the multi-value check.
            Boolean flag = Boolean.valueOf("T".equalsIgnoreCase(preferflag) || Boolean.valueOf(preferflag).booleanValue());
            long synPGID = getPropertyTypeGidByName(property, synonymNameSpaceId);
            boolean result;
            // Non-preferred entries are added without a check. Preferred ones go through
            // checkMultiProperty, which throws when any concept has several values (ending
            // validation with only earlier entries in the list) and returns false when no count
            // row comes back, so the entry is not added.
            if (!flag.booleanValue() || (result = checkMultiProperty(property, synPGID)) == true) {
                synonymList.add(new DBAdminArg("", -1, nameSpace, synonymNameSpaceId,
                        synonymVersionGId, synPGID, property, -1L, "", preferflag, termPropertyName, termPropertyValue, "", "", -1, null, null, null, -1, null, null, null, synonym));
            }
        }
    }

    /**
     * Returns the shared static list, or null before validateSynonym has run.
     */
    protected static List getSynonymList() {
        return synonymList;
    }

    /**
     * The last matching row wins; no row leaves -1.
     */
    private int getNamespaceIdByName(String name) throws SQLException {
        int id = -1;
        PreparedStatement ps = targetConn.prepareStatement("select id from DTS_NAMESPACE where name = ?");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                id = rs.getInt(1);
            }
            rs.close();
        } finally {
            ps.close();
        }
        return id;
    }

    /**
     * Looks up by name within one namespace; the last matching row wins and no row leaves -1.
     */
    private long getPropertyTypeGidByName(String name, int namespaceId) throws SQLException {
        long gid = -1;
        PreparedStatement ps = targetConn.prepareStatement("select type_gid from DTS_PROPERTY_TYPE where name = ? and namespace_id = ?");
        try {
            ps.setString(1, name);
            ps.setInt(2, namespaceId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                gid = rs.getLong(1);
            }
            rs.close();
        } finally {
            ps.close();
        }
        return gid;
    }

    /**
     * Compares total rows with distinct concepts for the property: 120 rows over 100 concepts
     * throws, while 100 rows over 100 concepts returns true. count(*) includes rows with null
     * values, which getProperty later skips.
     */
    private static boolean checkMultiProperty(String property, long synPGID) throws SQLException {
        String rangeID = getSingleString(targetConn, "DTS_PROPERTY_TYPE", "value_size", "type_gid", String.valueOf(synPGID));
        Statement st = targetConn.createStatement();
        String tableName = (String) rangeMap.get(rangeID);
        String query = "select count(*) from " + tableName + " where property_gid = " + synPGID;
        ResultSet rs = st.executeQuery(query);
        int count = -1;
        while (rs.next()) {
            count = rs.getInt(1);
        }
        // -1 remains only when the count query returns no row.
        if (count == -1)
            return false; // Shouldn't happen
        rs.close();
        String statement = "select count(distinct concept_gid) from " + tableName + " where property_gid = " + synPGID;
        rs = st.executeQuery(statement);
        int conceptCount = -1;
        while (rs.next()) {
            conceptCount = rs.getInt(1);
        }

        if (count != conceptCount) {
            rs.close();
            st.close();
            throw new SQLException(property + " cannot be perferred term due to multi-valued concept");
        }
        rs.close();
        st.close();
        return true;
    }

    /**
     * Creates a term property and its qualifiers for a value with length greater than 749
     *
     * @param String value, long termGid, int namespaceId, long synVersionIn
     * @throws SQLException
     */
    private void addTruncatedTermProperty(String value, long termGid, int namespaceId, long synVersionIn) throws SQLException {
        // Runs once per chunk because of the recursion below: a 1200-character overflow becomes
        // chunk 1 of 749 characters and chunk 2 of 451 characters, each its own term property.
        overflow_gid = getTermPropertyGid(namespaceId, synVersionIn, OVERFLOW_STR); //this creates property if not found
        // Sets the qualifierGid field that addQualifiedTermProperty reads two lines below, so this
        // call must come first.
        getQualifierGid(namespaceId, synVersionIn, OVERFLOW_ORDER_STR); //this creates qualifier if not found
        String propValue = value;
        String overflow = "";
        if (value.length() > INDEXABLE_PROPERTY_SIZE) {
            propValue = value.substring(0, INDEXABLE_PROPERTY_SIZE);
            overflow = value.substring(INDEXABLE_PROPERTY_SIZE, value.length());
        }
        long term_prop_iid = addTermProperty(termGid, overflow_gid, propValue, synVersionIn);
        // Post-increment writes the current order and advances it, so the first chunk of a term is
        // qualified "1".
        addQualifiedTermProperty(term_prop_iid, String.valueOf(order++), synVersionIn);
        if (!overflow.equals("")) {
            addTruncatedTermProperty(overflow, termGid, namespaceId, synVersionIn);
        }
    }

    /**
     * Returns the gid of the named qualifier type, adding it in base and archive tables if not found
     *
     * @param int namespaceId, long synVersionIn, String name
     * @return long - qualifierGid
     * @throws SQLException
     */
    private long getQualifierGid(int namespaceId, long synVersionIn, String name) throws SQLException {
        // Looked up, or created, for the namespace of each call.
        qualifierGid = -1;
        if (qualifierGid < 0) {
            // Looks up the qualifier type by name in the given namespace; without a match, a new
            // one is added to the archive and base tables.
            Statement stmt = targetConn.createStatement();
            PreparedStatement nameSt = targetConn.prepareStatement("select TYPE_GID from DTS_QUALIFIER_TYPE where name = ?" +
                    " and namespace_id = ?");
            nameSt.setString(1, name);
            nameSt.setInt(2, namespaceId);
            ResultSet rs = nameSt.executeQuery();
            // There can be only one overflow order name in base w/ the same namespace id
            while (rs.next()) {
                qualifierGid = rs.getLong(1);
            }
            rs.close();
            nameSt.close();
            // New id is the namespace's highest qualifier id plus one (ids 1 to 12 give 13 and
            // code "C13"); when the maximum comes back below zero, 1 is used.
            if (qualifierGid < 0) {
                int maxId = -1;
                stmt.close();
                stmt = targetConn.createStatement();
                rs = stmt.executeQuery("select max(id) from dts_qualifier_type where namespace_id = " + namespaceId);
                while (rs.next()) {
                    maxId = rs.getInt(1);
                }
                rs.close();
                if (maxId < 0)
                    maxId = 1;
                else
                    maxId++;
                // The archive instance id is drawn with the class's namespace and table name,
                // while the gid uses the namespace passed in.
                long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
                qualifierGid = GidGenerator.getGID(namespaceId, maxId);
                // Archive row: instance id, version in, not-retired version as version out, gid,
                // id, code, name, namespace, "TP"; the base row below points back to it through
                // the same archive instance id.
                PreparedStatement ps = targetConn.prepareStatement("insert into dts_qualifier_type_archive values (?,?,?,?,?,?,?,?,?)");
                ps.setLong(1, archive_iid);
                ps.setLong(2, synVersionIn);
                ps.setLong(3, getNotRetiredVersionGID());
                ps.setLong(4, qualifierGid);
                ps.setLong(5, maxId);
                ps.setString(6, "C" + maxId);
                ps.setString(7, name);
                ps.setInt(8, namespaceId);
                ps.setString(9, "TP");
                ps.executeUpdate();
                ps.close();
                ps = targetConn.prepareStatement("insert into dts_qualifier_type values (?,?,?,?,?,?,?)");
                ps.setLong(1, qualifierGid);
                ps.setLong(2, maxId);
                ps.setString(3, "C" + maxId);
                ps.setString(4, name);
                ps.setInt(5, namespaceId);
                ps.setString(6, "TP");
                ps.setLong(7, archive_iid);
                ps.executeUpdate();
                ps.close();
                Categories.dataDb().info("Added qualifier [" + OVERFLOW_ORDER_STR + "] for namespaceId = " + namespaceId);
            }
            stmt.close();
        }
        return qualifierGid;
    }

    /**
     * Returns the gid of the named property type, creating it with the given code and id if not found.
     * Fails if a property type with this name exists with a different code or id.
     *
     * @param int namespaceId, long synVersionIn, String name, String code, String id
     * @return long - termPropertyGid
     * @throws SQLException
     */
    private long getTermPropertyGid(int namespaceId, long synVersionIn, String name, String code, String id) throws SQLException {
        // The id string is parsed up front, so a non-numeric id throws NumberFormatException
        // before any query.
        long term_prop_gid = -1;
        String currentCode = null;
        long currentId = 0;
        int newId = new Integer(id).intValue();
        if (term_prop_gid < 0) {
            Statement stmt = targetConn.createStatement();
            PreparedStatement nameSt = targetConn.prepareStatement("select TYPE_GID, ID, CODE from DTS_PROPERTY_TYPE where name = ?" +
                    " and namespace_id = ?");
            nameSt.setString(1, name);
            nameSt.setInt(2, namespaceId);
            // Every row with this name must match the requested id and code; existing id 7 and
            // code C7 requested as 7 and C7 returns its gid, while a request with id 8 throws.
            ResultSet rs = nameSt.executeQuery();
            // There can be only one property with this name in base w/ the same namespace id
            while (rs.next()) {
                term_prop_gid = rs.getLong(1);
                currentId = rs.getLong(2);
                currentCode = rs.getString(3);
                if (newId != currentId || !currentCode.equals(code)) {
                    Categories.dataDb().error("A property type with name: " + name + " already exists with a different code and/or id");
                    throw new SQLException("A property type with name: " + name + " already exists with a different code and/or id");
                }
            }

            rs.close();
            nameSt.close();
            // With no match, the type is created with exactly the requested id and code, not the
            // next free id.
            if (term_prop_gid < 0) {
                long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
                term_prop_gid = GidGenerator.getGID(namespaceId, newId);
                // Archive row: instance id, version in, not-retired version out, gid, id, code,
                // name, namespace and three flags "I", "T", "F"; the base row below repeats the
                // flags and stores the archive instance id.
                PreparedStatement ps = targetConn.prepareStatement("insert into DTS_PROPERTY_TYPE_ARCHIVE values (?,?,?,?,?,?,?,?,?,?,?)");
                ps.setLong(1, archive_iid);
                ps.setLong(2, synVersionIn);
                ps.setLong(3, getNotRetiredVersionGID());
                ps.setLong(4, term_prop_gid);
                ps.setLong(5, newId);
                ps.setString(6, code);
                ps.setString(7, name);
                ps.setInt(8, namespaceId);
                ps.setString(9, "I");
                ps.setString(10, "T");
                ps.setString(11, "F");
                ps.executeUpdate();
                ps.close();
                ps = targetConn.prepareStatement("insert into DTS_PROPERTY_TYPE values (?,?,?,?,?,?,?,?,?)");
                ps.setLong(1, term_prop_gid);
                ps.setLong(2, newId);
                ps.setString(3, code);
                ps.setString(4, name);
                ps.setInt(5, namespaceId);
                ps.setString(6, "I");
                ps.setString(7, "T");
                ps.setString(8, "F");
                ps.setLong(9, archive_iid);
                ps.executeUpdate();
                ps.close();
                Categories.dataDb().info("Added property [overflow] for namespaceId = " + namespaceId);
            }
            stmt.close();
        }
        return term_prop_gid;
    }

    /**
     * Returns the gid of the named property type, creating it if not found
     *
     * @param int namespaceId, long synVersionIn, String name
     * @return long - termPropertyGid
     * @throws SQLException
     */
    private long getTermPropertyGid(int namespaceId, long synVersionIn, String name) throws SQLException {
        // Resolves term property types by name alone: the Overflow type, the configured term
        // property and qualifier names all come through here.
        long term_prop_gid = -1;
        if (term_prop_gid < 0) {
            Statement stmt = targetConn.createStatement();
            PreparedStatement nameSt = targetConn.prepareStatement("select TYPE_GID from DTS_PROPERTY_TYPE where name = ?" +
                    " and namespace_id = ?");
            nameSt.setString(1, name);
            nameSt.setInt(2, namespaceId);
            ResultSet rs = nameSt.executeQuery();
            // There can be only one property with this name in base w/ the same namespace id
            while (rs.next()) {
                term_prop_gid = rs.getLong(1);
            }
            rs.close();
            nameSt.close();
            // With no match, the id is the namespace's highest property type id plus one and the
            // code is "C" plus that id, e.g. highest id 40 gives id 41 and code "C41".
            if (term_prop_gid < 0) {
                int maxId = -1;
                rs = stmt.executeQuery("select max(id) from DTS_PROPERTY_TYPE where namespace_id = " + namespaceId);
                while (rs.next()) {
                    maxId = rs.getInt(1);
                }
                rs.close();
                if (maxId < 0)
                    maxId = 1;
                else
                    maxId++;
                // Both rows share one archive instance id, as in the five-argument overload.
                long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
                term_prop_gid = GidGenerator.getGID(namespaceId, maxId);
                PreparedStatement ps = targetConn.prepareStatement("insert into DTS_PROPERTY_TYPE_ARCHIVE values (?,?,?,?,?,?,?,?,?,?,?)");
                ps.setLong(1, archive_iid);
                ps.setLong(2, synVersionIn);
                ps.setLong(3, getNotRetiredVersionGID());
                ps.setLong(4, term_prop_gid);
                ps.setLong(5, maxId);
                ps.setString(6, "C" + maxId);
                ps.setString(7, name);
                ps.setInt(8, namespaceId);
                ps.setString(9, "I");
                ps.setString(10, "T");
                ps.setString(11, "F");
                ps.executeUpdate();
                ps.close();
                ps = targetConn.prepareStatement("insert into DTS_PROPERTY_TYPE values (?,?,?,?,?,?,?,?,?)");
                ps.setLong(1, term_prop_gid);
                ps.setLong(2, maxId);
                ps.setString(3, "C" + maxId);
                ps.setString(4, name);
                ps.setInt(5, namespaceId);
                ps.setString(6, "I");
                ps.setString(7, "T");
                ps.setString(8, "F");
                ps.setLong(9, archive_iid);
                ps.executeUpdate();
                ps.close();
                Categories.dataDb().info("Added property [overflow] for namespaceId = " + namespaceId);
            }
            stmt.close();
        }
        return term_prop_gid;
    }


    /**
     * Add a property and its value to a term
     *
     * @param long termGid, long propertyGid, String value, long synVersionIn
     * @return long - iid of the new term property
     * @throws SQLException
     */
    private long addTermProperty(long termGid, long propertyGid, String value, long synVersionIn) throws SQLException {
        // Two identifiers are drawn: one for the archive row itself and one as the term property's
        // own iid, which is returned so qualifiers can refer to it.
        long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
        long term_prop_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
        // The statement is prepared on first use and reused for every later call until cleanup
        // closes it.
        if (termPropPs == null)
            termPropPs = targetConn.prepareStatement("insert into DTS_TERM_PROPERTY_ARCHIVE values (?,?,?,?,?,?,?)");
        termPropPs.setLong(1, archive_iid);
        termPropPs.setLong(2, synVersionIn);
        termPropPs.setLong(3, getNotRetiredVersionGID());
        termPropPs.setLong(4, term_prop_iid);
        termPropPs.setLong(5, termGid);
        termPropPs.setLong(6, propertyGid);
        termPropPs.setString(7, value);
        termPropPs.executeUpdate();
        return term_prop_iid;
    }

    /**
     * Adds a qualifier value to a term property in the archive
     *
     * @param long term_prop_iid, String value, long synVersionIn
     * @throws SQLException
     */
    private void addQualifiedTermProperty(long term_prop_iid, String value, long synVersionIn) throws SQLException {
        // Uses the qualifierGid field as the qualifier type, so getQualifierGid must have run
        // before this call; the statement is prepared and closed on every call.
        long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
        long prop_qual_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
        PreparedStatement ps = targetConn.prepareStatement("insert into DTS_QUAL_TERM_PROP_ARCHIVE values (?,?,?,?,?,?,?)");
        ps.setLong(1, archive_iid);
        ps.setLong(2, synVersionIn);
        ps.setLong(3, getNotRetiredVersionGID());
        ps.setLong(4, prop_qual_iid);
        ps.setLong(5, term_prop_iid);
        ps.setLong(6, qualifierGid);
        ps.setString(7, value);
        ps.executeUpdate();
        ps.close();
    }


}
