/*
 * Command-line import of packaged content into a database. main reads a properties file (args[0])
 * into UploadDtsContentParameters and passes it, with a zip path (args[1]), to doUpload. doUpload
 * unzips the archive and wraps the result in SubscriptionImportWizardTestFiles. It then opens a
 * JDBC connection from the parameters, sets static config and namespace values, and runs a
 * DbContentMgr configured for import. Every failure is rethrown as a RuntimeException.
 */
package com.eltelor.install.util.upload;

import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.DbContentMgrOptions;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.util.content.unzip.UnZipUploadFile;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;
import com.eltelor.install.util.file.subscriptionimportwizardfiles.SubscriptionImportWizardTestFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;

public class UploadDtsContent {

public static void main(String []args) {
	try {
		String paramsFileName = args[0];
		String zipFileName = args[1];
		File paramsFile = new File(paramsFileName);
		InputStream in = new FileInputStream(paramsFile);
		try {
		UploadDtsContentParameters params = new UploadDtsContentParameters(in);
		UploadDtsContent.doUpload(params, zipFileName);
		}
		finally {
			// Closed in finally, so the stream is released whether parsing and the upload succeed
			// or throw.
			in.close();
		}
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}

public static void doUpload(UploadDtsContentParameters params, String zipFileName) {
	try {
		File zipFile = new File(zipFileName);
		File unzippedDir = UnZipUploadFile.unzip(zipFile);
		SubscriptionImportWizardTestFiles testFiles = new SubscriptionImportWizardTestFiles(unzippedDir);
		String url = params.getDbUrl();
		String uid = params.getDbUid();
		String pwd = params.getDbPwd();
		// Closed in the finally below. The options set closeConnAfter to false, so the manager
		// leaves closing to this method.
		Connection conn = getConnection(url, uid, pwd);
		try {
		File kbConfigFileRoot = params.getKbFileRoot();
		// This is a static setting, so it also affects any later DBContentMgrConfig use in the
		// same JVM.
		DBContentMgrConfig.setConfigFileRoot(kbConfigFileRoot);
		File configFile = testFiles.getConfigFile();
		String config = FileResourcesForTestingFactory.getFileAsString(configFile);
		int namespaceId = testFiles.getNamespaceId();
		String namespaceName = testFiles.getNamespaceName();
		// Builds import options bound to conn. The post-analyze process is passed as null.
		DbContentMgrOptions options = getContentMgrOptions(conn, testFiles, config, null);
		DbContentMgr mgr = new DbContentMgr(options, namespaceId, namespaceName, true);
		// Namespace id and name are also set statically on DTSBaseTable, besides being passed to
		// the manager's constructor.
		DTSBaseTable.setNamespaceId(testFiles.getNamespaceId());
		DTSBaseTable.setNamespace(testFiles.getNamespaceName());
		mgr.run();
		}
		finally {
			conn.close();
		}
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}

private static Connection getConnection(String url, String uid, String pwd) {
	Connection conn = null;
	try {
		conn = DriverManager.getConnection(url,  uid, pwd);
		return conn;
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}

/**
 * Data folder is the canonical path of the unzipped root and the config file name is canonical.
 * Constraints are "no", pre- and post-process file names are empty, and the system config class is
 * given by its fully qualified name.
 */
private static DbContentMgrOptions getContentMgrOptions(Connection conn, SubscriptionImportWizardTestFiles testFiles, String xmlFile, String postProcess) {
	try {
		File configFile = testFiles.getConfigFile();
		String dataFolder = testFiles.getRootDir().getCanonicalPath();
		DbContentMgrOptions options = new DbContentMgrOptions(conn);
		options.setActionType("import");
		options.setConfigFileName(configFile.getCanonicalPath());
		// False because doUpload closes conn itself in its finally block.
		options.setCloseConnAfter(false);
		options.setConstraints("no");
		options.setDataFolder(dataFolder);
		options.setPostAnalyzeProcess(postProcess);
		options.setPostProcessFileName("");
		options.setPreProcessFileName("");
	options.setSysConfigClass("com.eltelor.dts.db.admin.config.DBContentMgrConfig");
	return options;
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}}
