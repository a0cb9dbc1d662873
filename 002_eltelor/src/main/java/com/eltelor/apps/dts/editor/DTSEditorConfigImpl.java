/*
 * Adapts the editor's ApelConfig to the DTSEditorConfig interface. Property reads pass through
 * unchanged, and getConnectionType translates the stored connection type together with the auth
 * flag into the editor's connection codes.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconfig.ApelConfig;

public class DTSEditorConfigImpl implements DTSEditorConfig {

    private ApelConfig config;

    public DTSEditorConfigImpl(ApelConfig config) {
        this.config = config;
    }

    public String getProperty(String propertyName) {
        return config.getProperty(propertyName);
    }

    public String getProperty(String propertyName, String defaultValue) {
        return config.getProperty(propertyName, defaultValue);
    }

    public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        return config.getBooleanProperty(propertyName, defaultValue);
    }

    public int getIntProperty(String propertyName, int defaultValue) {
        return config.getIntProperty(propertyName, defaultValue);
    }

    // Maps the ApelConfig connection type to the editor connection mode.
    public int getConnectionType() {
        // Mapping: type 1 with auth true gives 1, type 1 with auth false gives 0, type 0 gives 2,
        // and any other type gives -1.
        int connType = config.getConnectionType();
        if (connType == 1) {
            if (config.getAuthBoolean()) { 
                return 1;
            } else {
                return 0;
            }
        } else if (connType == 0) {
            return 2;
        } else {
            return -1;
        }
    }

}
