package com.eltelor.common.util.db;

import com.eltelor.common.log4j.LogConfigLoader;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;

/**
 * Supplies system-specific settings to DbCreate. The class is named with -c and created through
 * its no-argument constructor.
 */
public interface DBSystemConfig {

   public void init(Connection srcDBConn, Connection targetDBConn) throws Exception;

   public String getDaoDTDFileName();

   public String getDaoDTDURL();

   public Class getDaoDTDClass();

   public InputStream getDaoConfig(String configFileName) throws IOException;

   public InputStream getTableLists() throws IOException;

   public LogConfigLoader logConfigLoader();

   /**
    * Validate a set of properties given by the user in the property XML file. Raise an IllegalArgumentException if one
    * of the parameters is invalid.
    */
   public void validateInput(Map properties) throws Exception;

   public String[] getConnectionProperties();

}
