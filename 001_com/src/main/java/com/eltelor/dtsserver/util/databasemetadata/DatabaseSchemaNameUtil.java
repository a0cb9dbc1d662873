package com.eltelor.dtsserver.util.databasemetadata;

import com.eltelor.dtsserver.config.sql.DBType;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/*******************************************************************
 * This class contains helper methods for fetching database
 * schema name information.
 *******************************************************************/
public class DatabaseSchemaNameUtil {

	/***************************************************************
	 * Get schema name from the current database
	 ***************************************************************/
	@SuppressWarnings("unchecked")
	public static String getSchemaName(DBType dbType, EntityManager entityManager) {
		// Get sql string
		String sqlString = getSqlString(dbType);
		
		// Execute query
		try {
			Query query = entityManager.createNativeQuery(sqlString);
			List<Object[]> list = query.getResultList();
			
			// Get schema name
			Object obj = list.get(0);
			// The query returns one column, so each element is the value itself, not an Object[].
			// An empty result raises IndexOutOfBoundsException, and a NULL value, such as MySQL
			// database() with no default database, raises NullPointerException. Both are rethrown
			// unchecked.
			String rtn = obj.toString();
			
			// Return
			return rtn;
			
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new RuntimeException(exp);
		}
	}
	
	/*************************************************************** 
	 * Get sql string 
	 ***************************************************************/
	private static String getSqlString(DBType dbType) {
		String sqlString = "";
		
		// MySQL
		if (dbType == DBType.MYSQL) {
			sqlString = "select database()";
		}
		
		// Oracle
		else if (dbType == DBType.ORACLE) {
			sqlString = "select user from dual";
		}
		
		// SQLServer
		else if (dbType == DBType.SQLSERVER) {
			// Returns the database name, which the SQL Server constraint query compares with
			// CONSTRAINT_CATALOG.
			sqlString = "select convert(varchar(128), original_db_name()) as schema_name";
		}
		
		// Not supported
		else {
			throw new RuntimeException("Database type not supported: " + dbType.value());
		}
		
		// Return
		return sqlString;
	}

	
}
