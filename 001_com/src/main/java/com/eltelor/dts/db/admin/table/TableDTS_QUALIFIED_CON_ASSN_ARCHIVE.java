package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Qualifies the concept associations of a mapping in DTS_QUALIFIED_CON_ASSN_ARCHIVE: each
 * association the given query returns (association_iid, from_concept_gid) gets the mapping
 * qualifier (map key qualGid) whose value is the source property name, in the mapping's version
 * (versionId). Parameter order of the table's INSERT is that of the KBLOAD loader: archive iid,
 * version in, version out, qualifier iid, association iid, qualifier gid, value.
 */
public class TableDTS_QUALIFIED_CON_ASSN_ARCHIVE extends DTSBaseTable {

	public TableDTS_QUALIFIED_CON_ASSN_ARCHIVE() throws SQLException {
		super();
		tableName = "DTS_QUALIFIED_CON_ASSN_ARCHIVE";
	}

	protected void buildTable(PreparedStatement assnQuery, Map map) throws SQLException {
		long qualGid = ((Long) map.get("qualGid")).longValue();
		long versionId = ((Long) map.get("versionId")).longValue();
		int assoNamespaceId = ((Integer) map.get("assoNamespaceId")).intValue();
		String value = (String) map.get("sourcePropertyName");
		PreparedStatement insertSt = getInsertStatement(targetConn, dao.getStatement(tableName, "INSERT"));
		try {
			ResultSet rs = assnQuery.executeQuery();
			while (rs.next()) {
				insertSt.setLong(1, getGlobalUniqueInstanceIdentifier(assoNamespaceId, tableName));
				insertSt.setLong(2, versionId);
				insertSt.setLong(3, getNotRetiredVersionGID(assoNamespaceId));
				insertSt.setLong(4, getGlobalUniqueInstanceIdentifier(assoNamespaceId, tableName));
				insertSt.setLong(5, rs.getLong(1));
				insertSt.setLong(6, qualGid);
				insertSt.setString(7, value);
				insertSt.executeUpdate();
			}
			rs.close();
		} finally {
			insertSt.close();
		}
	}
}
