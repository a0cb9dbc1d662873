/*
 * Loads upload settings (dtsRootDir, dbUrl, dbUid, dbPwd) from a properties stream and derives the
 * kb directory under dtsRootDir. Construction fails if that directory does not exist.
 */
package com.eltelor.install.util.upload;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class UploadDtsContentParameters {

	private String dtsRootDir;
	private String dbUrl;
	private String dbUid;
	private String dbPwd;
	private File kbFileRoot;
	
	
	
public UploadDtsContentParameters(InputStream in) {
	try {
		Properties props = new Properties();
		// Properties.load leaves the stream open; the caller owns and closes it.
		props.load(in);
		dtsRootDir = props.getProperty("dtsRootDir");
		dbUrl = props.getProperty("dbUrl");
		dbUid = props.getProperty("dbUid");
		dbPwd = props.getProperty("dbPwd");
		this.initKbFileRoot();
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}

public void initKbFileRoot() {
	try {
		// Missing keys yield null, and a null dtsRootDir makes File resolve "kb" against the
		// working directory.
		File file = new File(this.dtsRootDir, "kb");
		String path = file.getCanonicalPath();
		if (!file.exists()) {
			throw new RuntimeException("Could not find dir: "+path);
		}
		this.kbFileRoot = file;
	}
	catch (Exception exp) {
		throw new RuntimeException(exp);
	}
}


public String getDtsRootDir() {
	return dtsRootDir;
}


public String getDbUrl() {
	return dbUrl;
}


public String getDbUid() {
	return dbUid;
}


public String getDbPwd() {
	return dbPwd;
}

public File getKbFileRoot() {
	return kbFileRoot;
}
	
	
}
