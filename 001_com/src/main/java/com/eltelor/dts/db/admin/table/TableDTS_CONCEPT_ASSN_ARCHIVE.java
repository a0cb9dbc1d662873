package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the property values named by the DbAdmin mappings into concept associations: for each
 * mapping, each concept of the source namespace holding the source property gets an archived
 * association (type: the asscGID setting) to the concept of the built namespace whose code is the
 * value. TableDTS_CONCEPT_ASSOCIATION then copies the rows archived from startingIID on into the
 * current table.
 */
public class TableDTS_CONCEPT_ASSN_ARCHIVE extends DTSBaseTable {

	/** The checked mappings (DBAdminArg), set by validateMapping. */
	public static List mappingList = new ArrayList();
	/** The first archive iid this build writes. */
	public static long startingIID;

	public TableDTS_CONCEPT_ASSN_ARCHIVE() throws SQLException {
		super();
	}

	/**
	 * Checks the mappings of the configuration (source namespace, target property, source
	 * property) and keeps them; an unknown namespace or property throws.
	 */
	public void validateMapping(List list) throws SQLException {
		mappingList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			List entry = (List) list.get(i);
			String sourceNs = (String) entry.get(MAP_SRC);
			String targetProperty = (String) entry.get(MAP_TARGET);
			String sourceProperty = (String) entry.get(MAP_PROPERTY);
			int sourceId = getNamespaceId(sourceNs);
			if (sourceId < NAMESPACE_ID_MIN_THRESHOLD)
				throw new IllegalArgumentException("Could NOT find namespace [" + sourceNs + "]");
			long propertyGid = getPropertyGid(sourceProperty, sourceId);
			mappingList.add(new DBAdminArg(sourceNs, sourceId, namespace, nameSpaceId, versionGId, propertyGid,
					sourceProperty, -1L, targetProperty, "", "", "", namespace, "", nameSpaceId, null, null, null, -1,
					null, null, null, null));
		}
	}

	private static final int MAP_SRC = 0;
	private static final int MAP_TARGET = 1;
	private static final int MAP_PROPERTY = 2;

	private long getPropertyGid(String name, int namespaceId) throws SQLException {
		PreparedStatement ps = targetConn.prepareStatement(
				"select type_gid from DTS_PROPERTY_TYPE where name = ? and namespace_id = ?");
		try {
			ps.setString(1, name);
			ps.setInt(2, namespaceId);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new IllegalArgumentException("Could NOT find property [" + name + "]");
			long gid = rs.getLong(1);
			rs.close();
			return gid;
		} finally {
			ps.close();
		}
	}

	protected void buildTable(String tableName) throws SQLException {
		this.tableName = tableName;
		startingIID = getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName) + 1;
		long asscGID = Long.parseLong(getProperty("asscGID"));
		for (int i = 0; i < mappingList.size(); i++) {
			DBAdminArg arg = (DBAdminArg) mappingList.get(i);
			String selectStat = "select p.concept_gid, c.gid from DTS_SEARCHABLE_CON_PROP p, DTS_CONCEPT c"
					+ " where p.property_gid = " + arg.sourcePropertyId + " and c.code = p.value and c.namespace_id = "
					+ arg.associationNameSpaceId;
			String insertStat = "insert into " + tableName + " (ARCHIVE_IID, VERSION_IN, VERSION_OUT, ASSOCIATION_IID,"
					+ " FROM_CONCEPT_GID, ASSOCIATION_GID, TO_CONCEPT_GID) values (?,?,?,?,?," + asscGID + ",?)";
			copyTable(tableName, targetConn, selectStat, targetConn, insertStat);
		}
	}

	protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {
		targetSt.setLong(1, getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName));
		targetSt.setLong(2, versionGId);
		targetSt.setLong(3, getNotRetiredVersionGID());
		targetSt.setLong(4, getGlobalUniqueInstanceIdentifier(nameSpaceId, tableName));
		targetSt.setLong(5, sourceRs.getLong(1));
		targetSt.setLong(6, sourceRs.getLong(2));
		targetSt.executeUpdate();
	}
}
