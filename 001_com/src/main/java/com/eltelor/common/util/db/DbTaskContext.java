package com.eltelor.common.util.db;

import java.sql.Connection;
import java.util.Map;

/**
 * What DbCreate hands to the DbCreateMgr hooks: the target connection, its type, the system
 * configuration and the user properties.
 */
public class DbTaskContext {

   private Connection conn;
   private String type;
   private DBSystemConfig systemConfig;
   private Map properties;

   public DbTaskContext(Connection conn, String type, DBSystemConfig systemConfig, Map properties) {
      this.conn = conn;
      this.type = type;
      this.systemConfig = systemConfig;
      this.properties = properties;
   }

   public Connection getConnection() {
      return conn;
   }

   public String getType() {
      return type;
   }

   public DBSystemConfig getSystemConfig() {
      return systemConfig;
   }

   public Map getProperties() {
      return properties;
   }
}
