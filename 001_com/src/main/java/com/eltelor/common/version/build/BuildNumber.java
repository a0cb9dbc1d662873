/*
 * Loads build.properties beside the class once, when the class is initialized, and serves its
 * number, id and time; a value that is missing or only blanks is reported as "unknown".
 */
package com.eltelor.common.version.build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.eltelor.common.log4j.Categories;

/**
 * The build identification, read from build.properties beside this class.
 */
public final class BuildNumber {

	private static final String UNKNOWN = "unknown";
	private static final Properties props = new Properties();

	static {
		// A missing resource leaves the properties empty rather than failing, so every getter then
		// gives "unknown".
		try (InputStream in = BuildNumber.class.getResourceAsStream("build.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			Categories.system().warn("Unable to read build.properties", e);
		}
	}

	private BuildNumber() {
	}

	public static String getBuildNumber() {
		return get("build.number");
	}

	public static String getBuildId() {
		return get("build.id");
	}

	public static String getBuildTime() {
		return get("build.time");
	}

	private static String get(String key) {
		String value = props.getProperty(key, "").trim();
		return value.isEmpty() ? UNKNOWN : value;
	}
}
