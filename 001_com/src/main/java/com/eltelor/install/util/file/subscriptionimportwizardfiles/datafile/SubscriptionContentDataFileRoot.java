/*
 * Returns the direct child named exactly "data" of a root directory, stopping at the first match,
 * or else throws an error that names the root's canonical path.
 */
package com.eltelor.install.util.file.subscriptionimportwizardfiles.datafile;

import java.io.File;

public class SubscriptionContentDataFileRoot {

public static File get(File root) {
	try {
		String rootFileName = root.getCanonicalPath();
		File[] children = root.listFiles();
		File rtn = null;
		for (File file : children) {
			if ("data".equals(file.getName())) {
				rtn = file;
				break;
			}
		}
		if (rtn ==null) {
			throw new RuntimeException("Could not find 'data' dir in "+rootFileName);
		}
		return rtn;
	}
	catch (Exception exp) {
		// Wraps every failure, so the not-found error arrives nested inside another
		// RuntimeException.
		throw new RuntimeException(exp);
	}
}
}
