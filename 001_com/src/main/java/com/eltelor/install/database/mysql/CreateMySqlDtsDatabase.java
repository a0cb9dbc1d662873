/*
 * Sets up the MySQL "dts4" environment by running three installers in a fixed order: the schema
 * step (user and database), then the knowledge base, then DTS user permissions. Only initBinFile
 * sees the command-line arguments. Any exception ends main and skips the remaining steps.
 */
package com.eltelor.install.database.mysql;

import com.eltelor.install.database.create.DTS4DatabaseInstaller;
import com.eltelor.install.database.mysql.impl.CreateMySqlDatabaseSchema;
import com.eltelor.install.database.mysql.impl.CreateMySqlDtsUserPermissions;
import com.eltelor.install.database.mysql.impl.CreateMySqlKnowledgeBase;
import com.eltelor.install.util.LoggerForInstall;

import org.apache.logging.log4j.Logger;

public class CreateMySqlDtsDatabase extends  DTS4DatabaseInstaller {
	
    private static final Logger logger = LoggerForInstall.get() ; 
	
	public static void main(String[] mainArgs) throws Exception {
	
		logger.debug("Creating MYSQL database.");
		logger.debug("args: " + java.util.Arrays.toString(mainArgs));
		
        initBinFile(mainArgs);
        // Each step's main ignores its arguments, so an empty array is passed to all three.
        String[] args = new String[0];

        logger.debug("Creating schema");
		CreateMySqlDatabaseSchema.main(args);

		logger.debug("Creating knowledge base");
		CreateMySqlKnowledgeBase.main(args);

		logger.debug("Creating permissions");
		CreateMySqlDtsUserPermissions.main(args);

		logger.debug("\n\n\n");
		logger.debug("* * * MYSQL: FINISHED CREATING DTS DATABASE ENVIRONMENT * * *");
	}

}
