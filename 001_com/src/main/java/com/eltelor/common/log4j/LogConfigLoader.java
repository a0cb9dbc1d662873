package com.eltelor.common.log4j;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Loads a log4j 2 configuration file. A file of that name in the configuration directory wins;
 * otherwise the copy shipped beside the anchor class on the class path is used.
 */
public class LogConfigLoader {

	private final String dir;
	private final String defaultFile;
	private final Class anchor;

	public LogConfigLoader(String defaultFile, Class anchor) {
		this(null, defaultFile, anchor);
	}

	public LogConfigLoader(String dir, String defaultFile, Class anchor) {
		this.dir = dir;
		this.defaultFile = defaultFile;
		this.anchor = anchor;
	}

	/**
	 * Loads the default configuration file.
	 * @return the location of the configuration loaded, or null if none was found
	 */
	public String loadDefault() {
		return load(defaultFile);
	}

	/**
	 * Loads the named configuration file.
	 * @return the location of the configuration loaded, or null if none was found
	 */
	public String load(String file) {
		URI location = find(file);
		if (location == null) {
			Categories.systemLogging().warn("Log configuration '" + file + "' not found; keeping the current one.");
			return null;
		}
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		context.setConfigLocation(location);
		Categories.systemLogging().debug("Log configuration loaded from " + location);
		return location.toString();
	}

	private URI find(String file) {
		File onDisk = (dir == null) ? new File(file) : new File(dir, file);
		if (onDisk.isFile()) {
			return onDisk.toURI();
		}
		URL resource = anchor.getResource(file);
		try {
			return (resource == null) ? null : resource.toURI();
		} catch (java.net.URISyntaxException e) {
			return null;
		}
	}
}
