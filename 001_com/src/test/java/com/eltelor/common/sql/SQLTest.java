/*
 * Checks that SQL.getConnType picks the dialect constant from the product name in a connection's
 * metadata, and that ConnectionParams fills its URL template from host, port and instance.
 */
package com.eltelor.common.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SQLTest {

	/**
	 * Every method of the metadata proxy returns the product string, and every method of the
	 * connection proxy returns that metadata, so only calls returning those types work on them.
	 */
	private static Connection connectionTo(String product) {
		DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(SQLTest.class.getClassLoader(),
				new Class<?>[] { DatabaseMetaData.class }, (p, m, a) -> product);
		return (Connection) Proxy.newProxyInstance(SQLTest.class.getClassLoader(), new Class<?>[] { Connection.class },
				(p, m, a) -> md);
	}

	@Test
	void dialectComesFromTheDatabaseProduct() throws SQLException {
		assertEquals(SQL.MYSQL, SQL.getConnType(connectionTo("MariaDB")));
		assertEquals(SQL.MYSQL, SQL.getConnType(connectionTo("MySQL")));
		assertEquals(SQL.ORACLE, SQL.getConnType(connectionTo("Oracle")));
		assertEquals(SQL.SQL2K, SQL.getConnType(connectionTo("Microsoft SQL Server")));
		// A product name with a platform suffix still maps to DB2, so the match is not only on the
		// whole name.
		assertEquals(SQL.DB2, SQL.getConnType(connectionTo("DB2/LINUXX8664")));
		// An unmapped product name is refused with SQLException rather than given a default
		// dialect.
		assertThrows(SQLException.class, () -> SQL.getConnType(connectionTo("H2")));
	}

	@Test
	void urlIsFilledFromTheDriverTemplate() {
		ConnectionParams params = new ConnectionParams();
		params.setHostName("127.0.0.1");
		params.setPort("1521");
		params.setInstance("ORCL");
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:ORCL", params.getUrl());
		// If several drivers were listed under SQL.MYSQL, the last one's template would be kept,
		// since the loop overwrites it on each match.
		for (SupportedJDBCDriver d : SQL.getSupportedDrivers()) {
			if (d.getDbType().equals(SQL.MYSQL)) {
				params.setUrlTemplate(d.getURLTemplate());
			}
		}
		// The host set above stays; only the port and the instance change.
		params.setPort("3306");
		params.setInstance("dts");
		assertEquals("jdbc:mariadb://127.0.0.1:3306/dts", params.getUrl());
	}
}
