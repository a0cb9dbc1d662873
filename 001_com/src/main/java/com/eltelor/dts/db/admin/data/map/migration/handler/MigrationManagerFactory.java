/*
 * Picks the migration manager for a connection type, compared without case: oracle, sql2k, cache
 * and db2 each get their own class, and any other value gets the base MigrationManager. A null
 * type throws NullPointerException.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.dts.db.admin.DBContext;

public class MigrationManagerFactory {

	MigrationManagerInterface mmi = null;
	
	public MigrationManagerFactory(String connectionType, DBContext inCxt){
		if(connectionType.equalsIgnoreCase("oracle"))
			mmi = new Oracle_MigrationManager(inCxt);
		else if(connectionType.equalsIgnoreCase("sql2k"))
			mmi = new Sql_MigrationManager(inCxt);
		else if(connectionType.equalsIgnoreCase("cache"))
			mmi = new Cache_MigrationManager(inCxt);
		else if(connectionType.equalsIgnoreCase("db2"))
			mmi = new DB2_MigrationManager(inCxt);
		else
			mmi = new MigrationManager(inCxt);
	}
	
	public MigrationManagerInterface getMigrationManagerInterface(){
		return mmi;
	}
}
