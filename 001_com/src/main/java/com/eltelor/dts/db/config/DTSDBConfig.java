package com.eltelor.dts.db.config;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;

import java.sql.Connection;

/**
 * The part the DTS schema configurations share: their DAO configurations and table lists are
 * validated against dtsconfig.dtd, found beside DBContentMgrConfig.
 */
public abstract class DTSDBConfig implements DBSystemConfig {

	private static final String DTD = "dtsconfig.dtd";

	public void init(Connection srcDBConn, Connection targetDBConn) throws Exception {
		// nothing to prepare
	}

	public String getDaoDTDFileName() {
		return DTD;
	}

	public String getDaoDTDURL() {
		return "http://eltelor.com/dtd/dts/" + DTD;
	}

	public Class getDaoDTDClass() {
		return DBContentMgrConfig.class;
	}
}
