/*
 * Sets up the MySQL "dts4_dev" environment in the same order as the "dts4" installer: schema, then
 * knowledge base, then user permissions. Each step is given an empty argument array because its
 * main ignores it. The command-line arguments reach only the logging and initBinFile.
 */
package com.eltelor.install.database.mysqldev;

import com.eltelor.install.database.create.DTS4DatabaseInstaller;
import com.eltelor.install.database.mysqldev.impl.CreateMySqlDevDatabaseSchema;
import com.eltelor.install.database.mysqldev.impl.CreateMySqlDevDtsUserPermissions;
import com.eltelor.install.database.mysqldev.impl.CreateMySqlDevKnowledgeBase;
import com.eltelor.install.util.LoggerForInstall;

import org.apache.logging.log4j.Logger;

public class CreateMySqlDevDtsDatabase extends  DTS4DatabaseInstaller {
	
    private static final Logger logger = LoggerForInstall.get() ; 
	
	public static void main(String[] mainArgs) throws Exception {
        
		logger.debug("Creating MYSQL database.");
		logArgs(mainArgs) ;
		
        initBinFile(mainArgs);
        String[] args = new String[0];

        logger.debug("Creating schema");
		CreateMySqlDevDatabaseSchema.main(args);

		logger.debug("Creating knowledge base");
		CreateMySqlDevKnowledgeBase.main(args);

		logger.debug("Creating permissions");
		CreateMySqlDevDtsUserPermissions.main(args);

		logger.info("\n");
		logger.info("* * * MYSQL: FINISHED CREATING DTS DATABASE ENVIRONMENT * * *");
	}
	
	/**
	 * Logs a header, then each argument on its own tab-indented debug line, so an empty array logs
	 * only the header.
	 */
	private static void logArgs(String[] args) {
		String msg = "args: " ;
		logger.debug("ARGS: ");
		for (String str : args) {
			logger.debug("\t" + str);
		}
	}

}
