package com.eltelor.dts.db.admin.subsetdelete;

import com.eltelor.common.log4j.Categories;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Deletes a subset (or refset) and everything held under its id: its concepts, expressions,
 * hierarchy, properties, qualifiers, versions, permissions and references, current and archived,
 * then the subset row itself.
 */
public class SubsetDeleteImpl {

	/** The tables keyed by subset_id, the subset's own row last. */
	private static final String[] TABLES = { "dts_subset_ver_prop_qual_arch", "dts_subset_ver_prop_qual",
			"dts_subset_ver_prop_arch", "dts_subset_ver_prop", "dts_subset_prop_qual_arch",
			"dts_subset_prop_qualifier", "dts_subset_property_arch", "dts_subset_property",
			"dts_subset_qualifier_type_arch", "dts_subset_qualifier_type", "dts_subset_property_type_arch",
			"dts_subset_property_type", "dts_subset_concept_preview", "dts_subset_concept_arch",
			"dts_subset_concept", "dts_subset_hierarchy_arch", "dts_subset_hierarchy", "dts_subset_expression_arch",
			"dts_subset_expression", "dts_subset_ref_arch", "dts_subset_ref", "dts_subset_revision",
			"dts_subset_version", "dts_subset_permission", "dts_subset_id_gen", "dts_subset" };

	private Connection conn;

	/** The statements are the same for every database type. */
	public SubsetDeleteImpl(Connection conn, String databaseType) {
		this.conn = conn;
	}

	public void deleteSubset(String subsetName) throws SQLException {
		int subsetId;
		PreparedStatement ps = conn.prepareStatement("select subset_id from dts_subset where name = ?");
		try {
			ps.setString(1, subsetName);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				throw new IllegalArgumentException("Could NOT find subset [" + subsetName + "]");
			}
			subsetId = rs.getInt(1);
			rs.close();
		} finally {
			ps.close();
		}
		for (int i = 0; i < TABLES.length; i++) {
			PreparedStatement del = conn.prepareStatement("delete from " + TABLES[i] + " where subset_id = ?");
			try {
				del.setInt(1, subsetId);
				int count = del.executeUpdate();
				Categories.dataDb().info("\tDeleted " + count + " records from " + TABLES[i] + ".");
			} finally {
				del.close();
			}
		}
	}
}
