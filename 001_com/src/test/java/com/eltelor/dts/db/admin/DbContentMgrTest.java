/*
 * Installs the dts4 database with CreateMySqlDtsDatabase and seeds namespace 5001 from a SQL
 * resource. It then runs DbContentMgr through main as a user would, answering its prompt through
 * System.in. The tests run in the given order: the first exports 5001, deletes it and imports it
 * back, and the second needs the files the first leaves in work/first. The second imports through
 * a generated configuration and sees an altered file refused; the third deletes a subset.
 */
package com.eltelor.dts.db.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.install.database.mysql.CreateMySqlDtsDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * DbContentMgr on the installed dts4 database (MariaDB on 127.0.0.1:3306, as .ci/run starts it)
 * with a small namespace in it: export, delete (answering the prompt), import back, subset
 * delete, and the checksum check of the import. Skipped only outside CI when no server answers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DbContentMgrTest {

	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String NS_DIR = "data" + File.separator + "5001";

	/**
	 * Static, so the files the first test exports are still there for the second.
	 */
	@TempDir
	static Path work;

	@BeforeAll
	static void installWithSmallNamespace() throws Exception {
		try (Connection conn = DriverManager.getConnection(URL, "root", "root")) {
			// the server answers
		} catch (SQLException e) {
			if (System.getenv("CI") != null) {
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			}
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		File kb = new File(DbContentMgrTest.class.getResource("/kb/kbcontent-tablelist.xml").toURI()).getParentFile();
		// CreateMySqlDtsDatabase is given the directory above kb, while the config file root is
		// set to kb itself.
		CreateMySqlDtsDatabase.main(new String[] { kb.getParentFile().getPath() });
		DBContentMgrConfig.setConfigFileRoot(kb);
		// A resource name without a leading slash resolves against this class's package, so
		// small-namespace.sql sits beside the class on the class path.
		String seed = new String(DbContentMgrTest.class.getResourceAsStream("small-namespace.sql").readAllBytes(), "UTF-8");
		try (Connection conn = dts4(); Statement st = conn.createStatement()) {
			// Whole-line -- comments are dropped before the split on ';', so comments cannot break
			// statements; blank pieces are skipped.
			for (String sql : seed.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank())
					st.executeUpdate(sql);
			}
		}
	}

	/** main keeps -t in a static field; later users of DbContentMgr in this JVM must not read it. */
	@AfterAll
	static void forgetTargetFile() throws Exception {
		java.lang.reflect.Field f = DbContentMgr.class.getDeclaredField("targetConnFileName");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static Connection dts4() throws SQLException {
		return DriverManager.getConnection(URL + "dts4", "dts4", "dts4");
	}

	private static int count(String sql) throws SQLException {
		// Only the first column of the first row is read, so the query must return a row, as
		// count(*) does.
		try (Connection conn = dts4(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Built once with prop; the same connection goes into each dbcontent.xml and into the -t
	 * target file.
	 */
	private static final String CONNECTION = "<connection>" + prop("type", "mysql") + prop("user", "dts4")
			+ prop("pass", "dts4") + prop("host", "127.0.0.1") + prop("databaseName", "dts4")
			+ prop("databasePort", "3306") + "</connection>";

	/** Writes run/data/5001/dbcontent.xml, with the connection, the settings and the element. */
	private static File config(String run, String element) throws Exception {
		File dir = work.resolve(run).resolve(NS_DIR).toFile();
		dir.mkdirs();
		// contentType full and versionOut NOT_RETIRED are fixed for every run, so configurations
		// differ only in the element passed in.
		return write(new File(dir, "dbcontent.xml"), "dbconfig.dtd", CONNECTION + prop("contentType", "full")
				+ prop("versionOut", "NOT_RETIRED") + element);
	}

	private static File write(File f, String dtd, String body) throws Exception {
		try (FileWriter w = new FileWriter(f)) {
			// The dtd name is appended after .../dtd/util/db/, so importFrom's
			// dtd/connectionconfig.dtd ends up as .../util/db/dtd/connectionconfig.dtd.
			w.write("<?xml version=\"1.0\"?>\n<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/" + dtd
					+ "\">\n<DBConfig>" + body + "</DBConfig>\n");
		}
		return f;
	}

	private static String prop(String name, String value) {
		return "<property name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/** Runs the program as a user does, answering its prompt. */
	private static void run(String action, File config, String answer, String... more) throws Exception {
		InputStream in = System.in;
		// The answer plus a newline becomes the whole of System.in, so a prompt reads it as one
		// line; the original stream is restored in finally for later code.
		System.setIn(new ByteArrayInputStream((answer + "\n").getBytes()));
		try {
			String[] args = { "-c", DBContentMgrConfig.class.getName(), "-action", action, "-p", config.getPath() };
			// The six fixed arguments come first, and the extra ones, such as -t and its file,
			// follow them.
			String[] all = java.util.Arrays.copyOf(args, args.length + more.length);
			System.arraycopy(more, 0, all, args.length, more.length);
			DbContentMgr.main(all);
		} finally {
			System.setIn(in);
		}
	}

	/** Imports with the import configuration, which names no connection: -t gives it. */
	private static void importFrom(File importConfig) throws Exception {
		File target = write(work.resolve("target.xml").toFile(), "dtd/connectionconfig.dtd", CONNECTION);
		run(DbContentMgr.IMPORT_ACTION, importConfig, "", "-t", target.getPath());
	}

	@Test
	@Order(1)
	void exportDeleteAndImportGiveBackTheSameRows() throws Exception {
		String ns = "<namespace name=\"A1 Test\"><property name=\"export\" value=\"true\"/></namespace>";
		File first = config("first", ns);
		run(DbContentMgr.EXPORT_ACTION, first, "");
		// Answering N leaves all three concepts; answering Y removes them and the namespace row.
		run("delete_namespace", first, "N");
		assertEquals(3, count("select count(*) from dts_concept where namespace_id = 5001"));
		run("delete_namespace", first, "Y");
		assertEquals(0, count("select count(*) from dts_concept where namespace_id = 5001"));
		assertEquals(0, count("select count(*) from dts_namespace where id = 5001"));

		// kbcontent-import-full.xml is read from the directory that the first export used.
		importFrom(new File(first.getParentFile(), "kbcontent-import-full.xml"));
		assertEquals(1, count("select count(*) from dts_classifier_graph where namespace_id = 5001 and hex(serialized_classifier) = 'ACED0005FF00'"));
		File again = config("again", ns);
		run(DbContentMgr.EXPORT_ACTION, again, "");
		// Every .txt file of the first export must match the second export byte for byte, so the
		// round trip neither lost nor changed anything in those files.
		for (File f : first.getParentFile().listFiles()) {
			if (f.getName().endsWith(".txt"))
				assertArrayEquals(Files.readAllBytes(f.toPath()),
						Files.readAllBytes(new File(again.getParentFile(), f.getName()).toPath()), f.getName());
		}
	}

	@Test
	@Order(2)
	void importRefusesAFileAlteredAfterItsChecksumWasWritten() throws Exception {
		File dir = work.resolve("first").resolve(NS_DIR).toFile();
		Properties misc = new Properties();
		// cdfTableList here names only DTS_CONCEPT.txt, the file that is altered below.
		ArrayList files = new ArrayList();
		files.add(new File(dir, "DTS_CONCEPT.txt").getPath());
		misc.put("cdfTableList", files);
		File generated = new File(dir, "generated.xml");
		try (Connection conn = dts4(); FileWriter w = new FileWriter(generated)) {
			new ConfigFileGenerator(conn, 5001, "full", "", "A1 Test", new String[] {}).writeContentConfigFile(w, misc);
		}
		File settings = new File(dir, "dbcontent.xml");
		run("delete_namespace", settings, "Y");
		importFrom(generated);
		assertEquals(3, count("select count(*) from dts_concept where namespace_id = 5001"));

		run("delete_namespace", settings, "Y");
		Path concept = dir.toPath().resolve("DTS_CONCEPT.txt");
		// Changing Heart to Hearts after generated.xml was written makes the file disagree with
		// its checksum; the refused import leaves no namespace row.
		Files.write(concept, new String(Files.readAllBytes(concept), "UTF-8").replace("Heart", "Hearts").getBytes("UTF-8"));
		importFrom(generated);
		assertEquals(0, count("select count(*) from dts_namespace where id = 5001"));
	}

	@Test
	@Order(3)
	void deleteSubsetRemovesTheSubsetAndItsRows() throws Exception {
		run("delete_subset", config("subset", "<subset name=\"A1 Subset\"/>"), "Y");
		// Both the subset row and its concept rows for subset 77 must be gone.
		assertEquals(0, count("select count(*) from dts_subset where subset_id = 77"));
		assertEquals(0, count("select count(*) from dts_subset_concept where subset_id = 77"));
	}
}
