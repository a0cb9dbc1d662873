/*
 * Hands out one shared Log4j logger for integration tests, created once when the class loads and
 * named after this class.
 */
package com.eltelor.dts.testing.util.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * For integration test usage.
 */
 
public class LoggerForIntegrationTests {
	
	private static final Logger logger = LogManager.getLogger( LoggerForIntegrationTests.class );
	
	
	public static Logger get() {
		return logger;
	}


}
