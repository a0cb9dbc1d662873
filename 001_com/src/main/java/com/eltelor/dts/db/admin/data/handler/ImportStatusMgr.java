package com.eltelor.dts.db.admin.data.handler;

import com.eltelor.dts.db.admin.DBContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Keeps the progress of a content import in DTS_IMPORT_STATUS, so that a broken import resumes
 * where it stopped. The row of an import is keyed by its namespace, version, import version and
 * import name (from the DBContext properties namespaceId, versionId, importVersionId,
 * importName); it records the table being loaded, its status and the lines loaded so far.
 */
public class ImportStatusMgr {

	public static final String IMPORT_STATUS_COMPLETE = "COMPLETE";
	public static final String IMPORT_STATUS_INCOMPLETE = "INCOMPLETE";

	private static final String KEY = " where namespace_id = ? and version_id = ? and import_version_id = ? and import_name = ?";

	private DBContext cxt;

	public ImportStatusMgr(DBContext cxt) {
		this.cxt = cxt;
	}

	private int intProperty(String name) {
		Object value = cxt.getProperty(name);
		return value == null ? 0 : ((Integer) value).intValue();
	}

	private String tableName() {
		return (String) cxt.getProperty("tableName");
	}

	/** Binds the row key from parameter index first on. */
	private void bindKey(PreparedStatement ps, int first) throws SQLException {
		ps.setInt(first, intProperty("namespaceId"));
		ps.setInt(first + 1, intProperty("versionId"));
		ps.setInt(first + 2, intProperty("importVersionId"));
		ps.setString(first + 3, (String) cxt.getProperty("importName"));
	}

	/** Adds the row of this import; fails when it exists. */
	public void addStatus() throws SQLException {
		PreparedStatement ps = cxt.getConn().prepareStatement("insert into DTS_IMPORT_STATUS (NAMESPACE_ID, VERSION_ID,"
				+ " TABLE_NAME, LOAD_STATUS, IMPORT_TYPE, FILE_LOCATION, TOTAL_FILE_LINES, LINES_IMPORTED, IMPORT_VERSION_ID,"
				+ " IMPORT_NAME, IMPORT_TIME) values (?,?,?,?,?,?,?,?,?,?,?)");
		try {
			ps.setInt(1, intProperty("namespaceId"));
			ps.setInt(2, intProperty("versionId"));
			ps.setString(3, tableName());
			ps.setString(4, IMPORT_STATUS_INCOMPLETE);
			ps.setString(5, (String) cxt.getProperty("importCategory"));
			ps.setString(6, (String) cxt.getProperty("fileName"));
			ps.setInt(7, intProperty("totalLines"));
			ps.setInt(8, 0);
			ps.setInt(9, intProperty("importVersionId"));
			ps.setString(10, (String) cxt.getProperty("importName"));
			ps.setTimestamp(11, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Points the row at the current table, incomplete, with lineNum lines loaded. */
	public void updateStatusWithTableInfo(long lineNum) throws SQLException {
		PreparedStatement ps = cxt.getConn().prepareStatement("update DTS_IMPORT_STATUS set TABLE_NAME = ?,"
				+ " LOAD_STATUS = ?, IMPORT_TYPE = ?, FILE_LOCATION = ?, TOTAL_FILE_LINES = ?, LINES_IMPORTED = ?,"
				+ " IMPORT_TIME = ?" + KEY);
		try {
			ps.setString(1, tableName());
			ps.setString(2, IMPORT_STATUS_INCOMPLETE);
			ps.setString(3, (String) cxt.getProperty("importCategory"));
			ps.setString(4, (String) cxt.getProperty("fileName"));
			ps.setInt(5, intProperty("totalLines"));
			ps.setLong(6, lineNum);
			ps.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			bindKey(ps, 8);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public void updateStatus(long rowCount) throws SQLException {
		update("LINES_IMPORTED = ?", Long.valueOf(rowCount));
	}

	public void completeImportStatus() throws SQLException {
		update("LOAD_STATUS = ?", IMPORT_STATUS_COMPLETE);
	}

	private void update(String set, Object value) throws SQLException {
		PreparedStatement ps = cxt.getConn().prepareStatement("update DTS_IMPORT_STATUS set " + set + KEY);
		try {
			ps.setObject(1, value);
			bindKey(ps, 2);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** @return {table name, load status, lines imported} of the row, or null */
	private Object[] read() throws SQLException {
		PreparedStatement ps = cxt.getConn().prepareStatement(
				"select TABLE_NAME, LOAD_STATUS, LINES_IMPORTED from DTS_IMPORT_STATUS" + KEY);
		try {
			bindKey(ps, 1);
			ResultSet rs = ps.executeQuery();
			Object[] row = rs.next() ? new Object[] { rs.getString(1), rs.getString(2), Integer.valueOf(rs.getInt(3)) }
					: null;
			rs.close();
			return row;
		} finally {
			ps.close();
		}
	}

	/** @return the lines of the current table loaded by a broken run, 0 when there are none */
	public int getLastImportLineNumber() throws SQLException {
		Object[] row = read();
		if (row == null || !tableName().equalsIgnoreCase((String) row[0]) || IMPORT_STATUS_COMPLETE.equals(row[1]))
			return 0;
		return ((Integer) row[2]).intValue();
	}

	public String getLastTableName() throws SQLException {
		Object[] row = read();
		return row == null ? null : (String) row[0];
	}

	/** @return whether the current table is recorded as loaded completely */
	public boolean isTableImported() throws SQLException {
		Object[] row = read();
		return row != null && tableName().equalsIgnoreCase((String) row[0]) && IMPORT_STATUS_COMPLETE.equals(row[1]);
	}

	/** @return whether the map of this version is recorded as imported */
	public boolean isMapVersionImported() throws SQLException {
		Object[] row = read();
		return row != null && IMPORT_STATUS_COMPLETE.equals(row[1]);
	}

	public void cleanup() throws SQLException {
		// statements are closed where they are used
	}
}
