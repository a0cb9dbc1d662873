package com.eltelor.common.util;

import javax.swing.UIManager;

/**
 * Small helpers shared by the applications and the server.
 */
public final class ApelUtil {

	private static final String TRUE_FLAG = "T";
	private static final String FALSE_FLAG = "F";

	private ApelUtil() {
	}

	/**
	 * Sets the look and feel of the platform the program runs on.
	 */
	public static void applyPlatformLookAndFeel() throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * A database flag ("T"/"F", any case) as a boolean; null is false.
	 */
	public static boolean flagToBoolean(Object flag) {
		return flag != null && TRUE_FLAG.equalsIgnoreCase(flag.toString().trim());
	}

	public static String booleanToFlag(boolean value) {
		return value ? TRUE_FLAG : FALSE_FLAG;
	}
}
