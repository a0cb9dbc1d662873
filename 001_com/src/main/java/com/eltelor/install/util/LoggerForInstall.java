/*
 * Gives every installer class one shared Log4j logger, named after this class, so all their output
 * goes to that logger.
 */
package com.eltelor.install.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggerForInstall {

	private static final Logger LOGGER = LogManager.getLogger(LoggerForInstall.class); 

	public static Logger get() {
		return LOGGER;
	}
}
