package com.eltelor.dts.util.logger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LoggerForListeners serves up the logger for the event listeners and the code around them.
 */
public class LoggerForListeners {

	private static final Logger logger = LogManager.getLogger( LoggerForListeners.class );

	public static Logger get() {
		return logger;
	}

}
