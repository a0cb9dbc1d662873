package com.eltelor.dts.db.admin.config;

import com.eltelor.common.log4j.LogConfigLoader;
import com.eltelor.dts.db.config.DTSDBConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The system configuration of DbAdmin: the content statement files and log configuration of
 * DBContentMgrConfig (kb/ or its configuration root), and the table list kbadmin-tablelist.xml.
 */
public class DBAdminConfig extends DTSDBConfig {

	private static final String KB_ADMIN_LOG_CONFIG = "kbadminlog.xml";

	public DBAdminConfig() {
	}

	public InputStream getDaoConfig(String connectionType) throws IOException {
		return new DBContentMgrConfig().getDaoConfig(connectionType);
	}

	/** The statement files are DBContentMgrConfig's, so is their DTD's system id. */
	public String getDaoDTDURL() {
		return new DBContentMgrConfig().getDaoDTDURL();
	}

	public InputStream getTableLists() throws IOException {
		return new FileInputStream(new File(DBContentMgrConfig.getKBDir() + "kbadmin-tablelist.xml"));
	}

	public LogConfigLoader logConfigLoader() {
		return new LogConfigLoader(DBContentMgrConfig.getKBDir(), KB_ADMIN_LOG_CONFIG, DBAdminConfig.class);
	}

	public void validateInput(Map properties) throws Exception {
		// DbAdmin checks its namespace property itself
	}

	public String[] getConnectionProperties() {
		return null;
	}
}
