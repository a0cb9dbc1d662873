package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * The statements for Oracle, read from the system configuration's DAO configuration of that type.
 */
public class ORACLEGeneralDAO extends GeneralDAO {

	public ORACLEGeneralDAO(DBSystemConfig daoConfig) {
		super(daoConfig);
		try {
			parse(daoConfig.getDaoConfig(SQL.ORACLE));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse DAO configuration.", e);
		}
	}
}
