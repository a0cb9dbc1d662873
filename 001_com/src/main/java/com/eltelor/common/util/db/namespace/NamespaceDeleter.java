package com.eltelor.common.util.db.namespace;

import java.util.Map;

/**
 * Runs the statements of NamespaceDeleteUtil. The SQL names its values as :name, and the map
 * gives the value for each name.
 */
public interface NamespaceDeleter {

	/**
	 * Runs a delete or update and returns the number of rows affected.
	 */
	public int executeUpdate(String sqlString, Map<String, String> params);

	/**
	 * Runs a count query and returns the count.
	 */
	public int getCount(String sqlString, Map<String, Object> params);
}
