/*
 * Builds two databases once for all tests. The source is filled from the DTS 3 schema and sample
 * scripts. The target is made by DbCreate, with the schema-create and then the schema-load config,
 * as the installer does it. The test starts Run in a child JVM whose working folder holds kb/,
 * checks its exit code and output, and then queries the target for namespace 40001. Both databases
 * are dropped after all tests.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.db.DbCreate;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.dts.db.admin.schema.config.SchemaCreateConfig;
import com.eltelor.dts.db.admin.schema.load.SchemaLoadConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MigrationController moves namespace 'DTS3 Base' of a DTS 3.x database (kb/dts3 schema and sample)
 * into a DTS 4 database made as the installer makes it, on MariaDB at 127.0.0.1:3306. The
 * controller reads its statements from kb/content/migrate under the working folder, so it runs in
 * a JVM of its own started in the folder that holds kb/. Skipped only outside CI when no server
 * answers.
 */
class MigrationControllerTest {

	/**
	 * Has no database name; each use appends SOURCE or TARGET, or nothing for server-wide
	 * statements.
	 */
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String SOURCE = "dts3_migration_test";
	private static final String TARGET = "dts4_migration_test";

	@TempDir
	static Path work;

	/**
	 * The folder holding kb/, found from the resources; the child JVM runs in it, and the DbCreate
	 * configs are read from its kb.
	 */
	static File classes;

	@BeforeAll
	static void makeBothDatabases() throws Exception {
		File dts3 = new File(MigrationControllerTest.class.getResource("/kb/dts3/schema-mysql.sql").toURI()).getParentFile();
		// schema-mysql.sql lies in classes/kb/dts3, so going two parents up from that folder gives
		// classes.
		classes = dts3.getParentFile().getParentFile();
		try (Connection conn = DriverManager.getConnection(URL, "root", "root"); Statement st = conn.createStatement()) {
			for (String db : new String[] { SOURCE, TARGET }) {
				// Dropping first gives each run empty databases, even after a run that did not
				// clean up.
				st.executeUpdate("DROP DATABASE IF EXISTS " + db);
				st.executeUpdate("CREATE DATABASE " + db);
			}
		} catch (SQLException e) {
			if (System.getenv("CI") != null) {
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			}
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		try (Connection conn = DriverManager.getConnection(URL + SOURCE, "root", "root"); Statement st = conn.createStatement()) {
			for (String file : new String[] { "schema-mysql.sql", "sample-mysql.sql" }) {
				// Lines starting with -- are removed before splitting on ';', so comment text
				// never joins a statement. Blank pieces, such as the one after the last semicolon,
				// are skipped.
				String sql = Files.readString(new File(dts3, file).toPath()).replaceAll("(?m)^--.*$", "");
				for (String stmt : sql.split(";")) {
					if (!stmt.isBlank())
						st.executeUpdate(stmt);
				}
			}
		}
		// the DTS 4 tables and base rows, as CreateKnowledgeBase makes them
		File kbcreate = work.resolve("kbcreate.xml").toFile();
		// The DBConfig file gives DbCreate the type, user, host, port and database of the target.
		Files.writeString(kbcreate.toPath(), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n<DBConfig><connection>"
				+ "<property name=\"type\" value=\"mysql\"/><property name=\"user\" value=\"root\"/><property name=\"pass\" value=\"root\"/>"
				+ "<property name=\"host\" value=\"127.0.0.1\"/><property name=\"databaseName\" value=\"" + TARGET + "\"/>"
				+ "<property name=\"databasePort\" value=\"3306\"/></connection></DBConfig>\n");
		// The config root points at this kb folder only while the two DbCreate runs last; it is
		// reset to null afterwards.
		DBContentMgrConfig.setConfigFileRoot(new File(classes, "kb"));
		// The schema is created before the base rows are loaded into it.
		DbCreate.main(new String[] { "-c", SchemaCreateConfig.class.getName(), "-p", kbcreate.getPath(), "-skipPause" });
		DbCreate.main(new String[] { "-c", SchemaLoadConfig.class.getName(), "-p", kbcreate.getPath(), "-skipPause" });
		DBContentMgrConfig.setConfigFileRoot(null);
	}

	@AfterAll
	static void dropThem() throws Exception {
		try (Connection conn = DriverManager.getConnection(URL, "root", "root"); Statement st = conn.createStatement()) {
			st.executeUpdate("DROP DATABASE IF EXISTS " + SOURCE);
			st.executeUpdate("DROP DATABASE IF EXISTS " + TARGET);
		}
	}

	@Test
	void migratesOneNamespace() throws Exception {
		// Uses the same java binary and class path as the test and runs headless. Its working
		// folder is classes, so the relative kb/content/migrate resolves. stderr is merged into
		// stdout so that any failure output shows in the assertion messages.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), Run.class.getName()).directory(classes).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(0, p.waitFor(), out);
		// Both connections must validate in their own roles and not in the swapped ones, and
		// migrateNamespaces must return false.
		assertTrue(out.contains("source true target true swapped false errors false"), out);
		try (Connection conn = DriverManager.getConnection(URL + TARGET, "root", "root"); Statement st = conn.createStatement()) {
			assertEquals("DTS3 Base|", column(st, "SELECT name FROM dts_namespace WHERE id = 40001"));
			// Version names in id order: 1, 2, then Working.
			assertEquals("1|2|Working|", column(st, "SELECT name FROM dts_version WHERE namespace_id = 40001 ORDER BY id"));
			assertEquals("Child concept|Root concept|", column(st, "SELECT name FROM dts_concept WHERE namespace_id = 40001 ORDER BY name"));
			assertEquals("5629640271701475329 Child display|", column(st, "SELECT CONCAT(iid, ' ', value) FROM dts_concept_property"));
			// Each of the three link tables holds the one link from the child concept to the root.
			assertEquals("1|1|1|", column(st, "SELECT COUNT(*) FROM dts_defining_concept UNION ALL SELECT COUNT(*) FROM dts_direct_sups"
					+ " UNION ALL SELECT COUNT(*) FROM dts_direct_sups_plus"));
			// the archive rows the server reads at a revision, and the Ontylog root
			assertEquals("1|2|1|1|1|1|1|", column(st, "SELECT COUNT(*) FROM dts_kind_arch UNION ALL SELECT COUNT(*) FROM dts_concept_arch"
					+ " UNION ALL SELECT COUNT(*) FROM dts_concept_property_arch UNION ALL SELECT COUNT(*) FROM dts_defining_concept_arch"
					+ " UNION ALL SELECT COUNT(*) FROM dts_direct_sups_arch UNION ALL SELECT COUNT(*) FROM dts_root_concept_arch"
					+ " UNION ALL SELECT COUNT(*) FROM dts_direct_sups_plus_arch"));
			// The row with type_gid 0 must be the migrated root concept.
			assertEquals("Root concept|", column(st, "SELECT c.name FROM dts_root_concept r JOIN dts_concept c ON r.concept_gid = c.gid AND r.type_gid = 0"));
			assertEquals("COMPLETED|", column(st, "SELECT load_status FROM dts_import_status WHERE namespace_id = 40001"));
			assertEquals("concept_id_seq 3|", column(st, "SELECT CONCAT(id_key, ' ', high_value) FROM dts_namespace_id_gen WHERE id_key = 'concept_id_seq'"));
		}
	}

	/**
	 * Joins the first column of every row, each followed by '|'; an empty result gives "".
	 */
	private static String column(Statement st, String sql) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				sb.append(rs.getString(1)).append('|');
			}
		}
		return sb.toString();
	}

	/** The migration, started in the folder that holds kb/content/migrate. */
	public static class Run {
		/**
		 * Runs in the child JVM; the test checks its exit code and its single printed line.
		 */
		public static void main(String[] args) throws Exception {
			try (Connection source = DriverManager.getConnection(URL + SOURCE, "root", "root");
					Connection target = DriverManager.getConnection(URL + TARGET, "root", "root")) {
				// True if the target passes as a source or the source passes as a target; || stops
				// at the first true.
				boolean swapped = MigrationController.validateSourceConnection(target, SQL.MYSQL)
						|| MigrationController.validateTargetConnection(source, SQL.MYSQL);
				// Concatenation evaluates left to right: both validations run before the
				// migration, whose boolean result is printed after "errors".
				System.out.println("source " + MigrationController.validateSourceConnection(source, SQL.MYSQL) + " target "
						+ MigrationController.validateTargetConnection(target, SQL.MYSQL) + " swapped " + swapped + " errors "
						+ MigrationController.migrateNamespaces(source, target, SQL.MYSQL, SQL.MYSQL, new String[] { "DTS3 Base" },
								new ArrayList<String>(), false, new MigrateRunPanel()));
			}
		}
	}
}
