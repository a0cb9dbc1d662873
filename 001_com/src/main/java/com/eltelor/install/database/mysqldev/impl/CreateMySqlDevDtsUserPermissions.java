package com.eltelor.install.database.mysqldev.impl;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.database.create.CreateDtsUserPermissions;
import com.eltelor.install.util.database.Database;
import com.eltelor.install.util.database.impl.mysql.MySqlDatabase;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;

/**
 * CreateMySqlDevDtsUserPermissions creates the DTS user permissions for the
 * "dts4_dev" schema, connecting with the default MySQL client parameters.
 *
 * Command line arguments are ignored.
 *
 * Usage:  java com.eltelor.install.database.mysqldev.impl.CreateMySqlDevDtsUserPermissions
 *
 *
 */
public class  CreateMySqlDevDtsUserPermissions  {

	/**
	 * Connects with the default MySQL client parameters, not the root settings the schema step
	 * uses, so those parameters must reach the server holding dts4_dev.
	 */
	public static void main(String args[])
			throws Exception {
		Database database = null;
		try {
			DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.MYSQL);
			database = new MySqlDatabase(params);
			new CreateDtsUserPermissions(database,"dts4_dev").create();
		} finally {
			// database stays null if reading the parameters or connecting failed.
			if (database != null) {
				database.close();
			}
		}
	}
}
