package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Adds the current row of the association type that TableDTS_ASSOCIATION_TYPE_ARCHIVE archived
 * (its gid is in the map under "asscGID") to DTS_ASSOCIATION_TYPE, unless it is there already.
 */
public class TableDTS_ASSOCIATION_TYPE extends DTSBaseTable {

	public TableDTS_ASSOCIATION_TYPE() throws SQLException {
		super();
	}

	protected void buildTable(String tableName, Map map) throws SQLException {
		Long gid = (Long) map.get("asscGID");
		if (gid == null)
			return;
		PreparedStatement ps = targetConn.prepareStatement("insert into " + tableName
				+ " (gid, id, code, name, namespace_id, connects, category, inverse_name, cur_archive_iid)"
				+ " select gid, id, code, name, namespace_id, connects, category, inverse_name, archive_iid"
				+ " from DTS_ASSOCIATION_TYPE_ARCHIVE a where gid = ? and not exists"
				+ " (select 1 from " + tableName + " t where t.gid = a.gid)");
		try {
			ps.setLong(1, gid.longValue());
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		targetConn.commit();
	}
}
