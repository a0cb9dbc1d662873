/*
 * Loads DTS_CONCEPT_ASSOCIATION for mapping entries and their qualifiers, and only when the
 * namespace type is "O". buildTable disables constraints and drops indexes once, then loops over
 * TableDTS_CONCEPT_ASSN_ARCHIVE.mappingList. For each mapping it looks up or creates a "Mapping
 * Category" qualifier type for the association namespace. It then copies that version's archive
 * rows for the configured association GID into the current table. Next it selects the rows just
 * written and passes them, with a parameter map, to TableDTS_QUALIFIED_CON_ASSN_ARCHIVE and then
 * TableDTS_QUALIFIED_CON_ASSOCIATION. The qualifier GID is kept in the qualGID field, which
 * addQualifierType and getMappingCategory share.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

public class TableDTS_CONCEPT_ASSOCIATION extends DTSBaseTable {

  /**
   * The name set here is only a placeholder until buildTable stores the name it is given.
   */
  public TableDTS_CONCEPT_ASSOCIATION() throws SQLException {
    tableName = "TableDTS_CONCEPT_ASSOCIATION";
  }
  /**
   * Building proceeds only for namespace type "O", compared without regard to case; any other type
   * skips this table.
   */
  protected boolean isOKToBuild(String tableName) throws SQLException {
    if (!namespaceType.equalsIgnoreCase("O"))
      return false;
    else
      return true;
  }


  /**
   * Creates the three indexes on association GID, from-concept GID and to-concept GID, unless
   * constraints are to be skipped.
   */
  protected void createIndex(boolean drop) throws SQLException {

    // if the user requested that indexes not be created then return immediately
    //
    if (skipConstraints())
      return;

    SQL.createIndex(targetConn, "con_assn_asso_gid_idx", "DTS_CONCEPT_ASSOCIATION(ASSOCIATION_GID)", drop);
    SQL.createIndex(targetConn, "con_assn_from_con_idx", "DTS_CONCEPT_ASSOCIATION(FROM_CONCEPT_GID)", drop);
    SQL.createIndex(targetConn, "con_assn_to_con_idx", "DTS_CONCEPT_ASSOCIATION(TO_CONCEPT_GID)", drop);
  }

  /**
   * Mirrors createIndex: nothing is dropped when constraints are skipped, otherwise the three DAO
   * drop statements run in turn.
   */
  protected void dropIndex(String tableName) throws SQLException {
    // if the user requested that indexes not be created then return immediately
    //
    if (skipConstraints())
      return;

    String statement = dao.getStatement(tableName, "DROP_ASSO_GID_INDEX");

    dao.dropIndex(targetConn, statement);

    statement = dao.getStatement(tableName, "DROP_FROM_CON_INDEX");
    dao.dropIndex(targetConn, statement);

    statement = dao.getStatement(tableName, "DROP_TO_CON_INDEX");
    dao.dropIndex(targetConn, statement);

  }

  protected void buildTable(String tableName) throws SQLException {
    this.tableName = tableName;
    // Constraints and indexes come off once for the whole loop and are put back only after every
    // mapping has been processed.
    enableConstraints(tableName, targetConn, false);
    dropIndex(tableName);
    List list = TableDTS_CONCEPT_ASSN_ARCHIVE.mappingList;
    int len = list.size();
    Statement targetSt = targetConn.createStatement();
    PreparedStatement ps = null;
    try {
      long qualifierGid = -1;
      
      for (int i = 0; i < len; i++) {
        DTSBaseTable.DBAdminArg arg = (DTSBaseTable.DBAdminArg)list.get(i);
        long versionId = arg.versionId;
        int sourceNameSpaceId = arg.sourceNameSpaceId;
        int assoNamespaceId = arg.associationNameSpaceId;
        // The association GID comes from the "asscGID" property on every pass; a non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        long asscGID = Long.parseLong(getProperty("asscGID"));
        String sourcePropertyName = arg.sourceProperty;
        String targetPropertyName = arg.targetProperty;
        
        // The qualifier GID is looked up, or created, for each mapping's association namespace.
        qualifierGid = addQualifierType(assoNamespaceId);
        long[] range = GidGenerator.getNamespaceMaxAndMinGID(sourceNameSpaceId,localNamespaceFlag);
        long minGid = range[0];
        long maxGid = range[1];
        // Selects only archive rows of this mapping's version and association GID whose
        // archive_iid is at or above startingIID.
        String selectStat = "select ARCHIVE_IID, ASSOCIATION_IID, FROM_CONCEPT_GID, ASSOCIATION_GID, TO_CONCEPT_GID from DTS_CONCEPT_ASSN_ARCHIVE where version_in = " +
        versionId + 
        " and  association_gid = " +
        asscGID +
        " and archive_iid >= " +
        TableDTS_CONCEPT_ASSN_ARCHIVE.startingIID;
        
        String insertStat = "insert into DTS_CONCEPT_ASSOCIATION  (ASSOCIATION_IID, FROM_CONCEPT_GID, ASSOCIATION_GID, " +
          "TO_CONCEPT_GID, CUR_ARCHIVE_IID) values (?,?,?,?,?)";
    
        // Source and target are both the target connection, so this copies between two tables of
        // the same database.
        copyTable(tableName, targetConn, selectStat, targetConn, insertStat);
        
        // Finds the current-table rows just copied: same association GID, archive iid at or above
        // startingIID, and an archive row belonging to this version.
        String assn_query = "select association_iid, from_concept_gid from dts_concept_association" +
        " where association_gid = " +
        asscGID +
        " and cur_archive_iid >= " +
        TableDTS_CONCEPT_ASSN_ARCHIVE.startingIID +
        " and cur_archive_iid in (select archive_iid from DTS_CONCEPT_ASSN_ARCHIVE where version_in = " +
        versionId + ")";
        Categories.dataDb().debug("Executing [" + assn_query + "]");
        
        // ps is handed open to the qualified-archive builder and closed right after; the close in
        // the finally block is then harmless, since closing a closed JDBC statement has no effect.
        ps = targetConn.prepareStatement(assn_query);
        
        // Carries the per-mapping qualifier GID, version, property name and namespaces to both
        // qualified-association builders.
        HashMap map = new HashMap();
        map.put("qualGid", new Long(qualifierGid));
        map.put("versionId", new Long(versionId));
        map.put("sourcePropertyName",sourcePropertyName);
        map.put("sourceNamespaceId", new Integer(sourceNameSpaceId));
        map.put("assoNamespaceId", new Integer(assoNamespaceId));
        
        TableDTS_QUALIFIED_CON_ASSN_ARCHIVE qualConAssnArch = 
          new TableDTS_QUALIFIED_CON_ASSN_ARCHIVE();
        qualConAssnArch.buildTable(ps, map);
        ps.close();
        // The qualified archive rows are committed before the current qualified table is built
        // from them.
        targetConn.commit();
    
        TableDTS_QUALIFIED_CON_ASSOCIATION qualConAssn = 
          new TableDTS_QUALIFIED_CON_ASSOCIATION();
        qualConAssn.buildTable("DTS_QUALIFIED_CON_ASSOCIATION", map);        
      } 
       
    } finally {
      targetSt.close();
      if (ps != null) {
        ps.close();
      }
    }    
    enableConstraints(tableName, targetConn, true);
    createIndex(false);
  }


  /**
   * Reads the archive_iid first but writes it last, as CUR_ARCHIVE_IID, matching the column list
   * of the insert statement.
   */
  protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException
  {

      try {
	// source table
	long archive_iid = sourceRs.getLong(1);
	long association_iid  = sourceRs.getLong(2);
	long from_concept_gid  = sourceRs.getLong(3);
	long association_gid  = sourceRs.getLong(4);
	long to_concept_gid  = sourceRs.getLong(5);

	targetSt.setLong(1, association_iid);
	targetSt.setLong(2, from_concept_gid);
	targetSt.setLong(3, association_gid);
	targetSt.setLong(4, to_concept_gid);
	targetSt.setLong(5, archive_iid);
                    
	targetSt.executeUpdate();
	    
      }
      catch(Exception e) {
	//general failure
	Categories.data().error("Unable to copy data", e);
	// throw a new exception with the underlying message
	// so that it may be displayed to the user.
	throw new SQLException("unable to copy data " + e.getMessage());
      }
  }

  /**
   * Resets qualGID so getMappingCategory queries again, and returns an existing positive GID for
   * the namespace. Otherwise it creates a new qualifier type, committed after both inserts. Its id
   * is the archive's max id plus one, so a max of 41 gives id 42 and code "Mapping Category42",
   * and its GID is derived from the namespace and that id.
   */
  private long addQualifierType(int associationNamespaceId) throws SQLException {
    qualGID = -1;
    qualGID = getMappingCategory(associationNamespaceId);
    if (qualGID > 0) return qualGID;
    PreparedStatement insertSt = null;
    try {        
      //instance_iid 
      long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName);
      //id
      int id = (new Long(getMaxColValue("DTS_QUALIFIER_TYPE_ARCHIVE", "id"))).intValue() + 1;
      //code
      String code = mappingStr + id;
      String name = mappingStr;
      String qualifies = "CA";
      qualGID = GidGenerator.getGID(associationNamespaceId, id, localNamespaceFlag);
      long versionInGid = getLastestVersionIn(targetConn,associationNamespaceId);
      insertSt = targetConn.prepareStatement("insert into DTS_QUALIFIER_TYPE_ARCHIVE values (?,?,?,?,?,?,?,?,?)");
      insertSt.setLong(1,iid);
      insertSt.setLong(2,versionInGid);
      insertSt.setLong(3,getNotRetiredVersionGID(associationNamespaceId));
      insertSt.setLong(4,qualGID);
      insertSt.setInt(5,id);
      insertSt.setString(6,code);
      insertSt.setString(7,name);
      insertSt.setInt(8,associationNamespaceId);
      insertSt.setString(9,qualifies);
      insertSt.executeUpdate();      
      // The archive statement is closed here because the variable is reused; the finally block
      // closes only the second statement.
      insertSt.close(); 
      insertSt = targetConn.prepareStatement("insert into DTS_QUALIFIER_TYPE values (?,?,?,?,?,?,?)");
      insertSt.setLong(1,qualGID);
      insertSt.setLong(2,id);
      insertSt.setString(3,code);
      insertSt.setString(4,name);
      insertSt.setInt(5,associationNamespaceId);
      insertSt.setString(6,qualifies);
      insertSt.setLong(7,iid);
      insertSt.executeUpdate();      
    } finally {
      if (insertSt != null) {
        insertSt.close();
      }
    }
    targetConn.commit();
    return qualGID;        
  }
 
  /**
   * Queries only while qualGID is negative; when several types match, the last row read wins, and
   * with no match the -1 stays and is returned.
   */
  private long getMappingCategory(int namespaceId) throws SQLException {
    if (qualGID < 0) {
      Statement checkSt = targetConn.createStatement();
      String stmt = "select type_gid from DTS_QUALIFIER_TYPE " + 
        " where name like '" + mappingStr + "'" +
        " and namespace_id = " + namespaceId;
      ResultSet rs = checkSt.executeQuery(stmt);
      if (rs != null) {
        while (rs.next()) {
          qualGID = rs.getLong(1);    
        }
        rs.close();
      }
      checkSt.close();
    }
    return qualGID;    
  }
  
  private String mappingStr = "Mapping Category";
  /**
   * Shared between addQualifierType and getMappingCategory; -1 means no qualifier type has been
   * found or created yet.
   */
  private long qualGID = -1;
  

}
