package com.eltelor.common.enums;

/**
 * The database products a DTS server and its installers run on.
 */
public enum DatabaseType {
	MYSQL, MYSQL_DEV, ORACLE, SQL2K;

	public String getName() {
		return name();
	}

	/**
	 * @return the type of that name (any case), or null
	 */
	public static DatabaseType getDatabaseType(String name) {
		for (DatabaseType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
