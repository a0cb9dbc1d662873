/*
 * Points MigrateTo4Gui's shared config at a file in a temporary folder, saves a SQL Server source
 * panel's password, and reads it back through a new panel.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eltelor.common.sql.SQL;
import com.eltelor.wizard.WizardConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseDBPanelTest {

	@TempDir
	Path work;

	/** A SQL Server password is saved encrypted and read back as typed, an empty one too. */
	@Test
	void sqlServerPasswordIsSavedEncrypted() throws Exception {
		Path file = work.resolve("migrate.properties");
		MigrateTo4Gui.wizardConfig = new WizardConfig(file.toString());
		for (String typed : new String[] { "s3cret", "" }) {
			SourceDBParamsPanel panel = new SourceDBParamsPanel(SQL.SQL2K);
			panel.password = typed;
			panel.saveConnParams("source");
			// The empty password skips this check, since an empty string is contained in any text.
			if (typed.length() > 0)
				assertFalse(Files.readString(file).contains(typed), Files.readString(file));
			// A new panel must load the password from the same config as it was typed.
			assertEquals(typed, new SourceDBParamsPanel(SQL.SQL2K).password);
		}
	}
}
