/*
 * Runs the inherited knowledge base creation with the SQL Server configuration resource folder.
 */
package com.eltelor.install.database.sqlserver.impl;

import com.eltelor.install.database.create.CreateKnowledgeBase;

public class CreateSqlServerKnowledgeBase extends CreateKnowledgeBase {

	/**
	 * Resource folder passed to the inherited create.
	 */
	private static final String TEST_FILE_ROOT = "/com/eltelor/install/database/sqlserver/config/";

	// ================================================================================

	public static void main(String[] args) throws Exception {
		create();
	}
	
	public static void create() throws Exception {
		new CreateSqlServerKnowledgeBase();
		create(TEST_FILE_ROOT);
	}
	
	// ================================================================================

}
