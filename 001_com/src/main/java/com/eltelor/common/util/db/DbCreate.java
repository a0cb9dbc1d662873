/*
 * Command-line tool that creates or rebuilds, in a target database, the tables listed by a
 * pluggable DBSystemConfig. main stores the options in static fields. The constructor then reads
 * the property XML, connects to the target and builds the task context, in that order, because
 * each step uses fields set by the one before. run compares the configured tables with those that
 * exist and, unless pausing is skipped, asks whether to rebuild everything or add only the new
 * tables. It then drops, creates and post-processes through BaseTable and a DbCreateMgr hook,
 * optionally taking sequence values from a master knowledgebase.
 */
package com.eltelor.common.util.db;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.IO;
import com.eltelor.common.util.db.dtd.DTD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbCreate {

   private static final String PROPERTY_XML = "kbcreate.xml";
   public static final String DB_CREATE_MGR_PROP = "dbCreateMgr";

   /**
    * Static, so one loader is kept for the process; it is filled on the first logCfgLoader call.
    */
   protected static LogConfigLoader logConfig = null;
   /**
    * Set by -startSeq. A negative value is reset to 1, and a masterKb property overrides it before
    * it is handed to BaseTable.
    */
   protected static long startSequenceNum = 1;
   public static boolean defaultSkipPause = false;
   /**
    * Static because main sets these before the constructor runs loadProperties, which reads both.
    */
   private static String systemClass;
   private static String targetConnFileName;
   protected static boolean saveDTSSequences = false;
   private String targetType = null;
   private boolean defaultAutoCommit = true;
   private Map connectionParamsMap;
   private Map propertyMap;
   /**
    * Property key whose value names the master knowledgebase used as the sequence source.
    */
   private String MASTERKB_TAG = "masterKb";
   private List tableList;
   private DBSystemConfig systemConfig;
   private String prefix;
   private Connection targetConn;
   private DbTaskContext dbTaskContext;
   /**
    * Replaced in init by a manager from the properties when one is configured.
    */
   private DbCreateMgr dbCreateMgr = new DefaultDbCreateMgr();

   public static void main(String[] args) {
      try {
         String fileName = PROPERTY_XML;
         // parse for arguments
         for (int i = 0; i < args.length; i++) {
            // Each option that takes a value consumes the next argument through ++i. Such an
            // option given last with no value throws, and the catch below prints the exception.
            if (args[i].equals("-p")) {
               fileName = args[++i];
            } else if (args[i].equals("-c")) {
               systemClass = args[++i];
            } else if (args[i].equals("-t")) {
               targetConnFileName = args[++i];
            } else if (args[i].equals("-startSeq")) {
               // For example, -startSeq 1000 makes BaseTable start at 1000 unless a masterKb is
               // set.
               startSequenceNum = Long.valueOf(args[++i]).longValue();
            } else if (args[i].equals("-skipPause")) {
               defaultSkipPause = true;
            } else if (args[i].equals("-saveDTSSequences")) {
               saveDTSSequences = true;
            }
         }
         // -c is required because loadProperties instantiates that class reflectively; without it
         // only the usage text is printed.
         if (systemClass != null) {
            DbCreate dba = new DbCreate(fileName);
            dba.run();
         } else {
            System.out.println("Options: -c <system configuration class name> which is mandatory");
            System.out.println("-p <user property name>");
            System.out.println("-t <target connection config file>");
         }

      } catch (Exception ex) {
         IO.printException(ex);
      }
   }

   /**
    * Order matters: makeConnection reads the map loaded by loadProperties, and init needs the
    * connection, the system config and the properties.
    */
   public DbCreate(String fileName) throws IOException, SQLException {
      loadProperties(fileName);
      makeConnection();
      init();

   }

   public void run() {
      try {
         boolean buildTables = true;
         // Never changed, so post-creation work runs even when the user keeps the existing tables.
         boolean postProcess = true;

         List missingTableList = getMissingTableList();

         if (defaultSkipPause) {
            System.out.println("-- Skip pause option is turned on.");
         }

         // With no table missing, everything is rebuilt unless the user answers n; any other
         // answer, including an empty line, drops and recreates all tables.
         if (missingTableList.size() == 0) {
            if (!defaultSkipPause) {
               System.out.println("All the tables exist. Do you want to drop all tables (y/n) ?");
               BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
               String answer = reader.readLine();
               if (answer.equalsIgnoreCase("n")) {
                  buildTables = false;
               }
            }
         } else if (missingTableList.size() != tableList.size()) {

            // Reached only when some tables are missing. When all are missing the sizes match, and
            // everything is built without prompting.
            if (!defaultSkipPause) {
               String msg =
                  "Some tables exist and there are new tables to install.\n"
                     + "Would you like to add new tables or \n"
                     + "or drop and recreate all the tables?\n\n"
                     + "Enter 'add' to add only new tables.\n"
                     + "Enter 'drop' to drop and recreate all tables.\n"
                     + "Enter 'view' to view new tables.\n" + "Enter 'q' to quit the application.\n";
               System.out.println(msg);

               // Loops until add, drop or q; view and unrecognised input prompt again.
               while (true) {
                  System.out.print("Please enter 'add', 'drop', 'view' or 'q': ");
                  BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                  String answer = reader.readLine();
                  if (answer.equalsIgnoreCase("add")) { // adding missing tables
                     // add narrows the work to the missing tables, so dropTables and buildTables
                     // below touch only those, for example 2 of 10. saveDTSSequences is forced on
                     // in this mode.
                     tableList = missingTableList;
                     saveDTSSequences = true;
                     break;
                  } else if (answer.equalsIgnoreCase("view")) {
                     for (int i = 0; i < missingTableList.size(); i++) {
                        System.out.println("\t" + (String) missingTableList.get(i));
                     }
                     continue;
                  } else if (answer.equalsIgnoreCase("drop")) {
                     break;
                  } else if (answer.equalsIgnoreCase("q")) {
                     // q closes the connection and ends run without building anything.
                     targetConn.close();
                     return;
                  }
               }
            }
         }

         long beg = System.currentTimeMillis();

         if (buildTables) {
            Categories.app().info("buildTables");
            // Dropping runs before the pre-creation hook and the creates, over the same tableList.
            dropTables();
            preDatabaseCreation();
            buildTables();
         }

         if (postProcess) {
            postDatabaseCreation();
         }
         long end = System.currentTimeMillis();
         // Integer division: 2500 ms is logged as 2 secs.
         Categories.app().info("Elapsed time:  " + (end - beg) / 1000 + " secs");
         targetConn.close();

      } catch (Exception ex) {
         // Failures are logged, and the connection is closed here as well.
         Categories.app().error("Exception running DbAdmin", ex);
         try {
            targetConn.close();
         } catch (SQLException e) {
            Categories.app().error("Exception closing connection", e);
         }
      }

   }

   protected LogConfigLoader logCfgLoader() {
      // Needs systemConfig, so the first call must come after loadProperties has created it.
      if (logConfig == null) {
         logConfig = systemConfig.logConfigLoader();
      }
      return logConfig;
   }

   private void loadProperties(String fileName) throws IOException {
      try {

         ParseConfig parseConfig =
            new ParseConfig(
               "http://eltelor.com/dtd/util/db/dbconfig.dtd",
               ParseConfig.class,
               "dbconfig.dtd");

         // Get the system class

         Class cl = Class.forName(systemClass);
         // The named class must have an accessible no-argument constructor and implement
         // DBSystemConfig, or this step fails.
         systemConfig = (DBSystemConfig) cl.newInstance();
         
         logCfgLoader().loadDefault();

         // Connection property file holds all the connection parameters
         connectionParamsMap = parseConfig.parseForConnection(fileName);
         
         // add dtd connection config, if any, to the connectionParams Map
         ParseConfig connParseConfig =
               new ParseConfig(
                  "http://eltelor.com/dtd/util/db/dtd/connectionconfig.dtd",
                  DTD.class,
                  "connectionconfig.dtd");
         
         // With -t, the entries of the target connection file are added to the map read from the
         // property file.
         if(targetConnFileName != null){
             connParseConfig.parseForConnection(targetConnFileName, connectionParamsMap);
         }


         // Registered before parseForTable, so the table-list document can resolve the DAO DTD.
         parseConfig.addToEntityResolver(
            systemConfig.getDaoDTDURL(),
            systemConfig.getDaoDTDClass(),
            systemConfig.getDaoDTDFileName());

         // build the table list

         tableList = parseConfig.parseForTable(systemConfig.getTableLists());
         prefix = parseConfig.getPrefix();

         propertyMap = parseConfig.getProperties();

         // Validation runs last, on the fully parsed property map.
         systemConfig.validateInput(propertyMap);

      } catch (IllegalArgumentException e) {
         Categories.dataDb().error("DbCreate: loadProperties", e);
         // Argument errors keep their type. This catch must come before the Exception one because
         // IllegalArgumentException is also an Exception.
         throw new IllegalArgumentException("Invalid property configuration: " + e.getMessage());
      } catch (Exception e) {
         Categories.dataDb().error("DbCreate: loadProperties", e);
         // Every other failure, including a bad class name, is rethrown as an IOException that
         // carries only the message.
         throw new IOException("cannot load properties: " + e.getMessage());
      }
   }

   private void makeConnection() throws IOException, SQLException {
      // first is the target connection

         ConnectionParams params = (ConnectionParams) connectionParamsMap.get(new Integer(0));
         // Key 0 in the parameter map holds the target connection.
         targetConn = SQL.getConnection(params);
         targetType = params.getType();
         Categories.dataDb().info(
            "**** Successfully connected to : [database-user=<"
               + params.getUserName()
               + ">, hostname=<"
               + params.getHostName()
               + ">, port=<"
               + params.getPort()
               + ">]");

   }

   private void init() throws SQLException {

      // The instance is not kept; later steps use BaseTable's static methods and fields.
      new BaseTable(targetConn, targetType, systemConfig, propertyMap);

      dbTaskContext = new DbTaskContext(targetConn, targetType, systemConfig, propertyMap);
      // A manager object stored under the dbCreateMgr property replaces the default; when it is
      // absent, DefaultDbCreateMgr is used.
      dbCreateMgr = (DbCreateMgr) propertyMap.get(DB_CREATE_MGR_PROP);
      if (dbCreateMgr == null) {
         dbCreateMgr = new DefaultDbCreateMgr();
      }
   }

   private List getMissingTableList() throws SQLException {
      List list = new ArrayList();
      int len = tableList.size();
      for (int i = 0; i < len; i++) {
         String tableName = (String) tableList.get(i);
         // tableList order is kept, so add mode creates the missing tables in their configured
         // order.
         if (!SQL.checkTableExists(targetConn, tableName)) {
            list.add(tableName);
         }
      }
      return list;
   }

   private void buildTables() throws Exception {

      int len = tableList.size();
      for (int i = 0; i < len; i++) {
         String tableName = (String) tableList.get(i);
         // Names are trimmed before use, as in dropTables, and the prefix from the property file
         // is passed with each one.
         BaseTable.create(tableName.trim(), prefix);
      }
   }

   private void dropTables() throws Exception {
      int len = tableList.size();
      // Reverse of the order buildTables uses: for tables A, B, C the drops go C, B, A.
      for (int i = len - 1; i >= 0; i--) {
         String tableName = (String) tableList.get(i);
         BaseTable.dropTable(tableName.trim());
      }
   }

   private void preDatabaseCreation() throws Exception {
      dbCreateMgr.preDatabaseCreation(dbTaskContext);
      if (startSequenceNum < 0)
         startSequenceNum = 1;

      // A non-empty masterKb overrides both -startSeq and the default. For example, masterKb kb1
      // queries the global sequence under the prefix kb1., and if that returns 500 the target
      // starts at 501.
      if (propertyMap.containsKey(MASTERKB_TAG)) {
         String masterkb = (String) propertyMap.get(MASTERKB_TAG);
         if ((masterkb != null) && !masterkb.equals("")) {
            startSequenceNum = BaseTable.getKbSequenceGlobal(targetConn, masterkb + ".");
            startSequenceNum++; // start sequence of the target kb should be
                                // master's sequence + 1
         }
      }

      // The static values are copied into BaseTable just before its preDatabaseCreation is called.
      BaseTable.startSequenceNum = startSequenceNum;

      BaseTable.saveDTSSequences = saveDTSSequences;

      BaseTable.preDatabaseCreation();
   }

   private void postDatabaseCreation() throws Exception {
      // The manager hook runs before BaseTable's own post-creation step, just as it runs first in
      // preDatabaseCreation.
      dbCreateMgr.postDatabaseCreation(dbTaskContext);

      BaseTable.postDatabaseCreation();

      if (propertyMap.containsKey(MASTERKB_TAG)) {
         String masterkb = (String) propertyMap.get(MASTERKB_TAG);

         if ((masterkb != null) && !masterkb.equals("")) {
            // Copies each master sequence value into the target by name. Entries with a null name
            // or value are skipped, and an empty map changes nothing.
            HashMap seqMap = BaseTable.getSequences(targetConn, masterkb + ".");
            if (seqMap.size() > 0) {
               Iterator it = seqMap.keySet().iterator();
               while (it.hasNext()) {
                  String seqName = (String) it.next();
                  Long value = (Long) seqMap.get(seqName);
                  if ((seqName != null) && (value != null)) {
                     long seqValue = value.longValue();
                     BaseTable.setSequence(seqName, seqValue);
                  }
               }
            }
         }
      }
   }

}
