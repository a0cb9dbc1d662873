package com.eltelor.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Console helpers of the command line tools.
 */
public final class IO {

	private IO() {
	}

	public static void printException(Exception ex) {
		System.err.println("Error: " + ex.getMessage());
		ex.printStackTrace();
	}

	/**
	 * Waits for the user to press Enter before the program ends.
	 */
	public static void promptForTerminate() {
		System.out.println("Press Enter to terminate...");
		try {
			new BufferedReader(new InputStreamReader(System.in)).readLine();
		} catch (IOException e) {
			// nothing to wait for
		}
	}
}
