/*
 * Loads a DTS 3.x schema and its sample content into a fresh MariaDB database. It then drives the
 * command-line tools DbAdmin and DbContentMgr through their main methods and reads the tables and
 * written files back with JDBC. Each test writes its own XML configuration under the shared
 * temporary directory. DBContentMgrConfig's config file root points at the kb directory for the
 * whole class and is cleared afterwards.
 */
package com.eltelor.dts.db.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.db.admin.config.DBContentMgrConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DbAdmin on a DTS 3.x database made from kb/dts3 (schema and sample content) on MariaDB at
 * 127.0.0.1:3306: it rebuilds the current tables of 'DTS3 Base' from their archive rows at the
 * namespace's latest version, and a second run gives the same tables. Skipped only outside CI
 * when no server answers.
 */
class DbAdminTest {

	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String DB = "dts3_dbadmin_test";

	/**
	 * Static, so all tests of the class share one directory; each test writes under its own
	 * subpath.
	 */
	@TempDir
	static Path work;

	@BeforeAll
	static void makeTheDts3Database() throws Exception {
		// The directory holding the schema script is found through the class path, so the files
		// beside it load however the tests are started.
		File dts3 = new File(DbAdminTest.class.getResource("/kb/dts3/schema-mysql.sql").toURI()).getParentFile();
		try (Connection conn = DriverManager.getConnection(URL, "root", "root"); Statement st = conn.createStatement()) {
			st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
			st.executeUpdate("CREATE DATABASE " + DB);
		} catch (SQLException e) {
			// In CI a missing database is an error; elsewhere assumeTrue(false) aborts the class,
			// so every test counts as skipped.
			if (System.getenv("CI") != null) {
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			}
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		try (Connection conn = db(); Statement st = conn.createStatement()) {
			for (String file : new String[] { "schema-mysql.sql", "sample-mysql.sql" }) {
				// Whole-line -- comments are removed before splitting on ';', so a semicolon in a
				// comment cannot cut a statement. The scripts must hold no ';' inside a statement,
				// and the blank piece after the last one is skipped.
				String sql = Files.readString(new File(dts3, file).toPath()).replaceAll("(?m)^--.*$", "");
				for (String stmt : sql.split(";")) {
					if (!stmt.isBlank())
						st.executeUpdate(stmt);
				}
			}
		}
		// DBContentMgrConfig keeps this root statically, so dropIt sets it back to null; otherwise
		// later users in the same JVM would resolve their files under this kb directory.
		DBContentMgrConfig.setConfigFileRoot(new File(dts3, "kb"));
	}

	@AfterAll
	static void dropIt() throws Exception {
		DBContentMgrConfig.setConfigFileRoot(null);
		try (Connection conn = DriverManager.getConnection(URL, "root", "root"); Statement st = conn.createStatement()) {
			st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
		}
	}

	private static Connection db() throws SQLException {
		return DriverManager.getConnection(URL + DB, "root", "root");
	}

	@Test
	void rebuildsTheCurrentTablesOfTheNamespaceTwice() throws Exception {
		File props = work.resolve("kbadmin.xml").toFile();
		Files.writeString(props.toPath(), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/dts/dtsconfig.dtd\">\n<DBConfig><connection>"
				+ "<property name=\"type\" value=\"mysql\"/><property name=\"user\" value=\"root\"/><property name=\"pass\" value=\"root\"/>"
				+ "<property name=\"host\" value=\"127.0.0.1\"/><property name=\"databaseName\" value=\"" + DB + "\"/>"
				+ "<property name=\"databasePort\" value=\"3306\"/></connection>"
				+ "<property name=\"namespace\" value=\"DTS3 Base\"/></DBConfig>\n");
		try (Connection conn = db(); Statement st = conn.createStatement()) {
			// DbAdmin has three damages to repair: a wrong current name, all defining-concept rows
			// gone, and a kind row that the later dts_kind check expects to be removed.
			st.executeUpdate("UPDATE dts_concept SET name = 'BROKEN' WHERE id = 1 AND namespace_id = 40001");
			st.executeUpdate("DELETE FROM dts_defining_concept");
			st.executeUpdate("INSERT INTO dts_kind VALUES (40001*2147483648+9, 9, 'K9', 'Stray kind', 40001, NULL, NULL)");
		}
		// Checking after each of two runs shows that a rebuild started from already repaired
		// tables gives the same result.
		for (int run = 1; run <= 2; run++) {
			DbAdmin.main(new String[] { "-c", "x", "-p", props.getPath() });
			try (Connection conn = db(); Statement st = conn.createStatement()) {
				// Namespace 40002 is checked to show that rebuilding DTS3 Base leaves the other
				// namespace's concepts alone.
				assertEquals("Child concept|Root concept|", column(st, "SELECT name FROM dts_concept WHERE namespace_id = 40001 ORDER BY name"), "run " + run);
				assertEquals("Local concept|", column(st, "SELECT name FROM dts_concept WHERE namespace_id = 40002"), "run " + run);
				assertEquals("Concept kind|", column(st, "SELECT name FROM dts_kind"), "run " + run);
				assertEquals("6|", column(st, "SELECT cur_archive_iid FROM dts_defining_concept"), "run " + run);
				assertEquals("1|1|1|", column(st, "SELECT COUNT(*) FROM dts_property_type UNION ALL SELECT COUNT(*) FROM dts_complete_role_con"
						+ " UNION ALL SELECT COUNT(*) FROM dts_indexable_concept_property"), "run " + run);
				// value_u holds the upper-case form of value, so the row reads Child display CHILD
				// DISPLAY.
				assertEquals("Child display CHILD DISPLAY|", column(st, "SELECT CONCAT(value, ' ', value_u) FROM dts_indexable_concept_property"), "run " + run);
			}
		}
	}

	@Test
	void contentChangeReportEndsAfterTheAssociationsOfTheRetiredConcepts() throws Exception {
		File dir = work.resolve("data").resolve("40001").toFile();
		dir.mkdirs();
		File config = new File(dir, "dbcontent.xml");
		Files.writeString(config.toPath(), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n<DBConfig><connection>"
				+ "<property name=\"type\" value=\"mysql\"/><property name=\"user\" value=\"root\"/><property name=\"pass\" value=\"root\"/>"
				+ "<property name=\"host\" value=\"127.0.0.1\"/><property name=\"databaseName\" value=\"" + DB + "\"/>"
				+ "<property name=\"databasePort\" value=\"3306\"/></connection>"
				+ "<property name=\"contentType\" value=\"full\"/><property name=\"versionIn\" value=\"2\"/>"
				+ "<property name=\"versionOut\" value=\"3\"/><property name=\"versionNum\" value=\"2\"/>"
				+ "<property name=\"localNamespace\" value=\"DTS3 Local\"/>"
				+ "<namespace name=\"DTS3 Base\"><property name=\"export\" value=\"true\"/></namespace></DBConfig>\n");
		DbContentMgr.main(new String[] { "-c", DBContentMgrConfig.class.getName(), "-action", "content_change_report", "-p", config.getPath() });
		// The report lands in the working directory, named from namespace, version and local
		// namespace. Each match is read and deleted so that no report is left for a later run to
		// find.
		File[] reports = new File(System.getProperty("user.dir")).listFiles((d, name) -> name.startsWith("DTS3 Base-v2-DTS3 Local-") && name.endsWith(".html"));
		String html = "";
		for (File report : reports) {
			html = Files.readString(report.toPath());
			report.delete();
		}
		assertEquals(1, reports.length);
		assertTrue(html.contains("<td>85901493403651</td>"), html);
		// Ending with that cell means the gid 85901493403651 is the last value written before the
		// table and the document close.
		assertTrue(html.endsWith("<td>85901493403651</td></tr></table></body></html>"), html);
	}

	@Test
	void publishWritesANameWithAnApostropheAsItIs() throws Exception {
		File dir = work.resolve("publish").resolve("data").resolve("40001").toFile();
		dir.mkdirs();
		File config = new File(dir, "dbcontent.xml");
		Files.writeString(config.toPath(), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n<DBConfig><connection>"
				+ "<property name=\"type\" value=\"mysql\"/><property name=\"user\" value=\"root\"/><property name=\"pass\" value=\"root\"/>"
				+ "<property name=\"host\" value=\"127.0.0.1\"/><property name=\"databaseName\" value=\"" + DB + "\"/>"
				+ "<property name=\"databasePort\" value=\"3306\"/></connection>"
				+ "<property name=\"contentType\" value=\"full\"/><property name=\"versionIn\" value=\"2\"/>"
				+ "<property name=\"versionOut\" value=\"3\"/><property name=\"versionNum\" value=\"2\"/>"
				+ "<namespace name=\"DTS3 Base\"><property name=\"export\" value=\"true\"/></namespace></DBConfig>\n");
		try (Connection conn = db(); Statement st = conn.createStatement()) {
			// The doubled quote is the SQL escape for one apostrophe; 85901493403652 equals
			// 40001*2147483648+4, the same form as the stray kind's key above.
			st.executeUpdate("INSERT INTO dts_concept VALUES (85901493403652, 4, 'C4', 'Baker''s yeast', 40001, 85901493403649, 'T', 'BAKER''S YEAST', NULL)");
		}
		try {
			DbContentMgr.main(new String[] { "-c", DBContentMgrConfig.class.getName(), "-action", "publish_namespace", "-p", config.getPath() });
			String file = Files.readString(new File(dir, "DTS_CONCEPT_ARCHIVE.txt").toPath());
			// The tab-separated archive file must carry the apostrophe once, neither doubled nor
			// escaped.
			assertTrue(file.contains("\tC4\tBaker's yeast\t40001\t85901493403649\tT\tBAKER'S YEAST"), file);
			try (Connection conn = db(); Statement st = conn.createStatement()) {
				// The current row's cur_archive_iid must point at an archive row with the same
				// name, so publishing also wrote the archive row in the database.
				assertEquals("Baker's yeast|", column(st, "SELECT a.name FROM dts_concept_archive a JOIN dts_concept c ON c.cur_archive_iid = a.archive_iid WHERE c.id = 4"));
			}
		} finally {
			// Both rows are removed even on failure, because the rebuild test expects only Child
			// concept and Root concept in 40001 and the tests share the database in no fixed
			// order.
			try (Connection conn = db(); Statement st = conn.createStatement()) {
				st.executeUpdate("DELETE FROM dts_concept WHERE concept_gid = 85901493403652");
				st.executeUpdate("DELETE FROM dts_concept_archive WHERE concept_gid = 85901493403652");
			}
		}
	}

	/**
	 * Joins the first column of every row, each value followed by '|', so two rows give a|b| and
	 * no rows give the empty string.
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
}
