/*
 * Holds one old status row by value: the constructor takes its eight columns, and getters hand
 * back five of them; the version and the two line counts are stored but have no getter, and
 * nothing can change a field after construction.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

/**
 * A DTS_IMPORT_STATUS row whose load status is incomplete, as read before the migration.
 */
public class IncompleteImportStatusRow {

	private int nspId;
	private int versionId;
	private String tableName;
	private String loadStatus;
	private String importType;
	private String fileLocation;
	/**
	 * Line counts of the content file and of what was loaded, taken from TOTAL_FILE_LINES and
	 * LINES_IMPORTED.
	 */
	private int totalFileLines;
	private int linesImported;

	/**
	 * The arguments follow the first eight columns of DTS_IMPORT_STATUS, from NAMESPACE_ID to
	 * LINES_IMPORTED.
	 */
	public IncompleteImportStatusRow(int nspId, int versionId, String tableName, String loadStatus,
			String importType, String fileLocation, int totalFileLines, int linesImported) {
		this.nspId = nspId;
		this.versionId = versionId;
		this.tableName = tableName;
		this.loadStatus = loadStatus;
		this.importType = importType;
		this.fileLocation = fileLocation;
		this.totalFileLines = totalFileLines;
		this.linesImported = linesImported;
	}

	public int getNspId() {
		return nspId;
	}

	public String getTableName() {
		return tableName;
	}

	public String getLoadStatus() {
		return loadStatus;
	}

	public String getImportType() {
		return importType;
	}

	public String getFileLocation() {
		return fileLocation;
	}
}
