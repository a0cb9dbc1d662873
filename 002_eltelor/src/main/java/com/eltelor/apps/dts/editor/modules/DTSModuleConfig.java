/*
 * Reads typed properties with defaults and stores new values for one module's configuration; a
 * DTSEditorModule holds it through setDTSModuleConfig. saveProperties is separate from the store
 * methods and is the only one that declares a checked exception.
 */
package com.eltelor.apps.dts.editor.modules;

import java.util.Enumeration;

/**
 *	Configuration interface provided to DTSEditor modules.
 *
 *	@see DTSEditorModule
 */

public interface DTSModuleConfig {

	public String getProperty(String key);

	public String getProperty(String key, String defaultValue);

	public boolean getBooleanProperty(String key, boolean defaultValue);

	public int getIntProperty(String key, int defaultValue);

	public Enumeration<String> propertyNames();

	public void storeProperty(String key, String value);

	public void storeBooleanProperty(String key, boolean value);

	public void storeIntProperty(String key, int value);

	public void saveProperties() throws Exception;

}
