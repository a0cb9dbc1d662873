package com.eltelor.install.database.create;

import com.eltelor.common.util.db.DbCreate;
import com.eltelor.dts.db.admin.schema.config.SchemaCreateConfig;
import com.eltelor.dts.db.admin.schema.load.SchemaLoadConfig;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;

import org.apache.logging.log4j.Logger;

/**
 * Builds the DTS tables in the new schema and loads its base rows, by running DbCreate twice
 * with the kbcreate.xml found under the installer's class path root: first with the schema
 * create configuration, then with the schema load configuration.
 */
public class CreateKnowledgeBase {

	private static final Logger logger = LoggerForInstall.get();

	private static final String KB_CREATE_FILE = "kbcreate.xml";

	public static void create(String classpathRoot) throws Exception {
		String kbCreate = FileResourcesForTestingFactory.getFile(classpathRoot, KB_CREATE_FILE).getCanonicalPath();
		logger.debug("Creating the DTS tables with " + kbCreate);
		DbCreate.main(new String[] { "-c", SchemaCreateConfig.class.getName(), "-p", kbCreate, "-skipPause" });
		logger.debug("Loading the DTS base rows with " + kbCreate);
		DbCreate.main(new String[] { "-c", SchemaLoadConfig.class.getName(), "-p", kbCreate, "-skipPause" });
	}
}
