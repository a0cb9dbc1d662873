/*
 * Keeps one static Properties object shared by all callers; it is null until setProperties stores
 * one.
 */
package com.eltelor.dts.client;

import java.util.Properties;

public class ServerConnectionCustomJndiProperties {
	
    private static Properties properties = null;

    public static Properties getProperties() {
    	return properties;
    }

    public static void setProperties(Properties jndiProps) {
    	properties = jndiProps;
    }

}
