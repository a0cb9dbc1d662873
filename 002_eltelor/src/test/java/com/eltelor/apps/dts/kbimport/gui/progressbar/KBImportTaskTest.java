/*
 * Round-trips two namespaces through the subscription import. One SQL script seeds ids 5001 and
 * 5003, DbContentMgr exports each into its own data/<id> folder under a temporary directory, and
 * both are deleted. The wizard context is then filled and KBImportTask is started and polled until
 * it is done or fails. Row counts per namespace are checked, and both namespaces are deleted
 * again.
 */
package com.eltelor.apps.dts.kbimport.gui.progressbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.apps.dts.kbimport.gui.KbImportGui;
import com.eltelor.apps.dts.kbimport.gui.KbImportNamespace;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.wizard.WizardContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import task of the subscription import wizard on the installed dts4 database (MariaDB on
 * 127.0.0.1:3306): two small namespaces exported with DbContentMgr and deleted come back, each
 * from its own folder data/&lt;id&gt;, with their rows. Both are deleted again at the end.
 * Skipped only outside CI when no server answers.
 */
class KBImportTaskTest {

	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/dts4";

	@TempDir
	Path work;

	@Test
	void importsEachCheckedNamespaceFromItsFolder() throws Exception {
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(URL, "dts4", "dts4");
		} catch (SQLException e) {
			// Any value of the CI variable makes a missing server a failure; otherwise
			// assumeTrue(false) throws and skips the test, so conn is non-null after this block.
			if (System.getenv("CI") != null)
				fail("No dts4 database on 127.0.0.1:3306: " + e.getMessage());
			assumeTrue(false, "No dts4 database on 127.0.0.1:3306");
		}
		File kb = new File(getClass().getResource("/kb/kbcontent-tablelist.xml").toURI()).getParentFile();
		DBContentMgrConfig.setConfigFileRoot(kb);
		// Whole-line SQL comments are stripped first, so that no piece left after splitting on ';'
		// is only a comment and gets executed.
		String seed = new String(getClass().getResourceAsStream("/com/eltelor/dts/db/admin/small-namespace.sql").readAllBytes(), "UTF-8")
				.replaceAll("(?m)^--.*$", "");
		// Each replace hits every occurrence in the script, so the second copy differs from the
		// first in id, name and every other replaced value, but has the same number of rows.
		String second = seed.replace("5001", "5003").replace("A1 Test", "A1 Second").replace("A1T", "A1S").replace("700", "710");
		try {
			File[] configs = { config(5001, "A1 Test"), config(5003, "A1 Second") };
			// Deleting first removes leftovers of an earlier run so the inserts do not collide;
			// "Y" answers the confirmation prompt.
			for (File c : configs)
				run("delete_namespace", c, "Y");
			try (Statement st = conn.createStatement()) {
				for (String sql : (seed + ";" + second).split(";"))
					if (!sql.isBlank() && !sql.contains("dts_subset"))
						st.executeUpdate(sql);
			}
			List<KbImportNamespace> checked = new ArrayList<>();
			for (File c : configs) {
				run(DbContentMgr.EXPORT_ACTION, c, "");
				run("delete_namespace", c, "Y");
				String id = c.getParentFile().getName();
				// The namespace id is the folder name that config() created.
				KbImportNamespace ns = new KbImportNamespace(id.equals("5001") ? "A1 Test" : "A1 Second", "", id, "full", "", "", 0);
				// Points at the file that the export just above writes into the same folder.
				ns.setFileName(new File(c.getParentFile(), "kbcontent-import-full.xml").getPath());
				checked.add(ns);
			}
			// Proves both namespaces are gone, so the counts checked later can come only from the
			// import.
			assertEquals(0, count(conn, "select count(*) from dts_concept where namespace_id in (5001, 5003)"));

			// The context is filled before the task is created and started.
			KbImportGui.wizardContext = new WizardContext();
			KbImportGui.wizardContext.setAttribute("connection", conn);
			KbImportGui.wizardContext.setAttribute("zipDirectory", work.toFile());
			KbImportGui.wizardContext.setAttribute("defaultDirectory", work.toString());
			KbImportGui.wizardContext.setAttribute("checked_namespaces", checked);
			KbImportGui.wizardContext.setAttribute("checked_mappings", new ArrayList());
			KbImportGui.wizardContext.setAttribute("importOptionsMap", new HashMap());
			KbImportGui.wizardContext.setAttribute("change_report_flag", Boolean.FALSE);
			KBImportTask task = new KBImportTask();
			task.go();
			// Waits at most 600 × 100 ms = 60 s and stops early when the task finishes or reports
			// an error.
			for (int i = 0; i < 600 && !task.isDone() && !task.isError(); i++)
				Thread.sleep(100);
			assertFalse(task.isError(), task.getMessage());
			// One step per checked namespace: two namespaces give 2.
			assertEquals(2, task.getCurrent());
			for (int id : new int[] { 5001, 5003 }) {
				// These counts match the seed script, and they are the same for both ids because
				// the second copy differs only in replaced values.
				assertEquals(3, count(conn, "select count(*) from dts_concept where namespace_id = " + id));
				assertEquals(2, count(conn, "select count(*) from dts_concept_property where namespace_id = " + id));
				assertEquals(1, count(conn, "select count(*) from dts_version where namespace_id = " + id));
			}
			// This cleanup runs only when every assertion passes; rows left by a failed run are
			// removed by the deletes at the start of the next run.
			for (File c : configs)
				run("delete_namespace", c, "Y");
		} finally {
			conn.close();
		}
	}

	private static int count(Connection conn, String sql) throws SQLException {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Writes data/&lt;id&gt;/dbcontent.xml that exports the namespace from dts4. */
	private File config(int id, String name) throws Exception {
		// The folder name is read back as the namespace id when the import list is built.
		File dir = work.resolve("data").resolve(String.valueOf(id)).toFile();
		dir.mkdirs();
		File f = new File(dir, "dbcontent.xml");
		// The config exports only the named namespace, as full content with NOT_RETIRED versions,
		// from the same local dts4 database.
		Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n"
				+ "<DBConfig><connection>" + prop("type", "mysql") + prop("user", "dts4") + prop("pass", "dts4")
				+ prop("host", "127.0.0.1") + prop("databaseName", "dts4") + prop("databasePort", "3306") + "</connection>"
				+ prop("contentType", "full") + prop("versionOut", "NOT_RETIRED")
				+ "<namespace name=\"" + name + "\">" + prop("export", "true") + "</namespace></DBConfig>\n");
		return f;
	}

	private static String prop(String name, String value) {
		return "<property name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/** Runs DbContentMgr as a user does, answering its prompt. */
	private static void run(String action, File config, String answer) throws Exception {
		InputStream in = System.in;
		// DbContentMgr reads its prompt answer from System.in, so the answer plus a newline is fed
		// in. The original stream is restored in finally even if main throws.
		System.setIn(new ByteArrayInputStream((answer + "\n").getBytes()));
		try {
			DbContentMgr.main(new String[] { "-c", DBContentMgrConfig.class.getName(), "-action", action, "-p", config.getPath() });
		} finally {
			System.setIn(in);
		}
	}
}
