/*
 * Builds a flat list of readable lines that describe the indexes and then the constraints of one
 * schema, for MySQL, Oracle or SQL Server. getConstraintNames creates the list and hands it first
 * to getIndexes and then to getConstraints. Each of these picks a native query for the database
 * type, runs it through the EntityManager and appends lines to that shared list, so the call order
 * fixes the order of the sections. Every query returns rows of (type, table, name), shown as
 * "type: (table) name". An unsupported type or a failing query ends in a RuntimeException.
 */
package com.eltelor.dtsserver.util.databasemetadata;

import com.eltelor.dtsserver.config.sql.DBType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/*******************************************************************
 * This class contains helper methods for fetching constraint 
 * information about the underlying database.
 *******************************************************************/
public class DatabaseConstraintsMetaDataUtil {

	/***************************************************************
	 * Get a String list of constraints from the current database
	 ***************************************************************/
	public static List<String> getConstraintNames(DBType dbType, String schema, EntityManager entityManager) {
		// Both helpers fill this list in place, and their return values are ignored here.
		List<String> rtn = new ArrayList<String>();
		
		// Get index names
		getIndexes(dbType, schema, entityManager, rtn);
		
		// Get constraints
		getConstraints(dbType, schema, entityManager, rtn);
		
		return rtn;
	}
	
	/***************************************************
	 * Get constraints
	 ***************************************************/
	@SuppressWarnings("unchecked")
	private static List<String> getConstraints(DBType dbType, String schema, EntityManager entityManager, List<String> rtn) {
		// The SQL is built before the try block, so an unsupported database type is thrown
		// directly rather than wrapped.
		String sqlString = getSqlString(dbType, schema);
		
		try {
			// Execute query
			Query query = entityManager.createNativeQuery(sqlString);
			List<Object[]> data = query.getResultList();
			
			// Process list
			rtn.add(data.size() + " constraints found");
			// Rows are grouped by type, which depends on the query ordering by constraint_type.
			// For types P, P, R the first row sets currentType to P and cnt reaches 2. The R row
			// then adds "2 constraints found for P" and "------" and restarts cnt at 1. After the
			// loop, "1 constraints found for R" is added.
			String currentType = "";
			int cnt = 0;
			for (Object [] row : data) {
				String type = row[0].toString();
				String table = row[1].toString();
				String name = row[2].toString();
				String val = type + ": " + "(" + table + ") " + name;
				
				// Set current type
				if ("".equals(currentType))
					currentType = type;
				
				// Check to see if done with this type
				if ( !type.equals(currentType) ) {
					// This closes the group for the previous type before the current row is added,
					// so each summary comes just before the first row of the next type.
					rtn.add(cnt + " constraints found for " + currentType);
					rtn.add("------");
					currentType = type;	
					cnt = 1;
				}
				else
					cnt++;
				
				// This is added after any group summary, so each row appears under its own type's
				// section.
				rtn.add(val);
			}
			
			// At this point, write the count of the last object
			rtn.add(cnt + " constraints found for " + currentType);
			cnt = 0;
			
			// Return
			return rtn;
			
		} catch (Exception exp) {
			exp.printStackTrace();
			// Any failure, including a row with a null column, reaches callers as a
			// RuntimeException that carries the original cause.
			throw new RuntimeException(exp);
		}
	}
	
	/*************************************************************** 
	 * Get sql string to get constraints
	 ***************************************************************/
	private static String getSqlString(DBType dbType, String schema) {
		String sqlString = "";
		
		// MySQL
		if (dbType == DBType.MYSQL) {
			sqlString = "";
			sqlString += "select constraint_type, table_name, constraint_name \n";
			sqlString += "from information_schema.table_constraints \n";
			sqlString += "where constraint_schema = '" + schema + "' \n";
			sqlString += "order by constraint_type, table_name, constraint_name";
		}
		
		// Oracle
		else if (dbType == DBType.ORACLE) {
			// The name is upper-cased here and compared with upper(owner), so the match ignores
			// case.
			schema = schema.toUpperCase();	// Oracle owner names are all caps
			sqlString = "";
			sqlString += "select \n"; 
			// decode turns the one-letter Oracle constraint codes into labels and passes any other
			// code through unchanged.
			sqlString += "decode(constraint_type, 'C', 'Check', 'P', 'Primary Key', 'U', 'Unique', 'R', 'Foreign Key', 'V', 'Check Option On View', 'O', 'With Read Only On A View', constraint_type) constraint_type, table_name, constraint_name \n";
			sqlString += "from all_constraints where upper(owner) = '" + schema + "' \n";  
			sqlString += "order by constraint_type, table_name, constraint_name \n";
		}
		
		// SQLServer
		else if (dbType == DBType.SQLSERVER) {
			sqlString = "";
			sqlString += "select \n"; 
			// Each column is converted to varchar so that the text of row[0..2] is used by
			// toString.
			sqlString += "   convert(varchar, constraint_type) constraint_type, \n";
			sqlString += "   convert(varchar(128), table_name) table_name, \n";
			sqlString += "   convert(varchar(128), constraint_name) constraint_name \n";
			sqlString += "from INFORMATION_SCHEMA.TABLE_CONSTRAINTS \n";
			// SQL Server filters on the catalog, which is the database name, not on a schema
			// within it.
			sqlString += "where CONSTRAINT_CATALOG = '" + schema + "' \n";
			sqlString += "order by CONSTRAINT_TYPE, table_name, constraint_name";
		}
		
		// Not supported
		else {
			throw new RuntimeException("Database type not supported: " + dbType.value());
		}
		
		// Return
		return sqlString;
	}
	
	/***************************************************
	 * Get indexes
	 ***************************************************/
	@SuppressWarnings("unchecked")
	private static List<String> getIndexes(DBType dbType, String schema, EntityManager entityManager, List<String> rtn) {
		String sqlString = getIndexesSqlString(dbType, schema);
		
		try {
			// Execute query
			Query query = entityManager.createNativeQuery(sqlString);
			List<Object[]> data = query.getResultList();
			
			// Process list
			rtn.add(data.size() + " Indexes found");
			String currentType = "";
			int cnt = 0;
			for (Object [] row : data) {
				String type = row[0].toString();
				String table = row[1].toString();
				String name = row[2].toString();
				// The first column is the literal 'Index', so each line reads "Index: (table)
				// name".
				String val = type + ": " + "(" + table + ") " + name;
				
				// Index rows are not grouped; the only total for them is the count line added
				// before the loop.
				rtn.add(val);
			}
			
			// Separator after the index list
			rtn.add("------");
			
			// Return
			return rtn;
			
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new RuntimeException(exp);
		}
	}
	
	/***************************************************
	 * Collect indexes sql string
	 ***************************************************/
	private static String getIndexesSqlString(DBType dbType, String schemaName) {
		String sqlString = "";
		
		// MySQL --------------------------------------
		if (dbType == DBType.MYSQL) {
			// The name is lower-cased and compared with lower(index_schema), so the match ignores
			// case.
			schemaName = schemaName.toLowerCase();
			// distinct is needed because information_schema.statistics has one row per indexed
			// column, which would repeat multi-column indexes.
			sqlString += "select distinct \n";
			sqlString += "   'Index', table_name, index_name \n";
			sqlString += "from \n";
			sqlString += "   information_schema.statistics \n";
			sqlString += "where \n";
			sqlString += "   lower(index_schema) = '" + schemaName + "'\n";
			sqlString += "order by table_name, index_name \n";
		}
		
		// Oracle -------------------------------------
		else if (dbType == DBType.ORACLE) {
			// The name is lower-cased and compared with lower(owner), so the match ignores case.
			schemaName = schemaName.toLowerCase();
			sqlString += "select distinct \n";
			sqlString += "'Index', table_name, index_name \n";
			sqlString += "from all_indexes \n";
			sqlString += "where lower(owner) = '" + schemaName + "' \n";
			sqlString += "order by table_name, index_name \n";
		}
		
		// SQLServer ----------------------------------
		else if (dbType == DBType.SQLSERVER) {
			// schemaName is not used in this query. It lists every named index on user tables
			// (type 'U') in the current database, and the non-null name test skips heap entries.
			sqlString = "";
			sqlString += "select distinct \n";
			sqlString += "	convert(varchar, 'Index') as constraint_type, \n";
			sqlString += "	convert(varchar(128), o.name) as table_name, \n";
			sqlString += "	convert(varchar(128), i.name) as constraint_name \n";
			sqlString += "from  \n";
			sqlString += "	sys.indexes i \n";
			sqlString += "	inner join sys.objects o on i.object_id = o.object_id \n";
			sqlString += "	inner join sys.schemas sc on o.schema_id = sc.schema_id \n";
			sqlString += "where  \n";
			sqlString += "	i.name is not null \n";
			sqlString += "	and o.type = 'U' \n";
			sqlString += "order by  \n";
			sqlString += "	table_name, constraint_name \n";
		}
		
		// Unsupported --------------------------------
		else {
			throw new RuntimeException("Database type not supported: " + dbType.value());
		}
		
		// Return
		return sqlString;
	}
}
