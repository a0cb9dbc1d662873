package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * The statements for MySQL or MariaDB, read from the system configuration's DAO configuration of that type.
 */
public class MySQLGeneralDAO extends GeneralDAO {

	public MySQLGeneralDAO(DBSystemConfig daoConfig) {
		super(daoConfig);
		try {
			parse(daoConfig.getDaoConfig(SQL.MYSQL));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse DAO configuration.", e);
		}
	}
}
