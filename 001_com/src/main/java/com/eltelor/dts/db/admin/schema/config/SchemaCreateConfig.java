/*
 * Supplies the schema-create settings for DTSDBConfig: a DAO config file read from disk under a
 * root directory plus "create", chosen by database type, a table list loaded from the classpath,
 * and a log config loader that points at the same directory. The root is "kb" unless
 * DBContentMgrConfig.getConfigFileRootName() returns a non-null value. Only the Oracle, SQL2K and
 * MySQL types are accepted.
 */
package com.eltelor.dts.db.admin.schema.config;

import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSDbCreateMgr;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.dts.db.config.DTSDBConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class SchemaCreateConfig extends DTSDBConfig {
             private static final String KB_CREATE_LOG_CONFIG = "kbcreatelog.xml";
             /**
              * For example, with the default root on a "/" separator system, MySQL resolves to
              * "kb/create/schema-mysql.xml". The path is relative, so it is resolved against the
              * working directory; an unsupported type throws IllegalArgumentException, and a
              * missing file throws FileNotFoundException.
              */
             public InputStream getDaoConfig(String connectionType) throws IOException {
                String filePathRoot = "kb";
        String userSetConfigFileRoot = DBContentMgrConfig.getConfigFileRootName();
        if (userSetConfigFileRoot != null) {
            filePathRoot = userSetConfigFileRoot;
        }
        String filePath = filePathRoot + File.separator + "create" + File.separator;

                            if (connectionType.equals(SQL.ORACLE)) {
                                            filePath = filePath + "schema-oracle.xml";
                            }
                            else if(connectionType.equals(SQL.SQL2K)) {
                                             filePath = filePath+"schema-sqlserver.xml";
                            }
                            else if(connectionType.equals(SQL.MYSQL)) {
                                             filePath = filePath + "schema-mysql.xml";
                            }
                            else {
                                             throw new IllegalArgumentException("Unsupported DB Type for KB Create : " + connectionType);
                            }


                            return new FileInputStream(filePath);
             }
             public InputStream getTableLists() throws IOException {
                            // The resource name is relative to this class's package on the
                            // classpath, not to the root directory.
                            URL url = SchemaCreateConfig.class.getResource("schema-tables-config.xml");
                            return url.openStream();
             }

             public LogConfigLoader logConfigLoader() {
                            return new LogConfigLoader(getKBCreateDir(), KB_CREATE_LOG_CONFIG,
                                                            SchemaCreateConfig.class);
             }

             /**
              * Checks nothing itself; it only puts a new DTSDbCreateMgr in the map under
              * "dbCreateMgr", overwriting any earlier entry.
              */
             public void validateInput(Map map) throws Exception {

                            map.put("dbCreateMgr", new DTSDbCreateMgr());
             }
             public String[] getConnectionProperties() {
                            return null;
             }
             /**
              * Applies the same root rule as getDaoConfig and ends with a separator so that a file
              * name can be appended.
              */
             private static final String getKBCreateDir() {
                String filePathRoot = "kb";
        String userSetConfigFileRoot = DBContentMgrConfig.getConfigFileRootName();
        if (userSetConfigFileRoot != null) {
            filePathRoot = userSetConfigFileRoot;
        }
                            return filePathRoot + File.separator + "create" + File.separator;
             }
}
