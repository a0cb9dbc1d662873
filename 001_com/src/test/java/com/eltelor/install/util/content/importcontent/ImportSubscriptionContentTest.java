/*
 * Round-trips one namespace through the content tools against a MariaDB dev database. The dev
 * installer creates dts4_dev, and a seed script inserts namespace 5001. DbContentMgr exports that
 * namespace to files and then deletes it. The exported files, zipped under data/5001, are imported
 * with ImportSubscriptionContent using the MYSQL_DEV settings. The counts afterwards show the
 * import restored concepts, properties, the namespace, its revisions, the classifier graph and a
 * single property type archive row. Each step depends on the one before it, so all of them run in
 * one test method.
 */
package com.eltelor.install.util.content.importcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.database.mysqldev.CreateMySqlDevDtsDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ImportSubscriptionContent with its shipped MYSQL_DEV settings: a content zip of one small
 * published namespace, exported with DbContentMgr from the dev installer's dts4_dev database (MariaDB on
 * 127.0.0.1:3306) and deleted there, is imported back into dts4_dev. Skipped only outside CI
 * when no server answers.
 */
class ImportSubscriptionContentTest {

	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/";

	@TempDir
	Path work;

	@Test
	void importsTheZipIntoTheDatabaseItsSettingsName() throws Exception {
		// This connection only probes the server: in CI a missing server fails the test, elsewhere
		// the test is skipped.
		try (Connection conn = DriverManager.getConnection(URL, "root", "root")) {
			// the server answers
		} catch (SQLException e) {
			if (System.getenv("CI") != null)
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		// kb is the directory holding kbcontent-tablelist.xml. Its parent is the install root that
		// both the dev installer and the importer take, and DbContentMgr reads its config files
		// from kb itself.
		File kb = new File(getClass().getResource("/kb/kbcontent-tablelist.xml").toURI()).getParentFile();
		CreateMySqlDevDtsDatabase.main(new String[] { kb.getParent() });
		DBContentMgrConfig.setConfigFileRoot(kb);
		String seed = new String(getClass().getResourceAsStream("/com/eltelor/dts/db/admin/small-namespace.sql").readAllBytes(), "UTF-8");
		try (Connection conn = dev(); Statement st = conn.createStatement()) {
			// Comment lines are stripped before the script is split on semicolons. Blank pieces
			// and any statement that mentions dts_subset are skipped.
			for (String sql : seed.replaceAll("(?m)^--.*$", "").split(";"))
				if (!sql.isBlank() && !sql.contains("dts_subset"))
					st.executeUpdate(sql);
		}
		// The export writes its data files beside the config in this directory, which is named
		// after namespace id 5001; the zip later mirrors the same path as data/5001.
		File dir = work.resolve("export/data/5001").toFile();
		dir.mkdirs();
		File config = new File(dir, "dbcontent.xml");
		// The generated DBConfig points at dts4_dev with the dev user, asks for a full export of
		// versions that are not retired, and marks only the namespace named A1 Test for export.
		Files.writeString(config.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n"
				+ "<DBConfig><connection>" + prop("type", "mysql") + prop("user", "dts4_dev") + prop("pass", "dts4_dev")
				+ prop("host", "127.0.0.1") + prop("databaseName", "dts4_dev") + prop("databasePort", "3306") + "</connection>"
				+ prop("contentType", "full") + prop("versionOut", "NOT_RETIRED")
				+ "<namespace name=\"A1 Test\">" + prop("export", "true") + "</namespace></DBConfig>\n");
		run(DbContentMgr.EXPORT_ACTION, config);
		run("delete_namespace", config);
		// With no concept of namespace 5001 left after the delete, every count after the import
		// can only come from the zip.
		assertEquals(0, count("select count(*) from dts_concept where namespace_id = 5001"));

		File zip = work.resolve("content.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File f : dir.listFiles()) {
				// The config file is left out, so the zip holds only the exported data files, each
				// under data/5001/.
				if (!f.equals(config)) {
					out.putNextEntry(new ZipEntry("data/5001/" + f.getName()));
					Files.copy(f.toPath(), out);
					out.closeEntry();
				}
			}
		}
		// The arguments are the zip, the install root and the name of the settings that choose the
		// target database.
		ImportSubscriptionContent.main(new String[] { zip.getPath(), kb.getParent(), "MYSQL_DEV" });
		assertEquals(3, count("select count(*) from dts_concept where namespace_id = 5001"));
		assertEquals(2, count("select count(*) from dts_concept_property where namespace_id = 5001"));
		assertEquals(1, count("select count(*) from dts_namespace where id = 5001 and name = 'A1 Test'"));
		// two revisions within one second, and the classifier graph from its .graph file
		assertEquals(2, count("select count(*) from dts_revision where namespace_id = 5001 and revision_date > '2024-01-02 03:04:05'"));
		assertEquals(1, count("select count(*) from dts_classifier_graph where namespace_id = 5001 and hex(serialized_classifier) = 'ACED0005FF00'"));
		// the published type archive row alone, as the file has it: no twin from the insert trigger
		assertEquals(1, count("select count(*) from dts_property_type_arch where namespace_id = 5001"));
		assertEquals(1, count("select count(*) from dts_property_type_arch where namespace_id = 5001 and revision_in = '2024-01-02 03:04:05'"));
	}

	private static Connection dev() throws SQLException {
		return DriverManager.getConnection(URL + "dts4_dev", "dts4_dev", "dts4_dev");
	}

	private static int count(String sql) throws SQLException {
		// Each count opens and closes its own connection, so it reads whatever the earlier tools
		// left in dts4_dev.
		try (Connection conn = dev(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			// A count query always yields exactly one row, so the result of next is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	private static String prop(String name, String value) {
		return "<property name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/** Runs DbContentMgr as a user does, answering Y to its prompt. */
	private static void run(String action, File config) throws Exception {
		InputStream in = System.in;
		// DbContentMgr reads its confirmation from standard input, so the answer is supplied as a
		// byte stream before main runs.
		System.setIn(new ByteArrayInputStream("Y\n".getBytes()));
		try {
			DbContentMgr.main(new String[] { "-c", DBContentMgrConfig.class.getName(), "-action", action, "-p", config.getPath() });
		} finally {
			// Restored in finally so that System.in is not left on the used-up byte stream, even
			// when main throws.
			System.setIn(in);
		}
	}
}
