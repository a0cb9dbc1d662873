package com.eltelor.dtsserver.config.sql;

import java.util.HashMap;
import java.util.Map;

public class SqlStatementConfigFactory {
    /**
     * One config per database type, built on first request and reused after that.
     */
    private static Map<DBType, SqlStatementConfig> map = new HashMap<DBType, SqlStatementConfig>();
    /**
     * Get SQL Statement config for appropriate database for each database type.
     * @param dbName
     * @return the cached config for the database type
     */
    public static synchronized SqlStatementConfig getConfig(String dbName){
        // Any name that resolves to the same DBType shares one cached config.
        DBType dbType = DBType.fromValue(dbName);
        SqlStatementConfig config = map.get(dbType);
        if (config == null){
            config = new SqlStatementConfig(dbType);
            config.initialize();
            map.put(dbType, config);
        }
        return config;
    }
 
}
