/*
 * Builds the SQL Server DTS environment with three static steps run in a fixed order: schema
 * (database, login and user), knowledge base, then DTS user permissions. The raw command-line
 * arguments are handed to the inherited initBinFile before any database work.
 */
package com.eltelor.install.database.sqlserver;

import com.eltelor.install.database.create.DTS4DatabaseInstaller;
import com.eltelor.install.database.sqlserver.impl.CreateSqlServerDatabaseSchema;
import com.eltelor.install.database.sqlserver.impl.CreateSqlServerDtsUserPermissions;
import com.eltelor.install.database.sqlserver.impl.CreateSqlServerKnowledgeBase;
import com.eltelor.install.util.LoggerForInstall;

import java.util.Arrays;

import org.apache.logging.log4j.Logger;

/***
 * Creates repository + basic content.
 * 
 */
public class CreateSqlServerDtsDatabase extends DTS4DatabaseInstaller {

	/** Logger. */
	private static final Logger logger = LoggerForInstall.get();

	public static void main(String[] mainArgs) throws Exception {
		
		logger.debug("Creating SQL_SERVER database.");
		logger.debug("args: " + Arrays.toString(mainArgs));

		initBinFile(mainArgs);

		String[] args = new String[] {};

		// Each step is a separate call, and an exception from one stops the steps after it.
		CreateSqlServerDatabaseSchema			  .create();
		CreateSqlServerKnowledgeBase		   	  .create();
		CreateSqlServerDtsUserPermissions		  .create();
		
		logger.debug("\n\n\n");
		logger.debug("* * * SQL_SERVER: FINISHED CREATING DTS DATABASE ENVIRONMENT * * *");
	}
}
