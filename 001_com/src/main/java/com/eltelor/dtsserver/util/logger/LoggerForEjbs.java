package com.eltelor.dtsserver.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LoggerForEjbs serves up the slf4j logger for the ejbs.
 */

public class LoggerForEjbs {
	static final private Logger logger = LoggerFactory.getLogger(LoggerForEjbs.class);
	/**
	 * One shared logger named after this class, used by every caller.
	 */
	static public Logger get() {
		return logger;
	}
	
}
