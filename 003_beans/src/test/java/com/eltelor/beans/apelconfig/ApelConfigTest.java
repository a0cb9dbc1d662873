/*
 * Tests that ApelConfig settings survive a save and reload, that a missing file falls back to a
 * resource beside the app class, and that host and port are kept per connection type.
 */
package com.eltelor.beans.apelconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApelConfigTest
{
	@TempDir
	Path dir;

	/**
	 * The app class is set before loading because the fallback resource is looked up beside it.
	 */
	private static ApelConfig load(String configName)
	{
		ApelConfig config = new ApelConfig();
		config.setAppClass(ApelConfigTest.class);
		config.setConfigName(configName);
		config.loadProperties();
		return config;
	}

	@Test
	void storedSettingsAreReloadedFromTheFile() throws Exception
	{
		// The same round trip runs once for an .xml file and once for a .properties file.
		for (String name : new String[] { "editor.xml", "editor.properties" })
		{
			String file = dir.resolve("editor").resolve(name).toString();
			ApelConfig config = load(file);
			config.storeProperty("searchTip", "false");
			config.setSocketPort(7447);
			config.saveProperties();

			ApelConfig reloaded = load(file);
			assertEquals(false, reloaded.getBooleanProperty("searchTip", true), name);
			assertEquals(7447, reloaded.getIntProperty("socketPort", 0), name);
			// A key that was never stored reads back as null after the reload.
			assertNull(reloaded.getProperty("connecttype"), name);
		}
	}

	@Test
	void missingFileFallsBackToTheResourceBesideTheAppClass()
	{
		ApelConfig config = load("shipped.xml");
		assertEquals("127.0.0.1", config.getProperty("jdbcHost"));
	}

	@Test
	void hostAndPortFollowTheConnectionType()
	{
		ApelConfig config = new ApelConfig();
		config.setHost("jdbc.local");
		config.setPort(3306);
		// Type 1 keeps its own host and port, so its port reads 0 and switching back to type 0
		// restores the earlier values.
		config.setConnectionType(1);
		config.setHost("socket.local");
		assertEquals("socket.local", config.getHost());
		assertEquals(0, config.getPort());
		config.setConnectionType(0);
		assertEquals("jdbc.local", config.getHost());
		assertEquals(3306, config.getPort());
	}
}
