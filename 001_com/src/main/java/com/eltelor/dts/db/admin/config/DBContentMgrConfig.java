/*
 * Resolves configuration files for the content manager from a static root directory shared by all
 * instances. Callers set the root once, and the KB directory, log configuration, table list and
 * per-database DAO configuration are then found under it, or under a relative kb directory while
 * it is unset. Input validation is handed to DBContentMgrConfigValidator.
 */
package com.eltelor.dts.db.admin.config;

import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.config.impl.dbcontentmgrconfig.DBContentMgrConfigValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;

/**
 * Implementation of DBSystemConfig interface.
 *
 *
 */
public class DBContentMgrConfig implements DBSystemConfig {
	private static final String DTD = "dtsconfig.dtd";
	private static final String KB_CONTENT_LOG_CONFIG = "kbcontentlog.xml";
	/**
	 * Static, so one setting applies to every instance; null means paths fall back to the relative
	 * kb directory.
	 */
	private static File CONFIG_FILE_ROOT;


        public static void setConfigFileRoot(File configFileRoot) {
	    CONFIG_FILE_ROOT = configFileRoot;
	}

        public static File getConfigFileRoot () {
	    return CONFIG_FILE_ROOT;
	}

	/**
	 * Returns null while no root is set; an IOException from resolving the canonical path surfaces
	 * as a RuntimeException.
	 */
	public static String getConfigFileRootName (){

	    try {
	        if (CONFIG_FILE_ROOT == null)
	            return null;
	        return CONFIG_FILE_ROOT.getCanonicalPath();
	    } catch (Exception exp) {
	        throw new RuntimeException(exp);
	    }
	}
	
	/**
	 * Returns null when no root is set or the root has no parent, for example a bare relative name
	 * such as "conf".
	 */
	public static String getConfigFileParentName (){
	    try {
	        File file = getConfigFileRoot();
	        if (file == null || file.getParentFile() == null)
	                return null;
	        file = file.getParentFile();
	        return file.getCanonicalPath();
	    } catch (Exception exp) {
	        throw new RuntimeException(exp);
	    }
	}

	/**
	 * Constructor
	 */
	public DBContentMgrConfig() {}
	
	public void init(Connection source, Connection target) {
		// no action needed for this impl
	}
	
	
	public String[] getConnectionProperties() {
		return new String[] {"newContent"};
	}


	public String getDaoDTDFileName() {
		return DTD;
	}
	
	public String getDaoDTDURL() {
		return "http://dtd.example/dts/" + DTD;
	}
	
	public Class getDaoDTDClass() {
		return DBContentMgrConfig.class;
	}
	
	public LogConfigLoader logConfigLoader( ) {
		LogConfigLoader logconfig = new LogConfigLoader (getKBDir(), KB_CONTENT_LOG_CONFIG, DBContentMgrConfig.class);
		
		return logconfig;
	}
		
	/**
	 * Gets the KB Directory string.
	 * 
	 * @return the kb directory name
	 */
	public static final String getKBDir() {
		// The result always ends with a separator, so callers append a file name directly; a root
		// of /opt/cfg gives "/opt/cfg/", and the table list then resolves to
		// "/opt/cfg/kbcontent-tablelist.xml".
		String rtn = null;
		String fs = File.separator;

		if (CONFIG_FILE_ROOT == null) {
			rtn = "kb" + File.separator;
		} else {
			try {
				rtn = CONFIG_FILE_ROOT.getCanonicalPath() + fs;
			} catch (Exception exp) {
				throw new RuntimeException(exp);
			}
		}

		return rtn;
	}


	/**
	 * Get table lists kbcontent-tablelist.xml
	 * 
	 * @return table list
	 */
	public InputStream getTableLists() throws IOException{

		// The caller owns the returned stream and must close it; a missing file throws
		// FileNotFoundException.
		FileInputStream fis = null;
		fis = new FileInputStream(new File(getKBDir()+"kbcontent-tablelist.xml"));
		return fis;
	}


	public void validateInput(Map propertyMap ) throws Exception {
		DBContentMgrConfigValidator validator = new DBContentMgrConfigValidator();
		validator.validateInput(propertyMap);		
	}
	
	
	public InputStream getDaoConfig(String connectionType) throws IOException {		
		FileInputStream fis = null;
		
		// figure out the root directory for dao config files
		String root = getKBDir();
		// This yields the same path as getKBDir, since both use the canonical root followed by a
		// separator.
		if (CONFIG_FILE_ROOT != null) {
			root = CONFIG_FILE_ROOT.getCanonicalPath() + File.separator;
		}
		
		// A connection type matching none of the five supported constants falls through and
		// returns null rather than throwing.
		if (connectionType.equals(SQL.ORACLE)) {
			// specify which oracle dao to use
			fis = new FileInputStream(new File(root,
			"kbcontent-ora.xml")); 
		} else if (connectionType.equals(SQL.DB2)) {
			// db2 dao to use
			fis = new FileInputStream(new File(root
				+ "kbcontent-db2.xml"));
		} else if (connectionType.equals(SQL.SQL2K)) {
			// sql2k dao to use
			fis = new FileInputStream(new File(root
					+ "kbcontent-sql2k.xml"));
		} else if (connectionType.equals(SQL.CACHE)) {
			// cache dao to use
			fis = new FileInputStream(new File(root
					+ "kbcontent-cache.xml"));
		} else if (connectionType.equals(SQL.MYSQL)) {
			// mysql dao to use
			fis = new FileInputStream(new File(root
					+ "kbcontent-mysql.xml"));
		}

		return fis;
	}
}
