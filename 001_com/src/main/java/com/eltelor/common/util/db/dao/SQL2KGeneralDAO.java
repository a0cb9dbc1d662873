package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * The statements for SQL Server, read from the system configuration's DAO configuration of that type.
 */
public class SQL2KGeneralDAO extends GeneralDAO {

	public SQL2KGeneralDAO(DBSystemConfig daoConfig) {
		super(daoConfig);
		try {
			parse(daoConfig.getDaoConfig(SQL.SQL2K));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse DAO configuration.", e);
		}
	}
}
