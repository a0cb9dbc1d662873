/*
 * Supplies the schema-load settings for DTSDBConfig: a DAO config chosen by database type from
 * classpath resources beside this class, the table list from load-tables-config.xml, and a log
 * config loader for a fixed kb/create directory.
 */
package com.eltelor.dts.db.admin.schema.load;

import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSDbCreateMgr;
import com.eltelor.dts.db.config.DTSDBConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class SchemaLoadConfig extends DTSDBConfig
{

    private static final String KB_CREATE_LOG_CONFIG = "kbcreatelog.xml";
    
    /**
     * Supports the Oracle, SQL2K, Cache, DB2 and MySQL types; any other type leaves url null, so
     * openStream throws NullPointerException.
     */
    public InputStream getDaoConfig(String connectionType) throws IOException
    {
    	URL url = null;
    	if (connectionType.equals(SQL.ORACLE)) {
	        url = SchemaLoadConfig.class.getResource("oracle.xml");
    	}
    	else if(connectionType.equals(SQL.SQL2K)) { 
    		url = SchemaLoadConfig.class.getResource("sqlserver.xml");
    	}
    	else if(connectionType.equals(SQL.CACHE)) { 
    		url = SchemaLoadConfig.class.getResource("cache.xml");
    	}
    	else if(connectionType.equals(SQL.DB2)) { 
    		url = SchemaLoadConfig.class.getResource("db2.xml");
    	}
    	else if(connectionType.equals(SQL.MYSQL)) { 
    		url = SchemaLoadConfig.class.getResource("mysql.xml");
    	}
        return url.openStream();    	
    }

    public InputStream getTableLists() throws IOException {
		URL url = SchemaLoadConfig.class
				.getResource("load-tables-config.xml");
		return url.openStream();
	}

    public LogConfigLoader logConfigLoader()
    {
        return new LogConfigLoader(getKBCreateDir(), KB_CREATE_LOG_CONFIG, SchemaLoadConfig.class );
    }
    
    /**
     * Only stores a new DTSDbCreateMgr under "dbCreateMgr" in the map.
     */
    public void validateInput(Map map) throws Exception
    {
        map.put("dbCreateMgr", new DTSDbCreateMgr());
    }
    
    
    public String[] getConnectionProperties() {
    	return null;
	}
	/**
	 * Unlike SchemaCreateConfig, it ignores the user-set root and always uses "kb".
	 */
	private static final String getKBCreateDir() {
		return "kb" + File.separator + "create" + File.separator; 
	}

}
