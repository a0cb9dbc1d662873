package com.eltelor.dts.db.admin.data.handler;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The classifier graph of a content import (DTS_CLASSIFIER_GRAPH): whether an import carries the
 * graph alone, whether the database or the import data hold one, whether the graph was made for
 * a version the database holds, and the removal of a namespace's old graph before the new one is
 * loaded.
 */
public class GraphAdministrator {

	/**
	 * @return true when the import folder of the file holds no concept content (no DTS_CONCEPT
	 *         file), so only the graph is loaded and the version row is not
	 */
	public boolean isGraphOnly(String tableName, long namespaceId, Connection con, String fileName) {
		File[] files = new File(fileName).getAbsoluteFile().getParentFile().listFiles();
		if (files == null)
			return false;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().toUpperCase().startsWith("DTS_CONCEPT"))
				return false;
		}
		return true;
	}

	/** @return whether the namespace has a version of that name or id */
	public boolean isGraphCorrectVersion(String namespaceId, Connection con, String graphVersion) throws SQLException {
		PreparedStatement ps = con.prepareStatement(
				"select count(*) from dts_version where namespace_id = ? and (name = ? or id = ?)");
		try {
			ps.setInt(1, Integer.parseInt(namespaceId.trim()));
			ps.setString(2, graphVersion);
			ps.setString(3, graphVersion);
			ResultSet rs = ps.executeQuery();
			rs.next();
			boolean found = rs.getInt(1) > 0;
			rs.close();
			return found;
		} finally {
			ps.close();
		}
	}

	public void deleteClassificationGraph(long namespaceId, Connection con) throws SQLException {
		PreparedStatement ps = con.prepareStatement("delete from dts_classifier_graph where namespace_id = ?");
		try {
			ps.setLong(1, namespaceId);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** @return whether the database holds a classifier graph for the namespace */
	public boolean isGraphInKb(int namespaceId, Connection con) throws SQLException {
		PreparedStatement ps = con.prepareStatement(
				"select count(*) from dts_classifier_graph where namespace_id = ? and serialized_classifier is not null");
		try {
			ps.setInt(1, namespaceId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			boolean found = rs.getInt(1) > 0;
			rs.close();
			return found;
		} finally {
			ps.close();
		}
	}

	/** @return whether the import data under the folder holds a classifier graph for the namespace (in its folder named by the id) */
	public boolean isGraphInImportData(int namespaceId, Connection con, String folder) {
		File[] files = new File(folder).listFiles();
		if (files == null)
			return false;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory() ? isGraphInImportData(namespaceId, con, files[i].getPath())
					: files[i].getName().toUpperCase().startsWith("DTS_CLASSIFIER_GRAPH")
							&& files[i].getParentFile().getName().equals(String.valueOf(namespaceId)))
				return true;
		}
		return false;
	}
}
