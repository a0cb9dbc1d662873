package com.eltelor.common.util.db;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.dao.DAOFactory;
import com.eltelor.common.util.db.dao.GeneralDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the tables DbCreate lists. Each table is built by the class named by the list's prefix
 * and the table name (prefix + "DEFAULT" for a table with no class of its own), which runs the
 * table's statements from the DAO configuration.
 * <p>
 * The state is static: an instance made with the target connection (DbCreate makes one) sets it
 * for the table classes made later through their no-argument constructors.
 * <p>
 * Sequences are kept through the statements of the pseudo table SEQUENCES: SELECT_SEQUENCES
 * (name, value rows) and SET_SEQUENCE (parameters value, name), where {schema} stands for the
 * schema prefix, "" for the target. The checks and processing after a content load are the
 * statements of the pseudo table DATABASE: CHECK_INDEXES, CHECK_CONSTRAINTS and POST_DATA_LOAD.
 */
public class BaseTable {

   private static final String LOAD_TABLE_TAG = "LOAD_TABLE";
   private static final String DROP_TABLE_TAG = "DROP_TABLE";
   private static final String DEFAULT_TABLE = "DEFAULT";
   private static final String SEQUENCES = "SEQUENCES";
   private static final String GLOBAL_SEQUENCE = "GLOBAL_INSTANCE_IDENTIFIER_SEQ";
   private static final String DATABASE = "DATABASE";

   /** The option (and property) that says whether constraints are kept during a load: yes or no. */
   public static final String CONSTRAINTS_TAG = "-constraints";
   /** The option that says whether the post-load processing runs: yes or no. */
   public static final String POST_LOAD_PROCESSES_TAG = "-postLoadProcesses";

   /** The value every sequence starts at after the tables are built. */
   public static long startSequenceNum = 1;
   /** When true, the sequences keep the values they had before the tables were built. */
   public static boolean saveDTSSequences = false;

   protected static Connection targetConn;
   protected static GeneralDAO dao;
   private static HashMap savedSequences;
   private static boolean building;

   public BaseTable(Connection targetConn, String targetType, DBSystemConfig dbSystem, Map map)
         throws SQLException {
      BaseTable.targetConn = targetConn;
      BaseTable.dao = DAOFactory.getDAOFactory(targetType, dbSystem);
   }

   public BaseTable() throws SQLException {
   }

   /**
    * Builds one table through its table class.
    */
   public static void create(String tableName, String prefix) throws Exception {
      Class cl;
      try {
         cl = Class.forName(prefix + tableName);
      } catch (ClassNotFoundException e) {
         cl = Class.forName(prefix + DEFAULT_TABLE);
      }
      BaseTable table = (BaseTable) cl.getDeclaredConstructor().newInstance();
      Categories.dataDb().info("Building table " + tableName);
      table.buildTable(tableName);
   }

   /**
    * Runs the table's DROP_TABLE statements; a table that has none is kept. Before the first
    * drop of a run the sequence values are saved, for saveDTSSequences.
    */
   public static void dropTable(String tableName) throws SQLException {
      if (savedSequences == null) {
         try {
            savedSequences = getSequences(targetConn, "");
         } catch (SQLException e) {
            Categories.dataDb().info("No sequences to save: " + e.getMessage());
            savedSequences = new HashMap();
         }
      }
      runStatements(DROP_TABLE_TAG, tableName);
   }

   public static void preDatabaseCreation() {
      building = true;
   }

   /**
    * After a build, sets each sequence to its saved value (with saveDTSSequences, when it had
    * one) or else to startSequenceNum. Does nothing when no tables were built.
    */
   public static void postDatabaseCreation() throws SQLException {
      if (!building) {
         return;
      }
      Map values = getSequences(targetConn, "");
      Iterator it = values.keySet().iterator();
      while (it.hasNext()) {
         String seqName = (String) it.next();
         Long saved = (saveDTSSequences && savedSequences != null) ? (Long) savedSequences.get(seqName) : null;
         setSequence(seqName, saved != null ? saved.longValue() : startSequenceNum);
      }
      building = false;
      savedSequences = null;
   }

   /**
    * @return the value of the global instance sequence in the schema named by the prefix
    *         ("name." or "")
    */
   public static long getKbSequenceGlobal(Connection conn, String schemaPrefix) throws SQLException {
      Long value = (Long) getSequences(conn, schemaPrefix).get(GLOBAL_SEQUENCE);
      if (value == null) {
         throw new SQLException("No " + GLOBAL_SEQUENCE + " in " + schemaPrefix);
      }
      return value.longValue();
   }

   /**
    * @return sequence name to its current value (Long), for the schema named by the prefix
    */
   public static HashMap getSequences(Connection conn, String schemaPrefix) throws SQLException {
      HashMap map = new HashMap();
      String sql = dao.getStatement(SEQUENCES, "SELECT_SEQUENCES");
      if (sql == null) {
         return map;
      }
      Statement st = conn.createStatement();
      try {
         ResultSet rs = st.executeQuery(sql.replace("{schema}", schemaPrefix));
         while (rs.next()) {
            map.put(rs.getString(1), Long.valueOf(rs.getLong(2)));
         }
         rs.close();
      } finally {
         st.close();
      }
      return map;
   }

   public static void setSequence(String seqName, long value) throws SQLException {
      List list = dao.getStatements(SEQUENCES, "SET_SEQUENCE");
      for (int i = 0; i < list.size(); i++) {
         PreparedStatement ps = targetConn.prepareStatement((String) list.get(i));
         try {
            ps.setLong(1, value);
            ps.setString(2, seqName);
            ps.executeUpdate();
         } finally {
            ps.close();
         }
      }
      commit();
   }

   /**
    * Raises every sequence that is below the global instance identifier to its value.
    */
   public static void synchWithGlobalIdentifier() throws SQLException {
      Map values = getSequences(targetConn, "");
      Long global = (Long) values.get(GLOBAL_SEQUENCE);
      if (global == null) {
         return;
      }
      Iterator it = values.keySet().iterator();
      while (it.hasNext()) {
         String seqName = (String) it.next();
         if (((Long) values.get(seqName)).longValue() < global.longValue()) {
            setSequence(seqName, global.longValue());
         }
      }
   }

   public static void checkIndexesTables(Connection conn) throws SQLException {
      runStatements(conn, "CHECK_INDEXES", DATABASE);
   }

   public static void checkConstraintsTables(Connection conn) throws SQLException {
      runStatements(conn, "CHECK_CONSTRAINTS", DATABASE);
   }

   public static void postDataLoadProcessing(Connection conn) throws SQLException {
      runStatements(conn, "POST_DATA_LOAD", DATABASE);
   }

   /**
    * Builds the table: by default its LOAD_TABLE statements.
    */
   protected void buildTable(String tableName) throws SQLException {
      processStatements(LOAD_TABLE_TAG, tableName);
   }

   /**
    * Runs the table's statements under the tag in file order; a tag the table lacks does
    * nothing.
    */
   protected void processStatements(String tag, String tableName) throws SQLException {
      runStatements(tag, tableName);
   }

   private static void runStatements(String tag, String tableName) throws SQLException {
      runStatements(targetConn, tag, tableName);
   }

   private static void runStatements(Connection conn, String tag, String tableName) throws SQLException {
      List list = dao.getStatements(tableName, tag);
      for (int i = 0; i < list.size(); i++) {
         String sql = (String) list.get(i);
         Categories.dataDb().debug("Executing [" + sql + "]");
         Statement st = conn.createStatement();
         try {
            st.execute(sql);
         } finally {
            st.close();
         }
      }
      if (!conn.getAutoCommit()) {
         conn.commit();
      }
   }

   private static void commit() throws SQLException {
      if (!targetConn.getAutoCommit()) {
         targetConn.commit();
      }
   }
}
