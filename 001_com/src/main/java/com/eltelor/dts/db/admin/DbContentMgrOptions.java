/*
 * Holds the settings of one DbContentMgr run as a plain bean. The connection is fixed when the
 * object is built and has no setter. Every other value is set one at a time and read back
 * unchanged, with no checks and no value derived from another.
 */
package com.eltelor.dts.db.admin;

import java.sql.Connection;

/**
 * The options of a DbContentMgr run. With a connection, the configuration is given as XML text
 * in configFileName (as the import wizard builds it); without one it is a file path and the
 * connection is made from it.
 */
public class DbContentMgrOptions {

	private Connection conn;
	private String actionType;
	private String sysConfigClass;
	private String configFileName;
	private String postAnalyzeProcess;
	/**
	 * closeConnAfter starts true and constraints starts as the string "no". Every other field
	 * stays null until its setter runs.
	 */
	private boolean closeConnAfter = true;
	private String constraints = "no";
	private String preProcessFileName;
	private String postProcessFileName;
	private String dataFolder;

	public DbContentMgrOptions(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returns the connection given to the constructor, which may be null; nothing here opens or
	 * replaces it.
	 */
	public Connection getConn() {
		return conn;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getSysConfigClass() {
		return sysConfigClass;
	}

	public void setSysConfigClass(String sysConfigClass) {
		this.sysConfigClass = sysConfigClass;
	}

	public String getConfigFileName() {
		return configFileName;
	}

	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}

	public String getPostAnalyzeProcess() {
		return postAnalyzeProcess;
	}

	public void setPostAnalyzeProcess(String postAnalyzeProcess) {
		this.postAnalyzeProcess = postAnalyzeProcess;
	}

	public boolean isCloseConnAfter() {
		return closeConnAfter;
	}

	public void setCloseConnAfter(boolean closeConnAfter) {
		this.closeConnAfter = closeConnAfter;
	}

	public String getConstraints() {
		return constraints;
	}

	/**
	 * Stored as given; no value is checked against "no" or any other string here.
	 */
	public void setConstraints(String constraints) {
		this.constraints = constraints;
	}

	public String getPreProcessFileName() {
		return preProcessFileName;
	}

	public void setPreProcessFileName(String preProcessFileName) {
		this.preProcessFileName = preProcessFileName;
	}

	public String getPostProcessFileName() {
		return postProcessFileName;
	}

	public void setPostProcessFileName(String postProcessFileName) {
		this.postProcessFileName = postProcessFileName;
	}

	public String getDataFolder() {
		return dataFolder;
	}

	public void setDataFolder(String dataFolder) {
		this.dataFolder = dataFolder;
	}
}
