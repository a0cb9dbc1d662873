/*
 * Adapts an ApelConfig to the DTSEditorConfig interface. Reads go straight to the wrapped config.
 * All four setters first reject the call with a DTSException when the instance was built as a
 * plug-in, and otherwise store through the config. Connection types are translated between the
 * editor's constants and the config's numeric codes in both directions, and the two directions are
 * not symmetric.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.dts.client.DTSException;

import java.util.Enumeration;

public class DTSEditorConfigImpl implements DTSEditorConfig {

    private ApelConfig config;
    /**
     * Fixed at construction. When true, every setter throws before touching the config.
     */
    private boolean isPlugin;

    public DTSEditorConfigImpl(ApelConfig config, boolean isPlugin) {
        this.config = config;
        this.isPlugin = isPlugin;
    }

    @Override
    public String getProperty(String prop) {
        return config.getProperty(prop);
    }

    @Override
    public String getProperty(String prop, String defaultValue) {
        return config.getProperty(prop, defaultValue);
    }

    @Override
    public boolean getBooleanProperty(String prop, boolean defaultValue) {
        return config.getBooleanProperty(prop, defaultValue);
    }

    @Override
    public int getIntProperty(String prop, int defaultValue) {
        return config.getIntProperty(prop, defaultValue);
    }

    @Override
    public Enumeration<String> propertyNames() {
        return config.propertyNames();
    }

    @Override
    public int getConnectionType()
    {
        // Only type 3 is passed through; everything else is reported as INVALID_CONNECTION_TYPE
        int connType = config.getConnectionType();
        // A type stored as 0 or 1 therefore reads back as INVALID_CONNECTION_TYPE.
        if (connType == 3) {
            return DTSEditorConfig.EJB_CONNECTION_TYPE;
        }
        return DTSEditorConfig.INVALID_CONNECTION_TYPE;
    }

    @Override
    public void setProperty(String key, String value) throws DTSException {
        if (isPlugin) throw new DTSException("Illegal operation for DTSEditor Plug-in");
        config.storeProperty(key, value);
    }

    @Override
    public void setProperty(String key, boolean value) throws DTSException {
        if (isPlugin) throw new DTSException("Illegal operation for DTSEditor Plug-in");
        // Booleans are stored as the text "true" or "false", and ints as decimal text (42 becomes
        // "42"), so all values sit in the config as strings.
        config.storeProperty(key, value ? "true" : "false");
    }

    @Override
    public void setProperty(String key, int value) throws DTSException {
        if (isPlugin) throw new DTSException("Illegal operation for DTSEditor Plug-in");
        config.storeProperty(key, "" + value);
    }

    @Override
    public void setConnectionType(int type) throws DTSException {
        // The plug-in check comes before any write, so a rejected call leaves the config
        // unchanged.
        if (isPlugin) throw new DTSException("Illegal operation for DTSEditor Plug-in");
        // Map editor connection types to the configuration's connection types
        config.setAuthentication(type == DTSEditorConfig.SECURE_SOCKET_CONNECTION_TYPE ? "true" : "false");
        // Mapping: INVALID to -1, EJB to 3, JDBC to 0, and SOCKET or SECURE_SOCKET to 1. Any other
        // value changes only the authentication flag.
        if (type == DTSEditorConfig.INVALID_CONNECTION_TYPE) {
            // The authentication flag is written before this branch, for every type including
            // INVALID. SECURE_SOCKET stores auth "true" with type 1, while SOCKET stores auth
            // "false" with the same type 1. Only EJB reads back as itself through
            // getConnectionType.
            config.setConnectionType(-1);
        }
        else if (type == DTSEditorConfig.EJB_CONNECTION_TYPE) {
            config.setConnectionType(3);
        }
        else if (type == DTSEditorConfig.JDBC_CONNECTION_TYPE) {
            config.setConnectionType(0);
        }
        else if (type == DTSEditorConfig.SOCKET_CONNECTION_TYPE || type == DTSEditorConfig.SECURE_SOCKET_CONNECTION_TYPE) {
            config.setConnectionType(1);
        }
    }

}
