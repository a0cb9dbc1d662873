package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * The statements for Caché, read from the system configuration's DAO configuration of that type.
 */
public class CacheGeneralDAO extends GeneralDAO {

	public CacheGeneralDAO(DBSystemConfig daoConfig) {
		super(daoConfig);
		try {
			parse(daoConfig.getDaoConfig(SQL.CACHE));
		} catch (Exception e) {
			throw new RuntimeException("Unable to parse DAO configuration.", e);
		}
	}
}
