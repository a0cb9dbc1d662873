/*
 * Checks that ApelEncrypt turns a user and password into one stored value and back, and that
 * ParseConfig decrypts such a value but keeps plain text as it is. Altered values, plain text and
 * values read under another user home must fail with GeneralSecurityException.
 */
package com.eltelor.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.util.db.ParseConfig;

class ApelEncryptTest {

	@Test
	void configFilePasswordIsDecryptedByParseConfig() throws Exception {
		// The colon in the password checks that the password comes back whole.
		String stored = ApelEncrypt.encrypt("dts", "s3cr:et");
		assertFalse(stored.contains("s3cr"));
		assertArrayEquals(new String[] { "dts", "s3cr:et" }, ApelEncrypt.decrypt(stored));

		ParseConfig pc = new ParseConfig("http://eltelor.com/dtd/util/db/dbconfig.dtd", ParseConfig.class, "dbconfig.dtd");
		ConnectionParams params = new ConnectionParams();
		pc.setPass(params, stored);
		assertEquals("s3cr:et", params.getPassword());
		// A value that is not encrypted is taken as the password itself.
		pc.setPass(params, "plain");
		assertEquals("plain", params.getPassword());
	}

	@Test
	void tamperedOrForeignValuesAreRejected(@TempDir Path dir) throws Exception {
		String stored = ApelEncrypt.encrypt("dts", "pw");
		// Replaces the last four characters with four different ones; choosing BBBB when the value
		// already ends in AAAA keeps it changed in every case.
		String tampered = stored.substring(0, stored.length() - 4) + (stored.endsWith("AAAA") ? "BBBB" : "AAAA");
		assertThrows(GeneralSecurityException.class, () -> ApelEncrypt.decrypt(tampered));
		assertThrows(GeneralSecurityException.class, () -> ApelEncrypt.decrypt("pw"));

		// a value stored by another installation (another user's home) does not read back with this one's key
		String home = System.getProperty("user.home");
		// user.home is changed only inside try and restored in finally, so later tests see the
		// real home even when the assertion fails.
		try {
			System.setProperty("user.home", dir.toString());
			assertThrows(GeneralSecurityException.class, () -> ApelEncrypt.decrypt(stored));
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
