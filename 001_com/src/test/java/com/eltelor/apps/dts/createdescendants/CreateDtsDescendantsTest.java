/*
 * Checks, on a local MariaDB server, that the descendant table gets filled. The server check comes
 * first: a missing server fails the run under CI and skips it elsewhere. Next the installer makes
 * the dts4 database, and the NAMESPACE rows add a three-level chain of concepts.
 * CreateDtsDescendants and then UpdatePreferredTerm run, and the rows of dts_descendant are
 * compared, as text, with the expected rows.
 */
package com.eltelor.apps.dts.createdescendants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.install.database.mysql.CreateMySqlDtsDatabase;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CreateDtsDescendants and UpdatePreferredTerm with their shipped settings (the dts4 database on
 * 127.0.0.1:3306), freshly installed, holding a small Ontylog namespace: Organ, Heart under Organ,
 * Left ventricle under Heart, each with a preferred synonym. Skipped only outside CI when no server
 * answers.
 */
class CreateDtsDescendantsTest {

	/**
	 * Run in array order, so the namespace exists before its concepts, and the concepts exist
	 * before the links and synonyms that name their gids. dts_defining_concept makes Organ the
	 * superconcept of Heart and Heart that of Left ventricle. Each concept has one synonym flagged
	 * 'T', whose term is the preferred term expected later.
	 */
	private static final String[] NAMESPACE = {
			"INSERT INTO dts_namespace (id, name, code, namespace_type, authority_id, is_writable, is_local) VALUES (5002, 'A4 Organs', 'A4O', 'O', 1, 'T', 'F')",
			"INSERT INTO dts_concept (gid, namespace_id, id, name, code, kind_gid, primitive, status, action, revision_in, value_u, value_u_indexable) VALUES"
					+ " (500200001, 5002, 1, 'Organ', 'O1', 500200009, 'T', 'A', 'A', '2024-01-02 03:04:05', 'ORGAN', 'ORGAN'),"
					+ " (500200002, 5002, 2, 'Heart', 'O2', 500200009, 'T', 'A', 'A', '2024-01-02 03:04:05', 'HEART', 'HEART'),"
					+ " (500200003, 5002, 3, 'Left ventricle', 'O3', 500200009, 'T', 'A', 'A', '2024-01-02 03:04:05', 'LEFT VENTRICLE', 'LEFT VENTRICLE')",
			"INSERT INTO dts_defining_concept (namespace_id, concept_gid, superconcept_gid, action, revision_in) VALUES"
					+ " (5002, 500200002, 500200001, 'A', '2024-01-02 03:04:05'), (5002, 500200003, 500200002, 'A', '2024-01-02 03:04:05')",
			"INSERT INTO dts_term (gid, namespace_id, id, name) VALUES (500200011, 5002, 11, 'Organ (pt)'), (500200012, 5002, 12, 'Cor'), (500200013, 5002, 13, 'LV')",
			"INSERT INTO dts_synonym (concept_gid, term_gid, type_gid, namespace_id, preferred_term_flag) VALUES"
					+ " (500200001, 500200011, 500200010, 5002, 'T'), (500200002, 500200012, 500200010, 5002, 'T'), (500200003, 500200013, 500200010, 5002, 'T')" };

	@Test
	void fillsTheDescendantsAndTheirPreferredTerms() throws Exception {
		// This connection names no database and is closed at once; it only learns whether the
		// server answers.
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "root")) {
			// the server answers
		} catch (SQLException e) {
			// With the CI environment variable set, a missing server is a failure, not a skip.
			if (System.getenv("CI") != null) {
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			}
			// assumeTrue(false) aborts the test as skipped.
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		// The kb folder is found through a resource inside it; its parent is the folder handed to
		// the installer.
		File kb = new File(getClass().getResource("/kb/kbcontent-tablelist.xml").toURI()).getParentFile();
		// Runs before the dts4 connection below, so the namespace rows go into a freshly made
		// database.
		CreateMySqlDtsDatabase.main(new String[] { kb.getParentFile().getPath() });
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dts4", "dts4", "dts4");
				Statement st = conn.createStatement()) {
			for (String sql : NAMESPACE) {
				st.executeUpdate(sql);
			}

			// UpdatePreferredTerm runs second; the query below reads preferred_term from the rows
			// of dts_descendant.
			CreateDtsDescendants.main(new String[0]);
			UpdatePreferredTerm.main(new String[0]);

			List<String> rows = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("SELECT concept_name, superconcept_gid, parent_list, preferred_term FROM dts_descendant ORDER BY concept_gid")) {
				while (rs.next()) {
					// Each row becomes its four columns joined by single spaces.
					rows.add(rs.getString(1) + " " + rs.getLong(2) + " " + rs.getString(3) + " " + rs.getString(4));
				}
			}
			// Left ventricle's parent_list -500200002-500200001- holds Heart, then Organ, each
			// closed by '-'. Organ has no superconcept and so no row. Ordered by concept_gid,
			// Heart (…002) comes before Left ventricle (…003).
			assertEquals(List.of("Heart 500200001 -500200001- Cor", "Left ventricle 500200002 -500200002-500200001- LV"), rows);
		}
	}
}
