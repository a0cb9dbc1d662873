package com.eltelor.install.database.create;

import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.Database;

import org.apache.logging.log4j.Logger;

/**
 * Gives a new DTS schema its default user and role: the user "dts" (the application server user
 * of the DTS clients) holds the role ADMIN, which has every admin permission.
 */
public class CreateDtsUserPermissions {

	private static final Logger logger = LoggerForInstall.get();

	private static final String DEFAULT_USER = "dts";
	private static final String ADMIN_ROLE = "ADMIN";

	private Database database;
	private String schema;

	/**
	 * @param schema the schema (database) that holds the DTS tables
	 */
	public CreateDtsUserPermissions(Database database, String schema) {
		this.database = database;
		this.schema = schema;
	}

	public void create() {
		logger.debug("Creating the default DTS user and role in " + schema);
		database.update("insert into " + schema + ".dts_user_role_type (user_role, description) values (?, ?)",
				new String[] { ADMIN_ROLE, "Administrator" });
		for (TAdminPermission permission : TAdminPermission.values()) {
			database.update("insert into " + schema + ".dts_admin_permission (user_role, permission) values (?, ?)",
					new String[] { ADMIN_ROLE, permission.value() });
		}
		database.update("insert into " + schema + ".dts_user (username) values (?)", DEFAULT_USER);
		database.update("insert into " + schema + ".dts_user_role (username, user_role) values (?, ?)",
				new String[] { DEFAULT_USER, ADMIN_ROLE });
		database.commit();
	}
}
