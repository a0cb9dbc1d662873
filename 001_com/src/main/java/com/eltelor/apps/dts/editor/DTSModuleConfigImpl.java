/*
 * Lets a module read and write its own properties file through the module config interface by
 * passing each call straight to the ApelConfig that the module loader loaded for it. Only the
 * string and boolean store methods add logic, so that true values are always written in lower
 * case.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSModuleConfig;
import com.eltelor.beans.apelconfig.ApelConfig;

import java.util.Enumeration;

public class DTSModuleConfigImpl implements DTSModuleConfig {

	private ApelConfig moduleConfig;

	public DTSModuleConfigImpl(ApelConfig config) {
		moduleConfig = config;
	}

	public String getProperty(String prop) {
		return moduleConfig.getProperty(prop);
	}

	public String getProperty(String prop, String defaultValue) {
		return moduleConfig.getProperty(prop, defaultValue);
	}

	public boolean getBooleanProperty(String prop, boolean defaultValue) {
		return moduleConfig.getBooleanProperty(prop, defaultValue);
	}

	public int getIntProperty(String prop, int defaultValue) {
		return moduleConfig.getIntProperty(prop, defaultValue);
	}

	public Enumeration<String> propertyNames() {
		return moduleConfig.propertyNames();
	}

	public void storeProperty(String prop, String value) {
		// Any casing of true is stored as lower-case "true", so "TRUE" becomes "true"; other
		// values are stored unchanged.
		if (value.equalsIgnoreCase("true")) 
			value = "true";
		moduleConfig.storeProperty(prop, value);
	}

	/**
	 * Booleans are written as "true" or "false", the same form storeProperty writes for true
	 * values.
	 */
	public void storeBooleanProperty(String prop, boolean bool) {
		String value = "";
		if (bool) 
			value = "true";
		else 
			value = "false";
		moduleConfig.storeProperty(prop, value);
	}

	public void storeIntProperty(String prop, int i) {
		moduleConfig.storeProperty(prop, Integer.toString(i));
	}

	public void saveProperties() throws Exception {
		moduleConfig.saveProperties();
	}
}
