/*
 * Picks the GeneralDAO subclass for a database type and builds a new one on each call, so every
 * call parses that type's DAO configuration again.
 */
package com.eltelor.common.util.db.dao;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DBSystemConfig;

/**
 * Gives the GeneralDAO of a database type.
 */
public class DAOFactory {

	public static GeneralDAO getDAOFactory(String type, DBSystemConfig daoConfig) {
		// A null type throws NullPointerException here, and a type matching no constant ends at
		// the exception below.
		if (type.equals(SQL.MYSQL))
			return new MySQLGeneralDAO(daoConfig);
		if (type.equals(SQL.ORACLE))
			return new ORACLEGeneralDAO(daoConfig);
		if (type.equals(SQL.SQL2K))
			return new SQL2KGeneralDAO(daoConfig);
		if (type.equals(SQL.DB2))
			return new DB2GeneralDAO(daoConfig);
		if (type.equals(SQL.CACHE))
			return new CacheGeneralDAO(daoConfig);
		throw new IllegalArgumentException("Unsupported database type: " + type);
	}
}
