package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * The statements for DB2, read from the system configuration's DAO configuration of that type.
 */
public class DB2GeneralDAO extends GeneralDAO {

	public DB2GeneralDAO(DBSystemConfig daoConfig) {
		super(daoConfig);
		try {
			parse(daoConfig.getDaoConfig(SQL.DB2));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse DAO configuration.", e);
		}
	}
}
