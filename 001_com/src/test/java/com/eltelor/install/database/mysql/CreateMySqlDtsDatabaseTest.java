/*
 * Installs the dts4 database once before all tests by running CreateMySqlDtsDatabase on the bin
 * directory. The tests then check, in a fixed order, what the install left. The first test checks
 * every table the schema config lists, the seed rows, a stored function and the sequence
 * procedure. The second drops a table, reruns DbCreate and expects the sequences to start again,
 * which relies on the first test having drawn from concept_id_seq. After all tests the installer
 * runs once more so the database stays installed.
 */
package com.eltelor.install.database.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.common.util.db.DbCreate;
import com.eltelor.dts.db.admin.schema.config.SchemaCreateConfig;

import java.io.File;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the MySQL installer against the MariaDB server on 127.0.0.1:3306 (root/root, as .ci/run
 * sets it up) and checks the dts4 database it leaves. Skipped only outside CI when no server
 * answers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CreateMySqlDtsDatabaseTest {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	private static File binDir;

	@BeforeAll
	static void install() throws Exception {
		// Connecting to the server URL with no database only probes whether a server answers. In
		// CI a missing server fails the run; elsewhere the tests are skipped.
		try (Connection conn = DriverManager.getConnection(URL, "root", "root")) {
			// the server answers
		} catch (SQLException e) {
			if (System.getenv("CI") != null) {
				fail("No MariaDB on 127.0.0.1:3306: " + e.getMessage());
			}
			assumeTrue(false, "No MariaDB on 127.0.0.1:3306");
		}
		// schema-mysql.xml sits in kb/create under the bin directory, so the three getParentFile
		// calls climb from create to kb to bin.
		binDir = new File(CreateMySqlDtsDatabaseTest.class.getResource("/kb/create/schema-mysql.xml").toURI())
				.getParentFile().getParentFile().getParentFile();
		CreateMySqlDtsDatabase.main(new String[] { binDir.getPath() });
	}

	/** DbCreate left the tables empty: leave dts4 installed, as a server started on it needs. */
	@AfterAll
	static void reinstall() throws Exception {
		// binDir stays null when install stopped before resolving it, and then nothing is
		// reinstalled.
		if (binDir != null) {
			CreateMySqlDtsDatabase.main(new String[] { binDir.getPath() });
		}
	}

	private static Connection dts4() throws SQLException {
		return DriverManager.getConnection(URL + "dts4", "dts4", "dts4");
	}

	private static String one(Statement st, String sql) throws SQLException {
		try (ResultSet rs = st.executeQuery(sql)) {
			// Returns the first column of the first row, or null when the query yields no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	@Order(1)
	void installerCreatesEveryListedTableAndTheSeedRows() throws Exception {
		String list = new String(Files.readAllBytes(new File(SchemaCreateConfig.class
				.getResource("schema-tables-config.xml").toURI()).toPath()), "UTF-8");
		// Each match is one listed table name; the lookup below compares the lower-cased name
		// against information_schema.
		Matcher m = Pattern.compile("<table name=\"(\\w+)\"").matcher(list);
		int listed = 0;
		try (Connection conn = dts4(); Statement st = conn.createStatement()) {
			while (m.find()) {
				listed++;
				assertEquals("1", one(st, "select count(*) from information_schema.tables where table_schema = 'dts4'"
						+ " and table_name = '" + m.group(1).toLowerCase() + "'"), m.group(1));
			}
			// Guards against a pattern that matches nothing, which would let the loop pass without
			// checking a single table.
			assertTrue(listed > 100);
			assertEquals("mysql", one(st, "select context_value from dts_system_context where context_key = 'db.type'"));
			assertTrue(one(st, "select context_value from dts_system_context where context_key = 'schema.version'").matches("\\d+(\\.\\d+)+"));
			assertEquals("ADMIN", one(st, "select user_role from dts_user_role where username = 'dts'"));
			assertEquals("3", one(st, "select count(*) from dts_admin_permission where user_role = 'ADMIN'"));
			assertEquals("2049-12-01 12:00:00", one(st, "select revision_edited() from dts_system_context where context_key = 'schema.version'"));
			// dts_nextval returns the next value through its second, OUT parameter. Two calls in a
			// row must differ by exactly one, and an unknown sequence name must raise an SQL
			// error.
			try (CallableStatement cs = conn.prepareCall("{call dts_nextval(?,?)}")) {
				cs.setString(1, "concept_id_seq");
				cs.registerOutParameter(2, Types.BIGINT);
				cs.execute();
				long first = cs.getLong(2);
				cs.execute();
				assertEquals(first + 1, cs.getLong(2));
				cs.setString(1, "no_such_seq");
				assertThrowsSql(cs);
			}
		}
	}

	/**
	 * Fails unless execute throws an SQLException whose message contains No such sequence.
	 */
	private static void assertThrowsSql(CallableStatement cs) {
		try {
			cs.execute();
			fail("dts_nextval accepted an unknown sequence");
		} catch (SQLException expected) {
			assertTrue(expected.getMessage().contains("No such sequence"));
		}
	}

	@Test
	@Order(2)
	void dbCreateRebuildsADroppedListedTable() throws Exception {
		try (Connection conn = dts4(); Statement st = conn.createStatement()) {
			// Drops one table that the config lists, then reruns DbCreate with the installer's
			// kbcreate.xml so that it must create the table again.
			st.executeUpdate("drop table dts_validator");
			DbCreate.main(new String[] { "-c", SchemaCreateConfig.class.getName(),
					"-p", new File(binDir, "kb/create/kbcreate.xml").getPath(), "-skipPause" });
			// The rebuilt table exists and holds no rows.
			assertEquals("0", one(st, "select count(*) from dts_validator"));
			// the first test drew from concept_id_seq; the rebuilt sequences start again
			assertEquals("1", one(st, "select sequence_id from dts_sequences where seq = 'concept_id_seq'"));
		}
	}
}
