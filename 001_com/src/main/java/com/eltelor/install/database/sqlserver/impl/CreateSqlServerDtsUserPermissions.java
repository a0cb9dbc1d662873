/*
 * Applies DTS user permissions to the SQL Server repository. It builds a SqlServerDatabase from
 * the default client parameters for SQL2K and hands it, with the schema name, to
 * CreateDtsUserPermissions. The connection is closed in finally even when creation fails.
 */
package com.eltelor.install.database.sqlserver.impl;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.database.create.CreateDtsUserPermissions;
import com.eltelor.install.util.database.Database;
import com.eltelor.install.util.database.impl.sqlserver.SqlServerDatabase;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;

/***
 * Creates DTS permissions
 * 
 */
public class CreateSqlServerDtsUserPermissions {

	public static void main(String[] args) throws Exception {
		create();
	}

	// ================================================================================

	public static void create() throws Exception {
		Database database = null;
		try {
			// Connection details come from the default client parameters, not from the schema
			// class's constants.
			DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.SQL2K);

			database = new SqlServerDatabase(params);
			// Same name as the database created by CreateSqlServerDatabaseSchema.
			new CreateDtsUserPermissions(database, "dts4").create();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// ================================================================================
}
