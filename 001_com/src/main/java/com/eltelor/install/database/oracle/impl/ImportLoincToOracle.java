/*
 * Uploads one LOINC subscription content zip to the Oracle-backed server. It resolves the bundled
 * resource file by relative path and passes it, with the default Oracle client parameters, to the
 * subscription import utility. Any failure is rethrown wrapped in a RuntimeException, so main ends
 * with that exception.
 */
package com.eltelor.install.database.oracle.impl;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.content.importcontent.ImportSubscriptionContentUtil;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;

import java.io.File;

import org.apache.logging.log4j.Logger;

//
// Import loinc
//


public class ImportLoincToOracle {

	private static final Logger logger = LoggerForInstall.get();

	// ================================================================================

	public static void main(String[] args) {
		new ImportLoincToOracle().doUpload();
	}

	public void doUpload() {
		try {
			String fileName = "functional-tests/import-content/subscription-import-wizard/LOINC/DTS_4_1/5102_full_v4_2.46.13AB_bin.zip";

			// The relative path is resolved by FileResourcesForTestingFactory.
			File file = FileResourcesForTestingFactory.getTestFile(fileName);
			logger.debug("Testing Subscription Import Wizard Upload...");

			ImportSubscriptionContentUtil.uploadDataFromZipFile(
					file,
					DtsServiceClientFactory.getDefaultClientParams(DatabaseType.ORACLE), "no"
			);
			logger.debug("Done.");

		} catch (Exception exp) {
			// Wrapping turns checked exceptions into unchecked ones, so doUpload needs no throws
			// clause.
			throw new RuntimeException(exp);
		}
	}

	// ================================================================================
}
