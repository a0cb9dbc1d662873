package com.eltelor.dts.db.admin;

import com.eltelor.dts.db.admin.data.handler.ImportStatusMgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What the import wizard asks the target database before an import: the namespaces and versions
 * it holds (DTS_NAMESPACE, DTS_VERSION) and the state of earlier imports (DTS_IMPORT_STATUS).
 */
public class ContentCheck {

	private static final String INCOMPLETE = "%" + ImportStatusMgr.IMPORT_STATUS_INCOMPLETE + "%";

	/** Runs the query with the parameters and returns its first column of the first row, or null. */
	private static Object first(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			Object value = rs.next() ? rs.getObject(1) : null;
			rs.close();
			return value;
		} finally {
			ps.close();
		}
	}

	private static int count(Connection conn, String sql, Object[] params) throws SQLException {
		return ((Number) first(conn, sql, params)).intValue();
	}

	/** @return whether an import of this namespace version stopped before its end */
	public static boolean resumeNamespace(Connection conn, int namespaceId, int versionId, String contentType)
			throws SQLException {
		return count(conn, "select count(*) from dts_import_status where namespace_id = ? and version_id = ?"
				+ " and load_status like ?", new Object[] { Integer.valueOf(namespaceId), Integer.valueOf(versionId),
				INCOMPLETE }) > 0;
	}

	/** @return whether an import of some version of the namespace stopped before its end */
	public static boolean previousNamespaceImportProblem(Connection conn, int namespaceId) throws SQLException {
		return count(conn, "select count(*) from dts_import_status where namespace_id = ? and load_status like ?",
				new Object[] { Integer.valueOf(namespaceId), INCOMPLETE }) > 0;
	}

	/** @return whether an import of one of the map's namespaces stopped before its end */
	public static boolean previousMappingNamespaceImportProblem(Connection conn, int[] namespaceIds) throws SQLException {
		for (int i = 0; i < namespaceIds.length; i++) {
			if (namespaceIds[i] != 0 && previousNamespaceImportProblem(conn, namespaceIds[i]))
				return true;
		}
		return false;
	}

	public static boolean isNamespaceNotExist(Connection conn, String namespaceName) throws SQLException {
		return count(conn, "select count(*) from dts_namespace where name = ?", new Object[] { namespaceName }) == 0;
	}

	/** @return the namespace's id, or -1 */
	public int getNamespaceId(Connection conn, String namespaceName) throws SQLException {
		Object id = first(conn, "select id from dts_namespace where name = ?", new Object[] { namespaceName });
		return id == null ? -1 : ((Number) id).intValue();
	}

	/** @return the name of the namespace's latest version, or null */
	public String getLatestVerByNspId(Connection conn, int namespaceId) throws SQLException {
		return (String) first(conn, "select name from dts_version where namespace_id = ? and id ="
				+ " (select max(id) from dts_version where namespace_id = ?)",
				new Object[] { Integer.valueOf(namespaceId), Integer.valueOf(namespaceId) });
	}

	public String getLatestVerByNspName(Connection conn, String namespaceName) throws SQLException {
		return getLatestVerByNspId(conn, getNamespaceId(conn, namespaceName));
	}

	/** @return the id of the namespace's latest version, or -1 */
	public long getLatestVerIDByNspName(Connection conn, String namespaceName) throws SQLException {
		Object id = first(conn, "select max(id) from dts_version where namespace_id = ?",
				new Object[] { Integer.valueOf(getNamespaceId(conn, namespaceName)) });
		return id == null ? -1 : ((Number) id).longValue();
	}

	/** @return the latest version of the map imported into the association namespace, or -1 */
	public long getLatestMapVersionImported(Connection conn, String namespaceName, String importName)
			throws SQLException {
		Object id = first(conn, "select max(version_id) from dts_import_status where namespace_id = ? and import_name = ?"
				+ " and load_status = ?", new Object[] { Integer.valueOf(getNamespaceId(conn, namespaceName)), importName,
				ImportStatusMgr.IMPORT_STATUS_COMPLETE });
		return id == null ? -1 : ((Number) id).longValue();
	}

	/** @return the name of a map imported into the association namespace at that version, or null */
	public String getLatestMapNameImported(Connection conn, String namespaceName, String versionId) throws SQLException {
		return (String) first(conn, "select max(import_name) from dts_import_status where namespace_id = ? and version_id = ?"
				+ " and import_type like ?", new Object[] { Integer.valueOf(getNamespaceId(conn, namespaceName)),
				Integer.valueOf(versionId), "%map%" });
	}

	/** @return whether the map version of the association namespace is already loaded */
	public boolean isDiffMapPresent(Connection conn, int assocVersionId, int sourceNamespaceId, int targetNamespaceId,
			int assocNamespaceId) throws SQLException {
		return count(conn, "select count(*) from dts_import_status where namespace_id = ? and version_id = ?"
				+ " and load_status = ?", new Object[] { Integer.valueOf(assocNamespaceId), Integer.valueOf(assocVersionId),
				ImportStatusMgr.IMPORT_STATUS_COMPLETE }) > 0;
	}

	/** @return whether an import of the map at that version stopped before its end */
	public boolean resumeMapImport(Connection conn, String assocNamespaceName, String mapName, String version)
			throws SQLException {
		return mapCount(conn, assocNamespaceName, mapName, version, INCOMPLETE) > 0;
	}

	/** @return whether the map at that version was imported completely */
	public boolean isMapImported(Connection conn, String assocNamespaceName, String mapName, String version)
			throws SQLException {
		return mapCount(conn, assocNamespaceName, mapName, version, ImportStatusMgr.IMPORT_STATUS_COMPLETE) > 0;
	}

	private int mapCount(Connection conn, String assocNamespaceName, String mapName, String version, String status)
			throws SQLException {
		return count(conn, "select count(*) from dts_import_status where namespace_id = ? and import_name = ?"
				+ " and import_version_id = ? and load_status like ?", new Object[] {
				Integer.valueOf(getNamespaceId(conn, assocNamespaceName)), mapName, Integer.valueOf(version), status });
	}

	/** Statements are closed where they are used; nothing is held. */
	public void close() {
	}
}
