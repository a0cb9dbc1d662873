package com.eltelor.dtsserver.config.sql;

/**
 * The database type of a DTS server, as its system context property "db.type" names it.
 */
public enum DBType {
	MYSQL("mysql"), ORACLE("oracle"), SQLSERVER("sqlserver");

	private final String value;

	DBType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * @return the type of that value (any case); null for null
	 * @throws IllegalArgumentException for an unknown value
	 */
	public static DBType fromValue(String v) {
		if (v == null) {
			return null;
		}
		for (DBType type : values()) {
			if (type.value.equalsIgnoreCase(v.trim())) {
				return type;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
