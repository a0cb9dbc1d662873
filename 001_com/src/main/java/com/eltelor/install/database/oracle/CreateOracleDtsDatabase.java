/*
 * Sets up the Oracle "dts4" environment by calling the shared steps directly. It creates the
 * schema with name and password both "dts4", then loads the knowledge base from TEST_FILE_ROOT.
 * Last, it creates DTS user permissions over an OracleDatabase connection that uses those same
 * credentials. Any exception ends main and skips the later steps.
 */
package com.eltelor.install.database.oracle;

import com.eltelor.install.database.create.CreateDtsUserPermissions;
import com.eltelor.install.database.create.CreateKnowledgeBase;
import com.eltelor.install.database.create.DTS4DatabaseInstaller;
import com.eltelor.install.database.oracle.impl.CreateOracleDatabaseSchema;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.database.impl.oracle.OracleDatabase;

import org.apache.logging.log4j.Logger;

public class CreateOracleDtsDatabase extends DTS4DatabaseInstaller {
	
    private static final Logger logger = LoggerForInstall.get() ; 

	/**
	 * Resource root for the knowledge base; the SNOMED installer uses config/snomed/ instead.
	 */
	private static final String TEST_FILE_ROOT = "/com/eltelor/install/database/oracle/config/empty/" ;

	public static void main(String[] mainArgs) throws Exception {
	
		logger.debug("Creating ORACLE database.");
		logger.debug("args: " + java.util.Arrays.toString(mainArgs));
		
        initBinFile(mainArgs);

		CreateOracleDatabaseSchema.create("dts4", "dts4");	
		CreateKnowledgeBase.create(TEST_FILE_ROOT);
		new CreateDtsUserPermissions(new OracleDatabase("dts4", "dts4"), "dts4").create();
		
		logger.debug("\n\n\n");
		logger.debug("* * * ORACLE: FINISHED CREATING DTS DATABASE ENVIRONMENT * * *");
	}

}
