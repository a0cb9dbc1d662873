/*
 * Checks where LogConfigLoader finds a log configuration: a file in the given directory first,
 * then a class-path copy beside the anchor class, and null when neither exists. Each successful
 * load also reconfigures the shared log4j context, which the tests read back.
 */
package com.eltelor.common.log4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eltelor.dts.db.admin.config.DBContentMgrConfig;

class LogConfigLoaderTest {

	/**
	 * With false, log4j returns the context suited to the caller rather than the current one.
	 */
	private static LoggerContext context() {
		return (LoggerContext) LogManager.getContext(false);
	}

	@AfterAll
	static void restore() {
		// Clears the location these tests set, so the shared context does not keep their
		// configuration after the class ends.
		context().setConfigLocation(null);
	}

	@Test
	void fileInConfigDirectoryWinsOverShippedCopy(@TempDir Path dir) throws Exception {
		// The configuration is given the name fromDir, so the context's name shows which file was
		// applied.
		Files.writeString(dir.resolve("kbcontentlog.xml"),
				"<Configuration name=\"fromDir\"><Appenders><Console name=\"c\"/></Appenders>"
						+ "<Loggers><Root level=\"error\"><AppenderRef ref=\"c\"/></Root></Loggers></Configuration>");
		String loaded = new LogConfigLoader(dir + File.separator, "kbcontentlog.xml", DBContentMgrConfig.class).loadDefault();
		assertEquals(dir.resolve("kbcontentlog.xml").toFile().toURI().toString(), loaded);
		assertEquals("fromDir", context().getConfiguration().getName());
	}

	@Test
	void shippedCopyBesideAnchorIsUsedWhenDirectoryHasNone(@TempDir Path dir) {
		LogConfigLoader loader = new LogConfigLoader(dir.toString(), "kbcontentlog.xml", DBContentMgrConfig.class);
		// The temporary directory is empty, so kbmigrateto4log.xml can only come from the class
		// path next to DBContentMgrConfig, and its file appender shows that copy was applied.
		String loaded = loader.load("kbmigrateto4log.xml");
		assertNotNull(loaded);
		assertTrue(loaded.endsWith("com/eltelor/dts/db/admin/config/kbmigrateto4log.xml"));
		assertTrue(context().getConfiguration().getAppenders().containsKey("file"));
		// missing.xml exists in neither place, so load gives null.
		assertNull(loader.load("missing.xml"));
	}
}
