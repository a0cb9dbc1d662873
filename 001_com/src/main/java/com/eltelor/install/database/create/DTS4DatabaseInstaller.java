package com.eltelor.install.database.create;

import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;

import java.io.File;

/**
 * Base of the database installers: their first argument, if any, is the bin directory of the
 * distribution, whose kb folder holds the schema files (kb/create/schema-*.xml).
 */
public class DTS4DatabaseInstaller {

	/**
	 * Points the file lookups at args[0] and its kb folder, or at the default bin directory when
	 * no argument is given.
	 */
	protected static void initBinFile(String[] args) {
		if (args != null && args.length > 0) {
			File binDir = new File(args[0]);
			FileResourcesForTestingFactory.setBinFileDir(binDir);
			DBContentMgrConfig.setConfigFileRoot(new File(binDir, "kb"));
		} else {
			FileResourcesForTestingFactory.setDefaultBinFileDir();
		}
	}
}
