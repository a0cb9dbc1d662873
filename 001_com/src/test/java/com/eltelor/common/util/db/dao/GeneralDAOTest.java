/*
 * Checks that the DAO for a database type looks up SQL statements by table and tag, in the order
 * they are stored, and that an unknown type is refused.
 */
package com.eltelor.common.util.db.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.schema.load.SchemaLoadConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class GeneralDAOTest {

	@Test
	void statementsAreFoundByTableAndTagInFileOrder() {
		GeneralDAO dao = DAOFactory.getDAOFactory(SQL.MYSQL, new SchemaLoadConfig());
		// Lower-case names here and upper-case ones below find the same entries, so the lookup
		// ignores case.
		List statements = dao.getStatements("dts_system_context", "load_table");
		assertEquals(2, statements.size());
		assertTrue(((String) statements.get(0)).contains("'db.type'"));
		assertTrue(((String) statements.get(1)).contains("'schema.version'"));
		// getStatement gives the first of the matching statements.
		assertEquals(statements.get(0), dao.getStatement("DTS_SYSTEM_CONTEXT", "LOAD_TABLE"));
		// A missing tag gives null, while a missing table gives an empty list.
		assertNull(dao.getStatement("DTS_SYSTEM_CONTEXT", "DROP_TABLE"));
		assertTrue(dao.getStatements("NO_SUCH_TABLE", "LOAD_TABLE").isEmpty());
	}

	@Test
	void unknownDatabaseTypeIsRefused() {
		// An unknown type fails at once with IllegalArgumentException rather than giving a DAO
		// without statements.
		assertThrows(IllegalArgumentException.class, () -> DAOFactory.getDAOFactory("nosuchdb", new SchemaLoadConfig()));
	}
}
