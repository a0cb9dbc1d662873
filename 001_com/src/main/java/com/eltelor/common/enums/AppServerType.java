package com.eltelor.common.enums;

/**
 * The application servers that host a DTS server.
 */
public enum AppServerType {
	JBOSS;

	public String getName() {
		return name();
	}

	/**
	 * @return the type of that name (any case), or null
	 */
	public static AppServerType getAppServerType(String name) {
		for (AppServerType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The server type an instance name (such as "dtsjboss") names, or null.
	 */
	public static AppServerType getTypeFromInstanceName(String instance) {
		for (AppServerType type : values()) {
			if (instance != null && instance.toUpperCase().contains(type.name())) {
				return type;
			}
		}
		return null;
	}
}
